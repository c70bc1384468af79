/*
 * Gson fills one device entry from the profile response and takes each key in either snake_case or
 * camelCase. The string getters pass their value through MasterActivity.checkStringIsNull, while
 * the flag is returned as parsed, and toLog joins all three into one line.
 */
package com.norvovik.access.model.device;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;

/** One device of the profile response's device_data list. */
public class MyDeviceModelData {

    @SerializedName(value = "device_id", alternate = {"deviceId"})
    private String deviceId;
    /**
     * A primitive boolean, so an entry without the key reads as inactive (false).
     */
    @SerializedName(value = "device_active", alternate = {"deviceActive"})
    private boolean deviceActive;
    @SerializedName(value = "device_brand", alternate = {"deviceBrand"})
    private String deviceBrand;

    public String getDeviceId() {
        return MasterActivity.checkStringIsNull(deviceId);
    }

    public boolean getDeviceActive() {
        return deviceActive;
    }

    public String getDeviceBrand() {
        return MasterActivity.checkStringIsNull(deviceBrand);
    }

    /**
     * Takes id and brand through their getters but the flag from the raw field, giving for example
     * "d1 (B, active=true)".
     */
    public String toLog() {
        return getDeviceId() + " (" + getDeviceBrand() + ", active=" + deviceActive + ")";
    }
}
