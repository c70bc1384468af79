/*
 * Shows the device selection screen: it records the screen opening, sets the all-devices layout
 * and asks the base class to load the device list.
 */
package com.norvovik.access.activities;

import android.os.Bundle;

import com.norvovik.access.R;

public class AllDeviceActivity extends MasterActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generateScreenOpen("Device Selection", getClass().getSimpleName());
        setContentView(R.layout.activity_all_devices);

        getAllDevices(null, false);
    }

}
