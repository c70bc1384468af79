/*
 * Runs a TV home screen with a collapsible side menu on the left and one content section on the
 * right: a program guide, live TV, search, tutorials, or browse rows of titles, apps or podcasts.
 * loadFragment2 turns a menu id into a section. It shows that section's container, hides the
 * others, records KeyLastVisible, pushes the id onto backStack and commits a new fragment.
 * dispatchKeyEvent opens the menu with moveFocus(true) when DPAD_LEFT is pressed at a section's
 * left edge, and moveFocus(false) closes it and puts focus back into whichever container is shown.
 * onItemSelected fills the top detail panel from the focused card and stores it in static
 * YFActivity fields, which the three buttons, filterByGenre and the trailer methods read later.
 * The search keypad, the digit keys and the clear, space and backspace buttons build the query in
 * inputBuffer. onCreate must run before the static openLastPlayedChannel, because that method
 * reads instance.
 */
package com.norvovik.access.hospitality;

import adapters.NavigationAdapter;

import com.norvovik.access.comman.ExceptionHandler;
import support.StartupRunnable;

import unnamed.ChannelRepository;

import com.norvovik.access.hospitality.fragment.SearchFragment;
import com.norvovik.access.hospitality.fragment.FreeAccessFragment;
import com.norvovik.access.hospitality.fragment.EPGFragment;
import com.norvovik.access.hospitality.fragment.AppFragment;
import com.norvovik.access.hospitality.fragment.PodcastFragment;
import com.norvovik.access.hospitality.fragment.LiveFragment;
import com.norvovik.access.hospitality.fragment.TutorialsFragment;


import com.norvovik.access.model.HeaderItem;

import com.norvovik.access.network.APIClient;

import com.norvovik.access.preference.AppPreferences;

import androidx.core.app.ActivityOptionsCompat;

import unnamed.ImageLoader;
import com.bumptech.glide.GenericTransitionOptions;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import com.norvovik.access.R;
import com.norvovik.access.activities.AppDetailActivity;
import com.norvovik.access.activities.YFDetailsActivity;
import java.util.Locale;
import com.norvovik.access.activities.AppActivity;
import com.norvovik.access.activities.FullScreenEPGPlayerActivity;
import com.norvovik.access.activities.HomeActivity;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.ProfileActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.SubscriptionActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.hospitality.fragment.MenuFragment;
import com.norvovik.access.hospitality.listener.MenuListener;
import com.norvovik.access.hospitality.listener.RowListener;
import com.norvovik.access.presenter.CustomListRowPresenterNew;
import com.norvovik.access.presenter.CustomRowHeaderPresenter;
import com.norvovik.access.presenter.YondooPresenter;
import com.norvovik.access.adapter.KeypadAdapter;
import com.norvovik.access.model.apps.ApplicationAppModel;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.model.playlist.PlaylistChannel;
import com.norvovik.access.model.podcast.PodcastResultModel;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleGlobal;
import com.norvovik.access.model.style.StyleHospitalityNavigation;
import com.norvovik.access.model.style.StyleWelcome;
import com.norvovik.access.model.yondoo.YondooContentModel;
import com.norvovik.access.model.yondoo.YondooResultModel;
import com.norvovik.access.model.yondoo.YondooServiceModel;
import com.norvovik.access.videocard.VideoCardView;
import com.norvovik.access.comman.DebugLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The menu, row, header and browse-row listener interfaces let the hosted fragments call back into
 * this screen, while the focus and click listeners serve the keypad buttons and the genre filters.
 */
public class FreeAccessActivity extends MasterActivity implements MenuListener, RowListener, CustomRowHeaderPresenter.OnHeaderRowListener, FreeAccessFragment.OnBrowseRowListener, AppFragment.OnBrowseRowListener, PodcastFragment.OnBrowseRowListener, TutorialsFragment.OnBrowseRowListener, View.OnFocusChangeListener, View.OnClickListener {
    // --- Fields ---
    public static FreeAccessActivity instance;
    /**
     * Request code tested in onRequestPermissionsResult; only a grant under this code clicks
     * searchButton again.
     */
    private static final int REQUEST_PERMISSION = 100;

    /**
     * Found in R.id.menu_fragment in onCreate; moveFocus and resetMenuWidth reach its gridView and
     * adapter, and a null value there is caught and logged.
     */
    public MenuFragment menuFragment;

    /**
     * The search keypad, laid out in six columns in onCreate; dispatchKeyEvent reads each key's
     * tag as its grid position and tests it with % 6.
     */
    public RecyclerView recyclerView;

    /**
     * Set in onCreate to the R.id.linearSearch view that loadFragment2 shows only for the search
     * section.
     */
    public View loadingView;

    /**
     * Time of the last key let through while the TV guide is shown; the next navigation key passes
     * only if isInputIgnoreRequired, given now and this time, returns false.
     */
    public long lastKeyTime;
    /**
     * Registered in onCreate for ACTION_EPG_PLAYER_PAUSE: releases the trailer, player, tutorial
     * and search work, as onPause does.
     */
    public final BroadcastReceiver keyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            releaseContent();
        }
    };
    /**
     * Top detail panel (R.id.top); onItemSelected makes it visible, and applyBodyStyle may replace
     * its background with a gradient.
     */
    public RelativeLayout featureLayout;
    /**
     * The Watch Now, More Info and My List buttons; onItemSelected resets their labels for each
     * card, and podcasts and apps then change them.
     */
    public Button providerButton1, providerButton2, actionButton;
    /**
     * logoImage takes the top-left logo from loadStyle, and appLogo is the per-app logo in the
     * detail panel; clear, space and backspace edit the query, and searchButton is clicked again
     * after the microphone permission is granted.
     */
    public ImageView backgroundImage, logoImage, clearButton, spaceButton, backspaceButton, appLogo, searchButton;
    /**
     * Detail panel texts that onItemSelected fills for the selected card; applyBodyStyle sets
     * their font.
     */
    public TextView titleText, overviewText, metaText, featuredLabel;
    /**
     * The search views handed to the search fragment's SearchHelper. This layout has no tomato
     * icon and no suggestion grid, so imgTomato and mVerticalGridView stay null.
     */
    public TextView movieName, usaRating, movieInfo;
    public ProgressBar mLoading;
    public ImageView imgTomato;
    public VerticalGridView mVerticalGridView;

    /**
     * The last selected item of each kind, kept for the button handlers; each is set only when the
     * selection has that type, so an older value of the other kinds can stay.
     */
    public PodcastResultModel podcastModel;
    public YondooResultModel yondooModel;
    public ApplicationAppModel appModel;
    /**
     * The view that focus returns to when the menu closes; dispatchKeyEvent sets it before
     * moveFocus(true), and moveFocus(false) reads its id in the guide, browse and error branches.
     */
    public View focusedView;
    /**
     * Row holding the three buttons (R.id.content_button); hidden for app cards outside the first
     * row.
     */
    public LinearLayout detailsPanel;
    /**
     * Genre filters; onClick maps them to indexes 0 to 5 for filterByGenre, which marks only the
     * matching one as selected.
     */
    public RadioButton allFilterButton, actionFilterButton, comedyFilterButton, dramaFilterButton, familyFilterButton, romanceFilterButton;
    /**
     * Starts the trailer of the selected card. playMovieTrailer schedules it 3 s after a card
     * gains focus.
     */
    public final Runnable refreshTask = () -> startTrailerPlayback();
    /**
     * Menu ids pushed by loadFragment2 unless pop is true; handleOnBackPressed pops the top and
     * loads the id below it, and goes home when one or no entry remains. It is a raw Stack, so
     * items are cast back to String.
     */
    public final Stack backStack = new Stack<>();
    /**
     * The search query; keypad keys, hardware digits, space and backspace all edit it first and
     * then copy it into searchField.
     */
    public final StringBuilder inputBuffer = new StringBuilder();
    public EditText searchField;
    /**
     * Sized in onCreate: leftPanel to the preview height and rightPanel to 45% of the screen
     * width.
     */
    public LinearLayout rightPanel;
    public LinearLayout leftPanel;
    /**
     * The menu item now loaded; loadFragment2 sets it after committing, returns early when the
     * same id is asked for again, and pauses the guide first when it was "10".
     */
    public HeaderItem selectedHeader = null;
    /**
     * Shared by the keypad adapter and the clear, space and backspace buttons, so a digit key
     * pressed on any of them adds that digit.
     */
    public final View.OnKeyListener keyListener = (view, keyCode, event) -> onSearchKey(keyCode, event);
    /**
     * Set through changeFocus. While true, DPAD_LEFT from a card or image also opens the menu,
     * after the section-specific handling in dispatchKeyEvent.
     */
    public boolean focusGuard = false;
    /**
     * Set by playMovieTrailer, cancelled by stopMovieTrailer.
     */
    public ScheduledFuture trailerTask = null;

    // --- Static Utility ---
    public static void openLastPlayedChannel() {
        // Opens the full-screen player on the channel stored under LastPlayedChannelId, or on the
        // first channel if that one cannot be found.
        Intent intent = new Intent(instance, FullScreenEPGPlayerActivity.class);
        String lastWatchedChID = AppPreferences.getPrefs(FreeAccessActivity.instance, "LastPlayedChannelId");
        DebugLog.log("Stored LastWatchedChannel=" + lastWatchedChID + " (" + "channelId" + ")");
        ArrayList<ChannelDataModel> channels = (ArrayList<ChannelDataModel>) ChannelRepository.getChannels();
        // channels is cast to ArrayList, and its size check uses the repository's own count.
        int channelsSize = ChannelRepository.getChannelCount();
        Bundle options = null;
        // With no channels the player gets only the NO_DATA flag and options stays null, so no
        // scene transition is used.
        if (channelsSize == 0) {
            intent.putExtra("NO_DATA", true);
        } else {
            ChannelDataModel channelDataModel = null;
            // A missing or non-numeric stored id makes parseInt throw; the exception is logged and
            // channelDataModel stays null. Example: stored "abc" leads to channels.get(0).
            try {
                channelDataModel = ChannelRepository.getChannel(Integer.parseInt(lastWatchedChID));
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
            // The player's shared playlist is replaced by a new one holding every channel from the
            // repository.
            SubscriptionActivity.subscriptionPlaylist = new PlaylistChannel();
            SubscriptionActivity.subscriptionPlaylist.add(channels);
            if (channelDataModel == null) channelDataModel = channels.get(0);
            // The event airing now on the chosen channel, looked up with the current time in
            // milliseconds.
            ChannelEvent event = ChannelRepository.getCurrentEvent(channelDataModel.getChannelId(), Calendar.getInstance().getTimeInMillis());
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(FreeAccessActivity.instance).toBundle();
            intent.putExtra("EVENT", event);
            intent.putExtra("CHANNEL", channelDataModel);
            intent.putExtra("INDEX", 1);
            intent.putExtra("MODE", 5);
        }
        // Both extras name this screen as the caller, in the NO_DATA case too.
        intent.putExtra("Source", "freeAccessActivity");
        intent.putExtra("COMEFROM", "FreeAccessActivity");
        FreeAccessActivity.instance.startActivity(intent, options);
    }

    /**
     * Collapses the menu to 6.4% of the screen width without animation and clears its focus look;
     * onCreate posts it after the tutorial section is loaded from an intent.
     */
    public final void resetMenuWidth() {
        try {
            ConstraintLayout.LayoutParams
                    params = (ConstraintLayout.LayoutParams) findViewById(R.id.menu_fragment).getLayoutParams();
            // The width comes from the system display metrics, not this window's: a 1920 px wide
            // screen gives (int)(1920 * 0.064) = 122 px.
            params.width = (int) ((Resources.getSystem().getDisplayMetrics().widthPixels) * 0.064);
            findViewById(R.id.menu_fragment).setLayoutParams(params);
            MenuFragment menu = menuFragment;
            // A null menuFragment or adapter is caught here and logged; the width set above stays.
            try {
                menu.gridView.clearFocus();
                NavigationAdapter adapter = menu.adapter;
                // Clears the adapter's focused flag and rebinds every item so the items are drawn
                // with it off.
                adapter.focused = false;
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }

    }

    /**
     * Opens the side menu (true) or closes it (false). Opening widens it, animates it, stops any
     * trailer and focuses the menu at MenuFragment.selectedIndex. Closing shrinks it and sends
     * focus into the first shown container, checked in this order: guide, live TV, search,
     * tutorials, browse rows, error.
     */
    public final void moveFocus(boolean shouldFocus) {
        try {
            ConstraintLayout.LayoutParams
                    params = (ConstraintLayout.LayoutParams) findViewById(R.id.menu_fragment).getLayoutParams();
            // Example on a 1920 px screen: open is (int)(1920 * 0.20) = 384 px, closed is 122 px.
            params.width = (int) ((Resources.getSystem().getDisplayMetrics().widthPixels) * (shouldFocus ? 0.20 : 0.064));
            findViewById(R.id.menu_fragment).setLayoutParams(params);
            if (shouldFocus) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.navigation);
                findViewById(R.id.menu_fragment).startAnimation(animation);
                // Keeps the navigation animation's end state once it finishes.
                animation.setFillAfter(true);
                // No trailer keeps playing behind the open menu.
                stopMovieTrailer();
                MenuFragment menu = menuFragment;
                try {
                    menu.gridView.requestFocus();
                    // Reselects the item last chosen, using the static index kept on MenuFragment.
                    menu.gridView.setSelectedPosition(MenuFragment.selectedIndex);
                    NavigationAdapter adapter = menu.adapter;
                    adapter.focused = true;
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }
            } else {
                MenuFragment menu = menuFragment;
                try {
                    menu.gridView.clearFocus();
                    NavigationAdapter adapter = menu.adapter;
                    adapter.focused = false;
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }
                // Only the first shown container gets focus; the others are not checked.
                if (findViewById(R.id.tv_guide_container).isShown()) {
                    if (focusedView != null) focusedView.requestFocus();
                } else if (findViewById(R.id.livetv_framelayout).isShown()) {
                    LiveFragment trailerFragment = getTrailerFragment();
                    if (trailerFragment != null) {
                        try {
                            // lnrYondoo is static on LiveFragment; if focusing it throws, it is
                            // tried once more after 1 s.
                            LiveFragment.lnrYondoo.requestFocus();
                        } catch (Exception e) {
                            ExceptionHandler.recordException(e);
                            new Handler().postDelayed(() -> LiveFragment.lnrYondoo.requestFocus(), 1000);
                        }
                    }
                } else if (findViewById(R.id.search_container).isShown() || findViewById(R.id.noSearchResultLayout).isShown()) {
                    SearchFragment appFragment = getAppListFragment();
                    if (appFragment != null) {
                        try {
                            RecyclerView listView = recyclerView;
                            // Focus goes to the first keypad key; if the grid has no child yet,
                            // the request is repeated after 1 s.
                            listView.getChildAt(0).requestFocus();
                        } catch (Exception e) {
                            ExceptionHandler.recordException(e);
                            new Handler().postDelayed(() -> recyclerView.getChildAt(0).requestFocus(), 1000);
                        }
                    }
                } else if (findViewById(R.id.containerTutorial).isShown()) {
                    TutorialsFragment fragment = getTutorialFragment();
                    if (fragment != null) {
                        fragment.setFocusOnFirstPoster();
                    }
                } else if (findViewById(R.id.yf_container).isShown()) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.yf_container);
                    if (fragment instanceof FreeAccessFragment) {
                        FreeAccessFragment browseFragment = (FreeAccessFragment) fragment;
                        // If the menu was opened from Watch Now or the All filter, focus returns
                        // there; otherwise it goes to the card the fragment last focused.
                        if (focusedView.getId() == providerButton1.getId()) {
                            providerButton1.setFocusable(true);
                            providerButton1.requestFocus();
                        } else if (focusedView.getId() == R.id.rdoAll) {
                            allFilterButton.setFocusable(true);
                            allFilterButton.requestFocus();
                        } else {
                            // Watch Now is unfocusable for 1 s so the card, not the button, takes
                            // focus; the posted task then makes it focusable again.
                            providerButton1.setFocusable(false);
                            new Handler().postDelayed(() -> providerButton1.setFocusable(true), 1000);
                            if (browseFragment.getViewFocused() != null) {
                                browseFragment.getViewFocused().requestFocus();
                            }
                        }
                    } else if (fragment instanceof AppFragment) {
                        // Same as the Free Access case, but without the All filter check.
                        AppFragment secondaryBrowseFragment = (AppFragment) fragment;
                        if (focusedView.getId() == providerButton1.getId()) {
                            providerButton1.setFocusable(true);
                            providerButton1.requestFocus();
                        } else {
                            providerButton1.setFocusable(false);
                            new Handler().postDelayed(() -> providerButton1.setFocusable(true), 1000);
                            if (secondaryBrowseFragment.getViewFocused() != null) {
                                secondaryBrowseFragment.getViewFocused().requestFocus();
                            }
                        }
                    } else if (fragment instanceof PodcastFragment) {
                        PodcastFragment settingsFragment = (PodcastFragment) fragment;
                        if (focusedView.getId() == providerButton1.getId()) {
                            providerButton1.setFocusable(true);
                            providerButton1.requestFocus();
                        } else {
                            providerButton1.setFocusable(false);
                            new Handler().postDelayed(() -> providerButton1.setFocusable(true), 1000);
                            if (settingsFragment.getViewFocused() != null) {
                                settingsFragment.getViewFocused().requestFocus();
                            }
                        }
                    }
                } else if (findViewById(R.id.errorContainer).isShown()) {
                    // Error screen: focus goes back to the button the menu was opened from.
                    focusedView.requestFocus();
                }
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    // --- Focus Manager ---
    @Override
    public final void changeFocus(boolean enabled) {
        // While the flag is set, DPAD_LEFT from a card or image view also opens the menu; see
        // dispatchKeyEvent.
        focusGuard = enabled;
    }

    // --- Fragment Accessors ---
    public final EPGFragment getPlayerFragment() {
        // Never returns null: with no attached fragment, a new detached EPGFragment is
        // returned. Calls such as stopPlayback or refresh then go to that unattached instance.
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.tv_guide_framelayout);
        if (frag == null) {
            frag = new EPGFragment();
        }
        return frag instanceof EPGFragment ? (EPGFragment) frag : null;
    }

    /**
     * Null unless livetv_framelayout holds a LiveFragment.
     */
    public final LiveFragment getTrailerFragment() {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.livetv_framelayout);
        return frag instanceof LiveFragment ? ((LiveFragment) frag) : null;
    }

    /**
     * The fragment in search_container if it is a SearchFragment, else null; several callers act
     * on a non-null result even when the container is hidden.
     */
    public final SearchFragment getAppListFragment() {
        Fragment tutFrag = getSupportFragmentManager().findFragmentById(R.id.search_container);
        return tutFrag instanceof SearchFragment ? (SearchFragment) tutFrag : null;
    }

    /**
     * Handles keys before the focused view gets them. With the guide shown, DPAD_LEFT from the
     * program filter or menu list opens the menu, and other navigation keys are throttled.
     * Otherwise, on key-down, DPAD_LEFT opens the menu from each section's left edge, and
     * DPAD_RIGHT on the keypad's right edge, backspace or voice moves into the search results.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Every path in this branch returns, so none of the guide's keys reach the code below.
        if (findViewById(R.id.tv_guide_framelayout).isShown()) {
            long now = System.currentTimeMillis();
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                View currentFocusView = getCurrentFocus();
                EPGFragment playerFragment = getPlayerFragment();
                // getPlayerFragment never returns null, so a DPAD_LEFT down always returns in this
                // block; focus on any other view lets the key through unchanged.
                if (playerFragment != null) {
                    if (currentFocusView != null && currentFocusView.getId() == R.id.txtProgramFilter) {
                        focusedView = currentFocusView;
                        moveFocus(true);
                        return true;
                    } else if (currentFocusView != null && currentFocusView.getId() == R.id.menu_list) {
                        focusedView = currentFocusView;
                        moveFocus(true);
                        return true;
                    } else {
                        return super.dispatchKeyEvent(event);
                    }
                }
            }
            // Keys that are not navigation keys, up or down, pass and reset the timer.
            if (!instance.isNavigationKeyPressed(event.getKeyCode())) {
                lastKeyTime = now;
                return super.dispatchKeyEvent(event);
            }
            // A navigation key passes only when isInputIgnoreRequired returns false for now and
            // lastKeyTime; otherwise it is consumed by returning true.
            if (!instance.isInputIgnoreRequired(now, lastKeyTime)) {
                lastKeyTime = now;
                return super.dispatchKeyEvent(event);
            }
            return true;
        }
        // Only key-down events are handled below; key-up events go straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                View currentFocusView = getCurrentFocus();
                // The search rules also apply when the no-result layout is shown in place of the
                // results.
                if (findViewById(R.id.search_container).isShown()
                        || findViewById(R.id.noSearchResultLayout).isShown()) {
                    SearchFragment appFragment = getAppListFragment();
                    if (appFragment != null) {
                        if (currentFocusView.getId() == R.id.keypadParent) {
                            // The key's tag is its grid position. Example: position 12 gives 12 %
                            // 6 == 0 and opens the menu; position 13 moves left within the grid.
                            int position = (Integer) currentFocusView.getTag();
                            DebugLog.log("position: " + position);
                            // first column of the six-column grid
                            if (position % 6 == 0) {
                                moveFocus(true);
                                return true;
                            }
                            return super.dispatchKeyEvent(event);
                        } else if (currentFocusView.getId() == R.id.imgClear) {
                            moveFocus(true);
                            return true;
                        } else if (currentFocusView.getId() == R.id.suggestionParent) {
                            moveFocus(true);
                            return true;
                        } else if (currentFocusView.getId() == R.id.imgVoice) {
                            moveFocus(true);
                            return true;
                        } else {
                            return super.dispatchKeyEvent(event);
                        }
                    }
                } else if (findViewById(R.id.yf_container).isShown()) {
                    // Only from Watch Now or the All filter; there is no return, so the key also
                    // goes on to the focusGuard check and then to super.
                    if (currentFocusView.getId() == R.id.btnWatchNow || currentFocusView.getId() == R.id.rdoAll) {
                        getSupportFragmentManager().findFragmentById(R.id.yf_container);
                        focusedView = currentFocusView;
                        moveFocus(true);
                    }
                } else if (findViewById(R.id.containerTutorial).isShown()) {
                    try {
                        TutorialsFragment fragment = getTutorialFragment();
                        // Opens the menu only when the selected row's first card is selected; an
                        // exception, such as no row yet, opens it too.
                        int catIndex = fragment.getRowsSupportFragment().getSelectedPosition();
                        ListRowPresenter.ViewHolder rowView = (ListRowPresenter.ViewHolder) fragment.getRowsSupportFragment().getRowViewHolder(catIndex);
                        if (rowView.getGridView().getSelectedPosition() == 0) {
                            moveFocus(true);
                        }
                    } catch (Exception e) {
                        ExceptionHandler.recordException(e);
                        moveFocus(true);
                    }
                } else if (findViewById(R.id.livetv_container).isShown()) {
                    LiveFragment trailerFragment = getTrailerFragment();
                    if (trailerFragment != null) {
                        // From the live TV view, DPAD_LEFT opens the menu; any other focus lets
                        // the key through.
                        if (currentFocusView.getId() == R.id.lnrYondoo) {
                            focusedView = currentFocusView;
                            moveFocus(true);
                            return true;
                        } else {
                            return super.dispatchKeyEvent(event);
                        }
                    }
                } else if (findViewById(R.id.errorContainer).isShown()) {
                    // In this container every DPAD_LEFT press is consumed. From R.id.btnMoreInfo focus
                    // only moves across to R.id.button, and the menu stays closed.
                    if (currentFocusView.getId() == R.id.button) {
                        focusedView = currentFocusView;
                        moveFocus(true);
                        return true;
                    } else if (currentFocusView.getId() == R.id.btnMoreInfo) {
                        findViewById(R.id.button).requestFocus();
                    }
                    return true;
                } else {
                    // No known section container is shown, so every DPAD_LEFT opens the menu, and
                    // the key still reaches super below.
                    moveFocus(true);
                }
                // The favourite-card path runs only when the card's tag is a YondooResultModel
                // with a favourite. It assumes a FreeAccessFragment in R.id.yf_container.
                if (focusGuard) {
                    // Only card and image views qualify; the menu opens unless a favourite icon in
                    // the card's row takes the focus.
                    if (currentFocusView instanceof BaseCardView || currentFocusView instanceof ImageView) {
                        if (currentFocusView instanceof BaseCardView && currentFocusView.getTag() != null && currentFocusView.getTag() instanceof YondooResultModel && ((YondooResultModel) currentFocusView.getTag()).isHas_favorite()) {
                            FreeAccessFragment fragment = (FreeAccessFragment) getSupportFragmentManager().findFragmentById(R.id.yf_container);
                            // The parent of the selected row's grid view is where the row_favorite
                            // icon is looked up.
                            View rowReference = (View) ((ListRowPresenter.ViewHolder) fragment.getRowsSupportFragment()
                                    .getRowViewHolder((fragment).getRowsSupportFragment().getSelectedPosition())).getGridView().getParent();
                            if (rowReference != null) {
                                ImageView imgFevorite = (ImageView) rowReference.findViewById(R.id.row_favorite);
                                if (imgFevorite != null && imgFevorite.isShown()) {
                                    imgFevorite.setFocusable(true);
                                    // The icon's tag is set to the focused card, and focus moves
                                    // to the icon after 100 ms.
                                    imgFevorite.setTag(currentFocusView);
                                    new Handler().postDelayed(() -> imgFevorite.requestFocus(), 100);
                                } else {
                                    focusedView = currentFocusView;
                                    moveFocus(true);
                                }
                                // Returns false without calling super, so this key goes no
                                // further.
                                return false;
                            }
                        }
                        focusedView = currentFocusView;
                        moveFocus(true);
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                View currentFocusView = getCurrentFocus();
                // DPAD_RIGHT is handled only when a SearchFragment is found, whether or not its
                // container is shown.
                SearchFragment appFragment = getAppListFragment();
                if (appFragment != null) {
                    if (currentFocusView.getId() == R.id.keypadParent) {
                        // last column of the six-column grid
                        if (((Integer) currentFocusView.getTag()) % 6 == 5) {
                            appFragment.setFocus();
                            return true;
                        }
                        return super.dispatchKeyEvent(event);
                    } else if (currentFocusView.getId() == R.id.imgBackspace) {
                        appFragment.setFocus();
                        return true;
                    } else if (currentFocusView.getId() == R.id.imgVoice) {
                        appFragment.setFocus();
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public final TutorialsFragment getTutorialFragment() {
        Fragment tutFrag = getSupportFragmentManager().findFragmentById(R.id.containerTutorial);
        return tutFrag instanceof TutorialsFragment ? (TutorialsFragment) tutFrag : null;
    }

    // --- Listener Implementations ---
    @Override
    public final void viewLoaded() {
        // Callback from a hosted fragment; focus goes wherever restoreFocus picks for the section
        // shown.
        restoreFocus();
    }

    @Override
    public final boolean onKeyDown(int keyCode) {
        // DPAD_RIGHT closes the menu and returns focus to the section; every other key returns
        // false and is left unhandled.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            moveFocus(false);
            return true;
        }
        return false;
    }

    /**
     * Switches the screen to the section for item's id. Asking for the id already loaded only
     * restores focus. Ids 0, 3 and 11 open other screens and return. Ids 10, 2, 4, Tutorial, 1 and
     * 12 set the container visibility, record KeyLastVisible, push the id unless pop is set, and
     * replace their container with a new fragment. Any other id commits a plain Fragment into
     * yf_container.
     */
    public final void loadFragment2(HeaderItem item, boolean pop) {
        DebugLog.log("FreeAccessActivity LoadFragment Selected ->" + item.getStrId() + "," + item.getName() + " Previously Selected=>" + selectedHeader);
        try {
            if (selectedHeader != null && selectedHeader.getStrId().equals(item.getStrId())) {
                restoreFocus();
                return;
            }
            // Any error screen is hidden before a switch.
            findViewById(R.id.errorContainer).setVisibility(View.GONE);
            // Placeholder committed when no id below matches.
            Fragment fragment = new Fragment();
            if (selectedHeader != null && selectedHeader.getStrId().equals("10")) {
                EPGFragment playerFragment = getPlayerFragment();
                if (playerFragment != null) {
                    DebugLog.log("loadFragment()");
                    playerFragment.pause();
                }
            }
            // Stops the trailer, players, tutorial trailer and search work of the section being
            // left.
            releaseContent();
            // Home records 0 and leaves this screen; selectedHeader and the back stack are not
            // changed.
            if (item.getStrId().equals("0")) {
                AppPreferences.savePrefs(this, "KeyLastVisible", 0);
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                keepScreenOn(true);
                return;
            }
            // Live TV opens the full-screen player, or the no-subscription screen, and this screen
            // keeps its current section.
            if (item.getStrId().equals("3")) {
                if (!isSubscribed()) {
                    openNoSubscriptionScreen();
                } else {
                    openLastPlayedChannel();
                    keepScreenOn(true);
                }
                return;
            }
            // Default container. A FreeAccessFragment, AppFragment, PodcastFragment, or
            // the plain Fragment created above for an unmatched id, goes here.
            int containerId = R.id.yf_container;
            // KeyLastVisible values differ from the ids: 10 stores 1, 2 stores 2, 4 stores 3,
            // Tutorial stores 6, 1 stores 4, and 12 stores 2.
            if (item.getStrId().equals("10")) {
                if (!isSubscribed()) {
                    openNoSubscriptionScreen();
                    return;
                }
                // Clears the static channel and event on EPGFragment before a new guide fragment
                // is created.
                EPGFragment.channelDataModel = null;
                EPGFragment.channelEvent = null;
                AppPreferences.savePrefs(this, "KeyLastVisible", 1);
                // pop is true when called from back handling or from onCreate, so the id is not
                // pushed a second time.
                if (!pop) backStack.push(item.getStrId());
                fragment = new EPGFragment();
                findViewById(R.id.linearSearch).setVisibility(View.GONE);
                findViewById(R.id.tv_guide_container).setVisibility(View.VISIBLE);
                findViewById(R.id.livetv_container).setVisibility(View.GONE);
                findViewById(R.id.lienarFA).setVisibility(View.GONE);
                findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                findViewById(R.id.btnMyList).setVisibility(View.GONE);
                keepScreenOn(true);
                // The guide is the only section placed in tv_guide_framelayout; the others use
                // yf_container, containerTutorial or search_container.
                containerId = R.id.tv_guide_framelayout;
            } else if (item.getStrId().equals("2")) {
                AppPreferences.savePrefs(this, "KeyLastVisible", 2);
                if (!pop) backStack.push(item.getStrId());
                fragment = new FreeAccessFragment();
                findViewById(R.id.linearSearch).setVisibility(View.GONE);
                findViewById(R.id.livetv_container).setVisibility(View.GONE);
                findViewById(R.id.tv_guide_container).setVisibility(View.GONE);
                findViewById(R.id.lienarFA).setVisibility(View.GONE);
                findViewById(R.id.btnMyList).setVisibility(View.GONE);
                findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
                keepScreenOn(false);
            } else if (item.getStrId().equals("4")) {
                AppPreferences.savePrefs(this, "KeyLastVisible", 3);
                if (!pop) backStack.push(item.getStrId());
                fragment = new AppFragment();
                findViewById(R.id.linearSearch).setVisibility(View.GONE);
                findViewById(R.id.livetv_container).setVisibility(View.GONE);
                findViewById(R.id.tv_guide_container).setVisibility(View.GONE);
                findViewById(R.id.lienarFA).setVisibility(View.GONE);
                findViewById(R.id.btnMyList).setVisibility(View.VISIBLE);
                findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
                keepScreenOn(false);
            } else if (item.getStrId().equals("Tutorial")) {
                AppPreferences.savePrefs(this, "KeyLastVisible", 6);
                if (!pop) backStack.push(item.getStrId());
                fragment = new TutorialsFragment();
                findViewById(R.id.linearSearch).setVisibility(View.GONE);
                findViewById(R.id.livetv_container).setVisibility(View.GONE);
                findViewById(R.id.tv_guide_container).setVisibility(View.GONE);
                findViewById(R.id.lienarFA).setVisibility(View.GONE);
                findViewById(R.id.tutorialContainer).setVisibility(View.VISIBLE);
                findViewById(R.id.loading).setVisibility(View.GONE);
                keepScreenOn(false);
                containerId = R.id.containerTutorial;
            } else if (item.getStrId().equals("1")) {
                AppPreferences.savePrefs(this, "KeyLastVisible", 4);
                if (!pop) backStack.push(item.getStrId());
                fragment = new SearchFragment();
                findViewById(R.id.linearSearch).setVisibility(View.VISIBLE);
                findViewById(R.id.livetv_container).setVisibility(View.GONE);
                findViewById(R.id.tv_guide_container).setVisibility(View.GONE);
                findViewById(R.id.lienarFA).setVisibility(View.GONE);
                findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                findViewById(R.id.btnMyList).setVisibility(View.GONE);
                AppPreferences.savePrefs(this, "KeyLastVisible", 4);
                keepScreenOn(true);
                // The search fragment reads the keypad, query and text views this activity owns.
                containerId = R.id.search_container;
            } else if (item.getStrId().equals("11")) {
                Intent intent = new Intent(this, ProfileActivity.class);
                intent.putExtra("KeyLastVisible", AppPreferences.getIntPrefs(this, "KeyLastVisible"));
                // Request code 23; when the profile screen returns, onActivityResult closes the
                // menu.
                startActivityForResult(intent, 23);
                keepScreenOn(true);
                return;
            } else if (item.getStrId().equals("12")) {
                // Podcasts use yf_container and share the KeyLastVisible value 2 with id "2".
                AppPreferences.savePrefs(this, "KeyLastVisible", 2);
                if (!pop) backStack.push(item.getStrId());
                fragment = new PodcastFragment();
                findViewById(R.id.linearSearch).setVisibility(View.GONE);
                findViewById(R.id.livetv_container).setVisibility(View.GONE);
                findViewById(R.id.tv_guide_container).setVisibility(View.GONE);
                findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                findViewById(R.id.lienarFA).setVisibility(View.GONE);
                findViewById(R.id.btnMyList).setVisibility(View.GONE);
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
                keepScreenOn(true);
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // replace removes whatever fragment the container held; commitAllowingStateLoss lets a
            // switch after onSaveInstanceState go ahead without throwing.
            transaction.replace(containerId, fragment, null);
            transaction.commitAllowingStateLoss();
            // Set only after the commit, so a switch that throws earlier leaves the old header in
            // place.
            selectedHeader = item;
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    @Override
    public final void headerFocused(HeaderItem item) {
        DebugLog.log("Header Clicked" + item);
        loadFragment2(item, false);
        moveFocus(false);
    }

    /**
     * Fills the top panel for the focused card. The card goes into YFActivity.selectedObj, which
     * the buttons and filterByGenre read. The labels reset to Watch Now, More Info and My List,
     * and each type then sets its own: a title builds the trailer URL and a genres and year line,
     * a podcast uses its provider names, and an app shows its logo and category.
     */
    public final void onItemSelected(Object str, long mSelectedIndex) {

        YFActivity.selectedObj = str;
        backgroundImage.setVisibility(View.VISIBLE);
        // Looked up again when null, since onDestroy clears this shared static.
        if (YFActivity.videoCardView == null) {
            YFActivity.videoCardView = findViewById(R.id.tvposter);
        }
        if (YFActivity.videoCardView != null)
            YFActivity.videoCardView.setVisibility(View.VISIBLE);
        featureLayout.setVisibility(View.VISIBLE);

        providerButton1.setText(getString(R.string.watch_now));
        providerButton2.setText(getString(R.string.more_info));
        actionButton.setText(getString(R.string.my_list));
        appLogo.setVisibility(View.GONE);
        if (YFActivity.selectedObj instanceof YondooResultModel) {
            StyleWelcome welcome = SplashActivity.mStyleModel.getGlobals().getWelcome();
            if (welcome != null) {
                try {
                    // Title size from the style with "px" removed, e.g. "32px" becomes "32"; a
                    // missing or bad value is only logged.
                    String value = welcome.getTitleFontSize();
                    value = value.replace("px", "");
                    getCustomFontSize(titleText, value);
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }
            }
            appLogo.setImageDrawable(null);
            metaText.setVisibility(View.VISIBLE);
            detailsPanel.setVisibility(View.VISIBLE);
            yondooModel = (YondooResultModel) YFActivity.selectedObj;
            try {
                // If the URL cannot be built, videoUrl becomes "" and the trailer does not play.
                YFActivity.videoUrl = generateVideoURLForYondooAccessLanding(yondooModel);
            } catch (Exception e) {
                YFActivity.videoUrl = "";
            }
            featuredLabel.setText("Featured On: " + yondooModel.getServiceTitle());
            overviewText.setMaxLines(3);
            stringDecode(overviewText, yondooModel.getOverview());
            stringDecode(titleText, yondooModel.getTitle());

            String releaseDate = "";
            try {
                releaseDate = yondooModel.getReleaseDate();
                // A release date of "2019-05-04" is shown as "2019"; a date that does not parse is
                // shown as it came.
                Date _date_ = new SimpleDateFormat("yyyy-MM-dd").parse(releaseDate);
                releaseDate = new SimpleDateFormat("yyyy").format(_date_);
            } catch (Exception e) {
                releaseDate = yondooModel.getReleaseDate();
            }
            String genres = "";
            // Each genre id is looked up in MasterActivity.genreList and only the first matching
            // name is taken. Ids with no match are skipped, and getGenres() is appended after
            // them.
            StringBuilder sb = new StringBuilder();
            for (Integer genreId : yondooModel.getGenreIds()) {
                for (int j = 0; j < MasterActivity.genreList.size(); j++) {
                    if (MasterActivity.genreList.get(j).getId().equals(genreId)) {
                        sb.append(MasterActivity.genreList.get(j).getName());
                        sb.append(", ");
                        break;
                    }
                }
            }
            if (yondooModel.getGenres() != null) {
                sb.append(yondooModel.getGenres());
                sb.append(", ");
            }
            // Removes only the last comma, so a space stays at the end. Example: names A and B
            // give "A, B, " and then "A, B ", so metaText reads "A, B  | 2019".
            if (sb.length() > 0)
                sb.deleteCharAt(sb.lastIndexOf(","));
            genres = sb.toString();

            metaText.setText(genres + " | " + releaseDate);
            // The backdrop image loads into the shared video card's main image without a
            // transition.
            ImageLoader.load(instance, generateBackDropImageUrl(yondooModel), GenericTransitionOptions.withNoTransition(), null, YFActivity.videoCardView.getMainImageView());
        }
        if (YFActivity.selectedObj instanceof PodcastResultModel) {
            appLogo.setImageDrawable(null);
            metaText.setVisibility(View.GONE);
            detailsPanel.setVisibility(View.VISIBLE);
            podcastModel = (PodcastResultModel) YFActivity.selectedObj;
            StyleWelcome welcome = SplashActivity.mStyleModel.getGlobals().getWelcome();
            if (welcome != null) {
                try {
                    String value = welcome.getTitleFontSize();
                    value = value.replace("px", "");
                    getCustomFontSize(titleText, value);
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }
            }
            // The podcast's two provider names replace the default labels of the first two
            // buttons.
            providerButton1.setText(podcastModel.getProvider1());
            providerButton2.setText(podcastModel.getProvider2());
            featuredLabel.setText("Featured On: " + podcastModel.getServiceTitle());

            stringDecode(overviewText, podcastModel.getOverview());
            stringDecode(titleText, podcastModel.getTitle());

            // The image URL is the poster CDN prefix joined to the backdrop path.
            ImageLoader.load(instance, podcastModel.getPosterCDN() + podcastModel.getBackdropPath(), GenericTransitionOptions.withNoTransition(), null, YFActivity.videoCardView.getMainImageView());

        }
        if (YFActivity.selectedObj instanceof ApplicationAppModel) {
            // Stores the row index in the static field on AppActivity.
            AppActivity.mSelectedIndex = mSelectedIndex;
            appLogo.setVisibility(View.VISIBLE);
            metaText.setVisibility(View.GONE);
            detailsPanel.setVisibility(View.VISIBLE);
            actionButton.setText(getString(R.string.my_fav));
            appModel = (ApplicationAppModel) YFActivity.selectedObj;
            featuredLabel.setText(R.string.apps);
            // First row (index 0): the title comes from the category in the hospitality skin, or
            // My Favorites otherwise; the buttons show and the overview has 3 lines. Other rows:
            // category title, buttons hidden, 5 lines.
            if (mSelectedIndex == 0) {
                if (instance.isHospitalitySkinType())
                    titleText.setText(appModel.getAppCategoryName());
                else
                    titleText.setText(R.string.my_favorites);

                detailsPanel.setVisibility(View.VISIBLE);
                overviewText.setMaxLines(3);
            } else {
                titleText.setText(appModel.getAppCategoryName());
                detailsPanel.setVisibility(View.GONE);
                overviewText.setMaxLines(5);
            }
            if (appModel.getAppDescription().equalsIgnoreCase("")) {
                overviewText.setText("");
            } else {
                stringDecode(overviewText, appModel.getAppDescription());
            }
            ImageLoader.load(instance, appModel.getAppPoster(), GenericTransitionOptions.withNoTransition(), null, YFActivity.videoCardView.getMainImageView());
            // An empty logo string skips loading, so the previous app's logo can stay in appLogo.
            if (!appModel.getAppLogo().equalsIgnoreCase(""))
                ImageLoader.load(instance, appModel.getAppLogo(), GenericTransitionOptions.withNoTransition(), null, appLogo);

        }
    }

    /**
     * Rebuilds the Free Access rows from the selected title's parent sections, keeping only titles
     * with the chosen genre. Index 0 keeps every non-null title, and indexes 1 to 5 each match one
     * fixed numeric genre id. A section with no matching titles adds no row.
     */
    public final void filterByGenre(int genreIndex) {
        allFilterButton.setSelected(genreIndex == 0);
        actionFilterButton.setSelected(genreIndex == 1);
        comedyFilterButton.setSelected(genreIndex == 2);
        dramaFilterButton.setSelected(genreIndex == 3);
        familyFilterButton.setSelected(genreIndex == 4);
        romanceFilterButton.setSelected(genreIndex == 5);
        // Without a selected item only the buttons' selected state changes; the rows stay.
        if (YFActivity.selectedObj != null) {
            ArrayObjectAdapter listAdapter = new ArrayObjectAdapter(new CustomListRowPresenterNew(this, 0));
            if (YFActivity.selectedObj instanceof YondooResultModel) {
                int yIndex = 0;
                YondooResultModel parentModel = (YondooResultModel) YFActivity.selectedObj;
                for (YondooServiceModel model : parentModel.getParentSectionSize()) {
                    YondooPresenter ca = new YondooPresenter(instance);
                    // Each card focus in the rebuilt rows schedules the trailer again.
                    ca.setYondooListener(view -> playMovieTrailer());
                    ArrayObjectAdapter listRowAdapter2 = new ArrayObjectAdapter(ca);
                    for (YondooContentModel contentModel : model.getContent()) {
                        for (YondooResultModel data : contentModel.getResults()) {
                            if (genreIndex == 0) {
                                if (data != null)
                                    listRowAdapter2.add(data);
                            } else {
                                try {
                                    if (data != null && data.getGenreIds() != null) {
                                        // Genre entries are cast to int one by one, and a null
                                        // entry is skipped.
                                        for (Object genre : data.getGenreIds()) {
                                            if (genre == null) continue;
                                            if (((int) genre == 28) && genreIndex == 1) {
                                                listRowAdapter2.add(data);
                                            } else if (((int) genre == 35) && genreIndex == 2) {
                                                listRowAdapter2.add(data);
                                            } else if (((int) genre == 18) && genreIndex == 3) {
                                                listRowAdapter2.add(data);
                                            } else if (((int) genre == 10751) && genreIndex == 4) {
                                                listRowAdapter2.add(data);
                                            } else if (((int) genre == 10749) && genreIndex == 5) {
                                                listRowAdapter2.add(data);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    ExceptionHandler.recordException(e);
                                }
                            }
                        }
                    }
                    if (listRowAdapter2.size() > 0) {
                        // Header ids count only rows that are kept. Example: three sections where
                        // the first is empty after filtering give rows with ids 0 and 1.
                        androidx.leanback.widget.HeaderItem header = new androidx.leanback.widget.HeaderItem(yIndex, "Most Popular on: " + model.getTitle() + " - Free Access ");
                        // The description packs the provider and the favourite count between $
                        // markers, and the content description holds the shortcut URL.
                        header.setDescription(model.getProvider() + "$Favorite=" + model.getFavorites() + "$");
                        header.setContentDescription(model.getShortcutUrl());
                        ListRow row = new ListRow(header, listRowAdapter2);
                        listAdapter.add(yIndex, row);
                        yIndex++;
                    }
                }
            }
            // Assumes the container holds a FreeAccessFragment. Any other fragment there makes this
            // cast throw, and nothing here catches it.
            FreeAccessFragment browseFragment = (FreeAccessFragment) getSupportFragmentManager().findFragmentById(R.id.yf_container);
            // Replaces all rows at once; with a null DiffCallback the adapter swaps its list
            // outright.
            browseFragment.mRowsAdapter.setItems(listAdapter.unmodifiableList(), null);
        }
    }

    // --- Lifecycle Methods ---
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Wires views, listeners and background work. setContentView must come before the
        // findViewById calls below, and instance is set right after it.
        super.onCreate(savedInstanceState);

        final View rootView = findViewById(android.R.id.content);
        try {
            // setAssistBlocked is called on the content root by reflection; where the method is
            // missing or fails, the exception is only logged.
            Method setAssistBlockedMethod = View.class.getMethod("setAssistBlocked", boolean.class);
            setAssistBlockedMethod.invoke(rootView, true);
        } catch (NoSuchMethodException e) {
            ExceptionHandler.recordException(e);
        } catch (InvocationTargetException e) {
            ExceptionHandler.recordException(e);
        } catch (IllegalAccessException e) {
            ExceptionHandler.recordException(e);
        }
        setContentView(R.layout.activity_freeaccess);
        instance = this;
        IntentFilter pauseFilter = new IntentFilter("ACTION_EPG_PLAYER_PAUSE");
        // Listens for ACTION_EPG_PLAYER_PAUSE until onDestroy unregisters it.
        MasterActivity.registerBroadcastReceiver(this, keyReceiver, pauseFilter);
        featureLayout = findViewById(R.id.top);
        providerButton1 = findViewById(R.id.btnWatchNow);
        providerButton2 = findViewById(R.id.btnMoreInfo);
        actionButton = findViewById(R.id.btnMyList);

        logoImage = findViewById(R.id.appLogo);
        // This screen's video card becomes the shared static one, and its end-of-video callback
        // goes to onTrailerEnded.
        YFActivity.videoCardView = findViewById(R.id.tvposter);
        YFActivity.videoCardView.setVideoListener(() -> onTrailerEnded());
        detailsPanel = findViewById(R.id.content_button);
        backgroundImage = findViewById(R.id.content_image_shadow);
        featuredLabel = findViewById(R.id.content_type);
        titleText = findViewById(R.id.content_name);
        appLogo = findViewById(R.id.content_logo);
        overviewText = findViewById(R.id.content_info);
        metaText = findViewById(R.id.content_other);
        leftPanel = findViewById(R.id.content_details);
        rightPanel = findViewById(R.id.content_details_info);
        allFilterButton = findViewById(R.id.rdoAll);
        actionFilterButton = findViewById(R.id.rdoAction);
        comedyFilterButton = findViewById(R.id.rdoComedy);
        dramaFilterButton = findViewById(R.id.rdoDrama);
        familyFilterButton = findViewById(R.id.rdoFamily);
        romanceFilterButton = findViewById(R.id.rdoRomance);
        allFilterButton.setOnClickListener(this);
        actionFilterButton.setOnClickListener(this);
        comedyFilterButton.setOnClickListener(this);
        dramaFilterButton.setOnClickListener(this);
        familyFilterButton.setOnClickListener(this);
        romanceFilterButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerViewKP);
        mLoading = findViewById(R.id.mLoading);
        loadingView = findViewById(R.id.linearSearch);
        // Six columns; the % 6 checks in dispatchKeyEvent depend on this count.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 6);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        searchField = (EditText) findViewById(R.id.editText);
        clearButton = (ImageView) findViewById(R.id.imgClear);
        spaceButton = (ImageView) findViewById(R.id.imgSpace);
        backspaceButton = (ImageView) findViewById(R.id.imgBackspace);
        searchButton = (ImageView) findViewById(R.id.imgVoice);
        TextView textHintMsg = (TextView) findViewById(R.id.title);
        textHintMsg.setText(R.string.search_title);
        // Pressing a digit key while clear, space or backspace is focused also adds that digit,
        // through onSearchKey.
        clearButton.setOnKeyListener(this.keyListener);
        spaceButton.setOnKeyListener(this.keyListener);
        backspaceButton.setOnKeyListener(this.keyListener);

        movieName = (TextView) findViewById(R.id.movie_name);
        usaRating = (TextView) findViewById(R.id.txtUSARating);
        movieInfo = (TextView) findViewById(R.id.movie_info);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The style is read on a worker thread, and loadStyle posts every view change back to the
        // UI thread.
        executor.execute(() -> loadStyle());

        Bundle extras = getIntent().getExtras();
        setNewButtonStyle(providerButton1);
        setNewButtonStyle(providerButton2);
        setNewButtonStyle(actionButton);
        // Only the second button gets the DPAD_DOWN override to the All filter.
        providerButton2.setOnKeyListener((view, keyCode, event) -> onProviderButtonKey(keyCode, event));


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int previewHeight = getResources().getDimensionPixelSize(R.dimen.lb_details_overview_layout_height);
        int previewWidth = getResources().getDimensionPixelSize(R.dimen.preview_card_width);
        // Integer division comes first: a 1920 px width gives 19 * 45 = 855 px, not 864.
        int coverWidth = ((width / 100) * 45);
        YFActivity.videoCardView.setPreviewSize(previewWidth, previewHeight);
        backgroundImage.getLayoutParams().height = previewHeight;
        backgroundImage.getLayoutParams().width = previewWidth;
        leftPanel.getLayoutParams().height = previewHeight;
        rightPanel.getLayoutParams().width = coverWidth;

        // These display-only views take no focus, so DPAD moves between the buttons and the cards.
        YFActivity.videoCardView.setFocusable(false);
        backgroundImage.setFocusable(false);
        leftPanel.setFocusable(false);
        rightPanel.setFocusable(false);

        providerButton1.setOnClickListener(view -> onWatchNowClick());
        providerButton2.setOnClickListener(view -> onMoreInfoClick());
        actionButton.setOnClickListener(view -> onMyListClick());

        Executor executor3 = Executors.newSingleThreadExecutor();
        Handler handler3 = new Handler(Looper.getMainLooper());
        // The keypad keys are built on a worker thread and handed to setKeypad on the main looper
        // through handler3.
        executor3.execute(() -> buildKeypad(handler3));
        clearButton.setOnFocusChangeListener(this);
        spaceButton.setOnFocusChangeListener(this);
        backspaceButton.setOnFocusChangeListener(this);
        clearButton.setOnClickListener(this);
        spaceButton.setOnClickListener(this);
        backspaceButton.setOnClickListener(this);
        // If either shared app list is empty, StartupRunnable runs on a new worker thread.
        if (YFActivity.mAppList.size() <= 0 || YFActivity.mAppChannelID.size() <= 0) {
            MyApplication application = (MyApplication) getApplication();
            Executors.newSingleThreadExecutor().execute(new StartupRunnable(application, 1));
        }


        menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
        try {
            // When started with SELECTED_ID "Tutorial", the tutorial section loads without a
            // back-stack entry and the menu collapses once the menu list has been laid out.
            if (getIntent().hasExtra("SELECTED_ID") && getIntent().getStringExtra("SELECTED_ID").equalsIgnoreCase("Tutorial")) {
                HeaderItem tutorialNav = new HeaderItem();
                tutorialNav.setStrId("Tutorial");
                tutorialNav.setName("Tutorial");
                loadFragment2(tutorialNav, true);
                moveFocus(false);
                VerticalGridView rowView = findViewById(R.id.menu_list);
                if (rowView != null) {
                    rowView.post(() -> resetMenuWidth());
                }
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the shared trailer URL and video card; onItemSelected looks the card up again
        // when it is null.
        YFActivity.videoUrl = null;
        YFActivity.videoCardView = null;
        try {
            // Unregistering a receiver that is not registered throws; that exception is logged.
            if (keyReceiver != null)
                unregisterReceiver(keyReceiver);
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        try {
            SearchFragment appFragment = getAppListFragment();
            if (appFragment != null) {
                appFragment.removeSearch();
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        if (view.getId() == R.id.imgClear) {
            ImageView textView = findViewById(R.id.imgClear);
            if (hasFocus) {
                textView.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            } else {
                textView.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            }
        } else if (view.getId() == R.id.imgSpace) {
            ImageView textView = findViewById(R.id.imgSpace);
            if (hasFocus) {
                textView.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            } else {
                textView.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            }
        } else if (view.getId() == R.id.imgBackspace) {
            ImageView textView = findViewById(R.id.imgBackspace);
            if (hasFocus) {
                textView.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            } else {
                textView.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            }
        }
    }

    @Override
    public final void onItemClick(String nameOfRow, long pos, int position, Row row) {

    }

    @Override
    public final void onPause() {
        // releaseContent calls stopMovieTrailer again, so this first call only makes the trailer
        // stop before anything else.
        super.onPause();
        stopMovieTrailer();
        releaseContent();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant under REQUEST_PERMISSION repeats the voice search click; a denial, or any
        // other request code, shows the permission dialog, whose action calls moveToPermission.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            searchButton.performClick();
        } else {
            showMessageDialog(getString(R.string.microphone_permission_message), getString(R.string.microphone_permission_tittle), view -> moveToPermission());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Fade animation for returning to this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Coming back to live TV or the guide focuses the player or reloads the program guide; the
        // menu then reselects the loaded header.
        if (findViewById(R.id.livetv_framelayout).isShown()) {
            getTrailerFragment().setFocus();
        }
        if (findViewById(R.id.tv_guide_framelayout).isShown()) {
            AppPreferences.savePrefs(this, "KeyLastVisible", 1);
            getPlayerFragment().loadProgramGuide();
        }
        MenuFragment menu = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
        if (menu != null) menu.resumed = true;
        if (menu != null && selectedHeader != null) {
            menu.selectById(selectedHeader.getStrId());
        }
    }

    // --- Back Press Handling ---
    @Override
    public final void handleOnBackPressed() {
        // Back in a browse section whose selected card is not the first returns that row to its
        // first card. A shown tutorial section finishes the screen. Otherwise the back stack
        // decides: one entry or none goes home, and more entries pop back to the previous section.
        boolean handled = false;
        try {
            try {
                SearchFragment appFragment = getAppListFragment();
                if (appFragment != null) {
                    appFragment.removeSearch();
                }
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
            // The tutorial finishes straight away, without going home or restoring focus.
            if (findViewById(R.id.containerTutorial).isShown()) {
                TutorialsFragment fragment = getTutorialFragment();
                if (fragment != null) {
                    fragment.stopTrailer();
                    finish();
                    return;
                }
            }
            if (findViewById(R.id.yf_container).isShown()) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.yf_container);
                if (fragment instanceof FreeAccessFragment) {
                    FreeAccessFragment browseFragment = (FreeAccessFragment) fragment;
                    int catIndex = browseFragment.getRowsSupportFragment().getSelectedPosition();
                    ListRowPresenter.ViewHolder rowView = (ListRowPresenter.ViewHolder) browseFragment.getRowsSupportFragment().getRowViewHolder(catIndex);
                    // Example: with the fifth card selected (position 4), the row jumps to
                    // position 0 and the first poster gets focus 200 ms later; at position 0, the
                    // back stack handles the key.
                    if (rowView.getGridView().getSelectedPosition() != 0) {
                        handled = true;
                        browseFragment.getRowsSupportFragment().setSelectedPosition(catIndex, true, new ListRowPresenter.SelectItemViewHolderTask(0));
                        new Handler().postDelayed(() -> browseFragment.setFocusOnFirstPoster(), 200);
                    }
                } else if (fragment instanceof AppFragment) {
                    AppFragment secondaryBrowseFragment = (AppFragment) fragment;
                    int catIndex = secondaryBrowseFragment.getRowsSupportFragment().getSelectedPosition();
                    ListRowPresenter.ViewHolder rowView = (ListRowPresenter.ViewHolder) secondaryBrowseFragment.getRowsSupportFragment().getRowViewHolder(catIndex);
                    if (rowView.getGridView().getSelectedPosition() != 0) {
                        handled = true;
                        secondaryBrowseFragment.getRowsSupportFragment().setSelectedPosition(catIndex, true, new ListRowPresenter.SelectItemViewHolderTask(0));
                        new Handler().postDelayed(() -> secondaryBrowseFragment.setFocusOnFirstPoster(), 200);
                    }
                } else if (fragment instanceof PodcastFragment) {
                    PodcastFragment settingsFragment = (PodcastFragment) fragment;
                    int catIndex = settingsFragment.getRowsSupportFragment().getSelectedPosition();
                    ListRowPresenter.ViewHolder rowView = (ListRowPresenter.ViewHolder) settingsFragment.getRowsSupportFragment().getRowViewHolder(catIndex);
                    if (rowView.getGridView().getSelectedPosition() != 0) {
                        handled = true;
                        settingsFragment.getRowsSupportFragment().setSelectedPosition(catIndex, true, new ListRowPresenter.SelectItemViewHolderTask(0));
                        new Handler().postDelayed(() -> settingsFragment.setFocusOnFirstPoster(), 200);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        // Posted in every case that reaches here, even when the activity then finishes.
        new Handler().postDelayed(() -> restoreFocus(), 500);
        if (!handled) {
            // Both an empty stack and a single entry go back to HomeActivity and finish.
            if (backStack.isEmpty()) {
                Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(FreeAccessActivity.this).toBundle();
                Intent intent = new Intent(FreeAccessActivity.this, HomeActivity.class);
                startActivity(intent, options);
                finish();
            } else if (backStack.size() == 1) {
                Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(FreeAccessActivity.this).toBundle();
                Intent intent = new Intent(FreeAccessActivity.this, HomeActivity.class);
                startActivity(intent, options);
                finish();
            } else {
                try {
                    moveFocus(false);
                    // The popped id is the section now shown; the id left on top loads with pop
                    // true, so it is not pushed again. Example: [2, 4, 1] pops 1 and loads 4,
                    // leaving [2, 4].
                    String top = (String) backStack.pop();
                    HeaderItem item = new HeaderItem();
                    MenuFragment menu = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
                    item.setStrId((String) backStack.get(backStack.size() - 1));
                    if (menu != null) {
                        menu.selectById(item.getStrId());
                    }
                    loadFragment2(item, true);
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }
            }
        }
    }

    /**
     * Puts focus into the section shown. Each check is independent, so a later request overrides
     * an earlier one, and the live TV request runs 1 s later than the others.
     */
    public final void restoreFocus() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.yf_container);
        if (fragment instanceof FreeAccessFragment) {
            if (providerButton1 != null) {
                providerButton1.setFocusable(true);
                providerButton1.requestFocus();
            }
        }
        if (fragment instanceof AppFragment) {
            AppFragment secondaryBrowseFragment = (AppFragment) fragment;
            if (secondaryBrowseFragment.getViewFocused() != null) {
                secondaryBrowseFragment.getViewFocused().requestFocus();
            }
        }
        // Any attached search fragment gets focus, even when its container is hidden.
        if (getAppListFragment() != null) {
            getAppListFragment().setFocus();
        }
        if (findViewById(R.id.containerTutorial) != null && findViewById(R.id.containerTutorial).isShown()) {
            TutorialsFragment fragment1 = getTutorialFragment();
            if (fragment1 != null) {
                fragment1.setFocusOnFirstPoster();
            }

        }
        if (getTrailerFragment() != null) {
            new Handler().postDelayed(() -> LiveFragment.lnrYondoo.requestFocus(), 1000);
        }
    }

    /**
     * The guide, search, podcasts and the screens opened elsewhere keep the screen on; Free
     * Access, apps and tutorials let it turn off.
     */
    public final void keepScreenOn(boolean shouldKeepOn) {
        if (shouldKeepOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Stops all playback and work the sections can run: trailer, live player, guide, tutorial
     * trailer and search. The guide, tutorial and search steps each have their own catch, so one
     * failure does not skip the next.
     */
    public final void releaseContent() {
        stopMovieTrailer();
        LiveFragment trailerFragment = getTrailerFragment();
        if (trailerFragment != null) {
            trailerFragment.releasePlayer();
        }
        try {
            // With no guide attached, getPlayerFragment returns a detached one, and pause runs on
            // that.
            EPGFragment playerFragment = getPlayerFragment();
            if (playerFragment != null) {
                playerFragment.pause();
            }
            if (selectedHeader != null && selectedHeader.getStrId().equals("10")) {
                if (playerFragment != null) {
                    playerFragment.pause();
                }
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        try {
            if (findViewById(R.id.containerTutorial).isShown()) {
                TutorialsFragment fragment = getTutorialFragment();
                if (fragment != null) {
                    fragment.stopTrailer();
                }
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        try {
            SearchFragment appFragment = getAppListFragment();
            if (appFragment != null) {
                appFragment.removeSearch();
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Restores focus once a child screen returns. Codes 1 and 2 focus the Free Access grid, 20
        // and 21 restore focus after 1 s or 0.5 s when the apps or Free Access section is shown,
        // and 23 (the profile screen) closes the menu.
        try {
            if (requestCode == 1 || requestCode == 2) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.yf_container);
                if (fragment instanceof FreeAccessFragment) {
                    FreeAccessFragment browseFragment = (FreeAccessFragment) fragment;
                    if (browseFragment.getVerticalGridView() != null) {
                        browseFragment.getVerticalGridView().post(() -> browseFragment.setFocus());
                    }
                }
            } else if (requestCode == 20) {
                if (findViewById(R.id.yf_container).isShown()) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.yf_container);
                    if (fragment instanceof AppFragment) {
                        new Handler().postDelayed(() -> restoreFocus(), 1000);
                    }
                }
            } else if (requestCode == 21) {
                if (findViewById(R.id.yf_container).isShown()) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.yf_container);
                    if (fragment instanceof FreeAccessFragment) {
                        new Handler().postDelayed(() -> restoreFocus(), 500);
                    }
                }
            } else if (requestCode == 23) {
                moveFocus(false);
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        // super runs after the focus handling, also when that handling has thrown.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Each genre button logs a click event and then filters; clear, space and backspace edit
        // inputBuffer and show it.
        if (view.getId() == R.id.rdoAll) {
            generateClickEvent("All", "FreeAccess");
            filterByGenre(0);
        } else if (view.getId() == R.id.rdoAction) {
            generateClickEvent("Action", "FreeAccess");
            filterByGenre(1);
        } else if (view.getId() == R.id.rdoComedy) {
            generateClickEvent("Comedy", "FreeAccess");
            filterByGenre(2);
        } else if (view.getId() == R.id.rdoDrama) {
            generateClickEvent("Drama", "FreeAccess");
            filterByGenre(3);
        } else if (view.getId() == R.id.rdoFamily) {
            generateClickEvent("Family", "FreeAccess");
            filterByGenre(4);
        } else if (view.getId() == R.id.rdoRomance) {
            generateClickEvent("Romance", "FreeAccess");
            filterByGenre(5);
        } else if (view.getId() == R.id.imgClear) {
            try {
                // Clearing also resets APIClient. A failure there is logged and the buffer is
                // still cleared.
                APIClient.cancelAPIRequest();
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
            inputBuffer.setLength(0);
            // The buffer is emptied in place, so later keys build a new query.
            searchField.setText(inputBuffer.toString());
        } else if (view.getId() == R.id.imgSpace) {
            // setText receives the builder as a CharSequence, so the field shows the query with
            // the space added.
            searchField.setText(inputBuffer.append(" "));
        } else if (view.getId() == R.id.imgBackspace && inputBuffer.length() != 0) {
            searchField.setText(inputBuffer.deleteCharAt(inputBuffer.length() - 1));
        }
    }

    public final void stopMovieTrailer() {
        // Cancels a pending trailer start, interrupting it if it is running, then stops any
        // preview already playing.
        if (trailerTask != null) {
            trailerTask.cancel(true);
        }
        if (YFActivity.videoCardView != null)
            YFActivity.videoCardView.stopPreview();
    }

    /**
     * Schedules the selected card's trailer 3 s from now. A newer call cancels a trailer still
     * waiting, so only the latest focused card plays.
     */
    public final void playMovieTrailer() {
        YFActivity.isVideoComplete = false;
        if (trailerTask != null)
            trailerTask.cancel(true);
        // A new one-thread scheduler per call; shutdown still lets the already scheduled task run,
        // and the thread ends after that task.
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        // The scheduled task only posts refreshTask to the UI thread, where playback starts.
        trailerTask = scheduler.schedule(() -> runOnUiThread(refreshTask), 3000L, TimeUnit.MILLISECONDS);
        scheduler.shutdown();
    }

    /**
     * Plays YFActivity.videoUrl in the shared video card. An empty URL, the value left when the
     * URL could not be built, plays nothing.
     */
    public final void startTrailerPlayback() {
        if (YFActivity.videoCardView != null && YFActivity.videoUrl != null && !YFActivity.videoUrl.isEmpty()) {
            try {
                // Any playback error is logged and the card stays as it was.
                YFActivity.videoCardView.playVideo(YFActivity.videoUrl, "FreeAccessVideoCardView");
                YFActivity.videoCardView.startPreview();
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
        }
    }

    /**
     * The trailer played to its end: it is marked complete, so FreeAccessFragment does not restart
     * it on resume, and focus goes back to the card that started it.
     */
    public final void onTrailerEnded() {
        YFActivity.isVideoComplete = true;
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.yf_container);
            if (fragment instanceof FreeAccessFragment && ((FreeAccessFragment) fragment).getViewFocused() != null) {
                ((FreeAccessFragment) fragment).getViewFocused().requestFocus();
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Runs on a worker thread at start: the top-left logo comes from the hospitality menu entry
     * "0", and the body style is applied on the UI thread. Any failure is only logged.
     */
    public final void loadStyle() {
        try {
            StyleGlobal globals = SplashActivity.mStyleModel.getGlobals();
            // Only the first entry with id "0" supplies the logo.
            for (StyleHospitalityNavigation navigation : globals.getHeader().getHospitalityNavigation()) {
                if (navigation.getId().equalsIgnoreCase("0")) {
                    runOnUiThread(() -> ImageLoader.load(instance, navigation.getTop_left_logo(), null, null, logoImage));
                    break;
                }
            }
            StyleBody body = globals.getBody();
            if (body != null)
                runOnUiThread(() -> applyBodyStyle(body));
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * The top panel fades left to right from the body background colour to transparent over its
     * left 15%; then the panel fonts and the genre button styles are set.
     */
    public final void applyBodyStyle(StyleBody style) {
        try {
            // Only a layer or gradient background is replaced, so any other background stays as it
            // is.
            if (featureLayout.getBackground() instanceof LayerDrawable || featureLayout.getBackground() instanceof GradientDrawable) {
                int[] colors = new int[]{Color.parseColor(MasterActivity.checkValueIsNull(style.getBackgroundColor(), "#002856")),
                        getResources().getColor(R.color.colorTransparent, getTheme()),
                        getResources().getColor(R.color.colorTransparent, getTheme())};
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                gradientDrawable.setGradientCenter(0.15f, 1.0f);
                featureLayout.setBackground(gradientDrawable);
            }
            // Every panel text and every genre button uses the body font family.
            getCustomFont(featuredLabel, style.getFontFamily());
            getCustomFont(titleText, style.getFontFamily());
            getCustomFont(overviewText, style.getFontFamily());
            getCustomFont(metaText, style.getFontFamily());
            getCustomFont(allFilterButton, style.getFontFamily());
            getCustomFont(actionFilterButton, style.getFontFamily());
            getCustomFont(comedyFilterButton, style.getFontFamily());
            getCustomFont(dramaFilterButton, style.getFontFamily());
            getCustomFont(familyFilterButton, style.getFontFamily());
            getCustomFont(romanceFilterButton, style.getFontFamily());
            setGenreStyle(allFilterButton);
            setGenreStyle(actionFilterButton);
            setGenreStyle(comedyFilterButton);
            setGenreStyle(dramaFilterButton);
            setGenreStyle(familyFilterButton);
            setGenreStyle(romanceFilterButton);
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Runs on a worker thread: builds the 36 keypad keys, "A" to "Z" then "0" to "9", and hands
     * them to setKeypad through handler.
     */
    public final void buildKeypad(Handler handler) {
        StringBuilder keys = new StringBuilder();
        for (char c = 'A'; c <= 'Z'; c++) {
            keys.append(c).append(",");
        }
        for (char c = '0'; c <= '9'; c++) {
            keys.append(c).append(",");
        }
        // Drops the trailing comma, so the split gives no empty last key.
        if (keys.length() > 0)
            keys.deleteCharAt(keys.lastIndexOf(","));
        // The 36 keys split from "A,B,...,9": position 0 is "A", 25 is "Z", 26 is "0", and 35 is
        // "9", so six rows of six fill the grid.
        List<String> keyList = new ArrayList<>(Arrays.asList(keys.toString().split(",")));
        handler.post(() -> setKeypad(keyList));
    }

    /**
     * Shows keyList in the keypad grid. A clicked key is appended to the query.
     */
    public final void setKeypad(List<String> keyList) {
        KeypadAdapter keypadAdapter = new KeypadAdapter(this, keyList, keyListener);
        recyclerView.setAdapter(keypadAdapter);
        keypadAdapter.notifyDataSetChanged();
        // A click is resolved by position in keyList, so the list order is the grid order.
        keypadAdapter.setOnItemClickListener((view, position) -> appendToQuery(keyList.get(position)));
    }

    /**
     * Hardware digits 0-9 pressed on the keypad and its clear, space and backspace keys are
     * appended to the query. Always false, so the key still moves focus as usual.
     */
    public final boolean onSearchKey(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Example: KEYCODE_5 minus KEYCODE_0 is 5, so "5" is appended.
            appendToQuery(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
        }
        return false;
    }

    /**
     * Adds value to inputBuffer and shows the whole buffer in searchField.
     */
    public final void appendToQuery(String value) {
        inputBuffer.append(value);
        searchField.setText(inputBuffer.toString());
    }

    /**
     * DPAD_DOWN from the second button goes to the "All" genre filter below the buttons, as the
     * first button's next-down focus does.
     */
    public final boolean onProviderButtonKey(int keyCode, KeyEvent event) {
        // Only while the All filter is visible; otherwise the normal focus search runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && allFilterButton.isShown()) {
            allFilterButton.setFocusable(true);
            allFilterButton.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * First button: a title opens in its provider's app (the Amazon package on Amazon devices), a
     * podcast in its first provider, an app is launched.
     */
    public final void onWatchNowClick() {
        Object selected = YFActivity.selectedObj;
        if (selected instanceof YondooResultModel) {
            try {
                YondooResultModel model = (YondooResultModel) selected;
                generateClickEvent("WatchNow", "FreeAccess", model.getTitle());
                // The Google package is used unless checkAmazonDevice returns true.
                String packageName = model.getGooglePackage();
                if (MasterActivity.checkAmazonDevice(this))
                    packageName = model.getAmazonPackage();
                ApplicationAppModel app = fetchAppModelFromPackageName(packageName);
                String videoUrl = model.getVideo();
                // A missing app is reported before an empty link.
                if (app != null && videoUrl.length() > 0) {
                    MyApplication.servicesStarted = true;
                    deepLinking(app, videoUrl, false);
                } else if (app == null) {
                    // Example: a service title "Featured On: X" appears as "X" in the
                    // not-installed message.
                    String title = model.getServiceTitle().replace("Featured On: ", "");
                    showMessageToUser(String.format(Locale.ENGLISH, getString(R.string.app_not_installed), title));
                } else {
                    showMessageToUser(R.string.deeplink_not_found);
                }
            } catch (Exception e) {
                // Any failure during the deep link clears servicesStarted again.
                MyApplication.servicesStarted = false;
                ExceptionHandler.recordException(e);
            }
        } else if (selected instanceof PodcastResultModel) {
            // Uses podcastModel, which onItemSelected set for this same selection.
            deepLinkingPodcast(podcastModel, "spotify");
        } else if (selected instanceof ApplicationAppModel) {
            generateClickEvent("WatchNow", "App", appModel.getAppName());
            MyApplication.servicesStarted = true;
            deepLinking(appModel, null, false);
        }
    }

    /**
     * Second button: a title opens its details, a podcast its second provider, an app its
     * details screen.
     */
    public final void onMoreInfoClick() {
        Object selected = YFActivity.selectedObj;
        if (selected instanceof YondooResultModel) {
            generateClickEvent("MoreInfo", "FreeAccess");
            // Uses yondooModel, which onItemSelected set for this same selection.
            startActivity(YFDetailsActivity.createIntentYondoo(getApplicationContext(), yondooModel.getId(), yondooModel));
        } else if (selected instanceof PodcastResultModel) {
            deepLinkingPodcast(podcastModel, "youtube");
        } else if (selected instanceof ApplicationAppModel) {
            generateClickEvent("MoreInfo", "App");
            startActivity(AppDetailActivity.createIntent(getApplicationContext(), appModel, "0"));
        }
    }

    /**
     * Third button: "My List" for titles and podcasts only shows its message; "My Fav" for an
     * app shows the favourites dialog, whose button only closes it.
     */
    public final void onMyListClick() {
        if (YFActivity.selectedObj instanceof ApplicationAppModel) {
            generateClickEvent("My Favorite", "App");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialogTheme);
            builder.setTitle(R.string.app_favorites_info);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
            // Focus goes straight to OK, so the remote can close the dialog with one press.
            builder.show().getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
        } else {
            generateClickEvent("My List", "FreeAccess");
            showMessageToUser(R.string.my_list_message);
        }
    }

    /**
     * Dismiss on the error screen (BrowseErrorFragment in error_framelayout): the fragment is
     * removed, the error container hidden, and the focus goes back to the section shown.
     */
    public final void removeErrorFragment() {
        try {
            Fragment errorFragment = getSupportFragmentManager().findFragmentById(R.id.error_framelayout);
            if (errorFragment != null) {
                // The remove is committed with state loss allowed, so it can run after
                // onSaveInstanceState.
                getSupportFragmentManager().beginTransaction().remove(errorFragment).commitAllowingStateLoss();
            }
            findViewById(R.id.errorContainer).setVisibility(View.GONE);
            restoreFocus();
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }
}
