/*
 * Runs a searchable results screen: it wires up its views, runs each query through SearchTask on a
 * single-thread executor, and fills the shared grid adapter with either results or the default
 * items. It also fills a detail panel for a chosen result. attach must run before search or
 * applyResults, because it creates the static gridAdapter they use. bindViews must run before them
 * too, because it fills the view fields they write to. onClick opens the selected result in a
 * matching app through a deep link.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.SplashActivity;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.apps.ApplicationAppModel;
import com.welvetro.access.model.style.StyleBody;
import com.welvetro.access.model.yondoo.YondooResultModel;
import com.welvetro.access.videocard.VideoCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;

public final class SearchPresenter implements View.OnClickListener {
    /**
     * Static, so every instance shares the adapter created by the latest attach; applyResults and
     * search read it directly.
     */
    public static ActionAdapter gridAdapter;
    public final MasterActivity activity;
    /**
     * True after search was last called with an empty string, false after a non-empty one.
     */
    public boolean emptyQuery = false;
    public StringBuilder queryBuilder = new StringBuilder();
    public Button moreInfoButton;
    public final KeyHandler keyListener = new KeyHandler(2);
    public Button watchNowButton;
    public ImageView tomatoImage;
    /**
     * Executor of the latest search or fetch. search shuts the previous one down with shutdownNow
     * before starting another.
     */
    public ExecutorService executor;
    public Loader loader;
    public VideoCardView videoCard;
    public View cardContainer;
    public VerticalGridView resultsGrid;
    public TextView titleText;
    public EditText searchInput;
    public TextView otherInfoText;
    public TextView infoText;
    public ResultRowAdapter resultAdapter;
    public String pendingQuery = "";
    public String searchTerm = "";
    public String selectedId = "";
    /**
     * Cancelled with interruption in release when set.
     */
    public ScheduledFuture pendingSearch = null;
    /**
     * Read by onClick, which acts only when this holds the result model type it checks for.
     */
    public Object selectedModel = null;
    public View buttonLayout = null;
    public View shadowLayout = null;
    public TextView castText;
    public boolean searchActive = false;
    public SearchGridFragment host;
    public final SearchTextWatcher textWatcher = new SearchTextWatcher(this, 0);

    public SearchPresenter(MasterActivity activity) {
        this.activity = activity;
    }

    /**
     * Takes the filtered results and the full list. A non-empty list replaces the grid contents
     * and binds fullList to the result rows; an empty one switches to the no-results panel with
     * messages built from searchTerm. For example, with 12 items in the grid and 5 results,
     * refreshRange is called with (0, 12) after clearing and with (0, 5) after adding.
     */
    public static void applyResults(SearchPresenter presenter, ArrayList list, List fullList) {
        // Hides the no-results panel first, so an earlier empty search does not stay on screen
        // over the new results.
        presenter.setNoResultsVisible(false);
        if (list.size() > 0) {
            int count = gridAdapter.items.size();
            gridAdapter.clearItems();
            gridAdapter.refreshRange(0, count);
            gridAdapter.addItems(list);
            gridAdapter.refreshRange(0, gridAdapter.items.size());
            // PresenterTask runs on the main thread 500 ms after the grid update.
            new Handler(Looper.getMainLooper()).postDelayed(new PresenterTask(presenter, 0), 500);
            presenter.bindResults(fullList);
            return;
        }

        String term = presenter.searchTerm;
        MasterActivity activity = presenter.activity;
        String msg = activity.getString(com.norvovik.access.R.string.no_search_results, term);

        String infoMsg = activity.getString(com.norvovik.access.R.string.try_searching_for_something_else);

        presenter.titleText.setText(msg);
        presenter.infoText.setText(infoMsg);
        // 8 is View.GONE, so the other info, the tomato image and the buttons are hidden for an
        // empty result.
        presenter.otherInfoText.setVisibility(8);
        presenter.tomatoImage.setVisibility(8);
        presenter.buttonLayout.setVisibility(8);

        // These views are looked up on the activity and may be absent, hence the null checks.
        TextView noResultTitle = activity.findViewById(com.norvovik.access.R.id.noSearchResultTitle);
        if (noResultTitle != null)
            noResultTitle.setText(msg);

        TextView noResultInfo = activity.findViewById(com.norvovik.access.R.id.noSearchResultInfo);
        if (noResultInfo != null)
            noResultInfo.setText(infoMsg);

        presenter.setNoResultsVisible(true);
    }

    /**
     * Sends a "search" event carrying the query under two keys, then runs SearchTask in mode 1.
     * The executor is local and is shut down right after execute, which lets the queued task
     * finish but accepts no further tasks. Because it is not stored in executor, a later search
     * cannot stop it.
     */
    public static void startSearch(SearchPresenter presenter, String query) {
        Bundle bundle = new Bundle();
        bundle.putString("search_term", query);
        bundle.putString("qry", query);
        presenter.activity.activity.generateEvent("search", bundle);

        SearchUtils.reset();
        try {
            // A loader that bindViews has not set throws here; the failure is only logged, so the
            // search still starts.
            presenter.loader.setVisibility(0);
        } catch (Exception e) {
            AppLogger.log(e);
        }

        Handler uiHandler = new Handler(Looper.getMainLooper());
        ExecutorService ex = Executors.newSingleThreadExecutor();
        ex.execute(new SearchTask(presenter, query, uiHandler, 1));
        ex.shutdown();
    }

    /**
     * Fills the detail panel for one result: it records selectedId, shows the shadow layer, loads
     * imgUrl into the card's main image and sets the title, info, other info and cast text. An
     * exception is logged and skips the remaining updates, so the panel can be left partly filled.
     */
    public static void showDetails(SearchPresenter presenter, String selectedId,
                                   String imgUrl, String title, String info,
                                   String otherInfo, String cast) {

        try {

            presenter.selectedId = selectedId;
            presenter.shadowLayout.setVisibility(View.VISIBLE);

            ImageLoader.load(
                    presenter.activity,
                    imgUrl,
                    ImageOptions.defaults(),
                    null,
                    presenter.videoCard.getMainImageView()
            );

            presenter.activity.stringDecode(presenter.titleText, title);

            // Info is capped at four lines before its text is set.
            presenter.infoText.setMaxLines(4);

            presenter.activity.stringDecode(presenter.infoText, info);

            presenter.otherInfoText.setText(otherInfo);
            presenter.castText.setText(cast);

        } catch (Exception e) {
            AppLogger.log(e);
        }
    }

    /**
     * Shows the loader and runs FetchTask for the request on a new single-thread executor, which
     * replaces the executor field. A main-looper Handler is passed to the task.
     */
    public final void fetchData(SearchRequest request) {
        loader.setVisibility(View.VISIBLE);

        Handler uiHandler = new Handler(Looper.getMainLooper());

        executor = Executors.newSingleThreadExecutor();
        executor.execute(new FetchTask(this, uiHandler, request));
    }

    /**
     * Stores the query as searchTerm, then either restores the default items for an empty query or
     * starts SearchTask in mode 0. query must be non-null; attach passes the lowercased DATA
     * argument.
     */
    public final void search(String query) {
        searchTerm = query;
        SearchUtils.reset();

        if (query.isEmpty()) {
            ExecutorService ex = executor;
            if (ex != null) {
                try {
                    // shutdownNow interrupts a running task, so a search still in progress for an
                    // older query is asked to stop.
                    ex.shutdownNow();
                } catch (Exception e) {
                    AppLogger.log(e);
                }
            }
            emptyQuery = true;

            // An empty query shows the default items again
            int count = gridAdapter.items.size();
            gridAdapter.clearItems();
            gridAdapter.refreshRange(0, count);
            gridAdapter.addItems(GenreStore.defaultItems);
            gridAdapter.refreshRange(0, gridAdapter.items.size());

        } else {
            emptyQuery = false;
            loader.setVisibility(View.VISIBLE);

            ExecutorService ex = executor;
            if (ex != null) {
                try {
                    ex.shutdownNow();
                } catch (Exception e) {
                    AppLogger.log(e);
                }
            }

            Handler uiHandler = new Handler(Looper.getMainLooper());
            ExecutorService newExecutor = Executors.newSingleThreadExecutor();
            executor = newExecutor;
            // This executor is kept open and stored, so the next search or empty query can shut it
            // down.
            newExecutor.execute(new SearchTask(this, query, uiHandler, 0));
        }
    }

    /**
     * Shows exactly one of the right panel and the no-results panel; a view missing from the
     * activity is skipped.
     */
    public final void setNoResultsVisible(boolean noResults) {
        View panel = activity.findViewById(com.norvovik.access.R.id.searchRightPanel);
        if (panel != null)
            panel.setVisibility(noResults ? View.GONE : View.VISIBLE);

        View noResultPanel = activity.findViewById(com.norvovik.access.R.id.noSearchResultLayout);
        if (noResultPanel != null)
            noResultPanel.setVisibility(noResults ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates the card presenter and the grid adapter, and stores the adapter both in the static
     * gridAdapter and in host. It binds the adapter to the host's grid when its view holder
     * exists, restoring selectedPosition unless that is -1. With args, the same binding runs
     * again, and args must hold a DATA string, which is searched in lower case. Without args, the
     * grid shows the default items.
     */
    public final void attach(Bundle args, SearchGridFragment host) {
        this.host = host;
        SearchCardPresenter ub = new SearchCardPresenter();
        // activity is a static field of SearchCardPresenter, so this assignment applies to every
        // card presenter.
        SearchCardPresenter.activity = activity;
        PresenterCallback callback = new PresenterCallback(this, 22);
        ub.callback = callback;

        ActionAdapter adapter = new ActionAdapter(ub);
        gridAdapter = adapter;
        host.adapter = adapter;
        if (host.gridViewHolder != null) {
            host.gridPresenter.bind(host.gridViewHolder, adapter);
            int position = host.selectedPosition;
            if (position != -1)
                host.gridViewHolder.gridView.setSelectedPosition(position);
        }

        if (args != null) {
            host.adapter = gridAdapter;
            if (host.gridViewHolder != null) {
                host.gridPresenter.bind(host.gridViewHolder, gridAdapter);
                int restoredPosition = host.selectedPosition;
                if (restoredPosition != -1)
                    host.gridViewHolder.gridView.setSelectedPosition(restoredPosition);
            }

            String data = args.getString("DATA");
            search(data.toLowerCase());

        } else {
            int count = gridAdapter.items.size();
            gridAdapter.clearItems();
            gridAdapter.refreshRange(0, count);
            gridAdapter.addItems(GenreStore.defaultItems);
            gridAdapter.refreshRange(0, gridAdapter.items.size());
        }

        // The item listener is installed last, after the grid holds its first contents.
        host.itemListener = new GridItemListener(this, 27);
    }

    /**
     * For a non-empty list, builds a new row adapter, sets it on resultsGrid and then gives it a
     * click listener for the same list. An empty list leaves the previous adapter in place.
     */
    public final void bindResults(List list) {
        if (!list.isEmpty()) {
            ResultRowAdapter adapter = new ResultRowAdapter(this.activity, list);
            this.resultAdapter = adapter;
            resultsGrid.setAdapter(adapter);
            resultAdapter.refresh();

            MultiRoleHolder clickListener = new MultiRoleHolder(15, this, list, false);
            this.resultAdapter.itemClickListener = clickListener;
        }
    }

    /**
     * Looks up every view the presenter uses under root, then sizes the metadata panel, the video
     * card, its container and the shadow layer, and installs key, click and text listeners. If
     * root is null nothing happens, and editText and sb are not stored either.
     */
    public final void bindViews(View root, EditText editText, StringBuilder sb) {
        KeyHandler keyListener = this.keyListener;

        if (root == null)
            return;

        buttonLayout = root.findViewById(com.norvovik.access.R.id.buttonLayoutSearch);
        shadowLayout = root.findViewById(com.norvovik.access.R.id.playerShadowSearch);
        titleText = root.findViewById(com.norvovik.access.R.id.titleSearch);
        otherInfoText = root.findViewById(com.norvovik.access.R.id.otherInfoSearch);
        TextView providerText = root.findViewById(com.norvovik.access.R.id.providerSearch);
        infoText = root.findViewById(com.norvovik.access.R.id.infoSearch);
        castText = root.findViewById(com.norvovik.access.R.id.castSearch);
        tomatoImage = root.findViewById(com.norvovik.access.R.id.imgTomato);
        loader = root.findViewById(com.norvovik.access.R.id.mLoading);
        resultsGrid = root.findViewById(com.norvovik.access.R.id.verticalGridView);
        videoCard = root.findViewById(com.norvovik.access.R.id.videoCardViewSearch);
        moreInfoButton = root.findViewById(com.norvovik.access.R.id.btnMoreInfoSearch);
        watchNowButton = root.findViewById(com.norvovik.access.R.id.btnWatchNowSearch);
        cardContainer = root.findViewById(com.norvovik.access.R.id.layVideoCardViewSearchContainer);
        // INVISIBLE hides the container while keeping its layout space.
        cardContainer.setVisibility(View.INVISIBLE);

        this.searchInput = editText;
        editText.setText("");
        this.queryBuilder = sb;

        View infoPanel = root.findViewById(com.norvovik.access.R.id.searchMetaDataLayout);

        watchNowButton.setNextFocusLeftId(com.norvovik.access.R.id.recyclerViewKP);
        DisplayMetrics dm = new DisplayMetrics();
        MasterActivity masterActivity = activity;
        masterActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The metadata panel takes a third of the screen width
        infoPanel.getLayoutParams().width = Math.round((float) dm.widthPixels / 100.0f * 33.0f);

        // The card, its container and the shadow all take the same width and height dimensions, so
        // the three stay the same size.
        videoCard.setCardSize(
                masterActivity.getResources().getDimensionPixelOffset(com.norvovik.access.R.dimen.search_videoCardView_width),
                masterActivity.getResources().getDimensionPixelOffset(com.norvovik.access.R.dimen.search_videoCardView_height)
        );

        if (cardContainer != null) {
            cardContainer.getLayoutParams().width =
                    masterActivity.getResources().getDimensionPixelOffset(com.norvovik.access.R.dimen.search_videoCardView_width);

            cardContainer.getLayoutParams().height =
                    masterActivity.getResources().getDimensionPixelOffset(com.norvovik.access.R.dimen.search_videoCardView_height);
        }

        shadowLayout.getLayoutParams().height =
                masterActivity.getResources().getDimensionPixelOffset(com.norvovik.access.R.dimen.search_videoCardView_height);

        shadowLayout.getLayoutParams().width =
                masterActivity.getResources().getDimensionPixelOffset(com.norvovik.access.R.dimen.search_videoCardView_width);

        try {
            resultsGrid.setOnKeyListener(keyListener);
            editText.setOnKeyListener(keyListener);
        } catch (Exception e) {
            AppLogger.log(e);
        }

        masterActivity.setNewButtonStyle(watchNowButton);
        masterActivity.setNewButtonStyle(moreInfoButton);

        try {
            StyleBody gradientHeader = SplashActivity.mStyleModel.getGlobals().getBody();

            // Only a LayerDrawable or GradientDrawable background is replaced; any other
            // background is kept. The new gradient runs left to right from the style body's
            // background color into two transparent stops, with a fixed hex string handed to
            // checkValueIsNull as the fallback.
            if (shadowLayout.getBackground() instanceof LayerDrawable) {
                GradientDrawable gradientDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{
                                Color.parseColor(MasterActivity.checkValueIsNull(gradientHeader.getBackgroundColor(), "#002856")),
                                masterActivity.getResources().getColor(com.norvovik.access.R.color.colorTransparent, masterActivity.getTheme()),
                                masterActivity.getResources().getColor(com.norvovik.access.R.color.colorTransparent, masterActivity.getTheme())
                        }
                );
                // Places the middle, transparent stop at 15% of the width, so the color fades out
                // within that left strip.
                gradientDrawable.setGradientCenter(0.15f, 1f);
                shadowLayout.setBackground(gradientDrawable);

            } else if (shadowLayout.getBackground() instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{
                                Color.parseColor(MasterActivity.checkValueIsNull(gradientHeader.getBackgroundColor(), "#002856")),
                                masterActivity.getResources().getColor(com.norvovik.access.R.color.colorTransparent, masterActivity.getTheme()),
                                masterActivity.getResources().getColor(com.norvovik.access.R.color.colorTransparent, masterActivity.getTheme())
                        }
                );
                gradientDrawable.setGradientCenter(0.15f, 1f);
                shadowLayout.setBackground(gradientDrawable);
            }
        } catch (Exception e) {
            AppLogger.log(e);
        }

        watchNowButton.setOnClickListener(this);
        moreInfoButton.setOnClickListener(this);
        buttonLayout.setVisibility(View.GONE);
        searchInput.addTextChangedListener(textWatcher);
        masterActivity.findViewById(com.norvovik.access.R.id.imgVoice).setVisibility(View.GONE);
    }

    /**
     * Frees the video card and cancels a pending scheduled search with interruption; either one
     * may be null.
     */
    public final void release() {
        if (videoCard != null) {
            try {
                videoCard.release();
            } catch (Exception e) {
                AppLogger.log(e);
            }
        }
        if (pendingSearch != null)
            pendingSearch.cancel(true);
    }

    /**
     * Handles the two detail buttons. Watch now needs a selected result model: it picks the
     * package name for the device type, finds the app model for that package and deep-links to the
     * result's video. It shows a message instead when the app or the link is missing. More info
     * shows a placeholder message.
     */
    @Override
    public final void onClick(View view) {
        if (view.getId() == com.norvovik.access.R.id.btnWatchNowSearch && selectedModel != null &&
                selectedModel instanceof YondooResultModel) {

            try {
                YondooResultModel apps = (YondooResultModel) selectedModel;
                String serviceTitle = apps.getServiceTitle();

                // Drops the prefix, so "Featured On: Some Service" becomes "Some Service" for the
                // provider message.
                if (serviceTitle.contains("Featured On"))
                    serviceTitle = serviceTitle.replace("Featured On: ", "");

                String googlePackage = apps.getGooglePackage();
                String pkg = MasterActivity.checkAmazonDevice(activity)
                        ? apps.getAmazonPackage()
                        : googlePackage;

                ApplicationAppModel appModel = activity.fetchAppModelFromPackageName(pkg);
                String link = apps.getVideo();

                if (appModel != null && !link.isEmpty()) {
                    // Set before the deep link, and reset to false in the catch block if anything
                    // throws.
                    MyApplication.isPausedFlag = true;
                    activity.deepLinkingWinAppModel(appModel, link, false);

                } else if (appModel == null) {
                    String message = String.format(
                            Locale.ENGLISH,
                            activity.getString(com.norvovik.access.R.string.provider_not_found),
                            serviceTitle
                    );
                    activity.showMessageToUser(message);

                } else if (link.isEmpty()) {
                    activity.showMessageToUser(com.norvovik.access.R.string.deep_linking_blank_url);
                }

            } catch (Exception error) {
                // Any failure, including a null title or link, clears the paused flag and is
                // passed to both loggers.
                MyApplication.isPausedFlag = false;
                AppLogger.log(error);
                ErrorLogger.record(error);
            }

        } else if (view.getId() == com.norvovik.access.R.id.btnMoreInfoSearch) {
            activity.showMessageToUser("Coming Soon");
        }
    }
}
