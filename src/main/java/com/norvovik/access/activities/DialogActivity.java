/*
 * Shows an operator message read from a JSON string, choosing from its "type" field which of
 * title, body and image are visible. onCreate must load the layout, then bind the views in Init,
 * then fill them in setData, because setData uses the bound fields. Whatever happens while
 * parsing, the OK button ends up with a handler that either finishes or, for the logout notice,
 * moves to the sign-in.
 */
package com.norvovik.access.activities;

import unnamed.ImageLoader;
import com.norvovik.access.comman.ExceptionHandler;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovik.access.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message from the operator, as JSON in the "DATA" extra; OK (or back) closes it, the
 * "Logout_User" notice leads to the sign-in.
 */
public class DialogActivity extends MasterActivity {
	private Button dialogOK;
	private TextView dialogTitle;
	private TextView dialogMessage;
	private ImageView dialogImage;
	private String jsonResponse;
	/**
	 * Empty defaults keep the OK handler's string checks working when no JSON arrived or parsing
	 * failed.
	 */
	private String contentType = "", contentTitle = "", contentMessage = "";
	private Bundle bundle;

	private void Init() {
		dialogTitle = findViewById(R.id.dialogTitle);
		dialogMessage = findViewById(R.id.dialogMessage);
		dialogImage = findViewById(R.id.dialogImage);
		dialogOK = findViewById(R.id.dialogOK);
		setNormalButtonStyle(dialogOK);
			dialogOK.setOnFocusChangeListener((v, hasFocus) -> {
				if (hasFocus) {
					setFocusButtonStyle((Button) v);
				} else {
					setNormalButtonStyle((Button) v);
				}
			});

	}

	private void setData() {

		if(jsonResponse != null){
			try {
				JSONObject jsonObject = new JSONObject(jsonResponse);
				// optString returns "" for a missing key, so none of the checks below meet a null.
				contentType = jsonObject.optString("type");
				contentTitle = jsonObject.optString("title");
				contentMessage = jsonObject.optString("body");
				dialogTitle.setText(contentTitle);
				dialogMessage.setText(contentMessage);
				if(contentType.equalsIgnoreCase("1")) {
					dialogTitle.setVisibility(View.VISIBLE);
					dialogMessage.setVisibility(View.VISIBLE);
				}else if(contentType.equalsIgnoreCase("textonly")) {
					dialogTitle.setVisibility(View.VISIBLE);
					dialogMessage.setVisibility(View.VISIBLE);
				}else if(contentType.contains("imageonly")) {
					ImageLoader.load(this, jsonObject.optString("imageurl"), null, null, dialogImage);
					dialogMessage.setVisibility(View.GONE);
					dialogImage.setVisibility(View.VISIBLE);
				} else if(contentType.contains("imageandtext")) {
					ImageLoader.load(this, jsonObject.optString("imageurl"), null, null, dialogImage);
					dialogMessage.setVisibility(View.VISIBLE);
					dialogImage.setVisibility(View.VISIBLE);
				}else if(contentMessage.equals("You have been logged out by another device on your account.") || contentTitle.equalsIgnoreCase("Logout_User")) {
					dialogTitle.setVisibility(View.GONE);
					dialogImage.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				ExceptionHandler.recordException(e);
			}
		}
		dialogOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the display check, this one has no trailing period and uses contains, so
				// a message that merely contains the sentence still leads to the sign-in.
				if(contentMessage.contains("You have been logged out by another device on your account")
					|| contentTitle.equalsIgnoreCase("Logout_User")){
					moveToLogin(R.string.you_have_been_logged_out);
				}else {
					finish();
				}
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		bundle = getIntent().getExtras();
		if (bundle != null) {
			jsonResponse = bundle.getString("DATA");
		}
		// Logo and background are each guarded on their own, so a failure in either is recorded
		// and the dialog still opens.
		try{
			ImageView logoIcon = findViewById(R.id.logoIcon);
			setLogoInPopup(logoIcon);
		}catch (Exception e){
			ExceptionHandler.recordException(e);
		}
		try {
			View view = findViewById(R.id.background);
			setPopupBackground(view);
		} catch (Exception e) {
			ExceptionHandler.recordException(e);
		}
		Init();
		setData();
	}

	@Override
	public void handleOnBackPressed() {
		// Back runs the OK handler, so the logout notice cannot be dismissed without going to the
		// sign-in.
		dialogOK.performClick();
	}
}
