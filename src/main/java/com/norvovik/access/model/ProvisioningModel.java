/*
 * Gson fills the fields from the provisioning JSON by their serialized names. Fields absent from
 * the JSON stay null (false for the boolean). Most init_* text getters, plus getFranchise, pass
 * the value through MasterActivity.checkStringIsNull. getInit_status, the list, the location
 * fields and multiplayer_count return the stored value as is. Only control, middleware, region,
 * device id, franchise, screen and dataset have setters, so only those can be changed after
 * parsing. InitId describes one selectable location and is reused by the franchise reset response.
 */
package com.norvovik.access.model;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Provisioning response (POST /api/v1/control/provisioning) and the PROVISION prefs it is saved to. */
public class ProvisioningModel {

    @SerializedName("init_status")
    private String initStatus;
    @SerializedName("init_message")
    private String initMessage;
    @SerializedName("init_logo")
    private String initLogo;
    @SerializedName("init_logo_width")
    private String initLogoWidth;
    /**
     * A JSON boolean, unlike the other init_* values, which are strings; it stays false when the
     * key is missing.
     */
    @SerializedName("init_startupsteps")
    private boolean initStartupsteps;
    @SerializedName("init_color")
    private String initColor;
    @SerializedName("init_focus_color")
    private String initFocusColor;
    @SerializedName("init_button_focus_color")
    private String initButtonFocusColor;
    @SerializedName("init_background_color")
    private String initBackgroundColor;
    @SerializedName("init_border_width")
    private String initBorderWidth;
    @SerializedName("init_font_size")
    private String initFontSize;
    @SerializedName("init_font_family")
    private String initFontFamily;
    /**
     * Null when the response has no init_id list, since the getter returns it unchecked.
     */
    @SerializedName("init_id")
    private List<InitId> initId;
    @SerializedName("control")
    private String control;
    @SerializedName("middleware")
    private String middleware;
    @SerializedName("region_id")
    private String regionId;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("franchise")
    private String franchise;
    @SerializedName("screen")
    private String screen;
    @SerializedName("dataset")
    private String dataset;
    @SerializedName("multiplayer_count")
    private String multiplayerCount;

    /**
     * Returns the raw status, so it can be null, unlike the checked init getters below.
     */
    public String getInit_status() {
        return initStatus;
    }

    public String getInitMessage() {
        return MasterActivity.checkStringIsNull(initMessage);
    }

    public String getInitLogo() {
        return MasterActivity.checkStringIsNull(initLogo);
    }

    public String getInitLogoWidth() {
        return MasterActivity.checkStringIsNull(initLogoWidth);
    }

    public boolean isInit_startupsteps() {
        return initStartupsteps;
    }

    public String getInitColor() {
        return MasterActivity.checkStringIsNull(initColor);
    }

    public String getInitFocusColor() {
        return MasterActivity.checkStringIsNull(initFocusColor);
    }

    public String getInitButtonFocusColor() {
        return MasterActivity.checkStringIsNull(initButtonFocusColor);
    }

    public String getInitBackgroundColor() {
        return MasterActivity.checkStringIsNull(initBackgroundColor);
    }

    public String getInitBorderWidth() {
        return MasterActivity.checkStringIsNull(initBorderWidth);
    }

    public String getInitFontSize() {
        return MasterActivity.checkStringIsNull(initFontSize);
    }

    public String getInitFontFamily() {
        return MasterActivity.checkStringIsNull(initFontFamily);
    }

    public List<InitId> getInitId() {
        return initId;
    }

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    /**
     * Returned raw. Callers in this package treat null, an empty string and the literal "NULL" all
     * as having no middleware, and only then build an API client on it.
     */
    public String getMiddleware() {
        return middleware;
    }

    public void setMiddleware(String middleware) {
        this.middleware = middleware;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Goes through checkStringIsNull, while getFranchiseValue returns the field itself, so callers
     * can still see a null franchise.
     */
    public String getFranchise() {
        return MasterActivity.checkStringIsNull(franchise);
    }

    public String getFranchiseValue() {
        return franchise;
    }

    public void setFranchise(String franchise) {
        this.franchise = franchise;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getDataset() {
        return dataset;
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    /**
     * Kept as a string as received; any numeric parsing is up to the caller.
     */
    public String getMultiplayerCount() {
        return multiplayerCount;
    }

    /**
     * One selectable location, with its own control, middleware, CDN middleware, edge cache and
     * region values. ResetFranchiseModel.InitId extends this class, so both responses share these
     * getters.
     */
    public static class InitId {

        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("control")
        private String control;
        @SerializedName("middleware")
        private String middleware;
        @SerializedName("middleware_cdn")
        private String middlewareCdn;
        @SerializedName("edgecache")
        private String edgecache;
        @SerializedName("region_id")
        private String regionId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getControl() {
            return control;
        }

        public String getMiddleware() {
            return middleware;
        }

        public String getMiddleware_cdn() {
            return middlewareCdn;
        }

        public String getEdgecache() {
            return edgecache;
        }

        public String getRegionId() {
            return regionId;
        }
    }
}
