/*
 * Draws a looping loading indicator that morphs between shapes. An animator delegate drives a
 * segment state (progress, rotation, color), and draw() reads it on each frame. draw()
 * interpolates pairs of cubic curves into a closed Path, scales it to the spec's indicator size
 * and fills it over a rounded container. When the system animator duration scale is zero, becoming
 * visible starts no animation, and draw paints the static drawable instead if one is set.
 * Invalidate, schedule and unschedule requests are forwarded to the host callback with this
 * drawable as the source.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.google.android.material.loadingindicator.LoadingIndicatorSpec;

import java.util.ArrayList;

public final class LoadingIndicatorDrawable extends Drawable implements Drawable.Callback {
    public final LoadingIndicatorSpec spec;
    public final Context context;
    public final IndicatorDrawingDelegate drawingDelegate;
    /**
     * Owns the ObjectAnimator, the spring animation and the segment state that draw() renders.
     */
    public final IndicatorAnimatorDelegate animatorState;
    public final Paint paint;
    public AnimatorDurationScale durationScaleHelper;
    /**
     * Value from 0 to 255, applied to both the container color and the shape color through
     * compositeARGBWithAlpha.
     */
    public int alpha;
    /**
     * Only consulted when the duration scale is zero; while animations run it is never drawn.
     */
    public StaticIndicatorDrawable staticIndicator;

    public LoadingIndicatorDrawable(Context context, LoadingIndicatorSpec spec, IndicatorDrawingDelegate drawingDelegate, IndicatorAnimatorDelegate animatorSpecState) {
        this.context = context;
        this.spec = spec;
        this.drawingDelegate = drawingDelegate;
        this.animatorState = animatorSpecState;
        this.durationScaleHelper = new AnimatorDurationScale();
        this.paint = new Paint();
        // Gives the animator delegate its drawable reference before any animation can start.
        animatorSpecState.drawable = this;
        // The int field starts at 0, so this call always takes the changed branch, storing 255 and
        // invalidating.
        this.setAlpha(255);
    }

    /**
     * Any running animator and spring are cancelled first, so hiding stops the animation and
     * showing restarts it from zero. The return value is Drawable's own changed flag, whether or
     * not an animation starts.
     */
    public final boolean updateVisibility(boolean visible, boolean restart, boolean animate) {
        boolean changed = super.setVisible(visible, restart);
        IndicatorAnimatorDelegate state = this.animatorState;
        if (state.animator != null) {
            state.animator.cancel();
        }

        if (state.springAnimation != null) {
            state.springAnimation.cancel();
        }

        if (visible && animate) {
            // Skip animations when the animator duration scale is zero.
            if (durationScaleHelper != null) {
                float durationScale =
                        AnimatorDurationScale.getDurationScale(context.getContentResolver());
                // With a zero scale the animations stay cancelled, and draw() falls back to
                // staticIndicator.
                if (durationScale == 0.0F) {
                    return changed;
                }
            }

            // The spring (stiffness 200, damping ratio 0.6) and the animator are created once and
            // reused across later shows.
            if (state.springAnimation == null) {
                state.springAnimation = new SpringAnimator(state, IndicatorAnimatorDelegate.SPRING_PROPERTY);
                SpringConfig spring = new SpringConfig();
                spring.setStiffness(200.0F);
                spring.setDampingRatio(0.6F);
                state.springAnimation.spring = spring;
                state.springAnimation.setMinimumVisibleChange(0.01F);
            }

            if (state.animator == null) {
                // Runs 0 to 1 over 650 ms and repeats forever (-1 is ObjectAnimator.INFINITE). A
                // null interpolator makes ValueAnimator use linear timing.
                state.animator = ObjectAnimator.ofFloat(state, IndicatorAnimatorDelegate.ANIMATOR_PROPERTY, 0.0F, 1.0F);
                state.animator.setDuration(650L);
                state.animator.setInterpolator(null);
                state.animator.setRepeatCount(-1);
                state.animator.addListener(new IndexedAnimatorListener(state, 10));
            }

            // Resets the state on each show: animationState is 1, progress is 0, the color is the
            // spec's first indicator color, and the spring starts from animationState.
            state.animationState = 1;
            state.setProgress(0.0F);
            state.segmentState.color = state.spec.d[0];
            state.springAnimation.setStartValue(state.animationState);
            state.animator.start();
        }

        return changed;
    }


    @Override
    public final void draw(Canvas canvas) {
        Rect prevDrawRect = new Rect();
        Rect unclippedBounds = this.getBounds();
        // Nothing is drawn when the bounds are empty, the drawable is hidden, or getClipBounds
        // reports an empty clip.
        if (!unclippedBounds.isEmpty() && this.isVisible() && canvas.getClipBounds(prevDrawRect)) {
            // Draw the static indicator instead when animations are disabled.
            if (durationScaleHelper != null) {
                float durationScale =
                        AnimatorDurationScale.getDurationScale(context.getContentResolver());
                // If staticIndicator is null, a zero scale still falls through to the animated
                // drawing.
                if (durationScale == 0.0F && staticIndicator != null) {
                    staticIndicator.setBounds(unclippedBounds);
                    staticIndicator.setTint(spec.d[0]);
                    staticIndicator.draw(canvas);
                    return;
                }
            }

            canvas.save();
            IndicatorDrawingDelegate d = this.drawingDelegate;
            LoadingIndicatorSpec s = d.spec;

            canvas.translate(unclippedBounds.centerX(), unclippedBounds.centerY()); // Move (0, 0) to center
            s.getClass();
            // Clips to a centered box max(c, a) wide and max(b, a) tall, the same sizes the
            // intrinsic width and height report; for example c = 48 and a = 38 give x from -24 to
            // 24.
            canvas.clipRect(
                    -Math.max((float) s.c, (float) s.a) / 2.0F,
                    -Math.max((float) s.b, (float) s.a) / 2.0F,
                    Math.max((float) s.c, (float) s.a) / 2.0F,
                    Math.max((float) s.b, (float) s.a) / 2.0F
            );

            // A quarter turn counterclockwise, so the container rect below, b across and c down in
            // rotated space, ends up c wide and b tall on screen, which matches the clip.
            canvas.rotate(-90.0F);
            IndicatorDrawingDelegate drawingDelegate = d;

            LoadingIndicatorSpec spec = drawingDelegate.spec;

            int containerColor = this.spec.e;
            int alpha = this.alpha;
            int containerColorAlphaApplied = AlphaColors.compositeARGBWithAlpha(containerColor, alpha);
            // Half the shorter side, so equal b and c make the container a circle.
            float roundDimension = Math.min(spec.b, spec.c) / 2.0F;
            paint.setColor(containerColorAlphaApplied);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(new RectF(-spec.b / 2.0F, -spec.c / 2.0F, spec.b / 2.0F, spec.c / 2.0F), roundDimension, roundDimension, paint);

            IndicatorAnimatorDelegate state = this.animatorState;
            IndicatorSegmentState segmentState = state.segmentState;
            int alpha2 = this.alpha;
            Matrix matrix = drawingDelegate.matrix;
            paint.setColor(AlphaColors.compositeARGBWithAlpha(segmentState.color, alpha2));
            paint.setStyle(Paint.Style.FILL);
            // This inner save lets the first restore undo only the segment rotation; the second
            // restore undoes the translate, clip and -90 rotation.
            canvas.save();
            canvas.rotate(segmentState.rotation);

            Path path = drawingDelegate.path;
            path.rewind();

            // Pick the current shape and the fraction towards the next one
            int floorProg = (int) Math.floor(segmentState.progress);
            // floorMod keeps the index in range even for negative progress. With 4 shapes and
            // progress 5.3, floor is 5, the index is 1 and distToNext is 0.3.
            int index = Math.floorMod(floorProg, IndicatorDrawingDelegate.SHAPES.length);

            float distToNext = segmentState.progress - floorProg;
            IndicatorShape shape = IndicatorDrawingDelegate.SHAPES[index];

            shape.getClass();

            PathCurveList pathCurveList = PathCurveUtils.newCurveList();
            CubicCurve lastPathCurve = null;
            CubicCurve firstPathCurve = null;

            ArrayList pairsList = shape.pairs;
            int count = pairsList.size();

            // Each pair's start and end curves are lerped coordinate by coordinate into a new
            // 8-float curve. Every curve except the last is added inside the loop; the last is
            // added by the closing step below.
            for (int idx = 0; idx < count; idx++) {
                float lerpedPoints[] = new float[8];

                for (int idx2 = 0; idx2 < 8; idx2++) {
                    lerpedPoints[idx2] = LerpUtils.lerp(
                            ((CubicCurve) ((ValuePair) pairsList.get(idx)).start).points[idx2],
                            ((CubicCurve) ((ValuePair) pairsList.get(idx)).end).points[idx2],
                            distToNext);
                }

                var currentCurve = new CubicCurve(lerpedPoints);
                if (firstPathCurve == null) {
                    firstPathCurve = currentCurve;
                }

                if (lastPathCurve != null) {
                    pathCurveList.add(lastPathCurve);
                }

                lastPathCurve = currentCurve;
            }

            // The closing curve keeps the last curve's start and control points but ends at the
            // first curve's start point, so the outline joins exactly; with no pairs, nothing is
            // added.
            if (lastPathCurve != null && firstPathCurve != null) {
                pathCurveList.add(CurveFactory.createCurve(
                        lastPathCurve.points[0],
                        lastPathCurve.points[1],

                        lastPathCurve.points[2],
                        lastPathCurve.points[3],

                        lastPathCurve.points[4],
                        lastPathCurve.points[5],


                        // Start point of loop
                        firstPathCurve.points[0],

                        firstPathCurve.points[1]));
            }

            PathCurveList pathCurveList2 = PathCurveUtils.copyCurves(pathCurveList);

            path.rewind();
            var idk = true;

            int idx = 0;
            int size2 = pathCurveList2.count();

            for (; idx < size2; ++idx) {
                var cubicCurve = (CubicCurve) pathCurveList2.get(idx);

                // Only the first curve's start becomes moveTo; every later curve continues from
                // the previous curve's end.
                if (idk) {
                    path.moveTo(cubicCurve.points[0], cubicCurve.points[1]);
                    idk = false;
                }

                path.cubicTo(cubicCurve.points[2], cubicCurve.points[3], cubicCurve.points[4], cubicCurve.points[5], cubicCurve.endX(), cubicCurve.endY());
            }

            path.close();

            // For example, a = 38 multiplies every path coordinate by 19.
            float shapeScale = drawingDelegate.spec.a / 2.0F; // Scale to fit radius where (0, 0) is center

            matrix.setScale(shapeScale, shapeScale);
            path.transform(matrix);
            canvas.drawPath(path, paint);


            canvas.restore();
            canvas.restore();
        }
    }

    @Override
    public final int getAlpha() {
        return this.alpha;
    }

    @Override
    public final int getIntrinsicHeight() {
        LoadingIndicatorSpec spec = this.drawingDelegate.spec;
        // The same max as the vertical clip in draw(), so the reported size never cuts off the
        // container or the shape.
        return Math.max(spec.b, spec.a);
    }

    @Override
    public final int getIntrinsicWidth() {
        LoadingIndicatorSpec spec = this.drawingDelegate.spec;
        return Math.max(spec.c, spec.a);
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, since the fill colors carry alpha.
        return -3;
    }

    @Override
    public final void invalidateDrawable(Drawable who) {
        // Passes this drawable rather than the child, so the host redraws the whole indicator.
        Drawable.Callback callback = this.getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }

    }

    @Override
    public final void scheduleDrawable(Drawable who, Runnable what, long when) {
        Drawable.Callback callback = this.getCallback();
        if (callback != null) {
            callback.scheduleDrawable(this, what, when);
        }

    }

    @Override
    public final void setAlpha(int alpha) {
        // Repeating the same value causes no redraw.
        if (this.alpha != alpha) {
            this.alpha = alpha;
            this.invalidateSelf();
        }

    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        this.invalidateSelf();
    }

    @Override
    public final boolean setVisible(boolean visible, boolean restart) {
        // The animate flag follows visible, so showing animates unless the duration scale is zero.
        return this.updateVisibility(visible, restart, visible);
    }


    @Override
    public final void unscheduleDrawable(Drawable who, Runnable what) {
        Drawable.Callback callback = this.getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, what);
        }

    }

}
