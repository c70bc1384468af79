/*
 * Builds a movie detail screen: a header-less detail card row followed by optional "Top Billed
 * Cast", "More Like This:" and "Recommendations:" rows with header ids 0, 1 and 2. onCreate adds a
 * loading spinner to the activity. onActivityCreated reads the movie id and provider from the
 * launching intent, installs a static row adapter, paints the activity container with the global
 * body colour and requests the movie detail after one second. getRow sends the token, movie id,
 * user id, device id and type, and provider. On success it removes the spinner, parses the
 * response with Gson, fills the rows and stores the model in the static playlist, then recolours
 * the container two seconds later. Static fields set here are not cleared by this fragment.
 */
package com.norvovik.access.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

import com.google.gson.Gson;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFDetailsActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.model.playlist.PlaylistYondoo;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleMovieMoreInfo;
import com.norvovik.access.model.yondoo.YondooDetailCast;
import com.norvovik.access.model.yondoo.YondooDetailCastCrew;
import com.norvovik.access.model.yondoo.YondooDetailModel;
import com.norvovik.access.model.yondoo.YondooDetailRecommendation;
import com.norvovik.access.model.yondoo.YondooDetailSimilar;
import com.norvovik.access.network.APIClient;
import unnamed.ApiService;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.presenter.CastPresenter;
import com.norvovik.access.presenter.CustomListRowPresenterNew;
import com.norvovik.access.presenter.RecommendationsPresenter;
import com.norvovik.access.presenter.SimilarPresenter;
import com.norvovik.access.presenter.YondooDetailPresenter;

import java.io.StringReader;

import retrofit2.Call;

public class YFDetailFragment extends RowsSupportFragment {
    /**
     * Replaced by a new playlist on each non-null parsed response and holds only that one detail
     * model.
     */
    public static PlaylistYondoo mPlaylistYondoo;
    /**
     * Static and reassigned on every onActivityCreated, so it points at the latest instance's
     * rows.
     */
    public static ArrayObjectAdapter mRowsAdapter;
    public static FrameLayout containerDock;
    private final boolean responseFailed = false;
    /**
     * 0 is passed to the detail and card presenter as its page flag, while the spinner here is
     * given a literal 1.
     */
    private final int isDetailPage = 0;
    private String movieID;
    private String provider = "";

    private MasterActivity mContext;
    private SpinnerSupportFragment mSpinnerFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (MasterActivity) getActivity();

        mSpinnerFragment = new SpinnerSupportFragment();
        // Added to the activity's detail container, so removal goes through the activity's
        // fragment manager.
        mSpinnerFragment.setArguments(SpinnerSupportFragment.generateBundle(1));
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.yf_detail_container, mSpinnerFragment).commit();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setExpand(boolean withAnim) {
        // Ignores the argument and always expands the rows.
        super.setExpand(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView is non-null by onActivityCreated, so the dock lookup runs.
        upFocus();
        // getStringExtra gives null when the extra is missing; String.valueOf then turns a null id
        // into the text "null" before the request.
        movieID = getActivity().getIntent().getStringExtra("MOVIE");
        provider = getActivity().getIntent().getStringExtra("PROVIDER");

        CustomListRowPresenterNew rowPresenter = new CustomListRowPresenterNew(mContext, 2);
        mRowsAdapter = new ArrayObjectAdapter(rowPresenter);
        setAdapter(mRowsAdapter);


        if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
            StyleBody styleBody = SplashActivity.mStyleModel.getGlobals().getBody();
            if (styleBody != null) {
                // Uses the global body background, with a fallback colour string passed to
                // MasterActivity.checkValueIsNull when none is set; the activity's static
                // container must already exist.
                YFDetailsActivity.yfDetailContainer.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(styleBody.getBackgroundColor(), "#002856")));

            }
        }

        // The request starts after one second.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                getRow(String.valueOf(movieID), provider);

            }
        }, 1000);



    }

    private void getRow(String movie, String serviceProvider) {

        // The base URL comes from the provisioning's control value, and a new Retrofit service is
        // built for each call.
        ApiService apiInterface = APIClient.getClient(AppPreferences.loadProvision(mContext).getControl())
                .create(ApiService.class);

        Call<String> call = apiInterface.getMovieDetail(AppPreferences.loadToken(mContext), movie, AppPreferences.getUserData(mContext).getUserId(), MasterActivity.getDeviceID(), MasterActivity.getDeviceType(), serviceProvider, mContext.getExtraParameters());
        APIClient.callAPI(mContext.activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                // Two seconds after success the container is repainted with the movie section's
                // bottom colour; any error there is recorded without touching the rows.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getMovieMoreInfo() != null) {

                                StyleMovieMoreInfo styleMovieMoreInfo = SplashActivity.mStyleModel.getMovieMoreInfo();

                                if (styleMovieMoreInfo != null) {
                                    YFDetailsActivity.yfDetailContainer.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(styleMovieMoreInfo.getBottomBackgroundColor(), "#eeeeee")));

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ExceptionHandler.recordException(e);
                        }
                    }
                }, 2000);
                try {
                    // Exceptions here are swallowed so that failing to remove the spinner does not
                    // stop parsing.
                    getActivity().getSupportFragmentManager().beginTransaction().remove(mSpinnerFragment).commitAllowingStateLoss();
                } catch (Exception e) {
                }

                try {
                    Gson gson = new Gson();
                    StringReader reader = new StringReader(response);
                    YondooDetailModel yondooDetailModel = gson.fromJson(reader, YondooDetailModel.class);


                    try {
                        if (yondooDetailModel != null) {
                            YondooDetailPresenter movieCardPresenter = new YondooDetailPresenter(mContext, isDetailPage, provider, yondooDetailModel.getPosterCDN());
                            ArrayObjectAdapter rowListAdapter = new ArrayObjectAdapter(movieCardPresenter);
                            rowListAdapter.add(yondooDetailModel);

                            // A new playlist is made for each response; the card adapter always
                            // holds exactly one model, so the model is always added and the card
                            // row always appended.
                            mPlaylistYondoo = new PlaylistYondoo();

                            if (rowListAdapter.size() > 0) {

                                mPlaylistYondoo.add(yondooDetailModel);
                                mRowsAdapter.add(new ListRow(null, rowListAdapter));
                            }
                        }

                        // Flattens every group's cast list into one row; for example, groups with
                        // 3 and 2 cast entries give 5 cards.
                        if (yondooDetailModel.getCastCrew().size() > 0) {

                            CastPresenter castPresenter = new CastPresenter(mContext, provider, yondooDetailModel.getPosterCDN());

                            ArrayObjectAdapter adapter = new ArrayObjectAdapter(castPresenter);

                            for (YondooDetailCastCrew record : yondooDetailModel.getCastCrew()) {
                                for (YondooDetailCast record2 : record.getCast()) {
                                    adapter.add(record2);
                                }
                            }
                            if (adapter.size() > 0) {
                                HeaderItem header = new HeaderItem(0, "Top Billed Cast");
                                mRowsAdapter.add(new ListRow(header, adapter));
                            }

                        }
                        // Each similar title becomes one card under header id 1, added only when
                        // the list is non-empty.
                        if (yondooDetailModel.getSimilar().size() > 0) {

                            SimilarPresenter similarPresenter = new SimilarPresenter(mContext, provider, yondooDetailModel.getPosterCDN());

                            ArrayObjectAdapter adapter = new ArrayObjectAdapter(similarPresenter);

                            for (YondooDetailSimilar record : yondooDetailModel.getSimilar()) {
                                adapter.add(record);
                            }
                            if (adapter.size() > 0) {

                                HeaderItem header = new HeaderItem(1, "More Like This:");

                                mRowsAdapter.add(new ListRow(header, adapter));
                            }

                        }

                        // Each recommendation becomes one card under header id 2, appended last.
                        if (yondooDetailModel.getRecommendations().size() > 0) {

                            RecommendationsPresenter recommendationsPresenter = new RecommendationsPresenter(mContext, provider, yondooDetailModel.getPosterCDN());

                            ArrayObjectAdapter adapter = new ArrayObjectAdapter(recommendationsPresenter);

                            for (YondooDetailRecommendation record : yondooDetailModel.getRecommendations()) {
                                adapter.add(record);
                            }
                            if (adapter.size() > 0) {

                                HeaderItem header = new HeaderItem(2, "Recommendations:");

                                mRowsAdapter.add(new ListRow(header, adapter));
                            }

                        }

                    } catch (Exception e) {
                        // Rows added before the exception stay; only the exception carrying the
                        // response text is recorded.
                        e.printStackTrace();
                        ExceptionHandler.recordException(new Exception(e + " Response:\n" + response));
                    }
                    // The message appears only when no row at all was added.
                    if (mRowsAdapter.size() == 0) {
                        mContext.showMessageToUser(R.string.no_data_found);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Both the bare exception and a copy with the raw response are recorded.
                    ExceptionHandler.recordException(e);
                    ExceptionHandler.recordException(new Exception(e + " Response:\n" + response));
                }
            }

            @Override
            public void onFailure(String error, int responseCode, String api) {
                try {
                    // Only a NullPointerException from a detached fragment is caught; failure
                    // shows nothing else.
                    getActivity().getSupportFragmentManager().beginTransaction().remove(mSpinnerFragment).commitAllowingStateLoss();
                } catch (NullPointerException n) {
                }
            }
        });
    }

    public void upFocus() {
        if (getView() == null) {
            return;
        }
        // Only stores the dock in the static field; no focus routing is installed.
        containerDock = (FrameLayout) getView().findViewById(R.id.browse_container_dock);

    }

}
