/*
 * Exposes a list through a read-only view; later changes to the passed list still show through.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemListWrapper extends ListBase {
    public final List items;

    public ItemListWrapper(ArrayList list) {
        this.items = Collections.unmodifiableList(list);
    }
}
