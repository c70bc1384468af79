package com.norvovik.access.model.epg;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One channel of the channel list (/apiv2/channels/channels_list) and one row of ChannelMaster.
 * The snake_case getters are the stored columns as they are (null when missing); the camelCase
 * getters are what the screens read (0 or "" when missing).
 */
@Entity(tableName = "ChannelMaster")
public class ChannelDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("channel_number")
    @ColumnInfo(name = "channel_number")
    private Integer channel_number;

    @SerializedName("channel_name")
    @ColumnInfo(name = "channel_name")
    private String channel_name;

    /**
     * The key of the table: a channel saved again replaces the stored row with the same id.
     */
    @NonNull
    @PrimaryKey
    @SerializedName("channel_id")
    @ColumnInfo(name = "channel_id")
    private Integer channel_id = 0;

    @SerializedName("epg_map_id")
    @ColumnInfo(name = "epg_map_id")
    private String epg_map_id;

    @SerializedName("icon_url")
    @ColumnInfo(name = "icon_url")
    private String icon_url;

    @SerializedName("playback_url")
    @ColumnInfo(name = "playback_url")
    private String playback_url;

    /**
     * "true" or "false" as text; the queries select subscribed='true'.
     */
    @SerializedName("subscribed")
    @ColumnInfo(name = "subscribed")
    private String subscribed;

    @SerializedName("pin_protected")
    @ColumnInfo(name = "pin_protected")
    private String pin_protected;

    @SerializedName("favorite")
    @ColumnInfo(name = "favorite")
    private String favorite;

    @SerializedName("catchup_mode")
    @ColumnInfo(name = "catchup_mode")
    private String catchup_mode;

    @SerializedName("drm_platform")
    @ColumnInfo(name = "drm_platform")
    private String drm_platform;

    @SerializedName("encryption_url")
    @ColumnInfo(name = "encryption_url")
    private String encryption_url;

    /**
     * The streams of the channel as the channel list sends them; they are stored apart, in
     * StreamMaster, so a channel read back from the database has none.
     */
    @Ignore
    @SerializedName(value = "stream_data_all", alternate = {"streamDataAll"})
    private StreamDataAll streamDataAll;

    /**
     * Row of the channel in the guide on screen; the row's program list has id
     * channelPosition * 20000.
     */
    @Ignore
    public transient int channelPosition;

    /**
     * The events the guide shows in this channel's row.
     */
    @Ignore
    public transient ArrayList<ChannelEvent> mProgramList;

    /**
     * Position of the channel in the playlist the player steps through.
     */
    @Ignore
    private int index;

    public ChannelDataModel() {
    }

    public Integer getChannel_number() {
        return channel_number;
    }

    public void setChannel_number(Integer channel_number) {
        this.channel_number = channel_number;
    }

    public int getChannelNumber() {
        return channel_number == null ? 0 : channel_number;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannelName() {
        return MasterActivity.checkStringIsNull(channel_name);
    }

    @NonNull
    public Integer getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(@NonNull Integer channel_id) {
        this.channel_id = channel_id;
    }

    public int getChannelId() {
        return channel_id == null ? 0 : channel_id;
    }

    public String getEpg_map_id() {
        return epg_map_id;
    }

    public void setEpg_map_id(String epg_map_id) {
        this.epg_map_id = epg_map_id;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getIconUrl() {
        return MasterActivity.checkStringIsNull(icon_url);
    }

    public String getPlayback_url() {
        return playback_url;
    }

    public void setPlayback_url(String playback_url) {
        this.playback_url = playback_url;
    }

    public String getPlaybackUrl() {
        return MasterActivity.checkStringIsNull(playback_url);
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playback_url = playbackUrl;
    }

    /**
     * "" when the row has no value, so callers may compare it without a null check.
     */
    public String getSubscribed() {
        return MasterActivity.checkStringIsNull(subscribed);
    }

    public void setSubscribed(String subscribed) {
        this.subscribed = subscribed;
    }

    public String getPinProtected() {
        return pin_protected;
    }

    public void setPinProtected(String pinProtected) {
        this.pin_protected = pinProtected;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getCatchup_mode() {
        return MasterActivity.checkStringIsNull(catchup_mode);
    }

    public void setCatchup_mode(String catchup_mode) {
        this.catchup_mode = catchup_mode;
    }

    public String getDrm_platform() {
        return drm_platform;
    }

    public void setDrm_platform(String drm_platform) {
        this.drm_platform = drm_platform;
    }

    public String getEncryption_url() {
        return encryption_url;
    }

    public void setEncryption_url(String encryption_url) {
        this.encryption_url = encryption_url;
    }

    public StreamDataAll getStreamDataAll() {
        return streamDataAll;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "ChannelDataModel{" +
                "channel_number=" + channel_number +
                ", channel_name='" + channel_name + '\'' +
                ", channel_id=" + channel_id +
                ", epg_map_id='" + epg_map_id + '\'' +
                ", playback_url='" + playback_url + '\'' +
                ", subscribed='" + subscribed + '\'' +
                ", pin_protected='" + pin_protected + '\'' +
                ", catchup_mode='" + catchup_mode + '\'' +
                '}';
    }
}
