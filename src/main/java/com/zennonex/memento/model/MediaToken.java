/*
 * Holds four token strings, one per media kind, along with string keys naming each kind; it only
 * stores them and validates nothing.
 */
package com.zennonex.memento.model;

import java.io.Serializable;

public class MediaToken implements Serializable {
    /**
     * These key strings are separate from the token fields, and nothing here maps a key to its
     * field.
     */
    public static final String MEDIA_IMAGE = "img";
    public static final String MEDIA_VIDEO = "video";
    public static final String MEDIA_AUDIO = "audio";
    public static final String MEDIA_USER = "user";

    /**
     * All four tokens stay null until set.
     */
    private String imageToken;
    private String videoToken;
    private String audioToken;
    private String userToken;

    public String getImageToken() {
        return imageToken;
    }

    public void setImageToken(String imageToken) {
        this.imageToken = imageToken;
    }

    public String getVideoToken() {
        return videoToken;
    }

    public void setVideoToken(String videoToken) {
        this.videoToken = videoToken;
    }

    public String getAudioToken() {
        return audioToken;
    }

    public void setAudioToken(String audioToken) {
        this.audioToken = audioToken;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
