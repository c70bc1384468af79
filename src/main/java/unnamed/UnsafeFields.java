package unnamed;

public final class UnsafeFields {
    // Replaces an immutable list stored at the offset with a growable copy.
    public static PrimitiveList getOrCreateList(Object x, long offset) {
        PrimitiveList current = (PrimitiveList) UnsafeAccess.MEMORY.getObject(x, offset);
        if (!((PrimitiveArrayList)current).mutable) {
            PrimitiveArrayList dq = (PrimitiveArrayList) current;
            int i = dq.size;
            PrimitiveList newList = dq.withCapacity(i == 0 ? 10 : i * 2);
            UnsafeAccess.putObject(x, offset, newList);
            return newList;
        }
        return current;
    }
}
