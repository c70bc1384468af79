/*
 * Mutable holder that pairs a fixed model entry with an index and a payload, both of which can
 * change.
 */
package unnamed;

public final class IndexedHolder {
    public final ModelEntry model;
    public Object payload;
    public int index;

    public IndexedHolder(ModelEntry model, int index, Object payload) {
        this.model = model;
        this.index = index;
        this.payload = payload;
    }
}
