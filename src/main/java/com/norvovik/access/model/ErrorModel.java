/*
 * Serializable error record; code starts at -1, strings start empty.
 */
package com.norvovik.access.model;

import java.io.Serializable;

public class ErrorModel implements Serializable {
    public int code=-1;
    public String errorMsg="";
    public String title="";
    public String requestUrl="";
}
