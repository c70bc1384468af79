/*
 * Set holding exactly one element; size, membership, hashing, iteration and printing are all
 * answered directly from that stored element.
 */
package unnamed;

import java.util.Iterator;

public final class SingletonImmutableSet extends CompactSet {
    public final transient Object element;

    @Override
    public final int copyInto(Object[] dst) {
        // The caller must supply an array with at least one slot; the return value is the number
        // of elements written.
        dst[0] = element;
        return 1;
    }

    @Override
    public final boolean contains(Object target) {
        // element must be non-null; a null target simply compares unequal.
        return element.equals(target);
    }

    @Override
    public final int hashCode() {
        return element.hashCode();
    }

    @Override
    public final Iterator iterator() {
        return new SingleItemIterator(element);
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final String toString() {
        return StringUtils.concat("[", element.toString(), "]");
    }

    public SingletonImmutableSet(Object element) {
        super(2);
        this.element = element;
    }
}
