/*
 * A shared, stateless metadata object with no entries: size() is 0, so every index is out of range
 * and both indexed reads throw IndexOutOfBoundsException, while lookup by entry returns null.
 */
package unnamed;

public final class EmptyMetadata extends MetadataBase {
    public static final EmptyMetadata INSTANCE = new EmptyMetadata();

    @Override
    public final int size() {
        return 0;
    }

    @Override
    public final MetadataEntry getEntry(int index) {
        throw new IndexOutOfBoundsException("cannot read from empty metadata");
    }

    @Override
    public final Object getValue(int index) {
        throw new IndexOutOfBoundsException("cannot read from empty metadata");
    }

    @Override
    public final Object findValue(MetadataEntry mte) {
        return null;
    }
}
