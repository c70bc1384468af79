/*
 * A suspend-block function that takes a Boolean and turns the WorkManager RescheduleReceiver
 * component on or off for the stored Context. invoke builds a new instance through create and then
 * runs invokeSuspend on it, so each call keeps its own enabled flag.
 */
package unnamed;

import android.content.Context;

import androidx.work.impl.background.systemalarm.RescheduleReceiver;

public final class RescheduleReceiverToggle extends SuspendBlock implements TwoArgFunction {
    public final Context context;
    public boolean enabled;

    public RescheduleReceiverToggle(Context context, Continuation2 continuation2) {
        super(2, continuation2);
        this.context = context;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation2) {
        RescheduleReceiverToggle rescheduleReceiverToggle = new RescheduleReceiverToggle(this.context, continuation2);
        // Unboxing throws NullPointerException on a null argument and ClassCastException on a
        // non-Boolean one.
        rescheduleReceiverToggle.enabled = ((Boolean) obj).booleanValue();
        return rescheduleReceiverToggle;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RescheduleReceiverToggle) create(Boolean.valueOf(((Boolean) obj).booleanValue()), (Continuation2) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result passed in is thrown before the component is touched.
        ResultUtils.throwOnFailure(obj);
        ComponentToggle.setEnabled(this.context, RescheduleReceiver.class, this.enabled);
        return UnitValue.INSTANCE;
    }
}
