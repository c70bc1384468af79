/*
 * Handles a tap on a device row. It reads the row's device from the view tag, takes its id, and
 * runs a DeviceSwitchRequest for the owning fragment on a new single-thread executor. A
 * main-looper handler is passed along, so results can be posted back to the UI thread.
 */
package com.welvetro.access.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.welvetro.access.model.device.MyDeviceModelData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DeviceSwitchRequest;

public final class DeviceClickListener implements View.OnClickListener {
    public final DevicePreference device;

    public DeviceClickListener(DevicePreference device) {
        this.device = device;
    }

    @Override
    public final void onClick(View view) {
        // The tag is the MyDeviceModelData that DevicePreference.p set on this view.
        final MyDeviceModelData myDeviceModelData = (MyDeviceModelData) view.getTag();
        AllDeviceFragment.AllDevicePreferenceFragment fragment = this.device.fragment;
        String deviceId = myDeviceModelData.getDeviceId();
        Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new DeviceSwitchRequest(fragment, deviceId, handler, 0));
        // shutdown() lets the task already submitted finish and then ends the thread. Each click
        // gets its own executor.
        executor.shutdown();
    }
}
