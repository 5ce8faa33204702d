/*
 * Serialisable record with the same plain fields as Video: id, name, path, thumb, duration and
 * length. It has no Bitmap and no flag for the Android Q copy, so that state does not travel with
 * it. Every field is serialised, so all of them arrive intact on the receiving screen.
 */
package com.zennonex.memento.widget.video;

import java.io.Serializable;

/**
 * The video handed to the cut and preview screens in an Intent; VideoUtils.toVideoBean makes it
 * from a Video, without the thumbnail Bitmap.
 */
public class VideoBean implements Serializable {
    private int id;
    private String name;
    private String path;
    private String thumb;
    private long duration;
    private long length;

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
}
