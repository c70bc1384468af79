/*
 * Builds a Leanback settings screen from the profile preference XML and styles it with the global
 * style model that SplashActivity holds. The outer fragment starts one ProfileSettingsFragment per
 * screen: the first has a null root and inflates the whole file, and each later one is rooted at
 * the key of the screen the user picked. Each settings fragment fills in titles, icons and
 * summaries from style options and stored preferences. Clicks lead to sign-out prompts, activity
 * launches, a guide refresh, a speed-test player, or a PIN keypad that unlocks the hidden profile
 * screen. Static fields hold the current screens, dialogs and typed digits, so instances, lambdas
 * and the keypad handler reach the same objects.
 */
package com.norvovik.access.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.leanback.preference.LeanbackPreferenceFragmentCompat;
import androidx.leanback.preference.LeanbackSettingsFragmentCompat;
import androidx.preference.DialogPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.norvovik.access.R;
import com.norvovik.access.activities.ContactActivity;
import com.norvovik.access.activities.FullScreenVideoPlayerActivity;
import com.norvovik.access.activities.MainActivity;
import com.norvovik.access.activities.MarketPlacePaymentActivity;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.ProfileActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.comman.BackgroundServices;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleGlobal;
import com.norvovik.access.model.style.StyleHeader;
import com.norvovik.access.model.style.StyleHospitalityNavigation;
import com.norvovik.access.model.style.StyleModel;
import com.norvovik.access.model.style.StyleNavigation;
import com.norvovik.access.model.style.StyleSettings;
import com.norvovik.access.model.style.StyleSideNavigation;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.comman.ConnectivityReceiver;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ImageLoader;
import util.DeviceInfoHelper;

/**
 * Hosts the settings fragments and acts as DialogPreference.TargetFragment, so dialog preferences
 * look up their preference through the findPreference below.
 */
public class ProfileFragment extends LeanbackSettingsFragmentCompat implements DialogPreference.TargetFragment {
    /**
     * Static, so the digits survive fragment recreation. They are cleared in onStart, by the
     * clear button and when the PIN dialog closes.
     */
    public static final StringBuilder pressedDigits = new StringBuilder();
    /**
     * Set by bindRefreshEpgPref each time a screen binds the refresh entry. It is null when the
     * inflated screen has no keyRefresh preference.
     */
    public static PreferenceScreen refreshScreen;
    /**
     * Set by bindEpgVersionPref. Like refreshScreen, each binding overwrites it, so it points at
     * whichever screen bound it last.
     */
    public static PreferenceScreen epgVersionScreen;
    /**
     * Set only by bindMediaDecoderPref, which the top-level screen calls when the style settings
     * load without an exception.
     */
    public static ListPreference mediaDecoderPreference;
    /**
     * Assigned by bindProfilePrefs and again by the keypad OK key, which makes this screen visible
     * and opens it after a matching PIN.
     */
    public static PreferenceScreen profileScreen;
    /**
     * Loader shown while a guide refresh is queued. It is kept static so the main-thread post in
     * the keyRefresh branch can dismiss it.
     */
    public static Dialog refreshDialog;
    /**
     * Keypad dialog for the keyProtected entry. A new one replaces this reference on each click,
     * and onClick dismisses it after a correct PIN.
     */
    public static Dialog pinDialog;
    /**
     * Holds only the instance made in onPreferenceStartInitialScreen.
     */
    public static ProfileSettingsFragment settingsFragment;

    @Override
    public final <T extends Preference> T findPreference(@NonNull CharSequence key) {
        // Delegates to the top-level settings fragment created in onPreferenceStartInitialScreen(). It is null until then.
        return settingsFragment.findPreference(key);
    }

    /**
     * Opens a nested PreferenceScreen as a new settings fragment that inflates the same XML rooted
     * at that screen's key. Returning true tells the host that the request was handled.
     */
    @Override
    public final boolean onPreferenceStartScreen(@NonNull PreferenceFragmentCompat caller, @NonNull PreferenceScreen preferenceScreen) {
        ProfileSettingsFragment f = newSettingsFragment(preferenceScreen.getKey());
        startPreferenceFragment(f);
        return true;
    }

    /**
     * One instance serves each displayed screen. It registers RefreshTimingReceiver in
     * onCreatePreferences, registers it again in onViewCreated if onDestroyView removed it, and
     * takes all keypad clicks through onClick.
     */
    public static class ProfileSettingsFragment extends LeanbackPreferenceFragmentCompat implements View.OnClickListener {
        /**
         * Used as the start offset, zero, of every span that covers a whole title.
         */
        public static final int NO_SELECTION = 0;
        /**
         * Keeps the refresh option from the style settings loop on the top-level screen. It stays
         * null on sub-screens and when no option carries a refresh entry.
         */
        public StyleSettings.RefreshEpg refreshEpgOption = null;
        /**
         * Keeps the EPG version option in the same way as refreshEpgOption.
         */
        public StyleSettings.EpgVersionInformation epgVersionOption = null;
        /**
         * Captured in onCreatePreferences and reassigned in onViewCreated. Every click path,
         * binding method and listener uses it as the context.
         */
        public ProfileActivity profileActivity;
        /**
         * Bound by bindDialogViews when the PIN dialog opens. onClick writes the digit buffer into
         * it and reads the PIN back from it.
         */
        public EditText pinEditText;
        /**
         * Created with the fragment. onDestroyView sets it to null so that onViewCreated can tell
         * that a new receiver must be made and registered.
         */
        public RefreshTimingReceiver refreshReceiver = new RefreshTimingReceiver(this);
        /**
         * Bound to the looper of the thread that builds the fragment. It delays the user-guide and
         * marketplace navigation by 500 ms.
         */
        public final Handler handler = new Handler();

        /**
         * Colours a whole title with the body text colour and gives it the body font's style
         * flags, both from the style model. The spans apply only when the body has a non-blank
         * background colour. With no style model, globals or body, the title comes back without
         * spans. A missing font asset or an unparseable colour falls back to ROBOTO.TTF's style
         * and gray, and the exception is recorded. A null title throws before the try begins.
         */
        public static SpannableString buildStyledTitle(Context context, String title) {
            SpannableString styledTitle = new SpannableString(title);
            try {
                StyleModel styleModel = SplashActivity.mStyleModel;
                if (styleModel != null) {
                    StyleGlobal global = styleModel.getGlobals();
                    if (global != null) {
                        StyleBody body = global.getBody();
                        if (body != null && MasterActivity.checkStringIsNull(body.getBackgroundColor()).trim().length() > 0) {
                            // The asset name is the font family upper-cased plus .TTF, so a family
                            // of roboto loads ROBOTO.TTF. Only the typeface's style flags, such as
                            // bold or italic, reach the StyleSpan, not the typeface itself.
                            Typeface typeface = Typeface.createFromAsset(context.getAssets(), body.getFontFamily().toUpperCase() + ".TTF");
                            styledTitle.setSpan(new StyleSpan(typeface.getStyle()), NO_SELECTION, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            styledTitle.setSpan(new ForegroundColorSpan(Color.parseColor(body.getTextColor())), NO_SELECTION, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            } catch (Exception e) {
                // Fallback for any failure above. Spans already set before the failure stay, and
                // these are added over them.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "ROBOTO.TTF");
                styledTitle.setSpan(new StyleSpan(typeface.getStyle()), NO_SELECTION, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTitle.setSpan(new ForegroundColorSpan(Color.GRAY), NO_SELECTION, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ExceptionHandler.recordException(e);
            }
            return styledTitle;
        }

        /**
         * Works like buildStyledTitle, but it marks titles that contain " ◍ " by colouring only
         * their last two characters green, and those titles get no body text colour. Its fallback
         * colour is white instead of gray.
         */
        public static SpannableString buildMarkedTitle(Context context, String title) {
            SpannableString styledTitle = new SpannableString(title);
            try {
                StyleModel styleModel = SplashActivity.mStyleModel;
                if (styleModel != null) {
                    StyleGlobal global = styleModel.getGlobals();
                    if (global != null) {
                        StyleBody body = global.getBody();
                        if (body != null && MasterActivity.checkStringIsNull(body.getBackgroundColor()).trim().length() > 0) {
                            Typeface typeface = Typeface.createFromAsset(context.getAssets(), body.getFontFamily().toUpperCase() + ".TTF");
                            styledTitle.setSpan(new StyleSpan(typeface.getStyle()), NO_SELECTION, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // For "Guide ◍ " of length 8, the green span covers indices 6 to 8,
                            // which are the marker and the trailing space. If text follows the
                            // marker, only the final two characters turn green.
                            if (title.contains(" ◍ ")) {
                                styledTitle.setSpan(new ForegroundColorSpan(Color.GREEN), title.length() - 2, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                styledTitle.setSpan(new ForegroundColorSpan(Color.parseColor(body.getTextColor())), NO_SELECTION, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "ROBOTO.TTF");
                styledTitle.setSpan(new StyleSpan(typeface.getStyle()), NO_SELECTION, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTitle.setSpan(new ForegroundColorSpan(Color.WHITE), NO_SELECTION, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ExceptionHandler.recordException(e);
            }
            return styledTitle;
        }

        /**
         * Dispatches on the key, ignoring case. Every branch, and a null key, ends in the call to
         * super, and its result is returned. Navigation and dialogs are started here, not through
         * that return value.
         */
        @Override
        public final boolean onPreferenceTreeClick(@NonNull Preference preference) {
            final String key = preference.getKey();
            if (key != null) {
                // The type given to showConfirmDialog goes on to DialogConfirmListener. It is 2
                // for signing out of all devices here and 1 for this device below.
                if (key.equalsIgnoreCase("keySignOutAllDevices")) {
                    profileActivity.generateClickEvent("SingOutAllDevices", "Settings");
                    showConfirmDialog(2, profileActivity.getString(R.string.are_you_sure_want_to_sign_out_from_all_the_devices));
                } else if (key.equalsIgnoreCase("keyLogout")) {
                    profileActivity.generateClickEvent("SignOut", "Settings");
                    showConfirmDialog(1, profileActivity.getString(R.string.are_you_sure_want_to_sign_out_from_this_device));
                } else if (key.equalsIgnoreCase("keyUserGuide")) {
                    // Drops any delayed navigation still pending, so a second click within 500 ms
                    // replaces the first one and does not add to it.
                    if (handler != null) handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(() -> {
                        profileActivity.generateClickEvent("UserGuide", "Settings");
                        // MainActivity opens and this activity finishes when service pause is
                        // available for the franchise and skin, the user is not a marketplace user
                        // and internet is reachable. Otherwise ContactActivity is brought to the
                        // front.
                        if (MyApplication.isServicePauseAvailable(AppPreferences.loadProvision(profileActivity).getFranchise(), MyApplication.getSkinId()) && !AppPreferences.isMarketPlaceUser(profileActivity) && ConnectivityReceiver.hasInternetAccess()) {
                            profileActivity.startActivity(new Intent(profileActivity, MainActivity.class));
                            if (profileActivity != null && !profileActivity.isFinishing()) {
                                profileActivity.finish();
                            }
                            return;
                        }
                        profileActivity.startActivity((new Intent(profileActivity, ContactActivity.class)).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                        // This is the negation of the test above, evaluated again. On the
                        // ContactActivity path the activity finishes unless it is already
                        // finishing.
                        if (profileActivity != null && (!MyApplication.isServicePauseAvailable(AppPreferences.loadProvision(profileActivity).getFranchise(), MyApplication.getSkinId()) || AppPreferences.isMarketPlaceUser(profileActivity) || !ConnectivityReceiver.hasInternetAccess()) && !profileActivity.isFinishing()) {
                            profileActivity.finish();
                        }
                    }, 500);

                } else if (key.equalsIgnoreCase("keyMarketPlace")) {
                    if (handler != null) handler.removeCallbacksAndMessages(null);
                // Marketplace users go to MarketPlacePaymentActivity and others go to
                // ContactActivity. In both cases this activity finishes only when the franchise
                // and skin are marketplace ones, so it otherwise stays beneath the new screen.
                handler.postDelayed(() -> {
                    profileActivity.generateClickEvent("MarketPlace", "Settings");
                    if (AppPreferences.isMarketPlaceUser(profileActivity)) {
                        profileActivity.startActivity((new Intent(profileActivity, MarketPlacePaymentActivity.class)).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                        if (profileActivity != null && MyApplication.isMarketPlace(AppPreferences.loadProvision(profileActivity).getFranchise(), MyApplication.getSkinId()) && AppPreferences.isMarketPlaceUser(profileActivity) && !profileActivity.isFinishing()) {
                            profileActivity.finish();
                        }
                    } else {
                        profileActivity.startActivity((new Intent(profileActivity, ContactActivity.class)).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                        if (profileActivity != null && MyApplication.isMarketPlace(AppPreferences.loadProvision(profileActivity).getFranchise(), MyApplication.getSkinId()) && !AppPreferences.isMarketPlaceUser(profileActivity) && !profileActivity.isFinishing()) {
                            profileActivity.finish();
                        }
                    }
                }, 500);
                } else if (key.equalsIgnoreCase("keyCheckEPGVersion")) {
                    // no-op here
                } else if (key.equalsIgnoreCase("keyProtected")) {
                    try {
                        // The dialog is shown before its views are bound.
                        pinDialog = new Dialog(profileActivity);
                        pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        pinDialog.setContentView(R.layout.dialog_number);
                        pinDialog.show();
                        bindDialogViews(pinDialog);
                        pinDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Dismissal by the back key, the OK key or any other way empties the
                        // shared digit buffer, so the next opening starts blank.
                        pinDialog.setOnDismissListener(dialog -> pressedDigits.setLength(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (key.equalsIgnoreCase("keyRefresh")) {
                    profileActivity.generateClickEvent("RefreshGuide", "Settings");
                    // Kept in the static field, not a local variable, because the main-thread post
                    // below must reach it to dismiss it.
                    refreshDialog = new Dialog(profileActivity);
                    refreshDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    refreshDialog.setContentView(R.layout.dialog_loader);
                    refreshDialog.show();
                    // Bound to the main looper so that dismissing the dialog and showing the
                    // result run on the UI thread while the download starts on the executor
                    // thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    // Each click gets its own single-thread executor, so two quick refreshes run
                    // on separate threads, each with its own loader dismissal.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(() -> {
                        try {
                            // The channel list, then the programmes, downloaded again by the
                            // workers, as the background check does on a new channel version.
                            BackgroundServices.startEpgDownload(profileActivity, true);

                            // This is the same action the refresh receiver is registered for in
                            // onCreatePreferences(), so this fragment receives it too.
                            Intent timingIntent = new Intent("refreshGuideTiming");
                            timingIntent.setPackage(profileActivity.getPackageName());
                            profileActivity.sendBroadcast(timingIntent);
                        } catch (Exception e) {
                            ExceptionHandler.recordException(e);
                        }
                        // This is posted after the download is queued and the broadcast sent, even
                        // if one of them threw. The workers run later, so closing the dialog does
                        // not mean the guide is refreshed.
                        handler.post(() -> {
                            if (refreshDialog != null) refreshDialog.dismiss();
                            try {
                                MasterActivity.showDialog(profileActivity, true, profileActivity.getString(R.string.refresh_epg_success));
                            } catch (Exception e) {
                                ExceptionHandler.recordException(e);
                            }
                        });
                    });
                    // Shutting down just after execute still lets the queued task run to the end.
                    // After that the thread stops and is not reused.
                    executor.shutdown();
                } else if (key.equalsIgnoreCase("keySpeed")) {
                    // Default test stream. A non-empty bandwidth URI from the style settings
                    // replaces it, and any error while reading the settings keeps this default.
                    String videoUri = "http://media.example/bwt/bwt.m3u8";
                    try {
                        StyleModel styleModel = SplashActivity.mStyleModel;
                        if (styleModel != null) {
                            StyleSettings settings = styleModel.getSettings();
                            if (settings != null) {
                                String uri = MasterActivity.checkStringIsNull(settings.getVideoBandWidthUri());
                                if (uri.length() > 0) videoUri = uri;
                            }
                        }
                    } catch (Exception e) {
                        ExceptionHandler.recordException(e);
                    }
                    profileActivity.generateClickEvent("SpeedTest", "Settings");
                    // The pause broadcast is limited to this app's package and is sent before the
                    // full-screen player starts.
                    Intent pauseIntent = new Intent("ACTION_EPG_PLAYER_PAUSE");
                    pauseIntent.setPackage(profileActivity.getPackageName());
                    profileActivity.sendBroadcast(pauseIntent);
                    Intent intent = new Intent(profileActivity, FullScreenVideoPlayerActivity.class);
                    intent.putExtra("PLAYBACK_URL", videoUri);
                    intent.putExtra("isHideController", true);
                    // With NO_HISTORY, the player leaves no back-stack entry once the user leaves
                    // it. Because this activity also finishes, leaving the test returns past the
                    // settings screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    profileActivity.startActivity(intent);
                    profileActivity.finish();
                }
            }
            return super.onPreferenceTreeClick(preference);
        }

        /**
         * With a style option, its visibility, marked title and icon are applied. Without one, the
         * XML visibility stays and the title comes from the guide version string resource. In both
         * cases the summary lists the stored EPG and channel versions. A missing
         * keyCheckEPGVersion preference makes the method do nothing.
         */
        public final void bindEpgVersionPref(StyleSettings.EpgVersionInformation epgVersionInformation) {
            PreferenceScreen checkEpgVersion = (PreferenceScreen) findPreference("keyCheckEPGVersion");
            epgVersionScreen = checkEpgVersion;
            if (epgVersionScreen != null) {
                if (epgVersionInformation != null) {
                    epgVersionScreen.setVisible(epgVersionInformation.getVisible());
                    epgVersionScreen.setTitle(buildMarkedTitle(profileActivity, epgVersionInformation.getTitle()));

                    String url = epgVersionInformation.getImg();
                    // A null or empty image URL uses the built-in guide info icon.
                    if (url == null || url.isEmpty()) {
                        epgVersionScreen.setIcon(R.drawable.ic_action_guide_info);
                    } else {
                        if (profileActivity.isActivityRunning) {
                            // The remote icon is requested only while the host activity is
                            // running. The drawable id is the placeholder, and
                            // EpgVersionImageListener takes the loaded image.
                            ImageLoader.load(profileActivity, url, R.drawable.ic_action_guide_info, null, null, new EpgVersionImageListener(this));
                        }
                    }
                } else {
                    MasterActivity activity = profileActivity;
                    epgVersionScreen.setTitle(buildMarkedTitle(activity, activity.getString(R.string.guide_version_information)));
                }

                // If the stored values are 12 and 7, the summary reads "EPG Version: 12, Channel
                // Version: 7".
                epgVersionScreen.setSummary(buildStyledTitle(profileActivity,
                        "EPG Version: " + AppPreferences.getPrefs(profileActivity, "EPG_VERSION_PREF") +
                                ", Channel Version: " + AppPreferences.getPrefs(profileActivity, "CHANNEL_VERSION_PREF")));
            }
        }

        /**
         * Works like bindEpgVersionPref for the keyRefresh entry. Its summary is the stored
         * last-sync text EPGLastSyncTimeShow, not version numbers.
         */
        public final void bindRefreshEpgPref(StyleSettings.RefreshEpg refreshEpg) {
            PreferenceScreen refreshScreenLocal = (PreferenceScreen) findPreference("keyRefresh");
            refreshScreen = refreshScreenLocal;
            if (refreshScreen != null) {
                if (refreshEpg != null) {
                    refreshScreen.setTitle(buildMarkedTitle(profileActivity, refreshEpg.getTitle()));
                    refreshScreen.setVisible(refreshEpg.getVisible());

                    String url = refreshEpg.getImg();
                    if (url == null || url.isEmpty()) {
                        refreshScreen.setIcon(R.drawable.ic_action_refresh_guide);
                    } else {
                        if (profileActivity.isActivityRunning) {
                            ImageLoader.load(profileActivity, url, R.drawable.ic_action_refresh_guide, null, null, new RefreshImageListener(this));
                        }
                    }
                } else {
                    MasterActivity activity = profileActivity;
                    refreshScreen.setTitle(buildMarkedTitle(activity, activity.getString(R.string.refresh_guide)));
                }

                refreshScreen.setSummary(buildStyledTitle(profileActivity, AppPreferences.getPrefs(profileActivity, "EPGLastSyncTimeShow")));
            }
        }

        /**
         * Binds the hidden decoder list. The stored MediaDecoder value is used, or the first
         * listDecoder entry when nothing is stored. The summary text is fixed, and changes go to
         * MediaDecoderChangeListener.
         */
        public final void bindMediaDecoderPref() {
            mediaDecoderPreference = (ListPreference) findPreference("keyMediaDecoder");
            if (mediaDecoderPreference != null) {
                mediaDecoderPreference.setTitle(buildMarkedTitle(profileActivity, "Media Decoder"));
                mediaDecoderPreference.setIcon(R.drawable.ic_action_decoder);
                // Always hidden here, whatever the XML says, so users cannot reach this list from
                // this screen.
                mediaDecoderPreference.setVisible(false);

                String decoderValue = AppPreferences.getPrefs(profileActivity, "MediaDecoder");
                String[] decoderDescription = profileActivity.getResources().getStringArray(R.array.listDecoder);

                // An empty stored value selects the first array entry. The getPrefs result is used
                // as non-null here.
                if (decoderValue.isEmpty()) {
                    mediaDecoderPreference.setValue(decoderDescription[0]);
                } else {
                    mediaDecoderPreference.setValue(decoderValue);
                }

                mediaDecoderPreference.setEntries(decoderDescription);
                mediaDecoderPreference.setSummary(buildStyledTitle(profileActivity, "Set media decoder option for playback"));

                mediaDecoderPreference.setOnPreferenceChangeListener(new MediaDecoderChangeListener(this));
            }
        }

        /**
         * Fills the profile screen with one read-only row per user or device field, built from
         * stored user data and DeviceInfoHelper. The rows are added in a fixed order, which
         * differs from the order they are created in. The screen itself stays hidden until the PIN
         * check in onClick shows it.
         */
        public final void bindProfilePrefs() {
            profileScreen = (PreferenceScreen) findPreference("keyProfile");
            if (profileScreen != null) {
                // The summary is the first name, a space, the last name, " - ", then the stored
                // profile subtitle, for example "Ann Lee - Basic".
                profileScreen.setSummary(buildStyledTitle(profileActivity, AppPreferences.getUserData(profileActivity).getFirstname() + " " + AppPreferences.getUserData(profileActivity).getLastname() + " - " + AppPreferences.getProfileSubtitle(profileActivity)));

                Preference title = profileScreen;
                title.setTitle(buildMarkedTitle(profileActivity, profileActivity.getString(R.string.my_information)));

                // Hidden so that only the keypad OK path can reveal this screen.
                profileScreen.setVisible(false);

                // User Id
                Preference userId = new Preference(profileScreen.getContext(), null);
                userId.setTitle(buildMarkedTitle(profileActivity, profileActivity.getString(R.string.user_id)));
                userId.setSummary(buildStyledTitle(profileActivity, AppPreferences.getUserData(profileActivity).getUserId()));
                userId.setIcon(R.drawable.ic_action_user);

                // Name
                Preference profileName = new Preference(profileScreen.getContext(), null);
                profileName.setTitle(buildMarkedTitle(profileActivity, profileActivity.getString(R.string.name)));
                profileName.setSummary(buildStyledTitle(profileActivity, AppPreferences.getUserData(profileActivity).getFirstname() + " " + AppPreferences.getUserData(profileActivity).getLastname()));
                profileName.setIcon(R.drawable.ic_action_user);

                // Email
                Preference email = new Preference(profileScreen.getContext(), null);
                email.setTitle(buildMarkedTitle(profileActivity, profileActivity.getString(R.string.email)));
                email.setSummary(buildStyledTitle(profileActivity, AppPreferences.getUserData(profileActivity).getEmail()));
                email.setIcon(R.drawable.ic_action_user);

                // Phone
                Preference phone = new Preference(profileScreen.getContext(), null);
                phone.setTitle(buildMarkedTitle(profileActivity, profileActivity.getString(R.string.mobile)));
                phone.setSummary(buildStyledTitle(profileActivity, AppPreferences.getUserData(profileActivity).getTelephone()));
                phone.setIcon(R.drawable.ic_action_user);

                // Device IP
                Preference deviceIp = new Preference(profileScreen.getContext(), null);
                deviceIp.setTitle(buildMarkedTitle(profileActivity, profileActivity.getString(R.string.device_ip)));
                deviceIp.setSummary(buildStyledTitle(profileActivity, AppPreferences.getUserData(profileActivity).getDeviceIp()));
                deviceIp.setIcon(R.drawable.ic_action_user);

                // Device Id
                Preference deviceId = new Preference(profileScreen.getContext(), null);
                deviceId.setTitle(buildMarkedTitle(profileActivity, profileActivity.getString(R.string.device_id)));
                deviceId.setSummary(buildStyledTitle(profileActivity, AppPreferences.getUserData(profileActivity).getDeviceId()));
                deviceId.setIcon(R.drawable.ic_action_user);

                // Machine Id
                Preference deviceMachineId = new Preference(profileScreen.getContext(), null);
                deviceMachineId.setTitle(buildMarkedTitle(profileActivity, profileActivity.getString(R.string.device_machine_id)));
                deviceMachineId.setSummary(buildStyledTitle(profileActivity, profileActivity.deviceInfoHelper.getMachineId()));
                deviceMachineId.setIcon(R.drawable.ic_action_user);

                // Build version
                Preference deviceBuildVersion = new Preference(profileScreen.getContext(), null);
                deviceBuildVersion.setTitle(buildMarkedTitle(profileActivity, profileActivity.getString(R.string.device_build_version)));
                String buildVersion = profileActivity.deviceInfoHelper.buildVersion;
                // A blank helper build version falls back to the system build version, so the row
                // never shows an empty summary.
                if (buildVersion.trim().isEmpty()) buildVersion = DeviceInfoHelper.getSystemBuildVersion();
                deviceBuildVersion.setSummary(buildStyledTitle(profileActivity, buildVersion));
                deviceBuildVersion.setIcon(R.drawable.ic_action_user);

                // device code
                Preference deviceCode = new Preference(profileScreen.getContext(), null);
                deviceCode.setTitle(buildMarkedTitle(profileActivity, profileActivity.getString(R.string.device_serial_number)));
                deviceCode.setSummary(buildStyledTitle(profileActivity, profileActivity.deviceInfoHelper.deviceCode));
                deviceCode.setIcon(R.drawable.ic_action_user);

                // Product
                Preference deviceProduct = new Preference(profileScreen.getContext(), null);
                deviceProduct.setTitle(buildMarkedTitle(profileActivity, profileActivity.getString(R.string.device_product)));
                deviceProduct.setSummary(buildStyledTitle(profileActivity, profileActivity.deviceInfoHelper.getProduct()));
                deviceProduct.setIcon(R.drawable.ic_action_user);

                // Device Brand
                Preference deviceBrand = new Preference(profileScreen.getContext(), null);
                deviceBrand.setTitle(buildMarkedTitle(profileActivity, profileActivity.getString(R.string.device_brand)));
                deviceBrand.setSummary(buildStyledTitle(profileActivity, Build.BRAND));
                deviceBrand.setIcon(R.drawable.ic_action_user);

                // Timezone
                Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                boolean isDaylight = TimeZone.getDefault().inDaylightTime(cal.getTime());
                // The offset is in milliseconds and includes daylight saving at the current time.
                // An offset of 19800000 gives 19800000/3600000 = 5 hours and (19800000/60000)%60 =
                // 30 minutes, so the text is "+5.30". An offset of -12600000 gives "-3.30",
                // because abs is applied to both parts after division.
                int offset = TimeZone.getDefault().getOffset(cal.getTimeInMillis());
                String gmtOffset = (offset >= 0 ? "+" : "-") + String.format("%d.%02d", Math.abs(offset / 3600000), Math.abs((offset / 60000) % 60));
                // The result joins the stored timezone in brackets, the GMT offset and the default
                // zone's long name, using the daylight name while daylight time is in effect.
                String timezone = "(" + AppPreferences.getUserData(profileActivity).getTimezone() + ") (GMT" + gmtOffset + ") " + TimeZone.getDefault().getDisplayName(isDaylight, TimeZone.LONG);

                Preference deviceTimeZone = new Preference(profileScreen.getContext(), null);
                deviceTimeZone.setTitle(buildMarkedTitle(profileActivity, profileActivity.getString(R.string.device_timezone)));
                deviceTimeZone.setSummary(buildStyledTitle(profileActivity, timezone));
                deviceTimeZone.setIcon(R.drawable.ic_action_user);

                profileScreen.addPreference(userId);
                profileScreen.addPreference(profileName);
                profileScreen.addPreference(email);
                profileScreen.addPreference(phone);
                profileScreen.addPreference(deviceIp);
                profileScreen.addPreference(deviceProduct);
                profileScreen.addPreference(deviceBrand);
                profileScreen.addPreference(deviceId);
                profileScreen.addPreference(deviceMachineId);
                // A blank helper build version is swapped for the system value, which then equals
                // itself, so the row is added only when the helper's version is non-blank and
                // differs from the system one, ignoring case.
                if (!DeviceInfoHelper.getSystemBuildVersion().equalsIgnoreCase(profileActivity.deviceInfoHelper.buildVersion.trim().isEmpty() ? DeviceInfoHelper.getSystemBuildVersion() : profileActivity.deviceInfoHelper.buildVersion)) {
                    profileScreen.addPreference(deviceBuildVersion);
                }
                // The serial row appears only when the helper's device code differs from
                // MasterActivity.getDeviceID(), ignoring case.
                if (!MasterActivity.getDeviceID().equalsIgnoreCase(profileActivity.deviceInfoHelper.deviceCode)) {
                    profileScreen.addPreference(deviceCode);
                }
                // The timezone row always comes last, after the optional build version and serial
                // rows.
                profileScreen.addPreference(deviceTimeZone);
            }
        }

        @Override
        public final void onClick(View view) {
            if (view.getId() == R.id.btn_zero) {
                pressedDigits.append("0");
                pinEditText.setText(pressedDigits.toString());
            } else if (view.getId() == R.id.btn_one) {
                pressedDigits.append("1");
                pinEditText.setText(pressedDigits.toString());
            } else if (view.getId() == R.id.btn_two) {
                pressedDigits.append("2");
                pinEditText.setText(pressedDigits.toString());
            } else if (view.getId() == R.id.btn_three) {
                pressedDigits.append("3");
                pinEditText.setText(pressedDigits.toString());
            } else if (view.getId() == R.id.btn_four) {
                pressedDigits.append("4");
                pinEditText.setText(pressedDigits.toString());
            } else if (view.getId() == R.id.btn_five) {
                pressedDigits.append("5");
                pinEditText.setText(pressedDigits.toString());
            } else if (view.getId() == R.id.btn_six) {
                pressedDigits.append("6");
                pinEditText.setText(pressedDigits.toString());
            } else if (view.getId() == R.id.btn_seven) {
                pressedDigits.append("7");
                pinEditText.setText(pressedDigits.toString());
            } else if (view.getId() == R.id.btn_eight) {
                pressedDigits.append("8");
                pinEditText.setText(pressedDigits.toString());
            } else if (view.getId() == R.id.btn_nine) {
                pressedDigits.append("9");
                pinEditText.setText(pressedDigits.toString());
            } else if (view.getId() == R.id.btn_clear) {
                pressedDigits.setLength(0);
                pinEditText.setText(pressedDigits.toString());
            } else if (view.getId() == R.id.imgOK) {
                String value = pinEditText.getText().toString();
                // An empty field shows a prompt; a typed PIN is compared with the user's, ignoring
                // case. On a match the profile screen opens and the dialog closes.
                if (value.isEmpty()) {
                    profileActivity.showMessageToUser(R.string.enter_pin);
                } else if (AppPreferences.getUserData(profileActivity).getPin().equalsIgnoreCase(value)) {
                    // The screen is looked up again, made visible and opened with performClick as
                    // if the user had chosen it. The keypad dialog is dismissed only after that,
                    // which also clears the digits through its dismiss listener.
                    profileScreen = (PreferenceScreen) findPreference("keyProfile");
                    profileScreen.setVisible(true);
                    profileScreen.performClick();
                    pinDialog.dismiss();
                } else {
                    profileActivity.showMessageToUser(R.string.invalid_pin);
                }
            }
        }

        /**
         * Each dialog opening rebinds the keypad views; all keys send their clicks to onClick.
         */
        public final void bindDialogViews(Dialog dialog) {
            // findViewById finds these views only because the content view was set and the dialog
            // shown before this call.
            pinEditText = dialog.findViewById(R.id.editText);
            int[] keys = {R.id.btn_zero, R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four, R.id.btn_five,
                    R.id.btn_six, R.id.btn_seven, R.id.btn_eight, R.id.btn_nine, R.id.btn_clear, R.id.imgOK};
            for (int id : keys) {
                // Each id must exist in the keypad layout, because its result is used without a
                // null check.
                dialog.findViewById(id).setOnClickListener(this);
            }
        }

        /**
         * Shows a yes/no prompt with the given message. Yes goes to DialogConfirmListener along
         * with the type, and No goes to DialogCancelListener.
         */
        public final void showConfirmDialog(int type, String message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(profileActivity, R.style.AppDialogTheme);
            builder.setMessage(message);
            builder.setNegativeButton(R.string.no, new DialogCancelListener());
            builder.setPositiveButton(R.string.yes,
                    new DialogConfirmListener(this, type));
            // Button -2 is DialogInterface.BUTTON_NEGATIVE, so focus starts on No and a stray
            // press of the select key does not confirm a sign-out.
            builder.show().getButton(-2).requestFocus();
        }

        /**
         * Captures the host activity and registers the refresh receiver before anything else. The
         * arguments must come from newSettingsFragment. A null root inflates the whole XML and
         * applies the style options. A non-null root inflates only that screen, and the keyProfile
         * root also builds the user information rows.
         */
        @Override
        public final void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String key) {
            MasterActivity.registerBroadcastReceiver(profileActivity = (ProfileActivity) getActivity(), refreshReceiver,
                    new IntentFilter("refreshGuideTiming"));
            String root = getArguments().getString("root", null);
            int preferenceResource = getArguments().getInt("preferenceResource");
            if (root == null) {
                PreferenceManager preferenceManager = getPreferenceManager();
                if (preferenceManager == null) {
                    throw new RuntimeException("This should be called after super.onCreate.");
                }
                // Inflates the resource into the current screen, if there is one, and installs the
                // result as this fragment's screen.
                setPreferenceScreen(preferenceManager.inflateFromResource(preferenceManager.getContext(), preferenceResource, preferenceManager.getPreferenceScreen()));
                StyleModel styleModel = SplashActivity.mStyleModel;
                if (styleModel != null) {
                    if (styleModel.getGlobals() != null) {
                        StyleGlobal global = SplashActivity.mStyleModel.getGlobals();
                        if (global.getSettings() != null) {
                            StyleSettings settings = global.getSettings();
                            try {
                                ((PreferenceScreen) findPreference("keyMyProfile")).setTitle(buildMarkedTitle(profileActivity, "Settings"));
                                // An option can bind the refresh entry or the version entry, not
                                // both. When several options carry the same kind, the last one
                                // decides.
                                for (int index = 0; index < settings.getOptions().size(); index++) {
                                    StyleSettings.Option option = settings.getOptions().get(index);
                                    if (option.getRefreshEpg() != null) {
                                        refreshEpgOption = option.getRefreshEpg();
                                        bindRefreshEpgPref(option.getRefreshEpg());
                                    } else if (option.getEpgVersionInformation() != null) {
                                        epgVersionOption = option.getEpgVersionInformation();
                                        bindEpgVersionPref(option.getEpgVersionInformation());
                                    }
                                }
                                Preference userGuide = (PreferenceScreen) findPreference("keyUserGuide");
                                if (userGuide != null) {
                                    userGuide.setTitle(buildMarkedTitle(profileActivity, profileActivity.getString(R.string.tutorials_user_guide_setting)));
                                }
                                // The decoder preference is bound only on this success path. The
                                // fallback paths leave it unbound.
                                bindMediaDecoderPref();
                            } catch (Exception e) {
                                ExceptionHandler.recordException(e);
                                // Fallback after any failure: both entries get resource titles and
                                // stored summaries. Spans already applied before the failure stay.
                                bindRefreshEpgPref(null);
                                bindEpgVersionPref(null);
                                Preference userGuide = (PreferenceScreen) findPreference("keyUserGuide");
                                if (userGuide != null) {
                                    userGuide.setTitle(buildMarkedTitle(profileActivity, profileActivity.getString(R.string.tutorials_user_guide_setting)));
                                }
                            }
                        }
                    }
                } else {
                    // Without a style model, the same defaults are used as in the catch above. If
                    // the model exists but has no globals or settings, neither styled nor default
                    // binding runs.
                    bindRefreshEpgPref(null);
                    bindEpgVersionPref(null);
                    Preference userGuide = (PreferenceScreen) findPreference("keyUserGuide");
                    if (userGuide != null) {
                        userGuide.setTitle(buildMarkedTitle(profileActivity, profileActivity.getString(R.string.tutorials_user_guide_setting)));
                    }
                }
            } else {
                // Inflates only the part of the XML under the chosen key as this fragment's
                // screen.
                setPreferencesFromResource(preferenceResource, root);
                StyleModel styleModel = SplashActivity.mStyleModel;
                if (styleModel != null) {
                    if (styleModel.getGlobals() != null) {
                        StyleGlobal global = SplashActivity.mStyleModel.getGlobals();
                        if (global.getSettings() != null) {
                            StyleSettings settings = global.getSettings();
                            try {
                                ((PreferenceScreen) findPreference("keyMyProfile")).setTitle(buildMarkedTitle(profileActivity, "Settings"));
                                for (int index = 0; index < settings.getOptions().size(); index++) {
                                    StyleSettings.Option option = settings.getOptions().get(index);
                                }
                            } catch (Exception e) {
                                ExceptionHandler.recordException(e);
                            }
                        }
                    }
                }
                // Only the keyProfile sub-screen gets the user and device rows. Other sub-screens
                // show just what the XML declares.
                if (root.equals("keyProfile")) {
                    bindProfilePrefs();
                }
            }
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Reassigned because the host activity can differ from the one captured in onCreatePreferences().
            profileActivity = (ProfileActivity) getActivity();
            // A null receiver means onDestroyView unregistered it, so a new one is made and
            // registered for the rebuilt view.
            if (refreshReceiver == null) {
                refreshReceiver = new RefreshTimingReceiver(this);
                MasterActivity.registerBroadcastReceiver(profileActivity, refreshReceiver, new IntentFilter("refreshGuideTiming"));
            }

            // The version text and header logo exist only in some layouts, so each is null-checked
            // before use.
            TextView appVersionTxt = view == null ? null : (TextView) view.findViewById(R.id.txt_app_version);
            if (appVersionTxt != null) {
                appVersionTxt.setText("1.8.80");
            }

            ImageView imgLogo = view == null ? null : (ImageView) view.findViewById(R.id.iv_netflix_logo);
            if (imgLogo != null) {
                try {
                    StyleHeader styleHeader = SplashActivity.mStyleModel.getGlobals().getHeader();
                    if (styleHeader.getImageHeight().length() > 0) {
                        // A height such as "80px" is split on "px" to give "80", parsed as 80 and
                        // scaled by getViewHeight. An empty value uses 60 instead. A null header
                        // or an unparsable number lands in the outer catch.
                        int imageHeight = Integer.parseInt(styleHeader.getImageHeight().split("px")[0]);
                        imgLogo.getLayoutParams().height = profileActivity.getViewHeight(imageHeight);
                    } else {
                        imgLogo.getLayoutParams().height = profileActivity.getViewHeight(60);
                    }
                    try {
                        // The logo source depends on the skin. Top navigation uses loadLogoImage
                        // on the navigation list. Side navigation uses the expanded logo of the
                        // entry with id "8". Hospitality uses the top-left logo of the entry with
                        // id "0". Only the first matching entry loads.
                        if (MyApplication.isTopNavigationSkin(AppPreferences.loadProvision(profileActivity).getFranchise(), MyApplication.getSkinId())) {
                            List<StyleNavigation> navigation = styleHeader.getNavigation();
                            if (navigation != null) {
                                MasterActivity.loadLogoImage(profileActivity, imgLogo, navigation);
                            }
                        } else if (MyApplication.isSnavigation(AppPreferences.loadProvision(profileActivity).getFranchise(), MyApplication.getSkinId())) {
                            List<StyleSideNavigation> sideNavigation = styleHeader.getSideNavigation();
                            if (sideNavigation != null) {
                                for (StyleSideNavigation side : sideNavigation) {
                                    if (side.getId().equalsIgnoreCase("8")) {
                                        ImageLoader.load(profileActivity, side.getNav_logo_expand(), null, null, imgLogo);
                                        break;
                                    }
                                }
                            }
                        } else if (MyApplication.isHospitality(AppPreferences.loadProvision(profileActivity).getFranchise(), MyApplication.getSkinId())) {
                            List<StyleHospitalityNavigation> hospitalityNavigation = styleHeader.getHospitalityNavigation();
                            if (hospitalityNavigation != null) {
                                for (StyleHospitalityNavigation hospitalityNavigation1 : hospitalityNavigation) {
                                    if (hospitalityNavigation1.getId().equalsIgnoreCase("0")) {
                                        ImageLoader.load(profileActivity, hospitalityNavigation1.getTop_left_logo(), null, null, imgLogo);
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        ExceptionHandler.recordException(e);
                        ExceptionHandler.recordException(e);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void onDestroyView() {
            super.onDestroyView();
            try {
                if (refreshReceiver != null) {
                    profileActivity.unregisterReceiver(refreshReceiver);
                    refreshReceiver = null;
                }
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
        }
    }

    /**
     * Every settings fragment inflates the same XML resource. The root key chooses the sub-screen,
     * and null means the whole file.
     */
    public static ProfileSettingsFragment newSettingsFragment(String root) {
        ProfileSettingsFragment fragment = new ProfileSettingsFragment();
        Bundle args = new Bundle();
        args.putInt("preferenceResource", R.xml.profile);
        args.putString("root", root);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final boolean onPreferenceStartFragment(@NonNull PreferenceFragmentCompat caller, @NonNull Preference preference) {
        // Same as onPreferenceStartScreen(): the chosen preference's key becomes the root of a new settings fragment.
        ProfileSettingsFragment fragment = newSettingsFragment(preference.getKey());
        startPreferenceFragment(fragment);
        return true;
    }

    @Override
    public final void onPreferenceStartInitialScreen() {
        // Only the top-level instance is kept in the static field that findPreference() delegates to.
        // Sub-screens opened later do not replace it.
        ProfileSettingsFragment settings = settingsFragment = newSettingsFragment(null);
        startPreferenceFragment(settings);
    }

    @Override
    public final void onStart() {
        super.onStart();
        pressedDigits.setLength(0);
    }
}
