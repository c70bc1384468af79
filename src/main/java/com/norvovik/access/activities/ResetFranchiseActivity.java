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

import com.bumptech.glide.b_2;
import com.norvovik.access.R;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.ProvisioningModel;
import com.norvovik.access.model.ResetFranchiseModel;
import com.norvovik.access.model.style.StyleExit;
import com.norvovik.access.model.style.StyleModel;

import java.io.StringReader;
import java.util.concurrent.Executors;

import adapters.InitIdAdapter;
import adapters.OnItemClickListener;
import imaging.ImageLoader;
import network.ApiCallback;
import network.ApiService;
import network.StyleLoadCallback;
import network.StyleLoader;
import prefs.PrefsHelper;
import utils.ErrorLogger;

public class ResetFranchiseActivity extends MasterActivity {

    private TextView txtVersion;

    private TextView txtMessage;
    private VerticalGridView locationSelectionList;
    private ImageView imgLogo;

    @Override
    public void handleOnBackPressed() {
        try {

            finish();
        } catch (Exception e) {
            ErrorLogger.logException(e);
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
        // The request starts before the logo loads, so a logo failure does not delay it.
        resetFranchise();
        try {
            StyleModel mStyleModel = SplashActivity.mStyleModel;
            // The logo loads only when the splash style has an exit section; any error is logged
            // and the screen carries on.
            if (mStyleModel != null && mStyleModel.getExit() != null) {
                StyleExit Authentication = SplashActivity.mStyleModel.getExit();
                w3.e_2 requestOption = (w3.e_2) new w3.e_2()
                        .i(g3.j_2.b);
                ImageLoader.loadImage(this.activity, Authentication.getLogoImage(), b_2.f(), requestOption, this.imgLogo);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public void resetFranchise() {
        // Content stays hidden behind the loader until setViewForLocationSelection runs after a
        // successful response.
        findViewById(R.id.main_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.loader).setVisibility(View.VISIBLE);
        final Handler handler2 = new Handler(Looper.getMainLooper());
        // The request runs on a new single-thread executor so the main thread never blocks;
        // handler2 is bound to the main looper so results can touch views.
        Executors.newSingleThreadExecutor().execute(() -> runResetFranchise(handler2));


    }
    private void runResetFranchise(Handler handler) {
        ApiService apiService = (ApiService) StyleLoader.getClient("https://api.provider.example/").createService();

        String str = deviceInfoHelper.getDeviceId();
        String str2 = deviceInfoHelper.getDeviceId();
        // The model name keeps only letters, digits and spaces, e.g. "AB-12 (X)" becomes "AB12 X".
        String str3 = deviceInfoHelper.getDeviceModel().replaceAll("[^a-zA-Z0-9 ]", "");
        String str4 = deviceInfoHelper.getManufacturerName(this);
        String str5 = deviceInfoHelper.getCountryCode();
        String str6 = "" + deviceInfoHelper.getOsVersionCode();

        final Handler handler2 = handler;
        // The version "1.8.80" here must match the text in txtVersion and the value sent by
        // runSetProvisioningWithId. The device id fills both of the first two arguments.
        StyleLoader.enqueue(null, apiService.resetFranchise(str, str2, "1", "1", "1.8.80", str3, str4, str5, str6, deviceInfoHelper.getAppBuildNumber(), "Android", MasterActivity.getDeviceType(),

                "147", PrefsHelper.getAuthToken(this.activity)), new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                final String str = response;
                try {
                    final ResetFranchiseModel resetFranchiseModel = (ResetFranchiseModel) new d7.m_2().b(new StringReader(str), new k7.a_2<>(ResetFranchiseModel.class));
                    // The parsed model goes back to the main thread because
                    // setViewForLocationSelection changes views.
                    handler2.post(() -> invokeOnSuccess(resetFranchiseModel));
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    // The raw response is recorded with the parse error so the failing payload can
                    // be inspected.
                    ErrorLogger.recordException(new Exception(e + " Response:\n" + str));
                    handleAPIFailure();
                }
            }

            private void invokeOnSuccess(ResetFranchiseModel model) {
                setViewForLocationSelection(model);
            }

            @Override
            public void onFailure(String errorMessage, int statusCode, String errorBody) {
                final String stringExtra = errorMessage;
                // Only errorMessage reaches the user; statusCode and errorBody are ignored.
                handler2.post(() -> invokeOnFailure(stringExtra));
            }

            private void invokeOnFailure(String stringExtra) {
                showMessageToUser(stringExtra);
            }

        });
    }

    public void setViewForLocationSelection(final ResetFranchiseModel resetFranchiseModel) {
        // The loader is hidden and the layout shown even when the model or its id list is null;
        // the message and list then keep their layout defaults.
        findViewById(R.id.loader).setVisibility(View.GONE);
        findViewById(R.id.main_layout).setVisibility(View.VISIBLE);


        try {
            if (resetFranchiseModel != null && resetFranchiseModel.getInitId() != null) {
                this.txtMessage.setText(resetFranchiseModel.getMessage());
                this.locationSelectionList.setFocusable(true);
                this.locationSelectionList.setFocusableInTouchMode(true);
                final InitIdAdapter adapter = new InitIdAdapter(this, resetFranchiseModel.getInitId());
                adapter.itemClickListener = new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int i) {
                        // Index i points into the same getInitId list given to the adapter, so
                        // both must see the list in the same order.
                        setProvisioningWithId(((ResetFranchiseModel.InitId) resetFranchiseModel.getInitId().get(i)).getId());
                    }
                };
                this.locationSelectionList.setAdapter(adapter);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
    boolean isBackKeyPressed = false;
    private Handler backKeyHandler = new Handler();

    private void resetBackKeyFlag() {
        isBackKeyPressed = false;
    }

    // Back has to be pressed twice within two seconds to leave the screen.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Dropping any pending reset before arming a new one restarts the two-second window on
            // each first press, so an older timer cannot clear the flag early.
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
        return false;
    }

    public void setProvisioningWithId(final String initId) {
        // Only the loader is shown here; the main layout stays visible underneath.
        findViewById(R.id.loader).setVisibility(View.VISIBLE);

        final Handler handler = new Handler(Looper.getMainLooper());
       Executors.newSingleThreadExecutor().execute(() -> runSetProvisioningWithId(initId, handler));


    }
    private void runSetProvisioningWithId(String initId ,Handler handler) {
        ApiService apiService = (ApiService) StyleLoader.getClient("https://api.provider.example/").createService();
        String deviceIdEncoded = deviceInfoHelper.getDeviceId();
        String deviceModelRepaaced = deviceInfoHelper.getDeviceModel().replaceAll("[^a-zA-Z0-9 ]", "");
        String manufacturerName = deviceInfoHelper.getManufacturerName(this);
        String countryCode = deviceInfoHelper.getCountryCode();
        String s = "" + deviceInfoHelper.getOsVersionCode();
        String appBuildNumber = deviceInfoHelper.getAppBuildNumber();
        final Handler handler2 = handler;
        StyleLoader.enqueue(null, apiService.setProvisioning(deviceIdEncoded, "1", "1", "1.8.80", deviceModelRepaaced, manufacturerName, countryCode, s,appBuildNumber,"Android",initId,"com.norvovik.access", getExtraParameters()), new ApiCallback() {


            @Override
            public void onSuccess(String response) {
                final String finalResponse = response;

                try {
                    k7.a_2<ProvisioningModel> dataResponse = new k7.a_2<>(ProvisioningModel.class);
                    d7.m_2 parser = new d7.m_2();
                    ProvisioningModel franchiseCallBackModel = (ProvisioningModel) parser.b(new StringReader(finalResponse), dataResponse);
                    // Provisioning is stored before the style load starts, so it stays saved even
                    // if the style load never reports success.
                    PrefsHelper.saveProvisioning(getApplicationContext(), franchiseCallBackModel);


                    callStyleAPI(new StyleLoadCallback() {
                        @Override
                        public void onSuccess() {
                            handler2.post(() -> invokeOnSuccess());
                        }

                        private void invokeOnSuccess() {
                            // Login state 1 and KeyLastVisible 0 are written before the home
                            // screen starts; finish removes this screen from the back stack.
                            PrefsHelper.setLoginState(activity, 1);
                            PrefsHelper.putInt(0, activity, "KeyLastVisible");
                            Intent starVisionHomeActivity = MyApplication.buildLaunchIntent(activity);
                            activity.setUserId();
                            startActivity(starVisionHomeActivity);
                            finish();
                        }

                        // Retries are not acted on; the loader stays up until success.
                        public void onRetry(int attempt) {

                        }


                    });
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                   ErrorLogger.recordException(new Exception(e + " Response:\n" + finalResponse));
                    // A parse or save failure reaches handleAPIFailure on the main thread.
                    handler2.post(() -> invokeOnSuccess());
                }
            }

            private void invokeOnSuccess() {
                handleAPIFailure();
            }

            @Override
            public void onFailure(String errorMessage, int statusCode, String errorBody) {
                final String stringExtra = errorMessage;

                handler2.post(() -> invokeOnFailure(stringExtra));


            }

            private void invokeOnFailure(String stringExtra) {
                showMessageToUser(stringExtra);
            }


        });

    }
}
