/*
 * Adapts one backing object, held in wrapped, to many callback and helper interfaces: each
 * constructor stores a value of a different type, and each method casts wrapped to the type it
 * needs and forwards to it. The methods form groups that share no state through this class apart
 * from wrapped. The groups are audio sink events that update an audio renderer and post tasks on
 * its dispatcher handler, TV screen listeners, a multi-player click handler that swaps and lays
 * out up to four player views, pointer bookkeeping, RecyclerView position updates, and small
 * bridges to content providers, JSON bodies, tasks and media queue items.
 */
package unnamed;

import android.content.ClipDescription;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkDatabase;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonIOException;
import com.norvovik.access.R;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.hospitality.FreeAccessActivity;
import com.welvetro.access.hospitality.fragment.MenuFragment;
import com.welvetro.access.model.HeaderItem;
import com.welvetro.access.model.livetv.LiveTVButton;
import com.welvetro.access.multiplayer.MultiPlayerActivity;
import com.welvetro.access.multiplayer.MultiPlayerLayout;
import com.welvetro.access.snavigation.SNavigationActivity;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentAdapter implements TokenListener, FontQueryClient, ChildViewCallback, InstanceFactory, RowEventListener, ValueProvider, AudioSinkListener, BodyConverter, LiveTvActionListener, PlayerClickListener, StringResultCallback, RowItemClickListener, RowItemSelectedListener, Releasable {

    /**
     * The only state, set once by a constructor. A method called on an adapter whose wrapped value
     * has another type fails with ClassCastException at its cast. Some constructors can leave it
     * null, for example when no provider client is found or the map is empty.
     */
    public final Object wrapped;

    /**
     * kind picks the backing object: 16 gives an ObjectVector over a 16-slot PointerNode array, 21
     * an IntList, and 23 an empty LongObjectMap. Every other value gives a SizingSpec.
     */
    public ComponentAdapter(int kind) {
        switch (kind) {
            case 16:
                wrapped = new ObjectVector(new PointerNode[16]);
                return;
            case 21:
                wrapped = new IntList(6);
                return;
            case 23:
                wrapped = new LongObjectMap(null);
                return;
            default:
                wrapped = new SizingSpec(5, 1.0F, false, 0);
                return;
        }
    }

    /**
     * Parses the queue item straight from JSON; a JSONException from the parse means no adapter is
     * constructed.
     */
    public ComponentAdapter(JSONObject jsonObject) throws JSONException {
        wrapped = new MediaQueueItem(jsonObject);
    }

    /**
     * Builds a queue item around mediaInfo with the fixed values shown. A null mediaInfo is
     * reported through Logger3.fail, and the constructor then ends by throwing, so no adapter
     * exists without media.
     */
    public ComponentAdapter(MediaInfo mediaInfo) {
        MediaQueueItem mediaQueueItem = new MediaQueueItem(mediaInfo, 0, true, Double.NaN, Double.POSITIVE_INFINITY, 0.0, null, null);

        if (mediaInfo == null) {
            Logger3.fail("media cannot be null.");
            throw null;
        }

        wrapped = mediaQueueItem;
    }

    /**
     * Wraps any object as is; only the methods that cast to its type will work.
     */
    public ComponentAdapter(Object wrapped) {
        this.wrapped = wrapped;
    }


    /**
     * From API 25 the content, description and link are held in a PlatformContentInfo. Older
     * releases get a ContentInfoRecord, which also receives the fixed value 15.
     */
    public ComponentAdapter(Uri contentUri, ClipDescription description, Uri linkUri) {
        if (Build.VERSION.SDK_INT >= 25) {
            this.wrapped = new PlatformContentInfo(contentUri, description, linkUri);
            return;
        }
        this.wrapped = new ContentInfoRecord(contentUri, description, linkUri, 15);
    }

    /**
     * Audio sink callback: when the renderer has a wakeup listener, it is told to wake. With no
     * listener set, the event is dropped. The matching full-buffer event sets sleepRequested
     * instead.
     */
    @Override
    public void onOffloadBufferEmptying() {
        RendererWakeup wakeupListener = ((AudioRenderer) wrapped).wakeupListener;
        if (wakeupListener != null) {
            wakeupListener.onWakeup();
        }
    }


    public ComponentAdapter(Object wrapped, Object wrapped1) {
        this.wrapped = wrapped1;
    }

    @Override
    public void moveFocusUpDirection() {

    }

    /**
     * Only a subscribed user gets the guide: a header item with the fixed string id is loaded
     * through the SNavigationActivity host returned by k(). Otherwise that host opens the
     * no-subscription screen.
     */
    @Override
    public void launchEPGGuideScreen() {
        LiveTvFragment fragment = (LiveTvFragment) wrapped;
        if (fragment.masterActivity.isSubscribed()) {
            HeaderItem headerItem = new HeaderItem();
            headerItem.setStrId("10");
            ((SNavigationActivity) fragment.k()).loadFragment(headerItem, false);
        } else {
            ((SNavigationActivity) fragment.k()).openNoSubscriptionScreen();
        }

    }

    @Override
    public void launchFreeAccessScreen() {
        LiveTvFragment fragment = (LiveTvFragment) wrapped;
        // The screen change is queued as ComponentRunnable kind 5 on the activity's UI thread, so
        // the work runs there whichever thread calls this.
        fragment.masterActivity.runOnUiThread(new ComponentRunnable(this, 5));
    }

    /**
     * Sets the global pause flag before anything is launched. The device check picks which package
     * and deep link from the button apply, and which store method is the fallback. An installed
     * app is started with its deep link; otherwise the store page for that package opens.
     */
    @Override
    public void launchThirdPartyApplication(int index, LiveTVButton button) {
        LiveTvFragment fragment = (LiveTvFragment) wrapped;
        MyApplication.isPausedFlag = true;
        if (MasterActivity.checkAmazonDevice(fragment.k())) {
            if (fragment.masterActivity.appInstalledOrNot(button.getAmazonPackage())) {
                fragment.masterActivity.startAppForAmazon(button.getAmazonPackage(), button.getDeepLinkAmazon(), null);
            } else {
                fragment.masterActivity.moveToAmazonStore(button.getAmazonPackage());
            }
        } else {
            if (fragment.masterActivity.appInstalledOrNot(button.getGooglePackage())) {
                fragment.masterActivity.startAppForPlayStore(button.getGooglePackage(), button.getDeepLink(), null);
            } else {
                fragment.masterActivity.moveToPlayStore(button.getGooglePackage());
            }
        }

    }

    /**
     * Passes focus to the fragment's gesture detector when one exists. Any exception, including a
     * failed cast, is printed and sent to CrashReporter rather than thrown.
     */
    @Override
    public void yondooIconFocusChange(boolean isFocused) {
        try {
            LiveTvFragment fragment = (LiveTvFragment) wrapped;
            YondooAccessGestureDetector iYondooAccessGestureDetector = fragment.gestureDetector;
            if (iYondooAccessGestureDetector != null) {
                iYondooAccessGestureDetector.setFocused(isFocused);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * The row click handler only hears clicks in rows whose holder is a ListRowHolder, and it runs
     * first. The item click handler, when set, hears every click afterwards.
     */
    @Override
    public void onItemClicked(ItemViewHolder timeline, Object manifest, RowViewHolder mediaPeriodId, Object metrics) {
        RowsHostFragment hostFragment = (RowsHostFragment) wrapped;
        RowClickHandler rowClickHandler = hostFragment.rowClickHandler;
        if (rowClickHandler != null && (mediaPeriodId instanceof ListRowHolder)) {
            rowClickHandler.onItemClicked(timeline, manifest, mediaPeriodId, metrics);
        }
        ItemClickHandler itemClickHandler = hostFragment.itemClickHandler;
        if (itemClickHandler != null) {
            itemClickHandler.onItemClicked(timeline, manifest, mediaPeriodId, metrics);
        }
    }

    /**
     * Reports the selected item and its row header id to the hosting FreeAccessActivity, then
     * looks up where the item sits in its row's ActionAdapter.
     */
    @Override
    public void onItemSelected(ItemViewHolder timeline, Object periodUid, RowViewHolder mediaTimeId, Object rowKey) {
        ItemInfo itemInfo = (ItemInfo) rowKey;
        PodcastFragment podcastFragment = (PodcastFragment) wrapped;
        ((FreeAccessActivity) podcastFragment.listener).onItemSelected(periodUid, itemInfo.header.id);
        // indexOf gives 0 only for the row's first item. Any other index clears focus, including
        // -1 when the item is missing. Only the first-item case records the row view.
        int row = ((ActionAdapter) ((RowEntry) itemInfo).adapter).items.indexOf(periodUid);
        if (podcastFragment.callback != null) {
            if (row == 0) {
                podcastFragment.callback.setFocused(true);
                podcastFragment.selectedRowView = mediaTimeId.view;
            } else {
                podcastFragment.callback.setFocused(false);
            }
        }
    }

    /**
     * Each child added to the grid row is bound to it through GridRowBinder.attach, passing true.
     */
    @Override
    public void onChildViewAdded(View view) {
        GridRow gridRow = (GridRow) wrapped;
        GridRowBinder.attach(gridRow, view, true);
    }

    /**
     * Converts a response body into an object through the wrapped ValueAdapter. The reader is
     * cached on the body, so a second conversion of the same body reuses it instead of opening the
     * source again.
     */
    @Override
    public Object convert(Object value) {
        ResponseBody body = (ResponseBody) value;
        ResponseBody.BomAwareReader reader = body.a;
        if (reader == null) {
            ByteSource source = body.i();
            MediaType type = body.f();
            Charset charset;
            // The charset comes from the body's media type. A missing type, or a type with no
            // charset, falls back to TextCharsets.DEFAULT.
            if (type == null || (charset = MediaType.a(type)) == null) {
                charset = TextCharsets.DEFAULT;
            }
            reader = new ResponseBody.BomAwareReader(source, charset);
            body.a = reader;
        }
        JsonTokenReader jsonReader = new JsonTokenReader(reader);
        jsonReader.setParseMode(2);
        try {
            Object obj = ((ValueAdapter) wrapped).read(jsonReader);
            // read may stop before the end of the input. Any token left after the value, such as a
            // second object, fails the conversion instead of being ignored.
            if (jsonReader.peekToken() != 10) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return obj;
        } finally {
            // The body is closed whether read succeeds, read throws, or the trailing-content check
            // throws.
            body.close();
        }
    }

    public ComponentAdapter(Context context) {
        this.wrapped = new ContextHolder(context);
    }

    /**
     * The listener is read under the renderer's lock but called only after the lock is released,
     * so the callback never runs while this code holds the lock.
     */
    @Override
    public void onAudioCapabilitiesChanged() {
        RendererBase renderer = (AudioRenderer) wrapped;
        CapabilitiesListener capabilitiesListener;
        synchronized (renderer.lock) {
            capabilitiesListener = renderer.capabilitiesListener;
        }
        if (capabilitiesListener != null) {
            capabilitiesListener.onCapabilitiesChanged();
        }
    }

    /**
     * When the offload buffer fills, sets sleepRequested on the wakeup listener's player. Without
     * a listener nothing changes.
     */
    @Override
    public void onOffloadBufferFull() {
        RendererWakeup wakeupListener = ((AudioRenderer) wrapped).wakeupListener;
        if (wakeupListener != null) {
            wakeupListener.player.sleepRequested = true;
        }
    }

    /**
     * The renderer's advanced flag is set at once on the calling thread. The value n is then
     * reported on the dispatcher's handler. Like the other posting sink callbacks, the report is
     * dropped when the dispatcher has no handler, but the flag is still set.
     */
    @Override
    public void onPositionAdvancing(final long n) {
        final AudioRenderer renderer = (AudioRenderer) wrapped;
        renderer.hasPositionAdvanced = true;
        final AudioEventDispatcher dispatcher = renderer.eventDispatcher;
        final Handler handler = (Handler) dispatcher.handler;
        if (handler != null) {
            handler.post(new PositionAdvancingTask(dispatcher, n, 0));
        }

    }

    /**
     * Only records the discontinuity on the renderer; nothing is posted.
     */
    @Override
    public void onPositionDiscontinuity() {
        ((AudioRenderer) wrapped).hasPendingDiscontinuity = true;
    }

    /**
     * The error is logged before the handler check, so it is logged even when there is no handler
     * to pass it on.
     */
    @Override
    public void onAudioSinkError(final Exception ex) {
        LogUtil.error("MediaCodecAudioRenderer", "Audio sink error", ex);
        final AudioRenderer renderer = (AudioRenderer) wrapped;
        final AudioEventDispatcher dispatcher = renderer.eventDispatcher;
        final Handler handler = (Handler) dispatcher.handler;
        if (handler != null) {
            handler.post(new SinkErrorTask(dispatcher, ex, 1));
        }
    }

    /**
     * Passes the underrun's three values unchanged to an UnderrunTask on the dispatcher handler.
     */
    @Override
    public void onUnderrun(final int n, final long n2, final long n3) {
        final AudioRenderer renderer = (AudioRenderer) wrapped;
        final AudioEventDispatcher dispatcher = renderer.eventDispatcher;
        final Handler handler = (Handler) dispatcher.handler;
        if (handler != null) {
            handler.post(new UnderrunTask(dispatcher, n, n2, n3, 0));
        }
    }

    /**
     * Release and initialization both post a TrackConfigTask with the same config. Only the
     * trailing int argument differs: 1 here and 0 in onAudioTrackInitialized.
     */
    @Override
    public void onAudioTrackReleased(final TrackConfig config) {
        final AudioRenderer renderer = (AudioRenderer) wrapped;
        final AudioEventDispatcher dispatcher = renderer.eventDispatcher;
        final Handler handler = (Handler) dispatcher.handler;
        if (handler != null) {
            handler.post(new TrackConfigTask(dispatcher, config, 1));
        }
    }

    /**
     * Posts the initialized config with trailing argument 0; nothing is posted without a handler.
     */
    @Override
    public void onAudioTrackInitialized(final TrackConfig config) {
        final AudioRenderer renderer = (AudioRenderer) wrapped;
        final AudioEventDispatcher dispatcher = renderer.eventDispatcher;
        final Handler handler = (Handler) dispatcher.handler;
        if (handler != null) {
            handler.post(new TrackConfigTask(dispatcher, config, 0));
        }
    }

    /**
     * Only sets the renderer flag; no event is posted.
     */
    @Override
    public void onSilenceSkipped() {
        ((AudioRenderer) wrapped).hasSkippedSilence = true;
    }

    /**
     * From API 35 the new session id first goes to the renderer's session handler, when there is
     * one. On every API level it is then posted to the dispatcher handler.
     */
    @Override
    public void onAudioSessionIdChanged(final int i) {
        final AudioRenderer renderer = (AudioRenderer) wrapped;
        if (Build.VERSION.SDK_INT >= 35) {
            final SessionHandler sessionHandler = renderer.sessionHandler;
            if (sessionHandler != null) {
                sessionHandler.setSessionId(i);
            }
        }
        final AudioEventDispatcher dispatcher = renderer.eventDispatcher;
        final Handler handler = (Handler) dispatcher.handler;
        if (handler != null) {
            handler.post(new SessionIdTask(dispatcher, i, 1));
        }
    }

    /**
     * Posts the new skip-silence setting to listeners. The renderer's own state is not changed
     * here.
     */
    @Override
    public void onSkipSilenceEnabledChanged(final boolean b) {
        final AudioRenderer renderer = (AudioRenderer) wrapped;
        final AudioEventDispatcher dispatcher = renderer.eventDispatcher;
        final Handler handler = (Handler) dispatcher.handler;
        if (handler != null) {
            handler.post(new SkipSilenceTask(dispatcher, b, 1));
        }
    }

    /**
     * Builds an AssembledComponent from the seven fields of the wrapped ProviderBundle, each cast
     * to the type its position needs. A field of any other type throws ClassCastException here.
     */
    @Override
    public Object create() {
        final ProviderBundle bundle = (ProviderBundle) wrapped;
        return new AssembledComponent((SourceProvider) bundle.firstSource, (SourceProvider) bundle.secondSource, (SourceProvider) bundle.thirdSource, (SourceProvider) bundle.fourthSource, (ConfigSource) bundle.firstConfig, (ConfigSource) bundle.secondConfig, (SessionHandler) bundle.sessionHandler);
    }

    /**
     * Drops every node whose target node is no longer attached, after telling it to cancel, and
     * recurses into the nodes that remain.
     */
    public void cleanUpHits() {
        final ObjectVector vector = (ObjectVector) wrapped;
        int i = 0;
        while (i < vector.size) {
            final PointerNode node = (PointerNode) vector.items[i];
            if (!node.node.attached) {
                node.dispatchCancel();
                // After removeAt the next element slides into slot i, so i only advances when
                // nothing was removed. With nodes [A detached, B], A is removed and B is then
                // checked at index 0.
                vector.removeAt(i);
            }
            else {
                ++i;
                node.cleanUpHits();
            }
        }
    }

    /**
     * Removes nodes that have no pointer ids left; event is not read.
     */
    public void removeEmptyNodes(final TaggedHolder event) {
        final ObjectVector vector = (ObjectVector) wrapped;

        // Walking from the end keeps the unvisited indices valid after removeAt. Removing slot 3
        // of 5 only shifts slot 4, which was already visited.
        for (int i = vector.size - 1; -1 < i; --i) {
            if (((PointerNode) vector.items[i]).pointerIds.size == 0) {
                vector.removeAt(i);
            }
        }
    }

    /**
     * Sends the changes to every node and returns true when at least one node returned true. An
     * empty vector returns false.
     */
    public boolean dispatchChanges(final LongObjectMap changes, final NodeCoordinates coordinates, final TaggedHolder event, final boolean b) {
        final ObjectVector vector = (ObjectVector) wrapped;
        final int c = vector.size;
        if (c > 0) {
            final Object[] items = vector.items;
            int j = 0;
            boolean b2 = false;
            do {
                // The node call is evaluated before the accumulated flag, so a true from an
                // earlier node never skips dispatch to later ones. Results false, true, false give
                // true.
                if (((PointerNode) items[j]).dispatchChanges(changes, coordinates, event, b) || b2) {
                    b2 = true;
                }
                else {
                    b2 = false;
                }
            } while (++j < c);
            return b2;
        }
        return false;

    }

    /**
     * true re-arms the hide timer only when it is enabled, marking it pending and posting the hide
     * task after delayMs. false cancels it whether or not it is enabled. With no timer, nothing
     * happens.
     */
    public void setHideTimerActive(final boolean b) {
        final HideTimer hideTimer = ((PlaybackListener) wrapped).host.hideTimer;
        if (hideTimer != null) {
            if (b) {
                if (hideTimer.enabled) {
                    hideTimer.pending = true;
                    hideTimer.handler.postDelayed(hideTimer.hideTask, hideTimer.delayMs);
                }
            }
            else {
                hideTimer.cancel();
            }
        }
    }

    /**
     * Queries the wrapped provider client with the fixed selection "query = ?" filled from
     * selectionArgs. A null client, as when the Context-and-Uri constructor found no provider,
     * gives null. A RemoteException is logged and also gives null, so callers must handle null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient client = (ContentProviderClient) wrapped;
        if (client == null) return null;
        try {
            return client.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    /**
     * Closes the wrapped client by the first mechanism it supports: AutoCloseable first, then
     * executor shutdown, then release. A null client does nothing. Any Throwable is rethrown
     * unchanged rather than wrapped.
     */
    @Override
    public void close() {
        try {
            ContentProviderClient client = (ContentProviderClient) this.wrapped;
            if (client != null) {
                if (client instanceof AutoCloseable) {
                    ((AutoCloseable) client).close();
                    return;
                }
                if (client instanceof ExecutorService) {
                    ExecutorUtils.shutdown((ExecutorService) client);
                    return;
                }
                client.release();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }


    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable reaches the caller
        // whether it is checked or not. The declared RuntimeException return type lets callers
        // write throw rethrow(t).
        throw (T) thrown;
    }

    /**
     * Fails the wrapped task with a plain Exception carrying the message. A task completion source
     * takes one outcome, so calling this or onSuccess after the task is complete throws.
     */
    @Override
    public void onError(String errorMessage) {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) wrapped;
        taskCompletionSource.setException(new Exception(errorMessage));
    }

    /**
     * Completes the wrapped task with the result string.
     */
    @Override
    public void onSuccess(String result) {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) wrapped;
        taskCompletionSource.setResult(result);
    }

    /**
     * A double click on the player goes to its own handler; the view and id are not used.
     */
    @Override
    public void onDoubleClick(View v, int id) {
        MultiPlayerView multiPlayerView = (MultiPlayerView) wrapped;
        multiPlayerView.handleDoubleClick();
    }

    /**
     * Drives a channel swap between up to four player views in three steps. First, with no swap
     * pending and no selection UI open, a click on the selected player arms a swap when there are
     * two or more players. It records the source player, its channel and its index, and shows the
     * selection layouts. Second, the next click takes the now selected player as target, swaps two
     * indexMap entries, lays out the children again and rebinds player1 to player4. A click while
     * the selection UI is visible applies the selected channel instead.
     */
    @Override
    public void onSingleClick(View v, int id) {
        PlayerView exoplayerView = v.findViewById(R.id.player);
        MultiPlayerActivity activity = (MultiPlayerActivity) ((CallbackAdapter) ((MultiPlayerView) wrapped).channelSelectionListener).mContext;
        if (activity.channelChangePending) {
            activity.selectedPlayerId = "";
            // selectedPlayerId and targetIndex come from the first selected player, checked in
            // order 1 to 4.
            int targetIndex = -1;

            // Finding the selected player and its index
            if (activity.player1 != null && activity.player1.isSelected()) {
                activity.selectedPlayerId = "1";
                targetIndex = 0;
            } else if (activity.player2 != null && activity.player2.isSelected()) {
                activity.selectedPlayerId = "2";
                targetIndex = 1;
            } else if (activity.player3 != null && activity.player3.isSelected()) {
                activity.selectedPlayerId = "3";
                targetIndex = 2;
            } else if (activity.player4 != null && activity.player4.isSelected()) {
                activity.selectedPlayerId = "4";
                targetIndex = 3;
            }

            Logger2.debug("Swapping " + activity.lastSelectedPlayerId + " selected=" + activity.selectedPlayerId);
            Logger2.debug("ReplaceChannel " + activity.pendingChannel);

            // Ignore swap if same player is selected
            if (activity.lastSelectedPlayerId.equalsIgnoreCase(activity.selectedPlayerId)) {
                // Clicking the source player again cancels the swap. Selection and all pending
                // swap state are cleared, and the layout is left untouched.
                activity.clearPlayerSelections();
                activity.selectedPlayerId = "";
                activity.lastSelectedPlayerId = "";
                activity.pendingChannel = null;
                activity.channelChangePending = false;
                return;
            }

            // Swap view layouts
            MultiPlayerLayout multiPlayerLayout = activity.multiPlayerLayout;
            int pendingIndex = activity.pendingIndex;
            int[] indexMap = activity.indexMap;
            int totalPlayers = multiPlayerLayout.getChildCount();

            // Each child gets id i + 1 before the new params are built, so the RIGHT_OF and BELOW
            // rules below can refer to children by id. With three children the ids become 1, 2 and
            // 3.
            for (int i = 0; i < totalPlayers; i++) {
                final View head = multiPlayerLayout.getChildAt(i);
                head.setId((i + 1));
            }

            // Two players sit side by side, vertically centered. bothPlayersSameHeight selects the
            // values passed to getPlayerHeight for each side.
            if (totalPlayers == 2) {
                Logger2.debug("MPA ==> isBothPlayerSameHeight=" + multiPlayerLayout.bothPlayersSameHeight);
                // The method returns before any relayout when either index lies beyond indexMap.
                if (pendingIndex >= indexMap.length || targetIndex >= indexMap.length) {
                    return;
                }
                // Swapping two indexMap entries exchanges which child fills which slot. With
                // indexMap {0, 1}, pendingIndex 0 and targetIndex 1, it becomes {1, 0}, so child 1
                // is laid out on the left.
                int tempIndexPlayer = indexMap[pendingIndex];
                indexMap[pendingIndex] = indexMap[targetIndex];
                indexMap[targetIndex] = tempIndexPlayer;
                int parentWidth = multiPlayerLayout.getWidth();
                int parentHeight = multiPlayerLayout.getHeight();
                // weight is the screen's width-to-height ratio, and each slot is its height times
                // weight wide, so every player keeps the screen's shape. On a 1920x1080 screen,
                // weight is about 1.78, and a slot 540 pixels high is 960 wide.
                float weight = multiPlayerLayout.getResources().getDisplayMetrics().widthPixels / (1.0f * multiPlayerLayout.getResources().getDisplayMetrics().heightPixels);
                // Before the first layout pass getWidth and getHeight return 0, so the display
                // size is used instead.
                if (parentWidth <= 0 || parentHeight <= 0) {
                    parentWidth = multiPlayerLayout.getResources().getDisplayMetrics().widthPixels;
                    parentHeight = multiPlayerLayout.getResources().getDisplayMetrics().heightPixels;
                }
                int ChannelInfoHeight = multiPlayerLayout.getResources().getDimensionPixelOffset(R.dimen.multiplayer_channel_info_height);
                final int HeightLeft = multiPlayerLayout.getPlayerHeight(!multiPlayerLayout.bothPlayersSameHeight ? 2.3f : 2.1f);
                final View childv1 = multiPlayerLayout.getChildAt(indexMap[0]);

                int sizeRight = (int) (multiPlayerLayout.getPlayerHeight(!multiPlayerLayout.bothPlayersSameHeight ? 2.4f : 2.2f) * weight);
                // Centers the pair horizontally by splitting the space left beside both widths
                // between the first player's left margin and the second player's right margin.
                // With parentWidth 1920 and widths 900 and 800, each side gets 110.
                int leftPadding = Math.abs(parentWidth - ( (int) (weight * HeightLeft) + sizeRight)) / 2;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (weight * HeightLeft), HeightLeft + ChannelInfoHeight);
                // -1 is RelativeLayout.TRUE, which switches the rule on.
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
                layoutParams.setMargins(leftPadding, 0, 0, 0);
                childv1.setLayoutParams(layoutParams);
                final int childv1Id = childv1.getId();
                childv1.requestLayout();
                final int HeightRight = multiPlayerLayout.getPlayerHeight(!multiPlayerLayout.bothPlayersSameHeight ? 2.4f : 2.2f);
                final View childv2 = multiPlayerLayout.getChildAt(indexMap[1]);
                RelativeLayout.LayoutParams relLayoutParamsExoPlayer = new RelativeLayout.LayoutParams(sizeRight, HeightRight + ChannelInfoHeight);
                relLayoutParamsExoPlayer.setMargins(0, 0, leftPadding, 0);
                // Places the second player to the right of the first by the id assigned above.
                relLayoutParamsExoPlayer.addRule(RelativeLayout.RIGHT_OF, childv1Id);
                relLayoutParamsExoPlayer.addRule(RelativeLayout.CENTER_VERTICAL,-1);
                childv2.setLayoutParams(relLayoutParamsExoPlayer);
                childv2.requestLayout();

            } else {
                int parentWidth = multiPlayerLayout.getWidth();
                int parentHeight = multiPlayerLayout.getHeight();
                float weight = multiPlayerLayout.getResources().getDisplayMetrics().widthPixels / (1.0f * multiPlayerLayout.getResources().getDisplayMetrics().heightPixels);
                if (parentWidth <= 0 || parentHeight <= 0) {
                    parentWidth = multiPlayerLayout.getResources().getDisplayMetrics().widthPixels;
                    parentHeight = multiPlayerLayout.getResources().getDisplayMetrics().heightPixels;
                }
                int ChannelInfoHeight = multiPlayerLayout.getResources().getDimensionPixelOffset(R.dimen.multiplayer_channel_info_height);

                // A single player is centered and sized from getPlayerHeight(1.0f). No indexMap
                // swap is done with one player.
                if (totalPlayers == 1) {
                    final View childv1 = multiPlayerLayout.getChildAt(0);
                    int HeightLeft = multiPlayerLayout.getPlayerHeight(1.0f);
                    RelativeLayout.LayoutParams relLayoutParamsExoPlayer = new RelativeLayout.LayoutParams((int) (HeightLeft * weight), HeightLeft + ChannelInfoHeight);
                    relLayoutParamsExoPlayer.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
                    childv1.setLayoutParams(relLayoutParamsExoPlayer);
                    childv1.requestLayout();
                } else if (totalPlayers == 3) {
                    if (pendingIndex >= indexMap.length || targetIndex >= indexMap.length) {
                        return;
                    }

                    int tempIndexPlayer = indexMap[pendingIndex];
                    indexMap[pendingIndex] = indexMap[targetIndex];
                    indexMap[targetIndex] = tempIndexPlayer;

                    // Three players: one slot on the left, vertically centered, and two at the
                    // right edge, one aligned to the top and one to the bottom.
                    int HeightLeft = multiPlayerLayout.getPlayerHeight(3.1f);
                    final View childv1 = multiPlayerLayout.getChildAt(indexMap[0]);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (weight * HeightLeft), HeightLeft + ChannelInfoHeight);
                    layoutParams.setMargins(0,0,0,0);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
                    childv1.setLayoutParams(layoutParams);
                    final int childv1Id = childv1.getId();
                    childv1.requestLayout();

                    final int HeightRight = multiPlayerLayout.getPlayerHeight(3.2f);

                    final int HeightRight2 = multiPlayerLayout.getPlayerHeight(3.3f);
                    // topPadding is half the vertical space left after both right-hand heights.
                    // Half the channel info height is taken off the top margin and added to the
                    // bottom one. With parentHeight 1080, heights 400 and 400 and info height 60,
                    // topPadding is 140, the top margin 110 and the bottom margin 170.
                    int topPadding = (parentHeight - (HeightRight + HeightRight2)) / 2;

                    final View childv3 = multiPlayerLayout.getChildAt(indexMap[1]);
                    RelativeLayout.LayoutParams relLayoutParamsExoPlayer3 = new RelativeLayout.LayoutParams((int) (weight * HeightRight), HeightRight);
                    relLayoutParamsExoPlayer3.setMargins(0, topPadding - ChannelInfoHeight/2, 0, 0);
                    relLayoutParamsExoPlayer3.addRule(RelativeLayout.RIGHT_OF, childv1Id);
                    relLayoutParamsExoPlayer3.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                    relLayoutParamsExoPlayer3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    childv3.setLayoutParams(relLayoutParamsExoPlayer3);
                    childv3.requestLayout();
                    final View childv2 = multiPlayerLayout.getChildAt(indexMap[2]);
                    RelativeLayout.LayoutParams relLayoutParamsExoPlayer2 = new RelativeLayout.LayoutParams((int) (weight * HeightRight2), HeightRight2);
                    relLayoutParamsExoPlayer2.setMargins(0, 0, 0, topPadding + ChannelInfoHeight/2);
                    relLayoutParamsExoPlayer2.addRule(RelativeLayout.RIGHT_OF, childv1Id);
                    relLayoutParamsExoPlayer2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    relLayoutParamsExoPlayer2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    childv2.setLayoutParams(relLayoutParamsExoPlayer2);
                    childv2.requestLayout();
                } else if (totalPlayers == 4) {
                    if (pendingIndex >= indexMap.length || targetIndex >= indexMap.length) {
                        return;
                    }
                    int tempIndexPlayer = indexMap[pendingIndex];
                    indexMap[pendingIndex] = indexMap[targetIndex];
                    indexMap[targetIndex] = tempIndexPlayer;

                    // Four players form a 2 by 2 grid: slot 0 top-left, slot 1 to its right, slot
                    // 2 below slot 0 at the bottom-left, and slot 3 right of slot 2 and below slot
                    // 1. These slots get no channel info height added.
                    int HeightLeft = multiPlayerLayout.getPlayerHeight(4.1f);
                    final View childv1 = multiPlayerLayout.getChildAt(indexMap[0]);

                    RelativeLayout.LayoutParams relLayoutParamsExoPlayer = new RelativeLayout.LayoutParams((int) (weight * HeightLeft), HeightLeft);
                    relLayoutParamsExoPlayer.setMargins(0, 0, 0, 0);
                    childv1.setLayoutParams(relLayoutParamsExoPlayer);
                    final int childv1Id = childv1.getId();
                    childv1.requestLayout();

                    int HeightRight = multiPlayerLayout.getPlayerHeight(4.2f);
                    final View childv2 = multiPlayerLayout.getChildAt(indexMap[1]);

                    RelativeLayout.LayoutParams relLayoutParamsExoPlayer2 = new RelativeLayout.LayoutParams((int) (weight * HeightRight), HeightRight);
                    relLayoutParamsExoPlayer2.setMargins(0, 0, 0, 0);
                    relLayoutParamsExoPlayer2.addRule(RelativeLayout.RIGHT_OF, childv1Id);
                    final int childv2Id = childv2.getId();
                    childv2.setLayoutParams(relLayoutParamsExoPlayer2);
                    childv2.requestLayout();

                    int HeightRight3 = multiPlayerLayout.getPlayerHeight(4.3f);
                    final View childv3 = multiPlayerLayout.getChildAt(indexMap[2]);
                    RelativeLayout.LayoutParams relLayoutParamsExoPlayer3 = new RelativeLayout.LayoutParams((int) (weight * HeightRight3), HeightRight3);
                    relLayoutParamsExoPlayer3.setMargins(0, 0, 0, 0);
                    relLayoutParamsExoPlayer3.addRule(RelativeLayout.BELOW, childv1Id);
                    relLayoutParamsExoPlayer3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    relLayoutParamsExoPlayer3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    childv3.setLayoutParams(relLayoutParamsExoPlayer3);
                    childv3.requestLayout();
                    final int childv3Id = childv3.getId();

                    int HeightRight4 = multiPlayerLayout.getPlayerHeight(4.4f);
                    final View childv4 = multiPlayerLayout.getChildAt(indexMap[3]);
                    RelativeLayout.LayoutParams relLayoutParamsExoPlayer4 = new RelativeLayout.LayoutParams((int) (weight * HeightRight4), HeightRight4);
                    relLayoutParamsExoPlayer4.setMargins(0, 0, 0, 0);
                    relLayoutParamsExoPlayer4.addRule(RelativeLayout.RIGHT_OF, childv3Id);
                    relLayoutParamsExoPlayer4.addRule(RelativeLayout.BELOW, childv2Id);
                    relLayoutParamsExoPlayer4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    relLayoutParamsExoPlayer4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    childv4.setLayoutParams(relLayoutParamsExoPlayer4);
                    childv4.requestLayout();

                }

            }

            // The single-player path reaches here without the earlier bounds check, so the indices
            // are checked again before rebinding.
            if (activity.pendingIndex >= indexMap.length || targetIndex >= indexMap.length) {
                return;
            }


            // Rebinding follows indexMap: player1 becomes the child now in slot 0, and so on.
            // ViewGroup.getChildAt returns null for an index past the last child, so slots without
            // a player become null.
            Logger2.debug("MPA ==> indexMap=" + Arrays.toString(activity.indexMap));

            // Rebind players
            activity.player1 = (MultiPlayerView) activity.multiPlayerLayout.getChildAt(activity.indexMap[0]);
            activity.player2 = (MultiPlayerView) activity.multiPlayerLayout.getChildAt(activity.indexMap[1]);
            activity.player3 = (MultiPlayerView) activity.multiPlayerLayout.getChildAt(activity.indexMap[2]);
            activity.player4 = (MultiPlayerView) activity.multiPlayerLayout.getChildAt(activity.indexMap[3]);

            Logger2.debug("MPA ==> player1=" + activity.player1);
            Logger2.debug("MPA ==> player2=" + activity.player2);
            Logger2.debug("MPA ==> player3=" + activity.player3);
            Logger2.debug("MPA ==> player4=" + activity.player4);

            // The static channel models follow the rebinding, so each holds the channel of the
            // view now in its slot. A null slot leaves its old model in place.
            if (activity.player1 != null) MultiPlayerActivity.channelModel1 = activity.player1.channel;
            if (activity.player2 != null) MultiPlayerActivity.channelModel2 = activity.player2.channel;
            if (activity.player3 != null) MultiPlayerActivity.channelModel3 = activity.player3.channel;
            if (activity.player4 != null) MultiPlayerActivity.channelModel4 = activity.player4.channel;

            Logger2.debug("MPA ==> channelDataModel1=" + MultiPlayerActivity.channelModel1);
            Logger2.debug("MPA ==> channelDataModel2=" + MultiPlayerActivity.channelModel2);
            Logger2.debug("MPA ==> channelDataModel3=" + MultiPlayerActivity.channelModel3);
            Logger2.debug("MPA ==> channelDataModel4=" + MultiPlayerActivity.channelModel4);

            // If a pending swap is needed
            if (activity.pendingChannel != null) {
                String finalSelectedPlayerId = activity.selectedPlayerId;

                if (finalSelectedPlayerId.equalsIgnoreCase("4")) {
                    activity.player4.setSelected(true);
                } else if (finalSelectedPlayerId.equalsIgnoreCase("3")) {
                    activity.player3.setSelected(true);
                } else if (finalSelectedPlayerId.equalsIgnoreCase("2")) {
                    activity.player2.setSelected(true);
                } else if (finalSelectedPlayerId.equalsIgnoreCase("1")) {
                    activity.player1.setSelected(true);
                }

                // Clean up after swapping
                activity.clearPlayerSelections();
                activity.updatePlayerVolume(finalSelectedPlayerId);

                activity.selectedPlayerId = "";
                activity.lastSelectedPlayerId = "";
                activity.pendingChannel = null;

                // Update UI states
                activity.selectionUiVisible = false;
                activity.channelChangePending = false;
                activity.updateChannelInfoVisibility();
                return;
            }
        }

        // Reached when no swap was pending, or when one was pending but pendingChannel was null.
        if (activity.selectionUiVisible) {
            activity.applySelectedChannel();


        } else {
            // Finds the first selected player. If its selection layout is already showing, the
            // click collapses it instead of starting a swap.
            boolean isSelectionLayoutVisible = false;

            if (activity.player1 != null && activity.player1.isSelected()) {
                activity.selectedPlayerId = "1";
                isSelectionLayoutVisible = activity.player1.channelSelectionLayout.isShown();
            } else if (activity.player2 != null && activity.player2.isSelected()) {
                activity.selectedPlayerId = "2";
                isSelectionLayoutVisible = activity.player2.channelSelectionLayout.isShown();
            } else if (activity.player3 != null && activity.player3.isSelected()) {
                activity.selectedPlayerId = "3";
                isSelectionLayoutVisible = activity.player3.channelSelectionLayout.isShown();
            } else if (activity.player4 != null && activity.player4.isSelected()) {
                activity.selectedPlayerId = "4";
                isSelectionLayoutVisible = activity.player4.channelSelectionLayout.isShown();
            }

            if (isSelectionLayoutVisible) {
                activity.collapseSelection();
            } else {
                // A swap needs at least two players. The source is the first selected player that
                // also has a channel model. With player2 selected and channelModel2 set,
                // pendingIndex becomes 1 and lastSelectedPlayerId becomes "2".
                if (activity.multiPlayerLayout.getChildCount() >= 2) {
                    activity.lastSelectedPlayerId = "";
                    activity.pendingChannel = null;
                    String lastSelectedPlayer = "";
                    if (MultiPlayerActivity.channelModel1 != null && activity.player1.isSelected()) {
                        lastSelectedPlayer = "1";
                        activity.lastSelectedPlayerId = lastSelectedPlayer;
                        activity.pendingChannel = MultiPlayerActivity.channelModel1;
                        activity.pendingIndex = 0;
                    } else if (MultiPlayerActivity.channelModel2 != null && activity.player2.isSelected()) {
                        lastSelectedPlayer = "2";
                        activity.lastSelectedPlayerId = lastSelectedPlayer;
                        activity.pendingChannel = MultiPlayerActivity.channelModel2;
                        activity.pendingIndex = 1;
                    } else if (MultiPlayerActivity.channelModel3 != null && activity.player3.isSelected()) {
                        lastSelectedPlayer = "3";
                        activity.lastSelectedPlayerId = lastSelectedPlayer;
                        activity.pendingChannel = MultiPlayerActivity.channelModel3;
                        activity.pendingIndex = 2;
                    } else if (MultiPlayerActivity.channelModel4 != null && activity.player4.isSelected()) {
                        lastSelectedPlayer = "4";
                        activity.lastSelectedPlayerId = lastSelectedPlayer;
                        activity.pendingChannel = MultiPlayerActivity.channelModel4;
                        activity.pendingIndex = 3;
                    }

                    // Show channel list popups if a channel is selected for swap
                    if (activity.pendingChannel != null) {
                        activity.channelChangePending = true;
                        activity.selectionUiVisible = false;

                        if (MultiPlayerActivity.channelModel1 != null) {
                            activity.player1.updateSwapHint(activity.player1.isSelected());
                            activity.player1.channelSelectionLayout.setVisibility(View.VISIBLE);
                        }
                        if (MultiPlayerActivity.channelModel2 != null) {
                            activity.player2.updateSwapHint(activity.player2.isSelected());
                            activity.player2.channelSelectionLayout.setVisibility(View.VISIBLE);
                        }
                        if (MultiPlayerActivity.channelModel3 != null) {
                            activity.player3.updateSwapHint(activity.player3.isSelected());
                            activity.player3.channelSelectionLayout.setVisibility(View.VISIBLE);
                        }
                        if (MultiPlayerActivity.channelModel4 != null) {
                            activity.player4.updateSwapHint(activity.player4.isSelected());
                            activity.player4.channelSelectionLayout.setVisibility(View.VISIBLE);
                        }

                        if (activity.multiPlayerLayout.getChildCount() == 4) {
                            activity.player1.resetLayoutMargins();
                            activity.player2.resetLayoutMargins();
                            activity.player3.resetLayoutMargins();
                            activity.player4.resetLayoutMargins();
                        }
                    }
                }
            }
        }

    }

    public ComponentAdapter(WorkDatabase workDatabase) {
        this.wrapped = workDatabase;
    }

    /**
     * Acquires an unstable client for the provider behind uri. It is null when no provider
     * matches, a case that query and close both handle. The client stays held until close releases
     * it.
     */
    public ComponentAdapter(Context context, Uri uri) {
        this.wrapped = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    /**
     * Copies a non-empty map into a CompactMap sized to its entry count, in the map's iteration
     * order. A null or empty map leaves wrapped null.
     */
    public ComponentAdapter(LinkedHashMap value) {
        CompactMap compactMap = null;
        if (value != null && !value.isEmpty()) {
            compactMap = new CompactMap(value.size());
            for (Map.Entry entry : (Set<Map.Entry>) value.entrySet()) {
                compactMap.put(entry.getKey(), entry.getValue());
            }
        }

        this.wrapped = compactMap;
    }

    /**
     * Turns raw pointer samples into pointer changes keyed by id, pairing each sample with the
     * previous state stored in the wrapped map. The map keeps state only for pointers that are
     * down, so each pointer's last down sample carries over from one call to the next.
     */
    public TaggedHolder produce(MultiRoleHolder multiRoleHolder, ScreenMapper variant) {
        final LongObjectMap defaultHashMap = (LongObjectMap) wrapped;
        final List<PointerSample> integrity = (List<PointerSample>) multiRoleHolder.primary;
        final LongObjectMap hashMap = new LongObjectMap(integrity.size());
        final int n = integrity.size();
        for (int i = 0; i < n; ++i) {
            final PointerSample sample = integrity.get(i);
            final long primaryHash = sample.id;
            long baseSegmentEndTimeUs;
            long variantTimeUs;
            boolean forceDefaultLicenseUri;
            final PointerState state = (PointerState) defaultHashMap.get(primaryHash);
            // A pointer with no stored state is new. Its previous uptime and position are its
            // current ones, and it counts as previously up.
            if (state == null) {
                baseSegmentEndTimeUs = sample.uptime;
                variantTimeUs = sample.position;
                forceDefaultLicenseUri = false;
            }
            else {
                baseSegmentEndTimeUs = state.uptime;
                forceDefaultLicenseUri = state.down;
                // The stored screen position is mapped through variant.screenToLocal before it is
                // used as the previous position.
                variantTimeUs = variant.screenToLocal(state.screenPosition);
            }
            hashMap.put(new PointerChange(sample.id, sample.uptime, sample.position, sample.down, sample.pressure, baseSegmentEndTimeUs, variantTimeUs, forceDefaultLicenseUri, sample.type, sample.historical, sample.scrollDelta, sample.originalPosition), sample.id);
            // A down sample replaces the stored state; an up sample removes it, so the next sample
            // for that id starts fresh. A press at uptime 10 followed by a move at 20 gives the
            // second change a previous uptime of 10 and previous down true.
            if (sample.down) {
                defaultHashMap.put(new PointerState(sample.uptime, sample.screenPosition, sample.down), primaryHash);
            }
            else {
                defaultHashMap.remove(primaryHash);
            }
        }
        return new TaggedHolder(2, hashMap, multiRoleHolder);
    }

    /**
     * Shows only the loading view, setting alpha as well as visibility on all three views.
     */
    public void showLoadingView() {
        ImageOptions options = (ImageOptions) new ImageOptions().withCacheStrategy(CacheStrategy.AUTOMATIC);
        MenuFragment fragment = (MenuFragment) wrapped;
        fragment.defaultView.setVisibility(View.GONE);
        fragment.imageView.setVisibility(View.GONE);
        fragment.loadingView.setVisibility(View.VISIBLE);
        fragment.defaultView.setAlpha(0.0F);
        fragment.imageView.setAlpha(0.0F);
        fragment.loadingView.setAlpha(1.0F);
    }

    /**
     * Hides the loading view. If the stored KeyLastVisible preference is 1, it shows the image
     * view and loads the menu image into it; any other value shows the default view.
     */
    public void restoreLastVisibleView() {
        MenuFragment fragment = (MenuFragment) wrapped;
        int lastVisible = Prefs.getInt(fragment.k(), "KeyLastVisible");
        ImageOptions options = (ImageOptions) new ImageOptions().withCacheStrategy(CacheStrategy.AUTOMATIC);
        fragment.loadingView.setAlpha(0.0F);
        fragment.loadingView.setVisibility(View.GONE);
        if (lastVisible == 1) {
            fragment.imageView.setVisibility(View.VISIBLE);
            fragment.imageView.setAlpha(1.0F);
            ImageLoader.load(fragment.imageView.getContext(), AppConfig.menuImageUrl, ImageCache.signature(), options, fragment.imageView);
            return;
        }
        fragment.defaultView.setVisibility(View.VISIBLE);
        fragment.defaultView.setAlpha(1.0F);
    }

    /**
     * Handles route updates for either the controller awaiting selection or the selected one. For
     * the pending controller with a descriptor, it builds a dynamic group route with a unique id.
     * It then cancels any running transfer, starts a new transfer task from the pending route, and
     * clears the pending fields.
     */
    public void onDynamicRoutesUpdated(RouteController controller, RouteDescriptor descriptor, Collection routes) {
        RouterState router = (RouterState) wrapped;
        if (controller == router.pendingController && descriptor != null) {
            ProviderInfo provider = router.pendingRoute.provider;
            String descriptorId = descriptor.getId();
            String uniqueId = router.assignUniqueId(provider, descriptorId);
            Route route = new DynamicGroupRoute(provider, descriptorId, uniqueId);
            route.update(descriptor);
            if (router.selectedRoute != route) {
                RouteController pendingController = router.pendingController;
                Route pendingRoute = router.pendingRoute;
                TransferTask transferTask = router.transferTask;
                if (transferTask != null) {
                    transferTask.cancel();
                    router.transferTask = null;
                }
                (router.transferTask = new TransferTask(router, route, pendingController, 3, true, pendingRoute, routes)).start();
                router.pendingRoute = null;
                router.pendingController = null;
                return;
            }
        } else if (controller == router.selectedController) {
            if (descriptor != null) {
                router.updateRoute(router.selectedRoute, descriptor);
            }
            DynamicGroupRoute group = router.selectedRoute.asDynamicGroup();
            if (group != null) {
                group.updateRoutes(routes);
            }
        }
    }

    /**
     * The token is stored on the connection before the connected check, so it is kept even when
     * nothing is sent. When connected, a non-null token is sent; a null token sends an unappcheck
     * action with an empty map. When not connected, nothing is sent.
     */
    @Override
    public void onTokenChanged(String token) {
        DatabaseRepo repo = (DatabaseRepo) wrapped;
        repo.logger.debug("App check token changed, triggering app check token refresh", null);
        RealtimeConnection connection = repo.connection;
        connection.logger.debug("App check token refreshed.", null);
        connection.appCheckToken = token;
        if (connection.isConnected()) {
            if (token != null) {
                connection.sendAppCheckToken(false);
                return;
            }
            Checks.check(connection.isConnected(), "Must be connected to send unauth.");
            Checks.check(connection.appCheckToken == null, "App check token must not be set.");
            connection.sendAction("unappcheck", false, Collections.EMPTY_MAP, null);
        }
    }

    /**
     * Adds the index only when checked; a false argument changes nothing.
     */
    public void onItemChecked(int index, boolean checked) {
        IntList list = (IntList) wrapped;
        if (checked) {
            list.add(index);
        }
    }

    @Override
    public void onRowEvent(RowEvent event) {
        ((androidx.leanback.app.a) wrapped).g0(event);
    }

    /**
     * Returns the package name of the provided context. A null name goes to ProvisionCheck.fail,
     * and null is returned only if fail returns.
     */
    @Override
    public Object get() {
        String packageName = ((Context) ((ContextProvider) wrapped).get()).getPackageName();
        if (packageName != null) {
            return packageName;
        }
        ProvisionCheck.fail("Cannot return null from a non-@Nullable @Provides method");
        return null;
    }

    /**
     * Checks the wrapped queue item before returning it. Media must be set, startTime must be NaN
     * or non-negative, playbackDuration must not be NaN, and preloadTime must be a non-negative
     * number. Each failure is reported through Logger3.fail and gives null when fail returns.
     */
    public MediaQueueItem build() {
        MediaQueueItem item = (MediaQueueItem) wrapped;
        if (item.a != null) {
            if (!Double.isNaN(item.d) && item.d < 0.0) {
                Logger3.fail("startTime cannot be negative or NaN.");
                return null;
            }
            if (!Double.isNaN(item.e)) {
                if (!Double.isNaN(item.f) && !(item.f < 0.0)) {
                    return item;
                }
                Logger3.fail("preloadTime cannot be negative or Nan.");
                return null;
            }
            Logger3.fail("playbackDuration cannot be NaN.");
            return null;
        }
        Logger3.fail("media cannot be null.");
        return null;
    }

    /**
     * Replays one queued adapter update on the layout manager. Each command value calls one layout
     * manager method with the operation's start and count; value 4 also passes the RecyclerView.
     * Any other value is ignored.
     */
    public void dispatchUpdate(UpdateOperation op) {
        RecyclerView recyclerView = (RecyclerView) wrapped;
        switch (op.command) {
            case 1:
                recyclerView.I.h0(op.positionStart, op.itemCount);
                return;
            case 2:
                recyclerView.I.k0(op.positionStart, op.itemCount);
                return;
            case 4:
                recyclerView.I.m0(recyclerView, op.positionStart, op.itemCount);
                return;
            case 8:
                recyclerView.I.j0(op.positionStart, op.itemCount);
                return;
            default:
                return;
        }
    }

    /**
     * Returns the holder at position only when its view is not in the child tracker's hidden list.
     * A hidden or absent holder gives null, and the hidden case is logged when the debug flag is
     * on.
     */
    public androidx.recyclerview.widget.o findViewHolderForPosition(int position) {
        RecyclerView recyclerView = (RecyclerView) wrapped;
        androidx.recyclerview.widget.o holder = recyclerView.J(position, true);
        if (holder != null) {
            ChildViewTracker childTracker = recyclerView.f;
            View itemView = holder.a;
            if (!((ArrayList) childTracker.hiddenViews).contains(itemView)) {
                return holder;
            }
            if (RecyclerView.Z0) {
                Log.d("RecyclerView", "assuming view holder cannot be find because it is hidden");
            }
        }
        return null;
    }

    /**
     * Marks every attached and cached holder in [positionStart, positionStart + itemCount) as
     * changed. With positionStart 3 and itemCount 2, that covers positions 3 and 4.
     */
    public void markViewHoldersUpdated(Object payload, int positionStart, int itemCount) {
        RecyclerView recyclerView = (RecyclerView) wrapped;
        int childCount = recyclerView.f.getCount();
        int positionEnd = itemCount + positionStart;
        for (int i = 0; i < childCount; i++) {
            View view = recyclerView.f.getChildAt(i);
            androidx.recyclerview.widget.o holder = RecyclerView.P(view);
            // Attached holders for which q() is true are skipped.
            if (holder != null && !holder.q()) {
                int position = holder.c_2;
                if (position >= positionStart && position < positionEnd) {
                    holder.b(2);
                    // A null payload sets flag 1024. Once that flag (0x400) is set, later payloads
                    // are no longer collected. Otherwise the payload is added to a list created on
                    // first use, and G keeps an unmodifiable view of that list.
                    if (payload == null) {
                        holder.b(1024);
                    } else if ((0x400 & holder.E) == 0) {
                        if (holder.F == null) {
                            holder.G = Collections.unmodifiableList(holder.F = new ArrayList<>());
                        }
                        holder.F.add(payload);
                    }
                    ((RecyclerView.LayoutParams) view.getLayoutParams()).c = true;
                }
            }
        }
        // Walks the cache from the end, marking each holder in range and passing its index to h.
        androidx.recyclerview.widget.l recycler = recyclerView.c;
        ArrayList cachedViews = recycler.c;
        for (int i = cachedViews.size() - 1; i >= 0; i--) {
            androidx.recyclerview.widget.o holder = (androidx.recyclerview.widget.o) cachedViews.get(i);
            if (holder != null) {
                int position = holder.c_2;
                if (position >= positionStart && position < positionEnd) {
                    holder.b(2);
                    recycler.h(i);
                }
            }
        }
        recyclerView.H0 = true;
    }

    /**
     * Shifts every attached and cached holder at or after positionStart by itemCount. Inserting 2
     * items at 5 moves a holder at 5 to 7 and leaves one at 4. Attached holders for which q() is
     * true are skipped, and layout is requested at the end.
     */
    public void offsetPositionsForInsert(int positionStart, int itemCount) {
        RecyclerView recyclerView = (RecyclerView) wrapped;
        int childCount = recyclerView.f.getCount();
        for (int i = 0; i < childCount; i++) {
            androidx.recyclerview.widget.o holder = RecyclerView.P(recyclerView.f.getChildAt(i));
            if (holder != null && !holder.q() && holder.c_2 >= positionStart) {
                if (RecyclerView.Z0) {
                    Log.d("RecyclerView",
                            "offsetPositionRecordsForInsert attached child " + i + " holder " + holder
                            + " now at position " + (holder.c_2 + itemCount));
                }
                holder.n(itemCount, false);
                recyclerView.D0.f = true;
            }
        }
        ArrayList cachedViews = recyclerView.c.c;
        int size = cachedViews.size();
        for (int i = 0; i < size; i++) {
            androidx.recyclerview.widget.o holder = (androidx.recyclerview.widget.o) cachedViews.get(i);
            if (holder != null && holder.c_2 >= positionStart) {
                if (RecyclerView.Z0) {
                    Log.d("RecyclerView",
                            "offsetPositionRecordsForInsert cached " + i + " holder " + holder + " now at position "
                            + (holder.c_2 + itemCount));
                }
                holder.n(itemCount, false);
            }
        }
        recyclerView.requestLayout();
        recyclerView.G0 = true;
    }

    /**
     * For a move, holders between from and to inclusive shift by one toward the moved item's old
     * place, while the holder at from jumps by to - from. Moving 2 to 5 sends 2 to 5 and 3, 4, 5
     * to 2, 3, 4. Moving 5 to 2 sends 5 to 2 and 2, 3, 4 to 3, 4, 5.
     */
    public void offsetPositionsForMove(int from, int to) {
        RecyclerView recyclerView = (RecyclerView) wrapped;
        int childCount = recyclerView.f.getCount();
        int cachedOffset = -1;
        int start;
        int end;
        int attachedOffset;
        if (from < to) {
            start = from;
            end = to;
            attachedOffset = -1;
        } else {
            end = from;
            start = to;
            attachedOffset = 1;
        }
        for (int i = 0; i < childCount; i++) {
            androidx.recyclerview.widget.o holder = RecyclerView.P(recyclerView.f.getChildAt(i));
            if (holder != null) {
                int position = holder.c_2;
                if (position >= start && position <= end) {
                    if (RecyclerView.Z0) {
                        Log.d("RecyclerView", "offsetPositionRecordsForMove attached child " + i + " holder " + holder);
                    }
                    if (holder.c_2 == from) {
                        holder.n(to - from, false);
                    } else {
                        holder.n(attachedOffset, false);
                    }
                    recyclerView.D0.f = true;
                }
            }
        }
        // The cached pass repeats the same range and offsets; cachedOffset stays -1 unless from is
        // greater than to.
        ArrayList cachedViews = recyclerView.c.c;
        int cachedStart;
        int cachedEnd;
        if (from < to) {
            cachedStart = from;
            cachedEnd = to;
        } else {
            cachedEnd = from;
            cachedStart = to;
            cachedOffset = 1;
        }
        int size = cachedViews.size();
        for (int i = 0; i < size; i++) {
            androidx.recyclerview.widget.o holder = (androidx.recyclerview.widget.o) cachedViews.get(i);
            if (holder != null) {
                int position = holder.c_2;
                if (position >= cachedStart && position <= cachedEnd) {
                    if (position == from) {
                        holder.n(to - from, false);
                    } else {
                        holder.n(cachedOffset, false);
                    }
                    if (RecyclerView.Z0) {
                        Log.d("RecyclerView", "offsetPositionRecordsForMove cached child " + i + " holder " + holder);
                    }
                }
            }
        }
        recyclerView.requestLayout();
        recyclerView.G0 = true;
    }
}
