/*
 * Abstract view group that always measures to 0 by 0, reports no children, performs no layout and
 * swallows layout requests. Child invalidations stop here instead of moving up the hierarchy.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class ZeroSizeViewGroup extends ViewGroup {

    public ZeroSizeViewGroup(Context context) {
        super(context);
    }

    @Override
    public final void forceLayout() {
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public final void requestLayout() {
    }


    /**
     * Draws one child through ViewGroup.drawChild on the platform canvas that
     * CanvasUtils.nativeCanvas obtains from the PathBuilder.
     */
    public final void drawChildWithTransform(PathBuilder canvas, View child, long drawingTime) {
        super.drawChild(CanvasUtils.nativeCanvas(canvas), child, drawingTime);
    }

    @Override
    public final ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        // Returning null ends invalidation propagation at this group, so its parents are never
        // asked to redraw.
        return null;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    public int getChildCount() {
        // Reports 0 even when children are attached, so ViewGroup code that loops over
        // getChildCount skips them.
        return 0;
    }
}
