/*
 * Runs the first-launch provisioning screen on a TV device. On start it sends a provisioning
 * request with no zip code, and the response either moves on or asks for a zip code. A zip code of
 * five or more characters is posted again and can lead to a list of locations to pick from. Each
 * request runs on its own single-thread executor, and ZipProvisioningCallback and
 * ProvisioningWithIdCallback post view changes back through a main-looper Handler and the static
 * accessors below. The model field keeps the first response for styling, while currentStep and
 * broadcast retry counts drive the step label.
 */
package com.norvovik.access.activities;

import com.norvovik.access.adapter.LocationAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import unnamed.ApiService;
import com.norvovik.access.network.APIClient;

import com.norvovik.access.R;
import com.norvovik.access.model.ProvisioningModel;

import retrofit2.Call;

import unnamed.ImageLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.norvovik.access.preference.AppPreferences;

import com.norvovik.access.comman.ExceptionHandler;

public class InitialScreenActivity extends MasterActivity{

	private ImageView imgLogo;
	private TextView txtVersion;
	private Button btnContinue;
	private TextView txtRetryCount, txtMessage, txtLocationMessage;
	private EditText edtZipCode;
	private VerticalGridView locationSelectionList;
	private ImageView imgLocationLogo;
	/**
	 * Set by the first back press and cleared by backKeyHandler 2000 ms later; a second press
	 * while it is true exits the app.
	 */
	boolean isBackKeyPressed = false;
	/**
	 * Replaced on every back press after its pending callbacks are removed, so at most one reset
	 * of isBackKeyPressed is queued at a time.
	 */
	private Handler backKeyHandler = new Handler();

	/**
	 * Holds the first provisioning response. ZipProvisioningCallback sets it only while it is null, so later responses
	 * never replace the logo and colour settings taken from it.
	 */
	private ProvisioningModel model = null;
	/**
	 * Step number shown in txtRetryCount; updateCurrentStep raises it by one at each stage, and
	 * resetCurrentStep sets it back to 1 after a rejected zip code.
	 */
	private int currentStep = 0;

	/**
	 * Stays null when onCreate redirects to SplashActivity before creating it, and onDestroy
	 * relies on that to skip unregistering.
	 */
	private RetryCountReceiver registerReceiver = null;

	// Accessors used by the provisioning callbacks in this package
	public static ProvisioningModel getModel(InitialScreenActivity activity) {
		return activity.model;
	}

	public static void setModel(InitialScreenActivity activity, ProvisioningModel model) {
		activity.model = model;
	}

	public static void resetCurrentStep(InitialScreenActivity activity) {
		activity.currentStep = 1;
	}

	public static void applyZipCodeFocus(InitialScreenActivity activity) {
		activity.focusOnZipCode();
	}

	public static void applyStartupStepsVisibility(InitialScreenActivity activity, ProvisioningModel model) {
		activity.setStartupStepsVisibility(model);
	}

	public static void applyView(InitialScreenActivity activity, ProvisioningModel model) {
		activity.setView(model);
	}

	public static void applyViewForLocationSelection(InitialScreenActivity activity, ProvisioningModel model) {
		activity.setViewForLocationSelection(model);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Written before any check, so every path out of onCreate sets it, including the early
		// redirect.
		AppPreferences.savePrefs(activity, "KEY_CHECK_FOR_APP_UPDATE", true);
		// A non-blank stored init id sends the user to SplashActivity; returning here leaves the
		// layout, views and receiver unset.
		if (!AppPreferences.getInitId(activity).trim().isEmpty()) {
			Intent intentSplash = new Intent(activity, SplashActivity.class);
			startActivity(intentSplash);
			finish();
			return;
		}

		registerReceiver = new RetryCountReceiver();

		generateScreenOpen("InitialZipCode", getClass().getSimpleName());

		setContentView(R.layout.activity_initial);

		// Registered before the device checks, so the exit-dialog paths still leave a receiver for
		// onDestroy to unregister.
		registerBroadcastReceiver(InitialScreenActivity.this, registerReceiver, new IntentFilter("UpdateRetryCount"));

		// Both checks end onCreate after showing the dialog, with every view field still unset, so
		// nothing below runs on those paths.
		if (!isTVDevice()) {
			showExitAppDialog("TV App not supported on this device.","Please install the mobile version of this app.");
			return;
		} else if (isMinimumSDKReach()) {
			showExitAppDialog("TV App not supported on this device.","This application is no longer compatible with your device.");
			return;
		}

		btnContinue = findViewById(R.id.btnContinue);
		txtVersion = findViewById(R.id.txtVersion);
		txtMessage = findViewById(R.id.txtMessage);
		txtLocationMessage = findViewById(R.id.txtLocationMessage);
		imgLocationLogo = findViewById(R.id.imgLocationLogo);
		edtZipCode = findViewById(R.id.edtZipCode);
		locationSelectionList = findViewById(R.id.locationSelectionList);

		imgLogo = findViewById(R.id.imgLogo);
		txtVersion.setTypeface(getFont());
		txtVersion.setText("Version. 1.8.80");

		txtRetryCount = findViewById(R.id.txtRetryCount);

		// Moves the step from 0 to 1; setProvisioning(null) then shows "1.1" while the request
		// with no zip is in flight.
		updateCurrentStep();
		setProvisioning(null);

		edtZipCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Fires on every edit, so once the trimmed text reaches five characters each further
			// keystroke sends another request. Clearing the field in focusOnZipCode also lands
			// here but stays below the threshold.
			@Override
			public void afterTextChanged(Editable s) {
				String strZipCode = edtZipCode.getText().toString().trim();
				if (strZipCode.length() >= 5) {
					InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(edtZipCode.getWindowToken(), 0);

					setProvisioning(strZipCode);
				}
			}
		});

		// Consuming the four D-pad directions keeps focus inside the zip field. Center and Enter
		// submit, or below five characters warn and clear the field after 500 ms; returning false
		// for them lets default key handling run too.
		edtZipCode.setOnKeyListener((v, keyCode, event) -> {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_DPAD_UP:
					case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						return true;
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						String strZipCode = edtZipCode.getText().toString().trim();
						if (strZipCode.length() >= 5) {
							InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							im.hideSoftInputFromWindow(edtZipCode.getWindowToken(), 0);
							setProvisioning(strZipCode);

						} else {
							showMessageToUser(getString(R.string.txt_min_zipcode_required));
							new Handler().postDelayed(this::focusOnZipCode, 500);
						}

						return false;
					default:
						return false;

				}
			}
			return false;
		});
	}

	/**
	 * Clears the field as well as focusing it, so any partial zip is discarded; the soft keyboard
	 * is requested only implicitly.
	 */
	private void focusOnZipCode() {
		edtZipCode.requestFocus();
		edtZipCode.setText("");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edtZipCode, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * Shows the step label only when the response's init_startupsteps flag is set; GONE also
	 * removes its layout space.
	 */
	private void setStartupStepsVisibility(ProvisioningModel model){
		int visibility=model.isInit_startupsteps()?View.VISIBLE:View.GONE;
		txtRetryCount.setVisibility(visibility);
	}

	/**
	 * Shows the zip entry stage. A logo width containing "%" is read as a share of screen width,
	 * e.g. "30%" becomes 30 for setImageSize; any other value has "px" stripped and is taken as
	 * pixels. A bad width is only recorded, so the logo still loads. The zip view, step increment
	 * and focus run even when model is null or styling threw.
	 */
	private void setView(ProvisioningModel model) {
		findViewById(R.id.linlaHeaderProgress).setVisibility(View.GONE);
		try {
			if (model != null) {
				if (!model.getInitLogoWidth().trim().isEmpty() && !model.getInitLogo().trim().isEmpty()) {
					ViewGroup.LayoutParams params = imgLogo.getLayoutParams();
					try{
						if (model.getInitLogoWidth().contains("%") ) {
							setImageSize(Integer.parseInt(model.getInitLogoWidth().replace("px", "").replace("%","")));
						} else {
							params.width = Integer.parseInt(model.getInitLogoWidth().replace("px", ""));
						}
					} catch (Exception e) {
						ExceptionHandler.recordException(e);
					}
					ImageLoader.load(this, model.getInitLogo(), null,null, imgLogo);
				}
				txtMessage.setText(model.getInitMessage());
				setTextStyle(model);
			}
		} catch (Exception e) {
			ExceptionHandler.recordException(e);
		}

		findViewById(R.id.zipCodeView).setVisibility(View.VISIBLE);
		updateCurrentStep();
		focusOnZipCode();
	}

	/**
	 * Shows the location stage: the id list comes from the current response, while logo, colours
	 * and fonts come from this.model. Only "px" logo widths are applied here; a percent width
	 * reaches imgLocationLogo through setImageSize in setView.
	 */
	private void setViewForLocationSelection(ProvisioningModel model) {
		updateCurrentStep();
		findViewById(R.id.linlaHeaderProgress).setVisibility(View.GONE);
		findViewById(R.id.zipCodeView).setVisibility(View.GONE);

		if (model != null) {
			try {
				// Logo and text styling use the model kept from the first provisioning response
				if (!this.model.getInitLogoWidth().trim().isEmpty() && !this.model.getInitLogo().trim().isEmpty()) {
					ViewGroup.LayoutParams params = imgLocationLogo.getLayoutParams();
					try {
						if (this.model.getInitLogoWidth().contains("px")) {
							params.width = Integer.parseInt(this.model.getInitLogoWidth().replace("px", ""));
						}
					} catch (Exception e) {
						ExceptionHandler.recordException(e);
					}
					ImageLoader.load(this, this.model.getInitLogo(), null, null, imgLocationLogo);
				}


				if (model.getInitId() != null) {
					// Unfocused, the border takes the button-focus colour; focused, it takes the
					// focus colour, both over the same background colour.
					btnContinue.setOnFocusChangeListener((view, hasFocus) -> {
						String initFocusColor = this.model.getInitFocusColor();
						setBackgroundStyle(view, this.model.getInitBorderWidth(), !hasFocus ? this.model.getInitButtonFocusColor() : initFocusColor, this.model.getInitBackgroundColor());
					});
					btnContinue.setOnClickListener(v -> {
						updateCurrentStep();
						setProvisioningWithId(model.getInitId().get(0).getId());
					});

					getCustomFontSize(btnContinue, this.model.getInitFontSize());
					getCustomFont(btnContinue, this.model.getInitFontFamily());

					// With one location the list is made unfocusable and Continue takes focus,
					// sending the first id. With several, the button is hidden and each list row
					// sends the id at its own position.
					if (model.getInitId().size() == 1) {
						txtLocationMessage.setVisibility(View.GONE);
						btnContinue.setVisibility(View.VISIBLE);
						locationSelectionList.setFocusable(false);
						locationSelectionList.setFocusableInTouchMode(false);
						btnContinue.requestFocus();
					} else {
						btnContinue.setVisibility(View.GONE);
						txtLocationMessage.setText(R.string.txt_location_selection_msg);
					}

					String strLocationSelectionTextColor = checkValueIsNull(this.model.getInitFocusColor(), "#eeeeee");

					// A null font size throws here, and the outer catch then leaves the list
					// without an adapter.
					String strFontSize = this.model.getInitFontSize().replace("px", "");
					getCustomFontSize(txtLocationMessage, strFontSize);
					getCustomFont(txtLocationMessage, this.model.getInitFontFamily());
					txtLocationMessage.setTextColor(Color.parseColor(strLocationSelectionTextColor));

					LocationAdapter adapter = new LocationAdapter(this, model.getInitId(), this.model);

					adapter.setOnItemClickListener(new LocationAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							updateCurrentStep();
							setProvisioningWithId(model.getInitId().get(position).getId());
						}
					});

					locationSelectionList.setAdapter(adapter);
				}
			} catch (Exception e) {
				ExceptionHandler.recordException(e);
			}
		}

		findViewById(R.id.locationSelectionLayout).setVisibility(View.VISIBLE);
	}

	/**
	 * Takes the first space-separated token of the border width, e.g. "2px solid" gives 2.
	 * Wildcard is the only state, so one shape shows in every view state, and callers rebuild it
	 * on each focus change to swap colours. A parse error is recorded and the old background
	 * stays.
	 */
	private void setBackgroundStyle(View view, String initBorderWidth, String borderColor, String bgColor) {
		try {
			int strokeWidth = Integer.parseInt(initBorderWidth.split(" ")[0].replace("px", ""));
			GradientDrawable shape = new GradientDrawable();
			shape.setStroke(strokeWidth, Color.parseColor(borderColor));
			shape.setColor(Color.parseColor(bgColor));

			StateListDrawable states = new StateListDrawable();
			states.addState(StateSet.WILD_CARD, shape);

			view.setBackground(states);
		} catch (Exception e) {
			ExceptionHandler.recordException(e);
		}
	}

	/**
	 * Applies the response's font size, font family and colours to the message and zip field, then
	 * installs a focus listener that swaps text and border colours.
	 */
	private void setTextStyle(ProvisioningModel model) {
		String strFocusColor = checkValueIsNull(model.getInitFocusColor(), "#ffffff");
		String strTextColor = checkValueIsNull(model.getInitColor(), "#eeeeee");
		// Only "px" is stripped, so "24px" becomes "24" before getCustomFontSize.
		String strFontSize = model.getInitFontSize().replace("px", "");

		getCustomFontSize(edtZipCode, strFontSize);
		getCustomFontSize(txtMessage, strFontSize);

		getCustomFont(txtMessage, model.getInitFontFamily());
		getCustomFont(edtZipCode, model.getInitFontFamily());

		txtMessage.setTextColor(Color.parseColor(strTextColor));

		edtZipCode.setOnFocusChangeListener((view, b) -> {
			edtZipCode.setTextColor(b ? Color.parseColor(strFocusColor) :Color.parseColor(strTextColor));
			setBackgroundStyle(view, model.getInitBorderWidth(), !b ? model.getInitButtonFocusColor() :strFocusColor, model.getInitBackgroundColor());
		});
	}

	/**
	 * Sizes both logos to a share of the screen width with the screen's own aspect ratio. For
	 * 1920x1080 and 30: width 576, ratio 1.777..., height 324.
	 */
	private void setImageSize(int percent) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height1 = metrics.heightPixels;
		int width1 = metrics.widthPixels;
		int newWidth = (int) (percent * width1 / 100.0);

		double aspectRatio = width1 * 1.0 / height1;
		int newHeight = (int) (newWidth / aspectRatio);
		try {
			ViewGroup.LayoutParams params = imgLogo.getLayoutParams();
			params.width = newWidth;
			params.height = newHeight;
			imgLogo.setLayoutParams(params);
		} catch (Exception e) {
			ExceptionHandler.recordException(e);
		}

		try {
			ViewGroup.LayoutParams params = imgLocationLogo.getLayoutParams();
			params.width = newWidth;
			params.height = newHeight;
			imgLocationLogo.setLayoutParams(params);
		} catch (Exception e) {
			ExceptionHandler.recordException(e);
		}
	}

	/**
	 * A null initZip is the request sent from onCreate; a non-null one carries the user's zip. The
	 * progress view replaces both input stages, and the label shows step.1 until a retry broadcast
	 * or the callback changes it.
	 */
	public void setProvisioning(String initZip) {
		findViewById(R.id.zipCodeView).setVisibility(View.INVISIBLE);
		findViewById(R.id.locationSelectionLayout).setVisibility(View.GONE);
		findViewById(R.id.linlaHeaderProgress).setVisibility(View.VISIBLE);

		ApiService apiService = APIClient.getClient("https://provisioning.example/").create(ApiService.class);

		// The device name is stripped of everything but letters, digits and spaces before sending.
		Call<String> call = apiService.postProvisioningZip(deviceInfoHelper.getDeviceId(), deviceInfoHelper.getDeviceId(), "1", "1", "1.8.80", deviceInfoHelper.getDeviceName().replaceAll("[^a-zA-Z0-9 ]", ""), deviceInfoHelper.getConnectionType(this), deviceInfoHelper.getManufacturer(), "" + deviceInfoHelper.getApiLevel(), deviceInfoHelper.getOsVersion(), "Android", MasterActivity.getDeviceType(), "147", initZip, "com.example.app");

		updateRetryCount(1);
		// Bound to the main looper so the callback can post view changes from the worker thread.
		Handler handler = new Handler(Looper.getMainLooper());
		ExecutorService executorService = Executors.newSingleThreadExecutor();

		executorService.execute(() -> {
			APIClient.callAPI(null, call, new ZipProvisioningCallback(InitialScreenActivity.this, handler, initZip));
		});
		// shutdown lets the queued call finish and then ends the thread; each request gets a new
		// executor.
		executorService.shutdown();
	}

	/**
	 * Sends the chosen location id with the same device fields plus getExtraParameters;
	 * ProvisioningWithIdCallback then moves on to SplashActivity.
	 */
	public void setProvisioningWithId(String id) {
		updateRetryCount(1);
		findViewById(R.id.linlaHeaderProgress).setVisibility(View.VISIBLE);
		findViewById(R.id.locationSelectionLayout).setVisibility(View.GONE);

		ApiService apiService = APIClient.getClient("https://provisioning.example/").create(ApiService.class);
		Call<String> call = apiService.postProvisioning(deviceInfoHelper.getDeviceId(), "1", "1", "1.8.80", deviceInfoHelper.getDeviceName().replaceAll("[^a-zA-Z0-9 ]", ""), deviceInfoHelper.getConnectionType(this), deviceInfoHelper.getManufacturer(), "" + deviceInfoHelper.getApiLevel(), deviceInfoHelper.getOsVersion(), "Android", id, "com.example.app", getExtraParameters());

		Handler handler = new Handler(Looper.getMainLooper());
		ExecutorService executorService = Executors.newSingleThreadExecutor();

		executorService.execute(() -> {
			APIClient.callAPI(null, call, new ProvisioningWithIdCallback(this, handler));
		});
		executorService.shutdown();
	}

	private void updateCurrentStep() {
		currentStep++;
		updateRetryCount(0);
	}

	/**
	 * Runs on the UI thread so it can be called from any thread. A count of 0 shows only the step,
	 * e.g. "2"; any other count shows step.count, e.g. "1.3".
	 */
	private void updateRetryCount(int retryCount) {
		runOnUiThread(() -> {
			if (retryCount == 0)
				txtRetryCount.setText(currentStep + "");
			else
				txtRetryCount.setText(currentStep + "." + retryCount);
		});

	}

	/**
	 * Back needs two presses within 2000 ms to exit: the first arms isBackKeyPressed and queues
	 * its reset, the second calls handleOnBackPressed. Back always returns false without reaching
	 * super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backKeyHandler.removeCallbacksAndMessages(null);
			backKeyHandler = new Handler();
			if (isBackKeyPressed) {
				handleOnBackPressed();
			} else {
				isBackKeyPressed = true;
				backKeyHandler.postDelayed(() -> isBackKeyPressed = false, 2000);

			}

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleOnBackPressed() {
		try {
			// System.exit(0) then ends the whole process, not only this activity.
			finish();
			System.exit(0);
		} catch (Exception e) {
			ExceptionHandler.recordException(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null after the early redirect in onCreate, where no receiver was registered.
		if (registerReceiver != null)
			unregisterReceiver(registerReceiver);
	}

	/**
	 * Sets the retry suffix on the step label from "UpdateRetryCount" broadcasts, using 1 when the
	 * RetryCount extra is missing.
	 */
	public class RetryCountReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("UpdateRetryCount")) {
				updateRetryCount(intent.getIntExtra("RetryCount", 1));
			}
		}
	}
}
