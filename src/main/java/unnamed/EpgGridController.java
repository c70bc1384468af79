package unnamed;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.R;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.SplashActivity;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.ChannelEvent;
import com.welvetro.access.model.playlist.PlaylistChannel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * EpgGridController — Controller that manages the EPG (Electronic Program Guide) grid view.
 *
 * Handles timeline positioning, the current event, channel focus and selection in the grid,
 * channel switching from the EPG and a periodic refresh task.
 */
public final class EpgGridController implements EpgGridContract {
   /**
    * The controller's views, helpers and channel list are final, so they are fixed for its whole
    * life; only the sizes, the adapter and the state flags change.
    */
   public final MasterActivity activity;
   public final TimelineHelper timelineHelper;
   public final RecyclerView recyclerView;
   public final VerticalGridView channelGrid;
   public EpgAdapter adapter;
   public final ArrayList channelList;
   /**
    * Static, so every controller shares one value. clearEpg resets it to 0, and setCurrentEvent
    * compares programme starts against it plus 30 minutes.
    */
   public static long baseTime;
   public static long cachedBaseTime;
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
   public final IndexedRunnable refreshRunnable = new IndexedRunnable(this, 16);

   /**
    * Sizes are read once here and cached in pixels, and updateTimeLinePosition does its layout
    * math with these cached values.
    */
   public EpgGridController(
      final MasterActivity activity,
      RecyclerView rvChannelEvents,
      VerticalGridView rvChannel,
      View verticalGridHeaderView,
      View loadingView
   ) {
      this.activity = activity;
      this.recyclerView = rvChannelEvents;
      this.channelList = new ArrayList();
      this.currentEvent = null;
      this.channelGrid = rvChannel;
      this.loadingView = loadingView;
      this.gridHeaderView = verticalGridHeaderView;
      this.verticalTimeLine = verticalGridHeaderView.findViewById(R.id.verticalTimeLine);
      this.horizontalTimeLine = verticalGridHeaderView.findViewById(R.id.horizontalTimeLine);
      this.diamondTimeLine = verticalGridHeaderView.findViewById(R.id.diamondTimeLine);
      this.timelineHelper = new TimelineHelper(this);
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
         AppLogger.error(e);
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
         // Only an EpgAdapter exposes the channel list. With any other adapter the index stays -1
         // and nothing is posted.
         if (channelGrid.getAdapter() instanceof EpgAdapter) {
            EpgAdapter adapter = (EpgAdapter)channelGrid.getAdapter();
            List channelList;
            if ((channelList = adapter.channels) != null) {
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
                  AppLogger.error(e);
                  ErrorLogger.report(e);
               }
            }
         }
         AppLogger.debug("Selected Index=" + channelIndex);
         if (channelIndex != -1) {
            // Posting defers the selection to the grid's message queue, so it runs after any
            // pending layout.
            channelGrid.post(new SelectRowTask(this, channelIndex, 0));
            return true;
         }
      } catch (Exception e) {
         AppLogger.error(e);
         ErrorLogger.report(e);
      }
      return false;
   }

   public final void loadEpgForChannel(int channelId) {
      try {
         EpgAdapter adapter = this.adapter;
         // No new load starts while the adapter reports one in progress, or before an adapter and
         // grid exist.
         if (adapter == null || adapter.isLoading || this.channelGrid == null) return;
         Handler handler = new Handler(Looper.getMainLooper());
         // Each call gets its own single-thread executor. The main-looper Handler lets the
         // background task reach the UI thread.
         Executors.newSingleThreadExecutor().execute(new ChannelHandlerTask(this, channelId, handler, 3));
      } catch (Exception e) {
         AppLogger.error(e);
         ErrorLogger.report(e);
      }
   }

   public final void resetEpgFocus(int channelNum) {
      VerticalGridView channelGrid = this.channelGrid;
      AppLogger.debug("EPG Focus---> resetEPGFocus()" + channelNum);
      try {
         // Despite its name, channelId holds the row position returned by indexOfChannel.
         int channelId = -1;
         AppLogger.debug("EPG Focus---> resetEPGFocus()" + channelGrid.getAdapter() + " --> channelNum=" + channelNum);
         if (channelGrid.getAdapter() instanceof EpgAdapter) {
            EpgAdapter adapter = (EpgAdapter)channelGrid.getAdapter();
            List channelList;
            if ((channelList = adapter.channels) != null) {
               channelId = indexOfChannel(channelNum, channelList);
            }
            AppLogger.debug("EPG Focus---> resetEPGFocus() index=" + channelId);
         }
         if (channelId != -1) {
            channelGrid.post(new FocusRowTask(this, channelId, channelNum));
         }
      } catch (Exception e) {
         AppLogger.error(e);
         ErrorLogger.report(e);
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
         long baseTimeEnd = baseTime + (long)(30 * 60 * 1000);

         // If the programme starts later than that, the vertical line and diamond are hidden;
         // otherwise both are shown.
         if (programStartTime > baseTimeEnd) {
            this.verticalTimeLine.setVisibility(8);
            this.diamondTimeLine.setVisibility(8);
         } else {
            this.verticalTimeLine.setVisibility(View.VISIBLE);
            this.diamondTimeLine.setVisibility(View.VISIBLE);
            this.recyclerView.l0(0);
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
      Executor executor = Executors.newSingleThreadExecutor();
      Handler handler = new Handler(Looper.getMainLooper());
      executor.execute(new HandlerTask(11, this, handler));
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
         Executors.newSingleThreadExecutor().execute(new EpgLoadTask(this, showLoader, channelPosition, 0));
      } else {
         MasterActivity prefs = this.activity;
         boolean subscribed = prefs.isChannelSubscribed();
         // With no channels but a subscription, the loader is left as it is. Without a
         // subscription, its message is replaced and the progress view hidden.
         if (!subscribed) {
            TextView subcriptionMsg = loadingLayout.findViewById(R.id.epgLoaderMessage);
            String noSubscriptionStr = prefs.getResources().getString(R.string.no_subcription);
            subcriptionMsg.setText(noSubscriptionStr);
            loadingLayout.findViewById(R.id.epgProgress).setVisibility(8);
         }
      }
   }

   /**
    * Sets the selection directly instead of posting it, so this must run on the UI thread.
    */
   public final void showEpgGridAsSelectedPlayer(int channelNum) {
      int channelId = -1;
      VerticalGridView channelGrid = this.channelGrid;
      AppLogger.debug("EPG Focus---> showEPGGridAsSelectedPlayer()" + channelNum);
      try {
         AppLogger.debug("EPG Focus---> showEPGGridAsSelectedPlayer/()" + channelGrid.getAdapter() + " --> channelNum=" + channelNum);
         if (channelGrid.getAdapter() instanceof EpgAdapter) {
            EpgAdapter adapter = (EpgAdapter)channelGrid.getAdapter();
            List channelList;
            if ((channelList = adapter.channels) != null) {
               channelId = indexOfChannel(channelNum, channelList);
            }
         }
         if (channelId != -1) {
            channelGrid.setSelectedPosition(channelId);
         }
      } catch (Exception e) {
         AppLogger.error(e);
         ErrorLogger.report(e);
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
      MessageBuilder.appendParts(msg, channelId, " playbackURL=", playbackUrl, " playerID=");
      MessageBuilder.appendParts(msg, playerId, " channelName=", channelName, " channelNUM=");
      msg.append(channelNum);
      AppLogger.debug(msg.toString());
      Executor executor = Executors.newSingleThreadExecutor();
      // Runs on a new background thread, so the caller returns before the channel change is done.
      executor.execute(new ChannelUpdateTask(this, channelId, playbackUrl, playerId, channelName, channelNum, 1));
   }

   /**
    * Resets the static baseTime for every controller, empties the grid and reloads the visible
    * rows.
    */
   public final void clearEpg() {
      VerticalGridView channelGrid = this.channelGrid;
      try {
         baseTime = 0;
         this.currentEvent = null;
         this.channelList.clear();
         this.recyclerView.setAdapter(null);
         Executor executor = Executors.newSingleThreadExecutor();
         Handler handler = new Handler(Looper.getMainLooper());
         executor.execute(new HandlerTask(11, this, handler));
         if (this.epgListener != null) {
            this.epgListener.onEPGUpdate();
         }
         this.resetTimelinePosition();
         EpgAdapter.itemCache.clear();
         ViewTreeObserver observer = channelGrid.getViewTreeObserver();
         LayoutReadyListener clearView = new LayoutReadyListener(this,4);
         observer.addOnGlobalLayoutListener(clearView);

         if (this.adapter != null) {
            for (int i = 0; i < channelGrid.getChildCount(); i++) {
               // Row tags must be Integer. A null or other tag throws, the exception is caught,
               // and the remaining rows are not reloaded.
               Object viewObj = channelGrid.getChildAt(i).getTag();
               Integer nextId = (Integer) viewObj;
               int rowTag = nextId.intValue();
               this.adapter.reloadRow(rowTag);
            }
         }
      } catch (Exception e) {
         AppLogger.error(e);
         ErrorLogger.report(e);
      }
      // Set after the catch, so isLoaded is true even when clearing failed.
      this.isLoaded = true;
   }

}
