/*
 * Holds only the file path of a frame image, null until set.
 */
package com.zennonex.memento.widget.video;

/**
 * One frame image of the video being cut, shown in the cut screen's frame strip.
 */
public class Image {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
