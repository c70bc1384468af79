/*
 * Builds the rows of a TV program guide, each showing a channel's number, name and logo beside a
 * horizontal list of that channel's events between EPGFragment.startingTime and endingTime.
 * Binding a row loads its events from DbManager, trims durations at the window edges, pads the end
 * or an empty list with no-broadcasting events, and installs a ChannelProgramAdapter. Rows scroll
 * together through static state: attached rows are registered in mHorizontalGridList, the row held
 * in selectedView moves the time bar and every other registered row by the same delta, and
 * scroll_offset sums that movement so rows laid out later can be shifted to match.
 */
package com.norvovik.access.hospitality.adapter;

import android.os.Build;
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
import com.norvovik.access.database.DbManager;
import com.norvovik.access.hospitality.fragment.EPGFragment;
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

public class ChannelAdapter extends RecyclerView.Adapter {
    /**
     * Rows currently attached to the window. Being static, the list is shared by every instance of
     * this adapter; attach adds a row, detach removes it, and scrollAll walks it.
     */
    public static final List<RecyclerView> mHorizontalGridList = new ArrayList<>();
    /**
     * Time bar list; the constructor writes this static field, so the most recently constructed
     * adapter decides which view SyncOnScrollListener scrolls.
     */
    public static RecyclerView timeView;
    /**
     * Running sum of horizontal pixels scrolled by the selected row; this class never resets it.
     */
    public static int scroll_offset = 0;
    /**
     * When true, the next idle scroll state moves focus to that row and clears the flag.
     */
    public static boolean isKEYUPDOWN = false;
    public static int scroll_timebaroffset = 0;
    /**
     * The only row whose scrolling is copied to the others; this class reads it and sets it to
     * null when that row goes idle.
     */
    public static RecyclerView selectedView = null;
    /**
     * One pool for every row's inner list, so event views can be reused between channel rows.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    private final List<ChannelDataModel> mItem;
    private final EPGFragment fragment;
    private final MasterActivity context;
    /**
     * Passed to each ChannelProgramAdapter made in resetAdapter, so it must be set before rows are
     * bound; rows bound earlier keep the old value.
     */
    ChannelProgramAdapter.ChannelListener channelListener = null;
    /**
     * Blocks nested propagation while scrollAll is moving the other rows.
     */
    private boolean isProgrammaticallyScrolling = false;
    /**
     * Written and read only through the isScrolling pair below.
     */
    private boolean mIsScrolling = false;
    /**
     * This runs once per registration because it removes itself on the first layout. It then moves
     * the given row by the shared offset so it lines up with the rows already scrolled.
     */
    private static ViewTreeObserver.OnGlobalLayoutListener newLayoutListener(final RecyclerView program) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older platforms only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT > 15) {
                    program.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    program.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if (0 != scroll_offset) {
                    program.scrollBy(scroll_offset, 0);
                }
            }
        };
    }
    /**
     * Holder bound most recently; resetAdapter uses it rather than its own argument, so it must
     * run straight after onBindViewHolder stores the holder here.
     */
    private ViewHolder viewHolders;

    public ChannelAdapter(MasterActivity context, List<ChannelDataModel> mItem, RecyclerView recyclerView, EPGFragment fragment) {
        this.context = context;
        this.mItem = mItem;
        this.timeView = recyclerView;
        this.fragment = fragment;

    }

    public List<ChannelDataModel> getmItem() {
        return mItem;
    }

    /**
     * Registers a row once when it appears: the contains check keeps a row from getting a second
     * scroll listener, and the one-shot layout listener shifts it by scroll_offset once it has
     * been laid out.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        ViewHolder vh = (ViewHolder) holder;
        if (!mHorizontalGridList.contains(vh.channelProgram)) {
            mHorizontalGridList.add(vh.channelProgram);
            vh.channelProgram.addOnScrollListener(new SyncOnScrollListener());
            vh.layoutListener = newLayoutListener(vh.channelProgram);
            vh.channelProgram.getViewTreeObserver().addOnGlobalLayoutListener(vh.layoutListener);
        }
    }

    /**
     * Undoes onViewAttachedToWindow: scroll listeners go, the row returns to position 0 so the
     * next attach can apply scroll_offset from the start, and the layout listener is removed in
     * case it never fired.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        ViewHolder vh = (ViewHolder) holder;
        vh.channelProgram.clearOnScrollListeners();
        vh.channelProgram.scrollToPosition(0);
        if (Build.VERSION.SDK_INT > 15) {
            vh.channelProgram.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(vh.layoutListener);
        } else {
            vh.channelProgram.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(vh.layoutListener);
        }

        mHorizontalGridList.remove(vh.channelProgram);
    }


    private ChannelDataModel getItem(int position) {
        return mItem.get(position);
    }

    public void isScrolling(boolean isScrolling) {
        this.mIsScrolling = isScrolling;
    }

    public boolean isScrolling() {
        return mIsScrolling;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View navView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tv_guide_channel_item, viewGroup, false);
        return new ViewHolder(navView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        // Nothing is bound while the list is empty.
        if (!mItem.isEmpty() && mItem != null) {
            final ViewHolder viewHolder = ((ViewHolder) holder);
            viewHolders = viewHolder;
            viewHolders.position = pos;
            viewHolders.channelProgram.setRecycledViewPool(recycledViewPool);
            // Keeps up to five offscreen event views per row before they go to the shared pool.
            viewHolders.channelProgram.setItemViewCacheSize(5);

            final ChannelDataModel channelData = mItem.get(pos);
            channelData.channelPosition = pos;
            // Gives each inner list an id derived from its position; see getDynamicId.
            int specificId = getDynamicId(pos);
            viewHolders.channelProgram.setId(specificId);


            (viewHolders).itemView.setTag(pos);
            if (SplashActivity.mStyleModel != null)
                if (SplashActivity.mStyleModel.getGlobals() != null) {
                    StyleProgramguide progmode = SplashActivity.mStyleModel.getProgramguide();
                    if (progmode != null) {
                        // A channel whose id is in YFActivity.mAppChannelID and whose subscribed
                        // value is "true" (in any case) gets the app style; every other channel
                        // gets the regular channel style.
                        if (YFActivity.mAppChannelID.contains(String.valueOf(channelData.getChannelId())) && channelData.getSubscribed().equalsIgnoreCase("true")) {
                            context.getChannelAppStyle(viewHolders.channelContainer, progmode);
                        } else {
                            context.getChannelStyle(viewHolders.channelContainer, progmode);
                        }

                        context.getCustomFont(viewHolder.channelName, progmode.getChannelFontFamily());
                        context.getCustomFontSize(viewHolder.channelName, progmode.getChannelFontSizeLarge());
                        context.getCustomFontColor(viewHolder.channelName, progmode.getChannelTextColor());


                        context.getCustomFont(viewHolder.channelNumber, progmode.getChannelFontFamily());
                        context.getCustomFontSize(viewHolder.channelNumber, progmode.getChannelFontSizeLarge());
                        context.getCustomFontColor(viewHolder.channelNumber, progmode.getChannelTextColor());


                    }
                }
            viewHolders.channelName.setText(channelData.getChannelName());
            viewHolders.channelNumber.setText("" + channelData.getChannelNumber());

            // Logo height comes from a 66 value scaled by the activity's getViewHeight.
            viewHolders.channelLogo.getLayoutParams().height = context.getViewHeight(66f);

            viewHolders.channelContainer.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.channel_width);
            viewHolders.channelContainer.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.event_height);


            final boolean isExternal = channelData.getIconUrl().startsWith("http://") || channelData.getIconUrl().startsWith("https://") ? true : false;
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_action_bird)
                    .error(R.drawable.ic_action_bird);
            if (isExternal) {
                // No load is started once the activity is finishing, because Glide rejects
                // requests for a destroyed activity.
                if (!(context).isFinishing()) {
                    Glide.with(context).load(channelData.getIconUrl()).apply(options)
                            .transition(GenericTransitionOptions.with(R.anim.fade_in))
                            .into(viewHolders.channelLogo);
                }
            } else {
                if (!(context).isFinishing()) {
                    Glide.with(context).load((context).getChannelLogoUrl() + channelData.getIconUrl()).apply(options)
                            .transition(GenericTransitionOptions.with(R.anim.fade_in))
                            .into(viewHolders.channelLogo);
                }
            }
            viewHolders.channelProgram.setTag(pos);

            resetAdapter(viewHolders.channelProgram, channelData, pos);


        }
    }

    /**
     * Builds the event list for one row: fetch the channel's events for the window, shorten those
     * that overlap its start or end, add no-broadcasting filler where the list is empty or ends
     * early, then hand the list to a new ChannelProgramAdapter.
     */
    private void resetAdapter(RecyclerView channelProgram, ChannelDataModel channelData, int pos) {
        try {
            ArrayList<ChannelEvent> beanList = new ArrayList<>();
            Calendar calcalendar = Calendar.getInstance();
            calcalendar.setTimeInMillis(EPGFragment.startingTime);
            // currentTime is the window start formatted and parsed back with this pattern, which
            // drops the milliseconds so it compares on the same terms as the parsed event times.
            DateFormat dateFormats = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

            beanList.addAll(DbManager.getInstance().getTestEvent(channelData.getChannelNumber(), EPGFragment.startingTime, DbManager.getEndTime(EPGFragment.endingTime)));

            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(EPGFragment.startingTime));


            Calendar calCurrentStart = Calendar.getInstance();
            calCurrentStart.setTimeInMillis(EPGFragment.startingTime);
            // Only events starting before window start plus 30 minutes are examined; cal holds the
            // start of the event being checked.
            calCurrentStart.add(Calendar.MINUTE, 30);

            Date currentTime = dateFormats.parse(dateFormats.format(cal.getTime()));
            if (beanList.size() > 0) {

                // Trim the durations of events that overlap the start of the guide window
                int i = 0;
                // Example with the window starting at 10:00: an event 9:30 to 10:45 gets duration
                // 45, the time left after 10:00; an event 10:15 to 10:45 gets its full 30 minutes;
                // an event that ends by 10:00 is left unchanged. The loop ends once an event
                // starts at or after 10:30 or the list runs out.
                while (calCurrentStart.after(cal)) {
                    ChannelEvent cEvent = beanList.get(i);
                    try {
                        Date mStartTime;

                        mStartTime = dateFormats.parse(cEvent.getProgramstart());

                        Date mEndTime = dateFormats.parse(cEvent.getProgramend());
                        if (currentTime.before(mEndTime)) {
                            if (currentTime.getTime() > mStartTime.getTime()) {
                                long longItemRuntime = (mEndTime.getTime() - currentTime.getTime());
                                // Under a minute left would become a duration of 0 minutes, so the
                                // event keeps its stored duration and the loop moves to the next
                                // one.
                                if (longItemRuntime < 1000 * 60) {
                                    i++;
                                    if (i < beanList.size()) {
                                        ChannelEvent mNextEvent = beanList.get(i);
                                        cal.setTimeInMillis(mNextEvent.getEventStart());
                                    } else {
                                        break;
                                    }
                                    continue;
                                }
                                cEvent.setDuration((int) (longItemRuntime / (1000 * 60)));
                            } else {
                                cEvent.setDuration((int) ((mEndTime.getTime() - mStartTime.getTime()) / (1000 * 60)));
                            }
                            beanList.set(i, cEvent);
                        }
                        i++;
                        if (i < beanList.size()) {
                            ChannelEvent mNextEvent = beanList.get(i);
                            cal.setTimeInMillis(mNextEvent.getEventStart());
                        } else {
                            break;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        i++;
                        if (i < beanList.size()) {
                            cal.setTimeInMillis(beanList.get(i).getEventStart());
                        } else {
                            break;
                        }
                    }

                }
                // Trims the overshoot past the window end: with the window ending at 12:00 and the
                // last event ending at 12:20, minTimeDiff is 20 and 20 minutes come off its
                // duration.
                ChannelEvent mLastEvent = beanList.get(beanList.size() - 1);
                if (mLastEvent.getEventEnd() >= DbManager.getEndTime(EPGFragment.endingTime)) {
                    int minTimeDiff = (int) (Math.abs(mLastEvent.getEventEnd() - DbManager.getEndTime(EPGFragment.endingTime)) / (1000 * 60));
                    mLastEvent.setDuration(mLastEvent.getDuration() - minTimeDiff);
                }
                beanList.set(beanList.size() - 1, mLastEvent);
            } else {
                // No events at all: the row gets a single filler event spanning the whole window.
                beanList.add(MasterActivity.generateNoBroadcastingEvent(context, EPGFragment.startingTime, EPGFragment.endingTime));
            }
            ChannelEvent mLastEvent = beanList.get(beanList.size() - 1);
            // If the last event ends before the window does, a filler runs from its end to the
            // window end so the row reaches the right edge.
            if (mLastEvent.getEventEnd() < DbManager.getEndTime(EPGFragment.endingTime)) {
                beanList.add(MasterActivity.generateNoBroadcastingEvent(context, mLastEvent.getEventEnd(), EPGFragment.endingTime));
            }


            // The list is stored on the channel model, and the same list object is given to the
            // program adapter.
            channelData.mProgramList = new ArrayList<>();
            channelData.mProgramList.addAll(beanList);

            // The row used is viewHolders.channelProgram, not the channelProgram parameter; the
            // two are the same view only when this runs from onBindViewHolder.
            ChannelProgramAdapter mChannelAdapter = new ChannelProgramAdapter(context, channelData, channelData.mProgramList, (viewHolders).channelProgram, this, pos, fragment);
            mChannelAdapter.setChannelListener(channelListener);
            viewHolders.channelProgram.setAdapter(mChannelAdapter);
            mChannelAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves every registered row except the source by the same delta; null entries are skipped.
     */
    private void scrollAll(RecyclerView selectedRecyclerView, int dX, int dY) {
        for (RecyclerView recyclerView : mHorizontalGridList) {
            if (recyclerView != null) {
                if (!recyclerView.equals(selectedRecyclerView)) {
                    recyclerView.scrollBy(dX, dY);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItem.size();
    }

    public void setChannelListener(ChannelProgramAdapter.ChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    /**
     * Each row's inner list scrolls horizontally through its own LinearLayoutManager.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout channelContainer;
        protected TextView channelNumber;
        protected ImageView channelLogo;
        protected TextView channelName;
        protected RecyclerView channelProgram;
        /**
         * Set on each bind; this class does not read it back.
         */
        int position;
        /**
         * Kept so onViewDetachedFromWindow can remove the same listener instance it added.
         */
        ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        public ViewHolder(View itemView) {
            super(itemView);
            channelContainer = (LinearLayout) itemView.findViewById(R.id.channelContainer);
            channelNumber = (TextView) itemView.findViewById(R.id.txtChannelNumber);
            channelLogo = (ImageView) itemView.findViewById(R.id.txtChannelLogo);
            channelName = (TextView) itemView.findViewById(R.id.txtChannelName);
            channelProgram = (RecyclerView) itemView.findViewById(R.id.channelProgram);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            channelProgram.setLayoutManager(mLayoutManager);
        }
    }

    /**
     * One instance is added per row registration; it copies the selected row's scrolling to the
     * time bar and the other rows.
     */
    private class SyncOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dX, int dY) {
            // Scrolls that scrollAll or the layout listener apply to other rows also reach their
            // listeners, but those rows are not selectedView, so nothing spreads a second time.
            if (selectedView == recyclerView) {
                timeView.scrollBy(dX, dY);

                if (!isProgrammaticallyScrolling) {
                    isProgrammaticallyScrolling = true;
                    scrollAll(recyclerView, dX, dY);
                    isProgrammaticallyScrolling = false;
                }
                // scroll_offset adds up the horizontal movement, so rows laid out later can be
                // moved to the same position; the dX 0 sent after a layout leaves it as it is.
                scroll_offset = scroll_offset + dX;
            }

        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            super.onScrollStateChanged(recyclerView, newState);

            // When the selected row stops, it stops being the driver, so later scrolls of that row
            // are no longer copied.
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

    /**
     * Position times 20000, passed through a string and parsed back: position 3 gives 60000 and
     * position 0 gives 0.
     */
    private int getDynamicId(int position) {
        String combinedId = position * 20000 + "";
        return Integer.parseInt(combinedId);
    }

    /**
     * Returning the position makes each row its own view type, so the outer RecyclerView never
     * hands one position's holder to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
