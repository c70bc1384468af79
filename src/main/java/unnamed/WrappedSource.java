/*
 * Holds a ConfigSource in a final field, and the int constructor argument is not stored.
 */
package unnamed;

public final class WrappedSource {
    public final ConfigSource source;

    public WrappedSource(ConfigSource configSource, int i) {
        this.source = configSource;
    }
}
