/*
 * A Runnable that does one small action on a single view, chosen by an int code: requesting
 * layout, setting which genre radio is focusable, moving focus and showing the soft keyboard, or
 * changing visibility. Codes 5, 7 and any code above 9 all hide the view.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.norvovik.access.R;

import java.util.List;

public final class ViewRunnable implements Runnable {
    public final int type;
    public final View view;

    public ViewRunnable(View view, int i) {
        this.type = i;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        View view = this.view;
        switch (i) {
            case 0:
                int i2 = BottomAppBar.M0;
                view.requestLayout();
                break;
            case 1:
                try {
                    // When GenreFocus is not locked, only the radio whose position matches
                    // GenreFocus.selectedIndex stays focusable. An index of 2 leaves only
                    // rdoComedy, and an index outside 0 to 5 leaves none. A missing radio throws
                    // NullPointerException, which is caught and logged.
                    if (!GenreFocus.locked) {
                        view.findViewById(R.id.rdoAll).setFocusable(GenreFocus.selectedIndex == 0);
                        view.findViewById(R.id.rdoAction).setFocusable(GenreFocus.selectedIndex == 1);
                        view.findViewById(R.id.rdoComedy).setFocusable(GenreFocus.selectedIndex == 2);
                        view.findViewById(R.id.rdoDrama).setFocusable(GenreFocus.selectedIndex == 3);
                        view.findViewById(R.id.rdoFamily).setFocusable(GenreFocus.selectedIndex == 4);
                        view.findViewById(R.id.rdoService).setFocusable(GenreFocus.selectedIndex == 5);
                        break;
                    }
                } catch (Exception e) {
                    AppLogger.logError(e);
                    break;
                }
                break;
            case 2:
                GenreFocus.applyFocus(view);
                break;
            case 3:
                GenreFocus.applyFocus(view);
                break;
            case 4:
                // Focus is taken first, and the keyboard request (code 9) is posted to run on a
                // later pass of the view's message queue.
                view.requestFocus();
                view.post(new ViewRunnable(view, 9));
                break;
            case 5:
                int i3 = DetailFragment.sectionId;
                // 8 is GONE; invalidate asks for a redraw.
                view.setVisibility(8);
                view.invalidate();
                break;
            case 6:
                view.setVisibility(0);
                break;
            case 7:
                int i4 = CategoryFragment.sectionId;
                view.setVisibility(8);
                view.invalidate();
                break;
            case 8:
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                break;
            case 9:
                view.getContext().getSystemService(InputMethodManager.class).showSoftInput(view, 1);
                break;
            default:
                List list = GenreStore.genres;
                view.setVisibility(8);
                view.invalidate();
                break;
        }
    }

    // The owner is not kept; only the view is used
    public ViewRunnable(Object owner, View view, int i) {
        this.type = i;
        this.view = view;
    }
}
