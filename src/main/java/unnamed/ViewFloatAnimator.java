/*
 * Oscillator that writes its current value into a view attribute through the stored target.
 */
package unnamed;

import android.view.View;

public final class ViewFloatAnimator extends CycleOscillator {
    public float[] values;
    public CustomAttributeValue target;

    @Override
    public final void setTarget(CustomAttributeValue target) {
        this.target = target;
    }

    @Override
    public final void applyValue(View view, float fr) {
        // values must already hold at least one slot; only index 0 is refreshed before the array
        // is applied.
        values[0] = valueAt(fr);
        AttributeHelper.setInterpolatedValue(target, view, values);
    }
}
