/*
 * Builds a RowHeader bit mask over a descriptor's elements in which bits past the element count
 * are preset to one, and stores it together with a readIfAbsent callback.
 */
package unnamed;

public final class OptionalFieldTracker {
    public final RowHeader bitmask;
    public boolean allReadFlag;

    public OptionalFieldTracker(Descriptor descriptor) {
        ReadIfAbsentReference readIfAbsent = new ReadIfAbsentReference(2, this, OptionalFieldTracker.class, "readIfAbsent", "readIfAbsent(Lkotlinx/serialization/descriptors/SerialDescriptor;I)Z", 0, 5);
        RowHeader bitSetOfOnes = new RowHeader();
        bitSetOfOnes.descriptor = descriptor;
        bitSetOfOnes.callback = readIfAbsent;
        int n = descriptor.getElementsCount();
        if (n <= 64) {
            // Java shifts by n mod 64, so n = 64 needs an explicit 0L; n = 3 sets bits 3 to 63.
            bitSetOfOnes.lowMask = (n == 64) ? 0L : ~0L << n;
            bitSetOfOnes.highMask = RowHeader.EMPTY;
        } else {
            bitSetOfOnes.lowMask = 0L;
            // Number of words beyond lowMask, e.g. n = 65 needs one.
            int size = (n - 1) >>> 6;
            long[] highMask = new long[size];
            // Set the bits past the element count in the last word
            if ((n & 63) != 0) {
                highMask[size - 1] = ~0L << n;
            }
            bitSetOfOnes.highMask = highMask;
        }
        this.bitmask = bitSetOfOnes;
    }
}
