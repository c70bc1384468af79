package com.norvovik.access.model.device;

import com.google.gson.annotations.SerializedName;

/** One device of the profile response's device_data list. */
public class MyDeviceModelData {

    @SerializedName(value = "device_id", alternate = {"deviceId"})
    private String deviceId;
    @SerializedName(value = "device_active", alternate = {"deviceActive"})
    private boolean deviceActive;
    @SerializedName(value = "device_brand", alternate = {"deviceBrand"})
    private String deviceBrand;

    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public boolean getDeviceActive() {
        return deviceActive;
    }

    public String getDeviceBrand() {
        return deviceBrand == null ? "" : deviceBrand;
    }

    public String toLog() {
        return getDeviceId() + " (" + getDeviceBrand() + ", active=" + deviceActive + ")";
    }
}
