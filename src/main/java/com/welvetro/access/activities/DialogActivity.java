/*
 * Shows a one-button notification dialog built from a JSON string passed in the launching intent's
 * "DATA" extra. onCreate reads the extra and applies the shared dialog styling from
 * SplashActivity's style model when it is present. It then calls Init to bind the view fields, and
 * setData to parse the JSON and choose which views are visible. Init must run before setData,
 * because setData writes into those fields. The OK button either just closes this screen or, for
 * the logout message or title, clears the task and opens login; back presses go through the same
 * click handler.
 */
package com.welvetro.access.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.norvovik.access.R;
import com.welvetro.access.model.style.StyleDialog;
import com.welvetro.access.model.style.StyleModel;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageLoader;
import unnamed.Logger2;

public class DialogActivity extends MasterActivity {
    private String jsonResponse, contentType = "", contentTitle = "", contentMessage = "";
    private Bundle bundle;
    private ImageView dialogImage;
    private TextView dialogTitle, dialogMessage;
    private Button dialogOK;

    /**
     * Binds the view fields that setData later fills and wires, so it has to be called first.
     */
    private void Init() {
        dialogTitle = findViewById(R.id.dialogTitle);
        dialogMessage = findViewById(R.id.dialogMessage);
        dialogImage = findViewById(R.id.dialogImage);

        dialogOK = findViewById(R.id.dialogOK);
        setNormalDialogButtonStyle(dialogOK);
        // The button's style follows its focus state, switching between the focused and normal
        // dialog styles.
        dialogOK.setOnFocusChangeListener((view, hasFocus) -> updateButtonStyle(view, hasFocus));
    }

    private void updateButtonStyle(View view, boolean hasFocus) {
        if (hasFocus) {
            setFocusDialogButtonStyle((Button) view);
        } else {
            setNormalDialogButtonStyle((Button) view);
        }
    }

    /**
     * optString returns "" for missing keys, so after parsing none of the content strings is null.
     * If jsonResponse is null or malformed, the strings stay "" and the views keep their layout
     * visibility. The click listener is attached outside the try, so OK works in every case.
     */
    private void setData() {
        if (jsonResponse != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                contentType = jsonObject.optString("type");
                contentTitle = jsonObject.optString("title");
                contentMessage = jsonObject.optString("body");
                dialogTitle.setText(contentTitle);
                dialogMessage.setText(contentMessage);
                // Exact matches ("1", "textonly") are tested first, then substring checks, so a
                // type such as "imageonly_x" takes the image branch. The logout branch is reached
                // only when the type matches none of them; for example, type "" with title
                // "Logout_User" hides the title and the image.
                if (contentType.equalsIgnoreCase("1")) {
                    dialogTitle.setVisibility(View.VISIBLE);
                    dialogMessage.setVisibility(View.VISIBLE);
                } else if (contentType.equalsIgnoreCase("textonly")) {
                    dialogTitle.setVisibility(View.VISIBLE);
                    dialogMessage.setVisibility(View.VISIBLE);
                } else if (contentType.contains("imageonly")) {
                    ImageLoader.load(this, jsonObject.optString("imageurl"), null, null, dialogImage);
                    dialogMessage.setVisibility(View.GONE);
                    dialogImage.setVisibility(View.VISIBLE);
                } else if (contentType.contains("imageandtext")) {
                    ImageLoader.load(this, jsonObject.optString("imageurl"), null, null, dialogImage);
                    dialogMessage.setVisibility(View.VISIBLE);
                    dialogImage.setVisibility(View.VISIBLE);
                } else if (contentMessage.equals("You have been logged out by another device on your account.") || contentTitle.equalsIgnoreCase("Logout_User")) {
                    dialogTitle.setVisibility(View.GONE);
                    dialogImage.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
        dialogOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout test here ignores the type, so a logout message sent with type "1"
                // still leads to login. finishAffinity closes this task's activities before
                // moveToLogin is called.
                if (contentMessage.contains("You have been logged out by another device on your account") || contentTitle.equalsIgnoreCase("Logout_User")) {
                    finishAffinity();
                    moveToLogin(R.string.logout_from_another_device);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void handleOnBackPressed() {
        // Back acts exactly like OK, so a logout dialog always ends at login.
        dialogOK.performClick();
    }

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.dialog_notification);

        // Extras are null when the dialog is launched without data; jsonResponse then stays null
        // and setData skips parsing.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            jsonResponse = bundle.getString("DATA");
        }
        // A logo failure is logged so that the dialog still opens.
        try {
            setLogoInPopup((ImageView) findViewById(R.id.logo));
        } catch (Exception e) {
            Logger2.logException(e);
        }

        CardView layDialogCard = findViewById(R.id.layDialogCard);
        ImageView layDialogImgTexture = findViewById(R.id.layDialogImgTexture);
        TextView dialogTitle = findViewById(R.id.dialogTitle);
        TextView dialogMessage = findViewById(R.id.dialogMessage);
        Button dialogOK = findViewById(R.id.dialogOK);

        // Styling applies only when the splash screen has a style model with a dialog section.
        // Color.parseColor expects a string such as "#RRGGBB".
        StyleModel mStyleModel = SplashActivity.mStyleModel;
        if (mStyleModel != null && mStyleModel.getStyleDialog() != null) {
            StyleDialog styleDialog = mStyleModel.getStyleDialog();

            setDialogBackgrounds(layDialogCard, layDialogImgTexture);
            dialogTitle.setTextColor(Color.parseColor(styleDialog.getTitleColor()));
            activity.getCustomFontSize(dialogTitle, styleDialog.getTitleFontSize());
            dialogMessage.setTextColor(Color.parseColor(styleDialog.getMessageColor()));
            activity.getCustomFontSize(dialogMessage, styleDialog.getMessageFontSize());
            activity.setNormalDialogButtonStyle(dialogOK);
        }
        // Init re-applies the normal button style to the same OK button, then setData fills in the
        // content.
        Init();
        setData();
    }

}
