/*
 * Plain Gson-mapped record of the logged-in user and device: each field takes the JSON key in its
 * SerializedName, and every getter returns the stored field unchanged, so a missing text key stays
 * null here rather than passing through MasterActivity.checkStringIsNull as LoginModel's text
 * getters do. The setters overwrite single fields after parsing; none of them validate or convert.
 */
package com.norvovik.access.model.login;

import com.google.gson.annotations.SerializedName;

/** The user record of a login response (response_object[0].user_data[0]), also kept in the user prefs. */
public class LoginUserDatum {

    /**
     * Name and contact fields are kept as the server's text; a missing key leaves the field null.
     */
    @SerializedName("firstname")
    private String firstname;
    @SerializedName("lastname")
    private String lastname;
    @SerializedName("email")
    private String email;
    @SerializedName("address")
    private String address;
    @SerializedName("city")
    private String city;
    @SerializedName("country")
    private String country;
    @SerializedName("telephone")
    private String telephone;
    /**
     * Two separate zones are kept, one general and one for EPG times, both as raw text; nothing
     * here parses or checks them.
     */
    @SerializedName("timezone")
    private String timezone;
    @SerializedName("timezone_epg")
    private String timezoneEpg;
    /**
     * Kept as text, as sent; converting it to a time is left to the reader.
     */
    @SerializedName("timestamp")
    private String timestamp;
    /**
     * User and device ids are text, so comparisons against them must use equals, not ==.
     */
    @SerializedName("user_id")
    private String userId;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("device_mac_address")
    private String deviceMacAddress;
    @SerializedName("os")
    private String os;
    /**
     * Primitive boolean, so a reply without device_active reads as false.
     */
    @SerializedName("device_active")
    private boolean deviceActive;
    @SerializedName("device_ip")
    private String deviceIp;
    /**
     * The three flags from here on are primitives too: a missing beta_user, marketplace_user or
     * account_lock key gives false.
     */
    @SerializedName("beta_user")
    private boolean betaUser;
    @SerializedName("marketplace_user")
    private boolean marketplaceUser;
    @SerializedName("account_lock")
    private boolean accountLock;
    /**
     * Primitive int, so a missing max_login_limit reads as 0, which cannot be told apart from a
     * real limit of 0.
     */
    @SerializedName("max_login_limit")
    private int maxLoginLimit;
    @SerializedName("device_brand")
    private String deviceBrand;
    /**
     * The PIN is text, so a value sent as a string keeps any leading zeros.
     */
    @SerializedName("pin")
    private String pin;
    @SerializedName("state")
    private String state;
    @SerializedName("zip_code")
    private String zipCode;

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTimezoneEpg() {
        return timezoneEpg;
    }

    public void setTimezoneEpg(String timezoneEpg) {
        this.timezoneEpg = timezoneEpg;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceMacAddress() {
        return deviceMacAddress;
    }

    public void setDeviceMacAddress(String deviceMacAddress) {
        this.deviceMacAddress = deviceMacAddress;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public boolean getDeviceActive() {
        return deviceActive;
    }

    public void setDeviceActive(boolean deviceActive) {
        this.deviceActive = deviceActive;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    /**
     * Returns false when beta_user was absent from the reply, the same value as an explicit false.
     */
    public boolean getBetaUser() {
        return betaUser;
    }

    /**
     * marketplaceUser has no setter here, so its parsed value cannot be changed through this
     * class.
     */
    public boolean getMarketplaceUser() {
        return marketplaceUser;
    }

    public void setBetaUser(boolean betaUser) {
        this.betaUser = betaUser;
    }

    public boolean getAccountLock() {
        return accountLock;
    }

    public void setAccountLock(boolean accountLock) {
        this.accountLock = accountLock;
    }

    public int getMaxLoginLimit() {
        return maxLoginLimit;
    }

    public void setMaxLoginLimit(int maxLoginLimit) {
        this.maxLoginLimit = maxLoginLimit;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Getter and setter use the snake-case names getZip_code and setZip_code while the field is
     * zipCode; callers must use these names.
     */
    public String getZip_code() {
        return zipCode;
    }

    public void setZip_code(String zipCode) {
        this.zipCode = zipCode;
    }
}
