/*
 * Lets the user move the device to another location in two rounds of requests to the provisioning
 * service. On creation it hides the layout, shows a loader and asks for the locations, then fills
 * the grid with them on the main thread. Picking a row sends a second request with that row's id
 * and saves the answer. It then reloads the style through callStyleAPI and, if that succeeds,
 * stores the sign-in preferences and starts the launch intent. Both rounds run on a one-off
 * executor and post results to a main-looper handler, and a double back press leaves the screen.
 */
package com.norvovik.access.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvovik.access.R;
import com.norvovik.access.adapter.LocationAdapter;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.ProvisioningModel;
import com.norvovik.access.model.ResetFranchiseModel;
import com.norvovik.access.model.style.StyleExit;
import com.norvovik.access.model.style.StyleModel;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import unnamed.ImageLoader;
import com.norvovik.access.network.APIClient;
import unnamed.ApiService;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.comman.ExceptionHandler;

/**
 * "Change location": lists the operator's locations and provisions the device again with the one
 * chosen, then reloads that franchise's style and opens the home screen.
 */
public class ResetFranchiseActivity extends MasterActivity {

    private TextView txtVersion;

    private TextView txtMessage;
    private VerticalGridView locationSelectionList;
    private ImageView imgLogo;
    /**
     * The colours and fonts of the location list, from the list's answer.
     */
    private ProvisioningModel locationStyle;

    /**
     * Called from onKeyDown only on the second back press inside the window; an exception from
     * finish is recorded, not thrown.
     */
    @Override
    public void handleOnBackPressed() {
        try {

            finish();
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_franchise);
        this.txtVersion = (TextView) findViewById(R.id.txt_version);

        this.txtMessage = (TextView) findViewById(R.id.txt_txt_message);
        this.locationSelectionList = (VerticalGridView) findViewById(R.id.location_selection_list);
        this.imgLogo = (ImageView) findViewById(R.id.logo);

        this.txtVersion.setTypeface(getFont());
        this.txtVersion.setText("Version. 1.8.80");
        // The location request starts before the logo loads; the logo comes from the exit section
        // of SplashActivity.mStyleModel and is skipped when either is null.
        resetFranchise();
        try {
            StyleModel mStyleModel = SplashActivity.mStyleModel;
            if (mStyleModel != null && mStyleModel.getExit() != null) {
                StyleExit Authentication = SplashActivity.mStyleModel.getExit();
                RequestOptions requestOption = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                ImageLoader.load(this.activity, Authentication.getLogoImage(), GenericTransitionOptions.withNoTransition(), requestOption, this.imgLogo);
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    public void resetFranchise() {
        // INVISIBLE keeps the layout's space while the loader shows; setViewForLocationSelection
        // reverses both once the list arrives.
        findViewById(R.id.main_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.loader).setVisibility(View.VISIBLE);
        final Handler handler = new Handler(Looper.getMainLooper());
        // The request runs on a new single-thread executor so the main thread never blocks;
        // handler is bound to the main looper so results can touch views.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> runResetFranchise(handler));
        // shutdown still lets the queued task run, then lets the thread end; the executor takes no
        // further tasks.
        executor.shutdown();


    }
    private void runResetFranchise(Handler handler) {
        ApiService apiService = APIClient.getClient(PROVISIONING_URL).create(ApiService.class);

        String deviceId = deviceInfoHelper.getDeviceId();
        String boxId = deviceInfoHelper.getDeviceId();
        // Everything but letters, digits and spaces is dropped, so "Box-TV_4K" is sent as
        // "BoxTV4K".
        String deviceName = deviceInfoHelper.getDeviceName().replaceAll("[^a-zA-Z0-9 ]", "");
        String connectionType = deviceInfoHelper.getConnectionType(this);
        String manufacturer = deviceInfoHelper.getManufacturer();
        String apiLevel = "" + deviceInfoHelper.getApiLevel();

        // The version "1.8.80" here must match the text in txtVersion and the value sent by
        // runSetProvisioningWithId. The device id fills both of the first two arguments; the
        // location the device has now goes as init_id.
        Call<String> call = apiService.postProvisioningReset(deviceId, boxId, "1", "1", "1.8.80", deviceName, connectionType, manufacturer, apiLevel, deviceInfoHelper.getOsVersion(), "Android", MasterActivity.getDeviceType(),
                "147", AppPreferences.getInitId(this.activity));
        APIClient.callAPI(null, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The same response string is parsed twice, once per model; if either parse
                    // throws, the error is recorded twice, the second time with the raw response,
                    // and handleAPIFailure is called.
                    final ResetFranchiseModel resetFranchiseModel = new Gson().fromJson(new StringReader(response), TypeToken.get(ResetFranchiseModel.class));
                    // The same answer carries the provisioning screen's colours and fonts
                    // (init_*), which style the location list.
                    locationStyle = new Gson().fromJson(new StringReader(response), TypeToken.get(ProvisioningModel.class));
                    // locationStyle is assigned before this post, so the adapter built on the main
                    // thread already sees it.
                    handler.post(() -> invokeOnSuccess(resetFranchiseModel));
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                    ExceptionHandler.recordException(new Exception(e + " Response:\n" + response));
                    handleAPIFailure();
                }
            }

            private void invokeOnSuccess(ResetFranchiseModel model) {
                setViewForLocationSelection(model);
            }

            @Override
            public void onFailure(String errorMessage, int statusCode, String errorBody) {
                // The message is shown on the main thread; the loader stays visible and the layout
                // stays hidden.
                handler.post(() -> invokeOnFailure(errorMessage));
            }

            private void invokeOnFailure(String message) {
                showMessageToUser(message);
            }

        });
    }

    public void setViewForLocationSelection(final ResetFranchiseModel resetFranchiseModel) {
        // The loader goes and the layout shows even when the model is null, leaving an empty grid.
        findViewById(R.id.loader).setVisibility(View.GONE);
        findViewById(R.id.main_layout).setVisibility(View.VISIBLE);


        try {
            // The message and list are set only when the model and its location list are both
            // present.
            if (resetFranchiseModel != null && resetFranchiseModel.getInitId() != null) {
                this.txtMessage.setText(resetFranchiseModel.getMessage());
                // Making the grid focusable lets the remote's D-pad move into it.
                this.locationSelectionList.setFocusable(true);
                this.locationSelectionList.setFocusableInTouchMode(true);
                // The adapter gets a copy of the list, but clicks look up the model's own list;
                // both keep the same order, so the third row (i = 2) sends
                // getInitId().get(2).getId().
                final LocationAdapter adapter = new LocationAdapter(this, new ArrayList<ProvisioningModel.InitId>(resetFranchiseModel.getInitId()), locationStyle);
                adapter.setOnItemClickListener(new LocationAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int i) {
                        setProvisioningWithId(resetFranchiseModel.getInitId().get(i).getId());
                    }
                });
                this.locationSelectionList.setAdapter(adapter);
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }
    /**
     * True from the first back press until the two-second reset runs or a second press arrives.
     */
    boolean isBackKeyPressed = false;
    private Handler backKeyHandler = new Handler();

    private void resetBackKeyFlag() {
        isBackKeyPressed = false;
    }

    // Back has to be pressed twice within two seconds to leave the screen.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Each press drops any pending reset, so a press at 1500 ms still finds the flag set
            // and leaves; a press at 2500 ms finds it cleared by the reset and starts a new
            // window.
            backKeyHandler.removeCallbacksAndMessages(null);
            backKeyHandler = new Handler();
            if(isBackKeyPressed){
               handleOnBackPressed();
            }else {
                isBackKeyPressed = true;
                backKeyHandler.postDelayed(() -> resetBackKeyFlag(), 2000);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // The back key is consumed here and returns false; all other keys go to the superclass.
        return false;
    }

    public void setProvisioningWithId(final String initId) {
        // Only the loader is shown; the grid stays visible beneath it while the choice is sent.
        findViewById(R.id.loader).setVisibility(View.VISIBLE);

        final Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> runSetProvisioningWithId(initId, handler));
        executor.shutdown();


    }
    private void runSetProvisioningWithId(String initId ,Handler handler) {
        ApiService apiService = APIClient.getClient(PROVISIONING_URL).create(ApiService.class);
        String deviceId = deviceInfoHelper.getDeviceId();
        String deviceName = deviceInfoHelper.getDeviceName().replaceAll("[^a-zA-Z0-9 ]", "");
        String connectionType = deviceInfoHelper.getConnectionType(this);
        String manufacturer = deviceInfoHelper.getManufacturer();
        String apiLevel = "" + deviceInfoHelper.getApiLevel();
        String osVersion = deviceInfoHelper.getOsVersion();
        // The chosen location goes as initId, along with the app's package name and
        // getExtraParameters().
        Call<String> call = apiService.postProvisioning(deviceId, "1", "1", "1.8.80", deviceName, connectionType, manufacturer, apiLevel, osVersion, "Android", initId, "com.norvovik.access", getExtraParameters());
        APIClient.callAPI(null, call, new APIClient.APICallback() {


            @Override
            public void onSuccess(String response) {
                try {
                    TypeToken<ProvisioningModel> dataResponse = TypeToken.get(ProvisioningModel.class);
                    Gson parser = new Gson();
                    ProvisioningModel franchiseCallBackModel = parser.fromJson(new StringReader(response), dataResponse);
                    // The provisioning answer is stored before the style is requested; a parse or
                    // save error skips the style call.
                    AppPreferences.saveProvision(getApplicationContext(), franchiseCallBackModel);


                    // Only the style success path leads to the home screen, and onRetry does
                    // nothing.
                    callStyleAPI(new APIClient.StyleCallback() {
                        @Override
                        public void onSuccess() {
                            handler.post(() -> invokeOnSuccess());
                        }

                        private void invokeOnSuccess() {
                            // Marks the device as signed in and resets KeyLastVisible to 0 before
                            // the home screen opens.
                            AppPreferences.savePrefs(activity, "LOGIN_PREF", 1);
                            AppPreferences.savePrefs(activity, "KeyLastVisible", 0);
                            // The home is the new franchise's skin, as sign-in chooses it.
                            AppPreferences.savePrefs(activity, "SkinId", "" + SplashActivity.mStyleModel.getDefault_skin());
                            Intent starVisionHomeActivity = MyApplication.buildLaunchIntent(activity);
                            // setUserId runs before the home activity starts.
                            activity.setUserId();
                            startActivity(starVisionHomeActivity);
                            // Finishing keeps back on the home screen from returning here.
                            finish();
                        }

                        public void onRetry(int attempt) {

                        }


                    });
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                   ExceptionHandler.recordException(new Exception(e + " Response:\n" + response));
                    // The posted invokeOnSuccess is the callback's own method below, which runs
                    // handleAPIFailure on the main thread.
                    handler.post(() -> invokeOnSuccess());
                }
            }

            private void invokeOnSuccess() {
                handleAPIFailure();
            }

            @Override
            public void onFailure(String errorMessage, int statusCode, String errorBody) {
                // The message is shown on the main thread; the loader started by
                // setProvisioningWithId stays visible.
                handler.post(() -> invokeOnFailure(errorMessage));


            }

            private void invokeOnFailure(String message) {
                showMessageToUser(message);
            }


        });

    }
}
