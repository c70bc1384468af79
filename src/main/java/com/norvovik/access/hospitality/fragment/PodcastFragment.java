/*
 * Shows podcast rows in a Leanback browse screen with the headers hidden. onCreate adds a spinner
 * fragment to the activity and checks that the host implements OnBrowseRowListener.
 * onActivityCreated installs the row adapter and points up-focus at the activity's Watch Now
 * button. After a one-second delay on mHandler it calls getPodcast. getPodcast fetches JSON on a
 * new thread, removes the spinner, reveals the host's info views and appends one ListRow for each
 * service that has non-adult results. Selecting an item reports it and its row's header id to the
 * host, and tells the RowListener whether the first item of a row is selected.
 */
package com.norvovik.access.hospitality.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.fragment.SpinnerSupportFragment;
import com.norvovik.access.hospitality.FreeAccessActivity;
import com.norvovik.access.hospitality.listener.RowListener;
import com.norvovik.access.model.podcast.PodcastContentModel;
import com.norvovik.access.model.podcast.PodcastDefaultModel;
import com.norvovik.access.model.podcast.PodcastModel;
import com.norvovik.access.model.podcast.PodcastResultModel;
import com.norvovik.access.model.podcast.PodcastServiceModel;
import com.norvovik.access.network.APIClient;
import unnamed.ApiService;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.presenter.CustomListRowPresenterNew;
import com.norvovik.access.presenter.PodcastPresenter;

import java.io.StringReader;

import retrofit2.Call;

public class PodcastFragment extends BrowseSupportFragment {
    /**
     * Static, so it holds the adapter from the most recent instance's onActivityCreated.
     * getPodcast appends rows to this same object through getAdapter().
     */
    public static ArrayObjectAdapter mRowsAdapter;
    private CustomListRowPresenterNew customListRowPresenter;
    private final Handler mHandler = new Handler();
    private SpinnerSupportFragment mSpinnerFragment;
    private OnBrowseRowListener mCallback;
    private boolean mIsStopping;
    private ApiService apiInterface;
    private VerticalGridView verticalGridView;
    private FreeAccessActivity activity;
    private View view;
    /**
     * Last view reported by a PodcastPresenter's listener in getPodcast; it stays null until one
     * fires.
     */
    private View viewFocused;
    /**
     * Row view captured when the first item of a row is selected; setFocusOnFirstPoster does
     * nothing while it is null.
     */
    private View firstPosterView = null;
    private RowListener rowListener = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement RowListener, or this cast throws ClassCastException. viewLoaded
        // is sent at attach time, before any view exists.
        rowListener = (RowListener) context;

        if (rowListener != null)
            rowListener.viewLoaded();

        try {
            // Hides the host's action group while this fragment is attached, and onDetach shows it
            // again. Any exception here, such as a missing view, only prints a stack trace.
            getActivity().findViewById(R.id.actionGroup).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        // Cleared before detaching so that selection callbacks arriving later skip the listener.
        rowListener = null;
        super.onDetach();
        try {
            getActivity().findViewById(R.id.actionGroup).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // Drops the pending getPodcast runnable posted on mHandler so it cannot run after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);

        setHeadersState(BrowseSupportFragment.HEADERS_DISABLED);

        view.setPadding(1, 1, 1, 1);

        return view;
    }

    public void setFocus() {
        if (view != null)
            view.requestFocus();
    }

    public void setFocusOnFirstPoster() {
        if (firstPosterView != null)
            firstPosterView.requestFocus();
    }

    public CustomListRowPresenterNew getCustomListRowPresenter() {
        return customListRowPresenter;
    }

    public View getViewFocused() {
        return viewFocused;
    }

    public VerticalGridView getVerticalGridView() {
        return verticalGridView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (FreeAccessActivity) getActivity();
        setHeadersTransitionOnBackEnabled(true);
        setHeadersState(BrowseSupportFragment.HEADERS_DISABLED);
        mSpinnerFragment = new SpinnerSupportFragment();
        Bundle args = SpinnerSupportFragment.generateBundle(0);
        mSpinnerFragment.setArguments(args);
        // The spinner lives in the activity's yf_container, not in this fragment's view. For that
        // reason getPodcast removes it through the activity's fragment manager on both success and
        // failure.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.yf_container, mSpinnerFragment).commit();

        try {
            // Rethrown with the activity's name so that a host without OnBrowseRowListener fails
            // here, rather than at the first selection.
            mCallback = (OnBrowseRowListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnBrowseRowListener: " + e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the view exists, so getView() is non-null here and the up-focus redirect gets
        // installed.
        upFocus();
        customListRowPresenter = new CustomListRowPresenterNew((MasterActivity) getActivity(), 1);
        mRowsAdapter = new ArrayObjectAdapter(customListRowPresenter);
        setAdapter(mRowsAdapter);

        // After one second, stores the headers fragment's grid for getVerticalGridView. A failure
        // is only printed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    verticalGridView = getHeadersSupportFragment().getVerticalGridView();
                    if (verticalGridView != null) {
                        new LinearLayoutManager(activity).setOrientation(LinearLayoutManager.VERTICAL);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 1000);

        // Loading waits one second and is posted on mHandler so that onDestroy can cancel it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPodcast();
                startEntranceTransition();
            }
        }, 1000);

        // When an item is selected we can update fragment based on what content is being selected
        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                       RowPresenter.ViewHolder rowViewHolder, Row row) {
                // The header id comes from getPodcast. It restarts at 0 for each defaults entry,
                // so different rows can report the same id.
                mCallback.onItemSelected(item, row.getHeaderItem().getId());

                int selectedPosition = getSelectedPosition();
                int index;
                // This is the item's position within its own row, not the row's index. indexOf
                // returns -1 when the item is absent, which counts as not first.
                index = ((ArrayObjectAdapter) ((ListRow) row).getAdapter()).indexOf(item);
                if (rowListener != null)
                {
                    if (index == 0) {
                        rowListener.changeFocus(true);
                        // Stores the whole row's view, not the item's view, so
                        // setFocusOnFirstPoster focuses the row view.
                        firstPosterView = rowViewHolder.view;
                    } else
                        rowListener.changeFocus(false);
                }
            }
        });
    }

    public void upFocus(){
        if(getView() == null){
            return;
        }
        // Watch Now gets the initial focus and also becomes the target of every upward focus move.
        View viewToFocusUp = getActivity().findViewById(R.id.btnWatchNow);
        viewToFocusUp.requestFocus();
        BrowseFrameLayout browseFrameLayout = getView()
                .findViewById(R.id.browse_frame);
        browseFrameLayout.setOnFocusSearchListener(new BrowseFrameLayout.OnFocusSearchListener() {
            @Override
            public View onFocusSearch(View focused, int direction) {
                // Only upward searches are redirected. Returning null leaves every other direction
                // to BrowseFrameLayout's default focus search.
                if (direction == View.FOCUS_UP) {
                    // Redirect focus to options
                    return viewToFocusUp;
                }
                return null;
            }
        });
    }

    private void getPodcast() {
        // The Retrofit client is rebuilt from the saved provision's control value every time
        // podcasts load.
        apiInterface = APIClient.getClient(AppPreferences.loadProvision(activity).getControl()).create(ApiService.class);
        // The request is issued from a new thread, and APIClient.callAPI delivers the callbacks
        // below.
        Thread trd = new Thread(new Runnable() {
            @Override
            public void run() {
                Call<String> call = apiInterface.getPodcast(AppPreferences.loadToken(activity), MasterActivity.getDeviceType(), activity.getExtraParameters());
                APIClient.callAPI(activity, call, new APIClient.APICallback() {
                    @Override
                    public void onSuccess(String response) {
                        PodcastModel podcastModel;
                        try {
                            // Removing the spinner uses commitAllowingStateLoss here and on
                            // failure. Errors are ignored in both.
                            getActivity().getSupportFragmentManager().beginTransaction().remove(mSpinnerFragment).commitAllowingStateLoss();
                        } catch (Exception e) {
                        }

                        try {
                            // Gson returns null for empty input. That exits here with the spinner
                            // already removed and the info views still hidden.
                            podcastModel = new Gson().fromJson(new StringReader(response), PodcastModel.class);
                            if (podcastModel == null)
                                return;

                            activity.findViewById(R.id.lienarFA).setVisibility(View.VISIBLE);
                            activity.findViewById(R.id.loading).setVisibility(View.GONE);
                            activity.findViewById(R.id.txtMoreInfoCaption).setVisibility(View.VISIBLE);
                            try {
                                View btnWatchNow = activity.findViewById(R.id.btnWatchNow);
                                if (btnWatchNow != null) {
                                    // -1 is View.NO_ID, so this clears any explicit down-focus
                                    // target before the button takes focus.
                                    btnWatchNow.setNextFocusDownId(-1);
                                    btnWatchNow.setFocusable(true);
                                    btnWatchNow.requestFocus();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            for (PodcastDefaultModel defaultsModel : podcastModel.getDefaults()) {
                                // Reset for every defaults entry and advanced only when a row is
                                // added, so header ids run 0, 1, ... within each entry.
                                int headerIndex = 0;
                                //Services Tab
                                for (PodcastServiceModel services : defaultsModel.getServices()) {
                                    PodcastPresenter podcastPresenter = new PodcastPresenter(FreeAccessActivity.instance);
                                    podcastPresenter.setYondooListener(view -> viewFocused = view);
                                    // One row adapter per service; it collects results from all of
                                    // that service's content sections.
                                    ArrayObjectAdapter mediaItemRowAdapter = new ArrayObjectAdapter(podcastPresenter);

                                    for (PodcastContentModel contentModel : services.getContent()) {
                                        //Content Tab
                                        if (contentModel.getResults().size() > 0) {
                                            // Counts only the non-adult results within one content
                                            // section and restarts for the next section. Example:
                                            // sections [a, adult b, c] and [d] give a=0, c=1 and
                                            // d=0, all in the same row.
                                            int primaryIndex = 0;
                                            for (PodcastResultModel result : contentModel.getResults()) {
                                                if (!result.getAdult()) {
                                                    result.setPrimaryIndex(primaryIndex);
                                                    result.setServiceTitle(services.getTitle());
                                                    result.setServiceShortcut("");
                                                    // Each kept result is given its section's full
                                                    // result list and its entry's full service list,
                                                    // with adult items included.
                                                    result.setSectionSize(contentModel.getResults());
                                                    result.setParentSectionSize(defaultsModel.getServices());
                                                    result.setPosterCDN(podcastModel.getPosterCdn());
                                                    mediaItemRowAdapter.add(result);
                                                    primaryIndex++;
                                                }
                                            }
                                        }
                                        // If getResults is empty, skip this parent array index
                                    }

                                    // A service whose results are all adult, or all empty,
                                    // produces no row and does not use up a header index.
                                    if (mediaItemRowAdapter.size() > 0) {
                                        HeaderItem rowsHeader = new HeaderItem(headerIndex, services.getTitle());
                                        rowsHeader.setDescription(services.getTitle());
                                        rowsHeader.setContentDescription("");
                                        ListRow header = new ListRow(rowsHeader, mediaItemRowAdapter);
                                        ((ArrayObjectAdapter) getAdapter()).add(header);
                                        headerIndex++;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while parsing or building rows is recorded twice: once
                            // on its own and once with the raw response appended. Rows added
                            // before the failure stay in the adapter.
                            e.printStackTrace();
                            ExceptionHandler.recordException(e);
                            ExceptionHandler.recordException(new Exception(e + " Response:\n" + response));
                        }
                    }

                    @Override
                    public void onFailure(String response, int responseCode, String itemName) {
                        try {
                            // On failure only the spinner is removed; no rows are added and the
                            // info views stay as they were.
                            getActivity().getSupportFragmentManager().beginTransaction().remove(mSpinnerFragment).commitAllowingStateLoss();
                        } catch (Exception ignore) {
                        }
                    }
                });
            }
        });
        trd.start();
    }

    /**
     * Communicate back to our activity indicating which content the user is looking at
     */
    public interface OnBrowseRowListener {
        /**
         * headerId is the id of the HeaderItem on the selected row.
         */
        public void onItemSelected(Object item, long headerId);
    }

}
