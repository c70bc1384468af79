/*
 * Shows one browse row of tutorial video items fetched from a remote user-guide endpoint and
 * forwards item selections to the host activity. onCreate adds a loading spinner to the activity
 * and binds the activity as the row listener. onActivityCreated installs the row adapter, wires
 * the selection listener and schedules the fetch and entrance transition two seconds later.
 * getUserGuide sends the request from a new thread and removes the spinner whether it succeeds or
 * fails. On a non-empty response it reveals the activity's preview views, previews the first item
 * and appends one row holding every item.
 */
package com.norvovik.access.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.google.gson.Gson;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.TutorialsActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.tutorials.Item;
import com.norvovik.access.model.tutorials.UserGuide;
import com.norvovik.access.network.APIClient;
import unnamed.ApiService;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.presenter.CustomListRowPresenterNew;
import com.norvovik.access.presenter.TutorialPresenter;

import java.io.StringReader;

import retrofit2.Call;

public class TutorialsFragment extends BrowseSupportFragment {


    /**
     * Static, so it can be reached without an instance, and replaced on every onActivityCreated,
     * so the most recently created fragment's adapter wins.
     */
    public static ArrayObjectAdapter mRowsAdapter;
    private TutorialsActivity activity;
    /**
     * Uses the looper of the thread that builds the fragment; onDestroyView clears it so the
     * delayed fetch cannot run after the view is gone.
     */
    private final Handler mHandler = new Handler();
    /**
     * Set the first time a row's first item is selected, so the row view asks for focus only once
     * per fragment.
     */
    private View firstPosterView = null;
    /**
     * Stays on screen until getUserGuide's callback removes it on success or failure.
     */
    private SpinnerSupportFragment mSpinnerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (TutorialsActivity) getActivity();
        setHeadersTransitionOnBackEnabled(true);
        setHeadersState(HEADERS_DISABLED);
        mSpinnerFragment = new SpinnerSupportFragment();
        // This screen passes 0 as the spinner argument; the cast screen passes 1.
        mSpinnerFragment.setArguments(SpinnerSupportFragment.generateBundle(0));
        // The spinner goes into the activity's container rather than this fragment's view, so
        // removal must go through the activity's fragment manager.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.container, mSpinnerFragment).commit();

        try {
            // The host activity must implement OnBrowseRowListener; otherwise the cast fails and
            // is rethrown with the activity named in the message.
            mCallback = (OnBrowseRowListener) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(requireActivity() + " must implement OnBrowseRowListener: " + e);
        }

    }

    private OnBrowseRowListener mCallback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only for this franchise and skin combination is an upward focus exit to the activity's
        // widget grid installed.
        if (MyApplication.isWelveTroFranchise(AppPreferences.loadProvision(getActivity()).getFranchise(),
                MyApplication.getSkinId())) {
            upFocus();
        }
        CustomListRowPresenterNew rowPresenter = new CustomListRowPresenterNew((MasterActivity) getActivity(), 99);
        mRowsAdapter = new ArrayObjectAdapter(rowPresenter);
        setAdapter(mRowsAdapter);
        // After a two-second delay the fetch starts and the entrance transition runs; the runnable
        // is cancelled in onDestroyView if the view goes first.
        mHandler.postDelayed(() -> {
            getUserGuide();
            startEntranceTransition();
        }, 2000);
        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                       RowPresenter.ViewHolder rowViewHolder, Row row) {
                // Every row added here is a ListRow, so the cast holds.
                ArrayObjectAdapter arrayObjectAdapter = (ArrayObjectAdapter) ((ListRow) row).getAdapter();

                if (arrayObjectAdapter.indexOf(item) == 0 && firstPosterView == null) {
                    firstPosterView = rowViewHolder.view;
                    firstPosterView.requestFocus();
                }
                if (item instanceof Item) {
                    Item aggregated = (Item) item;
                    // Passes the header id with the item; the only row here is created with id 0.
                    mCallback.onItemSelected(aggregated, row.getHeaderItem().getId());
                }

            }
        });
    }

    private void getUserGuide() {

        ApiService apiInterface = APIClient.getClient("https://support.vendor.example/").create(ApiService.class);
        // The request is started from a new thread rather than from the delayed runnable itself.
        Runnable runnable = new Runnable() {
            public void run() {
                Call<String> call = apiInterface.getTutorials(AppPreferences.loadToken(activity), activity.getExtraParameters());
                APIClient.callAPI(activity, call, new APIClient.APICallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Exceptions are swallowed so that a failed removal does not block
                            // parsing.
                            activity.getSupportFragmentManager().beginTransaction().remove(mSpinnerFragment).commitAllowingStateLoss();
                        } catch (Exception e) {
                        }
                        try {
                            Gson gson = new Gson();
                            StringReader reader = new StringReader(response);
                            UserGuide userGuide = gson.fromJson(reader, UserGuide.class);
                            // A null, unparsable or empty list adds no row, leaving the screen
                            // empty with the spinner already gone.
                            if (userGuide != null && userGuide.getItems() != null && userGuide.getItems().size() > 0) {
                                activity.btnWatchNow.setVisibility(View.VISIBLE);
                                activity.videoCardView.setVisibility(View.VISIBLE);
                                activity.content_image_shadow.setVisibility(View.VISIBLE);
                                // The first item is previewed at once; later previews come through
                                // the presenter's listener below.
                                activity.notifyItem(userGuide.getItems().get(0));
                                TutorialPresenter presenter = new TutorialPresenter(activity);
                                presenter.setTutorialListener(item -> activity.notifyItem(item));
                                ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenter);
                                for (Item record : userGuide.getItems()) {
                                    adapter.add(record);
                                }
                                HeaderItem header = new HeaderItem(0, "How-To-Videos");
                                // Each successful response appends one more row to the shared
                                // adapter.
                                mRowsAdapter.add(new ListRow(header, adapter));


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ExceptionHandler.recordException(e);

                            // Logged twice: the bare exception and a copy carrying the raw
                            // response text for diagnosis.
                            ExceptionHandler.recordException(new Exception(e + " Response:\n" + response));
                        }
                    }

                    @Override
                    public void onFailure(String error, int responseCode, String api) {
                        try {
                            // On failure only the spinner is removed; no message is shown.
                            activity.getSupportFragmentManager().beginTransaction().remove(mSpinnerFragment).commitAllowingStateLoss();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        new Thread(runnable).start();
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message from this handler.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Receives the selected item together with the id of its row header.
     */
    public interface OnBrowseRowListener {
        void onItemSelected(Object rowItem, long rowItemID);
    }

    /**
     * Does nothing before the view exists; otherwise it focuses the activity's widget grid at once
     * and makes an upward focus search inside the browse frame land on it. Other directions return
     * null, which lets BrowseFrameLayout fall back to its normal focus search.
     */
    public void upFocus() {
        if (getView() == null) {
            return;
        }
        final View viewToFocusUp = getActivity().findViewById(R.id.widget_grid_view);
        viewToFocusUp.requestFocus();
        BrowseFrameLayout browseFrameLayout = getView().findViewById(R.id.browse_frame);
        browseFrameLayout.setOnFocusSearchListener(new BrowseFrameLayout.OnFocusSearchListener() {
            @Override
            public View onFocusSearch(View focused, int direction) {
                if (direction == View.FOCUS_UP) {
                    return viewToFocusUp;
                }
                return null;
            }
        });
    }



}
