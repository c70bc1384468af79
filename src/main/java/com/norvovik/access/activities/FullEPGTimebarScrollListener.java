/*
 * Extends the EPG timeline as the timebar scrolls horizontally, and adds each dx to the static
 * FullChannelAdapter.scroll_timebaroffset. When the current event runs past
 * FullEPGActivity.endingTime or the last item is visible, it builds a new range of 30-minute
 * slots. Those slot times are appended to activity.timeSlot, the static endingTime moves forward
 * and the small timebar is notified. Each channel row in FullChannelAdapter.mHorizontalGridList
 * then gets its channel's events from ChannelRepository, with the last one trimmed to the timeline
 * end. The rows come after endingTime is updated, because their queries use the new value.
 */
package com.norvovik.access.activities;

import com.norvovik.access.adapter.FullChannelAdapter;
import com.norvovik.access.adapter.FullChannelProgramAdapter;

import unnamed.ChannelRepository;

import com.norvovik.access.preference.AppPreferences;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.comman.DebugLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class FullEPGTimebarScrollListener extends RecyclerView.OnScrollListener {

    final FullEPGActivity activity;

    public FullEPGTimebarScrollListener(FullEPGActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        LinearLayoutManager lm;
        int itemCount;
        int lastVisible;
        // A dx of 0, which RecyclerView reports after a layout pass, resets the offset instead of
        // adding to it.
        if (dx == 0) {
            FullChannelAdapter.scroll_timebaroffset = 0;
        } else {
            FullChannelAdapter.scroll_timebaroffset = FullChannelAdapter.scroll_timebaroffset + dx;
        }

        lm = (LinearLayoutManager) rv.getLayoutManager();
        itemCount = lm.getItemCount();
        lastVisible = lm.findLastVisibleItemPosition();

        if (FullEPGActivity.getCurrentEvent(activity) != null) {
            // Returns unless the current event ends after the timeline end or the last item is
            // visible, so scrolling in the middle adds nothing.
            if (FullEPGActivity.getCurrentEvent(activity).getEventEnd() <= FullEPGActivity.endingTime &&
                    lastVisible != itemCount - 1) {
                return;
            }

            // Goes on when the repository holds events for the current channel after the current
            // event's end, or when the isEPGDownloaded preference is anything other than
            // "Fetching". Having no events while fetching is the only case that stops it.
            if (ChannelRepository.INSTANCE.countEvents(FullEPGActivity.getCurrentEvent(activity).channelId,
                    FullEPGActivity.getCurrentEvent(activity).getEventEnd()) != 0 ||
                    !AppPreferences.getPrefs(activity.activity, "isEPGDownloaded").equalsIgnoreCase("Fetching")) {

                DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar mCalendarEnd = Calendar.getInstance();
                Calendar mCalendarStart = Calendar.getInstance();
                mCalendarEnd.setTimeInMillis(FullEPGActivity.endingTime);
                // The range is worked out from the start of the last slot: an endingTime of 18:00
                // gives 17:30.
                mCalendarEnd.add(Calendar.MINUTE, -30);

                DebugLog.log("End = " + dformat.format(mCalendarEnd.getTime()) +
                        " is4HoursEPGDownloaded=" + FullEPGActivity.getIs4HoursEPGDownloaded(activity) +
                        " isCurrentDayLoadingDone=" + FullEPGActivity.getIsCurrentDayLoadingDone(activity));

                // This is the first extension after the four-hour download, and it fills the rest
                // of the current day.
                if (FullEPGActivity.getIs4HoursEPGDownloaded(activity) && !FullEPGActivity.getIsCurrentDayLoadingDone(activity)) {
                    mCalendarStart.setTimeInMillis(mCalendarEnd.getTimeInMillis());
                    mCalendarEnd.set(Calendar.HOUR_OF_DAY, 23);
                    mCalendarEnd.set(Calendar.MINUTE, 59);
                    mCalendarEnd.set(Calendar.SECOND, 59);

                    // MINUTE was just set to 59, so this branch always adds 30 minutes and the end
                    // becomes 00:29:59 of the next day.
                    if (mCalendarEnd.get(Calendar.MINUTE) > 30) {
                        mCalendarEnd.add(Calendar.MINUTE, 30);
                    } else {
                        mCalendarEnd.add(Calendar.MINUTE, 0);
                    }

                    // The start keeps its minute unless it is past 30, so an endingTime of 18:00
                    // gives a start of 17:30, and the loop below adds 17:30 through 00:00.
                    if (mCalendarStart.get(Calendar.MINUTE) > 30) {
                        mCalendarStart.add(Calendar.MINUTE, 30);
                    } else {
                        mCalendarStart.add(Calendar.MINUTE, 0);
                    }

                    // Marks the day as loaded so that later extensions take the whole-day branch.
                    FullEPGActivity.setCurrentDayLoadingDone(activity);
                    DebugLog.log("11==> End = " + dformat.format(mCalendarEnd.getTime()) +
                            ",Start=" + dformat.format(mCalendarStart.getTime()));
                } else {
                    // Adds the whole following day, from the slot after the last one to 00:29:59 of
                    // the day after, so there is no gap.
                    mCalendarEnd.set(Calendar.HOUR_OF_DAY, 23);
                    mCalendarEnd.set(Calendar.MINUTE, 59);
                    mCalendarEnd.set(Calendar.SECOND, 59);
                    // As an example, an endingTime of 00:29:59 on day D gives 23:59:59 on D-1
                    // above, then 23:59:59 on D here, and 00:29:59 on D+1 once 30 minutes are
                    // added below.
                    mCalendarEnd.add(Calendar.DATE, 1);

                    mCalendarStart.setTimeInMillis(mCalendarEnd.getTimeInMillis());
                    // This start, 00:30:00 on the day of the new end, is kept only when no slots
                    // exist yet.
                    mCalendarStart.set(Calendar.HOUR_OF_DAY, 0);
                    mCalendarStart.set(Calendar.MINUTE, 30);
                    mCalendarStart.set(Calendar.SECOND, 0);
                    // continue right after the last slot (00:00 after an end of 23:59:59)
                    if (!activity.timeSlot.isEmpty()) {
                        // With a last slot of 00:00 on D the start is 00:30 on D, so the loop adds
                        // 48 slots, from 00:30 on D through 00:00 on D+1.
                        mCalendarStart.setTimeInMillis(activity.timeSlot.get(activity.timeSlot.size() - 1));
                        mCalendarStart.add(Calendar.MINUTE, 30);
                    }
                    mCalendarEnd.add(Calendar.MINUTE, 30);

                    DebugLog.log("1122 ?>> End = " + dformat.format(mCalendarEnd.getTime()) +
                            ",Start=" + dformat.format(mCalendarStart.getTime()));
                }

                // Append 30-minute slots up to the new end of the timeline
                final int slotStart = activity.timeSlot.size();
                // The strict comparison and an end of xx:29:59 make the last slot added the one at
                // xx:00.
                while (mCalendarEnd.after(mCalendarStart)) {
                    DebugLog.log("2>>" + dformat.format(mCalendarStart.getTime()) +
                            " is4HoursEPGDownloaded=" + FullEPGActivity.getIs4HoursEPGDownloaded(activity));
                    activity.timeSlot.add(mCalendarStart.getTimeInMillis());
                    mCalendarStart.add(Calendar.MINUTE, 30);
                }
                // slotStart and slotsAdded give the inserted range for the timebar adapter, for
                // example 48 slots appended at the old size.
                final int slotsAdded = activity.timeSlot.size() - slotStart;

                FullEPGActivity.endingTime = mCalendarEnd.getTimeInMillis();

                activity.hgvSmallTimebar.post(() -> {
                    this.activity.hgvSmallTimebar.getAdapter().notifyItemRangeInserted(slotStart, slotsAdded);
                });

                for (int i = 0; i < FullChannelAdapter.mHorizontalGridList.size(); i++) {
                    RecyclerView recyclerView = FullChannelAdapter.mHorizontalGridList.get(i);
                    if (recyclerView.getAdapter() != null) {
                        int lastProgramIndex = recyclerView.getAdapter().getItemCount() - 1;
                        // Rows with an empty adapter are skipped, since there is no last program
                        // to take the channel from.
                        if (lastProgramIndex >= 0) {
                            ChannelEvent lastProgram =
                                    ((FullChannelProgramAdapter) recyclerView.getAdapter()).getItem(lastProgramIndex);

                            // The channel id comes from the row's last program, and the query time
                            // comes from the new endingTime through
                            // ChannelRepository.getStartTime.
                            long slotTime = ChannelRepository.getStartTime(FullEPGActivity.endingTime);
                            List<ChannelEvent> channelProgramList =
                                    ChannelRepository.getEvents(
                                            lastProgram.getChannelId(),
                                            slotTime);

                            ArrayList<ChannelEvent> arrayList =
                                    new ArrayList<>(channelProgramList);

                            if (arrayList.size() > 0) {
                                ChannelEvent event = arrayList.get(arrayList.size() - 1);

                                // Trim the last event so it ends with the timeline
                                if (event.getEventEnd() >= ChannelRepository.getEndTime(FullEPGActivity.endingTime)) {
                                    long diff = ChannelRepository.getEndTime(FullEPGActivity.endingTime) -
                                            event.getEventEnd();
                                    int minutes = (int) Math.abs(diff / (60 * 1000));
                                    event.setDuration(event.getDuration() - minutes);
                                }

                                arrayList.set(arrayList.size() - 1, event);

                                FullChannelProgramAdapter epgChannelAdapter =
                                        (FullChannelProgramAdapter) recyclerView.getAdapter();

                                // The fetched events are appended after the row's existing items.
                                epgChannelAdapter.addItems(arrayList);

                                recyclerView.post(() -> {
                                    // The change notice starts at the previous last index and
                                    // covers as many items as were fetched.
                                    epgChannelAdapter.notifyItemRangeChanged(lastProgramIndex, arrayList.size());
                                });
                            }
                        }
                    }
                }
            }
        }
    }
}
