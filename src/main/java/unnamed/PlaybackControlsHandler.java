/*
 * Runs playback controls for a list of MediaItem objects on a MediaPlayerHolder and a
 * PlaybackVideoFragment. The constructor copies the list, builds an identity shuffleOrder and
 * prepares the fast-forward, rewind, skip, shuffle and favourite actions, which addPrimaryActions
 * and addSecondaryActions put into adapters. Keys pass from onKey to dispatchKey to onAction, and
 * onActionClicked handles clicked actions; both paths end in playItem, play, pause or a seek.
 * currentIndex indexes items directly, or indexes shuffleOrder when
 * mediaPlayerHolder.shuffleEnabled is set. playItem always receives the resolved index.
 * controlsRow and callback are set from outside, and key handling and state updates read them.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.PlaybackActivity;
import com.welvetro.access.fragment.PlaybackVideoFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class PlaybackControlsHandler
        implements View.OnKeyListener
{
    /**
     * Shared across instances; onAction posts a message carrying selfRef, so the static handler
     * holds this object only weakly.
     */
    public static final UiHandler UI_HANDLER = new UiHandler(1);
    public PlayPauseAction playPauseAction;
    public CharSequence subtitle;
    public CharSequence title;
    public SeekProvider seekProvider;
    public PlaybackListener callback;
    /**
     * DeferredAction objects queued by playItem while the player is not yet active; the list is
     * created on first use.
     */
    public ArrayList pendingActions;
    public ControlsRow controlsRow;
    public RowPresenter rowPresenter;
    public final Context context;
    /**
     * The play state requested through onAction; it is toggled before play() or pause() is called
     * and is then pushed to the UI by updatePlayState.
     */
    public boolean playing;
    public boolean seekPending;
    public int seekCount;
    public int rewindCount;
    public boolean enabled;
    public final MediaPlayerHolder mediaPlayerHolder;
    public final WeakReference selfRef;
    public final HostState hostState;
    public final ArrayList items;
    /**
     * Position in playback order: an index into items when shuffle is off, and an index into
     * shuffleOrder when it is on.
     */
    public int currentIndex;
    /**
     * The index last passed to playItem, already resolved to an index in items or in the
     * fragment's list.
     */
    public int lastPlayedIndex;
    /**
     * When true, playItem reads from the fragment's adapter list and addSecondaryActions leaves
     * out shuffle.
     */
    public boolean usingFragmentList;
    public boolean favoriteEnabled;
    /**
     * A permutation of the indices of items; position p in shuffled order plays
     * items.get(shuffleOrder.get(p)).
     */
    public final ArrayList shuffleOrder;
    /**
     * Items toggled by the favourite action; isFavorite matches entries by mediaItemId.
     */
    public ArrayList favorites;
    public String lastKey;
    public final MasterActivity activity;
    public final PlaybackVideoFragment fragment;
    public final FastForwardAction fastForwardAction;
    public final RewindAction rewindAction;
    public final SkipNextAction skipNextAction;
    public final SkipPreviousAction skipPreviousAction;
    public final ShuffleAction shuffleAction;
    public final FavoriteAction favoriteAction;
    public boolean ready;

    public PlaybackControlsHandler(MasterActivity masteractivity, MediaPlayerHolder mediaplayerholder, ArrayList arraylist, PlaybackVideoFragment playbackvideofragment)
    {
        // Formatted into index 1 of the fast-forward and rewind label arrays.
        Integer multiplier = 2;
        context = masteractivity;
        playing = false;
        seekPending = false;
        seekCount = 0;
        rewindCount = 0;
        enabled = false;
        CallbackAdapter callbackadapter = new CallbackAdapter(this, 10);
        mediaPlayerHolder = mediaplayerholder;
        // Registers the adapter as the holder's callback; play() later casts callback.target back
        // to this handler type.
        mediaplayerholder.callback = callbackadapter;
        selfRef = new WeakReference(this);
        hostState = new HostState(this);
        items = new ArrayList();
        currentIndex = 0;
        lastPlayedIndex = 0;
        usingFragmentList = false;
        favoriteEnabled = false;
        shuffleOrder = new ArrayList();
        favorites = new ArrayList();
        lastKey = null;
        activity = masteractivity;
        fragment = playbackvideofragment;
        // Copies the caller's list, so later changes to that list do not alter items.
        items.clear();
        items.addAll(arraylist);
        // The order starts as the identity: three items give shuffleOrder [0, 1, 2].
        shuffleOrder.clear();
        for(int i=0; i<items.size(); i++)
            shuffleOrder.add(i);
        FastForwardAction fastforwardaction = new FastForwardAction(com.norvovik.access.R.id.lb_control_fast_forward);
        Drawable[] fastForwardDrawables = new Drawable[2];
        fastForwardDrawables[0] = ControlsRow.getStyledDrawable(masteractivity, 1);
        fastforwardaction.drawables = fastForwardDrawables;
        fastforwardaction.setIndex(0);
        // Index 1 is written below, so getCount() must be at least 2 once drawables are set.
        String[] fastForwardLabels = new String[fastforwardaction.getCount()];
        fastForwardLabels[0] = masteractivity.getString(com.norvovik.access.R.string.lb_playback_controls_fast_forward);
        String[] fastForwardLabels2 = new String[fastforwardaction.getCount()];
        fastForwardLabels2[0] = fastForwardLabels[0];
        fastForwardLabels[1] = masteractivity.getResources()
                .getString(com.norvovik.access.R.string.lb_control_display_fast_forward_multiplier, multiplier);
        fastForwardLabels2[1] = masteractivity.getResources()
                .getString(com.norvovik.access.R.string.lb_playback_controls_fast_forward_multiplier, multiplier);
        fastforwardaction.labels = fastForwardLabels;
        fastforwardaction.setIndex(0);
        fastforwardaction.labels2 = fastForwardLabels2;
        fastforwardaction.setIndex(0);
        // Android's media fast-forward key code; dispatchKey finds this action through it.
        fastforwardaction.addKeyCode(90);
        fastForwardAction = fastforwardaction;
        RewindAction rewindaction = new RewindAction(com.norvovik.access.R.id.lb_control_fast_rewind);
        Drawable[] rewindDrawables = new Drawable[2];
        rewindDrawables[0] = ControlsRow.getStyledDrawable(masteractivity, 8);
        rewindaction.drawables = rewindDrawables;
        rewindaction.setIndex(0);
        String[] rewindLabels = new String[rewindaction.getCount()];
        rewindLabels[0] = masteractivity.getString(com.norvovik.access.R.string.lb_playback_controls_rewind);
        String[] rewindLabels2 = new String[rewindaction.getCount()];
        rewindLabels2[0] = rewindLabels[0];
        rewindLabels[1] = masteractivity.getResources()
                .getString(com.norvovik.access.R.string.lb_control_display_rewind_multiplier, multiplier);
        rewindLabels2[1] = masteractivity.getResources()
                .getString(com.norvovik.access.R.string.lb_playback_controls_rewind_multiplier, multiplier);
        rewindaction.labels = rewindLabels;
        rewindaction.setIndex(0);
        rewindaction.labels2 = rewindLabels2;
        rewindaction.setIndex(0);
        // Media rewind key code, found by dispatchKey.
        rewindaction.addKeyCode(89);
        rewindAction = rewindaction;
        SkipNextAction skipnextaction = new SkipNextAction(com.norvovik.access.R.id.lb_control_skip_next);
        skipnextaction.icon = ControlsRow.getStyledDrawable(masteractivity, 10);
        skipnextaction.label = masteractivity.getString(com.norvovik.access.R.string.lb_playback_controls_skip_next);
        // Media next key code, so the key reaches playNext through onAction.
        skipnextaction.addKeyCode(87);
        skipNextAction = skipnextaction;
        SkipPreviousAction skippreviousaction = new SkipPreviousAction(com.norvovik.access.R.id.lb_control_skip_previous);
        skippreviousaction.icon = ControlsRow.getStyledDrawable(masteractivity, 11);
        skippreviousaction.label = masteractivity.getString(com.norvovik.access.R.string.lb_playback_controls_skip_previous);
        // Media previous key code, handled by the SkipPreviousAction branch of onAction.
        skippreviousaction.addKeyCode(88);
        skipPreviousAction = skippreviousaction;
        TypedValue typedvalue = new TypedValue();
        int j;
        // The highlight color comes from the theme attribute when it resolves, and from a fixed
        // color resource otherwise.
        if (masteractivity.getTheme().resolveAttribute(com.norvovik.access.R.attr.playbackControlsIconHighlightColor, typedvalue, true))
        {
            j = typedvalue.data;
        } else
        {
            j = masteractivity.getResources().getColor(com.norvovik.access.R.color.lb_playback_icon_highlight_no_theme);
        }
        ShuffleAction shuffleaction = new ShuffleAction(com.norvovik.access.R.id.lb_control_shuffle);
        // The enabled state shows a copy of the shuffle icon tinted with the highlight color
        BitmapDrawable bitmapdrawable = (BitmapDrawable)ControlsRow.getStyledDrawable(masteractivity, 9);
        Resources resources = masteractivity.getResources();
        Bitmap bitmap = bitmapdrawable.getBitmap();
        // A mutable copy is needed to draw on, and the source bitmap keeps its untinted look.
        // SRC_ATOP colors only where the icon is opaque.
        Bitmap bitmap1 = bitmap.copy(bitmap.getConfig(), true);
        Canvas canvas = new Canvas(bitmap1);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(j, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        // Index 0 is the plain icon and index 1 the tinted one. onActionClicked treats index 1 as
        // shuffle on, so the labels offer "enable" while shuffle is off.
        shuffleaction.drawables = new Drawable[] {
            bitmapdrawable, new BitmapDrawable(resources, bitmap1) };
        shuffleaction.setIndex(0);
        shuffleaction.labels = new String[] {
            masteractivity.getString(com.norvovik.access.R.string.lb_playback_controls_shuffle_enable),
            masteractivity.getString(com.norvovik.access.R.string.lb_playback_controls_shuffle_disable) };
        shuffleaction.setIndex(0);
        shuffleAction = shuffleaction;
        FavoriteAction favoriteaction = new FavoriteAction(com.norvovik.access.R.id.tv_my_list_action);
        favoriteaction.id = 7L;
        // Index 0 is not-favourite and index 1 is favourite, matching updateMetadata's
        // setIndex(isFavorite ? 1 : 0).
        favoriteaction.drawables = new Drawable[] {
            masteractivity.getDrawable(com.norvovik.access.R.drawable.ic_action_favorite_off),
            masteractivity.getDrawable(com.norvovik.access.R.drawable.ic_action_favorite) };
        favoriteaction.setIndex(0);
        favoriteaction.labels = new String[] {
            masteractivity.getString(com.norvovik.access.R.string.playback_controls_my_list_add),
            masteractivity.getString(com.norvovik.access.R.string.playback_controls_my_list_remove) };
        favoriteaction.setIndex(0);
        favoriteAction = favoriteaction;
        usingFragmentList = false;
        shuffleAction.id = 6L;
        ready = true;
    }

    public final boolean isFavorite(MediaItem mediaitem)
    {
        // Scans the list linearly by mediaItemId, and a null or empty favourites list returns
        // false. mediaitem must be non-null whenever the list has entries.
        if (favorites != null && favorites.size() != 0)
        {
            Iterator iterator = favorites.iterator();
            while (iterator.hasNext()) {
                if (((MediaItem)iterator.next()).mediaItemId.equals(mediaitem.mediaItemId))
                    return true;
            }
        }
        return false;
    }

    /**
     * Handles play/pause and skipping; other action types do nothing here. A null keyevent comes
     * from onActionClicked and counts as a click.
     */
    public final void onAction(Action action, KeyEvent keyevent)
    {
        if (action instanceof PlayPauseAction)
        {
            boolean flag;
            // Play is allowed for a click, media play/pause (85) or media play (126).
            if (keyevent == null || keyevent.getKeyCode() == 85 || keyevent.getKeyCode() == 126)
            {
                flag = true;
            } else
            {
                flag = false;
            }
            // Pause takes a click, play/pause (85) or media pause (127) while playing. For
            // example, 85 while playing pauses, 85 while paused plays, and 126 while playing
            // changes nothing.
            if ((keyevent == null || keyevent.getKeyCode() == 85 || keyevent.getKeyCode() == 127) && playing)
            {
                playing = false;
                pause();
            } else
            if (flag && !playing)
            {
                playing = true;
                play();
            }
            updatePlayState(playing);
            // Replaces any pending message 100 for this instance, so only the latest press
            // schedules one, 2000 ms later.
            UI_HANDLER.removeMessages(100, selfRef);
            UI_HANDLER.sendMessageDelayed(UI_HANDLER.obtainMessage(100, selfRef), 2000L);
            return;
        }
        if (action instanceof SkipNextAction)
        {
            playNext();
            return;
        }
        if (action instanceof SkipPreviousAction)
        {
            // Nothing happens at the first position; otherwise the step back is mapped through
            // shuffleOrder when shuffle is on.
            if (currentIndex > 0) {
                currentIndex--;
                if (mediaPlayerHolder.shuffleEnabled)
                    playItem((Integer)shuffleOrder.get(currentIndex));
                else
                    playItem(currentIndex);
            }
            return;
        }
    }

    /**
     * Returns items in current playback order. With shuffle off this is items itself, not a copy;
     * with shuffle on it is a new list, so items [A, B, C] and shuffleOrder [2, 0, 1] give [C, A,
     * B].
     */
    public final ArrayList getPlaylistOrder()
    {
        if (!mediaPlayerHolder.shuffleEnabled) {
            return items;
        } else {
            ArrayList list = new ArrayList(items.size());
            Iterator iterator = shuffleOrder.iterator();
            while (iterator.hasNext()) {
                list.add((MediaItem)items.get((Integer)iterator.next()));
            }
            return list;
        }
    }

    /**
     * i is an index into items or, when usingFragmentList is set, into the fragment's list;
     * callers resolve shuffle before calling.
     */
    public final void playItem(int i)
    {
        MediaItem mediaitem;
        if (usingFragmentList) {
            mediaitem = null;
            try {
                mediaitem = (MediaItem)fragment.movieListAdapter.items.get(i);
            } catch (Exception exception) {
                // an index outside the fragment's list leaves nothing to play
            }
        } else {
            mediaitem = (MediaItem)items.get(i);
        }
        // The order matters: the data source is set and the metadata refreshed before playback is
        // started or deferred.
        if (mediaitem != null) {
            fragment.currentMovie = mediaitem;
            lastPlayedIndex = i;
            Uri uri = Uri.parse(mediaitem.videoUrl);
            MediaPlayerHolder mediaplayerholder = mediaPlayerHolder;
            mediaplayerholder.setDataSource(uri);
            updateMetadata(mediaitem);
            if (mediaplayerholder.isActive()) {
                play();
            } else {
                // start playback once the player is ready
                DeferredAction deferredaction = new DeferredAction(this, 0);
                // pendingActions is created lazily on the first deferred start.
                if (pendingActions == null) {
                    pendingActions = new ArrayList();
                }
                pendingActions.add(deferredaction);
            }
        }
    }

    /**
     * Advances one position in playback order and plays that item. At the last index it returns.
     * An index past the end is clamped to the last one, so size 3 and index 5 give 2, which is
     * then played again.
     */
    public final void playNext()
    {
        if (currentIndex == items.size() - 1) {
            return;
        } else {
            if (currentIndex >= items.size()) {
                currentIndex = items.size() - 1;
            } else {
                currentIndex++;
            }
            if (!mediaPlayerHolder.shuffleEnabled) {
                playItem(currentIndex);
            } else {
                playItem((Integer)shuffleOrder.get(currentIndex));
            }
            return;
        }
    }

    /**
     * Handles seek, shuffle and favourite clicks directly and passes every other action to
     * onAction as a click.
     */
    public final void onActionClicked(Action action)
    {
        MediaPlayerHolder mediaplayerholder = mediaPlayerHolder;
        MediaPlayer mediaplayer = mediaplayerholder.mediaPlayer;
        if (action instanceof FastForwardAction) {
            // Seeks 10000 ms past currentTime, cast to int for MediaPlayer.seekTo. The seek runs
            // only if the holder is initialized, but the row position is synced either way.
            long l = mediaplayerholder.currentTime() + 10000L;
            if (mediaplayerholder.initialized) {
                mediaplayer.seekTo((int)l);
            }
            syncPosition();
            return;
        }
        if (action instanceof RewindAction) {
            long l1 = mediaplayerholder.currentTime() - 10000L;
            if (mediaplayerholder.initialized) {
                mediaplayer.seekTo((int)l1);
            }
            syncPosition();
            return;
        }
        if (action instanceof ShuffleAction) {
            MultiAction multiaction = (MultiAction)action;
            int k;
            // Cycles the multi-action index and wraps to 0: with two states, 0 becomes 1 and 1
            // becomes 0.
            if (multiaction.currentIndex < -1 + multiaction.getCount()) {
                k = multiaction.currentIndex + 1;
            } else {
                k = 0;
            }
            multiaction.setIndex(k);
            // Only the shuffle cell of the secondary row is redrawn, and only if that cell is in
            // the adapter.
            ActionAdapter actionadapter = controlsRow.secondaryActionsAdapter;
            int i2 = actionadapter.actions.indexOf(action);
            if (i2 >= 0) {
                actionadapter.notifyItemRangeChanged(i2, 1);
            }
            // Index 1 after the toggle means shuffle on. The flag is stored on the holder, which
            // every index lookup reads.
            int shuffleState = shuffleAction.currentIndex;
            mediaplayerholder.shuffleEnabled = shuffleState == 1;
            if (shuffleState == 1) {
                Collections.shuffle(shuffleOrder);
                ArrayList arraylist = new ArrayList();
                // Before the toggle, currentIndex still indexes items directly, so the current
                // item is looked up first and its shuffled position found. For example, with items
                // [A, B, C], currentIndex 1 (B) and shuffleOrder [2, 0, 1], currentIndex becomes
                // 2.
                MediaItem mediaitem = (MediaItem)items.get(currentIndex);
                int l2 = 0;
                for (Iterator iterator = shuffleOrder.iterator(); iterator.hasNext(); l2++) {
                    MediaItem mediaitem3 = (MediaItem)items.get((Integer)iterator.next());
                    if (mediaitem3.mediaItemId.equals(mediaitem.mediaItemId))
                    {
                        currentIndex = l2;
                    }
                    arraylist.add(mediaitem3);
                }

                // The fragment list is replaced with the shuffled order and refocused on the
                // selected position.
                fragment.movieListAdapter.update(arraylist);
                fragment.movieListAdapter.notifyItemRangeChanged(0, arraylist.size());
                fragment.focusSelectedPosition();
            } else {
                // Turning shuffle off maps currentIndex through shuffleOrder to the current item,
                // then finds that item's position in items, so the playback position follows the
                // same item.
                MediaItem mediaitem1 = (MediaItem)items.get((Integer)shuffleOrder.get(currentIndex));
                int i3 = 0;
                Iterator iterator1 = items.iterator();
                do {
                    if (!iterator1.hasNext()) {
                        break;
                    }
                    if (((MediaItem)iterator1.next()).mediaItemId.equals(mediaitem1.mediaItemId))
                    {
                        currentIndex = i3;
                        break;
                    }
                    i3++;
                } while (true);
                fragment.movieListAdapter.update(items);
                fragment.movieListAdapter.notifyItemRangeChanged(0, items.size());
                fragment.focusSelectedPosition();
            }
        } else if (action instanceof FavoriteAction) {
            // fragment.currentMovie must already be set, as playItem does.
            String itemId = fragment.currentMovie.mediaItemId;
            FavoriteAction favoriteaction = (FavoriteAction)action;
            int favoriteState = favoriteaction.currentIndex;
            String s;
            // State 1 (shown as favourite) asks for removal; any other state asks to add.
            if (favoriteState != 0 && favoriteState == 1) {
                s = "fav_remove";
            } else {
                s = "fav_add";
            }
            // The request goes to the PlaybackActivity with a FavoriteCallback that carries the
            // action and the item id. The local favourites list below is toggled at once, without
            // waiting for that callback.
            FavoriteCallback favoritecallback = new FavoriteCallback(this, favoriteaction, action, s, itemId);
            ((PlaybackActivity)fragment.activity).favorite(s, itemId, fragment.providerName, favoritecallback);
            // The current item is resolved through shuffleOrder when shuffle is on, the same way
            // playNext does it.
            MediaItem mediaitem2;
            if (mediaplayerholder.shuffleEnabled)
            {
                mediaitem2 = (MediaItem)items.get((Integer)shuffleOrder.get(currentIndex));
            } else
            {
                mediaitem2 = (MediaItem)items.get(currentIndex);
            }
            if (isFavorite(mediaitem2))
            {
                favorites.remove(mediaitem2);
                return;
            } else
            {
                favorites.add(mediaitem2);
                return;
            }
        } else
        {
            onAction(action, null);
            return;
        }
    }

    /**
     * Skip buttons appear only for more than one item. The PlayPauseAction is created here, so
     * onAction and updatePlayState find playPauseAction null until this has run.
     */
    public final void addPrimaryActions(ActionAdapter actionadapter)
    {
        ArrayList arraylist = items;
        if (arraylist.size() > 1) {
            actionadapter.add(skipPreviousAction);
        }
        actionadapter.add(rewindAction);
        actionadapter.add(playPauseAction = new PlayPauseAction(context));
        actionadapter.add(fastForwardAction);
        if (arraylist.size() > 1)
        {
            actionadapter.add(skipNextAction);
        }
    }

    /**
     * Shuffle needs more than two items and the handler's own list; favourite is added only when
     * favoriteEnabled is set.
     */
    public final void addSecondaryActions(ActionAdapter actionadapter)
    {
        ArrayList arraylist = items;
        if (arraylist.size() > 2 && usingFragmentList == false)
        {
            actionadapter.add(shuffleAction);
        }
        if (favoriteEnabled)
        {
            actionadapter.add(favoriteAction);
        }
    }

    /**
     * Finds the action bound to key code i, in the primary row first and then the secondary row.
     * It acts only on key down (action 0) but returns true for every event of a matched key, so
     * the matching key-up is consumed too.
     */
    public final boolean dispatchKey(View view, int i, KeyEvent keyevent)
    {
        // back and D-pad keys are left to the default handling
        if (i == 4 || i == 111)
            return false;
        switch (i)
        {
            case 19:
            case 20:
            case 21:
            case 22:
                return false;
        }
        Action action = controlsRow.getActionForKeyCode(controlsRow.primaryActionsAdapter, i);
        if (action == null) {
            action = controlsRow.getActionForKeyCode(controlsRow.secondaryActionsAdapter, i);
        }
        if (action != null) {
            if (keyevent.getAction() == 0) {
                onAction(action, keyevent);
            }
            return true;
        }
        return false;
    }

    public final void syncPosition()
    {
        // No update happens while the user is seeking or before the controls row exists; an
        // inactive player reports position -1.
        if (!hostState.seeking && controlsRow != null) {
            MediaPlayerHolder mediaplayerholder = mediaPlayerHolder;
            long l;
            if (mediaplayerholder.isActive()) {
                l = mediaplayerholder.currentTime();
            } else {
                l = -1L;
            }
            controlsRow.setCurrentPosition(l);
        }
    }

    /**
     * Acts only when the holder reports playing, then lets the callback refresh the playback
     * state.
     */
    public final void pause()
    {
        MediaPlayerHolder mediaplayerholder = mediaPlayerHolder;
        if (mediaplayerholder.isPlaying()) {
            mediaplayerholder.mediaPlayer.pause();
            mediaplayerholder.callback.updatePlaybackState();
        }
    }

    public final void play()
    {
        MediaPlayerHolder mediaplayerholder = mediaPlayerHolder;
        MediaPlayer mediaplayer = mediaplayerholder.mediaPlayer;
        // Starts only an initialized, stopped player; afterwards the state is refreshed and the
        // position synced through the callback's target.
        if (mediaplayerholder.initialized && !mediaplayer.isPlaying()) {
            mediaplayer.start();
            mediaplayerholder.callback.updatePlaybackState();
            ((PlaybackControlsHandler)mediaplayerholder.callback.target).syncPosition();
        }
    }

    /**
     * Refreshes the title, subtitle, favourite state and thumbnail for the item, or clears the
     * title and subtitle when the item is null.
     */
    public final void updateMetadata(MediaItem mediaitem)
    {
        MultiAction multiaction = favoriteAction;
        if (mediaitem != null) {
            StringBuilder stringbuilder = new StringBuilder();
            // The title is the name plus a literal marker, then the channel, type and details. For
            // example, channel "5", type "News" and details "Live" give the name, the marker and
            // then "5 - News - Live".
            stringbuilder.append(mediaitem.customerDefinedName + "CYRET");
            if (mediaitem.channelNumber.trim().length() > 0) {
                // The placeholder channel value shows the type alone; the details are still
                // appended.
                if (mediaitem.channelNumber.equalsIgnoreCase("CYRET_DUMMY"))
                {
                    stringbuilder.append(mediaitem.contentTypeName);
                } else
                {
                    stringbuilder.append(mediaitem.channelNumber + " - " + mediaitem.contentTypeName);
                }
                if (mediaitem.details.trim().length() > 0)
                {
                    stringbuilder.append(" - " + mediaitem.details);
                }
            } else
            {
                // A blank channel shows only the type, without details.
                stringbuilder.append(mediaitem.contentTypeName);
            }
            String s = stringbuilder.toString();
            // The callback is notified only when the text actually changes; TextUtils.equals also
            // treats two nulls as equal.
            if (!TextUtils.equals(s, title))
            {
                title = s;
                if (callback != null)
                {
                    callback.onActionClicked();
                }
            }
            // The description is parsed as HTML, so its markup becomes styled text in the
            // subtitle.
            Spanned spanned = Html.fromHtml(mediaitem.description);
            if (!TextUtils.equals(spanned, subtitle))
            {
                subtitle = spanned;
                if (callback != null)
                {
                    callback.onActionClicked();
                }
            }
            try
            {
                ActionAdapter actionadapter = controlsRow.secondaryActionsAdapter;
                // Syncs the favourite icon to the item. Any exception, such as controlsRow not yet
                // being set, is reported instead of thrown.
                multiaction.setIndex(isFavorite(mediaitem) ? 1 : 0);
                actionadapter.notifyItemRangeChanged(actionadapter.actions.indexOf(multiaction), 1);
            }
            catch (Exception exception)
            {
                ErrorReporter.report(exception);
            }
            // Loads the thumbnail with an error drawable for failed loads; the result goes to an
            // ImageCallback bound to this handler.
            ImageRequestOptions options = (ImageRequestOptions)new ImageRequestOptions().error(com.norvovik.access.R.drawable.ic_action_no_poster_vertical);
            String url = mediaitem.thumbnailUrl;
            LoadConfig loadconfig = LoadConfig.getDefault();
            ImageCallback imagecallback = new ImageCallback(this, 1);
            ImageLoader.load(activity, url, -1, loadconfig, options, imagecallback);
            return;
        }
        if (!TextUtils.equals(null, title)) {
            title = null;
            if (callback != null) {
                callback.onActionClicked();
            }
        }
        if (!TextUtils.equals(null, subtitle)) {
            subtitle = null;
            if (callback != null) {
                callback.onActionClicked();
            }
        }
    }

    /**
     * Does nothing until controlsRow is set.
     */
    public final void updatePlayState(boolean flag)
    {
        if (controlsRow != null) {
            MediaPlayerHolder mediaplayerholder = mediaPlayerHolder;
            // When paused, the position is synced and progress updates continue only while
            // seeking; when playing, they always run.
            if (!flag) {
                syncPosition();
                mediaplayerholder.setProgressUpdating(hostState.seeking);
            } else {
                mediaplayerholder.setProgressUpdating(true);
            }
            PlaybackListener playbacklistener = callback;
            if (playbacklistener != null)
                playbacklistener.host.onPlayStateChanged(flag);
            MultiAction multiaction = playPauseAction;
            // Index 1 is the playing state; the button cell is redrawn only when the index
            // actually changes.
            if (multiaction != null && multiaction.currentIndex != (flag ? 1 : 0)) {
                multiaction.setIndex(flag ? 1 : 0);
                ActionAdapter actionadapter = controlsRow.primaryActionsAdapter;
                int i = actionadapter.actions.indexOf(playPauseAction);
                if (i >= 0) {
                    actionadapter.notifyItemRangeChanged(i, 1);
                }
            }
        }
    }

    /**
     * callback must be set before keys arrive, since callback.host is read on every key.
     */
    @Override
    public final boolean onKey(View view, int i, KeyEvent keyevent)
    {
        // while the controls are shown or a key repeats, keys go to the actions
        if (callback.host.controlsShowing || keyevent.getRepeatCount() > 0)
            return dispatchKey(view, i, keyevent);
        else if (i == 22) {
            // With the controls hidden, right (22) and left (21) seek forward and back through
            // onActionClicked, acting on key down only.
            if (keyevent.getAction() == 0) {
                onActionClicked(fastForwardAction);
                return true;
            } else {
                return false;
            }
        } else if (i == 21) {
            if (keyevent.getAction() == 0) {
                onActionClicked(rewindAction);
                return true;
            } else {
                return false;
            }
        } else {
            return dispatchKey(view, i, keyevent);
        }
    }
}
