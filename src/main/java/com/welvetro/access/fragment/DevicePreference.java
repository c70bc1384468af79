/*
 * Shows one device as a preference row. p binds the device brand and its id, showing only the text
 * after the first dot (for example "ab.cd.ef" shows as "cd.ef", and an id with no dot is shown
 * whole). It then stores the device as the row view's tag and attaches a DeviceClickListener,
 * which reads that tag on tap.
 */
package com.welvetro.access.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;

import com.norvovik.access.R;
import com.welvetro.access.activities.AllDeviceActivity;
import com.welvetro.access.model.device.MyDeviceModelData;

import unnamed.ke3;

public final class DevicePreference extends Preference {
    public final AllDeviceFragment.AllDevicePreferenceFragment fragment;
    public final MyDeviceModelData device;

    public DevicePreference(final AllDeviceFragment.AllDevicePreferenceFragment parent, final AllDeviceActivity context, final MyDeviceModelData data) {
        super(context, null);
        this.fragment = parent;
        this.device = data;
    }

    @Override
    public final void p(final ke3 holder) {
        // The base binding runs first, so the text set below is not overwritten by it.
        super.p(holder);
        final View view = holder.a;

        ((TextView)holder.s(R.id.txtDeviceName)).setText(this.device.getDeviceBrand());
        // show only the part after the first dot of the device id
        final String toShow = this.device.getDeviceId();
        ((TextView)holder.s(R.id.txtDeviceId)).setText(toShow.contains(".") ? toShow.substring(toShow.indexOf(".") + 1) : toShow);

        // The tag must be set here because DeviceClickListener.onClick casts it back to
        // MyDeviceModelData.
        view.setTag(this.device);
        view.setOnClickListener(new DeviceClickListener(this));
    }
}
