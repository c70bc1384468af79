/*
 * Wraps a collection as a one-argument function whose behaviour depends on mode. Modes 0 and 1
 * test whether the argument is in the collection; any other mode trims the argument list down to
 * the collection's elements.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public final class CollectionPredicate implements UnaryFunction {
    public final int mode;
    public final Collection collection;

    @Override
    public final Object invoke(Object obj) {
        int mode = this.mode;
        Collection collection = this.collection;
        boolean result;
        switch (mode) {
            case 0:
                result = collection.contains(obj);
                break;
            case 1:
                result = collection.contains(obj);
                break;
            default:
                // Requires obj to be a List, and returns true when retainAll removed at least one
                // element from it.
                result = ((List) obj).retainAll(collection);
                break;
        }
        return result;
    }

    public CollectionPredicate(int i, Collection collection) {
        this.mode = i;
        this.collection = collection;
    }
}
