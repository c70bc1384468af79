/*
 * Describes one channel, which Gson maps from channel_id, channel_num, title and uri, all kept as
 * strings. Each getter passes its field through MasterActivity.checkStringIsNull before returning
 * it, while toString and writeToParcel use the raw fields. Instances are parcelled so channel
 * lists can move inside SubscriptionDefault.
 */
package com.norvovik.access.model.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

/**
 * this class has getters and setters method to get respective data and set it to variables
 * */
public class SubscriptionChannel implements Parcelable {

    @SerializedName("channel_id")
    private String channel_id;

    /**
     * The channel number is kept as text exactly as received, not converted to a number.
     */
    @SerializedName("channel_num")
    private String channel_num;

    @SerializedName("title")
    private String title;

    @SerializedName("uri")
    private String uri;

    public String getChannel_id() {
        // Callers get the result of checkStringIsNull on the stored field, not the field itself,
        // and the other three getters work the same way.
        return MasterActivity.checkStringIsNull(channel_id);
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_num() {
        return MasterActivity.checkStringIsNull(channel_num);
    }

    public void setChannel_num(String channel_num) {
        this.channel_num = channel_num;
    }

    public String getTitle() {
        return MasterActivity.checkStringIsNull(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUri() {
        return MasterActivity.checkStringIsNull(uri);
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        // Prints the raw fields rather than the getters' results, so a missing value shows as null
        // here.
        return "SubscriptionChannel{" +
                "channel_id='" + channel_id + '\'' +
                ", channel_num='" + channel_num + '\'' +
                ", title='" + title + '\'' +
                ", uri='" + uri + '\'' +
                '}';
    }


    //Parcelable: this will be called if object passed using parcelable
    public SubscriptionChannel(Parcel in) {
        // Reads the four strings in the same order writeToParcel writes them, so the two methods
        // must change together.
        channel_id = (String) in.readValue(String.class.getClassLoader());
        channel_num = (String) in.readValue(String.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        uri = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<SubscriptionChannel> CREATOR = new Creator<SubscriptionChannel>() {
        @Override
        public SubscriptionChannel createFromParcel(Parcel in) {
            return new SubscriptionChannel(in);
        }

        @Override
        public SubscriptionChannel[] newArray(int size) {
            return new SubscriptionChannel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(channel_id);
        parcel.writeValue(channel_num);
        parcel.writeValue(title);
        parcel.writeValue(uri);
    }

    /**
     * Empty instance for Gson or for filling through the setters.
     */
    public SubscriptionChannel() {
    }

}
