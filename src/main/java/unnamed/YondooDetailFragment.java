/*
 * A RowsBrowseFragment for one item's details. A nests a DetailBrowseFragment (mode 0) in
 * yf_detail_container. L reads MOVIE and PROVIDER from the activity intent, installs a new
 * GenreAdapter, sets the background from the style model or starts loading that model, and then
 * runs DetailLoadTask on a one-shot background thread. H syncs the favorites buttons with
 * yondooDetail.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvovik.access.R;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.SplashActivity;
import com.welvetro.access.activities.YFDetailsActivity;
import com.welvetro.access.model.npr.FavoriteMovies;
import com.welvetro.access.model.style.StyleBody;
import com.welvetro.access.model.style.StyleModel;
import com.welvetro.access.model.yondoo.YondooDetailModel;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YondooDetailFragment extends RowsBrowseFragment {
    /**
     * Static, and replaced on every L call, so the adapter from the most recent instance is the
     * one kept.
     */
    public static GenreAdapter sTransitionHolder;
    public DetailBrowseFragment detailBrowseFragment;
    public MasterActivity masterActivity;
    public String movieId;
    public String providerName = "";
    /**
     * While this is null, H leaves the buttons unchanged.
     */
    public YondooDetailModel yondooDetail = null;

    @Override
    public final void A(Bundle bundle) {
        super.A(bundle);
        this.masterActivity = (MasterActivity) k();
        this.detailBrowseFragment = new DetailBrowseFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("mode", 0);
        this.detailBrowseFragment.T(arguments);
        androidx.fragment.app.i supportFragmentManager = k().getSupportFragmentManager();
        supportFragmentManager.getClass();
        FragmentTransactionRecord transaction = new FragmentTransactionRecord(supportFragmentManager);
        transaction.addOperation(R.id.yf_detail_container, this.detailBrowseFragment, null, 1);
        transaction.commitInternal(false);
    }

    @Override
    public final void H() {
        this.Z = true;
        try {
            // Only a favorite detail updates the buttons; any exception is logged and leaves them
            // as set so far.
            if (this.yondooDetail != null && this.yondooDetail.isFavorite()) {
                ArrayList<FavoriteMovies> favorites = this.masterActivity.fetchFavoritesFromList(this.yondooDetail.getProvider());
                View playFavoritesButton = this.b0.findViewById(R.id.btnPlayFavorites);
                ImageView myFavoritesButton = (ImageView) this.b0.findViewById(R.id.btnMyFavorites);
                View exitButton = this.b0.findViewById(R.id.btnDExit);
                View watchNowButton = this.b0.findViewById(R.id.btnDWatchNow);
                // 8 is View.GONE and 0 is View.VISIBLE; play-favorites is shown only when the
                // provider's favorites list is non-empty.
                playFavoritesButton.setVisibility(8);
                if (!favorites.isEmpty()) {
                    playFavoritesButton.setVisibility(0);
                }
                myFavoritesButton.setVisibility(0);
                watchNowButton.setNextFocusLeftId(R.id.btnPlayFavorites);
                exitButton.setNextFocusRightId(R.id.btnMyFavorites);
                // Defaults to the ADD tag with the off icon; the first favorite whose id equals
                // this detail's id switches the button to REMOVE with the filled icon, and the
                // method returns there.
                myFavoritesButton.setImageResource(R.drawable.ic_action_favorite_off);
                myFavoritesButton.setTag("ADD");
                if (!favorites.isEmpty()) {
                    myFavoritesButton.setVisibility(0);
                    watchNowButton.setNextFocusLeftId(R.id.btnPlayFavorites);
                    exitButton.setNextFocusRightId(R.id.btnMyFavorites);
                    myFavoritesButton.setImageResource(R.drawable.ic_action_favorite_off);
                    myFavoritesButton.setTag("ADD");
                    for (FavoriteMovies favoriteMovies : favorites) {
                        if (favoriteMovies.getId().equals(this.yondooDetail.getId())) {
                            myFavoritesButton.setTag("REMOVE");
                            myFavoritesButton.setImageResource(R.drawable.ic_action_favorite);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    @Override
    public final void I(Bundle bundle) {
        // Saves the selected position under currentSelectedPosition.
        bundle.putInt("currentSelectedPosition", this.currentSelectedPosition);
    }

    @Override
    public final void L(View view, Bundle bundle) {
        super.L(view, bundle);
        if (this.b0 != null) {
            FrameLayout frameLayout = (FrameLayout) this.b0.findViewById(R.id.browse_container_dock);
        }
        // A missing MOVIE extra leaves movieId null, and String.valueOf then yields the text
        // "null" for the load task.
        this.movieId = k().getIntent().getStringExtra("MOVIE");
        this.providerName = k().getIntent().getStringExtra("PROVIDER");
        sTransitionHolder = new GenreAdapter(new GenrePresenterOptions(this.masterActivity, 2));
        setAdapter(sTransitionHolder);
        StyleModel styleModel = SplashActivity.mStyleModel;
        // With a style model loaded, the container gets the body background color, with #002856
        // passed as the fallback to checkValueIsNull; Color.parseColor throws on malformed text.
        // Without a model, loading starts with TaggedCallback tag 15.
        if (styleModel != null) {
            if (styleModel.getGlobals() != null) {
                StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
                if (body != null) {
                    YFDetailsActivity.yfDetailContainer.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(body.getBackgroundColor(), "#002856")));
                }
            }
        } else {
            SearchUtils.loadStyleModel(this.masterActivity, new TaggedCallback(15));
        }
        String movie = String.valueOf(this.movieId);
        String provider = this.providerName;
        ApiService apiService = (ApiService) SearchUtils.buildClient(PrefsStore.getAppConfig(this.masterActivity).getControl()).createService();
        Handler handler = new Handler(Looper.getMainLooper());
        // The single-thread executor runs this one task with a main-looper Handler. shutdown lets
        // the queued task finish but accepts no more work, so the thread ends afterwards.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new DetailLoadTask(this, apiService, movie, provider, handler));
        executor.shutdown();
    }

    // Ignores the requested value and always passes true
    @Override
    public final void k0(boolean visible) {
        super.k0(true);
    }
}
