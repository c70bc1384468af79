/*
 * Shows one web page in a WebView, taking the address from the launching intent's "URL" extra, and
 * styles the surrounding header from the style model held by SplashActivity. onCreate binds the
 * views in Init, then setData configures and loads the WebView, then setStyle colors and sizes the
 * header. This order matters because both later steps use the fields Init fills. When no style
 * model or no globals are present, setWebStyleAgain fetches the style and calls setStyle again on
 * success. The Callback client shows the progress bar from its creation until a page finishes, and
 * Back walks the WebView's history before closing the screen.
 */
package com.norvovik.access.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.leanback.widget.HorizontalGridView;

import com.norvovik.access.R;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleHeader;
import com.norvovik.access.model.style.StyleModel;
import com.norvovik.access.model.style.StyleNavigation;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;

import java.util.List;

public class WebActivity extends MasterActivity {
    /**
     * Read from the intent in setData; stays null when the extra is missing, and then nothing is
     * loaded.
     */
    private String webLink;
    private final boolean responseFailed = false;

    private HorizontalGridView horizontalGridView;
    private ImageView menuButton;
    private View menuSelector;
    private LinearLayout topHeader;
    private ImageView actionLogo;
    private RelativeLayout webContainer;
    private WebView webNews;
    private ProgressBar web_loading;

    /**
     * Must run after setContentView and before setData or setStyle, which use these fields without
     * null checks.
     */
    private void Init() {
        web_loading = findViewById(R.id.web_loading);
        webNews = findViewById(R.id.webNews);
        topHeader = findViewById(R.id.topHeader);
        horizontalGridView = findViewById(R.id.gvHorizontal);
        actionLogo = findViewById(R.id.actionLogo);
        menuButton = findViewById(R.id.menu_button);
        menuSelector = findViewById(R.id.menu_selector);
        webContainer = findViewById(R.id.webContainer);
    }

    private void setData() {
        // Menu and header-toaster styling is applied whether or not a URL was supplied.
        setHeaderMenuStyle(horizontalGridView, "3");
        setHeaderToasterStyle(menuButton, menuSelector);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            webLink = extras.getString("URL");
        }

        // A missing or empty URL leaves the WebView blank and does not create Callback, so the
        // spinner is never shown.
        if (webLink != null && webLink.length() > 0) {
            // JavaScript and DOM storage are on for page scripts, while file and content URI
            // access are switched off.
            webNews.getSettings().setJavaScriptEnabled(true);
            webNews.getSettings().setAllowFileAccess(false);
            webNews.getSettings().setDisplayZoomControls(false);
            // Pinch zoom works through the built-in controls, but the on-screen zoom buttons stay
            // hidden.
            webNews.getSettings().setBuiltInZoomControls(true);

            webNews.setVerticalScrollBarEnabled(true);
            webNews.setHorizontalScrollBarEnabled(true);

            // Lays the page out at its declared viewport width and zooms it out to fit the view.
            webNews.getSettings().setLoadWithOverviewMode(true);
            webNews.getSettings().setUseWideViewPort(true);

            webNews.getSettings().setDomStorageEnabled(true);
            webNews.getSettings().setLoadsImagesAutomatically(true);
            webNews.getSettings().setPluginState(WebSettings.PluginState.ON);
            webNews.getSettings().setAllowContentAccess(false);

            // Constructing Callback runs its initializer, which shows the spinner before loadUrl
            // starts the request.
            webNews.setWebViewClient(new Callback());
            webNews.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
                    return super.onJsAlert(view, url, message, jsResult);
                }
            });
            webNews.loadUrl(webLink);
        }
    }

    /**
     * Inner class, so it reads the activity's web_loading field, which Init must already have set.
     */
    public class Callback extends WebViewClient {
        {
            web_loading.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return false;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            web_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Applies default colors first, then the fetched style when it is present, or requests the
     * style when it is not.
     */
    private void setStyle() {
        // Hides the header for these franchise and skin combinations, though setWebStyle may set
        // its visibility again when header heights are present.
        if (MyApplication.isHospitality(AppPreferences.loadProvision(WebActivity.this).getFranchise(), MyApplication.getSkinId()) || MyApplication.isSnavigation(AppPreferences.loadProvision(this).getFranchise(), MyApplication.getSkinId())) {
            topHeader.setVisibility(View.GONE);
        }
        // These defaults stay in place if no style is applied later.
        webContainer.setBackgroundColor(getResources().getColor(R.color.white));
        topHeader.setBackgroundColor(getResources().getColor(R.color.white_low_opa));

        StyleModel mStyleModel = SplashActivity.mStyleModel;
        if (mStyleModel != null) {
            if (mStyleModel.getGlobals() != null) {
                StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
                StyleHeader header = SplashActivity.mStyleModel.getGlobals().getHeader();

                // When globals exist but body or header is missing, the defaults are kept and no
                // new fetch is made.
                if (body != null && header != null) {
                    setWebStyle(body, header);
                }
            } else {
                setWebStyleAgain();
            }
        } else {
            setWebStyleAgain();
        }
    }

    private void setWebStyle(StyleBody body, StyleHeader header) {

        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB", so the eight-digit header default
        // also carries an alpha value.
        webContainer.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(body.getBackgroundColor(), "#002856")));
        topHeader.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(header.getBackgroundColor(), "#33284282")));

        try {
        // Sizing runs only when both height strings are non-empty.
        if (header.getHeight() != null && header.getImageHeight() != null && header.getHeight().length() > 0 && header.getImageHeight().length() > 0) {
            // Keeps the first space-separated token and strips "px", so "60px auto" becomes
            // "60px", then "60", then 60 raw pixels.
            int height = Integer.parseInt(header.getHeight().split(" ")[0].replace("px", ""));
            topHeader.getLayoutParams().height = height;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) webNews.getLayoutParams();
            // For this franchise and skin, the WebView is pushed down by the header height and the
            // header is shown. Otherwise the header is hidden.
            if (MyApplication.isWelveTro(AppPreferences.loadProvision(WebActivity.this).getFranchise(), MyApplication.getSkinId())) {
                params.topMargin = height;
                webNews.setLayoutParams(params);

                topHeader.setVisibility(View.VISIBLE);
            } else {
                topHeader.setVisibility(View.GONE);
            }
            // Splitting "40px" on "px" leaves "40", which gives 40.
            int imgHeight = Integer.parseInt(header.getImageHeight().split("px")[0]);
            actionLogo.getLayoutParams().height = imgHeight;
        }
        } catch (NumberFormatException e) {
            ExceptionHandler.recordException(e);
        }
        try {
            // The broad catch also covers a null anywhere in this chain of getters.
            List<StyleNavigation> navigationList = SplashActivity.mStyleModel.getGlobals().getHeader().getNavigation();
            if (navigationList != null) {
                MasterActivity.loadLogoImage(WebActivity.this, actionLogo, navigationList);
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    private void setWebStyleAgain() {
        APIClient.getStyle(activity, new APIClient.StyleCallback() {
            // Retries are ignored here.
            public void onRetry(int retryCount) {

            }

            @Override
            public void onSuccess() {
                // Re-runs the menu styling and setStyle so that the freshly fetched model is
                // applied.
                setHeaderMenuStyle(horizontalGridView, "3");
                setStyle();
            }
        });
    }

    @Override
    public void handleOnBackPressed() {
        // Back steps through the pages visited inside the WebView first, and closes the activity
        // only when there is no history left.
        if (webNews.canGoBack()) {
            webNews.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // The screen-open event is logged under "NoSubscription" together with this class's simple
        // name.
        generateScreenOpen("NoSubscription", getClass().getSimpleName());

        Init();

        setData();

        setStyle();
    }
}
