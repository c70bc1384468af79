package com.norvovik.access.fragment;

import runnables.ViewAnimationStart;

import tasks.ViewAnimationEnd;

import focus.FocusChangeListener;

import callbacks.PlaybackCallback;

import selection.ItemViewSelectedListener;

import clicks.ItemClickedListener;

import controls.PlaybackDescriptionPresenter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.PlaybackSupportFragment;
import androidx.leanback.app.PlaybackSupportFragmentGlueHost;
import androidx.leanback.media.MediaPlayerAdapter;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.PlaybackTransportRowPresenter;

import com.norvovik.access.playback_npr.AwesomeTransportControlGlue;
import com.norvovik.access.playback_npr.CustomUpNextPresenter;
import com.norvovik.access.playback_npr.InfoPresenter;
import com.norvovik.access.playback_npr.Movie;
import com.norvovik.access.playback_npr.UpNextPresenter;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleModel;

import java.util.ArrayList;

public class PlaybackVideoFragment extends PlaybackSupportFragment {
    public AwesomeTransportControlGlue playbackManager;
    public Movie currentMovie;
    public FragmentActivity hostActivity;

    public final FocusChangeListener focusListener = new FocusChangeListener(this, 1);

    public ArrayObjectAdapter rowsAdapter;
    public static ArrayObjectAdapter upNextRowList;
    public ArrayObjectAdapter favoritesAdapter;

    public View firstOverlayView, secondOverlayView;
    public boolean isFavoriteList = false;
    public String provider = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = getActivity();

        Intent intent = hostActivity.getIntent();

        ArrayList<Movie> movieList = new ArrayList<>();

        movieList = (ArrayList) intent.getSerializableExtra("movie_list");

        ArrayList<Movie> favoriteList = (ArrayList) intent.getSerializableExtra("favorite_list");
        provider = intent.getStringExtra("provider");

        playbackManager =
                new AwesomeTransportControlGlue((MasterActivity) hostActivity, new MediaPlayerAdapter(hostActivity), movieList, this);

        playbackManager.favorites = favoriteList;
        playbackManager.providerName = provider;
        playbackManager.isNPRProvider = intent.getBooleanExtra("isNPRProvider", false);
        playbackManager.isFavoriteList = intent.getBooleanExtra("isFavoriteList", false);
        // The same extra is also kept here because onViewCreated() needs it for the row title and the extra
        // favorites row.
        isFavoriteList = intent.getBooleanExtra("isFavoriteList", false);

        // Attach the playback glue to a host bound to this fragment
        // If the glue is bound to another host, that host is unbound before the new one is
        // attached. Nothing happens when the host is unchanged.
        playbackManager.setHost(new PlaybackSupportFragmentGlueHost(this));

        rowsAdapter = new ArrayObjectAdapter(new UpNextPresenter((MasterActivity) getActivity(), playbackManager));

        InfoPresenter titlePresenter = new InfoPresenter();
        favoritesAdapter = new ArrayObjectAdapter(titlePresenter);
        favoritesAdapter.add(getString(R.string.favorites_info));

        // Start with the item at the position passed in the intent
        int activityPosition = intent.getIntExtra("current_position", 0);
        // This throws IndexOutOfBoundsException when the position is outside the list. It also
        // needs "movie_list" to be present, because the empty list created above is replaced by
        // the extra, which can be null. The null check below guards only a null element.
        Movie startMovie = movieList.get(activityPosition);
        MediaPlayerAdapter playerAdapter = playbackManager.getPlayerAdapter();
        if (startMovie != null) {
            playbackManager.fragment.currentMovie = startMovie;
            playbackManager.currentIndex = activityPosition;
            playerAdapter.setDataSource(Uri.parse(startMovie.videoUrl));
            playbackManager.updateMetadata(startMovie);
            // If the adapter already reports ready, play() runs now. Otherwise a callback is queued
            // on the lazily created list.
            playbackManager.playWhenPrepared();
        }

        PlaybackDescriptionPresenter descriptionPresenter =
                new PlaybackDescriptionPresenter(getActivity());
        PlaybackTransportRowPresenter controlsPresenter = (PlaybackTransportRowPresenter) playbackManager.getPlaybackRowPresenter();
        controlsPresenter.setSecondaryProgressColor(getActivity().getResources().getColor(R.color.transparent_ripple_playbackrow));
        controlsPresenter.setDescriptionPresenter(descriptionPresenter);

        StyleModel mStyleModel = SplashActivity.mStyleModel;
        // If globals is null, the app green is applied as the progress color.
        if (mStyleModel != null){
            if (mStyleModel.getGlobals() != null) {
                    StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
                    if (body != null) {

                        // A missing focus colour falls back to "#ec7a08". A malformed string makes
                        // parseColor throw IllegalArgumentException.
                        controlsPresenter.setProgressColor(Color.parseColor(MasterActivity.checkValueIsNull(body.getFocusColor(),"#ec7a08")));//ec7a08 - default color for focus

                    } else{
                        controlsPresenter.setProgressColor(getActivity().getResources().getColor(R.color.global_button_green));
                    }
            } else {
                controlsPresenter.setProgressColor(getActivity().getResources().getColor(R.color.global_button_green));
            }
        } else {
            controlsPresenter.setProgressColor(getActivity().getResources().getColor(R.color.global_button_green));
        }


        setOnItemViewSelectedListener(new ItemViewSelectedListener(this, 1));
        setOnItemViewClickedListener(new ItemClickedListener(this, 21));

    }

    public static void scaleViewUp(final View view) {
        // The view fades to 0.2 alpha while scaling to twice its size over 400 ms.
        view.animate().withEndAction(new ViewAnimationEnd(view, 14)).withStartAction(new ViewAnimationStart(view, 1)).alpha(0.2f).scaleX(2.0f).scaleY(2.0f).setDuration(400L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewGroup viewGroup2 = (ViewGroup) super.onCreateView(layoutInflater, viewGroup, bundle);
        // The overlays are added after super builds the view, so they are drawn above the playback
        // UI.
        firstOverlayView = layoutInflater.inflate(R.layout.playback_first_overlay, viewGroup2, false);
        viewGroup2.addView(firstOverlayView);
        secondOverlayView = layoutInflater.inflate(R.layout.playback_second_overlay, viewGroup2, false);
        viewGroup2.addView(secondOverlayView);
        return viewGroup2;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setBackgroundType(BG_DARK);

        ArrayList movieDatum = playbackManager.getPlaylistOrder();
        // A null bundle means a fresh start, so rows are not appended a second time after a
        // restore.
        if (bundle == null && movieDatum.size() > 1) { // Show Up Next only when there is more than one item

            ClassPresenterSelector presenterSelector = (ClassPresenterSelector) getAdapter().getPresenterSelector();
            MasterActivity activity = (MasterActivity) getActivity();
            CustomUpNextPresenter rowPresenter = new CustomUpNextPresenter(activity);
            presenterSelector.addClassPresenter(ListRow.class, rowPresenter);

            // Row ids are fixed at 1 for Up Next and 2 for Favorites.
            ListRow adapterRow = new ListRow(1L, new HeaderItem(isFavoriteList ? "Favorites: Up Next" : "Up Next"), rowsAdapter);

            // This static field points at the most recently created fragment's adapter and
            // is cleared when this instance is destroyed.
            upNextRowList = (ArrayObjectAdapter) getAdapter();
            upNextRowList.add(adapterRow);
            rowsAdapter.addAll(0, movieDatum);

            if (isFavoriteList) {
                ListRow favorites = new ListRow(2L, new HeaderItem(""), favoritesAdapter);
                upNextRowList.add(favorites);
            }
        }

        PlaybackCallback playbackCallback = new PlaybackCallback(this, 0);
        playbackManager.addPlayerCallback(playbackCallback);
    }

    /*To remove a Deleted from My Video list*/
    public final boolean removeMovieById(String id) {
        Movie movieToRemove = null;
        // This is a linear scan that stops at the first id match. A movie whose id is null throws
        // NullPointerException. Returns true only when a match is removed.
        for (int i = 0; i < rowsAdapter.size(); i++) {
            Movie movie = (Movie) rowsAdapter.get(i);

            if (movie.id.equals(id)) {
                movieToRemove = movie;
                break;
            }
        }
        if (movieToRemove != null) {
            rowsAdapter.remove(movieToRemove);
            // After notifying the single removal, the whole remaining range is refreshed.
            rowsAdapter.notifyArrayItemRangeChanged(0, rowsAdapter.size());
            return true;
        }
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        playbackManager.pause();
    }

    @Override
    public void onDestroy() {
        if (upNextRowList == getAdapter()) {
            upNextRowList = null;
        }
        super.onDestroy();
    }

    //Keeping the current focus on the container
    public final void restoreFocus() {
        // Selection is reset to the index stored in currentIndex only when the grid lacks focus, so a focused
        // user position is left alone.
        View v = (HorizontalGridView) hostActivity.findViewById(R.id.gridView);  //id of the current leanback view
        if (v != null) {
            if (!v.hasFocus()) {
                HorizontalGridView vg = (HorizontalGridView) v;
                vg.setSelectedPosition(playbackManager.currentIndex);
            }

        }
    }
}
