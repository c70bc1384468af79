/*
 * Holds a shared singleton; initializing this class also reads SharedDefaults.INSTANCE, loading
 * that class.
 */
package unnamed;

public final class DefaultInstanceHolder {
    public static final DefaultInstanceHolder instance = new DefaultInstanceHolder();

    static {
        SharedDefaults defaults = SharedDefaults.INSTANCE;
    }

    public DefaultInstanceHolder() {
    }
}
