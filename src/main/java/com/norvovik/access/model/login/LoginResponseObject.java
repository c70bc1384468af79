package com.norvovik.access.model.login;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** One entry of the login response_object list. */
public class LoginResponseObject {

    @SerializedName("user_data")
    private List<LoginUserDatum> userData;

    public List<LoginUserDatum> getUserData() {
        return userData;
    }
}
