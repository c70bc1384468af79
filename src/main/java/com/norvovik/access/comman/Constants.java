/*
 * Collects string keys, action names, timing values and default colours as compile-time constants,
 * so every part of the code that uses an intent extra, preference or broadcast gets the identical
 * value. It holds only static final fields and nested interfaces of grouped values, with no
 * behaviour and no changing state.
 */
package com.norvovik.access.comman;

public class Constants {
    /**
     * These are broadcast action strings; a receiver matches only when its filter uses exactly the
     * same value.
     */
    public static final String STYLE_DOWNLOADED_ACTION = "com.welvetro.access.styleDownloaded";
    public static final String LOGOUT_ACTION = "com.welvetro.access.logout";
    public static final String MAX_DEVICE_ACTION = "com.welvetro.access.maxDeviceReach";
    public static final String PROVIDER = "PROVIDER";
    public static final String EPG = "EPG";
    public static final String MOVIE = "MOVIE";
    public static final String PROVISION = "PROVISION";
    public static final String MODE = "MODE";
    public static final String INDEX = "INDEX";
    public static final String DATA = "DATA";
    public static final String EVENT = "EVENT";
    public static final String URL = "URL";
    public static final String CAST = "CAST";
    public static final String PLAYBACK_URL = "PLAYBACK_URL";
    public static final String APP = "APP";
    public static final String CHANNEL = "CHANNEL";
    public static final String DEFAULT = "DEFAULT";
    public static final String POSTER = "POSTER";
    public static final String Franchise = "Franchise";
    public static final String TITLE = "TITLE";
    /**
     * This holds the same string as TITLE, so an extra stored under either name is read back under
     * the other.
     */
    public static final String MOVIE_TITLE = "TITLE";
    public static final String COMEFROM = "COMEFROM";
    public static final int TIMER_BANDWIDTH_DELAY = 5000;
    public static final int TIMER_PREVIEW_DELAY = 5000;
    public static final int TIMER_DELAY = 1000;
    public static final String HIDE_CONTROLLER = "isHideController";
    public static final String SKINID = "SkinId";
    public static final String MOVIE_DESCRIPTION = "DESCRIPTION";
    public static final String KEY_LAST_VISIBLE = "KeyLastVisible";
    public static final String KEY_LAST_PLAYED_CHANNEL_ID = "LastPlayedChannelId";
    public static final String LOGIN_PREF = "LOGIN_PREF";
    public static final String LOGIN_USERNAME = "LOGIN_USERNAME";
    public static final String LOGIN_PASSWORD = "LOGIN_PASSWORD";
    public static final String LOGIN_TOKEN = "LOGIN_TOKEN";
    public static final String KEY_IMAGE_CDN = "image_cdn";
    /**
     * These are path segments rather than full addresses, so a host has to be put in front of them
     * before use.
     */
    public static final String MOVIE_BIGPOSTER = "/t/p/w1280";
    public static final String MOVIE_SMALLPOSTER = "/t/p/w780";
    public static final String CHANNEL_VERSION_PREF = "CHANNEL_VERSION_PREF";
    public static final String EPG_VERSION_PREF = "EPG_VERSION_PREF";
    public static final String PLAYER_PREF = "PLAYER_PREF";
    public static final long PLAYER_RELEASE_TIMEOUT = 15000;
    public static final String EPG_LAST_SYNC_TIME_SHOW = "EPGLastSyncTimeShow";
    public static final String LAST_CHECK_TIME_DEVICE_PREF = "LAST_CHECK_TIME_Device_PREF";
    public static final String LAST_CHECK_TIME_EPG_VERSION_PREF = "LAST_CHECK_TIME_EPG_VERSION_PREF";
    /**
     * 2 * 60 * 1000 evaluates to 120000, which is two minutes in milliseconds; the product is
     * computed in int and fits before it is widened to long.
     */
    public static final long COUNTDOWN_TIME = 2 * 60 * 1000;
    public static final String KEY_SERIAL_NUMBER = "KEY_SerialNumber";

    public static final String FILTER_PREF = "FILTER_PREF";
    public static final int MAX_LENGTH_CHANNEL_NUMBER = 4;
    public static final long MAX_CPU_USAGE = 70;
    public static final long MAX_MEMORY_USAGE = 70;
    public static final int STATIC_HEADER_HEIGHT = 92;
    public static final int STATIC_LOGO_HEIGHT = 60;


    /**
     * Both store links end with an open query parameter, so they are only prefixes and need an
     * identifier appended.
     */
    public static final String GOOGLE_MARKET_URL = "market://details?id=";
    public static final String AMAZONE_URL = "amzn://apps/android?p=";
    public final static String ACTION_EPG_CHANGED = "ACTION_EPG_CHANGED";
    public static final String ACTION_LOGOUT = "ACTION_LOGOUT";
    public static final String KEY_VIDEO = "VIDEO_TRACK";
    public static final String KEY_AUDIO = "AUDIO_TRACK";
    public static final String KEY_SUBTITLE = "SUBTITLE_TRACK";
    public static final String ACTION_EPG_PLAYER_PAUSE = "ACTION_EPG_PLAYER_PAUSE";

    public static final String EPG_START_DATE = "EPG_Start_Date";
    public static final String KEY_DEVICEID = "KEY_DeviceID";
    public static final String KEY_WIFI_MAC_ADDRESS = "KEY_WifiMacAddress";
    public static final String KEY_ETHERNET_MAC_ADDRESS = "KEY_EthernetMacAddress";
    public static final String DISCONNECTED = "Disconnected";
    public static final String CONNECTED = "Connected";
    public static final String DEFAULT_INTERNET_STATUS = "";
    public static final String IS_EPG_DATA_REMOVED = "isEPGDataRemoved";
    public static final String IS_NPR_PROVIDER = "isNPRProvider";
    public static final String IS_EPG_DOWNLOADED = "isEPGDownloaded";
    public static final String ICON_BASEURL = "https://control.example";
    /**
     * 30 * 60 * 1000 gives 1800000, which is half an hour in milliseconds and fits in an int.
     */
    public static final int TIMELINE_VISIBLE_DELAY = 30 * 60 * 1000;
    /**
     * 15 * 1000 gives 15000, which is fifteen seconds in milliseconds.
     */
    public static final long IDLE_TIME_15_SEC = 15 * 1000;
    /**
     * 4 * 60 * 60 * 1000 is computed in int arithmetic as 14400000, four hours in milliseconds,
     * well below the int limit before it is widened to long.
     */
    public static final long STILL_WATCHING_DELAY = 4 * 60 * 60 * 1000;
    public static final int CHANNEL_NUMBER_INPUT_DELAY = 3000;
    public static final String KEY_AUDIO_TITLE = "AudioTitle";
    public static final String KEY_AUDIO_URI = "AudioUri";

    /**
     * These are download status labels; COMPLETED holds the word Complete, so comparisons must use
     * the constant and not a string built from its name.
     */
    public interface EPG_DOWNLOAD_STATUS {
        String FETCHING = "Fetching";
        String COMPLETED = "Complete";
        String DEFAULT = "";
    }
    /**
     * The screen indices run from 0 to 6 with no gaps, giving seven distinct values.
     */
    public interface HOSPITALITY_SCREEN_NAMES {
        int LIVE_TV = 0;
        int TV_GUIDE = 1;
        int FREE_ACCESS = 2;
        int APPS = 3;
        int SEARCH = 4;
        int SETTING = 5;
        int TUTORIAL = 6;
    }

    /**
     * Colours use #RRGGBB or, with eight digits, #AARRGGBB where the first byte is alpha;
     * HEADER_BACKGROUND and BLACK_90 both carry an alpha byte.
     */
    public interface DEF_COLOR {
        String BODY_BACKGROUND = "#002856";
        String MOVIE_BACKGROUND = "#242424";
        String CAST_BACKGROUND = "#242424";
        String LOADING_BACKGROUND = "#242424";
        String HEADER_BACKGROUND = "#33284282";
        String BUTTON_BACKGROUND = "#03111a";
        String LOGIN_BACKGROUND = "#082334";
        String BLACK_90 = "#CC000000";
        String ACCENT = "#ec7a08";
        String DARK_SILVER = "#707070";
        String WHITE = "#ffffff";
        String BLACK = "#000000";
        String OFF_WHITE = "#eeeeee";




    }
}
