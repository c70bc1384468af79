/*
 * Shows a leanback browse screen of tutorial videos, with a large preview panel above one row of
 * posters. onCreate adds a loading spinner, binds and sizes the activity's preview views, then
 * applies colours and fonts from the style model held by SplashActivity. onActivityCreated
 * installs the row adapter and fetches the guide two seconds later. A response with items fills
 * one "How-To-Videos" row and shows its first item through notifyItem, which loads the poster,
 * fills the texts and arms a five-second timer that plays the item's video. onResume sets
 * isRunning and onPause clears it, and isRunning decides whether that timer is armed.
 */
package com.norvovik.access.hospitality.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.fragment.SpinnerSupportFragment;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleHeader;
import com.norvovik.access.model.style.StyleTutorials;
import com.norvovik.access.model.tutorials.Item;
import com.norvovik.access.model.tutorials.UserGuide;
import com.norvovik.access.network.APIClient;
import unnamed.ApiService;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.presenter.CustomListRowPresenterNew;
import com.norvovik.access.presenter.TutorialPresenter;
import com.norvovik.access.videocard.VideoCardView;

import java.io.StringReader;

import retrofit2.Call;

public class TutorialsFragment extends BrowseSupportFragment {
    private static final String TAG = "TutorialsFragment";
    /**
     * Row adapter created in onActivityCreated; the network callback appends the tutorial row to
     * it, so it must exist before the delayed fetch runs.
     */
    public static ArrayObjectAdapter mRowsAdapter;
    /**
     * Carries the two-second delayed fetch; onDestroyView clears it so the fetch does not start
     * after the view is gone.
     */
    private final Handler mHandler = new Handler();
    private VideoCardView videoCardView = null;
    private ImageView content_image_shadow;
    private TextView content_type,content_name,content_info;
    private Button watchNow;
    private LinearLayout content_details_info;
    private Handler countDownTimerHandler = null;
    /**
     * True only between onResume and onPause; playTrailer arms the video timer only while this is
     * set.
     */
    private boolean isRunning = false;
    /**
     * Item last shown in the preview panel, read by the trailer runnable and by onResume to
     * restart playback.
     */
    public Item mSelectedItem = null;
    /**
     * Row view captured the first time an item at index 0 is selected, kept so focus can be
     * returned to it later.
     */
    private View fpv = null;
    public interface OnBrowseRowListener {
        void onItemSelected(Object object, long id);
    }
    private OnBrowseRowListener mCallback;
    private MasterActivity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MasterActivity) getActivity();
        setHeadersTransitionOnBackEnabled(true);
        // Headers are disabled, so the single tutorial row fills the browse area with no side
        // menu.
        setHeadersState(BrowseSupportFragment.HEADERS_DISABLED);
        // Spinner is shown in the tutorial container until the guide request either succeeds or
        // fails, and both callbacks remove it.
        mSpinnerFragment = new SpinnerSupportFragment();
        mSpinnerFragment.setArguments(SpinnerSupportFragment.generateBundle(0));
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.containerTutorial, mSpinnerFragment)
                .commit();
        // init must run before setStyle, because setStyle reads the views init binds, such as
        // content_image_shadow and watchNow.
        init();
        setStyle();
        try {
            mCallback = (OnBrowseRowListener) getActivity();
        } catch (ClassCastException e) {
            // Rethrown with the activity name so a host that does not implement
            // OnBrowseRowListener fails at once rather than on the first selection.
            throw new ClassCastException(requireActivity() + " must implement OnBrowseRowListener: " + e);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Integer division happens before the multiplication, so for a width of 1920 this gives
        // 1920 / 100 = 19, then 19 * 45 = 855 pixels, not 864.
        int leftSpace = Math.round(width / 100 * 45);
        content_details_info.getLayoutParams().width = leftSpace;
    }
    /**
     * Looks up the preview views in the hosting activity's layout, not in this fragment's view, so
     * they must already be inflated when onCreate runs.
     */
    private void init() {
        content_type = activity.findViewById(R.id.content_typeTutorial);
        content_name = activity.findViewById(R.id.content_nameTutorial);
        content_info = activity.findViewById(R.id.content_infoTutorial);
        content_details_info = activity.findViewById(R.id.content_details_infoTutorial);
        videoCardView = activity.findViewById(R.id.videoCardViewTutorial);
        content_image_shadow = activity.findViewById(R.id.content_image_shadowTutorial);
        watchNow = activity.findViewById(R.id.btnWatchNowTutorial);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int widthPoster = getResources().getDimensionPixelSize(R.dimen.yondoo_big_poster_width);
        int heightPoster = getResources().getDimensionPixelSize(R.dimen.yondoo_big_poster_height);
        int leftSpace = Math.round(width / 100 * 45);
        // The preview, the shadow overlay and the details container are all sized from the same
        // two poster dimensions, so they stay aligned over one area.
        videoCardView.setPreviewSize(heightPoster, widthPoster);
        content_image_shadow.getLayoutParams().height = widthPoster;
        content_image_shadow.getLayoutParams().width = heightPoster;
        activity.findViewById(R.id.content_details).getLayoutParams().height = widthPoster;
        content_details_info.getLayoutParams().width = leftSpace;
    }  private SpinnerSupportFragment mSpinnerFragment;
    private void setStyle(){
        // Default background; it stays in place whenever the style model, its globals, body or
        // header is missing.
        activity.findViewById(R.id.containerTutorial).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        if (SplashActivity.mStyleModel != null) {
            if (SplashActivity.mStyleModel.getGlobals() != null) {
                StyleBody mBody = SplashActivity.mStyleModel.getGlobals().getBody();
                StyleHeader mHeader = SplashActivity.mStyleModel.getGlobals().getHeader();
                if ((mBody != null) && (mHeader != null)) {
                    // checkValueIsNull supplies the fixed fallback colour string when the body
                    // gives no background colour, so parseColor always gets a value.
                    activity.findViewById(R.id.containerTutorial).setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(mBody.getBackgroundColor(), "#002856")));
                    // The shadow background may be a layered or a plain gradient drawable; in both
                    // branches it ends up replaced by one left-to-right gradient from the body
                    // colour to transparent.
                    if (content_image_shadow.getBackground() instanceof LayerDrawable) {
                        LayerDrawable layerDrawable = (LayerDrawable) content_image_shadow.getBackground();
                        GradientDrawable topShadow = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.topLayer);
                        GradientDrawable leftShadow = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.leftLayer);
                        GradientDrawable gradientTop = new GradientDrawable(
                                GradientDrawable.Orientation.TOP_BOTTOM,
                                new int[]{Color.parseColor(MasterActivity.checkValueIsNull(mBody.getBackgroundColor(), "#002856")), getResources().getColor(R.color.colorTransparent), getResources().getColor(R.color.colorTransparent)});
                        gradientTop.setGradientCenter(0.1f, 0.0f);
                        topShadow = gradientTop;
                        GradientDrawable gradientLeft = new GradientDrawable(
                                GradientDrawable.Orientation.LEFT_RIGHT,
                                new int[]{Color.parseColor(MasterActivity.checkValueIsNull(mBody.getBackgroundColor(), "#002856")), getResources().getColor(R.color.colorTransparent), getResources().getColor(R.color.colorTransparent)});
                        // A centre x of 0.15 keeps the solid body colour near the left edge, so
                        // the fade to transparent starts close to that side.
                        gradientLeft.setGradientCenter(0.15f, 1.0f);
                        leftShadow = gradientLeft;
                        content_image_shadow.setBackground(leftShadow);
                    } else if (content_image_shadow.getBackground() instanceof GradientDrawable) {
                        GradientDrawable gradient=(GradientDrawable)content_image_shadow.getBackground();
                        GradientDrawable gradientLeft = new GradientDrawable(
                                GradientDrawable.Orientation.LEFT_RIGHT,
                                new int[]{Color.parseColor(MasterActivity.checkValueIsNull(mBody.getBackgroundColor(), "#002856")), getResources().getColor(R.color.colorTransparent), getResources().getColor(R.color.colorTransparent)});
                        gradientLeft.setGradientCenter(0.15f, 1.0f);
                        gradient=gradientLeft;
                        content_image_shadow.setBackground(gradient);
                    }
                }
            }
            // Tutorial fonts are applied whenever a tutorials style exists, even if globals were
            // absent.
            StyleTutorials mTutorialsStyle = SplashActivity.mStyleModel.getTutorials();
            if (mTutorialsStyle != null) {
                activity.getCustomFont(content_type, mTutorialsStyle.getHeading2FontFamily());
                activity.getCustomFontSize(content_type, mTutorialsStyle.getHeading2FontSize());
                activity.getCustomFontColor(content_type, mTutorialsStyle.getHeading2FontColor());
                activity.getCustomFont(content_name, mTutorialsStyle.getHeading1FontFamily());
                activity.getCustomFontSize(content_name, mTutorialsStyle.getHeading1FontSize());
                activity.getCustomFontColor(content_name, mTutorialsStyle.getHeading1FontColor());
                activity.getCustomFont(content_info, mTutorialsStyle.getTextFontFamily());
                activity.getCustomFontSize(content_info, mTutorialsStyle.getTextFontSize());
                activity.getCustomFontColor(content_info, mTutorialsStyle.getTextFontColor());
                activity.getCustomFont(watchNow, mTutorialsStyle.getActionFontFamily());
                activity.getCustomFontSize(watchNow, mTutorialsStyle.getActionFontSize());
                activity.getCustomFontColor(watchNow, mTutorialsStyle.getActionFontColor());
                // The button text is replaced only when the configured message has non-blank
                // content; otherwise the layout's own label stays.
                if (mTutorialsStyle.getActionTextMessage().trim().length() > 0) {
                    activity.stringDecode(watchNow, mTutorialsStyle.getActionTextMessage());
                }
            }
        }
    }
    private void getUserGuide(){
        ApiService apiInterface = APIClient.getClient("https://support.provider.example/").create(ApiService.class);
        // The request is built and started on a new background thread rather than on the calling
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Call<String> userGuideResponse = apiInterface.getTutorials(AppPreferences.loadToken(activity), activity.getExtraParameters());
                APIClient.callAPI(activity, userGuideResponse, new APIClient.APICallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The spinner is removed before parsing, so it disappears even when
                            // the body cannot be parsed; commitAllowingStateLoss lets this happen
                            // after the state is saved, and any exception is swallowed.
                            activity.getSupportFragmentManager().beginTransaction().remove(mSpinnerFragment).commitAllowingStateLoss();
                        }catch (Exception ignored){}
                        try {
                            UserGuide results = new Gson().fromJson(new StringReader(response), UserGuide.class);
                            // With a null result, null items or an empty list, no row is added and
                            // the preview views keep their layout visibility.
                            if ((results != null) && (results.getItems()!=null) && (results.getItems().size()>0)) {
                                videoCardView.setVisibility(View.VISIBLE);
                                watchNow.setVisibility(View.VISIBLE);
                                content_image_shadow.setVisibility(View.VISIBLE);
                                // Selects the first item of the first row and shows it in the
                                // preview before the presenter and row are built.
                                getRowsSupportFragment().setSelectedPosition(0, true, new ListRowPresenter.SelectItemViewHolderTask(0));
                                notifyItem(results.getItems().get(0));
                                TutorialPresenter mPresenter = new TutorialPresenter(activity);
                                // Items reported by the presenter's tutorial listener go through
                                // notifyItem, which swaps the preview and restarts the video
                                // timer.
                                mPresenter.setTutorialListener(item -> {
                                    notifyItem(item);
                                });
                                ArrayObjectAdapter galleryAdapter = new ArrayObjectAdapter(mPresenter);
                                for (Item item : results.getItems()) {
                                    galleryAdapter.add(item);
                                }
                                // Header id 0 is passed to the activity as the row id in
                                // onItemSelected.
                                HeaderItem header = new HeaderItem(0,"How-To-Videos");
                                mRowsAdapter.add(new ListRow(header, galleryAdapter));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ExceptionHandler.recordException(ex);
                            // Recorded a second time with the raw response body attached, so a
                            // parse failure can be matched to the payload that caused it.
                            ExceptionHandler.recordException(new Exception(ex+" Response:\n"+response));
                        }
                    }
                    @Override
                    public void onFailure(String errorMessage, int statusCode, String responseBodyString) {
                        try {
                            // On failure only the spinner is removed; no row is added and the
                            // preview stays empty.
                            activity.getSupportFragmentManager().beginTransaction().remove(mSpinnerFragment).commitAllowingStateLoss();
                        }catch (Exception ignored){}
                    }
                });
            }
        }).start();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // CustomListRowPresenterNew gets the activity and the value 99; rows added to mRowsAdapter
        // are drawn by it.
        CustomListRowPresenterNew presenter=new CustomListRowPresenterNew((MasterActivity) getActivity(),99);
        mRowsAdapter = new ArrayObjectAdapter(presenter);
        setAdapter(mRowsAdapter);
        // The fetch and the entrance transition both wait two seconds after the activity is
        // created.
        mHandler.postDelayed(() -> {
            getUserGuide();
            startEntranceTransition();
        }, 2000);
        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
            // Position of the selected item within its own row.
            int index_data = ((ArrayObjectAdapter) ((ListRow) row).getAdapter()).indexOf(item);
            // Only the first selection at position 0 captures the row view, because fpv is never
            // reset; later selections at position 0 leave it unchanged.
            if (index_data == 0 && fpv==null) {
                fpv=rowViewHolder.view;
                fpv.requestFocus();
            }
            if (item instanceof Item) {
                Item mTutorial = (Item) item;
                // Passes the selected tutorial and its row's header id to the activity.
                mCallback.onItemSelected(mTutorial, row.getHeaderItem().getId());
            }
        });
    }
    /**
     * Returns focus to the row captured on the first selection; does nothing if no selection has
     * happened yet.
     */
    public void setFocusOnFirstPoster(){
        if(fpv!=null){
            fpv.requestFocus();
        }
    }
    /**
     * Stores the item, loads its poster into the preview with a placeholder and full disk caching,
     * sets its texts, then restarts the video timer.
     */
    public void notifyItem(Item data){
        mSelectedItem=data;
        RequestOptions options;
        options = new RequestOptions()
                .placeholder(R.drawable.ic_action_no_poster_vertical)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        try {
            // A Glide failure is only logged and recorded, so the texts and the timer are still
            // updated.
            Glide.with(activity).load(data.getPoster()).apply(options).transition(GenericTransitionOptions.with(R.anim.fade_in)).into( videoCardView.getMainImageView() );
        }catch (Exception ex){
            ex.printStackTrace();
            ExceptionHandler.recordException(ex);
        }
        activity.stringDecode(content_info,data.getSubtitle());
        activity.stringDecode(content_name,data.getTitle());
        // The type label is always the fixed text "Tutorials", whatever the item.
        activity.stringDecode(content_type,"Tutorials");
        playTrailer();
    }
    @Override
    public void onPause() {
        super.onPause();
        isRunning=false;
        // Cancels any pending video start and stops the current preview, so no video runs while
        // paused.
        stopTrailer();
    }
    @Override
    public void onResume() {
        super.onResume();
        isRunning=true;
        if (mSelectedItem != null) {
            // Playback restarts only if an item has already been shown.
            playTrailer();
        }
    }
    /**
     * Runs when the timer fires and plays the video of the item selected at that moment, so
     * changing selection during the delay plays the newer item.
     */
    private final Runnable movieTrailerRunnable = () -> {
        if(videoCardView!=null &&  mSelectedItem!=null){
            videoCardView.playVideo(mSelectedItem.getVideo(), "TutorialVideoCardView");
            videoCardView.startPreview();
        }
    };
    public void playTrailer() {
        // Any earlier pending start is cancelled first, so quick selection changes never queue
        // more than one video start.
        stopTrailer();
        if(isRunning){
            // Start the selected item's video after a short delay
            countDownTimerHandler = new Handler();
            // A new Handler is made on each call; a video starts only if five seconds pass with no
            // new selection and no pause.
            countDownTimerHandler.postDelayed(movieTrailerRunnable, 5000);
        }
    }

    public void stopTrailer() {
        if (countDownTimerHandler != null) {
            // Passing null removes every pending callback on this handler, which is only the
            // trailer runnable.
            countDownTimerHandler.removeCallbacksAndMessages(null);
        }
        if (videoCardView != null) {
            videoCardView.stopPreview();
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the pending delayed fetch; the trailer timer is cancelled in onPause, which runs
        // before this.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
