/*
 * Drives the search grid: it fills a shared row adapter either with the full list from YFFragment
 * or with results fetched from the search API. It also refreshes the title, rating and info views
 * whenever grid focus moves to another item. Callers must call setViews and then setData before
 * any search, because setData stores the fragment whose adapter gets replaced, and the callbacks
 * write to the stored views. getSearchResult sends its request from a new thread and applies the
 * response through runOnUiThread. The isRemoveSearchFilter flag lets a later clear turn late
 * responses into no-ops, and tapping a hint runs getSearchResultExact.
 */
package com.norvovik.access.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;

import com.google.gson.Gson;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.adapter.SuggestionAdapter;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.model.search.SearchHint;
import com.norvovik.access.model.search.SearchModel;
import com.norvovik.access.model.search.SearchResult;
import com.norvovik.access.model.yondoo.YondooResultModel;
import com.norvovik.access.network.APIClient;
import unnamed.ApiService;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.presenter.SearchPresenter;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class SearchHelper {
    /**
     * This field is static, so every SearchHelper instance shares the adapter; setData,
     * removeSearch and an empty query each replace it with a new one, while configureUI clears and
     * refills it.
     */
    public static ArrayObjectAdapter mRowAdapter;
    /**
     * This flag is set true whenever the grid is reset to the full list; pending search callbacks
     * check it on the UI thread and drop their response when it is set.
     */
    public boolean isRemoveSearchFilter = false;
    public EditText mEditText;
    public TextView usaRating, movieInfo, movieName;
    public VerticalGridView mVerticalGridView;
    public SuggestionAdapter suggestionAdapter;
    /**
     * This builder is replaced by the one passed to setViews, and each hint click overwrites its
     * content with the decoded hint text.
     */
    public StringBuilder stringBuilderValue = new StringBuilder();
    /**
     * Returning false lets every key event pass on to default handling; setViews attaches this
     * listener to both the grid and the edit text.
     */
    View.OnKeyListener keyListener = (v, keyCode, event) -> false;
    private ProgressBar mLoading;
    private String showTime = "";
    private String searchQuery = "";
    /**
     * Holds the last worker started by getSearchResult; it is interrupted only when an empty query
     * clears the search.
     */
    private Thread apiThread = null;
    private ImageView imgTomato;
    private VerticalGridSupportFragment fragment;
    private final MasterActivity mContext;
    private ErrorHandling errorHandling;
    public interface ErrorHandling {
        void onError(String message, int responseCode, String url);
    }

    public SearchHelper(MasterActivity mContext){
        this.mContext = mContext;
    }

    /**
     * Stores the views that the selection listener and the search callbacks update. Attaching the
     * key listener is wrapped in a try, so a null grid or edit text only prints a stack trace.
     */
    public void setViews(TextView movieName, TextView usaRating, TextView movieInfo, ProgressBar mLoading,
                         ImageView imgTomato, VerticalGridView mVerticalGridView, EditText mEditext, StringBuilder stringBuilderValue) {
        this.movieName = movieName;
        this.usaRating = usaRating;
        this.movieInfo = movieInfo;
        this.mLoading = mLoading;
        this.imgTomato = imgTomato;
        this.mVerticalGridView = mVerticalGridView;
        this.mEditText = mEditext;
        this.stringBuilderValue = stringBuilderValue;
        try {
            mVerticalGridView.setOnKeyListener(keyListener);
            mEditext.setOnKeyListener(keyListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setErrorHandling(ErrorHandling errorHandling){
        this.errorHandling = errorHandling;
    }

    /**
     * With arguments, the DATA string is lowercased and searched at once, so a given bundle must
     * carry that key; without arguments, the grid shows YFFragment.yondooAllList unfiltered.
     */
    public void setData(Bundle args,VerticalGridSupportFragment fragment) {
        this.fragment = fragment;
        if (args != null) {
            String keyword = args.getString("DATA");
            SearchPresenter presenter = new SearchPresenter(mContext);
            mRowAdapter = new ArrayObjectAdapter(presenter);
            fragment.setAdapter(mRowAdapter);
            getSearchResult(keyword.toLowerCase());
        } else {
            SearchPresenter presenter = new SearchPresenter(mContext);
            mRowAdapter = new ArrayObjectAdapter(presenter);
            fragment.setAdapter(mRowAdapter);
            mRowAdapter.addAll(0, YFFragment.yondooAllList);
            mRowAdapter.notifyArrayItemRangeChanged(0, mRowAdapter.size());
        }

        // Each time focus lands on a grid item, the header views are refilled from that item; both
        // item types share the rating, runtime and genre steps but build different info lines.
        fragment.setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                if (item instanceof YondooResultModel) {
                    YondooResultModel tmp = ((YondooResultModel) item);
                    mContext.stringDecode(movieName, tmp.getTitle());
                    usaRating.setText(tmp.getRating());
                    usaRating.setVisibility(View.VISIBLE);
                    // An empty rating string hides the rating badge; any other value keeps it
                    // visible.
                    if (tmp.getRating().equalsIgnoreCase("")) {
                        usaRating.setVisibility(View.GONE);
                    }
                    try {
                        String releaseDate = getReleaseDate(tmp);
                        // An empty runtime resets showTime, so a value left over from the
                        // previously focused item is not shown.
                        if (!tmp.getRuntime().equalsIgnoreCase("")) {
                            showTime = MasterActivity.getRuntime(tmp.getRuntime());
                        } else {
                            showTime = "";
                        }
                        StringBuilder stringBuilderValue = new StringBuilder();
                        // Each genre id is matched against YFFragment.genreModelLst; an id with no
                        // match adds nothing, and a repeated id adds its name twice.
                        if (tmp.getGenreIds().size() != 0 && tmp.getGenreIds().size() > 0) {
                            for (Integer val : tmp.getGenreIds()) {
                                for (int a = 0; a < YFFragment.genreModelLst.size(); a++) {
                                    if (YFFragment.genreModelLst.get(a).getId().equals(val)) {
                                        stringBuilderValue.append(YFFragment.genreModelLst.get(a).getName());
                                        stringBuilderValue.append(", ");
                                    }
                                }
                            }

                            // Only the last comma is removed, so a trailing space stays; for
                            // example "Action, Adventure, " becomes "Action, Adventure ".
                            if (stringBuilderValue.length() > 0) {
                                stringBuilderValue.deleteCharAt(stringBuilderValue.lastIndexOf(","));
                            }
                        }

                        // The info line is vote average, release year and genres, and the runtime
                        // is appended only when present; for example it reads "7.5  2019 | Action
                        // " with no runtime.
                        if (showTime.equalsIgnoreCase("")) {
                            movieInfo.setText(tmp.getVoteAverage() + "  " + releaseDate + " | " + stringBuilderValue);
                        } else {
                            movieInfo.setText(tmp.getVoteAverage() + "  " + releaseDate + " | " + stringBuilderValue + " | " + showTime);
                        }

                    } catch (Exception e) {
                        // A failure in the date, runtime or genre steps leaves movieInfo showing
                        // the previous item's text.
                        e.printStackTrace();
                    }
                } else if (item instanceof SearchResult) {
                    // Same steps as the branch above, but without a surrounding try, and the info
                    // line starts with the year field instead of the vote average and the
                    // formatted release date.
                    SearchResult tmp = ((SearchResult) item);
                    mContext.stringDecode(movieName, tmp.getTitle());
                    usaRating.setText(tmp.getRating());
                    usaRating.setVisibility(View.VISIBLE);
                    if (tmp.getRating().equalsIgnoreCase("")) {
                        usaRating.setVisibility(View.GONE);
                    }

                    if (!tmp.getRuntime().equalsIgnoreCase("")) {
                        showTime = MasterActivity.getRuntime(tmp.getRuntime());
                    } else {
                        showTime = "";
                    }

                    StringBuilder stringBuilderValue = new StringBuilder();
                    if (tmp.getGenreIds().size() != 0 && tmp.getGenreIds().size() > 0) {
                        for (Integer val : tmp.getGenreIds()) {
                            for (int a = 0; a < YFFragment.genreModelLst.size(); a++) {
                                if (YFFragment.genreModelLst.get(a).getId().equals(val)) {
                                    stringBuilderValue.append(YFFragment.genreModelLst.get(a).getName());
                                    stringBuilderValue.append(", ");
                                }
                            }
                        }

                        if (stringBuilderValue.length() > 0) {
                            stringBuilderValue.deleteCharAt(stringBuilderValue.lastIndexOf(","));
                        }
                    }

                    if (showTime.equalsIgnoreCase("")) {
                        movieInfo.setText(tmp.getYear() + " | " + stringBuilderValue);
                    } else {
                        movieInfo.setText(tmp.getYear() + " | " + stringBuilderValue + " | " + showTime);
                    }

                }
            }
        });
    }
    /**
     * Reduces a yyyy-MM-dd date to its year, so "2019-07-04" becomes "2019"; if parsing fails, the
     * raw string is returned unchanged.
     */
    private static String getReleaseDate(YondooResultModel item) {
        String releaseDate = item.getReleaseDate();
        try {
            SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
            Date d = output.parse(item.getReleaseDate());

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            releaseDate = sdf.format(d);

        } catch (Exception e) {
        }
        return releaseDate;
    }

    /**
     * With results, this replaces the grid contents and, if hints exist, swaps mVerticalGridView
     * over to a suggestion list. With no results, it shows a no-results message naming searchQuery
     * and hides the rating and tomato views. Empty hints leave any earlier suggestion adapter in
     * place.
     */
    private void configureUI(List<SearchResult> results, List<SearchHint> hints) {
        if (results.size() > 0) {
            mRowAdapter.clear();
            mRowAdapter.addAll(0, results);
            mRowAdapter.notifyArrayItemRangeChanged(0, results.size());

            if (hints.size() > 0) {
                suggestionAdapter = new SuggestionAdapter(mContext, hints);
                mVerticalGridView.setAdapter(suggestionAdapter);
                suggestionAdapter.notifyDataSetChanged();

                suggestionAdapter.setOnItemClickListener(new SuggestionAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        stringBuilderValue.setLength(0);
                        try {
                            // Any % not followed by two hex digits is first escaped to %25 so that
                            // URLDecoder does not throw; for example "50% off" becomes "50%25 off"
                            // and decodes back to "50% off".
                            String key = URLDecoder.decode(hints.get(pos).getHint().replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "utf-8");
                            stringBuilderValue.append(key);
                            mEditText.setText(stringBuilderValue.toString());
                            // The decoded text is both shown in the edit text and sent as the
                            // exact-search keyword.
                            getSearchResultExact(key);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            movieName.setText(mContext.getString(R.string.no_search_results, searchQuery));
            movieInfo.setText(R.string.try_searching_for_something_else);
            usaRating.setVisibility(View.GONE);
            imgTomato.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike getSearchResult, this starts the call on the calling thread and has no
     * isRemoveSearchFilter check; "T" is passed as the third argument of searchExact.
     */
    private void getSearchResultExact(String keyword) {
        mLoading.setVisibility(View.VISIBLE);
        ApiService service = APIClient.getClient().create(ApiService.class);
        Call<String> getPurchaseYondoo = service.searchExact(
                AppPreferences.loadToken(mContext),
                keyword,
                "T",
                mContext.getExtraParameters());
        APIClient.callAPI(mContext.activity, getPurchaseYondoo, new APIClient.APICallback() {

            @Override
            public void onSuccess(String response) {
                mLoading.setVisibility(View.INVISIBLE);
                try {
                    SearchModel searchModel = new Gson().fromJson(new StringReader(response), SearchModel.class);
                    // A non-null error shows the server's message in place of results; otherwise
                    // every result is stamped with the response's posterCDN before display.
                    if ((searchModel).getError() != null) {
                        movieName.setText(mContext.getString(R.string.no_search_results, searchModel.getMessage()));
                        movieInfo.setText(R.string.try_searching_for_something_else);
                        usaRating.setVisibility(View.GONE);
                        imgTomato.setVisibility(View.GONE);
                    }else{
                        for (SearchResult data : searchModel.getResults()) {
                            data.setPosterCDN(searchModel.getPosterCDN());
                        }
                        configureUI(searchModel.getResults(), searchModel.getHints());
                    }

                } catch (Exception e) {
                    // Parse or display failures are recorded twice: once alone, and once with the
                    // raw response text attached.
                    e.printStackTrace();
                    ExceptionHandler.recordException(e);
                    ExceptionHandler.recordException(new Exception(e + " Response:\n" + response));
                }
            }

            @Override
            public void onFailure(String message, int responseCode, String url) {
                // On failure only the loading indicator is hidden, and the grid keeps its previous
                // contents.
                mLoading.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Cancels the pending request and restores the full list in a fresh adapter. Setting the flag
     * makes a response already in flight return without touching the views.
     */
    public void removeSearch() {
        APIClient.cancelAPIRequest();
        isRemoveSearchFilter = true;
        SearchPresenter presenter = new SearchPresenter(mContext);
        mRowAdapter = new ArrayObjectAdapter(presenter);
        fragment.setAdapter(mRowAdapter);
        mRowAdapter.addAll(0, YFFragment.yondooAllList);
        mRowAdapter.notifyArrayItemRangeChanged(0, mRowAdapter.size());
    }

    /**
     * The query is stored for the no-results message, and the previous request is cancelled first,
     * so only the latest query's response is expected.
     */
    public void getSearchResult(final String query) {
        this.searchQuery = query;
        APIClient.cancelAPIRequest();
        // An empty query behaves like removeSearch, and it also interrupts the last worker thread.
        if (query.isEmpty()) {
            if (apiThread != null) {
                try {
                    apiThread.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isRemoveSearchFilter = true;
            SearchPresenter presenter = new SearchPresenter(mContext);
            mRowAdapter = new ArrayObjectAdapter(presenter);
            fragment.setAdapter(mRowAdapter);
            mRowAdapter.addAll(0, YFFragment.yondooAllList);
            mRowAdapter.notifyArrayItemRangeChanged(0, mRowAdapter.size());
            return;
        }
        // The flag is cleared so that this new request's callbacks are allowed to update the
        // views.
        isRemoveSearchFilter = false;
        mLoading.setVisibility(View.VISIBLE);
        apiThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Call<String> getPurchaseYondoo = APIClient.getClient().create(ApiService.class).search(
                        AppPreferences.loadToken(mContext),
                        query,
                        mContext.getExtraParameters());
                APIClient.callAPI(mContext.activity,getPurchaseYondoo, new APIClient.APICallback() {
                    @Override
                    public void onSuccess(String response) {
                        mLoading.setVisibility(View.INVISIBLE);
                        try {
                            SearchModel searchModel = new Gson().fromJson(new StringReader(response), SearchModel.class);

                            // Results are copied into a new list with posterCDN set on each one; a
                            // null model or an empty result list leaves the list empty.
                            List<SearchResult> searchList = new ArrayList<>();
                            if (searchModel != null && searchModel.getResults().size() > 0) {
                                for (SearchResult data : searchModel.getResults()) {
                                    data.setPosterCDN(searchModel.getPosterCDN());
                                    searchList.add(data);
                                }
                            }

                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the update when the search was cleared after this
                                    // request was sent.
                                    if (isRemoveSearchFilter) return;
                                    isRemoveSearchFilter = false;
                                    // Error responses show the server's message; otherwise
                                    // configureUI runs, and an empty list there shows the
                                    // no-results text for searchQuery.
                                    if ((searchModel).getError() != null) {
                                        movieName.setText(mContext.getString(R.string.no_search_results, searchModel.getMessage()));
                                        movieInfo.setText(R.string.try_searching_for_something_else);
                                        usaRating.setVisibility(View.GONE);
                                        imgTomato.setVisibility(View.GONE);
                                    } else {
                                        configureUI(searchList, searchModel.getHints());
                                    }
                                }
                            });
                        } catch (Exception e) {
                            ExceptionHandler.recordException(e);
                            ExceptionHandler.recordException(new Exception(e + " Response:\n" + response));
                        }
                    }

                    @Override
                    public void onFailure(String message, int responseCode, String url) {
                        // Only the loading indicator is hidden, and no message is shown to the
                        // user when the request fails.
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLoading.setVisibility(View.INVISIBLE);
                                if (isRemoveSearchFilter) return;
                                isRemoveSearchFilter = false;
                                isRemoveSearchFilter = false;
                            }
                        });
                    }
                });
            }
        });
        apiThread.start();
    }
}
