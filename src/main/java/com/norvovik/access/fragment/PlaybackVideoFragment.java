package com.norvovik.access.fragment;

import runnables.ViewAnimationStart;

import tasks.ViewAnimationEnd;

import focus.FocusChangeListener;

import callbacks.PlaybackCallback;

import selection.ItemViewSelectedListener;

import clicks.ItemClickedListener;

import controls.PlaybackControlsListener;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.O_2;
import androidx.leanback.app.P_2;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.B_2;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Z0_2;
import androidx.leanback.widget.b0;
import androidx.leanback.widget.n0_2;

import playback.Movie;
import playback.PlaybackManager;
import playback.MediaPlayerAdapter;
import playback.MovieItemPresenter;
import playback.MovieCardListener;
import playback.MoviePresenterSelector;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleModel;

import java.util.ArrayList;

public class PlaybackVideoFragment extends O_2 {
    public PlaybackManager playbackManager;
    public Movie currentMovie;
    public FragmentActivity hostActivity;

    public final FocusChangeListener focusListener = new FocusChangeListener(this, 1);

    public ArrayObjectAdapter rowsAdapter;
    public static ArrayObjectAdapter sharedRowsAdapter;
    public ArrayObjectAdapter favoritesAdapter;

    public View firstOverlayView, secondOverlayView;
    public boolean isFavoriteList = false;
    public String provider = "";

    @Override
    public final void v(Bundle savedInstanceState) {
        super.v(savedInstanceState);

        hostActivity = g();

        Intent intent = hostActivity.getIntent();

        ArrayList<Movie> movieList = new ArrayList<>();

        movieList = (ArrayList) intent.getSerializableExtra("movie_list");

        ArrayList<Movie> favoriteList = (ArrayList) intent.getSerializableExtra("favorite_list");
        provider = intent.getStringExtra("provider");

        playbackManager =
                new PlaybackManager((MasterActivity) hostActivity, new MediaPlayerAdapter(hostActivity), movieList, this);

        playbackManager.e0 = favoriteList;
        playbackManager.f0 = provider;
        playbackManager.U = intent.getBooleanExtra("isNPRProvider", false);
        playbackManager.T = intent.getBooleanExtra("isFavoriteList", false);
        // The same extra is also kept here because G() needs it for the row title and the extra
        // favorites row.
        isFavoriteList = intent.getBooleanExtra("isFavoriteList", false);

        // Attach the playback glue to a host bound to this fragment
        z0.h_2 glue = playbackManager;
        P_2 glueHost = new P_2(this);
        P_2 previousHost = glue.b;
        // If the glue is bound to another host, that host is unbound before the new one is
        // attached. Nothing happens when the host is unchanged.
        if (previousHost != glueHost) {
            if (previousHost != null) {
                previousHost.b(null);
            }
            glue.b = glueHost;
            glueHost.b(glue);
        }

        rowsAdapter = new ArrayObjectAdapter(new MoviePresenterSelector((MasterActivity) g(), playbackManager));

        B_2 titlePresenter = new B_2(1);
        favoritesAdapter = new ArrayObjectAdapter(titlePresenter);
        favoritesAdapter.f(m(2131951847));

        // Start with the item at the position passed in the intent
        int activityPosition = intent.getIntExtra("current_position", 0);
        // This throws IndexOutOfBoundsException when the position is outside the list. It also
        // needs "movie_list" to be present, because the empty list created above is replaced by
        // the extra, which can be null. The null check below guards only a null element.
        Movie startMovie = movieList.get(activityPosition);
        MediaPlayerAdapter playerAdapter = playbackManager.d;
        if (startMovie != null) {
            playbackManager.d0.currentMovie = startMovie;
            playbackManager.R = activityPosition;
            playerAdapter.e(Uri.parse(startMovie.f));
            playbackManager.n(startMovie);
            // If the adapter already reports ready, e() runs now. Otherwise a callback is queued
            // on the lazily created list.
            if (playerAdapter.c()) {
                playbackManager.e();
            } else {
                PlaybackCallback preparedCallback = new PlaybackCallback(playbackManager, 1);
                if (playbackManager.c == null) {
                    playbackManager.c = new ArrayList<>();
                }
                playbackManager.c.add(preparedCallback);
            }
        }

        PlaybackControlsListener controlsListener =
                new PlaybackControlsListener(g());
        z0.i_2 controlsPresenter = playbackManager.f;
        controlsPresenter.D = g().getResources().getColor(R.color.transparent_ripple_playbackrow);
        controlsPresenter.F = true;
        controlsPresenter.G = controlsListener;

        StyleModel mStyleModel = SplashActivity.mStyleModel;
        // If globals is null, neither branch runs and f and E keep their earlier values.
        if (mStyleModel != null){
            if (mStyleModel.getGlobals() != null) {
                    StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
                    if (body != null) {

                        // A missing focus colour falls back to "#ec7a08". A malformed string makes
                        // parseColor throw IllegalArgumentException.
                        controlsPresenter.f = Color.parseColor(MasterActivity.checkValueIsNull(body.getFocusColor(),"#ec7a08"));//ec7a08 - default color for focus
                        controlsPresenter.E = true;

                    } else{
                        controlsPresenter.f = g().getResources().getColor(R.color.global_button_green);
                        controlsPresenter.E = true;
                    }
            }
        } else {
            controlsPresenter.f = g().getResources().getColor(R.color.global_button_green);
            controlsPresenter.E = true;
        }


        Q0 = new ItemViewSelectedListener(this, 1);
        A0 = new ItemClickedListener(this, 21);

    }

    public static void scaleViewUp(final View view) {
        // The view fades to 0.2 alpha while scaling to twice its size over 400 ms.
        view.animate().withEndAction(new ViewAnimationEnd(view, 14)).withStartAction(new ViewAnimationStart(view, 1)).alpha(0.2f).scaleX(2.0f).scaleY(2.0f).setDuration(400L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

    @Override
    public final View w(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewGroup viewGroup2 = (ViewGroup) super.w(layoutInflater, viewGroup, bundle);
        // The overlays are added after super builds the view, so they are drawn above the playback
        // UI.
        firstOverlayView = layoutInflater.inflate(R.layout.playback_first_overlay, viewGroup2, false);
        viewGroup2.addView(firstOverlayView);
        secondOverlayView = layoutInflater.inflate(R.layout.playback_second_overlay, viewGroup2, false);
        viewGroup2.addView(secondOverlayView);
        return viewGroup2;
    }

    @Override
    public final void G(View view, Bundle bundle) {
        super.G(view, bundle);
        X(1);

        ArrayList movieDatum = playbackManager.j();
        // A null bundle means a fresh start, so rows are not appended a second time after a
        // restore.
        if (bundle == null && movieDatum.size() > 1) { // Show Up Next only when there is more than one item

            ClassPresenterSelector presenterSelector = (ClassPresenterSelector) x0.b;
            MasterActivity activity = (MasterActivity) g();
            Z0_2 rowPresenter = new MovieItemPresenter();
            MovieCardListener cardListener = new MovieCardListener();
            cardListener.D = activity;
            rowPresenter.b = cardListener;
            presenterSelector.c(n0_2.class, rowPresenter);

            // Row ids are fixed at 1 for Up Next and 2 for Favorites.
            n0_2 adapterRow = new n0_2(1L, new b0(isFavoriteList ? "Favorites: Up Next" : "Up Next"), rowsAdapter);

            // This static field points at the most recently created fragment's adapter and
            // outlives this instance.
            sharedRowsAdapter = x0;
            sharedRowsAdapter.f(adapterRow);
            rowsAdapter.j(movieDatum);

            if (isFavoriteList) {
                n0_2 favorites = new n0_2(2L, new b0(""), favoritesAdapter);
                sharedRowsAdapter.f(favorites);
            }
        }

        z0.h_2 glue = playbackManager;
        PlaybackCallback playbackCallback = new PlaybackCallback(this, 0);
        if (glue.c == null) {
            glue.c = new ArrayList<>();
        }
        glue.c.add(playbackCallback);
    }

    /*To remove a Deleted from My Video list*/
    public final boolean removeMovieById(String id) {
        Movie movieToRemove = null;
        // This is a linear scan that stops at the first id match. A movie whose b is null throws
        // NullPointerException. Returns true only when a match is removed.
        for (int i = 0; i < rowsAdapter.c.size(); i++) {
            Movie movie = (Movie) rowsAdapter.c.get(i);

            if (movie.b.equals(id)) {
                movieToRemove = movie;
                break;
            }
        }
        if (movieToRemove != null) {
            ArrayList items = rowsAdapter.c;
            int index = items.indexOf(movieToRemove);
            if (index >= 0) {
                items.remove(index);
                rowsAdapter.a.g(index, 1);
            }
            // After notifying the single removal, the whole remaining range is refreshed.
            rowsAdapter.c(0, rowsAdapter.c.size());
            return true;
        }
        return false;
    }

    @Override
    public final void B() {
        super.B();
        playbackManager.d();
    }

    //Keeping the current focus on the container
    public final void restoreFocus() {
        // Selection is reset to the index stored in R only when the grid lacks focus, so a focused
        // user position is left alone.
        View v = (HorizontalGridView) hostActivity.findViewById(R.id.gridView);  //id of the current leanback view
        if (v != null) {
            if (!v.hasFocus()) {
                HorizontalGridView vg = (HorizontalGridView) v;
                vg.setSelectedPosition(playbackManager.R);
            }

        }
    }
}
