/*
 * Unchecked exception holding an API failure's status code and message, with Gson mapping those
 * fields to the status_code and message JSON keys.
 */
package com.norvovik.access.network;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the API error for any API failure
 */

public class WrapperError extends RuntimeException{
    @SerializedName("status_code")
    private String statusCode;
    @SerializedName("message")
    private String errorMessage;

    public WrapperError(String code,String message){
        this.statusCode=code;
        this.errorMessage=message;

    }

    /**
     * Returns the stored API message, because the constructor never passes it to the superclass.
     */
    @Override
    public final String getMessage(){
        return this.errorMessage;
    }

}
