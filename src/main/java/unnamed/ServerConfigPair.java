/*
 * Holds a ServerKey together with its ConfigProvider, both in final fields.
 */
package unnamed;

public final class ServerConfigPair {
    public final ServerKey key;
    public final ConfigProvider provider;

    public ServerConfigPair(ServerKey serverKey, ConfigProvider configProvider) {
        this.key = serverKey;
        this.provider = configProvider;
    }
}
