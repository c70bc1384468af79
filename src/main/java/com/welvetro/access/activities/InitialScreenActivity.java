/*
 * Provisions the device at startup. It sends device details to a provisioning service, and the
 * reply decides what happens next: go straight to the login screen, ask for a zip code through the
 * OTP view or the text field, or list locations to choose from. Requests run on single-thread
 * executors, and every screen change is posted back to a main-looper Handler. The first reply is
 * kept in the model field and supplies colours, fonts and logo for the later screens. A step
 * counter shown as "step" or "step.retry" advances on each screen, and a broadcast receiver
 * updates it.
 */
package com.welvetro.access.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.norvovik.access.R;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.provisioning.ProvisioningModel;
import com.welvetro.access.otp_view.OtpView;

import java.io.StringReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ApiCall;
import unnamed.ApiCallback;
import unnamed.ApiService;
import unnamed.DeviceInfoHelper;
import unnamed.ErrorLogger;
import unnamed.ImageLoader;
import unnamed.ItemClickListener;
import unnamed.JsonParser;
import unnamed.LocationAdapter;
import unnamed.Logger2;
import unnamed.PreferenceStore;
import unnamed.RetryCallback;
import unnamed.SearchUtils;
import unnamed.TypeToken;

public class InitialScreenActivity extends MasterActivity {


    /**
     * Set by the first Back press and cleared by resetBackKeyPressed 2000 ms later; a second Back
     * press while it is true exits the app.
     */
    boolean isBackKeyPressed = false;
    /**
     * onKeyDown cancels this handler's pending reset and replaces the handler on each Back press,
     * so only the latest press has a live 2000 ms timer.
     */
    private Handler backKeyHandler = new Handler();

    private Button btnContinue;

    private TextView txtMessage, txtVersion, txtRetryCount, txtLocationMessage;

    private ImageView imgLogo, imgLocationLogo;
    private EditText edtZipCode;
    private OtpView otpView;
    private VerticalGridView locationSelectionList;

    /**
     * First parsed provisioning reply; requestProvisioning fills it only while it is still null,
     * and the location screen and its focus handler read styling from it.
     */
    private ProvisioningModel model = null;

    /**
     * Each updateCurrentStep adds one; a "fail" reply to a zip code sets it to 1 just before
     * setView adds one again.
     */
    private int currentStep = 0;

    /**
     * Stays null when onCreate leaves early for SplashActivity, which is why onDestroy checks it
     * before unregistering.
     */
    private RetryCountReceiver registerReceiver = null;

    /**
     * Clears the zip code and OTP input, focuses the OTP view and shows the soft keyboard.
     */
    private void focusOnZipCode() {
        edtZipCode.requestFocus();
        // Clearing the field fires its text watcher, but an empty value fails the five-character
        // check, so nothing is submitted.
        edtZipCode.setText("");
        otpView.setText("");
        // edtZipCode takes focus first, then the OTP view. The keyboard is requested for
        // the OTP view.
        otpView.requestFocus();

        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(otpView, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * OTP completion listener
     * Hides the keyboard and submits the entered code
     */
    private void onOtpComplete(String otp) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(otpView.getWindowToken(), 0);
        // The completed OTP is sent as the zip code, through the same request a typed zip uses.
        setProvisioning(otp);
    }

    /**
     * OTP key listener
     * Consumes directional navigation keys
     */
    private static boolean isNavigationKey(View v, int keyCode, KeyEvent event) {
        // Only handle key down events
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

        // Consume navigation keys (DPAD)
        switch (keyCode) {
            // Consuming the four DPAD presses keeps focus on the OTP view while the code is
            // entered; key releases and other keys return false and get the view's normal
            // handling.
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
        }

        return false;
    }


    /**
     * Resets zip code focus
     */
    private void resetZipCodeFocus() {
        // Used as a method reference for the delayed reset in handleKeyEvent.
        focusOnZipCode();
    }

    /**
     * Zip code EditText keyboard listener
     * Handles Enter/OK key to validate and submit zip code
     */
    private boolean handleKeyEvent(View view, int keyCode, KeyEvent event) {
        // Only handle key down events
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        // Consume navigation keys (DPAD)
        switch (keyCode) {
            // Same DPAD rule as isNavigationKey, so the remote cannot move focus off the zip
            // field.
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
        }
        // Handle Enter and OK keys
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Trimmed before counting, so " 1234 " has length 4 and is rejected.
                String zipValue = edtZipCode.getText().toString().trim();

                // Only the length is checked, and the text watcher in onCreate applies the same
                // rule while typing.
                if (zipValue.length() >= 5) {
                    // Valid zip code - hide keyboard and submit
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtZipCode.getWindowToken(), 0);
                    setProvisioning(zipValue);
                } else {
                    // Invalid zip code - show message and reset
                    showMessageToUser(getString(R.string.please_fill_5_digit_valid_pin_code_and_try_again));
                    // After 500 ms, focusOnZipCode clears and refocuses both inputs; Handler()
                    // binds to the looper of the thread handling the key, the UI thread.
                    new Handler().postDelayed(this::resetZipCodeFocus, 500);
                }
                break;
        }

        // Enter and OK also return false, so the EditText still gets its default handling after a
        // submit.
        return false;
    }

    /**
     * Resets back key pressed flag
     */
    private void resetBackKeyPressed() {
        // Runs 2000 ms after a first Back press unless a later press cancels it.
        isBackKeyPressed = false;
    }

    /**
     * Requests provisioning with zip code
     */
    private void requestProvisioning(ApiCall<String> call, final Handler handler,
                                     final String initZip) {

        // Called on the executor thread that setProvisioning starts; all view work in these
        // callbacks is posted to handler, which is bound to the main looper.
        SearchUtils.callApi(null, call, new ApiCallback() {

            @Override
            public void onFailure(String reason, int httpStatusCode, String apiStatus) {

                // Only the reason is shown; the progress view that setProvisioning made visible is
                // left as it is.
                handler.post(() -> showMessageToUser(reason));
            }

            @Override
            public void onSuccess(String response) {

                try {

                    // A body that fails to parse throws into the catch below, which logs it with
                    // the raw response and calls handleAPIFailure.
                    final ProvisioningModel model = new JsonParser()
                            .fromJson(new StringReader(response), new TypeToken<>(ProvisioningModel.class));

                    // Posted before the branch, so the step label's visibility follows every
                    // reply's init_startupsteps flag.
                    handler.post(() -> setStartupStepsVisibility(model));

                    // Assigned on this worker thread and only once, so later replies, such as the
                    // one for a zip code, do not replace the styling taken from the first reply.
                    if (InitialScreenActivity.this.model == null)
                        InitialScreenActivity.this.model = model;

                    if (model != null) {
                        // No zip (first call): "success" goes to login and any other status shows
                        // zip entry. With a zip: "fail" asks again and any other status lists
                        // locations. A null status throws into the catch.
                        if (initZip == null) {

                            if (model.getInit_status().equalsIgnoreCase("success")) {

                                // Stores the literal "Blank" as initZip in PROVISION; the location
                                // branch below stores the entered zip under the same key.
                                getApplicationContext()
                                        .getSharedPreferences("PROVISION", Context.MODE_PRIVATE)
                                        .edit().putString("initZip", "Blank").apply();

                                PreferenceStore.saveProvisioning(getApplicationContext(), model);

                                // The login screen is opened only from onSuccess; onRetry does
                                // nothing.
                                SearchUtils.loadConfiguration(getApplicationContext(), new RetryCallback() {

                                    public void onRetry(int attempt) {
                                    }

                                    @Override
                                    public void onSuccess() {

                                        handler.post(() -> {

                                            Intent intent = new Intent();
                                            intent.setClass(activity, ShortCodeLoginActivity.class);
                                            startActivity(intent);
                                            // finish removes this activity, so Back from the login
                                            // screen does not return here.
                                            finish();
                                        });
                                    }
                                });

                            } else {

                                // Any status other than "success" on the first call shows the zip
                                // entry screen with the reply's logo, message and colours.
                                handler.post(() -> setView(model));
                            }

                        } else if (model.getInit_status().equalsIgnoreCase("fail")) {

                            handler.post(() -> {
                                // Set to 1 so that setView's own updateCurrentStep brings it back
                                // to 2, the step number the zip screen had the first time.
                                currentStep = 1;
                                focusOnZipCode();
                                setView(model);
                            });

                        } else {

                            handler.post(() -> {
                                // The zip is saved only when it led to a location list.
                                getApplicationContext().getSharedPreferences("PROVISION",
                                                Context.MODE_PRIVATE)
                                        .edit().putString("initZip", initZip).apply();

                                setViewForLocationSelection(model);
                            });
                        }
                    }

                } catch (Exception e) {

                    Logger2.logException(e);

                    // Recorded a second time, wrapped with the response body for diagnosis.
                    ErrorLogger.recordException(new Exception(e + " Response:\n" + response));

                    // Inherited from MasterActivity; reached for parse errors and for any
                    // exception thrown in the branch above.
                    handleAPIFailure();
                }
            }
        });
    }

    /**
     * Requests provisioning with location ID
     */
    private void requestProvisioningWithId(ApiCall<String> call, final Handler handler) {

        // Unlike requestProvisioning, there is one outcome: any parsed reply is saved and opens
        // SplashActivity, and its status is not checked.
        SearchUtils.callApi(null, call, new ApiCallback() {

            @Override
            public void onFailure(String reason, int httpStatusCode, String apiStatus) {

                handler.post(() -> showMessageToUser(reason));
            }

            @Override
            public void onSuccess(String response) {

                try {

                    final ProvisioningModel model = new JsonParser()
                            .fromJson(new StringReader(response), new TypeToken<>(ProvisioningModel.class));

                    // Saved on the worker thread before any UI work is posted.
                    PreferenceStore.saveProvisioning(getApplicationContext(), model);

                    // Posted through the handler, as in requestProvisioning.
                    handler.post(() -> setStartupStepsVisibility(model));

                    handler.post(() -> {

                        // Clears SplashActivity's static mStyleModel before starting it.
                        SplashActivity.mStyleModel = null;

                        Intent intent = new Intent();
                        intent.setClass(activity, SplashActivity.class);
                        // Passes the startup-steps flag, and marks that the provisioning request
                        // has already been made.
                        intent.putExtra("startupSteps", model.isInit_startupsteps());
                        intent.putExtra("isProvisionalAPICalled", true);
                        startActivity(intent);
                        finish();
                    });

                } catch (Exception e) {

                    Logger2.logException(e);
                    ErrorLogger.recordException(e);
                    // The exception is recorded twice, once plain and once with the response body.
                    ErrorLogger.recordException(new Exception(e + " Response:\n" + response));
                    handleAPIFailure();
                }
            }
        });
    }

    /**
     * Sets background style
     */
    private void setBackgroundStyle(View view, String border, String focusedBorderColor,
                                    String backgroundColor) {
        try {

            // For a border such as "2px solid", the first word "2px" becomes "2", the stroke width
            // in pixels. A parse error or a bad colour string lands in the catch and leaves the
            // background unchanged.
            String borderValue = border.split(" ")[0].replace("px", "");

            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(Integer.parseInt(borderValue),
                    Color.parseColor(focusedBorderColor));
            gd.setColor(Color.parseColor(backgroundColor));

            StateListDrawable states = new StateListDrawable();
            // An empty state set matches every state, so this drawable shows whatever the focus;
            // the focus listeners set a new one when focus changes.
            states.addState(new int[]{}, gd);

            view.setBackground(states);

        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Handles location button focus change
     */
    private void onLocationFocusChanged(View v, boolean hasFocus) {

        // A focused button gets initFocusColor as its border and an unfocused one gets
        // initButtonFocusColor; both come from the stored first reply.
        String focusColor = model.getInitFocusColor();
        String noFocusColor = model.getInitButtonFocusColor();
        setBackgroundStyle(v, model.getInitBorderWidth(),
                hasFocus ? focusColor : noFocusColor,
                model.getInitBackgroundColor());
    }

    /**
     * Handles location button click
     */
    private void onLocationButtonClick(ProvisioningModel model, View v) {
        updateCurrentStep();
        // Always takes the first InitId, because the continue button is visible only when exactly
        // one location was returned.
        ProvisioningModel.InitId initId = model.getInitId().get(0);
        setProvisioningWithId(initId.getId());
    }

    /**
     * Updates the retry count display
     */
    private void updateRetryCountValue(int retryCount) {
        // Example: step 2 with retry 0 shows "2", and step 2 with retry 1 shows "2.1".
        if (retryCount == 0) {
            txtRetryCount.setText(currentStep + "");

        } else {
            txtRetryCount.setText(currentStep + "." + retryCount);

        }
    }

    /**
     * Sets image size based on percentage
     */
    private void setImageSize(int percent) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        // Example: on 1920×1080 at 20%, imgWidth = 384 and the ratio is 1.777…, so imgHeight =
        // 216. The logo takes the screen's proportions, not the image's.
        double apectRatio = width * 1.0 / height;
        int imgWidth = (int) (width * percent / 100d);
        int imgHeight = (int) (imgWidth / apectRatio);

        // Each logo has its own try, so a failure on one still sizes the other.
        try {
            ViewGroup.LayoutParams imgParam = imgLogo.getLayoutParams();
            imgParam.width = imgWidth;
            imgParam.height = imgHeight;
            imgLogo.setLayoutParams(imgParam);

        } catch (Exception e) {
            Logger2.logException(e);
        }

        try {
            ViewGroup.LayoutParams imgParam = imgLocationLogo.getLayoutParams();
            imgParam.width = imgWidth;
            imgParam.height = imgHeight;
            imgLocationLogo.setLayoutParams(imgParam);

        } catch (Exception e) {
            Logger2.logException(e);
        }

    }

    /**
     * Sets visibility of startup steps
     */
    private void setStartupStepsVisibility(ProvisioningModel model) {
        // GONE also removes the label's space from the layout.
        int value = model.isInit_startupsteps() ? View.VISIBLE : View.GONE;
        txtRetryCount.setVisibility(value);
    }

    /**
     * Sets text styling
     */
    private void setTextStyle(ProvisioningModel model) {
        // "#ffffff" and "#eeeeee" are the defaults handed to checkValueIsNull.
        String colorFocus = MasterActivity.checkValueIsNull(model.getInitFocusColor(), "#ffffff");
        String color = MasterActivity.checkValueIsNull(model.getInitColor(), "#eeeeee");
        // A value such as "24px" becomes "24" before being applied.
        String fontSize = model.getInitFontSize().replace("px", "");

        getCustomFontSize(edtZipCode, fontSize);
        getCustomFontSize(otpView, fontSize);
        getCustomFontSize(txtMessage, fontSize);
        getCustomFont(txtMessage, model.getInitFontFamily());
        getCustomFont(edtZipCode, model.getInitFontFamily());

        txtMessage.setTextColor(Color.parseColor(color));

        // The listener captures colorFocus and color, so the text colour and border follow focus
        // on every change.
        edtZipCode.setOnFocusChangeListener((view, hasFocus) -> {

            edtZipCode.setTextColor(hasFocus ? Color.parseColor(colorFocus) : Color.parseColor(color));

            setBackgroundStyle(view, model.getInitBorderWidth(),
                    hasFocus ? colorFocus : model.getInitButtonFocusColor(),
                    model.getInitBackgroundColor());

        });

        // Parsed like setBackgroundStyle's border but with no try here; a bad value throws to
        // setView's catch and the OTP line is left unstyled.
        int lineWidth = Integer.parseInt(model.getInitBorderWidth().split(" ")[0].replace("px", ""));
        // ColorStateList uses the first matching state set, so the selected state must come before
        // the empty catch-all.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };

        int[] colors = new int[]{Color.parseColor(colorFocus), Color.parseColor(model.getInitButtonFocusColor())};

        ColorStateList colorStateList = new ColorStateList(states, colors);

        otpView.setLineWidth(lineWidth);
        otpView.setLineColor(colorStateList);

    }

    /**
     * Sets the main view with provisioning data
     */
    private void setView(ProvisioningModel model) {

        // The progress view is hidden even when model is null.
        findViewById(R.id.progress).setVisibility(View.GONE);

        if (model != null) {

            try {

                // The logo is sized and loaded only when both the width and the logo value are
                // non-empty; a null value throws to the outer catch.
                if (!model.getInitLogoWidth().trim().isEmpty() &&
                        !model.getInitLogo().trim().isEmpty()) {

                    ViewGroup.LayoutParams imgParam = imgLogo.getLayoutParams();
                    try {
                        // "30%" becomes 30 for setImageSize; "400px" becomes 400 on the logo's
                        // existing layout params.
                        if (model.getInitLogoWidth().contains("%")) {
                            String value = model.getInitLogoWidth()
                                    .replace("px", "").replace("%", "");
                            setImageSize(Integer.parseInt(value));

                        } else {
                            imgParam.width = Integer.parseInt(model.getInitLogoWidth().replace("px", ""));
                        }
                    } catch (Exception e) {
                        Logger2.logException(e);
                    }

                    ImageLoader.loadImage(this, model.getInitLogo(),
                            null, null, imgLogo);
                }

                txtMessage.setText(model.getInitMessage());
                // Styling runs after the message is set, so a styling failure still leaves the
                // message text.
                setTextStyle(model);

            } catch (Exception e) {
                Logger2.logException(e);
            }
        }

        // Outside the try, so the zip screen is shown and focused even if styling failed.
        findViewById(R.id.layout).setVisibility(View.VISIBLE);
        updateCurrentStep();
        focusOnZipCode();
    }

    /**
     * Sets view for location selection
     */

    private void setViewForLocationSelection(ProvisioningModel provisioningModel) {
        // Advances the step before hiding the progress view and the zip layout.
        updateCurrentStep();
        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.layout).setVisibility(View.GONE);

        if (provisioningModel != null) {
            try {

                // The logo checks read the stored model field rather than provisioningModel; here
                // only a width containing "px" is applied, and percentages are ignored.
                if (!model.getInitLogoWidth().trim().isEmpty() &&
                        !model.getInitLogo().trim().isEmpty()) {

                    ViewGroup.LayoutParams imgParam = imgLocationLogo.getLayoutParams();

                    try {
                        if (model.getInitLogoWidth().contains("px")) {
                            imgParam.width = Integer.parseInt(model.getInitLogoWidth().replace("px", ""));
                        }
                    } catch (Exception e) {
                        Logger2.logException(e);
                    }

                    ImageLoader.displayImage(this, model.getInitLogo(),
                            null, imgLocationLogo);
                }

                if (provisioningModel.getInitId() != null) {

                    // Focus and click on the button go to the single-location handlers.
                    btnContinue.setOnFocusChangeListener(this::onLocationFocusChanged);
                    btnContinue.setOnClickListener(v -> onLocationButtonClick(provisioningModel, v));

                    getCustomFontSize(btnContinue, model.getInitFontSize());
                    getCustomFont(btnContinue, model.getInitFontFamily());
                    txtLocationMessage.setVisibility(View.VISIBLE);
                    txtLocationMessage.setText(R.string.choose_your_location);

                    int accountCount = provisioningModel.getInitId().size();

                    // With one location, the list is made non-focusable so the remote lands on the
                    // button; with several, the button is hidden and a list item is picked
                    // instead.
                    if (accountCount == 1) {
                        btnContinue.setVisibility(View.VISIBLE);

                        locationSelectionList.setFocusable(false);
                        locationSelectionList.setFocusableInTouchMode(false);
                        btnContinue.requestFocus();

                    } else {
                        btnContinue.setVisibility(View.GONE);
                    }

                    String focusColor = MasterActivity.checkValueIsNull(model.getInitFocusColor(), "#eeeeee");
                    String fontSize = model.getInitFontSize().replace("px", "");

                    getCustomFontSize(txtLocationMessage, fontSize);
                    getCustomFont(txtLocationMessage, model.getInitFontFamily());
                    txtLocationMessage.setTextColor(Color.parseColor(focusColor));

                    // The adapter gets the location list and the stored first reply.
                    LocationAdapter locationAdapter = new LocationAdapter(this, provisioningModel.getInitId(), model);

                    locationAdapter.itemClickListener = new ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            updateCurrentStep();
                            // The clicked position picks which InitId is posted.
                            ProvisioningModel.InitId initId = provisioningModel.getInitId().get(position);
                            setProvisioningWithId(initId.getId());
                        }
                    };

                    locationSelectionList.setAdapter(locationAdapter);
                }

            } catch (Exception e) {
                Logger2.logException(e);
            }
        }

        // Shown even when the reply or its InitId list is null, in which case the list keeps
        // whatever adapter it had.
        findViewById(R.id.locationSelectionLayout).setVisibility(View.VISIBLE);
    }

    /**
     * Updates current step and resets retry count
     */
    private void updateCurrentStep() {
        currentStep++;
        // A retry value of 0 makes the label show the bare step number.
        updateRetryCount(0);
    }

    /**
     * Updates retry count on UI thread
     */
    private void updateRetryCount(final int retryCount) {
        // Lets the receiver and worker threads call this; on the main thread it runs at once,
        // reading currentStep when it runs.
        runOnUiThread(() -> updateRetryCountValue(retryCount));
    }

    @Override
    public void handleOnBackPressed() {
        try {
            finish();
            // After finish, System.exit(0) ends the whole process, not just this activity.
            System.exit(0);

        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.isBackgrounded = false;
        // Written on every creation, before the stored-code check.
        PreferenceStore.putBoolean(activity,
                "KEY_CHECK_FOR_APP_UPDATE",
                true);

        String code = PreferenceStore.getCode(
                activity
        ).trim();

        // A stored non-empty code skips provisioning; the return comes before setContentView, so
        // no views or receiver are set up.
        if (!code.isEmpty()) {
            Intent intent = new Intent(activity, SplashActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        registerReceiver = new RetryCountReceiver();
        generateScreenOpen("InitialZipCode", getClass().getSimpleName());
        setContentView(R.layout.activity_initial_screen);

        // registerBroadcastReceiver is inherited; RetryCountReceiver only acts on this same action
        // name.
        registerBroadcastReceiver(this, registerReceiver, new IntentFilter("UpdateRetryCount"));

        if (isTVDevice()) {

            // When isMinimumSDKReach is true, only the exit dialog is shown and no views are
            // bound.
            if (isMinimumSDKReach()) {

                showExitAppDialog("TV App not supported on this device.",
                        "This application is no longer compatible with your device.");

            } else {

                btnContinue = findViewById(R.id.btnContinue);
                txtVersion = findViewById(R.id.txtVersion);
                txtMessage = findViewById(R.id.txtMessage);
                txtLocationMessage = findViewById(R.id.txtLocationMessage);
                imgLocationLogo = findViewById(R.id.imgLocationLogo);
                edtZipCode = findViewById(R.id.edtZipCode);
                otpView = findViewById(R.id.otp_view);
                locationSelectionList = findViewById(R.id.vgLocationSelection);
                imgLogo = findViewById(R.id.imgLogo);

                txtVersion.setTypeface(getFont());
                txtVersion.setText("Version. 1.8.91");

                // Bound before updateCurrentStep, which writes to it.
                txtRetryCount = findViewById(R.id.txtRetryCount);

                // Shows "1", then setProvisioning(null) shows "1.1" while the first request runs.
                updateCurrentStep();
                setProvisioning(null);

                edtZipCode.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        String zipValue = edtZipCode.getText().toString().trim();

                        // Submits as soon as five or more characters are present, without waiting
                        // for Enter.
                        if (zipValue.length() >= 5) {

                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edtZipCode.getWindowToken(), 0);
                            setProvisioning(zipValue);
                        }
                    }
                });

                // Set OTP completion listener
                otpView.setOtpCompletionListener(this::onOtpComplete);

                // Set keyboard listener for OTP
                otpView.setOnKeyListener(InitialScreenActivity::isNavigationKey);

                // Set edtZipCode keyboard handling
                edtZipCode.setOnKeyListener(this::handleKeyEvent);
            }

        } else {

            showExitAppDialog("TV App not supported on this device.",
                    "Please install the mobile version of this app.");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (registerReceiver != null) {
            // Skipped on the early-return path, where no receiver was registered.
            unregisterReceiver(registerReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Cancels the pending flag reset from an earlier press before deciding.
            backKeyHandler.removeCallbacksAndMessages(null);
            backKeyHandler = new Handler();

            if (isBackKeyPressed) {
                handleOnBackPressed();
            } else {
                isBackKeyPressed = true;

                backKeyHandler.postDelayed(this::resetBackKeyPressed, 2000);
            }

            // Back returns false and is not passed to super.onKeyDown.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests provisioning for this device, with the entered zip code when one is given
     */
    public void setProvisioning(String zipCode) {
        // INVISIBLE keeps the zip layout's space while the progress view is shown.
        findViewById(R.id.layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.locationSelectionLayout).setVisibility(View.GONE);
        findViewById(R.id.progress).setVisibility(View.VISIBLE);

        boolean isPaused = MyApplication.isPausedFlag;

        ApiService apiService = (ApiService) SearchUtils.getClient("https://provisioning.example/").create();
        String mac = deviceInfoHelper.getDeviceId();
        String deviceId = deviceInfoHelper.getDeviceId();
        // Removes everything except letters, digits and spaces; "AB-12 (X)" becomes "AB12 X".
        String model = deviceInfoHelper.getDeviceModel().replaceAll("[^a-zA-Z0-9 ]", "");
        String deviceToken = DeviceInfoHelper.getDeviceToken(this);
        String versionChange = DeviceInfoHelper.getVersionChange();
        String langCode = DeviceInfoHelper.getLanguageCode().concat("");
        String timeZone = DeviceInfoHelper.getTimeZone();

        String platform = "Android";
        String deviceType = MasterActivity.getDeviceType();

        // zipCode is null on the first call, which is how requestProvisioning tells the first call
        // from a zip submit.
        ApiCall<String> call = apiService.getProvisioning(mac, deviceId,
                "1", "1", "1.8.91", model, deviceToken,
                versionChange, langCode, timeZone, platform, deviceType, "264", zipCode, "com.example.app");


        // While the request runs, the label shows "step.1".
        updateRetryCount(1);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each call gets a new single-thread executor; shutdown after execute lets the queued task
        // finish and then frees the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(
                () -> requestProvisioning(call, mainHandler, zipCode));
        executor.shutdown();
    }

    public void setProvisioningWithId(String locationId) {
        // currentStep is already incremented by updateCurrentStep()
        updateRetryCount(1);
        // The progress view is shown while the location request runs.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        findViewById(R.id.locationSelectionLayout).setVisibility(View.GONE);

        boolean isPaused = MyApplication.isPausedFlag;

        ApiService apiService = (ApiService) SearchUtils.getClient("https://provisioning.example/").create();
        String mac = deviceInfoHelper.getDeviceId();
        String model = deviceInfoHelper.getDeviceModel().replaceAll("[^a-zA-Z0-9 ]", "");
        String deviceToken = DeviceInfoHelper.getDeviceToken(this);
        String versionChange = DeviceInfoHelper.getVersionChange();
        String langCode = DeviceInfoHelper.getLanguageCode().concat("");
        String timeZone = DeviceInfoHelper.getTimeZone();

        String platform = "Android";

        ApiCall<String> call = apiService.postProvisioning(mac,
                "1", "1", "1.8.91", model, deviceToken, versionChange, langCode, timeZone, platform, locationId, "com.example.app", getExtraParameters());

        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Runs requestProvisioningWithId on a new single-thread executor; results come back
        // through mainHandler.
        Executors.newSingleThreadExecutor().execute(() -> requestProvisioningWithId(call, mainHandler));
    }

    public class RetryCountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equalsIgnoreCase("UpdateRetryCount")) {

                // With no RetryCount extra the value is 1, so the label shows "step.1".
                int retryCount = intent.getIntExtra("RetryCount", 1);
                updateRetryCount(retryCount);
            }
        }
    }
}
