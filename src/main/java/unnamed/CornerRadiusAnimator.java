/*
 * On each animation frame, computes eight corner values from a shared start radius, the per-entry
 * start radii and the animated fraction. It then passes them, with fixed bounds, to the clipping
 * layout reached through the holder's view.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import com.google.android.material.internal.ClippableRoundedCornerLayout;

/**
 * Class for animating from start corner data to final corner data.
 */
public final class CornerRadiusAnimator implements ValueAnimator.AnimatorUpdateListener {

    public final Rect bounds;
    public final float startCornerRadius;
    /**
     * Must hold at least eight entries, because indices 0 to 7 are read on every frame and a
     * shorter array throws.
     */
    public final float[] startCornerRadii;
    public final CornerRadiusHolder holder;

    public CornerRadiusAnimator(CornerRadiusHolder holder, float startCornerRadius, float[] startCornerRadii, Rect bounds) {
        this.holder = holder;
        this.startCornerRadius = startCornerRadius;
        this.startCornerRadii = startCornerRadii;
        this.bounds = bounds;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();
        // Each entry comes from mb.a with the single start radius, that entry and the same
        // fraction, so all eight values move in step.
        float cornerRadius = mb.a(this.startCornerRadius, this.startCornerRadii[0], fraction);
        float cornerRadius2 = mb.a(this.startCornerRadius, this.startCornerRadii[1], fraction);
        float cornerRadius3 = mb.a(this.startCornerRadius, this.startCornerRadii[2], fraction);
        float cornerRadius4 = mb.a(this.startCornerRadius, this.startCornerRadii[3], fraction);
        float cornerRadius5 = mb.a(this.startCornerRadius, this.startCornerRadii[4], fraction);
        float cornerRadius6 = mb.a(this.startCornerRadius, this.startCornerRadii[5], fraction);
        float cornerRadius7 = mb.a(this.startCornerRadius, this.startCornerRadii[6], fraction);
        float[] cornerRadii = {cornerRadius, cornerRadius2, cornerRadius3, cornerRadius4, cornerRadius5, cornerRadius6, cornerRadius7, mb.a(this.startCornerRadius, this.startCornerRadii[7], fraction)};
        ClippableRoundedCornerLayout layout = ((r04) this.holder.view).d;
        // bounds is the Rect given at construction, so between frames only the radii change unless
        // that Rect itself is altered.
        layout.a(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, cornerRadii);
    }
}
