/*
 * Lets the user pick a franchise location and provision the device for it. onCreate calls
 * resetFranchise, which requests the location list on a background thread.
 * ResetFranchiseLocationsListener then posts the parsed result back through a main-looper Handler
 * into setViewForLocationSelection, which fills the grid. Picking an entry calls
 * setProvisioningWithId with that entry's id, whose reply goes to
 * ResetFranchiseProvisioningListener and then to the style step. Both requests read device values
 * from deviceInfoHelper and use the same executor pattern.
 */
package com.welvetro.access.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.norvovik.access.R;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.provisioning.ResetFranchiseModel;
import com.welvetro.access.model.style.StyleExit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ApiService;
import unnamed.CacheStrategy;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageRequestOptions;
import unnamed.LocationItemClickListener;
import unnamed.LocationSelectionAdapter;
import unnamed.Logger2;
import unnamed.PreferenceStore;
import unnamed.SearchUtils;

public class ResetFranchiseActivity extends MasterActivity {
    /**
     * Set by the first BACK press and cleared again by a delayed callback; a BACK while it is true
     * closes the screen.
     */
    boolean isBackKeyPressed = false;
    private Handler backKeyHandler = new Handler();

    private TextView txtVersion, txtMessage;
    private VerticalGridView locationSelectionList;
    private ImageView imgLogo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_franchise);

        txtVersion = (TextView) findViewById(R.id.txtVersion);
        txtMessage = (TextView) findViewById(R.id.txtMessage);
        locationSelectionList = (VerticalGridView) findViewById(R.id.vgLocationSelection);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);

        txtVersion.setTypeface(getFont());

        txtVersion.setText("Version. 1.8.91");

        // Starts the location request before the logo loads; the layout stays hidden behind the
        // progress view until the reply arrives.
        resetFranchise();

        // The logo comes from the style model held statically in SplashActivity and is drawn only
        // when that model has an exit style; any exception is logged, so the screen still opens
        // without a logo.
        try {
            if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getExit() != null) {
                StyleExit exit = SplashActivity.mStyleModel.getExit();


                ImageRequestOptions options = (ImageRequestOptions) new ImageRequestOptions()
                        .cacheStrategy(CacheStrategy.DEFAULT);

                ImageLoader.load(activity, exit.getLogoImage(), ImageOptions.defaultOptions(), options, imgLogo);

            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    @Override
    public void handleOnBackPressed() {
        try {
            finish();
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A second BACK press within two seconds closes the screen
                backKeyHandler.removeCallbacksAndMessages(null);
                // Removing pending callbacks first means a clear scheduled by an earlier press
                // cannot fire after this one. A press at 0 s sets the flag and schedules a clear
                // at 2 s, and a second press at 1.5 s removes that clear, finds the flag set and
                // finishes. A second press at 2.5 s instead finds the flag already cleared and
                // starts over.
                backKeyHandler = new Handler();
                if (isBackKeyPressed) {
                    handleOnBackPressed();
                } else {
                    isBackKeyPressed = true;
                    backKeyHandler.postDelayed(() -> clearBackKeyPressed(), 2 * 1000);
                }
                // BACK never reaches super.onKeyDown; false is returned in both branches.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void clearBackKeyPressed() {
        isBackKeyPressed = false;
    }

    /**
     * Hides the content and shows progress, then runs the request on a new single-thread executor;
     * shutdown right after execute lets the queued task finish before the thread ends. The Handler
     * is bound to the main looper so response callbacks can post view updates.
     */
    public void resetFranchise() {

        findViewById(R.id.layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.progress).setVisibility(View.VISIBLE);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> runResetFranchise(mainHandler));
        executor.shutdown();
    }

    /**
     * Collects device values and strips every character but letters, digits and spaces from the
     * location, so "St. Paul's" becomes "St Pauls". It then enqueues the locations call, taking
     * the provider id from saved preferences.
     */
    private void runResetFranchise(Handler activityHandler) {
        boolean isVodAvailable = MyApplication.isPausedFlag;
        ApiService apiService = (ApiService) SearchUtils.getClient("https://provisioning.example/").createService();
        String simCardNumber = deviceInfoHelper.getDeviceId();
        String stbMac = deviceInfoHelper.getDeviceId();
        String location = deviceInfoHelper.getLocation().replaceAll("[^a-zA-Z0-9 ]", "");
        String country = deviceInfoHelper.getCountry(this);
        String buildNo = deviceInfoHelper.getBuildNo();
        String macAddress = deviceInfoHelper.getMacAddress().concat("");
        String vodAvailable = deviceInfoHelper.getVodAvailable();
        String provider = PreferenceStore.getProviderId(activity);

        // The reply is handled by ResetFranchiseLocationsListener with the main-looper Handler.
        SearchUtils.enqueue(null, apiService.getFranchiseLocations(simCardNumber, stbMac, "1", "1",
                "1.8.91", location, country, buildNo,
                macAddress, vodAvailable, "Android", getDeviceType(), "264", provider),
                new ResetFranchiseLocationsListener(this, activityHandler));

    }

    /**
     * Shows progress over the already visible list and starts provisioning for the chosen id, with
     * the same executor pattern as resetFranchise.
     */
    public void setProvisioningWithId(String id) {
        findViewById(R.id.progress).setVisibility(View.VISIBLE);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> runSetProvisioningWithId(id, mainHandler));
        executor.shutdown();
    }

    /**
     * Sends the same cleaned device values as the locations call, plus the chosen id, the package
     * name and getExtraParameters; ResetFranchiseProvisioningListener handles the reply.
     */
    private void runSetProvisioningWithId(String id, Handler activityHandler) {
        boolean isVodAvailable = MyApplication.isPausedFlag;
        ApiService apiService = (ApiService) SearchUtils.getClient("https://provisioning.example/").createService();
        String stbMac = deviceInfoHelper.getDeviceId();
        String location = deviceInfoHelper.getLocation().replaceAll("[^a-zA-Z0-9 ]", "");
        String country = deviceInfoHelper.getCountry(this);
        String buildNo = deviceInfoHelper.getBuildNo();
        String macAddress = deviceInfoHelper.getMacAddress().concat("");
        String vodAvailable = deviceInfoHelper.getVodAvailable();

        SearchUtils.enqueue(null, apiService.setProvisioning(stbMac, "1", "1",
                "1.8.91", location, country, buildNo,
                macAddress, vodAvailable, "Android", id, "com.norvovik.access", getExtraParameters()),
                new ResetFranchiseProvisioningListener(this, activityHandler));


    }

    // Lets the response callback reach the private location view setup.
    public static void applyLocationSelection(ResetFranchiseActivity activity, ResetFranchiseModel model) {
        activity.setViewForLocationSelection(model);
    }

    /**
     * Runs on the main thread after the locations reply. Progress is hidden and the layout shown
     * in every case, but the message and list are filled only when the model and its getInitId
     * list are non-null; otherwise the screen shows the empty layout.
     */
    private void setViewForLocationSelection(ResetFranchiseModel mResetFranchiseModel) {
        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.layout).setVisibility(View.VISIBLE);

        try {
            if (mResetFranchiseModel != null && mResetFranchiseModel.getInitId() != null) {

                txtMessage.setText(mResetFranchiseModel.getMessage());

                locationSelectionList.setFocusable(true);
                locationSelectionList.setFocusableInTouchMode(true);
                LocationSelectionAdapter locationSelectionAdapter = new LocationSelectionAdapter(this, mResetFranchiseModel.getInitId());

                locationSelectionAdapter.itemClickListener = new LocationItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The clicked position indexes the same getInitId list the adapter was
                        // built from, so position 2 provisions the third location's id.
                        setProvisioningWithId(mResetFranchiseModel.getInitId().get(position).getId());
                    }
                };
                locationSelectionList.setAdapter(locationSelectionAdapter);

            }
        } catch (Exception e) {
            Logger2.logException(e);
        }

    }



}
