/*
 * Shows the app update prompt as a full screen. It styles the card, texts, buttons and optional
 * background texture from the style model that SplashActivity holds, then sizes and fills the
 * header logo. The title and message come from intent extras. Each time it is shown, the current
 * time is stored under KEY_LAST_APP_UPDATE_SHOW. A forced update hides the later button and gives
 * the update button the force-update label. Both buttons share one focus listener, and their click
 * listeners are told apart only by index 0 and 1.
 */
package com.welvetro.access.app_update;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.norvovik.access.R;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.SplashActivity;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.style.StyleDialog;
import com.welvetro.access.model.style.StyleHeader;
import com.welvetro.access.model.style.navigation.StyleNavigation;

import java.util.Calendar;
import java.util.List;

import unnamed.DialogFocusListener;
import unnamed.NavigationLogoRunnable;
import unnamed.ImageOptions;
import unnamed.DialogClickListener;
import unnamed.TextureLoadedCallback;
import unnamed.TextureFailedCallback;
import unnamed.ImageRequestOptions;
import unnamed.CachePolicy;
import unnamed.Logger2;
import unnamed.PreferenceStore;
import unnamed.ImageLoader;

public class AppUpdateDialogActivity extends MasterActivity {

    /**
     * Runs the default back handling first, then stores false for KEY_CHECK_FOR_APP_UPDATE before
     * starting the launch intent. Any exception from the start sequence is logged and not
     * rethrown.
     */
    @Override
    public final void handleOnBackPressed() {
        super.handleOnBackPressed();

        PreferenceStore.putBoolean(activity, "KEY_CHECK_FOR_APP_UPDATE", false);

        try {
            startActivity(MyApplication.getLaunchIntent(activity));
            getGenre();
            finishActivity(1);

        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_update);

        CardView cardView = findViewById(R.id.popupBackground);
        ImageView layDialogImgTexture = findViewById(R.id.layDialogImgTexture);
        TextView dialogTitle = findViewById(R.id.dialogTitle);
        TextView dialogMessage = findViewById(R.id.dialogMessage);
        Button dialogUpdate = findViewById(R.id.dialogUpdate);
        Button dialogLater = findViewById(R.id.dialogLater);

        // Styling runs only when both the style model and its dialog section exist; otherwise the
        // layout's own colours and sizes stay.
        if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getStyleDialog() != null) {
            StyleDialog styleDialog = SplashActivity.mStyleModel.getStyleDialog();
            cardView.setCardBackgroundColor(Color.parseColor(styleDialog.getBgColor()));
            dialogTitle.setTextColor(Color.parseColor(styleDialog.getTitleColor()));
            activity.getCustomFontSize(dialogTitle, styleDialog.getTitleFontSize());
            dialogMessage.setTextColor(Color.parseColor(styleDialog.getMessageColor()));
            activity.getCustomFontSize(dialogMessage, styleDialog.getMessageFontSize());
            activity.setNormalDialogButtonStyle(dialogLater);
            activity.setNormalDialogButtonStyle(dialogUpdate);

            // The texture string must be non-null, and it is loaded only when it is non-empty. The
            // request uses the TEXTURE cache policy, and both callbacks get the target image view
            // for the loaded and failed cases.
            if (!styleDialog.getBgTexture().isEmpty()) {
                ImageRequestOptions requestOptions = (ImageRequestOptions) new ImageRequestOptions().withCachePolicy(CachePolicy.TEXTURE);
                ImageLoader.load(layDialogImgTexture.getContext(), styleDialog.getBgTexture(), ImageOptions.defaults(), requestOptions, new TextureLoadedCallback(layDialogImgTexture, 0), new TextureFailedCallback(layDialogImgTexture));
            }
        }

        // Stored as epoch milliseconds on every creation of this screen.
        PreferenceStore.putLong(activity, "KEY_LAST_APP_UPDATE_SHOW", Calendar.getInstance().getTimeInMillis());

        // Missing extras give false for the force flag and null for the title and message.
        boolean isForceUpdate = getIntent().getBooleanExtra("isForceUpdate", false);
        String title = getIntent().getStringExtra("title");
        String message = getIntent().getStringExtra("message");

        try {
            ImageView imageView = findViewById(R.id.logo);
            try {
                StyleHeader styleHeader = SplashActivity.mStyleModel.getGlobals().getHeader();
                // The height is a string with a px suffix, so 120px splits to 120, which
                // getViewHeight converts for the layout; an empty string falls back to 60. A parse
                // failure is caught by the inner catch, so setting the logo below is still
                // attempted.
                if (styleHeader.getImageHeight().length() > 0) {
                    int imageHeight = Integer.parseInt(styleHeader.getImageHeight().split("px")[0]);
                    imageView.getLayoutParams().height = getViewHeight(imageHeight);

                } else {
                    imageView.getLayoutParams().height = getViewHeight(60.0F);
                }

            } catch (Exception e) {
                Logger2.logException(e);
            }

            // The logo is set only when the header has a navigation list. Any failure here, such
            // as a missing style model, is logged, and the title, message and button setup below
            // still run.
            List<StyleNavigation> navigationList = SplashActivity.mStyleModel.getGlobals().getHeader().getNavigation();
            if (navigationList != null) {
                runOnUiThread(new NavigationLogoRunnable(this, imageView, navigationList, 0));
            }

        } catch (Exception e) {
            Logger2.logException(e);
        }

        ((TextView) findViewById(R.id.dialogTitle)).setText(title);
        ((TextView) findViewById(R.id.dialogMessage)).setText(message);
        Button btnUpdate = findViewById(R.id.dialogUpdate);
        btnUpdate.setText(isForceUpdate ? R.string.force_update : R.string.update);
        // DialogClickListener gets index 0 here and 1 for the later button.
        btnUpdate.setOnClickListener(new DialogClickListener(this, 0));

        DialogFocusListener onFocusChangeListener = new DialogFocusListener(this, 0);
        findViewById(R.id.dialogLater).setOnFocusChangeListener(onFocusChangeListener);
        btnUpdate.setOnFocusChangeListener(onFocusChangeListener);
        // Focus starts on the update button, which stays visible in both modes, while the later
        // button is hidden for a forced update.
        btnUpdate.requestFocus();

        findViewById(R.id.dialogLater).setVisibility(isForceUpdate ? View.GONE : View.VISIBLE);
        Button btnLater = findViewById(R.id.dialogLater);
        btnLater.setOnClickListener(new DialogClickListener(this, 1));
    }
}
