/*
 * Shows a browse list of app items next to a details panel (category, description, price, poster,
 * logo) and a video card that can play a trailer after a delay. Init sizes the views, setStyle
 * applies theme colours and fonts, and setData sets the text width and the price underline;
 * onCreate then attaches the BrowseFragment. The fragment reports selections through
 * onItemSelected, which stores the item, row holder and trailer URL in fields that
 * dispatchKeyEvent and playMovieTrailer read later. dispatchKeyEvent moves focus between the
 * price, an outline layout and the row's expanded layout. exit, onPause and onDestroy all stop the
 * trailer.
 */
package com.welvetro.access.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvovik.access.R;
import com.welvetro.access.model.apps.ApplicationAppModel;
import com.welvetro.access.model.style.StyleBody;
import com.welvetro.access.model.style.StyleHeader;
import com.welvetro.access.model.style.StyleModel;
import com.welvetro.access.videocard.VideoCardView;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.BrowseFragment;
import unnamed.BrowseListener;
import unnamed.GridRow;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ItemInfo;
import unnamed.ItemSelectionListener;
import unnamed.LoadCallback;
import unnamed.Logger2;
import unnamed.RowHolder;
import unnamed.ScrollOptions;
import unnamed.SearchUtils;
import unnamed.StringUtils;
import unnamed.TextFormatter;
import unnamed.TransactionRecord;
import unnamed.ViewHolderBase;

public class MarketPlaceActivity extends com.welvetro.access.activities.MasterActivity implements BrowseListener, unnamed.ItemSelectionListener {

    private BrowseFragment mBrowseFragment;
    /**
     * Set by onItemSelected for ApplicationAppModel items and read by the centre and back key
     * handling in dispatchKeyEvent once a selection has been made.
     */
    public ApplicationAppModel mSelectedItem = null;
    /**
     * Holder of the row last reported by onItemSelected; dispatchKeyEvent searches its view for
     * row_layout and row_content, and its header view for header_label.
     */
    public RowHolder selectedRowHolder = null;
    public long selectedIndex = 0;
    public Button btnOrderNow, btnExit, btnMoreInfo, btnTrailer;
    private ImageView content_logo;

    private android.widget.TextView txtTitle, txtTitleInfo;
    private TextView content_name, content_info, content_price;
    public LinearLayout content_details_info;
    public ImageView content_image_shadow;
    public VideoCardView videoCardView = null;

    /**
     * Marker set to "MarketPlaceAppButton" when DPAD_DOWN moves focus from the price to the
     * outline layout; a later DPAD_UP checks it to move focus back, and the other key paths reset
     * it to empty.
     */
    public String currentFocus = "";
    /**
     * Read and then cleared by the back handling in dispatchKeyEvent, which refocuses this view
     * instead of the row content when it is not null.
     */
    public View previousFocus = null;
    //Trailer
    private static ScheduledFuture movieTrailerScheduler;

    /**
     * Looks up the views and sizes them from dimension resources and the screen width; it must run
     * before setStyle and setData, because both dereference these fields.
     */
    private void Init() {
        btnOrderNow = findViewById(R.id.btnOrderNow);
        btnExit = findViewById(R.id.btnExit);
        btnMoreInfo = findViewById(R.id.btnMoreInfo);
        btnTrailer = findViewById(R.id.btnTrailer);
        txtTitle = findViewById(R.id.txtTitle);

        // The order button is kept out of focus in both modes, so D-pad navigation skips it.
        btnOrderNow.setFocusable(false);
        btnOrderNow.setFocusableInTouchMode(false);

        txtTitle = findViewById(R.id.txtTitle);
        txtTitleInfo = findViewById(R.id.txtTitleInfo);
        content_name = findViewById(R.id.content_name);
        content_info = findViewById(R.id.content_info);
        content_price = findViewById(R.id.content_price);
        content_details_info = findViewById(R.id.content_details_info);
        videoCardView = findViewById(R.id.videoCardView);
        content_image_shadow = findViewById(R.id.content_image_shadow);

        RelativeLayout videoCardViewContainer = findViewById(R.id.layVideoCardViewContainer);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        int videoCardHeight = getResources().getDimensionPixelSize(R.dimen.yondoo_big_poster_width);
        int videoCardWidth = getResources().getDimensionPixelSize(R.dimen.yondoo_big_poster_height);
        // Integer division runs before the multiply: a 1920 px wide screen gives 1920 / 100 = 19,
        // and 19 * 45 = 855 px. Any remainder below 100 px is dropped before the 45 is applied.
        int layTextWidth = Math.round((width / 100) * 45);

        // The card, its shadow overlay and its container all get the same width and height, so the
        // three stay the same size.
        videoCardView.setCardSize(videoCardWidth, videoCardHeight);
        content_image_shadow.getLayoutParams().height = videoCardHeight;
        content_image_shadow.getLayoutParams().width = videoCardWidth;

        videoCardViewContainer.getLayoutParams().width = videoCardWidth;
        videoCardViewContainer.getLayoutParams().height = videoCardHeight;
        findViewById(R.id.content_details).getLayoutParams().height = videoCardHeight;
        content_details_info.getLayoutParams().width = layTextWidth;
        content_logo = findViewById(R.id.content_logo);
    }

    /**
     * Stops anything that is playing. If videoUrl (stored by onItemSelected) is not empty, it
     * schedules preparing and playing that URL on the video card after 2000 ms, on a one-thread
     * executor. The handle is kept in the static movieTrailerScheduler, which all instances of
     * this activity share, so stopMovieTrailer or a new call can cancel a start that is still
     * pending.
     */
    public void playMovieTrailer() {
        stopMovieTrailer();
        if (videoUrl != null && !videoUrl.isEmpty()) {
            if (movieTrailerScheduler != null) {
                movieTrailerScheduler.cancel(true);
                movieTrailerScheduler = null;
            }

            ScheduledExecutorService trailerExecutor = Executors.newScheduledThreadPool(1);
            movieTrailerScheduler = trailerExecutor.schedule(() -> {
                // Runs on the executor's thread. The field is read again at that moment, so a URL
                // stored by a newer selection during the 2 s wait is the one that gets prepared.
                if (videoCardView != null && !videoUrl.isEmpty()) {
                    try {
                        videoCardView.prepareVideo(videoUrl, "MarketPlaceVideoCardView");
                        videoCardView.playVideo();
                    } catch (Exception ex) {
                        Logger2.logException(ex);
                    }
                }
            }, 2000, TimeUnit.MILLISECONDS);
            // shutdown refuses new tasks. Under ScheduledThreadPoolExecutor's default policy the
            // delayed task already queued still runs, and the thread ends after it.
            trailerExecutor.shutdown();
        }
    }

    private String videoUrl = "";

    /**
     * Cancels a pending delayed start, interrupting it if it is already running, and stops the
     * video card. When nothing is scheduled, only the stopVideo call has an effect.
     */
    public void stopMovieTrailer() {
        if (movieTrailerScheduler != null) {
            movieTrailerScheduler.cancel(true);
            movieTrailerScheduler = null;
        }
        if (videoCardView != null) {
            videoCardView.stopVideo();
        }
    }

    /**
     * Works like playMovieTrailer(), but the parameter shadows the videoUrl field. The task
     * captures the URL passed in, and the field is left unchanged.
     */
    public void playMovieTrailer(String videoUrl) {
        stopMovieTrailer();
        if (videoUrl != null && !videoUrl.isEmpty()) {
            if (movieTrailerScheduler != null) {
                movieTrailerScheduler.cancel(true);
                movieTrailerScheduler = null;
            }

            ScheduledExecutorService trailerExecutor = Executors.newScheduledThreadPool(1);
            movieTrailerScheduler = trailerExecutor.schedule(() -> {
                if (videoCardView != null && !videoUrl.isEmpty()) {
                    try {
                        videoCardView.prepareVideo(videoUrl, "MarketPlaceVideoCardView");
                        videoCardView.playVideo();
                    } catch (Exception ex) {
                        Logger2.logException(ex);
                    }
                }
            }, 2000, TimeUnit.MILLISECONDS);
            trailerExecutor.shutdown();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        generateScreenOpen("Tutorial", getClass().getSimpleName());

        // Inflate the main layout
        setContentView(R.layout.activity_market_place);

        // Init has to come before setStyle and setData, since both use the views it looks up.
        Init();
        setStyle();
        setData();

        // On a fresh start, a new BrowseFragment is added to the container. After recreation the
        // fragment manager has already restored it, so it is looked up by container id instead of
        // being added a second time.
        if (savedInstanceState == null) {

            mBrowseFragment = new BrowseFragment();
            TransactionRecord transaction = StringUtils.beginTransaction(getSupportFragmentManager(), getSupportFragmentManager());
            transaction.addOperation(R.id.container, mBrowseFragment, null, 1);
            transaction.commitInternal(false);
        } else {
            mBrowseFragment = (BrowseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the trailer and cancels any start that is still pending.
        stopMovieTrailer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopMovieTrailer();
    }

    /**
     * Repeats the text panel width computation from Init. It also underlines the price text only
     * while the price has focus, so D-pad focus on it can be seen.
     */
    private void setData() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        int layTextWidth = Math.round((width / 100) * 45);
        content_details_info.getLayoutParams().width = layTextWidth;

        content_price.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {
                content_price.setPaintFlags(content_price.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                // The AND with the inverted flag clears only the underline bit and leaves the
                // other paint flags as they were.
                content_price.setPaintFlags(content_price.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
            }
        });
    }

    @Override
    public void onItemClick(
            String message,
            long selectedButtonIndex,
            int selectedInnerButtonIndex,
            ItemInfo ItemInfo
    ) {
    }

    /**
     * When the grid in the selected row is not at position 0, the row is re-selected through
     * setSelectedPosition with ScrollOptions(0). After 200 ms focus returns to the fragment's
     * lastFocusedView, and the screen stays open. At position 0, or if a lookup or the GridRow
     * cast throws, the screen exits.
     */
    @Override
    public void handleOnBackPressed() {
        try {
            int currentSelectedRow = mBrowseFragment.getRowsFragment().selectedPosition;
            if (((GridRow) mBrowseFragment.getRowsFragment().findRowViewHolder(currentSelectedRow)).
                    gridView.getSelectedPosition() != 0) {

                mBrowseFragment.getRowsFragment()
                        .setSelectedPosition(currentSelectedRow, true, new ScrollOptions(0));

                new Handler().postDelayed(() -> {
                    View v = mBrowseFragment.lastFocusedView;
                    if (v != null) v.requestFocus();
                }, 200);
                return;
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
        exit();
    }


    /**
     * Shared by the four buttons wired in setStyle. Only btnExit closes the screen; trailer and
     * order show a coming-soon message, and more-info does nothing.
     */
    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.btnExit) {
            exit();
        } else if (view.getId() == R.id.btnMoreInfo) {
            // no action for more info
        } else if (view.getId() == R.id.btnTrailer) {
            comingSoon();
        } else if (view.getId() == R.id.btnOrderNow) {
            comingSoon();
        }
    };

    private void comingSoon() {
        showMessageToUser("Coming Soon !!!");
    }

    /**
     * Stops both this screen's trailer and the one in YFActivity before finishing.
     */
    private void exit() {
        stopMovieTrailer();
        YFActivity.stopTrailer();
        finish();
    }

    /**
     * Styles and wires the four buttons, then applies the theme from SplashActivity.mStyleModel.
     * If the model is null, SearchUtils.loadStyle is asked to load it, and on success setStyle
     * runs again, which also repeats the button setup; retry callbacks do nothing. If the globals,
     * body or header are null, the theme part is skipped.
     */
    private void setStyle() {
        setNewButtonStyle(btnOrderNow);
        setNewButtonStyle(btnExit);
        setNewButtonStyle(btnTrailer);
        setNewButtonStyle(btnMoreInfo);
        btnTrailer.setOnClickListener(clickListener);
        btnOrderNow.setOnClickListener(clickListener);
        btnMoreInfo.setOnClickListener(clickListener);
        btnExit.setOnClickListener(clickListener);

        findViewById(R.id.container).setBackgroundColor(
                getResources().getColor(R.color.colorPrimary, getTheme())
        );

        if (SplashActivity.mStyleModel != null) {

            if (SplashActivity.mStyleModel.getGlobals() != null) {

                StyleBody styleBody = SplashActivity.mStyleModel.getGlobals().getBody();
                StyleHeader styleHeader = SplashActivity.mStyleModel.getGlobals().getHeader();

                if (styleBody != null && styleHeader != null) {

                    // The shadow background is replaced only when it is already a LayerDrawable or
                    // a GradientDrawable. Both branches build the same left-to-right gradient from
                    // the body background colour to transparent, with "#002856" passed to
                    // checkValueIsNull as the default. Color.parseColor throws on a malformed
                    // colour string.
                    if (content_image_shadow.getBackground() instanceof LayerDrawable) {

                        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                                Color.parseColor(MasterActivity.checkValueIsNull(styleBody.getBackgroundColor(), "#002856")),
                                getResources().getColor(R.color.colorTransparent, getTheme()),
                                getResources().getColor(R.color.colorTransparent, getTheme())
                        });

                        // The middle colour sits at x 0.15, so the fade from the body colour to
                        // transparent spans the left 15% of the width, and the rest is
                        // transparent.
                        gradient.setGradientCenter(0.15F, 1F);
                        content_image_shadow.setBackground(gradient);
                    } else if (content_image_shadow.getBackground() instanceof GradientDrawable) {

                        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                                Color.parseColor(MasterActivity.checkValueIsNull(styleBody.getBackgroundColor(), "#002856")),
                                getResources().getColor(R.color.colorTransparent, getTheme()),
                                getResources().getColor(R.color.colorTransparent, getTheme())
                        });

                        gradient.setGradientCenter(0.15F, 1F);
                        content_image_shadow.setBackground(gradient);
                    }

                    getCustomFont(content_name, styleBody.getFontFamily());
                    getCustomFont(content_info, styleBody.getFontFamily());
                    getCustomFont(txtTitle, styleBody.getFontFamily());
                    getCustomFont(txtTitleInfo, styleBody.getFontFamily());

                    // The bold info font is set on the order button and the title after the body
                    // font has been applied to the four text views.
                    btnOrderNow.setTypeface(getInfoFontBold());
                    txtTitle.setTypeface(getInfoFontBold());
                }
            }
        } else {

            SearchUtils.loadStyle(activity, new LoadCallback() {
                @Override
                public void onSuccess() {
                    setStyle();
                }

                @Override
                public void onRetry(int count) {
                }
            });
        }
    }

    /**
     * Handles keys in three stages before the usual dispatch. Centre opens the deep link for the
     * selected item; down and up move focus between the price and the outline layout; back, or any
     * other key, is handled while the row's row_layout is shown. Exceptions in the row stages are
     * logged, and dispatch carries on.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            ViewHolderBase finalSelectedRowHolder = selectedRowHolder;

            if (finalSelectedRowHolder != null) {
                try {
                    View viewLayout = finalSelectedRowHolder.view.findViewById(R.id.row_layout);
                    // Runs only while the row's expanded layout is visible. It deep links
                    // mSelectedItem and hides the layout, then after 1500 ms shows row_content
                    // again and clears the focus marker. Returning true consumes the key.
                    if (viewLayout != null && viewLayout.isShown()) {

                        deepLinkingWinAppModel(mSelectedItem, null, false);
                        viewLayout.setVisibility(View.GONE);

                        // Show the row content again after a short delay
                        new Handler().postDelayed(() -> {
                            selectedRowHolder.view
                                    .findViewById(R.id.row_content)
                                    .setVisibility(View.VISIBLE);

                            currentFocus = "";
                        }, 1500);

                        return true;
                    }
                } catch (Exception ex) {
                    Logger2.logException(ex);
                }
            }
        }
        //catch btn price from activity.
        View view = getCurrentFocus();
        Logger2.logDebug("dispatchKey -> " + view);
        if (view != null) {
            // DPAD_DOWN on the price moves focus to outlineLayout, gives it the focus background
            // and sets the marker that a later DPAD_UP undoes. The event still passes on to the
            // later stages and to super.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {

                if (view.getId() == R.id.content_price) {

                    view.clearFocus();

                    Logger2.logDebug("Focus Changed");

                    currentFocus = "MarketPlaceAppButton";

                    View layView = findViewById(R.id.outlineLayout);
                    if (layView != null) {
                        layView.requestFocus();
                        layView.setBackgroundResource(R.drawable.market_place_focus);
                    }
                }
            }
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && currentFocus.equalsIgnoreCase("MarketPlaceAppButton")) {
            content_price.requestFocus();

            currentFocus = "";
            View layView2 = findViewById(R.id.outlineLayout);
            if (layView2 != null) {
                // A resource id of 0 removes the outline background.
                layView2.setBackgroundResource(0);
            }
        }

        ViewHolderBase finalSelectedRowHolder = selectedRowHolder;
        if (finalSelectedRowHolder != null) {
            try {
                View viewLayout = finalSelectedRowHolder.view.findViewById(R.id.row_layout);
                View viewContent = selectedRowHolder.view.findViewById(R.id.row_content);
                View header_label = selectedRowHolder.headerViewHolder.view.findViewById(R.id.header_label);

                if (viewLayout != null && viewLayout.isShown()) {

                    // Back while row_layout is shown restores the collapsed row. It rewrites the
                    // description, shows header_label and txtClickForMoreInfo, fades row_content
                    // in and hides the layout, then refocuses previousFocus or the row content. It
                    // returns false, so super.dispatchKeyEvent never sees this event.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        viewLayout.setFocusable(false);
                        header_label.setVisibility(View.VISIBLE);
                        viewContent.setFocusable(true);

                        stringDecode(content_info, mSelectedItem.getAppDescription());

                        currentFocus = "";
                        View layView2 = findViewById(R.id.txtClickForMoreInfo);
                        if (layView2 != null) {
                            layView2.setVisibility(View.VISIBLE);
                        }

                        // Fades alpha from 0 to 1 over 1000 ms.
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(viewContent, "alpha", 0.0f, 1.0f);
                        AnimatorSet animation = new AnimatorSet();
                        animation.playTogether(alpha);
                        animation.setDuration(1000);
                        animation.start();
                        viewContent.setVisibility(View.VISIBLE);

                        viewLayout.setVisibility(View.GONE);
                        if (previousFocus != null) {
                            previousFocus.requestFocus();
                        } else {
                            viewContent.requestFocus();
                        }
                        previousFocus = null;
                        return false;
                    } else {
                        // Any other key while the layout is shown clears focus from the fragment's
                        // content view before the normal dispatch.
                        mBrowseFragment.contentView.clearFocus();
                    }

                }
            } catch (Exception ex) {
                Logger2.logException(ex);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Stores the row holder and index and shows the detail views. For an ApplicationAppModel it
     * also fills in the category, description, price, poster and logo, and stores the trailer URL
     * without starting playback. Other item types only update the holder and index.
     */
    @Override
    public void onItemSelected(Object item, long index, RowHolder holder) {
        selectedRowHolder = holder;
        selectedIndex = index;

        content_image_shadow.setVisibility(View.VISIBLE);
        videoCardView.setVisibility(View.VISIBLE);
        findViewById(R.id.top).setVisibility(View.VISIBLE);
        if (item instanceof ApplicationAppModel) {

            content_image_shadow.setVisibility(View.VISIBLE);
            ApplicationAppModel app = (ApplicationAppModel) item;

            mSelectedItem = app;

            content_name.setText(getString(R.string.apps) + "-" + mSelectedItem.getAppCategoryName());

            content_info.setMaxLines(4);
            // An empty description clears the text; any other description goes through
            // stringDecode with the four-line limit set just above.
            if (mSelectedItem.getAppDescription().equalsIgnoreCase("")) {
                content_info.setText("");
            } else {
                stringDecode(content_info, mSelectedItem.getAppDescription());
            }

            videoUrl = mSelectedItem.getTrailer();

            // An empty price hides the price view entirely.
            if (mSelectedItem.getApp_price().isEmpty()) {
                content_price.setVisibility(View.GONE);
            } else {


                content_price.setVisibility(View.VISIBLE);
                String finalString;
                int intialText;
                // Example: price text "Only" and price "4.99" give "Only $4.99", length 10, so
                // intialText is 10. After TextFormatter adds the interval, the 32 px span runs
                // from the first "$" (index 5) to 10, enlarging "$4.99". With no price text,
                // "$4.99" gets a span from 0 to 5.
                if (!mSelectedItem.getApp_price_text().isEmpty()) {
                    finalString = mSelectedItem.getApp_price_text() + " $" + mSelectedItem.getApp_price();
                    intialText = finalString.length();
                } else {
                    finalString = "$" + mSelectedItem.getApp_price();
                    intialText = finalString.length();
                }
                if (!mSelectedItem.getApp_price_interval().isEmpty()) {

                    finalString = TextFormatter.builderWith(finalString, "/").append(mSelectedItem.getApp_price_interval()).toString();
                }
                SpannableString ss1 = new SpannableString(finalString);
                if (intialText > 0) {
                    // indexOf finds the first "$", so a "$" inside the price text would start the
                    // span there. AbsoluteSizeSpan(32) is in pixels, since dip is not set.
                    ss1.setSpan(new AbsoluteSizeSpan(32), finalString.indexOf("$"), intialText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                content_price.setText(ss1);
            }

            ImageLoader.loadPoster(
                    this,
                    mSelectedItem.getAppPoster(),
                    ImageOptions.defaultOptions(),
                    null,
                    videoCardView.getMainImageView()
            );

            // The logo is loaded only when non-empty; otherwise content_logo keeps whatever it
            // showed before.
            if (!mSelectedItem.getAppLogo().equalsIgnoreCase("")) {
                ImageLoader.loadImage(this, mSelectedItem.getAppLogo(), ImageOptions.defaultOptions(), null, content_logo);
            }
        }
    }
}
