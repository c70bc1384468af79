/*
 * Binds one channel's row of programme events in a programme-guide grid. Each cell gets a width
 * from the event's duration and a view id computed from its channel and programme index, so
 * handlers can find a neighbouring cell, or the first cell of the row above or below, with
 * findViewById on the hosting activity. Focus, key, click and long-click handlers feed the owning
 * SEPGFragment and update static fields on SChannelAdapter and SEPGFragment that every row shares.
 * Each event's start and end strings are parsed on demand, so past, airing and upcoming events
 * each take a different path.
 */
package com.norvovik.access.snavigation.adapter;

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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.PlayerActivity;
import com.norvovik.access.activities.SplashActivity;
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
import com.norvovik.access.snavigation.fragment.SEPGFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * One instance serves one channel row. It holds that row's event list and reaches the rest of the
 * grid through the channel adapter, the parent grid and the fragment passed to the constructor.
 */
public class SChannelProgramAdapter extends RecyclerView.Adapter {
    /**
     * Base id drawn once per process from View.generateViewId. Every cell id is this base plus the
     * offset from getDynamicId, so all rows share one id space that findViewById can search across
     * the whole activity.
     */
    private static final int mInitialDynamicViewId = View.generateViewId();

    /**
     * The row index is stored both here and on the channel model itself, because the key handler
     * later reads channelPosition to find the neighbouring row's grid. The event list is kept by
     * reference, so addItems changes the same list the caller passed in.
     */
    public SChannelProgramAdapter(MasterActivity context, ChannelDataModel item, List<ChannelEvent> item1, RecyclerView mParentGridView, SChannelAdapter fullChannelAdapter, int index, SEPGFragment fragment) {
        this.context = context;
        mDataItem = item;
        this.mParentGridView = mParentGridView;
        mItem = item1;
        channelAdapter = fullChannelAdapter;
        channelIndex = index;
        item.channelPosition = index;
        this.sepgFragment = fragment;
    }

    /**
     * Adds whole calendar days and lets GregorianCalendar roll over months and years, so one day
     * after the last day of a month lands on the first of the next. A negative count moves
     * backwards, and the passed Date is left unchanged.
     */
    public static Date addDays(Date date, int days) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(GregorianCalendar.DATE, days);
        return cal.getTime();
    }

    /**
     * The int argument is the RecyclerView view type. It is ignored, so every cell inflates the
     * same programme item layout into the same ViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int width) {
        View v = LayoutInflater.from(context).inflate(R.layout.tv_guide_program_item, parent, false);
        ViewHolder lp = new ViewHolder(v);
        return lp;
    }

    /**
     * Plain list access with no bounds check, so an index outside the list throws.
     */
    public ChannelEvent getItem(int item) {
        return mItem.get(item);
    }

    /**
     * Removes the current last element before appending, so three items plus two fresh ones leave
     * four. The list must not be empty, since removing index -1 throws. The adapter is not
     * notified here, so any redraw is left to the caller.
     */
    public void addItems(ArrayList<ChannelEvent> freshList) {
        mItem.remove(mItem.size() - 1);
        mItem.addAll(freshList);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // Nothing is bound while the event list is empty.
        if (!mItem.isEmpty() && mItem != null) {
            final ViewHolder viewHolders = (ViewHolder) baseHolder;

            final ChannelEvent programEvent = mItem.get(position);
            // Writes this row's channel index and the bound position back into the shared event
            // object. The focus, key and click handlers below read these fields rather than the
            // position argument.
            programEvent.channelIndex = channelIndex;
            programEvent.programIndex = position;

            // Tagging the cell with its event and giving it a computed id lets other rows and
            // handlers find this exact cell by channel and programme position.
            viewHolders.itemView.setTag(programEvent);
            viewHolders.itemView.setId(getDynamicId(programEvent.channelIndex, programEvent.programIndex));

            // Up and down focus always target the first cell, programme index 0, of the adjacent
            // row. Each is set only when that row exists in the channel adapter, so the top row
            // gets no up target and the bottom row no down target.
            int upPos, downPos;
            upPos = programEvent.channelIndex - 1;
            downPos = programEvent.channelIndex + 1;
            if ((upPos >= 0) && (upPos < channelAdapter.getItemCount())) {
                viewHolders.itemView.setNextFocusUpId(getDynamicId(upPos, 0));
            }
            if ((downPos >= 0) && (downPos < channelAdapter.getItemCount())) {
                viewHolders.itemView.setNextFocusDownId(getDynamicId(downPos, 0));
            }

            // Cells start with the inactive background, and the focus listener swaps between this
            // drawable and the focus drawable.
            viewHolders.itemView.setBackgroundResource(R.drawable.epg_background_active);

            viewHolders.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {

                        viewHolders.itemView.setBackgroundResource(R.drawable.epg_background_focus);
                        // Marks this row's grid as the selected one in shared static state. The
                        // first cell of a row also resets the shared scroll_offset to zero.
                        SChannelAdapter.selectedView = mParentGridView;
                        if (mDataItem != null && programEvent != null) {
                            if (programEvent.programIndex == 0)
                                SChannelAdapter.scroll_offset = 0;

                            try {
                                // End strings follow the MM/dd/yyyy HH:mm:ss pattern. A string
                                // that fails to parse is caught below and the event is treated as
                                // not ended, so the info window still updates.
                                SimpleDateFormat simpl = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                Date endDate = simpl.parse(programEvent.getProgramend());
                                Calendar instance = Calendar.getInstance();
                                Date now = instance.getTime();
                                if (now.after(endDate)) {
                                    // Event already ended: move focus on to the next event in this row
                                    View view = context.findViewById(getDynamicId(programEvent.channelIndex, programEvent.programIndex + 1));
                                    // Before each forward jump, a Crashlytics custom field records
                                    // the channel, the event and the current time. If the next
                                    // cell is not bound, focus stays where it is, but the return
                                    // still skips the info window update.
                                    if (null != view) {
                                        String dataModel = "Channel Info = " + mDataItem + " Event Data=" + programEvent + " Current Time=" + simpl.format(new Date());
                                        context.setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), "Focus", dataModel, context);
                                        view.requestFocus();
                                    }
                                    return;
                                }
                            } catch (Exception er) {
                                er.printStackTrace();
                            }
                            // Only a focused event that has not ended reaches this point. The
                            // fragment records its position and row and refreshes the info panel
                            // for it.
                            sepgFragment.setCurrentEventIndex(position, channelIndex);
                            sepgFragment.updateInfoWindow(mDataItem, programEvent);
                        }
                    } else {
                        viewHolders.itemView.setBackgroundResource(R.drawable.epg_background_active);
                    }
                }
            });


            // Font family, size and colour for the title apply only once the style model has
            // loaded with both globals and a programme guide section. Otherwise the layout
            // defaults stay.
            if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
                StyleProgramguide mStyleProgramguide = SplashActivity.mStyleModel.getProgramguide();
                if (mStyleProgramguide != null) {
                    context.getCustomFont(viewHolders.txtProgramName, mStyleProgramguide.getEventFontFamily());
                    context.getCustomFontSize(viewHolders.txtProgramName, mStyleProgramguide.getEventFontSizeLarge());
                    context.getCustomFontColor(viewHolders.txtProgramName, mStyleProgramguide.getEventTextColor());
                }
            }

            viewHolders.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Every key event, down or up, first makes the filter and time fields
                    // unfocusable, so D-pad focus search from a cell cannot land on them. Only the
                    // left-key branch below turns the filter back on.
                    SEPGFragment.txtProgramFilter.setFocusable(false);
                    SEPGFragment.txtProgramFilter.setFocusableInTouchMode(false);
                    SEPGFragment.txtProgramTime.setFocusable(false);
                    SEPGFragment.txtProgramTime.setFocusableInTouchMode(false);
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // The parent grid's tag must hold an Integer row position, which is
                        // compared with the channel adapter's last index. With 10 channels
                        // itemCount is 9, so a tag of 9 or more counts as the last row.
                        int gridPosition = (Integer) mParentGridView.getTag();
                        int itemCount = 0;
                        if (channelAdapter != null)
                            itemCount = channelAdapter.getItemCount() - 1;
                        if (channelAdapter != null)
                            channelAdapter.isScrolling();
                        boolean isFirstItem = gridPosition == 0;
                        boolean isLastItem = gridPosition >= itemCount;
                        // At either edge of the guide the listener is asked to refresh the
                        // carousel, and returning false lets the key continue to default handling.
                        if (isLastItem && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (channelListener != null)
                                channelListener.refreshCarousal(keyCode);
                            return false;
                        } else if (isFirstItem && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            if (channelListener != null)
                                channelListener.refreshCarousal(keyCode);
                            return false;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            // Tries the preset down target first, which is the first cell of the
                            // next row set during binding.
                            View foundView = context.findViewById(v.getNextFocusDownId());
                            if (null != foundView) {
                                foundView.requestFocus();
                                return true;
                            }
                            // Fall back to the next channel row's grid
                            int newItemPosition = (mDataItem.channelPosition + 1) * 20000;
                            // The fallback looks up the view whose id is the next channel position
                            // times 20000, so position 4 looks for id 100000. It acts only when
                            // that view is a RecyclerView.
                            View recyclerView = context.findViewById(newItemPosition);
                            if (null != recyclerView && recyclerView instanceof RecyclerView) {
                                try {
                                    RecyclerView mRecyclerView = (RecyclerView) recyclerView;
                                    SChannelAdapter.selectedView = mRecyclerView;
                                    SChannelAdapter.isKEYUPDOWN = true;
                                    // Before the new row takes focus, the time bar is scrolled
                                    // back by the stored offset and every horizontal grid is reset
                                    // to position 0, so the rows and the time bar restart
                                    // together. isKEYUPDOWN marks the move as vertical in the
                                    // shared channel adapter state.
                                    if (SChannelAdapter.scroll_timebaroffset > 0) {
                                        SChannelAdapter.timeView.scrollBy(-SChannelAdapter.scroll_timebaroffset, 0);
                                    }
                                    for (RecyclerView recyclerViews : SChannelAdapter.mHorizontalGridList) {
                                        recyclerViews.scrollToPosition(0);
                                    }
                                    mRecyclerView.requestFocus();
                                    return true;
                                } catch (Exception er) {
                                    er.printStackTrace();
                                }
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            // Mirrors the down branch: the preset up target first, then the grid
                            // whose id is the previous channel position times 20000, so position 4
                            // looks for id 60000.
                            View foundView = context.findViewById(v.getNextFocusUpId());
                            if (null != foundView) {
                                foundView.requestFocus();
                                return true;
                            }
                            // Fall back to the previous channel row's grid
                            int newItemPosition = (mDataItem.channelPosition - 1) * 20000;
                            View recyclerView = context.findViewById(newItemPosition);
                            if (null != recyclerView && recyclerView instanceof RecyclerView) {
                                try {
                                    RecyclerView mRecyclerView = (RecyclerView) recyclerView;
                                    SChannelAdapter.selectedView = mRecyclerView;
                                    SChannelAdapter.isKEYUPDOWN = true;
                                    if (SChannelAdapter.scroll_timebaroffset > 0) {
                                        SChannelAdapter.timeView.scrollBy(-SChannelAdapter.scroll_timebaroffset, 0);
                                    }
                                    for (RecyclerView recyclerViews : SChannelAdapter.mHorizontalGridList) {
                                        recyclerViews.scrollToPosition(0);
                                    }
                                    mRecyclerView.requestFocus();
                                    return true;
                                } catch (Exception er) {
                                    er.printStackTrace();
                                }
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            // Horizontal moves clear isKEYUPDOWN. Only one case is consumed here;
                            // right, and left on any event that is not airing now, fall through to
                            // false so the grid's own focus search moves along the row.
                            SChannelAdapter.isKEYUPDOWN = false;
                            try {
                                SimpleDateFormat simpl = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                Date endDate = simpl.parse(programEvent.getProgramend());
                                Date startDate = simpl.parse(programEvent.getProgramstart());
                                Calendar instance = Calendar.getInstance();
                                Date now = instance.getTime();

                                // Left from the currently airing event moves focus to the program filter
                                if (programEvent.programIndex >= 0 && MasterActivity.isNowInBetween(startDate, endDate) && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                    // Focusability has to be turned back on before requestFocus,
                                    // because the first step of this listener turned it off for
                                    // every key.
                                    SEPGFragment.txtProgramFilter.setFocusable(true);
                                    SEPGFragment.txtProgramFilter.setFocusableInTouchMode(true);
                                    SEPGFragment.txtProgramFilter.requestFocus();
                                    return true;
                                }
                            } catch (Exception er) {
                                er.printStackTrace();
                            }
                        } else {
                            // Any other key pressed down is passed to the fragment's
                            // channel-number input.
                            sepgFragment.inputChannelNumber(keyCode);
                        }
                    }
                    // Key-up events and unconsumed D-pad cases return false.
                    return false;
                }
            });
            // Width scales the event_width dimension by duration divided by 60. With event_width
            // at 300px, a duration of 30 gives 150px and 90 gives 450px. Height is always the
            // fixed event_height.
            float reducingFactor = getReducingFactor(programEvent.getDuration());
            int eventWidth = Math.round(context.getResources().getDimension(R.dimen.event_width) * reducingFactor);
            int eventHeight = (int) context.getResources().getDimension(R.dimen.event_height);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(eventWidth, eventHeight);
            params.gravity = Gravity.LEFT;
            viewHolders.itemView.setLayoutParams(params);

            viewHolders.txtProgramName.setText(programEvent.getTitle());
            // The long-press dialog is attached only when the channel's id, as a string, is in
            // YFActivity.mAppChannelID.
            if (YFActivity.mAppChannelID.contains(String.valueOf(mDataItem.getChannelId()))) {
                viewHolders.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_app_channel);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                        // The dialog is not cancelable, so the back key does not close it; only No
                        // or Yes dismisses it.
                        dialog.setCancelable(false);
                        dialog.show();
                        LinearLayout bgLayout = dialog.findViewById(R.id.dialogBG);
                        final ImageView channelIcon = dialog.findViewById(R.id.channelIcon);
                        final TextView channelInfo = dialog.findViewById(R.id.channelInfo);
                        TextView channelNote = dialog.findViewById(R.id.channelNote);
                        final Button buttonNo = dialog.findViewById(R.id.buttonNo);
                        final Button buttonYes = dialog.findViewById(R.id.buttonYes);

                        context.setBodyBackgroundStyle(bgLayout);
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

                        // App details are looked up by channel id. When none are found, the icon
                        // and description keep their layout defaults and Yes goes to the not-found
                        // branch.
                        final ApplicationAppModel appModelList = ApplicationAppModel.getAppItem(String.valueOf(mDataItem.getChannelId()));
                        if (null != appModelList) {
                            RequestOptions options = new RequestOptions()
                                    .placeholder(R.drawable.ic_action_bird)
                                    .error(R.drawable.ic_action_bird)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);
                            boolean isUrl = false;
                            if (appModelList.getAppButton().startsWith("http://") || appModelList.getAppButton().startsWith("https://"))
                                isUrl = true;
                            if (context.isActivityRunning) {
                                if (isUrl) {
                                    Glide.with(context).load(appModelList.getAppButton()).apply(options).transition(GenericTransitionOptions.with(R.anim.fade_in)).into(channelIcon);
                                } else {
                                    Glide.with(context).load(context.getChannelLogoUrl() + appModelList.getAppButton()).apply(options).transition(GenericTransitionOptions.with(R.anim.fade_in)).into(channelIcon);
                                }
                            }
                            channelInfo.setText(appModelList.getAppDescription());
                        }
                        buttonNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        buttonYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (null != appModelList) {
                                    // mAppPause is set before deep linking hands off to the app.
                                    MyApplication.mAppPause = true;
                                    context.deepLinking(appModelList, null, true);
                                } else {
                                    if (null == appModelList) {
                                        // Without app details the user sees the not-found message
                                        // filled with the channel name and number, and the case is
                                        // also recorded as an exception.
                                        context.showMessageToUser(String.format(Locale.ENGLISH, context.getString(R.string.application_not_found_for_epg), mDataItem.getChannelName(), "" + mDataItem.getChannelNumber()));
                                    }
                                    ExceptionHandler.recordException(new Exception("FullChannelProgramAdapter - " + mDataItem.getChannelId() + " Channel Name:" + mDataItem.getChannelName() + " " + String.valueOf(mDataItem)));
                                }
                            }
                        });
                        // Returning true consumes the long press.
                        return true;
                    }
                });
            }

            // DoubleClick separates single and double taps. Both paths run the same time checks,
            // but a current event goes to handleCurrentProgram on a single tap and to
            // handleDoubleClickProgram on a double tap.
            viewHolders.itemView.setOnClickListener(new DoubleClick(new DoubleClickListener() {
                @Override
                public void onSingleClick(View v, int position) {
                    try {
                        // A failure to store the tapped channel number in DataUtils is only
                        // logged, so the tap still proceeds.
                        DataUtils.getInstance().setChannelDataModel(mDataItem.getChannelNumber());
                    } catch (Exception er) {
                        er.printStackTrace();
                    }

                    try {
                        SimpleDateFormat simpl = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                        Date startDate = simpl.parse(programEvent.getProgramstart());
                        Date endDate = simpl.parse(programEvent.getProgramend());

                        Calendar instance = Calendar.getInstance();
                        Date now = instance.getTime();

                        // An event with an empty id skips the time checks and is handled as
                        // current. Otherwise the checks run in order: airing now, then not yet
                        // ended (upcoming), then ended. A parse failure in either string is logged
                        // and nothing else happens.
                        if (programEvent.getId().isEmpty()) {
                            handleCurrentProgram(programEvent);
                        } else {
                            boolean isTimeinBetweenCurrentTime = MasterActivity.isNowInBetween(startDate, endDate);
                            if (isTimeinBetweenCurrentTime) {
                                handleCurrentProgram(programEvent);
                            } else if (now.before(endDate)) {
                                final Dialog dialog = new Dialog(context, R.style.DialogTheme);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_comman);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                                dialog.show();
                                CardView cardView = dialog.findViewById(R.id.cardView);
                                TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
                                TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialogInfo);
                                final Button dialogClose = dialog.findViewById(R.id.dialogClose);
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

                                // The dialog shows 12-hour times, so 18:30 to 19:00 reads 06:30 PM
                                // - 07:00 PM. It sits between the title line and the description
                                // line.
                                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                                String dateString = sdf.format(startDate) + " - " + sdf.format(endDate);
                                dialogTitle.setText(R.string.upcoming_program);
                                dialogInfo.setText(programEvent.getTitle() + "\n" + dateString + "\n" + programEvent.getDescription());
                                dialogClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            } else if (now.after(endDate)) {
                                context.showMessageToUser(R.string.selected_event_ended);
                            }
                        }
                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                }

                @Override
                public void onDoubleClick(View v, int position) {
                    try {
                        SimpleDateFormat simpl = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                        Date startDate = simpl.parse(programEvent.getProgramstart());
                        Date endDate = simpl.parse(programEvent.getProgramend());

                        Calendar instance = Calendar.getInstance();
                        Date now = instance.getTime();

                        // Same order of checks as a single tap; only the empty-id and airing cases
                        // differ, by going to handleDoubleClickProgram.
                        if (programEvent.getId().isEmpty()) {
                            handleDoubleClickProgram(programEvent);
                        } else {
                            boolean isTimeinBetweenCurrentTime = MasterActivity.isNowInBetween(startDate, endDate);
                            if (isTimeinBetweenCurrentTime) {
                                handleDoubleClickProgram(programEvent);
                            } else if (now.before(endDate)) {
                                final Dialog dialog = new Dialog(context, R.style.DialogTheme);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_comman);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                                dialog.show();
                                CardView cardView = dialog.findViewById(R.id.cardView);
                                TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
                                TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialogInfo);
                                final Button dialogClose = dialog.findViewById(R.id.dialogClose);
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

                                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                                String dateString = sdf.format(startDate) + " - " + sdf.format(endDate);
                                dialogTitle.setText(R.string.upcoming_program);
                                dialogInfo.setText(programEvent.getTitle() + "\n" + dateString + "\n" + programEvent.getDescription());
                                dialogClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            } else if (now.after(endDate)) {
                                context.showMessageToUser(R.string.selected_event_ended);
                            }
                        }
                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                }
            }));
        }
    }

    /**
     * A channel whose subscribed flag is the string false, in any case, gets a not-subscribed
     * dialog instead of playback. Otherwise the fragment's info window and channel are updated
     * first, then PlayerActivity starts with the event and channel as extras, and the fragment's
     * own playback is stopped.
     */
    private void handleDoubleClickProgram(ChannelEvent programEvent) {
        if (mDataItem.getSubscribed().equalsIgnoreCase("false")) {
            final Dialog dialog = new Dialog(context, R.style.DialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_comman);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            dialog.show();
            CardView cardView = dialog.findViewById(R.id.cardView);
            TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
            TextView dialogInfo = dialog.findViewById(R.id.dialogInfo);
            final Button dialogClose = dialog.findViewById(R.id.dialogClose);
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
                    dialog.dismiss();
                }
            });
        } else {
            sepgFragment.updateInfoWindowBundle(mDataItem, programEvent);
            sepgFragment.updateChannels(String.valueOf(mDataItem.getChannelId())
                    , mDataItem.getPlaybackUrl()
                    , String.valueOf(AppPreferences.loadPlayer(context))
                    , mDataItem.getChannelName()
                    , String.valueOf(mDataItem.getChannelNumber()));
            Intent intent = new Intent(context, PlayerActivity.class);
            intent.putExtra("EVENT", programEvent);
            intent.putExtra("CHANNEL", mDataItem);
            // PlayerActivity receives INDEX 1, MODE 5 and a COMEFROM string naming the fragment,
            // alongside the serialised event and channel.
            intent.putExtra("INDEX", 1);
            intent.putExtra("MODE", 5);
            intent.putExtra("COMEFROM", "SEPGFragment");
            // SINGLE_TOP reuses a PlayerActivity already at the top of the task instead of
            // stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            // The fragment's play state is set false and paused only after the player activity has
            // been started.
            sepgFragment.setPlayPause(false);
            sepgFragment.pause();
        }
    }

    /**
     * Publishes the event and channel through SEPGFragment's static fields before anything else,
     * because the subscribed branch reads the channel back from SEPGFragment.channelDataModel. An
     * unsubscribed channel shows the not-subscribed overlay with its name, hides the loading view
     * and releases the player. A subscribed one hides the overlay and passes the channel's id,
     * playback URL, saved player setting, name and number to updateChannels.
     */
    private void handleCurrentProgram(ChannelEvent programEvent) {
        SEPGFragment.channelEvent = programEvent;
        SEPGFragment.channelDataModel = mDataItem;
        if (channelListener != null)
            channelListener.channelSelected(mDataItem);
        if (mDataItem.getSubscribed().equalsIgnoreCase("false")) {
            sepgFragment.nfContainer1.setVisibility(View.VISIBLE);
            sepgFragment.nfChannelSubscribed1.setText(R.string.not_subscribed_msg);
            sepgFragment.nfChannelName1.setText(mDataItem.getChannelName());
            sepgFragment.channel_name.setText(mDataItem.getChannelName());
            sepgFragment.loading.setVisibility(View.GONE);
            sepgFragment.releasePlayer();
        } else {
            sepgFragment.nfContainer1.setVisibility(View.GONE);
            sepgFragment.updateInfoWindowBundle(SEPGFragment.channelDataModel, programEvent);
            sepgFragment.updateChannels(String.valueOf(SEPGFragment.channelDataModel.getChannelId()),
                    SEPGFragment.channelDataModel.getPlaybackUrl(),
                    String.valueOf(AppPreferences.loadPlayer(context)),
                    SEPGFragment.channelDataModel.getChannelName(),
                    String.valueOf(SEPGFragment.channelDataModel.getChannelNumber()));
        }
    }

    @Override
    public int getItemCount() {
        return mItem.size();
    }

    private final MasterActivity context;
    private final ChannelDataModel mDataItem;
    private final RecyclerView mParentGridView;
    private final List<ChannelEvent> mItem;
    private final SChannelAdapter channelAdapter;
    private final SEPGFragment sepgFragment;
    /**
     * Optional; every call site checks it for null first, so a row without a listener simply skips
     * the carousel refresh and the channel-selected callback.
     */
    ChannelListener channelListener = null;
    /**
     * Set once in the constructor and copied into each bound event's channelIndex.
     */
    private int channelIndex;

    public void setChannelListener(ChannelListener listener) {
        channelListener = listener;
    }

    /**
     * Packs row and column into one id. Channel 2, programme 3 gives the base plus 20003, so ids
     * stay distinct per cell only while programme indexes stay below 10000.
     */
    public static int getDynamicId(int channelIndex, int programIndex) {
        return mInitialDynamicViewId + channelIndex * 10000 + programIndex;
    }

    /**
     * Float division keeps fractions: a duration of 45 gives 0.75 and 60 gives exactly the base
     * width.
     */
    private static float getReducingFactor(float duration) {
        float current = duration / (float) 60;
        return current;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout programContainer;
        protected TextView txtProgramName;

        public ViewHolder(View v) {
            super(v);
            programContainer = v.findViewById(R.id.programContainer);
            txtProgramName = (TextView) v.findViewById(R.id.txtProgramName);
            // Being focusable in touch mode means a first tap on an unfocused cell gives it focus,
            // which also triggers the focus listener above.
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
        }
    }

    /**
     * This adapter calls channelSelected from handleCurrentProgram and refreshCarousal at the top
     * and bottom edges of the guide.
     */
    public interface ChannelListener {
        void channelSelected(ChannelDataModel channelDataModel);

        void channelFocused(ChannelDataModel channelDataModel);

        void expandPlayer();

        void refreshCarousal(int keyCode);
    }
    public static final int MINUTES_IN_HOUR = 60;
}
