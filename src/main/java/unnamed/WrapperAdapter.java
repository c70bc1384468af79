/*
 * Final subclass of AdapterWrapper that only forwards the wrapped adapter.
 */
package unnamed;

public final class WrapperAdapter extends AdapterWrapper {
    public WrapperAdapter(WrappedAdapter adapter) {
        super(adapter);
    }
}
