/*
 * A growable list of primitive ints stored in an array whose first _size slots hold the elements.
 * Slots past _size are spare capacity, which get, set, equals, hashCode and toString all ignore.
 */
package unnamed;

import java.util.Arrays;

public final class IntArrayList {
    public int[] elements;
    public int _size = 0;

    public IntArrayList() {
        this(16);
    }

    public IntArrayList(int i) {
        // A zero capacity uses the shared EmptyArrays.INTS, so the first add has to grow it.
        this.elements = i == 0 ? EmptyArrays.INTS : new int[i];
    }

    public final void add(int i) {
        int i2 = this._size + 1;
        int[] iArr = this.elements;
        if (iArr.length < i2) {
            // Capacity grows to the larger of the needed size and 1.5 times the old length: a full
            // 16 becomes 24, and from 0 the lengths go 1, 2, 3, 4, 6.
            this.elements = Arrays.copyOf(iArr, Math.max(i2, (iArr.length * 3) / 2));
        }
        int[] iArr2 = this.elements;
        int i3 = this._size;
        iArr2[i3] = i;
        this._size = i3 + 1;
    }

    public final int get(int i) {
        // Only indices below _size are valid, even when the array has more slots.
        if (i >= 0 && i < this._size) {
            return this.elements[i];
        }
        RuntimeErrors.throwIndexOutOfBounds("Index must be between 0 and size");
        return 0;
    }

    public final void set(int i, int i2) {
        if (i >= 0 && i < this._size) {
            this.elements[i] = i2;
        } else {
            RuntimeErrors.throwIndexOutOfBounds("Index must be between 0 and size");
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof IntArrayList)) {
            return false;
        }
        IntArrayList intList = (IntArrayList) obj;
        // Lists of different sizes are unequal at once; their capacities never matter.
        if (intList._size != this._size) {
            return false;
        }
        int[] iArr = this.elements;
        int[] iArr2 = intList.elements;
        IndexRange range = Ranges.until(0, this._size);
        int i = range.first;
        int i2 = range.last;
        if (i <= i2) {
            while (iArr[i] == iArr2[i]) {
                if (i == i2) {
                    return true;
                }
                i++;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int[] iArr = this.elements;
        int i = this._size;
        int i2 = 0;
        for (int i3 = 0; i3 < i; i3++) {
            // Sums each element times 31, so order is ignored: [1, 2] and [2, 1] both give 93.
            i2 += iArr[i3] * 31;
        }
        return i2;
    }

    @Override
    public final String toString() {
        // The output looks like "[1, 2, 3]", and an empty list gives "[]".
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        int[] iArr = this.elements;
        int i = this._size;
        int i2 = 0;
        while (true) {
            if (i2 >= i) {
                sb.append("]");
                break;
            }
            int i3 = iArr[i2];
            if (i2 == -1) {
                sb.append("...");
                break;
            }
            if (i2 != 0) {
                sb.append(", ");
            }
            sb.append(i3);
            i2++;
        }
        return sb.toString();
    }
}
