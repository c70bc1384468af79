/*
 * Retrofit converter factory whose kind picks a family of converters: 0 gives the built-in body
 * converters, 1 unwraps Optional by asking for the next converter, and other kinds handle String
 * and primitive scalars. Each method returns null for types it does not handle, which Retrofit
 * takes as a cue to try the next factory.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class RetrofitConverterFactory extends BaseConverterFactory {
    public final int kind;

    public RetrofitConverterFactory(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public ValueConverter stringConverter(Type type) {
        int kind = this.kind;
        ValueConverter valueConverter = null;
        switch (kind) {
            case 0:
                // Kind 0: any RequestBody subtype goes through the REQUEST_BODY converter.
                return RequestBody.class.isAssignableFrom(TypeUtils.getRawType(type)) ? ScalarConverters.REQUEST_BODY : valueConverter;
            case 2:
                // Kind 2: String and the eight primitives with their boxes share one scalar
                // converter; kind 1 and other kinds fall back to the base class.
                return type == String.class || type == Boolean.TYPE || type == Boolean.class || type == Byte.TYPE || type == Byte.class || type == Character.TYPE || type == Character.class || type == Double.TYPE || type == Double.class || type == Float.TYPE || type == Float.class || type == Integer.TYPE || type == Integer.class || type == Long.TYPE || type == Long.class || type == Short.TYPE || type == Short.class ? ScalarRequestConverter.INSTANCE : valueConverter;
            default:
                return super.stringConverter(type);
        }
    }

    @Override
    public final ValueConverter responseBodyConverter(final Type type, Annotation[] annotationArr, RetrofitInstance retrofit) {
        ValueConverter converter = null;
        switch (kind) {
            case 0:
                if (type == ResponseBody.class) {
                    // A ResponseBody return type annotated with StreamingMarker gets the streaming
                    // converter, otherwise BODY; Void and, only when TypeUtils.isJava8 is true,
                    // UnitType have their own converters.
                    boolean contains = TypeUtils.containsAnnotation(annotationArr, StreamingMarker.class);
                    converter = contains ? StreamingAndFloatConverters.STREAMING : ResponseConverters.BODY;
                } else if (type == Void.class) {
                    converter = VoidAndLongConverters.VOID;
                } else if (TypeUtils.isJava8 && type == UnitType.class) {
                    converter = UnitAndIntConverters.UNIT;
                }
                return converter;
            case 1:
                if (TypeUtils.getRawType(type) == Optional.class) {
                    // Optional<T> asks Retrofit for the converter of T, the upper bound of the
                    // first type argument, and wraps it; Optional<String> reuses the String
                    // converter.
                    ValueConverter nextResponseBodyConverter = retrofit.responseBodyConverter(TypeUtils.getParameterUpperBound(0, (ParameterizedType) type), annotationArr);
                    converter = new OptionalConverter(nextResponseBodyConverter, 11);
                }
                return converter;
            default:
                // Each scalar and its boxed type share a converter; any other type gets null.
                if (type == String.class) {
                    converter = StringAndBooleanConverters.STRING;
                } else if (type == Boolean.class || type == Boolean.TYPE) {
                    converter = StringAndBooleanConverters.BOOLEAN;
                } else if (type == Byte.class || type == Byte.TYPE) {
                    converter = ByteConverters.BYTE;
                } else if (type == Character.class || type == Character.TYPE) {
                    converter = ResponseConverters.CHARACTER;
                } else if (type == Double.class || type == Double.TYPE) {
                    converter = ScalarConverters.DOUBLE;
                } else if (type == Float.class || type == Float.TYPE) {
                    converter = StreamingAndFloatConverters.FLOAT;
                } else if (type == Integer.class || type == Integer.TYPE) {
                    converter = UnitAndIntConverters.INT;
                } else if (type == Long.class || type == Long.TYPE) {
                    converter = VoidAndLongConverters.LONG;
                } else if (type == Short.class || type == Short.TYPE) {
                    converter = ShortConverters.SHORT;
                }
                return converter;
        }
    }
}
