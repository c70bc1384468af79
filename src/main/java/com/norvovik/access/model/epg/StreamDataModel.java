/*
 * Maps one stream both ways: Gson fills it from the channel list JSON through the SerializedName
 * keys, and Room stores it as a StreamMaster row through the matching ColumnInfo names, so each
 * field keeps one name in both. Room reads and writes the private fields through the getter and
 * setter pairs, while uid is public for the generated key.
 */
package com.norvovik.access.model.epg;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One stream of a channel (an entry of stream_data_all in the channel list) and one row of
 * StreamMaster. Mode and format are stored upper-cased ("HLS").
 */
@Entity(tableName = "StreamMaster")
public class StreamDataModel implements Serializable {

    /**
     * Kept at 1 for Java serialization; changing the fields without revisiting it can leave older
     * serialized copies reading into mismatched fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 0 until the row is stored; the insert turns 0 into NULL so SQLite assigns the key.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "uId")
    public long uid;

    /**
     * Boxed Integer, so a missing channel_id stays null rather than 0 and is stored as a NULL
     * column.
     */
    @SerializedName("channel_id")
    @ColumnInfo(name = "channel_id")
    private Integer channel_id;

    @SerializedName("stream_mode")
    @ColumnInfo(name = "stream_mode")
    private String stream_mode;

    @SerializedName("stream_format")
    @ColumnInfo(name = "stream_format")
    private String stream_format;

    @SerializedName("stream_url")
    @ColumnInfo(name = "stream_url")
    private String stream_url;

    @SerializedName("drm_platform")
    @ColumnInfo(name = "drm_platform")
    private String drm_platform;

    @SerializedName("encryption_url")
    @ColumnInfo(name = "encryption_url")
    private String encryption_url;

    /**
     * Empty constructor that Room and Gson use to build the object before filling its fields.
     */
    public StreamDataModel() {
    }

    public Integer getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(Integer channel_id) {
        this.channel_id = channel_id;
    }

    public String getStream_mode() {
        return stream_mode;
    }

    /**
     * Stores the value as given; no upper-casing happens here, so callers must pass it already in
     * the stored form.
     */
    public void setStream_mode(String stream_mode) {
        this.stream_mode = stream_mode;
    }

    public String getStream_format() {
        return stream_format;
    }

    public void setStream_format(String stream_format) {
        this.stream_format = stream_format;
    }

    public String getStream_url() {
        return stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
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

    /**
     * Lists every mapped field except uid, so two rows with the same content print alike whatever
     * their keys.
     */
    @Override
    public String toString() {
        return "StreamDataModel{" +
                "channel_id=" + channel_id +
                ", stream_mode='" + stream_mode + '\'' +
                ", stream_format='" + stream_format + '\'' +
                ", stream_url='" + stream_url + '\'' +
                ", drm_platform='" + drm_platform + '\'' +
                ", encryption_url='" + encryption_url + '\'' +
                '}';
    }
}
