package com.norvovik.access.activities;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.comman.DebugLog;
import com.norvovik.access.R;
import com.norvovik.access.adapter.ChannelAdapter;
import com.norvovik.access.adapter.ChannelProgramAdapter;
import com.norvovik.access.adapter.TimebarAdapter;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.database.DbManager;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.model.playlist.PlaylistChannel;
import com.norvovik.access.preference.AppPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.ChannelRepository;

/**
 * EpgGridController — Controller that manages the EPG (Electronic Program Guide) grid view.
 *
 * Handles timeline positioning, the current event, channel focus and selection in the grid,
 * channel switching from the EPG and a periodic refresh task.
 *
 * It drives the small guide of SubscriptionActivity: the time slots live in the activity's static
 * timeSlot/startingTime/endingTime (read by its adapters), the rows are a ChannelAdapter, and the
 * activity's own listeners do the timeline tick (SubscriptionUpdateTask), the slot extension on
 * scroll (SubscriptionTimebarScrollListener) and the row-list rebuild after a layout
 * (GuideRowsLayoutListener).
 */
public final class EpgGridController {
   /**
    * The controller's views and helpers are final, so they are fixed for its whole life; only
    * the sizes, the adapter and the state flags change.
    */
   public final SubscriptionActivity activity;
   public final RecyclerView.OnScrollListener timelineHelper;
   public final RecyclerView recyclerView;
   public final VerticalGridView channelGrid;
   public ChannelAdapter adapter;
   /*
    * The time slots (one entry per half hour), the first slot's start (baseTime) and the end of
    * the last slot are SubscriptionActivity.timeSlot, startingTime and endingTime: static, so
    * every controller shares one value. clearEpg resets the start to 0, and setCurrentEvent
    * compares programme starts against it plus 30 minutes.
    */
   public ChannelEvent currentEvent;
   public PlaylistChannel selectedChannel;
   public final View verticalTimeLine;
   public final View horizontalTimeLine;
   public final View diamondTimeLine;
   public final View gridHeaderView;
   public final View loadingView;
   public int channelWidth;
   public int eventWidth;
   public int eventHeight;
   public int headerHeight;
   public int selectedIndex = -1;
   public EpgUpdateListener epgListener;
   public boolean isUpdating = false;
   public boolean isFocused = false;
   public boolean isLoaded = false;
   public ScheduledExecutorService refreshExecutor = null;
   public ScheduledFuture refreshTask = null;
   public final Runnable refreshRunnable;
   // Shared background pool; idle threads end on their own.
   private static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();

   /**
    * Sizes are read once here and cached in pixels, and updateTimeLinePosition does its layout
    * math with these cached values.
    */
   public EpgGridController(
      final SubscriptionActivity activity,
      RecyclerView rvChannelEvents,
      VerticalGridView rvChannel,
      View verticalGridHeaderView,
      View loadingView
   ) {
      this.activity = activity;
      this.recyclerView = rvChannelEvents;
      // Each controller starts with an empty slot list and no first slot, so slots left by an
      // earlier screen are not reused.
      SubscriptionActivity.timeSlot.clear();
      SubscriptionActivity.startingTime = 0;
      this.currentEvent = null;
      this.channelGrid = rvChannel;
      this.loadingView = loadingView;
      this.gridHeaderView = verticalGridHeaderView;
      this.verticalTimeLine = verticalGridHeaderView.findViewById(R.id.verticalTimeLine);
      this.horizontalTimeLine = verticalGridHeaderView.findViewById(R.id.horizontalTimeLine);
      this.diamondTimeLine = verticalGridHeaderView.findViewById(R.id.diamondTimeLine);
      this.timelineHelper = new SubscriptionTimebarScrollListener(activity);
      this.refreshRunnable = new SubscriptionUpdateTask(activity);
      this.channelWidth = (int)activity.getResources().getDimension(R.dimen.small_channel_width);
      this.eventWidth = (int)activity.getResources().getDimension(R.dimen.small_event_width);
      this.eventHeight = (int)activity.getResources().getDimension(R.dimen.small_event_height);
      this.headerHeight = activity.getViewHeight(57.0F);
      if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
         SplashActivity.mStyleModel.getProgramguide().getEventFontSizeSmall();
      }
   }

   /**
    * Moves the vertical line, diamond and horizontal bar to the current time, measured from the
    * last full or half hour. For example, at 10:47 the base is 10:30, so mins is 17. With an
    * eventWidth of 300 px that gives 17 * 5 = 85 px past the channel column.
    */
   public final void updateTimeLinePosition() {
      long currentTime = Calendar.getInstance().getTimeInMillis();
      int dimensionPixelSize = (int)this.activity.getResources().getDimension(R.dimen.small_timeline_diamond_size);
      long millis = currentHalfHourMillis();
      SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
      // Integer division drops the seconds, so the line moves in whole-minute steps.
      long mins = ((currentTime - millis) / 1000L / 60L);
      // minutes since the half hour, scaled by the width of one hour of events
      int startINT = (int)((int)mins * (this.eventWidth / 60.0F));
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.verticalTimeLine.getLayoutParams();
      layoutParams.setMargins(this.channelWidth + startINT, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
      this.verticalTimeLine.setLayoutParams(layoutParams);
      layoutParams = (RelativeLayout.LayoutParams) this.diamondTimeLine.getLayoutParams();
      // Shifting left by half the diamond's size centres it on the vertical line.
      layoutParams.setMargins(this.channelWidth + startINT - dimensionPixelSize / 2, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
      this.diamondTimeLine.setLayoutParams(layoutParams);
      layoutParams = (RelativeLayout.LayoutParams) this.horizontalTimeLine.getLayoutParams();
      layoutParams.width = startINT;
      // The bar starts after the channel column and is startINT wide, so it ends where the
      // vertical line sits.
      layoutParams.setMargins(this.channelWidth, layoutParams.topMargin, dimensionPixelSize, layoutParams.bottomMargin);
      this.horizontalTimeLine.setLayoutParams(layoutParams);
   }

   // Current time rounded down to the full or half hour.
   public static long currentHalfHourMillis() {
      long currentTimeInMillis;
      Calendar calendar = Calendar.getInstance();
      Date time = calendar.getTime();
      calendar.setTime(time);
      Calendar c = calendar;
      int minute = c.get(Calendar.MINUTE);
      // Minutes 30 to 59 map to :30 and minutes 0 to 29 map to :00, so 10:47:12 becomes 10:30:00.
      if (minute >= 30) {
         c.set(Calendar.MINUTE, 30);
      } else {
         c.set(Calendar.MINUTE, 0);
      }

      // Clearing seconds and milliseconds makes the result an exact boundary, so
      // updateTimeLinePosition counts minutes from zero there.
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MILLISECOND, 0);
      currentTimeInMillis = c.getTimeInMillis();
      return currentTimeInMillis;
   }

   // Returns 0 when the channel is not found.
   public static int indexOfChannel(int channelNumber, List channels) {
      // Matches on getChannel_id. If the list is null or holds an element of another type, the
      // exception is caught and logged, and the method also returns 0.
      try {
         Iterator iterator = channels.iterator();
         int i = 0;
         while(iterator.hasNext()) {
            if (channelNumber == ((ChannelDataModel)iterator.next()).getChannel_id()) {
               return i;
            }
            i++;
         }
      } catch (Exception e) {
         ExceptionHandler.recordException(e);
      }
      return 0;
   }

   /**
    * Looks the channel up by getChannelNumber, not getChannel_id. Returns true only when a match
    * was found and the selection was posted.
    */
   public final boolean scrollToChannel(int channelId) {
      VerticalGridView channelGrid = this.channelGrid;
      try {
         int channelIndex = -1;
         // Only a ChannelAdapter exposes the channel list. With any other adapter the index stays
         // -1 and nothing is posted.
         if (channelGrid.getAdapter() instanceof ChannelAdapter) {
            ChannelAdapter adapter = (ChannelAdapter)channelGrid.getAdapter();
            List channelList;
            if ((channelList = adapter.getmItem()) != null) {
               try {
                  int idx = 0;
                  for (Object channel : channelList) {
                     int it = ((ChannelDataModel) channel).getChannelNumber();
                     if (it == channelId) {
                        channelIndex = idx;
                        break;
                     }
                     idx++;
                  }
               } catch (Exception e) {
                  ExceptionHandler.recordException(e);
                  ExceptionHandler.recordException(e);
               }
            }
         }
         DebugLog.log("Selected Index=" + channelIndex);
         if (channelIndex != -1) {
            // Posting defers the selection to the grid's message queue, so it runs after any
            // pending layout.
            final int selectedRow = channelIndex;
            channelGrid.post(() -> channelGrid.setSelectedPosition(selectedRow));
            return true;
         }
      } catch (Exception e) {
         ExceptionHandler.recordException(e);
         ExceptionHandler.recordException(e);
      }
      return false;
   }

   public final void resetEpgFocus(int channelNum) {
      VerticalGridView channelGrid = this.channelGrid;
      DebugLog.log("EPG Focus---> resetEPGFocus()" + channelNum);
      try {
         // Despite its name, channelId holds the row position returned by indexOfChannel.
         int channelId = -1;
         DebugLog.log("EPG Focus---> resetEPGFocus()" + channelGrid.getAdapter() + " --> channelNum=" + channelNum);
         if (channelGrid.getAdapter() instanceof ChannelAdapter) {
            ChannelAdapter adapter = (ChannelAdapter)channelGrid.getAdapter();
            List channelList;
            if ((channelList = adapter.getmItem()) != null) {
               channelId = indexOfChannel(channelNum, channelList);
            }
            DebugLog.log("EPG Focus---> resetEPGFocus() index=" + channelId);
         }
         if (channelId != -1) {
            final int focusRow = channelId;
            // The row is selected and the guide takes focus on it.
            channelGrid.post(() -> {
               channelGrid.setSelectedPosition(focusRow);
               channelGrid.requestFocus();
            });
         }
      } catch (Exception e) {
         ExceptionHandler.recordException(e);
         ExceptionHandler.recordException(e);
      }
   }

   /**
    * Puts the timeline back at the left edge of the event area, which is the zero-minute position,
    * and leaves the horizontal bar empty.
    */
   public final void resetTimelinePosition() {
      Resources resources = this.activity.getResources();
      int diamondSize = (int)resources.getDimension(R.dimen.small_timeline_diamond_size);
      RelativeLayout.LayoutParams verticalParams = (RelativeLayout.LayoutParams) this.verticalTimeLine.getLayoutParams();
      verticalParams.setMargins(
         (int)resources.getDimension(R.dimen.small_channel_width),
         verticalParams.topMargin, verticalParams.rightMargin, verticalParams.bottomMargin);
      this.verticalTimeLine.setLayoutParams(verticalParams);

      RelativeLayout.LayoutParams diamondParams = (RelativeLayout.LayoutParams) this.diamondTimeLine.getLayoutParams();
      diamondParams.setMargins(
         (int)this.activity.getResources().getDimension(R.dimen.small_channel_width) - diamondSize / 2 + 1,
         diamondParams.topMargin, diamondParams.rightMargin, diamondParams.bottomMargin);
      this.diamondTimeLine.setLayoutParams(diamondParams);

      RelativeLayout.LayoutParams horizontalParams = (RelativeLayout.LayoutParams) this.horizontalTimeLine.getLayoutParams();
      horizontalParams.width = 0;
      horizontalParams.setMargins(
         (int)resources.getDimension(R.dimen.small_channel_width),
         horizontalParams.topMargin, diamondSize, horizontalParams.bottomMargin);
      this.horizontalTimeLine.setLayoutParams(horizontalParams);
   }

   /**
    * The event must not be null. Only ParseException is caught, and by then currentEvent and the
    * timeline position are already updated.
    */
   public final void setCurrentEvent(ChannelEvent event) {
      this.currentEvent = event;
      this.updateTimeLinePosition();
      try {
         // Programme times are parsed as 24-hour "MM/dd/yyyy HH:mm:ss".
         SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
         SimpleDateFormat sdf24 = new SimpleDateFormat("hh:mm a");
         Date startDate = sdf.parse(event.getProgramstart());
         Date endDate = sdf.parse(event.getProgramend());
         Date now = new Date();
         long programStartTime = startDate.getTime();
         // 30 * 60 * 1000 = 1,800,000 ms, which is half an hour after baseTime.
         long baseTimeEnd = SubscriptionActivity.startingTime + (long)(30 * 60 * 1000);

         // If the programme starts later than that, the vertical line and diamond are hidden;
         // otherwise both are shown.
         if (programStartTime > baseTimeEnd) {
            this.verticalTimeLine.setVisibility(View.GONE);
            this.diamondTimeLine.setVisibility(View.GONE);
         } else {
            this.verticalTimeLine.setVisibility(View.VISIBLE);
            this.diamondTimeLine.setVisibility(View.VISIBLE);
            this.recyclerView.scrollToPosition(0);
         }
      } catch (ParseException parseException) {
         parseException.printStackTrace();
      }
   }

   /**
    * The loader is shown and the header hidden first, so the grid's header stays hidden until the
    * channel count is known.
    */
   public final void showEpgGrid(int channelPosition, boolean showLoader) {
      Executor executor = BACKGROUND_EXECUTOR;
      Handler handler = new Handler(Looper.getMainLooper());
      executor.execute(() -> buildTimeSlots(handler));
      View loadingLayout = this.loadingView;
      loadingLayout.setVisibility(View.VISIBLE);
      View headerView = this.gridHeaderView;
      headerView.setVisibility(View.GONE);
      TextView txtProgramTime = headerView.findViewById(R.id.txtProgramTime);
      txtProgramTime.setText(new SimpleDateFormat("EEE MM/dd").format(new Date()));
      int totalChannelCount = ChannelRepository.getChannelCount();
      // The header is shown and the EPG loaded in the background only when there is at least one
      // channel.
      if (totalChannelCount > 0) {
         headerView.setVisibility(View.VISIBLE);
         loadingLayout.setVisibility(View.GONE);
         BACKGROUND_EXECUTOR.execute(() -> loadChannels(showLoader, channelPosition, handler));
      } else {
         SubscriptionActivity prefs = this.activity;
         boolean subscribed = prefs.isSubscribed();
         // With no channels but a subscription, the loader is left as it is. Without a
         // subscription, its message is replaced and the progress view hidden.
         if (!subscribed) {
            TextView subcriptionMsg = loadingLayout.findViewById(R.id.epgLoaderMessage);
            String noSubscriptionStr = prefs.getResources().getString(R.string.no_subcription);
            subcriptionMsg.setText(noSubscriptionStr);
            loadingLayout.findViewById(R.id.epgProgress).setVisibility(View.GONE);
         }
      }
   }

   /**
    * Sets the selection directly instead of posting it, so this must run on the UI thread.
    */
   public final void showEpgGridAsSelectedPlayer(int channelNum) {
      int channelId = -1;
      VerticalGridView channelGrid = this.channelGrid;
      DebugLog.log("EPG Focus---> showEPGGridAsSelectedPlayer()" + channelNum);
      try {
         DebugLog.log("EPG Focus---> showEPGGridAsSelectedPlayer/()" + channelGrid.getAdapter() + " --> channelNum=" + channelNum);
         if (channelGrid.getAdapter() instanceof ChannelAdapter) {
            ChannelAdapter adapter = (ChannelAdapter)channelGrid.getAdapter();
            List channelList;
            if ((channelList = adapter.getmItem()) != null) {
               channelId = indexOfChannel(channelNum, channelList);
            }
         }
         if (channelId != -1) {
            channelGrid.setSelectedPosition(channelId);
         }
      } catch (Exception e) {
         ExceptionHandler.recordException(e);
         ExceptionHandler.recordException(e);
      }
   }

   /**
    * Reuses the executor unless stopRefreshTimer has shut it down, in which case a new one is
    * built. The first run comes after 5 s, then each next run 5 s after the previous one ends, so
    * a slow refresh delays the next.
    */
   public final void startRefreshTimer() {
      if (this.refreshExecutor == null) {
         this.refreshExecutor = Executors.newScheduledThreadPool(1);
      }
      if (this.refreshExecutor == null ||
         this.refreshExecutor.isShutdown() ||
         this.refreshExecutor.isTerminated()) {
         this.refreshExecutor = Executors.newScheduledThreadPool(1);
      }
      ScheduledExecutorService executorService = this.refreshExecutor;
      // Each call schedules another task. refreshTask keeps only the latest one, and that is the
      // one stopRefreshTimer cancels.
      this.refreshTask = executorService.scheduleWithFixedDelay(this.refreshRunnable, 5L, 5L, TimeUnit.SECONDS);
   }

   /**
    * Works before startRefreshTimer too, since both fields are null-checked. cancel(true)
    * interrupts a refresh in progress.
    */
   public final void stopRefreshTimer() {
      if (this.refreshTask != null) {
         this.refreshTask.cancel(true);
      }
      if (this.refreshExecutor != null) {
         this.refreshExecutor.shutdown();
      }
   }

   public final void updateChannels(
      String channelId,
      String playbackUrl,
      String playerId,
      String channelName,
      String channelNum
   ) {
      this.activity.generateClickEvent("ExpandPlayer", "EPG", channelId);
      StringBuilder msg = new StringBuilder("Updatechannels channelID=");
      msg.append(channelId).append(" playbackURL=").append(playbackUrl).append(" playerID=");
      msg.append(playerId).append(" channelName=").append(channelName).append(" channelNUM=");
      msg.append(channelNum);
      DebugLog.log(msg.toString());
      Executor executor = BACKGROUND_EXECUTOR;
      // Runs on a new background thread, so the caller returns before the channel change is done.
      executor.execute(() -> this.activity.updateChannels(channelId, playbackUrl, playerId, channelName, channelNum));
   }

   /**
    * Resets the static baseTime for every controller, empties the grid and reloads the visible
    * rows.
    */
   public final void clearEpg() {
      VerticalGridView channelGrid = this.channelGrid;
      try {
         SubscriptionActivity.startingTime = 0;
         this.currentEvent = null;
         SubscriptionActivity.timeSlot.clear();
         this.recyclerView.setAdapter(null);
         Executor executor = BACKGROUND_EXECUTOR;
         Handler handler = new Handler(Looper.getMainLooper());
         executor.execute(() -> buildTimeSlots(handler));
         if (this.epgListener != null) {
            this.epgListener.onEPGUpdate();
         }
         this.resetTimelinePosition();
         ChannelAdapter.mHorizontalGridList.clear();
         ViewTreeObserver observer = channelGrid.getViewTreeObserver();
         // After the next layout the row lists are collected again from the rebound rows.
         this.activity.isFillHorizontalGridList = true;
         GuideRowsLayoutListener clearView = new GuideRowsLayoutListener(this.activity);
         observer.addOnGlobalLayoutListener(clearView);

         if (this.adapter != null) {
            for (int i = 0; i < channelGrid.getChildCount(); i++) {
               // Row tags must be Integer. A null or other tag throws, the exception is caught,
               // and the remaining rows are not reloaded.
               Object viewObj = channelGrid.getChildAt(i).getTag();
               Integer nextId = (Integer) viewObj;
               int rowTag = nextId.intValue();
               this.adapter.notifyItemChanged(rowTag);
            }
         }
      } catch (Exception e) {
         ExceptionHandler.recordException(e);
         ExceptionHandler.recordException(e);
      }
      // Set after the catch, so isLoaded is true even when clearing failed.
      this.isLoaded = true;
   }

   /**
    * Builds the half-hour slots off the main thread. The start is now rounded down to the half
    * hour with seconds and milliseconds cleared, so 14:47:12 becomes 14:30:00. In four-hour mode
    * (isUpdating) the guide ends four hours later; otherwise at 23:59:59, moved a day on when no
    * more than six hours remain. The time bar is set on the main thread afterwards, even when
    * building the slots threw.
    */
   private void buildTimeSlots(Handler handler) {
      List<Long> slots = new ArrayList<>();
      try {
         Calendar instance = Calendar.getInstance();
         instance.setTime(instance.getTime());
         if (instance.get(Calendar.MINUTE) >= 30) {
            instance.set(Calendar.MINUTE, 30);
         } else {
            instance.set(Calendar.MINUTE, 0);
         }
         instance.set(Calendar.SECOND, 0);
         instance.set(Calendar.MILLISECOND, 0);
         Calendar instance2 = Calendar.getInstance();
         instance2.setTime(instance.getTime());
         if (this.isUpdating) {
            instance2.add(Calendar.HOUR_OF_DAY, 4);
            if (instance2.get(Calendar.MINUTE) > 30) {
               instance2.add(Calendar.MINUTE, 30);
            } else {
               instance2.add(Calendar.MINUTE, 0);
            }
            instance2.add(Calendar.SECOND, 0);
         } else {
            instance2.set(Calendar.HOUR_OF_DAY, 23);
            instance2.set(Calendar.MINUTE, 59);
            instance2.set(Calendar.SECOND, 59);
            // 21600000 ms is six hours.
            if (instance2.getTimeInMillis() - instance.getTimeInMillis() <= 21600000L) {
               instance2.add(Calendar.DATE, 1);
            }
         }
         // One entry per half-hour slot while the end is still after it. 14:30 to 18:30 gives
         // eight slots, 14:30 through 18:00. The start is set once, from the first slot.
         while (instance2.after(instance)) {
            slots.add(instance.getTimeInMillis());
            instance.add(Calendar.MINUTE, 30);
         }
         SubscriptionActivity.endingTime = instance2.getTimeInMillis();
      } catch (Exception e) {
         ExceptionHandler.recordException(e);
      }
      handler.post(() -> {
         addTimeSlots(slots);
         showTimebar();
      });
   }

   // Runs on the main thread, so the shared slots and start are changed only there.
   private static void addTimeSlots(List<Long> slots) {
      for (Long slot : slots) {
         if (!SubscriptionActivity.timeSlot.contains(slot)) {
            SubscriptionActivity.timeSlot.add(slot);
         }
      }
      if (SubscriptionActivity.startingTime == 0L && !slots.isEmpty()) {
         SubscriptionActivity.startingTime = slots.get(0);
      }
   }

   /**
    * Puts the slots into the time bar (small cells, mode 0) and lets its scroll listener extend
    * the slots when the end of the bar is reached. The listener is removed first so that a
    * rebuilt bar does not get it twice.
    */
   private void showTimebar() {
      TimebarAdapter timebarAdapter = new TimebarAdapter(this.activity, SubscriptionActivity.timeSlot, 0);
      this.recyclerView.setAdapter(timebarAdapter);
      timebarAdapter.notifyDataSetChanged();
      this.recyclerView.removeOnScrollListener(this.timelineHelper);
      this.recyclerView.addOnScrollListener(this.timelineHelper);
      this.updateTimeLinePosition();
   }

   /**
    * Reads the channels of the saved filter off the main thread (3 ascending, 4 descending, 0 the
    * defaults, any other value the subscribed channels) into selectedChannel, then fills the grid
    * on the main thread.
    */
   private void loadChannels(boolean showLoader, int channelPosition, Handler handler) {
      List<ChannelDataModel> channels = new ArrayList<>();
      try {
         int index = AppPreferences.loadFilter(this.activity);
         if (index == 3) {
            channels.addAll(DbManager.getInstance().getAscChannel());
         } else if (index == 4) {
            channels.addAll(DbManager.getInstance().getDescChannels());
         } else if (index == 0) {
            channels.addAll(ChannelRepository.getDefaultChannels());
         } else {
            channels.addAll(ChannelRepository.getChannels());
         }
      } catch (Exception e) {
         ExceptionHandler.recordException(e);
      }
      PlaylistChannel playlist = new PlaylistChannel();
      playlist.add(channels);
      this.selectedChannel = playlist;
      handler.post(() -> setChannels(channels, showLoader, channelPosition));
   }

   /**
    * A new ChannelAdapter holds the rows. With showLoader the guide takes focus on the channel
    * (resetEpgFocus); otherwise the channel's row is only selected.
    */
   private void setChannels(List<ChannelDataModel> channels, boolean showLoader, int channelPosition) {
      ChannelAdapter channelAdapter = new ChannelAdapter(this.activity, channels, this.recyclerView);
      channelAdapter.setChannelListener(this.channelListener);
      this.adapter = channelAdapter;
      this.channelGrid.setAdapter(channelAdapter);
      channelAdapter.notifyDataSetChanged();
      this.isLoaded = true;
      if (channelPosition != -1) {
         if (showLoader) {
            this.resetEpgFocus(channelPosition);
         } else {
            this.channelGrid.post(() -> this.showEpgGridAsSelectedPlayer(channelPosition));
         }
      }
   }

   /**
    * The rows report the expand button and the up/down key at the first or last row here.
    */
   private final ChannelProgramAdapter.ChannelListener channelListener = new ChannelProgramAdapter.ChannelListener() {
      /**
       * Wraps focus around the guide: DPAD_DOWN on the last row goes to the first row, DPAD_UP on
       * the first row to the last.
       */
      @Override
      public void refreshCarousal(int keyCode) {
         ChannelAdapter channelAdapter = EpgGridController.this.adapter;
         if (channelAdapter == null || channelAdapter.isScrolling() || channelAdapter.getmItem() == null) {
            return;
         }
         int position = keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? 0 : channelAdapter.getmItem().size() - 1;
         if (position >= 0) {
            EpgGridController.this.channelGrid.setSelectedPosition(position);
         }
      }

      @Override
      public void channelFocused(ChannelDataModel channel) {
         // Not Required here
      }

      @Override
      public void channelSelected(ChannelDataModel channel) {
         // Not Required here
      }

      @Override
      public void expandPlayer() {
         if (EpgGridController.this.epgListener != null) {
            EpgGridController.this.epgListener.expandPlayer();
         }
      }
   };
}
