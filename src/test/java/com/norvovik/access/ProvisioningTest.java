/*
 * Runs first-run provisioning on InitialScreenActivity against a Backend where nothing is stored
 * yet; each test begins once the zip field is shown and focused. A zip is typed with a "text:"
 * press, and the tests follow each kind of reply: several locations give a list, one location
 * gives Continue, an unknown zip clears the field and shows a retry count, and a short zip is
 * refused on the device. Results are read back from AppPreferences (init id, init name, stored
 * provision), from the order of started activities, and from the provisioning requests the backend
 * recorded.
 */
package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.activities.InitialScreenActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.model.ProvisioningModel;
import com.norvovik.access.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * First-run provisioning (InitialScreenActivity): zip code, location, the provision stored, and on
 * through the splash to the sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {

    private Backend backend;
    private Context context;
    private Host host;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        context = TvDevice.setUp();
        SplashActivity.mStyleModel = null;
        host = new Host();
        host.launch();
        // The zip field must be focused as well as shown; otherwise the tests' "text:" presses
        // would go into no field.
        assertTrue(SignInSteps.until(host, () -> shown(R.id.zipCodeView) && screen().findViewById(R.id.edtZipCode).isFocused(), 10));
    }

    @After
    public void tearDown() throws Exception {
        SignInSteps.close(backend, host);
    }

    private Activity screen() {
        return host.current();
    }

    /**
     * Checks the activity type first, so a wait keeps polling instead of failing on a null view
     * while another activity is in front.
     */
    private boolean shown(int id) {
        return screen() instanceof InitialScreenActivity && screen().findViewById(id).isShown();
    }

    private String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    @Test
    public void zipWithSeveralLocationsProvisionsTheChosenOneAndOpensTheSignIn() throws Exception {
        // No OK follows: the five-digit entry alone brings up the location list, whereas the
        // short-zip test presses OK.
        host.press("text:20002");
        RecyclerView list = screen().findViewById(R.id.locationSelectionList);
        assertTrue(SignInSteps.until(host, () -> shown(R.id.locationSelectionLayout) && list.getChildCount() == 2, 10));
        assertEquals(context.getString(R.string.txt_location_selection_msg), text(R.id.txtLocationMessage));
        host.press("down");
        // Reads the label of the item that holds focus after one down, so the stored name can be
        // compared to what was chosen.
        String chosen = ((TextView) screen().getWindow().getDecorView().findFocus().findViewById(R.id.itemChild)).getText().toString();
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.started.contains("ShortCodeLoginActivity"), 15));
        // SplashActivity runs twice: once before provisioning and again after it, before the
        // sign-in.
        assertEquals(Arrays.asList("SplashActivity", "InitialScreenActivity", "SplashActivity", "ShortCodeLoginActivity"), host.started);
        assertEquals("Southside Cable (side navigation)", chosen);
        assertEquals(chosen, AppPreferences.getInitName(context));
        assertEquals("202", AppPreferences.getInitId(context));
        ProvisioningModel provision = AppPreferences.loadProvision(context);
        assertEquals("snavigation", provision.getFranchise());
        assertEquals("3", provision.getRegionId());
        assertEquals(backend.url, provision.getMiddleware());
        // Index 1 is the zip request; index 0 is a provisioning request the app makes before any
        // zip is entered, which is why the short-zip test counts exactly one.
        assertEquals("20002", SignInSteps.field(SignInSteps.requests(backend, "/api/v1/control/provisioning").get(1), "init_zip"));
    }

    @Test
    public void unknownZipAsksForTheZipAgain() throws Exception {
        host.press("text:99999");
        // Waits for the message naming the zip, because the text of the message is what shows the
        // server's reply has come back.
        assertTrue(SignInSteps.until(host, () -> text(R.id.txtMessage).contains("99999"), 10));
        assertEquals("No TV service was found for zip code 99999. Please check the zip code and try again.", text(R.id.txtMessage));
        assertTrue(shown(R.id.zipCodeView));
        assertEquals("", text(R.id.edtZipCode));
        assertTrue(screen().findViewById(R.id.edtZipCode).isFocused());
        // The retry counter reads "2" after one failed zip.
        assertEquals("2", text(R.id.txtRetryCount));
        // A refused zip stores nothing, so the init id stays empty.
        assertEquals("", AppPreferences.getInitId(context));
    }

    @Test
    public void zipWithOneLocationOffersContinue() throws Exception {
        host.press("text:10001");
        assertTrue(SignInSteps.until(host, () -> shown(R.id.btnContinue), 10));
        assertTrue(screen().findViewById(R.id.btnContinue).isFocused());
        assertEquals(View.GONE, screen().findViewById(R.id.txtLocationMessage).getVisibility());
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.started.contains("ShortCodeLoginActivity"), 15));
        assertEquals("101", AppPreferences.getInitId(context));
        assertEquals("welvetro", AppPreferences.loadProvision(context).getFranchise());
    }

    /**
     * A zip entered while the TV is between connections (no active network) is sent all the same.
     */
    @Test
    public void zipWithoutAnActiveNetworkIsSent() throws Exception {
        // Clearing the active network info makes the device report no connection; the test shows
        // the zip is still sent and Continue appears.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        host.press("text:10001");
        assertTrue(SignInSteps.until(host, () -> shown(R.id.btnContinue), 10));
    }

    @Test
    public void shortZipIsNotSent() throws Exception {
        host.press("text:123");
        host.press("ok");
        host.settle(1);
        // The last message is the minimum-length warning, the field is cleared, and the request
        // count is still the single request made before any zip.
        assertEquals(context.getString(R.string.txt_min_zipcode_required), host.messages.get(host.messages.size() - 1));
        assertEquals("", text(R.id.edtZipCode));
        assertEquals(1, SignInSteps.requests(backend, "/api/v1/control/provisioning").size());
    }
}
