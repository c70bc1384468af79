/*
 * Message class for a protobuf-style runtime, with device ID and token string fields. Its dispatch
 * method answers the runtime's requests for an initialization flag, schema info, new instances,
 * builders, the default instance and a parser.
 */
package unnamed;

public final class ConfigProto extends ProtoMessage {
    private static final ConfigProto DEFAULT_INSTANCE;
    private int bitField0;
    private String deviceId = "";
    private String token = "";
    private static volatile ProtoParser PARSER;

    static {
        ConfigProto configProto = new ConfigProto();
        DEFAULT_INSTANCE = configProto;
        ProtoMessage.registerDefaultInstance(ConfigProto.class, configProto);
    }

    @Override
    public final Object dynamicMethod(int i) {
        // The selector is shifted down by one, so selector 1 reaches case 0 and selector 7 reaches
        // case 6. Selector 2, and anything outside 1 to 7, falls to default.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", ""};
                ConfigProto configProto = DEFAULT_INSTANCE;
                return new MessageInfo(configProto, "", objects);
            case 3:
                return new ConfigProto();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking creates the parser lazily. The volatile field lets
                // readers skip the lock once a parser exists, and the second check under the class
                // lock ensures at most one is created.
                ProtoParser parser = PARSER;
                if (parser == null) {
                    synchronized (ConfigProto.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultProtoParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                // throw null raises a NullPointerException for every unsupported selector.
                throw null;
        }
    }
}
