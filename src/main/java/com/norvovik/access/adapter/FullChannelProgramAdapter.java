/*
 * Renders one channel's row of a full-screen program guide, with one focusable cell per program
 * event, each as wide as the event is long. Binding gives each cell a view id computed from its
 * channel and program indexes, so D-pad up and down can find cells in neighbouring rows with
 * findViewById, or fall back to finding a neighbouring row by id. Focus and key handling share
 * state with FullChannelAdapter through its static fields (selectedView, scroll offsets,
 * isKEYUPDOWN, the list of horizontal grids), and they push the focused event to the activity's
 * info window. A single or double click branches on the event's timing: a current or id-less event
 * is handed to handleCurrentProgram or handleDoubleClickProgram, an upcoming one opens a details
 * dialog, and an ended one shows a message. A long press on a channel listed in
 * YFActivity.mAppChannelID opens a dialog that offers to launch the linked application.
 */
package com.norvovik.access.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norvovik.access.R;
import com.norvovik.access.activities.FullEPGActivity;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.PlayerActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.SubscriptionActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.comman.DataUtils;
import com.norvovik.access.comman.DoubleClick;
import com.norvovik.access.comman.DoubleClickListener;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.apps.ApplicationAppModel;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.model.style.StyleProgramguide;
import com.norvovik.access.preference.AppPreferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class FullChannelProgramAdapter extends RecyclerView.Adapter {
    /**
     * Channel shown by this row; the constructor overwrites its channelPosition with the row
     * index, and the key handler reads that value to locate neighbouring rows.
     */
    private final ChannelDataModel mDataItem;
    private final RecyclerView mParentGridView;
    /**
     * The caller's list is kept by reference and is not copied, so addItems and any outside change
     * to the list alter what this adapter shows.
     */
    private final List<ChannelEvent> mItem;
    private final FullEPGActivity context;
    private final FullChannelAdapter channelAdapter;
    /**
     * Stays null until setChannelListener is called; every use below checks for null first.
     */
    ChannelProgramAdapter.ChannelListener channelListener = null;
    private final boolean responseFailed = false;
    /**
     * Row index of this channel. It is stamped onto each bound event and feeds getDynamicId.
     */
    private int channelIndex;

    /**
     * Computed once, when the class loads, and used as the base offset for every program cell id
     * built by getDynamicId.
     */
    private static final int mInitialDynamicViewId = View.generateViewId();
    public static final int MINUTES_IN_HOUR = 60;

    /**
     * Copies the date into a calendar in the default time zone and adds whole days through
     * Calendar.DATE, so month and year roll over: the last day of a month plus one gives the first
     * day of the next month, and a negative count moves back.
     */
    public static Date addDays(Date date, int days) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /**
     * Packs the row and column into one id: channel 2, program 3 gives base + 20000 + 3. Ids stay
     * distinct only while child is below 10000.
     */
    public static int getDynamicId(int parent, int child) {
        return mInitialDynamicViewId + parent * 10000 + child;
    }

    /**
     * Writes index into dataModel.channelPosition as a side effect, so the shared channel model
     * reflects its current row whenever an adapter is built for it.
     */
    public FullChannelProgramAdapter(FullEPGActivity context, ChannelDataModel dataModel, List<ChannelEvent> objNowAndNextList, RecyclerView recyclerview, FullChannelAdapter channelAdapter, int index) {
        this.context = context;
        this.mDataItem = dataModel;
        this.mParentGridView = recyclerview;
        this.mItem = objNowAndNextList;
        this.channelAdapter = channelAdapter;
        this.channelIndex = index;
        dataModel.channelPosition = index;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; passing parent
        // still lets the inflater apply the layout params from the XML.
        View convertView = LayoutInflater.from(context).inflate(R.layout.tv_guide_program_item, parent, false);
        return new ViewHolder(convertView);
    }

    /**
     * Behaves like List.get, so a position outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public ChannelEvent getItem(int position) {
        return mItem.get(position);
    }

    public void addItems(ArrayList<ChannelEvent> newList) {// Replace the trailing item with the new list
        // An empty list makes the index -1 and throws. No notify method is called here, so the
        // caller must refresh the adapter after adding.
        mItem.remove(mItem.size() - 1);
        mItem.addAll(newList);
    }

    /**
     * Holds the title view and container of one program cell; the constructor makes the whole cell
     * focusable, so it can take focus from the D-pad and from touch.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtProgramName;
        protected LinearLayout programContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            programContainer = itemView.findViewById(R.id.programContainer);
            txtProgramName = itemView.findViewById(R.id.txtProgramName);
            itemView.setFocusable(true);
            itemView.setFocusableInTouchMode(true);
        }
    }

    /**
     * Fills one program cell. It sets its id and vertical focus targets, attaches focus, key,
     * long-press and click listeners that capture this event, and sizes the cell from the event's
     * duration.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, final int position) {
        ChannelEvent programEvent;

        if (!mItem.isEmpty() && mItem != null) {
            FullChannelProgramAdapter.ViewHolder holder = (FullChannelProgramAdapter.ViewHolder) holder1;
            // The bound event is mutated in place: its channel and program indexes are stored on
            // the model, so listeners and later id lookups refer to this position.
            programEvent = mItem.get(position);
            programEvent.channelIndex = channelIndex;
            programEvent.programIndex = position;

            holder.itemView.setTag(programEvent);
            // The id lets other rows and the focus handler reach this exact cell through
            // findViewById.
            holder.itemView.setId(getDynamicId(programEvent.channelIndex, programEvent.programIndex));

            // The names mean the previous and next channel rows. Up and down point at program 0 of
            // those rows and are set only when that row index exists in channelAdapter.
            int leftIndex = programEvent.channelIndex - 1;
            int rightIndex = programEvent.channelIndex + 1;

            if (leftIndex >= 0 && leftIndex < channelAdapter.getItemCount()) {
                holder.itemView.setNextFocusUpId(getDynamicId(leftIndex, 0));
            }

            if (rightIndex >= 0 && rightIndex < channelAdapter.getItemCount()) {
                holder.itemView.setNextFocusDownId(getDynamicId(rightIndex, 0));
            }
            // Holders are recycled, so the idle background is reset on every bind rather than left
            // from a previously focused cell.
            holder.itemView.setBackgroundResource(R.drawable.epg_background_active);

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holder.itemView.setBackgroundResource(R.drawable.epg_background_focus);
                        // Publishes this row's grid as the globally selected row for
                        // FullChannelAdapter.
                        FullChannelAdapter.selectedView = mParentGridView;
                        if (mDataItem != null) {
                            if (programEvent != null) {
                                // The first program of a row resets the shared horizontal scroll
                                // offset to zero.
                                if (programEvent.programIndex == 0) {
                                    FullChannelAdapter.scroll_offset = 0;
                                }

                                try {
                                    // The pattern parses in the default locale and time zone. A
                                    // parse failure lands in the catch block and then falls
                                    // through to the info-window update below, as if the event had
                                    // not ended.
                                    DateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                    Date end_date = format.parse(programEvent.getProgramend());
                                    Date ct = Calendar.getInstance().getTime();

                                    // An event whose end is already past is skipped: focus moves
                                    // to the next cell in the same row (program index + 1), and
                                    // the method returns before updating the info window. If the
                                    // next cell is not on screen, focus simply stays here.
                                    if (ct.after(end_date)) {
                                        View nextView = context.findViewById(getDynamicId(programEvent.channelIndex, programEvent.programIndex + 1));
                                        if (nextView != null) {
                                            // The channel, the event and the current time are
                                            // recorded as a Crashlytics custom field just before
                                            // focus is moved, so a crash during that jump carries
                                            // this context.
                                            String data = "Channel Info = " + mDataItem + " Event Data=" + programEvent + " Current Time=" + format.format(new Date());
                                            context.setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), "Focus", data, context);
                                            nextView.requestFocus();
                                        }
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The activity's current indexes are updated before the info
                                // window, for the position and row of this cell.
                                context.setCurrentEventIndex(position, channelIndex);
                                context.updateInfoWindow(mDataItem, programEvent);
                            }
                        }
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.epg_background_active);
                    }
                }
            });

            // Styling is applied only when the style model and its globals are loaded, and the
            // program guide section exists; otherwise the layout's own text style stays.
            if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
                StyleProgramguide styleModelGlobals = SplashActivity.mStyleModel.getProgramguide();
                if (styleModelGlobals != null) {
                    context.getCustomFont(holder.txtProgramName, styleModelGlobals.getEventFontFamily());
                    context.getCustomFontSize(holder.txtProgramName, styleModelGlobals.getEventFontSizeLarge());
                    context.getCustomFontColor(holder.txtProgramName, styleModelGlobals.getEventTextColor());
                }
            }

            // Only ACTION_DOWN is handled; key-up events return false and fall through to default
            // handling.
            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        boolean pagingUp = false;
                        boolean pagingDown = false;

                        // Requires the parent RecyclerView's tag to hold an Integer row index; a
                        // null or non-Integer tag throws here.
                        int index = (int) mParentGridView.getTag();

                        // maxSize is the last row index. Without a channelAdapter it stays 0, so
                        // every row counts as the bottom row.
                        int maxSize = 0;
                        if (channelAdapter != null) {
                            maxSize = channelAdapter.getItemCount() - 1;
                        }

                        if (channelAdapter != null) {
                            channelAdapter.isScrolling();
                        }

                        // Marks edge rows. With 50 channels, row 0 sets pagingUp and row 49 sets
                        // pagingDown, and only the matching direction key triggers the refresh
                        // below.
                        if (index == 0) {
                            pagingUp = true;
                        }
                        if (index >= maxSize) {
                            pagingDown = true;
                        }

                        // At an edge the listener is asked to refresh, and the key is left
                        // unconsumed so the system's default focus search still runs.
                        if (pagingDown && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (channelListener != null)
                                channelListener.refreshCarousal(keyCode);
                            return false;
                        } else if (pagingUp && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            if (channelListener != null)
                                channelListener.refreshCarousal(keyCode);
                            return false;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            // The explicit focus-down target set during binding is tried first. An
                            // unset target is View.NO_ID, which makes findViewById return null.
                            View view1 = context.findViewById(view.getNextFocusDownId());
                            if (view1 != null) {
                                view1.requestFocus();
                                return true;
                            }

                            // Fallback when the next row's first cell is not present: the whole
                            // next row is looked up under id (channelPosition + 1) * 20000, so
                            // channelPosition 3 looks for 80000.
                            int next = (mDataItem.channelPosition + 1) * 20000;
                            View nextRecyclerView = context.findViewById(next);
                            if (nextRecyclerView != null) {
                                if (nextRecyclerView instanceof RecyclerView) {
                                    try {
                                        RecyclerView recyclerView = (RecyclerView) nextRecyclerView;
                                        FullChannelAdapter.selectedView = recyclerView;
                                        FullChannelAdapter.isKEYUPDOWN = true;

                                        // Undoes the time bar's horizontal scroll and scrolls
                                        // every registered row back to position 0 before moving
                                        // focus, so the time bar and all rows start at the same
                                        // column.
                                        if (FullChannelAdapter.scroll_timebaroffset > 0)
                                            FullChannelAdapter.timeView.scrollBy(-FullChannelAdapter.scroll_timebaroffset, 0);

                                        for (RecyclerView view2 : FullChannelAdapter.mHorizontalGridList) {
                                            view2.scrollToPosition(0);
                                        }

                                        // Returning true consumes the key so the default focus
                                        // search does not move focus again. If no row is found,
                                        // control reaches the final return false.
                                        recyclerView.requestFocus();
                                        return true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return false;
                                    }
                                }
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            // Mirror of the down case, using the focus-up target and then the row
                            // under id (channelPosition - 1) * 20000.
                            View view1 = context.findViewById(view.getNextFocusUpId());
                            if (view1 != null) {
                                view1.requestFocus();
                                return true;
                            }

                            int previous = (mDataItem.channelPosition - 1) * 20000;
                            View previousRecyclerView = context.findViewById(previous);
                            if (previousRecyclerView != null) {
                                if (previousRecyclerView instanceof RecyclerView) {
                                    try {
                                        RecyclerView recyclerView = (RecyclerView) previousRecyclerView;
                                        FullChannelAdapter.selectedView = recyclerView;
                                        FullChannelAdapter.isKEYUPDOWN = true;
                                        if (FullChannelAdapter.scroll_timebaroffset > 0)
                                            FullChannelAdapter.timeView.scrollBy(-FullChannelAdapter.scroll_timebaroffset, 0);

                                        for (RecyclerView view2 : FullChannelAdapter.mHorizontalGridList) {
                                            view2.scrollToPosition(0);
                                        }

                                        recyclerView.requestFocus();
                                        return true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return false;
                                    }
                                }
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            // Horizontal keys clear the vertical-move flag. They are never
                            // consumed, so the RecyclerView's own horizontal focus handling still
                            // runs.
                            FullChannelAdapter.isKEYUPDOWN = false;
                            try {
                                DateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                Date end_date = format.parse(programEvent.getProgramend());
                                Date start_date = format.parse(programEvent.getProgramstart());

                                // Left from a program that is airing now, and is not the row's
                                // first cell, sends focus to the activity's program filter. A
                                // parse error skips this and just returns false.
                                if (programEvent.programIndex > 0) {
                                    if (MasterActivity.isNowInBetween(start_date, end_date)) {
                                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                            FullEPGActivity.txtProgramFilter.requestFocus();
                                            return false;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return false;
                        } else {
                            // Any other key is passed to the activity's channel-number entry and
                            // left unconsumed.
                            context.inputChannelNumber(keyCode);
                            return false;
                        }
                    }
                    return false;
                }
            });

            // The width is event_width scaled by duration / 60, so event_width is the width of 60
            // duration units: duration 30 gives half of it and 90 gives one and a half times it.
            float ratio = getReducingFactor(programEvent.getDuration());

            int width = Math.round(context.getResources().getDimension(R.dimen.event_width) * ratio);
            int height = (int) context.getResources().getDimension(R.dimen.event_height);
            // The params are rebuilt on every bind, since a recycled holder may still carry the
            // previous event's width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.gravity = Gravity.LEFT;
            holder.itemView.setLayoutParams(layoutParams);


            holder.txtProgramName.setText(programEvent.getTitle());

            // The long-press dialog is attached only for channels whose id appears in
            // YFActivity.mAppChannelID. Because holders are recycled, a holder bound earlier to
            // such a channel keeps its long-click listener.
            if (YFActivity.mAppChannelID.contains(String.valueOf(mDataItem.getChannelId()))) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final Dialog appDialog = new Dialog(context, R.style.DialogTheme);
                        appDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        appDialog.setContentView(R.layout.dialog_app_channel);
                        // The dialog window gets a transparent background, so only the layout's
                        // own background shows.
                        appDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                        // Not cancelable, so the back key does not close it; only the two buttons
                        // dismiss it.
                        appDialog.setCancelable(false);
                        appDialog.show();

                        LinearLayout dialogBG = (LinearLayout) appDialog.findViewById(R.id.dialogBG);
                        ImageView channelIcon = (ImageView) appDialog.findViewById(R.id.channelIcon);
                        TextView channelInfo = (TextView) appDialog.findViewById(R.id.channelInfo);
                        TextView channelNote = (TextView) appDialog.findViewById(R.id.channelNote);
                        Button buttonNo = appDialog.findViewById(R.id.buttonNo);
                        Button buttonYes = appDialog.findViewById(R.id.buttonYes);

                        // Each button starts in the normal style and switches between focus and
                        // normal style as focus moves.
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

                        // Looks up the application linked to this channel id; null when none is
                        // registered, which leaves the icon and text unset and sends Yes to the
                        // error path.
                        ApplicationAppModel appModelList = ApplicationAppModel.getAppItem(String.valueOf(mDataItem.getChannelId()));

                        if (appModelList != null) {
                            RequestOptions options = new RequestOptions()
                                    .placeholder(R.drawable.ic_action_bird)
                                    .error(R.drawable.ic_action_bird)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);

                            // An absolute http or https address is loaded as is; anything else is
                            // treated as a path under the activity's channel logo base URL.
                            if (appModelList.getAppButton().startsWith("http://") || appModelList.getAppButton().startsWith("https://")) {
                                // Loads only while the activity reports it is running, since
                                // Glide.with on a destroyed activity throws.
                                if (context.isActivityRunning) {
                                    Glide.with(context).load(appModelList.getAppButton())
                                            .apply(options)
                                            .transition(GenericTransitionOptions.with(R.anim.fade_in))
                                            .into(channelIcon);
                                }
                            } else {
                                if (context.isActivityRunning) {
                                    //Load All Logo (Via Associate Folder Path)
                                    Glide.with(context).load(context.getChannelLogoUrl() + appModelList.getAppButton())
                                            .apply(options)
                                            .transition(GenericTransitionOptions.with(R.anim.fade_in))
                                            .into(channelIcon);
                                }
                            }
                            channelInfo.setText(appModelList.getAppDescription());
                        }

                        buttonNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                appDialog.dismiss();
                            }
                        });

                        buttonYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is dismissed before the deep link runs, so it is not
                                // left on screen behind the launched application.
                                appDialog.dismiss();

                                if (appModelList != null) {
                                    // The pause flag is set before deepLinking is called.
                                    MyApplication.mAppPause = true;
                                    context.deepLinking(appModelList, null, true);
                                } else {
                                    if (appModelList==null) {
                                        context.showMessageToUser(String.format(Locale.ENGLISH, context.getString(R.string.application_not_found_for_epg), mDataItem.getChannelName(), "" + mDataItem.getChannelNumber()));
                                    }
                                    ExceptionHandler.recordException(new Exception("FullChannelProgramAdapter - " + mDataItem.getChannelId() + " Channel Name:" + mDataItem.getChannelName() + " " + mDataItem));
                                }
                            }
                        });
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        return true;
                    }
                });
            }

            // DoubleClick separates taps into single and double callbacks. The position argument
            // of those callbacks shadows the bind position and is not used.
            holder.itemView.setOnClickListener(new DoubleClick(new DoubleClickListener() {
                @Override
                public void onSingleClick(View view, int position) {
                    try {
                        // A failure to set the shared channel model is swallowed, and the click is
                        // still handled.
                        DataUtils.getInstance().setChannelDataModel(mDataItem.getChannelNumber());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        DateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                        Date start_date = format.parse(programEvent.getProgramstart());
                        Date end_date = format.parse(programEvent.getProgramend());
                        Date ct = Calendar.getInstance().getTime();

                        // An event with an empty id is treated as the current program no matter
                        // its times. The id check runs first, so such events never reach the
                        // upcoming or ended branches.
                        if (programEvent.getId().isEmpty()) {
                            handleCurrentProgram(programEvent);
                        } else if (MasterActivity.isNowInBetween(start_date, end_date)) {
                            handleCurrentProgram(programEvent);
                        } else if (ct.before(end_date)) {
                            final Dialog resultsDialog = new Dialog(context, R.style.DialogTheme);
                            resultsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            resultsDialog.setContentView(R.layout.dialog_comman);
                            resultsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                            resultsDialog.show();

                            CardView cardView = (CardView) resultsDialog.findViewById(R.id.cardView);
                            TextView dialogTitle = (TextView) resultsDialog.findViewById(R.id.dialogTitle);
                            TextView dialogInfo = (TextView) resultsDialog.findViewById(R.id.dialogInfo);
                            Button dialogClose = (Button) resultsDialog.findViewById(R.id.dialogClose);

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

                            // 12-hour display format in the default locale and time zone, separate
                            // from the parse format above.
                            SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a");
                            String programTime = parseFormat.format(start_date) + " - " + parseFormat.format(end_date);
                            dialogTitle.setText(R.string.upcoming_program);
                            String dataItem = programEvent.getTitle() + "\n" + programTime + "\n" + programEvent.getDescription();
                            dialogInfo.setText(dataItem);

                            dialogClose.setOnClickListener(v -> resultsDialog.dismiss());
                        } else if (ct.after(end_date)) {
                            context.showMessageToUser(R.string.selected_event_ended);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDoubleClick(View view, int position) {
                    try {
                        DateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                        Date start_date = format.parse(programEvent.getProgramstart());
                        Date end_date = format.parse(programEvent.getProgramend());
                        Date ct = Calendar.getInstance().getTime();

                        if (programEvent.getId().isEmpty()) {
                            handleDoubleClickProgram(programEvent);
                        } else if (MasterActivity.isNowInBetween(start_date, end_date)) {
                            handleDoubleClickProgram(programEvent);
                        } else if (ct.before(end_date)) {
                            final Dialog resultsDialog = new Dialog(context, R.style.DialogTheme);
                            resultsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            resultsDialog.setContentView(R.layout.dialog_comman);
                            resultsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                            resultsDialog.show();

                            CardView cardView = (CardView) resultsDialog.findViewById(R.id.cardView);
                            TextView dialogTitle = (TextView) resultsDialog.findViewById(R.id.dialogTitle);
                            TextView dialogInfo = (TextView) resultsDialog.findViewById(R.id.dialogInfo);
                            Button dialogClose = (Button) resultsDialog.findViewById(R.id.dialogClose);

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

                            SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a");
                            String programTime = parseFormat.format(start_date) + " - " + parseFormat.format(end_date);
                            dialogTitle.setText(R.string.upcoming_program);
                            String dataItem = programEvent.getTitle() + "\n" + programTime + "\n" + programEvent.getDescription();
                            dialogInfo.setText(dataItem);

                            dialogClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    resultsDialog.dismiss();
                                }
                            });
                        } else if (ct.after(end_date)) {
                            context.showMessageToUser(R.string.selected_event_ended);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));
        }
    }

    /**
     * Unsubscribed channels get an informational dialog. Otherwise the activity's info window and
     * channel state are updated, PlayerActivity is started for this event, and the guide finishes.
     * getSubscribed must be non-null or this throws.
     */
    private void handleDoubleClickProgram(ChannelEvent programEvent) {
        if (mDataItem.getSubscribed().equalsIgnoreCase("false")) {
            final Dialog subscribeDialog = new Dialog(context, R.style.DialogTheme);
            subscribeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            subscribeDialog.setContentView(R.layout.dialog_comman);
            subscribeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            subscribeDialog.show();

            CardView cardView = (CardView) subscribeDialog.findViewById(R.id.cardView);
            TextView dialogTitle = (TextView) subscribeDialog.findViewById(R.id.dialogTitle);
            TextView dialogInfo = (TextView) subscribeDialog.findViewById(R.id.dialogInfo);
            Button dialogClose = (Button) subscribeDialog.findViewById(R.id.dialogClose);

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

            if (mDataItem.getSubscribed().equalsIgnoreCase("false")) {
                dialogTitle.setText(R.string.not_subscribed_title);
                dialogInfo.setText(R.string.not_subscribed_msg);
            }

            dialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subscribeDialog.dismiss();
                }
            });
        } else {
            // Activity state is updated before the player starts, so it holds this channel and
            // event when the guide finishes.
            context.updateInfoWindowBundle(mDataItem, programEvent);
            context.updateChannels(String.valueOf(mDataItem.getChannelId()), mDataItem.getPlaybackUrl(), String.valueOf(AppPreferences.loadPlayer(context)), mDataItem.getChannelName(), String.valueOf(mDataItem.getChannelNumber()));
            Intent intent = new Intent(context, PlayerActivity.class);
            // The event and the channel are passed as extras, together with fixed INDEX and MODE
            // values that PlayerActivity reads.
            intent.putExtra("EVENT", programEvent);
            intent.putExtra("CHANNEL", mDataItem);
            intent.putExtra("INDEX", 1);
            intent.putExtra("MODE", 5);
            // The static pause flag is set before startActivity.
            SubscriptionActivity.isRequiredToPause = true;
            intent.putExtra("COMEFROM", "FullEPGActivity");
            // SINGLE_TOP reuses a PlayerActivity already at the top instead of stacking another;
            // NEW_TASK allows the start from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Playback in the guide is stopped, and the guide activity is finished so back does
            // not return to it.
            context.setPlayPause(false);
            context.finish();
        }

    }

    /**
     * Publishes the event and channel to FullEPGActivity's static fields and notifies the
     * listener. An unsubscribed channel then shows the not-subscribed overlay and releases the
     * player; a subscribed one hides the overlay and opens the activity's popup with mode 1.
     */
    private void handleCurrentProgram(ChannelEvent programEvent) {
        FullEPGActivity.channelEvent = programEvent;
        FullEPGActivity.channelDataModel = mDataItem;

        if (channelListener != null)
            channelListener.channelSelected(mDataItem);

        if (mDataItem.getSubscribed().equalsIgnoreCase("false")) {
            // The overlay is filled with the message and channel name, and the loading indicator
            // is hidden so it does not spin over the message.
            context.nfContainer1.setVisibility(View.VISIBLE);
            context.nfChannelSubscribed1.setText(R.string.not_subscribed_msg);
            context.nfChannelName1.setText(mDataItem.getChannelName());
            context.channel_name.setText(mDataItem.getChannelName());
            context.loading.setVisibility(View.GONE);

            // The player is released only after the overlay is shown, so the old channel stops
            // playing behind the message.
            context.releasePlayer();
        } else {
            context.nfContainer1.setVisibility(View.GONE);
            context.showPopupWindow(1, FullEPGActivity.channelEvent, mDataItem, context);
        }

    }

    @Override
    public int getItemCount() {
        // Counts every event in the shared list, including any trailing item that addItems later
        // replaces.
        return mItem.size();
    }

    public void setChannelListener(ChannelProgramAdapter.ChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    /**
     * Converts a duration into a multiple of 60 units, so 45 gives 0.75 and 120 gives 2.0; zero
     * gives a zero-width cell.
     */
    private static float getReducingFactor(float reducingDuration) {
        return reducingDuration / 60.0F;
    }
}
