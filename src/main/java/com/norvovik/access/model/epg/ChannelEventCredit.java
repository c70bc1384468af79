package com.norvovik.access.model.epg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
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

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Never null: an entry without names gives an empty list.
     */
    public List<String> getName() {
        return name == null ? new ArrayList<>() : name;
    }

    public void setName(List<String> name) {
        this.name = name;
    }
}
