/*
 * Draws the top edge of a shape with a cutout that cradles a circular button of diameter
 * fabDiameter, scaled by the interpolation argument. getEdgePath builds it left to right on the
 * given EdgePath: a line to the cutout, a rounded corner, either a circular arc or a
 * rounded-rectangle bottom, the mirrored corner, then a line to the end. The public fields supply
 * the geometry, and setCradleVerticalOffset rejects negative offsets.
 */
package unnamed;

public final class NotchedEdgeTreatment extends BaseEdgeShape implements Cloneable {
    public float roundedCornerRadius;
    public float horizontalOffset;
    public float cradleCornerRatio;
    public float fabDiameter;
    public float cradleGap;
    public float cradleVerticalOffset;

    public NotchedEdgeTreatment(int i) {
        super(i);
    }

    @Override
    public final void getEdgePath(float length, float center, float interpolation, EdgePath shapePath) {
        float diameter = this.fabDiameter;
        // Without a button there is no cradle, just a straight edge
        if (diameter == 0.0f) {
            shapePath.lineTo(length, 0.0f);
            return;
        }
        // The cradle is the button radius plus the gap: diameter 56 and gap 5 give (10 + 56) / 2 =
        // 33.
        float cradleRadius = (this.cradleGap * 2.0f + diameter) / 2.0f;
        float cornerOffset = interpolation * this.roundedCornerRadius;
        float middle = center + this.horizontalOffset;
        float verticalOffset = InterpolationUtils.lerp(1.0f, interpolation, cradleRadius, this.cradleVerticalOffset * interpolation);
        // Cradle pushed out completely: draw a straight edge
        if (verticalOffset / cradleRadius >= 1.0f) {
            shapePath.lineTo(length, 0.0f);
            return;
        }
        float cornerRatio = this.cradleCornerRatio;
        float scaledCorner = cornerRatio * interpolation;
        // A ratio of -1, or a corner diameter within 0.1 of the button diameter, means a plain
        // circular cutout; otherwise the rounded-rectangle path is drawn with a 1.75 degree angle
        // offset and no vertical offset.
        boolean useCircleCutout = cornerRatio == -1.0f || Math.abs(cornerRatio * 2.0f - diameter) < 0.1f;
        float angleOffset;
        if (!useCircleCutout) {
            angleOffset = 1.75f;
            verticalOffset = 0.0f;
        } else {
            angleOffset = 0.0f;
        }
        float outerRadius = cradleRadius + cornerOffset;
        float innerOffset = verticalOffset + cornerOffset;
        // Half the cutout's opening by Pythagoras: outer radius 5 and inner offset 3 give 4, so
        // the cutout spans middle - 4 to middle + 4.
        float halfWidth = (float) Math.sqrt(outerRadius * outerRadius - innerOffset * innerOffset);
        float cutoutStart = middle - halfWidth;
        float cutoutEnd = middle + halfWidth;
        // With those numbers atan(4 / 3) is about 53.13 degrees and cutoutAngle about 36.87 plus
        // angleOffset; an inner offset of 0 divides to infinity and gives 90.
        float cornerAngle = (float) Math.toDegrees(Math.atan(halfWidth / innerOffset));
        float cutoutAngle = 90.0f - cornerAngle + angleOffset;
        shapePath.lineTo(cutoutStart, 0.0f);
        float cornerDiameter = cornerOffset * 2.0f;
        shapePath.addArc(cutoutStart - cornerOffset, 0.0f, cutoutStart + cornerOffset, cornerDiameter, 270.0f, cornerAngle);
        if (useCircleCutout) {
            shapePath.addArc(middle - cradleRadius, -cradleRadius - verticalOffset, middle + cradleRadius, cradleRadius - verticalOffset,
                    180.0f - cutoutAngle, cutoutAngle * 2.0f - 180.0f);
        } else {
            // Rounded-rectangle cutout: left corner, flat bottom, right corner
            float gap = this.cradleGap;
            float scaledCornerDiameter = scaledCorner * 2.0f;
            float cradleLeft = middle - cradleRadius;
            shapePath.addArc(cradleLeft, -(scaledCorner + gap), gap + scaledCornerDiameter + cradleLeft, gap + scaledCorner,
                    180.0f - cutoutAngle, (cutoutAngle * 2.0f - 180.0f) / 2.0f);
            float cradleRight = middle + cradleRadius;
            shapePath.lineTo(cradleRight - (this.cradleGap / 2.0f + scaledCorner), this.cradleGap + scaledCorner);
            shapePath.addArc(cradleRight - (scaledCornerDiameter + this.cradleGap), -(scaledCorner + this.cradleGap), cradleRight,
                    this.cradleGap + scaledCorner, 90.0f, cutoutAngle + -90.0f);
        }
        shapePath.addArc(cutoutEnd - cornerOffset, 0.0f, cutoutEnd + cornerOffset, cornerDiameter, 270.0f - cornerAngle, cornerAngle);
        shapePath.lineTo(length, 0.0f);
    }

    public final void setCradleVerticalOffset(float f) {
        // Zero is accepted; a negative value is reported and leaves the current offset unchanged.
        if (!(f < 0.0f)) {
            this.cradleVerticalOffset = f;
        } else {
            ErrorReporter.report("cradleVerticalOffset must be positive.");
        }
    }
}
