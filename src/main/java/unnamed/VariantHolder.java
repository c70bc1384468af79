/*
 * Packs many unrelated roles into one final class. The final int kind picks the role where the
 * code branches on it (the constructor, accept and toString). The single public payload field
 * holds that role's state, and most methods start by casting it. So a holder may only be used
 * through the methods whose cast matches the payload it was built with; any other call throws a
 * ClassCastException. The roles include a consent-origin map, auth REST requests, binder parcel
 * dispatch, search-bar expand and collapse animation built on a SearchTransitionHelper, database
 * opening, request-status callbacks and a recaptcha continuation.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.api.ComplianceOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzahd;
import com.google.android.gms.internal.measurement.zzaeh;
import com.google.android.gms.internal.measurement.zzsg;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.auth.internal.zzbw;
import com.google.firebase.auth.zzc;
import com.norvovik.access.R;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;

public final class VariantHolder implements BatchProcessor, LogSink, ConnectionListener, DigestUpdater, TextSearcher, SearchExpandListener, RequestTracker, DatabaseOpener, ErrorHandler, AnimatorFactory, MessageFactory, MessageFactoryProvider, Continuation, ValueProvider, EventAcceptor, Describable
{
    /**
     * Read only by the switches in the int constructor, accept and toString; the other methods
     * ignore it and go straight to casting payload.
     */
    public final int kind;

    /**
     * Runtime type must match the cast in whichever method is called. It is public and not final,
     * so code outside this class can replace it after construction.
     */
    public Object payload;

    public static VariantHolder sharedInstance;

    /**
     * Builds the payload that some kinds need up front. Kind 7 gets an empty SparseArray, 10 gets
     * a 4-byte ByteBuffer that updateDigest reuses for every int, and 16 gets an empty EnumMap
     * keyed by ConsentCategory for the consent setters and toString. Every other kind gets a fresh
     * plain Object.
     */
    public VariantHolder(final int kind)
    {
        this.kind = kind;
        switch (kind) {
            case 7:
                payload = new SparseArray<>();
                return;

            case 10:
                payload = ByteBuffer.allocate(4);
                return;

            case 16:
                payload = new EnumMap<>(ConsentCategory.class);
                return;

            default:
                payload = new Object();
                new Handler(Looper.getMainLooper(), new MainThreadCallback(this, 5));
                return;
        }
    }

    /**
     * Only a string of exactly one character is mapped through ConsentFlags.stateFromChar. Null,
     * empty or longer input such as "ab" yields ConsentState.UNINITIALIZED. The resulting state
     * becomes the payload of a kind-21 holder.
     */
    public static VariantHolder fromSingleChar(final String text)
    {
        final ConsentState state = !TextUtils.isEmpty(text) && text.length() <= 1? ConsentFlags.stateFromChar(text.charAt(0)): ConsentState.UNINITIALIZED;
        return new VariantHolder(state, 21);
    }

    /**
     * Returns an unstarted animator running 0 to 1 when fading in and 1 to 0 when fading out.
     * Callers set duration, delay, interpolator and update listeners themselves, as
     * createExpandAnimator does.
     */
    public static ValueAnimator createFadeAnimator(final boolean fadeIn)
    {
        if(fadeIn)
        {
            return ValueAnimator.ofFloat(0.0f, 1.0f);
        }
        else
        {
            return ValueAnimator.ofFloat(1.0f, 0.0f);
        }
    }

    /**
     * Success requires both needConfirmation false and an empty or null errorMessage. In that case
     * the response's tokens and expiry are packed into a zzahd and handed to fetchAccountInfo on
     * the given holder, whose payload must be an AuthRequestBundle.
     */
    public static void completeSignIn(final VariantHolder holder, final AssertionResponse response, final AuthResultCallback callback, final TokenCallback tokenCallback)
    {
        if(!response.needConfirmation && TextUtils.isEmpty(response.errorMessage))
        {
            holder.fetchAccountInfo(new zzahd(response.refreshToken, response.idToken, (long)response.expiresIn), response.providerId, response.rawUserInfo, response.isNewUser, response.toCredential(), callback, tokenCallback);
        }
        else
        {
            // Failure path: needConfirmation wins over any errorMessage and produces status code
            // 17012; otherwise StatusMapper turns the message into a Status. The credential, email
            // and tenant id are passed along with the status in a CompositeHolder.
            final zzc credential = response.toCredential();
            final String email = response.email;
            final String tenantId = response.tenantId;
            Status status;
            if(response.needConfirmation)
            {
                status = new Status(17012, null, null, null);
            }
            else
            {
                status = StatusMapper.fromErrorMessage(response.errorMessage);
            }
            callback.onFailure(new CompositeHolder(status, credential, email, tenantId, 9));
        }
    }

    /**
     * Posts the request to the "/emailLinkSignin" path of the bundle's endpoint, keyed by the
     * bundle's apiKey. The reply is parsed into a new EmailLinkResponse and delivered to an
     * EmailLinkCallback wrapping this holder and the caller's callback.
     */
    public void sendEmailLinkSignIn(final EmailLinkRequest request, final AuthResultCallback callback)
    {
        AuthRequestBundle bundle = (AuthRequestBundle)(this.payload);
        EmailLinkCallback emailLinkCallback = new EmailLinkCallback(this, callback, 0);
        // getClass throws a NullPointerException if the payload is null, so the failure happens
        // here rather than when the endpoint is read.
        bundle.getClass();
        EndpointBase endpoint = (AuthEndpoint)bundle.endpoint;
        HttpRequester.send(endpoint.buildUrl("/emailLinkSignin", (String)bundle.apiKey), request, emailLinkCallback, new EmailLinkResponse(), (CompositeHolder)endpoint.settings);
    }

    /**
     * Maps a numeric result code to an origin for one category. -30 gives TCF, -20 and 0 both give
     * API, -10 gives MANIFEST and 30 gives INITIALIZATION; any other code, for example 5, stores
     * UNSET. A later call for the same category overwrites the earlier entry.
     */
    @SuppressWarnings("SwitchIntDef") public void setConsentFromCode(ConsentCategory category, int resultCode)
    {
        ConsentOrigin origin;
        switch (resultCode) {
            case -30:
                origin = ConsentOrigin.TCF;
                break;

            case -20:
                origin = ConsentOrigin.API;
                break;

            case -10:
                origin = ConsentOrigin.MANIFEST;
                break;

            default:
                switch (resultCode) {
                    case 0:
                        origin = ConsentOrigin.API;
                        break;

                    case 30:
                        origin = ConsentOrigin.INITIALIZATION;
                        break;

                    default:
                        origin = ConsentOrigin.UNSET;
                        break;
                }
        }

        ((EnumMap<ConsentCategory, ConsentOrigin>) payload).put(category, origin);
    }

    /**
     * Stores the origin directly, replacing any earlier value for the category; toString later
     * emits origin.code for it.
     */
    public void setConsent(final ConsentCategory category, final ConsentOrigin origin) {
        ((EnumMap<ConsentCategory, ConsentOrigin>) payload).put(category, origin);
    }

    /**
     * Chooses between two cases. When the path is non-empty and the node carries a value, only
     * that node's item is delivered; otherwise, including when the path is empty, each child
     * entry's item is delivered in the children's iteration order. A node with no children
     * delivers nothing on that branch. Always returns null.
     */
    @Override
    public Object processBatch(final TreePath path, final Object nodeObject, final Object unused)
    {
        final TreeNode node = (TreeNode)nodeObject;
        final Void ignored = (Void) unused;
        final ItemTracker tracker = (ItemTracker) payload;
        final ItemListener listener = tracker.listener;
        if(!path.isEmpty() && node.hasValue())
        {
            final TrackedItem item = node.getValue().item;
            // The copy is taken before release, so the listener receives an item that was copied
            // before the tracker released the original.
            final TrackedItem copy = ItemTracker.copyOf(item);
            tracker.release(item);
            listener.onItem(copy);
        }
        else
        {
            for(final Object child: node.getChildren())
            {
                final TrackedItem childItem = ((NodeEntry) child).item;
                final TrackedItem childCopy = ItemTracker.copyOf(childItem);
                tracker.release(childItem);
                listener.onItem(childCopy);
            }
        }
        return null;
    }

    /**
     * A null or empty source logs event "_err" with origin "auto" and the given bundle. Any
     * non-empty source is routed to Logger3.illegalState with the client-side message instead.
     */
    @Override
    public void logEvent(final String source, final String detail, final Bundle bundle)
    {
        if(TextUtils.isEmpty(source))
        {
            ((EventLogger) payload).log("auto", "_err", bundle);
        }
        else
        {
            ((EventLogger) payload).getClass();
            Logger3.illegalState("Unexpected call on client side");
        }
    }

    /**
     * Sends one binder request whose form depends on kind. In each case the reply arrives through
     * a callback wrapping the TaskCompletionSource passed as completion. Parcel fields are read
     * back in write order, so the order of the write calls in each case must match what the
     * service expects.
     */
    @Override
    public void accept(final Object client, final Object completion)
    {
        boolean flag = false;
        switch(kind)
        {
            case 13:
            {
                final BeginSignInRequest request = (BeginSignInRequest)(payload);
                final ServiceClient signInClient = (SignInServiceClient)client;
                final SignInResultCallback resultCallback = new SignInResultCallback(1, (TaskCompletionSource)completion);
                final ServiceProxy proxy = (SignInServiceProxy)signInClient.getService();
                // Kind 13 writes, in order, the interface descriptor, the callback binder and the
                // BeginSignInRequest, then sends with code 1.
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(proxy.descriptor);
                int marker = SignInParcels.marker;
                parcel.writeStrongBinder(resultCallback);
                SignInParcels.writeParcelable(parcel, request);
                proxy.send(parcel, 1);
                break;
            }
            case 20:
            {
                final TaskCompletionSource taskCompletionSource = (TaskCompletionSource)completion;
                final ServiceClient locationClient = (LocationServiceClient)client;
                final LocationSettingsRequest locationSettingsRequest = (LocationSettingsRequest)(payload);
                // flag is always false here, so the check passes exactly when the request is
                // non-null.
                Checks.checkArgument("locationSettingsRequest can't be null", locationSettingsRequest != null ? true : flag);
                final ServiceProxy proxy = (LocationServiceProxy)locationClient.getService();
                final LocationSettingsCallback settingsCallback = new LocationSettingsCallback(taskCompletionSource);
                // Kind 20 writes, in order, the descriptor, the LocationSettingsRequest, the
                // callback binder and a null string, then sends with code 63.
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(proxy.descriptor);
                LocationParcels.writeParcelable(parcel, locationSettingsRequest);
                parcel.writeStrongBinder(settingsCallback);
                parcel.writeString((String)null);
                proxy.sendRequest(parcel, 63);
                break;
            }
            default:
            {
                // Default kind: payload must be a String array. A parcel from proxy.newData
                // receives the callback binder, the string array and the ApiMetadata built from
                // fixed compliance options, in that order, and is dispatched with code 5.
                final ServiceClient moduleClient = (ModuleServiceClient)client;
                final TaskCompletionSource taskCompletionSource2 = (TaskCompletionSource)completion;
                final ModuleCallback moduleCallback = new ModuleCallback(0, taskCompletionSource2);
                final Context context = moduleClient.context;
                final ComplianceOptions complianceOptions = new ComplianceOptions(-1, -1, 0, true);
                final ServiceProxy proxy = (ModuleServiceProxy)moduleClient.getService();
                final ApiMetadata metadata = ApiMetadata.o0(complianceOptions);
                final String[] array = (String[])(payload);
                Parcel parcel = proxy.newData();
                ModuleParcels.writeBinder(parcel, moduleCallback);
                parcel.writeStringArray(array);
                ModuleParcels.writeParcelable(parcel, metadata);
                proxy.dispatch(parcel, 5);
                break;
            }
        }
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        ((ConnectionFailureHandler) payload).onConnectionFailed(connectionResult);
    }

    /**
     * A null value leaves the digest untouched, and the key bytes are not fed either. Otherwise
     * the key bytes go in first, then the int as four big-endian bytes (ByteBuffer's default
     * order); for example 258 contributes 00 00 01 02.
     */
    @Override
    public void updateDigest(final byte[] keyBytes, final Object value, final MessageDigest messageDigest)
    {
        final Integer number = (Integer)value;
        if(number == null)
        {
            return;
        }
        messageDigest.update(keyBytes);
        ByteBuffer buffer = (ByteBuffer) payload;
        // Locking the shared 4-byte buffer stops two threads from interleaving position reset and
        // putInt on it.
        synchronized(buffer)
        {
            ((Buffer) buffer).position(0);
            messageDigest.update(((ByteBuffer) payload).putInt(number).array());
        }
    }

    /**
     * Opens the file for the URI already held by task.uriFuture and returns the result as an
     * immediate future. Only an IOException from open is handled; it is turned into a future-based
     * recovery chain instead of being thrown.
     */
    @Override
    public ListenableFuture call() throws ExecutionException {
        final FileOpenTask task = (FileOpenTask) payload;
        final TaskExecutor executor = (TaskExecutor) task.executor;
        // getDone expects uriFuture to be complete already; this method does not wait for it.
        final Uri uri = (Uri) FutureUtils.getDone((ListenableFuture) task.uriFuture);
        try {
            return FutureUtils.immediateFuture(task.open(uri));
        }
        catch (final IOException ex) {
            final FailureHandlers handlers = (FailureHandlers) task.failureHandlers;
            handlers.getClass();
            ListenableFuture listenableFuture;
            // A zzsg, either thrown directly or as the cause, is returned as a failed future with
            // no recovery attempt.
            if (ex instanceof zzsg || ex.getCause() instanceof zzsg) {
                listenableFuture = FutureUtils.immediateFailedFuture(ex);
            }
            else {
                final RecoveryHandler recovery = (RecoveryHandler) handlers.recoveryHandler;
                recovery.getClass();
                ListenableFuture source;
                // When the cause is a zzaeh, recovery.pendingValue is run through TaskStep step 2
                // on the task executor. An IOException from that step is replaced inline via
                // FailureFunction, which is given the original exception.
                if (ex.getCause() instanceof zzaeh) {
                    source = FutureUtils.catchingAsync(FutureUtils.transformAsync(FutureUtils.immediateFuture(recovery.pendingValue), Tracing.propagateAsync(new TaskStep(task, 2)), executor), IOException.class, new FailureFunction(ex, 5), InlineExecutor.INSTANCE);
                }
                else {
                    source = FutureUtils.immediateFailedFuture(ex);
                }
                // The recovery future, or the plain failed future for other IOExceptions, is then
                // chained into TaskStep step 1 on the same executor, and that chain is what the
                // caller receives.
                listenableFuture = FutureUtils.transformAsync(source, Tracing.propagateAsync(new TaskStep(task, 1)), executor);
            }
            return listenableFuture;
        }
    }

    @Override
    public Iterator findMatches(final TextSplitter splitter, final CharSequence charSequence)
    {
        // Each call creates a fresh SplitIterator over the whole sequence, so separate iterations
        // do not share position.
        return new SplitIterator(this, splitter, charSequence, 0);
    }

    /**
     * Sets the end state of an expand or collapse without animating. showing restores full alpha;
     * otherwise everything is faded to 0 and the search bar made VISIBLE (0). In both cases the
     * dummy toolbar becomes INVISIBLE (4).
     */
    @Override
    public void setSearchExpanded(final boolean showing)
    {
        final SearchTransitionHelper helper = (SearchTransitionHelper)(payload);
        final View contentContainer = helper.contentContainer;
        if(showing)
        {
            SearchTransitionHelper.applyAlpha(helper, 1.0f);
            contentContainer.setAlpha(1.0f);
        }
        else
        {
            SearchTransitionHelper.applyAlpha(helper, 0.0f);
            contentContainer.setAlpha(0.0f);
            helper.searchBar.setVisibility(0);
        }
        helper.dummyToolbar.setVisibility(4);
        final View editText = helper.editText;
        final ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the edit text shrinks back to its content
        // width after any width animation.
        layoutParams.width = -2;
        editText.setLayoutParams(layoutParams);
    }

    /**
     * Completes the pending request with status 2103 and then notifies every client listener with
     * the same code and times.
     */
    @Override
    public void onRequestReplaced(final String requestName, final long requestId, final long firstTime, final long secondTime)
    {
        final PendingRequest request = (PendingRequest) payload;
        // If a result was already set, the IllegalStateException is only logged, so the listeners
        // below are still notified.
        try {
            final StatusResult result = new StatusResult(new Status(2103, null, null, null), 1);
            request.setResult(result);
        }
        catch (final IllegalStateException ex) {
            final LogMessage logger = LogHolder.logger;
            final Object[] empty = new Object[0];
            Log.e(logger.tag, logger.format("Result already set when calling onRequestReplaced", empty), (Throwable)ex);
        }
        // Iterating a CopyOnWriteArrayList walks a snapshot: listeners added or removed during the
        // loop do not affect this pass.
        for (RequestListener listener : (CopyOnWriteArrayList<RequestListener>) request.client.listeners)
            listener.onRequestEvent(requestName, requestId, 2103, firstTime, secondTime);
    }

    /**
     * Accepts the request only if it matches how the helper is configured. A helper with no
     * database name only allows ":memory:". A named helper accepts the exact name or any path
     * whose last segment equals the name's last segment. Otherwise it raises
     * IllegalArgumentException.
     */
    @Override
    public Database openDatabase(final String fileName)
    {
        fileName.getClass();
        final DatabaseOpenHelper helper = (DatabaseOpenHelper) payload;
        final String databaseName = helper.getDatabaseName();
        if(databaseName == null)
        {
            if (!fileName.equals(":memory:")) {
                Logger3.illegalArgument(StringUtils.concat("This driver is configured to open an in-memory database but a file-based named '", fileName, "' was requested."));
                return null;
            }
        }
        else if(!databaseName.equals(fileName))
        {
            // compare only the last path segments of both names
            final int nameSlash = TextIndex.lastIndexOf(databaseName, '/', 0, 6);
            // Example: configured "/data/db/notes.db" and requested "notes.db" both reduce to
            // "notes.db" and are accepted. Requested "other.db" is rejected with the message
            // below.
            String substring;
            if(nameSlash == -1)
            {
                substring = databaseName;
            }
            else
            {
                substring = databaseName.substring(nameSlash + 1, databaseName.length());
            }
            final int fileSlash = TextIndex.lastIndexOf(fileName, '/', 0, 6);
            String substring2;
            if(fileSlash == -1)
            {
                substring2 = fileName;
            }
            else
            {
                substring2 = fileName.substring(fileSlash + 1, fileName.length());
            }
            if(!substring.equals(substring2))
            {
                throw new IllegalArgumentException("This driver is configured to open a database named '" + helper.getDatabaseName() + "' but '" + fileName + "' was requested.");
            }
        }
        // Each successful call wraps the helper's writable database in a new HelperConnection.
        return (Database)(new HelperConnection(helper.getWritableDatabase()));
    }

    @Override
    public Object get() {
        // Each call asks the provider for an instance and wraps it in a new ServiceWrapper, so
        // callers never receive the same wrapper twice.
        BoundService service = (BoundService) ((InstanceProvider) payload).get();
        return new ServiceWrapper(service);
    }

    @Override
    public void reportError(String url, int statusCode, Throwable error, byte[] body, Map headers) {
        ((ErrorCallback) payload).onError(url, statusCode, error, body, headers);
    }

    /**
     * Builds a spring motion on one view property, with spring settings read from the search
     * view's standard spatial motion style. The start value is stored and flagged as set, so the
     * animation begins at startValue instead of the property's current value.
     */
    public SpringMotion createSpringMotion(final View view, final FloatValueProperty property, final float startValue, final float finalPosition) {
        final SpringMotion motion = new SpringMotion(view, property);
        final SpringSettings spring = ViewHelpers.springFromStyle(((SearchTransitionHelper) (payload)).searchView, R.style.Motion_Material3_Spring_Standard_Default_Spatial);
        motion.spring = spring;
        motion.startValue = startValue;
        motion.startValueSet = true;
        spring.finalPosition = finalPosition;
        return motion;
    }

    /**
     * Slides a text-bearing view horizontally between the search bar text position and its resting
     * place.
     */
    public SpringMotion createTextTransition(final View view, final boolean showing) {
        final SearchTransitionHelper helper = (SearchTransitionHelper)(payload);
        TextView textView = helper.searchBar.getPlaceholderTextView();
        // The placeholder text view is used only when collapsing and its text is non-empty;
        // otherwise the search bar's main text view is the reference.
        if(TextUtils.isEmpty(textView.getText()) || showing)
        {
            textView = helper.searchBar.getTextView();
        }
        // Offset is the text's position relative to the view, minus the toolbar offset. In RTL the
        // width difference is added: with offset 40, text width 200 and view width 150 the result
        // is 90.
        final float offset = SearchTransitionHelper.computeTextOffset(helper, textView, view) - getOffsetForToolbar(helper.toolbar);
        float adjusted = offset;
        if(ViewHelpers.isRtl(helper.searchBar))
        {
            adjusted = offset + (textView.getWidth() - view.getWidth());
        }
        // Showing animates from the offset to 0, and hiding animates from 0 to the offset, so the
        // two directions mirror each other.
        final float from = showing?adjusted:0.0f;
        float to = adjusted;
        if(showing)
        {
            to = 0.0f;
        }
        return this.createSpringMotion(view, SpringMotion.TRANSLATION_X, from, to);
    }

    /**
     * Same flow as onRequestReplaced, except the real status code from the call is used for the
     * result and for the listeners.
     */
    @Override
    public void onRequestCompleted(final String requestName, final long requestId, final int statusCode, final Object response, final long firstTime, final long secondTime)
    {
        final PendingRequest request = (PendingRequest)payload;
        try
        {
            // An IllegalStateException from setResult is logged below rather than thrown, so
            // listeners still run.
            request.setResult(new StatusResult(new Status(statusCode, null, null, null), 2));
        }
        catch(final IllegalStateException ex)
        {
            final LogMessage logger = LogHolder.logger;
            final Object[] empty = new Object[0];
            Log.e(logger.tag, logger.format("Result already set when calling onRequestCompleted", empty), (Throwable)ex);
        }
        for (RequestListener requestListener : (CopyOnWriteArrayList<RequestListener>) request.client.listeners) {
            requestListener.onRequestEvent(requestName, requestId, statusCode, firstTime, secondTime);
        }
    }

    /**
     * Builds one AnimatorSet that plays together three fades, a width animation between the search
     * bar text and the search prefix, the helper's background animator, and a nested set that
     * slides and fades the app bar's start and end siblings. Every part uses the helper's
     * duration.
     */
    @Override
    public AnimatorSet createExpandAnimator(final boolean showing)
    {
        final AnimatorSet set = new AnimatorSet();
        final ValueAnimator fadeAnimator = this.createFadeAnimator(showing);
        final SearchTransitionHelper helper = (SearchTransitionHelper)(payload);
        final View searchPrefix = helper.searchPrefix;
        final int startDelay = helper.startDelay;
        final TimeInterpolator collapseInterpolator = helper.collapseInterpolator;
        final TimeInterpolator expandInterpolator = helper.expandInterpolator;
        final int duration = helper.duration;
        fadeAnimator.setDuration((long)duration);
        // The first fade starts at once when showing and waits startDelay when hiding. It drives
        // HelperUpdateListener mode 1.
        fadeAnimator.setStartDelay((long) (showing?0:startDelay));
        TimeInterpolator timeInterpolator = collapseInterpolator;
        if(showing)
        {
            timeInterpolator = expandInterpolator;
        }
        fadeAnimator.setInterpolator(timeInterpolator);
        fadeAnimator.addUpdateListener(new HelperUpdateListener(this, 1));
        final ValueAnimator fadeAnimator2 = this.createFadeAnimator(showing);
        fadeAnimator2.setDuration((long)duration);
        // The content container fade uses the opposite delay and the opposite interpolator pair to
        // the first fade, so the two are staggered rather than simultaneous.
        fadeAnimator2.setStartDelay((long) (showing?startDelay:0));
        TimeInterpolator timeInterpolator2 = expandInterpolator;
        if(showing)
        {
            timeInterpolator2 = collapseInterpolator;
        }
        fadeAnimator2.setInterpolator(timeInterpolator2);
        fadeAnimator2.addUpdateListener(ViewsUpdateListener.alphaListener(helper.contentContainer));
        // Third fade has no start delay and drives HelperUpdateListener mode 0.
        final ValueAnimator fadeAnimator3 = this.createFadeAnimator(showing);
        fadeAnimator3.setDuration((long)duration);
        TimeInterpolator timeInterpolator3 = collapseInterpolator;
        if(showing)
        {
            timeInterpolator3 = expandInterpolator;
        }
        fadeAnimator3.setInterpolator(timeInterpolator3);
        fadeAnimator3.addUpdateListener(new HelperUpdateListener(this, 0));
        View view;
        if(showing)
        {
            view = helper.searchBar.getTextView();
        }
        else
        {
            view = searchPrefix;
        }
        View view2;
        if(showing)
        {
            view2 = searchPrefix;
        }
        else
        {
            view2 = helper.searchBar.getTextView();
        }
        // Animates an int from the current width of one view to the other's. Showing goes from the
        // search bar's text view to the search prefix, and hiding goes the other way; mode 2
        // applies each value.
        final ValueAnimator ofInt = ValueAnimator.ofInt(new int[] { view.getWidth(), view2.getWidth() });
        ofInt.setDuration((long)duration);
        TimeInterpolator interpolator = expandInterpolator;
        if(!showing)
        {
            interpolator = collapseInterpolator;
        }
        ofInt.setInterpolator(interpolator);
        ofInt.addUpdateListener(new HelperUpdateListener(this, 2));
        final ValueAnimator backgroundAnimator = SearchTransitionHelper.createBackgroundAnimator(helper, showing);
        final AnimatorSet set2 = new AnimatorSet();
        // Sibling sliding runs only when the search bar sits inside an app bar layout. Without
        // one, set2 stays empty but is still added to the outer set.
        final View appBarLayoutParentIfExists = helper.searchBar.getAppBarLayoutParentIfExists();
        if(helper.searchBar != null)
        {
            if(appBarLayoutParentIfExists != null)
            {
                // The start sibling comes from its configured id, or, when the id is -1, from the
                // navigation button of a parent Toolbar; otherwise it is null and skipped.
                final int startSiblingViewId = helper.searchBar.getStartSiblingViewId();
                View view3;
                if(startSiblingViewId != -1)
                {
                    view3 = appBarLayoutParentIfExists.findViewById(startSiblingViewId);
                }
                else
                {
                    final ViewParent parent = helper.searchBar.getParent();
                    if(!(parent instanceof Toolbar))
                    {
                        view3 = null;
                    }
                    else
                    {
                        view3 = ToolbarViews.navigationButton((Toolbar)parent);
                    }
                }
                final int endSiblingViewId = helper.searchBar.getEndSiblingViewId();
                View view4;
                if(endSiblingViewId != -1)
                {
                    view4 = appBarLayoutParentIfExists.findViewById(endSiblingViewId);
                }
                else
                {
                    final ViewParent parent2 = helper.searchBar.getParent();
                    if(!(parent2 instanceof Toolbar))
                    {
                        view4 = null;
                    }
                    else
                    {
                        view4 = ToolbarViews.actionMenuView((Toolbar)parent2);
                    }
                }
                final boolean rtl = ViewHelpers.isRtl(helper.searchBar);
                final int width = appBarLayoutParentIfExists.getWidth();
                if(view3 != null)
                {
                    // Offset moves the sibling fully off the start edge. In LTR with bounds right
                    // 64 it is -64. In RTL with width 400 and bounds left 16 it is 384.
                    final Rect bounds = ViewHelpers.relativeBounds(appBarLayoutParentIfExists, view3);
                    float offset;
                    if(rtl)
                    {
                        offset = width - bounds.left;
                    }
                    else
                    {
                        offset = (float) -bounds.right;
                    }
                    final float from = showing?0.0f:offset;
                    final float to = showing?offset:0.0f;
                    final ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[] { from, to });
                    ofFloat.addUpdateListener(new ViewsUpdateListener(new ErrorReporter(12), new View[] { view3 }));
                    set2.playTogether(ofFloat);
                    // The fade runs opposite to showing, so the sibling fades out while the search
                    // view expands and back in while it collapses.
                    final ValueAnimator fadeAnimator4 = this.createFadeAnimator(!showing);
                    fadeAnimator4.addUpdateListener(ViewsUpdateListener.alphaListener(view3));
                    set2.playTogether(fadeAnimator4);
                }
                if(view4 != null)
                {
                    // The end sibling (configured id or action menu view) uses mirrored offsets:
                    // width minus left in LTR, and minus right in RTL.
                    final Rect bounds2 = ViewHelpers.relativeBounds(appBarLayoutParentIfExists, view4);
                    float offset2;
                    if(rtl)
                    {
                        offset2 = -bounds2.right;
                    }
                    else
                    {
                        offset2 = width - bounds2.left;
                    }
                    final float zero = 0.0f;
                    final float from2 = showing?0.0f:offset2;
                    float to2 = zero;
                    if(showing)
                    {
                        to2 = offset2;
                    }
                    final ValueAnimator ofFloat2 = ValueAnimator.ofFloat(new float[] { from2, to2 });
                    ofFloat2.addUpdateListener(new ViewsUpdateListener(new ErrorReporter(12), new View[] { view4 }));
                    set2.playTogether(ofFloat2);
                    final ValueAnimator fadeAnimator5 = this.createFadeAnimator(!showing);
                    fadeAnimator5.addUpdateListener(ViewsUpdateListener.alphaListener(view4));
                    set2.playTogether(fadeAnimator5);
                }
                // Duration and linear interpolation are set on set2 as a whole, overriding
                // whatever its child animators had.
                set2.setDuration((long)duration);
                set2.setInterpolator(Interpolators.LINEAR);
            }
        }
        set.playTogether(fadeAnimator, fadeAnimator2, fadeAnimator3, ofInt, backgroundAnimator, set2);
        return set;
    }

    @Override
    public boolean isTransitionEnabled()
    {
        return true;
    }

    /**
     * Handles only FOCUS_UP; any other direction returns null and leaves focus unchanged.
     */
    @Override
    public View nextFocus(final View focused, final int direction)
    {
        final GenreBrowseFragment fragment = (GenreBrowseFragment)payload;
        if (direction != View.FOCUS_UP) {
            return null;
        }

        // moving up focuses the selected genre button, or "All" if none is selected
        View focusView;
        focusView = fragment.hostActivity.findViewById(R.id.rdoAll);
        // Checked in the order Action, Comedy, Drama, Family; the first selected button wins, and
        // rdoAll is used when none is selected.
        if (fragment.hostActivity.findViewById(R.id.rdoAction).isSelected()) {
            focusView = fragment.hostActivity.findViewById(R.id.rdoAction);
        } else if (fragment.hostActivity.findViewById(R.id.rdoComedy).isSelected()) {
            focusView = fragment.hostActivity.findViewById(R.id.rdoComedy);
        } else if (fragment.hostActivity.findViewById(R.id.rdoDrama).isSelected()) {
            focusView = fragment.hostActivity.findViewById(R.id.rdoDrama);
        } else if (fragment.hostActivity.findViewById(R.id.rdoFamily).isSelected()) {
            focusView = fragment.hostActivity.findViewById(R.id.rdoFamily);
        }
        // Focus is requested here as a side effect, as well as being returned to the caller.
        focusView.requestFocus();
        return focusView;
    }

    @Override
    public void noop() {
    }

    /**
     * Returns seven spring motions in a fixed order: toolbar width and shift, dummy toolbar width
     * and shift, vertical shift of the toolbar container, then the prefix and edit text slides.
     * Showing runs each from the search bar's geometry to the toolbar's resting place; hiding runs
     * the reverse.
     */
    @Override
    public List createMotionSpecs(final boolean showing){
        final SearchTransitionHelper helper = (SearchTransitionHelper) payload;
        final Toolbar dummyToolbar = helper.dummyToolbar;
        final MaterialToolbar toolbar = helper.toolbar;
        final SpringMotion toolbarSizeMotion = this.createToolbarMotion(showing, toolbar);
        final int offsetForToolbar = this.getOffsetForToolbar(toolbar);
        final float fromX = showing ? offsetForToolbar : 0;
        final float toX = showing ? 0 : offsetForToolbar;
        final FloatValueProperty translationX = SpringMotion.TRANSLATION_X;
        // When hiding, toX already equals the toolbar offset, so the motion runs from 0 to that
        // offset; when showing it runs from the offset to 0.
        final SpringMotion toolbarMotion = this.createSpringMotion(toolbar, translationX, fromX, showing ? 0.0f : toX);
        final SpringMotion dummyToolbarSizeMotion = this.createToolbarMotion(showing, dummyToolbar);
        final int offsetForToolbar2 = this.getOffsetForToolbar(dummyToolbar);
        final SpringMotion dummyToolbarMotion = this.createSpringMotion(dummyToolbar, translationX, showing ? offsetForToolbar2 : 0.0f, showing ? 0 : offsetForToolbar2);
        // Vertical distance between the search bar and the toolbar, as measured by the helper. The
        // container starts there when showing and ends there when hiding.
        final int verticalOffset = SearchTransitionHelper.computeVerticalOffset(helper, helper.searchBar) - SearchTransitionHelper.computeVerticalOffset(helper, toolbar);
        float fromY;
        if (showing) {
            fromY = verticalOffset;
        } else {
            fromY = 0.0f;
        }
        final FloatValueProperty translationY = SpringMotion.TRANSLATION_Y;
        return Arrays.asList(new SpringMotion[] {
                toolbarSizeMotion,
                toolbarMotion,
                dummyToolbarSizeMotion,
                dummyToolbarMotion,
                this.createSpringMotion(helper.toolbarContainer, translationY, fromY, showing ? 0.0f : verticalOffset),
                this.createTextTransition(helper.searchPrefix, showing),
                this.createTextTransition(helper.editText, showing) });
    }

    @Override
    public void copyTextToToolbar()
    {
        // Prepares the dummy toolbar to stand in for the search bar: it copies text and hint into
        // the edit text, makes the edit text VISIBLE (0), clones the background and mirrors the
        // menu.
        final SearchTransitionHelper helper = (SearchTransitionHelper)payload;
        final Toolbar dummyToolbar = helper.dummyToolbar;
        final TextView view = helper.searchBar.getTextView();
        final TextView editText = helper.editText;
        editText.setText(view.getText());
        editText.setHint(view.getHint());
        editText.setVisibility(0);
        if(helper.searchBar.getBackground() != null && helper.searchBar.getBackground().getConstantState() != null)
        {
            // newDrawable from the constant state gives the dummy toolbar its own Drawable
            // instance, not the one already attached to the search bar.
            dummyToolbar.setBackground(helper.searchBar.getBackground().getConstantState().newDrawable());
        }
        // The menu is cleared before any inflate, so repeated calls do not stack duplicate menu
        // items.
        final Menu menu = dummyToolbar.getMenu();
        if(menu != null)
        {
            menu.clear();
        }
        if(SearchTransitionHelper.shouldAnimateMenu(helper))
        {
            final int menuResId = helper.searchBar.getMenuResId();
            dummyToolbar.inflateMenu(menuResId);
            // The inflated items are passed to disableMenuClicks.
            SearchTransitionHelper.disableMenuClicks(helper, dummyToolbar);
        }
    }

    /**
     * Syncs the screen's cached selected position with the grid, then forwards the event to the
     * screen's selection listener if one is set.
     */
    @Override
    public void onSelectionChanged(final ViewHolderBase itemHolder, final Object item, final RowHolder rowHolder, final Object rowObject)
    {
        final ItemInfo row = (ItemInfo) rowObject;
        final RowsScreen screen = (RowsScreen)payload;
        final int selectedPosition = screen.gridHolder.gridView.getSelectedPosition();
        // onSelectedPositionChanged runs only when the position actually changed, not on every
        // selection event.
        if(selectedPosition != screen.selectedPosition)
        {
            screen.selectedPosition = selectedPosition;
            screen.onSelectedPositionChanged();
        }
        final SelectionListener listener = screen.selectionListener;
        if(listener != null)
        {
            listener.onSelectionChanged(itemHolder, item, rowHolder, row);
        }
    }

    /**
     * Kind 25; getClass rejects a null matcher with a NullPointerException before it is stored.
     */
    public VariantHolder(final Matcher matcher)
    {
        this.kind = 25;
        matcher.getClass();
        this.payload = matcher;
    }

    /**
     * Horizontal distance from the search bar's measured start to where the toolbar sits inside
     * the padded container, after the given toolbar's start margin.
     */
    public int getOffsetForToolbar(final Toolbar toolbar)
    {
        final SearchTransitionHelper helper = (SearchTransitionHelper)payload;
        final int start = helper.measureStart(helper.searchBar);
        final View container = helper.toolbarContainer;
        final int paddingStart = container.getPaddingStart();
        final int marginStart = ((ViewGroup.MarginLayoutParams)toolbar.getLayoutParams()).getMarginStart();
        int offset;
        // RTL example: bar width 300, start 48, container 360, padding 16, margin 8 gives 348 -
        // 336 = 12. LTR example: the same start, padding and margin give 48 - 16 - 8 = 24.
        if(ViewHelpers.isRtl(helper.searchBar))
        {
            offset = helper.searchBar.getWidth() + start - (container.getWidth() - paddingStart - marginStart);
        }
        else
        {
            offset = start - paddingStart - marginStart;
        }
        return offset;
    }

    /**
     * Continuation for a task that yields a RecaptchaTasksClient. On success it executes the
     * payload action and returns that call's task.
     */
    @Override
    public Object then(final Task task)
    {
        Object result;
        if(task.isSuccessful())
        {
            result = ((RecaptchaTasksClient)task.getResult()).executeTask((RecaptchaAction)(payload));
        }
        else
        {
            final Exception exception = task.getException();
            Checks.checkNotNull(exception);
            // A zzbw failure is logged when INFO (level 4) is loggable for the tag, and replaced
            // by a successful task with an empty-string result. Any other exception becomes a
            // failed task.
            if(exception instanceof zzbw)
            {
                if(Log.isLoggable("RecaptchaHandler", 4))
                {
                    Log.i("RecaptchaHandler", "Ignoring error related to fetching recaptcha config - " + exception.getMessage());
                }
                result = Tasks.forResult("");
            }
            else
            {
                result = Tasks.forException((Exception)exception);
            }
        }
        return result;
    }

    /**
     * Kind 16 serializes the consent map as "1" followed by one origin code per ConsentCategory in
     * enum declaration order. A category with no entry contributes UNSET's code, so the length is
     * always one plus the number of categories.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 16:
                final StringBuilder builder = new StringBuilder("1");
                for (final ConsentCategory category : ConsentCategory.values()) {
                    ConsentOrigin origin = (ConsentOrigin) ((EnumMap<ConsentCategory, ConsentOrigin>) payload).get(category);
                    if (origin == null) {
                        origin = ConsentOrigin.UNSET;
                    }
                    builder.append(origin.code);
                }
                return builder.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Animates the toolbar width between the search bar's width and the container's usable width.
     * Showing grows from the search bar width; hiding shrinks back to it.
     */
    public SpringMotion createToolbarMotion(final boolean showing, final Toolbar toolbar)
    {
        final SearchTransitionHelper helper = (SearchTransitionHelper)payload;
        final int width = helper.searchBar.getWidth();
        final View container = helper.toolbarContainer;
        final int containerWidth = container.getWidth();
        final int paddingStart = container.getPaddingStart();
        final int paddingEnd = container.getPaddingEnd();
        final ViewGroup.LayoutParams layoutParams = helper.toolbar.getLayoutParams();
        final int marginStart = ((ViewGroup.MarginLayoutParams) layoutParams).getMarginStart();
        final int marginEnd = ((ViewGroup.MarginLayoutParams)layoutParams).getMarginEnd();
        // Usable width is the container width minus both paddings and both margins, taken from
        // helper.toolbar whichever toolbar is passed. Example: 360 - 32 - 16 = 312.
        final int num = containerWidth - (paddingStart + paddingEnd) - (marginStart + marginEnd);
        final SpringMotion springMotion = this.createSpringMotion(toolbar, new ToolbarWidthProperty(this), (float) (showing?width:num), (float) (showing?num:width));
        final ToolbarUpdateListener updateListener = new ToolbarUpdateListener(this, showing, toolbar);
        final ArrayList listeners = springMotion.updateListeners;
        // contains uses equals, so the listener is skipped if an equal one is already registered
        // on this motion.
        if(!listeners.contains(updateListener))
        {
            listeners.add(updateListener);
        }
        return springMotion;
    }

    /**
     * Because it locks payload, a call waits until any thread inside a block synchronized on the
     * same object, such as updateDigest on its buffer, has left it. A null payload throws a
     * NullPointerException.
     */
    public void syncBarrier()
    {
        // only acquires and releases the payload's monitor
        synchronized (payload) {
        }
    }

    /**
     * Sets the starting state for an animated transition. showing hides the real toolbar, content
     * and search bar (INVISIBLE, 4); otherwise alphas return to 1. In both cases the dummy toolbar
     * becomes VISIBLE (0) so it can stand in during the animation.
     */
    @Override
    public void setSearchCollapsed(final boolean showing)
    {
        final SearchTransitionHelper helper = (SearchTransitionHelper)payload;
        final View contentContainer = helper.contentContainer;
        if(showing)
        {
            SearchTransitionHelper.applyAlpha(helper, 0.0f);
            helper.toolbar.setAlpha(0.0f);
            contentContainer.setAlpha(0.0f);
            helper.searchBar.setVisibility(4);
        }
        else
        {
            SearchTransitionHelper.applyAlpha(helper, 1.0f);
            contentContainer.setAlpha(1.0f);
        }
        helper.dummyToolbar.setVisibility(0);
    }

    /**
     * Posts a TokenRequest with the id token to "/getAccountInfo". A new AuthRequestBundle
     * carrying every argument acts as the response callback, and the reply is parsed into an
     * AccountInfoResponse.
     */
    public void fetchAccountInfo(final zzahd tokenResponse, final String providerId, final String rawUserInfo, final Boolean isNewUser, final zzc credential, final AuthResultCallback callback, final TokenCallback tokenCallback)
    {
        final String idToken = tokenResponse.b;
        final TokenRequest request = new TokenRequest(8);
        // checkNotEmpty rejects a missing id token before any request is built.
        Checks.checkNotEmpty(idToken);
        request.idToken = idToken;
        final AuthRequestBundle bundle = (AuthRequestBundle)(payload);
        final AuthRequestBundle accountCallback = new AuthRequestBundle(this, tokenCallback, rawUserInfo, providerId, isNewUser, credential, callback, tokenResponse);
        bundle.getClass();
        final EndpointBase endpoint = (AuthEndpoint)bundle.endpoint;
        HttpRequester.send(endpoint.buildUrl("/getAccountInfo", (String)bundle.apiKey), request, accountCallback, new AccountInfoResponse(), (CompositeHolder)endpoint.settings);
    }

    /**
     * checkNotEmpty runs first, so an empty token is rejected before parsing.
     */
    public void exchangeToken(String token, TokenCallback tokenCallback)
    {
        Checks.checkNotEmpty(token);
        final zzahd parsed = zzahd.o0(token);
        // When zzg() on the parsed value returns true, it is handed to tokenCallback directly with
        // no network call.
        if (parsed.zzg())
        {
            tokenCallback.onToken(parsed);
        }
        else
        {
            // Otherwise a RefreshTokenRequest built from parsed.a is posted to "/token" on the
            // secure token endpoint. The reply is read into a new zzahd and forwarded through
            // ForwardingCallback.
            final String refreshToken = parsed.a;
            final RefreshTokenRequest request = new RefreshTokenRequest(refreshToken);
            final AuthRequestBundle bundle = (AuthRequestBundle)(payload);
            final ForwardingCallback forwardingCallback = new ForwardingCallback(6, this, tokenCallback);
            final EndpointBase endpoint = (AuthEndpoint)bundle.secureTokenEndpoint;
            HttpRequester.send(endpoint.buildUrl("/token", (String) bundle.apiKey), request, forwardingCallback, new zzahd(), (CompositeHolder)endpoint.settings);
        }
    }

    /**
     * Consults exactly the first two factories in the payload array, so the array must hold at
     * least two entries; any further entries are never checked.
     */
    @Override
    public boolean isSupported(final Class type)
    {
        for(int i = 0; i < 2; ++i)
        {
            final MessageFactory[] array = (MessageFactory[]) payload;
            if(array[i].isSupported(type))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The first of the two factories that supports the type creates the message, so the array
     * order sets priority.
     */
    @Override
    public MessageLayout createMessage(final Class type)
    {
        for(int i = 0; i < 2; ++i)
        {
            final MessageFactory factory = ((MessageFactory[]) payload)[i];
            if(factory.isSupported(type))
            {
                return factory.createMessage(type);
            }
        }
        // Reached only when neither factory supports the type; the error names the unsupported
        // class.
        ErrorReporterLog.illegalArgument("No factory is available for message type: " + type.getName());
        return null;
    }

    public VariantHolder(final HolderSource source, final Object value, final int kind)
    {
        this.kind = kind;
        this.payload = value;
    }

    public VariantHolder(final Object value, final int kind)
    {
        this.kind = kind;
        this.payload = value;
    }

    /**
     * Kind 28; stores the application context rather than the passed context, after requiring it
     * to be non-null.
     */
    public VariantHolder(final Context context)
    {
        this.kind = 28;
        new ConcurrentHashMap<>();
        ArgumentChecks.require(context != null, "Context cannot be null");
        this.payload = context.getApplicationContext();
    }

    /**
     * Kind 16; copies the entries into a fresh EnumMap, so later changes to the argument map do
     * not reach this holder.
     */
    public VariantHolder(final EnumMap map)
    {
        this.kind = 16;
        EnumMap copy = new EnumMap<>(ConsentCategory.class);
        this.payload = copy;
        copy.putAll(map);
    }

    /**
     * Kind 19; the helper is only null-checked, and the action becomes the payload executed in
     * then.
     */
    public VariantHolder(final RecaptchaHelper helper, final RecaptchaAction action)
    {
        this.kind = 19;
        this.payload = action;
        Objects.requireNonNull(helper);
    }

    /**
     * Kind 5; getClass rejects a null helper before it becomes the payload for openDatabase.
     */
    public VariantHolder(final DatabaseOpenHelper helper)
    {
        this.kind = 5;
        helper.getClass();
        this.payload = helper;
    }

    /**
     * Sets only kind, so payload stays null until assigned from outside.
     */
    public VariantHolder(final int kind, final boolean unused)
    {
        this.kind = kind;
    }
}
