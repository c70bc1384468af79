/*
 * Rebuilds the shared ChannelAdapter.mHorizontalGridList, which holds the nested per-channel row
 * RecyclerViews, once the guide list has been laid out. onGlobalLayout consumes the activity's
 * isFillHorizontalGridList flag. It then waits 500 ms on the UI thread's Handler before walking
 * the visible children of rcvSmallGuide. The listener removes itself after its first callback, so
 * it must be registered again for another pass.
 */
package com.norvovik.access.activities;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;


import com.norvovik.access.adapter.ChannelAdapter;
import com.norvovik.access.comman.ExceptionHandler;

class GuideRowsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final SubscriptionActivity activity;
    public GuideRowsLayoutListener(SubscriptionActivity subscriptionActivity) {
        this.activity = subscriptionActivity;
    }
    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        // Clearing the flag before posting means later layout callbacks cannot schedule a second
        // rebuild.
        if (this.activity.isFillHorizontalGridList) {
            this.activity.isFillHorizontalGridList = false;
            new Handler().postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    try {
                        ChannelAdapter.mHorizontalGridList.clear();
                        for (int i = 0; i < activity.rcvSmallGuide.getChildCount(); i++) {
                            View childAt = activity.rcvSmallGuide.getChildAt(i);
                            // The child's tag must be an Integer index into the channel adapter's
                            // items. A missing tag or one of another type throws, and the list is
                            // left only partly filled.
                            int intValue = ((Integer) childAt.getTag()).intValue();
                            // each channel row's RecyclerView id is derived from the channel position
                            RecyclerView recyclerView = (RecyclerView) childAt.findViewById(SubscriptionActivity.getChannelAdapter(GuideRowsLayoutListener.this.activity).getmItem().get(intValue).channelPosition * 20000);
                            if (recyclerView != null) {
                                ChannelAdapter.mHorizontalGridList.add(recyclerView);
                            }
                        }
                    } catch (Exception e) {
                        ExceptionHandler.recordException(e);
                        ExceptionHandler.recordException(e);
                    }
                }
            }, 500L);
        }
        // This runs on every callback, whether or not the flag was set, so each registration
        // handles exactly one layout pass.
        activity.rcvSmallGuide.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
