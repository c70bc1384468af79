/*
 * Extends the programme guide to the right as the time bar scrolls. Each scroll updates the shared
 * ChannelAdapter.scroll_offset. Extension starts when the activity's current event ends after
 * SubscriptionActivity.endingTime or the last time slot is visible. It appends 30-minute entries
 * to SubscriptionActivity.timeSlot, moves endingTime forward, and posts a TimebarAdapterUpdate so
 * the time bar adapter learns of the new slots. It then appends newly loaded events to every row
 * in ChannelAdapter.mHorizontalGridList, so that list must already be filled, as
 * GuideRowsLayoutListener does. The activity's 4-hour and current-day flags choose between
 * finishing the current day and adding a whole next day.
 */
package com.norvovik.access.activities;

import com.norvovik.access.adapter.ChannelAdapter;
import com.norvovik.access.adapter.ChannelProgramAdapter;

import unnamed.ChannelRepository;
import com.norvovik.access.preference.AppPreferences;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.comman.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

class SubscriptionTimebarScrollListener extends RecyclerView.OnScrollListener {
    final SubscriptionActivity activity;
    public SubscriptionTimebarScrollListener(SubscriptionActivity subscriptionActivity) {
        this.activity = subscriptionActivity;
    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // RecyclerView also reports dx == 0 after a layout pass. That resets the accumulated
        // ChannelAdapter.scroll_offset to 0.
        if (dx == 0) {
            ChannelAdapter.scroll_offset = 0;
        } else {
            ChannelAdapter.scroll_offset += dx;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // itemCount is read before any slot is added, so it becomes the first inserted position
        // handed to TimebarAdapterUpdate.
        int itemCount = linearLayoutManager.getItemCount();
        int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        // extend the time slots and load further events once the end of the guide is reached
        if (SubscriptionActivity.getCurrentEvent(this.activity) != null && (SubscriptionActivity.getCurrentEvent(this.activity).getEventEnd() > SubscriptionActivity.endingTime || lastVisiblePosition == itemCount - 1)) {
            int ChannelID = SubscriptionActivity.getCurrentEvent(this.activity).channelId;
            long eventEnd = SubscriptionActivity.getCurrentEvent(this.activity).getEventEnd();
            int size = ChannelRepository.countEvents(ChannelID, eventEnd);
            // Extension goes ahead if the repository already holds events for this channel from
            // the current event's end. It also goes ahead if the "isEPGDownloaded" preference is
            // anything but "Fetching", compared ignoring case. It is skipped only while a fetch is
            // running and no such events exist.
            if (size != 0 || !AppPreferences.getPrefs(this.activity.activity, "isEPGDownloaded").equalsIgnoreCase("Fetching")) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                Calendar calendar2 = Calendar.getInstance();
                calendar.setTimeInMillis(SubscriptionActivity.endingTime);
                StringBuilder endingLog = new StringBuilder("Ending = ");
                endingLog.append(simpleDateFormat.format(calendar.getTime()));
                DebugLog.log(endingLog.toString());
                // Calendar field 12 is MINUTE, 11 is HOUR_OF_DAY, 13 is SECOND and 5 is
                // DAY_OF_MONTH. calendar starts 30 minutes before endingTime, so the day that time
                // falls on decides which day gets extended.
                calendar.add(12, -30);
                StringBuilder sb = new StringBuilder();
                sb.append("End = ");
                sb.append(simpleDateFormat.format(calendar.getTime()));
                sb.append(" is4HoursEPGDownloaded=");
                sb.append(SubscriptionActivity.is4HoursEPGDownloaded(this.activity));
                sb.append(" isCurrentDayLoadingDone=");
                sb.append(SubscriptionActivity.isCurrentDayLoadingDone(this.activity));
                DebugLog.log(sb.toString());
                if (!SubscriptionActivity.is4HoursEPGDownloaded(this.activity) || SubscriptionActivity.isCurrentDayLoadingDone(this.activity)) {
                    // Whole next day: with endingTime at 00:00 of day D, calendar becomes 23:30 of
                    // D-1, then 23:59:59 of D-1, then 23:59:59 of D after the day is added.
                    // calendar2 becomes 00:30 of D, so the loop adds 47 slots, 00:30 through
                    // 23:30.
                    calendar.set(11, 23);
                    calendar.set(12, 59);
                    calendar.set(13, 59);
                    calendar.add(5, 1);
                    calendar2.setTimeInMillis(calendar.getTimeInMillis());
                    calendar2.set(11, 0);
                    calendar2.set(12, 30);
                    calendar2.set(13, 0);
                    StringBuilder nextDayLog = new StringBuilder("1122 ?>> End = ");
                    nextDayLog.append(simpleDateFormat.format(calendar.getTime()));
                    nextDayLog.append(",Start=");
                    nextDayLog.append(simpleDateFormat.format(calendar2.getTime()));
                    DebugLog.log(nextDayLog.toString());
                } else {
                    // Rest of the current day: with endingTime at 20:00, calendar becomes 23:59:59
                    // that day. Its minute is then 59, so it moves on to 00:29:59 of the next day.
                    // calendar2 stays at 20:00 because its minute is not above 30, so the loop
                    // adds nine slots, 20:00 through 00:00.
                    calendar2.setTimeInMillis(SubscriptionActivity.endingTime);
                    calendar.set(11, 23);
                    calendar.set(12, 59);
                    calendar.set(13, 59);
                    if (calendar.get(12) > 30) {
                        calendar.add(12, 30);
                    } else {
                        calendar.add(12, 0);
                    }
                    if (calendar2.get(12) > 30) {
                        calendar2.add(12, 30);
                    } else {
                        calendar2.add(12, 0);
                    }
                    SubscriptionActivity.setCurrentDayLoadingDone(this.activity);
                    StringBuilder sameDayLog = new StringBuilder("11==> End = ");
                    sameDayLog.append(simpleDateFormat.format(calendar.getTime()));
                    sameDayLog.append(",Start=");
                    sameDayLog.append(simpleDateFormat.format(calendar2.getTime()));
                    DebugLog.log(sameDayLog.toString());
                }
                // Adds one slot every 30 minutes while calendar2 is strictly before calendar, so
                // the end time itself never becomes a slot.
                while (calendar.after(calendar2)) {
                    List<Long> list = SubscriptionActivity.timeSlot;
                    StringBuilder slotLog = new StringBuilder("2>>");
                    slotLog.append(simpleDateFormat.format(calendar2.getTime()));
                    slotLog.append(" is4HoursEPGDownloaded=");
                    slotLog.append(SubscriptionActivity.is4HoursEPGDownloaded(this.activity));
                    DebugLog.log(slotLog.toString());
                    list.add(Long.valueOf(calendar2.getTimeInMillis()));
                    calendar2.add(12, 30);
                }
                // The new end becomes the reference both for the next scroll check and for the
                // event range loaded below.
                SubscriptionActivity.endingTime = calendar.getTimeInMillis();
                this.activity.hgvSmallTimebar.post(new TimebarAdapterUpdate(this, itemCount));
                // Only rows already collected in mHorizontalGridList are extended. Each adapter is
                // cast to ChannelProgramAdapter. Rows with no adapter or no items are skipped,
                // because the channel id comes from the row's last event.
                Iterator<RecyclerView> it = ChannelAdapter.mHorizontalGridList.iterator();
                while (it.hasNext()) {
                    RecyclerView next = it.next();
                    if (next.getAdapter() != null) {
                        int lastIndex = next.getAdapter().getItemCount() - 1;
                        if (lastIndex >= 0) {
                            ChannelEvent channelEvent = ((ChannelProgramAdapter) next.getAdapter()).getItem(lastIndex);
                            ArrayList arrayList = new ArrayList();
                            int ChannelID2 = channelEvent.getChannelId();
                            long startTime = ChannelRepository.getStartTime(SubscriptionActivity.endingTime);
                            arrayList.addAll(ChannelRepository.getEvents(ChannelID2, startTime));
                            if (arrayList.size() > 0) {
                                ChannelEvent channelEvent2 = (ChannelEvent) arrayList.get(arrayList.size() - 1);
                                if (channelEvent2.getEventEnd() >= ChannelRepository.getEndTime(SubscriptionActivity.endingTime)) {
                                    // trim the last event so it ends at the new ending time
                                    int diffMinutes = (int) (Math.abs(channelEvent2.getEventEnd() - ChannelRepository.getEndTime(SubscriptionActivity.endingTime)) / 60000);
                                    // Example: if the last event ends 90 s after
                                    // getEndTime(endingTime), the difference is 90000 ms, which
                                    // integer division by 60000 turns into 1, so its duration
                                    // shrinks by 1.
                                    channelEvent2.setDuration(channelEvent2.getDuration() - diffMinutes);
                                }
                                arrayList.set(arrayList.size() - 1, channelEvent2);
                                ChannelProgramAdapter viewIdUtil = (ChannelProgramAdapter) next.getAdapter();
                                viewIdUtil.addItems(arrayList);
                                // The posted change range starts at the row's old last position
                                // and spans as many positions as events were loaded here.
                                next.post(() -> viewIdUtil.notifyItemRangeChanged(lastIndex, arrayList.size()));
                            }
                        }
                    }
                }
            }
        }
    }
}
