package listeners;

import android.content.DialogInterface;

import com.norvovik.access.app_update.AppUpdateDialogActivity;

/**
 * A dialog's cancel (back) handler, chosen by kind:
 * 1 the optional update prompt of AppUpdateDialogActivity (as Later).
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final Object target;
    public final int kind;

    public DialogCancelListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 1:
                ((AppUpdateDialogActivity) target).later();
                return;
            default:
                throw new IllegalStateException("DialogCancelListener kind " + kind);
        }
    }
}
