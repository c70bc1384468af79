/*
 * Robolectric tests of the checks a signed-in app runs in the background: the guide version, the
 * subscription and the account's devices. setUp copies the stub's data folder into a temporary
 * folder and starts a Backend on that copy, so a test can edit a data file before the app reads
 * it. It also resets static models left by earlier tests. Tests count the requests the stub
 * recorded per path to tell which checks ran and which downloads happened. tearDown stops the
 * service, clears the static current activity and then closes the stub.
 */
package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.WebActivity;
import com.norvovik.access.comman.BackgroundServices;
import com.norvovik.access.comman.ConnectivityReceiver;
import com.norvovik.access.comman.Constants;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.database.DbManager;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import unnamed.ChannelRepository;

/**
 * The checks a signed-in user's app runs (BackgroundServices, started by StartupService): the
 * guide version, the subscription and the account's devices.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundChecksTest {

    /**
     * Deleted after each test, so edits to the copied data never reach stubs/backend/data.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File data;
    private Backend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder("data");
        Path from = Paths.get("stubs/backend/data");
        // Files.walk yields the root itself first, which is skipped; it lists folders before their
        // contents, so each parent folder exists before its files are copied.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator)
                if (!file.equals(from))
                    Files.copy(file, data.toPath().resolve(from.relativize(file)));
        }
        backend = new Backend(data);
        context = TvDevice.setUp();
        SplashActivity.mStyleModel = null;
        // Static model from an earlier test would otherwise survive into this one.
        MyApplication.mCheckSubscriptionModel = null;
    }

    @After
    public void tearDown() {
        // The service is stopped before the stub it talks to is closed.
        BackgroundServices.stop();
        ConnectivityReceiver.currentActivity = null;
        backend.close();
    }

    private JsonObject versions(String auth) throws Exception {
        // The version endpoint wraps its answer in response_object, an array whose first element
        // carries epg_version and channel_version.
        return new Gson().fromJson(SignedIn.post(backend, "/apiv2/channels/version_data", auth, ""), JsonObject.class)
                .getAsJsonArray("response_object").get(0).getAsJsonObject();
    }

    /**
     * The state the first guide download leaves, synced the day before.
     */
    private void guideSyncedYesterday(String auth) throws Exception {
        JsonObject versions = versions(auth);
        AppPreferences.savePrefs(context, "EPG_VERSION_PREF", versions.get("epg_version").getAsString());
        AppPreferences.savePrefs(context, "CHANNEL_VERSION_PREF", versions.get("channel_version").getAsString());
        // 86400000 ms is 24 hours, so the recorded sync falls on the previous day.
        AppPreferences.savePrefs(context, "EPG_SYNC_TIME", System.currentTimeMillis() - 86400000L);
        AppPreferences.savePrefs(context, "EPGLastSyncTimeZone", TimeZone.getDefault().getID());
        AppPreferences.savePrefs(context, "isEPGDataRemoved", false);
        AppPreferences.savePrefs(context, "isSingleDayDataDownloaded", true);
        AppPreferences.savePrefs(context, "isEPGDownloaded", Constants.EPG_DOWNLOAD_STATUS.COMPLETED);
    }

    /**
     * Rethrows unchecked so requests() can be called inside the lambdas passed to waitFor.
     */
    private int requests(String path) {
        try {
            return SignInSteps.requests(backend, path).size();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void appStartedSignedInDownloadsAChangedGuideAgain() throws Exception {
        String auth = SignedIn.as(backend, "alice", "alice123");
        guideSyncedYesterday(auth);
        Path channels = data.toPath().resolve("channels.json");
        // Edited after the versions were stored, so "News One HD" can only appear in the
        // repository if the app fetches the channel list again.
        Files.writeString(channels, Files.readString(channels).replace("\"News One\"", "\"News One HD\""));
        Host host = new Host();
        host.launch();
        host.settle(1);
        // Waits up to 30 for channel 101 to exist and for the download status to read COMPLETED.
        assertTrue(SignedIn.waitFor(() -> ChannelRepository.getChannel(101) != null && AppPreferences.getPrefs(context,
                "isEPGDownloaded").equals(Constants.EPG_DOWNLOAD_STATUS.COMPLETED), 30));
        assertEquals("News One HD", ChannelRepository.getChannel(101).getChannel_name());
        assertEquals(versions(auth).get("epg_version").getAsString(), AppPreferences.getPrefs(context, "EPG_VERSION_PREF"));
        // Events stored for channel 101 show the guide itself was downloaded too, not just the
        // channel list.
        assertTrue(DbManager.getInstance().getEventCount(101) > 0);
    }

    @Test
    public void unchangedVersionsDownloadNothing() throws Exception {
        guideSyncedYesterday(SignedIn.as(backend, "alice", "alice123"));
        Robolectric.buildService(BackgroundServices.class).create();
        // Two version requests are expected: one made by guideSyncedYesterday through the test,
        // one by the service.
        assertTrue(SignedIn.waitFor(() -> requests("/apiv2/channels/version_data") == 2, 10));
        // A condition that is never true makes this a plain wait of 1, giving the service time to
        // start any download before the counts are read.
        SignedIn.waitFor(() -> false, 1);
        // Neither the channel list nor the EPG endpoint was asked for, because the stored versions
        // match the stub's.
        assertEquals(0, requests("/apiv2/channels/channels_list") + requests("/apiv2/channels/epg_list_by_channels"));
    }

    @Test
    public void versionsCountAsChangedWhenTheirDigitsDiffer() {
        assertFalse(BackgroundServices.isVersionChanged("1.204518", "1.204518"));
        assertTrue(BackgroundServices.isVersionChanged("1.204518", "1.204519"));
        // "2.10" and "210" count as unchanged, so the comparison is on digits alone and ignores
        // the dot.
        assertFalse(BackgroundServices.isVersionChanged("2.10", "210"));
        assertTrue(BackgroundServices.isVersionChanged("-", "1.2"));
        // Both "-" and an empty stored version count as changed against "1.2".
        assertTrue(BackgroundServices.isVersionChanged("", "1.2"));
    }

    @Test
    public void versionCheckRunsAtOnceWhenNoSyncIsRecorded() throws Exception {
        SignedIn.as(backend, "alice", "alice123");
        Robolectric.buildService(BackgroundServices.class).create();
        // Exactly 1: with no EPG_SYNC_TIME stored, the service asks at once, and the test made no
        // version request of its own.
        assertTrue(SignedIn.waitFor(() -> requests("/apiv2/channels/version_data") == 1, 5));
    }

    @Test
    public void versionCheckWaitsOnTheDayOfTheLastSync() throws Exception {
        SignedIn.as(backend, "alice", "alice123");
        // A sync time of now places the last sync on today.
        AppPreferences.savePrefs(context, "EPG_SYNC_TIME", System.currentTimeMillis());
        Robolectric.buildService(BackgroundServices.class).create();
        SignedIn.waitFor(() -> false, 3);
        assertEquals(0, requests("/apiv2/channels/version_data"));
        // The subscription check still runs once while the version check waits, so the two checks
        // are scheduled apart.
        assertEquals(1, requests("/apiv2/customer_app/subscription"));
    }

    @Test
    public void subscriptionReadTellsWhoMayWatchLiveTv() throws Exception {
        SignedIn.as(backend, "alice", "alice123");
        MasterActivity home = Robolectric.buildActivity(MasterActivity.class).setup().get();
        assertTrue(readSubscription());
        assertTrue(home.isSubscribed());
        // Switching the account to dave; the same activity instance then answers from the newly
        // read subscription.
        SignedIn.as(backend, "dave", "dave123");
        assertTrue(readSubscription());
        assertFalse(home.isSubscribed());
        home.openNoSubscriptionScreen();
        // getNextStartedActivity consumes the recorded start, unlike peekNextStartedActivity.
        assertEquals(WebActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private boolean readSubscription() throws InterruptedException {
        // Set only by onSuccess; a failure leaves it false, so readSubscription returns false once
        // waitFor gives up after 10.
        AtomicBoolean answered = new AtomicBoolean();
        ((MyApplication) context).fetchUserData(new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                answered.set(true);
            }

            @Override
            public void onFailure(String error, int statusCode, String url) {
            }
        });
        return SignedIn.waitFor(answered::get, 10);
    }

    @Test
    public void deviceSignedOutElsewhereEndsTheSession() throws Exception {
        SignedIn.as(backend, "alice", "alice123");
        MasterActivity home = Robolectric.buildActivity(MasterActivity.class).setup().get();
        // A second token for alice under another device id, so the logout below comes from a
        // device other than this one.
        String office = SignedIn.token(backend, "alice", "alice123", "OFFICE-TV-02");
        SignedIn.post(backend, "/apiv2/credentials/logout_all_devices", office, "");
        Robolectric.buildService(BackgroundServices.class).create();
        // peek leaves the start recorded, so the get on the next line still finds it.
        assertTrue(SignedIn.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 10));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The stored login state is back to 0 after the session ends.
        assertEquals(0, AppPreferences.loadPrefs(context));
        assertEquals(context.getString(R.string.redirecting_login), ShadowToast.getTextOfLatestToast());
        // A null instance shows the service stopped itself when it ended the session.
        assertNull(BackgroundServices.instance);
    }
}
