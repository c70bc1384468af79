/*
 * Routes clicks from many unrelated views through one listener type, where the integer action
 * fixed at construction picks a branch and target is cast to the type that branch expects. The
 * branches cover message buttons, caption size and style preferences, a deep-link launch, recycler
 * item clicks, a live TV subscription path, an app row reveal, media route volume and group
 * membership, navigation menu items, a preference, a search bar, a toggle, a toolbar action view
 * and two kinds of track selection views. Some branches change shared static state, such as
 * MasterHolder.stateIndex and MyApplication.isPausedFlag, or write to PrefsStore. An action that
 * does not match its target's type fails with a ClassCastException only when the view is clicked.
 * Any action value other than 0 to 20 falls through to the default track-selection branch.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.leanback.widget.SearchBar;
import androidx.media3.ui.SubtitleView;
import androidx.media3.ui.TrackSelectionView;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.internal.NavigationMenuItemView;
import com.norvovik.access.R;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.YFActivity;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.comman.ToggleButtonBase;
import com.welvetro.access.comman.TrackSelectionViews;
import com.welvetro.access.hospitality.FreeAccessActivity;
import com.welvetro.access.model.HeaderItem;
import com.welvetro.access.model.apps.ApplicationAppModel;
import com.welvetro.access.model.yondoo.YondooResultModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Both fields are final, so an instance always runs the same branch on the same object, and each
 * distinct behaviour needs its own instance.
 */
public final class DispatchingClickListener implements View.OnClickListener {

    // Selects which kind of target handles the click.
    public final int action;
    /**
     * Typed as Object and only cast inside onClick, so the type is checked per click rather than
     * at construction.
     */
    public final Object target;

    /**
     * Arguments arrive in the order target, action, which is the reverse of the field order, and
     * neither one is validated here.
     */
    public DispatchingClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Every case returns right after its work, so no branch falls into the next one.
        switch (this.action) {
            // The clicked view is ignored, and the runner does the whole job.
            case 0:
                ((ActionRunner) this.target).run();
                return;
            case 1:
                MessageButtons messageButtons = (MessageButtons) this.target;
                // The clicked view is compared against the three buttons in order, and a button
                // whose message is null yields no message. Message.obtain(Message) sends a copy,
                // so the stored template can be sent again on a later click.
                Message obtain = (view == messageButtons.firstButton && messageButtons.firstMessage != null) ? Message.obtain(messageButtons.firstMessage) : (view == messageButtons.secondButton && messageButtons.secondMessage != null) ? Message.obtain(messageButtons.secondMessage) : (view == messageButtons.thirdButton && messageButtons.thirdMessage != null) ? Message.obtain(messageButtons.thirdMessage) : null;
                if (obtain != null) {
                    obtain.sendToTarget();
                }
                // This posts what=1 with the owner on every click, even when the view matched no
                // button or its message was null.
                messageButtons.handler.obtainMessage(1, messageButtons.owner).sendToTarget();
                return;
            // Dismisses the dialog held as the target, whichever view was clicked.
            case 2:
                ((Dialog) this.target).dismiss();
                return;
            case 3:
                CaptionStyleController captionStyleController = (CaptionStyleController) this.target;
                SubtitleView subtitleView = captionStyleController.subtitleView;
                // Logs the clicked view before any id is checked, which helps trace clicks that
                // match none of the ids below.
                AppLogger.log("closedCaptionStyleClickListener -> " + view);
                // The ids are tested with separate ifs, but a view has one id, so at most one of
                // these runs. Size and style use different preference keys, so picking a size
                // leaves the stored style alone and vice versa.
                if (view.getId() == R.id.linearSmall) {
                    captionStyleController.setTextSize(subtitleView, "Small");
                    PrefsStore.putString(view.getContext(), "KEY_CLOSED_CAPTION_SIZE", "Small");
                }
                if (view.getId() == R.id.linearMedium) {
                    captionStyleController.setTextSize(subtitleView, "Medium");
                    PrefsStore.putString(view.getContext(), "KEY_CLOSED_CAPTION_SIZE", "Medium");
                }
                if (view.getId() == R.id.linearLarge) {
                    captionStyleController.setTextSize(subtitleView, "Large");
                    PrefsStore.putString(view.getContext(), "KEY_CLOSED_CAPTION_SIZE", "Large");
                }
                if (view.getId() == R.id.linearDropShadow) {
                    captionStyleController.setStyle(subtitleView, "Drop Shadow");
                    PrefsStore.putString(view.getContext(), "KEY_CLOSED_CAPTION_STYLE", "Drop Shadow");
                }
                if (view.getId() == R.id.linearDark) {
                    captionStyleController.setStyle(subtitleView, "Dark");
                    PrefsStore.putString(view.getContext(), "KEY_CLOSED_CAPTION_STYLE", "Dark");
                }
                if (view.getId() == R.id.linearContrast) {
                    captionStyleController.setStyle(subtitleView, "Contrast");
                    PrefsStore.putString(view.getContext(), "KEY_CLOSED_CAPTION_STYLE", "Contrast");
                }
                if (view.getId() == R.id.linearLight) {
                    captionStyleController.setStyle(subtitleView, "Light");
                    PrefsStore.putString(view.getContext(), "KEY_CLOSED_CAPTION_STYLE", "Light");
                }
                // Runs on every click, including clicks whose id matched none of the seven above.
                captionStyleController.applyStyle();
                return;
            case 4:
                MasterHolder masterHolder = (MasterHolder) this.target;
                MasterActivity masterActivity = masterHolder.activity;
                // Both static values are reset before the selection is even checked, so they are
                // cleared even when nothing is launched.
                MasterHolder.stateIndex = 0;
                MasterHolder.flagFound = false;
                Object obj = YFActivity.selectedObj;
                // Only a YondooResultModel selection goes on. A null or other selected object
                // returns with the pause flag unchanged.
                if (obj != null && (obj instanceof YondooResultModel)) {
                    try {
                        // The pause flag is raised before any lookup. It stays true on the launch
                        // and blank-URL paths and goes back to false only in the catch block.
                        MyApplication.isPausedFlag = true;
                        YondooResultModel yondooResultModel = (YondooResultModel) obj;
                        String serviceTitle = yondooResultModel.getServiceTitle();
                        if (serviceTitle.contains("Featured On")) {
                            serviceTitle.replace("Featured On: ", "");
                        }
                        String googlePackage = yondooResultModel.getGooglePackage();
                        // The package name is taken from the second getter instead when the device
                        // check in MasterActivity passes.
                        if (MasterActivity.checkAmazonDevice(masterActivity)) {
                            googlePackage = yondooResultModel.getAmazonPackage();
                        }
                        ApplicationAppModel fetchAppModelFromPackageName = masterActivity.fetchAppModelFromPackageName(googlePackage);
                        String video = yondooResultModel.getVideo();
                        // A non-empty video string is handed to the deep-link call with false as
                        // its last argument. An empty string shows the blank-URL message instead.
                        if (video.length() > 0) {
                            MyApplication.isPausedFlag = true;
                            masterActivity.deepLinkingWinAppModel(fetchAppModelFromPackageName, video, false);
                            return;
                        } else if (video.length() != 0) {
                            return;
                        } else {
                            masterActivity.showMessageToUser(R.string.deep_linking_blank_url);
                            return;
                        }
                    } catch (Exception e) {
                        // Any exception from the lookup or the launch is caught here, so the pause
                        // flag is cleared and the error is logged rather than thrown out of the
                        // click handler.
                        MyApplication.isPausedFlag = false;
                        AppLogger.error(e);
                        return;
                    }
                }
                return;
            case 5:
                RecyclerHolder recyclerHolder = (RecyclerHolder) this.target;
                RecyclerView recyclerView = recyclerHolder.recyclerView;
                // Clicks on a view with no window token, such as a detached one, are dropped, and
                // the recycler's O check must also pass.
                if (view != null && view.getWindowToken() != null && recyclerView.O) {
                    ViewHolder viewHolder = (ViewHolder) recyclerView.O(view);
                    ViewHolderState viewHolderState = viewHolder.state;
                    viewHolderState.getClass();
                    viewHolder.state.getClass();
                    boolean z2 = recyclerView.O;
                    // Dispatches only for an enabled state whose flags have bit 8 clear. For
                    // example, flags 0x0C have that bit set and are ignored, while 0x04 passes.
                    if (viewHolderState.isEnabled() && (viewHolderState.flags & 8) != 8) {
                        // The item listener is optional, and a null listener makes the click a
                        // no-op.
                        ItemListener itemListener = recyclerHolder.itemListener;
                        if (itemListener != null) {
                            itemListener.onItemClick(viewHolder.state);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 6:
                // The target is unwrapped in two steps. CallbackHolder.owner gives the adapter,
                // and that adapter's holder.owner is the LiveTvFragment that every line below goes
                // through.
                CallbackAdapter callbackAdapter = (CallbackAdapter) ((CallbackHolder) this.target).owner;
                ((LiveTvFragment) ((CallbackHolder) callbackAdapter.holder).owner).analytics.generateClickEvent("YondooSubscription", "LiveTV");
                PlaybackController playbackController = ((LiveTvFragment) ((CallbackHolder) callbackAdapter.holder).owner).liveTvPlayer;
                // The live player, if any, is set inactive before leaving for either screen.
                if (playbackController != null) {
                    playbackController.setActive(false);
                }
                // Subscribed users get a HeaderItem with id "10" loaded into the hosting activity.
                // Everyone else gets the no-subscription screen. In both cases the fragment's k()
                // result is cast to FreeAccessActivity.
                if (((LiveTvFragment) ((CallbackHolder) callbackAdapter.holder).owner).analytics.isSubscribed()) {
                    HeaderItem headerItem = new HeaderItem();
                    headerItem.setStrId("10");
                    ((FreeAccessActivity) ((LiveTvFragment) ((CallbackHolder) callbackAdapter.holder).owner).k()).loadFragment2(headerItem, false);
                    return;
                }
                ((FreeAccessActivity) ((LiveTvFragment) ((CallbackHolder) callbackAdapter.holder).owner).k()).openNoSubscriptionScreen();
                return;
            case 7:
                ViewHolderBase viewHolderBase = (ViewHolderBase) this.target;
                try {
                    // Climbs two parents from the holder's view to reach the row container. A null
                    // parent on the way throws, and the catch below absorbs it.
                    View view2 = (View) viewHolderBase.view.getParent().getParent();
                    if (view2 != null) {
                        View findViewById = ((View) view2.getParent().getParent()).findViewById(R.id.header_label);
                        View findViewById2 = view2.findViewById(R.id.row_layout);
                        View findViewById3 = view2.findViewById(R.id.row_content);
                        // The swap happens only while row_layout is hidden and row_content is
                        // shown, so a second click after the reveal does nothing.
                        if (findViewById2 != null && findViewById3 != null && !findViewById2.isShown() && findViewById3.isShown()) {
                            findViewById3.setFocusable(false);
                            TextView textView = (TextView) findViewById2.findViewById(R.id.txtDescription);
                            ImageView imageView = (ImageView) findViewById2.findViewById(R.id.imageQRCode);
                            ImageView imageView2 = (ImageView) findViewById2.findViewById(R.id.marketPlaceAppButton);
                            Loader loader = (Loader) findViewById2.findViewById(R.id.appButtonLoader);
                            Loader loader2 = (Loader) findViewById2.findViewById(R.id.imageQRCodeLoader);
                            // The holder is assumed to be an AppRowHolder. Any other subclass
                            // throws a ClassCastException, which is caught and logged.
                            ApplicationAppModel applicationAppModel = ((AppRowHolder) viewHolderBase).appModel;
                            // The gray and white theme colours are spliced into font tags, and the
                            // app name is shown in bold. Line breaks come from the br tags, since
                            // HTML rendering collapses the newline characters.
                            textView.setText(Html.fromHtml("<font color=" + AppContextHolder.context.getResources().getColor(R.color.colorGray, AppContextHolder.context.getTheme()) + ">Simply:\n<br>1.  Sign-up for your favorite App by using the QR Code or go to the Google App Store.\n<br>2.  If you have not already downloaded the App, click the Install the App button and install the App.\n<br>3.  Go to the App screen in StreamTV, click on the App you downloaded, sign in and enjoy!\n\n<br><br>Please note you are signing up with </font> <b><font color=" + AppContextHolder.context.getResources().getColor(R.color.colorWhite, AppContextHolder.context.getTheme()) + ">" + applicationAppModel.getAppName() + "</font></b>"));
                            // The QR image is cleared and hidden, and its loader is shown.
                            // Visibility 0 is VISIBLE and 8 is GONE.
                            imageView.setImageBitmap(null);
                            loader2.setVisibility(0);
                            imageView.setVisibility(8);
                            // Resource id 0 removes the outline background.
                            findViewById2.findViewById(R.id.outlineLayout).setBackgroundResource(0);
                            imageView2.setImageDrawable(null);
                            loader.setVisibility(0);
                            imageView2.setVisibility(8);
                            // A new thread runs DispatchingRunnable with action 6 on the app
                            // model, the QR image, its loader and the row layout, so the click
                            // returns without waiting for that work.
                            new Thread(new DispatchingRunnable(applicationAppModel, imageView, loader2, findViewById2, 6)).start();
                            findViewById.setVisibility(8);
                            // Fades the row layout from alpha 0 to 1 over 1000 ms. The layout is
                            // made visible right after the animation starts.
                            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(findViewById2, "alpha", 0.0f, 1.0f);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(ofFloat);
                            animatorSet.setDuration(1000L);
                            animatorSet.start();
                            // The details layout replaces the content row. Because the content was
                            // already made unfocusable, focus can only go to the newly focusable
                            // row layout.
                            findViewById2.setVisibility(0);
                            findViewById3.setVisibility(8);
                            findViewById2.setFocusable(true);
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e2) {
                    // Any failure while walking the view tree or filling the row is logged, and
                    // the click ends.
                    AppLogger.error(e2);
                    return;
                }
            case 8:
                com.google.android.material.datepicker.k calendar = (com.google.android.material.datepicker.k) this.target;
                // A w0 of 2 leads to c0(1) and a w0 of 1 leads to c0(2). Any other value skips
                // both calls, but d0(b0) runs regardless.
                int i = calendar.w0;
                if (i == 2) {
                    calendar.c0(1);
                } else if (i == 1) {
                    calendar.c0(2);
                }
                calendar.d0(calendar.b0);
                return;
            case 9:
                ((DialogHolder) this.target).dismiss();
                return;
            case 10:
                androidx.mediarouter.app.e volumeItem = (androidx.mediarouter.app.e) this.target;
                RouteDialog routeDialog = volumeItem.S;
                // If another route's volume change is pending, its queued what=2 message is
                // removed, so only the newest change keeps a delayed message.
                if (routeDialog.volumeChangingRoute != null) {
                    routeDialog.handler.removeMessages(2);
                }
                routeDialog.volumeChangingRoute = volumeItem.P;
                // If the view is activated, the volume becomes the saved value for the route, with
                // a minimum of 1. If it is not activated, the volume is 0. For example, a saved 0
                // gives 1, a saved 7 gives 7 and no saved entry gives 1.
                boolean activated = view.isActivated();
                boolean z3 = !activated;
                int i2 = 0;
                if (activated) {
                    RouteEntry volumeRoute = volumeItem.P;
                    Integer num = (Integer) routeDialog.savedVolumes.get(volumeRoute.uniqueId);
                    i2 = num != null ? Math.max(1, num.intValue()) : 1;
                }
                volumeItem.t(z3);
                volumeItem.R.setProgress(i2);
                volumeItem.P.requestSetVolume(i2);
                // Queues what=2 after 500 ms, and the next click on any volume item cancels it
                // first.
                routeDialog.handler.sendEmptyMessageDelayed(2, 500L);
                return;
            case 11:
                // Asks the global router to move the clicked route into the currently selected
                // group.
                RouteItemHolder routeItemHolder = (RouteItemHolder) this.target;
                RouteManager routeManager = routeItemHolder.adapter.dialog.router;
                RouteEntry transferRoute = routeItemHolder.route;
                routeManager.getClass();
                // A null route is reported through ArgumentReporter, and the action and progress
                // views stay as they were.
                if (transferRoute != null) {
                    // The thread check runs before the global router is read.
                    RouteManager.checkMainThread();
                    GlobalRouter globalRouter = RouteManager.globalRouter();
                    GroupRouteEntry groupRoute = globalRouter.routeSelection.getGroupRoute();
                    if (groupRoute == null) {
                        Log.w("AxMediaRouter", "Ignoring attempt to transfer for a selected non-group route");
                    } else {
                        // The list holds exactly one route, so at most one descriptor id is
                        // collected.
                        List singletonList = Collections.singletonList(transferRoute);
                        ArrayList arrayList = new ArrayList();
                        Iterator it2 = singletonList.iterator();
                        while (it2.hasNext()) {
                            RouteEntry candidateRoute = (RouteEntry) it2.next();
                            RouteDynamicState candidateState = (RouteDynamicState) groupRoute.dynamicStates.get(candidateRoute.uniqueId);
                            // A route is kept only if the group holds a dynamic state for its
                            // uniqueId and that state is marked transferable.
                            if (candidateState != null && candidateState.transferable) {
                                arrayList.add(candidateRoute.descriptorId);
                            } else {
                                Log.w("AxMediaRouter", "Ignoring attempt to update the group with a non-transferable route: " + candidateRoute);
                            }
                        }
                        // An empty list, a connected-but-unavailable group and an unsupported
                        // group are each logged and skipped. Only a dynamic group reaches the
                        // controller.
                        if (arrayList.isEmpty()) {
                            Log.w("AxMediaRouter", "Ignoring attempt to update the group with non-transferable routes");
                        } else if (groupRoute.isDynamicGroup()) {
                            RouteController routeController = globalRouter.controller;
                            if (routeController instanceof DynamicGroupRouteController) {
                                ((DynamicGroupRouteController) routeController).updateMemberRoutes(arrayList);
                            } else {
                                // This is the one path, besides a null route, that returns before
                                // the progress view is shown.
                                ErrorReporter.report("There is no currently selected dynamic group route.");
                                return;
                            }
                        } else if (groupRoute.isConnectedButUnavailable()) {
                            globalRouter.refreshSelectedRoute();
                            Log.w("AxMediaRouter", "Ignoring attempt to update routes for a non-available connected route: " + groupRoute);
                        } else {
                            Log.w("AxMediaRouter", "Ignoring attempt to update routes for an unsupported group route:" + groupRoute);
                        }
                    }
                    // The progress view is shown even when the request was ignored with a warning
                    // above. Visibility 4 hides the action view but keeps its layout space.
                    routeItemHolder.actionView.setVisibility(4);
                    routeItemHolder.progressView.setVisibility(0);
                    return;
                } else {
                    ArgumentReporter.report("route must not be null");
                    return;
                }
            case 12:
                androidx.mediarouter.app.g memberItem = (androidx.mediarouter.app.g) this.target;
                // u is the result of memberItem.u on P. When u is true the route is removed from
                // the group, otherwise it is added, and z4 is the opposite of u. e3 records
                // whether the clicked route is itself a group.
                boolean u = memberItem.u(memberItem.P);
                boolean z4 = !u;
                boolean e3 = memberItem.P.isGroup();
                RouteAdapter routeAdapter = memberItem.c0;
                if (u) {
                    RouteManager removeManager = routeAdapter.dialog.router;
                    RouteEntry removedRoute = memberItem.P;
                    removeManager.getClass();
                    // A null route is reported, and the item's checkbox state is not updated.
                    if (removedRoute == null) {
                        ArgumentReporter.report("route must not be null");
                        return;
                    }
                    RouteManager.checkMainThread();
                    GlobalRouter removeRouter = RouteManager.globalRouter();
                    GroupRouteEntry removeGroup = removeRouter.routeSelection.getGroupRoute();
                    // Removal is refused, with a warning, when there is no group, when the member
                    // state is missing or not unselectable, when the route is not a member, or
                    // when it is the last member.
                    if (removeGroup == null) {
                        Log.w("AxMediaRouter", "Ignoring attempt to remove a member route from a selected non-group route");
                    } else {
                        RouteDynamicState removedState = (RouteDynamicState) removeGroup.dynamicStates.get(removedRoute.uniqueId);
                        if (removedState == null || !removedState.unselectable) {
                            Log.w("AxMediaRouter", "Ignoring attempt to remove a non-unselectable member route: " + removedRoute);
                        } else if (!Collections.unmodifiableList(removeGroup.memberRoutes).contains(removedRoute)) {
                            Log.w("AxMediaRouter", "Ignoring attempt to remove a non-in-group member route: " + removedRoute);
                        } else if (Collections.unmodifiableList(removeGroup.memberRoutes).size() <= 1) {
                            Log.w("AxMediaRouter", "Ignoring attempt to remove the last member route.");
                        } else if (removeGroup.isDynamicGroup()) {
                            RouteController removeController = removeRouter.controller;
                            if (removeController instanceof DynamicGroupRouteController) {
                                ((DynamicGroupRouteController) removeController).removeMemberRoute(removedRoute.descriptorId);
                            } else {
                                ErrorReporter.report("There is no currently selected dynamic group route.");
                                return;
                            }
                        } else if (removeGroup.isConnectedButUnavailable()) {
                            removeRouter.refreshSelectedRoute();
                            Log.w("AxMediaRouter", "Ignoring attempt to update routes for a non-available connected route: " + removeGroup);
                        } else {
                            Log.w("AxMediaRouter", "Ignoring attempt to remove a route from an unsupported group route:" + removeGroup);
                        }
                    }
                } else {
                    RouteManager addManager = routeAdapter.dialog.router;
                    RouteEntry addedRoute = memberItem.P;
                    addManager.getClass();
                    if (addedRoute == null) {
                        ArgumentReporter.report("route must not be null");
                        return;
                    }
                    RouteManager.checkMainThread();
                    GlobalRouter addRouter = RouteManager.globalRouter();
                    GroupRouteEntry addGroup = addRouter.routeSelection.getGroupRoute();
                    // Adding is refused, with a warning, when there is no group, when the route is
                    // not groupable or when it is already a member.
                    if (addGroup == null) {
                        Log.w("AxMediaRouter", "Ignoring attempt to add a member route to a selected non-group route");
                    } else if (!addGroup.isGroupable(addedRoute)) {
                        Log.w("AxMediaRouter", "Ignoring attempt to add a non-groupable member route: " + addedRoute);
                    } else if (Collections.unmodifiableList(addGroup.memberRoutes).contains(addedRoute)) {
                        Log.w("AxMediaRouter", "Ignoring attempt to add an existing member route: " + addedRoute);
                    } else if (addGroup.isDynamicGroup()) {
                        RouteController addController = addRouter.controller;
                        if (addController instanceof DynamicGroupRouteController) {
                            ((DynamicGroupRouteController) addController).addMemberRoute(addedRoute.descriptorId);
                        } else {
                            ErrorReporter.report("There is no currently selected dynamic group route.");
                            return;
                        }
                    } else if (addGroup.isConnectedButUnavailable()) {
                        addRouter.refreshSelectedRoute();
                        Log.w("AxMediaRouter", "Ignoring attempt to add a route to a non-available connected route: " + addGroup);
                    } else {
                        Log.w("AxMediaRouter", "Ignoring attempt to add a route to an unsupported group route:" + addGroup);
                    }
                }
                // v is called with the new state whether or not the router accepted the request.
                // The second argument is false only for group routes.
                memberItem.v(z4, !e3);
                // For a group route, each child whose membership differs from the new state gets
                // its own holder updated, but only if that holder is a g.
                if (e3) {
                    List<RouteEntry> unmodifiableList = Collections.unmodifiableList(routeAdapter.dialog.selectedRoute.memberRoutes);
                    for (RouteEntry childRoute : Collections.unmodifiableList(memberItem.P.memberRoutes)) {
                        if (unmodifiableList.contains(childRoute) != z4) {
                            androidx.mediarouter.app.e childItem = (androidx.mediarouter.app.e) routeAdapter.dialog.holdersByRouteId.get(childRoute.uniqueId);
                            if (childItem instanceof androidx.mediarouter.app.g) {
                                ((androidx.mediarouter.app.g) childItem).v(z4, true);
                            }
                        }
                    }
                }
                RouteDialog memberDialog = routeAdapter.dialog;
                RouteEntry clickedRoute = memberItem.P;
                List<RouteEntry> unmodifiableList2 = Collections.unmodifiableList(memberDialog.selectedRoute.memberRoutes);
                // Estimates the member count after the change, starting from the current count
                // with a floor of 1. For example, removing a single route from 2 members gives 1.
                // Adding a group of 3 children where one is already a member gives 2 + 2 = 4.
                int max = Math.max(1, unmodifiableList2.size());
                if (clickedRoute.isGroup()) {
                    for (RouteEntry clickedChild : Collections.unmodifiableList(clickedRoute.memberRoutes)) {
                        if (unmodifiableList2.contains(clickedChild) != z4) {
                            max = u ? max - 1 : max + 1;
                        }
                    }
                } else {
                    max = u ? max - 1 : max + 1;
                }
                // z5 is whether group volume was shown before the change, meaning more than one
                // member, and z6 is whether it should be shown after, meaning an estimate of at
                // least 2. For example, going from 2 members to 1 makes z5 true and z6 false.
                boolean z5 = memberDialog.groupVolumeEnabled && Collections.unmodifiableList(memberDialog.selectedRoute.memberRoutes).size() > 1;
                boolean z6 = memberDialog.groupVolumeEnabled && max >= 2;
                if (z5 != z6) {
                    // Only the holder at position 0 is resized, and only if it is an f. It gets
                    // height U when group volume appears and 0 when it disappears.
                    androidx.recyclerview.widget.o firstHolder = memberDialog.recyclerView.I(0);
                    if (firstHolder instanceof androidx.mediarouter.app.f) {
                        androidx.mediarouter.app.f groupVolumeItem = (androidx.mediarouter.app.f) firstHolder;
                        routeAdapter.setItemHeight(groupVolumeItem.a, z6 ? groupVolumeItem.U : 0);
                        return;
                    }
                    return;
                }
                return;
            case 13:
                // The clicked view must be a MenuItemDataView, or the cast throws.
                MenuItemData itemData = ((MenuItemDataView) view).getItemData();
                NavigationItemsView navigationItemsView = (NavigationItemsView) this.target;
                NavigationMenuHolder menuHolder = navigationItemsView.menuHolder;
                com.google.android.material.navigation.b navigationPresenter = navigationItemsView.presenter;
                // The item is marked checked when it is checkable and the action was either not
                // handled or left it checked. For example, a checkable item whose action returns
                // false is still marked checked.
                boolean q = menuHolder.menu.performItemAction(itemData, navigationPresenter, 0);
                if (itemData != null && itemData.isCheckable() && (!q || itemData.isChecked())) {
                    navigationItemsView.setCheckedItem(itemData);
                }
                return;
            case 14:
                NavigationMenuItemView navigationMenuItemView = (NavigationMenuItemView) view;
                NavigationPresenter presenter = (NavigationPresenter) this.target;
                NavigationItemAdapter itemAdapter = presenter.adapter;
                if (itemAdapter != null) {
                    // updateSuspended is set true before the item action and reset to false after
                    // it, bracketing the call, and each step is skipped when the adapter is null.
                    itemAdapter.updateSuspended = true;
                }
                MenuItemData itemData2 = navigationMenuItemView.getItemData();
                boolean q2 = presenter.menu.performItemAction(itemData2, presenter, 0);
                boolean updateNeeded = true;
                // Unlike the case above, the item is marked checked only when it is checkable and
                // the action was handled.
                if (itemData2 != null && itemData2.isCheckable() && q2) {
                    presenter.adapter.setCheckedItem(itemData2);
                } else {
                    updateNeeded = false;
                }
                NavigationItemAdapter itemAdapter2 = presenter.adapter;
                if (itemAdapter2 != null) {
                    itemAdapter2.updateSuspended = false;
                }
                // The menu view is refreshed only when the checked item was changed above.
                if (updateNeeded) {
                    presenter.updateMenuView(false);
                    return;
                }
                return;
            case 15:
                ClickableItemHolder clickableItemHolder = (ClickableItemHolder) this.target;
                // The context data is created once from the holder's view context and reused on
                // later clicks.
                if (clickableItemHolder.contextData == null) {
                    clickableItemHolder.contextData = new HolderContext(clickableItemHolder.a.getContext());
                }
                ItemClickCallback clickCallback = clickableItemHolder.clickCallback;
                if (clickCallback != null) {
                    // The callback receives the holder twice, along with the context data and the
                    // holder's d value. With no callback set, the click does nothing.
                    clickCallback.onItemClick(clickableItemHolder, clickableItemHolder.contextData, clickableItemHolder, clickableItemHolder.d);
                    return;
                }
                return;
            case 16:
                ((Preference) this.target).B(view);
                return;
            case 17:
                SearchBar searchBar = (SearchBar) this.target;
                // When Q is true the bar's b() runs, otherwise a() runs.
                if (searchBar.Q) {
                    searchBar.b();
                    return;
                } else {
                    searchBar.a();
                    return;
                }
            case 18:
                ToggleButtonBase toggleButtonBase = (ToggleButtonBase) this.target;
                // The flag is flipped first so that updateState reads the new value.
                toggleButtonBase.checked = !toggleButtonBase.checked;
                toggleButtonBase.updateState();
                return;
            case 19:
                // j0 may be null, and in that case no item is collapsed.
                androidx.appcompat.widget.k expandedPresenter = ((Toolbar) this.target).j0;
                MenuItemData itemData3 = expandedPresenter == null ? null : expandedPresenter.b;
                if (itemData3 != null) {
                    itemData3.collapseActionView();
                    return;
                }
                return;
            case 20:
                TrackSelectionView trackSelectionView = (TrackSelectionView) this.target;
                HashMap hashMap = trackSelectionView.B;
                // The c and d views clear every override, setting G to true and false
                // respectively. Any other view must carry a TrackTag with its group and track
                // index.
                if (view == trackSelectionView.c) {
                    trackSelectionView.G = true;
                    hashMap.clear();
                } else if (view == trackSelectionView.d) {
                    trackSelectionView.G = false;
                    hashMap.clear();
                } else {
                    trackSelectionView.G = false;
                    Object tag = view.getTag();
                    // The getClass call throws on a null tag before the cast.
                    tag.getClass();
                    TrackTag trackTag = (TrackTag) tag;
                    TrackGroupEntry groupEntry = trackTag.groupEntry;
                    TrackGroupKey groupKey = groupEntry.groupKey;
                    int i3 = trackTag.trackIndex;
                    TrackOverrideEntry overrideEntry = (TrackOverrideEntry) hashMap.get(groupKey);
                    // When the group has no override yet and D is false, the overrides of other
                    // groups are cleared first, so only one group holds an override. The new
                    // override then contains just the clicked track.
                    if (overrideEntry == null) {
                        if (!trackSelectionView.D && !hashMap.isEmpty()) {
                            hashMap.clear();
                        }
                        hashMap.put(groupKey, new TrackOverrideEntry(groupKey, ListFactory.of(Integer.valueOf(i3))));
                    } else {
                        ArrayList arrayList2 = new ArrayList(overrideEntry.trackIndices);
                        boolean isChecked = ((CheckedTextView) view).isChecked();
                        // z7 holds when C is set and the group supports adaptive selection. A
                        // checked track can also be removed when D is set and f holds more than
                        // one entry.
                        boolean z7 = trackSelectionView.C && groupEntry.adaptiveSupported;
                        boolean canRemove = z7 || (trackSelectionView.D && trackSelectionView.f.size() > 1);
                        // Removes the clicked index, and drops the group's entry once the list is
                        // empty. For example, [2, 5] clicked on 5 becomes [2], while [5] clicked
                        // on 5 removes the group.
                        if (isChecked && canRemove) {
                            arrayList2.remove(Integer.valueOf(i3));
                            if (arrayList2.isEmpty()) {
                                hashMap.remove(groupKey);
                            } else {
                                hashMap.put(groupKey, new TrackOverrideEntry(groupKey, arrayList2));
                            }
                        } else if (!isChecked) {
                            if (z7) {
                                arrayList2.add(Integer.valueOf(i3));
                                hashMap.put(groupKey, new TrackOverrideEntry(groupKey, arrayList2));
                            } else {
                                hashMap.put(groupKey, new TrackOverrideEntry(groupKey, ListFactory.of(Integer.valueOf(i3))));
                            }
                        }
                    }
                }
                // After b() runs, the disabled flag and the overrides are copied into the
                // selection state when one is attached.
                trackSelectionView.b();
                TrackSelectionHost.SelectionState selectionState = trackSelectionView.I;
                if (selectionState != null) {
                    selectionState.isDisabled = trackSelectionView.getIsDisabled();
                    selectionState.overrides = trackSelectionView.getOverrides();
                    return;
                }
                return;
            default:
                // Reached by every action value not matched above.
                TrackSelectionViews trackSelectionViews = (TrackSelectionViews) this.target;
                CheckedTextView checkedTextView = trackSelectionViews.defaultView;
                CheckedTextView checkedTextView2 = trackSelectionViews.disableView;
                // The disable view sets isDisabled and clears the selection. The default view
                // clears both.
                if (view == checkedTextView2) {
                    trackSelectionViews.isDisabled = true;
                    trackSelectionViews.selection = null;
                } else if (view == checkedTextView) {
                    trackSelectionViews.isDisabled = false;
                    trackSelectionViews.selection = null;
                } else {
                    trackSelectionViews.isDisabled = false;
                    // The tag pairs a group index (first) with a track index (second).
                    ValuePair valuePair = (ValuePair) view.getTag();
                    int intValue = ((Integer) valuePair.first).intValue();
                    int intValue2 = ((Integer) valuePair.second).intValue();
                    GroupSelection currentSelection = trackSelectionViews.selection;
                    // A one-track selection is started when there is none, when the click is in a
                    // different group or when multiple overrides are not allowed.
                    if (currentSelection == null || currentSelection.groupIndex != intValue || !trackSelectionViews.allowMultipleOverrides) {
                        trackSelectionViews.selection = new GroupSelection(new int[]{intValue2}, intValue);
                    } else {
                        int i4 = currentSelection.length;
                        int[] iArr = currentSelection.tracks;
                        if (((CheckedTextView) view).isChecked()) {
                            // Unticking the only selected track disables the renderer instead of
                            // falling back to the default. Otherwise the track is filtered out
                            // into an array one shorter. For example, [1, 3, 4] clicked on 3
                            // becomes [1, 4].
                            if (i4 == 1) {
                                trackSelectionViews.selection = null;
                                trackSelectionViews.isDisabled = true;
                            } else {
                                int[] iArr2 = new int[iArr.length - 1];
                                int i5 = 0;
                                for (int i6 : iArr) {
                                    if (i6 != intValue2) {
                                        iArr2[i5] = i6;
                                        i5++;
                                    }
                                }
                                trackSelectionViews.selection = new GroupSelection(iArr2, intValue);
                            }
                        } else {
                            // An unchecked track is appended at the end. For example, [1, 4]
                            // clicked on 2 becomes [1, 4, 2].
                            int[] copyOf = Arrays.copyOf(iArr, iArr.length + 1);
                            copyOf[copyOf.length - 1] = intValue2;
                            trackSelectionViews.selection = new GroupSelection(copyOf, intValue);
                        }
                    }
                    CheckedTextView checkedTextView3 = (CheckedTextView) view;
                }
                // The disable box mirrors isDisabled, and the default box is checked only when the
                // renderer is not disabled and no selection exists.
                checkedTextView2.setChecked(trackSelectionViews.isDisabled);
                checkedTextView.setChecked(!trackSelectionViews.isDisabled && trackSelectionViews.selection == null);
                return;
        }
    }
}
