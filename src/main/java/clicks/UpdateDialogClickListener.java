/*
 * Passes a click to the update dialog by the kind fixed at construction, so each button has its
 * own instance.
 */
package clicks;

import android.view.View;

import com.norvovik.access.app_update.AppUpdateDialogActivity;

/**
 * The buttons of the update prompt, chosen by kind: 0 Update, 1 Later.
 */
public final class UpdateDialogClickListener implements View.OnClickListener {

    public final AppUpdateDialogActivity target;
    public final int kind;

    public UpdateDialogClickListener(AppUpdateDialogActivity target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                target.update();
                return;
            case 1:
                target.later();
                return;
            default:
                // An unknown kind throws only when clicked, not when the listener is built.
                throw new IllegalStateException("UpdateDialogClickListener kind " + kind);
        }
    }
}
