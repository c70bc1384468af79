package com.norvovik.access.model.epg;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

import java.io.Serializable;
import java.util.List;

/**
 * One programme of the guide (an entry of /apiv2/channels/epg_list_by_channels) and one row of
 * EventMaster. programstart/programend are text as "MM/dd/yyyy HH:mm:ss" in the device time zone;
 * eventStart/eventEnd are the same instants in milliseconds. A programme downloaded again
 * (same channel number and start) replaces the stored row.
 */
@Entity(tableName = "EventMaster",
        indices = {@Index(value = {"channelnumber", "eventStart"}, unique = true)})
@TypeConverters(EpgConverters.class)
public class ChannelEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 0 until the row is stored; the insert turns 0 into NULL so SQLite assigns the key.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "uId")
    public long uid;

    /**
     * The server's id of the programme; 0 for a placeholder event (see
     * MasterActivity.generateNoBroadcastingEvent).
     */
    @SerializedName(value = "event_id", alternate = {"eventId"})
    @ColumnInfo(name = "event_id")
    private long eventId;

    @SerializedName(value = "channel_id", alternate = {"channelId"})
    @ColumnInfo(name = "channel_id")
    public int channelId;

    @SerializedName(value = "channelnumber", alternate = {"channel_number", "channelNumber"})
    @ColumnInfo(name = "channelnumber")
    public int channelNumber;

    @SerializedName("title")
    @ColumnInfo(name = "title")
    private String title;

    @SerializedName("description")
    @ColumnInfo(name = "description")
    private String description;

    @SerializedName("programstart")
    @ColumnInfo(name = "programstart")
    private String programstart;

    @SerializedName("programend")
    @ColumnInfo(name = "programend")
    private String programend;

    @SerializedName("eventStart")
    @ColumnInfo(name = "eventStart")
    private long eventStart;

    @SerializedName("eventEnd")
    @ColumnInfo(name = "eventEnd")
    private long eventEnd;

    /**
     * Length in minutes. The guide trims it to the part of the programme inside its time window.
     */
    @SerializedName("duration")
    @ColumnInfo(name = "duration")
    private int duration;

    @SerializedName("year")
    @ColumnInfo(name = "year")
    private String year;

    @SerializedName("poster")
    @ColumnInfo(name = "poster")
    private String poster;

    /**
     * Stored as a JSON array text (EpgConverters).
     */
    @SerializedName(value = "event_category", alternate = {"eventCategory"})
    @ColumnInfo(name = "event_category")
    private List<String> eventCategory;

    /**
     * Stored as a JSON array text (EpgConverters).
     */
    @SerializedName(value = "event_credits", alternate = {"eventCredits"})
    @ColumnInfo(name = "event_credits")
    private List<ChannelEventCredit> eventCredits;

    /**
     * Row and column of the event's view in the guide on screen.
     */
    @Ignore
    public transient int channelIndex;

    @Ignore
    public transient int programIndex;

    public ChannelEvent() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    /**
     * The programme of the channel running now in a guide answer (EPGModel JSON), else the
     * channel's first one; null when the answer has none. Events without a channel id count as
     * the channel's.
     */
    public static ChannelEvent fromJson(String channelId, String json) {
        EPGModel model = new Gson().fromJson(json, EPGModel.class);
        if (model == null || model.getEvents() == null)
            return null;
        long now = System.currentTimeMillis();
        ChannelEvent first = null;
        for (ChannelEvent event : model.getEvents()) {
            if (event.getChannelId() != 0 && !String.valueOf(event.getChannelId()).equals(channelId == null ? "" : channelId.trim()))
                continue;
            if (first == null)
                first = event;
            if (event.getEventStart() <= now && now < event.getEventEnd())
                return event;
        }
        return first;
    }

    /**
     * The event id as text; "" for the no-broadcasting placeholder (event id 0), which has no
     * programme data.
     */
    public String getId() {
        return eventId == 0 ? "" : String.valueOf(eventId);
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public String getTitle() {
        return MasterActivity.checkStringIsNull(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return MasterActivity.checkStringIsNull(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProgramstart() {
        return programstart;
    }

    public void setProgramstart(String programstart) {
        this.programstart = programstart;
    }

    public String getProgramend() {
        return programend;
    }

    public void setProgramend(String programend) {
        this.programend = programend;
    }

    public long getEventStart() {
        return eventStart;
    }

    public void setEventStart(long eventStart) {
        this.eventStart = eventStart;
    }

    public long getEventEnd() {
        return eventEnd;
    }

    public void setEventEnd(long eventEnd) {
        this.eventEnd = eventEnd;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getYear() {
        return MasterActivity.checkStringIsNull(year);
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getPoster() {
        return MasterActivity.checkStringIsNull(poster);
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public List<String> getEventCategory() {
        return eventCategory;
    }

    public void setEventCategory(List<String> eventCategory) {
        this.eventCategory = eventCategory;
    }

    /**
     * The categories joined with ", "; "" when there are none.
     */
    public String getEventCategoryString() {
        StringBuilder categories = new StringBuilder();
        if (getEventCategory() == null) return "";
        for (String category : getEventCategory()) {
            if (category == null || category.trim().isEmpty()) continue;
            if (categories.length() > 0) categories.append(", ");
            categories.append(category.trim());
        }
        return categories.toString();
    }

    public List<ChannelEventCredit> getEventCredits() {
        return eventCredits;
    }

    public void setEventCredits(List<ChannelEventCredit> eventCredits) {
        this.eventCredits = eventCredits;
    }

    @Override
    public String toString() {
        return "ChannelEvent{" +
                "eventId=" + eventId +
                ", channelId=" + channelId +
                ", channelNumber=" + channelNumber +
                ", title='" + title + '\'' +
                ", programstart='" + programstart + '\'' +
                ", programend='" + programend + '\'' +
                ", eventStart=" + eventStart +
                ", eventEnd=" + eventEnd +
                ", duration=" + duration +
                '}';
    }
}
