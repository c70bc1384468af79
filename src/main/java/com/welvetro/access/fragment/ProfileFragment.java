/*
 * Builds a settings screen of profile, device, guide and playback entries from a preference XML
 * and the style model loaded at splash, and falls back to built-in strings and icons when that
 * model or a binding step fails. The outer fragment makes ProfileSettingsFragment instances
 * through newInstance, passing the preference resource and an optional root key, so a nested
 * screen such as the device list or the profile details is shown by its own instance. Each bind
 * method looks up one entry by key, and most of them hide it in restricted mode and otherwise
 * apply a configured title, visibility and icon, some also appending generated rows. Entry
 * screens, the PIN dialog, its digit labels, the typed PIN and the skin arrays are static, so
 * every instance, the click handlers and the outer fragment share one copy. The profile entry only
 * becomes visible after the PIN dialog accepts the stored PIN.
 */
package com.welvetro.access.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.norvovik.access.R;
import com.welvetro.access.activities.FullScreenVideoPlayerActivity;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.ProfileActivity;
import com.welvetro.access.activities.SplashActivity;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.device.MyDeviceModelData;
import com.welvetro.access.model.style.StyleBody;
import com.welvetro.access.model.style.StyleGlobal;
import com.welvetro.access.model.style.StyleHeader;
import com.welvetro.access.model.style.StyleModel;
import com.welvetro.access.model.style.StyleSettings;
import com.welvetro.access.model.style.StyleSkin;
import com.welvetro.access.model.style.navigation.StyleHospitalityNavigation;
import com.welvetro.access.model.style.navigation.StyleNavigation;
import com.welvetro.access.model.style.navigation.StyleSideNavigation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ConfirmationListener;
import unnamed.DeviceIdUtils;
import unnamed.ErrorLogger;
import unnamed.ImageLoader;
import unnamed.Logger2;
import unnamed.Logger3;
import unnamed.PreferenceActionRunnable;
import unnamed.PreferenceStore;
import unnamed.RefreshGuideTask;
import unnamed.ie3;
import unnamed.m72;
import unnamed.o72;
import unnamed.tx0;

/**
 * A For Profile Fragment
 */

public class ProfileFragment extends o72 implements tx0 {

    /**
     * Static so that onClick can dismiss the PIN dialog that f created; each tap on the protected
     * entry replaces pinDialog with a new Dialog.
     */
    public static Dialog pinDialog, refreshDialog;
    /**
     * Filled by the bind methods from the current preference tree and read elsewhere, for example
     * onClick switches profileScreen and protectedScreen when the PIN matches; they hold whatever
     * instance bound last.
     */
    public static PreferenceScreen protectedScreen, profileScreen, refreshScreen, speedTestScreen, epgVersionScreen, marketPlaceScreen;
    /**
     * Assigned by bindSkinChooser and bindMediaDecoder; both stay null until those methods find
     * the keys "keySkin" and "keyMediaDecoder".
     */
    public static ListPreference skinPreference, decoderPreference;
    /**
     * The four skin arrays are parallel by index: skinIds[i] is the stored value for the entry
     * named skinNames[i]. They start with length one and bindSkinChooser replaces them with arrays
     * sized to the style model's skin list.
     */
    public static String[] skinIds = new String[1];
    public static String[] skinNames = new String[1];
    public static String[] skinLayouts = new String[1];
    public static String[] skinTypes = new String[1];
    /**
     * Digits typed on the PIN dialog accumulate here across clicks; it is static and final, so it
     * is cleared in place by the delete key and by the outer J override rather than replaced.
     */
    public static final StringBuilder pinInput = new StringBuilder();
    /**
     * The ten digit labels are found in the PIN dialog by bindDialogViews and each gets the shared
     * key listener and this fragment as click listener.
     */
    public static TextView digitKey0Label;
    public static TextView digitKey1Label;
    public static TextView digitKey2Label;
    public static TextView digitKey3Label;
    public static TextView digitKey4Label;
    public static TextView digitKey5Label;
    public static TextView digitKey6Label;
    public static TextView digitKey7Label;
    public static TextView digitKey8Label;
    public static TextView digitKey9Label;
    /**
     * Set only by b0; the outer a(CharSequence) delegates to it, so a lookup before b0 has run has
     * no fragment to ask.
     */
    public static ProfileSettingsFragment settingsFragment;

    /**
     * Preference fragment that binds every entry of the profile XML and handles taps on them,
     * including the PIN keypad and the guide refresh dialog.
     */
    public static class ProfileSettingsFragment extends m72 implements View.OnClickListener {

        /**
         * Assigned from the cast of k() in both L and a0, and used by every bind method for
         * strings, stored preferences and dialogs; a host that is not a ProfileActivity fails with
         * a ClassCastException at that cast.
         */
        public ProfileActivity activity;
        /**
         * Set by bindDialogViews from the current PIN dialog; onClick writes the contents of
         * pinInput into it and reads it back when OK is pressed.
         */
        public EditText pinEditText;
        public ImageView deleteButton, okButton;
        /**
         * One listener instance, created with this fragment, is attached to all twelve keypad
         * views so they share its handling.
         */
        public final PinKeyListener keyListener = new PinKeyListener(this);
        /**
         * Kept from the style options when a0 binds the refresh and EPG version entries; they stay
         * null when no option supplied them.
         */
        public StyleSettings.RefreshEpg refreshEpgSettings = null;
        public StyleSettings.EpgVersionInformation epgVersionSettings = null;
        /**
         * Registered in a0 for the "refreshGuideTiming" action and unregistered in D, which then
         * sets it to null so a second D call skips unregistering.
         */
        public RefreshGuideReceiver refreshReceiver = new RefreshGuideReceiver(this);
        /**
         * Created with the no-argument constructor, so it posts to the looper of the thread that
         * built the fragment; f uses it to delay the user guide and market place actions.
         */
        public final Handler handler = new Handler();
        /**
         * Set once the device rows or profile rows have been appended, so showDefaultSettings does
         * not append a second copy after a failure part way through binding.
         */
        private boolean deviceRowsAdded, profileRowsAdded;

        /**
         * Returns the value wrapped in spans styled by the style model's body settings, used for
         * summaries. Spans are added only when the model, its globals and body all exist and the
         * body background color is non-blank; otherwise the text comes back unstyled. Any
         * exception, such as a missing font asset or an unparsable color, switches to the
         * ROBOTO.TTF asset and gray text instead.
         */
        public static SpannableString buildStyledTitle(Context context, String value) {

            SpannableString spannableString = new SpannableString(value);

            try {

                if (SplashActivity.mStyleModel != null) {
                    StyleGlobal styleGlobal = SplashActivity.mStyleModel.getGlobals();
                    if (styleGlobal != null) {
                        StyleBody styleBody = styleGlobal.getBody();
                        if (styleBody != null) {
                            // The background color only gates the styling; the color actually
                            // applied below is the body text color.
                            if (MasterActivity.checkStringIsNull(styleBody.getBackgroundColor()).trim().length() > 0) {
                                // Font assets are named by the upper-cased family plus ".TTF", so
                                // a family of "roboto" loads "ROBOTO.TTF" from the assets folder.
                                String fontStyle = styleBody.getFontFamily().toUpperCase() + ".TTF";
                                Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontStyle);
                                // Only the style flags of the loaded typeface go into the
                                // StyleSpan, covering the whole string from index 0 to its length.
                                StyleSpan boldSpan = new StyleSpan(typeface.getStyle());
                                spannableString.setSpan(boldSpan, 0, value.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(styleBody.getTextColor())), 0, value.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Fallback path: same span layout but with the ROBOTO.TTF asset and a gray color;
                // an exception here, for example a missing asset, is not caught.
                String fontStyle = "ROBOTO" + ".TTF";
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontStyle);
                StyleSpan boldSpan = new StyleSpan(typeface.getStyle());
                spannableString.setSpan(boldSpan, 0, value.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, value.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                Logger2.logException(e);
            }

            // The spans set above stay on this string; a string that took no branch carries none.
            return spannableString;

        }

        /**
         * Title variant of buildStyledTitle: the same gating and font handling, but a string
         * containing the current-device marker gets a green color on its last two characters only,
         * and the exception fallback uses white text.
         */
        public static SpannableString buildHighlightedTitle(Context context, String value) {

            SpannableString spannableString = new SpannableString(value);

            try {

                if (SplashActivity.mStyleModel != null) {
                    StyleGlobal styleGlobal = SplashActivity.mStyleModel.getGlobals();
                    if (styleGlobal != null) {
                        StyleBody styleBody = styleGlobal.getBody();
                        if (styleBody != null) {
                            if (MasterActivity.checkStringIsNull(styleBody.getBackgroundColor()).trim().length() > 0) {
                                String fontStyle = styleBody.getFontFamily().toUpperCase() + ".TTF";
                                Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontStyle);
                                StyleSpan boldSpan = new StyleSpan(typeface.getStyle());
                                spannableString.setSpan(boldSpan, 0, value.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // bindDeviceList builds the current device title as brand + " ◍ ",
                                // so for "Box ◍ " of length 6 the green span covers indices 4 to
                                // 6, the marker and its trailing space, while the brand keeps its
                                // default color.
                                if (value.contains(" ◍ ")) {
                                    // Current device marker is shown in green
                                    spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), value.length() - 2, value.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else {
                                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(styleBody.getTextColor())), 0, value.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Unlike the marker branch above, the fallback colors the whole string white even
                // when the marker is present.
                String fontStyle = "ROBOTO" + ".TTF";
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontStyle);
                StyleSpan boldSpan = new StyleSpan(typeface.getStyle());
                spannableString.setSpan(boldSpan, 0, value.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, value.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                Logger2.logException(e);
            }

            return spannableString;

        }

        /**
         * Runs the superclass step first, then unregisters the guide refresh receiver that a0
         * registered with the activity.
         */
        @Override
        public final void D() {
            super.D();
            // Any exception from unregistering is logged rather than thrown, so this step never
            // stops the superclass work already done.
            try {
                if (refreshReceiver != null) {
                    activity.unregisterReceiver(refreshReceiver);
                    // Clearing the field makes a repeated call skip the unregister.
                    refreshReceiver = null;
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }

        /**
         * After the superclass step, fills the header of the content view: a fixed build label and
         * a poster logo sized from the style header and chosen by navigation type. Both views may
         * be absent, and nothing happens for a view that is not found.
         */
        @Override
        public final void L(View scrollContentView, Bundle savedInstanceState) {

            super.L(scrollContentView, savedInstanceState);

            // Re-reads the host here as well as in a0, so activity is set for whichever of the two
            // runs first.
            activity = (ProfileActivity) k();

            TextView decorSummary = scrollContentView == null ? null : scrollContentView.findViewById(R.id.decor_summary);
            if (decorSummary != null) decorSummary.setText("1.8.91");

            // Everything for the poster is inside a try, so a missing style model or header only
            // prints a stack trace and leaves the poster at its layout defaults.
            ImageView appPoster = scrollContentView == null ? null : scrollContentView.findViewById(R.id.appPoster);
            if (appPoster != null) {

                try {

                    StyleModel mStyleModel = SplashActivity.mStyleModel;
                    StyleHeader styleHeader = mStyleModel.getGlobals().getHeader();
                    // The height is read as a pixel string such as "80px"; an empty string falls
                    // back to 60.
                    String imageHeight = styleHeader.getImageHeight();

                    int height;

                    if (imageHeight.length() > 0) {
                        // Splitting "80px" on "px" gives ["80"], so the height passed to
                        // getViewHeight is 80; text without a leading number makes parseInt throw
                        // and the outer catch handles it.
                        String[] array = imageHeight.split("px");
                        height = Integer.parseInt(array[0]);
                        appPoster.getLayoutParams().height = activity.getViewHeight(height);
                    } else {
                        appPoster.getLayoutParams().height = activity.getViewHeight(60.0F);
                    }

                    try {

                        // The navigation type is decided from the stored franchise value together
                        // with the device brand and name; the branches are tried in order and at
                        // most one logo source is used.
                        String savedValue = PreferenceStore.getConfig(activity).getFranchise();
                        String deviceBrand = MyApplication.getDeviceBrand();
                        String deviceName = MyApplication.getDeviceName().trim();

                        // Top navigation hands the whole navigation list to loadLogoImage, which
                        // picks the logo itself.
                        if (MyApplication.isTopNavigation(savedValue, deviceBrand, deviceName)) {

                            List<StyleNavigation> mStyleNavigationList = styleHeader.getNavigation();
                            if (mStyleNavigationList != null)
                                MasterActivity.loadLogoImage(activity, appPoster, mStyleNavigationList);

                        } else if (MyApplication.isSideNavigation(savedValue, deviceBrand, deviceName)) {

                            List<StyleSideNavigation> mStyleSideNavigationList = styleHeader.getSideNavigation();
                            if (mStyleSideNavigationList != null) {

                                // Side navigation takes the expanded logo of the first entry whose
                                // id equals "8", ignoring case; no match leaves the poster without
                                // a loaded image.
                                for (StyleSideNavigation styleSideNavigation : mStyleSideNavigationList) {

                                    if (styleSideNavigation.getId().equalsIgnoreCase("8")) {

                                        String imageUrl = styleSideNavigation.getNav_logo_expand();
                                        ImageLoader.loadIntoView(activity, imageUrl, null, null, appPoster);
                                        break;

                                    }

                                }

                            }

                        } else if (MyApplication.isHospitalityNavigation(savedValue, deviceBrand, deviceName) || MyApplication.isHospitalityFranchise(savedValue, deviceBrand, deviceName)) {

                            List<StyleHospitalityNavigation> mStyleHospitalityNavigationList = styleHeader.getHospitalityNavigation();
                            if (mStyleHospitalityNavigationList != null) {

                                // Hospitality navigation or franchise takes the top-left logo of
                                // the first entry with id "0".
                                for (StyleHospitalityNavigation styleHospitalityNavigation : mStyleHospitalityNavigationList) {

                                    if (styleHospitalityNavigation.getId().equalsIgnoreCase("0")) {

                                        String imageUrl = styleHospitalityNavigation.getTop_left_logo();
                                        ImageLoader.loadIntoView(activity, imageUrl, null, null, appPoster);
                                        break;

                                    }

                                }

                            }

                        }

                    } catch (Exception e) {
                        // Failures while choosing or loading the logo are sent to both loggers,
                        // unlike the outer catch which only prints the stack trace.
                        Logger2.logException(e);
                        ErrorLogger.report(e);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        /**
         * Registers the refresh receiver, then inflates the preferences named in the arguments.
         * With no root it binds the whole profile tree; with a root it shows only that nested
         * screen and binds just the device list or the profile details. A null preference manager
         * logs an illegal state and stops before anything is inflated.
         */
        @Override
        public final void a0() {

            activity = (ProfileActivity) k();

            // The receiver is registered on every call, while D unregisters it only once and then
            // drops the reference.
            MasterActivity.registerBroadcastReceiver(
                    activity,
                    refreshReceiver,
                    new IntentFilter("refreshGuideTiming")
            );

            // Both values come from the argument bundle built by newInstance; root is null for the
            // top-level screen and is the key of a nested screen otherwise.
            String root = B.getString("root", null);
            int preferencesResId = B.getInt("preferenceResource");

            // Inflate the preferences themselves
            final ie3 manager = r0;
            // Top-level path: the whole resource is inflated and bound against the style settings.
            if (root == null) {

                if (manager == null) {
                    Logger3.illegalState("This should be called after super.onCreate.");
                    return;
                }

                Context themedContext = m();

                // c0 is given the freshly inflated screen before any bind method looks up keys
                // through a(...).
                final PreferenceScreen screen = manager.g(themedContext, preferencesResId, (PreferenceScreen) manager.g);
                c0(screen);

                // Without a style model every entry is bound with built-in defaults; when the
                // model exists but has no globals or settings, neither branch below runs and
                // entries keep their XML values.
                if (SplashActivity.mStyleModel == null) {
                    showDefaultSettings();
                    return;
                }

                if (SplashActivity.mStyleModel.getGlobals() != null) {

                    StyleGlobal globals = SplashActivity.mStyleModel.getGlobals();

                    if (globals.getSettings() != null) {

                        StyleSettings mStyleSettings = globals.getSettings();

                        try {

                            PreferenceScreen profile = (PreferenceScreen) a("keyMyProfile");
                            profile.setTitle(buildHighlightedTitle(activity, mStyleSettings.getTitle()));

                            // Each option fills the first of its non-null parts in the order
                            // tested below, so an option carrying both a skin chooser and user
                            // information only binds the skin chooser.
                            for (int i = 0; i < mStyleSettings.getOptions().size(); i++) {

                                StyleSettings.Option options = (StyleSettings.Option) mStyleSettings.getOptions().get(i);

                                if (options.getChooseSkin() != null) {

                                    bindSkinChooser(options.getChooseSkin());

                                } else if (options.getUserInformation() != null) {

                                    // User information drives two entries: the profile rows and
                                    // the PIN-protected entry that guards them.
                                    bindUserProfile(options.getUserInformation());
                                    // Set right after the rows are appended so that a failure in
                                    // bindPinProtected or a later option does not make
                                    // showDefaultSettings append them again.
                                    profileRowsAdded = true;
                                    bindPinProtected(options.getUserInformation());

                                } else if (options.getBandwidthTest() != null) {

                                    bindSpeedTest(options.getBandwidthTest());

                                } else if (options.getRefreshEpg() != null) {

                                    // Kept in fields as well as passed on, so other code in the
                                    // fragment can read the last configured refresh and version
                                    // options.
                                    refreshEpgSettings = options.getRefreshEpg();
                                    bindRefreshEpg(options.getRefreshEpg());

                                } else if (options.getEpgVersionInformation() != null) {

                                    epgVersionSettings = options.getEpgVersionInformation();
                                    bindEpgVersion(options.getEpgVersionInformation());

                                } else if (options.getShowDevices() != null) {

                                    bindDeviceList(options.getShowDevices());
                                    // Set after the device rows exist, for the same reason as
                                    // profileRowsAdded.
                                    deviceRowsAdded = true;

                                } else if (options.getSignOutAllDevice() != null) {

                                    bindSignOutAllDevices(options.getSignOutAllDevice());

                                } else if (options.getSignOut() != null) {

                                    bindSignOut(options.getSignOut());

                                }

                            }

                            // The user guide entry has no style option and always gets the
                            // built-in title.
                            PreferenceScreen userGuide = (PreferenceScreen) a("keyUserGuide");
                            if (userGuide != null) {
                                userGuide.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.tutorials_user_guide_setting)));
                            }

                            // The market place and media decoder entries take no style option, so
                            // they are bound after the loop in every successful pass.
                            bindMarketPlace();
                            bindMediaDecoder();

                        } catch (Exception e) {
                            // Any failure while binding rebinds the entries with built-in
                            // defaults, except row lists that were already appended.
                            Logger2.logException(e);
                            // Runs only if an exception escaped the loop or the bindings after it;
                            // entries already bound are bound again with defaults.
                            showDefaultSettings();
                        }

                    }

                }

            } else {

                // Nested path: same manager check as the top-level path.
                if (manager == null) {
                    Logger3.illegalState("This should be called after super.onCreate.");
                    return;
                }

                Context themedContext = m();

                // The resource is inflated without an existing screen so the nested screen can be
                // found by its key and shown on its own.
                final PreferenceScreen xmlRoot = manager.g(themedContext, preferencesResId, null);
                Preference  preference = xmlRoot.findPreference(root);

                // A key that exists but is not a screen, or is missing, ends with an
                // illegal-argument log and nothing shown.
                if (preference instanceof PreferenceScreen) {

                    PreferenceScreen preferenceScreen = (PreferenceScreen) preference;
                    // From here on a(...) finds entries inside this nested screen.
                    c0(preferenceScreen);

                    if (SplashActivity.mStyleModel != null) {

                        if (SplashActivity.mStyleModel.getGlobals() != null) {

                            StyleGlobal globals = SplashActivity.mStyleModel.getGlobals();

                            if (globals.getSettings() != null) {

                                StyleSettings mStyleSettings = globals.getSettings();

                                try {

                                    PreferenceScreen profile = (PreferenceScreen) a("keyMyProfile");
                                    profile.setTitle(buildHighlightedTitle(activity, mStyleSettings.getTitle()));

                                    for (int i = 0; i < mStyleSettings.getOptions().size(); i++) {

                                        StyleSettings.Option options = (StyleSettings.Option) mStyleSettings.getOptions().get(i);

                                        // Only two nested keys are bound; for any other root key
                                        // the loop runs without binding anything. Each option
                                        // carrying the matching part is bound in turn.
                                        if (root.equals("keyShowAllDevices")) {

                                            if (options.getShowDevices() != null) bindDeviceList(options.getShowDevices());

                                        } else if (root.equals("keyProfile")) {

                                            if (options.getUserInformation() != null)
                                                bindUserProfile(options.getUserInformation());

                                        }

                                    }

                                } catch (Exception e) {

                                    Logger2.logException(e);

                                    // On failure the nested screen is bound with defaults, so
                                    // device or profile rows appended before the exception stay
                                    // and a default copy follows them.
                                    if (root.equals("keyShowAllDevices")) bindDeviceList(null);
                                    else if (root.equals("keyProfile")) bindUserProfile(null);

                                }

                            }

                        }

                    } else {

                        // No style model at all: bind the nested screen with built-in defaults.
                        if (root.equals("keyShowAllDevices")) bindDeviceList(null);
                        else if (root.equals("keyProfile")) bindUserProfile(null);

                    }

                } else {
                    // The message includes the root key that did not resolve to a screen.
                    Logger3.illegalArgument("Preference object with key " + root + " is not a PreferenceScreen");
                }

            }

        }

        /**
         * Finds the keypad views in the given PIN dialog, storing the digit labels in the shared
         * static fields, and wires every key to both the shared key listener and this fragment's
         * onClick. It must run after the dialog's content view is set, since the lookups would
         * otherwise return null and the listener calls would throw.
         */
        public final void bindDialogViews(Dialog dialog) {

            pinEditText = dialog.findViewById(R.id.editText);
            deleteButton = dialog.findViewById(R.id.imgDelete);
            okButton = dialog.findViewById(R.id.imgOK);

            digitKey0Label = dialog.findViewById(R.id.txt0);
            digitKey1Label = dialog.findViewById(R.id.txt1);
            digitKey2Label = dialog.findViewById(R.id.txt2);
            digitKey3Label = dialog.findViewById(R.id.txt3);
            digitKey4Label = dialog.findViewById(R.id.txt4);
            digitKey5Label = dialog.findViewById(R.id.txt5);
            digitKey6Label = dialog.findViewById(R.id.txt6);
            digitKey7Label = dialog.findViewById(R.id.txt7);
            digitKey8Label = dialog.findViewById(R.id.txt8);
            digitKey9Label = dialog.findViewById(R.id.txt9);

            // Key handling and click handling both go to every key, so a key press can be handled
            // by keyListener while a tap goes to onClick.
            digitKey0Label.setOnKeyListener(keyListener);
            digitKey1Label.setOnKeyListener(keyListener);
            digitKey2Label.setOnKeyListener(keyListener);
            digitKey3Label.setOnKeyListener(keyListener);
            digitKey4Label.setOnKeyListener(keyListener);
            digitKey5Label.setOnKeyListener(keyListener);
            digitKey6Label.setOnKeyListener(keyListener);
            digitKey7Label.setOnKeyListener(keyListener);
            digitKey8Label.setOnKeyListener(keyListener);
            digitKey9Label.setOnKeyListener(keyListener);
            deleteButton.setOnKeyListener(keyListener);
            okButton.setOnKeyListener(keyListener);

            deleteButton.setOnClickListener(this);
            okButton.setOnClickListener(this);

            digitKey0Label.setOnClickListener(this);
            digitKey1Label.setOnClickListener(this);
            digitKey2Label.setOnClickListener(this);
            digitKey3Label.setOnClickListener(this);
            digitKey4Label.setOnClickListener(this);
            digitKey5Label.setOnClickListener(this);
            digitKey6Label.setOnClickListener(this);
            digitKey7Label.setOnClickListener(this);
            digitKey8Label.setOnClickListener(this);
            digitKey9Label.setOnClickListener(this);

        }

        /**
         * Handles taps on the entries by key, compared ignoring case, and then always returns the
         * superclass result for the same preference, so the base handling runs for every tap
         * including unknown keys and a null key.
         */
        @Override
        public final boolean f(Preference preference) {

            String key = preference.getKey();

            if (key != null) {

                // Both sign-out entries log a click event and then show a confirmation dialog; the
                // listener receives this fragment and two integers, 2 and 2 here versus 1 and 2
                // for signing out of this device, which is all that separates the two actions.
                if (key.equalsIgnoreCase("keySignOutAllDevices")) {

                    activity.generateClickEvent("SingOutAllDevices", "Settings");
                    String title = activity.getString(R.string.are_you_sure_want_to_sign_out_from_all_the_devices);
                    ConfirmationListener confirmationListener = new ConfirmationListener(this, 2, 2);
                    activity.showConfirmationDialog(title, confirmationListener, null);

                } else if (key.equalsIgnoreCase("keyLogout")) {

                    activity.generateClickEvent("SignOut", "Settings");
                    String title = activity.getString(R.string.are_you_sure_want_to_sign_out_from_this_device);
                    ConfirmationListener confirmationListener = new ConfirmationListener(this, 1, 2);
                    activity.showConfirmationDialog(title, confirmationListener, null);

                } else if (key.equalsIgnoreCase("keyUserGuide")) {

                    // Clearing pending callbacks before posting means that several taps within 500
                    // ms run only the last posted action; the user guide and market place share
                    // this handler, so one also cancels the other.
                    if (handler != null) handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new PreferenceActionRunnable(this, 0), 500);

                } else if (key.equalsIgnoreCase("keyMarketPlace")) {

                    if (handler != null) handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new PreferenceActionRunnable(this, 1), 500);

                } else if (key.equalsIgnoreCase("keyCheckEPGVersion")) {

                    // The EPG version entry only shows information

                } else if (key.equalsIgnoreCase("keyProtected")) {

                    // A new dialog is made on every tap and replaces the static pinDialog; any
                    // failure while building it is printed and no dialog is left showing the
                    // keypad.
                    try {

                        pinDialog = new Dialog(activity);
                        pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        pinDialog.setContentView(R.layout.dialog_number);
                        // The dialog is shown before the views are looked up in bindDialogViews.
                        pinDialog.show();

                        bindDialogViews(pinDialog);

                        pinDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // A new dismiss listener is attached to each dialog instance.
                        pinDialog.setOnDismissListener(new LogClearDismissListener());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (key.equalsIgnoreCase("keyRefresh")) {

                    activity.generateClickEvent("RefreshGuide", "Settings");

                    // A loader dialog is shown while the guide refresh runs; the dialog is static
                    // so the refresh task can reach it.
                    refreshDialog = new Dialog(activity);
                    refreshDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    View dialogLayout = View.inflate(activity, R.layout.dialog_loader, null);
                    CardView layDialogCard = dialogLayout.findViewById(R.id.layDialogCard);
                    ImageView layDialogImgTexture = dialogLayout.findViewById(R.id.layDialogImgTexture);
                    refreshDialog.setContentView(dialogLayout);
                    // The activity styles the card and texture views of the loader layout before
                    // the window background is made transparent.
                    activity.setDialogBackgrounds(layDialogCard, layDialogImgTexture);
                    refreshDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    refreshDialog.show();

                    // The handler is bound to the main looper so the background task can post work
                    // back to the UI thread.
                    Handler dialogHandler = new Handler(Looper.getMainLooper());
                    ExecutorService dialogExecutor = Executors.newSingleThreadExecutor();
                    // RefreshGuideTask runs on the single background thread with this fragment and
                    // the main-thread handler.
                    dialogExecutor.execute(new RefreshGuideTask(this, dialogHandler, 0));
                    // shutdown stops further submissions but lets the task already queued run to
                    // completion, after which the thread ends.
                    dialogExecutor.shutdown();

                } else if (key.equalsIgnoreCase("keySpeed")) {

                    // Built-in test stream address, replaced below by the configured bandwidth
                    // video when the style settings supply a non-blank one.
                    String videoUrl = "http://stream.example/bwt/bwt.m3u8";

                    try {

                        if (SplashActivity.mStyleModel != null) {

                            StyleSettings mStyleSettings = SplashActivity.mStyleModel.getSettings();

                            if (mStyleSettings != null) {

                                // checkStringIsNull is applied before the length check, so an
                                // absent configured value leaves the built-in address in place.
                                String testVideo = MasterActivity.checkStringIsNull(mStyleSettings.getVideoBandWidthUri());

                                if (testVideo.length() > 0) videoUrl = testVideo;

                            }

                        }

                    } catch (Exception e) {
                        Logger2.logException(e);
                    }

                    activity.generateClickEvent("SpeedTest", "Settings");
                    // The pause broadcast is limited to this app's own package before the player
                    // opens.
                    activity.sendBroadcast(new Intent("ACTION_EPG_PLAYER_PAUSE").setPackage(activity.getPackageName()));
                    // The player gets the chosen URL with its controller hidden, and
                    // FLAG_ACTIVITY_NO_HISTORY keeps it off the back stack once the user leaves
                    // it.
                    activity.startActivity(new Intent(activity, FullScreenVideoPlayerActivity.class).putExtra("PLAYBACK_URL", videoUrl).putExtra("isHideController", true).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
                    // Finishing the host means leaving the player does not return to this settings
                    // screen.
                    activity.finish();

                }

            }

            return super.f(preference);
        }

        /**
         * Binds the device list screen and appends one row for each active device in
         * MasterActivity.myDeviceList. Restricted mode hides the screen and skips the rows. A null
         * config keeps the current visibility and icon and only sets the built-in title.
         */
        public final void bindDeviceList(StyleSettings.ShowDevices mShowDevices) {

            PreferenceScreen screen = (PreferenceScreen) a("keyShowAllDevices");
            if (screen != null) {

                if (MyApplication.isRestrictedMode(activity)) {
                    screen.setVisible(false);
                    return;
                }

                if (mShowDevices != null) {

                    // With a config, visibility and title come from it and the icon from its image
                    // URL.
                    screen.setVisible(mShowDevices.getVisible());
                    screen.setTitle(buildHighlightedTitle(activity, mShowDevices.getTitle()));

                    String imageUrl = mShowDevices.getImg();

                    // A null or empty URL sets the local user icon at once.
                    if (imageUrl == null || imageUrl.isEmpty()) {
                        int resId = R.drawable.ic_action_user;
                        screen.setIcon(resId);
                    } else {

                        // With a URL, the local icon is the loader's placeholder, and no load
                        // starts unless the activity reports itself running; the loaded image
                        // reaches this screen through ProfileImageTarget.
                        int resId = R.drawable.ic_action_user;

                        if (activity.isActivityRunning) ImageLoader.loadWithPlaceholder(
                                activity,
                                imageUrl,
                                resId,
                                new ProfileImageTarget(this, screen)
                        );

                    }

                } else {

                    screen.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.show_all_devices)));
                }

                // The summary is the device brand stored with the user info, whichever branch set
                // the title.
                screen.setSummary(buildStyledTitle(activity, PreferenceStore.getUserInfo(activity).getDeviceBrand()));

                DeviceActiveComparator comparator = new DeviceActiveComparator();
                comparator.sortOrder = -1;
                // Sorting happens in place, so the shared device list keeps the new order for any
                // other code that reads it.
                Collections.sort(MasterActivity.myDeviceList, comparator);

                if (!MasterActivity.myDeviceList.isEmpty()) {

                    for (MyDeviceModelData data : MasterActivity.myDeviceList) {

                        // Inactive devices get no row.
                        if (data.getDeviceActive()) {

                            Preference preference = new Preference(screen.getContext(), null);
                            // The "Z" is matched as a literal, so the parse format is set to UTC;
                            // the display format uses the device default. A parse failure leaves
                            // the row without a summary.
                            DateFormat greenwichFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            // Parsing in UTC makes the trailing Z mean zero offset, so a stored
                            // time is converted to the device's local zone by the display format
                            // below.
                            greenwichFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                            try {

                                Date greenwichDate = greenwichFormat.parse(data.getUpdatedAt());
                                // Display pattern is day, short month name, year, then 12-hour
                                // time with AM or PM, prefixed by "Last login".
                                DateFormat convertedFormat = new SimpleDateFormat("dd MMM, yyyy hh:mma");
                                String lastLogin = "Last login " + convertedFormat.format(greenwichDate);
                                preference.setSummary(buildStyledTitle(activity, lastLogin));

                            } catch (Exception e) {
                                Logger2.logException(e);
                            }
                            // The row for this device is found by comparing stored device ids
                            // ignoring case and gets the marker that buildHighlightedTitle colors
                            // green.
                            if (PreferenceStore.getUserInfo(activity).getDeviceId().equalsIgnoreCase(data.getDeviceId())) {
                                preference.setTitle(buildHighlightedTitle(activity, data.getDeviceBrand() + " " + "◍" + " "));
                            } else {
                                preference.setTitle(buildHighlightedTitle(activity, data.getDeviceBrand()));
                            }
                            preference.setIcon(R.drawable.ic_action_devices);
                            // Rows are appended, so each call adds a new set after any rows an
                            // earlier call added.
                            screen.addPreference(preference);
                        }

                    }

                }

            }

        }

        /**
         * Binds the guide version entry: configured title, visibility and icon when given, else
         * the built-in title, then a summary of the stored guide and channel versions. Restricted
         * mode is not checked here.
         */
        public final void bindEpgVersion(StyleSettings.EpgVersionInformation epgVersionInformation) {

            epgVersionScreen = (PreferenceScreen) a("keyCheckEPGVersion");
            if (epgVersionScreen != null) {

                if (epgVersionInformation != null) {

                    epgVersionScreen.setVisible(epgVersionInformation.getVisible());
                    epgVersionScreen.setTitle(buildHighlightedTitle(activity, epgVersionInformation.getTitle()));

                    String imageUrl = epgVersionInformation.getImg();

                    if (imageUrl == null || imageUrl.isEmpty()) {
                        int resId = R.drawable.ic_action_guide_info;
                        epgVersionScreen.setIcon(resId);
                    } else {

                        int resId = R.drawable.ic_action_guide_info;

                        // The loaded image reaches the entry through ProfileBitmapTarget, which is
                        // given only this fragment.
                        if (activity.isActivityRunning) ImageLoader.loadWithPlaceholder(
                                activity,
                                imageUrl,
                                resId,
                                new ProfileBitmapTarget(this)
                        );

                    }

                } else {

                    epgVersionScreen.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.guide_version_information)));
                }

                // Both versions are read from stored preferences by key; the summary reads "EPG
                // Version: " then the guide value, ", Channel Version: " then the channel value.
                String epgVersion = PreferenceStore.getString(activity, "EPG_VERSION_PREF");
                String channelVersion = PreferenceStore.getString(activity, "CHANNEL_VERSION_PREF");

                epgVersionScreen.setSummary(buildStyledTitle(activity, "EPG Version: " + epgVersion + ", Channel Version: " + channelVersion));

            }

        }

        /**
         * Binds every entry with built-in defaults in a fixed order; also used as the failure path
         * of a0, which is why the two row-appending binders are guarded by the flags.
         */
        public final void showDefaultSettings() {

            bindPinProtected(null);
            bindSkinChooser(null);
            // Skipped when the profile rows already exist so the rows are not duplicated.
            if (!profileRowsAdded) bindUserProfile(null);
            bindSignOutAllDevices(null);
            // Same guard for the device rows.
            if (!deviceRowsAdded) bindDeviceList(null);
            bindRefreshEpg(null);
            bindSpeedTest(null);
            bindEpgVersion(null);
            bindSignOut(null);

            PreferenceScreen userGuide = (PreferenceScreen) a("keyUserGuide");
            if (userGuide != null)
                userGuide.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.tutorials_user_guide_setting)));

            bindMarketPlace();
            bindMediaDecoder();

        }

        /**
         * Binds the refresh guide entry; with a config the title and visibility come from it, and
         * the summary is the stored last-sync text. Restricted mode is not checked here.
         */
        public final void bindRefreshEpg(StyleSettings.RefreshEpg mRefreshEpg) {

            refreshScreen = (PreferenceScreen) a("keyRefresh");
            if (refreshScreen != null) {

                if (mRefreshEpg != null) {

                    refreshScreen.setTitle(buildHighlightedTitle(activity, mRefreshEpg.getTitle()));
                    refreshScreen.setVisible(mRefreshEpg.getVisible());

                    String imageUrl = mRefreshEpg.getImg();

                    if (imageUrl == null || imageUrl.isEmpty()) {
                        int resId = R.drawable.ic_action_refresh_guide;
                        refreshScreen.setIcon(resId);
                    } else {

                        int resId = R.drawable.ic_action_refresh_guide;

                        if (activity.isActivityRunning) ImageLoader.loadWithPlaceholder(
                                activity,
                                imageUrl,
                                resId,
                                new ProfileImageFallbackTarget(this)
                        );

                    }

                } else {

                    refreshScreen.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.refresh_guide)));
                }

                // The summary shows whatever display string is stored under this key, with no
                // formatting here.
                String epgLastSyncTimeShow = PreferenceStore.getString(activity, "EPGLastSyncTimeShow");
                refreshScreen.setSummary(buildStyledTitle(activity, epgLastSyncTimeShow));

            }

        }

        /**
         * Binds the market place entry with a built-in title; it is hidden in restricted mode and
         * made visible otherwise, so a visibility set elsewhere is overwritten.
         */
        public final void bindMarketPlace() {

            marketPlaceScreen = (PreferenceScreen) a("keyMarketPlace");
            if (marketPlaceScreen != null) {

                marketPlaceScreen.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.market_place)));

                if (MyApplication.isRestrictedMode(k())) marketPlaceScreen.setVisible(false);
                else marketPlaceScreen.setVisible(true);

            }

        }

        /**
         * Binds the media decoder list from the listDecoder string array and the stored choice.
         * The entry is set invisible after its title and icon in every case that gets past the
         * restricted check.
         */
        public final void bindMediaDecoder() {

            decoderPreference = (ListPreference) a("keyMediaDecoder");
            if (decoderPreference != null) {

                if (MyApplication.isRestrictedMode(activity)) {
                    decoderPreference.setVisible(false);
                    return;
                }

                String selectedDecoder;
                String[] listOfDecoders;

                decoderPreference.setTitle(buildHighlightedTitle(activity, "Media Decoder"));
                decoderPreference.setIcon(R.drawable.ic_action_decoder);
                decoderPreference.setVisible(false);

                // An empty stored value selects the first decoder in the array; otherwise the
                // stored value is set as is.
                selectedDecoder = PreferenceStore.getString(activity, "MediaDecoder");
                listOfDecoders = activity.getResources().getStringArray(R.array.listDecoder);

                if (selectedDecoder.isEmpty()) decoderPreference.setValue(listOfDecoders[0]);
                else decoderPreference.setValue(selectedDecoder);

                // Entries come from the same array used for the default value.
                decoderPreference.setEntries(listOfDecoders);
                decoderPreference.setSummary(buildStyledTitle(activity, "Set media decoder option for playback"));
                // Changes go to MediaDecoderLogger, created with this fragment.
                decoderPreference.setOnPreferenceChangeListener(new MediaDecoderLogger(this));

            }

        }

        /**
         * Binds the profile entry and appends its detail rows. The entry is hidden at the end of
         * every non-restricted call, so it stays hidden until the PIN dialog accepts the PIN and
         * onClick makes it visible. Each call appends a full new set of rows.
         */
        public final void bindUserProfile(StyleSettings.UserInformation userInformation) {

            profileScreen = (PreferenceScreen) a("keyProfile");
            if (profileScreen != null) {

                if (MyApplication.isRestrictedMode(activity)) {
                    profileScreen.setVisible(false);
                    return;
                }

                // The summary is first name, space, last name, then " - " and the stored account
                // name.
                String summary = PreferenceStore.getUserInfo(activity).getFirstname() + " " + PreferenceStore.getUserInfo(activity).getLastname();
                profileScreen.setSummary(buildStyledTitle(activity, summary + " - " + PreferenceStore.getAccountName(activity)));

                if (userInformation != null) {

                    profileScreen.setTitle(buildHighlightedTitle(activity, userInformation.getTitle()));

                    String imageUrl = userInformation.getImg();

                    if (imageUrl == null || imageUrl.isEmpty()) {
                        int resId = R.drawable.ic_action_user;
                        profileScreen.setIcon(resId);
                    } else {

                        int resId = R.drawable.ic_action_user;

                        if (activity.isActivityRunning) ImageLoader.loadWithPlaceholder(
                                activity,
                                imageUrl,
                                resId,
                                new UserProfileIconTarget(this)
                        );

                    }

                } else {

                    profileScreen.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.my_information)));
                }

                // Hidden here whatever the config says; the PIN-protected entry is shown in its
                // place.
                profileScreen.setVisible(false);

                // Every detail row is built with the user icon, a highlighted label and a styled
                // value read from stored user info or the device info helper.
                Preference prefUserId = new Preference(profileScreen.getContext(), null);
                prefUserId.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.user_id)));
                prefUserId.setSummary(buildStyledTitle(activity, PreferenceStore.getUserInfo(activity).getUserId()));
                prefUserId.setIcon(R.drawable.ic_action_user);

                Preference prefName = new Preference(profileScreen.getContext(), null);
                prefName.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.name)));
                prefName.setSummary(buildStyledTitle(activity, PreferenceStore.getUserInfo(activity).getFirstname() + " " + PreferenceStore.getUserInfo(activity).getLastname()));
                prefName.setIcon(R.drawable.ic_action_user);

                Preference prefEmail = new Preference(profileScreen.getContext(), null);
                prefEmail.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.email)));
                prefEmail.setSummary(buildStyledTitle(activity, PreferenceStore.getUserInfo(activity).getEmail()));
                prefEmail.setIcon(R.drawable.ic_action_user);

                Preference prefMobile = new Preference(profileScreen.getContext(), null);
                prefMobile.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.mobile)));
                prefMobile.setSummary(buildStyledTitle(activity, PreferenceStore.getUserInfo(activity).getTelephone()));
                prefMobile.setIcon(R.drawable.ic_action_user);

                Preference prefDeviceIp = new Preference(profileScreen.getContext(), null);
                prefDeviceIp.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.device_ip)));
                prefDeviceIp.setSummary(buildStyledTitle(activity, PreferenceStore.getUserInfo(activity).getDeviceIp()));
                prefDeviceIp.setIcon(R.drawable.ic_action_user);

                Preference prefDeviceId = new Preference(profileScreen.getContext(), null);
                prefDeviceId.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.device_id)));
                prefDeviceId.setSummary(buildStyledTitle(activity, PreferenceStore.getUserInfo(activity).getDeviceId()));
                prefDeviceId.setIcon(R.drawable.ic_action_user);

                Preference prefMacAddress = new Preference(profileScreen.getContext(), null);
                prefMacAddress.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.device_mac_address)));
                prefMacAddress.setSummary(buildStyledTitle(activity, activity.deviceInfoHelper.getMacAddress()));
                prefMacAddress.setIcon(R.drawable.ic_action_user);

                Preference prefEthernetAddress = new Preference(profileScreen.getContext(), null);
                prefEthernetAddress.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.device_ethernet_address)));
                String eth_addr = activity.deviceInfoHelper.ethernetAddress;
                // A blank ethernet address is shown as DeviceIdUtils.getFallbackAddress instead.
                prefEthernetAddress.setSummary(buildStyledTitle(activity, eth_addr.trim().isEmpty() ? DeviceIdUtils.getFallbackAddress() : eth_addr));
                prefEthernetAddress.setIcon(R.drawable.ic_action_user);

                Preference prefSerialNo = new Preference(profileScreen.getContext(), null);
                prefSerialNo.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.device_serial_number)));
                prefSerialNo.setSummary(buildStyledTitle(activity, activity.deviceInfoHelper.serialNumber));
                prefSerialNo.setIcon(R.drawable.ic_action_user);

                Preference prefDeviceName = new Preference(profileScreen.getContext(), null);
                prefDeviceName.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.device_name)));
                prefDeviceName.setSummary(buildStyledTitle(activity, activity.deviceInfoHelper.getDeviceName()));
                prefDeviceName.setIcon(R.drawable.ic_action_user);

                Preference prefBrandName = new Preference(profileScreen.getContext(), null);
                prefBrandName.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.device_brand)));
                prefBrandName.setSummary(buildStyledTitle(activity, Build.BRAND));
                prefBrandName.setIcon(R.drawable.ic_action_user);

                // GMT offset of the default time zone, formatted as +H.MM
                Calendar mCalendar = Calendar.getInstance(TimeZone.getDefault());
                // Daylight state at the current time chooses between the daylight and standard
                // long names of the zone in the summary below.
                boolean inDaylightTime = TimeZone.getDefault().inDaylightTime(mCalendar.getTime());
                String gmt;
                String prefix = "+";
                // getOffset includes daylight saving at that instant, so the offset matches the
                // zone name chosen above.
                int timeZoneOffset = TimeZone.getDefault().getOffset(mCalendar.getTimeInMillis());
                if (timeZoneOffset < 0) {
                    prefix = "-";
                }
                // The sign is taken into prefix before the absolute value, so hour and minute are
                // never negative.
                timeZoneOffset = Math.abs(timeZoneOffset);
                int hour = timeZoneOffset / (60 * 60 * 1000);
                // For an offset of -16200000 ms, hour is 16200000 / 3600000 = 4 and min is
                // 16200000 / 60000 = 270, 270 % 60 = 30, giving "-4.30".
                int min = timeZoneOffset / (60 * 1000) % 60;
                gmt = prefix + String.format("%d.%02d", hour, min);

                Preference prefTimeZone = new Preference(profileScreen.getContext(), null);
                prefTimeZone.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.device_timezone)));
                // The summary combines the stored user time zone in parentheses, the GMT offset
                // and the device zone's long display name.
                prefTimeZone.setSummary(buildStyledTitle(activity, "(" + PreferenceStore.getUserInfo(activity).getTimezone() + ") (GMT" + gmt + ") " + TimeZone.getDefault().getDisplayName(inDaylightTime, TimeZone.LONG)));
                prefTimeZone.setIcon(R.drawable.ic_action_user);

                // Rows are added in this order, not the order they were built: id, name, email,
                // mobile, IP, device name, brand, device id, MAC, then the optional ethernet and
                // serial rows, and the time zone last.
                profileScreen.addPreference(prefUserId);
                profileScreen.addPreference(prefName);
                profileScreen.addPreference(prefEmail);
                profileScreen.addPreference(prefMobile);
                profileScreen.addPreference(prefDeviceIp);
                profileScreen.addPreference(prefDeviceName);
                profileScreen.addPreference(prefBrandName);
                profileScreen.addPreference(prefDeviceId);
                profileScreen.addPreference(prefMacAddress);

                String ethAddr = activity.deviceInfoHelper.ethernetAddress;
                // A blank address is replaced by the fallback before comparing, so the ethernet
                // row is added only when a non-blank address differs, ignoring case, from the
                // fallback.
                if (!DeviceIdUtils.getFallbackAddress().equalsIgnoreCase(ethAddr.trim().isEmpty() ? DeviceIdUtils.getFallbackAddress() : ethAddr))
                    profileScreen.addPreference(prefEthernetAddress);

                // The serial row is added only when the serial number differs, ignoring case, from
                // MasterActivity.getDeviceID().
                if (!MasterActivity.getDeviceID().equalsIgnoreCase(activity.deviceInfoHelper.serialNumber))
                    profileScreen.addPreference(prefSerialNo);

                profileScreen.addPreference(prefTimeZone);

            }

        }

        /**
         * Binds the PIN-protected entry that stands in for the hidden profile entry, with the
         * user's name and account as summary; tapping it opens the PIN dialog in f.
         */
        public final void bindPinProtected(StyleSettings.UserInformation userInformation) {

            protectedScreen = (PreferenceScreen) a("keyProtected");
            if (protectedScreen != null) {

                if (MyApplication.isRestrictedMode(activity)) {
                    protectedScreen.setVisible(false);
                    return;
                }

                // Same summary text as the profile entry: first name, last name, " - ", account
                // name.
                String summary = PreferenceStore.getUserInfo(activity).getFirstname() + " " + PreferenceStore.getUserInfo(activity).getLastname() + " - " + PreferenceStore.getAccountName(activity);
                protectedScreen.setSummary(buildStyledTitle(activity, summary));

                // A null config leaves the entry's visibility as the XML set it and only sets the
                // built-in title.
                if (userInformation != null) {

                    protectedScreen.setVisible(userInformation.getVisible());
                    protectedScreen.setTitle(buildHighlightedTitle(activity, userInformation.getTitle()));

                    String imageUrl = userInformation.getImg();

                    if (imageUrl == null || imageUrl.isEmpty()) {
                        int resId = R.drawable.ic_action_user;
                        protectedScreen.setIcon(resId);
                    } else {

                        int resId = R.drawable.ic_action_user;

                        if (activity.isActivityRunning) ImageLoader.loadWithPlaceholder(
                                activity,
                                imageUrl,
                                resId,
                                new ProtectedIconTarget(this)
                        );

                    }

                } else {

                    protectedScreen.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.my_information)));
                }

            }

        }

        /**
         * Binds the sign-out entry: hidden in restricted mode, configured title, visibility and
         * icon when given, otherwise the built-in logout title.
         */
        public final void bindSignOut(StyleSettings.SignOut mSignOut) {

            PreferenceScreen screen = (PreferenceScreen) a("keyLogout");
            if (screen != null) {

                if (MyApplication.isRestrictedMode(activity)) {
                    screen.setVisible(false);
                    return;
                }

                if (mSignOut != null) {

                    screen.setVisible(mSignOut.getVisible());
                    screen.setTitle(buildHighlightedTitle(activity, mSignOut.getTitle()));

                    String imageUrl = mSignOut.getImg();

                    if (imageUrl == null || imageUrl.isEmpty()) {
                        int resId = R.drawable.ic_action_logout;
                        screen.setIcon(resId);
                    } else {

                        int resId = R.drawable.ic_action_logout;

                        // SignOutIconTarget is given the screen so the loaded image can be applied
                        // to this entry.
                        if (activity.isActivityRunning) ImageLoader.loadWithPlaceholder(
                                activity,
                                imageUrl,
                                resId,
                                new SignOutIconTarget(this, screen)
                        );

                    }

                } else {
                    screen.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.logout)));
                }

            }

        }

        /**
         * Handles keypad clicks from the PIN dialog: digit keys append to the shared pinInput and
         * mirror it into the text field, delete clears it, and OK checks the text field against
         * the stored PIN.
         */
        @Override
        public final void onClick(View v) {

            if (v.getId() == R.id.txt0) {

                // Appending to the static builder means digits persist across dialog instances
                // until delete is pressed or the outer J override clears it.
                pinEditText.setText(pinInput.append("0").toString());

            } else if (v.getId() == R.id.txt1) {

                pinEditText.setText(pinInput.append("1").toString());

            } else if (v.getId() == R.id.txt2) {

                pinEditText.setText(pinInput.append("2").toString());

            } else if (v.getId() == R.id.txt3) {

                pinEditText.setText(pinInput.append("3").toString());

            } else if (v.getId() == R.id.txt4) {

                pinEditText.setText(pinInput.append("4").toString());

            } else if (v.getId() == R.id.txt5) {

                pinEditText.setText(pinInput.append("5").toString());

            } else if (v.getId() == R.id.txt6) {

                pinEditText.setText(pinInput.append("6").toString());

            } else if (v.getId() == R.id.txt7) {

                pinEditText.setText(pinInput.append("7").toString());

            } else if (v.getId() == R.id.txt8) {

                pinEditText.setText(pinInput.append("8").toString());

            } else if (v.getId() == R.id.txt9) {

                pinEditText.setText(pinInput.append("9").toString());

            } else if (v.getId() == R.id.imgDelete) {

                // Delete clears the whole entry rather than removing the last digit.
                pinInput.setLength(0);
                pinEditText.setText(pinInput.toString());

            } else if (v.getId() == R.id.imgOK) {

                try {
                    String value = pinEditText.getText().toString();
                    // An empty field shows the enter-PIN message and leaves the dialog open.
                    if (value.equalsIgnoreCase("")) {
                        activity.showMessageToUser(R.string.enter_pin);
                    } else {

                        // The match ignores case, and the typed value is compared with the stored
                        // PIN exactly as entered.
                        if (PreferenceStore.getUserInfo(activity).getPin().equalsIgnoreCase(value)) {

                            // On a match the profile entry replaces the protected entry and A() is
                            // called on the profile screen.
                            if (profileScreen != null || protectedScreen != null) {
                                profileScreen.setVisible(true);
                                protectedScreen.setVisible(false);
                                profileScreen.A();
                            }

                            // The dialog closes only on a correct PIN; a wrong one shows the
                            // invalid-PIN message and keeps it open with the digits still typed.
                            pinDialog.dismiss();

                        } else {
                            activity.showMessageToUser(R.string.invalid_pin);
                        }

                    }
                } catch (
                        NumberFormatException nfe) {
                    Logger2.logException(nfe);
                }

            }

        }

        /**
         * Binds the skin list from the style model's skins, or from the listValues and listArray
         * resources when the model has none, and preselects the stored skin or a franchise
         * default.
         */
        public final void bindSkinChooser(StyleSettings.ChooseSkin mChooseSkin) {

            skinPreference = (ListPreference) a("keySkin");
            if (skinPreference != null) {

                if (MyApplication.isRestrictedMode(activity)) {
                    skinPreference.setVisible(false);
                    return;
                }

                // A null config keeps the current visibility and icon and only sets the built-in
                // title.
                if (mChooseSkin != null) {

                    skinPreference.setVisible(mChooseSkin.getVisible());
                    skinPreference.setTitle(buildHighlightedTitle(activity, mChooseSkin.getTitle()));

                    String imageUrl = mChooseSkin.getImg();

                    if (imageUrl == null || imageUrl.isEmpty()) {
                        int resId = R.drawable.ic_action_skin;
                        skinPreference.setIcon(resId);
                    } else {

                        int resId = R.drawable.ic_action_skin;

                        if (activity.isActivityRunning) ImageLoader.loadWithPlaceholder(
                                activity,
                                imageUrl,
                                resId,
                                new SkinLogoTarget(this)
                        );

                    }

                } else {
                    skinPreference.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.choose_a_skin)));
                }

                StyleModel mStyleModel = SplashActivity.mStyleModel;
                if (mStyleModel != null && mStyleModel.getSkins() != null) {

                    // The four arrays are reallocated to the skin count and filled by position, so
                    // index i means the same skin in each.
                    int skinArrayLength = SplashActivity.mStyleModel.getSkins().size();

                    skinIds = new String[skinArrayLength];
                    skinNames = new String[skinArrayLength];
                    skinLayouts = new String[skinArrayLength];
                    skinTypes = new String[skinArrayLength];
                    int i = 0;

                    for (StyleSkin mStyleSkin : SplashActivity.mStyleModel.getSkins()) {
                        skinNames[i] = mStyleSkin.getSkin_name();
                        skinLayouts[i] = mStyleSkin.getSkin_layout();
                        skinTypes[i] = mStyleSkin.getSkin_type();
                        skinIds[i] = mStyleSkin.getSkin_id();
                        Logger2.log("i=" + i + " skinName=" + mStyleSkin.getSkin_name() + " skinId=" + mStyleSkin.getSkin_id() + " skin_layout=" + mStyleSkin.getSkin_layout() + "");
                        i++;
                    }

                    // Entry names show in the list and the ids at the same index are the stored
                    // values.
                    skinPreference.setEntries(skinNames);

                } else {

                    // Resource fallback replaces only ids and names; layouts and types keep their
                    // earlier contents.
                    skinIds = activity.getResources().getStringArray(R.array.listValues);
                    skinNames = activity.getResources().getStringArray(R.array.listArray);

                    skinPreference.setEntries(skinNames);

                }

                skinPreference.setEntryValues(skinIds);

                // The stored skin id is matched ignoring case; the first match wins.
                String selectedSkin = PreferenceStore.getString(activity, "SkinId");

                int preselectedValue = -1;
                String preselectedSummary;

                for (int i = 0; i < skinIds.length; i++) {

                    if (selectedSkin.equalsIgnoreCase(skinIds[i])) {
                        preselectedValue = i;
                        break;
                    }

                }

                // A match selects that index and uses its name as summary.
                if (preselectedValue >= 0) {

                    skinPreference.setValueIndex(preselectedValue);
                    preselectedSummary = skinNames[preselectedValue];

                } else {

                    // No stored skin matched: fall back to the franchise layout
                    skinPreference.setValueIndex(0);

                    // Franchise defaults only switch index when enough ids exist: "snavigation"
                    // needs at least two to pick index 1 and "hospitality" at least three to pick
                    // index 2, else index 0 stays. The summary below follows the franchise even
                    // when the index did not change, so with two ids and "hospitality" it reads
                    // "Hospitality" while index 0 is selected.
                    if (PreferenceStore.getString(activity, "Franchise").equalsIgnoreCase("snavigation") && skinIds.length > 1) {
                        skinPreference.setValueIndex(1);
                    } else if (PreferenceStore.getString(activity, "Franchise").equalsIgnoreCase("hospitality") && skinIds.length > 2) {
                        skinPreference.setValueIndex(2);
                    }

                    if (PreferenceStore.getString(activity, "Franchise").equalsIgnoreCase("snavigation")) {
                        preselectedSummary = "Side Navigation";
                    } else if (PreferenceStore.getString(activity, "Franchise").equalsIgnoreCase("hospitality")) {
                        preselectedSummary = "Hospitality";
                    } else {
                        preselectedSummary = "Top Navigation";
                    }

                }

                // The summary is set once from whichever branch ran.
                skinPreference.setSummary(buildStyledTitle(activity, preselectedSummary));

                // Skin changes go to SkinSelectionListener, created with this fragment.
                skinPreference.setOnPreferenceChangeListener(new SkinSelectionListener(this));

            }

        }

        /**
         * Binds the bandwidth test entry; tapping it starts the test player through f.
         */
        public final void bindSpeedTest(StyleSettings.BandwidthTest mBandwidthTest) {

            speedTestScreen = (PreferenceScreen) a("keySpeed");
            if (speedTestScreen != null) {

                if (MyApplication.isRestrictedMode(activity)) {
                    speedTestScreen.setVisible(false);
                    return;
                }

                if (mBandwidthTest != null) {

                    speedTestScreen.setTitle(buildHighlightedTitle(activity, mBandwidthTest.getTitle()));
                    speedTestScreen.setVisible(mBandwidthTest.getVisible());

                    String imageUrl = mBandwidthTest.getImg();

                    if (imageUrl == null || imageUrl.isEmpty()) {
                        int resId = R.drawable.ic_action_speed;
                        speedTestScreen.setIcon(resId);
                    } else {

                        int resId = R.drawable.ic_action_speed;

                        // Loaded icons arrive through SkinBannerTarget, which is given only this
                        // fragment.
                        if (activity.isActivityRunning) ImageLoader.loadWithPlaceholder(
                                activity,
                                imageUrl,
                                resId,
                                new SkinBannerTarget(this)
                        );

                    }

                } else {
                    speedTestScreen.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.bandwidth_test)));
                }

            }

        }

        /**
         * Binds the sign-out-of-all-devices entry the same way as bindSignOut but with its own key
         * and built-in title; its confirmation is shown from f.
         */
        public final void bindSignOutAllDevices(StyleSettings.SignOutAllDevice mSignOutAllDevice) {

            final PreferenceScreen screen = (PreferenceScreen) a("keySignOutAllDevices");
            if (screen != null) {

                if (MyApplication.isRestrictedMode(activity)) {
                    screen.setVisible(false);
                    return;
                }

                if (mSignOutAllDevice != null) {

                    screen.setVisible(mSignOutAllDevice.getVisible());
                    screen.setTitle(buildHighlightedTitle(activity, mSignOutAllDevice.getTitle()));

                    String imageUrl = mSignOutAllDevice.getImg();

                    if (imageUrl == null || imageUrl.isEmpty()) {
                        int resId = R.drawable.ic_action_logout;
                        screen.setIcon(resId);
                    } else {

                        int resId = R.drawable.ic_action_logout;

                        // ScreenIconTarget is given the screen so the loaded image is applied to
                        // this entry.
                        if (activity.isActivityRunning) ImageLoader.loadWithPlaceholder(
                                activity,
                                imageUrl,
                                resId,
                                new ScreenIconTarget(this, screen)
                        );

                    }

                } else {

                    screen.setTitle(buildHighlightedTitle(activity, activity.getString(R.string.sign_out_of_all_devices)));
                }

            }

        }

    }

    /**
     * Creates a settings fragment for the profile XML; a null root means the top-level screen and
     * a key means that nested screen only, as read back in a0.
     */
    public static ProfileSettingsFragment newInstance(String root) {

        ProfileSettingsFragment SettingsFragment = new ProfileSettingsFragment();
        Bundle args = new Bundle();
        // Every instance inflates the same resource; only the root key varies.
        args.putInt("preferenceResource", R.xml.profile);
        args.putString("root", root);
        // The arguments bundle carries both values into a0.
        SettingsFragment.T(args);
        return SettingsFragment;

    }

    /**
     * Sets Z and clears the typed PIN, so the next PIN dialog starts empty.
     */
    @Override
    public final void J() {
        Z = true;
        pinInput.setLength(0);
    }

    /**
     * Delegates the lookup to the top-level fragment stored by b0.
     */
    @Override
    public final Preference a(CharSequence charSequence) {
        return settingsFragment.a(charSequence);
    }

    /**
     * Opens a new settings fragment rooted at the given preference's key.
     */
    @Override
    public final void a0(Preference preference) {
        d0(newInstance(preference.getKey()));
    }

    /**
     * Creates the top-level settings fragment, keeps it in the static settingsFragment for
     * lookups, and passes it to d0.
     */
    @Override
    public final void b0() {
        d0(settingsFragment = newInstance(null));
    }

    /**
     * Opens a new settings fragment rooted at the given screen's key, the same way as a0 does for
     * a preference.
     */
    @Override
    public final void c0(PreferenceScreen screen) {
        d0(newInstance(screen.getKey()));
    }

}
