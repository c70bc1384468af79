package com.norvovik.access.model.epg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of an event's event_credits: a role and the names that play it.
 */
public class ChannelEventCredit implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("role")
    private String role;

    @SerializedName("name")
    private List<String> name;

    public List<String> getName() {
        return name;
    }

    public void setName(List<String> name) {
        this.name = name;
    }
}
