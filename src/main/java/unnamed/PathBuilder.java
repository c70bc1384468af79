/*
 * Declares how a path is reset, transformed, dashed and extended with segments, arcs, lines and
 * cubics, then closed and finished.
 */
package unnamed;

public interface PathBuilder {

    public void clear();

    public void rewind();

    public void transform(Transform t);

    public void setDashes(float[] dashPattern);

    public void addPath(PathSegment pathData, Transformation previousTransform);

    public void arcTo(float left, float top, float right, float bottom, Transformation transform);

    public void lineTo(float x, float y);

    public void close();

    public void cubicTo(float x, float y, float xControl, float yControl);

    public void finish();
}
