/*
 * Holds one sample of a view's bounds and the motion settings copied from a ConstraintSet
 * constraint, and points sort by sortKey. After setBounds, setupRelative can recast x and y as a
 * distance and an angle relative to another point and keep a PathMotion. getPoint then overlays
 * values picked by toUse codes 1 to 4 and writes the center, treating x and y as polar only when a
 * PathMotion is set.
 */
package unnamed;

import androidx.constraintlayout.widget.ConstraintSet;

import java.util.LinkedHashMap;
import java.util.Set;

public final class MotionPoint implements Comparable {
    public static final String[] PROPERTY_NAMES = {"position", "x", "y", "width", "height", "pathRotate"};
    public float height;
    public MotionEasing motionEasing;
    public float pivot;
    public float sortKey;
    public float width;
    public float x;
    public float y;
    public int parentId;
    public int anchorId;
    public float pathPivot;
    public int visibility;
    public PathMotion pathMotion;
    public LinkedHashMap customAttributes;
    public int customCount;
    public double[] splineValues;
    public double[] splineDerivatives;
    public float rotation;

    /**
     * NaN equals only NaN; otherwise values differ when more than 1e-6 apart, so 1.0f and
     * 1.0000005f are not different.
     */
    public static boolean isDifferent(float a, float b) {
        return (Float.isNaN(a) || Float.isNaN(b)) ? Float.isNaN(a) != Float.isNaN(b) : Math.abs(a - b) > 1.0E-6f;
    }

    /**
     * Codes 1 to 4 in toUse pick dx, dy, dWidth and dHeight from deltas; absent codes stay 0.
     */
    public static void getAnchorRate(float locationX, float locationY, float[] result, int[] toUse, double[] deltas, double[] values) {
        float dx = 0.0F;
        float dWidth = 0.0F;
        float dy = 0.0F;
        float dHeight = 0.0F;
        for (int index = 0; index < toUse.length; ++index) {
            float value = (float) deltas[index];
            double ignored = values[index];
            int use = toUse[index];
            switch (use) {
                case 1 -> dx = value;
                case 2 -> dy = value;
                case 3 -> dWidth = value;
                case 4 -> dHeight = value;
            }
        }
        // The 0.0F factor cancels the half-size term, so left is dx and result[0] reduces to dx +
        // dWidth * locationX; dx 2, dWidth 10 and locationX 0.5 give 7.
        float left = dx - 0.0F * dWidth / 2.0F;
        float top = dy - 0.0F * dHeight / 2.0F;
        result[0] = (dWidth * 1.0F + left) * locationX + (1.0F - locationX) * left + 0.0F;
        result[1] = (dHeight * 1.0F + top) * locationY + (1.0F - locationY) * top + 0.0F;
    }

    /**
     * NaN and -1 mark unset values; setupRelative needs rotation to be NaN to use the computed
     * angle.
     */
    public MotionPoint() {
        visibility = 0;
        pathPivot = Float.NaN;
        parentId = -1;
        anchorId = -1;
        rotation = Float.NaN;
        pathMotion = null;
        customAttributes = new LinkedHashMap();
        customCount = 0;
        splineValues = new double[18];
        splineDerivatives = new double[18];
    }

    @Override
    public final int compareTo(Object p) {
        MotionPoint other = (MotionPoint) p;
        return Float.compare(sortKey, other.sortKey);
    }

    public final void setBounds(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }

    /**
     * Keeps each non-null custom attribute except those whose MessageBuilder.getType code is 4, 5
     * or 7; a repeated key replaces the earlier entry.
     */
    public final void setUpTouch(ConstraintSet.Constraint constraint) {
        motionEasing = MotionEasing.get(constraint.motion.easing);
        parentId = constraint.motion.parentId;
        anchorId = constraint.motion.anchorId;
        pathPivot = constraint.motion.pathPivot;
        visibility = constraint.motion.visibility;
        rotation = constraint.layout.rotation;

        for (String key : (Set<String>) constraint.mCustomConstraints.keySet()) {
            CustomVariable cva = (CustomVariable) constraint.mCustomConstraints.get(key);

            if (cva != null) {
                int typeValue = MessageBuilder.getType(cva.type);
                if (typeValue != 4 && typeValue != 5 && typeValue != 7) {
                    customAttributes.put(key, cva);
                }
            }
        }
    }

    public final void setupRelative(PathMotion mc, MotionPoint mp) {
        // Center offset: this center (3, 4) against mp center (0, 0) gives x = 5 and angle
        // atan2(4, 3) + PI/2, about 2.50 radians. Both points need bounds set first.
        double dx = this.x + (this.width / 2.0F) - mp.x - (mp.width / 2.0F);
        double dy = this.y + (this.height / 2.0F) - mp.y - (mp.height / 2.0F);
        this.pathMotion = mc;
        this.x = (float) Math.hypot(dy, dx);
        if (Float.isNaN(this.rotation)) {
            this.y = (float) (Math.atan2(dy, dx) + Math.PI / 2.0);
        } else {
            this.y = (float) Math.toRadians(this.rotation);
        }

    }

    /**
     * Writes the center to point[offset] and point[offset + 1]; t is used only by the PathMotion.
     */
    public final void getPoint(double t, int[] toUse, double[] data, float[] point, int offset) {
        float x = this.x;
        float y = this.y;
        float width = this.width;
        float height = this.height;

        int index;
        // A later entry with the same code overwrites an earlier one; other codes are ignored.
        for (index = 0; index < toUse.length; ++index) {
            float value = (float) data[index];
            int use = toUse[index];
            switch (use) {
                case 1 -> x = value;
                case 2 -> y = value;
                case 3 -> width = value;
                case 4 -> height = value;
            }
        }

        if (this.pathMotion != null) {
            float[] pos = new float[2];
            float[] center = new float[2];
            this.pathMotion.getPos(t, pos, center);
            float rx = pos[0];
            float ry = pos[1];
            double dx = x;
            double dy = y;
            // The half sizes cancel, leaving center (rx + sin(angle) * radius, ry - cos(angle) *
            // radius); a point set up directly right has angle PI/2 and lands at (rx + radius,
            // ry).
            float ox = (float) (rx + Math.sin(dy) * dx - (width / 2.0F));
            float oy = (float) (ry - Math.cos(dy) * dx - (height / 2.0F));
            point[offset] = ox + width / 2.0F + 0.0F;
            point[offset + 1] = oy + height / 2.0F + 0.0F;
        } else {
            point[offset] = x + width / 2.0F + 0.0F;
            point[offset + 1] = y + height / 2.0F + 0.0F;
        }
    }

    /**
     * Leaves every field at its Java default, so customAttributes and the spline arrays are null
     * and rotation is 0, not NaN.
     */
    public MotionPoint(int i) {
    }
}
