package com.norvovik.access.playback_npr;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.media.MediaPlayerAdapter;
import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.fragment.PlaybackVideoFragment;
import com.norvovik.access.network.APIClient;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Playback glue of the NPR/movie player: the transport row with skip, 10-second rewind and fast
 * forward, shuffle and the My List action, and the playlist behind the Up Next row. currentIndex
 * is a position in the play order: an index into the movie list, or into shuffleOrder while
 * shuffle is on.
 */
public class AwesomeTransportControlGlue extends PlaybackTransportControlGlue<MediaPlayerAdapter> {

    /** Jump of one fast-forward or rewind press. */
    private static final long SEEK_STEP_MS = 10000L;

    public final MasterActivity activity;
    public final PlaybackVideoFragment fragment;
    /** The movies in their list order. */
    public final ArrayList<Movie> items = new ArrayList<>();
    /** Indices into items, reshuffled while shuffle is on. */
    public final ArrayList<Integer> shuffleOrder = new ArrayList<>();
    /** The user's favorite movies; My List shows whether the current movie is one of them. */
    public ArrayList favorites = new ArrayList();
    public String providerName;
    /** NPR content can be added to and removed from My List. */
    public boolean isNPRProvider;
    /** Playing the favorites list: the Up Next row can be reordered, so shuffle is not offered. */
    public boolean isFavoriteList;
    public int currentIndex = 0;
    public boolean shuffleEnabled = false;

    private final PlaybackControlsRow.FastForwardAction fastForwardAction;
    private final PlaybackControlsRow.RewindAction rewindAction;
    private final PlaybackControlsRow.SkipNextAction skipNextAction;
    private final PlaybackControlsRow.SkipPreviousAction skipPreviousAction;
    private final PlaybackControlsRow.ShuffleAction shuffleAction;
    private final MyListAction myListAction;

    public AwesomeTransportControlGlue(MasterActivity activity, MediaPlayerAdapter playerAdapter, ArrayList<Movie> movies, PlaybackVideoFragment fragment) {
        super(activity, playerAdapter);
        this.activity = activity;
        this.fragment = fragment;
        items.addAll(movies);
        for (int i = 0; i < items.size(); i++) {
            shuffleOrder.add(i);
        }
        fastForwardAction = new PlaybackControlsRow.FastForwardAction(activity);
        rewindAction = new PlaybackControlsRow.RewindAction(activity);
        skipNextAction = new PlaybackControlsRow.SkipNextAction(activity);
        skipPreviousAction = new PlaybackControlsRow.SkipPreviousAction(activity);
        shuffleAction = new PlaybackControlsRow.ShuffleAction(activity);
        myListAction = new MyListAction(activity);
    }

    @Override
    protected void onCreatePrimaryActions(ArrayObjectAdapter adapter) {
        // Skip buttons appear only when there is more than one movie.
        if (items.size() > 1) {
            adapter.add(skipPreviousAction);
        }
        adapter.add(rewindAction);
        super.onCreatePrimaryActions(adapter);
        adapter.add(fastForwardAction);
        if (items.size() > 1) {
            adapter.add(skipNextAction);
        }
    }

    @Override
    protected void onCreateSecondaryActions(ArrayObjectAdapter adapter) {
        super.onCreateSecondaryActions(adapter);
        if (items.size() > 2 && !isFavoriteList) {
            adapter.add(shuffleAction);
        }
        if (isNPRProvider) {
            adapter.add(myListAction);
        }
    }

    @Override
    public void onActionClicked(Action action) {
        if (action == fastForwardAction) {
            seekTo(getCurrentPosition() + SEEK_STEP_MS);
        } else if (action == rewindAction) {
            seekTo(Math.max(0, getCurrentPosition() - SEEK_STEP_MS));
        } else if (action == skipNextAction) {
            playNext();
        } else if (action == skipPreviousAction) {
            playPrevious();
        } else if (action == shuffleAction) {
            toggleShuffle();
        } else if (action == myListAction) {
            toggleFavorite();
        } else {
            super.onActionClicked(action);
        }
    }

    /**
     * With the controls hidden, D-pad right and left jump forward and back; otherwise keys go to
     * the transport row.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (!fragment.isControlsOverlayVisible() && event.getRepeatCount() == 0) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    onActionClicked(fastForwardAction);
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    onActionClicked(rewindAction);
                }
                return true;
            }
        }
        return super.onKey(v, keyCode, event);
    }

    /** At the end of a movie the next one in the play order starts. */
    @Override
    protected void onPlayCompleted() {
        super.onPlayCompleted();
        playNext();
    }

    /**
     * The movies in play order: the list itself, or a new list in shuffle order while shuffled.
     */
    public ArrayList getPlaylistOrder() {
        if (!shuffleEnabled) {
            return items;
        }
        ArrayList<Movie> list = new ArrayList<>(items.size());
        for (Integer index : shuffleOrder) {
            list.add(items.get(index));
        }
        return list;
    }

    public void playNext() {
        if (currentIndex >= items.size() - 1) {
            return;
        }
        currentIndex++;
        playItem(shuffleEnabled ? shuffleOrder.get(currentIndex) : currentIndex);
    }

    public void playPrevious() {
        if (currentIndex <= 0) {
            return;
        }
        currentIndex--;
        playItem(shuffleEnabled ? shuffleOrder.get(currentIndex) : currentIndex);
    }

    /** Plays the movie at an index of items. */
    public void playItem(int index) {
        Movie movie = items.get(index);
        fragment.currentMovie = movie;
        getPlayerAdapter().setDataSource(Uri.parse(movie.videoUrl));
        updateMetadata(movie);
        playWhenPrepared();
        fragment.restoreFocus();
    }

    /**
     * Takes the order the user gave the Up Next row as the new play order; the current movie
     * keeps playing at its new position.
     */
    public void reOrder() {
        ArrayObjectAdapter upNext = fragment.rowsAdapter;
        items.clear();
        for (int i = 0; i < upNext.size(); i++) {
            items.add((Movie) upNext.get(i));
        }
        shuffleOrder.clear();
        for (int i = 0; i < items.size(); i++) {
            shuffleOrder.add(i);
        }
        shuffleEnabled = false;
        int position = items.indexOf(fragment.currentMovie);
        if (position >= 0) {
            currentIndex = position;
        }
    }

    /** Brings the transport controls up. */
    public void showControllerVisibility() {
        fragment.showControlsOverlay(true);
    }

    /** Title, description, My List state and poster of the movie now playing. */
    public void updateMetadata(Movie movie) {
        if (movie == null) {
            setTitle(null);
            setSubtitle(null);
            return;
        }
        setTitle(movie.title);
        setSubtitle(Html.fromHtml(movie.description));
        if (getControlsRow() != null) {
            myListAction.setIndex(isFavorite(movie) ? MyListAction.INDEX_REMOVE : MyListAction.INDEX_ADD);
            notifyItemChanged((ArrayObjectAdapter) getControlsRow().getSecondaryActionsAdapter(), myListAction);
        }
        Glide.with(activity).load(movie.cardImgUrl).error(R.drawable.ic_action_no_poster_vertical)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        setArt(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        setArt(errorDrawable);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /** Matched by id, not by object. */
    public boolean isFavorite(Movie movie) {
        if (favorites == null) {
            return false;
        }
        for (Object favorite : favorites) {
            if (((Movie) favorite).id.equals(movie.id)) {
                return true;
            }
        }
        return false;
    }

    private void toggleShuffle() {
        shuffleAction.nextIndex();
        notifyItemChanged((ArrayObjectAdapter) getControlsRow().getSecondaryActionsAdapter(), shuffleAction);
        Movie current = items.get(shuffleEnabled ? shuffleOrder.get(currentIndex) : currentIndex);
        shuffleEnabled = shuffleAction.getIndex() == PlaybackControlsRow.ShuffleAction.INDEX_ON;
        if (shuffleEnabled) {
            Collections.shuffle(shuffleOrder);
            currentIndex = shuffleOrder.indexOf(items.indexOf(current));
        } else {
            currentIndex = items.indexOf(current);
        }
        ArrayObjectAdapter upNext = fragment.rowsAdapter;
        upNext.clear();
        upNext.addAll(0, getPlaylistOrder());
        fragment.restoreFocus();
    }

    /**
     * Adds the current movie to My List or removes it. The local list changes at once; the
     * server reply only confirms with a message.
     */
    private void toggleFavorite() {
        final Movie movie = fragment.currentMovie;
        if (movie == null) {
            return;
        }
        final boolean remove = isFavorite(movie);
        String apiAction = remove ? "fav_remove" : "fav_add";
        activity.npr_Favorite(apiAction, movie.id, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                activity.showMessageToUser(remove ? R.string.removed_to_favorites_list : R.string.added_to_favorites_list);
            }

            @Override
            public void onFailure(String error, int statusCode, String url) {
                ExceptionHandler.recordException(new Exception("My List " + (remove ? "remove" : "add") + " failed for " + movie.id + ": " + error));
            }
        });
        if (favorites == null) {
            favorites = new ArrayList();
        }
        if (remove) {
            for (int i = 0; i < favorites.size(); i++) {
                if (((Movie) favorites.get(i)).id.equals(movie.id)) {
                    favorites.remove(i);
                    break;
                }
            }
        } else {
            favorites.add(movie);
        }
        myListAction.setIndex(remove ? MyListAction.INDEX_ADD : MyListAction.INDEX_REMOVE);
        notifyItemChanged((ArrayObjectAdapter) getControlsRow().getSecondaryActionsAdapter(), myListAction);
    }
}
