/*
 * Point that adds a radius and an integer count to the base x and y.
 */
package unnamed;

public final class ShapePoint extends PointBase {
    public final float radius;
    public final int count;

    public ShapePoint(float x, float y, float radius, int count) {
        super(x, y);
        this.radius = radius;
        this.count = count;
    }
}
