/*
 * Shows a cast member's detail card above an "Appears In" row in a rows-only leanback fragment.
 * onCreate adds a loading spinner to the activity. onActivityCreated reads the cast id, provider
 * and poster from the launching intent, installs a static row adapter and a selection listener
 * that shifts each selected row's top margin, then requests cast info after one second. getRow
 * removes the spinner, parses the JSON with Gson and appends a header-less detail row and a headed
 * row of appearances, showing a no-data message when none was added. Two seconds after a success
 * the activity's container is recoloured from the style model.
 */
package com.norvovik.access.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.google.gson.Gson;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFCastActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.model.cast.CastInfoAppearsIn;
import com.norvovik.access.model.cast.CastInfoModel;
import com.norvovik.access.model.style.StyleCastMoreInfo;
import com.norvovik.access.network.APIClient;
import unnamed.ApiService;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.presenter.CastAppearInPresenter;
import com.norvovik.access.presenter.CustomListRowPresenterNew;
import com.norvovik.access.presenter.YondooDetailPresenter;

import java.io.StringReader;

import retrofit2.Call;

public class YFCastFragment extends RowsSupportFragment {

    /**
     * Static and replaced on every onActivityCreated; onDestroy nulls it only if it still belongs
     * to this instance, so a newer fragment's adapter survives.
     */
    static public ArrayObjectAdapter mRowsAdapter;
    /**
     * Filled by upFocus and cleared in onDestroyView only while it is still this view's dock.
     */
    static public FrameLayout containerDock;
    private final boolean responseFailed = false;
    /**
     * 1 is passed both to the spinner bundle and to the detail presenter; the movie detail screen
     * passes 0 to that presenter.
     */
    private final int isCastPage = 1;
    private String castID;
    /**
     * Default empty strings are overwritten in onActivityCreated, and getStringExtra gives null
     * when the extra is missing.
     */
    private String provider = "";
    private String poster = "";

    private YFCastActivity activity;
    private SpinnerSupportFragment mSpinnerFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (YFCastActivity) getActivity();

        mSpinnerFragment = new SpinnerSupportFragment();
        mSpinnerFragment.setArguments(SpinnerSupportFragment.generateBundle(isCastPage));
        // The spinner sits in the activity's cast container, so removal goes through the
        // activity's fragment manager.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.yf_cast_container, mSpinnerFragment).commit();


    }


    @Override
    public void setExpand(boolean withAnim) {
        // Ignores the argument and always expands, so rows stay in expanded layout.
        super.setExpand(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here because getView is non-null by onActivityCreated; earlier it would return
        // without finding the dock.
        upFocus();
        castID = getActivity().getIntent().getStringExtra("CAST");
        provider = getActivity().getIntent().getStringExtra("PROVIDER");
        poster = getActivity().getIntent().getStringExtra("POSTER");

        CustomListRowPresenterNew rowPresenter = new CustomListRowPresenterNew((MasterActivity) getActivity(), 3);
        mRowsAdapter = new ArrayObjectAdapter(rowPresenter);
        setAdapter(mRowsAdapter);
        new Handler().postDelayed(new Runnable() {
            public void run() {

                // Skips the fetch when the fragment has lost its activity during the one-second
                // delay.
                if (getActivity() == null) {
                    return;
                }
                getRow(castID);

            }
        }, 1000);
        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                       RowPresenter.ViewHolder rowViewHolder, Row row) {

                // A header-less row is the detail card and is pulled up by the rows top margin
                // plus the selected row top padding. For example, 40 px and 20 px give a topMargin
                // of -60 px, since height here is 0.
                if (row.getHeaderItem() == null) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) rowViewHolder.view
                            .getLayoutParams();

                    // COMPLEX_UNIT_PX returns the value unchanged, so this is always 0 px.
                    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 0,
                            getResources().getDisplayMetrics());

                    mlp.topMargin = -(getResources()
                            .getDimensionPixelSize(R.dimen.lb_browse_rows_margin_top)
                            + getResources().getDimensionPixelSize(
                            R.dimen.lb_browse_expanded_selected_row_top_padding)) + height;
                    rowViewHolder.view.setLayoutParams(mlp);

                } else {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) rowViewHolder.view
                            .getLayoutParams();

                    // In pixel units 82 stays 82, so with a 40 px rows top margin the headed row
                    // ends at topMargin 42 px.
                    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 82,
                            getResources().getDisplayMetrics());

                    mlp.topMargin = -getResources()
                            .getDimensionPixelSize(R.dimen.lb_browse_rows_margin_top)
                            + height;
                    rowViewHolder.view.setLayoutParams(mlp);
                }

            }
        });

    }

    private void getRow(String castID) {

        // The base URL comes from the provisioning's control value, and a new Retrofit service is
        // built for each call.
        ApiService apiInterface = APIClient.getClient(AppPreferences.loadProvision(getActivity()).getControl())
                .create(ApiService.class);

        Call<String> call = apiInterface.getCastInfo(AppPreferences.loadToken(getActivity()), castID, activity.getExtraParameters());
        APIClient.callAPI(activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {

                // Recolours the container two seconds later, only when a cast style section and
                // the activity's static container both exist; MasterActivity.checkValueIsNull is
                // given a fallback colour string.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getCastMoreInfo() != null) {

                            StyleCastMoreInfo styleCastMoreInfo = SplashActivity.mStyleModel.getCastMoreInfo();

                            if (styleCastMoreInfo != null && YFCastActivity.yfCastContainer != null) {
                                YFCastActivity.yfCastContainer.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(styleCastMoreInfo.getBottomBackgroundColor(), "#eeeeee")));

                            }
                        }

                    }
                }, 2000);

                try {
                    // Exceptions here are swallowed so that failing to remove the spinner does not
                    // stop the parsing below.
                    getActivity().getSupportFragmentManager().beginTransaction().remove(mSpinnerFragment).commitAllowingStateLoss();
                } catch (Exception e) {
                }

                try {
                    Gson gson = new Gson();
                    StringReader reader = new StringReader(response);
                    CastInfoModel castInfoModel = gson.fromJson(reader, CastInfoModel.class);


                    try {

                        // The card row has a null header, so selecting it takes the header-less
                        // margin branch above.
                        if (castInfoModel != null) {
                            YondooDetailPresenter movieCardPresenter = new YondooDetailPresenter((MasterActivity) getActivity(), isCastPage,provider,poster);
                            ArrayObjectAdapter rowListAdapter = new ArrayObjectAdapter(movieCardPresenter);
                            rowListAdapter.add(castInfoModel);

                            if (rowListAdapter.size() > 0) {
                                mRowsAdapter.add(new ListRow(null, rowListAdapter));
                            }
                        }
                        // Every appearance entry becomes one card in a row whose header id is 0.
                        if (castInfoModel.getAppearsIn().size() > 0) {

                            CastAppearInPresenter castAppearInPresenter = new CastAppearInPresenter((MasterActivity) getActivity(), provider,poster);

                            ArrayObjectAdapter adapter = new ArrayObjectAdapter(castAppearInPresenter);

                            for (CastInfoAppearsIn record : castInfoModel.getAppearsIn()) {
                                adapter.add(record);
                            }
                            // The header and row are added only when at least one appearance was
                            // copied.
                            if (adapter.size() > 0) {
                                HeaderItem header = new HeaderItem(0, "Appears In");
                                mRowsAdapter.add(new ListRow(header, adapter));
                            }

                        }

                    } catch (Exception e) {
                        // Rows added before the exception stay, and the no-data check below still
                        // runs.
                        e.printStackTrace();
                    }
                    // The message appears only when neither the card nor the appearances row was
                    // added.
                    if (mRowsAdapter.size() == 0) {
                        activity.showMessageToUser(R.string.no_data_found);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ExceptionHandler.recordException(e);

                    ExceptionHandler.recordException(new Exception(e + " Response:\n" + response));
                }
            }

            @Override
            public void onFailure(String error, int responseCode, String api) {
                try {
                    // Only a NullPointerException from a detached fragment is caught here; no
                    // error is shown to the user.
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
        // Only stores the dock; unlike the tutorials screen no focus routing is installed.
        containerDock = (FrameLayout) getView().findViewById(R.id.browse_container_dock);


    }

    @Override
    public void onDestroyView() {
        // Compared by identity, so a dock stored by a newer fragment is not cleared.
        if (getView() != null && containerDock == getView().findViewById(R.id.browse_container_dock)) {
            containerDock = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Same identity rule as the dock, so only this instance's own adapter is released.
        if (mRowsAdapter == getAdapter()) {
            mRowsAdapter = null;
        }
        super.onDestroy();
    }





}
