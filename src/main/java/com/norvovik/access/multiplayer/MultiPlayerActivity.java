/*
 * Runs a split-screen TV screen of one to four live channel views, with the count capped by a
 * provisioned setting, and lets the remote add, pick, replace and remove them. Slot N pairs the
 * static channelModelN with playerN, the Nth child of multiPlayerLayout, and most methods resync
 * the two after every add, remove or reassignment. Adding a channel opens a ChannelFragment over
 * the grid, and its broadcast returns through commandReceiver into hideChannelSelectionUI. That
 * method either fills the slot named by selectedPlayerId or, when every slot is taken, enters a
 * replace mode that applySelectedChannel finishes. Only the selected view gets audio, and leaving,
 * by back key or still-watching timeout, hands all four slots to FullScreenEPGPlayerActivity and
 * finishes.
 */
package com.norvovik.access.multiplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import com.norvovik.access.comman.DebugLog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvovik.access.R;
import com.norvovik.access.activities.FullScreenEPGPlayerActivity;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.StillWatchFeatureHelper;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.utils.ChannelNumberSearchHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import unnamed.ChannelFragment;
import unnamed.ChannelRepository;
import unnamed.MultiPlayerView;

/**
 * Click events come only from the two layout buttons; the add button has its own lambda set in
 * onCreate.
 */
public class MultiPlayerActivity extends MasterActivity implements View.OnClickListener {
    public View addChannelButton;
    public TextView dateTimeText;

    /**
     * Holds the channel views as children in slot order; its child count, 0 to 4, decides which
     * navigation, button and info rules apply in nearly every method.
     */
    public MultiPlayerLayout multiPlayerLayout;
    /**
     * The two layout buttons pick one of two arrangements for exactly two views, and
     * layoutSelection is made visible only at that count.
     */
    public View layout1Button, layout2Button, infoTextView, layoutSelection;
    /**
     * Static, so the slots outlive a single instance; slot N's model belongs to playerN. onCreate
     * and openFullScreenPlayer both clear the four slots. lastChannelModel keeps the latest
     * channel received or picked and is the fallback in handleOnBackPressed.
     */
    public static ChannelDataModel channelModel1, channelModel2, channelModel3, channelModel4, lastChannelModel;
    public TextView channelChangerText;
    /**
     * Grid container that plays the zoom animations and takes focus back when the channel list
     * closes.
     */
    public RelativeLayout contentContainer;

    /**
     * Replaced in onCreate by the provisioned multiplayer_count. It gates selectNextEmptySlot, the
     * all-slots-full test in hideChannelSelectionUI, and the moves allowed in replace mode.
     */
    public int maxPlayers = 4; // Default is 4

    /**
     * The guide's pause releases the players and stops the still-watching timer; onResume
     * restarts both.
     */
    public final BroadcastReceiver epgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Also registered for ACTION_EPG_CHANGED, which reaches this receiver and does
            // nothing.
            if ("ACTION_EPG_PLAYER_PAUSE".equals(intent.getAction())) {
                playbackHelper.stop();
                releasePlayers();
            }
        }
    };
    /**
     * The still-watching timer runs only while the screen is on.
     */
    public final BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // SCREEN_ON and USER_PRESENT both fall into the else branch and restart the timer.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
                playbackHelper.stop();
            else
                playbackHelper.startHandler();
        }
    };
    /**
     * Main-thread handler used only by clockUpdater; onPause and onDestroy drop all its pending
     * callbacks.
     */
    public final Handler handler = new Handler();
    /**
     * Its noInputListener is set at the end of onCreate; dispatchKeyEvent restarts its timer on
     * every key.
     */
    public final StillWatchFeatureHelper playbackHelper = new StillWatchFeatureHelper(this);
    public MultiPlayerView player1 = null;
    public MultiPlayerView player2 = null;
    public MultiPlayerView player3 = null;
    public MultiPlayerView player4 = null;
    /**
     * Channel waiting in replace mode until the user chooses which view it replaces;
     * applySelectedChannel places it and sets it back to null.
     */
    public ChannelDataModel pendingChannel = null;
    /**
     * Most recent ChannelFragment created by collapseSelection.
     */
    public ChannelFragment fragment = null;
    /**
     * Slot number as a string, "1" to "4", or empty for none. Callers set it before an action, and
     * the action resets it to "" once applied.
     */
    public String selectedPlayerId = "", lastSelectedPlayerId = "";
    /**
     * True while every allowed slot is full and the views show their replace overlays. While it is
     * true, onKeyDown's list branch captures the D-pad, and the next channel goes to
     * applySelectedChannel.
     */
    public boolean selectionUiVisible = false;
    /**
     * When set, back and the add button cancel the pending change before doing anything else.
     */
    public boolean channelChangePending = false;
    public int pendingIndex = -1;

    /**
     * Gets the channel-number text view in onCreate.
     */
    public ChannelNumberSearchHelper channelChangerController = null;
    /**
     * Tints a layout button white while it has focus and gray otherwise; onCreate also starts both
     * gray.
     */
    public final View.OnFocusChangeListener focusChangeListener = (view, hasFocus) ->
            ((ImageView) view).setColorFilter(activity.getColor(hasFocus ? R.color.colorWhite : R.color.colorGray_20));

    /**
     * Maps slot number minus one to child index. Only its initial value and the reset in
     * removePlayer ever assign it, so it stays the identity and player N is child N-1. It is also
     * handed to the layout in setIndexMap and applyLayout.
     */
    public int[] indexMap = new int[]{0, 1, 2, 3};

    /**
     * Applies a channel picked in the list. If the channel is non-null, replace mode is off and
     * every slot up to maxPlayers is filled, it only enters replace mode: it stores the channel,
     * shows the overlay on each filled view, preselects the highest allowed slot and returns with
     * the list still open. Otherwise it closes the list. It then either finishes replace mode or
     * writes the channel into the slot named by selectedPlayerId. Last, it selects that slot,
     * gives it audio and clears the id.
     */
    public static void hideChannelSelectionUI(MultiPlayerActivity activity, ChannelDataModel model) {
        DebugLog.log("hideChannelSelectionUI =>" + model + " multiPlayerLayoutCount=" + activity.multiPlayerLayout.getChildCount());
        if (model != null && !activity.selectionUiVisible) {
            // Example: maxPlayers 2 with slots 1 and 2 filled gives true even while slot 3 is
            // empty. Any value other than 1 to 3 uses the four-slot test.
            int limit = activity.maxPlayers;
            // Every available slot already plays a channel: let the user pick the player to replace
            boolean allSlotsUsed = limit == 1 ? channelModel1 != null
                    : limit == 2 ? channelModel1 != null && channelModel2 != null
                    : limit == 3 ? channelModel1 != null && channelModel2 != null && channelModel3 != null
                    : channelModel1 != null && channelModel2 != null && channelModel3 != null && channelModel4 != null;
            if (allSlotsUsed) {
                activity.selectionUiVisible = true;
                activity.pendingChannel = model;
                if (channelModel1 != null) {
                    activity.player1.showSelectionLayout();
                    activity.player1.channelSelectionLayout.setVisibility(View.VISIBLE);
                }
                if (channelModel2 != null) {
                    activity.player2.showSelectionLayout();
                    activity.player2.channelSelectionLayout.setVisibility(View.VISIBLE);
                }
                if (channelModel3 != null) {
                    activity.player3.showSelectionLayout();
                    activity.player3.channelSelectionLayout.setVisibility(View.VISIBLE);
                }
                if (channelModel4 != null) {
                    activity.player4.showSelectionLayout();
                    activity.player4.channelSelectionLayout.setVisibility(View.VISIBLE);
                }
                // Only with four views are all four player fields non-null, so only then are every
                // view's margins reset.
                if (activity.multiPlayerLayout.getChildCount() == 4) {
                    activity.player1.resetLayoutMargins();
                    activity.player2.resetLayoutMargins();
                    activity.player3.resetLayoutMargins();
                    activity.player4.resetLayoutMargins();
                }
                // Preselects the highest slot maxPlayers allows, so replace-mode D-pad moves start
                // there.
                if (activity.maxPlayers == 4) {
                    activity.player4.setSelected(true);
                } else if (activity.maxPlayers == 3) {
                    activity.player3.setSelected(true);
                } else if (activity.maxPlayers == 2) {
                    activity.player2.setSelected(true);
                } else {
                    activity.player1.setSelected(true);
                }
                return;
            }
        }
        // Reached for a null channel, when replace mode is already on, or when a slot is still
        // free; in each case the list closes.
        activity.restoreLayoutVisibility();
        if (activity.multiPlayerLayout.getChildCount() == 2) {
            activity.layoutSelection.setVisibility(View.VISIBLE);
        }
        if (model != null) {
            lastChannelModel = model;
            DebugLog.log("selectedPlayer =>" + activity.selectedPlayerId + " lastChannelModel=" + lastChannelModel);
            // A pick arriving while replace mode is already on goes to applySelectedChannel. That
            // method places pendingChannel, the channel stored on entry, on the selected view, not
            // this model.
            if (activity.selectionUiVisible) {
                activity.applySelectedChannel();
                return;
            }
            // An empty id, or one whose view is null, changes no slot; only lastChannelModel
            // records the pick.
            if (!activity.selectedPlayerId.isEmpty()) {
                if (activity.selectedPlayerId.equalsIgnoreCase("1") && activity.player1 != null) {
                    channelModel1 = model;
                    activity.player1.showChannel(model);
                } else if (activity.selectedPlayerId.equalsIgnoreCase("2") && activity.player2 != null) {
                    channelModel2 = model;
                    activity.player2.showChannel(model);
                } else if (activity.selectedPlayerId.equalsIgnoreCase("3") && activity.player3 != null) {
                    channelModel3 = model;
                    activity.player3.showChannel(model);
                } else if (activity.selectedPlayerId.equalsIgnoreCase("4") && activity.player4 != null) {
                    channelModel4 = model;
                    activity.player4.showChannel(model);
                }
            }
        }
        // Read before the reset at the end. With an empty id, updatePlayerVolume("") leaves every
        // view deselected and muted.
        String selectedPlayerId = activity.selectedPlayerId;
        if (selectedPlayerId.equalsIgnoreCase("4") && activity.player4 != null)
            activity.player4.setSelected(true);
        else if (selectedPlayerId.equalsIgnoreCase("3") && activity.player3 != null)
            activity.player3.setSelected(true);
        else if (selectedPlayerId.equalsIgnoreCase("2") && activity.player2 != null)
            activity.player2.setSelected(true);
        else if (selectedPlayerId.equalsIgnoreCase("1") && activity.player1 != null)
            activity.player1.setSelected(true);
        activity.updatePlayerVolume(selectedPlayerId);
        activity.updateChannelInfoVisibility();
        // Cleared so the next add starts without a target slot.
        activity.selectedPlayerId = "";
    }

    /**
     * Null-safe test used by the key handlers, since player fields past the view count are null.
     */
    public static boolean isPlayerSelected(MultiPlayerView player) {
        return player != null && player.isSelected();
    }

    /**
     * Appends the next view, numbering it from the current child count: 0 gives id 1, 3 gives id
     * 4. It fades the view in, makes this activity its selection listener and selects it; with
     * four views it adds nothing. It does not check maxPlayers itself. Afterwards all four player
     * fields are re-read from the layout.
     */
    public final void addPlayer() {
        if (multiPlayerLayout.getChildCount() == 0) {
            player1 = new MultiPlayerView(this);
            player1.setId(1);
            multiPlayerLayout.addView(player1);
            fadeIn(player1);
            player1.setOnChannelSelectionListener(this);
            player1.setSelected(true);
        } else if (multiPlayerLayout.getChildCount() == 1) {
            player2 = new MultiPlayerView(this);
            player2.setId(2);
            multiPlayerLayout.addView(player2);
            fadeIn(player2);
            player2.setOnChannelSelectionListener(this);
            player2.setSelected(true);
        } else if (multiPlayerLayout.getChildCount() == 2) {
            player3 = new MultiPlayerView(this);
            player3.setId(3);
            multiPlayerLayout.addView(player3);
            fadeIn(player3);
            player3.setOnChannelSelectionListener(this);
            player3.resetLayoutMargins();
            player3.setSelected(true);
        } else if (multiPlayerLayout.getChildCount() == 3) {
            player4 = new MultiPlayerView(this);
            player4.setId(4);
            multiPlayerLayout.addView(player4);
            fadeIn(player4);
            // The fourth view is the last one this method can add, so the add button is removed
            // from the layout flow.
            addChannelButton.setVisibility(View.GONE);
            player4.setOnChannelSelectionListener(this);
            player4.setSelected(true);
            player4.resetLayoutMargins();
        }
        DebugLog.log("MPA AddPlayer ==> indexMap=" + Arrays.toString(indexMap));
        // ViewGroup.getChildAt returns null past the last child, so with two views player3 and
        // player4 become null here.
        player1 = (MultiPlayerView) multiPlayerLayout.getChildAt(indexMap[0]);
        player2 = (MultiPlayerView) multiPlayerLayout.getChildAt(indexMap[1]);
        player3 = (MultiPlayerView) multiPlayerLayout.getChildAt(indexMap[2]);
        player4 = (MultiPlayerView) multiPlayerLayout.getChildAt(indexMap[3]);
        DebugLog.log("MPA AddPlayer ==> player1=" + player1);
        DebugLog.log("MPA AddPlayer ==> player2=" + player2);
        DebugLog.log("MPA AddPlayer ==> player3=" + player3);
        DebugLog.log("MPA AddPlayer ==> player4=" + player4);
        // The hint text shows only while fewer than two views exist.
        if(multiPlayerLayout.getChildCount() >= 2)
            infoTextView.setVisibility(View.GONE);
        else
            infoTextView.setVisibility(View.VISIBLE);
        // Posted 100 ms later instead of run now, so when onCreate calls addPlayer several times
        // in a row the refresh runs after the last call, with the final player fields.
        contentContainer.postDelayed(this::updateChannelInfoVisibility, 100);
    }

    /**
     * Starts adding a channel. It cancels any pending change or replace mode, chooses the target
     * slot, then deselects the views, hides the grid controls and opens the list. The first
     * existing view without a channel wins; otherwise a new view is added if the count is under
     * maxPlayers. Example: two views with slot 1 filled and slot 2 empty give "2"; two filled
     * views with maxPlayers 4 add a third view and give "3".
     */
    public final void selectNextEmptySlot() {
        if (MultiPlayerActivity.this.channelChangePending) {
            MultiPlayerActivity.this.clearPlayerSelections();
            MultiPlayerActivity.this.selectedPlayerId = "";
            MultiPlayerActivity.this.lastSelectedPlayerId = "";
            MultiPlayerActivity.this.pendingChannel = null;
            MultiPlayerActivity.this.channelChangePending = false;
        } else if (MultiPlayerActivity.this.selectionUiVisible) {
            MultiPlayerActivity.this.clearPlayerSelections();
            MultiPlayerActivity.this.selectedPlayerId = "";
            MultiPlayerActivity.this.lastSelectedPlayerId = "";
            MultiPlayerActivity.this.pendingChannel = null;
            MultiPlayerActivity.this.selectionUiVisible = false;
        }
        // Select the first empty slot, or add a new player if there is none
        if (MultiPlayerActivity.this.multiPlayerLayout.getChildCount() < maxPlayers) {
            if (channelModel1 == null && MultiPlayerActivity.this.multiPlayerLayout.getChildCount() >= 1) {
                MultiPlayerActivity.this.selectedPlayerId = "1";
            } else if (channelModel2 == null && MultiPlayerActivity.this.multiPlayerLayout.getChildCount() >= 2) {
                MultiPlayerActivity.this.selectedPlayerId = "2";
            } else if (channelModel3 == null && MultiPlayerActivity.this.multiPlayerLayout.getChildCount() >= 3) {
                MultiPlayerActivity.this.selectedPlayerId = "3";
            } else if (channelModel4 == null && MultiPlayerActivity.this.multiPlayerLayout.getChildCount() >= 4) {
                MultiPlayerActivity.this.selectedPlayerId = "4";
            } else {
                addPlayer();
                // addPlayer appended the view as the last child, so the new child count is its
                // slot number.
                MultiPlayerActivity.this.selectedPlayerId = MultiPlayerActivity.this.multiPlayerLayout.getChildCount() + "";
            }
        }
        MultiPlayerActivity.this.updateChannelInfoVisibility();
        // Made non-focusable before the list opens, so focus cannot land on it while the list is
        // up.
        MultiPlayerActivity.this.addChannelButton.setFocusable(false);
        MultiPlayerActivity.this.collapseSelection();
    }

    /**
     * Every key counts as user input and restarts the still-watching timer before normal dispatch.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        playbackHelper.startHandler();
        return super.dispatchKeyEvent(event);
    }

    /**
     * Backs out of the open list without a pick. It closes the list, reselects the view named by
     * selectedPlayerId (slot 1 when none) and gives it audio. With two or more views it then
     * removes that view if it is slot 2, 3 or 4 within maxPlayers. For example, a third view added
     * by selectNextEmptySlot just before the list opened is removed again. Slot 1 is never removed
     * here.
     */
    public final void exitSelectionMode() {
        clearPlayerSelections();
        restoreLayoutVisibility();
        selectionUiVisible = false;
        if (selectedPlayerId.equalsIgnoreCase("4"))
            player4.setSelected(true);
        else if (selectedPlayerId.equalsIgnoreCase("3"))
            player3.setSelected(true);
        else if (selectedPlayerId.equalsIgnoreCase("2"))
            player2.setSelected(true);
        else if (selectedPlayerId.equalsIgnoreCase("1"))
            player1.setSelected(true);
        else if (selectedPlayerId.isEmpty()) {
            player1.setSelected(true);
            selectedPlayerId = "1";
        }
        updatePlayerVolume(selectedPlayerId);
        // With a single view nothing is removed.
        if (multiPlayerLayout.getChildCount() >= 2) {
            if (selectedPlayerId.equalsIgnoreCase("2") && maxPlayers >= 2) {
                removePlayer(indexMap[1]);
            } else if (selectedPlayerId.equalsIgnoreCase("3") && maxPlayers >= 3) {
                removePlayer(indexMap[2]);
            } else if (selectedPlayerId.equalsIgnoreCase("4") && maxPlayers >= 4) {
                removePlayer(indexMap[3]);
            }
        }
        // Cleared after removePlayer has reselected and set audio on its own.
        selectedPlayerId = "";
        layoutSelection.setVisibility(View.GONE);
        // The layout chooser returns only when exactly two views remain, with focus off its
        // buttons.
        if (multiPlayerLayout.getChildCount() == 2) {
            layoutSelection.setVisibility(View.VISIBLE);
            layout1Button.setFocusable(false);
            layout2Button.setFocusable(false);
            layout1Button.clearFocus();
            layout2Button.clearFocus();
        }
    }

    /**
     * Hides the replace overlay on every existing view and calls showReplaceHint on each.
     * Selection state and audio are left as they are.
     */
    public final void clearPlayerSelections() {

        if (player4 != null) {
            player4.showReplaceHint();
            player4.channelSelectionLayout.setVisibility(View.GONE);
        }
        if (player3 != null) {
            player3.showReplaceHint();
            player3.channelSelectionLayout.setVisibility(View.GONE);
        }
        if (player2 != null) {
            player2.showReplaceHint();
            player2.channelSelectionLayout.setVisibility(View.GONE);
        }
        if (player1 != null) {
            player1.showReplaceHint();
            player1.channelSelectionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True only if the container's fragment is added and not hidden, and its view is attached to a
     * window (non-null token) and visible. onKeyDown uses it to route keys. During the 700 ms
     * before collapseSelection commits the fragment, this is still false. During the 200 ms after
     * restoreLayoutVisibility before removal, it can still be true.
     */
    public final boolean isFragmentShown() {
         Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);

        return fragment != null && fragment.isAdded() && !fragment.isHidden() &&
                fragment.getView() != null &&
                fragment.getView().getWindowToken() != null &&
                fragment.getView().getVisibility() == View.VISIBLE &&
                fragment.isAdded();
    }

    /**
     * Hands playback to FullScreenEPGPlayerActivity. The intent carries the given channel, the
     * event airing on it now, the parent extra received by this screen, and all four slot models
     * under channelDataModel1 to 4. onCreate reads those same keys when an incoming intent has
     * selectedPlayer. It then clears the static slots and finishes.
     */
    public final void openFullScreenPlayer(ChannelDataModel channelModel) {

        Intent intent = new Intent(activity, FullScreenEPGPlayerActivity.class);
        try {
            // A null channel throws here. The catch records it, and neither startActivity nor
            // finish runs, so the grid stays.
            int channelId = channelModel.getChannelId();
            long time = Calendar.getInstance().getTimeInMillis();
            ChannelEvent event = ChannelRepository.getCurrentEvent(channelId, time);
            generateClickEvent("MoveToPlayer", Boolean.toString(true));
            intent.putExtra("EVENT", event);
            intent.putExtra("CHANNEL", channelModel);
            intent.putExtra("Source", "multiplayer");
            intent.putExtra("channelDataModel1", channelModel1);
            intent.putExtra("channelDataModel2", channelModel2);
            intent.putExtra("channelDataModel3", channelModel3);
            intent.putExtra("channelDataModel4", channelModel4);
            // Each match overwrites the last, so a channel found in two slots reports the higher
            // one; no match leaves selectedPlayer out of the intent.
            if (channelModel1 != null && channelModel.equals(channelModel1))
                intent.putExtra("selectedPlayer", "1");
            if (channelModel2 != null && channelModel.equals(channelModel2))
                intent.putExtra("selectedPlayer", "2");
            if (channelModel3 != null && channelModel.equals(channelModel3))
                intent.putExtra("selectedPlayer", "3");
            if (channelModel4 != null && channelModel.equals(channelModel4))
                intent.putExtra("selectedPlayer", "4");
            intent.putExtra("INDEX", 1);
            intent.putExtra("MODE", 5);
            intent.putExtra("parent", getIntent().getStringExtra("parent"));
            intent.putExtra("COMEFROM", "MultiPlayerActivity");
            // SINGLE_TOP avoids a second full-screen instance when one is already on top of its
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            // The intent already holds the model objects, so nulling the statics does not change
            // what it carries.
            MultiPlayerActivity.channelModel1 = null;
            MultiPlayerActivity.channelModel2 = null;
            MultiPlayerActivity.channelModel3 = null;
            MultiPlayerActivity.channelModel4 = null;
            finish();
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
    }

    /**
     * Leaves the grid by opening full screen with the first selected view's channel, checked from
     * slot 1 to 4. If that view has no channel, or no view is selected, lastChannelModel is used
     * when set. Example: player2 selected with channelModel2 set opens channelModel2. Views inside
     * the fragment container are removed first.
     */
    @Override
    public final void handleOnBackPressed() {
        ViewGroup contentMian = findViewById(R.id.fragment_container);
        contentMian.removeAllViews();
        ChannelDataModel channelDataModel = null;
        if (player1 != null && player1.isSelected()) {
            channelDataModel = channelModel1;
        } else if (player2 != null && player2.isSelected()) {
            channelDataModel = channelModel2;
        } else if (player3 != null && player3.isSelected()) {
            channelDataModel = channelModel3;
        } else if (player4 != null && player4.isSelected()) {
            channelDataModel = channelModel4;
        }
        // If both are null, null is passed on, and openFullScreenPlayer only records the resulting
        // exception.
        if (channelDataModel == null && lastChannelModel != null)
            openFullScreenPlayer(lastChannelModel);
        else
            openFullScreenPlayer(channelDataModel);
    }

    /**
     * Closes the channel list. It plays the zoom-out on the grid, pulls focus back to it, and
     * removes the fragment 200 ms later with commitAllowingStateLoss, which does not throw after
     * state has been saved. It then resets the chooser, add button and hint text for the current
     * view count.
     */
    public final void restoreLayoutVisibility() {
        // Get the fragment shown in the container
        ChannelFragment fragment = (ChannelFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // Create a scale animation
        Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        contentContainer.setAnimation(scaleAnimation);
        contentContainer.requestFocus();
        // The fragment is looked up before the delay, so only the fragment shown at call time is
        // removed.
        new Handler().postDelayed(() -> {
            if (fragment != null)
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }, 200);
        if (multiPlayerLayout.getChildCount() == 2)
            layoutSelection.setVisibility(View.VISIBLE);
        // The two checks run in order, so a full grid wins. With maxPlayers 2 and two views, the
        // button is first shown, then hidden.
        if (multiPlayerLayout.getChildCount() <= 3)
            addChannelButton.setVisibility(View.VISIBLE);
        if (multiPlayerLayout.getChildCount() == maxPlayers)
            addChannelButton.setVisibility(View.GONE);
        if(multiPlayerLayout.getChildCount() >= 2)
            infoTextView.setVisibility(View.GONE);
        else
            infoTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Releases playback on every existing view, each in its own try so one failure does not skip
     * the rest. The fields stay set, which lets onResume show channels again on the same views.
     */
    public final void releasePlayers() {
        // Release player 1
        try {
            if (player1 != null) {
                player1.releasePlayer();
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }

        // Release player 2
        try {
            if (player2 != null) {
                player2.releasePlayer();
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }

        // Release player 3
        try {
            if (player3 != null) {
                player3.releasePlayer();
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }

        try {
            if (player4 != null) {
                player4.releasePlayer();
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Fades the child at playerIndex, a child position and not a slot number, to transparent over
     * one second and keeps it so. When the fade ends it calls removePlayer with that index.
     */
    public final void fadeOutPlayer(int playerIndex) {
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(1000);
        fadeOut.setFillAfter(true);
        View playerView = multiPlayerLayout.getChildAt(playerIndex);
        playerView.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                removePlayer(playerIndex);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Removes the child at playerIndex and rebuilds slot state from the remaining views. Ids are
     * renumbered 1..n, player fields and static models shift down to follow child order, and the
     * last remaining view becomes selected with audio. If no view is left, a fresh empty view is
     * added. Example: views A, B, C with index 1 removed leave A in slot 1 and C in slot 2.
     * channelModel2 becomes C's channel and slot 3 empties.
     */
    public final void removePlayer(int playerIndex) {
        // Log the current indexMap and player index
        DebugLog.log("MPA Remove ==>" + playerIndex + " Map=" + Arrays.toString(indexMap));

        // Remove the specified child
        (multiPlayerLayout).removeViewAt(playerIndex);

        // Update the IDs of the remaining children
        for (int i = 0; i < multiPlayerLayout.getChildCount(); i++) {
            MultiPlayerView view = (MultiPlayerView) multiPlayerLayout.getChildAt(i);
            DebugLog.log("MPA Remove ==>" + i + " --> " + view + " Map");
            view.setId(i + 1); // Update each view's ID after removal
        }

        // Reset the index map
        indexMap = new int[]{0, 1, 2, 3};
        DebugLog.log("MPA AfterRemove ==> Map=" + Arrays.toString(indexMap) + " count=" + multiPlayerLayout.getChildCount());

        // Update channel models based on the index map
        if (multiPlayerLayout.getChildCount() <= 4) {
            // Set the selected player ID
            if (MultiPlayerActivity.channelModel1 == null && multiPlayerLayout.getChildCount() >= 1)
                selectedPlayerId = "1";
            else if (MultiPlayerActivity.channelModel2 == null && multiPlayerLayout.getChildCount() >= 2)
                selectedPlayerId = "2";
            else if (MultiPlayerActivity.channelModel3 == null && multiPlayerLayout.getChildCount() >= 3)
                selectedPlayerId = "3";
            else if (MultiPlayerActivity.channelModel4 == null && multiPlayerLayout.getChildCount() >= 4)
                selectedPlayerId = "4";

            // Update players and corresponding channel models
            player1 = multiPlayerLayout.getChildCount() >= 1 ? (MultiPlayerView) multiPlayerLayout.getChildAt(indexMap[0]) : null;
            // Slot models are read back from each view's channel field, so the channels follow
            // their views to the new positions.
            channelModel1 = (player1 != null) ? player1.channel : null;

            player2 = multiPlayerLayout.getChildCount() >= 2 ? (MultiPlayerView) multiPlayerLayout.getChildAt(indexMap[1]) : null;
            channelModel2 = (player2 != null) ? player2.channel : null;

            player3 = multiPlayerLayout.getChildCount() >= 3 ? (MultiPlayerView) multiPlayerLayout.getChildAt(indexMap[2]) : null;
            channelModel3 = (player3 != null) ? player3.channel : null;

            player4 = multiPlayerLayout.getChildCount() == 4 ? (MultiPlayerView) multiPlayerLayout.getChildAt(indexMap[3]) : null;
            channelModel4 = (player4 != null) ? player4.channel : null;

        }

        multiPlayerLayout.setIndexMap(indexMap);
        // Refreshed after the shift so info follows the new count, e.g. shown again when four
        // views drop to three.
        updateChannelInfoVisibility();
        restoreLayoutVisibility();

        // Handle player selection
        if (multiPlayerLayout.getChildCount() == 0) {
            addPlayer();
        } else {
            // Select the last remaining player
            if (player4 != null) {
                selectedPlayerId = "4";
                player4.setSelected(true);
            } else if (player3 != null) {
                selectedPlayerId = "3";
                player3.setSelected(true);
            } else if (player2 != null) {
                selectedPlayerId = "2";
                player2.setSelected(true);
            } else if (player1 != null) {
                selectedPlayerId = "1";
                player1.setSelected(true);
            }
            // updatePlayerVolume re-selects the same view and makes it the only audible one.
            updatePlayerVolume(selectedPlayerId);
            selectedPlayerId = "";
        }
    }

    /**
     * Finishes replace mode. The first selected view, checked 1 to 4, has its playback released
     * and receives pendingChannel; it then becomes the only selected, audible view. All overlays
     * close and the mode flags reset. Player fields are dereferenced in order until a selected one
     * is found, so every view up to the selected one must exist.
     */
    public final void applySelectedChannel() {
        restoreLayoutVisibility();
        selectedPlayerId = "";
        // Determine which player is selected
        if (player1.isSelected()) {
            selectedPlayerId = "1";
        } else if (player2.isSelected()) {
            selectedPlayerId = "2";
        } else if (player3.isSelected()) {
            selectedPlayerId = "3";
        } else if (player4.isSelected()) {
            selectedPlayerId = "4";
        }

        // With no pending channel or no selected view, all slots stay unchanged and only the flags
        // reset.
        if (pendingChannel != null && !selectedPlayerId.isEmpty()) {
            if (selectedPlayerId.equalsIgnoreCase("1")) {
                channelModel1 = pendingChannel;
                // The old stream is released before the new channel is shown on the same view.
                player1.releasePlayer();
                player1.showChannel(pendingChannel); // Use pendingChannel
            } else if (selectedPlayerId.equalsIgnoreCase("2")) {
                channelModel2 = pendingChannel;
                player2.releasePlayer();
                player2.showChannel(pendingChannel);
            } else if (selectedPlayerId.equalsIgnoreCase("3")) {
                channelModel3 = pendingChannel;
                player3.releasePlayer();
                player3.showChannel(pendingChannel);
            } else if (selectedPlayerId.equalsIgnoreCase("4")) {
                channelModel4 = pendingChannel;
                player4.releasePlayer();
                player4.showChannel(pendingChannel);
            }
        }

        if (selectedPlayerId.equalsIgnoreCase("4"))
            player4.setSelected(true);
        else if (selectedPlayerId.equalsIgnoreCase("3"))
            player3.setSelected(true);
        else if (selectedPlayerId.equalsIgnoreCase("2"))
            player2.setSelected(true);
        else if (selectedPlayerId.equalsIgnoreCase("1"))
            player1.setSelected(true);
        clearPlayerSelections();
        updatePlayerVolume(selectedPlayerId);
        updateChannelInfoVisibility();
        selectedPlayerId = "";
        pendingChannel = null; // Reset pendingChannel
        selectionUiVisible = false;
    }

    /**
     * Writes the short weekday in upper case and a 12-hour time without AM/PM, in the default
     * locale. For example, a Tuesday at 14:05 shows "TUE | 02:05" in English.
     */
    public final void updateClock() {
        java.util.Calendar calendar = Calendar.getInstance();
        DateFormat dayFormat = new SimpleDateFormat("EEE");
        DateFormat timeFormat = new SimpleDateFormat("hh:mm");
        dateTimeText.setText(dayFormat.format(calendar.getTime()).toUpperCase() + " | " + timeFormat.format(calendar.getTime()));
    }


    /**
     * Info shows only while the grid has three views or fewer; with four, every view receives
     * false. Slots with no channel or no view are skipped. At exactly three views, slots 2 and 3
     * use setChannelInfoOnPlayer while slot 1 uses setChannelInfo. At other counts, all use
     * setChannelInfo.
     */
    public final void updateChannelInfoVisibility() {
        final boolean visible = (multiPlayerLayout.getChildCount() <= 3);
        if (channelModel1 != null && player1 != null) {
            player1.setChannelInfo(visible);
        }

        if (multiPlayerLayout.getChildCount() == 3) {
            if (channelModel2 != null && player2 != null) {
                player2.setChannelInfoOnPlayer(visible);
            }
        } else {
            if (channelModel2 != null && player2 != null) {
                player2.setChannelInfo(visible);
            }
        }

        if (multiPlayerLayout.getChildCount() == 3) {
            if (channelModel3 != null && player3 != null) {
                player3.setChannelInfoOnPlayer(visible);
            }
        } else {
            if (channelModel3 != null && player3 != null) {
                player3.setChannelInfo(visible);
            }
        }

        if (channelModel4 != null && player4 != null) {
            player4.setChannelInfo(visible);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.layout1_1){
            multiPlayerLayout.firstLayoutSelected = true;
            MultiPlayerLayout multiPlayerLayout = this.multiPlayerLayout;
            multiPlayerLayout.applyLayout(2.1f, 2.2f, indexMap);
            player1.setSelected(selectedPlayerId.equalsIgnoreCase("1"));
            player2.setSelected(selectedPlayerId.equalsIgnoreCase("2"));
            layout1Button.setFocusable(false);
            layout2Button.setFocusable(false);
            layout1Button.clearFocus();
            layout2Button.clearFocus();
            updatePlayerVolume(selectedPlayerId);
            selectedPlayerId = "";
        }else if(view.getId() == R.id.layout2_1){
            multiPlayerLayout.firstLayoutSelected = false;
            MultiPlayerLayout multiPlayerLayout = this.multiPlayerLayout;
            multiPlayerLayout.applyLayout(2.3f, 2.4f, indexMap);
            player1.setSelected(selectedPlayerId.equalsIgnoreCase("1"));
            player2.setSelected(selectedPlayerId.equalsIgnoreCase("2"));
            layout1Button.setFocusable(false);
            layout2Button.setFocusable(false);
            layout1Button.clearFocus();
            layout2Button.clearFocus();
            updatePlayerVolume(selectedPlayerId);
            selectedPlayerId = "";
        }
    }

    /**
     * The channel list (ChannelFragment) sends the channel picked in "CHANNEL".
     */
    public final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Also registered for channelRemoved and keyListener, which are ignored here. A
            // missing CHANNEL extra passes null, which closes the list without changing any slot.
            if (intent.getAction().equals(getPackageName() + ".channelSelected"))
                hideChannelSelectionUI(MultiPlayerActivity.this, (ChannelDataModel) intent.getSerializableExtra("CHANNEL"));
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generateScreenOpen("MultiView", getClass().getSimpleName());
        setContentView(R.layout.activity_multi_player);

        registerBroadcastReceiver(this,commandReceiver,new IntentFilter(getPackageName() + ".channelSelected"));
        registerBroadcastReceiver(this,commandReceiver,new IntentFilter(getPackageName() + ".channelRemoved"));
        registerBroadcastReceiver(this,commandReceiver,new IntentFilter(getPackageName() + ".keyListener"));

        // Register EPG and Screen State Receivers
        registerBroadcastReceiver(this, epgReceiver, new IntentFilter("ACTION_EPG_CHANGED"));
        registerBroadcastReceiver(this, epgReceiver, new IntentFilter("ACTION_EPG_PLAYER_PAUSE"));
        channelChangerController = new ChannelNumberSearchHelper() {
            @Override
            public void searchChannel(int channelNumber) {
                // no key of this screen types a channel number: onKeyDown hands no digit here
            }
        };
        IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateFilter.addAction(Intent.ACTION_USER_PRESENT);
        // One receiver covers screen on, screen off and user present.
        registerBroadcastReceiver(this, screenStateReceiver, screenStateFilter);

        // maxPlayers comes from the provisioned multiplayer_count string. For example, "2" lets
        // selectNextEmptySlot grow the grid to two views. An unparsable value is recorded and 4
        // stays.
        SharedPreferences prefs = activity.getSharedPreferences("PROVISION", Context.MODE_PRIVATE);
        try{
            maxPlayers = Integer.parseInt(prefs.getString("multiplayer_count","4"));
        }catch (NumberFormatException exception){
            ExceptionHandler.recordException(exception);
        }

        dateTimeText = findViewById(R.id.txtDateTime);
        addChannelButton = findViewById(R.id.btnAddChannel);
        infoTextView = findViewById(R.id.infoTextView);
        layoutSelection = findViewById(R.id.layoutSelection);
        channelChangerText = findViewById(R.id.txtChannelChanger);
        layout1Button = findViewById(R.id.layout1_1);
        layout2Button = findViewById(R.id.layout2_1);
        layout1Button.setOnFocusChangeListener(focusChangeListener);
        layout2Button.setOnFocusChangeListener(focusChangeListener);
        layout1Button.setOnClickListener(this);
        layout2Button.setOnClickListener(this);
        layoutSelection.setVisibility(View.GONE);
        channelChangerController.setmTxtChannelChanger(channelChangerText);
        // Cleared first, so a previous instance's slots never carry into this one.
        channelModel1 = null;
        channelModel2 = null;
        channelModel3 = null;
        channelModel4 = null;
        contentContainer = findViewById(R.id.contentContainer);
        multiPlayerLayout = findViewById(R.id.multiplayerLayout);
        // Starts with no views; the addPlayer calls below create one per filled slot.
        multiPlayerLayout.removeAllViews();
        addChannelButton.setOnClickListener(view -> selectNextEmptySlot());
        // Slot 1 takes the incoming channel, which also becomes the back-key fallback.
        channelModel1 = (ChannelDataModel) getIntent().getSerializableExtra("CHANNEL");
        lastChannelModel = channelModel1;
        // With selectedPlayer present, all four slots come from the channelDataModel extras,
        // replacing the CHANNEL value.
        if (getIntent().hasExtra("selectedPlayer")) {
            channelModel1 = (ChannelDataModel) getIntent().getSerializableExtra("channelDataModel1");
            channelModel2 = (ChannelDataModel) getIntent().getSerializableExtra("channelDataModel2");
            channelModel3 = (ChannelDataModel) getIntent().getSerializableExtra("channelDataModel3");
            channelModel4 = (ChannelDataModel) getIntent().getSerializableExtra("channelDataModel4");

            // Create a list of non-null ChannelDataModel objects
            ArrayList<ChannelDataModel> channelModels = new ArrayList<>();
            if (channelModel1 != null) channelModels.add(channelModel1);
            if (channelModel2 != null) channelModels.add(channelModel2);
            if (channelModel3 != null) channelModels.add(channelModel3);
            if (channelModel4 != null) channelModels.add(channelModel4);

            // Check for duplicates
            HashSet<String> channelIds = new HashSet<>();
            for (int i = 0; i < channelModels.size(); i++) {
                ChannelDataModel model = channelModels.get(i);
                String channelId = String.valueOf(model.getChannelId());

                if (channelIds.contains(channelId)) {
                    // Duplicate found, set the corresponding channel model to null
                    DebugLog.log("Duplicate channel found: " + channelId);
                    // Compared by reference to find which slot the duplicate object came from.
                    if (model == channelModel2) {
                        channelModel2 = null;
                    } else if (model == channelModel3) {
                        channelModel3 = null;
                    } else if (model == channelModel4) {
                        channelModel4 = null;
                    }
                } else {
                    channelIds.add(channelId);
                }
            }

            // Move the remaining channels into the lowest slots, so slot N matches view N
            channelModels.clear();
            for (ChannelDataModel model : new ChannelDataModel[]{channelModel1, channelModel2, channelModel3, channelModel4})
                if (model != null) channelModels.add(model);
            channelModel1 = channelModels.size() > 0 ? channelModels.get(0) : null;
            channelModel2 = channelModels.size() > 1 ? channelModels.get(1) : null;
            channelModel3 = channelModels.size() > 2 ? channelModels.get(2) : null;
            channelModel4 = channelModels.size() > 3 ? channelModels.get(3) : null;
        }

        ((ImageView) layout2Button).setColorFilter(activity.getColor(R.color.colorGray_20));
        ((ImageView) layout1Button).setColorFilter(activity.getColor(R.color.colorGray_20));

        // Filled slots are contiguous from 1, so each addPlayer call creates the view whose number
        // matches its slot. A view is added for each filled slot regardless of maxPlayers.
        if (channelModel1 != null) {
            addPlayer();
        }
        if (channelModel2 != null) {
            addPlayer();
        }
        if (channelModel3 != null) {
            addPlayer();
        }
        if (channelModel4 != null) {
            addPlayer();
        }

        // Set callback for stillWatchTimer
        playbackHelper.noInputListener = new StillWatchFeatureHelper.NoUserInputListener() {
            @Override
            public void onStillWatching() {
            }

            @Override
            public void onNoUserInput() {
                // With no input for the timer's span, the screen leaves for full screen the same
                // way as the back key.
                handleOnBackPressed();
            }
        };
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        try {
            unregisterReceiver(commandReceiver);
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
        try {
            unregisterReceiver(screenStateReceiver);
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
        if (epgReceiver != null) {
            unregisterReceiver(epgReceiver);
        }

        // Release players
        releasePlayers();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLog.log("MultiPlayerActivity onKeyDown keyCode=" + keyCode + " > " + isFragmentShown() + " size=" + multiPlayerLayout.getChildCount());

        // Channel fragment is shown
        if (isFragmentShown()) {
            // Back while the list is open cancels the pick, and exitSelectionMode may remove the
            // view added for it.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                exitSelectionMode();
                return true;
            }
            if (selectionUiVisible) {
                // Navigation logic
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (isPlayerSelected(player1) && maxPlayers >= 2) {
                        //  Selected player1, moving to player2
                        player2.setSelected(true);
                        player1.setSelected(false);
                        return true;
                    } else if (isPlayerSelected(player3) && maxPlayers >= 4) {
                        //  Selected player3, moving to player4
                        player4.setSelected(true);
                        player3.setSelected(false);
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (isPlayerSelected(player2) && maxPlayers >= 2) {
                        //  Selected player2, moving to player1
                        player1.setSelected(true);
                        player2.setSelected(false);
                        return true;
                    } else if (isPlayerSelected(player3) && maxPlayers >= 3) {
                        //  Selected player3, moving to player1
                        player1.setSelected(true);
                        player3.setSelected(false);
                        return true;
                    } else if (isPlayerSelected(player4) && maxPlayers >= 4) {
                        //  Selected player4, moving to player3
                        player3.setSelected(true);
                        player4.setSelected(false);
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // With maxPlayers 4, down from slot 2 takes the second test, so the third
                    // applies only when maxPlayers is 3, putting slot 3 below slot 2.
                    if (isPlayerSelected(player1) && maxPlayers >= 4) {
                        //  Selected player1, moving to player3
                        player3.setSelected(true);
                        player1.setSelected(false);
                        return true;
                    } else if (isPlayerSelected(player2) && maxPlayers >= 4) {
                        //  Selected player2, moving to player4
                        player4.setSelected(true);
                        player2.setSelected(false);
                        return true;
                    } else if (isPlayerSelected(player2) && maxPlayers >= 3) {
                        //  Selected player2, moving to player3
                        player3.setSelected(true);
                        player2.setSelected(false);
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Up from slot 3 goes to slot 1 when maxPlayers is 4 and to slot 2 when it is
                    // 3.
                    if (isPlayerSelected(player3) && maxPlayers >= 4) {
                        //  Selected player3, moving to player1
                        player1.setSelected(true);
                        player3.setSelected(false);
                        return true;
                    } else if (isPlayerSelected(player3) && maxPlayers >= 3) {
                        //  Selected player3, moving to player2
                        player2.setSelected(true);
                        player3.setSelected(false);
                        return true;
                    } else if (isPlayerSelected(player4) && maxPlayers >= 4) {
                        //  Selected player4, moving to player2
                        player2.setSelected(true);
                        player4.setSelected(false);
                        return true;
                    }
                }
                // Consume the key while the selection UI is visible
                return true;
            }

            // Up with the list open and no replace mode cancels the pick; other keys are left
            // unconsumed here.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                exitSelectionMode();
                return true;
            }
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (channelChangePending) {
                MultiPlayerActivity.this.clearPlayerSelections();
                MultiPlayerActivity.this.selectedPlayerId = "";
                MultiPlayerActivity.this.lastSelectedPlayerId = "";
                MultiPlayerActivity.this.pendingChannel = null;
                MultiPlayerActivity.this.channelChangePending = false;
            } else if (selectionUiVisible) {
                MultiPlayerActivity.this.clearPlayerSelections();
                MultiPlayerActivity.this.selectedPlayerId = "";
                MultiPlayerActivity.this.lastSelectedPlayerId = "";
                MultiPlayerActivity.this.pendingChannel = null;
                MultiPlayerActivity.this.selectionUiVisible = false;
            } else {
                // Leave multiplayer mode
                handleOnBackPressed();
            }
            DebugLog.log("MultiPlayerActivity onKeyDown 1");
            return true;
        }

        // Handle D-pad navigation only on key down
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            // Down from the add button returns to the views. player1 is selected, then
            // updatePlayerVolume selects the remembered slot, or 1 if none. For example, a
            // remembered "2" ends with player2 selected and audible.
            if(addChannelButton.isFocused() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                addChannelButton.setFocusable(false);
                addChannelButton.clearFocus();
                player1.setSelected(true);
                updatePlayerVolume(selectedPlayerId.isEmpty() ? "1" : selectedPlayerId);
                selectedPlayerId = "";
                DebugLog.log("MultiPlayerActivity onKeyDown 2");
                return true;
            }

            // Handle specific player states and navigation
            if (multiPlayerLayout.getChildCount() == 1) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    selectNextEmptySlot();
                    DebugLog.log("MultiPlayerActivity onKeyDown 3");
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    addChannelButton.setFocusable(true);
                    player1.setSelected(false);
                    addChannelButton.requestFocus();
                    DebugLog.log("MultiPlayerActivity onKeyDown 4");
                    return true;
                }

                if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
                    DebugLog.log("MultiPlayerActivity onKeyDown 5");
                    return true;
                }


            } else if (multiPlayerLayout.getChildCount() == 2) {
                DebugLog.log("MultiPlayerActivity onKeyDown 222222222");
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // This move does not return true, so the key still reaches super.onKeyDown
                    // after the change.
                    if (player1.isSelected()) {
                        player2.setSelected(true);
                        player1.setSelected(false);
                        updatePlayerVolume("2");
                        DebugLog.log("MultiPlayerActivity onKeyDown 6");
                    } else if (layout2Button.isFocused()) {
                        DebugLog.log("MultiPlayerActivity onKeyDown 7");
                        if (addChannelButton.isShown()) {
                            addChannelButton.setFocusable(true);
                            layout2Button.clearFocus();
                            addChannelButton.requestFocus();
                            DebugLog.log("MultiPlayerActivity onKeyDown 8");
                        } else {
                            addChannelButton.setFocusable(false);
                            layout1Button.setFocusable(true);
                            layout2Button.setFocusable(true);
                            layout1Button.requestFocus();
                            DebugLog.log("MultiPlayerActivity onKeyDown 9");
                        }
                        DebugLog.log("MultiPlayerActivity onKeyDown 10");
                        return true;
                    } else if (addChannelButton.isFocused()) {
                        addChannelButton.setFocusable(false);
                        layout1Button.setFocusable(true);
                        layout2Button.setFocusable(true);
                        layout1Button.requestFocus();
                        addChannelButton.clearFocus();
                        DebugLog.log("MultiPlayerActivity onKeyDown 11");
                        return true;
                    }

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (player2.isSelected()) {
                        player1.setSelected(true);
                        player2.setSelected(false);
                        updatePlayerVolume("1");
                        DebugLog.log("MultiPlayerActivity onKeyDown 12");
                    } else if (layout1Button.isFocused()) {
                        if (addChannelButton.isShown()) {
                            addChannelButton.setFocusable(true);
                            layout2Button.clearFocus();
                            addChannelButton.requestFocus();
                            DebugLog.log("MultiPlayerActivity onKeyDown 13");
                        } else {
                            player1.setSelected(true);
                            player2.setSelected(false);
                            updatePlayerVolume("1");
                            DebugLog.log("MultiPlayerActivity onKeyDown 14");
                        }
                        DebugLog.log("MultiPlayerActivity onKeyDown 15");
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Down from either view opens the list for the next slot. From any button, it
                    // restores the remembered view's selection without changing audio.
                    if (player1.isSelected() || player2.isSelected()) {
                        selectNextEmptySlot();
                        DebugLog.log("MultiPlayerActivity onKeyDown 16");
                        return true;
                    } else if (layout1Button.isFocused() ||
                            layout2Button.isFocused() ||
                            addChannelButton.isFocused()) {
                        player1.setSelected(selectedPlayerId.equalsIgnoreCase("1"));
                        player2.setSelected(selectedPlayerId.equalsIgnoreCase("2"));
                        layout1Button.setFocusable(false);
                        layout2Button.setFocusable(false);
                        layout1Button.clearFocus();
                        addChannelButton.clearFocus();
                        layout2Button.clearFocus();
                        selectedPlayerId = "";
                        DebugLog.log("MultiPlayerActivity onKeyDown 17");
                    }
                }else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (player1.isSelected() || player2.isSelected()) {
                        if (addChannelButton.isShown()) {
                            // Remembers which view was selected so onClick, or down from a button,
                            // can restore it.
                            selectedPlayerId = player1.isSelected() ? "1" : player2.isSelected() ? "2" : "0";
                            player1.setSelected(false);
                            player2.setSelected(false);
                            addChannelButton.setFocusable(true);
                            addChannelButton.requestFocus();
                            DebugLog.log("MultiPlayerActivity onKeyDown 18");
                            return true;
                        } else {
                            selectedPlayerId = player1.isSelected() ? "1" : player2.isSelected() ? "2" : "0";
                            player1.setSelected(false);
                            player2.setSelected(false);
                            addChannelButton.setFocusable(false);
                            layout1Button.setFocusable(true);
                            layout2Button.setFocusable(true);
                            layout1Button.requestFocus();
                            addChannelButton.clearFocus();
                            DebugLog.log("MultiPlayerActivity onKeyDown 19");
                            return true;
                        }
                    }
                }
            } else if (multiPlayerLayout.getChildCount() == 3) {
                // Three views: right from 1 goes to 2, left from 2 or 3 goes to 1, down from 2
                // goes to 3, and up from 3 goes to 2.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (player1.isSelected()) {
                        player2.setSelected(true);
                        player1.setSelected(false);
                        updatePlayerVolume("2");
                        DebugLog.log("MultiPlayerActivity onKeyDown 20");
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (player2.isSelected()) {
                        player1.setSelected(true);
                        player2.setSelected(false);
                        updatePlayerVolume("1");
                        DebugLog.log("MultiPlayerActivity onKeyDown 21");
                    }
                    // A separate if, not else-if; after a move from 2 to 1, player3 is unselected,
                    // so one key still moves only once.
                    if (player3.isSelected()) {
                        player1.setSelected(true);
                        player3.setSelected(false);
                        updatePlayerVolume("1");
                        DebugLog.log("MultiPlayerActivity onKeyDown 22");
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (player2.isSelected()) {
                        player3.setSelected(true);
                        player2.setSelected(false);
                        updatePlayerVolume("3");
                        DebugLog.log("MultiPlayerActivity onKeyDown 23");
                    } else if (player1.isSelected() || player3.isSelected()) {
                        selectNextEmptySlot();
                        DebugLog.log("MultiPlayerActivity onKeyDown 24");
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Up from player1 or player2 leaves for the add button only when it is shown;
                    // otherwise up from player3 goes to player2.
                    if ((player1.isSelected() || player2.isSelected()) && addChannelButton.isShown()) {
                        addChannelButton.setFocusable(true);
                        addChannelButton.requestFocus();
                        player1.setSelected(false);
                        player2.setSelected(false);
                        DebugLog.log("MultiPlayerActivity onKeyDown 25");
                        return true;
                    } else if (player3.isSelected()) {
                        player2.setSelected(true);
                        player3.setSelected(false);
                        updatePlayerVolume("2");
                        DebugLog.log("MultiPlayerActivity onKeyDown 26");
                        return true;
                    }
                }
            } else {
                // Four views form a two-by-two grid, with 1 and 2 above 3 and 4. Down from the
                // bottom row opens the list. With maxPlayers 4 no slot is chosen, so a pick with
                // all slots full enters replace mode.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (player1.isSelected()) {
                        player2.setSelected(true);
                        player1.setSelected(false);
                        updatePlayerVolume("2");
                        DebugLog.log("MultiPlayerActivity onKeyDown 27");
                    } else if (player3.isSelected()) {
                        player4.setSelected(true);
                        player3.setSelected(false);
                        updatePlayerVolume("4");
                        DebugLog.log("MultiPlayerActivity onKeyDown 28");
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (player2.isSelected()) {
                        player1.setSelected(true);
                        player2.setSelected(false);
                        updatePlayerVolume("1");
                        DebugLog.log("MultiPlayerActivity onKeyDown 29");
                    } else if (player4.isSelected()) {
                        player3.setSelected(true);
                        player4.setSelected(false);
                        updatePlayerVolume("3");
                        DebugLog.log("MultiPlayerActivity onKeyDown 30");
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (player1.isSelected()) {
                        player3.setSelected(true);
                        player1.setSelected(false);
                        updatePlayerVolume("3");
                        DebugLog.log("MultiPlayerActivity onKeyDown 31");
                    } else if (player2.isSelected()) {
                        player4.setSelected(true);
                        player2.setSelected(false);
                        updatePlayerVolume("4");
                        DebugLog.log("MultiPlayerActivity onKeyDown 32");
                    } else if (player3.isSelected() || player4.isSelected()) {
                        selectNextEmptySlot();
                        DebugLog.log("MultiPlayerActivity onKeyDown 33");
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (player3.isSelected()) {
                        player1.setSelected(true);
                        player3.setSelected(false);
                        updatePlayerVolume("1");
                        DebugLog.log("MultiPlayerActivity onKeyDown 34");
                    } else if (player4.isSelected()) {
                        player2.setSelected(true);
                        player4.setSelected(false);
                        updatePlayerVolume("2");
                        DebugLog.log("MultiPlayerActivity onKeyDown 35");
                    }
                }
            }
        }

        DebugLog.log("MultiPlayerActivity onKeyDown 40");
        // Keys not consumed above, including view moves that don't return true, go to the
        // superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        releasePlayers();
        playbackHelper.stopHandlers();
    }

    /**
     * Reposts itself every second, so the clock keeps ticking until onPause or onDestroy clear the
     * handler.
     */
    public final Runnable clockUpdater = new Runnable() {
        @Override
        public void run() {
            updateClock();
            handler.postDelayed(this, 1000L);
        }
    };

    @Override
    public final void onResume() {
        super.onResume();
        // Start updating clock and day
        updateClock();
        // Start clock updater
        handler.postDelayed(clockUpdater, 1000L);
        // The first tick runs one second after the immediate update.
        if (channelModel1 != null)
            player1.showChannel(channelModel1);
        if (channelModel2 != null)
            player2.showChannel(channelModel2);
        if (channelModel3 != null)
            player3.showChannel(channelModel3);
        if (channelModel4 != null)
            player4.showChannel(channelModel4);
        // Same chooser and add-button rules as restoreLayoutVisibility, without closing a list or
        // animating.
        if (multiPlayerLayout.getChildCount() == 2) {
            layoutSelection.setVisibility(View.VISIBLE);
            layout1Button.setFocusable(false);
            layout2Button.setFocusable(false);
            layout1Button.clearFocus();
            layout2Button.clearFocus();
        }
        if (multiPlayerLayout.getChildCount() <= 3)
            addChannelButton.setVisibility(View.VISIBLE);
        if (multiPlayerLayout.getChildCount() == maxPlayers)
            addChannelButton.setVisibility(View.GONE);

        updateChannelInfoVisibility();
        // The selected player, else the first, has the audio.
        new Handler().postDelayed(() -> updatePlayerVolume(isPlayerSelected(player4) ? "4" : isPlayerSelected(player3) ? "3"
                : isPlayerSelected(player2) ? "2" : "1"), 500);
        playbackHelper.startHandler();
    }

    /**
     * Opens the channel list. It clears every view's selection, hides the add button, chooser and
     * hint text, and plays the zoom-in on the grid. 700 ms later it puts a new ChannelFragment
     * into the container, kept in the fragment field. A pick then arrives through commandReceiver.
     */
    public final void collapseSelection() {
        if (player1 != null) {
            player1.setSelected(false);
        }
        if (player2 != null) {
            player2.setSelected(false);
        }
        if (player3 != null) {
            player3.setSelected(false);
        }
        if (player4 != null) {
            player4.setSelected(false);
        }
        addChannelButton.setVisibility(View.GONE);
        layoutSelection.setVisibility(View.GONE);
        infoTextView.setVisibility(View.GONE);
        // Create a scale animation
        Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        contentContainer.setAnimation(scaleAnimation);
        // commitAllowingStateLoss lets the delayed commit run even if state was saved during the
        // 700 ms.
        new Handler().postDelayed(() -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment = new ChannelFragment()).commitAllowingStateLoss(), 700);
    }

    /**
     * One-second fade from transparent, held at full opacity after it ends.
     */
    public static void fadeIn(MultiPlayerView multiPlayerView) {
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000);
        fadeIn.setFillAfter(true);
        multiPlayerView.startAnimation(fadeIn);
    }

    /**
     * Leaves at most one view selected and audible. Every existing view is first deselected and
     * muted, then the one matching the id is selected and unmuted. An empty or unknown id, or a
     * null view for it, leaves all muted. For example, "3" with three views unmutes only player3.
     */
    public final void updatePlayerVolume(String selectedPlayerId) {
        DebugLog.log("MPA -> UpdatePlayerVolume -> " + selectedPlayerId);
        if (player3 != null) {
            player3.setSelected(false);
            player3.updateVolume(false);
        }
        if (player4 != null) {
            player4.setSelected(false);
            player4.updateVolume(false);
        }
        if (player2 != null) {
            player2.setSelected(false);
            player2.updateVolume(false);
        }
        if (player1 != null) {
            player1.setSelected(false);
            player1.updateVolume(false);
        }
        if (selectedPlayerId.equalsIgnoreCase("1")) {
            if (player1 != null) {
                player1.setSelected(true);
                player1.updateVolume(true);
                DebugLog.log("MPA -> Update Volume for player 1 ");
            }
        }
        if (selectedPlayerId.equalsIgnoreCase("2")) {

            if (player2 != null) {
                player2.setSelected(true);
                player2.updateVolume(true);
                DebugLog.log("MPA -> Update Volume for player 2 ");
            }
        }
        if (selectedPlayerId.equalsIgnoreCase("3")) {

            if (player3 != null) {
                player3.setSelected(true);
                player3.updateVolume(true);
                DebugLog.log("MPA -> Update Volume for player 3 ");
            }
        }
        if (selectedPlayerId.equalsIgnoreCase("4")) {

            if (player4 != null) {
                player4.setSelected(true);
                player4.updateVolume(true);
                DebugLog.log("MPA -> Update Volume for player 4 ");
            }
        }

    }

}
