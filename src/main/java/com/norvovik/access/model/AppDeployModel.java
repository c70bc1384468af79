/*
 * Holds deployment and upgrade-prompt settings that Gson reads from JSON using the keys in the
 * SerializedName annotations. Every String getter returns the stored value passed through
 * MasterActivity.checkStringIsNull, while setters store their argument unchanged, so a null set
 * through a setter is still routed through that check on read. The two Integer getters return the
 * raw field, which is null whenever the key was absent. Serializable lets an instance travel in
 * Intent extras or Bundles. toString prints the raw fields, not the checked getter values.
 */
package com.norvovik.access.model;

import com.norvovik.access.activities.MasterActivity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson leaves a field null when its key is missing from the JSON, so every field may be null after
 * parsing.
 */
public class AppDeployModel implements Serializable {

    @SerializedName("screen")
    private String screen;
    @SerializedName("dataset")
    private String dataset;
    @SerializedName("device_type")
    private String deviceType;
    /**
     * May be null; callers must check it before unboxing to int, or a NullPointerException
     * follows.
     */
    @SerializedName("status")
    private Integer status;
    @SerializedName("optional_upgrade_version")
    private String optionalUpgradeVersion;
    @SerializedName("force_upgrade_version")
    private String forceUpgradeVersion;
    /**
     * Same rule as status: null when the key is missing.
     */
    @SerializedName("optional_upgrade_popup_repeat_days")
    private Integer optionalUpgradePopupRepeatDays;
    @SerializedName("force_upgrade_message")
    private String forceUpgradeMessage;
    @SerializedName("optional_upgrade_message")
    private String optionalUpgradeMessage;
    @SerializedName("force_upgrade_title")
    private String forceUpgradeTitle;
    @SerializedName("optional_upgrade_title")
    private String optionalUpgradeTitle;
    @SerializedName("button_text_optional_affirm")
    private String buttonTextOptionalAffirm;
    @SerializedName("button_text_optional_disaffirm")
    private String buttonTextOptionalDisaffirm;
    @SerializedName("button_text_force")
    private String buttonTextForce;
    /**
     * Typed as String, so the JSON value under these three keys must be a string or primitive;
     * Gson fails with a JsonSyntaxException when an object arrives for a String field.
     */
    @SerializedName("popup_logo_object")
    private String popupLogoObject;
    @SerializedName("popup_style_object")
    private String popupStyleObject;
    @SerializedName("button_style_object")
    private String buttonStyleObject;

    /**
     * Each String getter follows this shape: the raw field goes through
     * MasterActivity.checkStringIsNull, so the result may differ from what the setter stored.
     */
    public String getButtonStyleObject() {
        return MasterActivity.checkStringIsNull(buttonStyleObject);
    }

    public void setButtonStyleObject(String buttonStyleObject) {
        this.buttonStyleObject = buttonStyleObject;
    }

    public String getPopupStyleObject() {
        return MasterActivity.checkStringIsNull(popupStyleObject);
    }

    public void setPopupStyleObject(String popupStyleObject) {
        this.popupStyleObject = popupStyleObject;
    }

    public String getPopupLogoObject() {
        return MasterActivity.checkStringIsNull(popupLogoObject);
    }

    public void setPopupLogoObject(String popupLogoObject) {
        this.popupLogoObject = popupLogoObject;
    }

    public String getButtonTextForce() {
        return MasterActivity.checkStringIsNull(buttonTextForce);
    }

    public void setButtonTextForce(String buttonTextForce) {
        this.buttonTextForce = buttonTextForce;
    }

    public String getButtonTextOptionalDisaffirm() {
        return MasterActivity.checkStringIsNull(buttonTextOptionalDisaffirm);
    }

    public void setButtonTextOptionalDisaffirm(String buttonTextOptionalDisaffirm) {
        this.buttonTextOptionalDisaffirm = buttonTextOptionalDisaffirm;
    }

    public String getButtonTextOptionalAffirm() {
        return MasterActivity.checkStringIsNull(buttonTextOptionalAffirm);
    }

    public void setButtonTextOptionalAffirm(String buttonTextOptionalAffirm) {
        this.buttonTextOptionalAffirm = buttonTextOptionalAffirm;
    }

    public String getOptionalUpgradeTitle() {
        return MasterActivity.checkStringIsNull(optionalUpgradeTitle);
    }

    public void setOptionalUpgradeTitle(String optionalUpgradeTitle) {
        this.optionalUpgradeTitle = optionalUpgradeTitle;
    }

    public String getForceUpgradeTitle() {
        return MasterActivity.checkStringIsNull(forceUpgradeTitle);
    }

    public void setForceUpgradeTitle(String forceUpgradeTitle) {
        this.forceUpgradeTitle = forceUpgradeTitle;
    }

    public String getOptionalUpgradeMessage() {
        return MasterActivity.checkStringIsNull(optionalUpgradeMessage);
    }

    public void setOptionalUpgradeMessage(String optionalUpgradeMessage) {
        this.optionalUpgradeMessage = optionalUpgradeMessage;
    }

    public String getForceUpgradeMessage() {
        return MasterActivity.checkStringIsNull(forceUpgradeMessage);
    }

    public void setForceUpgradeMessage(String forceUpgradeMessage) {
        this.forceUpgradeMessage = forceUpgradeMessage;
    }

    /**
     * Not wrapped like the String getters, so this returns null when the key was absent.
     */
    public Integer getOptionalUpgradePopupRepeatDays() {
        return optionalUpgradePopupRepeatDays;
    }

    public void setOptionalUpgradePopupRepeatDays(Integer optionalUpgradePopupRepeatDays) {
        this.optionalUpgradePopupRepeatDays = optionalUpgradePopupRepeatDays;
    }

    /**
     * Returned as a string, so any comparison with the installed version is left to the caller.
     */
    public String getForceUpgradeVersion() {
        return MasterActivity.checkStringIsNull(forceUpgradeVersion);
    }

    public void setForceUpgradeVersion(String forceUpgradeVersion) {
        this.forceUpgradeVersion = forceUpgradeVersion;
    }

    public String getOptionalUpgradeVersion() {
        return MasterActivity.checkStringIsNull(optionalUpgradeVersion);
    }

    public void setOptionalUpgradeVersion(String optionalUpgradeVersion) {
        this.optionalUpgradeVersion = optionalUpgradeVersion;
    }

    public String getScreen() {
        return MasterActivity.checkStringIsNull(screen);
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    /**
     * Returns the raw Integer, which is null when the key was absent.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDataset() {
        return MasterActivity.checkStringIsNull(dataset);
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public String getDeviceType() {
        return MasterActivity.checkStringIsNull(deviceType);
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so a missing value prints as null instead of the checked
        // getter result.
        return "AppDeployModel{" +
                "screen='" + screen + '\'' +
                ", dataset='" + dataset + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", status=" + status +
                ", optionalUpgradeVersion='" + optionalUpgradeVersion + '\'' +
                ", forceUpgradeVersion='" + forceUpgradeVersion + '\'' +
                ", optionalUpgradePopupRepeatDays=" + optionalUpgradePopupRepeatDays +
                ", forceUpgradeMessage='" + forceUpgradeMessage + '\'' +
                ", optionalUpgradeMessage='" + optionalUpgradeMessage + '\'' +
                ", forceUpgradeTitle='" + forceUpgradeTitle + '\'' +
                ", optionalUpgradeTitle='" + optionalUpgradeTitle + '\'' +
                ", buttonTextOptionalAffirm='" + buttonTextOptionalAffirm + '\'' +
                ", buttonTextOptionalDisaffirm='" + buttonTextOptionalDisaffirm + '\'' +
                ", buttonTextForce='" + buttonTextForce + '\'' +
                ", popupLogoObject='" + popupLogoObject + '\'' +
                ", popupStyleObject='" + popupStyleObject + '\'' +
                ", buttonStyleObject='" + buttonStyleObject + '\'' +
                '}';
    }
}
