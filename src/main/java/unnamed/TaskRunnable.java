/*
 * A Runnable that holds a type code, a target and an argument, and whose run switches on the code
 * to do one of many small jobs: showing loaded rows, applying style colours and fonts, building a
 * letter index, swapping a video surface, sending player events, tagging views and releasing a
 * wake lock. Each case casts target and argument to the classes it needs, so a mismatched pair
 * fails with ClassCastException when run. Some cases chain work by posting or starting another
 * TaskRunnable: 1 posts 2, 5 posts 6 and 22 starts a thread that runs 23. Any code above 26 takes
 * the default branch.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Surface;
import android.view.View;

import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;

import com.norvovik.access.R;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.ShortCodeLoginActivity;
import com.welvetro.access.activities.SplashActivity;
import com.welvetro.access.activities.SubscriptionActivity;
import com.welvetro.access.activities.TutorialsActivity;
import com.welvetro.access.activities.YFActivity;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.style.StyleBody;
import com.welvetro.access.model.style.StyleFullscreen;
import com.welvetro.access.model.style.StyleHeader;
import com.welvetro.access.model.style.StyleModel;
import com.welvetro.access.model.style.StyleSplash;
import com.welvetro.access.model.style.navigation.StyleHospitalityNavigation;
import com.welvetro.access.snavigation.SNavigationActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRunnable implements Runnable {
    /**
     * Picks the branch in run; it also decides the classes that target and argument must have.
     */
    public final int type;
    public final Object target;
    public final Object argument;

    public TaskRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        // Shared index for the row and view loops in cases 4 and 21 and the default branch; each
        // of them starts it at 0.
        int i2 = 0;
        switch (i) {
            case 0:
                LoadCallback loadCallback = (LoadCallback) this.target;
                Handler handler = (Handler) this.argument;
                ListingFragment listingFragment = loadCallback.fragment;
                // Visibility 0 is VISIBLE and 8 is GONE: the content container appears while the
                // loading indicator and action group are hidden.
                listingFragment.hostActivity.findViewById(R.id.lienarFA).setVisibility(0);
                listingFragment.hostActivity.findViewById(R.id.loading).setVisibility(8);
                listingFragment.hostActivity.findViewById(R.id.actionGroup).setVisibility(8);
                View viewFindViewById = listingFragment.hostActivity.findViewById(R.id.btnWatchNow);
                if (viewFindViewById != null) {
                    // -1 is View.NO_ID, which clears any fixed down-focus target before the
                    // watch-now button takes focus and the activity is told about it.
                    viewFindViewById.setNextFocusDownId(-1);
                    viewFindViewById.setFocusable(true);
                    viewFindViewById.requestFocus();
                    listingFragment.hostActivity.onWatchNowFocused();
                }
                // An empty content store shows a message and posts nothing more; otherwise the
                // next load step is posted with a 200 ms delay.
                if (ContentStore.current.entries.size() == 0) {
                    listingFragment.hostActivity.showMessageToUser(R.string.no_data_found);
                    return;
                } else {
                    handler.postDelayed(new LoadTask(loadCallback, 1), 200L);
                    return;
                }
            case 1:
                FullscreenFragment fullscreenFragment = (FullscreenFragment) this.target;
                Handler handler2 = (Handler) this.argument;
                try {
                    StyleModel styleModel = SplashActivity.mStyleModel;
                    // A missing style model or missing globals skips to the default-style post
                    // below the try.
                    if (styleModel != null && styleModel.getGlobals() != null) {
                        StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
                        StyleHeader header = SplashActivity.mStyleModel.getGlobals().getHeader();
                        StyleFullscreen fullscreen = SplashActivity.mStyleModel.getFullscreen();
                        if (fullscreen != null) {
                            ImageOptions imageOptions = (ImageOptions) new ImageOptions().withCachePolicy(CachePolicy.defaultPolicy);
                            // The fullscreen style is posted only while the activity reports that
                            // it is running.
                            if (fullscreenFragment.activity.isActivityRunning) {
                                handler2.post(new FullscreenStyleTask(fullscreenFragment, fullscreen, imageOptions, 2));
                            }
                        }
                        // The early return happens only when both body and header exist. When the
                        // fullscreen style exists but either of these is null, the default-style
                        // task is posted as well.
                        if (body != null && header != null) {
                            handler2.post(new TaskRunnable(2, fullscreenFragment, body));
                            return;
                        }
                    }
                } catch (Exception e) {
                    AppLogger.logError(e);
                }
                // No usable style: fall back to the default look
                handler2.post(new DefaultStyleTask(fullscreenFragment, 2));
                return;
            case 2:
                FullscreenFragment fullscreenFragment2 = (FullscreenFragment) this.target;
                StyleBody styleBody = (StyleBody) this.argument;
                // Each colour falls back to a fixed hex string via
                // MasterActivity.checkValueIsNull. This case has no catch, so Color.parseColor
                // throws IllegalArgumentException on a malformed colour string.
                fullscreenFragment2.separatorView.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(styleBody.getFocusColor(), "#ffffff")));
                fullscreenFragment2.fullScreenContainer.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(styleBody.getBackgroundColor(), "#002856")));
                return;
            case 3:
                CategoryFragment categoryFragment = (CategoryFragment) this.target;
                Handler handler3 = (Handler) this.argument;
                // The request is built from the stored user preferences and the activity's extra
                // parameters, and the result is handled by a TaggedHolder tagged 16 that holds the
                // fragment and handler.
                ApiCall<String> apiCall = categoryFragment.api.buildRequest(PrefsStore.getUserPrefs(categoryFragment.hostActivity), categoryFragment.hostActivity.getExtraParameters());
                SearchUtils.enqueue(categoryFragment.hostActivity, apiCall, new TaggedHolder(16, categoryFragment, handler3, false));
                return;
            case 4:
                TaggedHolder taggedHolder = (TaggedHolder) this.target;
                ArrayList arrayList = (ArrayList) this.argument;
                CategoryFragment categoryFragment2 = (CategoryFragment) taggedHolder.value;
                // An empty result does nothing at all, so the loading indicator stays on screen.
                if (!arrayList.isEmpty()) {
                    categoryFragment2.hostActivity.findViewById(R.id.lienarFA).setVisibility(0);
                    categoryFragment2.hostActivity.findViewById(R.id.loading).setVisibility(8);
                    // Unlike case 0, the action group is shown and down-focus from the button goes
                    // to the rdoAll radio.
                    categoryFragment2.hostActivity.findViewById(R.id.actionGroup).setVisibility(0);
                    View viewFindViewById2 = categoryFragment2.hostActivity.findViewById(R.id.btnWatchNow);
                    if (viewFindViewById2 != null) {
                        viewFindViewById2.setNextFocusDownId(R.id.rdoAll);
                        viewFindViewById2.setFocusable(true);
                        viewFindViewById2.requestFocus();
                        categoryFragment2.hostActivity.onWatchNowFocused();
                    }
                    int size = arrayList.size();
                    while (i2 < size) {
                        Object obj = arrayList.get(i2);
                        i2++;
                        RowEntry rowEntry = (RowEntry) obj;
                        // Rows are appended in list order, and each element must be a RowEntry.
                        categoryFragment2.rowsAdapter.addRow(rowEntry);
                    }
                    return;
                }
                return;
            case 5:
                SNavigationActivity sNavigationActivity = (SNavigationActivity) this.target;
                Handler handler4 = (Handler) this.argument;
                SNavigationActivity sNavigationActivity2 = SNavigationActivity.instance;
                // Letter index: A-Z followed by 0-9, comma separated
                StringBuilder sb = new StringBuilder();
                char c = 'A';
                while (c <= 'Z') {
                    sb.append(c);
                    sb.append(",");
                    c = (char) (c + 1);
                }
                char c2 = '0';
                while (c2 <= '9') {
                    sb.append(c2);
                    sb.append(",");
                    c2 = (char) (c2 + 1);
                }
                if (sb.length() > 0) {
                    // Dropping the last comma leaves 36 entries once split: "A" to "Z" and then
                    // "0" to "9".
                    sb.deleteCharAt(sb.lastIndexOf(","));
                }
                ArrayList<String> arrayList2 = new ArrayList<>(Arrays.asList(sb.toString().split(",")));
                // Case 6 gets the list through the handler, so the adapter is set up on the
                // handler's thread.
                handler4.post(new TaskRunnable(6, sNavigationActivity, arrayList2));
                return;
            case 6:
                SNavigationActivity sNavigationActivity3 = (SNavigationActivity) this.target;
                ArrayList arrayList3 = (ArrayList) this.argument;
                // The adapter gets the letters and the activity's current selected letter; the
                // click listener is attached only after the refresh.
                FocusController searchResultAdapter = new FocusController(sNavigationActivity3, arrayList3, sNavigationActivity3.selectedLetter);
                sNavigationActivity3.searchRecycler.setAdapter(searchResultAdapter);
                searchResultAdapter.refresh();
                searchResultAdapter.clickListener = new MultiRoleHolder(14, sNavigationActivity3, arrayList3, false);
                return;
            case 7:
                SNavigationActivity sNavigationActivity4 = (SNavigationActivity) this.target;
                StyleHospitalityNavigation styleHospitalityNavigation = (StyleHospitalityNavigation) this.argument;
                SNavigationActivity sNavigationActivity5 = SNavigationActivity.instance;
                // The top-left logo from the navigation style is loaded into appLogo, using the
                // static activity instance as the loader's context.
                ImageLoader.load(sNavigationActivity5, styleHospitalityNavigation.getTop_left_logo(), null, null, sNavigationActivity4.appLogo);
                return;
            case 8:
                SNavigationActivity sNavigationActivity6 = (SNavigationActivity) this.target;
                StyleBody styleBody2 = (StyleBody) this.argument;
                SNavigationActivity sNavigationActivity7 = SNavigationActivity.instance;
                try {
                    // The top layout's background is replaced only when it is a LayerDrawable or a
                    // GradientDrawable; any other background is kept.
                    boolean z = sNavigationActivity6.topLayout.getBackground() instanceof LayerDrawable;
                    if (z) {
                        new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor(MasterActivity.checkValueIsNull(styleBody2.getBackgroundColor(), "#002856")), sNavigationActivity6.getResources().getColor(R.color.colorTransparent, sNavigationActivity6.getTheme()), sNavigationActivity6.getResources().getColor(R.color.colorTransparent, sNavigationActivity6.getTheme())}).setGradientCenter(0.1f, 0.0f);
                        // A left-to-right gradient from the body background colour (default
                        // "#002856") to transparent, with its centre at 15% across.
                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(MasterActivity.checkValueIsNull(styleBody2.getBackgroundColor(), "#002856")), sNavigationActivity6.getResources().getColor(R.color.colorTransparent, sNavigationActivity6.getTheme()), sNavigationActivity6.getResources().getColor(R.color.colorTransparent, sNavigationActivity6.getTheme())});
                        gradientDrawable.setGradientCenter(0.15f, 1.0f);
                        sNavigationActivity6.topLayout.setBackground(gradientDrawable);
                    } else if (sNavigationActivity6.topLayout.getBackground() instanceof GradientDrawable) {
                        GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(MasterActivity.checkValueIsNull(styleBody2.getBackgroundColor(), "#002856")), sNavigationActivity6.getResources().getColor(R.color.colorTransparent, sNavigationActivity6.getTheme()), sNavigationActivity6.getResources().getColor(R.color.colorTransparent, sNavigationActivity6.getTheme())});
                        gradientDrawable2.setGradientCenter(0.15f, 1.0f);
                        sNavigationActivity6.topLayout.setBackground(gradientDrawable2);
                    }
                    // Fonts go to ten views and then genre styling to six radios; an exception at
                    // any step is logged and skips the rest.
                    sNavigationActivity6.getCustomFont(sNavigationActivity6.contentTypeText, styleBody2.getFontFamily());
                    sNavigationActivity6.getCustomFont(sNavigationActivity6.contentNameText, styleBody2.getFontFamily());
                    sNavigationActivity6.getCustomFont(sNavigationActivity6.contentInfoText, styleBody2.getFontFamily());
                    sNavigationActivity6.getCustomFont(sNavigationActivity6.contentOtherText, styleBody2.getFontFamily());
                    sNavigationActivity6.getCustomFont(sNavigationActivity6.allRadio, styleBody2.getFontFamily());
                    sNavigationActivity6.getCustomFont(sNavigationActivity6.actionRadio, styleBody2.getFontFamily());
                    sNavigationActivity6.getCustomFont(sNavigationActivity6.comedyRadio, styleBody2.getFontFamily());
                    sNavigationActivity6.getCustomFont(sNavigationActivity6.dramaRadio, styleBody2.getFontFamily());
                    sNavigationActivity6.getCustomFont(sNavigationActivity6.familyRadio, styleBody2.getFontFamily());
                    sNavigationActivity6.getCustomFont(sNavigationActivity6.romanceRadio, styleBody2.getFontFamily());
                    sNavigationActivity6.setGenreStyle(sNavigationActivity6.allRadio);
                    sNavigationActivity6.setGenreStyle(sNavigationActivity6.actionRadio);
                    sNavigationActivity6.setGenreStyle(sNavigationActivity6.comedyRadio);
                    sNavigationActivity6.setGenreStyle(sNavigationActivity6.dramaRadio);
                    sNavigationActivity6.setGenreStyle(sNavigationActivity6.familyRadio);
                    sNavigationActivity6.setGenreStyle(sNavigationActivity6.romanceRadio);
                    return;
                } catch (Exception e2) {
                    AppLogger.logError(e2);
                    return;
                }
            case 9:
                ShortCodeLoginActivity.showWelcomeText((ShortCodeLoginActivity) this.target, (String) this.argument);
                return;
            case 10:
                SphericalGLSurfaceView sphericalGLSurfaceView = (SphericalGLSurfaceView) this.target;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.argument;
                // Keeps the texture and surface that were stored on the view before this call, so
                // they can be released afterwards.
                SurfaceTexture surfaceTexture2 = sphericalGLSurfaceView.B;
                Surface surface = sphericalGLSurfaceView.C;
                Surface surface2 = new Surface(surfaceTexture);
                sphericalGLSurfaceView.B = surfaceTexture;
                sphericalGLSurfaceView.C = surface2;
                // Every listener's player is switched to the new surface before the old texture
                // and surface are released, so no player is left drawing to a released surface.
                // Iterating the CopyOnWriteArrayList reads a snapshot, so listeners added
                // meanwhile do not disturb the loop.
                for (PlayerSurfaceListener listener : (CopyOnWriteArrayList<PlayerSurfaceListener>) sphericalGLSurfaceView.a) {
                    listener.player.setVideoOutput(surface2);
                }
                if (surfaceTexture2 != null) {
                    surfaceTexture2.release();
                }
                if (surface != null) {
                    surface.release();
                    return;
                }
                return;
            case 11:
                SplashActivity.applySplashStyle((SplashActivity) this.target, (StyleSplash) this.argument);
                return;
            case 12:
                SubscriptionActivity.forwardSubscriptionChannels((SubscriptionActivity) this.target, (ChannelDataModel) this.argument);
                return;
            case 13:
                SubscriptionActivity.invokeLambdaSetStyle3((SubscriptionActivity) this.target, (Handler) this.argument);
                return;
            case 14:
                ListenerHandle listenerHandle = (ListenerHandle) this.target;
                PlaybackUpdate playbackUpdate = (PlaybackUpdate) this.argument;
                ((ResultHolder) listenerHandle.listener).handle(playbackUpdate, 3);
                return;
            case 15:
                Runnable runnable = (Runnable) this.target;
                TaskTracker taskTracker = (TaskTracker) this.argument;
                try {
                    // finish runs in the finally block, so the tracker is told even when the
                    // wrapped runnable throws; the exception then still propagates.
                    runnable.run();
                } finally {
                    taskTracker.finish();
                }
                return;
            case 16:
                TutorialsActivity.invokeLogoLoad((TutorialsActivity) this.target, (List) this.argument);
                return;
            case 17:
                String str2 = PlayerLog.TAG;
                // Cases 17 to 20 reach the player through the same chain of casts: ResultHolder
                // value, VideoListener, PlayerSurfaceListener and then player.
                FormatHolder.update(((PlayerSurfaceListener) ((VideoListener) ((ResultHolder) this.target).value)).player.cueSink, (CueGroupData) this.argument);
                return;
            case 18:
                String str3 = PlayerLog.TAG;
                PlayerImpl player = ((PlayerSurfaceListener) ((VideoListener) ((ResultHolder) this.target).value)).player;
                // The size is stored on the player before event 25 goes out, so listeners that
                // read the player see the new size.
                player.videoSize = (VideoDimensions) this.argument;
                player.listeners.sendEvent(25, new EventDispatch((VideoDimensions) this.argument, 25));
                return;
            case 19:
                String str4 = PlayerLog.TAG;
                AnalyticsHub analyticsHub = ((PlayerSurfaceListener) ((VideoListener) ((ResultHolder) this.target).value)).player.analytics;
                // The event is stamped with the hub's current event time and sent under code 1030
                // along with the exception; case 20 does the same with code 1019 and a string.
                EventStamp eventStamp = analyticsHub.currentEventTime();
                analyticsHub.sendEvent(eventStamp, 1030, new ExceptionEventTask(eventStamp, (Exception) this.argument, 0));
                return;
            case 20:
                String str5 = PlayerLog.TAG;
                AnalyticsHub analyticsHub2 = ((PlayerSurfaceListener) ((VideoListener) ((ResultHolder) this.target).value)).player.analytics;
                EventStamp eventStamp2 = analyticsHub2.currentEventTime();
                analyticsHub2.sendEvent(eventStamp2, 1019, new StringEventTask(eventStamp2, (String) this.argument, 0));
                return;
            case 21:
                ViewTagger viewTagger = (ViewTagger) this.target;
                View[] viewArr = (View[]) this.argument;
                // -1 turns a tag step off, and each step is checked on its own: a timestamp tag
                // gets a fresh System.nanoTime reading per view, and a clear tag is set to null.
                if (viewTagger.timestampTagId != -1) {
                    for (View view : viewArr) {
                        view.setTag(viewTagger.timestampTagId, Long.valueOf(System.nanoTime()));
                    }
                }
                if (viewTagger.clearTagId != -1) {
                    int length = viewArr.length;
                    while (i2 < length) {
                        viewArr[i2].setTag(viewTagger.clearTagId, null);
                        i2++;
                    }
                    return;
                }
                return;
            case 22:
                PendingRelease pendingRelease = (PendingRelease) this.target;
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.argument;
                // Nothing happens unless the flag is set; the thread gets the manager cast to a
                // TaggedHolder together with the same flag.
                if (atomicBoolean.get()) {
                    // Release the wake lock off the calling thread
                    new Thread(new TaskRunnable(23, (TaggedHolder) pendingRelease.manager, atomicBoolean), "ExoPlayer:WakeLockManager").start();
                    return;
                }
                return;
            case 23:
                TaggedHolder taggedHolder2 = (TaggedHolder) this.target;
                AtomicBoolean atomicBoolean2 = (AtomicBoolean) this.argument;
                synchronized (taggedHolder2) {
                    // The flag is read again under the holder's lock, so a clear made after case
                    // 22 checked it stops the release. A null wake lock is skipped.
                    if (atomicBoolean2.get()) {
                        PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) taggedHolder2.value;
                        if (wakeLock != null) {
                            wakeLock.release();
                        }
                    }
                }
                return;
            case 24:
                YFActivity.applyLogoStyle((YFActivity) this.target, (List) this.argument);
                return;
            case 25:
                YFActivity.applyFontStyle((YFActivity) this.target, (StyleBody) this.argument);
                return;
            case 26:
                GenreStore genreStore = (GenreStore) this.target;
                Handler handler5 = (Handler) this.argument;
                ApiCall<String> apiCall2 = genreStore.api.buildRequest(PrefsStore.getUserPrefs(genreStore.hostActivity), genreStore.hostActivity.getExtraParameters());
                // Same request flow as case 3, but the result goes to a ResultHolder tagged 27.
                SearchUtils.enqueue(genreStore.hostActivity, apiCall2, new ResultHolder(27, genreStore, handler5, false));
                return;
            default:
                ResultHolder resultHolder = (ResultHolder) this.target;
                ArrayList arrayList4 = (ArrayList) this.argument;
                GenreStore genreStore2 = (GenreStore) resultHolder.value;
                // Unlike case 4, there is no check for an empty list and no visibility change:
                // only the watch-now button gets focus, if it exists, and then the rows are
                // appended.
                View viewFindViewById3 = genreStore2.hostActivity.findViewById(R.id.btnWatchNow);
                if (viewFindViewById3 != null) {
                    viewFindViewById3.requestFocus();
                }
                int size2 = arrayList4.size();
                while (i2 < size2) {
                    Object obj2 = arrayList4.get(i2);
                    i2++;
                    RowEntry rowEntry2 = (RowEntry) obj2;
                    genreStore2.rowsAdapter.addRow(rowEntry2);
                }
                return;
        }
    }
}
