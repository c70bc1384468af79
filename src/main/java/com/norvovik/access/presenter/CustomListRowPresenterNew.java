/*
 * Lays out each leanback list row and, outside the detail modes, wires a favorites icon that opens
 * playback of the stored favorites. On each bind it pins the row's grid to a fixed pixel offset
 * from its left edge instead of centering it. The top margin, offset and left-edge fade depend on
 * the mode and on whether the row has a header. The header presenter is built with the same mode,
 * so header and row follow the same layout choice. The icon's contents and visibility are read at
 * bind or click time from static state in YFActivity and from the stored provisioning.
 */
package com.norvovik.access.presenter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.PlaybackActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.ProvisioningModel;
import com.norvovik.access.model.npr.NPR_Favorite_Movies;
import com.norvovik.access.model.yondoo.YondooResultModel;
import com.norvovik.access.playback_npr.Movie;
import com.norvovik.access.preference.AppPreferences;

import java.util.ArrayList;

public class CustomListRowPresenterNew extends ListRowPresenter {
    private final MasterActivity activity;
    /**
     * Any value other than 2 or 3 takes the browse branch in onBindRowViewHolder, including the
     * favorites icon setup.
     */
    private final int mode;

    public CustomListRowPresenterNew(MasterActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
        // The header presenter casts the activity to OnHeaderRowListener, so constructing this
        // presenter fails with ClassCastException if the activity does not implement it.
        setHeaderPresenter(new CustomRowHeaderPresenter(activity,this.mode));
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
        final ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) holder;
        // Focused cards zoom slightly; this is the only focus feedback, since the default select
        // effect and shadow are turned off at the end of the class.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(vh.getBridgeAdapter(), FocusHighlight.ZOOM_FACTOR_SMALL, false);
         vh.getGridView().getPaddingLeft();
    }

    @Override
    public void setEntranceTransitionState(RowPresenter.ViewHolder holder, boolean afterEntrance) {
        super.setEntranceTransitionState(holder, afterEntrance);
        final ListRowPresenter.ViewHolder rowVh = (ListRowPresenter.ViewHolder) holder;
        // Cards stay invisible until the entrance transition finishes, so rows do not show before
        // their animation; passing true restores them.
        rowVh.getGridView().setChildrenVisibility(afterEntrance ? View.VISIBLE : View.INVISIBLE);
    }
    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        final ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) holder;
        final ListRow listRow=((ListRow) item);
        // With a zero offset percent, a zero item percent and low-edge alignment, the selected
        // card's left edge sits at a pixel offset from the grid's left edge; each branch below
        // sets that offset.
        vh.getGridView().setSelectedPositionSmooth(0);
        vh.getGridView().setWindowAlignmentOffsetPercent(0);
        int padding_start = holder.view.getResources().getDimensionPixelSize(R.dimen.lb_browse_padding_start);
        vh.getGridView().setWindowAlignment(BaseGridView.WINDOW_ALIGN_LOW_EDGE);
        vh.getGridView().setItemAlignmentOffsetPercent(0);
        // Modes 2 and 3 are the movie and cast detail screens
        if(mode==2 || mode == 3) {
            // A header-less detail row is pulled up by the leanback top margin and the
            // expanded-row padding, e.g. dimensions of 20 and 10 px give topMargin -30; offset
            // converts 0 px and so always adds 0.
            if (listRow.getHeaderItem() == null) {
                vh.getGridView().setWindowAlignmentOffset(0);
                final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) vh.view.getLayoutParams();
                final int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 0,vh.view.getResources().getDisplayMetrics());
                final int offset1 =-(vh.view.getResources().getDimensionPixelSize(R.dimen.lb_browse_rows_margin_top));
                final int offset2 =-(vh.view.getResources().getDimensionPixelSize(R.dimen.lb_browse_expanded_selected_row_top_padding));
                lp.topMargin = offset1+offset2+offset;
                vh.view.setLayoutParams(lp);
            }else {
                // Holders are recycled, so a row with a header must reset the margin to 0 or it
                // would keep the negative margin from a header-less row bound earlier.
                final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) vh.view.getLayoutParams();
                lp.topMargin = 0;
                vh.view.setLayoutParams(lp);
                vh.getGridView().setWindowAlignmentOffset(holder.view.getResources().getDimensionPixelSize(R.dimen.yondoo_detail_parent_container_margin_left));
                vh.getGridView().setFadingLeftEdge(true);
                // The fade offset and length are raw pixel values, the same in both branches.
                vh.getGridView().setFadingLeftEdgeOffset(30);
                vh.getGridView().setFadingLeftEdgeLength(85);
            }
        }else{
            vh.getGridView().setWindowAlignmentOffset(padding_start);
            vh.getGridView().setFadingLeftEdge(true);
            vh.getGridView().setFadingLeftEdgeOffset(30);
            vh.getGridView().setFadingLeftEdgeLength(85);

            /* Handled to show Favorite Movies NPR */
            final ImageView row_favorite = vh.view.findViewById(R.id.row_favorite);
            // The listeners are replaced on every bind, so a recycled row never keeps handlers
            // from a previous row.
            row_favorite.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    int color = hasFocus ? Color.WHITE : Color.DKGRAY;
                    row_favorite.setImageTintList(ColorStateList.valueOf(color));
                }
            });
            row_favorite.setOnClickListener(view -> {
                // The tag names the view to focus after launch; this bind sets it to null, so next
                // is null unless other code sets it.
                View next =(View) view.getTag();
                ArrayList<Movie> movies= new ArrayList<>();
                if (YFActivity.nprFavoriteMovies.size()>0){

                    for (NPR_Favorite_Movies movie_:YFActivity.nprFavoriteMovies) {
                        Movie movie=new Movie();
                        movie.id = movie_.getId();
                        // The card URL is the selected model's poster CDN base, then a fixed path
                        // segment, then the favorite's poster path; this cast throws if
                        // selectedObj is not a YondooResultModel.
                        movie.cardImgUrl = ((YondooResultModel) YFActivity.selectedObj).getPosterCDN()+"/t/p/w780"+ movie_.getPosterPath();
                        movie.title = movie_.getCaption();
                        movie.description = activity.stringDecode(movie_.getOverview());
                        movie.videoUrl = movie_.getVideo();
                        movie.tagLine = "CYRET_DUMMY";
                        movie.genres = movie_.getGenres();
                        movie.backgroundImgUrl = "";
                        movie.releaseDate = activity.getReleaseDate(movie_.getRelease_date());
                        movies.add(movie);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", "MY FAVORITES");
                bundle.putString("DESCRIPTION", "MY FAVORITES");
                bundle.putString("DATA", "");
                bundle.putBoolean("isNPRProvider",true);
                // An empty list shows a message and returns before any activity is started.
                if (movies.size()==0){
                    activity.showMessageToUser(R.string.empty_npr_favorites_list);
                    return;
                }
                Intent intent = new Intent(activity, PlaybackActivity.class);
                // The same list goes in as both the movie list and the favorites list, with
                // playback starting at index 0.
                intent.putExtra("movie_list", movies);
                intent.putExtra("favorite_list",movies);
                intent.putExtra("isFavoriteList", true);
                intent.putExtra("current_position", 0);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                // After launch, focus moves to the tagged view and the icon stops taking focus.
                if (next!=null){
                    next.requestFocus();
                    view.setFocusable(false);
                }
            });
            /* Hidden by default */
            row_favorite.setVisibility(View.GONE);
            /* Shown only on NPR rows of a Yondoo Free franchise with favorites */
            final ProvisioningModel provision = AppPreferences.loadProvision(activity);
            // All four checks must pass: header present, header name containing "NPR", at least
            // one favorite, and the franchise check on the stored provisioning and skin id; the
            // icon then shows gray and unfocusable.
            if (listRow.getHeaderItem() != null && listRow.getHeaderItem().getName().contains("NPR") && YFActivity.nprFavoriteMovies.size()>0 && MyApplication.isWelveTroFranchise(provision.getFranchise(),MyApplication.getSkinId())){
                int color = Color.DKGRAY;
                row_favorite.setFocusable(false);
                row_favorite.setTag(null);
                row_favorite.setImageTintList(ColorStateList.valueOf(color));
                row_favorite.setVisibility(View.VISIBLE);
            }
        }
        vh.getGridView().setVerticalSpacing(0);

        // Recycled grids are re-tagged on every bind, so the tag always holds the id of the row
        // currently bound.
        vh.getGridView().setTag(listRow.getId());
    }
    @Override
    public boolean isUsingDefaultListSelectEffect() {
        // Returning false turns off leanback's default dimming of unselected rows.
        return false;
    }

    @Override
    public boolean isUsingDefaultShadow() {
        return false;
    }
}
