/*
 * Gson maps the profile answer into a list of response objects, and each of them carries a
 * user-data list and a device list read from snake_case or camelCase keys.
 */
package com.norvovik.access.model.device;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.model.login.LoginUserDatum;
import java.util.List;

/** Profile response (GET {middleware}/apiv2/profile/{username}): the user's data and devices. */
public class MyProfileModel {

    /**
     * Null when the answer has no response_object, and the getter returns the list itself, so
     * callers must check it before use.
     */
    @SerializedName("response_object")
    private List<ResponseObject> responseObject;

    public List<ResponseObject> getResponseObject() {
        return responseObject;
    }

    public static class ResponseObject {

        @SerializedName(value = "user_data", alternate = {"userData"})
        private List<UserDatum> userData;
        @SerializedName(value = "device_data", alternate = {"deviceData"})
        private List<MyDeviceModelData> deviceData;

        public List<UserDatum> getUserData() {
            return userData;
        }

        public List<MyDeviceModelData> getDeviceData() {
            return deviceData;
        }
    }

    /**
     * Has no body, so a profile user entry is read with LoginUserDatum's fields and getters.
     */
    public static class UserDatum extends LoginUserDatum {
    }
}
