/*
 * Binds the program guide's channel rows: each row shows a logo, name and number, plus a
 * horizontal list of that channel's events across the window from SEPGFragment.startingTime to
 * endingTime. Binding loads the events from DbManager, trims their durations to the window, fills
 * gaps with no-broadcast events and sets a new SChannelProgramAdapter on the row. Attached rows
 * are kept in the static mHorizontalGridList. When the row held in selectedView scrolls, the time
 * bar and every other attached row scroll by the same dx, and scroll_offset adds it up so rows
 * laid out later jump to the same place. The static fields are shared by all instances.
 */
package com.norvovik.access.snavigation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.database.DbManager;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.model.style.StyleProgramguide;
import com.norvovik.access.snavigation.fragment.SEPGFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SChannelAdapter extends RecyclerView.Adapter {

    private final List<ChannelDataModel> mItem;
    private final MasterActivity context;
    /**
     * Running total of the selected row's horizontal scroll, applied once to each row after it is
     * attached and next laid out.
     */
    public static int scroll_offset = 0;
    public static int scroll_timebaroffset = 0;
    /**
     * Scrolled along with the selected row. Because it is static, the bar from the most recently
     * built adapter is the one used.
     */
    public static RecyclerView timeView;
    /**
     * Rows attached to the window right now, kept so that one row's scroll can be copied to all
     * the others.
     */
    public static final List<RecyclerView> mHorizontalGridList = new ArrayList<>();
    /**
     * When this is set, the row that comes to rest requests focus and the flag is cleared.
     */
    public static boolean isKEYUPDOWN = false;
    /**
     * The row whose scrolling drives the others; it is cleared when that row goes idle.
     */
    public static RecyclerView selectedView = null;
    /**
     * The holder currently being bound; resetAdapter reads its channelProgram, so it must be set
     * before that call.
     */
    private ViewHolder viewHolders;
    SChannelProgramAdapter.ChannelListener channelListener = null;
    private final SEPGFragment fragment;
    /**
     * A single pool for every row's event list, so event views can be reused across rows.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    /**
     * A one-shot listener: it removes itself on the first layout and then scrolls the row by
     * scroll_offset to line up with rows already scrolled. Removing itself first keeps later
     * layouts from shifting the row again.
     */
    private static ViewTreeObserver.OnGlobalLayoutListener newLayoutListener(final RecyclerView program) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                program.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (scroll_offset != 0) {
                    program.scrollBy(scroll_offset, 0);
                }
            }
        };
    }
    /**
     * Set while scrollAll runs, and onScrolled skips scrollAll whenever it is set.
     */
    private boolean isProgrammaticallyScrolling = false;
    /**
     * Only read and written through the isScrolling pair; nothing in this adapter acts on it.
     */
    private boolean scrolling = false;

    public SChannelAdapter(MasterActivity context, List<ChannelDataModel> mItem, RecyclerView timeView, SEPGFragment listener) {
        this.context = context;
        this.mItem = mItem;
        SChannelAdapter.timeView = timeView;
        this.fragment = listener;
    }

    public List<ChannelDataModel> getmItem() {
        return mItem;
    }

    /**
     * The contains check registers each row list only once, so it never gets duplicate scroll or
     * layout listeners.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewHolder viewHolder = (ViewHolder) holder;
        getItem(viewHolder.position);
        if (!mHorizontalGridList.contains(viewHolder.channelProgram)) {
            mHorizontalGridList.add(viewHolder.channelProgram);
            viewHolder.channelProgram.addOnScrollListener(new SyncOnScrollListener());
            viewHolder.layoutListener = newLayoutListener(viewHolder.channelProgram);
            viewHolder.channelProgram.getViewTreeObserver().addOnGlobalLayoutListener(viewHolder.layoutListener);

        }
    }

    /**
     * Undoes the attach step: the row's listeners are dropped, the row goes back to position 0 and
     * it leaves the list. When it is attached again, it registers afresh and realigns through
     * scroll_offset.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ViewHolder viewHolder = (ViewHolder) holder;
        getItem(viewHolder.position);
        viewHolder.channelProgram.clearOnScrollListeners();
        viewHolder.channelProgram.scrollToPosition(0);
        viewHolder.channelProgram.getViewTreeObserver().removeGlobalOnLayoutListener(viewHolder.layoutListener);
        mHorizontalGridList.remove(viewHolder.channelProgram);
    }

    private ChannelDataModel getItem(int position) {
        return mItem.get(position);
    }

    public void isScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public boolean isScrolling() {
        return this.scrolling;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tv_guide_channel_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holders, final int position) {
        if (mItem.isEmpty() || mItem == null)
            return;

        final ViewHolder viewHolder = (ViewHolder) holders;
        // Stored in the field because resetAdapter takes the row list from viewHolders.
        viewHolders = viewHolder;
        viewHolder.position = position;


        viewHolder.channelProgram.setRecycledViewPool(recycledViewPool);
        viewHolders.channelProgram.setItemViewCacheSize(5);
        ChannelDataModel item = mItem.get(position);
        item.channelPosition = position;

        // Each row's event list gets the id position × 20000, so row 3 gets 60000 and every row's
        // id differs.
        int id = getDynamicId(position);
        viewHolders.channelProgram.setId(id);
        viewHolders.itemView.setTag(position);


        // The outer check tests getGlobals, while the style actually used comes from
        // getProgramguide, which is null-checked on its own.
        if (SplashActivity.mStyleModel != null) {
            if (SplashActivity.mStyleModel.getGlobals() != null) {

                StyleProgramguide styleProgramguide = SplashActivity.mStyleModel.getProgramguide();
                if (styleProgramguide != null) {
                    // Channels whose id is in YFActivity.mAppChannelID and whose subscribed value
                    // is "true" (any case) get the app style; all others get the plain channel
                    // style.
                    if(YFActivity.mAppChannelID.contains(String.valueOf(item.getChannelId())) && item.getSubscribed().equalsIgnoreCase("true")){
                        context.getChannelAppStyle(viewHolders.channelContainer,styleProgramguide);
                    }else {
                        context.getChannelStyle(viewHolders.channelContainer,styleProgramguide);
                    }

                    context.getCustomFont(viewHolder.channelName, styleProgramguide.getChannelFontFamily());
                    context.getCustomFontSize(viewHolder.channelName, styleProgramguide.getChannelFontSizeLarge());
                    context.getCustomFontColor(viewHolder.channelName, styleProgramguide.getChannelTextColor());

                    context.getCustomFont(viewHolder.channelNumber, styleProgramguide.getChannelFontFamily());
                    context.getCustomFontSize(viewHolder.channelNumber, styleProgramguide.getChannelFontSizeLarge());
                    context.getCustomFontColor(viewHolder.channelNumber, styleProgramguide.getChannelTextColor());
                }
            }
        }

        viewHolders.channelName.setText(item.getChannelName());
        viewHolders.channelNumber.setText(item.getChannelNumber() + "");
        viewHolders.channelLogo.getLayoutParams().height = context.getViewHeight(66);
        viewHolders.channelContainer.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.channel_width);
        viewHolders.channelContainer.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.event_height);
        boolean validUri = (item.getIconUrl().startsWith("http://")) || (item.getIconUrl().startsWith("https://")) ?
                true : false;

        // Shows the same bird drawable while loading and on failure, and caches both source and
        // resized images on disk.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_action_bird)
                .error(R.drawable.ic_action_bird);

        if (validUri) {
            if (!context.isFinishing()) {
                Glide.with(context)
                        .load(item.getIconUrl())
                        .apply(options)
                        .transition(GenericTransitionOptions.with(R.anim.fade_in))
                        .into(viewHolders.channelLogo);
            }
        } else {
            if (!context.isFinishing()) {
                String logoUrl = context.getChannelLogoUrl() + item.getIconUrl();
                Glide.with(context)
                        .load(logoUrl)
                        .apply(options)
                        .transition(GenericTransitionOptions.with(R.anim.fade_in))
                        .into(viewHolders.channelLogo);
            }
        }

        viewHolders.channelProgram.setTag(position);
        // Every bind replaces the row's event adapter with one built from fresh data.
        resetAdapter(viewHolders.channelProgram, item,position);
    }

    /**
     * Builds the row's event list for the guide window and sets a new event adapter on it. An
     * exception anywhere is printed, and the row then keeps its earlier adapter.
     */
    private void resetAdapter(RecyclerView channelProgram, ChannelDataModel item, int position) {
        try {
            Calendar startTime = Calendar.getInstance();
            startTime.setTimeInMillis(SEPGFragment.startingTime);

            // Event start and end strings are parsed with this pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            List<ChannelEvent> events_temp = new ArrayList<>();
            events_temp.addAll(DbManager.getInstance().getTestEvent(item.getChannelNumber(), SEPGFragment.startingTime,
                    DbManager.getEndTime(SEPGFragment.endingTime)));

            Calendar upcomingEvent = Calendar.getInstance();
            upcomingEvent.setTime(new Date(SEPGFragment.startingTime));

            Calendar currentTime = Calendar.getInstance();
            currentTime.setTimeInMillis(SEPGFragment.startingTime);
            // The first loop looks at events in order while the current event starts before the
            // guide start plus 30 minutes.
            currentTime.add(Calendar.MINUTE, 30);

            // Formatting and parsing back drops the milliseconds from the guide start.
            Date startDates = sdf.parse(sdf.format(upcomingEvent.getTime()));

            if (events_temp.size() > 0) {
                try {
                    // i always moves forward, even after a parse failure, and the loop breaks
                    // after the last event.
                    int i = 0;

                    // Trim the durations of events that start within the first half hour of the guide
                    while (currentTime.after(upcomingEvent)) {

                        ChannelEvent event = events_temp.get(i);
                        try {
                            Date startDate = sdf.parse(event.getProgramstart());
                            Date endDate = sdf.parse(event.getProgramend());


                            // Only events that end after the guide start are changed. One that
                            // began earlier is cut to the minutes from the guide start to its end,
                            // if that is at least one minute, so with a 10:00 start a 9:40–10:25
                            // event gets 25. One that begins at or after the start gets its full
                            // length, so 10:10–10:40 gets 30.
                            if (startDates.before(endDate)) {
                                if (startDates.getTime() > startDate.getTime()) {
                                    long diff = endDate.getTime() - startDates.getTime();
                                    if (diff >= (60 * 1000)) {
                                        int diffMinutes = (int) (diff / (60 * 1000));

                                        event.setDuration(diffMinutes);
                                    }
                                } else {
                                    long diff = (endDate.getTime() - startDate.getTime()) / (60 * 1000);
                                    event.setDuration((int) diff);
                                }
                                events_temp.set(i,event);
                            }

                            i++;
                            if (i < events_temp.size()) {
                                // The next event's start becomes the loop test, so the loop stops
                                // at the first event starting at or after the start plus 30
                                // minutes.
                                upcomingEvent.setTimeInMillis(events_temp.get(i).getEventStart());
                            } else break;
                        } catch (ParseException pe) {
                            pe.printStackTrace();
                            i++;
                            if (i < events_temp.size()) {
                                upcomingEvent.setTimeInMillis(events_temp.get(i).getEventStart());
                            } else break;
                        }
                    }

                    // The last event is cut at the window end: with the end at 12:00, an event
                    // ending at 12:20 with duration 40 drops to 20.
                    ChannelEvent event = events_temp.get(events_temp.size() - 1);
                    if (event.getEventEnd() >= DbManager.getEndTime(SEPGFragment.endingTime)) {
                        int diffMinutes = (int) (Math.abs(event.getEventEnd() - DbManager.getEndTime(SEPGFragment.endingTime)) / (60 * 1000));
                        event.setDuration(event.getDuration() - diffMinutes);
                    }
                    events_temp.set((events_temp.size() - 1), event);
                } catch (Exception e) {
                    e.printStackTrace();
                    ExceptionHandler.recordException(e);
                }
            } else {
                // A channel with no events gets one no-broadcast event covering the whole window.
                events_temp.add(MasterActivity.generateNoBroadcastingEvent(context, SEPGFragment.startingTime, SEPGFragment.endingTime));

            }

            // If the last event ends before the window end, a no-broadcast event fills the time
            // from its end to endingTime.
            ChannelEvent event = events_temp.get(events_temp.size() - 1);
            if (event.getEventEnd() < DbManager.getEndTime(SEPGFragment.endingTime)) {
                events_temp.add(MasterActivity.generateNoBroadcastingEvent(context, event.getEventEnd(), SEPGFragment.endingTime));
            }


                item.mProgramList = new ArrayList<>();
                item.mProgramList.addAll(events_temp);


                // The new adapter gets the channel listener set on this adapter, so call
                // setChannelListener before binding for it to take effect.
                SChannelProgramAdapter mProgramAdapter = new SChannelProgramAdapter(context,item,
                        item.mProgramList, viewHolders.channelProgram, this, position, fragment);
                mProgramAdapter.setChannelListener(channelListener);
                viewHolders.channelProgram.setAdapter(mProgramAdapter);
                mProgramAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls every registered row except the sender by the same amount and skips null entries.
     */
    private void scrollAll(RecyclerView sender, int dx, int dy) {
        for (RecyclerView recyclerView : mHorizontalGridList) {
            if (recyclerView != null && !recyclerView.equals(sender)) {
                recyclerView.scrollBy(dx, dy);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItem.size();
    }

    public void setChannelListener(SChannelProgramAdapter.ChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    private int getDynamicId(int position) {
        return position * 20000;
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * The row's event list gets a horizontal LinearLayoutManager once, when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout channelContainer;
        protected TextView channelName;
        protected TextView channelNumber;
        protected ImageView channelLogo;
        protected RecyclerView channelProgram;
        /**
         * The position from the last bind, read again in attach and detach.
         */
        int position;
        ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        public ViewHolder(View itemView) {
            super(itemView);

            channelContainer = itemView.findViewById(R.id.channelContainer);
            channelNumber = itemView.findViewById(R.id.txtChannelNumber);
            channelLogo = itemView.findViewById(R.id.txtChannelLogo);
            channelName = itemView.findViewById(R.id.txtChannelName);
            channelProgram = itemView.findViewById(R.id.channelProgram);

            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
            channelProgram.setLayoutManager(layoutManager);
        }


    }

    /**
     * Only scrolls of the row held in selectedView are copied to the time bar and the other rows.
     */
    private class SyncOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (selectedView == recyclerView) {
                timeView.scrollBy(dx, dy);
                if (!isProgrammaticallyScrolling) {
                    isProgrammaticallyScrolling = true;
                    scrollAll(recyclerView, dx, dy);
                    isProgrammaticallyScrolling = false;
                }

                // The shared offset adds up the horizontal steps; the dx 0 sent after a layout
                // change leaves it as it is.
                scroll_offset += dx;

            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When the scroll comes to rest, the selected row is released, and a pending key up or
            // down moves focus to this row.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (recyclerView == selectedView) {
                    selectedView = null;
                }
                if (isKEYUPDOWN) {
                    recyclerView.requestFocus();
                    isKEYUPDOWN = false;
                }
            }
        }
    }
}
