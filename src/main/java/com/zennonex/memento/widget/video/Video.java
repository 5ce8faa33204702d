/*
 * Plain serialisable record of one video, with getters and setters only. Every field except
 * thumbBitmap goes into its serialised form, so a copy made by serialisation comes back with the
 * Bitmap null.
 */
package com.zennonex.memento.widget.video;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A video found on the device by VideoLoader. Duration is in ms and length in bytes. The thumbnail
 * Bitmap is only held in memory and is not serialised.
 */
public class Video implements Serializable {
    private int id;
    private String name;
    private String path;
    private String thumb;
    private long duration;
    private long length;
    /**
     * Transient, so a Video sent as a Serializable extra arrives with this null, and the thumbnail
     * has to be made again by whoever needs it.
     */
    private transient Bitmap thumbBitmap;
    /**
     * Set once the video has been copied into the app's cache, where Android Q and later give no
     * file path to shared media.
     */
    private boolean hasCopyAndroidQ;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public Bitmap getThumbBitmap() {
        return thumbBitmap;
    }

    public void setThumbBitmap(Bitmap thumbBitmap) {
        this.thumbBitmap = thumbBitmap;
    }

    public boolean isHasCopyAndroidQ() {
        return hasCopyAndroidQ;
    }

    public void setHasCopyAndroidQ(boolean hasCopyAndroidQ) {
        this.hasCopyAndroidQ = hasCopyAndroidQ;
    }
}
