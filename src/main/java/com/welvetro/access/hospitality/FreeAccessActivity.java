/*
 * Hosts a TV-style screen whose collapsible side menu swaps content fragments (EpgFragment,
 * YondooFragment, MyListFragment, PodcastFragment, TutorialFragment, SearchFragment) inside shared
 * containers, and fills a detail panel for whichever item is selected. Menu clicks reach
 * onHeaderClick, which calls loadFragment2. That method stops the current fragment's playback,
 * toggles container visibility, replaces the fragment and pushes the header id onto backStack;
 * handleOnBackPressed pops that stack to reload the previous header. D-pad keys pass through
 * dispatchKeyEvent, which widens the menu with moveFocus(true) at a screen's left edge, while
 * moveFocus(false) narrows it and returns focus to a view in the visible container. Selection
 * state is shared through static fields on YFActivity (selectedObj, videoCardView, videoUrl),
 * which onItemSelected fills and filterByGenre reads to rebuild the grid rows.
 */
package com.welvetro.access.hospitality;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.R;
import com.welvetro.access.activities.AppActivity;
import com.welvetro.access.activities.FullScreenEPGPlayerActivity;
import com.welvetro.access.activities.HomeActivity;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.ProfileActivity;
import com.welvetro.access.activities.SplashActivity;
import com.welvetro.access.activities.SubscriptionActivity;
import com.welvetro.access.activities.YFActivity;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.hospitality.fragment.MenuFragment;
import com.welvetro.access.model.HeaderItem;
import com.welvetro.access.model.apps.ApplicationAppModel;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.ChannelEvent;
import com.welvetro.access.model.genre.GenreNameModel;
import com.welvetro.access.model.playlist.PlaylistChannel;
import com.welvetro.access.model.podcast.PodcastResultModel;
import com.welvetro.access.model.style.StyleWelcome;
import com.welvetro.access.model.yondoo.YondooContentModel;
import com.welvetro.access.model.yondoo.YondooResultModel;
import com.welvetro.access.model.yondoo.YondooServiceModel;
import com.welvetro.access.videocard.VideoCardView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;

import unnamed.GenreBrowseFragment;
import unnamed.YondooFragment;
import unnamed.ChannelRepository;
import unnamed.GenreAdapter;
import unnamed.EpgFragment;
import unnamed.DialogClickListener;
import unnamed.RowEntry;
import unnamed.FragmentCallback;
import unnamed.ImageOptions;
import unnamed.PodcastFragment;
import unnamed.FocusController;
import unnamed.ScrollOptions;
import unnamed.GridRow;
import unnamed.MultiTaskRunnable;
import unnamed.DelayedAction;
import unnamed.ActionRunnable;
import unnamed.IndexedRunnable;
import unnamed.LiveTvFragment;
import unnamed.NavigationListener;
import unnamed.FragmentTransaction;
import unnamed.RefreshRunnable;
import unnamed.MyListFragment;
import unnamed.SearchListener;
import unnamed.AppLoader;
import unnamed.SearchFragment;
import unnamed.SearchUtils;
import unnamed.PauseReceiver;
import unnamed.GenrePresenterOptions;
import unnamed.AppLogger;
import unnamed.ActivityCompatHelper;
import unnamed.VideoListener;
import unnamed.ItemInfo;
import unnamed.PrefsStore;
import unnamed.ItemSelectionListener;
import unnamed.KeyHandler;
import unnamed.ViewFocusRunnable;
import unnamed.FocusRunnable;
import unnamed.RowListenerFactory;
import unnamed.ItemClickListener;
import unnamed.ButtonClickListener;
import unnamed.RowHeader;
import unnamed.FragmentRunnable;
import unnamed.ImageLoader;
import unnamed.TutorialFragment;
import unnamed.FocusModeListener;

public class FreeAccessActivity extends MasterActivity implements ItemClickListener, SearchListener,
        FragmentCallback, FocusModeListener, NavigationListener, ItemSelectionListener, View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Set in onCreate and used as the Context by the static openFullScreenEpg and by several image
     * loads; it holds the most recently created instance, so openFullScreenEpg must not run before
     * onCreate has assigned it.
     */
    public static FreeAccessActivity instance;
    /**
     * Registered in onCreate for the ACTION_EPG_PLAYER_PAUSE broadcast and unregistered in
     * onDestroy; both calls act on this one final instance.
     */
    public final PauseReceiver keyReceiver = new PauseReceiver(this, 5);
    public final ActionRunnable callback = new ActionRunnable(this, 4);
    /**
     * Header ids (strings such as "10", "2", "Tutorial") pushed by loadFragment2 when it is not
     * called as a replacement; handleOnBackPressed pops it, so its top is the last header loaded
     * through a push.
     */
    public final Stack backStack = new Stack();
    public EditText searchInput;
    public ImageView clearButton, spaceButton, backspaceButton, voiceButton, appLogo;
    public View searchLayout;
    public MenuFragment menuFragment;
    public RelativeLayout topLayout;
    public Button watchNowButton, moreInfoButton, myListButton;
    public ImageView contentShadow, contentLogo;
    public TextView contentType, contentName, contentInfo, contentOther;
    public PodcastResultModel selectedPodcast;
    public YondooResultModel selectedYondoo;
    public ApplicationAppModel selectedApp;
    public RecyclerView keypadRecycler;
    /**
     * View that held focus when the menu widened; moveFocus(false) gives focus back to it, or
     * compares its id to choose between the action buttons and the grid, so it is set before
     * moveFocus(true) on the screens that depend on it.
     */
    public View lastFocusedView;
    public LinearLayout contentDetails, contentDetailsInfo, contentButtons;
    public RadioButton allRadio, actionRadio, comedyRadio, dramaRadio, familyRadio, romanceRadio;
    /**
     * Time in ms of the last key event accepted while the TV guide container was shown; it is
     * passed with the current time to isInputIgnoreRequired to decide whether a navigation key is
     * swallowed.
     */
    public long lastKeyTime;
    /**
     * Query built from the keypad buttons in onClick; searchInput is re-set from this builder
     * after each edit so the two stay equal.
     */
    public final StringBuilder searchText = new StringBuilder();
    /**
     * Header currently loaded; null until the first loadFragment2. That method compares against it
     * to skip reloading the same id and to know whether the guide ("10") was showing.
     */
    public HeaderItem selectedHeader = null;
    public final KeyHandler keyListener = new KeyHandler(this, 0);
    /**
     * Updated by the menu through onMenuFocusChanged; dispatchKeyEvent reads it when deciding
     * whether LEFT from a card or image should widen the menu.
     */
    public boolean menuFocused = false;

    /**
     * Pending trailer task, if any; stopMovieTrailer cancels it with interruption but leaves the
     * field set.
     */
    public ScheduledFuture trailerFuture = null;

    /**
     * Starts FullScreenEPGPlayerActivity from static code through instance. With no channels it
     * sends only NO_DATA. Otherwise it picks the channel from the stored LastPlayedChannelId,
     * falls back to the first channel when that id is missing, not numeric or not found, and sends
     * that channel with the event airing now.
     */
    public static void openFullScreenEpg() {
        Intent intent = new Intent(FreeAccessActivity.instance, FullScreenEPGPlayerActivity.class);
        String LastPlayedChannelId = PrefsStore.getString(instance, "LastPlayedChannelId");
        AppLogger.info("Stored LastWatchedChannel=" + LastPlayedChannelId + " (channelId)");

        int index = 0;
        Bundle options = null;

        //THIS IS SINGLETON
        ArrayList channels = (ArrayList) ChannelRepository.getChannelList();
        // The list is read before the count check; on the empty path it goes unused and options
        // stay null, so the player starts without a transition bundle.
        if (ChannelRepository.getChannelCount() == 0) {
            //NO Channels
            intent.putExtra("NO_DATA", true);
        } else {
            ChannelDataModel channel = null;
            try {
                // Integer.parseInt throws NumberFormatException for a null or non-numeric stored
                // value; the catch only logs, leaving channel null so the first channel is used
                // below.
                int channelId = Integer.parseInt(LastPlayedChannelId);
                channel = ChannelRepository.getChannelById(channelId);
            } catch (Exception error) {
                AppLogger.error(error);
            }
            // The subscription playlist is replaced on every call by a new one holding every
            // channel.
            SubscriptionActivity.subscriptionPlaylist = new PlaylistChannel();
            SubscriptionActivity.subscriptionPlaylist.add(channels);
            if (channel == null) {
                channel = (ChannelDataModel) channels.get(0);
            }
            // The event is looked up for the chosen channel at the current wall-clock time in
            // milliseconds.
            ChannelEvent currentEvent = ChannelRepository.getEventAt(channel.getChannelId(), Calendar.getInstance().getTimeInMillis());
            options = ((ActivityOptions) ActivityCompatHelper.makeOptions(instance).options).toBundle();
            intent.putExtra("EVENT", currentEvent);
            intent.putExtra("CHANNEL", channel);
            // index never changes from 0, so INDEX is always sent as 1.
            intent.putExtra("INDEX", index + 1);
            intent.putExtra("MODE", 5);
        }
        intent.putExtra("Source", "freeAccessActivity");
        intent.putExtra("COMEFROM", "FreeAccessActivity");
        // SINGLE_TOP reuses a player that already sits at the top of the task instead of stacking
        // a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        FreeAccessActivity.instance.startActivity(intent, options);
    }

    /**
     * Narrows the menu container to 6.4% of the system display width, e.g. 1920 px × 0.064 =
     * 122.88, truncated to 122 px, and marks the menu's focus controller collapsed. The inner try
     * keeps the width change even when the menu fragment or its grid is not available. The width
     * comes from the system display metrics, not from this window.
     */
    public final void resetMenuWidth() {
        try {
            ConstraintLayout.LayoutParams menuParams = (ConstraintLayout.LayoutParams) findViewById(R.id.menu_fragment).getLayoutParams();
            double percentage = 0.064;
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            menuParams.width = (int) (screenWidth * percentage);
            findViewById(R.id.menu_fragment).setLayoutParams(menuParams);
            try {
                this.menuFragment.menuGrid.clearFocus();
                FocusController focusController = this.menuFragment.focusController;
                focusController.expanded = false;
                focusController.update();
            } catch (Exception error) {
                AppLogger.error(error);
            }
        } catch (Exception error) {
            AppLogger.error(error);
        }
    }

    /**
     * Widens (expand) or narrows the menu container, then moves focus. Expanding sets 20% of the
     * screen width (1920 px gives 384 px), plays the navigation animation, stops any trailer and
     * focuses the menu grid at MenuFragment.selectedPosition. Collapsing returns to 6.4% and hands
     * focus to the first visible container in a fixed order: guide, live TV, search, tutorial,
     * grid container, error view. Any exception, including one from a null lastFocusedView, is
     * only logged.
     */
    public final void moveFocus(boolean expand) {
        try {
            ConstraintLayout.LayoutParams menuParams = (ConstraintLayout.LayoutParams) findViewById(R.id.menu_fragment).getLayoutParams();
            double percentage = expand ? 0.2 : 0.064;
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            menuParams.width = (int) (screenWidth * percentage);
            findViewById(R.id.menu_fragment).setLayoutParams(menuParams);

            if (expand) {
                Animation constSet = AnimationUtils.loadAnimation(FreeAccessActivity.this, R.anim.navigation);
                findViewById(R.id.menu_fragment).startAnimation(constSet);
                // With fill-after set, the menu keeps the animation's final state instead of
                // snapping back when it ends.
                constSet.setFillAfter(true);
                this.stopMovieTrailer();
                try {
                    this.menuFragment.menuGrid.requestFocus();
                    this.menuFragment.menuGrid.setSelectedPosition(MenuFragment.selectedPosition);
                    FocusController focusController = this.menuFragment.focusController;
                    focusController.expanded = true;
                    focusController.update();
                } catch (Exception error) {
                    AppLogger.error(error);
                }
            } else {
                try {
                    this.menuFragment.menuGrid.clearFocus();
                    FocusController focusController = this.menuFragment.focusController;
                    focusController.expanded = false;
                    focusController.update();
                } catch (Exception error) {
                    AppLogger.error(error);
                }
                // Only the first visible container in this chain receives focus; isShown is true
                // only when the view and all its ancestors are visible.
                if (findViewById(R.id.tv_guide_container).isShown()) {
                    if (this.lastFocusedView != null) {
                        this.lastFocusedView.requestFocus();
                    }
                } else if (findViewById(R.id.livetv_framelayout).isShown()) {
                    if (this.getLiveTvFragment() != null) {
                        try {
                            LiveTvFragment.channelView.requestFocus();
                        } catch (Exception error) {
                            AppLogger.error(error);
                            // If channelView is not ready, the failure is logged and a
                            // DelayedAction is scheduled one second later instead.
                            new Handler().postDelayed(new DelayedAction(1), 1000);
                        }
                    }
                } else if (findViewById(R.id.search_container).isShown() || findViewById(R.id.noSearchResultLayout).isShown()) {
                    if (this.getSearchFragment() != null) {
                        try {
                            // getChildAt returns null when the keypad has no children yet; the
                            // resulting exception falls back to a FocusRunnable one second later.
                            this.keypadRecycler.getChildAt(0).requestFocus();
                        } catch (Exception error) {
                            AppLogger.error(error);
                            new Handler().postDelayed(new FocusRunnable(this, 0), 1000);
                        }
                    }
                } else if (findViewById(R.id.containerTutorial).isShown()) {
                    TutorialFragment tutorialFragment = this.getTutorialFragment();
                    if (tutorialFragment != null) {
                        View pendingView = tutorialFragment.pendingView;
                        if (pendingView != null) {
                            pendingView.requestFocus();
                        }
                    }
                } else if (findViewById(R.id.yf_container).isShown()) {
                    Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.yf_container);
                    if (fragment != null) {
                        if (fragment instanceof YondooFragment) {
                            YondooFragment frag = (YondooFragment) fragment;
                            // When the menu was opened from Watch Now or the All radio, focus
                            // returns there. Otherwise Watch Now is made unfocusable, a
                            // FocusRunnable is queued for one second later, and the fragment's
                            // focusView takes focus.
                            if (this.lastFocusedView.getId() == this.watchNowButton.getId()) {
                                this.watchNowButton.setFocusable(true);
                                this.watchNowButton.requestFocus();
                            } else if (this.lastFocusedView.getId() == R.id.rdoAll) {
                                this.allRadio.setFocusable(true);
                                this.allRadio.requestFocus();
                            } else {
                                this.watchNowButton.setFocusable(false);
                                new Handler().postDelayed(new FocusRunnable(this, 1), 1000);
                                View channelView = frag.focusView;
                                if (channelView != null) {
                                    channelView.requestFocus();
                                }
                            }
                        } else {
                            // MyList and Podcast follow the Yondoo pattern without the radio case
                            // and use pendingView and browseView as the grid targets; any other
                            // fragment type receives no focus.
                            View pendingFocus;
                            if (fragment instanceof MyListFragment) {
                                MyListFragment frag = (MyListFragment) fragment;
                                if (this.lastFocusedView.getId() == this.watchNowButton.getId()) {
                                    this.watchNowButton.setFocusable(true);
                                    this.watchNowButton.requestFocus();
                                } else {
                                    this.watchNowButton.setFocusable(false);
                                    new Handler().postDelayed(new FocusRunnable(this, 2), 1000);
                                    pendingFocus = frag.pendingView;
                                    if (pendingFocus != null) {
                                        pendingFocus.requestFocus();
                                    }
                                }
                            } else if (fragment instanceof PodcastFragment) {
                                PodcastFragment frag = (PodcastFragment) fragment;
                                if (this.lastFocusedView.getId() == this.watchNowButton.getId()) {
                                    this.watchNowButton.setFocusable(true);
                                    this.watchNowButton.requestFocus();
                                } else {
                                    this.watchNowButton.setFocusable(false);
                                    new Handler().postDelayed(new FocusRunnable(this, 3), 1000);
                                    pendingFocus = frag.browseView;
                                    if (pendingFocus != null) {
                                        pendingFocus.requestFocus();
                                    }
                                }
                            }
                        }
                    }
                } else if (findViewById(R.id.errorContainer).isShown()) {
                    // Expects lastFocusedView to have been set when the menu opened from the error
                    // screen; a null value throws and is logged by the outer catch.
                    this.lastFocusedView.requestFocus();
                }
            }
        } catch (Exception error) {
            AppLogger.error(error);
        }
    }

    @Override
    public final void onMenuFocusChanged(boolean focused) {
        menuFocused = focused;
    }

    /**
     * Returns null only when a fragment of another type occupies tv_guide_framelayout. When the
     * slot is empty it returns a new, unattached EpgFragment, so calls such as stopPlayback can
     * run on an instance that was never shown.
     */
    public final EpgFragment getTvGuideFragment() {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.tv_guide_framelayout);
        if (fragment == null) {
            fragment = new EpgFragment();
        }
        return fragment instanceof EpgFragment ? (EpgFragment) fragment : null;
    }

    /**
     * Returns null both when the slot is empty and when it holds a different fragment type;
     * getSearchFragment and getTutorialFragment work the same way for their containers.
     */
    public final LiveTvFragment getLiveTvFragment() {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.livetv_framelayout);
        return fragment instanceof LiveTvFragment ? (LiveTvFragment) fragment : null;
    }

    public final SearchFragment getSearchFragment() {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.search_container);
        return fragment instanceof SearchFragment ? (SearchFragment) fragment : null;
    }

    /**
     * Intercepts D-pad keys before the focused view sees them. While the guide is visible, LEFT on
     * the program filter or the menu list widens the menu, and navigation keys may be swallowed by
     * the inherited timing check. Elsewhere, LEFT at a screen's left edge opens the menu, and
     * RIGHT at the keypad's right edge moves on through focusNextItem. Returning true consumes the
     * event.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (findViewById(R.id.tv_guide_framelayout).isShown()) {
            long current = System.currentTimeMillis();
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    View currentFocus = getCurrentFocus();
                    if (this.getTvGuideFragment() != null) {
                        // LEFT from the program filter or the menu list widens the menu; the view
                        // is saved first so moveFocus(false) can return to it.
                        if (currentFocus != null && currentFocus.getId() == R.id.txtProgramFilter) {
                            this.lastFocusedView = currentFocus;
                            this.moveFocus(true);
                            return true;
                        }
                        if (currentFocus != null && currentFocus.getId() == R.id.menu_list) {
                            this.lastFocusedView = currentFocus;
                            this.moveFocus(true);
                            return true;
                        }
                        // LEFT from any other view in the guide is passed on without the timing
                        // check or a lastKeyTime update.
                        return super.dispatchKeyEvent(keyEvent);
                    }
                }
            }
            // Swallowed events do not update lastKeyTime, so the next comparison still uses the
            // last accepted key; non-navigation keys always pass and reset it.
            if (instance.isNavigationKeyPressed(keyEvent.getKeyCode())) {
                if (instance.isInputIgnoreRequired(current, this.lastKeyTime)) {
                    return true;
                }
            }
            this.lastKeyTime = current;
            return super.dispatchKeyEvent(keyEvent);
        }
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                View focusedView = getCurrentFocus();
                if (findViewById(R.id.search_container).isShown() || findViewById(R.id.noSearchResultLayout).isShown()) {
                    // When no search fragment is loaded, the key falls through to the menuFocused
                    // check below and then to super.
                    if (this.getSearchFragment() != null) {
                        if (focusedView.getId() == R.id.keypadParent) {
                            // Keypad keys carry their adapter position in the tag. With the
                            // 6-column layout set in onCreate, position % 6 == 0 marks the left
                            // column: 12 % 6 = 0 opens the menu, while 13 % 6 = 1 moves left
                            // normally.
                            int position = (Integer) focusedView.getTag();
                            AppLogger.info("position: " + position);
                            if (position % 6 == 0) {
                                this.moveFocus(true);
                                return true;
                            }
                            return super.dispatchKeyEvent(keyEvent);
                        } else if(focusedView.getId() == R.id.imgClear){
                            moveFocus(true);
                            return true;
                        } else if(focusedView.getId() == R.id.suggestionParent){
                            moveFocus(true);
                            return true;
                        } else if(focusedView.getId() == R.id.imgVoice){
                            moveFocus(true);
                            return true;
                        } else{
                            return super.dispatchKeyEvent(keyEvent);
                        }
                    }
                } else if (findViewById(R.id.yf_container).isShown()) {
                    // Only these two views open the menu directly, and the event is not consumed
                    // here; other views fall through to the menuFocused check below.
                    if (focusedView.getId() == R.id.btnWatchNow || focusedView.getId() == R.id.rdoAll) {
                        this.getSupportFragmentManager().findFragmentById(R.id.yf_container);
                        this.lastFocusedView = focusedView;
                        moveFocus(true);
                    }
                } else if (findViewById(R.id.containerTutorial).isShown()) {
                    try {
                        TutorialFragment tutorialFragment = this.getTutorialFragment();
                        // Opens the menu only when the selected row's grid is at position 0; if
                        // the row lookup throws, the menu is opened anyway so the user can still
                        // reach it.
                        int rowIdx = tutorialFragment.getRowGrid().selectedRow;
                        GridRow row = (GridRow) tutorialFragment.getRowGrid().getRowAt(rowIdx);
                        if (row.grid.getSelectedPosition() == 0) {
                            this.moveFocus(true);
                        }
                    } catch (Exception error) {
                        AppLogger.error(error);
                        moveFocus(true);
                    }
                } else if (findViewById(R.id.livetv_container).isShown()) {
                    if (this.getLiveTvFragment() != null) {
                        // On the live TV screen only lnrYondoo opens the menu; every other view
                        // gets normal handling.
                        if (focusedView.getId() == R.id.lnrYondoo) {
                            lastFocusedView = focusedView;
                            moveFocus(true);
                            return true;
                        } else {
                            return super.dispatchKeyEvent(keyEvent);
                        }
                    }
                } else if (findViewById(R.id.errorContainer).isShown()) {
                    // On the error screen every LEFT is consumed. From the view with id button it
                    // opens the menu, from btnMoreInfo it moves focus to button, and from anything
                    // else it does nothing.
                    if (focusedView.getId() == R.id.button) {
                        this.lastFocusedView = focusedView;
                        this.moveFocus(true);
                    } else {
                        if (focusedView.getId() == R.id.btnMoreInfo) {
                            this.findViewById(R.id.button).requestFocus();
                        }
                    }
                    return true;
                } else {
                    // No known container is visible, so LEFT opens the menu and then still
                    // continues to the check below.
                    this.moveFocus(true);
                }

                // Runs after any container branch that did not return. When the menu reports focus
                // and a card or image is focused, a Yondoo card whose model has a favorite gets
                // its row's favorite icon focused after 100 ms, with the card stored in the icon's
                // tag. Otherwise the focused view is recorded and the menu opened.
                if (this.menuFocused && (focusedView instanceof BaseCardView || focusedView instanceof ImageView)) {
                    if (focusedView instanceof BaseCardView && focusedView.getTag() != null && focusedView.getTag() instanceof YondooResultModel && ((YondooResultModel) focusedView.getTag()).isHas_favorite()) {
                        // Expects a YondooFragment in yf_container; any other fragment there makes
                        // this cast throw out of dispatchKeyEvent.
                        YondooFragment fragment = (YondooFragment) this.getSupportFragmentManager().findFragmentById(R.id.yf_container);
                        int rowIdx = fragment.getRowGrid().selectedRow;
                        GridRow row = (GridRow) fragment.getRowGrid().getRowAt(rowIdx);
                        View view = (View) row.grid.getParent();
                        if (view != null) {
                            ImageView imageView = (ImageView) view.findViewById(R.id.row_favorite);
                            if (imageView != null && imageView.isShown()) {
                                imageView.setFocusable(true);
                                imageView.setTag(focusedView);
                                new Handler().postDelayed(new ViewFocusRunnable(imageView, 0), 100);
                            } else {
                                this.lastFocusedView = focusedView;
                                this.moveFocus(true);
                            }
                            // Returns false without calling super, so this LEFT event is not
                            // delivered to the focused view.
                            return false;
                        }
                    }

                    this.lastFocusedView = focusedView;
                    this.moveFocus(true);
                }
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // RIGHT matters only when a search fragment exists. Column 5 of the 6-column
                // keypad (e.g. 11 % 6 = 5), backspace and voice hand focus on through
                // focusNextItem; everything else goes to super.
                View focusedView = getCurrentFocus();
                SearchFragment searchFragment = this.getSearchFragment();
                if (searchFragment != null) {
                    if (focusedView.getId() == R.id.keypadParent) {
                        int position = (Integer) focusedView.getTag();
                        if (position % 6 == 5) {
                            searchFragment.focusNextItem();
                            return true;
                        }
                        return super.dispatchKeyEvent(keyEvent);
                    } else if (focusedView.getId() == R.id.imgBackspace) {
                        searchFragment.focusNextItem();
                        return true;
                    } else if (focusedView.getId() == R.id.imgVoice) {
                        searchFragment.focusNextItem();
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    public final TutorialFragment getTutorialFragment() {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.containerTutorial);
        return fragment instanceof TutorialFragment ? (TutorialFragment) fragment : null;
    }

    @Override
    public final void onRequestFocus() {
        this.requestCurrentFocus();
    }

    /**
     * A header click loads its content as a new back-stack entry (replace false), then collapses
     * the menu so focus returns to the content.
     */
    @Override
    public final void onHeaderClick(HeaderItem item) {
        AppLogger.info("Header Clicked" + item);
        this.loadFragment2(item, false);
        this.moveFocus(false);
    }

    /**
     * Switches content to headerItem; reselecting the current id only refocuses. Otherwise it
     * hides the error view, stops the guide's playback when leaving id "10" and stops all fragment
     * work. By id it then either starts another activity ("0" home, "3" full-screen guide, "11"
     * profile) or shows one container, replaces its fragment and records selectedHeader. replace
     * true skips the back-stack push, which is how handleOnBackPressed and the tutorial launch
     * avoid adding entries.
     */
    public final void loadFragment2(HeaderItem headerItem, boolean replace) {
        AppLogger.info("FreeAccessActivity LoadFragment Selected ->" + headerItem.getStrId() + "," + headerItem.getName() + " Previously Selected=>" + this.selectedHeader);
        try {
            if (this.selectedHeader != null && this.selectedHeader.getStrId().equals(headerItem.getStrId())) {
                this.requestCurrentFocus();
            } else {
                findViewById(R.id.errorContainer).setVisibility(View.GONE);
                // Used as is for ids without their own branch: those ids reach the final replace
                // and put this plain Fragment into yf_container.
                Fragment fragment = new Fragment();
                if (this.selectedHeader != null && this.selectedHeader.getStrId().equals("10")) {
                    EpgFragment tvGuide = this.getTvGuideFragment();
                    if (tvGuide != null) {
                        AppLogger.info("loadFragment()");
                        tvGuide.stopPlayback();
                    }
                }
                stopFragmentWork();

                // KeyLastVisible values written below: 0 for home, 1 for the guide, 2 for "2" and
                // "12", 3 for "4", 4 for search and 6 for the tutorial; the profile branch reads
                // the stored value back to pass it along.
                if (headerItem.getStrId().equals("0")) {
                    PrefsStore.putInt(0, this, "KeyLastVisible");
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    this.startActivity(intent);
                    this.finish();
                    this.setKeepScreenOn(true);
                } else if (headerItem.getStrId().equals("3")) {
                    // Id "3" leaves selectedHeader and backStack untouched, so choosing it again
                    // launches the full-screen guide again.
                    if (this.isSubscribed()) {
                        FreeAccessActivity.openFullScreenEpg();
                        this.setKeepScreenOn(true);
                    } else {
                        this.openNoSubscriptionScreen();
                    }
                } else if (headerItem.getStrId().equals("10")) {
                    if (this.isSubscribed()) {
                        // The guide's static channel and event are cleared before a new
                        // EpgFragment is created, so no value from the previous guide session
                        // remains in them.
                        EpgFragment.currentChannel = null;
                        EpgFragment.currentEvent = null;
                        PrefsStore.putInt(1, this, "KeyLastVisible");
                        if (!replace) {
                            this.backStack.push(headerItem.getStrId());
                        }
                        fragment = new EpgFragment();
                        findViewById(R.id.linearSearch).setVisibility(View.GONE);
                        findViewById(R.id.tv_guide_container).setVisibility(View.VISIBLE);
                        findViewById(R.id.livetv_container).setVisibility(View.GONE);
                        findViewById(R.id.lienarFA).setVisibility(View.GONE);
                        findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                        findViewById(R.id.btnMyList).setVisibility(View.GONE);
                        this.setKeepScreenOn(true);
                        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                        FragmentTransaction transaction = new FragmentTransaction(supportFragmentManager);
                        transaction.replace(R.id.tv_guide_framelayout, fragment, null);
                        transaction.commit(true);
                        // selectedHeader is updated only after the commit, so an exception before
                        // this point leaves the previous header recorded.
                        this.selectedHeader = headerItem;
                    } else {
                        this.openNoSubscriptionScreen();
                    }
                } else {
                    int keylastVisible;
                    FragmentTransaction transaction;
                    FragmentManager supportFragmentManager;
                    if (headerItem.getStrId().equals("2")) {
                        PrefsStore.putInt(2, this, "KeyLastVisible");
                        if (!replace) {
                            this.backStack.push(headerItem.getStrId());
                        }
                        fragment = new YondooFragment();
                        findViewById(R.id.linearSearch).setVisibility(View.GONE);
                        findViewById(R.id.livetv_container).setVisibility(View.GONE);
                        findViewById(R.id.tv_guide_container).setVisibility(View.GONE);
                        findViewById(R.id.lienarFA).setVisibility(View.GONE);
                        findViewById(R.id.btnMyList).setVisibility(View.GONE);
                        findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                        // The loading indicator is made visible for the Yondoo, MyList and podcast
                        // screens; in this activity only the tutorial branch hides it.
                        findViewById(R.id.loading).setVisibility(View.VISIBLE);
                        // Keep-screen-on is set for the guide, search, podcast, home, full-screen
                        // guide and profile paths, and cleared for Yondoo, MyList and the
                        // tutorial.
                        this.setKeepScreenOn(false);
                        supportFragmentManager = this.getSupportFragmentManager();
                        transaction = new FragmentTransaction(supportFragmentManager);
                        transaction.replace(R.id.yf_container, fragment, null);
                        transaction.commit(true);
                        this.selectedHeader = headerItem;
                    } else if (headerItem.getStrId().equals("4")) {
                        PrefsStore.putInt(3, this, "KeyLastVisible");
                        if (!replace) {
                            this.backStack.push(headerItem.getStrId());
                        }
                        fragment = new MyListFragment();
                        findViewById(R.id.linearSearch).setVisibility(View.GONE);
                        findViewById(R.id.livetv_container).setVisibility(View.GONE);
                        findViewById(R.id.tv_guide_container).setVisibility(View.GONE);
                        findViewById(R.id.lienarFA).setVisibility(View.GONE);
                        // The My List button is made visible only here; every other content branch
                        // except the tutorial hides it.
                        findViewById(R.id.btnMyList).setVisibility(View.VISIBLE);
                        findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                        findViewById(R.id.loading).setVisibility(View.VISIBLE);
                        this.setKeepScreenOn(false);
                        supportFragmentManager = this.getSupportFragmentManager();
                        transaction = new FragmentTransaction(supportFragmentManager);
                        transaction.replace(R.id.yf_container, fragment, null);
                        transaction.commit(true);
                        this.selectedHeader = headerItem;
                    } else if (headerItem.getStrId().equals("Tutorial")) {
                        PrefsStore.putInt(6, this, "KeyLastVisible");
                        if (!replace) {
                            this.backStack.push(headerItem.getStrId());
                        }
                        fragment = new TutorialFragment();
                        findViewById(R.id.linearSearch).setVisibility(View.GONE);
                        findViewById(R.id.livetv_container).setVisibility(View.GONE);
                        findViewById(R.id.tv_guide_container).setVisibility(View.GONE);
                        findViewById(R.id.lienarFA).setVisibility(View.GONE);
                        findViewById(R.id.tutorialContainer).setVisibility(View.VISIBLE);
                        findViewById(R.id.loading).setVisibility(View.GONE);
                        this.setKeepScreenOn(false);
                        supportFragmentManager = this.getSupportFragmentManager();
                        transaction = new FragmentTransaction(supportFragmentManager);
                        transaction.replace(R.id.containerTutorial, fragment, null);
                        transaction.commit(true);
                        this.selectedHeader = headerItem;
                    } else if (headerItem.getStrId().equals("1")) {
                        PrefsStore.putInt(4, this, "KeyLastVisible");
                        if (!replace) {
                            this.backStack.push(headerItem.getStrId());
                        }
                        fragment = new SearchFragment();
                        findViewById(R.id.linearSearch).setVisibility(View.VISIBLE);
                        findViewById(R.id.livetv_container).setVisibility(View.GONE);
                        findViewById(R.id.tv_guide_container).setVisibility(View.GONE);
                        findViewById(R.id.lienarFA).setVisibility(View.GONE);
                        findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                        findViewById(R.id.btnMyList).setVisibility(View.GONE);
                        PrefsStore.putInt(4, this, "KeyLastVisible");
                        this.setKeepScreenOn(true);
                        supportFragmentManager = this.getSupportFragmentManager();
                        transaction = new FragmentTransaction(supportFragmentManager);
                        transaction.replace(R.id.search_container, fragment, null);
                        transaction.commit(true);
                        this.selectedHeader = headerItem;
                    } else {
                        Intent intent;
                        if (headerItem.getStrId().equals("11")) {
                            // Profile opens for a result with request code 23, which
                            // onActivityResult answers by collapsing the menu; like "3", this path
                            // leaves selectedHeader and backStack unchanged.
                            intent = new Intent(this, ProfileActivity.class);
                            keylastVisible = PrefsStore.getValue(this, "KeyLastVisible");
                            intent.putExtra("KeyLastVisible", keylastVisible);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivityForResult(intent, 23);
                            this.setKeepScreenOn(true);
                        } else {
                            if (headerItem.getStrId().equals("12")) {
                                PrefsStore.putInt(2, this, "KeyLastVisible");
                                if (!replace) {
                                    this.backStack.push(headerItem.getStrId());
                                }
                                fragment = new PodcastFragment();
                                findViewById(R.id.linearSearch).setVisibility(View.GONE);
                                findViewById(R.id.livetv_container).setVisibility(View.GONE);
                                findViewById(R.id.tv_guide_container).setVisibility(View.GONE);
                                findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                                findViewById(R.id.lienarFA).setVisibility(View.GONE);
                                findViewById(R.id.btnMyList).setVisibility(View.GONE);
                                findViewById(R.id.loading).setVisibility(View.VISIBLE);
                                this.setKeepScreenOn(true);
                            }
                            // Reached for "12" and for any unknown id; for unknown ids the plain
                            // Fragment is placed and container visibility stays as it was.
                            supportFragmentManager = this.getSupportFragmentManager();
                            transaction = new FragmentTransaction(supportFragmentManager);
                            transaction.replace(R.id.yf_container, fragment, null);
                            transaction.commit(true);
                            this.selectedHeader = headerItem;
                        }
                    }
                }
            }
        } catch (Exception error) {
            AppLogger.error(error);
        }
    }

    /**
     * The menu reports RIGHT to collapse itself, and the key is consumed; every other key is
     * reported as unhandled.
     */
    @Override
    public final boolean onNavigationKey(int key) {
        switch (key) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                this.moveFocus(false);
                return true;
            default:
                return false;
        }
    }

    /**
     * Marks the radio for type (0 All, 1 Action, 2 Comedy, 3 Drama, 4 Family, 5 Romance, as mapped
     * in onClick). When YFActivity.selectedObj is a YondooResultModel, it rebuilds the grid from
     * that result's service sections, keeping only matching items. The new rows replace those of
     * the YondooFragment in yf_container, which must be the fragment held there.
     */
    public final void filterByGenre(int type) {
        allRadio.setSelected(type == 0);
        actionRadio.setSelected(type == 1);
        comedyRadio.setSelected(type == 2);
        dramaRadio.setSelected(type == 3);
        familyRadio.setSelected(type == 4);
        romanceRadio.setSelected(type == 5);

        // With no selection only the radios change. With a selection that is not a
        // YondooResultModel, the rows are replaced by an empty set.
        if (YFActivity.selectedObj != null) {
            GenreAdapter rowAdapter = new GenreAdapter(new GenrePresenterOptions(this, 0));
            if (YFActivity.selectedObj instanceof YondooResultModel) {
                YondooResultModel yondooResult = (YondooResultModel) YFActivity.selectedObj;
                List<YondooServiceModel> yondooModels = yondooResult.getParentSectionSize();
                int rowNo = 0;
                for (YondooServiceModel yondooModel : yondooModels) {
                    RowListenerFactory factory = new RowListenerFactory(FreeAccessActivity.instance, 1);
                    factory.listener = new VideoListener(this);
                    GenreAdapter listRow = new GenreAdapter(factory);

                    for (YondooContentModel thumbnailModel : yondooModel.getContent()) {
                        for (YondooResultModel models : thumbnailModel.getResults()) {
                            // Type 0 keeps every non-null result. Other types add a result once
                            // for each matching entry in its genre id list, so type 2 keeps a
                            // result listing 35 and would add it twice if 35 appeared twice.
                            if (type == 0 && models != null) {
                                listRow.add(models);
                            } else {
                                try {
                                    if (models != null && models.getGenreIds() != null) {
                                        for (Object object : models.getGenreIds()) {
                                            // Null ids are skipped; a non-Integer entry throws
                                            // ClassCastException, and the catch below ends the
                                            // scan of that result only.
                                            if (object == null) continue;
                                            int id = ((Integer) object);
                                            if (id == 28 && type == 1) {
                                                listRow.add(models);
                                            } else if (id == 35 && type == 2) {
                                                listRow.add(models);
                                            } else if (id == 18 && type == 3) {
                                                listRow.add(models);
                                            } else if (id == 10751 && type == 4) {
                                                listRow.add(models);
                                            } else if (id == 10749 && type == 5) {
                                                listRow.add(models);
                                            }
                                        }
                                    }
                                } catch (Exception error) {
                                    AppLogger.error(error);
                                }
                            }
                        }
                    }

                    // Empty rows are dropped and rowNo advances only for added rows, so positions
                    // stay contiguous: sections A (3 hits), B (0) and C (1) become rows 0 and 1.
                    if (listRow.items.size() > 0) {
                        RowHeader gridHeader = new RowHeader("Most Popular on: " + yondooModel.getTitle() + " - Free Access ", rowNo);
                        // Provider and favorite count are packed into one string, e.g. provider P
                        // with 4 favorites gives "P$Favorite=4$".
                        gridHeader.description = yondooModel.getProvider() + "$Favorite=" + yondooModel.getFavorites() + "$";
                        gridHeader.url = yondooModel.getShortcutUrl();
                        RowEntry listRowEntry = new RowEntry(gridHeader, listRow);
                        // Each insert is announced with notifyRangeInserted(rowNo, 1) on the
                        // adapter being built, before build() hands the rows to the fragment.
                        rowAdapter.items.add(rowNo, listRowEntry);
                        rowAdapter.rowsAdapter.notifyRangeInserted(rowNo, 1);
                        rowNo++;
                    }
                }
            }

            YondooFragment fragment = (YondooFragment) this.getSupportFragmentManager().findFragmentById(R.id.yf_container);
            fragment.rowAdapter.setRows(rowAdapter.build());
        }
    }

    /**
     * Back first releases any search work, and the tutorial screen then finishes the activity at
     * once. On the grid screens, if the selected row is not at its first item, back only scrolls
     * that row to position 0 and queues a refocus after 200 ms. Otherwise it walks backStack: with
     * 0 or 1 entries it opens HomeActivity and finishes, and with more it pops the current id and
     * reloads the one below it.
     */
    @Override
    public final void handleOnBackPressed() {
        boolean clearFocus = false;
        try {
            SearchFragment searchFragment = this.getSearchFragment();
            if (searchFragment != null) {
                searchFragment.searchPresenter.release();
                // selectedId is reset to the empty string, and any pending search is cancelled
                // with interruption.
                searchFragment.searchPresenter.selectedId = "";
                if (searchFragment.searchPresenter.pendingSearch != null) {
                    searchFragment.searchPresenter.pendingSearch.cancel(true);
                }
            }
        } catch (Exception error) {
            AppLogger.error(error);
        }
        try {
            if (findViewById(R.id.containerTutorial).isShown()) {
                TutorialFragment tutorialFragment = this.getTutorialFragment();
                if (tutorialFragment != null) {
                    tutorialFragment.releaseTrailer2();
                    this.finish();
                    return;
                }
            }

            if (findViewById(R.id.yf_container).isShown()) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.yf_container);
                if (fragment instanceof YondooFragment) {
                    YondooFragment yondooFragment = (YondooFragment) fragment;
                    int rowIdx = yondooFragment.getRowGrid().selectedRow;
                    GridRow row = (GridRow) yondooFragment.getRowGrid().getRowAt(rowIdx);
                    // clearFocus records that this back press was used for scrolling, which skips
                    // the back-stack step below.
                    if (row.grid.getSelectedPosition() != 0) {
                        clearFocus = true;
                        yondooFragment.getRowGrid().selectRow(rowIdx, true, new ScrollOptions(0));
                        new Handler().postDelayed(new IndexedRunnable(yondooFragment, 20), 200);
                    }
                } else if (fragment instanceof MyListFragment) {
                    MyListFragment myListFragment = (MyListFragment) fragment;
                    int rowIdx = myListFragment.getRowGrid().selectedRow;
                    GridRow row = (GridRow) myListFragment.getRowGrid().getRowAt(rowIdx);
                    if (row.grid.getSelectedPosition() != 0) {
                        clearFocus = true;
                        myListFragment.getRowGrid().selectRow(rowIdx, true, new ScrollOptions(0));
                        new Handler().postDelayed(new IndexedRunnable(myListFragment, 21), 200);
                    }
                } else if (fragment instanceof PodcastFragment) {
                    PodcastFragment podcastFragment = (PodcastFragment) fragment;
                    int rowIdx = podcastFragment.getRowGrid().selectedRow;
                    GridRow row = (GridRow) podcastFragment.getRowGrid().getRowAt(rowIdx);
                    if (row.grid.getSelectedPosition() != 0) {
                        clearFocus = true;
                        podcastFragment.getRowGrid().selectRow(rowIdx, true, new ScrollOptions(0));
                        new Handler().postDelayed(new FragmentRunnable(podcastFragment, 0), 200);
                    }
                }
            }
        } catch (Exception error) {
            AppLogger.error(error);
        }

        // Queued on every back press that gets this far, whether it scrolled or navigated, half a
        // second later.
        new Handler().postDelayed(new FocusRunnable(this, 4), 500);

        if (!clearFocus) {
            Stack currentStack = this.backStack;
            if (currentStack.isEmpty()) {
                ActivityOptions options = (ActivityOptions) ActivityCompatHelper.makeOptions(this).options;
                Bundle bundle = options.toBundle();
                startActivity(new Intent(this, HomeActivity.class), bundle);
                finish();
            } else if (currentStack.size() == 1) {
                ActivityOptions options = (ActivityOptions) ActivityCompatHelper.makeOptions(this).options;
                Bundle bundle = options.toBundle();
                startActivity(new Intent(this, HomeActivity.class), bundle);
                finish();
            } else {
                try {
                    moveFocus(false);
                    // Pops the current id, then peeks at the new top without removing it; loading
                    // with replace true keeps it from being pushed again. Example: ["10", "2"]
                    // pops "2", reloads "10" and leaves ["10"].
                    String id = (String) currentStack.pop();
                    HeaderItem tempItem = new HeaderItem();
                    MenuFragment menu = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
                    String previousId = (String) currentStack.get(currentStack.size() - 1);
                    tempItem.setStrId(previousId);
                    if (menu != null) {
                        // The menu highlight is moved to the previous id before the content
                        // reloads.
                        menu.selectHeader(tempItem.getStrId());
                    }
                    loadFragment2(tempItem, true);
                } catch (Exception error) {
                    AppLogger.error(error);
                }
            }
        }
    }

    /**
     * Tries every matching target in turn instead of stopping at the first, so when several apply
     * the last requestFocus wins; live TV gets a DelayedAction after one second.
     */
    public final void requestCurrentFocus() {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.yf_container);
        if (fragment instanceof YondooFragment) {
            if (this.watchNowButton != null) {
                this.watchNowButton.setFocusable(true);
                this.watchNowButton.requestFocus();
            }
        }

        if (fragment instanceof MyListFragment) {
            View pendingView = ((MyListFragment) fragment).pendingView;
            if (pendingView != null) {
                pendingView.requestFocus();
            }
        }

        if (this.getSearchFragment() != null) {
            this.getSearchFragment().focusNextItem();
        }

        if (findViewById(R.id.containerTutorial) != null && findViewById(R.id.containerTutorial).isShown()) {
            TutorialFragment tutorialFragment = this.getTutorialFragment();
            if (tutorialFragment != null) {
                View pendingView = tutorialFragment.pendingView;
                if (pendingView != null) {
                    pendingView.requestFocus();
                }
            }
        }

        if (this.getLiveTvFragment() != null) {
            new Handler().postDelayed(new DelayedAction(3), 1000);
        }
    }

    public final void setKeepScreenOn(boolean keepScreen) {
        if (keepScreen) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Stops the trailer and whatever the visible screen is running. When the tutorial is shown, it
     * stops the tutorial video and returns, leaving live TV, the guide and search untouched.
     * Otherwise it stops live TV and the guide (which getTvGuideFragment may return as an
     * unattached instance) and releases search work.
     */
    public final void stopFragmentWork() {
        this.stopMovieTrailer();
        try {
            if (findViewById(R.id.containerTutorial).isShown()) {
                TutorialFragment tutorialFragment = this.getTutorialFragment();
                if (tutorialFragment != null) {
                    tutorialFragment.stopVideo();
                    return;
                }
            }
        } catch (Exception error) {
            AppLogger.error(error);
        }

        LiveTvFragment liveTvFragment = this.getLiveTvFragment();
        if (liveTvFragment != null) {
            liveTvFragment.stop();
        }

        try {
            EpgFragment tvGuideFragment = this.getTvGuideFragment();
            if (tvGuideFragment != null) {
                tvGuideFragment.stopPlayback();
            }
            if (this.selectedHeader != null && this.selectedHeader.getStrId().equals("10") && tvGuideFragment != null) {
                tvGuideFragment.stopPlayback();
            }
        } catch (Exception error) {
            AppLogger.error(error);
        }

        try {
            SearchFragment searchFragment = this.getSearchFragment();
            if (searchFragment != null) {
                searchFragment.searchPresenter.release();
                searchFragment.searchPresenter.selectedId = "";
                if (searchFragment.searchPresenter.pendingSearch != null) {
                    searchFragment.searchPresenter.pendingSearch.cancel(true);
                }
            }
        } catch (Exception error) {
            AppLogger.error(error);
        }
    }

    /**
     * Routes results by request code. 1 or 2 post a refresh to the YondooFragment's content view;
     * 20 and 21 schedule ActionRunnable steps when MyList or Yondoo is still in view; 23, from the
     * profile screen, collapses the menu. Errors are caught and logged before super is called, so
     * super always runs.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 1 || requestCode == 2) {
                Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.yf_container);
                if (fragment instanceof YondooFragment) {
                    YondooFragment yondooFragment = (YondooFragment) fragment;
                    if (yondooFragment.contentView != null) {
                        yondooFragment.contentView.post(new RefreshRunnable(yondooFragment, 11));
                    }
                }
            } else if (requestCode == 20) {
                if (findViewById(R.id.yf_container).isShown()) {
                    Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.yf_container);
                    if (fragment instanceof MyListFragment) {
                        new Handler().postDelayed(new ActionRunnable(this, 2), 1000);
                    }
                }
            } else if (requestCode == 21) {
                if (findViewById(R.id.yf_container).isShown()) {
                    Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.yf_container);
                    if (fragment instanceof YondooFragment) {
                        new Handler().postDelayed(new ActionRunnable(this, 3), 500);
                    }
                }
            } else if (requestCode == 23) {
                this.moveFocus(false);
            }
        } catch (Exception error) {
            AppLogger.error(error);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The radios map to filter types 0–5 and log a click event with the genre label; the three
     * keypad buttons edit searchText and copy it into searchInput.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rdoAll) {
            this.generateClickEvent("All", "FreeAccess");
            this.filterByGenre(0);
        } else if (view.getId() == R.id.rdoAction) {
            this.generateClickEvent("Action", "FreeAccess");
            this.filterByGenre(1);
        } else if (view.getId() == R.id.rdoComedy) {
            this.generateClickEvent("Comedy", "FreeAccess");
            this.filterByGenre(2);
        } else if (view.getId() == R.id.rdoDrama) {
            this.generateClickEvent("Drama", "FreeAccess");
            this.filterByGenre(3);
        } else if (view.getId() == R.id.rdoFamily) {
            this.generateClickEvent("Family", "FreeAccess");
            this.filterByGenre(4);
        } else if (view.getId() == R.id.rdoRomance) {
            this.generateClickEvent("Romance", "FreeAccess");
            this.filterByGenre(5);
        } else if (view.getId() == R.id.imgClear) {
            try {
                // A failure clearing search state is logged, so the text below is still reset.
                SearchUtils.clear();
            } catch (Exception error) {
                AppLogger.error(error);
            }
            this.searchText.setLength(0);
            this.searchInput.setText(searchText.toString());
        } else if (view.getId() == R.id.imgSpace) {
            // Space appends to the builder and shows the whole query, e.g. "cat" becomes "cat ".
            this.searchInput.setText(this.searchText.append(" "));
        } else if (view.getId() == R.id.imgBackspace) {
            // Backspace on an empty query does nothing; otherwise it removes the last character,
            // e.g. "cat" becomes "ca".
            if (this.searchText.length() != 0) {
                this.searchInput.setText(this.searchText.deleteCharAt(this.searchText.length() - 1));
            }
        }
    }

    /**
     * Sets up the screen in order: blocks assist reflectively, inflates the layout, sets instance,
     * registers the pause receiver, binds views and listeners, sizes the detail panel from the
     * display and starts background loaders. When launched with SELECTED_ID "Tutorial", it loads
     * the tutorial without a back-stack entry and collapses the menu.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = findViewById(android.R.id.content);
        try {
            // setAssistBlocked is looked up by reflection, so a platform without it only logs
            // NoSuchMethodException instead of failing.
            Method method = View.class.getMethod("setAssistBlocked", boolean.class);
            method.invoke(content, true);
        } catch (NoSuchMethodException error) {
            AppLogger.error(error);
        } catch (InvocationTargetException error) {
            AppLogger.error(error);
        } catch (IllegalAccessException error) {
            AppLogger.error(error);
        }

        this.setContentView(R.layout.activity_freeaccess);
        // instance is assigned right after inflation, before the views below are bound and before
        // anything here can reach openFullScreenEpg.
        instance = this;
        IntentFilter filter = new IntentFilter("ACTION_EPG_PLAYER_PAUSE");
        MasterActivity.registerBroadcastReceiver(this, this.keyReceiver, filter);

        this.topLayout = (RelativeLayout) findViewById(R.id.top);
        this.watchNowButton = (Button) findViewById(R.id.btnWatchNow);
        this.moreInfoButton = (Button) findViewById(R.id.btnMoreInfo);
        this.myListButton = (Button) findViewById(R.id.btnMyList);
        this.appLogo = (ImageView) findViewById(R.id.appLogo);
        // The card view is kept in YFActivity's static field, so onItemSelected, stopMovieTrailer
        // and onDestroy share this one view; onDestroy clears the field.
        YFActivity.videoCardView = (VideoCardView) findViewById(R.id.videoCardView);
        YFActivity.videoCardView.setVideoListener(new VideoListener(this));
        this.contentButtons = (LinearLayout) findViewById(R.id.content_button);
        this.contentShadow = (ImageView) findViewById(R.id.content_image_shadow);
        this.contentType = (TextView) findViewById(R.id.content_type);
        this.contentName = (TextView) findViewById(R.id.content_name);
        this.contentLogo = (ImageView) findViewById(R.id.content_logo);
        this.contentInfo = (TextView) findViewById(R.id.content_info);
        this.contentOther = (TextView) findViewById(R.id.content_other);
        this.contentDetails = (LinearLayout) findViewById(R.id.content_details);
        this.contentDetailsInfo = (LinearLayout) findViewById(R.id.content_details_info);
        this.allRadio = (RadioButton) findViewById(R.id.rdoAll);
        this.actionRadio = (RadioButton) findViewById(R.id.rdoAction);
        this.comedyRadio = (RadioButton) findViewById(R.id.rdoComedy);
        this.dramaRadio = (RadioButton) findViewById(R.id.rdoDrama);
        this.familyRadio = (RadioButton) findViewById(R.id.rdoFamily);
        this.romanceRadio = (RadioButton) findViewById(R.id.rdoRomance);
        this.allRadio.setOnClickListener(this);
        this.actionRadio.setOnClickListener(this);
        this.comedyRadio.setOnClickListener(this);
        this.dramaRadio.setOnClickListener(this);
        this.familyRadio.setOnClickListener(this);
        this.romanceRadio.setOnClickListener(this);

        this.keypadRecycler = (RecyclerView) findViewById(R.id.recyclerViewKP);
        Loader loader = (Loader) findViewById(R.id.mLoading);
        searchLayout = findViewById(R.id.linearSearch);

        // Six columns, which the % 6 edge tests in dispatchKeyEvent depend on.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        keypadRecycler.setLayoutManager(gridLayoutManager);
        keypadRecycler.setHasFixedSize(true);

        searchInput = findViewById(R.id.editText);
        clearButton = findViewById(R.id.imgClear);
        spaceButton = findViewById(R.id.imgSpace);
        backspaceButton = findViewById(R.id.imgBackspace);
        voiceButton = findViewById(R.id.imgVoice);
        TextView searchTitle = findViewById(R.id.title);
        searchTitle.setText(R.string.search_title);
        // One shared KeyHandler instance handles keys for the clear, space and backspace buttons.
        clearButton.setOnKeyListener(keyListener);
        spaceButton.setOnKeyListener(keyListener);
        backspaceButton.setOnKeyListener(keyListener);
        TextView movieTitle = (TextView) findViewById(R.id.movie_name);
        TextView movieRating = (TextView) findViewById(R.id.txtUSARating);
        TextView movieInfo = (TextView) findViewById(R.id.movie_info);
        // Runs ActionRunnable(this, 1) once on a fresh single-thread executor; shutdown refuses
        // further tasks but lets the queued one finish.
        Executor executor = Executors.newSingleThreadExecutor();
        Runnable runnable = new ActionRunnable(this, 1);
        executor.execute(runnable);
        ((ExecutorService) executor).shutdown();
        //GET DATA
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();

        this.setNewButtonStyle(this.watchNowButton);
        this.setNewButtonStyle(this.moreInfoButton);
        this.setNewButtonStyle(this.myListButton);
        this.moreInfoButton.setOnKeyListener(new KeyHandler(this, 1));

        //Get Display Size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = this.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        //Set Size
        int posterWidth = getResources().getDimensionPixelSize(R.dimen.yondoo_big_poster_width);
        int posterHeight = getResources().getDimensionPixelSize(R.dimen.yondoo_big_poster_height);
        // The integer division happens before the multiply: 1920 / 100 = 19, and 19 × 45 = 855 px;
        // 1999 also gives 855.
        int detailsWidth = Math.round((width / 100) * 45);

        //Set Size
        YFActivity.videoCardView.setPosterSize(posterHeight, posterWidth);
        this.contentShadow.getLayoutParams().height = posterWidth;
        this.contentShadow.getLayoutParams().width = posterHeight;

        this.contentDetails.getLayoutParams().height = posterWidth;
        this.contentDetailsInfo.getLayoutParams().width = detailsWidth;
        // The card, shadow and details are made unfocusable so D-pad focus cannot land on them.
        YFActivity.videoCardView.setFocusable(false);
        this.contentShadow.setFocusable(false);
        this.contentDetails.setFocusable(false);
        this.contentDetailsInfo.setFocusable(false);

        this.watchNowButton.setOnClickListener(new ButtonClickListener(this, 0));
        this.moreInfoButton.setOnClickListener(new ButtonClickListener(this, 1));
        this.myListButton.setOnClickListener(new ButtonClickListener(this, 2));
        Executor searchExecutor = Executors.newSingleThreadExecutor();
        // MultiTaskRunnable receives the activity and a Handler bound to the main looper, and runs
        // on its own single-thread executor.
        Handler searchHandler = new Handler(Looper.getMainLooper());
        Runnable searchRunnable = new MultiTaskRunnable(17, this, searchHandler);
        searchExecutor.execute(searchRunnable);
        ((ExecutorService) searchExecutor).shutdown();
        this.clearButton.setOnFocusChangeListener(this);
        this.spaceButton.setOnFocusChangeListener(this);
        this.backspaceButton.setOnFocusChangeListener(this);
        this.clearButton.setOnClickListener(this);
        this.spaceButton.setOnClickListener(this);
        this.backspaceButton.setOnClickListener(this);

        // The app loader runs only when either static app list is empty; with both already filled,
        // it is skipped.
        if (YFActivity.mAppList.size() <= 0 || YFActivity.mAppChannelID.size() <= 0) {
            MyApplication application = (MyApplication) this.getApplication();
            ExecutorService executor1 = Executors.newSingleThreadExecutor();
            executor1.execute(new AppLoader(application, 1));
            executor1.shutdown();
        }
        // Taken after setContentView; resetMenuWidth and moveFocus read this fragment's grid and
        // focus controller.
        this.menuFragment = (MenuFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu_fragment);

        try {
            // Loading with replace true leaves backStack empty; back from the tutorial finishes
            // the activity either way.
            if (this.getIntent().hasExtra("SELECTED_ID") && this.getIntent().getStringExtra("SELECTED_ID").equalsIgnoreCase("Tutorial")) {
                HeaderItem item = new HeaderItem();
                item.setStrId("Tutorial");
                item.setName("Tutorial");
                this.loadFragment2(item, true);
                this.moveFocus(false);
                VerticalGridView menu = (VerticalGridView) this.findViewById(R.id.menu_list);
                if (menu != null) {
                    menu.post(new ActionRunnable(this, 5));
                }
            }
        } catch (Exception error) {
            AppLogger.error(error);
        }
    }

    /**
     * Clears YFActivity's static video URL and card view so no later screen touches this
     * activity's view, then unregisters keyReceiver; an unregister failure is only logged.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        YFActivity.videoUrl = null;
        YFActivity.videoCardView = null;
        try {
            PauseReceiver receiver = keyReceiver;
            if (receiver != null) {
                this.unregisterReceiver(receiver);
            }
        } catch (Exception error) {
            AppLogger.error(error);
        }
    }

    /**
     * Any focus change on the three keypad buttons first releases the search presenter, then tints
     * the icon black when it is focused and white when it is not.
     */
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        try {
            SearchFragment searchFrag = this.getSearchFragment();
            if (searchFrag != null) {
                searchFrag.searchPresenter.release();
            }
        } catch (Exception error) {
            AppLogger.error(error);
        }

        if (view.getId() == R.id.imgClear) {
            ImageView clearButton = (ImageView) findViewById(R.id.imgClear);
            if (hasFocus) {
                clearButton.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            } else {
                clearButton.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            }
        } else if (view.getId() == R.id.imgSpace) {
            ImageView spaceButton = (ImageView) findViewById(R.id.imgSpace);
            if (hasFocus) {
                spaceButton.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            } else {
                spaceButton.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            }
        } else if (view.getId() == R.id.imgBackspace) {
            ImageView backspaceButton = (ImageView) findViewById(R.id.imgBackspace);
            if (hasFocus) {
                backspaceButton.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            } else {
                backspaceButton.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            }
        }
    }

    @Override
    public final void onItemClick(String id, long itemId, int position, ItemInfo itemInfo) {

    }

    /**
     * Fills the detail panel for the selected model and stores it in YFActivity.selectedObj, which
     * filterByGenre reads. Button labels and the logo visibility are reset first, then one of
     * three model branches fills text and images; any other model gets only the reset.
     */
    public final void onItemSelected(Object model, long selectedIndex) {
        YFActivity.selectedObj = model;
        this.contentShadow.setVisibility(View.VISIBLE);
        // The card view is looked up again when the static field was cleared by an earlier
        // instance's onDestroy.
        if (YFActivity.videoCardView == null) {
            YFActivity.videoCardView = (VideoCardView) findViewById(R.id.videoCardView);
        }

        if (YFActivity.videoCardView != null) {
            YFActivity.videoCardView.setVisibility(View.VISIBLE);
        }

        this.topLayout.setVisibility(View.VISIBLE);
        this.watchNowButton.setText(getString(R.string.watch_now));
        this.moreInfoButton.setText(getString(R.string.more_info));
        this.myListButton.setText(getString(R.string.my_list));
        this.contentLogo.setVisibility(View.GONE);
        if (model instanceof YondooResultModel) {
            // The welcome title font size arrives as a string such as "48px"; the suffix is
            // stripped to "48" before it is applied.
            StyleWelcome welcome = SplashActivity.mStyleModel.getGlobals().getWelcome();
            if (welcome != null) {
                try {
                    String fontSize = welcome.getTitleFontSize();
                    fontSize = fontSize.replace("px", "");
                    this.getCustomFontSize(this.contentName, fontSize);
                } catch (Exception error) {
                    AppLogger.error(error);
                }
            }

            this.contentLogo.setImageDrawable(null);
            this.contentOther.setVisibility(View.VISIBLE);
            this.contentButtons.setVisibility(View.VISIBLE);
            this.selectedYondoo = (YondooResultModel) model;
            try {
                // A failure while building the video URL stores an empty URL rather than keeping
                // the previous one.
                YFActivity.videoUrl = generateVideoURLForYondooAccessLanding(this.selectedYondoo);
            } catch (Exception error) {
                YFActivity.videoUrl = "";
            }

            this.contentType.setText("Featured On: " + this.selectedYondoo.getServiceTitle());
            this.contentInfo.setMaxLines(3);
            this.stringDecode(this.contentInfo, this.selectedYondoo.getOverview());
            this.stringDecode(this.contentName, this.selectedYondoo.getTitle());
            StringBuilder textBuilder = new StringBuilder();
            // Each genre id takes the name of the first entry in GenreBrowseFragment.genres with
            // an equal id; ids without a match add nothing.
            for (Integer genres : this.selectedYondoo.getGenreIds()) {
                for (int i = 0; i < GenreBrowseFragment.genres.size(); i++) {
                    if (((GenreNameModel) GenreBrowseFragment.genres.get(i)).getId().equals(genres)) {
                        textBuilder.append(((GenreNameModel) GenreBrowseFragment.genres.get(i)).getName());
                        textBuilder.append(", ");
                        break;
                    }
                }
            }

            if (this.selectedYondoo.getGenres() != null) {
                textBuilder.append(this.selectedYondoo.getGenres());
                textBuilder.append(", ");
            }

            // Removes only the last comma and keeps its trailing space: names Action and Comedy
            // give "Action, Comedy, ", which becomes "Action, Comedy ".
            if (textBuilder.length() > 0) {
                int idx = textBuilder.lastIndexOf(",");
                textBuilder.deleteCharAt(idx);
            }

            // A release date such as "2019-07-15" is shortened to "2019"; if parsing fails, the
            // raw value is shown unchanged.
            String date = this.selectedYondoo.getReleaseDate();
            try {
                date = this.selectedYondoo.getReleaseDate();
                SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date dateValue = originalFormat.parse(date);
                SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy");
                date = targetFormat.format(dateValue);
            } catch (Exception ignored) {
            }

            // Produces text such as "Action, Comedy  | 2019".
            this.contentOther.setText(textBuilder + " | " + date);
            ImageView imageView1 = YFActivity.videoCardView.getMainImageView();
            ImageOptions options = ImageOptions.e();
            ImageLoader.load(FreeAccessActivity.instance, generateBackDropImageUrl(this.selectedYondoo), options, null, imageView1);
        }

        if (model instanceof PodcastResultModel) {
            this.contentLogo.setImageDrawable(null);
            this.contentOther.setVisibility(View.GONE);
            this.contentButtons.setVisibility(View.VISIBLE);
            this.selectedPodcast = (PodcastResultModel) model;
            StyleWelcome welcome = SplashActivity.mStyleModel.getGlobals().getWelcome();

            if (welcome != null) {
                try {
                    String fontSize = welcome.getTitleFontSize();
                    fontSize = fontSize.replace("px", "");
                    this.getCustomFontSize(this.contentName, fontSize);
                } catch (Exception error) {
                    AppLogger.error(error);
                }
            }

            // Podcasts relabel Watch Now and More Info with the two provider names.
            this.watchNowButton.setText(this.selectedPodcast.getProvider1());
            this.moreInfoButton.setText(this.selectedPodcast.getProvider2());
            this.contentType.setText("Featured On: " + this.selectedPodcast.getServiceTitle());
            this.stringDecode(this.contentInfo, this.selectedPodcast.getOverview());
            this.stringDecode(this.contentName, this.selectedPodcast.getTitle());
            ImageView imageView = YFActivity.videoCardView.getMainImageView();
            ImageOptions options = ImageOptions.e();
            // The backdrop URL is the CDN prefix and the backdrop path joined with no separator.
            ImageLoader.load(FreeAccessActivity.instance, this.selectedPodcast.getPosterCDN() + this.selectedPodcast.getBackdropPath(), options, null, imageView);
        }

        if (model instanceof ApplicationAppModel) {
            // The index is stored on AppActivity. Index 0 shows the category or favorites heading
            // with the buttons and 3 info lines; any other index hides the buttons and allows 5
            // lines.
            AppActivity.mSelectedIndex = selectedIndex;
            this.contentLogo.setVisibility(View.VISIBLE);
            this.contentOther.setVisibility(View.GONE);
            this.contentButtons.setVisibility(View.VISIBLE);
            this.myListButton.setText(getString(R.string.my_fav));
            this.selectedApp = (ApplicationAppModel) model;
            this.contentType.setText(R.string.apps);
            if (AppActivity.mSelectedIndex == 0) {
                if (MyApplication.isHospitalityType(FreeAccessActivity.instance)) {
                    this.contentName.setText(this.selectedApp.getAppCategoryName());
                } else {
                    this.contentName.setText(R.string.my_favorites_apps);
                }
                this.contentButtons.setVisibility(View.VISIBLE);
                this.contentInfo.setMaxLines(3);
            } else {
                this.contentName.setText(this.selectedApp.getAppCategoryName());
                this.contentButtons.setVisibility(View.GONE);
                this.contentInfo.setMaxLines(5);
            }

            if (this.selectedApp.getAppDescription().equalsIgnoreCase("")) {
                this.contentInfo.setText("");
            } else {
                this.stringDecode(this.contentInfo, this.selectedApp.getAppDescription());
            }

            ImageView imageView3 = YFActivity.videoCardView.getMainImageView();
            ImageOptions options = ImageOptions.e();
            ImageLoader.load(FreeAccessActivity.instance, this.selectedApp.getAppPoster(), options, null, imageView3);

            // The logo is loaded only for a non-empty logo string; this branch does not clear
            // contentLogo's drawable, so an empty string leaves the drawable it already had.
            if (!this.selectedApp.getAppLogo().equalsIgnoreCase("")) {
                ImageView imageView4 = this.contentLogo;
                ImageOptions options2 = ImageOptions.e();
                ImageLoader.loadLogo(FreeAccessActivity.instance, this.selectedApp.getAppLogo(), options2, null, imageView4);
            }
        }
    }

    /**
     * Leaving the screen stops the trailer and all fragment work; stopFragmentWork also calls
     * stopMovieTrailer itself.
     */
    @Override
    public final void onPause() {
        super.onPause();
        this.stopMovieTrailer();
        this.stopFragmentWork();
    }

    /**
     * Request code 100 with a granted first result clicks the voice button again so its action
     * runs with the permission; any other code or result shows the microphone permission dialog.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            FreeAccessActivity.this.voiceButton.performClick();
        } else {
            FreeAccessActivity.this.showMessageDialog(FreeAccessActivity.this.getString(R.string.microphone_permission_message), FreeAccessActivity.this.getString(R.string.microphone_permission_tittle), new DialogClickListener(this, 4));
        }
    }

    /**
     * Restores running screens. Live TV refreshes, and the guide records KeyLastVisible 1 and
     * resumes. The menu is flagged resumed and re-highlights selectedHeader, so its selection
     * matches the content after another activity returns.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        if (this.findViewById(R.id.livetv_framelayout).isShown()) {
            this.getLiveTvFragment().refresh();
        }

        if (this.findViewById(R.id.tv_guide_framelayout).isShown()) {
            PrefsStore.putInt(1, this, "KeyLastVisible");
            this.getTvGuideFragment().onResume2();
        }

        MenuFragment menu = (MenuFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
        if (menu != null) {
            menu.resumed = true;
        }

        if (menu != null && this.selectedHeader != null) {
            menu.selectHeader(this.selectedHeader.getStrId());
        }
    }

    /**
     * Cancels the scheduled trailer with interruption and stops the shared card view; the future
     * stays in the field, and cancelling a future that has already finished or been cancelled has
     * no effect.
     */
    public final void stopMovieTrailer() {
        if (this.trailerFuture != null) {
            // Cancel current runnable
            this.trailerFuture.cancel(true);
        }

        if (YFActivity.videoCardView != null) {
            YFActivity.videoCardView.stop();
        }
    }

}
