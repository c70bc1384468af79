package ui;

import android.content.Context;
import android.widget.ImageView;

import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.model.style.StyleNavigation;

import java.util.List;

/**
 * A Runnable for the UI thread that carries a target, a view and its data, chosen by kind:
 * 10 the header's logo (MasterActivity.loadLogoImage) into the view.
 */
public final class UiTask implements Runnable {

    public final Object target;
    public final Object view;
    public final Object data;
    public final int kind;

    public UiTask(Object target, Object view, Object data, int kind) {
        this.target = target;
        this.view = view;
        this.data = data;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        switch (kind) {
            case 10:
                MasterActivity.loadLogoImage((Context) target, (ImageView) view, (List<StyleNavigation>) data);
                return;
            default:
                throw new IllegalStateException("UiTask kind " + kind);
        }
    }
}
