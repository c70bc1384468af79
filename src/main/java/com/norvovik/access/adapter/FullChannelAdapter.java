/*
 * Builds the vertical list of a full programme guide, where each row shows a channel's logo, name
 * and number beside its own horizontal RecyclerView of events for the guide's time window. Binding
 * a row loads that channel's events from DbManager and trims the durations of events that straddle
 * the window start or end. It pads the list with no-broadcast filler where needed and hands it to
 * a new FullChannelProgramAdapter. Attached rows are kept in the static mHorizontalGridList; when
 * the row held in selectedView scrolls, SyncOnScrollListener moves the time bar and every other
 * listed row by the same step and adds the step to scroll_offset. Rows attached later are brought
 * to that offset by a one-shot global layout listener, and all static fields are shared by every
 * instance.
 */
package com.norvovik.access.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norvovik.access.R;
import com.norvovik.access.activities.FullEPGActivity;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.SubscriptionActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.database.DbManager;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.model.style.StyleProgramguide;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FullChannelAdapter extends RecyclerView.Adapter {

    private final FullEPGActivity context;
    private final List<ChannelDataModel> mItem;
    /**
     * Holds the most recently bound holder. It is shared by all instances. resetAdapter works on
     * this holder, not on a holder passed in.
     */
    private ViewHolder viewHolders;
    /**
     * Horizontal rows currently attached, in attach order; scrollAll walks this list, a row is
     * added at most once while attached and removed on detach.
     */
    public static final List<RecyclerView> mHorizontalGridList = new ArrayList<RecyclerView>();
    /**
     * One pool shared by every row's event list, so event cells that leave one channel can be
     * reused in another.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    // attached rows still waiting for the layout listener to apply scroll_offset
    private final List<RecyclerView> mPendingOffsetRows = new ArrayList<RecyclerView>();
    // to track the already bound items
    public static final List<Integer> mBoundedPositionList = new ArrayList<Integer>();
    /**
     * Horizontal distance in pixels the rows have moved from their start, summed from the selected
     * row's scroll steps; a newly attached row is scrolled by this amount.
     */
    public static int scroll_offset ;
    public static int scroll_timebaroffset ;
    /**
     * When set, the next row to come to rest requests focus, and the flag is then cleared.
     */
    public static boolean isKEYUPDOWN = false;
    /**
     * Time bar moved along with the selected row; each constructor replaces it for every instance,
     * because the field is static.
     */
    public static RecyclerView timeView;
    /**
     * Only scroll steps from this row are passed on to the time bar and the other rows; it is
     * cleared when that row becomes idle.
     */
    public static RecyclerView selectedView = null;
    /**
     * Handed to each row's adapter when the row is bound, so a listener set later reaches only
     * rows bound after that.
     */
    ChannelProgramAdapter.ChannelListener channelListener = null;

    /**
     * True while scrollAll moves the other rows, so a nested onScrolled does not start a second
     * pass.
     */
    private boolean isProgrammaticallyScrolling = false;

    private boolean scrolling = false;

    /**
     * Keeps the caller's list itself, not a copy, so the caller's changes show up here after a
     * notify call.
     */
    public FullChannelAdapter(FullEPGActivity context, List<ChannelDataModel> mItem, RecyclerView timeView) {
        this.context = context;
        this.mItem = mItem;
        FullChannelAdapter.timeView = timeView;
    }

    public List<ChannelDataModel> getmItem() {
        return mItem;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewHolder holder2 = ((ViewHolder)holder);
        getItem( holder2.position);
        mBoundedPositionList.add(holder2.position);

        // The contains check stops a second scroll listener and layout listener being added to a
        // row that is already registered.
        if (!mHorizontalGridList.contains(holder2.channelProgram)) {
            mHorizontalGridList.add(holder2.channelProgram);
            holder2.channelProgram.addOnScrollListener(new SyncOnScrollListener());
            mPendingOffsetRows.add(holder2.channelProgram);
            holder2.channelProgram.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ViewHolder holder2 = ((ViewHolder)holder);
        holder2.channelProgram.clearOnScrollListeners();
        // to handle the visibility of item in the position
        holder2.channelProgram.scrollToPosition(0);
        // removeOnGlobalLayoutListener exists from API 16; earlier versions only offer
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder2.channelProgram.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        } else {
            holder2.channelProgram.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
        mHorizontalGridList.remove(holder2.channelProgram);
        mPendingOffsetRows.remove(holder2.channelProgram);

        // Boxing the position selects List.remove(Object), which removes that value; remove(int)
        // would instead remove the entry at that index.
        mBoundedPositionList.remove(new Integer(holder2.position));

    }

    private ChannelDataModel getItem(int position) {
        return mItem.get(position);
    }

    public void isScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * A single listener is registered on each newly attached row. The first of those rows to lay
     * out drains the whole pending list: it unregisters the listener from each row and scrolls
     * each by scroll_offset, so new rows line up with rows already scrolled.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Iterates over a copy because rows are removed from the pending list inside the loop.
            for (RecyclerView row : new ArrayList<RecyclerView>(mPendingOffsetRows)) {
                mPendingOffsetRows.remove(row);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    row.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    row.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // With a zero offset the row is left at its start, where detach put it.
                if (scroll_offset != 0) {
                    row.scrollBy(scroll_offset, 0);
                }
            }
        }
    };

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_guide_channel_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        final int position = i;
        if (!mItem.isEmpty() && mItem != null) {
            viewHolders = ((ViewHolder) holder);

            viewHolders.position = position;
            viewHolders.channelProgram.setRecycledViewPool(recycledViewPool);
            // Keeps up to five off-screen event cells per row ready without rebinding, alongside
            // the shared pool.
            viewHolders.channelProgram.setItemViewCacheSize(5);

            final ChannelDataModel item = mItem.get(position);
            // Writes the row's position back into the model.
            item.channelPosition = position;

            int id = getDynamicId(position);
            viewHolders.channelProgram.setId(id);
            viewHolders.itemView.setTag(position);

            if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
                StyleProgramguide styleProgramguide = SplashActivity.mStyleModel.getProgramguide();
                if (styleProgramguide != null) {
                    // App-channel styling needs both conditions: the channel id as a string is
                    // found in YFActivity.mAppChannelID, and the subscribed value equals "true"
                    // ignoring case. Every other channel gets the regular channel style.
                    if (YFActivity.mAppChannelID.contains(String.valueOf(item.getChannelId())) && item.getSubscribed().equalsIgnoreCase("true")) {
                        context.getChannelAppStyle((viewHolders).channelContainer, styleProgramguide);
                    } else {
                        context.getChannelStyle((viewHolders).channelContainer, styleProgramguide);
                    }
                    context.getCustomFont(((ViewHolder) holder).channelName, styleProgramguide.getChannelFontFamily());
                    context.getCustomFontSize(((ViewHolder) holder).channelName, styleProgramguide.getChannelFontSizeLarge());
                    context.getCustomFontColor(((ViewHolder) holder).channelName, styleProgramguide.getChannelTextColor());
                    context.getCustomFont(((ViewHolder) holder).channelNumber, styleProgramguide.getChannelFontFamily());
                    context.getCustomFontSize(((ViewHolder) holder).channelNumber, styleProgramguide.getChannelFontSizeLarge());
                    context.getCustomFontColor(((ViewHolder) holder).channelNumber, styleProgramguide.getChannelTextColor());
                }
            }

            (viewHolders).channelName.setText(item.getChannelName());
            (viewHolders).channelNumber.setText(item.getChannelNumber() + "");
            (viewHolders).channelLogo.getLayoutParams().height = context.getViewHeight(66);
            (viewHolders).channelContainer.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.channel_width);
            (viewHolders).channelContainer.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.event_height);

            boolean isValidURL = false;
            if (item.getIconUrl().startsWith("http://") || item.getIconUrl().startsWith("https://"))
                isValidURL = true;

            // Placeholder and error image are the same drawable, so a failed load looks like one
            // still pending.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_action_bird)
                    .error(R.drawable.ic_action_bird);

            if (isValidURL) {
                // No load starts while the activity is not running, so the logo view keeps
                // whatever image it already had.
                if (context.isActivityRunning)
                    Glide.with(context)
                            .load(item.getIconUrl())
                            .apply(requestOptions)
                            .transition(GenericTransitionOptions.with(R.anim.fade_in))
                            .into(viewHolders.channelLogo);
            } else {
                if (context.isActivityRunning)
                    Glide.with(context)
                            .load(context.getChannelLogoUrl() + item.getIconUrl())
                            .apply(requestOptions)
                            .transition(GenericTransitionOptions.with(R.anim.fade_in))
                            .into(viewHolders.channelLogo);
            }

            viewHolders.channelProgram.setTag(position);
            resetAdapter(viewHolders.channelProgram, item, position);
        }
    }

    /**
     * Rebuilds the channel's events for the window from FullEPGActivity.startingTime to
     * endingTime. It adjusts events that start before start plus 30 minutes, cuts the last one at
     * the window end, and adds no-broadcast filler for an empty list or a short tail. Then it
     * installs a new adapter on the bound row. Any exception is printed, and the row keeps its
     * previous adapter.
     */
    private void resetAdapter(RecyclerView recyclerView, ChannelDataModel channelDataModel, int position) {

        try {
            Calendar start_time = Calendar.getInstance();
            start_time.setTimeInMillis(FullEPGActivity.startingTime);

            DateFormat DFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

            List<ChannelEvent> eventList = new ArrayList<>();
            eventList.addAll(DbManager.getInstance().getTestEvent(channelDataModel.getChannelNumber(), FullEPGActivity.startingTime, DbManager.getEndTime(FullEPGActivity.endingTime)));

            Calendar current = Calendar.getInstance();
            current.setTime(new Date(FullEPGActivity.startingTime));
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(FullEPGActivity.startingTime);
            // Events are adjusted only while the current event starts before this mark, the window
            // start plus 30 minutes.
            time.add(Calendar.MINUTE, 30);
            // Formatting and reparsing cuts the window start to whole seconds, so 10:00:00.750
            // becomes 10:00:00, which matches the second precision of the event strings.
            Date dts = DFormat.parse(DFormat.format(current.getTime()));

            if (eventList.size() > 0) {
                int i = 0;
                // Example with the window starting at 10:00. An event from 09:45 to 10:20 began
                // before the start, so its duration becomes 20 minutes. The next, 10:20 to 10:50,
                // keeps its full 30. The next starts at 10:50, not before 10:30, so the loop
                // stops. An event ending exactly at 10:00 or earlier is left unchanged.
                while (true) {
                    if (!time.after(current))
                        break;
                    ChannelEvent event = eventList.get(i);
                    try {
                        Date d1 = DFormat.parse(event.getProgramstart());
                        Date d2 = DFormat.parse(event.getProgramend());

                        if (dts.before(d2)) {
                            if (dts.getTime() > d1.getTime()) {
                                long diffInMm = d2.getTime() - dts.getTime();
                                // events with less than a minute left keep their duration
                                if (diffInMm >= 60 * 1000)
                                    event.setDuration((int) (diffInMm / (60 * 1000)));
                            } else {
                                long diffInMm = d2.getTime() - d1.getTime();
                                event.setDuration((int) (diffInMm / (60 * 1000)));
                            }
                            eventList.set(i, event);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    i++;

                    // The next event's numeric start decides whether the loop goes on; running
                    // past the last event also ends it.
                    if (i < eventList.size()) {
                        current.setTimeInMillis(eventList.get(i).getEventStart());
                    } else
                        break;
                }

                // When the last event ends at or after the window end, its duration loses the
                // overrun in whole minutes. For example, with the end at 12:00, a 60-minute event
                // ending at 12:15 drops to 45.
                ChannelEvent testEvent = eventList.get(eventList.size() - 1);
                if (testEvent.getEventEnd() >= DbManager.getEndTime(FullEPGActivity.endingTime)) {
                    long diffInMm = DbManager.getEndTime(FullEPGActivity.endingTime) - testEvent.getEventEnd();
                    diffInMm = Math.abs(diffInMm);
                    diffInMm = diffInMm / (60 * 1000);
                    testEvent.setDuration(testEvent.getDuration() - (int) diffInMm);
                }

                eventList.set(eventList.size() - 1, testEvent);

            } else {
                // A channel with no events gets one no-broadcast event covering the whole window.
                eventList.add(MasterActivity.generateNoBroadcastingEvent(context, FullEPGActivity.startingTime, FullEPGActivity.endingTime));
            }

            ChannelEvent testEvent = eventList.get(eventList.size() - 1);
            // If the list stops short of DbManager.getEndTime for SubscriptionActivity.endingTime,
            // a filler runs from the last event's end up to that time.
            if (testEvent.getEventEnd() < DbManager.getEndTime(SubscriptionActivity.endingTime)) {
                eventList.add(MasterActivity.generateNoBroadcastingEvent(context, testEvent.getEventEnd(), SubscriptionActivity.endingTime));
            }

            // The model gets a fresh list of the adjusted events, which the new row adapter
            // receives.
            channelDataModel.mProgramList = new ArrayList<>();
            channelDataModel.mProgramList.addAll(eventList);

            // A new row adapter is created on every bind and given the current channel listener
            // and this adapter.
            FullChannelProgramAdapter itemListDataAdapter = new FullChannelProgramAdapter(context, channelDataModel, channelDataModel.mProgramList, viewHolders.channelProgram, FullChannelAdapter.this, position);
            itemListDataAdapter.setChannelListener(channelListener);
            viewHolders.channelProgram.setAdapter(itemListDataAdapter);
            itemListDataAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves every listed row except the source by the same step; null entries are skipped.
     */
    private void scrollAll(@Nullable RecyclerView exceptRecyclerView, int dX, int dY) {
        for (RecyclerView recyclerView : mHorizontalGridList) {
            if (recyclerView != null && !recyclerView.equals(exceptRecyclerView)) {
                recyclerView.scrollBy(dX, dY);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItem.size();
    }

    public void setChannelListener(ChannelProgramAdapter.ChannelListener listener) {
        this.channelListener = listener;
    }

    /**
     * ================synchronize horizontal scroller ================
     */
    private class SyncOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dX, int dY) {
            if (selectedView == recyclerView) {
                // The time bar moves by the same step, so it stays aligned with the rows.
                timeView.scrollBy(dX, dY);
                if (!isProgrammaticallyScrolling) {
                    isProgrammaticallyScrolling = true;
                    scrollAll(recyclerView, dX, dY);
                    isProgrammaticallyScrolling = false;
                }

                // Steps accumulate, and the zero step sent after a layout leaves the offset as it
                // is. For example, +120 then −40 leaves 80.
                scroll_offset += dX;
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (recyclerView == FullChannelAdapter.selectedView) {
                    FullChannelAdapter.selectedView = null;
                }

                // request focus when up/down keys are pressed
                if (FullChannelAdapter.isKEYUPDOWN) {
                    recyclerView.requestFocus();
                    FullChannelAdapter.isKEYUPDOWN = false;
                }
            }
        }
    }

    /**
     * Spaces row ids 20000 apart: position 0 gives 0, and position 3 gives 60000.
     */
    private int getDynamicId(int position) {
        return 20000 * position;

    }

    /**
     * Looks up the row's views once and gives its event list a horizontal, non-reversed layout
     * manager.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout channelContainer;
        protected ImageView channelLogo;
        protected TextView channelName, channelNumber;
        protected RecyclerView channelProgram;
        /**
         * Position set on each bind; attach and detach use it for mBoundedPositionList.
         */
        int position;

        /**
         * Init ViewHolder.
         */
        public ViewHolder(View view) {
            super(view);
            channelContainer = (LinearLayout) view.findViewById(R.id.channelContainer);
            channelNumber = (TextView) view.findViewById(R.id.txtChannelNumber);
            channelLogo = (ImageView) view.findViewById(R.id.txtChannelLogo);
            channelName = (TextView) view.findViewById(R.id.txtChannelName);
            channelProgram = (RecyclerView) view.findViewById(R.id.channelProgram);

            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false);
            channelProgram.setLayoutManager(layoutManager);
        }
    }
}
