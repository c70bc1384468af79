/*
 * Tink proto serialization code gathered in one class whose int variant picks the branch in each
 * method. serializeParameters wraps HPKE, AES-CTR-HMAC AEAD or ECIES parameters in an AnyProto
 * with a Tink type URL, parseParameters reads AES-GCM or AES-SIV parameters back, parseKey
 * rebuilds AES-GCM-SIV, X-AES-GCM or AES-CMAC keys, and getMeasurementFlag reads one of three
 * flags. serializeKey (KMS envelope AEAD keys) and computeMac ignore variant, and createMac wraps
 * the javax.crypto.Mac lookup. Parsing checks the type URL and version 0 before building.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzale;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.List;

import javax.crypto.Mac;

public final class ProtoKeySerializer implements MacFactory, ParametersSerializer, ParametersParser, KeySerializer, MacComputer, KeyParser, MeasurementFlagSource {
    public static final ProtoKeySerializer ZERO_VARIANT;
    public static final ProtoKeySerializer ONE_VARIANT;
    public static final ProtoKeySerializer THREE_VARIANT;
    /**
     * Picks the branch in each switch; a value with no case of its own takes the default branches,
     * so 3 serializes ECIES parameters, parses AES-SIV parameters and AES-CMAC keys, and reads the
     * ad-id cache time.
     */
    public final int variant;

    static {
        final ProtoKeySerializer protoKeySerializer = new ProtoKeySerializer(0);
        ZERO_VARIANT = protoKeySerializer;
        final ProtoKeySerializer protoKeySerializer2 = new ProtoKeySerializer(1);
        ONE_VARIANT = protoKeySerializer2;
        final ProtoKeySerializer protoKeySerializer3 = new ProtoKeySerializer(3);
        THREE_VARIANT = protoKeySerializer3;
    }

    public ProtoKeySerializer(int variant) {
        this.variant = variant;
    }

    @Override
    public Object createMac(String title, Provider provider) throws NoSuchAlgorithmException {
        // A null provider uses the default provider search, otherwise only the given provider is
        // asked; an unsupported algorithm name throws NoSuchAlgorithmException.
        if (provider == null) {
            return Mac.getInstance(title);
        }
        return Mac.getInstance(title, provider);
    }

    @Override
    public FormatHolder serializeParameters(KeyParameters keyParameters) throws GeneralSecurityException {
        int i;
        switch (variant) {
            // HPKE, variant 9: the private key proto carries only the parameters, no key bytes,
            // and becomes the AnyProto value under the HpkePrivateKey type URL; the prefix type is
            // mapped through the converter.
            case 9: {
                final HpkeParameters hpkeParameters3 = (HpkeParameters) keyParameters;
                final AnyProtoBuilder builder = AnyProto.newBuilder();
                builder.setTypeUrl("type.googleapis.com/google.crypto.tink.HpkePrivateKey");
                final ProtoBuilder newBuilder = HpkePrivateKeyProto.newBuilder();
                final HpkePublicKey hpkePublicKey = HpkeParamsConverter.toParamsProto(hpkeParameters3);
                // copyOnWrite comes before each direct write to builder.instance, as protobuf-lite
                // builders need, so a message built earlier is left unchanged.
                newBuilder.copyOnWrite();
                HpkePrivateKeyProto.setParams((HpkePrivateKeyProto) newBuilder.instance, hpkePublicKey);
                builder.setValue(((HpkePrivateKeyProto) newBuilder.build()).toByteString());
                final Object inverse3 = HpkeParamsConverter.prefixConverter.toProtoEnum(hpkeParameters3.outputPrefixType);
                builder.setOutputPrefixType((OutputPrefixType) inverse3);
                return FormatHolder.of((AnyProto) builder.build());
            }
            // AES-CTR-HMAC AEAD, variant 4: an AesCtrKey (IV size in its params plus the AES key
            // size) and an HmacKey (params plus the HMAC key size) are nested in one
            // AesCtrHmacAeadKey proto, whose bytes become the AnyProto value.
            case 4: {
                final String s = "type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey";
                final AesCtrHmacParameters obj = (AesCtrHmacParameters) keyParameters;
                final AnyProtoBuilder builder2 = AnyProto.newBuilder();
                builder2.setTypeUrl(s);
                final ProtoBuilder newBuilder2 = AesCtrHmacAeadKeyProto.newBuilder();
                final ProtoBuilder newBuilder3 = AesCtrParamsProto.newBuilder();
                // i holds the IV size here and is reused for the HMAC key size further down.
                i = obj.ivSize;
                newBuilder3.copyOnWrite();
                AesCtrParamsProto.setIvSize((AesCtrParamsProto) newBuilder3.instance, i);
                final AesCtrParamsProto aesCtrParamsProto = (AesCtrParamsProto) newBuilder3.build();
                final ProtoBuilder newBuilder4 = AesCtrKeyProto.newBuilder();
                newBuilder4.copyOnWrite();
                AesCtrKeyProto.setParams((AesCtrKeyProto) newBuilder4.instance, aesCtrParamsProto);
                int keySize = obj.aesKeySize;
                newBuilder4.copyOnWrite();
                AesCtrKeyProto.setKeySize((AesCtrKeyProto) newBuilder4.instance, keySize);
                final AesCtrKeyProto aesCtrKeyProto = (AesCtrKeyProto) newBuilder4.build();
                newBuilder2.copyOnWrite();
                AesCtrHmacAeadKeyProto.setAesCtrKey((AesCtrHmacAeadKeyProto) newBuilder2.instance, aesCtrKeyProto);
                final ProtoBuilder newBuilder5 = HmacKeyProto.newBuilder();
                final HmacParamsProto hmacParamsProto = ProtoConverters.toHmacParamsProto(obj);
                newBuilder5.copyOnWrite();
                HmacKeyProto.setParams((HmacKeyProto) newBuilder5.instance, hmacParamsProto);
                i = obj.hmacKeySize;
                newBuilder5.copyOnWrite();
                HmacKeyProto.setKeySize((HmacKeyProto) newBuilder5.instance, i);
                final HmacKeyProto hmacKeyProto = (HmacKeyProto) newBuilder5.build();
                newBuilder2.copyOnWrite();
                AesCtrHmacAeadKeyProto.setHmacKey((AesCtrHmacAeadKeyProto) newBuilder2.instance, hmacKeyProto);
                final ByteStringValue value = ((AesCtrHmacAeadKeyProto) newBuilder2.build()).toByteString();
                builder2.setValue(value);
                builder2.setOutputPrefixType(ProtoConverters.toOutputPrefixType(obj.outputPrefixType));
                return FormatHolder.of((AnyProto) builder2.build());
            }
            // ECIES, for every variant except 9 and 4; keyParameters must be EciesParameters or
            // the cast throws.
            default: {
                final String s2 = "type.googleapis.com/google.crypto.tink.EciesAeadHkdfPrivateKey";
                final EciesParameters eciesParameters3 = (EciesParameters) keyParameters;
                final AnyProtoBuilder builder3 = AnyProto.newBuilder();
                builder3.setTypeUrl(s2);
                final ProtoBuilder newBuilder6 = EciesPrivateKeyProto.newBuilder();
                final EciesParamsProto eciesParamsProto9 = EciesParamsConverter.toParamsProto(eciesParameters3);
                newBuilder6.copyOnWrite();
                EciesPrivateKeyProto.setParams((EciesPrivateKeyProto) newBuilder6.instance, eciesParamsProto9);
                builder3.setValue(((EciesPrivateKeyProto) newBuilder6.build()).toByteString());
                final Object inverse4 = EciesParamsConverter.prefixConverter.toProtoEnum(eciesParameters3.outputPrefixType);
                builder3.setOutputPrefixType((OutputPrefixType) inverse4);
                return FormatHolder.of((AnyProto) builder3.build());
            }
        }
    }

    @Override
    public byte[] computeMac(byte[] key, byte[] data) throws InvalidKeyException {
        // Delegates to MacUtils.compute with the raw key and data.
        return MacUtils.compute(key, data);
    }

    @Override
    public KeyParameters parseParameters(FormatHolder formatHolder) throws GeneralSecurityException {
        switch (variant) {
            case 5: {
                // AES-GCM parameters, for variant 5 only.
                final String typeUrl2 = "type.googleapis.com/google.crypto.tink.AesGcmKey";
                final AnyProto anyProto2 = (AnyProto) formatHolder.value;
                // A wrong type URL is reported; if the report call returns, break leads to the
                // return null at the end.
                if (!anyProto2.getTypeUrl().equals(typeUrl2)) {
                    ErrorReporter.report(StringUtils.concat("Wrong type URL in call to AesGcmProtoSerialization.parseParameters: ", anyProto2.getTypeUrl()));
                    break;
                }
                try {
                    // The AnyProto value is parsed with the empty extension registry; a parse
                    // failure arrives as the caught zzale and is rethrown as
                    // GeneralSecurityException.
                    final AesGcmParamsProto from = AesGcmParamsProto.parseFrom(anyProto2.getValue(), ExtensionRegistries.EMPTY);
                    // In the AES-GCM branch a non-zero version logs a warning and throws, as the
                    // AES-SIV branch does.
                    if (from.getVersion() != 0) {
                        SerializationLogger.logWarning("Only version 0 parameters are accepted");
                        throw new GeneralSecurityException("Only version 0 parameters are accepted");
                    }
                    final AesGcmParametersBuilder builder = AesGcmParameters.builder();
                    int i2 = from.getKeySize();
                    builder.setKeySize(i2);
                    // The key size comes from the proto and the rest from defaults; the builder is
                    // validated before the variant is set from the output prefix.
                    builder.useDefaults();
                    builder.validate();
                    final AesGcmVariant convert = AesGcmVariantConverter.convert(anyProto2.getOutputPrefix());
                    builder.variant = convert;
                    return builder.build();
                }
                catch (zzale zzale2) {
                    throw new GeneralSecurityException("Parsing AesGcmParameters failed: ", zzale2);
                }
            }
            // AES-SIV parameters, for every variant except 5.
            default: {
                final String typeUrl = "type.googleapis.com/google.crypto.tink.AesSivKey";
                final AnyProto anyProto = (AnyProto) formatHolder.value;
                if (!anyProto.getTypeUrl().equals(typeUrl)) {
                    ErrorReporter.report(StringUtils.concat("Wrong type URL in call to AesSivParameters.parseParameters: ", anyProto.getTypeUrl()));
                } else {
                    try {
                        final AesSivParamsProto from2 = AesSivParamsProto.parseFrom(anyProto.getValue(), ExtensionRegistries.EMPTY);
                        // Here a non-zero version throws with no warning logged.
                        if (from2.getVersion() != 0) {
                            throw new GeneralSecurityException("Only version 0 keys are accepted");
                        }
                        final AesSivParametersBuilder builder2 = AesSivParameters.builder();
                        int i = from2.getKeySize();
                        builder2.setKeySize(i);
                        final AesSivVariant convert2 = AesSivVariantConverter.convert(anyProto.getOutputPrefix());
                        builder2.variant = convert2;
                        return builder2.build();
                    } catch (zzale zzale) {
                        throw new GeneralSecurityException("Parsing AesSivParameters failed: ", zzale);
                    }
                }
                // Reached only after a wrong type URL report; the method then returns null.
                break;
            }
        }
        return null;
    }

    @Override
    public ProtoKeyHolder serializeKey(KeyValue keyValue) throws GeneralSecurityException {
        // Ignores variant, so the key must be a KmsEnvelopeAeadKey; only its parameters are
        // serialized into the proto, together with its id requirement.
        final KmsEnvelopeAeadKey kmsEnvelopeAeadKey = (KmsEnvelopeAeadKey) keyValue;
        final ProtoBuilder newBuilder = KmsEnvelopeAeadKeyProto.newBuilder();
        final KmsEnvelopeAeadParamsProto kmsEnvelopeAeadParamsProto = KmsParametersConverter.toProto(kmsEnvelopeAeadKey.params);
        newBuilder.copyOnWrite();
        KmsEnvelopeAeadKeyProto.setParams((KmsEnvelopeAeadKeyProto) newBuilder.instance, kmsEnvelopeAeadParamsProto);
        final ByteStringValue value = ((KmsEnvelopeAeadKeyProto) newBuilder.build()).toByteString();
        final KmsVariant variant2 = kmsEnvelopeAeadKey.params.variant;
        OutputPrefixType outputPrefixType2 = null;
        // Maps the KMS variant to a prefix type, TINK to TINK and RAW to RAW; any other value
        // leaves the labelled block with null.
        resolvePrefix: {
            OutputPrefixType outputPrefixType;
            if (KmsVariant.TINK_VARIANT == variant2) {
                outputPrefixType = OutputPrefixType.TINK;
            }
            else {
                if (KmsVariant.RAW_VARIANT != variant2) {
                    outputPrefixType2 = null;
                    break resolvePrefix;
                }
                outputPrefixType = OutputPrefixType.RAW;
            }
            outputPrefixType2 = outputPrefixType;
        }
        if (outputPrefixType2 != null) {
            return ProtoKeyHolder.create("type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey", value, 5, outputPrefixType2, kmsEnvelopeAeadKey.idRequirement);
        }
        // An unmapped variant throws, with its string form in the message.
        throw new GeneralSecurityException("Unable to serialize variant: ".concat(String.valueOf(variant2)));
    }

    @Override
    public KeyValue parseKey(ProtoKeyHolder protoKeyHolder) throws GeneralSecurityException {
        switch (variant) {
            case 6: {
                // AES-GCM-SIV key, variant 6: the key size is the length of the key bytes (32
                // bytes give 32), and the prefix type becomes the variant.
                final String typeUrl3 = "type.googleapis.com/google.crypto.tink.AesGcmSivKey";
                if (!((String) protoKeyHolder.typeUrl).equals(typeUrl3)) {
                    ErrorReporter.report("Wrong type URL in call to AesGcmSivProtoSerialization.parseKey");
                    break;
                }
                try {
                    final AesGcmSivKeyProto from3 = AesGcmSivKeyProto.parseFrom((ByteStringData)protoKeyHolder.value, ExtensionRegistries.EMPTY);
                    if (from3.getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 keys are accepted");
                    }
                    final AesGcmSivParamsBuilder builder2 = AesGcmSivParams.builder();
                    final int n4 = from3.getKeyValue().size();
                    builder2.setKeySize(n4);
                    final AesGcmSivVariant convert2 = AesGcmSivVariantConverter.convert((OutputPrefixType)protoKeyHolder.prefixType);
                    builder2.variant = convert2;
                    final AesGcmSivParams build2 = builder2.build();
                    // The builder's fields are cleared before being filled; the key material is
                    // wrapped in SecretData and the id requirement is copied from the holder.
                    final KeyBuilder keyBuilder2 = new KeyBuilder(6, false);
                    keyBuilder2.keyMaterial = null;
                    keyBuilder2.idRequirement = null;
                    keyBuilder2.parameters = build2;
                    final byte[] secret3 = from3.getKeyValue().toByteArray();
                    keyBuilder2.keyMaterial = new SecretData(SecretBytesConverter.convert(secret3), 27);
                    keyBuilder2.idRequirement = (Integer)protoKeyHolder.idRequirement;
                    return keyBuilder2.buildGcmSivKey();
                }
                catch (zzale zzale2) {
                    SerializationLogger.logWarning("Parsing AesGcmSivKey failed");
                    throw new GeneralSecurityException("Parsing AesGcmSivKey failed", zzale2);
                }
            }
            case 7: {
                // X-AES-GCM key, variant 7: the version must be 0 and the key exactly 32 bytes;
                // the IV size comes from the key's params.
                final String typeUrl2 = "type.googleapis.com/google.crypto.tink.XAesGcmKey";
                if (!((String) protoKeyHolder.typeUrl).equals(typeUrl2)) {
                    ErrorReporter.report("Wrong type URL in call to XAesGcmProtoSerialization.parseKey");
                    break;
                }
                try {
                    final XAesGcmKeyProto from2 = XAesGcmKeyProto.parseFrom((ByteStringData) protoKeyHolder.value, ExtensionRegistries.EMPTY);
                    if (from2.getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 keys are accepted");
                    }
                    if (from2.getKeyValue().size() != 32) {
                        throw new GeneralSecurityException("Only 32 byte key size is accepted");
                    }
                    int i2 = from2.getParams().getIvSize();
                    final XAesGcmKeyParameters create = XAesGcmKeyParameters.create(OutputPrefixConverter.convert((OutputPrefixType) protoKeyHolder.prefixType), i2);
                    final byte[] secret2 = from2.getKeyValue().toByteArray();
                    return XAesGcmKeyFactory.createKey(create, new SecretData(SecretBytesConverter.convert(secret2), 27), (Integer) protoKeyHolder.idRequirement);
                }
                catch (zzale zzale) {
                    SerializationLogger.logWarning("Parsing XAesGcmKey failed");
                    throw new GeneralSecurityException("Parsing XAesGcmKey failed", zzale);
                }
            }
            default: {
                // AES-CMAC key, for every variant except 6 and 7: the key size comes from the key
                // bytes and the tag size from the params.
                final String typeUrl = "type.googleapis.com/google.crypto.tink.AesCmacKey";
                if (!((String) protoKeyHolder.typeUrl).equals(typeUrl)) {
                    ErrorReporter.report("Wrong type URL in call to AesCmacProtoSerialization.parseKey");
                    break;
                }
                try {
                    final AesCmacKeyProto from = AesCmacKeyProto.parseFrom((ByteStringData) protoKeyHolder.value, ExtensionRegistries.EMPTY);
                    if (from.getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 keys are accepted");
                    }
                    final AesCmacParametersBuilder builder = AesCmacParameters.builder();
                    int i = from.getKeyValue().size();
                    builder.setKeySize(i);
                    int n = from.getParams().getTagSize();
                    builder.setTagSize(n);
                    final AesCmacVariant convert = AesCmacVariantConverter.convert((OutputPrefixType) protoKeyHolder.prefixType);
                    builder.variant = convert;
                    final AesCmacParameters build = builder.build();
                    final KeyBuilder keyBuilder = new KeyBuilder(9, false);
                    keyBuilder.keyMaterial = null;
                    keyBuilder.idRequirement = null;
                    keyBuilder.parameters = build;
                    final byte[] secret = from.getKeyValue().toByteArray();
                    keyBuilder.keyMaterial = new SecretData(SecretBytesConverter.convert(secret), 27);
                    keyBuilder.idRequirement = (Integer) protoKeyHolder.idRequirement;
                    return keyBuilder.buildCmacKey();
                }
                catch (zzale | IllegalArgumentException ex) {
                    SerializationLogger.logWarning("Parsing AesCmacKey failed");
                    throw new GeneralSecurityException("Parsing AesCmacKey failed", ex);
                }
            }
        }
        // Reached only after a wrong type URL report.
        return null;
    }

    @Override
    public Object getMeasurementFlag() {
        switch (variant) {
            case 0: {
                final List list = MeasurementFlags.list;
                final IntFlag intFlag = (IntFlag) IntFlagHolder.INSTANCE.supplier.value;
                // Variant 0 reads the Long flag and narrows it to int, which drops the high bits
                // of values beyond the int range.
                return (int) ((Long)IntFlag.flag.get()).longValue();
            }
            case 1: {
                final List list2 = MeasurementFlags.list;
                final BooleanFlag booleanFlag = (BooleanFlag) BooleanFlagHolder.INSTANCE.supplier.value;
                // Variant 1 returns the Boolean flag.
                return (Boolean)BooleanFlag.flag.get();
            }
            default: {
                final List list3 = MeasurementFlags.list;
                AdIdFlags.INSTANCE.get();
                // Other variants return the long flag named measurement.ad_id_cache_time, whose
                // default is 10000.
                return (Long) LongFlagRegistry.flags.getLong("measurement.ad_id_cache_time", 10000L, 0).get();
            }
        }
    }
}
