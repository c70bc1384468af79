/*
 * Message type with three int fields and a shared default instance, registered with ProtoBase at
 * class load, whose dispatch answers numbered operations.
 */
package unnamed;

public final class SettingsProto extends ProtoBase {
    private static final SettingsProto DEFAULT_INSTANCE;
    private int count_;
    private int flags_;
    private int version_;

    static {
        SettingsProto protoBase = new SettingsProto();
        DEFAULT_INSTANCE = protoBase;
        ProtoBase.register(SettingsProto.class, protoBase);
    }

    @Override
    public final Object dispatch(int i, ProtoBase protoBase) {
        // The selector is one-based: 1 gives byte 1, 3 a schema over the default instance with two
        // verifiers, 4 a new instance, 5 a builder, 6 the default; 2 and other values throw
        // NullPointerException.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new ProtoSchema(DEFAULT_INSTANCE, "", new Object[]{"", "", FlagsVerifier.INSTANCE, "", CountVerifier.INSTANCE});
            case 3:
                return new SettingsProto();
            case 4:
                return new SettingsProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }
}
