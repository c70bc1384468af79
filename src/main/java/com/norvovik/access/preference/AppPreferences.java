/*
 * Saves and restores the signed-in user's profile, the provisioning settings and assorted player,
 * filter, token and sync values in Android SharedPreferences, through static methods that each
 * open one store, read or write keys and return. User data goes in through setUserData and comes
 * back out through getUserData, getUserId and the small profile getters. Provisioning goes in
 * through saveProvision and comes back through loadProvision and the single-key PROVISION getters.
 * The default-preferences helpers all share one file, so a key written by one helper can be read
 * by another. clearDB empties the user and EPG files but leaves PROVISION and the default
 * preferences as they were; clearProvision and clearEPGExtraInfo reset those separately.
 */
package com.norvovik.access.preference;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.comman.Constants;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.Franchise;
import com.norvovik.access.model.ProvisioningModel;
import com.norvovik.access.model.login.LoginUserDatum;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Static helpers over four stores: the "welvetro" file for user data, the "EPG" file, the
 * "PROVISION" file, and the app's default preferences for tracks, flags and tokens.
 */
public class AppPreferences implements Serializable {


    private static final long serialVersionUID = -2417702823134167882L;
    /**
     * The user-data getters return this literal text, not a null reference, for any missing string
     * key; the zip code and state getters return "" instead.
     */
    public static final String DEFAULT_VAL = "NULL";
    /**
     * Name of the file that holds the user's fields; setUserData, getUserData, getUserId,
     * isMarketPlaceUser and clearDB all open it by this name.
     */
    private static final String PREFS_NAME = "welvetro";



    public static void clearDB(Context mContext) {
        // A null context is swapped for the application context, as in most methods here;
        // saveProvision and the single-key PROVISION getters have no such fallback and need a
        // non-null context.
        mContext = mContext == null ? MyApplication.getInstance().getApplicationContext() : mContext;
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.clear();
        editor.commit();
        // Both clears use synchronous commits, so a read right afterwards returns defaults; for
        // example getUserId then gives "NULL". The EPG file is cleared here and again by
        // clearChannels.
        mContext.getSharedPreferences("EPG", Context.MODE_PRIVATE).edit().clear().commit();
        clearChannels(mContext);
        // This edit holds no puts and no clear, so committing it leaves default-preference values
        // such as tracks, player and filter choices unchanged.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().commit();
    }

    /*******************************************
     * ---  User Information Methods ---
     ******************************************/
    public static void setUserData(Context mContext, LoginUserDatum data) {
        // Writes each field of the login data under a fixed key and commits synchronously, so
        // getUserData can rebuild the object at once. Nothing is removed first, so keys not named
        // here keep any earlier value.
        mContext = mContext == null ? MyApplication.getInstance().getApplicationContext() : mContext;
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFS_NAME, 0).edit();
        // A null string from a getter removes the key, as putString with null does in
        // SharedPreferences, so getUserData then reports DEFAULT_VAL for that field.
        editor.putString("firstname", data.getFirstname());
        editor.putString("lastname", data.getLastname());
        editor.putString("email", data.getEmail());
        editor.putString("address", data.getAddress());
        editor.putString("city", data.getCity());
        editor.putString("country", data.getCountry());
        editor.putString("telephone", data.getTelephone());
        editor.putString("timezone", data.getTimezone());
        editor.putString("timezone_epg", data.getTimezoneEpg());
        editor.putString("timestamp", data.getTimestamp());
        editor.putString("user_id", data.getUserId());
        editor.putString("device_id", data.getDeviceId());
        editor.putString("device_mac_address", data.getDeviceMacAddress());
        editor.putString("os", data.getOs());
        editor.putBoolean("device_active", data.getDeviceActive());
        editor.putString("device_ip", data.getDeviceIp());
        editor.putBoolean("beta_user", data.getBetaUser());
        // In this class MARKETPLACE_USER is read back only by isMarketPlaceUser; getUserData does
        // not restore it onto the model.
        editor.putBoolean("MARKETPLACE_USER", data.getMarketplaceUser());
        editor.putBoolean("account_lock", data.getAccountLock());
        editor.putInt("max_login_limit", data.getMaxLoginLimit());
        editor.putString("device_brand", data.getDeviceBrand());
        editor.putString("pin", data.getPin());
        editor.putString("state", data.getState());
        // zip_code alone passes through MasterActivity.checkStringIsNull before it is stored; the
        // other strings are stored as returned.
        editor.putString("zip_code", MasterActivity.checkStringIsNull(data.getZip_code()));
        editor.commit();
    }

    public static String getUserId(Context mContext) {
        mContext = mContext == null ? MyApplication.getInstance().getApplicationContext() : mContext;
        final SharedPreferences sharedPrefs = mContext.getSharedPreferences(PREFS_NAME, 0);
        // Returns the text "NULL" when no user was saved or after clearDB, so callers compare
        // against DEFAULT_VAL rather than null.
        String userId = sharedPrefs.getString("user_id", DEFAULT_VAL);
        return userId;
    }

    public static LoginUserDatum getUserData(Context mContext) {
        mContext = mContext == null ? MyApplication.getInstance().getApplicationContext() : mContext;
        final SharedPreferences sharedPrefs = mContext.getSharedPreferences(PREFS_NAME, 0);
        // Builds a new object on every call. Missing strings become "NULL", missing flags false
        // and the login limit 0; for example, before any setUserData, getEmail on the result is
        // "NULL".
        LoginUserDatum userData = new LoginUserDatum();
        userData.setUserId(sharedPrefs.getString("user_id", DEFAULT_VAL));
        userData.setFirstname(sharedPrefs.getString("firstname", DEFAULT_VAL));
        userData.setLastname(sharedPrefs.getString("lastname", DEFAULT_VAL));
        userData.setEmail(sharedPrefs.getString("email", DEFAULT_VAL));
        userData.setAddress(sharedPrefs.getString("address", DEFAULT_VAL));
        userData.setCity(sharedPrefs.getString("city", DEFAULT_VAL));
        userData.setCountry(sharedPrefs.getString("country", DEFAULT_VAL));
        userData.setTelephone(sharedPrefs.getString("telephone", DEFAULT_VAL));
        userData.setTimestamp(sharedPrefs.getString("timestamp", DEFAULT_VAL));
        userData.setDeviceId(sharedPrefs.getString("device_id", DEFAULT_VAL));
        userData.setDeviceMacAddress(sharedPrefs.getString("device_mac_address", DEFAULT_VAL));
        userData.setOs(sharedPrefs.getString("os", DEFAULT_VAL));
        userData.setDeviceActive(sharedPrefs.getBoolean("device_active", false));
        userData.setDeviceIp(sharedPrefs.getString("device_ip", DEFAULT_VAL));
        userData.setBetaUser(sharedPrefs.getBoolean("beta_user", false));
        userData.setAccountLock(sharedPrefs.getBoolean("account_lock", false));
        userData.setMaxLoginLimit(sharedPrefs.getInt("max_login_limit", 0));
        // An exception from either timezone setter is printed and skipped, so those fields may
        // stay unset while the rest of the object is still filled and returned.
        try {
            userData.setTimezone(sharedPrefs.getString("timezone", DEFAULT_VAL));
            userData.setTimezoneEpg(sharedPrefs.getString("timezone_epg", DEFAULT_VAL));
        } catch (Exception e) {
            e.printStackTrace();
        }
        userData.setDeviceBrand(sharedPrefs.getString("device_brand", DEFAULT_VAL));
        userData.setPin(sharedPrefs.getString("pin", DEFAULT_VAL));
        // Zip code and state fall back to an empty string, not DEFAULT_VAL, so a missing value
        // reads as blank.
        userData.setZip_code(sharedPrefs.getString("zip_code", ""));
        userData.setState(sharedPrefs.getString("state", ""));
        return userData;
    }

    public static void clearChannels(Context mContext) {
        mContext = mContext == null ? MyApplication.getInstance().getApplicationContext() : mContext;
        // Empties the whole EPG file with a synchronous commit; clearDB also calls this.
        SharedPreferences.Editor editor = mContext.getSharedPreferences("EPG", 0).edit();
        editor.clear();
        editor.commit();
    }

    /***********************************************
     * ---  Player Tracks Methods ---
     **********************************************/
    public static void saveVideoTrack(Context mContext, String key, String track) {
        // Stores track under the key the caller passes, while getVideoTrack reads only
        // "VIDEO_TRACK", so the two meet only when key is that string. The audio and subtitle
        // pairs below work the same way, and each getter returns null when nothing is saved.
        mContext = mContext == null ? MyApplication.getInstance().getApplicationContext() : mContext;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, track);
        editor.commit();
    }

    public static String getVideoTrack(Context mContext) {
        mContext = mContext == null ? MyApplication.getInstance().getApplicationContext() : mContext;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sharedPref.getString("VIDEO_TRACK", null);
    }

    public static void saveAudioTrack(Context mContext, String key, String track) {
        mContext = mContext == null ? MyApplication.getInstance().getApplicationContext() : mContext;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, track);
        editor.commit();
    }

    public static String getAudioTrack(Context mContext) {
        mContext = mContext == null ? MyApplication.getInstance().getApplicationContext() : mContext;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sharedPref.getString("AUDIO_TRACK", null);
    }

    public static void saveSubTitleTrack(Context mContext, String key, String track) {
        mContext = mContext == null ? MyApplication.getInstance().getApplicationContext() : mContext;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, track);
        editor.commit();
    }

    public static String getSubTitleTrack(Context mContext) {
        mContext = mContext == null ? MyApplication.getInstance().getApplicationContext() : mContext;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sharedPref.getString("SUBTITLE_TRACK", null);
    }

    public static void savePrefs(Context context, String key, int value) {
        // The four savePrefs overloads write an int, boolean, long or String under key with a
        // synchronous commit. Java picks the overload from the static type of value, so
        // savePrefs(ctx, k, 1) stores an int and savePrefs(ctx, k, 1L) stores a long. Reading a
        // key back with a getter of another type, such as getIntPrefs on a long, throws
        // ClassCastException.
        context = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static void savePrefs(Context context, String key, boolean value) {
        context = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static void savePrefs(Context context, String key, long value) {
        context = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public static void savePrefs(Context context, String key, String value) {
        context = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        // A null value removes the key, so getPrefs then returns "".
        edit.putString(key, value);
        edit.commit();
    }

    public static String getPrefs(Context context, String key) {//getStringPrefs
        context = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key returns "", which saveProvision relies on to find an unset "Franchise".
        return defaultSharedPreferences.getString(key, "");
    }

    public static int getIntPrefs(Context context, String key) {
        context = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset key reads as 0.
        return defaultSharedPreferences.getInt(key, 0);
    }

    /**
     * Preference: Login
     */
    public static int loadPrefs(Context context) {
        context = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        // This block uses the framework android.preference.PreferenceManager, not the androidx one
        // imported above; both return the app's default preferences file, so values are shared
        // across all these helpers. An unset LOGIN_PREF reads as 0.
        android.content.SharedPreferences defaultSharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSharedPreferences.getInt("LOGIN_PREF", 0);
    }

    public static void savePlayer(Context context, String key, int value) {
        // Works like the int savePrefs; because the key is the caller's, loadPlayer sees the value
        // only when key is "PLAYER_PREF".
        context = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        SharedPreferences defaultSharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * Preference: Player
     */
    public static int loadPlayer(Context context) {
        context = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        android.content.SharedPreferences defaultSharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // An unset PLAYER_PREF reads as 2, and getProfileId returns this value unchanged.
        return defaultSharedPreferences.getInt("PLAYER_PREF", 2);
    }

    /**
     * Preference: Token
     */
    public static String loadToken(Context context) {
        context = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        android.content.SharedPreferences defaultSharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // LOGIN_TOKEN is not written anywhere in this class; it stays null until a caller stores
        // it under that key, for example through the String savePrefs.
        return defaultSharedPreferences.getString("LOGIN_TOKEN", null);
    }

    public static void saveFilter(Context context, String key, int value) {
        // The key is the caller's; loadFilter reads only "FILTER_PREF", which falls back to 1 when
        // unset.
        context = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        SharedPreferences defaultSharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static int loadFilter(Context context) {
        context = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        android.content.SharedPreferences defaultSharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSharedPreferences.getInt("FILTER_PREF", 1);
    }

    public static void saveProvision(Context context, ProvisioningModel provisioningModel) {
        // The PROVISION file is updated key by key, not cleared first, so keys this model does not
        // set keep the values from an earlier save.
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("PROVISION", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("screen", provisioningModel.getScreen());
        prefsEditor.putString("dataset", provisioningModel.getDataset());
        prefsEditor.putString("middleware", provisioningModel.getMiddleware());
        // A null middleware would remove the key, so it is rewritten as "", and loadProvision then
        // returns "" rather than "NULL".
        if (provisioningModel.getMiddleware() == null)
            prefsEditor.putString("middleware", "");
        prefsEditor.putString("control", provisioningModel.getControl());
        prefsEditor.putString("region_id", provisioningModel.getRegionId());
        prefsEditor.putString("device_id", provisioningModel.getDeviceId());
        prefsEditor.putString("franchise", provisioningModel.getFranchiseValue());
        // How many players the multi view shows; none given reads as 4.
        prefsEditor.putString("multiplayer_count", provisioningModel.getMultiplayerCount());

        // Only the first InitId entry is used, and its middleware, control and region_id overwrite
        // the top-level values written above. Example: a top-level control "a" with an initId
        // control "b" stores "b"; with an initId control of null the key is removed, and
        // loadProvision reads "NULL".
        if (provisioningModel.getInitId() != null && provisioningModel.getInitId().size() > 0) {
            ProvisioningModel.InitId initId = provisioningModel.getInitId().get(0);
            prefsEditor.putString("initId", initId.getId());
            prefsEditor.putString("middleware", initId.getMiddleware());
            // middleware_cdn, edgecache, initId and initIdName are written only on this path, so
            // with a null or empty list they keep whatever an earlier save left.
            prefsEditor.putString("middleware_cdn", initId.getMiddleware_cdn());
            prefsEditor.putString("edgecache", initId.getEdgecache());
            if (initId.getMiddleware() == null) prefsEditor.putString("middleware", "");
            prefsEditor.putString("control", initId.getControl());
            prefsEditor.putString("region_id", initId.getRegionId());
            prefsEditor.putString("initIdName", initId.getName());
        }

        prefsEditor.apply();
        prefsEditor.commit();
        // "Franchise" in the default preferences is separate from the "franchise" key in
        // PROVISION. It is set to the WELVETRO value only when it is missing or empty, so an
        // existing value is never replaced here.
        if (getPrefs(context, "Franchise").length() == 0) {
            savePrefs(context, "Franchise", Franchise.WELVETRO.franchise);
        }
    }

    /**
     * The image CDN that the subscription names, or the default image host when it names none.
     */
    public static String resolveCdn(Context context, String imageCdn) {
        // Examples: null, "" or "  " give Constants.ICON_BASEURL, while " x " is returned as
        // given, untrimmed; context is not used.
        return imageCdn == null || imageCdn.trim().isEmpty() ? Constants.ICON_BASEURL : imageCdn;
    }

    public static String getInitId(Context context) {
        // These single-key PROVISION getters return "" when saveProvision never stored the key,
        // for example when the model had no InitId entries.
        android.content.SharedPreferences provision = context.getSharedPreferences("PROVISION", Context.MODE_PRIVATE);
        return provision.getString("initId", "");
    }

    public static String getEdgeCache(Context context) {
        android.content.SharedPreferences provision = context.getSharedPreferences("PROVISION", Context.MODE_PRIVATE);
        return provision.getString("edgecache", "");
    }

    public static String getInitName(Context context) {
        android.content.SharedPreferences provision = context.getSharedPreferences("PROVISION", Context.MODE_PRIVATE);
        return provision.getString("initIdName", "");
    }

    public static String getMiddleWareCDN(Context context, String olderUrl) {
        android.content.SharedPreferences provision = context.getSharedPreferences("PROVISION", Context.MODE_PRIVATE);
        // The stored value is trimmed before the test, so a whitespace-only CDN falls back to
        // olderUrl; a non-empty value is returned trimmed.
        String value = provision.getString("middleware_cdn", "").trim();
        return  !value.isEmpty() ? value : olderUrl;
    }

    public static ProvisioningModel loadProvision(Context context) {
        context = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        android.content.SharedPreferences provision = context.getSharedPreferences("PROVISION", Context.MODE_PRIVATE);
        // Rebuilds only screen, dataset, middleware, control, region_id, device_id and franchise;
        // initId, edgecache, middleware_cdn and multiplayer_count are not set on the returned
        // model. Missing strings come back as the text "NULL", and a missing franchise as the
        // WELVETRO value.
        ProvisioningModel provisioningModel = new ProvisioningModel();
        provisioningModel.setScreen(provision.getString("screen","NULL"));
        provisioningModel.setDataset(provision.getString("dataset","NULL"));
        provisioningModel.setMiddleware(provision.getString("middleware","NULL"));
        provisioningModel.setControl(provision.getString("control","NULL"));
        provisioningModel.setRegionId(provision.getString("region_id","NULL"));
        provisioningModel.setDeviceId(provision.getString("device_id","NULL"));
        provisioningModel.setFranchise(provision.getString("franchise", Franchise.WELVETRO.franchise));
        return provisioningModel;
    }

    public static void clearProvision(Context context){
        context = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        // Removes every PROVISION key synchronously; the "Franchise" entry in the default
        // preferences stays, so the next saveProvision leaves it unchanged.
        SharedPreferences.Editor editor = context.getSharedPreferences("PROVISION", 0).edit();
        editor.clear();
        editor.commit();
    }

    public static void clearEPGExtraInfo(Context context) {
        context = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        // The version and sync-time markers are set to "-" as strings rather than removed, so
        // getPrefs then returns "-" for them, and "" for isEPGDownloaded, the same as an unset
        // key.
        AppPreferences.savePrefs(context, "EPG_VERSION_PREF", "-");
        AppPreferences.savePrefs(context, "CHANNEL_VERSION_PREF", "-");
        AppPreferences.savePrefs(context, "EPGLastSyncTimeShow", "-");
        AppPreferences.savePrefs(context, "isEPGDownloaded", "");
    }

    public static long getLong(Context context, String key) {
        context = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        android.content.SharedPreferences sharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key returns the current time in milliseconds, so the default differs on every
        // call and an unset key reads as the moment of the call, not 0.
        return sharedPreferences.getLong(key, Calendar.getInstance().getTimeInMillis());
    }

    public static void setLong(Context context, String key, long val) {
        context = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        android.content.SharedPreferences sharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // Unlike savePrefs, this writes with apply, which updates the in-memory values at once and
        // saves to disk in the background.
        sharedPreferences.edit().putLong(key, val).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        context = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        android.content.SharedPreferences sharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // An unset key reads as false.
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * The profile the live-TV state is reported for: the player slot chosen in the settings
     * (loadPlayer), sent as the player id.
     */
    public static int getProfileId(Context context) {
        return loadPlayer(context);
    }

    /**
     * Whether the signed-in user buys through the market place ("MARKETPLACE_USER", stored with
     * the user's data by setUserData; false until then and after clearDB).
     */
    public static boolean isMarketPlaceUser(Context context) {
        context = context == null ? MyApplication.getInstance().getApplicationContext() : context;
        // Reads the user file directly, because getUserData does not carry this flag.
        return context.getSharedPreferences(PREFS_NAME, 0).getBoolean("MARKETPLACE_USER", false);
    }

    /**
     * The line shown after the user's name in the settings: the stored user's e-mail address.
     */
    public static String getProfileSubtitle(Context context) {
        // Loads the whole stored user record to return one field, so the result is "NULL" when no
        // e-mail is stored.
        return getUserData(context).getEmail();
    }
}
