/*
 * Binds one channel's row of guide events into a horizontally scrolled RecyclerView. Each event
 * cell is sized by its duration and gets a view id computed from its channel and event indices, so
 * D-pad up and down can jump between rows. Key, focus, click, double-click and long-click handlers
 * on each cell call into the hosting SubscriptionActivity: focus updates the info window and the
 * expand button, a single click opens the playing popup or an upcoming-program dialog, a double
 * click tunes the channel and goes full screen, and a long click on app channels offers deep
 * linking. The adapter shares static state with ChannelAdapter (scroll offsets, the time bar view,
 * the list of row grids, the selected view and the up/down flag). It reads the parent grid's tag
 * as the selected row position, so that tag must hold an Integer before any key is pressed. An
 * optional ChannelListener receives up/down keys at the ends of the list and the expand action.
 */
package com.norvovik.access.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.SubscriptionActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.comman.DoubleClick;
import com.norvovik.access.comman.DoubleClickListener;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.apps.ApplicationAppModel;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.model.style.StyleProgramguide;
import com.norvovik.access.preference.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * One instance serves a single channel row: the channel model, the row index and the event list
 * are fixed at construction, and the row index is stamped on every event it binds.
 */
public class ChannelProgramAdapter extends RecyclerView.Adapter {

    /**
     * Base for every cell id built by getDynamicId. It is obtained once, when the class is loaded,
     * so every row in the process adds its offsets to the same base.
     */
    public static final int mInitialDynamicViewId = View.generateViewId();
    /**
     * Divisor for getReducingFactor, so a 60-minute event gets exactly the base small_event_width.
     */
    public static final int MINUTES_IN_HOUR = 60;
    /**
     * Held by reference rather than copied, so addItems changes the caller's list as well.
     */
    private final List<ChannelEvent> mItem;
    private final SubscriptionActivity context;
    private final ChannelDataModel mDataItem;
    private final RecyclerView mParentGridView;
    private final ChannelAdapter channelAdapter;
    private int mChannelIndex;
    /**
     * Null until setChannelListener is called; every use below checks for null first.
     */
    private ChannelListener channelListener = null;

    /**
     * Besides storing its arguments, the constructor writes channelIndex into the shared
     * ChannelDataModel's channelPosition, which the up/down fallback later uses to compute the id
     * of the neighbouring row.
     */
    public ChannelProgramAdapter(SubscriptionActivity context, ChannelDataModel item, List<ChannelEvent> programList, RecyclerView parentGridView, ChannelAdapter channelAdapter, int channelIndex) {
        this.context = context;
        this.mDataItem = item;
        this.mParentGridView = parentGridView;
        this.mItem = programList;
        this.channelAdapter = channelAdapter;
        this.mChannelIndex = channelIndex;
        mDataItem.channelPosition = channelIndex;
    }

    /**
     * Calendar arithmetic in the default time zone. A negative days value moves backwards, and
     * month and year rollover are handled by GregorianCalendar, so the last day of a month plus
     * one gives the first day of the next month.
     */
    public static Date addDays(Date date, int days) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /**
     * Example: channel 3, program 5 gives the base plus 30005, and channel 0, program 0 gives the
     * base itself. Ids from different rows stay distinct only while y is below 10000.
     */
    public static int getDynamicId(int x, int y) {
        return mInitialDynamicViewId + (x * 10000) + y;
    }

    /**
     * Drops the current last element before appending the batch, so the list must not be empty. No
     * notify call is made here, so the caller has to tell the RecyclerView about the change.
     */
    public void addItems(ArrayList<ChannelEvent> v) {
        mItem.remove(mItem.size() - 1);
        mItem.addAll(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.tv_guide_program_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Reads straight from the shared list, so a position outside 0..size-1 throws.
     */
    public ChannelEvent getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // When the list is empty, nothing is bound and no listeners are installed.
        if (!mItem.isEmpty() && mItem != null) {
            final ViewHolder viewHolders = (ViewHolder) holder;
            ChannelEvent programData = mItem.get(position);
            // Stamps row and position onto the event object itself, so the listeners and
            // getDynamicId use them. If the same event is bound again at another position, these
            // fields are overwritten.
            programData.programIndex = position;
            programData.channelIndex = mChannelIndex;
            // The event is kept as the view tag so other code can recover it from the cell.
            viewHolders.itemView.setTag(programData);
            viewHolders.itemView.setId(getDynamicId(programData.channelIndex, programData.programIndex));

            // The neighbouring rows are the channels one above and one below; their focus targets
            // are each row's first event (program index 0).
            final int channel_Upid = programData.channelIndex - 1;
            final int channel_DownId = programData.channelIndex + 1;

            // Example: in row 0 the up index is -1, so no up target is set and up-key handling
            // falls to the listener below.
            if (channel_Upid >= 0) { // channel up id
                if (channel_Upid < channelAdapter.getItemCount()) {
                    viewHolders.itemView.setNextFocusUpId(getDynamicId(channel_Upid, 0));
                }
            }

            // Set only when the row below exists in ChannelAdapter. The last row therefore keeps
            // the default down focus search.
            if (channel_DownId >= 0) { // channel down id
                if (channel_DownId < channelAdapter.getItemCount()) {
                    viewHolders.itemView.setNextFocusDownId(getDynamicId(channel_DownId, 0));
                }
            }

            // Only ACTION_DOWN is handled. Key-up events skip every branch and reach the final
            // return false, so the system still processes them.
            viewHolders.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    } else {
                        // Called on every key-down, before the key is classified.
                        context.startWatchHandler();
                        // The parent grid's tag is unboxed to int here; a null tag throws
                        // NullPointerException, which this listener does not catch.
                        int selectedPos = (int) mParentGridView.getTag();
                        // The index of the last channel row. Without a ChannelAdapter it falls
                        // back to 0, which makes every row count as last.
                        int scrollPositon = channelAdapter != null ? channelAdapter.getItemCount()-1 : 0;
                        if (channelAdapter != null) channelAdapter.isScrolling();

                        boolean isFirst, isLast;
                        // Example: with 10 channels, scrollPositon is 9, so selectedPos 9 gives
                        // isLast and selectedPos 0 gives isFirst.
                        isFirst = selectedPos == 0;
                        isLast = selectedPos >= scrollPositon;
                        // At the list edges the listener is told and false is returned, so the key
                        // is not marked consumed and default handling can still run.
                        if (isLast && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (channelListener != null) {
                                channelListener.refreshCarousal(keyCode);
                            }
                            return false;
                        } else if (isFirst && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            if (channelListener != null) {
                                channelListener.refreshCarousal(keyCode);
                            }
                            return false;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            // The target id comes from the bind-time neighbour id. findViewById
                            // only finds attached views, so an off-screen row returns null and the
                            // fallback runs.
                            View view = context.findViewById(v.getNextFocusDownId());
                            if (view != null) {
                                view.requestFocus();
                                return true;
                            } else {
                                // Fallback that looks up the whole next row grid by id. Example:
                                // channelPosition 2 gives (2+1)*20000 = 60000.
                                int dynamicId = (mDataItem.channelPosition + 1) * 20000;
                                View myView = context.findViewById(dynamicId);
                                if (myView != null && myView instanceof RecyclerView) {
                                    try {
                                        RecyclerView recyclerView = (RecyclerView) myView;
                                        // Before focusing the row, the flag is set, the time bar
                                        // is scrolled back by the stored offset and every row grid
                                        // is scrolled to position 0, so all rows realign at their
                                        // start together.
                                        ChannelAdapter.isKEYUPDOWN = true;
                                        if (ChannelAdapter.scroll_timebaroffset > 0)
                                            ChannelAdapter.timeView.scrollBy(-ChannelAdapter.scroll_timebaroffset, 0); // reset time bar to zero position when up or down key pressed
                                        for (RecyclerView recyclerView1 : ChannelAdapter.mHorizontalGridList) {
                                            recyclerView1.scrollToPosition(0);
                                        }
                                        recyclerView.requestFocus();
                                        return true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            View view = context.findViewById(v.getNextFocusUpId());
                            if (view != null) {
                                view.requestFocus();
                                return true;
                            } else {
                                // Same as the down fallback, one row up. Example: channelPosition
                                // 2 gives (2-1)*20000 = 20000.
                                int dynamicId = (mDataItem.channelPosition - 1) * 20000;
                                View myView = context.findViewById(dynamicId);
                                if (myView != null && myView instanceof RecyclerView) {
                                    try {
                                        RecyclerView recyclerView = (RecyclerView) myView;
                                        ChannelAdapter.isKEYUPDOWN = true;
                                        if (ChannelAdapter.scroll_timebaroffset > 0)
                                            ChannelAdapter.timeView.scrollBy(-ChannelAdapter.scroll_timebaroffset, 0); // reset time bar to zero position when up or down key pressed
                                        for (RecyclerView recyclerView1 : ChannelAdapter.mHorizontalGridList) {
                                            recyclerView1.scrollToPosition(0);
                                        }
                                        recyclerView.requestFocus();
                                        return true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                            context.inputChannelNumber(keyCode);
                        } else {
                            // Left and right clear the up/down flag. Only LEFT on an event that is
                            // airing now is consumed; right, and left on other events, return
                            // false so the RecyclerView moves horizontally.
                            ChannelAdapter.isKEYUPDOWN = false;
                            try {
                                // Start and end strings must match this pattern, read in the
                                // default locale and time zone. A parse failure is caught below,
                                // and the key is left unconsumed.
                                SimpleDateFormat dfInput = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                Date progEndTime = dfInput.parse(programData.getProgramend());
                                Date progstartTime = dfInput.parse(programData.getProgramstart());
                                if(MasterActivity.isNowInBetween(progstartTime, progEndTime) && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { // If playing live channel then focus on the player.
                                    // Both players are made focusable first, then the one saved by
                                    // loadPlayer receives focus: 1 selects mPlayerView1, and any
                                    // other value selects mPlayerView2.
                                    int playerId = AppPreferences.loadPlayer(context);
                                    context.mPlayerView1.setFocusable(true);
                                    context.mPlayerView1.setFocusableInTouchMode(true);
                                    context.mPlayerView2.setFocusable(true);
                                    context.mPlayerView2.setFocusableInTouchMode(true);
                                    if(playerId == 1) {
                                        context.mPlayerView1.requestFocus();
                                    }else{
                                        context.mPlayerView2.requestFocus();
                                    }
                                    return true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return false;
                }
            });

            // Reset to the normal background on every bind, because a recycled view may still
            // carry the focus background.
            viewHolders.itemView.setBackgroundResource(R.drawable.epg_background_active);
            viewHolders.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Gaining focus marks this row as ChannelAdapter's selected view, and the
                        // first event of a row also resets scroll_offset to 0.
                        viewHolders.itemView.setBackgroundResource(R.drawable.epg_background_focus);
                        if (mDataItem != null && programData != null) {
                            ChannelAdapter.selectedView = mParentGridView;
                            if (programData.programIndex == 0) {
                                ChannelAdapter.scroll_offset = 0;
                            }
                            try {
                                SimpleDateFormat dfInput = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                Date progEndTime = dfInput.parse(programData.getProgramend());
                                Calendar calendar = Calendar.getInstance();
                                Date currentTime = calendar.getTime();
                                // after() is strict, so an event whose end equals the current time
                                // still counts as not ended.
                                if (currentTime.after(progEndTime)) {
                                    // An already-ended event passes focus on to the next event in
                                    // the same row and returns without updating the info window.
                                    // If that next cell is not attached, focus stays here but the
                                    // info update is still skipped.
                                    View view = context.findViewById(getDynamicId(programData.channelIndex, programData.programIndex + 1));
                                    if (view != null) {
                                        String info = "Channel Info = " + mDataItem + " Event Data=" + programData + " Current Time=" + dfInput.format(new Date());
                                        // Before focus moves on, the channel, event and current
                                        // time are recorded as a custom Crashlytics field.
                                        context.setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), "Focus", info, context);
                                        view.requestFocus();
                                    }

                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Reached when the event has not ended, or when parsing failed. The
                            // info window, the current event index and the shared expand button
                            // are all pointed at this cell.
                            context.highlightSelectedPlayer();
                            context.updateInfoWindow(mDataItem, programData);
                            context.setCurrentEventIndex(position, mChannelIndex);
                            context.btnExpand.setOnClickListener(viewHolders.expandListener);
                        }
                    } else {
                        viewHolders.itemView.setBackgroundResource(R.drawable.epg_background_active);
                    }
                }
            });

            /* set program font size according to style guide */
            if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
                StyleProgramguide programguide = SplashActivity.mStyleModel.getProgramguide();
                if (programguide != null) {
                    /* set program font style to guide program name view */
                    context.getCustomFont(viewHolders.txtProgramName, programguide.getEventFontFamily());
                    /* set program text size to guide program name view */
                    context.getCustomFontSize(viewHolders.txtProgramName, programguide.getEventFontSizeSmall());
                    /* set program text color to guide program name view */
                    context.getCustomFontColor(viewHolders.txtProgramName, programguide.getEventTextColor());
                }
            }
            // Width scales with duration. Example: a 30-minute event gives 0.5 times
            // small_event_width, and 90 minutes gives 1.5 times; the result is rounded to whole
            // pixels. Height is always small_event_height.
            float factor = getReducingFactor(programData.getDuration());
            float initialWidth = context.getResources().getDimension(R.dimen.small_event_width);
            float newWidth = factor * initialWidth;
            int width = Math.round(newWidth);
            int height = (int) (context.getResources().getDimension(R.dimen.small_event_height));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.gravity = Gravity.LEFT;
            viewHolders.itemView.setLayoutParams(params);
            viewHolders.txtProgramName.setText(programData.getTitle());

            /* Set expand button on the front player */
            viewHolders.expandListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // btnExpand is the activity's one button, so each focused program replaces the previous listener. The
                    // program that most recently gained focus is the one the expand button uses. A
                    // registered ChannelListener takes precedence over the full-screen move.
                    if(channelListener != null){
                        channelListener.expandPlayer();
                    } else {
                        // Nulls are passed only when both are null; otherwise both values are
                        // forwarded as they are.
                        if(mDataItem == null && programData == null) {
                            context.moveToFullScreenEPG(null,null);
                        }else {
                            context.moveToFullScreenEPG(programData, mDataItem);
                        }
                    }
                }
            };
            // Only the first bound cell installs its listener here, and only while the button has
            // none; later focus changes replace it.
            if (!context.btnExpand.hasOnClickListeners()) {
                context.btnExpand.setOnClickListener(viewHolders.expandListener);
            }

            /* Show app info dialog */
            if (YFActivity.mAppChannelID.contains(String.valueOf(mDataItem.getChannelId()))) {
                viewHolders.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Not cancelable, so the back key does not close the dialog; only the two
                        // buttons dismiss it.
                        Dialog dialog = new Dialog(context, R.style.DialogTheme);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_app_channel);
                        // A fully transparent window background lets the layout's own styled
                        // background show.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                        dialog.setCancelable(false);
                        dialog.show();

                        LinearLayout dialogBG = (LinearLayout) dialog.findViewById(R.id.dialogBG);
                        ImageView channelIcon = (ImageView) dialog.findViewById(R.id.channelIcon);
                        TextView channelInfo = (TextView) dialog.findViewById(R.id.channelInfo);
                        TextView channelNote = (TextView) dialog.findViewById(R.id.channelNote);
                        Button buttonNo = (Button) dialog.findViewById(R.id.buttonNo);
                        Button buttonYes = (Button) dialog.findViewById(R.id.buttonYes);

                        // Each button starts with the normal style and switches between focus and
                        // normal styles as focus moves.
                        context.setBodyBackgroundStyle(dialogBG);
                        context.setNormalButtonStyle(buttonNo);
                        buttonNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    context.setFocusButtonStyle(buttonNo);
                                } else {
                                    context.setNormalButtonStyle(buttonNo);
                                }
                            }
                        });

                        context.setNormalButtonStyle(buttonYes);
                        buttonYes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    context.setFocusButtonStyle(buttonYes);
                                } else {
                                    context.setNormalButtonStyle(buttonYes);
                                }
                            }
                        });

                        channelInfo.setTypeface(context.getFont());
                        channelNote.setTypeface(context.getFontBold());
                        buttonNo.setTypeface(context.getFont());
                        buttonYes.setTypeface(context.getFont());

                        // App info is looked up by channel id. When it is null, the dialog appears
                        // without an icon or description, and Yes reports the error instead of
                        // deep linking.
                        final ApplicationAppModel appModelList = ApplicationAppModel.getAppItem(String.valueOf(mDataItem.getChannelId()));
                        if (appModelList != null) {
                            // The same drawable is used as placeholder and error image, and both
                            // source and transformed images go to the disk cache.
                            final RequestOptions requestOptions = new RequestOptions()
                                    .placeholder(R.drawable.ic_action_bird)
                                    .error(R.drawable.ic_action_bird)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);
                            // An absolute http or https address is loaded as given; any other
                            // value is treated as a path appended to getChannelLogoUrl(). Images
                            // load only while the activity reports itself running.
                            final boolean install_url = appModelList.getAppButton().startsWith("http://") || appModelList.getAppButton().startsWith("https://");
                            if (install_url) {
                                if (context.isActivityRunning) {
                                    Glide.with(context).load(appModelList.getAppButton())
                                            .apply(requestOptions)
                                            .transition(GenericTransitionOptions.with(R.anim.fade_in))
                                            .into(channelIcon);
                                }
                            } else {
                                if (context.isActivityRunning) {
                                    Glide.with(context).load(context.getChannelLogoUrl() + appModelList.getAppButton())
                                            .apply(requestOptions)
                                            .transition(GenericTransitionOptions.with(R.anim.fade_in))
                                            .into(channelIcon);
                                }
                            }
                            channelInfo.setText(appModelList.getAppDescription());
                        }

                        buttonNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        buttonYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog is dismissed first. mAppPause is then set before
                                // deepLinking, so the application state is already set when the
                                // other app opens.
                                dialog.dismiss();
                                if (appModelList != null) {
                                    MyApplication.mAppPause = true;
                                    context.deepLinking(appModelList, null,true);
                                } else if (appModelList == null) {
                                    // The message is formatted in English with the channel name
                                    // and number, and the missing app is recorded as an exception
                                    // carrying the channel's details.
                                    context.showMessageToUser(String.format(Locale.ENGLISH, context.getString(R.string.application_not_found_for_epg), mDataItem.getChannelName(), "" + mDataItem.getChannelNumber()));
                                    ExceptionHandler.recordException(new Exception("ChannelProgramAdapter - " + mDataItem.getChannelId() + " Channel Name:" + mDataItem.getChannelName() + " " + mDataItem));
                                }
                            }
                        });
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }

            /* Single & double click listener */
            viewHolders.itemView.setOnClickListener(new DoubleClick(new DoubleClickListener() {
                // An empty event id always opens the current-program popup. Otherwise an airing
                // event opens the popup, a later one shows the upcoming dialog, and an ended one
                // shows a message. Both strings are parsed before the id check, so a parse failure
                // blocks every case.
                @Override
                public void onSingleClick(View v, int position) {
                    try {
                        SimpleDateFormat dfInput = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                        Date progstartTime = dfInput.parse(programData.getProgramstart());
                        Date progEndTime = dfInput.parse(programData.getProgramend());
                        Calendar calendar = Calendar.getInstance();
                        Date currentTime = calendar.getTime();

                        if(programData.getId().isEmpty()) {
                            handleCurrentProgram(programData);
                        }else{
                            // isNowInBetween is checked first, so the before() branch only handles
                            // events it rejects. A current time exactly equal to the end matches
                            // neither before() nor after(), so nothing happens.
                            if (MasterActivity.isNowInBetween(progstartTime, progEndTime)) {
                                handleCurrentProgram(programData);
                            } else if (currentTime.before(progEndTime)) {
                                handleUpcomingProgram(progstartTime, progEndTime, programData);
                            } else if (currentTime.after(progEndTime)) {
                                context.showMessageToUser(R.string.selected_event_ended);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDoubleClick(View v, int position) {
                    try {
                        SimpleDateFormat dfInput = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                        Date progstartTime = dfInput.parse(programData.getProgramstart());
                        Date progEndTime = dfInput.parse(programData.getProgramend());
                        Calendar calendar = Calendar.getInstance();
                        Date currentTime = calendar.getTime();
                        if(programData.getId().isEmpty()) { // If No current programme available on the main video then play channel and move to full screen.
                            context.updateChannels(String.valueOf(mDataItem.getChannelId()), mDataItem.getPlaybackUrl(), String.valueOf(AppPreferences.loadPlayer(context)), mDataItem.getChannelName(), String.valueOf(mDataItem.getChannelNumber()));
                            context.moveToFullScreenEPG(programData, mDataItem);
                        }else {
                            if (MasterActivity.isNowInBetween(progstartTime, progEndTime)) { // If Current programme available on the main video then play channel and move to full screen.
                                context.updateChannels(String.valueOf(mDataItem.getChannelId()), mDataItem.getPlaybackUrl(), String.valueOf(AppPreferences.loadPlayer(context)), mDataItem.getChannelName(), String.valueOf(mDataItem.getChannelNumber()));
                                context.moveToFullScreenEPG(programData, mDataItem);
                            } else if (currentTime.before(progEndTime)) { // If future Programme available dialog show for the programme details.
                                // Builds the same dialog as handleUpcomingProgram, but re-parses
                                // the start and end strings for the time line.
                                final Dialog dialog = new Dialog(context, R.style.DialogTheme);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_comman);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                                dialog.show();
                                CardView cardView = (CardView) dialog.findViewById(R.id.cardView);
                                TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
                                TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialogInfo);
                                final Button dialogClose = (Button) dialog.findViewById(R.id.dialogClose);
                                context.setGuideFocusStyle(cardView);
                                context.setNormalButtonStyle(dialogClose);
                                dialogClose.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            context.setFocusButtonStyle(dialogClose);
                                        } else {
                                            context.setNormalButtonStyle(dialogClose);
                                        }
                                    }
                                });
                                // 12-hour clock with a marker in the default locale. Example:
                                // 18:30 appears as 06:30 PM in an English locale.
                                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                                String time = sdf.format(dfInput.parse(programData.getProgramstart())) + " - " + sdf.format(dfInput.parse(programData.getProgramend()));
                                dialogTitle.setText(R.string.upcoming_program);
                                dialogInfo.setText(programData.getTitle() + "\n" + time + "\n" + programData.getDescription());
                                dialogClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                            } else if (currentTime.after(progEndTime)) { // If focused programme event end show toast meesage for the event Ended.
                                context.showMessageToUser(R.string.selected_event_ended);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));
        }
    }

    /**
     * Opens the playing popup for the player index saved in AppPreferences.
     */
    private void handleCurrentProgram(ChannelEvent programData) {
        int playerIndex = AppPreferences.loadPlayer(context);
        context.showPopupWindow(playerIndex, programData, mDataItem, context);
    }

    /**
     * The caller passes in already parsed start and end times. The dialog keeps Dialog's default
     * cancelable setting, so back closes it as well as the close button.
     */
    private void handleUpcomingProgram(Date progstartTime, Date progEndTime, ChannelEvent programData) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_comman);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        dialog.show();
        CardView cardView = (CardView) dialog.findViewById(R.id.cardView);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialogInfo);
        final Button dialogClose = (Button) dialog.findViewById(R.id.dialogClose);
        context.setGuideFocusStyle(cardView);
        context.setNormalButtonStyle(dialogClose);
        dialogClose.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    context.setFocusButtonStyle(dialogClose);
                } else {
                    context.setNormalButtonStyle(dialogClose);
                }
            }
        });
        // The title line is the event title, followed by a time range such as 06:30 PM - 07:00 PM
        // and then the description.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        String time = sdf.format(progstartTime) + " - " + sdf.format(progEndTime);
        dialogTitle.setText(R.string.upcoming_program);
        dialogInfo.setText(programData.getTitle() + "\n" + time + "\n" + programData.getDescription());
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItem.size();
    }

    /**
     * Ids follow position rather than event identity, so changing the list does not keep ids
     * attached to events.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position is its own view type. RecyclerView reuses a holder only for the same type, so
     * holders are not shared across positions; onCreateViewHolder ignores the type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Replaces any earlier listener; passing null turns the edge-key and expand callbacks back
     * off.
     */
    public void setChannelListener(ChannelListener listener){
        this.channelListener = listener;
    }

    /**
     * Minutes over 60. Example: 45 gives 0.75; 0 gives 0, and with it a zero-width cell.
     */
    private static float getReducingFactor(float min) {
        return min / (float) MINUTES_IN_HOUR;
    }

    /**
     * Within this adapter only refreshCarousal and expandPlayer are called; channelFocused and
     * channelSelected are left for implementers and other callers.
     */
    public interface ChannelListener {
        void refreshCarousal(int keyCode);

        void channelFocused(ChannelDataModel channel);

        void channelSelected(ChannelDataModel channel);

        void expandPlayer();
    }

    /**
     * An inner class, so the onClick listener it stores can reach the adapter's fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtProgramName;
        protected LinearLayout programContainer;
        /**
         * Rebuilt on every bind and handed to the activity's expand button when this cell gains
         * focus.
         */
        protected View.OnClickListener expandListener;

        public ViewHolder(View v) {
            super(v);
            programContainer = (LinearLayout) v.findViewById(R.id.programContainer);
            txtProgramName = (TextView) v.findViewById(R.id.txtProgramName);
            // Focusable in both modes, so D-pad navigation and touch can both give the cell focus
            // and trigger the focus listener.
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
        }

    }
}
