/*
 * A single callback object that serves many callback interfaces: the constructor stores kind,
 * source and payload, and each interface method casts source and payload to the types it needs
 * before acting. runWhenReady, resolveSourceInfo, invoke and onCancel switch on kind to choose a
 * branch, and every other method ignores kind. The work includes codec scoring, Task
 * continuations, loading and deleting events in SQLite, analytics listener dispatch, focus search
 * and delayed posts. Whoever builds an instance must match kind, source and payload to the method
 * that will be called, or the casts throw ClassCastException.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.transition.Transition;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseCommonRegistrar;
import com.norvovik.access.R;
import com.welvetro.access.multiplayer.MultiPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared callback whose behaviour is selected by {@code kind}; {@code source} and
 * {@code payload} carry the captured values.
 */
public final class DispatchListener implements ProviderReadyHandler, ItemScorer, ObjectConsumer, DatabaseFunction, IterationFinishedCallback, FocusSearchHandler, OnCompleteListener, CompleterResolver, ListenerEvent, CancelListener, Continuation, DelayedAction, GuardedWork, ComponentCreator {
    /**
     * Read only by runWhenReady, resolveSourceInfo, invoke and onCancel; a value with no case
     * label goes to that switch's default branch.
     */
    public final int kind;
    /**
     * Its runtime type must match the cast in whichever method is invoked; for example, getScore
     * expects a Context here and a format object in payload.
     */
    public final Object source;
    public final Object payload;

    public DispatchListener(int kind, Object source, Object payload) {
        this.kind = kind;
        this.source = source;
        this.payload = payload;
    }

    /**
     * Returns 1 only when the CodecInfo item's MIME type equals format.o or CodecLookup's
     * alternative MIME type, and the codec passes both isFormatSupported (with false as the third
     * argument) and isProfileSupported; every other item scores 0. Example: a matching MIME type
     * with an unsupported profile still scores 0.
     */
    @Override
    public int getScore(Object item) {
        Context context = (Context) source;
        androidx.media3.common.b format = (androidx.media3.common.b) payload;
        CodecInfo codecInfo = (CodecInfo) item;
        String mimeType = codecInfo.mimeType;
        // A MIME mismatch returns 0 before either support check is called.
        if (!mimeType.equals(format.o) && !mimeType.equals(CodecLookup.getAlternativeMimeType(format))) {
            return 0;
        }
        if (codecInfo.isFormatSupported(context, format, false) && codecInfo.isProfileSupported(format)) {
            return 1;
        }
        return 0;
    }

    /**
     * kind 0 wraps the payload CallbackSource with the source executor and hands it to the
     * DeferredTarget that the provider returns; any other kind chains two handlers.
     */
    @Override
    public final void runWhenReady(ComponentProvider provider) {
        Object source = this.source;
        Object payload = this.payload;
        switch (this.kind) {
            case 0:
                ExecutorService executorService = (ExecutorService) source;
                CallbackSource callbackSource = (CallbackSource) payload;
                ((DeferredTarget) provider.get()).handleResult(new ExecutorBoundCallback(executorService, callbackSource));
                return;
            default:
                ProviderReadyHandler first = (ProviderReadyHandler) source;
                ProviderReadyHandler second = (ProviderReadyHandler) payload;
                // The source handler always runs before the payload handler, and both receive the
                // same provider; nesting instances of this kind builds longer ordered chains.
                first.runWhenReady(provider);
                second.runWhenReady(provider);
                return;
        }
    }

    /**
     * Continuation that removes the request stored under key from the holder's pendingRequests
     * once the task finishes, whatever its outcome. It then returns the same Task object, so the
     * next stage in the chain sees the original result.
     */
    @Override
    public final Object then(Task task) {
        MultiRoleHolder multiRoleHolder = (MultiRoleHolder) source;
        String key = (String) this.payload;
        // The removal holds the holder's monitor, so it is serialized with any other code that
        // synchronizes on the same holder.
        synchronized (multiRoleHolder) {
            ((RequestMap) multiRoleHolder.pendingRequests).remove(key);
        }
        return task;
    }

    /**
     * Sends the captured load info to one listener and reads the dispatcher's windowIndex and
     * periodId at call time, so each listener gets the dispatcher's current values.
     */
    @Override
    public final void accept(Object listener) {
        SourceEventDispatcher dispatcher = (SourceEventDispatcher) source;
        MediaLoadInfo loadInfo = (MediaLoadInfo) payload;
        ((SourceEventListener) listener).onMediaLoadInfo(dispatcher.windowIndex, (MediaPeriodKey) dispatcher.periodId, loadInfo);
    }

    /**
     * Loads one batch of persisted events and attaches their metadata. It first takes up to
     * config.loadBatchSize events of the context's own priority, then fills the remaining room
     * with events of the other priorities, then reads every event_metadata row for the collected
     * ids. Example: with a batch size of 100 and 70 events of the requested priority, the next
     * priority may add up to 30; once the list reaches 100, the loop stops.
     */
    @Override
    public final Object apply(Object obj) {
        EventStore store = (EventStore) this.source;
        EventContext context = (EventContext) this.payload;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        StoreConfig config = store.config;
        ArrayList events = store.loadEvents(database, context, config.loadBatchSize);
        // Fill the rest of the batch with events of the other priorities
        for (EventPriority priority : EventPriority.values()) {
            if (priority != context.priority) {
                // remaining is recomputed before each extra query, so later priorities only get
                // the room earlier ones left; zero or less ends the loop.
                int remaining = config.loadBatchSize - events.size();
                if (remaining <= 0) {
                    break;
                }
                events.addAll(store.loadEvents(database, context.withPriority(priority), remaining));
            }
        }
        HashMap metadataById = new HashMap();
        // Builds the id list as text, e.g. ids 4, 7 and 9 give event_id IN (4,7,9); with no events
        // the text is event_id IN ().
        StringBuilder selection = new StringBuilder("event_id IN (");
        for (int i = 0; i < events.size(); i++) {
            selection.append(((PersistedEventRecord) events.get(i)).id);
            if (i < events.size() - 1) {
                selection.append(',');
            }
        }
        selection.append(')');
        Cursor query = database.query("event_metadata", new String[]{"event_id", "name", "value"}, selection.toString(), null, null, null, null);
        try {
            while (query.moveToNext()) {
                long eventId = query.getLong(0);
                // The first row for an id creates its set; later rows for the same id are added to
                // that set.
                Set entries = (Set) metadataById.get(eventId);
                if (entries == null) {
                    entries = new HashSet();
                    metadataById.put(eventId, entries);
                }
                entries.add(new MetadataEntry(query.getString(1), query.getString(2)));
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            query.close();
        }
        // ListIterator.set replaces each record that has metadata in place, keeping list order and
        // the original id and context; records with no metadata rows stay untouched.
        ListIterator listIterator = events.listIterator();
        while (listIterator.hasNext()) {
            PersistedEventRecord record = (PersistedEventRecord) listIterator.next();
            long eventId = record.id;
            if (metadataById.containsKey(eventId)) {
                EventBuilder builder = record.event.toBuilder();
                for (MetadataEntry entry : (Set<MetadataEntry>) metadataById.get(eventId)) {
                    builder.addMetadata(entry.name, entry.value);
                }
                listIterator.set(new PersistedEventRecord(eventId, record.context, builder.build()));
            }
        }
        return events;
    }

    /**
     * Pairs the flags with the collector's eventTimes, read at call time, and passes them with the
     * captured player to the listener's onEvents.
     */
    @Override
    public final void notifyEvents(Object listener, EventFlags flags) {
        PlaybackEventCollector collector = (PlaybackEventCollector) source;
        PlaybackPlayer player = (PlaybackPlayer) payload;
        ((PlaybackAnalyticsListener) listener).onEvents(player, new AnalyticsEvents(flags, collector.eventTimes));
    }

    /**
     * Deletes the events whose ids are in the payload iterable with one DELETE statement. An empty
     * iterable returns without touching the database, so no statement with an empty id list is
     * built. Always returns null.
     */
    @Override
    public Object execute() {
        EventStoreHolder holder = (EventStoreHolder) source;
        Iterable events = (Iterable) payload;
        EventStore store = (EventStore) holder.store;
        if (events.iterator().hasNext()) {
            String sql = "DELETE FROM events WHERE _id in ".concat(EventStore.toIdList(events));
            store.getDatabase().compileStatement(sql).execute();
        }
        return null;
    }

    /**
     * Shares one AtomicBoolean between a FlagSetterRunnable, registered on the completer's
     * cancellation future, and the SwitchRunnable (tag 18) that the executor runs with the
     * completer and updater. Returns the string setForegroundAsync as the call's label.
     */
    @Override
    public final Object foregroundAsync(FutureCompleter completer) {
        Executor executor = (Executor) source;
        ForegroundUpdater updater = (ForegroundUpdater) payload;
        AtomicBoolean cancelled = new AtomicBoolean(false);
        FlagSetterRunnable onCancel = new FlagSetterRunnable(cancelled, 0);
        ListenableResult future = completer.cancellationFuture;
        // When the completer has no cancellation future, no listener is registered and only the
        // executor task is started.
        if (future != null) {
            future.addListener(onCancel, SameThreadExecutor.INSTANCE);
        }
        executor.execute(new SwitchRunnable(cancelled, completer, updater, 18));
        return "setForegroundAsync";
    }

    /**
     * kind 2 resolves the component's factory inside a Trace section named by source; any other
     * kind returns a LibraryVersionEntry that pairs the source name with a value chosen by
     * extractor.variant.
     */
    @Override
    public final Object resolveSourceInfo(DependencyContainer container) {
        int kind = this.kind;
        Object payload = this.payload;
        Object source = this.source;
        switch (kind) {
            case 2:
                String sectionName = (String) source;
                ComponentSpec component = (ComponentSpec) payload;
                // The finally ends the trace section even when the factory throws, so beginSection
                // and endSection stay paired on this thread.
                try {
                    Trace.beginSection(sectionName);
                    return component.factory.resolveSourceInfo(container);
                } finally {
                    Trace.endSection();
                }
            default:
                String libraryName = (String) source;
                VersionExtractor extractor = (VersionExtractor) payload;
                Context context = (Context) container.get(Context.class);
                int variant = extractor.variant;
                // Stays the empty string whenever the chosen branch finds nothing to report.
                String version = "";
                switch (variant) {
                    // Variant 1 reports targetSdkVersion as decimal text; a null ApplicationInfo
                    // leaves the value empty.
                    case 1:
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                            version = String.valueOf(applicationInfo.targetSdkVersion);
                            break;
                        }
                        break;
                    case 2:
                        ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                        // minSdkVersion is only read from API 24, where ApplicationInfo gained
                        // that field; older devices get the empty string.
                        if (applicationInfo2 != null && Build.VERSION.SDK_INT >= 24) {
                            version = String.valueOf(ApiLevelCompat.getMinSdkVersion(applicationInfo2));
                            break;
                        }
                        break;
                    case 3:
                        // Checks features in the order tv, watch, auto, embedded and reports the
                        // first one present, e.g. a device declaring both television and watch
                        // gets tv. Embedded is only checked from API 26, and a device with none of
                        // these features gets the empty string.
                        PackageManager packageManager = context.getPackageManager();
                        if (!packageManager.hasSystemFeature("android.hardware.type.television")) {
                            if (!packageManager.hasSystemFeature("android.hardware.type.watch")) {
                                if (!packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                                    if (Build.VERSION.SDK_INT >= 26 && packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                                        version = "embedded";
                                        break;
                                    }
                                } else {
                                    version = "auto";
                                    break;
                                }
                            } else {
                                version = "watch";
                                break;
                            }
                        } else {
                            version = "tv";
                            break;
                        }
                        break;
                    default:
                        // Any other variant passes the installer package name to
                        // FirebaseCommonRegistrar.a; when no installer is recorded, the name is
                        // null and the value stays empty.
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        if (installerPackageName != null) {
                            version = FirebaseCommonRegistrar.a(installerPackageName);
                            break;
                        }
                        break;
                }
                return new LibraryVersionEntry(libraryName, version);
        }
    }

    /**
     * Forwards the captured event time and payload to the PlaybackAnalyticsListener callback
     * chosen by kind. Kinds 4 and 6 to 14 have their own cases, and any other kind reaches
     * onAvailableCommandsChanged.
     */
    @Override
    public final void invoke(Object listener) {
        int kind = this.kind;
        Object payload = this.payload;
        Object source = this.source;
        switch (kind) {
            case 4: {
                AnalyticsEventTime eventTime = (AnalyticsEventTime) source;
                PlaybackSpeedParams parameters = (PlaybackSpeedParams) payload;
                ((PlaybackAnalyticsListener) listener).onPlaybackParametersChanged(eventTime, parameters);
                return;
            }
            // default sits between the cases, but Java still only takes it when no case label
            // matches, and each branch returns, so nothing falls through.
            default: {
                AnalyticsEventTime eventTime = (AnalyticsEventTime) source;
                PlayerCommands commands = (PlayerCommands) payload;
                ((PlaybackAnalyticsListener) listener).onAvailableCommandsChanged(eventTime, commands);
                return;
            }
            case 6: {
                AnalyticsEventTime eventTime = (AnalyticsEventTime) source;
                AudioAttrs audioAttributes = (AudioAttrs) payload;
                ((PlaybackAnalyticsListener) listener).onAudioAttributesChanged(eventTime, audioAttributes);
                return;
            }
            case 7: {
                AnalyticsEventTime eventTime = (AnalyticsEventTime) source;
                MediaMetadataEntries metadata = (MediaMetadataEntries) payload;
                ((PlaybackAnalyticsListener) listener).onMetadata(eventTime, metadata);
                return;
            }
            case 8: {
                AnalyticsEventTime eventTime = (AnalyticsEventTime) source;
                TrackGroupInfo tracks = (TrackGroupInfo) payload;
                ((PlaybackAnalyticsListener) listener).onTracksChanged(eventTime, tracks);
                return;
            }
            case 9: {
                AnalyticsEventTime eventTime = (AnalyticsEventTime) source;
                // Kinds 9 and 10 call two different onCues overloads, one taking a plain List and
                // the other a CueSet.
                List list = (List) payload;
                ((PlaybackAnalyticsListener) listener).onCues(eventTime, list);
                return;
            }
            case 10: {
                AnalyticsEventTime eventTime = (AnalyticsEventTime) source;
                CueSet cues = (CueSet) payload;
                ((PlaybackAnalyticsListener) listener).onCues(eventTime, cues);
                return;
            }
            case 11: {
                AnalyticsEventTime eventTime = (AnalyticsEventTime) source;
                MediaInfoMetadata mediaMetadata = (MediaInfoMetadata) payload;
                ((PlaybackAnalyticsListener) listener).onMediaMetadataChanged(eventTime, mediaMetadata);
                return;
            }
            case 12: {
                AnalyticsEventTime eventTime = (AnalyticsEventTime) source;
                TrackSelectionParams selectionParameters = (TrackSelectionParams) payload;
                ((PlaybackAnalyticsListener) listener).onTrackSelectionParametersChanged(eventTime, selectionParameters);
                return;
            }
            case 13: {
                AnalyticsEventTime eventTime = (AnalyticsEventTime) source;
                VideoDimensions videoSize = (VideoDimensions) payload;
                PlaybackAnalyticsListener analyticsListener = (PlaybackAnalyticsListener) listener;
                analyticsListener.onVideoSizeChanged(eventTime, videoSize);
                // Both overloads are called, the object form first; the int form receives the
                // width, the height, a literal 0 and the pixel ratio.
                analyticsListener.onVideoSizeChanged(eventTime, videoSize.width, videoSize.height, 0, videoSize.pixelRatio);
                return;
            }
            case 14: {
                AnalyticsEventTime eventTime = (AnalyticsEventTime) source;
                DrmLoadState drmState = (DrmLoadState) payload;
                PlaybackAnalyticsListener analyticsListener = (PlaybackAnalyticsListener) listener;
                // Both onDrmKeysLoaded overloads are called, the one without the state first.
                analyticsListener.onDrmKeysLoaded(eventTime);
                analyticsListener.onDrmKeysLoaded(eventTime, drmState);
                return;
            }
        }
    }

    /**
     * Only direction 33 is handled; any other direction keeps focus on the current view. On that
     * direction it looks up the fragment in R.id.fragment_container and posts DispatchRunnable tag
     * 17 with the activity and that fragment to run after 200 ms. It then sets the zoom_out
     * animation on focusTarget, moves focus to it, calls exitSelectionMode and returns it as the
     * new focus.
     */
    @Override
    public final View onFocusSearch(View view, int direction) {
        MultiPlayerFragment fragment = (MultiPlayerFragment) source;
        View focusTarget = (View) payload;
        GenreAdapter adapter = MultiPlayerFragment.sharedAdapter;
        // 33 is View.FOCUS_UP
        if (direction != 33) {
            return view;
        }
        androidx.fragment.app.b container = fragment.k().getSupportFragmentManager().B(R.id.fragment_container);
        MultiPlayerActivity multiPlayerActivity = fragment.playerActivity;
        // getClass() throws NullPointerException here when playerActivity is null, before anything
        // is posted.
        multiPlayerActivity.getClass();
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the UI thread.
        new Handler().postDelayed(new DispatchRunnable(17, multiPlayerActivity, container), 200L);
        focusTarget.setAnimation(AnimationUtils.loadAnimation(fragment.playerActivity, R.anim.zoom_out));
        focusTarget.requestFocus();
        fragment.playerActivity.exitSelectionMode();
        return focusTarget;
    }

    /**
     * Each call posts a fresh TaggedRunnable (tag 8) for the source to the payload Handler after
     * 500 ms. Nothing removes earlier posts, so repeated calls queue repeated runs.
     */
    @Override
    public final void scheduleDelayedRun() {
        ((Handler) payload).postDelayed(new TaggedRunnable(((ScheduledComponent) source), 8), 500L);
    }

    /**
     * kind 16 ends the source Animator and logs the cancelled operation when
     * androidx.fragment.app.i.H(2) returns true. Any other kind cancels the Transition and then
     * runs the completion runnable.
     */
    @Override
    public final void onCancel() {
        int kind = this.kind;
        Object payload = this.payload;
        Object source = this.source;
        switch (kind) {
            case 16:
                Animator animator = (Animator) source;
                FragmentEffectOperation operation = (FragmentEffectOperation) payload;
                // end() rather than cancel() leaves the animator at its final values.
                animator.end();
                if (androidx.fragment.app.i.H(2)) {
                    Log.v("FragmentManager", "Animator from operation " + operation + " has been canceled.");
                }
                return;
            default:
                Transition transition = (Transition) source;
                CompletionRunnable completion = (CompletionRunnable) payload;
                // Cancel comes first, so the completion runs after the transition has been
                // stopped.
                transition.cancel();
                completion.run();
                return;
        }
    }

    /**
     * Runs on every completion of the task, whether it succeeded, failed or was cancelled, and
     * passes the captured Intent to the processor without looking at the result.
     */
    @Override
    public final void onComplete(Task task) {
        ((IntentProcessor) this.source).process((Intent) this.payload);
    }
}
