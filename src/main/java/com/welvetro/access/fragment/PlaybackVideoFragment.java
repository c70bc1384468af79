/*
 * Playback screen for a list of media items. A reads the list, favorites, provider, flags and
 * start position from the intent. It wires a PlaybackControlsHandler with a player holder and
 * listener, loads the chosen item (playing it at once or queueing playback), and styles the
 * controls row. B adds forward and rewind overlay views. L adds an "Up Next" row, plus an info row
 * for favorites, and queues a second player callback. G pauses playback. removeMovie and
 * focusSelectedPosition keep the up-next row in step with the handler.
 */
package com.welvetro.access.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.leanback.widget.HorizontalGridView;

import com.norvovik.access.R;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.SplashActivity;
import com.welvetro.access.model.style.StyleBody;

import java.util.ArrayList;

import unnamed.bg;
import unnamed.PlaybackRowListener;
import unnamed.ea2;
import unnamed.ga3;
import unnamed.hp;
import unnamed.PlaybackControlsHandler;
import unnamed.ViewRunnable;
import unnamed.UpNextCardPresenter;
import unnamed.MediaItem;
import unnamed.InfoTextPresenter;
import unnamed.UpdateRunnable;
import unnamed.ControlsRowHelper;
import unnamed.PlayerCallbackTask;
import unnamed.vx4;
import unnamed.w31;
import unnamed.wx4;
import unnamed.x60;
import unnamed.UpNextHeaderPresenter;
import unnamed.yk0;
import unnamed.PlaybackFragmentListener;
import unnamed.UpdateHandler;

public class PlaybackVideoFragment extends vx4 {

    /**
     * Set in A from k(). focusSelectedPosition looks up views through it.
     */
    public androidx.fragment.app.g activity;
    /**
     * Written by PlaybackControlsHandler through its fragment reference when an item is loaded.
     */
    public MediaItem currentMovie;
    public final UpdateHandler handler = new UpdateHandler(this, Looper.getMainLooper(), 11);
    public boolean isFavoriteList = false;
    public String providerName = "";
    public View rewindView;
    public View forwardView;
    public PlaybackControlsHandler playbackHelper;
    /**
     * Static, so it is shared by all instances. Each L call that builds the Up Next row overwrites
     * it with this fragment's v0.
     */
    public static bg rowsAdapter;
    public bg movieListAdapter;
    public bg favoritesAdapter;

    /**
     * Searches the up-next list in order for the first item whose id equals the argument, and
     * returns whether one was found. For example, with ids [a, b, c], removing "b" matches index
     * 1. The item at that index is removed, a.g(1, 1) is called, then c(0, 2), and the method
     * returns true. An unknown id changes nothing and returns false.
     */
    public final boolean removeMovie(String mediaItem) {
        int index;
        int sizeofMovies = movieListAdapter.c.size();

        MediaItem mediaItem1 = null;
        for (index = 0; index < sizeofMovies; ++index) {
            MediaItem item = (MediaItem) movieListAdapter.c.get(index);
            // Each item's id must be non-null. A null argument matches nothing.
            if (item.id.equals(mediaItem)) {
                mediaItem1 = item;
                break;
            }
        }
        if (mediaItem1 != null) {
            ArrayList items = movieListAdapter.c;
            // The position is looked up again with indexOf. A negative result skips the removal
            // but still calls c and returns true.
            int position = items.indexOf(mediaItem1);
            if (position >= 0) {
                items.remove(position);
                movieListAdapter.a.g(position, 1);
            }
            movieListAdapter.c(0, movieListAdapter.c.size());
            return true;
        }
        return false;
    }

    /**
     * Animates the view to 20% alpha and double scale over 400 ms with an accelerate-decelerate
     * curve. A ViewRunnable runs at the start and an UpdateRunnable at the end.
     */
    public static void animateFocus(View view) {
        view.animate().withEndAction(new UpdateRunnable(view, 4)).withStartAction(new ViewRunnable(view, 6)).alpha(0.2F).scaleX(2F).scaleY(2F).setDuration(400L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

    @Override
    public final void A(Bundle bundle) {
        super.A(bundle);

        // The host must be a MasterActivity, because it is cast to that type below.
        activity = k();
        Intent intent = activity.getIntent();

        // The empty list is replaced by the extra on the next line, which is null when
        // favorite_list is absent.
        ArrayList<MediaItem> favoriteList = new ArrayList<MediaItem>();
        // movie_list must be present, because movieList.get(index) below dereferences it.
        ArrayList<MediaItem> movieList = (ArrayList<MediaItem>) intent.getSerializableExtra("movie_list");
        favoriteList = (ArrayList<MediaItem>) intent.getSerializableExtra("favorite_list");
        providerName = intent.getStringExtra("provider");

        PlaybackControlsHandler playbackControlsHandler =
                new PlaybackControlsHandler(
                        ((MasterActivity) activity),
                        new hp(activity),
                        movieList,
                        this);

        playbackHelper = playbackControlsHandler;
        playbackControlsHandler.favorites = favoriteList;
        playbackControlsHandler.providerName = providerName;
        playbackControlsHandler.isNPRProvider = (intent.getBooleanExtra("isNPRProvider", false));
        // The same isFavoriteList extra feeds both the handler's usingFragmentList and this
        // fragment's isFavoriteList.
        playbackControlsHandler.usingFragmentList = (intent.getBooleanExtra("isFavoriteList", false));

        isFavoriteList = intent.getBooleanExtra("isFavoriteList", false);

        PlaybackControlsHandler playbackControlsHandler2 = playbackHelper;
        // The listener swap is guarded. The old listener is detached with a(null) before the new
        // one is stored and given the handler. The identity check avoids detaching a listener from
        // itself.
        wx4 playbackListener = new wx4(this);
        wx4 oldListener = playbackControlsHandler2.b;
        if (oldListener != playbackListener) {
            if (oldListener != null) {
                oldListener.a(null);
            }
            playbackControlsHandler2.b = playbackListener;
            playbackListener.a(playbackControlsHandler2);
        }

        // Up-next cards use UpNextCardPresenter. The second adapter holds just one info string,
        // explaining how to reorder favorites.
        movieListAdapter = new bg(new UpNextCardPresenter(((MasterActivity) k()), playbackHelper));
        favoritesAdapter = new bg(new InfoTextPresenter(1));
        favoritesAdapter.f(q(R.string.info_press_and_hold_ok_button_and_move_left_and_right_to_change_the_favorites_list_order));

        // Defaults to 0 and must be a valid index into movieList.
        int index = intent.getIntExtra("current_position", 0);

        PlaybackControlsHandler playbackControlsHandler4 = playbackHelper;
        MediaItem mediaItem = movieList.get(index);
        hp mMediaPlayerHolder1 = playbackControlsHandler4.d;

        // A null entry leaves the player unloaded and nothing is queued.
        if (mediaItem != null) {
            playbackControlsHandler4.fragment.currentMovie = (mediaItem);
            playbackControlsHandler4.currentIndex = index;
            mMediaPlayerHolder1.e(Uri.parse(mediaItem.videoUrl));

            playbackControlsHandler4.updateMetadata(mediaItem);
            // c() on the player holder decides the path. If it is false, the task is appended to
            // the handler's callback list. If it is true, play() runs immediately.
            if (!mMediaPlayerHolder1.c()) {
                // start playback once the player reports it is prepared
                PlayerCallbackTask callbackTask = new PlayerCallbackTask(playbackControlsHandler4, 0);
                // The callback list is created on first use. L appends to the same list, so it can
                // hold several pending tasks.
                if (playbackControlsHandler4.c == null) {
                    playbackControlsHandler4.c = new ArrayList();
                }
                playbackControlsHandler4.c.add(callbackTask);
            } else {
                playbackControlsHandler4.play();
            }
        }

        ControlsRowHelper controlsRowHelper = new ControlsRowHelper(k());
        ga3 controlsPresenter = playbackHelper.f;
        // Sets the controls background to colorDarkGray and attaches the ControlsRowHelper.
        controlsPresenter.B = k().getResources().getColor(R.color.colorDarkGray, k().getTheme());
        controlsPresenter.D = true;
        controlsPresenter.E = controlsRowHelper;

        // The focus color comes from the style body's focus color, with "#ec7a08" passed to
        // checkValueIsNull as the default. If the style model, its globals or its body is missing,
        // colorAccent is used instead. C is set to true on every branch.
        if (SplashActivity.mStyleModel != null) {
            if (SplashActivity.mStyleModel.getGlobals() != null) {
                StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
                if (body != null) {
                    controlsPresenter.f = Color.parseColor(MasterActivity.checkValueIsNull(body.getFocusColor(), "#ec7a08"));
                    controlsPresenter.C = true;
                } else {
                    controlsPresenter.f = k().getResources().getColor(R.color.colorAccent, k().getTheme());
                    controlsPresenter.C = true;
                }
            } else {
                controlsPresenter.f = k().getResources().getColor(R.color.colorAccent, k().getTheme());
                controlsPresenter.C = true;
            }
        } else {
            controlsPresenter.f = k().getResources().getColor(R.color.colorAccent, k().getTheme());
            controlsPresenter.C = true;
        }

        // Sets two inherited listener fields. Both take this fragment and a selector value.
        O0 = new PlaybackRowListener(this, 6);
        y0 = new PlaybackFragmentListener(this, 14);
    }

    @Override
    public final View B(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The overlays are inflated without attaching, then added after the base view's children.
        // Later children are drawn last, so the overlays appear on top.
        ViewGroup viewGroup2 = (ViewGroup) super.B(layoutInflater, viewGroup, savedInstanceState);
        forwardView = layoutInflater.inflate(R.layout.view_playback_forward, viewGroup2, false);
        rewindView = layoutInflater.inflate(R.layout.view_playback_rewind, viewGroup2, false);
        viewGroup2.addView(forwardView);
        viewGroup2.addView(rewindView);
        return viewGroup2;
    }

    @Override
    public final void G() {
        // Playback pauses after the base class has done its own work.
        super.G();
        playbackHelper.pause();
    }

    @Override
    public final void L(View view, Bundle bundle) {
        super.L(view, bundle);
        e0(1);

        ArrayList<MediaItem> items = playbackHelper.getPlaylistOrder();

        // The rows are added only on a first creation (no saved bundle) and only when the playlist
        // has more than one item. For example, a single-item playlist gets no Up Next row.
        if (
                bundle == null &&
                        items.size() > 1
        ) {
            // Registers a presenter that uses UpNextHeaderPresenter for ea2 rows, so the Up Next
            // header can reach the MasterActivity.
            x60 presenterSelector = (x60) this.v0.b;
            MasterActivity masterActivity = (MasterActivity) k();
            androidx.leanback.widget.f presenter = new yk0();
            UpNextHeaderPresenter headerPresenter = new UpNextHeaderPresenter();
            headerPresenter.activity = masterActivity;
            presenter.b = headerPresenter;
            presenterSelector.c(ea2.class, presenter);

            // The header reads "Favorites: Up Next" for a favorites list and "Up Next" otherwise.
            w31 header = new w31(isFavoriteList ? "Favorites: Up Next" : "Up Next");
            ea2 upNextRow = new ea2(1L, header, movieListAdapter);
            rowsAdapter = v0;
            rowsAdapter.f(upNextRow);
            // Items come from the handler's playlist order, not straight from the intent list.
            movieListAdapter.j(items);

            // For favorites only, a second row (id 2) with a blank header shows the reorder hint.
            if (isFavoriteList) {
                w31 favoritesRowHeader = new w31("");
                ea2 favoritesRow = new ea2(2L, favoritesRowHeader, favoritesAdapter);
                rowsAdapter.f(favoritesRow);
            }

        }
        PlaybackControlsHandler p = playbackHelper;
        // Queued on every call, whether or not the rows were added.
        PlayerCallbackTask callbackTask = new PlayerCallbackTask(this, 1);
        if (p.c == null) {
            p.c = new ArrayList();
        }
        p.c.add(callbackTask);

    }

    /**
     * Moves the row's selection to the handler's currentIndex only when row_content exists and
     * does not have focus. This leaves alone a row the user is navigating.
     */
    public void focusSelectedPosition() {
        HorizontalGridView recyclerView = activity.findViewById(R.id.row_content);
        if (recyclerView != null && !recyclerView.hasFocus()) {
            recyclerView.setSelectedPosition(this.playbackHelper.currentIndex);
        }
    }
 
}
