/*
 * Holds the "services" list that Gson fills from JSON. The list stays null when the key is absent,
 * and the class is Serializable so it can be carried by Java serialization.
 */
package com.norvovik.access.model.yondoo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class YondooDefaultModel implements Serializable {

    @SerializedName("services")
    private List<YondooServiceModel> services = null;

    public List<YondooServiceModel> getServices() {
        return services;
    }

    public void setServices(List<YondooServiceModel> services) {
        this.services = services;
    }

}
