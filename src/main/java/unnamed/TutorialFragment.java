/*
 * Shows a tutorial detail screen in a browse fragment whose views belong to the host
 * MasterActivity layout. onCreate finds those views, sizes the poster card and info panel from
 * screen width and poster dimensions, applies the style model held by SplashActivity and registers
 * one receiver for a pause action and screen-on. onViewCreated starts a background fetch and
 * installs the row adapter. bindItem fills the poster and texts for a chosen Item and, while the
 * fragment is resumed, schedules a trailer start three seconds later; stopVideo, onPause and the
 * next bindItem cancel that pending start and stop playback.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvovik.access.R;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.SplashActivity;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.hospitality.FreeAccessActivity;
import com.welvetro.access.model.style.StyleBody;
import com.welvetro.access.model.style.StyleHeader;
import com.welvetro.access.model.style.StyleTutorials;
import com.welvetro.access.model.tutorials.Item;
import com.welvetro.access.snavigation.SNavigationActivity;
import com.welvetro.access.videocard.VideoCardView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TutorialFragment extends BaseBrowseFragment {
    public ActionAdapter mAdapter;
    public MasterActivity masterActivity;
    /**
     * One receiver instance serves both intent filters registered in onCreate.
     */
    public final PauseReceiver receiver = new PauseReceiver(this,13);
    public TextView titleText;
    public TextView typeText;
    public TextView infoText;
    public LinearLayout detailsLayout;
    /**
     * Null until bindItem stores the selected tutorial.
     */
    public Item item = null;
    public ImageView posterShadow;
    public View pendingView = null;
    public VideoCardView videoCardView = null;
    public RelativeLayout videoCardContainer;
    public Button watchNowButton;
    /**
     * Gates trailer scheduling in bindItem: true between onResume and onPause.
     */
    public boolean resumed = false;
    public final static int ZERO_INDEX = 0;

    /**
     * Views are looked up on masterActivity, not on this fragment's view, so the activity layout
     * must already hold them when onCreate runs.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        masterActivity = (MasterActivity)getActivity();
        initialized=true;
        setHeaderState(HEADERS_DISABLED);
        // The same receiver is registered twice, once per filter.
        MasterActivity.registerBroadcastReceiver(getActivity(), receiver, new IntentFilter("ACTION_EPG_PLAYER_PAUSE"));
        MasterActivity.registerBroadcastReceiver(getActivity(),this.receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        typeText = masterActivity.findViewById(R.id.content_typeTutorial);
        titleText = masterActivity.findViewById(R.id.content_nameTutorial);
        infoText = masterActivity.findViewById(R.id.content_infoTutorial);
        detailsLayout = masterActivity.findViewById(R.id.content_details_infoTutorial);
        videoCardView = masterActivity.findViewById(R.id.videoCardViewTutorial);
        posterShadow = masterActivity.findViewById(R.id.content_image_shadowTutorial);
        videoCardContainer = masterActivity.findViewById(R.id.layVideoCardViewContainer);
        watchNowButton = masterActivity.findViewById(R.id.btnWatchNowTutorial);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        masterActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int deviceWidth = displayMetrics.widthPixels;
        int CARD_DETAILS_WIDTH = 45;
        int CARD_WIDTH = this.getResources().getDimensionPixelSize(R.dimen.yondoo_big_poster_width);
        int CARD_HEIGHT = this.getResources().getDimensionPixelSize(R.dimen.yondoo_big_poster_height);
        // deviceWidth / 100 is integer division, so a 1920-pixel screen gives 19 * 45 = 855 rather
        // than 864; Math.round then has nothing to round.
        int CARD_INFO_WINDOW_WIDTH = Math.round((deviceWidth / 100) * CARD_DETAILS_WIDTH);
        // Card, shadow and container take the poster height dimension as their width and the width
        // dimension as their height, matching the order passed to setSize.
        videoCardView.setSize(CARD_HEIGHT, CARD_WIDTH);
        posterShadow.getLayoutParams().height = CARD_WIDTH;
        posterShadow.getLayoutParams().width = CARD_HEIGHT;
        videoCardContainer.getLayoutParams().width = CARD_HEIGHT;
        videoCardContainer.getLayoutParams().height = CARD_WIDTH;
        View rlV = masterActivity.findViewById(R.id.content_details);
        rlV.getLayoutParams().height = CARD_WIDTH;
        detailsLayout.getLayoutParams().width = CARD_INFO_WINDOW_WIDTH;
        // applyStyle reads posterShadow, videoCardContainer and the text views, so it must run
        // after the lookups above.
        applyStyle();
        setupRowSettings();
        DisplayMetrics displayMetrics1 = new DisplayMetrics();
        masterActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics1);
        deviceWidth = displayMetrics1.widthPixels;
        // Recomputes the same 45% width after applyStyle and setupRowSettings, so this is the last
        // value set on detailsLayout.
        int cardInfoWindowWidth = Math.round((deviceWidth / 100) * 45);
        detailsLayout.getLayoutParams().width = cardInfoWindowWidth;
        // Report that the tutorial screen was opened
        if (getActivity() instanceof FreeAccessActivity) {
            FreeAccessActivity mainActivity = (FreeAccessActivity) getActivity();
            if (mainActivity != null) {
                mainActivity.generateScreenOpen("Tutorial", this.getClass().getSimpleName());
            }
        } else if (getActivity() instanceof SNavigationActivity) {
            SNavigationActivity mainActivity = (SNavigationActivity) getActivity();
            if (mainActivity != null) {
                mainActivity.generateScreenOpen("Tutorial", this.getClass().getSimpleName());
            }
        }
    }

    /**
     * Unregisters the shared receiver from the host activity after the base teardown.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.receiver != null) {
            masterActivity.unregisterReceiver(receiver);
        }
    }

    /**
     * Takes the first space-separated token, strips "px" and scales it with getMultiplierSize;
     * "12px 4px" parses as 12.0. An empty string or a non-numeric token yields 0, the latter after
     * logging.
     */
    public final int toPixels(String pxString){
     int x = 0;
     if (pxString.length()>0){
         try {
             float px = Float.parseFloat(pxString.split(" ")[0].replace("px",""));
             x = masterActivity.getMultiplierSize(px);
         }catch (NumberFormatException e){
             Logger2.error(e);
         }
      }
      return x;
    }


    /**
     * Replaces the shown tutorial: loads the poster into the card's main image with a placeholder,
     * logging any load failure, and writes subtitle, title and the fixed type label.
     */
    public final void bindItem(Item item) {
        this.item = item;
        PosterOptions posterOptions =
                (PosterOptions)
                        new PosterOptions().placeholder(R.drawable.ic_action_no_poster_vertical).diskCacheStrategy(CacheStrategy.CACHE_MODE);
        try {
            ImageLoader.load(masterActivity,item.getPoster(),ImageOptions.defaultOptions(),posterOptions, videoCardView.getMainImageView());
        } catch (Exception e) {
            Logger2.error(e);
        }
        masterActivity.stringDecode(infoText, item.getSubtitle());
        masterActivity.stringDecode(titleText, item.getTitle());
        masterActivity.stringDecode(typeText, "Tutorials");
        // Cancels any trailer still pending from an earlier item before a new one can be
        // scheduled.
        stopVideo();
        if (videoCardView != null){
            videoCardView.stop();
        }
        // Start the trailer after a short delay while the screen is visible
        if (resumed) {
            // A fresh one-thread scheduler per call; shutdown right after scheduling still lets
            // the delayed task run, since a ScheduledThreadPoolExecutor runs already-delayed tasks
            // after shutdown by default. trailerFuture keeps the handle so stopVideo can cancel
            // it.
            ScheduledExecutorService trailerExecutor = Executors.newScheduledThreadPool(1);
            trailerFuture =  trailerExecutor.schedule(trailerRunnable, 3000, TimeUnit.MILLISECONDS);
            trailerExecutor.shutdown();
        }
    }

    /**
     * The task scheduled by bindItem to start the trailer.
     */
    public final TrailerRunnable trailerRunnable = new TrailerRunnable(this,19);

    /**
     * Null whenever no trailer start is pending; stopVideo and releaseTrailer2 clear it after
     * cancelling.
     */
    public ScheduledFuture trailerFuture = null;

    @SuppressWarnings("unused")
    public final void releaseTrailer2() {
        Logger2.debug("TutorialFragment => releaseTrailer() " + trailerFuture);
        if (trailerFuture != null){
            trailerFuture.cancel(true);
            trailerFuture = null;
        }
        if(videoCardView != null) {
            videoCardView.stop();
        }
    }

    /**
     * Clearing resumed keeps bindItem from scheduling trailers while paused, and stopVideo drops
     * any start already pending.
     */
    @Override
    public final void onPause() {
        super.onPause();
        Logger2.debug("TutorialFragment => onPause");
        resumed = false;
        stopVideo();
    }

    /**
     * Sets colorPrimary first, so the container has a background even when no style model is
     * loaded.
     */
    public final void applyStyle(){
        masterActivity.findViewById(R.id.containerTutorial).setBackgroundColor(getResources().getColor(R.color.colorPrimary, masterActivity.getTheme()));
        if (SplashActivity.mStyleModel != null ){
            // Global colors apply only when globals, body and header are all present; #002856 is
            // passed as the fallback for the body color.
            if (SplashActivity.mStyleModel.getGlobals()!=null && SplashActivity.mStyleModel.getGlobals().getBody() != null && SplashActivity.mStyleModel.getGlobals().getHeader() != null){
                StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
                StyleHeader header = SplashActivity.mStyleModel.getGlobals().getHeader();
                masterActivity.findViewById(R.id.containerTutorial).setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(body.getBackgroundColor(), "#002856")));
                // The shadow becomes a left-to-right gradient from the body color to transparent,
                // centered at 0.15 of the width. Both branches build the same drawable, and a
                // shadow whose background is neither drawable type keeps it.
                if (posterShadow.getBackground() instanceof LayerDrawable){
                    GradientDrawable gd = new GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            new int[] {Color.parseColor(MasterActivity.checkValueIsNull(body.getBackgroundColor(), "#002856")),getResources().getColor(R.color.colorTransparent, masterActivity.getTheme()),getResources().getColor(R.color.colorTransparent, masterActivity.getTheme())});
                    gd.setGradientCenter(0.15f,1f);
                    posterShadow.setBackground(gd);
                }else  if (posterShadow.getBackground() instanceof GradientDrawable){
                    GradientDrawable gd = new GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            new int[] {Color.parseColor(MasterActivity.checkValueIsNull(body.getBackgroundColor(), "#002856")),getResources().getColor(R.color.colorTransparent, masterActivity.getTheme()),getResources().getColor(R.color.colorTransparent, masterActivity.getTheme())});
                    gd.setGradientCenter(0.15f,1f);
                    posterShadow.setBackground(gd);
                }
            }
            if (SplashActivity.mStyleModel.getTutorials()!= null){
                StyleTutorials styleModel = SplashActivity.mStyleModel.getTutorials();
                // Heading 2 styles the type label, heading 1 the title, body text the info text
                // and the action style the watch-now button.
                masterActivity.getCustomFont(typeText, styleModel.getHeading2FontFamily());
                masterActivity.getCustomFontSize(typeText, styleModel.getHeading2FontSize());
                masterActivity.getCustomFontColor(typeText, styleModel.getHeading2FontColor());

                masterActivity.getCustomFont(titleText, styleModel.getHeading1FontFamily());
                masterActivity.getCustomFontSize(titleText, styleModel.getHeading1FontSize());
                masterActivity.getCustomFontColor(titleText, styleModel.getHeading1FontColor());

                masterActivity.getCustomFont(infoText, styleModel.getTextFontFamily());
                masterActivity.getCustomFontSize(infoText, styleModel.getTextFontSize());
                masterActivity.getCustomFontColor(infoText, styleModel.getTextFontColor());

                masterActivity.getCustomFont(watchNowButton, styleModel.getActionFontFamily());
                masterActivity.getCustomFontSize(watchNowButton, styleModel.getActionFontSize());
                masterActivity.getCustomFontColor(watchNowButton, styleModel.getActionFontColor());
                // The button label is replaced only by a non-blank action message.
                if (styleModel.getActionTextMessage().trim().length()>0){
                    masterActivity.stringDecode(watchNowButton, styleModel.getActionTextMessage());
                }
                try {
                    // toPixels handles bad numbers itself; the surrounding catch logs anything
                    // else, such as a layout params cast failure, and leaves the margins as they
                    // were.
                    int previewLeftMargin = toPixels(styleModel.getPreview_left_margin());
                    int previewRightMargin = toPixels(styleModel.getPreview_right_margin());
                    int previewTopMargin = toPixels(styleModel.getPreview_top_margin());
                    int previewBottomMargin = toPixels(styleModel.getPreview_bottom_margin());
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoCardContainer.getLayoutParams();
                    layoutParams.setMargins(previewLeftMargin,previewTopMargin,previewRightMargin,previewBottomMargin);
                    videoCardContainer.setLayoutParams(layoutParams);
                    videoCardView.setBackgroundColor(getResources().getColor(R.color.colorTransparent, masterActivity.getTheme()));
                }catch (Exception e){
                    Logger2.error(e);
                }
            }
        }else {
            // Without a loaded style model, asks SearchUtils to load one, passing a callback bound
            // to this fragment; nothing more is styled in this pass.
            SearchUtils.loadStyle(masterActivity, new CallbackAdapter(this,29));
        }
    }

    /**
     * Sets the flag only; a trailer is scheduled on the next bindItem, not here.
     */
    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Cancels a pending trailer start, interrupting it if already running, then stops playback on
     * the card.
     */
    public final void stopVideo() {
        Logger2.debug("TutorialFragment => stopVideo " + trailerFuture);
        if (trailerFuture != null){
            Logger2.debug("TutorialFragment => stopVideo cancelling ");
            trailerFuture.cancel(true);
            trailerFuture = null;
        }
        if (videoCardView != null){
            Logger2.debug("TutorialFragment => stopVideo stopping");
            videoCardView.stop();
        }
    }

    /**
     * Starts the fetch before the adapter exists.
     */
    @Override
    public final void onViewCreated(View appTitleView, Bundle savedInstanceState) {
        super.onViewCreated(appTitleView, savedInstanceState);
        GenreRowCallback callback = new GenreRowCallback((MasterActivity) getActivity(),99);
        boolean b = MyApplication.isPausedFlag;
        ApiService apiService = (ApiService) SearchUtils.getRetrofit("https://backend.example/").create();
        // FetchTask gets a Handler bound to the main looper, the thread that may touch views.
        Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService fetchExecutor = Executors.newSingleThreadExecutor();
        // shutdown after execute lets the submitted FetchTask finish while accepting no further
        // work.
        fetchExecutor.execute(new FetchTask(this,apiService,handler,9));
        fetchExecutor.shutdown();
        mAdapter = new ActionAdapter(callback);
        setAdapter(mAdapter);
        focusListener = new SearchFocusListener(this,2);
    }
}
