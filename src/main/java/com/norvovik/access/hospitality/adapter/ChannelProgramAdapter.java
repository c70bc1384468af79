/*
 * Binds one channel's row of programme-guide events to a horizontal RecyclerView and handles
 * remote-control navigation, focus, clicks and long clicks on each event. Each bound event gets a
 * view id computed from its channel row and position, so focus can jump to the first event of the
 * row above or below. Focus updates the fragment's info window, D-pad keys move between rows or
 * into the filter field, and clicks either tune the fragment's preview, open the full player, or
 * show a dialog for upcoming events. Static fields on ChannelAdapter and EPGFragment carry the
 * selected row, scroll offsets and the chosen channel and event between rows.
 */
package com.norvovik.access.hospitality.adapter;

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
import com.norvovik.access.hospitality.fragment.EPGFragment;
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

public class ChannelProgramAdapter extends RecyclerView.Adapter {
    /**
     * With this divisor, a 60-minute event is exactly one event_width wide, and other durations
     * scale linearly from that.
     */
    public static final int MINUTES_IN_HOUR = 60;
    private final boolean responseFailed;
    /**
     * The events of this row, in display order; the position in this list becomes the event's
     * programIndex when it is bound, and addItems changes the same list in place.
     */
    private final List<ChannelEvent> mItem;
    /**
     * The row RecyclerView that holds these events; its tag must be an Integer holding the row's
     * position, because the key handler unboxes it, and it becomes ChannelAdapter.selectedView
     * when any event in the row gains focus.
     */
    private final RecyclerView mParentGridView;
    private final ChannelDataModel mDataItem;
    private final ChannelAdapter channelAdapter;
    private final EPGFragment epgFragment;
    private final MasterActivity context;
    /**
     * Stays null until setChannelListener is called; every call through it in this adapter is
     * preceded by a null check.
     */
    ChannelListener channelListener;

    /**
     * This row's position among the channel rows; it is copied into each bound event and into
     * mDataItem.channelPosition.
     */
    private int channelIndex;

    /**
     * Generated once when the class loads and shared by every row's adapter, so all event ids come
     * from one base and ids from different rows stay apart.
     */
    private static final int mInitialDynamicViewId = View.generateViewId();

    public ChannelProgramAdapter(MasterActivity context, ChannelDataModel data, List<ChannelEvent> items,
                                 RecyclerView horizontalGridView, ChannelAdapter mAdapter, int channelIndex, EPGFragment epgFragment) {
        responseFailed = false;
        channelListener = null;
        this.context = context;
        mDataItem = data;
        mParentGridView = horizontalGridView;
        mItem = items;
        channelAdapter = mAdapter;
        this.channelIndex = channelIndex;
        // The key handler reads channelPosition to find the neighbouring row views, so the model
        // must carry this row's index before any key event arrives.
        this.mDataItem.channelPosition = channelIndex;
        this.epgFragment = epgFragment;
    }

    /**
     * Adds whole calendar days in the default time zone, letting the calendar roll over months and
     * years; for example, day 30 of a 31-day month plus 3 gives day 2 of the next month, and a
     * negative count moves backwards.
     */
    public static Date addDays(Date date, int days) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(GregorianCalendar.DATE, days);
        return cal.getTime();
    }

    // Unique view id per channel row and event position
    public static int getDynamicId(int channelIndex, int programIndex) {
        // For example, channel row 3, event 5 gives the base plus 30005; ids stay distinct between
        // rows only while a row holds fewer than 10000 events.
        return mInitialDynamicViewId + (channelIndex * 10000) + programIndex;
    }

    /**
     * Every position uses the same layout; it is inflated against the parent for layout parameters
     * but is not attached, because the RecyclerView attaches it itself.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tv_guide_program_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Reads straight from the backing list, so a position outside 0..size-1 throws.
     */
    public ChannelEvent getItem(int position) {
        return mItem.get(position);
    }

    /**
     * Drops the current last element and then appends the new events, so the list must not be
     * empty or remove(-1) throws; no notify method is called here, so the RecyclerView sees the
     * change only when the caller notifies it.
     */
    public void addItems(ArrayList<ChannelEvent> channelEvents) {
        mItem.remove(mItem.size() - 1);
        mItem.addAll(channelEvents);
    }

    /**
     * Rebinds every listener and layout setting on each call, because holders are recycled across
     * events; the event object itself is updated with its row and position so that the focus, key
     * and click handlers, and anything reading the view tag, can find it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (!mItem.isEmpty())
            if (mItem != null) {
                ViewHolder holder = (ViewHolder) viewHolder;
                final ChannelEvent programEvent = mItem.get(position);
                // These writes change the shared event model, so the same event object always
                // reports the row and position it was last bound at.
                programEvent.channelIndex = channelIndex;
                programEvent.programIndex = position;
                holder.itemView.setTag(programEvent);

                // Gives each event view its computed id so other rows can target it as a focus
                // destination and the focus handler can find the next event by id.
                holder.itemView.setId(getDynamicId(programEvent.channelIndex, programEvent.programIndex));

                int topChannel = programEvent.channelIndex - 1;
                int downChannel = programEvent.channelIndex + 1;
                // The first row gets no up target and the last row gets no down target; in those
                // cases the key handler's edge checks or fallback lookups decide where focus goes.
                if (topChannel >= 0 && topChannel < channelAdapter.getItemCount()) {
                    holder.itemView.setNextFocusUpId(getDynamicId(topChannel, 0));
                }

                if (downChannel >= 0 && downChannel < channelAdapter.getItemCount()) {
                    holder.itemView.setNextFocusDownId(getDynamicId(downChannel, 0));
                }

                // Resets to the idle background because a recycled holder may still show the
                // focused look from its previous event.
                holder.itemView.setBackgroundResource(R.drawable.epg_background_active);

                holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if (hasFocus) {
                            holder.itemView.setBackgroundResource(R.drawable.epg_background_focus);
                            // Records which row now has focus, so shared ChannelAdapter code knows
                            // the active row.
                            ChannelAdapter.selectedView = mParentGridView;
                            if (mDataItem != null && programEvent != null) {


                                // Focusing the first event of a row resets the shared horizontal
                                // scroll offset to zero.
                                if (programEvent.programIndex == 0)
                                    ChannelAdapter.scroll_offset = 0;
                                try {
                                    // The parse uses the default locale and time zone; if the end
                                    // time cannot be parsed, the exception is caught and the code
                                    // falls through to update the info window as if the event had
                                    // not ended.
                                    final DateFormat df4 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                    final Date nEndTime = df4.parse(programEvent.getProgramend());
                                    final Calendar c = Calendar.getInstance();
                                    final Date dateTime = c.getTime();

                                    // Ended events pass the focus on to the next event
                                    if (dateTime.after(nEndTime)) {
                                        // Targets the id of the event one position to the right in
                                        // the same row; whether or not that view is found, the
                                        // return below leaves the info window unchanged for an
                                        // ended event.
                                        View focusable = context.findViewById(getDynamicId(programEvent.channelIndex, programEvent.programIndex + 1));
                                        if (focusable != null) {
                                            String channelInfo = "Channel Info = " + mDataItem + " Event Data=" + programEvent
                                                    + " Current Time=" + df4.format(new Date());
                                            // Attaches the channel, the event and the current time
                                            // to Crashlytics as a custom field before focus moves.
                                            context.setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), "Focus", channelInfo, context);
                                            focusable.requestFocus();
                                        }
                                        return;
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // Reached only for events that have not ended, or when the time
                                // could not be parsed; the fragment's current index and info panel
                                // then follow the focused event.
                                epgFragment.setCurrentEventIndex(position, channelIndex);
                                epgFragment.updateInfoWindow(mDataItem, programEvent);
                            }
                        } else {
                            holder.itemView.setBackgroundResource(R.drawable.epg_background_active);
                        }
                    }
                });


                // Guide fonts are applied only when the global style model and its program guide
                // section both exist; otherwise the layout's defaults remain.
                if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
                    StyleProgramguide mStyleProgramguide = SplashActivity.mStyleModel.getProgramguide();
                    if (mStyleProgramguide != null) {
                        context.getCustomFont(holder.txtProgramName, mStyleProgramguide.getEventFontFamily());
                        context.getCustomFontSize(holder.txtProgramName, mStyleProgramguide.getEventFontSizeLarge());
                        context.getCustomFontColor(holder.txtProgramName, mStyleProgramguide.getEventTextColor());
                    }
                }

                // Returning true consumes a key; every path that returns false lets the
                // RecyclerView and the system focus search handle the key, which is how left and
                // right move between events in a row.
                holder.itemView.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // This runs on every key event, press and release alike, so the filter and
                        // time fields stay out of D-pad focus search; the left-key branch below is
                        // the only place here that makes the filter focusable again.
                        EPGFragment.txtProgramFilter.setFocusable(false);
                        EPGFragment.txtProgramFilter.setFocusableInTouchMode(false);

                        EPGFragment.txtProgramTime.setFocusable(false);
                        EPGFragment.txtProgramTime.setFocusableInTouchMode(false);

                        if (event.getAction() == KeyEvent.ACTION_DOWN) {

                            // The row's Integer tag gives its position; a missing tag would fail
                            // when it is unboxed.
                            int index = (int) mParentGridView.getTag();
                            int count = 0;

                            if (channelAdapter != null) {
                                // count is the index of the last channel row; if there is no
                                // channelAdapter it stays 0, so row 0 then counts as both the
                                // first and the last row.
                                count = channelAdapter.getItemCount() - 1;
                            }

                            if (channelAdapter != null) {
                                channelAdapter.isScrolling();
                            }

                            boolean isFirstItem = index == 0;
                            // With ">=", any row at or past the last index counts as last; for
                            // example, with 5 rows, count is 4 and a row tagged 4 or more takes
                            // the down-edge path.
                            boolean isLastItem = index >= count;

                            // At the bottom or top edge the listener is asked to refresh the
                            // carousel with this key code, and false is still returned so the
                            // default key handling also runs.
                            if (isLastItem && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                if (channelListener != null)
                                    channelListener.refreshCarousal(keyCode);
                                return false;
                            }

                            if (isFirstItem && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                if (channelListener != null)
                                    channelListener.refreshCarousal(keyCode);
                                return false;
                            }

                            //down
                            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                // First tries the down target set during binding;
                                // getNextFocusDownId is View.NO_ID when none was set, and then
                                // findViewById finds nothing and the fallback runs.
                                View focusable = context.findViewById(v.getNextFocusDownId());
                                if (focusable != null) {
                                    focusable.requestFocus();
                                    return true;
                                } else {

                                    int downChannel = mDataItem.channelPosition + 1;

                                    // Fallback when the target event view is not in the hierarchy:
                                    // looks for a view whose id is the next row's position times
                                    // 20000, for example 80000 for row 4, and uses it only if it
                                    // is a RecyclerView.
                                    View tag = context.findViewById(downChannel * 20000); // tag for HorizontalGridView

                                    if (tag != null && tag instanceof RecyclerView) {
                                        try {
                                            RecyclerView horizontalGridView = (RecyclerView) tag;
                                            ChannelAdapter.selectedView = horizontalGridView;
                                            ChannelAdapter.isKEYUPDOWN = true;

                                            // Scrolls the time bar back by the recorded offset and
                                            // every row back to position 0, so all rows and the
                                            // time bar line up at the start before focus enters
                                            // the new row.
                                            if (ChannelAdapter.scroll_timebaroffset > 0) {
                                                ChannelAdapter.timeView.scrollBy(-ChannelAdapter.scroll_timebaroffset, 0);
                                            }

                                            for (RecyclerView adapter : ChannelAdapter.mHorizontalGridList) {
                                                adapter.scrollToPosition(0);
                                            }
                                            horizontalGridView.requestFocus();
                                            return true;
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                                //top
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                // Mirrors the down case for the row above: first the bound up
                                // target, then the row found by the previous position times 20000.
                                View focusable = context.findViewById(v.getNextFocusUpId());
                                if (focusable != null) {
                                    focusable.requestFocus();
                                    return true;
                                } else {

                                    int topChannel = mDataItem.channelPosition - 1;

                                    View tag = context.findViewById(topChannel * 20000); // tag for HorizontalGridView

                                    if (tag != null && tag instanceof RecyclerView) {
                                        try {
                                            RecyclerView horizontalGridView = (RecyclerView) tag;
                                            ChannelAdapter.selectedView = horizontalGridView;
                                            ChannelAdapter.isKEYUPDOWN = true;

                                            if (ChannelAdapter.scroll_timebaroffset > 0) {
                                                ChannelAdapter.timeView.scrollBy(-ChannelAdapter.scroll_timebaroffset, 0);
                                            }

                                            for (RecyclerView adapter : ChannelAdapter.mHorizontalGridList) {
                                                adapter.scrollToPosition(0);
                                            }
                                            horizontalGridView.requestFocus();
                                            return true;
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                // Horizontal keys clear the up/down flag that the vertical
                                // fallbacks set.
                                ChannelAdapter.isKEYUPDOWN = false;
                                try {
                                    final DateFormat df4 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                    final Date nStartTime = df4.parse(programEvent.getProgramstart());
                                    final Date nEndTime = df4.parse(programEvent.getProgramend());
                                    final Calendar c = Calendar.getInstance();
                                    final Date dateTime = c.getTime();
                                    //input filter, change focus to program filter
                                    if (programEvent.programIndex >= 0 && MasterActivity.isNowInBetween(nStartTime, nEndTime)) {
                                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

                                        } else {
                                            EPGFragment.txtProgramFilter.setFocusable(true);
                                            EPGFragment.txtProgramFilter.setFocusableInTouchMode(true);
                                            EPGFragment.txtProgramFilter.requestFocus();
                                            return true;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Every other key press is handed to the fragment's channel-number
                                // input, and false is still returned below.
                                epgFragment.inputChannelNumber(keyCode);
                            }
                        }
                        return false;
                    }
                });

                // Scale the event width in proportion to its duration
                float factor = getReducingFactor(programEvent.getDuration());
                // For example, a 45-minute event gives a factor of 0.75, so the width is 0.75
                // times event_width, rounded to the nearest pixel.
                int width = Math.round(factor * context.getResources().getDimension(R.dimen.event_width));
                // The height is the same for every event and is truncated to whole pixels.
                int height = (int) context.getResources().getDimension(R.dimen.event_height);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.gravity = Gravity.LEFT;
                holder.itemView.setLayoutParams(params);
                holder.txtProgramName.setText(programEvent.getTitle());



                // The long-click dialog is attached only when this channel's id, as a string,
                // appears in YFActivity.mAppChannelID.
                if (YFActivity.mAppChannelID.contains(String.valueOf(mDataItem.getChannelId()))) {
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            final Dialog dialog = new Dialog(context, R.style.DialogTheme);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_app_channel);
                            // A fully transparent window background, so only the layout's own
                            // styled body shows.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                            // A non-cancelable dialog ignores the back key and outside touches, so
                            // it closes only through its two buttons.
                            dialog.setCancelable(false);
                            dialog.show();

                            LinearLayout bodyBG = dialog.findViewById(R.id.dialogBG);
                            ImageView channelIcon = dialog.findViewById(R.id.channelIcon);
                            TextView channelInfo = dialog.findViewById(R.id.channelInfo);
                            TextView channelNote = dialog.findViewById(R.id.channelNote);
                            Button btnNo = dialog.findViewById(R.id.buttonNo);
                            Button btnYes = dialog.findViewById(R.id.buttonYes);

                            context.setBodyBackgroundStyle(bodyBG);
                            context.setNormalButtonStyle(btnNo);
                            btnNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        context.setFocusButtonStyle(btnNo);
                                    } else {
                                        context.setNormalButtonStyle(btnNo);
                                    }
                                }
                            });
                            context.setNormalButtonStyle(btnYes);
                            btnYes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        context.setFocusButtonStyle(btnYes);
                                    } else {
                                        context.setNormalButtonStyle(btnYes);
                                    }
                                }
                            });

                            channelInfo.setTypeface(context.getFont());
                            channelNote.setTypeface(context.getFontBold());
                            btnNo.setTypeface(context.getFont());
                            btnYes.setTypeface(context.getFont());

                            // Looks up the app entry for this channel by its id string; if none is
                            // found, the dialog keeps the placeholder icon and the layout's text,
                            // and the Yes button reports an error instead of launching.
                            ApplicationAppModel appModelList = ApplicationAppModel.getAppItem(String.valueOf(mDataItem.getChannelId()));

                            if (appModelList != null) {
                                RequestOptions options = new RequestOptions()
                                        .placeholder(R.drawable.ic_action_bird)
                                        .error(R.drawable.ic_action_bird)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                                if (appModelList.getAppButton().startsWith("http://") || appModelList.getAppButton().startsWith("https://")) {
                                    // Glide is started only while the activity is not finishing.
                                    if (!context.isFinishing()) {
                                        Glide.with(context).load(appModelList.getAppButton())
                                                .apply(options)
                                                .transition(GenericTransitionOptions.with(R.anim.fade_in))
                                                .into(channelIcon);
                                    }
                                } else {
                                    if (!context.isFinishing()) {
                                        Glide.with(context).load(context.getChannelLogoUrl() + appModelList.getAppButton())
                                                .apply(options)
                                                .transition(GenericTransitionOptions.with(R.anim.fade_in))
                                                .into(channelIcon);
                                    }
                                }

                                channelInfo.setText(appModelList.getAppDescription());
                            }

                            btnNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            btnYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    if (appModelList != null) {
                                        // mAppPause is set before deepLinking is called to hand
                                        // off to the app.
                                        MyApplication.mAppPause = true;
                                        context.deepLinking(appModelList, null, true);
                                    } else {
                                        if (appModelList == null) {
                                            // The channel name and number are formatted into the
                                            // localized not-found message with English number
                                            // formatting.
                                            context.showMessageToUser(String.format(Locale.ENGLISH, context.getString(R.string.application_not_found_for_epg), mDataItem.getChannelName(), "" + mDataItem.getChannelNumber()));
                                        }
                                        // The missing app entry is also recorded as a non-fatal
                                        // exception that includes the channel's id, name and
                                        // model.
                                        ExceptionHandler.recordException(new Exception("FullChannelProgramAdapter - " + mDataItem.getChannelId() + " Channel Name:" + mDataItem.getChannelName() + " " + mDataItem));
                                    }
                                }
                            });
                            return true;
                        }
                    });
                }

                holder.itemView.setOnClickListener(new DoubleClick(new DoubleClickListener() {
                    @Override
                    public void onSingleClick(View v, int position) {
                        try {
                            // Stores the clicked channel number in DataUtils; a failure here is
                            // only printed, so the click still goes on to classify the event.
                            DataUtils.getInstance().setChannelDataModel(mDataItem.getChannelNumber());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            DateFormat df4 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                            final Date nStartTime = df4.parse(programEvent.getProgramstart());
                            final Date nEndTime = df4.parse(programEvent.getProgramend());
                            final Calendar c = Calendar.getInstance();
                            final Date dateTime = c.getTime();
                            // Both times are parsed before any check, so an event with unparsable
                            // times does nothing at all, even if its id is empty; an event with an
                            // empty id and valid times is treated like one that is on air.
                            if (programEvent.getId().isEmpty()) {
                                handleCurrentProgram(programEvent);
                            } else if (MasterActivity.isNowInBetween(nStartTime, nEndTime)) {
                                handleCurrentProgram(programEvent);

                            } else if (dateTime.before(nEndTime)) {
                                final Dialog dialog = new Dialog(context, R.style.DialogTheme);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_comman);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                                dialog.show();

                                CardView cardViewUpComing = dialog.findViewById(R.id.cardView);
                                TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
                                TextView dialogInfo = dialog.findViewById(R.id.dialogInfo);
                                Button dialogClose = dialog.findViewById(R.id.dialogClose);

                                context.setGuideFocusStyle(cardViewUpComing);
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
                                // The times are shown in 12-hour form with a marker, for example
                                // "06:30 PM - 07:00 PM", in the default locale.
                                DateFormat df = new SimpleDateFormat("hh:mm a");
                                String format = df.format(nStartTime) + " - " + df.format(nEndTime);
                                dialogTitle.setText(R.string.upcoming_program);
                                dialogInfo.setText(programEvent.getTitle() + "\n" + format + "\n" + programEvent.getDescription());

                                dialogClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            } else if (dateTime.after(nEndTime)) {
                                context.showMessageToUser(R.string.selected_event_ended);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDoubleClick(View v, int position) {
                        try {
                            DateFormat df4 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                            final Date nStartTime = df4.parse(programEvent.getProgramstart());
                            final Date nEndTime = df4.parse(programEvent.getProgramend());
                            final Calendar c = Calendar.getInstance();
                            final Date dateTime = c.getTime();
                            if (programEvent.getId().isEmpty()) {
                                handleDoubleClickProgram(programEvent);
                            }else if (MasterActivity.isNowInBetween(nStartTime, nEndTime)) {
                                handleDoubleClickProgram(programEvent);
                            }else if (dateTime.before(nEndTime)) {
                                final Dialog dialog = new Dialog(context, R.style.DialogTheme);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_comman);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                                dialog.show();

                                CardView cardViewUpComing = dialog.findViewById(R.id.cardView);
                                TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
                                TextView dialogInfo = dialog.findViewById(R.id.dialogInfo);
                                Button dialogClose = dialog.findViewById(R.id.dialogClose);

                                context.setGuideFocusStyle(cardViewUpComing);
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
                                DateFormat df = new SimpleDateFormat("hh:mm a");
                                String format = df.format(nStartTime) + " - " + df.format(nEndTime);
                                dialogTitle.setText(R.string.upcoming_program);
                                dialogInfo.setText(programEvent.getTitle() + "\n" + format + "\n" + programEvent.getDescription());

                                dialogClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();

                                    }
                                });
                            } else if (dateTime.after(nEndTime)) {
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
     * A channel whose subscribed flag equals "false", ignoring case, only gets an explanatory
     * dialog; any other value updates the fragment, launches PlayerActivity with the event and
     * channel, and then pauses the fragment's own playback.
     */
    private void handleDoubleClickProgram(ChannelEvent programEvent) {
        if (mDataItem.getSubscribed().equalsIgnoreCase("false")) {
            final Dialog dialog = new Dialog(context, R.style.DialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_comman);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            dialog.show();

            CardView cardViewUpComing = dialog.findViewById(R.id.cardView);
            TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
            TextView dialogInfo = dialog.findViewById(R.id.dialogInfo);
            Button dialogClose = dialog.findViewById(R.id.dialogClose);

            context.setGuideFocusStyle(cardViewUpComing);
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
            // The fragment's info bundle and channel are updated before the player starts, so the
            // fragment reflects the chosen channel when the user returns.
            epgFragment.updateInfoWindowBundle(mDataItem, programEvent);
            epgFragment.updateChannels(String.valueOf(mDataItem.getChannelId()), mDataItem.getPlaybackUrl(), String.valueOf(AppPreferences.loadPlayer(context)), mDataItem.getChannelName(), String.valueOf(mDataItem.getChannelNumber()));
            Intent intent = new Intent(context, PlayerActivity.class);
            intent.putExtra("EVENT", programEvent);
            intent.putExtra("CHANNEL", mDataItem);
            // The extras INDEX 1, MODE 5 and COMEFROM "EPGFragment" are passed to PlayerActivity
            // as they stand.
            intent.putExtra("INDEX", 1);
            intent.putExtra("MODE", 5);
            intent.putExtra("COMEFROM", "EPGFragment");
            // NEW_TASK together with SINGLE_TOP means a PlayerActivity already at the top of its
            // task is reused rather than stacked again.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            // The fragment's preview is marked not playing and paused once the full-screen player
            // has been started.
            epgFragment.setPlayPause(false);
            epgFragment.pause();
        }
    }

    /**
     * Stores the event and channel in EPGFragment's static fields, notifies the listener, and then
     * either shows the not-subscribed panel or tunes the fragment's preview to the channel.
     */
    private void handleCurrentProgram(ChannelEvent programEvent) {
        EPGFragment.channelEvent = programEvent;
        EPGFragment.channelDataModel = mDataItem;
        if (channelListener != null)
            channelListener.channelSelected(mDataItem);
        // For an unsubscribed channel, the not-subscribed container is shown with the channel
        // name, the loading indicator is hidden and the preview player is released.
        if (mDataItem.getSubscribed().equalsIgnoreCase("false")) {
            epgFragment.nfContainer1.setVisibility(View.VISIBLE);
            epgFragment.nfChannelSubscribed1.setText(R.string.not_subscribed_msg);
            epgFragment.nfChannelName1.setText(mDataItem.getChannelName());
            epgFragment.channel_name.setText(mDataItem.getChannelName());
            epgFragment.loading.setVisibility(View.GONE);
            epgFragment.releasePlayer();
        } else {
            epgFragment.nfContainer1.setVisibility(View.GONE);
            epgFragment.updateInfoWindowBundle(EPGFragment.channelDataModel, programEvent);
            // EPGFragment.channelDataModel was just set to mDataItem, so this tunes the channel
            // that was clicked, with the saved player choice passed as a string.
            epgFragment.updateChannels(String.valueOf(EPGFragment.channelDataModel.getChannelId()), EPGFragment.channelDataModel.getPlaybackUrl(),
                    String.valueOf(AppPreferences.loadPlayer(context)), EPGFragment.channelDataModel.getChannelName(),
                    String.valueOf(EPGFragment.channelDataModel.getChannelNumber()));
        }
    }

    @Override
    public int getItemCount() {
        return mItem.size();
    }

    /**
     * Holds the event's container and title views; the item view is made focusable in touch mode
     * as well, so D-pad focus and the focus listener work on every event.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout programContainer;
        protected TextView txtProgramName;

        public ViewHolder(View convertView) {
            super(convertView);
            programContainer = convertView.findViewById(R.id.programContainer);
            txtProgramName = convertView.findViewById(R.id.txtProgramName);

            convertView.setFocusable(true);
            convertView.setFocusableInTouchMode(true);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off the edge-refresh and channel-selected
     * callbacks.
     */
    public void setChannelListener(ChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    /**
     * Converts minutes to a width multiplier, for example 90 minutes gives 1.5 and 0 gives 0.
     */
    private static float getReducingFactor(float duration) {
        return duration / MINUTES_IN_HOUR;
    }

    /**
     * Callbacks to the guide's host: this adapter calls channelSelected when a current event is
     * chosen, and refreshCarousal with the key code when up or down is pressed past the first or
     * last row.
     */
    public interface ChannelListener {
        void channelSelected(ChannelDataModel channelList);

        void channelFocused(ChannelDataModel channelList);

        void refreshCarousal(int keyCode);

        void expandPlayer();
    }

}
