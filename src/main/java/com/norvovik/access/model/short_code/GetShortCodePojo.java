/*
 * Receives a short-code response from JSON via Gson, holding a nonce, the short code, a status,
 * two expiry values, a QR URL and a heading logo. It is a plain holder with no parcel support and
 * no logic. Only getShortCode passes its field through MasterActivity.checkStringIsNull; every
 * other getter returns its field exactly as parsed or set.
 */
package com.norvovik.access.model.short_code;

import com.norvovik.access.activities.MasterActivity;

import com.google.gson.annotations.SerializedName;

public class GetShortCodePojo {

    @SerializedName("nonce")
    private String nonce;

    @SerializedName("short_code")
    private String shortCode;

    /**
     * Boxed Integer rather than int, so a missing "status" key leaves null here instead of 0; the
     * two expiry fields behave the same way.
     */
    @SerializedName("status")
    private Integer status;

    @SerializedName("expires_at")
    private Integer expiresAt;

    @SerializedName("expires_in")
    private Integer expiresIn;

    @SerializedName("qr_url")
    private String qrUrl;

    @SerializedName("heading_logo")
    private String heading_logo;

    public Integer getExpiresAt() {
        return expiresAt;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }

    public String getHeading_logo() {
        return heading_logo;
    }

    public String getNonce() {
        return nonce;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public String getShortCode() {
        return MasterActivity.checkStringIsNull(shortCode);
    }

    public Integer getStatus() {
        return status;
    }

    public void setExpiresAt(Integer expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setHeading_logo(String heading_logo) {
        this.heading_logo = heading_logo;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
