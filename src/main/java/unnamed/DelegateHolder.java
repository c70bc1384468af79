/*
 * Wraps one delegate object behind many small callback interfaces and picks its behaviour by an
 * integer kind fixed at construction. One class thereby serves menus, inset handling, content-info
 * building, DASH manifest loading, an EPG screen, crash handling, layout-node sets and QR
 * decoding. Constructors either build a default delegate for a kind or take one from the caller.
 * Every interface method then casts the delegate to the type it expects and forwards to it, so a
 * holder works only through the methods that match its kind. The QR path runs decodeMatrix, which
 * calls decodeInternal once and, on failure, again on a transposed grid; the EPG methods share
 * static selection and player state on EpgFragment.
 */
package unnamed;

import android.app.ActivityOptions;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.media3.common.ParserException;
import androidx.media3.exoplayer.dash.DashManifestStaleException;

import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.dockedtoolbar.DockedToolbarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import com.norvovik.access.R;
import com.welvetro.access.activities.FullScreenEPGPlayerActivity;
import com.welvetro.access.activities.SubscriptionActivity;
import com.welvetro.access.activities.YFActivity;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.ChannelEvent;
import com.welvetro.access.model.epg.ChannelEventCredit;
import com.welvetro.access.model.epg.StreamDataModel;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Besides the constructor, only toString and onApplyWindowInsets branch on kind, so every other
 * method relies on the caller having picked a holder of the right kind.
 */
public final class DelegateHolder implements ExtendedFabSize, MenuBuilderCallback, FutureResolver, MenuPresenterCallback, ResourceTranscoder, ValueProvider, ThumbnailQuery, TypeSource, ContentInfoBuilder, DataRewinder, LoaderCallback, InsetsListener, EpgListener, PaddingInsetsListener {
   public static volatile DelegateHolder instance;
   /**
    * Target of every forwarding call. Its runtime type is set by the constructor and differs per
    * kind, for example a HashSet, an AtomicInteger, a ContentInfo.Builder or a TextViewHelper; a
    * method whose cast does not match throws ClassCastException.
    */
   public Object delegate;
   /**
    * Fixed at construction; the ClipData and TextView constructors force it to 15 and 25, and
    * toString and onApplyWindowInsets read it to pick a branch.
    */
   public final int kind;
   /**
    * Single-column projection for query, so the returned cursor holds only the _data column of
    * each matching thumbnail row.
    */
   public static final String[] DATA_PROJECTION = new String[]{"_data"};
   /**
    * Shared by all holders; kind 2 places it after Elements.DEFAULT in its MultiCallback item
    * array.
    */
   public static final ElementCache cache = new ElementCache(16);

   /**
    * Builds the default delegate for a kind. Kinds not listed get a fresh empty HashSet, which
    * getAll expects, and kind 29 leaves the delegate null.
    */
   public DelegateHolder(int kind) {
      this.kind = kind;
      switch (kind) {
         case 2:
            Element[] elements = new Element[]{Elements.DEFAULT, cache};
            MultiCallback callback = new MultiCallback(10, false);
            callback.items = elements;
            byte[] empty = ByteArrays.EMPTY;
            this.delegate = callback;
            break;
         case 6:
            this.delegate = new AtomicInteger(0);
            break;
         case 19:
            // Decoder over the QR Galois field that decodeInternal calls to correct each data
            // block.
            this.delegate = new MultiTarget(GaloisField.QR_CODE_FIELD, 17);
            break;
         case 21:
            this.delegate = CommonUtils.createAsyncHandler(Looper.getMainLooper());
            break;
         case 22:
            Lazies.create(LazyMode.NONE, Factories.DEFAULT);
            this.delegate = new NodeSet(new MultiComparator(14));
            break;
         case 29:
            this.delegate = null;
            break;
         default:
            this.delegate = new HashSet<>();
      }

   }

   /**
    * Takes a ready delegate; the caller must pass the type that the methods used for this kind
    * will cast to.
    */
   public DelegateHolder(Object delegate, int kind) {
      this.kind = kind;
      this.delegate = delegate;
   }

   /**
    * Kind 15: the delegate is a platform ContentInfo.Builder, which setLinkUri, setFlags,
    * setExtras and build then work on.
    */
   public DelegateHolder(ClipData data, int source) {
      this.kind = 15;
      this.delegate = ContentInfoApi.createBuilder(data, source);
   }

   public DelegateHolder(TextView view) {
      this.kind = 25;
      this.delegate = new TextViewHelper(view);
   }

   /**
    * Returns a read-only view of the default-kind set. The view is made under the set's lock and,
    * since Collections.unmodifiableSet wraps rather than copies, it still shows later additions
    * and removals.
    */
   public Set getAll() {
      synchronized ((HashSet)this.delegate) {
         return Collections.unmodifiableSet((HashSet)this.delegate);
      }
   }

   /**
    * Handles a crash on the calling thread. Under the controller's lock it logs at debug level
    * when that level is enabled, submits a CrashTask to the controller's worker and blocks until
    * the task ends. The lock makes crashes from several threads run one after another.
    */
   public void handleUncaughtException(SettingsProvider settingsProvider, Thread thread, Throwable e) {
      CrashController controller = (CrashController)this.delegate;
      synchronized (controller) {
         String message = "Handling uncaught exception \"" + e + "\" from thread " + thread.getName();
         if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", message, null);
         }

         CrashUtils.checkThread();
         // Taken before submission, so the task receives the time the crash was handled, not the
         // time it starts running.
         long currentTimeMillis = System.currentTimeMillis();
         Task task = ((BackgroundWorker)controller.workers.worker).submit(new CrashTask(controller, currentTimeMillis, e, thread, settingsProvider));

         try {
            // Waiting keeps the crashing thread in this method until the task finishes or the wait
            // times out. A timeout gets its own message; any other failure is logged with its
            // exception.
            TaskWaiter.await(task);
         } catch (TimeoutException timeout) {
            Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null);
         } catch (Exception failure) {
            Log.e("FirebaseCrashlytics", "Error handling uncaught exception", failure);
         }
      }
   }

   /**
    * Removes a layout node from the kind-22 NodeSet. The node must be attached; otherwise
    * throwIllegalState is called, and the throw null after it means this path never returns
    * normally.
    */
   public boolean remove(LayoutNode node) {
      if (!node.isAttached()) {
         Preconditions.throwIllegalState("DepthSortedSet.remove called on an unattached node");
         throw null;
      }
      return ((NodeSet)this.delegate).remove(node);
   }

   /**
    * Closes the panel that shows a menu. A submenu is first mapped to its root menu, and the panel
    * is matched by identity against that menu. Closing from a submenu reports the panel closed
    * with the root menu and always closes fully; closing the root passes allMenusAreClosing
    * through. With no panels or no match nothing happens.
    */
   @Override
   public void onCloseMenu(MenuModel menu, boolean allMenusAreClosing) {
      ActivityDelegate activityDelegate = (ActivityDelegate)this.delegate;
      MenuModel rootMenu = menu.getRootMenu();
      boolean closeSubMenu = rootMenu != menu;
      if (closeSubMenu) {
         menu = rootMenu;
      }

      // find the panel that shows this menu
      PanelState[] panels = activityDelegate.panels;
      // A null panels array counts as empty, so the search loop does not run and panel stays null.
      int count = panels != null ? panels.length : 0;
      PanelState panel = null;
      for (int i = 0; i < count; i++) {
         PanelState candidate = panels[i];
         if (candidate != null && candidate.menu == menu) {
            panel = candidate;
            break;
         }
      }

      if (panel != null) {
         if (closeSubMenu) {
            activityDelegate.callOnPanelClosed(panel.featureId, panel, rootMenu);
            activityDelegate.closePanel(panel, true);
         } else {
            activityDelegate.closePanel(panel, allMenusAreClosing);
         }
      }
   }

   @Override
   public void onReset() {
   }

   @Override
   public ContentInfoWrapper build() {
      return new ContentInfoWrapper(new CompatWrapper(((ContentInfo.Builder)this.delegate).build()));
   }

   /**
    * Width and height both return the collapsed size, so the collapsed button is square.
    */
   @Override
   public int getWidth() {
      return ((ExtendedFloatingActionButton)this.delegate).getCollapsedSize();
   }

   /**
    * Returns false when the action menu view has no listener; otherwise the answer comes from the
    * toolbar held as the listener's target.
    */
   @Override
   public boolean onMenuItemSelected(MenuModel menu, MenuItem menuItem) {
      MenuItemClickListener listener = ((ActionMenuView)this.delegate).U;
      return listener != null && ((Toolbar)((MultiTarget)listener).target).e0.a();
   }

   /**
    * Forwards a cancelled manifest load, with its timings, to the DASH source.
    */
   @Override
   public void onLoadCanceled(Loadable loadable, long elapsedMs, long durationMs, boolean released) {
      ParsingLoadable parsing = (ParsingLoadable)loadable;
      ((DashSource)this.delegate).onManifestLoadCanceled(parsing, elapsedMs, durationMs);
   }

   @Override
   public void expandPlayer() {
   }

   @Override
   public int getHeight() {
      return ((ExtendedFloatingActionButton)this.delegate).getCollapsedSize();
   }

   /**
    * The delegate itself is returned as the reflective Type.
    */
   @Override
   public Type getType() {
      return (Type)this.delegate;
   }

   /**
    * Builds a new ContextService from the stored context on every call; nothing is cached.
    */
   @Override
   public Object get() {
      Context context = (Context)((ContextHolder)this.delegate).context;
      return new ContextService(context, new ServiceFactory(14), new ServiceParser(12), 7);
   }

   /**
    * Start and end padding both equal the collapsed padding.
    */
   @Override
   public int getPaddingStart() {
      return ((ExtendedFloatingActionButton)this.delegate).getCollapsedPadding();
   }

   /**
    * Wraps the completer in a CompleterFuture, registers a cancel listener on the completer that
    * holds that future, and returns the same future.
    */
   @Override
   public Object attachCompleter(Completer completer) {
      CompleterFuture future = new CompleterFuture(completer);
      completer.addCancelListener(new TaskRunnable(future, 19));
      return future;
   }

   /**
    * Moves the position back to zero so the next read starts at the first byte; the limit is not
    * changed.
    */
   @Override
   public Object rewindAndGet() {
      ByteBuffer buffer = (ByteBuffer)this.delegate;
      ((Buffer)buffer).position(0);
      return buffer;
   }

   @Override
   public void setLinkUri(Uri uri) {
      ContentInfoApi.setLinkUri((ContentInfo.Builder)this.delegate, uri);
   }

   /**
    * Handles a finished manifest load. It reports the load, checks whether the new manifest can be
    * used, adopts it, then either resolves the server clock offset or processes the manifest. A
    * stale or out-of-sync dynamic manifest leads to a delayed reload or, once retries run out, a
    * fatal error stored on the source.
    */
   @Override
   public void onLoadCompleted(Loadable loadable, long elapsedMs, long durationMs) {
      ParsingLoadable parsing = (ParsingLoadable)loadable;
      DashSource source = (DashSource)this.delegate;
      Object counter = LoadInfo.COUNTER;
      long taskId = parsing.taskId;
      DataSpec dataSpec = parsing.dataSpec;
      StatsSource stats = parsing.dataSource;
      Uri lastUri = stats.lastUri;
      Map headers = stats.lastHeaders;
      long bytesRead = stats.bytesRead;
      LoadInfo info = new LoadInfo(dataSpec, lastUri, headers, elapsedMs, durationMs, bytesRead);
      // The value -9223372036854775807 passed for both media times is the same sentinel this
      // method later tests for unset publish times and offsets.
      source.eventDispatcher.loadCompleted(info, parsing.type, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L);
      DashManifest newManifest = (DashManifest)parsing.result;
      DashManifest oldManifest = source.manifest;
      int oldPeriodCount;
      if (oldManifest == null) {
         oldPeriodCount = 0;
      } else {
         oldPeriodCount = oldManifest.periods.size();
      }

      // Old periods that start before this time are counted below as removed from the front.
      long newStartMs = newManifest.getPeriod(0).startMs;

      int removedPeriodCount;
      // Counts leading old periods that start before newStartMs. Example: old periods at 0, 10000
      // and 20000 ms with newStartMs 10000 give removedPeriodCount 1. With no old manifest the
      // count stays 0.
      for(removedPeriodCount = 0; removedPeriodCount < oldPeriodCount && source.manifest.getPeriod(removedPeriodCount).startMs < newStartMs; ++removedPeriodCount) {
      }

      manifestCheck: {
         if (newManifest.dynamic) {
            // Out of sync when more old periods remain than the new manifest holds: three old
            // periods, one removed and one new period give 2 > 1.
            if (oldPeriodCount - removedPeriodCount > newManifest.periods.size()) {
               LogUtil.warn("DashMediaSource", "Loaded out of sync manifest");
            } else {
               long expiredPublishTimeUs = source.expiredPublishTimeUs;
               // Fresh if no expiry is recorded or the publish time, scaled from ms to us by 1000,
               // is later than the recorded one. A fresh load resets the retry counter and jumps
               // past the retry logic.
               if (expiredPublishTimeUs == -9223372036854775807L || newManifest.publishTimeMs * 1000L > expiredPublishTimeUs) {
                  source.staleReloadAttempts = 0;
                  break manifestCheck;
               }

               LogUtil.warn("DashMediaSource", "Loaded stale dynamic manifest: " + newManifest.publishTimeMs + ", " + source.expiredPublishTimeUs);
            }

            // retry the manifest load until the policy gives up
            if (source.staleReloadAttempts++ < source.errorPolicy.getMinRetryCount(parsing.type)) {
               // The counter was already raised in the test above, so delays run 0, 1000, 2000 ms
               // and onward, capped at 5000 from the sixth retry. Retries go on only while the
               // count before raising is below the policy's minimum retry count.
               long delayMs = Math.min((source.staleReloadAttempts - 1) * 1000, 5000);
               source.handler.postDelayed(source.refreshRunnable, delayMs);
               return;
            }

            // Out of retries: the error is stored, the manifest is not adopted and no reload is
            // scheduled here.
            source.fatalError = new DashManifestStaleException();
            return;
         }
      }

      source.manifest = newManifest;
      boolean loadPending = source.loadPending;
      // The pending flag survives only for a dynamic manifest; a static one clears it.
      source.loadPending = newManifest.dynamic & loadPending;
      // Load start is worked out backwards: elapsedMs 5000 with durationMs 300 gives loadStartMs
      // 4700.
      source.loadStartMs = elapsedMs - durationMs;
      source.loadEndMs = elapsedMs;
      // Advancing the first period id by the number of dropped periods keeps the ids of the
      // remaining periods unchanged.
      source.firstPeriodId += removedPeriodCount;
      synchronized(source.uriLock) {
         // The URI is replaced only if this load used the current manifest URI, so a URI changed
         // meanwhile under the same lock is kept. The new value is the manifest's own location if
         // it has one, else the last URI the data source read.
         if (parsing.dataSpec.uri.equals(source.manifestUri)) {
            Uri location = source.manifest.location;
            source.manifestUri = location == null ? Nulls.checkNotNull(parsing.dataSource.lastUri) : location;
         }
      }

      DashManifest manifest = source.manifest;
      // Clock sync runs only for a dynamic manifest with no known realtime offset; otherwise the
      // manifest is processed at once.
      if (manifest.dynamic && source.realtimeOffsetMs == -9223372036854775807L) {
         Descriptor timing = manifest.utcTiming;
         if (timing != null) {
            String scheme = timing.schemeIdUri;
            // The direct schemes carry the time in the element value; the http-iso and http-xsdate
            // pairs fetch it with different parsers; the ntp pair uses loadNtpOffset. Any other
            // scheme is reported as a timing error and stops here. Each scheme is accepted in its
            // 2014 and 2012 form.
            if (!Objects.equals(scheme, "urn:mpeg:dash:utc:direct:2014") && !Objects.equals(scheme, "urn:mpeg:dash:utc:direct:2012")) {
               if (!Objects.equals(scheme, "urn:mpeg:dash:utc:http-iso:2014") && !Objects.equals(scheme, "urn:mpeg:dash:utc:http-iso:2012")) {
                  if (!Objects.equals(scheme, "urn:mpeg:dash:utc:http-xsdate:2014") && !Objects.equals(scheme, "urn:mpeg:dash:utc:http-xsdate:2012")) {
                     if (!Objects.equals(scheme, "urn:mpeg:dash:utc:ntp:2014") && !Objects.equals(scheme, "urn:mpeg:dash:utc:ntp:2012")) {
                        source.onTimingError(new IOException("Unsupported UTC timing scheme"));
                        return;
                     }

                     source.loadNtpOffset();
                     return;
                  }

                  source.loadUtcTiming(timing, new MultiParser(24));
                  return;
               }

               source.loadUtcTiming(timing, new IsoTimeParser());
               return;
            }

            try {
               // Offset is server time minus the local load end; a parse failure goes to
               // onTimingError and the manifest is not processed.
               source.realtimeOffsetMs = DateUtil.parseDateTime(timing.value) - source.loadEndMs;
               source.processManifest(true);
            } catch (ParserException e) {
               source.onTimingError(e);
            }

            return;
         }

         // A dynamic manifest without a timing element falls back to NTP.
         source.loadNtpOffset();
         return;
      }

      source.processManifest(true);
   }

   @Override
   public void setFlags(int flags) {
      ContentInfoApi.setFlags((ContentInfo.Builder)this.delegate, flags);
   }

   /**
    * Finds thumbnails of kind 1 for the video whose id is the URI's last path segment; a URI
    * ending in /media/42 queries video_id 42.
    */
   @Override
   public Cursor query(Uri uri) {
      return ((ContentResolver)this.delegate).query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, DATA_PROJECTION, "kind = 1 AND video_id = ?", new String[]{uri.getLastPathSegment()}, (String)null);
   }

   /**
    * Wraps the resource so a drawable is made from it with the delegate Resources; a null input
    * stays null.
    */
   @Override
   public Resource transform(Resource resource, Options options) {
      Resources resources = (Resources)this.delegate;
      return resource == null ? null : new LazyDrawableResource(resources, resource);
   }

   /**
    * Looks up the selected channel's programme at the current time, stores it in the static
    * selectedEvent and refreshes the panel. Any failure, such as no channel being selected, is
    * logged and not passed on.
    */
   @Override
   public void onEPGUpdate() {
      try {
         int channelId = EpgFragment.selectedChannel.getChannelId();
         long timeInMillis = Calendar.getInstance().getTimeInMillis();
         ChannelEvent event = EpgFragment.selectedEvent = ChannelRepository.getCurrentEvent(channelId, timeInMillis);
         ((EpgFragment)this.delegate).updateEventInfo(EpgFragment.selectedChannel, event);
      } catch (Exception e) {
         AppLogger.error(e);
      }
   }

   /**
    * Opens the full-screen player for a double-clicked event. The playlist is handed over through
    * a static field on SubscriptionActivity before launch, and the extras carry the event, channel
    * and fixed index, mode and source values. After launch the shared EPG player is paused and
    * stopped, with errors logged, and the guide is closed.
    */
   @Override
   public void onEventDoubleClicked(ChannelDataModel channel, ChannelEvent event) {
      EpgFragment fragment = (EpgFragment)this.delegate;
      SubscriptionActivity.subscriptionPlaylist = fragment.adapter.playlist;
      Intent intent = new Intent(fragment.hostActivity, FullScreenEPGPlayerActivity.class);
      intent.putExtra("EVENT", event);
      intent.putExtra("CHANNEL", channel);
      intent.putExtra("INDEX", 1);
      intent.putExtra("MODE", 5);
      intent.putExtra("Source", "bannerNavEpgFragment");
      intent.putExtra("COMEFROM", "EPGFragment");
      intent.setFlags(805437440);
      // Activity options made from the host activity are merged into the intent extras as a
      // bundle.
      intent.putExtras(((ActivityOptions)CompatWrapper.makeOptions(fragment.hostActivity).value).toBundle());
      fragment.launch(intent);

      try {
         EpgFragment.player.setPlayWhenReady(false);
         EpgFragment.player.stop();
      } catch (Exception e) {
         AppLogger.error(e);
      }

      fragment.closeGuide();
   }

   /**
    * Switches the guide to a chosen channel and event; a null channel does nothing. Otherwise it
    * updates the static selection, resets or creates the shared player, shows a locked overlay for
    * an unsubscribed channel or starts its stream, then fills the detail panel and tells the
    * adapter which channel is current.
    */
   @Override
   public void onEventSelected(ChannelDataModel channel, ChannelEvent event) {
      EpgFragment fragment = (EpgFragment)this.delegate;
      if (channel != null) {
         EpgFragment.selectedChannel = channel;
         EpgFragment.selectedEvent = event;
         if (EpgFragment.playerVisible) {
            try {
               PlayerManager manager = PlayerManager.getInstance();
               Integer channelNumber = channel.getChannelNumber();
               ((ChannelDisplay)manager.channelDisplay).show(channelNumber);
            } catch (Exception e) {
               AppLogger.error(e);
            }
         }

         // An existing player is reset and cleared for reuse; only a missing one is created.
         if (EpgFragment.player != null) {
            EpgFragment.player.reset();
            EpgFragment.player.clear();
         } else if (EpgFragment.player == null) {
            fragment.initPlayer();
         }

         // Subscription is held as a string: "false" in any letter case locks the channel, and any
         // other value plays it.
         if (channel.getSubscribed().equalsIgnoreCase("false")) {
            fragment.lockedOverlay.setVisibility(View.VISIBLE);
            fragment.lockedChannelName.setText(channel.getChannelName());
            fragment.playerView.setVisibility(View.GONE);
         } else {
            fragment.lockedOverlay.setVisibility(View.GONE);
            EpgFragment.playingChannel = channel;
            // Stream data supplies the URL stored on the channel and the edge cache URL,
            // encryption URL and DRM platform for the media item. Play-when-ready is set before
            // prepare, so playback starts once the source is ready.
            StreamDataModel streamData = fragment.hostActivity.getStreamData(channel.getChannelId());
            EpgFragment.playingChannel.setPlaybackUrl(streamData.getStream_url());
            AppLogger.debug("Update Channel for EPGFragmentPlayer : " + streamData);
            PlaybackItem item = fragment.playbackHelper.createItem(fragment.hostActivity.getEdgeCacheUrl(streamData), channel.getChannelName(), streamData.getEncryption_url(), streamData.getDrm_platform());
            EpgFragment.player.setMediaSource(fragment.playbackHelper.createSource(item));
            EpgFragment.player.setPlayWhenReady(true);
            EpgFragment.player.prepare();
         }

         // Same drawable for placeholder and error with the default disk cache strategy; built
         // once and used for both the logo and the poster.
         ImageRequestOptions imageOptions = (ImageRequestOptions)((ImageRequestOptions)((ImageRequestOptions)(new ImageRequestOptions()).diskCacheStrategy(CacheStrategy.DEFAULT)).placeholder(R.drawable.ic_action_bird)).error(R.drawable.ic_action_bird);
         fragment.updateEventInfo(channel, event);
         // Image loads are skipped while the host activity is not running.
         if (fragment.hostActivity.isActivityRunning) {
            ImageLoader.load(fragment.channelLogo.getContext(), fragment.hostActivity.getChannelLogoUrl(channel), ImageOptions.defaults(), imageOptions, fragment.channelLogo);
         }

         // Every detail field first shows the no-data text, so a field left unset by a later step,
         // such as timeText after a parse failure, still shows something.
         fragment.titleText.setText(R.string.no_data_found);
         fragment.descriptionText.setText(R.string.no_data_found);
         fragment.timeText.setText(R.string.no_data_found);
         fragment.genreText.setText(R.string.no_data_found);
         fragment.castText.setText(R.string.no_data_found);
         // The on-demand note shows only when the channel's EPG map id is listed in
         // YFActivity.mAppChannelID and the channel is subscribed.
         if (YFActivity.mAppChannelID.contains(String.valueOf(channel.getEpg_map_id())) && channel.getSubscribed().equalsIgnoreCase("true")) {
            fragment.onDemandText.setText(R.string.on_demand_this_channel);
            fragment.onDemandText.setVisibility(View.VISIBLE);
         } else {
            fragment.onDemandText.setVisibility(View.GONE);
         }

         fragment.updateEventInfo(channel, event);
         fragment.titleText.setText(event.getTitle());
         fragment.descriptionText.setText(event.getDescription());
         // The genre line needs a non-empty category list and a category string that is not blank
         // after trimming; otherwise it is hidden.
         if (event.getEventCategory().size() > 0 && event.getEventCategoryString().trim().length() > 0) {
            // The regex strips brackets from the list text. For example,
            // ["Drama", "Sci-Fi"] gives "Drama, Sci-Fi".
            String genres = event.getEventCategory().toString().replace(", ", ", ").replaceAll("[\\[\\]]", "");
            fragment.genreText.setText("Genre: " + genres);
            fragment.genreText.setVisibility(View.VISIBLE);
         } else {
            fragment.genreText.setVisibility(View.GONE);
         }

         // Names from every credit are flattened into one list, and the bracket stripping turns
         // [A, B, C] into A, B, C.
         if (event.getEventCredits().size() > 0) {
            ArrayList names = new ArrayList();

            for (ChannelEventCredit credit : event.getEventCredits()) {
               names.addAll(credit.getName());
            }

            String cast = names.toString().replace(", ", ", ").replaceAll("[\\[\\]]", "");
            fragment.castText.setText("Cast: " + cast);
            fragment.castText.setVisibility(View.VISIBLE);
         } else {
            fragment.castText.setVisibility(View.GONE);
         }

         // Times arrive as month/day/year with a 24-hour clock and are shown on a 12-hour clock
         // with AM/PM, using the default locale and time zone.
         DateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
         DateFormat timeFormat = new SimpleDateFormat("hh:mm a");

         try {
            Date start = inputFormat.parse(event.getProgramstart());
            Date end = inputFormat.parse(event.getProgramend());
            // Example: start 08:00:00 and end 09:30:00 give 5400000 ms, so hours 1 and minutes 30;
            // %2d pads to width two, giving " 1h 30m". A parse failure leaves the no-data text in
            // place.
            long durationMs = end.getTime() - start.getTime();
            long hours = durationMs / 3600000L;
            long minutes = durationMs % 3600000L / 60000L;
            String duration = String.format("%2dh %2dm", hours, minutes);
            fragment.timeText.setText(timeFormat.format(start) + " - " + timeFormat.format(end) + " | " + duration + " | " + event.getYear());
         } catch (ParseException e) {
            AppLogger.error(e);
         }

         if (fragment.hostActivity.isActivityRunning) {
            ImageLoader.load(fragment.posterImage.getContext(), event.getPoster(), ImageOptions.defaults(), imageOptions, fragment.posterImage);
         }

         // The adapter gets the channel id and number as strings together with the edge cache URL
         // from freshly fetched stream data.
         StreamDataModel channelStream = fragment.hostActivity.getStreamData(channel.getChannelId());
         fragment.adapter.updateChannel(String.valueOf(channel.getChannelId()), fragment.hostActivity.getEdgeCacheUrl(channelStream), "1", channel.getChannelName(), String.valueOf(channel.getChannelNumber()));
      }
   }

   @Override
   public void onFocusGain() {
   }

   @Override
   public void onFocusLost() {
      ((EpgFragment)this.delegate).focusTarget.requestFocus();
   }

   @Override
   public void onSearchChannelNumber() {
      ChannelSearchHandler searchHandler = ((EpgFragment)this.delegate).searchHandler;
      if (searchHandler != null) {
         searchHandler.handleOKForChannelSearch();
      }

   }

   /**
    * Refreshes the panel when the guide reports metadata for an event. Title, description and the
    * adapter's current event are always updated; if nothing is selected yet, this event becomes
    * the selection and its details are shown. The remaining details, end-time check and images are
    * filled only while the player is visible.
    */
   @Override
   public void onUpdateMetaData(ChannelDataModel channel, ChannelEvent event) {
      EpgFragment fragment = (EpgFragment)this.delegate;
      fragment.adapter.setCurrentEvent(event);
      fragment.titleText.setText(event.getTitle());
      fragment.descriptionText.setText(event.getDescription());
      if (EpgFragment.selectedChannel == null || EpgFragment.selectedEvent == null) {
         EpgFragment.selectedEvent = event;
         EpgFragment.selectedChannel = channel;
         fragment.showEventDetails(channel, event);
      }

      if (EpgFragment.playerVisible) {
         try {
            PlayerManager manager = PlayerManager.getInstance();
            Integer channelNumber = channel.getChannelNumber();
            ((ChannelDisplay)manager.channelDisplay).show(channelNumber);
         } catch (Exception e) {
            AppLogger.error(e);
         }

         DateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
         DateFormat timeFormat = new SimpleDateFormat("hh:mm a");

         try {
            Date end = inputFormat.parse(event.getProgramend());
            // An event that has already ended clears currentEvent; a parse failure is logged and
            // leaves the previous value.
            if ((new Date()).after(end)) {
               fragment.currentEvent = null;
            } else {
               fragment.currentEvent = event;
            }
         } catch (Exception e) {
            AppLogger.error(e);
         }

         if (YFActivity.mAppChannelID.contains(String.valueOf(channel.getEpg_map_id())) && channel.getSubscribed().equalsIgnoreCase("true")) {
            fragment.onDemandText.setText(R.string.on_demand_this_channel);
            fragment.onDemandText.setVisibility(View.VISIBLE);
         } else {
            fragment.onDemandText.setVisibility(View.GONE);
         }

         if (event.getEventCategory().size() > 0 && event.getEventCategoryString().trim().length() > 0) {
            String genres = event.getEventCategory().toString().replace(", ", ", ").replaceAll("[\\[\\]]", "");
            fragment.genreText.setText("Genre: " + genres);
            fragment.genreText.setVisibility(View.VISIBLE);
         } else {
            fragment.genreText.setVisibility(View.GONE);
         }

         if (event.getEventCredits().size() > 0) {
            ArrayList names = new ArrayList();

            for (ChannelEventCredit credit : event.getEventCredits()) {
               names.addAll(credit.getName());
            }

            String cast = names.toString().replace(", ", ", ").replaceAll("[\\[\\]]", "");
            fragment.castText.setText("Cast: " + cast);
            fragment.castText.setVisibility(View.VISIBLE);
         } else {
            fragment.castText.setVisibility(View.GONE);
         }

         try {
            Date start = inputFormat.parse(event.getProgramstart());
            Date end = inputFormat.parse(event.getProgramend());
            // Adds a day label, weekday plus month/day, which onEventSelected does not set.
            DateFormat dayFormat = new SimpleDateFormat("EEE MM/dd");
            fragment.dateText.setText(dayFormat.format(start));
            long durationMs = end.getTime() - start.getTime();
            long hours = durationMs / 3600000L;
            long minutes = durationMs % 3600000L / 60000L;
            String duration = String.format("%2dh %2dm", hours, minutes);
            fragment.timeText.setText(timeFormat.format(start) + " - " + timeFormat.format(end) + " | " + duration + " | " + event.getYear());
         } catch (ParseException e) {
            AppLogger.error(e);
         }

         ImageRequestOptions imageOptions = (ImageRequestOptions)((ImageRequestOptions)((ImageRequestOptions)(new ImageRequestOptions()).diskCacheStrategy(CacheStrategy.DEFAULT)).placeholder(R.drawable.ic_action_bird)).error(R.drawable.ic_action_bird);
         // Unlike onEventSelected, these loads do not check whether the host activity is running.
         ImageLoader.load(fragment.channelLogo.getContext(), fragment.hostActivity.getChannelLogoUrl(channel), ImageOptions.defaults(), imageOptions, fragment.channelLogo);
         ImageLoader.load(fragment.posterImage.getContext(), event.getPoster(), ImageOptions.defaults(), imageOptions, fragment.posterImage);
      }

   }

   /**
    * Square layout params whose sides both equal the collapsed size.
    */
   @Override
   public ViewGroup.LayoutParams getLayoutParams() {
      ExtendedFloatingActionButton button;
      return new ViewGroup.LayoutParams((button = (ExtendedFloatingActionButton)this.delegate).getCollapsedSize(), button.getCollapsedSize());
   }

   /**
    * Reports a load start. The first attempt's LoadInfo holds only the data spec and time; a retry
    * also includes the data source's last URI, headers and byte count.
    */
   @Override
   public void onLoadStarted(Loadable loadable, long elapsedMs, long durationMs, int retryCount) {
      ParsingLoadable parsing = (ParsingLoadable)loadable;
      DashSource source = (DashSource)this.delegate;
      LoadInfo info;
      if (retryCount == 0) {
         Object counter = LoadInfo.COUNTER;
         long taskId = parsing.taskId;
         DataSpec dataSpec = parsing.dataSpec;
         info = new LoadInfo(dataSpec, elapsedMs);
      } else {
         Object counter = LoadInfo.COUNTER;
         long taskId = parsing.taskId;
         DataSpec dataSpec = parsing.dataSpec;
         StatsSource stats = parsing.dataSource;
         Uri lastUri = stats.lastUri;
         Map headers = stats.lastHeaders;
         long bytesRead = stats.bytesRead;
         info = new LoadInfo(dataSpec, lastUri, headers, elapsedMs, durationMs, bytesRead);
      }

      source.eventDispatcher.loadStarted(info, parsing.type, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L, retryCount);
   }

   /**
    * Adds system-window insets to the docked toolbar's padding. The two Boolean settings have
    * three states: null follows the gravity check and fitsSystemWindows, true always applies the
    * inset and false never does. When both are explicitly false the insets pass through untouched.
    */
   @Override
   public InsetsCompat onApplyInsets(View view, InsetsCompat insets, RelativePadding padding) {
      DockedToolbarLayout layout = (DockedToolbarLayout)this.delegate;
      Boolean paddingBottomSystemWindowInsets = layout.b;
      Boolean paddingTopSystemWindowInsets = layout.a;
      if (paddingTopSystemWindowInsets != null && paddingBottomSystemWindowInsets != null && !paddingTopSystemWindowInsets && !paddingBottomSystemWindowInsets) {
         return insets;
      }

      InsetValues values = insets.impl.getInsets(655);
      int bottomInset = values.bottom;
      int topInset = values.top;
      ViewGroup.LayoutParams params = view.getLayoutParams();
      int top;
      // With no explicit top setting, the top inset applies only if the static check with 48
      // passes for these params and the layout fits system windows; the bottom uses the same test
      // with 80.
      if (DockedToolbarLayout.a(layout, params, 48) && paddingTopSystemWindowInsets == null && layout.getFitsSystemWindows()) {
         top = topInset;
      } else {
         top = 0;
      }

      int bottom;
      if (DockedToolbarLayout.a(layout, params, 80) && paddingBottomSystemWindowInsets == null && layout.getFitsSystemWindows()) {
         bottom = bottomInset;
      } else {
         bottom = 0;
      }

      // Explicit settings override whatever the checks above computed.
      if (paddingBottomSystemWindowInsets != null) {
         if (paddingBottomSystemWindowInsets) {
            bottom = bottomInset;
         } else {
            bottom = 0;
         }
      }

      if (paddingTopSystemWindowInsets != null) {
         if (paddingTopSystemWindowInsets) {
            top = topInset;
         } else {
            top = 0;
         }
      }

      // The insets are added into padding and stored back on it, so the RelativePadding keeps the
      // new sums; top padding 8 with a top inset of 24 becomes 32.
      int newTop = padding.top += top;
      int newBottom = padding.bottom += bottom;
      view.setPaddingRelative(padding.start, newTop, padding.end, newBottom);
      return insets;
   }

   /**
    * Nothing is forwarded when the action menu view holds no callback.
    */
   @Override
   public void onMenuModeChange(MenuModel menu) {
      MultiCallback callback = ((ActionMenuView)this.delegate).P;
      if (callback != null) {
         callback.onMenuModeChange(menu);
      }

   }

   /**
    * Only stores the index on the adapter; nothing is redrawn here.
    */
   @Override
   public void setCurrentEventIndex(int index) {
      ((EpgFragment)this.delegate).adapter.currentEventIndex = index;
   }

   @Override
   public void setExtras(Bundle extras) {
      ContentInfoApi.setExtras((ContentInfo.Builder)this.delegate, extras);
   }

   /**
    * Adds to the NodeSet only for attached nodes; the unattached case fails the same way as
    * remove.
    */
   public void add(LayoutNode node) {
      if (node.isAttached()) {
         ((NodeSet)this.delegate).add(node);
      } else {
         Preconditions.throwIllegalState("DepthSortedSet.add called on an unattached node");
         throw null;
      }
   }

   /**
    * Only kind 22 prints its NodeSet; every other kind uses Object's default text.
    */
   @Override
   public String toString() {
      switch (this.kind) {
         case 22:
            return ((NodeSet)this.delegate).toString();
         default:
            return super.toString();
      }
   }

   /**
    * Tells the window callback that the action-bar menu opened, but only for a root menu, when the
    * activity has an action bar, the callback exists and the activity is not destroyed. It returns
    * true in every case.
    */
   @Override
   public boolean onOpenSubMenu(MenuModel menu) {
      ActivityDelegate activityDelegate = (ActivityDelegate)this.delegate;
      if (menu == menu.getRootMenu() && activityDelegate.hasActionBar) {
         Window.Callback callback = activityDelegate.window.getCallback();
         if (callback != null && !activityDelegate.destroyed) {
            callback.onMenuOpened(108, menu);
         }
      }

      return true;
   }

   /**
    * Asks the error policy for a retry delay. The sentinel -9223372036854775807 yields the fatal
    * action; any other value gives a retry after that many ms. The dispatcher is told the load was
    * cancelled exactly when the action is not a retry.
    */
   @Override
   public ErrorAction onLoadError(Loadable loadable, long elapsedMs, long durationMs, IOException error, int errorCount) {
      ParsingLoadable parsing = (ParsingLoadable)loadable;
      DashSource source = (DashSource)this.delegate;
      Object counter = LoadInfo.COUNTER;
      long taskId = parsing.taskId;
      DataSpec dataSpec = parsing.dataSpec;
      StatsSource stats = parsing.dataSource;
      Uri lastUri = stats.lastUri;
      Map headers = stats.lastHeaders;
      long bytesRead = stats.bytesRead;
      LoadInfo info = new LoadInfo(dataSpec, lastUri, headers, elapsedMs, durationMs, bytesRead);
      int type = parsing.type;
      Record errorInfo = new Record(error, errorCount, 6);
      long retryDelayMs = source.errorPolicy.getRetryDelayMs(errorInfo);
      ErrorAction action;
      if (retryDelayMs == -9223372036854775807L) {
         action = ErrorActions.FATAL;
      } else {
         action = new ErrorAction(0, retryDelayMs, false);
      }

      boolean wasCanceled = action.isRetry() ^ true;
      source.eventDispatcher.loadError(info, type, error, wasCanceled);
      return action;
   }

   /**
    * Kind 4 stores the insets on an AppBarLayout and returns them unconsumed; every other kind
    * stores them on a CollapsingToolbarLayout and returns consumed insets, so its children see
    * none. In both the stored value is null unless the layout fits system windows, and layout is
    * requested only when it changes.
    */
   @Override
   public InsetsCompat onApplyWindowInsets(View view, InsetsCompat insets) {
      int kind = this.kind;
      InsetsCompat applied = null;
      switch (kind) {
         case 4: {
            AppBarLayout appBarLayout = (AppBarLayout)this.delegate;
            if (appBarLayout.getFitsSystemWindows()) {
               applied = insets;
            }

            // Objects.equals treats a change from null to insets, or back, as a change.
            if (!Objects.equals(appBarLayout.B, applied)) {
               appBarLayout.B = applied;
               appBarLayout.setWillNotDraw(!(appBarLayout.S != null && appBarLayout.getTopInset() > 0));
               appBarLayout.requestLayout();
            }

            return insets;
         }
         default: {
            CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout)this.delegate;
            if (toolbarLayout.getFitsSystemWindows()) {
               applied = insets;
            }

            if (!Objects.equals(toolbarLayout.c0, applied)) {
               toolbarLayout.c0 = applied;
               toolbarLayout.requestLayout();
            }

            return insets.impl.consumeInsets();
         }
      }
   }

   @Override
   public int getPaddingEnd() {
      return ((ExtendedFloatingActionButton)this.delegate).getCollapsedPadding();
   }

   // Reads the codewords of a QR symbol, corrects them and decodes the bit stream.
   public DecodeResult decodeInternal(QrMatrixParser parser, Map hints) throws ChecksumException, FormatException {
      // version supplies the block layout and count-bit sizes, readVersion the grid geometry and
      // codeword total, and formatInfo the data mask.
      QrVersion version = parser.readVersion();
      ErrorLevel errorLevel = parser.readFormatInfo().errorLevel;
      FormatInfo formatInfo = parser.readFormatInfo();
      QrVersion readVersion = parser.readVersion();
      // Every module covered by the selected mask pattern is flipped in place, undoing the masking
      // before any bits are read.
      int maskType = EnumOrdinals.values(8)[formatInfo.dataMask];
      BitGrid matrix = (BitGrid)parser.matrix;
      int dimension = matrix.height;
      for (int y = 0; y < dimension; y++) {
         for (int x = 0; x < dimension; x++) {
            if (MaskUtils.isMasked(maskType, y, x)) {
               matrix.flip(x, y);
            }
         }
      }

      // mark the function patterns that carry no data
      int versionSize = readVersion.number * 4;
      // Grid side is four times the version number plus 17; version 1 gives 21 and version 7 gives
      // 45.
      int gridSize = versionSize + 17;
      int totalCodewords = readVersion.totalCodewords;
      BitGrid functionPattern = new BitGrid(gridSize, gridSize);
      // Corner regions cover the finder patterns with their format areas: one at the origin and
      // two starting at versionSize + 9, which is 13 for version 1.
      functionPattern.setRegion(0, 0, 9, 9);
      int farCorner = versionSize + 9;
      functionPattern.setRegion(farCorner, 0, 8, 9);
      functionPattern.setRegion(0, farCorner, 9, 8);
      int[] centers = readVersion.alignmentCenters;
      int length = centers.length;
      for (int row = 0; row < length; row++) {
         int top = centers[row] - 2;
         for (int col = 0; col < length; col++) {
            // Alignment patterns sit at each pair of centre coordinates except the three pairs on
            // finder corners: first row with first or last column, and last row with first column.
            // Each is a 5 by 5 block starting 2 before the centre.
            if ((row != 0 || col != 0 && col != length - 1) && (row != length - 1 || col != 0)) {
               functionPattern.setRegion(centers[col] - 2, top, 5, 5);
            }
         }
      }

      // Timing lines on row and column 6 between the finder regions.
      functionPattern.setRegion(6, 9, 1, versionSize);
      functionPattern.setRegion(9, 6, versionSize, 1);
      // Versions above 6 also reserve two 6 by 3 version-information blocks.
      if (readVersion.number > 6) {
         int versionInfoStart = versionSize + 6;
         functionPattern.setRegion(versionInfoStart, 0, 3, 6);
         functionPattern.setRegion(0, versionInfoStart, 6, 3);
      }

      // read the codewords in zigzag column pairs
      byte[] codewords = new byte[totalCodewords];
      int column;
      // Reading starts at the right edge and walks column pairs leftwards, reversing vertical
      // direction after each pair; readingUp 1 means bottom to top.
      int lastIndex = column = dimension - 1;
      int readingUp = 1;
      int resultOffset = 0;
      int bitsRead = 0;
      int currentByte = 0;
      for (; column > 0; column -= 2) {
         // Column 6 holds the vertical timing line, so when the walk reaches it the pair shifts
         // one column left.
         if (column == 6) {
            column--;
         }

         for (int count = 0; count < dimension; count++) {
            int row;
            if (readingUp != 0) {
               row = lastIndex - count;
            } else {
               row = count;
            }

            // Within a row the right module is read before the left, and reserved modules are
            // skipped without taking a bit.
            for (int step = 0; step < 2; step++) {
               int x = column - step;
               if (!functionPattern.get(x, row)) {
                  bitsRead++;
                  // Bits enter from the right, so the first bit read ends as the most significant
                  // bit; after 8 bits the byte is stored and the accumulator cleared.
                  currentByte <<= 1;
                  if (matrix.get(x, row)) {
                     currentByte |= 1;
                  }

                  if (bitsRead == 8) {
                     codewords[resultOffset] = (byte)currentByte;
                     resultOffset++;
                     bitsRead = 0;
                     currentByte = 0;
                  }
               }
            }
         }

         readingUp ^= 1;
      }

      // The data modules must fill exactly the version's number of codewords; any other count
      // rejects the symbol.
      if (resultOffset != totalCodewords) {
         throw FormatException.getFormatInstance();
      }

      if (totalCodewords == version.totalCodewords) {
         // split the codewords into their interleaved blocks
         Record ecBlocks = version.ecBlocks[errorLevel.ordinal()];
         EcBlock[] blocks = (EcBlock[])ecBlocks.entries;
         int ecPerBlock = ecBlocks.size;
         int totalBlocks = 0;
         for (EcBlock block : blocks) {
            totalBlocks += block.count;
         }

         DataBlock[] dataBlocks = new DataBlock[totalBlocks];
         int blockCount = 0;
         for (EcBlock block : blocks) {
            int blockIndex = 0;
            while (blockIndex < block.count) {
               int dataCount = block.dataCodewords;
               byte[] blockBytes = new byte[ecPerBlock + dataCount];
               dataBlocks[blockCount] = new DataBlock(dataCount, blockBytes);
               blockIndex++;
               blockCount++;
            }
         }

         // Blocks are laid out shorter first. Scanning back from the end stops at the last block
         // as long as the first, so longerStart lands on the first longer block, or on totalBlocks
         // when all are equal. Lengths 33, 33, 34, 34 give longerStart 2.
         int longerLength = dataBlocks[0].codewords.length;
         int longerStart;
         for (longerStart = totalBlocks - 1; longerStart >= 0 && dataBlocks[longerStart].codewords.length != longerLength; longerStart--) {
         }

         longerStart++;
         // Data bytes are interleaved: byte 0 of every block, then byte 1, for the length all
         // blocks share. With 18 correction bytes and the lengths above, 15 rounds over 4 blocks
         // use 60 codewords.
         int shorterDataLength = longerLength - ecPerBlock;
         int offset = 0;
         for (int index = 0; index < shorterDataLength; index++) {
            int blockIndex = 0;
            while (blockIndex < blockCount) {
               dataBlocks[blockIndex].codewords[index] = codewords[offset];
               blockIndex++;
               offset++;
            }
         }

         // Longer blocks then take their one extra data byte; in the example blocks 2 and 3 fill
         // index 15 and offset reaches 62.
         int longerIndex = longerStart;
         while (longerIndex < blockCount) {
            dataBlocks[longerIndex].codewords[shorterDataLength] = codewords[offset];
            longerIndex++;
            offset++;
         }

         int maxLength = dataBlocks[0].codewords.length;
         for (; shorterDataLength < maxLength; shorterDataLength++) {
            int blockIndex = 0;
            while (blockIndex < blockCount) {
               // Correction bytes come last, with longer blocks storing them one position further
               // on. In the example 18 rounds fill indexes 15 to 32 of the short blocks and 16 to
               // 33 of the long ones, ending at offset 134.
               int target = blockIndex < longerStart ? shorterDataLength : shorterDataLength + 1;
               dataBlocks[blockIndex].codewords[target] = codewords[offset];
               blockIndex++;
               offset++;
            }
         }

         // Only data parts go into resultBytes, so its length is the sum of every block's
         // dataCount.
         int totalData = 0;
         for (int index = 0; index < totalBlocks; index++) {
            totalData += dataBlocks[index].dataCount;
         }

         // error-correct each block and join the data parts
         byte[] resultBytes = new byte[totalData];
         int resultIndex = 0;
         for (int index = 0; index < totalBlocks; index++) {
            DataBlock dataBlock = dataBlocks[index];
            byte[] blockBytes = dataBlock.codewords;
            int dataCount = dataBlock.dataCount;
            int blockLength = blockBytes.length;
            // Bytes are widened to unsigned values for the decoder; a byte of -1 becomes 255.
            int[] ints = new int[blockLength];
            for (int position = 0; position < blockLength; position++) {
               ints[position] = blockBytes[position] & 0xff;
            }

            int position;
            // The delegate corrects ints in place using blockLength - dataCount correction
            // symbols; a failed correction is reported as a checksum error.
            try {
               ((MultiTarget)this.delegate).decode(ints, blockBytes.length - dataCount);
               position = 0;
            } catch (ReedSolomonException e) {
               throw ChecksumException.getChecksumInstance();
            }

            // Corrected data values are written back over the block, then appended to resultBytes
            // in block order.
            for (; position < dataCount; position++) {
               blockBytes[position] = (byte)ints[position];
            }

            int copyIndex = 0;
            while (copyIndex < dataCount) {
               resultBytes[resultIndex] = blockBytes[copyIndex];
               copyIndex++;
               resultIndex++;
            }
         }

         // The corrected data is read as a bit stream of segments, each starting with a 4-bit
         // mode, until a terminator mode appears or fewer than 4 bits remain.
         BitReader bits = new BitReader(resultBytes);
         StringBuilder result = new StringBuilder(50);
         // Raw byte segments collect here; the result gets null instead of an empty list.
         ArrayList byteSegments = new ArrayList<>(1);
         int symbolSequence;
         boolean fc1InEffect;
         CharsetEci currentEci;
         int parityData;
         IllegalArgumentException failure;
         try {
            symbolSequence = -1;
            parityData = -1;
            fc1InEffect = false;
            currentEci = null;
         } catch (IllegalArgumentException e) {
            failure = e;
            throw FormatException.getFormatInstance();
         }

         // An IllegalArgumentException anywhere in the loop, such as from an unknown mode value,
         // breaks out and ends in a FormatException.
         while (true) {
            int available;
            try {
               available = bits.available();
            } catch (IllegalArgumentException e) {
               failure = e;
               break;
            }

            QrMode terminator = QrMode.TERMINATOR;
            try {
               QrMode mode;
               // Fewer than 4 remaining bits are treated as the terminator, so a short tail ends
               // decoding without error.
               if (available < 4) {
                  mode = terminator;
               } else {
                  // Mode values map as 0 terminator, 1 numeric, 2 alphanumeric, 3 structured
                  // append, 4 byte, 5 and 9 FNC1 first and second position, 7 ECI, 8 kanji and 13
                  // hanzi; any other value throws.
                  int modeBits = bits.readBits(4);
                  if (modeBits != 0) {
                     if (modeBits != 1) {
                        if (modeBits != 2) {
                           if (modeBits != 3) {
                              if (modeBits != 4) {
                                 if (modeBits != 5) {
                                    if (modeBits != 7) {
                                       if (modeBits != 8) {
                                          if (modeBits != 9) {
                                             if (modeBits != 13) {
                                                throw new IllegalArgumentException();
                                             }
                                             mode = QrMode.HANZI;
                                          } else {
                                             mode = QrMode.FNC1_SECOND_POSITION;
                                          }
                                       } else {
                                          mode = QrMode.KANJI;
                                       }
                                    } else {
                                       mode = QrMode.ECI;
                                    }
                                 } else {
                                    mode = QrMode.FNC1_FIRST_POSITION;
                                 }
                              } else {
                                 mode = QrMode.BYTE;
                              }
                           } else {
                              mode = QrMode.STRUCTURED_APPEND;
                           }
                        } else {
                           mode = QrMode.ALPHANUMERIC;
                        }
                     } else {
                        mode = QrMode.NUMERIC;
                     }
                  } else {
                     mode = terminator;
                  }
               }

               // The mode's ordinal picks its handler. Ordinal 0 reads nothing more; modes without
               // special handling read a character count whose bit width depends on the version,
               // then run their segment decoder.
               int ordinal = mode.ordinal();
               if (ordinal != 0) {
                  if (ordinal != 3) {
                     if (ordinal != 5) {
                        if (ordinal != 7 && ordinal != 8) {
                           if (ordinal != 9) {
                              int count = bits.readBits(mode.getCountBits(version));
                              int segmentOrdinal = mode.ordinal();
                              if (segmentOrdinal != 1) {
                                 if (segmentOrdinal != 2) {
                                    if (segmentOrdinal != 4) {
                                       if (segmentOrdinal != 6) {
                                          // A counted mode without its own decoder here rejects
                                          // the symbol.
                                          throw FormatException.getFormatInstance();
                                       }
                                       CommonUtils.decodeKanjiSegment(bits, result, count);
                                    } else {
                                       CommonUtils.decodeByteSegment(bits, result, count, currentEci, byteSegments, hints);
                                    }
                                 } else {
                                    CommonUtils.decodeAlphanumericSegment(bits, result, count, fc1InEffect);
                                 }
                              } else {
                                 CommonUtils.decodeNumericSegment(bits, result, count);
                              }
                           } else {
                              // The hanzi header holds a 4-bit subset and a count; only subset 1
                              // is decoded.
                              int subset = bits.readBits(4);
                              int countHanzi = bits.readBits(mode.getCountBits(version));
                              if (subset == 1) {
                                 CommonUtils.decodeHanziSegment(bits, result, countHanzi);
                              }
                           }
                        } else {
                           // Both FNC1 modes only set a flag, which the alphanumeric decoder
                           // receives.
                           fc1InEffect = true;
                        }
                     } else {
                        // ECI values take 1 to 3 bytes marked by leading bits: 0 gives a 7-bit
                        // value, 10 a 14-bit value using one more byte, 110 a 21-bit value using
                        // two more. Example: 0x81 then 0x23 give (0x01 << 8) | 0x23 = 291.
                        int firstByte = bits.readBits(8);
                        int eciValue;
                        if ((firstByte & 0x80) == 0) {
                           eciValue = firstByte & 0x7f;
                        } else {
                           int rest;
                           int high;
                           if ((firstByte & 0xc0) == 128) {
                              rest = bits.readBits(8);
                              high = (firstByte & 0x3f) << 8;
                           } else {
                              if ((firstByte & 0xe0) != 192) {
                                 throw FormatException.getFormatInstance();
                              }
                              rest = bits.readBits(16);
                              high = (firstByte & 0x1f) << 16;
                           }
                           eciValue = high | rest;
                        }

                        HashMap eciTable = CharsetEci.BY_VALUE;
                        // Only values below 900 with a charset entry are accepted; that charset is
                        // then passed to later byte segments.
                        if (eciValue < 0 || eciValue >= 900) {
                           throw FormatException.getFormatInstance();
                        }

                        currentEci = (CharsetEci)CharsetEci.BY_VALUE.get(eciValue);
                        if (currentEci == null) {
                           throw FormatException.getFormatInstance();
                        }
                     }
                  } else {
                     // This header needs 16 bits: 8 for the symbol sequence and 8 for the parity
                     // data, both reported in the result and left at -1 when absent.
                     if (bits.available() < 16) {
                        throw FormatException.getFormatInstance();
                     }
                     symbolSequence = bits.readBits(8);
                     parityData = bits.readBits(8);
                  }
               }

               // Only the terminator ends the loop with a result; every other mode goes on to the
               // next segment.
               if (mode != terminator) {
                  continue;
               }
            } catch (IllegalArgumentException e) {
               failure = e;
               break;
            }

            // The result carries the raw data bytes, decoded text, byte segments, the
            // error-correction level name and the structured-append values.
            String text = result.toString();
            ArrayList segments = byteSegments.isEmpty() ? null : byteSegments;
            String level = errorLevel.toString();
            return new DecodeResult(resultBytes, text, segments, level, symbolSequence, parityData);
         }

         // Reached only after an IllegalArgumentException broke the loop.
         throw FormatException.getFormatInstance();
      }

      // Reached only when the two version reads report different codeword totals.
      Failures.illegalArgument();
      return null;
   }

   // Decodes the matrix and, if that fails, retries with the matrix mirrored.
   public DecodeResult decodeMatrix(BitGrid bits, Map hints) {
      // Any exception, checked ones included, is rethrown unchanged through sneakyThrow, so
      // callers get the original FormatException or ChecksumException without a throws clause.
      try {
         QrMatrixParser parser = new QrMatrixParser();
         int dimension = bits.height;
         // A valid side is at least 21 and leaves remainder 1 when divided by 4: 21 and 25 pass,
         // 22 and 23 are rejected.
         if (dimension < 21 || (dimension & 3) != 1) {
            throw FormatException.getFormatInstance();
         }

         parser.matrix = bits;
         FormatException formatError = null;
         ChecksumException checksumError = null;

         try {
            return decodeInternal(parser, hints);
         } catch (FormatException e) {
            formatError = e;
         } catch (ChecksumException e) {
            checksumError = e;
         }

         // The second try works on the same grid, which decodeInternal already flipped in place,
         // so remask runs first and the cached version and format info are cleared to be read
         // again in mirror mode.
         try {
            parser.remask();
            parser.parsedVersion = null;
            parser.parsedFormatInfo = null;
            parser.mirror = true;
            parser.readVersion();
            parser.readFormatInfo();
            BitGrid grid = (BitGrid)parser.matrix;
            int next;
            // Transposes the grid in place: each cell above the diagonal is compared with its
            // mirror, and when they differ both are flipped, which swaps them.
            for (int x = 0; x < grid.width; x = next) {
               int y;
               next = y = x + 1;
               for (; y < grid.height; y++) {
                  if (grid.get(x, y) != grid.get(y, x)) {
                     grid.flip(y, x);
                     grid.flip(x, y);
                  }
               }
            }

            DecodeResult result = decodeInternal(parser, hints);
            result.metadata = new MirrorMetadata();
            return result;
         } catch (FormatException | ChecksumException e) {
            // When the mirrored try also fails, the first try's error is thrown, a format error
            // taking precedence over a checksum error.
            if (formatError != null) {
               throw formatError;
            }
            throw checksumError;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at run time, so the original throwable leaves unwrapped.
      throw (T)thrown;
   }
}
