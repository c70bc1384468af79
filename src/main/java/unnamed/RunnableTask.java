/*
 * Runnable whose run() dispatches on caseId to one of fifteen unrelated jobs, cases 0 to 13 plus a
 * default. The jobs cover network requests for version, app list and cast info, login-result
 * handling, event scheduling, work rescheduling, style and tutorial row setup, and writing session
 * metadata files. The four Object fields mean different things in each case, and each case casts
 * them to the types it expects, so pairing a caseId with the wrong arguments fails with
 * ClassCastException. Any throwable that escapes a case is rethrown unchanged by sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.work.impl.WorkDatabase;

import com.welvetro.access.activities.AllDeviceActivity;
import com.welvetro.access.activities.AppActivity;
import com.welvetro.access.activities.InitialScreenActivity;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.SubscriptionActivity;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.fragment.AllDeviceFragment;
import com.welvetro.access.fragment.DeviceLoginCallback;
import com.welvetro.access.hospitality.FreeAccessActivity;
import com.welvetro.access.model.apps.ApplicationAppModel;
import com.welvetro.access.model.login.LoginModel;
import com.welvetro.access.model.provisioning.ProvisioningModel;
import com.welvetro.access.model.style.StyleBody;
import com.welvetro.access.model.style.StyleHeader;
import com.welvetro.access.model.style.StyleProgramguide;
import com.welvetro.access.model.tutorials.Item;
import com.welvetro.access.model.tutorials.UserGuide;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.logging.Logger;

public final class RunnableTask implements Runnable {
    public final Object payload;
    public final Object context;
    public final Object extra;
    public final Object handler;
    public final int caseId;

    /**
     * The fourth argument goes to handler and the third to extra. This is the reverse of the
     * general constructor, where the third argument becomes handler and the fourth becomes extra.
     */
    public RunnableTask(androidx.fragment.app.b bVar, Object obj, Object obj2, Handler handler, int i) {
        this.caseId = i;
        this.payload = bVar;
        this.context = obj;
        this.extra = obj2;
        this.handler = handler;
    }

    /**
     * The third argument lands in handler and the fourth in extra; callers must order them to
     * match the case they select.
     */
    public RunnableTask(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.caseId = i;
        this.payload = obj;
        this.context = obj2;
        this.handler = obj3;
        this.extra = obj4;
    }

    @Override
    public final void run() {
        try {
            switch (caseId) {
                case 0: {
                    // Requests the current app version from the client for the provisioning
                    // model's control value. The query map always holds device_id, app_version,
                    // device_type and retry, and adds user_id only when the stored login status is
                    // exactly 1.
                    ProvisioningModel provisioningModel = (ProvisioningModel) payload;
                    Context appContext = (Context) context;
                    Handler callbackHandler = (Handler) handler;
                    ProvisioningListener listener = (ProvisioningListener) extra;
                    ApiService api = (ApiService) SearchUtils.clientFor(provisioningModel.getControl()).create();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("device_id", MasterActivity.getDeviceID());
                    map.put("app_version", "264");
                    map.put("device_type", MasterActivity.getDeviceType());
                    map.put("retry", "0");
                    if (PrefsStore.getLoginStatus(appContext) == 1) {
                        map.put("user_id", PrefsStore.getUser(appContext).getUserId());
                    }
                    // The call is sent with the access token, region ID and client key. Its
                    // response goes to a ResponseCallback built with tag 3, which receives the
                    // context, handler and listener.
                    SearchUtils.enqueue(null, api.getAppCurrentVersion(PrefsStore.getAccessToken(appContext), provisioningModel.getRegionId(), PrefsStore.getClientKey(appContext), map),
                            new ResponseCallback(appContext, callbackHandler, listener, 3));
                    return;
                }
                case 1: {
                    // Handles a login result. Status 705, or the DUAL_LOGIN_ATTEMPT description,
                    // logs the attempt and opens AllDeviceActivity with the user name and password
                    // as extras. Any other result shows the model's extra data to the user.
                    DeviceLoginCallback deviceLoginCallback = (DeviceLoginCallback) payload;
                    LoginModel loginModel = (LoginModel) context;
                    String userName = (String) handler;
                    String password = (String) extra;
                    AllDeviceFragment.AllDevicePreferenceFragment fragment = deviceLoginCallback.fragment;
                    // Because || short-circuits, the error description is read only when the
                    // status code is not 705.
                    if (loginModel.getStatusCode().intValue() == 705 || loginModel.getErrorDescription().equals("DUAL_LOGIN_ATTEMPT")) {
                        MasterActivity.createLoginLog(fragment.activity);
                        fragment.startActivity(new Intent(fragment.activity, (Class<?>) AllDeviceActivity.class).putExtra("userName", userName).putExtra("password", password));
                        return;
                    } else {
                        fragment.activity.showMessageToUser(loginModel.getExtraData());
                        return;
                    }
                }
                case 2: {
                    // Fetches the app list for the free-access screen using the activity's token,
                    // the stored user ID, the device ID, the region ID and the device type. The
                    // response goes to FreeAccessAppsCallback with the fragment, handler, activity
                    // and list, in that order.
                    MyListFragment listFragment = (MyListFragment) payload;
                    FreeAccessActivity activity = (FreeAccessActivity) context;
                    Handler callbackHandler = (Handler) handler;
                    List apps = (List) extra;
                    int mode = MyListFragment.MODE;
                    ApiService api = (ApiService) SearchUtils.serviceFor(PrefsStore.getProvisioning(activity).getControl()).create();
                    String token = activity.loadToken();
                    String userId = PrefsStore.getUser(activity).getUserId();
                    String deviceID = MasterActivity.getDeviceID();
                    String regionId = PrefsStore.getProvisioning(listFragment.k()).getRegionId();
                    MasterActivity hostActivity = (MasterActivity) listFragment.k();
                    SearchUtils.enqueue(activity, api.getAppList(token, userId, deviceID, regionId, MasterActivity.getDeviceType()),
                            new FreeAccessAppsCallback(listFragment, callbackHandler, activity, apps));
                    return;
                }
                case 3: {
                    // Performs the same app-list request as case 2 for an AppActivity.
                    // AppsCallback takes its arguments in a different order (fragment, list,
                    // handler, activity), so the two callbacks are not interchangeable.
                    AppsFragment appsFragment = (AppsFragment) payload;
                    AppActivity activity = (AppActivity) context;
                    List apps = (List) extra;
                    Handler callbackHandler = (Handler) handler;
                    ActionAdapter sharedAdapter = AppsFragment.SHARED_ADAPTER;
                    ApiService api = (ApiService) SearchUtils.serviceFor(PrefsStore.getProvisioning(activity).getControl()).create();
                    String token = activity.loadToken();
                    String userId = PrefsStore.getUser(activity).getUserId();
                    String deviceID = MasterActivity.getDeviceID();
                    String regionId = PrefsStore.getProvisioning(appsFragment.k()).getRegionId();
                    MasterActivity hostActivity = (MasterActivity) appsFragment.k();
                    SearchUtils.enqueue(activity, api.getAppList(token, userId, deviceID, regionId, MasterActivity.getDeviceType()),
                            new AppsCallback(appsFragment, apps, callbackHandler, activity));
                    return;
                }
                case 4: {
                    // Schedules an event on a named transport backend and always reports the
                    // outcome through the callback. A null argument means success; otherwise it
                    // carries the exception.
                    EventScheduler scheduler = (EventScheduler) payload;
                    TransportTarget target = (TransportTarget) this.context;
                    String backendName = target.backendName;
                    ScheduleCallback scheduleCallback = (ScheduleCallback) this.handler;
                    EventData event = (EventData) this.extra;
                    // getClass() throws NullPointerException here if the scheduler is null, before
                    // any backend lookup happens.
                    scheduler.getClass();
                    Logger logger = EventScheduler.LOGGER;
                    try {
                        Backend backend = scheduler.backends.get(backendName);
                        // For an unregistered backend name, a warning is logged and an
                        // IllegalArgumentException with the same message is passed to the callback
                        // instead of being thrown.
                        if (backend == null) {
                            String message = "Transport backend '" + backendName + "' is not registered";
                            logger.warning(message);
                            scheduleCallback.onScheduled(new IllegalArgumentException(message));
                        } else {
                            // The cast assumes each registered backend is a CctBackend. Any other
                            // backend type throws here, and the catch below reports that to the
                            // callback.
                            EventData decorated = ((CctBackend) backend).decorate(event);
                            scheduler.guard.runCritical(new ScheduleTask(scheduler, target, decorated, 1));
                            // Success is reported only after runCritical returns, so an exception
                            // from the guarded task goes to the catch and is reported as a failure
                            // instead.
                            scheduleCallback.onScheduled(null);
                        }
                    } catch (Exception e) {
                        // Any Exception from lookup, decoration or scheduling is logged and passed
                        // to the callback rather than escaping run().
                        logger.warning("Error scheduling event " + e.getMessage());
                        scheduleCallback.onScheduled(e);
                    }
                    return;
                }
                case 5:
                    // Delegates to the activity's static provisioning request with the API call,
                    // handler and string.
                    InitialScreenActivity.runProvisioningRequest((InitialScreenActivity) payload, (ApiCall) context, (Handler) this.handler, (String) this.extra);
                    return;
                case 6: {
                    ApplicationAppModel applicationAppModel = (ApplicationAppModel) payload;
                    // Asks the shared QrCodeHost instance to load a QR image for the app's ID into
                    // the image view, also passing the model, the loader and a view.
                    ImageView imageView = (ImageView) context;
                    Loader loader = (Loader) handler;
                    QrCodeHost.instance.loadQRFromAPI(applicationAppModel.getAppId(), imageView, applicationAppModel, loader, (View) extra);
                    return;
                }
                case 7: {
                    // Casts extra to ArrayList, so any other list type fails here. Case 8 accepts
                    // any Collection.
                    Component component = (Component) payload;
                    ((ComponentAdapter) context).notifyChanges(component, (ComponentState) handler, (ArrayList) extra);
                    return;
                }
                case 8: {
                    Component component = (Component) payload;
                    ((ComponentAdapter) context).notifyChanges(component, (ComponentState) handler, (Collection) extra);
                    return;
                }
                case 9: {
                    // Cancels the work ID's spec on every scheduler in the list, then passes the
                    // same list back to WorkSchedulers.schedule. Any copy of that spec already
                    // queued on one of those schedulers is removed before scheduling runs.
                    List list = (List) payload;
                    WorkId workId = (WorkId) context;
                    WorkConfiguration configuration = (WorkConfiguration) handler;
                    WorkDatabase workDatabase = (WorkDatabase) extra;
                    for (WorkScheduler workScheduler : (List<WorkScheduler>) list) {
                        workScheduler.cancel(workId.workSpecId);
                    }
                    WorkSchedulers.schedule(configuration, workDatabase, list);
                    return;
                }
                case 10:
                    SubscriptionActivity.applyStyle((SubscriptionActivity) payload, (StyleBody) context, (StyleHeader) handler, (StyleProgramguide) extra);
                    return;
                case 11: {
                    // Shows the watch-now button, video card and poster shadow (visibility 0 is
                    // View.VISIBLE), binds the first tutorial item, installs a focus listener
                    // built with tag 4 and appends the How-To-Videos row. get(0) throws if the
                    // guide has no items.
                    MultiRoleHolder multiRoleHolder = (MultiRoleHolder) payload;
                    UserGuide userGuide = (UserGuide) context;
                    RowListenerFactory rowListenerFactory = (RowListenerFactory) handler;
                    ActionAdapter actionAdapter = (ActionAdapter) extra;
                    TutorialRowsFragment rowsFragment = (TutorialRowsFragment) multiRoleHolder.secondary;
                    rowsFragment.host.btnWatchNow.setVisibility(0);
                    rowsFragment.host.videoCardView.setVisibility(0);
                    rowsFragment.host.content_image_shadow.setVisibility(0);
                    rowsFragment.host.notifyItem((Item) userGuide.getItems().get(0));
                    rowListenerFactory.focusListener = new SearchFocusListener(multiRoleHolder, 4);
                    StringBuilder sb = new StringBuilder("Filling Tutorial -> ");
                    sb.append(rowsFragment.rowsAdapter.items.size());
                    // The row count is logged before the new row is added, so it reflects the
                    // adapter's earlier size.
                    Logger2.log(sb.toString());
                    rowsFragment.rowsAdapter.add(new RowEntry(new RowHeader("How-To-Videos", 0L), actionAdapter));
                    return;
                }
                case 12: {
                    // Performs the same reveal as case 11 on a TutorialFragment. It also calls
                    // setSelectedPosition(0, ...) on the rows fragment before binding the first
                    // item, and its focus listener uses tag 5.
                    FragmentHolder fragmentHolder = (FragmentHolder) payload;
                    UserGuide userGuide2 = (UserGuide) context;
                    RowListenerFactory rowListenerFactory2 = (RowListenerFactory) handler;
                    ActionAdapter actionAdapter2 = (ActionAdapter) extra;
                    TutorialFragment tutorialFragment = (TutorialFragment) fragmentHolder.fragment;
                    tutorialFragment.videoCardView.setVisibility(0);
                    tutorialFragment.watchNowButton.setVisibility(0);
                    tutorialFragment.posterShadow.setVisibility(0);
                    tutorialFragment.getRowsFragment().setSelectedPosition(0, true, new ScrollOptions(0));
                    tutorialFragment.bindItem((Item) userGuide2.getItems().get(0));
                    rowListenerFactory2.focusListener = new SearchFocusListener(fragmentHolder, 5);
                    tutorialFragment.mAdapter.add(new RowEntry(new RowHeader("How-To-Videos", 0L), actionAdapter2));
                    return;
                }
                case 13: {
                    // Persists session metadata for sessionId in three independent steps. The user
                    // ID is written only when set, and custom keys only when the map is non-empty.
                    // Rollouts are written only when the list is non-empty: they are serialized
                    // and saved as UTF-8 to the session's rollouts-state file.
                    SessionMetadata metadata = (SessionMetadata) this.payload;
                    String sessionId = (String) context;
                    Map keys = (Map) handler;
                    List rollouts = (List) extra;
                    MetadataFileStore store = (MetadataFileStore) metadata.store;
                    AtomicMarkableReference userId = (AtomicMarkableReference) metadata.userId;
                    if ((String) userId.getReference() != null) {
                        store.writeUserId(sessionId, (String) userId.getReference());
                    }
                    if (!keys.isEmpty()) {
                        store.writeKeyData(sessionId, keys, false);
                    }
                    if (!rollouts.isEmpty()) {
                        File rolloutsFile = store.files.getSessionFile(sessionId, "rollouts-state");
                        if (rollouts.isEmpty()) {
                            MetadataFileStore.deleteWithLog(rolloutsFile, "Rollout state is empty for session: " + sessionId);
                            return;
                        }
                        BufferedWriter bufferedWriter = null;
                        try {
                            String serialized = MetadataFileStore.serializeRollouts(rollouts);
                            // Opening the file truncates any earlier rollouts state for the
                            // session before the new text is written.
                            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(rolloutsFile), MetadataFileStore.UTF_8));
                            bufferedWriter.write(serialized);
                            bufferedWriter.flush();
                        } catch (Exception e) {
                            // On a serialization or write failure, the error is logged and the
                            // file is deleted.
                            Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", e);
                            MetadataFileStore.deleteFile(rolloutsFile);
                        } finally {
                            // The finally block closes the writer whether the write succeeded or
                            // not.
                            AccessibilityUtils.closeQuietly(bufferedWriter, "Failed to close rollouts state file.");
                        }
                    }
                    return;
                }
                default: {
                    // Any caseId not listed above requests cast info for contentId using the
                    // fragment's access token and the host activity's extra parameters. The
                    // response goes to a TaggedHolder built with tag 29.
                    DetailFragment detailFragment = (DetailFragment) payload;
                    ApiService apiService = (ApiService) context;
                    String contentId = (String) extra;
                    Handler callbackHandler = (Handler) handler;
                    ApiCall<String> castInfo = apiService.getCastInfo(PrefsStore.getAccessToken(detailFragment.k()), contentId, detailFragment.hostActivity.getExtraParameters());
                    SearchUtils.enqueue(detailFragment.hostActivity, castInfo, new TaggedHolder(29, detailFragment, callbackHandler, false));
                    return;
                }
            }
        } catch (Throwable thrown) {
            // run() cannot declare checked exceptions, so sneakyThrow lets them escape unwrapped.
            // sneakyThrow never returns; the throw keyword only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is while the
        // compiler treats it as unchecked.
        throw (T) thrown;
    }
}
