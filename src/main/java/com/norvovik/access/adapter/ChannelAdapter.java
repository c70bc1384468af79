/*
 * Builds the rows of a TV program guide: each row shows a channel's number, name and logo beside a
 * horizontal list of that channel's events. onBindViewHolder styles the row, loads the logo with
 * Glide and calls resetAdapter, which reads the channel's events for the activity's time window
 * from DbManager, trims their durations to the window and pads gaps with no-broadcast events.
 * Attached rows are kept in static lists, and a scroll of the row held in selectedView is copied
 * to the timebar and to every other attached row. The running total in scroll_offset is applied
 * once to rows laid out later, and all static state is shared by every instance.
 */
package com.norvovik.access.adapter;

import android.annotation.SuppressLint;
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

public class ChannelAdapter extends RecyclerView.Adapter {

    private final List<ChannelDataModel> mItem;
    private final SubscriptionActivity context;
    /**
     * scroll_offset adds up the horizontal dx of the row the user is scrolling (the timebar's
     * listener drops it back to 0 on a zero-dx event). New layouts scroll by it so they line up
     * with the other rows.
     */
    public static int scroll_timebaroffset = 0, scroll_offset = 0;
    /**
     * Timebar list; it receives the same dx as the selected row so the time header stays lined up
     * with the events.
     */
    public static RecyclerView timeView;
    private boolean scrolling;
    /**
     * Program lists of rows currently attached to the window; scrollAll walks this list, and a row
     * leaves it on detach.
     */
    public static final List<RecyclerView> mHorizontalGridList = new ArrayList<>();
    /**
     * Adapter positions of attached rows, added on attach and removed by value on detach.
     */
    public static final List<Integer> mBoundedPositionList = new ArrayList<>();
    /**
     * Set while scrollAll runs so that a nested onScrolled does not start another round of
     * scrolling the other rows.
     */
    private static boolean isProgrammaticallyScrolling = false;

    /**
     * Holder most recently bound; resetAdapter installs the event adapter on this holder's program
     * list, so it must run right after onBindViewHolder points this field at the holder being
     * bound.
     */
    public ViewHolder viewHolders;
    /**
     * When true at the moment the selected row's scroll goes idle, that row requests focus and the
     * flag is reset.
     */
    public static boolean isKEYUPDOWN = false;
    /**
     * Row whose scrolls are mirrored to the others; only onScrolled events from this list are
     * acted on, and it is cleared once its scroll goes idle.
     */
    public static RecyclerView selectedView = null;

    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @SuppressLint("ObsoleteSdkInt")
        @Override
        public void onGlobalLayout() {
            // Remove this listener so the stored offset is applied only once
            if (android.os.Build.VERSION.SDK_INT > 15) {
                viewHolders.channelProgram.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                viewHolders.channelProgram.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            if (scroll_offset != 0) {
                viewHolders.channelProgram.scrollBy(scroll_offset, 0);
            }
        }
    };

    /**
     * One view pool shared by every row's program list, so event views inflated for one channel
     * can be reused in another.
     */
    RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    ChannelProgramAdapter.ChannelListener channelListener = null;

    /**
     * Stores the timebar in the static field and wires the activity's expand button; the listener
     * is looked up at click time, so setChannelListener may be called after construction.
     */
    public ChannelAdapter(SubscriptionActivity context, List<ChannelDataModel> mItem, RecyclerView timeView) {
        this.context = context;
        this.mItem = mItem;
        ChannelAdapter.timeView = timeView;
        context.btnExpand.setOnClickListener(view -> {
            if (channelListener != null) {
                channelListener.expandPlayer();
            }
        });
    }

    public List<ChannelDataModel> getmItem() {
        return mItem;
    }

    private ChannelDataModel getItem(int position) {
        return mItem.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tv_guide_channel_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // The cast holds because onCreateViewHolder creates only this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;

        mBoundedPositionList.add(viewHolder.position);

        // The contains check keeps a list from getting a second sync listener and layout listener
        // if it is attached again without a detach in between.
        if (!mHorizontalGridList.contains(viewHolder.channelProgram)) {
            mHorizontalGridList.add(viewHolder.channelProgram);
            viewHolder.channelProgram.addOnScrollListener(new SyncOnScrollListener());
            // Kept on the holder so onViewDetachedFromWindow can unregister the same listener if
            // the layout never fired.
            viewHolder.layoutListener = newLayoutListener(viewHolder.channelProgram);
            viewHolder.channelProgram.getViewTreeObserver().addOnGlobalLayoutListener(viewHolder.layoutListener);
        }

    }

    /**
     * Removes itself first, then applies the shared offset once to the given program list.
     */
    private static ViewTreeObserver.OnGlobalLayoutListener newLayoutListener(final RecyclerView program) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("ObsoleteSdkInt")
            @Override
            public void onGlobalLayout() {
                if (android.os.Build.VERSION.SDK_INT > 15) {
                    program.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    program.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if (scroll_offset != 0) {
                    program.scrollBy(scroll_offset, 0);
                }
            }
        };
    }

    /**
     * Builds the event list shown in one row for the window from SubscriptionActivity.startingTime
     * to endingTime and installs a fresh ChannelProgramAdapter on it; any exception is printed and
     * leaves the row's previous adapter in place.
     */
    private void resetAdapter(final RecyclerView channelContainer, final ChannelDataModel channelDataModel, int position) {
        try {
            Calendar.getInstance().setTimeInMillis(SubscriptionActivity.startingTime);

            @SuppressLint("SimpleDateFormat") DateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            ArrayList<ChannelEvent> channelEvents = new ArrayList<>();

            // Events come from the database for this channel number between the window start and
            // the end time that DbManager.getEndTime derives from endingTime.
            channelEvents.addAll(DbManager.getInstance().getTestEvent(channelDataModel.getChannelNumber(), SubscriptionActivity.startingTime, DbManager.getEndTime(SubscriptionActivity.endingTime)));

            Calendar time = Calendar.getInstance();
            time.setTime(new Date(SubscriptionActivity.startingTime));

            Calendar comparing = Calendar.getInstance();
            comparing.setTimeInMillis(SubscriptionActivity.startingTime);
            comparing.add(Calendar.MINUTE, 30);

            // Formatting and parsing back drops the milliseconds of the window start, since the
            // pattern has whole seconds; event starts and ends are parsed with the same pattern,
            // so all three compare on one scale.
            Date comparingTime = format.parse(format.format(time.getTime()));

            if (channelEvents.size() > 0) {
                // Walks events while the current event start is less than 30 minutes after the
                // window start, so only the leading events are reshaped; time moves to the next
                // event's start each pass. Example: window 10:00, events 9:30–10:45 and
                // 10:45–11:30: the first is handled, then time becomes 10:45, which is past 10:30,
                // so the second keeps its stored duration.
                for (int i = 0; comparing.after(time); i += 1) {
                    ChannelEvent channelEvent = channelEvents.get(i);

                    try {
                        Date start = format.parse(channelEvent.getProgramstart());
                        Date end = format.parse(channelEvent.getProgramend());
                        // Events that end at or before the window start keep their stored
                        // duration.
                        if (comparingTime.before(end)) {
                            // An event already running at the window start is cut to the whole
                            // minutes still left, e.g. 9:30–10:45 with a 10:00 start gives 45; one
                            // starting inside the window gets its full length in minutes.
                            if (comparingTime.getTime() > start.getTime()) {
                                long duration = end.getTime() - comparingTime.getTime();
                                // Events ending less than a minute after the start keep their duration
                                if (duration >= (60 * 1000)) {
                                    channelEvent.setDuration((int) (duration / (60 * 1000)));
                                }
                            } else {
                                channelEvent.setDuration((int) ((end.getTime() - start.getTime()) / (60 * 1000)));
                            }
                            channelEvents.set(i, channelEvent);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if ((i + 1) < channelEvents.size()) {
                        time.setTimeInMillis(channelEvents.get(i + 1).getEventStart());
                    } else {
                        break;
                    }
                }

                // The last event is shortened by the minutes it runs past the window end; e.g. it
                // ends at 12:20 against a 12:00 end, so 20 is subtracted from its duration.
                ChannelEvent channelEvent = channelEvents.get(channelEvents.size() - 1);
                if (channelEvent.getEventEnd() >= DbManager.getEndTime(SubscriptionActivity.endingTime)) {
                    int duration = (int) (Math.abs(channelEvent.getEventEnd() - DbManager.getEndTime(SubscriptionActivity.endingTime)) / (60 * 1000));
                    channelEvent.setDuration(channelEvent.getDuration() - duration);
                }

                channelEvents.set(channelEvents.size() - 1, channelEvent);
            } else {
                // A channel with no events gets one no-broadcast event built for the whole window.
                channelEvents.add(MasterActivity.generateNoBroadcastingEvent(context, SubscriptionActivity.startingTime, SubscriptionActivity.endingTime));
            }


            ChannelEvent channelEvent = channelEvents.get(channelEvents.size() - 1);
            // If the events stop before the window end, a no-broadcast filler from the last
            // event's end to endingTime is appended so the row reaches the end of the guide.
            if (channelEvent.getEventEnd() < DbManager.getEndTime(SubscriptionActivity.endingTime)) {

                channelEvents.add(MasterActivity.generateNoBroadcastingEvent(context, channelEvent.getEventEnd(), SubscriptionActivity.endingTime));
            }

            // A new list replaces the model's program list on every bind, so the event adapter
            // never shares a list from an earlier bind.
            channelDataModel.mProgramList = new ArrayList<>();

            channelDataModel.mProgramList.addAll(channelEvents);

            ChannelProgramAdapter eventAdapter = new ChannelProgramAdapter(context, channelDataModel, channelDataModel.mProgramList, viewHolders.channelProgram, this, position);
            eventAdapter.setChannelListener(channelListener);
            viewHolders.channelProgram.setAdapter(eventAdapter);
            eventAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Undoes what onViewAttachedToWindow set up: scroll listeners are cleared, the list
        // returns to its first item so a recycled row starts unscrolled, and the one-shot layout
        // listener is removed in case it never fired.
        super.onViewDetachedFromWindow(holder);

        ViewHolder viewHolder = (ViewHolder) holder;

        getItem(viewHolder.position);

        viewHolder.channelProgram.clearOnScrollListeners();
        viewHolder.channelProgram.scrollToPosition(0);

        if (android.os.Build.VERSION.SDK_INT > 15) {
            viewHolder.channelProgram.getViewTreeObserver().removeOnGlobalLayoutListener(viewHolder.layoutListener);

        } else {
            viewHolder.channelProgram.getViewTreeObserver().removeGlobalOnLayoutListener(viewHolder.layoutListener);
        }

        mHorizontalGridList.remove(viewHolder.channelProgram);
        // Integer.valueOf makes remove drop the matching value; with a plain int it would remove
        // by index instead.
        mBoundedPositionList.remove(Integer.valueOf(viewHolder.position));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int channelPosition) {
        // Each bind points viewHolders at this holder, styles and fills the channel column, then
        // rebuilds the event row through resetAdapter, which relies on viewHolders.
        if (!mItem.isEmpty()) {
            if (mItem != null) {
                ViewHolder holder = (ViewHolder) viewHolder;
                viewHolders = holder;
                holder.position = channelPosition;
                holder.channelProgram.setRecycledViewPool(recycledViewPool);
                viewHolders.channelProgram.setItemViewCacheSize(5);

                final ChannelDataModel channelDataModel = mItem.get(channelPosition);

                channelDataModel.channelPosition = channelPosition;

                // Gives each row's program list a distinct view id derived from its position.
                int id = getDynamicId(channelPosition);
                viewHolders.channelProgram.setId(id);

                viewHolder.itemView.setTag(channelPosition);
                // Gaining focus reports this channel to the listener; losing focus reports null.
                viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (channelListener != null) {
                            channelListener.channelFocused(hasFocus ? channelDataModel : null);
                        }
                    }
                });

                // Styling applies only when a style model with globals and a program guide style
                // is loaded; otherwise the layout's own look is kept.
                if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
                    StyleProgramguide styleProgramguide = SplashActivity.mStyleModel.getProgramguide();

                    if (styleProgramguide != null) {
                        // The app-channel style is used only for channels listed in
                        // YFActivity.mAppChannelID whose subscribed value reads "true" in any
                        // letter case.
                        if (YFActivity.mAppChannelID.contains(String.valueOf(channelDataModel.getChannelId())) && channelDataModel.getSubscribed().equalsIgnoreCase("true")) {
                            context.getChannelAppStyle(viewHolders.channelContainer, styleProgramguide);
                        } else {
                            context.getChannelStyle(viewHolders.channelContainer, styleProgramguide);
                        }

                        context.getCustomFont(holder.channelName, styleProgramguide.getChannelFontFamily());
                        context.getCustomFontSize(holder.channelName, styleProgramguide.getChannelFontSizeSmall());
                        context.getCustomFontColor(holder.channelName, styleProgramguide.getChannelTextColor());

                        context.getCustomFont(holder.channelNumber, styleProgramguide.getChannelFontFamily());
                        context.getCustomFontSize(holder.channelNumber, styleProgramguide.getChannelFontSizeSmall());
                        context.getCustomFontColor(holder.channelNumber,styleProgramguide.getChannelTextColor());
                    }
                }

                viewHolders.channelName.setText(channelDataModel.getChannelName());
                viewHolders.channelNumber.setText(channelDataModel.getChannelNumber() + "");
                // Fixed sizes are set on every bind, the logo height from the activity's
                // getViewHeight and the container size from dimension resources.
                viewHolders.channelLogo.getLayoutParams().height = context.getViewHeight(57.0F);
                viewHolders.channelContainer.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.small_channel_width);
                viewHolders.channelContainer.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.small_event_height);

                // Icon paths that are already absolute http or https URLs are loaded as they are;
                // anything else is appended to the activity's channel logo base URL. Both branches
                // cache on disk, fade in, and show the same drawable while loading and on error.
                boolean isUrl = channelDataModel.getIconUrl().startsWith("http://") || channelDataModel.getIconUrl().startsWith("https://");

                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_action_bird)
                        .error(R.drawable.ic_action_bird);

                if (isUrl)
                    Glide.with(context).load(channelDataModel.getIconUrl()).apply(requestOptions).transition(GenericTransitionOptions.with(R.anim.fade_in)).into(viewHolders.channelLogo);
                else
                    Glide.with(context).load(context.getChannelLogoUrl() + channelDataModel.getIconUrl()).apply(requestOptions).transition(GenericTransitionOptions.with(R.anim.fade_in)).into(viewHolders.channelLogo);
                viewHolders.channelProgram.setTag(channelPosition);
                resetAdapter(viewHolders.channelProgram, channelDataModel, channelPosition);
            }
        }
    }

    public void isScrolling(boolean isScrolling) {
        this.scrolling = isScrolling;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * Scrolls every attached program list except the given one by the same amount, so the other
     * rows stay level with the one the user moved.
     */
    public void scrollAll(RecyclerView exceptRecycler, int scrollX, int scrollY) {
        for (RecyclerView recyclerView : mHorizontalGridList) {
            if (!recyclerView.equals(exceptRecycler)) {
                recyclerView.scrollBy(scrollX, scrollY);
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
     * Holds one row's views; position is the bound adapter position and layoutListener the pending
     * one-shot offset listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout channelContainer;
        public TextView channelNumber, channelName;
        public ImageView channelLogo;
        public RecyclerView channelProgram;
        int position;
        ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        public ViewHolder(View view) {
            super(view);
            channelContainer = view.findViewById(R.id.channelContainer);
            channelNumber = view.findViewById(R.id.txtChannelNumber);
            channelLogo = view.findViewById(R.id.txtChannelLogo);
            channelName = view.findViewById(R.id.txtChannelName);
            channelProgram = view.findViewById(R.id.channelProgram);
            // Orientation 0 is horizontal, so each channel's events run left to right.
            LinearLayoutManager manager = new LinearLayoutManager(view.getContext(), 0, false);
            channelProgram.setLayoutManager(manager);
        }
    }

    private class SyncOnScrollListener extends RecyclerView.OnScrollListener {
        SyncOnScrollListener() {
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Only the selected row drives syncing; the other rows also get onScrolled when
            // scrollAll moves them, and this check ignores those calls.
            if (selectedView == recyclerView) {
                timeView.scrollBy(dx, dy);
                // The flag stops re-entry, so one scroll of the selected row fans out to the other
                // rows only once.
                if (!isProgrammaticallyScrolling) {
                    isProgrammaticallyScrolling = true;
                    scrollAll(recyclerView, dx, dy);
                    isProgrammaticallyScrolling = false;
                }
                // Example: a dx of 40 then -15 leaves 25, which a row laid out afterwards scrolls
                // by once.
                scroll_offset += dx;

            }


        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When the selected row comes to rest it stops being selected; if isKEYUPDOWN is set,
            // that row takes focus and the flag is cleared.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (recyclerView == selectedView) {
                    selectedView = null;
                    if (isKEYUPDOWN) {
                        recyclerView.requestFocus();
                        isKEYUPDOWN = false;
                    }
                }
            }

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder built for one channel is reused only at
        // that same position.
        return position;
    }

    /**
     * Example: position 3 gives id 60000.
     */
    private int getDynamicId(int channelPosition) {
        return channelPosition * 20000;
    }
}
