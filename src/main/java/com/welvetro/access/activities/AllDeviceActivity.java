/*
 * Logs the "Device Selection" screen opening, inflates its layout and then calls the inherited
 * getAllDevices with null and false.
 */
package com.welvetro.access.activities;

import android.os.Bundle;

import com.norvovik.access.R;

public class AllDeviceActivity extends MasterActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generateScreenOpen("Device Selection", getClass().getSimpleName());
        setContentView(R.layout.activity_alldevice);
        getAllDevices(null,false);
    }
}
