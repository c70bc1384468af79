/*
 * Packs many small deferred jobs into one Runnable: the type code picks a branch of run, and
 * target and payload carry that branch's two arguments, cast back to the types the branch expects.
 * Some branches chain onto another by posting a new instance, so the preparation and the view
 * update run on different threads; type 0 posts type 1 to the UI thread, and type 17 posts type 18
 * through a handler. Other branches complete futures or task sources, update player, playlist,
 * DRM, fragment, EPG or channel state, or restyle screens. A type paired with arguments of the
 * wrong class fails with ClassCastException when run.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norvovik.access.R;
import com.welvetro.access.activities.FullEPGActivity;
import com.welvetro.access.activities.FullScreenEPGPlayerActivity;
import com.welvetro.access.activities.HomeActivity;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.SubscriptionActivity;
import com.welvetro.access.assistant.DeepLinkingActivity;
import com.welvetro.access.hospitality.FreeAccessActivity;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.ChannelModel;
import com.welvetro.access.model.playlist.PlaylistChannel;
import com.welvetro.access.model.style.StyleBody;
import com.welvetro.access.model.style.navigation.StyleHospitalityNavigation;
import com.welvetro.access.workers.FetchChannelListWorker;
import com.welvetro.access.workers.FetchEPGWorker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;

public final class MultiTaskRunnable implements Runnable {
    /**
     * Branch selector for run; codes 0 to 28 each have their own branch, and any other code falls
     * to the token branch.
     */
    public final int type;
    /**
     * First argument of the chosen branch, usually the object acted upon; its real class depends
     * on type.
     */
    public final Object target;
    /**
     * Second argument of the chosen branch, such as an intent, handler, format or update; run
     * casts it according to type.
     */
    public final Object payload;

    public MultiTaskRunnable(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Builds a type 5 job over two fragment operations; only first and second are stored.
     */
    public MultiTaskRunnable(FragmentOperation first, FragmentOperation second, boolean reverseOperations, EffectsController specialEffectsController) {
        this.type = 5;
        this.target = first;
        this.payload = second;
    }

    /**
     * Builds a type 4 job that moves the operation to its final state if the operation is still in
     * the list when run.
     */
    public MultiTaskRunnable(ArrayList specialEffectsControllers, FragmentOperation operation, OperationInfo operationInfo) {
        this.type = 4;
        this.target = specialEffectsControllers;
        this.payload = operation;
    }

    /**
     * Builds a type 6 job that computes the bounds of the view into the given Rect.
     */
    public MultiTaskRunnable(TransitionHelper helper, View view, Rect bounds) {
        this.type = 6;
        this.target = view;
        this.payload = bounds;
    }

    @Override
    public final void run() {
        int type = this.type;
        switch(type) {
            // Prepares the player intent for a deep-linked channel, then hands the launch to the
            // UI thread as a type 1 job.
            case 0: {
                DeepLinkingActivity deepLinkingActivity = (DeepLinkingActivity)this.target;
                ChannelDataModel channelDataModel = (ChannelDataModel)this.payload;
                int defaultFlag = DeepLinkingActivity.DEFAULT_FLAG;
                android.content.Intent intent = new android.content.Intent(deepLinkingActivity.activity, FullScreenEPGPlayerActivity.class);
                ChannelRepository channelRepository = ChannelRepository.instance;
                channelRepository.getClass();
                // With no stored channels, the intent carries the NO_DATA flag instead of a
                // channel, an event and a mode.
                if(ChannelRepository.getChannelCount() == 0) {
                    intent.putExtra("NO_DATA", true);
                }
                else {
                    ArrayList channels = (ArrayList)ChannelRepository.getChannels();
                    // Replaces the shared static subscription playlist with all stored channels
                    // before the player starts.
                    SubscriptionActivity.subscriptionPlaylist = new PlaylistChannel();
                    SubscriptionActivity.subscriptionPlaylist.add(channels);
                    // The event is looked up for the channel at the current time in milliseconds.
                    intent.putExtra("EVENT", ChannelRepository.getCurrentEvent((int)channelDataModel.getChannelId(), Calendar.getInstance().getTimeInMillis()));
                    intent.putExtra("CHANNEL", channelDataModel);
                    intent.putExtra("INDEX", 1);
                    intent.putExtra("MODE", 5);
                }

                intent.putExtra("COMEFROM", "HomeActivity");
                intent.putExtra("Source", "deeplinking");
                deepLinkingActivity.runOnUiThread(new MultiTaskRunnable(1, deepLinkingActivity, intent));
                return;
            }
            // Posted by type 0 through runOnUiThread, so the activity starts on the UI thread.
            case 1: {
                ((DeepLinkingActivity)this.target).activity.startActivity(((android.content.Intent)this.payload));
                return;
            }
            case 2: {
                PreacquiredSession sessionReference = (PreacquiredSession)this.target;
                androidx.media3.common.b format = (androidx.media3.common.b) this.payload;
                DrmManager drmManager = sessionReference.manager;
                // Skips acquisition when the manager has no outstanding prepare or the reference
                // was released before this job ran, so no session is opened for that reference.
                if (drmManager.prepareCount == 0 || sessionReference.released) {
                    return;
                }
                Looper looper = drmManager.playbackLooper;
                // getClass throws NullPointerException if the playback looper is not set, before
                // any session is acquired.
                looper.getClass();
                sessionReference.session = drmManager.acquireSession(looper, sessionReference.eventDispatcher, format, false);
                // The reference is added to the manager's preacquired set only after its session
                // is assigned.
                drmManager.preacquiredSessions.add(sessionReference);
                return;
            }
            case 3: {
                PlaylistLoader playlistLoader = (PlaylistLoader)this.target;
                Uri uri = (Uri) this.payload;
                // Cleared before loading so that a further load request can be scheduled during or
                // after this one.
                playlistLoader.loadPending = false;
                playlistLoader.loadPlaylist(uri);
                return;
            }
            case 4: {
                ArrayList arrayList = (ArrayList)this.target;
                FragmentOperation operation = (FragmentOperation) this.payload;
                // The list acts as a once-only guard: whichever job removes the operation first
                // applies the state, and later jobs find it gone and return.
                if(!arrayList.contains(operation)) {
                    return;
                }
                arrayList.remove(operation);
                operation.fragment.b0.getClass();
                OperationStates.applyState(operation.fragment.b0, operation.finalState);
                return;
            }
            case 5: {
                FragmentOperation operation = (FragmentOperation) this.target;
                ((FragmentOperation) this.payload).fragment.getClass();
                operation.fragment.getClass();
                return;
            }
            case 6: {
                // computeBounds writes into the passed Rect, which the job's creator still holds.
                TransitionHelper.computeBounds((Rect) this.payload, (View)this.target);
                return;
            }
            case 7: {
                Completable callback = (TransitionCallback)this.target;
                FragmentOperation operation = (FragmentOperation) this.payload;
                callback.complete();
                if(androidx.fragment.app.i.H(2)) {
                    Log.v("FragmentManager", "Transition for operation " + operation + " has completed");
                }
                return;
            }
            case 8: {
                ((VideoEventRelay)((TaskHolder)this.target).secondary).listener.onVideoSizeChanged(((VideoDimensions)this.payload));
                return;
            }
            case 9: {
                Callable callable = (Callable)this.target;
                ResultFuture future = (TrustedFuture)((FutureRunnable)this.payload).future;
                try {
                    // Exactly one of set or setException settles the future: set with the
                    // callable's result, or setException with the exception it throws.
                    future.set(callable.call());
                }
                catch(Exception e) {
                    future.setException(e);
                }
                return;
            }
            case 10: {
                ViewManager windowManager = (WindowManager)this.target;
                View view = (View) this.payload;
                try {
                    String message = "EAS_SI_NotificationHandler --> message gone ";
                    AppLogger.logDebug(message);
                    // Any exception is swallowed, such as removing a view that is not attached;
                    // because cancel comes after removeView, the timer then keeps running.
                    windowManager.removeView(view);
                    CountDownTimer dismissTimer = EasNotificationHandler.dismissTimer;
                    if(dismissTimer != null) {
                        dismissTimer.cancel();
                    }
                }
                catch(Exception unused_ex) {
                }
                return;
            }
            case 11: {
                // Fills the EPG timeline with 30-minute slot start times, then posts a type 2
                // RefreshRunnable on the handler; the refresh is posted even when building the
                // slots throws.
                EpgGridController epgGridController = (EpgGridController)this.target;
                Handler handler3 = (Handler) this.payload;
                try {
                    Calendar instance = Calendar.getInstance();
                    instance.setTime(instance.getTime());
                    // Rounds the start down to the half hour, with seconds and milliseconds
                    // zeroed: 14:47:12.345 becomes 14:30:00.000, and 14:12 becomes 14:00.
                    if(instance.get(12) >= 30) {
                        instance.set(12, 30);
                    }
                    else {
                        instance.set(12, 0);
                    }

                    instance.set(13, 0);
                    instance.set(14, 0);
                    Calendar instance2 = Calendar.getInstance();
                    instance2.setTime(instance.getTime());
                    // Four-hour mode ends the window four hours after the rounded start, so 14:30
                    // gives 18:30.
                    if(epgGridController.fourHourMode) {
                        instance2.add(11, 4);
                        if(instance2.get(12) > 30) {
                            instance2.add(12, 30);
                        }
                        else {
                            instance2.add(12, 0);
                        }

                        instance2.add(13, 0);
                    }
                    else {
                        // Otherwise the window ends at 23:59:59 the same day, moved a day later
                        // when no more than 6 hours (21600000 ms) would remain; an 18:30 start
                        // leaves 5:29:59 and so ends at 23:59:59 the next day.
                        instance2.set(11, 23);
                        instance2.set(12, 59);
                        instance2.set(13, 59);
                        if(instance2.getTimeInMillis() - instance.getTimeInMillis() <= 21600000L) {
                            instance2.add(5, 1);
                        }
                    }

                    // Adds each slot start while the end still lies after it, so a 14:30 to 18:30
                    // window yields eight slots: 14:30, 15:00 and so on up to 18:00.
                    while(true) {
                        if(!instance2.after(instance)) {
                            break;
                        }

                        epgGridController.channelList.add(Long.valueOf(instance.getTimeInMillis()));
                        // baseTime is static and set only while it is still zero, so the first
                        // slot ever built fixes it for all later runs.
                        if(EpgGridController.baseTime == 0L) {
                            EpgGridController.baseTime = instance.getTimeInMillis();
                            new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        }

                        instance.add(12, 30);
                    }

                    // Stores the window end, not the last slot start.
                    EpgGridController.cachedBaseTime = instance2.getTimeInMillis();
                }
                catch(Exception e) {
                    AppLogger.logException(e);
                }
                handler3.post(new RefreshRunnable(epgGridController, 2));
                return;
            }
            case 12: {
                TimelineHelper timelineHelper = (TimelineHelper)this.target;
                RecyclerView timeLineRecyclerView = (RecyclerView) this.payload;
                try {
                    // Acts once per pending request; the flag is cleared even when the layout
                    // manager returns no view for focusPosition, so focus is not retried.
                    if(timelineHelper.focusPending) {
                        androidx.recyclerview.widget.k layoutManager = timeLineRecyclerView.getLayoutManager();
                        Objects.requireNonNull(layoutManager);
                        if(layoutManager.s(timelineHelper.focusPosition) != null) {
                            androidx.recyclerview.widget.k layoutManager2 = timeLineRecyclerView.getLayoutManager();
                            Objects.requireNonNull(layoutManager2);
                            View timeLineView = layoutManager2.s(timelineHelper.focusPosition);
                            Objects.requireNonNull(timeLineView);
                            // 130 is View.FOCUS_DOWN.
                            timeLineView.requestFocus(130);
                        }
                        ((FocusTracker) TimelineState.getInstance().tracker).setSelection(-1);
                        timelineHelper.focusPending = false;
                    }
                }
                catch(Exception e) {
                    AppLogger.logException(e);
                    ErrorLogger.report(e);
                }
                return;
            }
            case 13: {
                PlayerImpl player = (PlayerImpl)this.target;
                PlaybackInfoUpdate update = (PlaybackInfoUpdate) this.payload;
                // Subtracts the acknowledged operations; for example, 3 pending with an update
                // acking 2 leaves 1, so this update stores only its discontinuity flag and reason
                // and then returns.
                int remainingAcks = player.pendingOperationAcks -= update.operationAcks;
                if(update.hasDiscontinuity) {
                    player.pendingDiscontinuityReason = update.discontinuityReason;
                    player.pendingDiscontinuity = true;
                }

                if(remainingAcks != 0) {
                    return;
                }

                MediaTimeline timeline = ((PlaybackState)update.playbackInfo).timeline;
                // When the timeline goes from non-empty to empty, the masked window index and
                // position are reset.
                if(!player.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                    player.maskingWindowIndex = -1;
                    player.maskingWindowPositionMs = 0L;
                }

                if(!timeline.isEmpty()) {
                    List timelines = Arrays.asList(((PlaylistTimeline)timeline).timelines);
                    // Each child timeline is matched by index to a media source holder, so both
                    // lists must have the same length.
                    Checks.checkState(timelines.size() == player.mediaSourceHolders.size());
                    for(int i = 0; i < timelines.size(); ++i) {
                        ((SourceSnapshot)player.mediaSourceHolders.get(i)).timeline = ((MediaTimeline)timelines.get(i));
                    }
                }

                // Defaults kept when no position reset is reported: position Long.MIN_VALUE + 1
                // and window index -1.
                long discontinuityPositionMs = -9223372036854775807L;
                int windowIndex = -1;
                boolean resetPosition = true;
                if(player.pendingDiscontinuity) {
                    PlaybackState newState = (PlaybackState)update.playbackInfo;
                    boolean bothEmpty = newState.timeline.isEmpty() && player.playbackInfo.timeline.isEmpty();
                    boolean samePeriod = newState.periodId.equals(player.playbackInfo.periodId);
                    boolean samePosition = newState.requestedPosition == player.playbackInfo.discontinuityPosition;
                    // No reset when both timelines are empty, or when the period is unchanged and
                    // the requested position equals the previous discontinuity position.
                    if(bothEmpty || samePeriod && samePosition) {
                        resetPosition = false;
                    }
                    if(resetPosition) {
                        windowIndex = player.getCurrentWindowIndex();
                        // For a non-ad period in a non-empty timeline, the position is the
                        // requested period position plus the period's offset in its window, so
                        // 5000 with offset 2000 gives 7000; otherwise the requested position is
                        // used as is.
                        if(!timeline.isEmpty() && !newState.periodId.isAd()) {
                            MediaPeriodKey mediaPeriod = newState.periodId;
                            long requestedPosition = newState.requestedPosition;
                            Object uid = mediaPeriod.periodUid;
                            TimelinePeriod period = player.period;
                            timeline.getPeriodByUid(uid, period);
                            discontinuityPositionMs = requestedPosition + period.positionInWindow;
                        }
                        else {
                            discontinuityPositionMs = newState.requestedPosition;
                        }
                    }
                }
                else {
                    discontinuityPositionMs = -9223372036854775807L;
                    windowIndex = -1;
                    resetPosition = false;
                }

                // Cleared before updatePlaybackInfo so the next update starts without a pending
                // discontinuity.
                player.pendingDiscontinuity = false;
                player.updatePlaybackInfo((PlaybackState)update.playbackInfo, 1, resetPosition, player.pendingDiscontinuityReason, discontinuityPositionMs, windowIndex, false);
                return;
            }
            case 14: {
                ((IntentHandler)this.target).handle(((Intent)this.payload));
                return;
            }
            case 15: {
                // Stores the fetched channels under a fresh generation id, then schedules the EPG
                // fetch worker.
                FetchChannelListWorker worker = (FetchChannelListWorker)this.target;
                ChannelModel channelModel = (ChannelModel) this.payload;
                ChannelRepository channelRepository2 = ChannelRepository.instance;
                channelRepository2.getClass();
                // Every channel in this batch is tagged with the same new generation id.
                long generationId = ChannelRepository.nextGenerationId();
                for(ChannelDataModel model : channelModel.getChannelDataModel()) {
                    model.generationId = generationId;
                    ChannelDao repository = ChannelRepository.database.channelDao();
                    ChannelDataModel[] models = {model};
                    // Each channel is written with ChannelWriteTask kind 0 and then kind 1, each
                    // in its own DbUtils.execute call.
                    DbUtils.execute((RoomDb)repository.database, false, true, new ChannelWriteTask(repository, models, 0));
                    ChannelDataModel[] models2 = {model};
                    ChannelDao repository2 = ChannelRepository.database.channelDao();
                    DbUtils.execute((RoomDb)repository2.database, false, true, new ChannelWriteTask(repository2, models2, 1));
                    try {
                        // A failure to collect one channel's streams is logged and reported, and
                        // the loop moves on to the next channel.
                        FetchChannelListWorker.collectStreams(model);
                    }
                    catch(Exception e) {
                        AppLogger.logException(e);
                        ErrorLogger.report(e);
                    }
                }

                StringBuilder sb = new StringBuilder();
                sb.append("Initial Channel fetch completed. Row Count=");
                sb.append(channelModel.getChannelDataModel().size());
                AppLogger.logInfo(sb.toString());
                LinkedHashMap inputMap = new LinkedHashMap();
                // The EPG worker receives is4hoursEPG set to true as its input.
                inputMap.put("is4hoursEPG", Boolean.TRUE);
                WorkData inputData = new WorkData(inputMap);
                DataConverter.serialize(inputData);
                WorkRequestBuilder workRequest = new WorkRequestBuilder(FetchEPGWorker.class);
                Object defaultRequest = NetworkRequest.defaultRequest;
                LinkedHashSet contentUriTriggers = new LinkedHashSet();
                NetworkType networkType = NetworkType.CONNECTED;
                NetworkRequest networkRequest = new NetworkRequest(null);
                Set triggers;
                // On API 24 and above the content URI triggers are copied into a set, and below it
                // an empty set is used; the trigger set is empty in both cases here.
                if(Build.VERSION.SDK_INT >= 24) {
                    triggers = CollectionUtils.toSet(contentUriTriggers);
                }
                else {
                    triggers = EmptySet.INSTANCE;
                }

                // Requires a connected network, and all four boolean flags are false.
                Constraints constraints = new Constraints(
                        networkRequest,
                        networkType,
                        false,
                        false,
                        false,
                        false,
                        -1L,
                        -1L,
                        triggers);
                WorkSpec workSpec = (WorkSpec)workRequest.workSpec;
                workSpec.constraints = constraints;
                workSpec.traceTag = "EPG";
                // prepare runs before the input data is set on the spec.
                workRequest.prepare();
                ((WorkSpec)workRequest.workSpec).input = inputData;
                WorkRequest workRequest2 = workRequest.build();
                // The request is enqueued through the scheduler obtained with the worker's
                // context.
                WorkScheduler.getInstance(worker.context).enqueue(workRequest2);
                return;
            }
            case 16: {
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.payload;
                try {
                    // The task source gets either the value returned by a() or the exception it
                    // throws.
                    taskCompletionSource.setResult(((FirebaseMessaging)this.target).a());
                    return;
                }
                catch(Exception e) {
                    taskCompletionSource.setException(e);
                    return;
                }
            }
            case 17: {
                FreeAccessActivity freeAccessActivity = (FreeAccessActivity)this.target;
                Handler handler4 = (Handler) this.payload;
                FreeAccessActivity instance = FreeAccessActivity.instance;
                StringBuilder sb2 = new StringBuilder("");
                // Builds the keypad labels: A to Z (codes 65 to 90), then 0 to 9 (codes 48 to 57),
                // 36 keys in all.
                int code = 65;
                while(code <= 90) {
                    sb2.append(((char)code));
                    sb2.append(",");
                    ++code;
                }

                code = 48;
                while(code <= 57) {
                    sb2.append(((char)code));
                    sb2.append(",");
                    ++code;
                }

                // Drops the comma after the final 9 before splitting.
                if(sb2.length() > 0) {
                    sb2.deleteCharAt(sb2.lastIndexOf(","));
                }

                String[] keyList = sb2.toString().split(",");
                // The key list goes through the handler to a type 18 job, which builds the
                // adapter.
                handler4.post(new MultiTaskRunnable(18, freeAccessActivity, new ArrayList<>(Arrays.asList(keyList))));
                return;
            }
            case 18: {
                FreeAccessActivity freeAccessActivity2 = (FreeAccessActivity)this.target;
                ArrayList keyList2 = (ArrayList) this.payload;
                KeyHandler keyHandler = freeAccessActivity2.keyListener;
                // The adapter is attached to the keypad before d() is called and before the click
                // listener is set.
                FocusController focusController = new FocusController(freeAccessActivity2, keyList2, keyHandler);
                freeAccessActivity2.keypadRecycler.setAdapter(focusController);
                focusController.d();
                focusController.itemClickListener = new FormatHolder(26, freeAccessActivity2, keyList2);
                return;
            }
            case 19: {
                FreeAccessActivity activity = (FreeAccessActivity)this.target;
                StyleHospitalityNavigation navigation = (StyleHospitalityNavigation) this.payload;
                // Loads the style's top-left logo into the app logo view, passing the static
                // FreeAccessActivity instance as the first argument.
                ImageLoader.load(FreeAccessActivity.instance, navigation.getTop_left_logo(), null, null, activity.appLogo);
                return;
            }
            case 20: {
                FreeAccessActivity activity = (FreeAccessActivity)this.target;
                StyleBody style = (StyleBody) this.payload;
                FreeAccessActivity instance = FreeAccessActivity.instance;
                try {
                    // In both background cases the view gets a new left-to-right gradient with its
                    // centre at 0.15 across. It starts with the style's background colour, with
                    // "#002856" passed as the fallback, and fades through two transparent stops.
                    boolean isLayered = activity.backgroundView.getBackground() instanceof LayerDrawable;
                    View backgroundView = activity.backgroundView;
                    if(isLayered) {
                        LayerDrawable layerDrawable = (LayerDrawable)backgroundView.getBackground();
                        GradientDrawable topLayer = (GradientDrawable)layerDrawable.findDrawableByLayerId(R.id.topLayer);
                        GradientDrawable leftLayer = (GradientDrawable)layerDrawable.findDrawableByLayerId(R.id.leftLayer);
                        int[] array2 = new int[3];
                        array2[0] = Color.parseColor(MasterActivity.checkValueIsNull(style.getBackgroundColor(), "#002856"));
                        array2[1] = activity.getResources().getColor(R.color.colorTransparent, activity.getTheme());
                        array2[2] = activity.getResources().getColor(R.color.colorTransparent, activity.getTheme());
                        new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, array2).setGradientCenter(0.1f, 0f);
                        int[] array = new int[3];
                        array[0] = Color.parseColor(MasterActivity.checkValueIsNull(style.getBackgroundColor(), "#002856"));
                        array[1] = activity.getResources().getColor(R.color.colorTransparent, activity.getTheme());
                        array[2] = activity.getResources().getColor(R.color.colorTransparent, activity.getTheme());
                        GradientDrawable drawable2 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, array);
                        drawable2.setGradientCenter(0.15f, 1f);
                        activity.backgroundView.setBackground(drawable2);
                    }
                    else if(backgroundView.getBackground() instanceof GradientDrawable) {
                        GradientDrawable background = (GradientDrawable)activity.backgroundView.getBackground();
                        int[] array2 = new int[3];
                        array2[0] = Color.parseColor(MasterActivity.checkValueIsNull(style.getBackgroundColor(), "#002856"));
                        array2[1] = activity.getResources().getColor(R.color.colorTransparent, activity.getTheme());
                        array2[2] = activity.getResources().getColor(R.color.colorTransparent, activity.getTheme());
                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, array2);
                        gradientDrawable.setGradientCenter(0.15f, 1f);
                        activity.backgroundView.setBackground(gradientDrawable);
                    }

                    // Fonts and genre styles are applied only if the background step did not
                    // throw; a malformed colour string makes Color.parseColor throw, and the
                    // exception is logged and reported instead.
                    activity.getCustomFont(activity.contentType, style.getFontFamily());
                    activity.getCustomFont(activity.contentName, style.getFontFamily());
                    activity.getCustomFont(activity.contentInfo, style.getFontFamily());
                    activity.getCustomFont(activity.contentOther, style.getFontFamily());
                    activity.getCustomFont(activity.allRadio, style.getFontFamily());
                    activity.getCustomFont(activity.actionRadio, style.getFontFamily());
                    activity.getCustomFont(activity.comedyRadio, style.getFontFamily());
                    activity.getCustomFont(activity.dramaRadio, style.getFontFamily());
                    activity.getCustomFont(activity.familyRadio, style.getFontFamily());
                    activity.getCustomFont(activity.romanceRadio, style.getFontFamily());
                    activity.setGenreStyle(activity.allRadio);
                    activity.setGenreStyle(activity.actionRadio);
                    activity.setGenreStyle(activity.comedyRadio);
                    activity.setGenreStyle(activity.dramaRadio);
                    activity.setGenreStyle(activity.familyRadio);
                    activity.setGenreStyle(activity.romanceRadio);
                    return;
                }
                catch(Exception e) {
                    AppLogger.logException(e);
                    ErrorLogger.report(e);
                }
                return;
            }
            case 21: {
                YondooFragment yondooFragment = (YondooFragment)this.target;
                Handler handler = (Handler) this.payload;
                // Builds the call from the fragment's request model and its extra parameters, then
                // enqueues it with a type 28 TaskHolder carrying the fragment and the handler.
                ApiCall<String> tokenCall = yondooFragment.apiService.createCall(RequestUtils.buildQuery(yondooFragment.requestModel), yondooFragment.requestModel.getExtraParameters());
                SearchUtils.enqueue(yondooFragment.requestModel, tokenCall, new TaskHolder(28, yondooFragment, handler, false));
                return;
            }
            case 22: {
                TaskHolder holder = (TaskHolder)this.target;
                ArrayList entries = (ArrayList)this.payload;
                // Adds each entry to the fragment's rows adapter in list order.
                int size = entries.size();
                int index = 0;
                while(index < size) {
                    Object entry = entries.get(index);
                    index++;
                    RowEntry rowEntry = (RowEntry) entry;
                    ((YondooFragment)holder.secondary).rowsAdapter.addEntry(rowEntry);
                }

                return;
            }
            case 23: {
                // Types 23, 24 and 26 to 28 only forward target and payload to static helpers of
                // the activities.
                FullEPGActivity.applyStyleWithHandler((FullEPGActivity)this.target, ((Handler)this.payload));
                return;
            }
            case 24: {
                FullScreenEPGPlayerActivity.loadPlaylistData((FullScreenEPGPlayerActivity)this.target, ((Handler)this.payload));
                return;
            }
            case 25: {
                PlaylistCallback callback = (PlaylistCallback)this.target;
                HlsPlaylist playlist = (HlsPlaylist) this.payload;
                TrackerHolder tracker = callback.tracker;
                Uri uri = playlist.uri;
                // Reloads the playlist only when the tracker holds a bundle for its URI; an
                // unknown URI is ignored.
                MediaPlaylistBundle session = (MediaPlaylistBundle)((PlaylistTracker)tracker.delegate).parent.playlistBundles.get(uri);
                if(session != null) {
                    MediaPlaylistBundle.loadPlaylist(session, uri, true);
                }

                return;
            }
            case 26: {
                HomeActivity.invokeStartActivity((HomeActivity)this.target, ((Intent)this.payload));
                return;
            }
            case 27: {
                HomeActivity.invokeUpdateDateTime((HomeActivity)this.target, ((Calendar)this.payload));
                return;
            }
            case 28: {
                HomeActivity.invokeFetchWeather((HomeActivity)this.target, ((String)this.payload));
                return;
            }
            default: {
                // Fallback for every type without its own branch: settles the task source with the
                // provider's token, or with the exception getToken throws.
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.payload;
                try {
                    taskCompletionSource.setResult(((TokenProvider)this.target).getToken());
                }
                catch(Exception e) {
                    taskCompletionSource.setException(e);
                }
                return;
            }
        }
    }
}
