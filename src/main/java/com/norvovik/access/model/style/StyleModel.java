/*
 * Top-level Gson target for the wireframe style JSON, where each section key maps to its own style
 * class. Screens reach their settings by calling the matching getter here and then that section's
 * getters. Nested sections and the skins list are returned as stored, so a section absent from the
 * JSON comes back null and callers must test it. Only defaultSkin passes through
 * MasterActivity.checkStringIsNull.
 */
package com.norvovik.access.model.style;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Root of the wireframe style response (GET {control}/api/v1/ui/wireframe). */
public class StyleModel {

    @SerializedName("splash")
    private StyleSplash splash;
    @SerializedName("globals")
    private StyleGlobal globals;
    @SerializedName("login")
    private StyleLogin login;
    @SerializedName("skins")
    private List<StyleSkin> skins;
    /**
     * Plain text, unlike the skins list beside it; nothing in this class compares it with any
     * StyleSkin's skin id.
     */
    @SerializedName("default_skin")
    private String defaultSkin;
    @SerializedName("programguide")
    private StyleProgramguide programguide;
    @SerializedName("video_player")
    private StyleVideoPlayer videoPlayer;
    @SerializedName("movieMoreInfo")
    private StyleMovieMoreInfo movieMoreInfo;
    @SerializedName("castMoreInfo")
    private StyleCastMoreInfo castMoreInfo;
    @SerializedName("tutorials")
    private StyleTutorials tutorials;
    @SerializedName("exit")
    private StyleExit exit;
    @SerializedName("fullscreen")
    private StyleFullscreen fullscreen;
    @SerializedName("reader")
    private StyleReader reader;
    @SerializedName("apps")
    private StyleApps apps;
    @SerializedName("settings")
    private StyleSettings settings;
    /**
     * The JSON key is "welvetro" while the field and getter spell it welveTro; the annotation, not
     * the field name, decides which key is read.
     */
    @SerializedName("welvetro")
    private StyleWelvetro welveTro;

    public StyleSplash getSplash() {
        return splash;
    }

    public StyleGlobal getGlobals() {
        return globals;
    }

    public StyleLogin getLogin() {
        return login;
    }

    public List<StyleSkin> getSkins() {
        return skins;
    }

    /**
     * Named after the JSON key rather than the field, as getVideo_player is too; callers use this
     * spelling, so renaming the field leaves the getter unchanged.
     */
    public String getDefault_skin() {
        return MasterActivity.checkStringIsNull(defaultSkin);
    }

    public StyleProgramguide getProgramguide() {
        return programguide;
    }

    public StyleVideoPlayer getVideo_player() {
        return videoPlayer;
    }

    public StyleMovieMoreInfo getMovieMoreInfo() {
        return movieMoreInfo;
    }

    public StyleCastMoreInfo getCastMoreInfo() {
        return castMoreInfo;
    }

    public StyleTutorials getTutorials() {
        return tutorials;
    }

    public StyleExit getExit() {
        return exit;
    }

    public StyleFullscreen getFullscreen() {
        return fullscreen;
    }

    public StyleReader getReader() {
        return reader;
    }

    public StyleApps getApps() {
        return apps;
    }

    public StyleSettings getSettings() {
        return settings;
    }

    public StyleWelvetro getWelveTro() {
        return welveTro;
    }
}
