/*
 * Presents up-next movies as focusable poster cards in a Leanback row and lets the user reorder
 * the shared up-next list with the D-pad. onCreateViewHolder builds each card, and the card's
 * selection drives updateCardBackgroundColor. When the glue reports a favorite list,
 * onBindViewHolder wires a long press to showPopup and adds a key listener that moves the item.
 * showPopup puts a movie into swap mode and refreshes every card; left and right then move it
 * within the adapter at index 1 of PlaybackVideoFragment.upNextRowList, while up, down or center
 * end swap mode, and center also calls reOrder on the glue.
 */
package com.norvovik.access.playback_npr;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.StateSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.fragment.PlaybackVideoFragment;

public class UpNextPresenter extends Presenter {

    private MasterActivity masterActivity;
    private AwesomeTransportControlGlue awesomeTransportControlGlue;
    /**
     * One wobble animation, loaded once in the constructor and shared by every card that enters
     * swap mode.
     */
    private Animation animation;
    /**
     * Holds the popup from the latest showPopup call and is assigned nowhere else; the key
     * listener dismisses it when swap mode ends.
     */
    private PopupWindow popupWindow;

    public UpNextPresenter(MasterActivity masterActivity, AwesomeTransportControlGlue awesomeTransportControlGlue) {
        this.masterActivity = masterActivity;
        this.awesomeTransportControlGlue = awesomeTransportControlGlue;
        animation = AnimationUtils.loadAnimation(masterActivity, R.anim.wobble);
    }

    /**
     * Caches the poster and the selector overlay found in the inflated item_upnext layout.
     */
    public class ViewHolder extends Presenter.ViewHolder {
        private final ImageView upNextPoster;
        private final ImageView upNextSelector;

        public ViewHolder(View view) {
            super(view);
            upNextPoster = view.findViewById(R.id.upNextPoster);
            upNextSelector = view.findViewById(R.id.upNextSelector);
        }
    }

    /**
     * Wraps item_upnext in an anonymous BaseCardView whose setSelected restyles the card before
     * the standard selection handling runs.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        BaseCardView view = new BaseCardView(parent.getContext(), null, R.style.SideInfoCardStyle) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };
        View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upnext, null);
        view.addView(childView);
        // Gives each new card the transparent border; the card has no parent yet, so the padding
        // step in updateCardBackgroundColor is skipped.
        updateCardBackgroundColor(view, false);

        view.addOnLayoutChangeListener(sLayoutChangeListener);
        view.setFocusable(true);
        return new ViewHolder(view);
    }

    /**
     * Shared by every card: after each layout it moves the vertical pivot to the card's bottom
     * edge, so scaling or rotation through the view's own properties is anchored there.
     */
    private final View.OnLayoutChangeListener sLayoutChangeListener =
            new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(
                        View v,
                        int left,
                        int top,
                        int right,
                        int bottom,
                        int oldLeft,
                        int oldTop,
                        int oldRight,
                        int oldBottom) {
                    v.setPivotY(v.getMeasuredHeight());
                }
            };

    /**
     * Every bind resets the selector alpha, so refreshing the whole adapter re-applies swap-mode
     * visibility to all bound cards.
     */
    @Override
    public void onBindViewHolder(final Presenter.ViewHolder viewHolder, Object item) {

        final Movie movie = (Movie) item;
        final BaseCardView cardView = (BaseCardView) viewHolder.view;
        // Pressing up from any card sends focus to the playback progress view.
        cardView.setNextFocusUpId(R.id.playback_progress);
        // With no image URL, Glide is not called and the poster view is left as it is.
        if (movie.cardImgUrl != null) {
            final RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_action_no_poster_vertical);
            // Loading is skipped once the activity is finishing; while it loads, the placeholder
            // shows, and the image then fades in.
            if (!masterActivity.isFinishing()) {
                Glide.with(masterActivity)
                        .load(movie.cardImgUrl)
                        .apply(options)
                        .transition(GenericTransitionOptions.with(R.anim.fade_in))
                        .into(((ViewHolder) viewHolder).upNextPoster);
            }
        }

        // During a swap, the moving movie's selector is hidden (alpha 0) and every other card
        // shows it; outside swap mode all selectors are shown.
        if (isDefaultSwap) {
            if (movie.isSwapRequest()) {
                ((ImageView)cardView.findViewById(R.id.upNextSelector)).setAlpha(0f);
            } else {
                ((ImageView)cardView.findViewById(R.id.upNextSelector)).setAlpha(1f);
            }
        } else {
            ((ImageView)cardView.findViewById(R.id.upNextSelector)).setAlpha(1f);
        }

        // When the glue does not report a favorite list, no long-click or key listener is
        // installed here.
        if (awesomeTransportControlGlue.isFavoriteList) {
            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopup(movie, cardView.findViewById(R.id.upNextPoster), cardView);
                    return false;
                }
            });

            cardView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Keys are ignored until showPopup's 500 ms delay enables them, and again
                    // after center has committed a reorder.
                    if (!movie.isKeyEventEnabled) {
                        return false;
                    }
                    // The entry at index 1 of the shared list is read as the up-next row; the
                    // movie's position in its adapter drives every move below.
                    if (PlaybackVideoFragment.upNextRowList.size() > 0) {
                        ListRow upnextListRow = (ListRow) PlaybackVideoFragment.upNextRowList.get(1);
                        ArrayObjectAdapter upnextListRowAdapter = (ArrayObjectAdapter) upnextListRow.getAdapter();
                        int itemIndex = upnextListRowAdapter.indexOf(movie);
                        if (movie.isSwapRequest()) {
                            // Only key-down events act, so one press moves the item once rather
                            // than on both down and up.
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                    // Moves the item one slot toward the start: with four items,
                                    // index 2 becomes 1, and a card at index 0 stays put.
                                    if (itemIndex > 0) {
                                        upnextListRowAdapter.move(itemIndex, itemIndex - 1);
                                    }
                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                    // The mirror case: with four items, the last index is 3, so a
                                    // card at 3 stays put and one at 1 moves to 2.
                                    if (itemIndex < upnextListRowAdapter.size() - 1) {
                                        upnextListRowAdapter.move(itemIndex, itemIndex + 1);
                                    }
                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                    // Down ends swap mode without calling reOrder: the popup
                                    // closes, the wobble stops, the flags clear and a full refresh
                                    // shows every selector again.
                                    if (popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                    movie.setSwapRequest(false);
                                    cardView.findViewById(R.id.upNextPoster).clearAnimation();
                                    isDefaultSwap = false;
                                    if (upnextListRowAdapter.size() > 0) {
                                        upnextListRowAdapter.notifyArrayItemRangeChanged(0, upnextListRowAdapter.size());
                                    }
                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                    // Up ends swap mode exactly as down does.
                                    if (popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                    movie.setSwapRequest(false);
                                    cardView.findViewById(R.id.upNextPoster).clearAnimation();
                                    isDefaultSwap = false;
                                    if (upnextListRowAdapter.size() > 0) {
                                        upnextListRowAdapter.notifyArrayItemRangeChanged(0, upnextListRowAdapter.size());
                                    }
                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                                    if (movie.isSwapRequest() ) {
                                        movie.setSwapRequest(false);
                                        cardView.findViewById(R.id.upNextPoster).clearAnimation();
                                        isDefaultSwap = false;
                                        ArrayObjectAdapter adapter = (ArrayObjectAdapter) ((ListRow) PlaybackVideoFragment.upNextRowList.get(1)).getAdapter();
                                        if (adapter.size() > 0) {
                                            // Key handling for this movie is switched off before
                                            // reOrder, so further presses are ignored until
                                            // another long press re-enables it.
                                            movie.isKeyEventEnabled = false;
                                            awesomeTransportControlGlue.reOrder();
                                            adapter.notifyArrayItemRangeChanged(0, adapter.size());
                                        }
                                        if (popupWindow.isShowing()) {
                                            popupWindow.dismiss();
                                        }
                                        // Center is consumed; every other key returns false and
                                        // goes on to the view's default handling, such as moving
                                        // focus.
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Opens a popup under the card, showing only txt2, and toggles that movie's swap mode. The
     * popup is focusable, so it receives D-pad keys; after 500 ms, txt2 forwards each key to the
     * card, where the listener from onBindViewHolder handles it.
     */
    private void showPopup(Movie movie, View view, BaseCardView baseCardView) {
        LayoutInflater layoutInflater = masterActivity.getLayoutInflater();
        View popLayout = layoutInflater.inflate(R.layout.pop_layout, null);
        popupWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View txt1 = popLayout.findViewById(R.id.txt1);
        txt1.setVisibility(View.GONE);
        View txt3 = popLayout.findViewById(R.id.txt3);
        txt3.setVisibility(View.GONE);
        TextView txt2 = popLayout.findViewById(R.id.txt2);


        popupWindow.setFocusable(true);
        // A default ColorDrawable gives the popup a transparent background.
        Drawable background = new ColorDrawable();
        popupWindow.setBackgroundDrawable(background);


        int[] location = new int[2];
        baseCardView.getLocationOnScreen(location);
        // Places the popup at the card's left edge, 40 px below its bottom: a card at screen y 500
        // and 300 px tall puts it at y 840.
        popupWindow.showAtLocation(baseCardView, Gravity.NO_GRAVITY, location[0],location[1]+baseCardView.getHeight() + 40);

        // The popup's root view holds its window parameters; its flags are overwritten with
        // FLAG_DIM_BEHIND at 0.3 dim, and updateViewLayout applies the change.
        View container = popupWindow.getContentView().getRootView();
        if (container != null) {
            WindowManager wm = (WindowManager) masterActivity.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
            p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = 0.3f;
            if (wm != null) {
                wm.updateViewLayout(container, p);
            }
        }

        // Presenter-wide flag read by every bind; it stays true until up, down or center on the
        // swapping card clears it.
        isDefaultSwap = true;


        // A second long press on the same movie clears its swap request, while the popup and
        // wobble still start.
        if (!movie.isSwapRequest()) {
            movie.setSwapRequest(true);
        } else {
            movie.setSwapRequest(false);
        }

        view.startAnimation(animation);

        // Refreshing every item rebinds all cards, so the selector alpha reflects the new swap
        // state.
        ListRow upnextListRow = (ListRow) PlaybackVideoFragment.upNextRowList.get(1);
        ArrayObjectAdapter adapter = (ArrayObjectAdapter) upnextListRow.getAdapter();
        if (adapter.size() > 0) {
            adapter.notifyArrayItemRangeChanged(0, adapter.size());
        }
        // For 500 ms the card's listener still ignores keys; after that, keys reaching the focused
        // popup are passed on to the card.
        baseCardView.postDelayed(() -> {
            movie.isKeyEventEnabled = true;
            txt2.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    baseCardView.dispatchKeyEvent(event);
                    // Returning false leaves the key unconsumed for the popup's own handling.
                    return false;
                }
            });
        },500);
        awesomeTransportControlGlue.showControllerVisibility();
    }


    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    /**
     * Shared by all cards: true while some movie is in swap mode, so binds hide that movie's
     * selector.
     */
    private boolean isDefaultSwap = false;

    /**
     * On API 23 and up, the selector gets a 3 px border, white when selected and transparent
     * otherwise; the wildcard state applies it in every view state, and older versions skip this
     * step.
     */
    private void updateCardBackgroundColor(BaseCardView view, boolean selected) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int color;
            if (selected) {
                color = view.getResources().getColor(R.color.colorWhite, null);
            } else {
                color = view.getResources().getColor(R.color.colorTransparent, null);
            }
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(3, color);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(StateSet.WILD_CARD, gradientDrawable);
            ((ImageView)view.findViewById(R.id.upNextSelector)).setBackground(stateListDrawable);
        }

        // The padding change is posted to run later on the UI thread; a selected card gives its
        // row 32 px of top padding, and deselection sets it to 0.
        HorizontalGridView parent = (HorizontalGridView) view.getParent();
        if (parent != null) {
            parent.post(new Runnable() {
                @Override
                public void run() {
                    parent.setPadding(parent.getPaddingLeft(), selected ? 32 : 0,
                            parent.getPaddingRight(), parent.getPaddingBottom());
                }
            });
        }

        // Animate the selected list item.
        if (selected) {
            // A fresh list_item animation is loaded for each selection, and setFillAfter keeps its
            // end state once it finishes.
            Animation animation = AnimationUtils.loadAnimation(masterActivity, R.anim.list_item);
            view.startAnimation(animation);
            animation.setFillAfter(true);
        }
    }
}
