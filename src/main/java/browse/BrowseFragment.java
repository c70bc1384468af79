/*
 * Shows the marketplace as leanback rows. onCreate sets up the row adapter and the selection and
 * click listeners. onViewCreated starts the landing request only while that adapter is empty, and
 * buildRows turns the answer into rows on the UI thread. The row adapter lives as long as the
 * fragment, while contentView and lastFocusedView live only as long as its view and are cleared in
 * onDestroyView. Each card writes lastFocusedView when it gains focus, and the host reads that
 * field and contentView to move focus.
 */
package browse;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.norvovik.access.R;
import com.norvovik.access.activities.MarketPlaceActivity;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.model.apps.ApplicationAppModel;
import com.norvovik.access.model.apps.ApplicationCategoryModel;
import com.norvovik.access.model.apps.ApplicationDefaultModel;
import com.norvovik.access.model.apps.ApplicationModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.presenter.CustomListRowPresenter;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiService;
import unnamed.ImageLoader;

/**
 * Browse rows of MarketPlaceActivity (headers hidden): the marketplace landing answer
 * (control "landing/marketplace", the same categories/apps model as the apps landing) becomes one
 * row of app cards per category. Every selection goes to the host's {@link ItemViewListener},
 * which shows the app's details, and then starts the host's delayed trailer; a click opens the
 * app (or its store page).
 */
public class BrowseFragment extends BrowseSupportFragment {

    /** The fragment's own view; the host takes focus off the rows through it. */
    public View contentView;
    /** The card that last had focus; the host puts focus back on it. */
    public View lastFocusedView;

    private ItemViewListener listener;
    private ArrayObjectAdapter rowsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With headers disabled and no back transition only the rows show, but each row's header
        // id is still passed to the host as the row id.
        setHeadersState(HEADERS_DISABLED);
        setHeadersTransitionOnBackEnabled(false);
        try {
            // A host that does not implement ItemViewListener fails here, with the activity named
            // in the message, and not later on the first selection.
            listener = (ItemViewListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity() + " must implement ItemViewListener: " + e);
        }
        // The adapter is created once per fragment instance and so outlives a recreated view; the
        // row presenter also needs the host to be a MasterActivity.
        rowsAdapter = new ArrayObjectAdapter(new CustomListRowPresenter((MasterActivity) getActivity(), FocusHighlight.ZOOM_FACTOR_SMALL));
        setAdapter(rowsAdapter);

        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                       RowPresenter.ViewHolder rowViewHolder, Row row) {
                // Selections without a card or row are ignored, so the host is only told about
                // real cards.
                if (item == null || row == null) {
                    return;
                }
                // The row id is the category's index from buildRows, not the category id.
                listener.onItemSelected(item, row.getHeaderItem().getId(), rowViewHolder);
                // The trailer starts after the host has handled the selection, and only when the
                // host is a MarketPlaceActivity.
                if (getActivity() instanceof MarketPlaceActivity) {
                    ((MarketPlaceActivity) getActivity()).playMovieTrailer();
                }
            }
        });
        setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                      RowPresenter.ViewHolder rowViewHolder, Row row) {
                // Only app cards react to a click; any other item is ignored.
                if (item instanceof ApplicationAppModel) {
                    ((MasterActivity) getActivity()).deepLinking((ApplicationAppModel) item, null, false);
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        // buildRows only appends, so fetching again when the view is recreated would duplicate
        // rows; the request is skipped once rows exist.
        if (rowsAdapter.size() == 0) {
            loadMarketplace();
        }
    }

    @Override
    public void onDestroyView() {
        // These views belong to the destroyed hierarchy, so the host must expect null until the
        // next onViewCreated.
        contentView = null;
        lastFocusedView = null;
        super.onDestroyView();
    }

    private void loadMarketplace() {
        final MasterActivity activity = (MasterActivity) getActivity();
        // Both the success path and the failure path hide the progress bar again.
        getProgressBarManager().show();
        // The client is built for the provisioned control value, and the request carries the
        // token, user, device, region and device type.
        ApiService apiService = APIClient.getClient(AppPreferences.loadProvision(activity).getControl()).create(ApiService.class);
        APIClient.callAPI(activity, apiService.getMarketplaceLanding(AppPreferences.loadToken(activity),
                AppPreferences.getUserData(activity).getUserId(), MasterActivity.getDeviceID(),
                AppPreferences.loadProvision(activity).getRegionId(), MasterActivity.getDeviceType()), new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                // The UI work is posted to the UI thread through the activity captured when the
                // request started.
                activity.runOnUiThread(() -> {
                    getProgressBarManager().hide();
                    // A parse failure is recorded twice, once as the exception and once with the
                    // raw response appended; rows added before the failure stay.
                    try {
                        ApplicationModel model = new Gson().fromJson(new StringReader(response), ApplicationModel.class);
                        buildRows(model);
                        // A successful answer that yields no row at all tells the user that no
                        // data was found.
                        if (rowsAdapter.size() == 0) {
                            activity.showMessageToUser(R.string.no_data_found);
                        }
                    } catch (Exception e) {
                        ExceptionHandler.recordException(e);
                        ExceptionHandler.recordException(new Exception(e + " Response:\n" + response));
                    }
                });
            }

            @Override
            public void onFailure(String error, int statusCode, String url) {
                // A failure leaves the adapter empty, so the next onViewCreated requests again.
                activity.runOnUiThread(() -> getProgressBarManager().hide());
            }
        });
    }

    /**
     * Categories and apps may come in any entry of defaults; each category becomes a row (header
     * id = its position) of the apps whose category id matches, a category without apps none.
     */
    private void buildRows(ApplicationModel model) {
        // For example, categories A (id "1") and B (id "2") with apps x and y of category "1" give
        // one row, HeaderItem(0, "A") holding x and y, and B gives none. Ids can therefore have
        // gaps: a third category C with apps would get id 2.
        List<ApplicationCategoryModel> categories = new ArrayList<>();
        List<ApplicationAppModel> apps = new ArrayList<>();
        for (ApplicationDefaultModel defaults : model.getDefaults()) {
            if (defaults.getCategories() != null) categories.addAll(defaults.getCategories());
            if (defaults.getApps() != null) apps.addAll(defaults.getApps());
        }
        for (int i = 0; i < categories.size(); i++) {
            ApplicationCategoryModel category = categories.get(i);
            // Each row gets its own card presenter, which shares lastFocusedView with the
            // fragment.
            ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(new AppCardPresenter());
            for (ApplicationAppModel app : apps) {
                // Ids are compared ignoring case. An app whose category matches two categories is
                // added to both rows, and its category name ends up as the later one, because it
                // is the same object.
                if (app.getAppCategory().equalsIgnoreCase(category.getCatId())) {
                    app.setAppCategoryName(category.getCatName());
                    rowAdapter.add(app);
                }
            }
            if (rowAdapter.size() > 0) {
                rowsAdapter.add(new ListRow(new HeaderItem(i, category.getCatName()), rowAdapter));
            }
        }
    }

    /** App poster card; remembers itself as {@link #lastFocusedView} when focused. */
    private class AppCardPresenter extends Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Cards are built in code with a fixed size taken from the dimens. They are focusable
            // so the D-pad can land on them, and the dark background shows until the poster
            // arrives.
            ImageView poster = new ImageView(parent.getContext());
            int width = parent.getResources().getDimensionPixelSize(R.dimen.app_item_poster_width);
            int height = parent.getResources().getDimensionPixelSize(R.dimen.app_item_poster_height);
            poster.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
            poster.setFocusable(true);
            poster.setFocusableInTouchMode(true);
            poster.setBackgroundColor(parent.getResources().getColor(R.color.colorDarkGray));
            // Losing focus does not clear the field, so it keeps the last focused card until the
            // view is destroyed.
            poster.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    lastFocusedView = v;
                }
            });
            return new ViewHolder(poster);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            ApplicationAppModel app = (ApplicationAppModel) item;
            ImageView poster = (ImageView) viewHolder.view;
            poster.setContentDescription(app.getAppName());
            // A missing or failing poster both show the no-poster drawable, and no transition is
            // used when it is set.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_action_no_poster)
                    .error(R.drawable.ic_action_no_poster);
            ImageLoader.load(poster.getContext(), app.getAppPoster(), GenericTransitionOptions.withNoTransition(), options, poster);
        }

        /**
         * Clearing the image keeps a recycled card from showing the previous app's poster while
         * the new one loads.
         */
        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
            ((ImageView) viewHolder.view).setImageDrawable(null);
        }
    }
}
