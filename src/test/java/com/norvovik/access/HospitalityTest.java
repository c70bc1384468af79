package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.tv.TvContract;
import android.widget.TextView;

import androidx.media3.common.Player;

import com.norvovik.access.activities.AppDetailActivity;
import com.norvovik.access.activities.FullPlayerActivity;
import com.norvovik.access.activities.FullScreenEPGPlayerActivity;
import com.norvovik.access.activities.HomeActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.comman.Constants;
import com.norvovik.access.hospitality.FreeAccessActivity;
import com.norvovik.access.hospitality.fragment.FreeAccessFragment;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.utils.MyTvInputService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import unnamed.ChannelRepository;

/**
 * The hospitality location (201): its home screen (HomeActivity), its menu (FreeAccessActivity),
 * and the live channels the TV opens in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class HospitalityTest {

    private Backend backend;
    private Application app;
    private Host host;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        app = TvDevice.setUp();
        SplashActivity.mStyleModel = null;
        SignedIn.as(backend, "alice", "alice123");
        SignInSteps.provision(backend, "201");
        AppPreferences.savePrefs(app, "SkinId", "3");
        host = new Host();
    }

    @After
    public void tearDown() throws Exception {
        SignInSteps.close(backend, host);
    }

    @Test
    public void homeShowsTheMenuAndOpensItsFirstEntry() throws Exception {
        FreeAccessActivity home = openMenu();
        host.settle(1);
        assertEquals(6, home.menuFragment.gridView.getChildCount());
        assertEquals("Movies", ((TextView) home.menuFragment.gridView.getChildAt(0).findViewById(R.id.navItemTitle)).getText());
        // the selected entry shows its titles by itself and, once they load, WATCH NOW takes the focus
        if (home.menuFragment.gridView.hasFocus())
            host.press("ok");
        assertTrue(SignInSteps.until(host, () -> home.getSupportFragmentManager().findFragmentById(R.id.yf_container) instanceof FreeAccessFragment
                && home.findViewById(R.id.lienarFA).isShown() && home.providerButton1.hasFocus(), 10));
        assertFalse(SignInSteps.requests(backend, "/api/v1/control/landing/free-access").isEmpty());
        // from the second poster, up to the genres and up to WATCH NOW: OK hands that title's link
        // to its provider's app
        for (String key : new String[]{"down", "down", "right", "up", "up"}) {
            host.press(key);
            host.settle(1);
        }
        host.press("ok");
        Intent played = shadowOf(host.current()).peekNextStartedActivity();
        assertEquals(backend.url + "/streams/902.m3u8", played.getDataString());
        assertEquals(TvDevice.MOVIES_APP, app.getPackageManager().resolveActivity(played, 0).activityInfo.getComponentName());
    }

    /**
     * The home (HomeActivity) downloads the guide; its Menu (right, OK) opens the hospitality menu,
     * whose Live TV (left, down, OK) plays the first channel with its programme.
     */
    @Test
    public void homeDownloadsTheGuideForLiveTv() throws Exception {
        FreeAccessActivity menu = openMenu();
        assertEquals(5, ChannelRepository.getChannelCount());
        host.settle(3);
        for (String key : new String[]{"left", "down", "ok"}) {
            host.press(key);
            host.settle(1);
        }
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof FullScreenEPGPlayerActivity, 10));
        host.settle(3);
        FullScreenEPGPlayerActivity player = (FullScreenEPGPlayerActivity) host.current();
        assertEquals("News One - 101", ((TextView) player.findViewById(R.id.exo_number)).getText().toString());
        assertEquals(backend.url + "/streams/101.m3u8", playing(player));
    }

    /**
     * In the player (Menu, its Live TV: News One) with its controls shown, down tunes to the
     * channel before it (round to the last, Sports Extra) and up to the one after it (News One).
     */
    @Test
    public void playerChannelDownAndUpChangeTheChannel() throws Exception {
        openMenu();
        host.settle(3);
        for (String key : new String[]{"left", "down", "ok"}) {
            host.press(key);
            host.settle(1);
        }
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof FullScreenEPGPlayerActivity
                && host.current().findViewById(R.id.fullscreen_content_controls).isShown(), 10));
        FullScreenEPGPlayerActivity player = (FullScreenEPGPlayerActivity) host.current();
        TextView number = player.findViewById(R.id.exo_number);
        host.press("down");
        assertTrue(SignInSteps.until(host, () -> "Sports Extra - 202".contentEquals(number.getText()), 5));
        assertEquals(backend.url + "/streams/202.m3u8", playing(player));
        host.press("up");
        assertTrue(SignInSteps.until(host, () -> "News One - 101".contentEquals(number.getText()), 5));
        assertEquals(backend.url + "/streams/101.m3u8", playing(player));
    }

    /**
     * The menu's Tutorials (left, four downs, OK) lists the how-to videos; OK twice on one plays it.
     */
    @Test
    public void tutorialsListTheHowToVideosAndPlayOne() throws Exception {
        openMenu();
        host.settle(3);
        for (String key : new String[]{"left", "down", "down", "down", "down", "ok"}) {
            host.press(key);
            host.settle(1);
        }
        assertTrue(SignInSteps.until(host, () -> "Getting started".contentEquals(
                ((TextView) host.current().findViewById(R.id.content_nameTutorial)).getText()), 15));
        host.press("ok");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof FullPlayerActivity, 10));
        assertEquals(backend.url + "/streams/tutorial1.m3u8", host.current().getIntent().getStringExtra("PLAYBACK_URL"));
    }

    /**
     * The menu's Apps (left, left, three downs, OK): WATCH NOW, MORE INFO and MY LIST show whole
     * under the category and its app's logo; MORE INFO (right) takes OK and opens the app's details.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void appsButtonsShowTheirWordsAndTakeOk() throws Exception {
        openMenu();
        host.settle(3);
        for (String key : new String[]{"left", "left", "down", "down", "down", "ok"}) {
            host.press(key);
            host.settle(1);
        }
        assertTrue(SignInSteps.until(host, () -> "Entertainment".contentEquals(
                ((TextView) host.current().findViewById(R.id.content_name)).getText()), 15));
        host.settle(1);
        for (int id : new int[]{R.id.btnWatchNow, R.id.btnMoreInfo, R.id.btnMyList}) {
            TextView button = host.current().findViewById(id);
            Rect shown = new Rect();
            assertTrue(button.getGlobalVisibleRect(shown));
            assertEquals(button.getHeight(), shown.height());
            // a squeezed button keeps no room for its word
            assertTrue(button.getLayout().getHeight() <= button.getHeight() - button.getTotalPaddingTop() - button.getTotalPaddingBottom());
        }
        host.press("right");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof AppDetailActivity, 10));
    }

    /**
     * In the player of a channel with catch-up (News One), left to the one-hour-back button and OK
     * ask the stand-in for the recorded stream an hour back (timestart in seconds, as the player
     * counts), then for that time's programmes, and the player loads the recorded stream.
     */
    @Test
    public void playerCatchesUpAnHourBack() throws Exception {
        openMenu();
        host.settle(3);
        for (String key : new String[]{"left", "down", "ok"}) {
            host.press(key);
            host.settle(1);
        }
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof FullScreenEPGPlayerActivity, 10));
        host.settle(1);
        for (String key : new String[]{"left", "left", "left", "ok"})
            host.press(key);
        assertTrue(SignInSteps.until(host, () -> !requests("/apiv2/channels/catchup_events_data").isEmpty(), 10));
        Map<String, Object> asked = requests("/apiv2/channels/catchup_stream").get(0);
        assertEquals("101", SignInSteps.field(asked, "channelNumber"));
        assertEquals("3600", SignInSteps.field(asked, "timestart"));
        host.settle(1);
        assertTrue(playing((FullScreenEPGPlayerActivity) host.current()).startsWith(backend.url + "/streams/101/catchup.m3u8?start="));
    }

    private List<Map<String, Object>> requests(String path) {
        try {
            return SignInSteps.requests(backend, path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private FreeAccessActivity openMenu() throws Exception {
        host.launch();
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof HomeActivity
                && ChannelRepository.getChannelCount() == 5, 30));
        host.press("right");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof FreeAccessActivity, 10));
        return (FreeAccessActivity) host.current();
    }

    static String playing(FullScreenEPGPlayerActivity player) throws Exception {
        Field field = FullScreenEPGPlayerActivity.class.getDeclaredField("mPlayer");
        field.setAccessible(true);
        return ((Player) field.get(player)).getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void tvChannelRowOpensTheChannelInThePlayer() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LIVE_TV, true);
        Robolectric.setupContentProvider(TvProvider.class, TvContract.AUTHORITY);
        String input = TvContract.buildInputId(new ComponentName(app, MyTvInputService.class));
        host.launch();
        long row;
        // the rows the guide's last four-hour download listed (each replaces the rows before it)
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof HomeActivity && rows(input) == 5
                && AppPreferences.getPrefs(app, "isEPGDownloaded").equals(Constants.EPG_DOWNLOAD_STATUS.COMPLETED), 30));
        try (Cursor rows = app.getContentResolver().query(TvContract.buildChannelsUriForInput(input), null, null, null, null)) {
            rows.moveToLast();
            row = rows.getLong(rows.getColumnIndexOrThrow("_id"));
        }
        Robolectric.buildService(MyTvInputService.class).create().get().onCreateSession(input).onTune(TvContract.buildChannelUri(row));
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof FullScreenEPGPlayerActivity, 10));
        host.settle(2);
        FullScreenEPGPlayerActivity player = (FullScreenEPGPlayerActivity) host.current();
        assertEquals("Sports Extra - 202", ((TextView) player.findViewById(R.id.exo_number)).getText().toString());
        assertEquals(ChannelRepository.getStreams(202).get(0).getStream_url(), playing(player));
    }

    private int rows(String input) {
        try (Cursor rows = app.getContentResolver().query(TvContract.buildChannelsUriForInput(input), null, null, null, null)) {
            return rows.getCount();
        }
    }
}
