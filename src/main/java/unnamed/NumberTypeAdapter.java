/*
 * Reads and writes JSON numbers as Double or Float depending on kind; any other kind skips the
 * input value and writes null. For the two number kinds, null passes through in both directions.
 */
package unnamed;

public final class NumberTypeAdapter extends TypeAdapterBase {
    /**
     * 0 selects Double, 1 selects Float, and any other value selects the skipping adapter.
     */
    public final int kind;

    public NumberTypeAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object read(JsonTokenReader reader) {
        switch (this.kind) {
            case 0: {
                // When peek returns 9, the token is consumed with nextNull and null is returned.
                if (reader.peek() == 9) {
                    reader.nextNull();
                    return null;
                }
                return Double.valueOf(reader.nextDouble());
            }
            case 1: {
                if (reader.peek() == 9) {
                    reader.nextNull();
                    return null;
                }
                // Reads as a double, then narrows, so 0.1 becomes the nearest float.
                return Float.valueOf((float) reader.nextDouble());
            }
            default: {
                reader.skipValue();
                return null;
            }
        }
    }

    @Override
    public final void write(JsonTokenWriter writer, Object value) {
        switch (this.kind) {
            case 0: {
                Number number = (Number) value;
                if (number == null)
                    writer.writeNull();
                else {
                    double doubleValue = number.doubleValue();
                    // checkFinite runs on the value before anything is written.
                    JsonParser.checkFinite(doubleValue);
                    writer.writeDouble(doubleValue);
                    return;
                }
                return;
            }
            case 1: {
                Number number = (Number) value;
                if (number == null)
                    writer.writeNull();
                else {
                    float floatValue = number.floatValue();
                    JsonParser.checkFinite(floatValue);
                    // An existing Float is written as is; other numbers are boxed from their float
                    // value, so an Integer 3 is written as 3.0f.
                    Float boxed = number instanceof Float ? (Float) number : Float.valueOf(floatValue);
                    writer.writeNumber(boxed);
                    return;
                }
                return;
            }
            default: {
                writer.writeNull();
                return;
            }
        }
    }

    @Override
    public String toString() {
        // Only kind 2 reports the fixed adapter name; other kinds use the default.
        return this.kind != 2 ? super.toString() : "AnonymousOrNonStaticLocalClassAdapter";
    }
}
