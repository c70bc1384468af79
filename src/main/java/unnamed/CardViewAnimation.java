/*
 * Animates one float value on a BaseCardView from a start value to an end value, and the mode
 * chooses which card field changes. On each frame, applyTransformation interpolates the value.
 * Mode 0 also applies it as the alpha of every view in the card's list, while the other modes
 * request a new layout.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.leanback.widget.BaseCardView;

import java.util.ArrayList;

public final class CardViewAnimation extends Animation {
    /**
     * Selects which card field applyTransformation writes: 0, 1, or any other value.
     */
    public final int mode;
    public final BaseCardView cardView;
    public final float startValue;
    public final float valueDelta;

    /**
     * All three branches store the same fields, keeping only the start and the difference end -
     * start; for example, start 0.2 and end 1 give valueDelta 0.8.
     */
    public CardViewAnimation(BaseCardView baseCardView, float start, float end, int mode) {
        this.mode = mode;
        switch(mode) {
            case 1:
                this.cardView = baseCardView;
                this.startValue = start;
                this.valueDelta = end - start;
                return;
            case 2:
                this.cardView = baseCardView;
                this.startValue = start;
                this.valueDelta = end - start;
                return;
            default:
                this.cardView = baseCardView;
                this.startValue = start;
                this.valueDelta = end - start;
                return;
        }
    }

    @Override // android.view.animation.Animation
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        int mode = this.mode;
        float delta = this.valueDelta;
        float start = this.startValue;
        BaseCardView cardView = this.cardView;
        switch(mode) {
            case 0:
                ArrayList arrayList = cardView.e;
                cardView.J = (interpolatedTime * delta) + start;
                for (int i = 0; i < arrayList.size(); i++) {
                    ((View) arrayList.get(i)).setAlpha(cardView.J);
                }
                return;
            case 1:
                cardView.I = (interpolatedTime * delta) + start;
                cardView.requestLayout();
                return;
            default:
                cardView.H = (interpolatedTime * delta) + start;
                cardView.requestLayout();
                return;
        }
    }
}
