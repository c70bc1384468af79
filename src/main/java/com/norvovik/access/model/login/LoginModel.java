/*
 * Gson maps the login reply onto these fields; the user record sits nested as response_object,
 * then user_data, each a list read through its getter.
 */
package com.norvovik.access.model.login;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Login response (POST {middleware}/apiv2/credentials/login_test). */
public class LoginModel {

    /**
     * Primitive int, so a reply without status_code reads as 0.
     */
    @SerializedName("status_code")
    private int statusCode;
    @SerializedName("error_description")
    private String errorDescription;
    @SerializedName("extra_data")
    private String extraData;
    @SerializedName("response_object")
    private List<LoginResponseObject> loginResponseObject;

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorDescription() {
        return MasterActivity.checkStringIsNull(errorDescription);
    }

    public String getExtraData() {
        return MasterActivity.checkStringIsNull(extraData);
    }

    /**
     * Returns the parsed list itself, null when the reply has no response_object.
     */
    public List<LoginResponseObject> getLoginResponseObject() {
        return loginResponseObject;
    }
}
