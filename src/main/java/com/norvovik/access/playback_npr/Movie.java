/*
 * Serializable data holder for one video entry. Every text field starts as an empty string, so a
 * new instance prints and concatenates without "null". It also carries a swap-request flag behind
 * accessors and a public key-event flag.
 */
package com.norvovik.access.playback_npr;

import java.io.Serializable;

public class Movie implements Serializable {

    public String id = "";
    public String title = "";
    public String description = "";
    public String backgroundImgUrl = "";
    public String cardImgUrl = "";
    public String videoUrl = "";
    public String tagLine = "";
    public String releaseDate = "";
    public String genres = "";

    /**
     * Kept private behind accessors, unlike isKeyEventEnabled, which callers change directly.
     */
    private boolean isSwapRequest = false;
    public boolean isKeyEventEnabled = false;

    public Movie() {}


    @Override
    public String toString() {
        // The string covers every text field and the swap flag but leaves out isKeyEventEnabled,
        // and id is printed without quotes.
        return "Movie{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", backgroundImgUrl='" + backgroundImgUrl + '\'' +
                ", cardImgUrl='" + cardImgUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", tagLine='" + tagLine + '\'' +
                ", genres='" + genres + '\'' +
                ", releaseDate='" + releaseDate + '\'' +
                ", isSwapRequest=\"" + isSwapRequest + '}';
    }

    public boolean isSwapRequest() {
        return isSwapRequest;
    }
    public void setSwapRequest(boolean swapRequest) {
        isSwapRequest = swapRequest;
    }

}
