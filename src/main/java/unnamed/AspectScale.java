/*
 * Immutable pair of an alignment and an integer scale mode, with two shared constants (no
 * alignment, and mid alignment with meet), value equality and a readable text form.
 */
package unnamed;

public final class AspectScale {
    public static final AspectScale NONE_SCALE = new AspectScale(AspectAlignment.none, 0);
    public static final AspectScale MID_MEET = new AspectScale(AspectAlignment.xMidYMid, 1);

    public final AspectAlignment align;
    public final int scaleMode;

    public AspectScale(AspectAlignment align, int scaleMode) {
        this.align = align;
        this.scaleMode = scaleMode;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        AspectScale that = (AspectScale) other;
        // Alignment is compared by reference, so two instances are equal only when they hold the
        // same alignment object and the same mode.
        return this.align == that.align && this.scaleMode == that.scaleMode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.align).append(" ");

        // Mode 1 prints meet, mode 2 prints slice, and any other value, including the 0 in
        // NONE_SCALE, prints null.
        switch (this.scaleMode) {
            case 1:
                sb.append("meet");
                break;
            case 2:
                sb.append("slice");
                break;
            default:
                sb.append("null");
        }
        return sb.toString();
    }
}
