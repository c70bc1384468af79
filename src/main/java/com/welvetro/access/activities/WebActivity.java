/*
 * Shows a web page whose address comes in the URL intent extra, under an optional styled header
 * with the menu. onCreate looks up the views, then setData styles the menu and loads the page into
 * the WebView. setStyle then colors and sizes the header from SplashActivity.mStyleModel, loading
 * the model first through setWebStyleAgain when it or its globals are missing. The Callback client
 * shows the loader when it is created and hides it when a page finishes, and back steps through
 * the WebView history before closing.
 */
package com.welvetro.access.activities;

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
import android.widget.RelativeLayout;

import androidx.leanback.widget.HorizontalGridView;

import com.norvovik.access.R;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.style.StyleBody;
import com.welvetro.access.model.style.StyleHeader;
import com.welvetro.access.model.style.StyleModel;
import com.welvetro.access.model.style.navigation.StyleNavigation;

import java.util.List;

import unnamed.ActionCallback;
import unnamed.ErrorLogger;
import unnamed.Logger2;
import unnamed.PreferenceStore;
import unnamed.SearchUtils;

public class WebActivity extends MasterActivity {

    private String webLink;
    private WebView webNews;
    private final boolean responseFailed = false;
    private ImageView actionLogo, menuButton;
    private HorizontalGridView horizontalGridView;
    private LinearLayout topHeader;
    private View menuSelector;
    private RelativeLayout webContainer;
    private Loader web_loading;

    private void Init() {
        web_loading = findViewById(R.id.web_loading);
        webNews = findViewById(R.id.webNews);
        topHeader = findViewById(R.id.topHeader);
        horizontalGridView = (HorizontalGridView) findViewById(R.id.widget_grid_view);
        actionLogo = findViewById(R.id.actionLogo);
        menuButton = findViewById(R.id.menuButton);
        menuSelector = findViewById(R.id.menuSelector);
        webContainer = findViewById(R.id.webContainer);
    }

    /**
     * Nothing is loaded when the extras or the URL are missing or empty; the WebView then stays
     * empty, but the menu style is still applied.
     */
    private void setData() {
        setHeaderMenuStyle(horizontalGridView, "3");
        setHeaderToasterStyle(menuButton, menuSelector);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) webLink = bundle.getString("URL");
        if (webLink != null && webLink.length() > 0) {
            // JavaScript and DOM storage are on and file access is off; zoom works by gestures
            // with the on-screen controls hidden, and wide viewport with overview mode fits wide
            // pages to the screen width.
            webNews.getSettings().setJavaScriptEnabled(true);
            webNews.getSettings().setAllowFileAccess(false);
            webNews.getSettings().setDisplayZoomControls(false);
            webNews.getSettings().setBuiltInZoomControls(true);
            webNews.setVerticalScrollBarEnabled(true);
            webNews.setHorizontalScrollBarEnabled(true);
            webNews.getSettings().setLoadWithOverviewMode(true);
            webNews.getSettings().setUseWideViewPort(true);
            webNews.getSettings().setDomStorageEnabled(true);
            webNews.getSettings().setLoadsImagesAutomatically(true);
            webNews.getSettings().setPluginState(WebSettings.PluginState.ON);
            webNews.getSettings().setAllowContentAccess(true);
            // The client is set before loadUrl so the loader and in-view navigation apply to the
            // first page.
            webNews.setWebViewClient(new Callback());
            webNews.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }
            });
            webNews.loadUrl(webLink);
        }
    }

    @SuppressWarnings("deprecation")
    private void setStyle() {
        // Hospitality and SNavigation skins hide the header here; setWebStyle may set its
        // visibility again when both heights are present.
        if (MyApplication.isHospitality(PreferenceStore.getInstance(this).getFranchise(), MyApplication.getSkinId(), MyApplication.getSkinLayout().trim())
                || MyApplication.isSNavigation(PreferenceStore.getInstance(this).getFranchise(), MyApplication.getSkinId(), MyApplication.getSkinLayout().trim()))
            topHeader.setVisibility(View.GONE);

        webContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        topHeader.setBackgroundColor(getResources().getColor(R.color.colorActionBackground, getTheme()));

        StyleModel mStyleModel = SplashActivity.mStyleModel;
        if (mStyleModel != null) {
            if (mStyleModel.getGlobals() != null) {
                StyleBody styleBody = mStyleModel.getGlobals().getBody();
                StyleHeader styleHeader = mStyleModel.getGlobals().getHeader();
                // When globals exist but the body or header style is missing, only the resource
                // colors set above remain.
                if (styleBody != null && styleHeader != null) {
                    setWebStyle(styleBody, styleHeader);
                }
            } else {
                setWebStyleAgain();
            }
        } else {
            setWebStyleAgain();
        }
    }

    /**
     * Applies the style colors, then sizes header and logo in raw pixels only when both header
     * height and image height are given: "60px 0" gives 60 and "40px" gives 40. For WelveTro skins
     * the page's top margin equals the header height; other skins hide the header. The logo is
     * then loaded from the header navigation list, with errors sent to both loggers.
     */
    private void setWebStyle(StyleBody styleBody, StyleHeader styleHeader) {
        webContainer.setBackgroundColor(Color.parseColor(checkValueIsNull(styleBody.getBackgroundColor(), "#002856")));
        topHeader.setBackgroundColor(Color.parseColor(checkValueIsNull(styleHeader.getBackgroundColor(), "#33284282")));

        if (styleHeader.getHeight().length() > 0 && styleHeader.getImageHeight().length() > 0) {
            String height = styleHeader.getHeight().split(" ")[0].replace("px", "");
            topHeader.getLayoutParams().height = Integer.parseInt(height);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) webNews.getLayoutParams();
            // Only WelveTro skins push the page down by the header height and show the header.
            if (MyApplication.isWelveTro(PreferenceStore.getInstance(this).getFranchise(), MyApplication.getSkinId(), MyApplication.getSkinLayout().trim())) {
                mlp.topMargin = Integer.parseInt(height);
                webNews.setLayoutParams(mlp);
                topHeader.setVisibility(View.VISIBLE);
            } else
                topHeader.setVisibility(View.GONE);
            String imageHeight = styleHeader.getImageHeight().split("px")[0];
            actionLogo.getLayoutParams().height = Integer.parseInt(imageHeight);
        }
        try {
            List<StyleNavigation> navigationList = SplashActivity.mStyleModel.getGlobals().getHeader().getNavigation();
            if (navigationList != null) {
                loadLogoImage(this, actionLogo, navigationList);
            }
        } catch (Exception e) {
            Logger2.logException(e);
            ErrorLogger.recordException(e);
        }
    }

    // Loads the style model, then applies the header menu style and the page style
    private void setWebStyleAgain() {

        SearchUtils.loadStyle(activity, new ActionCallback() {
            @Override
            public void onSuccess() {
                // The menu style was already applied in setData; it is applied again before the
                // full style pass.
                setHeaderMenuStyle(horizontalGridView, "3");
                setStyle();
            }

            public void onRetry(int i) {

            }
        });

    }

    @Override
    public void handleOnBackPressed() {
        // Back first steps through the page history and closes the screen only from the first
        // page.
        if (webNews.canGoBack()) webNews.goBack();
        else finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        generateScreenOpen("NoSubscription", getClass().getSimpleName());
        Init();
        setData();
        setStyle();
    }


    /**
     * Shows the loader as soon as the client is created, right before the first load.
     */
    public class Callback extends WebViewClient {
        public Callback() {
            web_loading.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return (false);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the loader on each finished page, including later navigations inside the view.
            web_loading.setVisibility(View.GONE);
        }

    }
}
