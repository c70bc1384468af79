/*
 * Adapts callbacks from media playback, track loading, EPG guide screens, podcast and live-TV API
 * calls, list flinging, window insets, swipe-dismiss, caching and Reed-Solomon decoding through a
 * single class. Each instance keeps one untyped `delegate`, and each method casts it to the one
 * type that method expects before working on it. The integer `kind`, set by the constructors,
 * selects the branch taken by `onSuccess`, `onFailure` and the no-argument `onSuccess`. Several
 * methods also read and write static fields on `EpgGuideFragment`, so EPG selection state is
 * shared across instances. Snapshot copies and two-phase removal appear wherever callbacks may
 * change the collection being walked.
 */
package unnamed;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.navigationrail.NavigationRailView;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import com.norvovik.access.R;
import com.welvetro.access.activities.FullScreenEPGPlayerActivity;
import com.welvetro.access.activities.SubscriptionActivity;
import com.welvetro.access.activities.YFActivity;
import com.welvetro.access.hospitality.FreeAccessActivity;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.ChannelEvent;
import com.welvetro.access.model.epg.ChannelEventCredit;
import com.welvetro.access.model.epg.StreamDataModel;
import com.welvetro.access.model.livetv.LiveTVModel;
import com.welvetro.access.model.podcast.PodcastContentModel;
import com.welvetro.access.model.podcast.PodcastDefaultModel;
import com.welvetro.access.model.podcast.PodcastModel;
import com.welvetro.access.model.podcast.PodcastResultModel;
import com.welvetro.access.model.podcast.PodcastServiceModel;
import com.welvetro.access.snavigation.SNavigationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Only the methods whose cast matches the stored delegate can be called on a given instance. Any
 * other method fails with a ClassCastException when it casts `delegate`. Constructors fix `kind`
 * at 24, at 1, or at the value the caller passes.
 */
public final class CallbackAdapter implements ContinuousLoaderCallback, TimeAdjuster, DataEncoder, InstanceProvider, ValueCombiner, ViewCommand, FrameListener, FocusSearchListener, FlingTarget, InsetsListener, ApiCallback, CompletionCallback, EpgEventListener, EpgFocusListener, PlayerExpandListener, VideoSizeListener, PlaybackEventListener {
  public final int kind;
  public Object delegate;

  /**
   * Builds a growable `LongList` holding a copy of `values` and stores it as the delegate. A null
   * array gives an empty list created with 16 as its argument.
   */
  public CallbackAdapter(long[] values) {
    this.kind = 24;
    LongList list;
    if (values != null) {
      // Copying the input first keeps the caller's array separate from the list's backing storage.
      long[] copy = Arrays.copyOf(values, values.length);
      list = new LongList(copy.length);
      // The new values are inserted at the list's current size, which makes the insert an append.
      int insertAt = list.size;
      if (insertAt < 0) {
        ArgumentChecks.fail("");
        throw null;
      }
      // An empty input array skips all copying and leaves the list's size unchanged.
      if (copy.length != 0) {
        int required = copy.length + insertAt;
        long[] current = list.values;
        // Growth is by at least half again. For example, a backing array of length 4 that needs
        // room for 5 grows to max(5, 4*3/2=6) = 6.
        if (current.length < required) {
          list.values = Arrays.copyOf(current, Math.max(required, current.length * 3 / 2));
        }
        long[] target = list.values;
        int size = list.size;
        if (insertAt != size) {
          // shift the existing tail to make room for the inserted values
          ArrayCopy.copyInto(target, target, copy.length + insertAt, insertAt, size);
        }
        // Copies the whole input array into the backing array, starting at the insertion point.
        ArrayCopy.copyInto(copy, target, insertAt, 0, copy.length);
        // The size is raised only after the copy, so the list never reports slots that are not yet
        // filled.
        list.size += copy.length;
      }
    } else {
      list = new LongList(16);
    }
    this.delegate = list;
  }

  /**
   * `marker` is ignored and only separates this overload from `CallbackAdapter(Object, int)`. Kind
   * 13 leaves `delegate` null. Kind 25 creates the insertion-ordered map that the cache-entry
   * methods use. Every other kind gets a `BoundedCache` built with 500.
   */
  public CallbackAdapter(int kind, byte marker) {
    this.kind = kind;
    switch (kind) {
      case 13:
        return;
      case 25:
        this.delegate = new LinkedHashMap<>();
        return;
      default:
        this.delegate = new BoundedCache(500L);
        return;
    }
  }

  public CallbackAdapter(int index) {
    this.kind = 1;
    // Wraps an `InitialIndex` for the given position via `androidx.compose.runtime.c.d` and uses
    // the result as the delegate.
    this.delegate = androidx.compose.runtime.c.d(new InitialIndex(index));
  }

  /**
   * General form that stores any delegate. The caller must pair `kind` and `delegate` so that the
   * methods later called find the type they cast to.
   */
  public CallbackAdapter(Object delegate, int kind) {
    this.kind = kind;
    this.delegate = delegate;
  }

  /**
   * Syncs the cached `playing` flag with the player. When a message 100 tagged with this handler's
   * weak self-reference is already queued, the flag is not applied at once.
   */
  public void updatePlaybackState() {
    PlaybackControlsHandler handler = (PlaybackControlsHandler) this.delegate;
    MediaPlayerHolder holder = handler.mediaPlayerHolder;
    Handler uiHandler = PlaybackControlsHandler.UI_HANDLER;
    WeakReference selfRef = handler.selfRef;
    // If an update is already queued, it is removed first so at most one stays pending.
    if (uiHandler.hasMessages(100, selfRef)) {
      uiHandler.removeMessages(100, selfRef);
      // When the player's real state still differs from the cached flag, the check is re-queued
      // for 2000 ms later instead of applied. Otherwise the current state is applied immediately.
      if (holder.isPlaying() != handler.playing) {
        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(100, selfRef), 2000L);
      } else {
        handler.updatePlayState(handler.playing = holder.isPlaying());
      }
    } else {
      // Without a queued message, the state is read from the player, cached and applied in one
      // step.
      handler.updatePlayState(handler.playing = holder.isPlaying());
    }

    ArrayList list;
    // Callbacks are walked over a copy because callbacks may remove themselves from
    // `pendingActions` while the walk is under way.
    if (handler.pendingActions == null) {
      list = null;
    } else {
      list = new ArrayList<>(handler.pendingActions);
    }
    if (list != null) {
      int size = list.size();
      for (int i = 0; i < size; i++) {
        ((PlayerReadyCallback) list.get(i)).getClass();
      }
    }
  }

  /**
   * Called once per prepared slot. `pendingCount` counts the slots still outstanding, and the
   * merged track list is built only by the call that brings it to zero or below.
   */
  public void buildTrackGroups() {
    TrackGroupHolder holder = (TrackGroupHolder) this.delegate;
    if (--holder.pendingCount > 0) {
      return;
    }
    // The first pass sums the group counts of all slots so the output array is allocated at its
    // exact size.
    int counter = 0;
    TrackGroupSlot[] slots = holder.slots;
    for (TrackGroupSlot slot : slots) {
      slot.assertPrepared();
      counter += slot.groups.length;
    }
    TrackGroupItem[] groups = new TrackGroupItem[counter];
    slots = holder.slots;
    int position = 0;
    // The second pass flattens the groups in slot order. For example, slots holding 2 and 3 groups
    // fill indices 0–1 and then 2–4 of a 5-element array.
    for (TrackGroupSlot slot : slots) {
      slot.assertPrepared();
      int slotGroups = slot.groups.length;
      int i = 0;
      while (i < slotGroups) {
        slot.assertPrepared();
        groups[position] = slot.groups.get(i);
        i++;
        position++;
      }
    }
    // The listener is told only after `trackGroups` is assigned, so it sees the finished list.
    holder.trackGroups = new TrackGroupList(groups);
    holder.listener.notifyReady(holder);
  }

  /**
   * Pushes the current duration to the receiver, then lets pending callbacks react now that the
   * player may be ready.
   */
  public void notifyDurationChanged() {
    PlaybackControlsHandler handler = (PlaybackControlsHandler) this.delegate;
    MediaPlayerHolder holder = handler.mediaPlayerHolder;
    DurationReceiver receiver = handler.durationReceiver;
    if (receiver != null) {
      // Reports -1 when the player is not both ready and prepared, rather than asking it for a
      // duration.
      receiver.setDuration(holder.isReady() && holder.prepared ? holder.player.getDuration() : -1L);
    }
    ArrayList list;
    if (handler.pendingActions == null) {
      list = null;
    } else {
      list = new ArrayList<>(handler.pendingActions);
    }
    // This walks a snapshot because a kind-0 callback removes itself from `pendingActions` inside
    // the loop.
    if (list != null) {
      int size = list.size();
      for (int i = 0; i < size; i++) {
        PlayerReadyCallback callback = (PlayerReadyCallback) list.get(i);
        // Only kind-0 callbacks act. Once the handler's player is ready, each one unregisters from
        // its target's list and makes that target refresh its controls, so it runs only once.
        // Other kinds are skipped.
        switch (callback.kind) {
          case 0: {
            PlaybackControlsHandler target = (PlaybackControlsHandler) callback.target;
            if (handler.mediaPlayerHolder.isReady()) {
              ArrayList callbacks = target.pendingActions;
              if (callbacks != null) {
                callbacks.remove(callback);
              }
              target.refreshControls();
            }
            break;
          }
          default:
            break;
        }
      }
    }
  }

  /**
   * Removes and returns the entry for `key`, or null if there is none. Expects the `LinkedHashMap`
   * delegate built for kind 25.
   */
  public CacheEntry removeEntry(CacheKey key) {
    return (CacheEntry) ((LinkedHashMap) this.delegate).remove(key);
  }

  /**
   * Removes every entry whose key `name` matches `bucketName` according to
   * `EqualityUtils.areEqual`, and returns the removed values in the map's iteration order.
   */
  public List removeEntriesMatching(String bucketName) {
    LinkedHashMap entryMap = (LinkedHashMap) this.delegate;
    LinkedHashMap filtered = new LinkedHashMap<>();
    // Matches are gathered into a separate map first, because removing from `entryMap` while
    // iterating its entry set would break the iteration.
    for (Map.Entry entry : (Set<Map.Entry>) entryMap.entrySet()) {
      if (EqualityUtils.areEqual(((CacheKey) entry.getKey()).name, bucketName)) {
        filtered.put(entry.getKey(), entry.getValue());
      }
    }
    for (CacheKey key : (Set<CacheKey>) filtered.keySet()) {
      entryMap.remove(key);
    }
    // An empty list comes back when nothing matches, and the backing map is then left unchanged.
    return CollectionUtils.toList((Iterable) filtered.values());
  }

  /**
   * Defers the update by posting a `DeferredTask` of kind 24 that carries this adapter and the
   * holder onto `holder.a`.
   */
  public void postUpdate(androidx.recyclerview.widget.o holder) {
    holder.a.post(new DeferredTask(24, this, holder, false));
  }

  /**
   * Returns the entry for `key`, creating and storing a new `CacheEntry` on first use. A key
   * mapped to null is treated like a missing key and gets replaced.
   */
  public CacheEntry getOrCreateEntry(CacheKey key) {
    LinkedHashMap entryMap = (LinkedHashMap) this.delegate;
    Object entry = entryMap.get(key);
    if (entry == null) {
      entry = new CacheEntry(key);
      entryMap.put(key, entry);
    }
    return (CacheEntry) entry;
  }

  /**
   * Fixed answers: every index maps to time 0, and every duration is passed through unchanged.
   */
  @Override
  public long timeAt(long index) {
    return 0L;
  }

  @Override
  public long durationAt(long index, long totalDuration) {
    return totalDuration;
  }

  @Override
  public void refresh() {
    // Only acts when an output surface exists. Without one, neither the notification nor the
    // first-frame flag is touched.
    VideoRenderer renderer = (VideoRenderer) this.delegate;
    Surface surface = renderer.outputSurface;
    if (surface != null) {
      RendererEventDispatcher dispatcher = renderer.eventDispatcher;
      Handler handler = (Handler) dispatcher.handler;
      if (handler != null) {
        // The timestamp is taken now, before posting, so listeners get the time of the event
        // rather than the time the runnable runs.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        handler.post(new SurfaceRedrawRunnable(dispatcher, surface, elapsedRealtime));
      }
      // The flag is set even when the dispatcher has no handler and no event gets posted.
      renderer.renderedFirstFrame = true;
    }
  }

  /**
   * Moves a view fully off-screen and hides it, but only if `behavior.w(view)` returns true.
   * Otherwise it returns false and does nothing.
   */
  @Override
  public boolean slideOut(View view) {
    SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.delegate;
    boolean result = behavior.w(view);
    boolean isRtl = false;
    if (result) {
      if (view.getLayoutDirection() == 1) {
        isRtl = true;
      }
      int swipeDirection = behavior.d;
      // Layout direction 1 counts as right-to-left. The view slides left for direction 0 in RTL or
      // direction 1 in LTR, and right in every other case.
      boolean checkLeftSwipe = swipeDirection == 0 && isRtl;
      boolean checkRightSwipe = swipeDirection == 1 && !isRtl;
      // For example, a 300-px-wide LTR view with `behavior.d` of 1 is offset by -300, while the
      // same view in RTL is offset by +300.
      int translation = checkLeftSwipe || checkRightSwipe ? -view.getWidth() : view.getWidth();
      WeakHashMap tags = ViewCompatHelper.tags;
      view.offsetLeftAndRight(translation);
      // Alpha 0 makes the view invisible as well as moved, so the dismissal leaves nothing visible
      // behind.
      view.setAlpha(0.0F);
      return true;
    }
    return false;
  }

  @Override
  public void expandPlayer() {
  }

  @Override
  public long adjustDuration(long first, long second) {
    return 0L;
  }

  @Override
  public long adjustStep(long first, long second) {
    return -9223372036854775807L;
  }

  /**
   * Each call builds a new `EventStoreHelper` from the provider's current context, the schema
   * version and a fixed database name. No instance is cached.
   */
  @Override
  public Object get() {
    Context context = (Context) ((ContextProvider) this.delegate).get();
    int version = Integer.valueOf(EventStoreHelper.SCHEMA_VERSION);
    return new EventStoreHelper(version, context, "com.google.android.datatransport.events");
  }

  @Override
  public RangeReference getSelection(long index) {
    return (RangeReference) this.delegate;
  }

  @Override
  public Object getValue(Object first, Object second) {
    return ((ValueMapper) this.delegate).apply(second);
  }

  /**
   * Copies the whole input stream into `dest` through a 64 KiB buffer borrowed from the delegate's
   * pool. Returns true on success and false on any `IOException`. The input stream is not closed
   * here.
   */
  @Override
  public boolean writeTo(Object data, File dest, EncodeOptions options) {
    InputStream input = (InputStream) data;
    DecodeOptions decodeOptions = (DecodeOptions) this.delegate;
    // The buffer comes from `acquire` and goes back via `release` in the finally block, so the
    // pool gets it back on both success and failure.
    byte[] buf = (byte[]) decodeOptions.acquire(65536, byte[].class);
    FileOutputStream os = null;
    int len;
    try {
      // Creating the output stream truncates any existing file at `dest` before copying starts.
      os = new FileOutputStream(dest);
      while ((len = input.read(buf)) != -1) {
        os.write(buf, 0, len);
      }
      // The explicit close lets a failed final flush count as a failure. The second close in the
      // finally block then has no further effect.
      os.close();
      return true;
    } catch (IOException e) {
      if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
        Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
      }
      return false;
    } finally {
      // Skipped when the file could not be opened, because `os` is still null in that case.
      if (os != null)
        try {
          os.close();
        } catch (IOException ignored) {
        }
      decodeOptions.release(buf);
    }
  }

  /**
   * Any loaded chunk only prompts the holder's listener to re-read the tracks. The chunk itself is
   * not examined further.
   */
  @Override
  public void onChunkLoaded(ChunkLoader chunk) {
    TrackGroupSlot slot = (TrackGroupSlot) chunk;
    TrackGroupHolder holder = (TrackGroupHolder) this.delegate;
    holder.listener.onTracksUpdated(holder);
  }

  @Override
  public long adjustDelay(long first, long second) {
    return 0L;
  }

  /**
   * Reports one dropped frame, via `countDroppedFrames(0, 1)`, but only while an output surface is
   * attached.
   */
  @Override
  public void resetState() {
    VideoRenderer renderer = (VideoRenderer) this.delegate;
    if (renderer.outputSurface != null) {
      renderer.countDroppedFrames(0, 1);
    }
  }

  /**
   * For focus direction 33 it hands focus to the header tabs when they are showing, making them
   * focusable first so `requestFocus` can succeed. Returning null leaves the focus search to its
   * default handling.
   */
  @Override
  public View findNextFocus(View view, int direction) {
    if (direction == 33) {
      View tabs = ((PodcastFragment) this.delegate).headerBinding.tabsView;
      if (tabs != null && tabs.isShown()) {
        tabs.setFocusable(true);
        tabs.setFocusableInTouchMode(true);
        tabs.requestFocus();
        return tabs;
      }
    }
    return null;
  }

  /**
   * Re-resolves which event is airing right now on the selected channel and caches it in the
   * static `lastChannelEvent`. If no channel is selected, the resulting null dereference is caught
   * and logged.
   */
  @Override
  public void onEPGUpdate() {
    try {
      int channelId = EpgGuideFragment.selectedChannel.getChannelId();
      long now = Calendar.getInstance().getTimeInMillis();
      ChannelEvent event = EpgGuideFragment.lastChannelEvent = ChannelRepository.findCurrentEvent(channelId, now);
      ((EpgGuideFragment) this.delegate).updateCurrentEvent(EpgGuideFragment.selectedChannel, event);
    } catch (Exception e) {
      Logger2.logError(e);
    }
  }

  /**
   * Opens the full-screen player for the double-clicked event. The guide's playlist is placed in a
   * static field before launch, and the channel, event and mode are passed as intent extras.
   */
  @Override
  public void onEventDoubleClicked(ChannelDataModel channel, ChannelEvent event) {
    EpgGuideFragment fragment = (EpgGuideFragment) this.delegate;
    SubscriptionActivity.subscriptionPlaylist = fragment.guideController.playlist;
    Intent intent = new Intent(fragment.activity, FullScreenEPGPlayerActivity.class);
    intent.putExtra("EVENT", event);
    intent.putExtra("CHANNEL", channel);
    intent.putExtra("INDEX", 1);
    intent.putExtra("MODE", 5);
    intent.putExtra("Source", "bannerNavEpgFragment");
    intent.putExtra("COMEFROM", "EPGFragment");
    intent.setFlags(805437440);
    intent.putExtras(((ActivityOptions) ActivityCompatHelper.makeTransition(fragment.activity).options).toBundle());
    fragment.launchActivity(intent);

    // Stopping the embedded player is guarded separately, so a failure there is logged and
    // `stopPlayback` below still runs.
    try {
      fragment.player.setPlayWhenReady(false);
      fragment.player.stop();
    } catch (Exception e) {
      Logger2.logError(e);
    }

    fragment.stopPlayback();
  }

  /**
   * Switches the guide's preview to a newly selected event. A null channel is ignored completely,
   * with no state change, playback change or tracking.
   */
  @Override
  public void onEventSelected(ChannelDataModel channel, ChannelEvent event) {
    EpgGuideFragment fragment = (EpgGuideFragment) this.delegate;
    if (channel != null) {
      EpgGuideFragment.selectedChannel = channel;
      EpgGuideFragment.lastChannelEvent = event;
      // The channel-number overlay is shown only while the fragment is visible to the user.
      // Failures there are logged and do not stop the channel switch.
      if (fragment.isVisibleToUser) {
        try {
          ChannelNumberManager manager = ChannelNumberManager.getInstance();
          Integer channelNumber = channel.getChannelNumber();
          ((ChannelNumberState) manager.numberState).show(channelNumber);
        } catch (Exception e) {
          Logger2.logError(e);
        }
      }

      // The current preview is paused and cleared before the subscription check, so an
      // unsubscribed channel never keeps the previous stream playing.
      fragment.player.pauseVideo();
      fragment.player.clearMedia();
      // Only a case-insensitive "false" counts as unsubscribed, and any other string starts
      // playback. A null subscription value throws here, because the call is not guarded.
      boolean notSubscribed = channel.getSubscribed().equalsIgnoreCase("false");
      View nfContainer = fragment.nfContainer;
      if (notSubscribed) {
        nfContainer.setVisibility(0);
        fragment.nfChannelNameTextView.setText(channel.getChannelName());
        fragment.loader.setVisibility(8);
      } else {
        nfContainer.setVisibility(8);
        EpgGuideFragment.playingChannel = channel;
        StreamDataModel streamData = fragment.activity.getStreamData(channel.getChannelId());
        EpgGuideFragment.playingChannel.setPlaybackUrl(streamData.getStream_url());
        Logger2.log("Update Channel for SEPGFragmentPlayer : " + streamData);
        PlayableMedia media = fragment.playerFactory.createMedia(fragment.activity.getEdgeCacheUrl(streamData), channel.getChannelName(), streamData.getEncryption_url(), streamData.getDrm_platform());
        fragment.player.setMediaSource(fragment.playerFactory.wrapMedia(media));
        fragment.player.setPlayWhenReady(true);
        fragment.player.play();
      }

      fragment.bindEvent(channel, event);

      // Tracking is sent for every non-null selection, subscribed or not. It uses a fresh stream
      // lookup for the edge-cache URL.
      StreamDataModel trackedStream = fragment.activity.getStreamData(channel.getChannelId());
      fragment.guideController.sendTracking(String.valueOf(channel.getChannelId()), fragment.activity.getEdgeCacheUrl(trackedStream), "1", channel.getChannelName(), String.valueOf(channel.getChannelNumber()));
    }
  }

  /**
   * Kind 3 forwards the failure to the live-TV presenter. Every other kind first removes the
   * podcast content fragment and then reports the failure to the host activity.
   */
  @Override
  public void onFailure(String response, int code, String message) {
    switch (this.kind) {
      case 3:
        ((LiveTvFragment) ((DeferredTask) this.delegate).second).presenter.handleAPIFailure();
        return;
      default: {
        PodcastListFragment fragment = ((FragmentRunnable) this.delegate).fragment;
        // Errors while removing the fragment are swallowed, so `handleAPIFailure` is always
        // reached.
        try {
          FragmentManager manager = fragment.requireHostActivity().getSupportFragmentManager();
          FragmentOperation operation = new FragmentOperation(manager);
          operation.remove(fragment.contentFragment);
          operation.commit(true);
        } catch (Exception ignored) {
        }
        fragment.activity.handleAPIFailure();
        return;
      }
    }
  }

  @Override
  public void onFocusGain() {
  }

  @Override
  public void onFocusLost() {
    ((EpgGuideFragment) this.delegate).programFilterTextView.requestFocus();
  }

  @Override
  public void onSearchChannelNumber() {
    ChannelNumberHelper helper = ((EpgGuideFragment) this.delegate).channelNumberHelper;
    if (helper != null) {
      helper.handleOKForChannelSearch();
    }
  }

  /**
   * Kind 3 parses a `LiveTVModel` on the calling thread and hands it to the UI thread as
   * `DeferredTask` kind 16. Every other kind parses a podcast response and builds the list's rows.
   * Parse errors are logged in both branches.
   */
  @Override
  public void onSuccess(String response) {
    switch (this.kind) {
      case 3:
        try {
          LiveTVModel model = (LiveTVModel) new JsonMapper().fromJson(new StringReader(response), new JsonType<>(LiveTVModel.class));
          ((LiveTvFragment) ((DeferredTask) this.delegate).second).presenter.runOnUiThread(new DeferredTask(16, this, model, false));
        } catch (Exception e) {
          Logger2.logError(e);
        }
        return;
      default: {
        // The content fragment is removed before parsing, and any error during that removal is
        // ignored.
        PodcastListFragment fragment = ((FragmentRunnable) this.delegate).fragment;
        try {
          FragmentManager manager = fragment.requireHostActivity().getSupportFragmentManager();
          FragmentOperation operation = new FragmentOperation(manager);
          operation.remove(fragment.contentFragment);
          operation.commit(false);
        } catch (Exception ignored) {
        }

        // When parsing yields a model, the content area and caption are shown and the loading view
        // is hidden before the rows are built.
        try {
          PodcastModel model = (PodcastModel) new JsonMapper().fromJson(new StringReader(response), new JsonType<>(PodcastModel.class));
          if (model != null) {
            fragment.activity.findViewById(R.id.lienarFA).setVisibility(0);
            fragment.activity.findViewById(R.id.loading).setVisibility(8);
            fragment.activity.findViewById(R.id.txtMoreInfoCaption).setVisibility(0);

            try {
              // The watch-now button is given focus with no explicit down target (-1), and its
              // absence is tolerated.
              View watchNow = fragment.activity.findViewById(R.id.btnWatchNow);
              if (watchNow != null) {
                watchNow.setNextFocusDownId(-1);
                watchNow.setFocusable(true);
                watchNow.requestFocus();
              }
            } catch (Exception e) {
              Logger2.logError(e);
            }

            // For each default group, each service becomes one row. The row counter is declared
            // inside this loop, so it restarts at 0 for every default group.
            for (PodcastDefaultModel defaultModel : model.getDefaults()) {
              Iterator<PodcastServiceModel> services = defaultModel.getServices().iterator();
              int row = 0;
              while (services.hasNext()) {
                PodcastServiceModel service = services.next();
                // A fresh source and adapter are created per service, so results never mix between
                // rows.
                ContentSource source = new ContentSource(FreeAccessActivity.instance);
                new ErrorReporter(this);
                ActionAdapter adapter = new ActionAdapter(source);
                for (PodcastContentModel content : service.getContent()) {
                  if (content.getResults().size() > 0) {
                    for (PodcastResultModel result : content.getResults()) {
                      // Adult results are skipped. Kept results are tagged with their service's
                      // title and the model's poster CDN before being added.
                      if (!result.getAdult()) {
                        result.setServiceTitle(service.getTitle());
                        result.setPosterCDN(model.getPosterCdn());
                        adapter.add(result);
                      }
                    }
                  }
                }
                // Services that end up with no kept results add no row and do not advance the
                // index. For example, services A (3 results), B (0) and C (2) give rows 0 and 1
                // for A and C.
                if (adapter.items.size() > 0) {
                  RowHeader header = new RowHeader(service.getTitle(), row);
                  header.title = service.getTitle();
                  header.description = "";
                  PodcastListFragment.podcastAdapter.add(new RowEntry(header, adapter));
                  row++;
                }
              }
            }
          }
        } catch (Exception e) {
          Logger2.logError(e);
        }
        return;
      }
    }
  }

  /**
   * Fills the guide's detail panel for an event. If nothing is selected yet, the first metadata
   * update also becomes the selection and is passed to `onChannelSelected`.
   */
  @Override
  public void onUpdateMetaData(ChannelDataModel channel, ChannelEvent event) {
    EpgGuideFragment fragment = (EpgGuideFragment) this.delegate;
    fragment.guideController.setEvent(event);
    fragment.channelTitleTextView.setText(event.getTitle());
    fragment.channelDescriptionTextView.setText(event.getDescription());
    if (EpgGuideFragment.selectedChannel == null || EpgGuideFragment.lastChannelEvent == null) {
      EpgGuideFragment.lastChannelEvent = event;
      EpgGuideFragment.selectedChannel = channel;
      fragment.onChannelSelected(channel, event);
    }

    // Everything below, including the overlay, time fields, labels and images, is updated only
    // while the fragment is visible to the user.
    if (fragment.isVisibleToUser) {
      try {
        ChannelNumberManager manager = ChannelNumberManager.getInstance();
        Integer channelNumber = channel.getChannelNumber();
        ((ChannelNumberState) manager.numberState).show(channelNumber);
      } catch (Exception e) {
        Logger2.logError(e);
      }

      // Both formats use the default locale and time zone. Event times must look like "MM/dd/yyyy
      // HH:mm:ss", and any other form throws ParseException.
      DateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
      DateFormat timeFormat = new SimpleDateFormat("hh:mm a");

      try {
        dateTimeFormat.parse(event.getProgramstart());
        Date end = dateTimeFormat.parse(event.getProgramend());
        // An event whose end time has passed clears `selectedChannelEvent`, and an event not yet
        // over is kept. A parse failure leaves the previous value in place.
        if (new Date().after(end)) {
          fragment.selectedChannelEvent = null;
        } else {
          fragment.selectedChannelEvent = event;
        }
      } catch (Exception e) {
        Logger2.logError(e);
      }

      // The on-demand label appears only when the channel's `epg_map_id` is listed in
      // `YFActivity.mAppChannelID` and its subscribed value equals "true" ignoring case.
      if (YFActivity.mAppChannelID.contains(String.valueOf(channel.getEpg_map_id())) && channel.getSubscribed().equalsIgnoreCase("true")) {
        fragment.channelWtveTextView.setText(R.string.on_demand_this_channel);
        fragment.channelWtveTextView.setVisibility(0);
      } else {
        fragment.channelWtveTextView.setVisibility(8);
      }

      // The genre line is shown only if the category list is non-empty and its joined string is
      // not blank. Otherwise the view is hidden.
      if (event.getEventCategory().size() > 0 && event.getEventCategoryString().trim().length() > 0) {
        // The regex strips '[' and ']', so "[Drama, Sci.Fi]" becomes "Drama, Sci.Fi".
        String genres = event.getEventCategory().toString().replace(", ", ", ").replaceAll("[\\[\\]]", "");
        fragment.genreTextView.setText("Genre: " + genres);
        fragment.genreTextView.setVisibility(0);
      } else {
        fragment.genreTextView.setVisibility(8);
      }

      // All names from every credit are merged into one list, which is then shown in bracket-free
      // form just like the genres.
      if (event.getEventCredits().size() > 0) {
        ArrayList names = new ArrayList<>();
        for (ChannelEventCredit credit : event.getEventCredits()) {
          names.addAll(credit.getName());
        }
        String cast = names.toString().replace(", ", ", ").replaceAll("[\\[\\]]", "");
        fragment.castTextView.setText("Cast: " + cast);
        fragment.castTextView.setVisibility(0);
      } else {
        fragment.castTextView.setVisibility(8);
      }

      try {
        Date start = dateTimeFormat.parse(event.getProgramstart());
        Date end = dateTimeFormat.parse(event.getProgramend());
        DateFormat dayFormat = new SimpleDateFormat("EEE MM/dd");
        fragment.programTimeTextView.setText(dayFormat.format(start));
        // The length is the whole hours plus the leftover minutes. For example, 20:00 to 21:45 is
        // 6,300,000 ms, giving 1 h and 45 min.
        long duration = end.getTime() - start.getTime();
        long hours = duration / 3600000L;
        long minutes = duration % 3600000L / 60000L;
        // `%2d` pads each number to two characters, so 1 h 45 m becomes " 1h 45m". The info line
        // then reads like "08:00 PM - 09:45 PM |  1h 45m | year".
        String length = String.format("%2dh %2dm", Long.valueOf(hours), Long.valueOf(minutes));
        fragment.programInfoTextView.setText(timeFormat.format(start) + " - " + timeFormat.format(end) + " | " + length + " | " + event.getYear());
      } catch (ParseException e) {
        Logger2.logError(e);
      }

      // A single options object is shared by both images. The same drawable is used as the
      // placeholder and as the error image.
      ImageRequestOptions options = (ImageRequestOptions) ((ImageRequestOptions) ((ImageRequestOptions) new ImageRequestOptions()
              .cacheStrategy(CacheStrategy.DATA))
              .placeholder(R.drawable.ic_action_bird))
              .error(R.drawable.ic_action_bird);
      ImageLoader.load(fragment.channelLogoView.getContext(), fragment.activity.getChannelLogoUrl(channel), ImageOptions.defaults(), options, fragment.channelLogoView);
      ImageLoader.load(fragment.posterView.getContext(), event.getPoster(), ImageOptions.defaults(), options, fragment.posterView);
    }
  }

  @Override
  public void onVideoSizeChanged(VideoDimensions videoSize) {
  }

  /**
   * Starts a fling along exactly one axis. If `I.f()` returns true the velocity goes to y,
   * otherwise if `I.e()` returns true it goes to x. When neither holds, it returns false without
   * touching the list.
   */
  @Override
  public boolean onClick(float velocity) {
    RecyclerView recyclerView = (RecyclerView) this.delegate;
    int velocityY;
    int velocityX;
    if (recyclerView.I.f()) {
      velocityY = (int) velocity;
      velocityX = 0;
    } else if (recyclerView.I.e()) {
      velocityX = (int) velocity;
      velocityY = 0;
    } else {
      velocityX = 0;
      velocityY = 0;
    }
    if (velocityX == 0 && velocityY == 0) {
      return false;
    }
    // `w0()` runs before the fling call, whose result becomes this method's return value.
    recyclerView.w0();
    return recyclerView.K(velocityX, velocityY, 0, Integer.MAX_VALUE);
  }

  @Override
  public void release() {
    // Calls `release` on the renderer's `playbackRelease` only if one is set, so calling this
    // without one does nothing.
    PlaybackRelease playbackRelease = ((VideoRenderer) this.delegate).playbackRelease;
    if (playbackRelease != null) {
      playbackRelease.release();
    }
  }

  /**
   * Adds window insets onto the rail's stored padding state and applies it. The state object is
   * changed in place and the insets are returned unconsumed.
   */
  @Override
  public InsetsSnapshot applyWindowInsets(View view, InsetsSnapshot windowInsets, ViewPaddingState viewPaddingState) {
    InsetsSource source = windowInsets.impl;
    InsetValues systemInsets = source.getInsets(519);
    InsetValues cutoutInsets = source.getInsets(128);
    NavigationRailView rail = (NavigationRailView) this.delegate;
    Boolean fitTop = rail.D;
    // Each side uses its own override (`D` for top, `E` for bottom, `F` for start) when non-null,
    // and falls back to `getFitsSystemWindows` when it is null.
    if (fitTop != null ? fitTop.booleanValue() : rail.getFitsSystemWindows()) {
      viewPaddingState.top += systemInsets.top;
    }
    Boolean fitBottom = rail.E;
    if (fitBottom != null ? fitBottom.booleanValue() : rail.getFitsSystemWindows()) {
      viewPaddingState.bottom += systemInsets.bottom;
    }
    Boolean fitStart = rail.F;
    if (fitStart != null ? fitStart.booleanValue() : rail.getFitsSystemWindows()) {
      boolean isRtl = ViewLayoutUtils.isRtl(view);
      int start = viewPaddingState.start;
      // The start side takes the larger of the system and cutout insets on the physical side that
      // is the start. For example, LTR with system left 0, cutout left 80 and start padding 16
      // gives 96.
      if (isRtl) {
        viewPaddingState.start = Math.max(systemInsets.right, cutoutInsets.right) + start;
      } else {
        viewPaddingState.start = Math.max(systemInsets.left, cutoutInsets.left) + start;
      }
    }
    // The end padding is passed through unchanged, because no inset is ever added to it.
    view.setPaddingRelative(viewPaddingState.start, viewPaddingState.top, viewPaddingState.end, viewPaddingState.bottom);
    return windowInsets;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public void setCurrentEventIndex(int index) {
    ((EpgGuideFragment) this.delegate).guideController.currentEventIndex = index;
  }

  /**
   * Returns the negated stored distance, using `y0` when `I.f()` is true and `x0` when `I.e()` is
   * true. It returns 0 when neither holds.
   */
  @Override
  public float getScrollOffset() {
    RecyclerView recyclerView = (RecyclerView) this.delegate;
    float distance;
    if (recyclerView.I.f()) {
      distance = recyclerView.y0;
    } else {
      if (!recyclerView.I.e()) {
        return 0.0F;
      }
      distance = recyclerView.x0;
    }
    return -distance;
  }

  @Override
  public long getPosition() {
    return 0L;
  }

  @Override
  public void scrollToEnd() {
    ((RecyclerView) this.delegate).w0();
  }

  /**
   * Writes the entries as key=value pairs, with the encoder's separator between pairs but not
   * before the first or after the last. For example, entries a→1 and b→2 with separator "&" give
   * "a=1&b=2". An empty iterator appends nothing.
   */
  public void appendQueryParams(StringBuilder builder, Iterator iterator) throws IOException {
    QueryEncoder encoder = (QueryEncoder) this.delegate;
    if (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry) iterator.next();
      builder.append(QueryEncoder.toText(entry.getKey()));
      builder.append("=");
      builder.append(QueryEncoder.toText(entry.getValue()));
      while (iterator.hasNext()) {
        builder.append((CharSequence) encoder.separator);
        Map.Entry next = (Map.Entry) iterator.next();
        builder.append(QueryEncoder.toText(next.getKey()));
        builder.append("=");
        builder.append(QueryEncoder.toText(next.getValue()));
      }
    }
  }

  @Override
  public long scaleValue(long value) {
    return 1L;
  }

  @Override
  public long scaleRange(long first, long second) {
    return 1L;
  }

  /**
   * Corrects `received` in place, using `twoS` check symbols over the delegate field. Decoding
   * follows the usual Reed-Solomon steps: syndromes, then the extended Euclidean algorithm for the
   * error locator and evaluator, then a root search, then Forney magnitudes. Decoding failures
   * throw `ReedSolomonException`.
   */
  public void correctErrors(int[] received, int twoS) throws ReedSolomonException {
    ReedSolomonField field = (ReedSolomonField) this.delegate;
    // An empty array skips decoding and calls `ErrorLogger.logError()` at the end instead.
    if (received.length != 0) {
      int length = received.length;
      int errorIndex = 0;
      int[] coefficients;
      // drop leading zero coefficients
      if (length > 1 && received[0] == 0) {
        int firstNonZero;
        for (firstNonZero = 1; firstNonZero < length && received[firstNonZero] == 0; firstNonZero++) {
        }
        // If every coefficient is zero, the polynomial collapses to the single coefficient 0.
        if (firstNonZero == length) {
          coefficients = new int[]{0};
        } else {
          int trimmed = length - firstNonZero;
          coefficients = new int[trimmed];
          System.arraycopy(received, firstNonZero, coefficients, 0, trimmed);
        }
      } else {
        coefficients = received;
      }

      // Syndrome i is the polynomial evaluated at `expTable[generatorBase + i]`, with
      // `coefficients[0]` as the highest-degree term.
      int[] syndromes = new int[twoS];
      boolean noError = true;
      for (int i = 0; i < twoS; i++) {
        int point = field.expTable[field.generatorBase + i];
        int evaluation;
        // Evaluating at 0 yields only the constant term, which is the last coefficient.
        if (point == 0) {
          evaluation = coefficients[coefficients.length - 1];
        } else if (point == 1) {
          evaluation = 0;
          for (int coefficient : coefficients) {
            evaluation ^= coefficient;
          }
        } else {
          // Otherwise the value is found by Horner's rule: multiply by the point, then XOR in the
          // next coefficient.
          evaluation = coefficients[0];
          for (int j = 1; j < coefficients.length; j++) {
            evaluation = field.multiply(point, evaluation) ^ coefficients[j];
          }
        }
        // Syndromes are stored in reverse order so that index 0 holds the highest-degree
        // coefficient, the same layout `GfPoly` is given here. If every syndrome is zero,
        // `received` is returned untouched.
        syndromes[twoS - 1 - i] = evaluation;
        if (evaluation != 0) {
          noError = false;
        }
      }

      if (!noError) {
        // The recursion starts from x^twoS and the syndrome polynomial, swapped if needed so that
        // `rLast` has the higher degree.
        GfPoly rLast = new GfPoly(field, syndromes);
        GfPoly r = field.buildMonomial(twoS, 1);
        GfPoly zero = field.zero;
        if (r.degree() >= rLast.degree()) {
          GfPoly swap = r;
          r = rLast;
          rLast = swap;
        }
        GfPoly t = field.one;
        GfPoly tLast = zero;
        // extended Euclidean algorithm
        while (r.degree() >= twoS / 2) {
          if (r.isZero()) {
            throw new ReedSolomonException("r_{i-1} was zero");
          }
          int dltInverse = field.inverse(r.coefficient(r.degree()));
          GfPoly quotient = zero;
          int degreeDiff;
          int scale;
          // Polynomial long division of `rLast` by `r`. Each step cancels the leading term of
          // `rLast` and adds the matching monomial to `quotient`.
          for (; rLast.degree() >= r.degree() && !rLast.isZero(); rLast = rLast.addOrSubtract(r.multiplyByMonomial(degreeDiff, scale))) {
            degreeDiff = rLast.degree() - r.degree();
            scale = field.multiply(rLast.coefficient(rLast.degree()), dltInverse);
            quotient = quotient.addOrSubtract(field.buildMonomial(degreeDiff, scale));
          }
          // The new `t` is `quotient * t + tLast`, one step of the extended Euclidean algorithm.
          GfPoly newT = quotient.multiply(t).addOrSubtract(tLast);
          if (rLast.degree() >= r.degree()) {
            StateChecks.fail("Division algorithm failed to reduce polynomial?");
            return;
          }
          GfPoly swap = rLast;
          rLast = r;
          r = swap;
          tLast = t;
          t = newT;
        }

        // A zero constant term cannot be scaled to 1, so such a locator is rejected as
        // undecodable.
        int sigmaTildeAtZero = t.coefficient(0);
        if (sigmaTildeAtZero == 0) {
          throw new ReedSolomonException("sigmaTilde(0) was zero");
        }
        int inverse = field.inverse(sigmaTildeAtZero);
        // Dividing both polynomials by sigmaTilde(0) gives a locator whose constant term is 1.
        GfPoly[] sigmaOmega = {t.multiplyByScalar(inverse), r.multiplyByScalar(inverse)};
        GfPoly sigma = sigmaOmega[0];
        GfPoly omega = sigmaOmega[1];

        int numErrors = sigma.degree();
        int[] locations;
        // With one error the locator is 1 + X·x, so its coefficient at degree 1 is the error
        // location X itself, and no search is needed.
        if (numErrors == 1) {
          locations = new int[]{sigma.coefficient(1)};
        } else {
          locations = new int[numErrors];
          int found = 0;
          // Otherwise every nonzero field element is tried as a root. Each root's inverse is an
          // error location. Fewer roots than the degree means the word cannot be corrected.
          for (int x = 1; x < field.size && found < numErrors; x++) {
            if (sigma.evaluateAt(x) == 0) {
              locations[found] = field.inverse(x);
              found++;
            }
          }
          if (found != numErrors) {
            throw new ReedSolomonException("Error locator degree does not match number of roots");
          }
        }

        int count = locations.length;
        int[] magnitudes = new int[count];
        for (int i = 0; i < count; i++) {
          // Forney's formula: the magnitude is omega(Xi⁻¹) divided by the product over j≠i of (1 +
          // Xj·Xi⁻¹).
          int xiInverse = field.inverse(locations[i]);
          int denominator = 1;
          for (int j = 0; j < count; j++) {
            if (i != j) {
              int term = field.multiply(locations[j], xiInverse);
              // Adding 1 in this binary field flips the lowest bit, so for example a term of 6
              // becomes 7 and 7 becomes 6.
              denominator = field.multiply(denominator, (term & 1) == 0 ? term | 1 : term & ~1);
            }
          }
          int magnitude = magnitudes[i] = field.multiply(omega.evaluateAt(xiInverse), field.inverse(denominator));
          // With a nonzero generator base the magnitude gets one extra factor of Xi⁻¹.
          if (field.generatorBase != 0) {
            magnitudes[i] = field.multiply(magnitude, xiInverse);
          }
        }

        // Each location is turned into a position counted from the end of the untrimmed `received`
        // array, and that position is XOR-corrected.
        while (errorIndex < locations.length) {
          int last = received.length - 1;
          int location = locations[errorIndex];
          if (location != 0) {
            // The log of the location is the error's degree, so it maps to index `last - degree`.
            // A degree past the array start throws.
            int position = last - field.logTable[location];
            if (position < 0) {
              throw new ReedSolomonException("Bad error location");
            }
            received[position] ^= magnitudes[errorIndex];
            errorIndex++;
            continue;
          }
          // A location of 0 stops the corrections at this point and calls
          // `ErrorLogger.logError()`. Corrections already applied stay in place.
          ErrorLogger.logError();
          return;
        }
        return;
      }
      return;
    }
    ErrorLogger.logError();
  }

  /**
   * Kind 20 runs a `NavigationTask` for the navigation activity off the calling thread. Every
   * other kind restyles the tutorial fragment.
   */
  @Override
  public void onSuccess() {
    switch (this.kind) {
      case 20: {
        SNavigationActivity activity = (SNavigationActivity) this.delegate;
        // A new single-thread executor is made for each call.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new NavigationTask(activity, 0));
        // `shutdown` takes no new tasks but still lets the submitted task finish, after which the
        // executor's thread ends.
        executor.shutdown();
        return;
      }
      default: {
        // The default branch casts `delegate` to `TutorialFragment`, so it needs an instance
        // created with that delegate.
        TutorialFragment tutorialFragment = (TutorialFragment) this.delegate;
        tutorialFragment.applyStyle();
        return;
      }
    }
  }
}
