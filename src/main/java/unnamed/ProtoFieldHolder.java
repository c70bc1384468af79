/*
 * Holds a protobuf field map and writes single field values in protobuf wire format. writeField
 * emits a tag from the field number and the type's wire type, then encodes the value by the type's
 * ordinal. Group values instead get start and end tags around the message body. makeImmutable
 * freezes nested messages and then the map itself, and once the flag is set, later calls return at
 * once. equals and hashCode compare only the field maps.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public final class ProtoFieldHolder {
    public static final int ZERO = 0;

    static {
        // Builds a frozen holder when the class loads; the instance is not stored.
        new ProtoFieldHolder(0);
    }

    public final FieldMap fields;
    public boolean immutable;

    /**
     * The int only selects this constructor. The holder is frozen right away, and the second
     * makeImmutable returns at once if the first set the flag.
     */
    public ProtoFieldHolder(int unused) {
        FieldMap fieldMap = FieldMap.create();
        this.fields = fieldMap;
        makeImmutable();
        makeImmutable();
    }

    public ProtoFieldHolder() {
        this.fields = FieldMap.create();
    }

    public static void writeField(CodedOutput output, FieldType fieldType, int index, Object value) throws IOException {
        // Groups use wire type 3 to open and 4 to close around the message body, with no length
        // prefix.
        if (fieldType == FieldType.GROUP) {
            androidx.datastore.preferences.protobuf.a protoMsg = (androidx.datastore.preferences.protobuf.a) value;
            output.writeTag(index, 3);
            protoMsg.b(output);
            output.writeTag(index, 4);
            return;
        }
        // The tag packs the field number with the type's wire type; the value follows.
        output.writeTag(index, fieldType.wireType);
        switch (fieldType.ordinal()) {
            case 0:
                // Doubles and floats go out as their raw IEEE bit patterns, so NaN payloads are
                // kept unchanged.
                output.writeFixed64(Double.doubleToRawLongBits(((Double) value)));
                return;
            case 1:
                output.writeFixed32(Float.floatToRawIntBits(((Float) value)));
                return;
            case 2:
                output.writeVarint64(((Long) value));
                return;
            case 3:
                output.writeVarint64(((Long) value));
                return;
            case 4:
                output.writeInt32(((Integer) value));
                return;
            case 5:
                output.writeFixed64(((Long) value));
                return;
            case 6:
                output.writeFixed32(((Integer) value));
                return;
            case 7:
                // A boolean is one byte, 1 or 0.
                output.writeByte((byte) (((Boolean) value).booleanValue() ? 1 : 0));
                return;
            case 8:
                // Text may arrive as a ByteString, which is written as bytes unchanged, or as a
                // String.
                if (value instanceof ByteString) {
                    output.writeBytes((ByteString) value);
                    return;
                } else {
                    output.writeString((String) value);
                    return;
                }
            case 9:
                ((androidx.datastore.preferences.protobuf.a) value).b(output);
                return;
            case 10:
                androidx.datastore.preferences.protobuf.a message = (androidx.datastore.preferences.protobuf.a) value;
                // Length-delimited message: the value of a(null) is written as a varint ahead of
                // the body.
                output.writeVarint32(((androidx.datastore.preferences.protobuf.e) message).a(null));
                message.b(output);
                return;
            case 11:
                if (value instanceof ByteString) {
                    output.writeBytes((ByteString) value);
                    return;
                }
                byte[] byteArray = (byte[]) value;
                // index is reused for the array length; the tag is already written, so the field
                // number is no longer needed. For example, a 3-byte array writes varint 3 and then
                // the 3 bytes.
                index = byteArray.length;
                output.writeVarint32(index);
                output.writeRaw(byteArray, 0, index);
                return;
            case 12:
                output.writeVarint32(((Integer) value));
                return;
            case 13:
                output.writeInt32(((Integer) value));
                return;
            case 14:
                output.writeFixed32(((Integer) value));
                return;
            case 15:
                output.writeFixed64(((Long) value));
                return;
            case 16:
                // ZigZag encoding of a signed 32-bit value
                index = (Integer) value;
                // For example, -1 gives (-1) ^ (-2) = 1, and 1 gives 0 ^ 2 = 2, so small values of
                // either sign stay short varints.
                output.writeVarint32((index >> 31) ^ (index << 1));
                return;
            case 17:
                // ZigZag encoding of a signed 64-bit value
                output.writeVarint64((((Long) value).longValue() << 1) ^ (((Long) value).longValue() >> 63));
                return;
            // Any other ordinal writes only the tag.
            default:
                break;
        }
    }

    public final void makeImmutable() {
        if (this.immutable) {
            return;
        }
        FieldMap fieldMap = this.fields;
        int size = fieldMap.entries.size();
        // Nested message values are frozen through their schema before the map itself, and h() is
        // then called on each.
        for (int i = 0; i < size; i++) {
            Map.Entry entry = fieldMap.entryAt(i);
            if (entry.getValue() instanceof androidx.datastore.preferences.protobuf.e) {
                androidx.datastore.preferences.protobuf.e protoMessageLite = (androidx.datastore.preferences.protobuf.e) entry.getValue();
                Schemas schemas = Schemas.INSTANCE;
                schemas.schemaFor(protoMessageLite.getClass()).makeImmutable(protoMessageLite);
                protoMessageLite.h();
            }
        }
        // A map that is not yet frozen and holds any entry, sorted or overflow, ends here. A null
        // key makes getClass throw; otherwise ProtoErrors.fail runs and this holder's flag stays
        // false.
        if (!fieldMap.immutable) {
            if (fieldMap.entries.size() > 0) {
                fieldMap.entryAt(0).getKey().getClass();
                ProtoErrors.fail();
                return;
            }
            Iterator it = fieldMap.overflowEntrySet().iterator();
            if (it.hasNext()) {
                ((Map.Entry) it.next()).getKey().getClass();
                ProtoErrors.fail();
                return;
            }
        }
        if (!fieldMap.immutable) {
            // Empty overflow maps are swapped for the shared empty map; the others become
            // unmodifiable views.
            fieldMap.overflowEntries = fieldMap.overflowEntries.isEmpty() ? Collections.EMPTY_MAP : Collections.unmodifiableMap(fieldMap.overflowEntries);
            fieldMap.descendingOverflowEntries = fieldMap.descendingOverflowEntries.isEmpty() ? Collections.EMPTY_MAP : Collections.unmodifiableMap(fieldMap.descendingOverflowEntries);
            fieldMap.immutable = true;
        }
        // Set last, so an early return above leaves the flag false and a later call tries again.
        this.immutable = true;
    }

    @Override
    public final Object clone() {
        ProtoFieldHolder protoFieldHolder = new ProtoFieldHolder();
        FieldMap fieldMap = this.fields;
        Map.Entry c;
        // An empty map yields a new empty holder. With any entry, no copy is returned: a null key
        // throws, and otherwise ProtoErrors.fail runs.
        if (fieldMap.entries.size() > 0) {
            c = fieldMap.entryAt(0);
        } else {
            Iterator it = fieldMap.overflowEntrySet().iterator();
            if (!it.hasNext()) {
                return protoFieldHolder;
            }
            c = (Map.Entry) it.next();
        }
        if (c.getKey() == null) {
            c.getValue();
            throw null;
        }
        ProtoErrors.fail();
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProtoFieldHolder)) {
            return false;
        }
        // Equality and hash depend only on fields, never on the immutable flag.
        return this.fields.equals(((ProtoFieldHolder) obj).fields);
    }

    @Override
    public final int hashCode() {
        return this.fields.hashCode();
    }
}
