/*
 * Shared constants for the AES-CTR-HMAC AEAD key type. The key and format model registry is built
 * first, by its field initializer; the static block then calls CryptoSetup.register() before
 * setting the type-URL template, key handler, zero params and version 2.
 */
package unnamed;

public abstract class AesCtrHmacAeadKeyTemplates {
    public static final AesCtrHmacKeyHandler defaultKeyManager;
    public static final KeyParams zeroParams;
    public static final TypeUrlTemplate aesCtrHmacKeyTemplateType;
    public static final int keyVersion;
    public static final KeyTypeRegistry keyTypeRegistry = new KeyTypeRegistry(AesCtrHmacKeyModel.class, AesCtrHmacFormatModel.class);

    static {
        CryptoSetup.register();
        aesCtrHmacKeyTemplateType = new TypeUrlTemplate("type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey", 2);
        defaultKeyManager = new AesCtrHmacKeyHandler();
        zeroParams = new KeyParams(0);
        keyVersion = 2;
    }
}
