/*
 * Serializable record for one folder of videos, holding its name, path, thumbnail path and the
 * Video entries it contains.
 */
package com.zennonex.memento.widget.video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class Folder implements Serializable {
    /**
     * Starts as an empty list, so getVideos returns null only after setVideos has been given null.
     */
    private List<Video> videos = new ArrayList<>();
    private String name;
    private String path;
    private String thumb;

    String getPath() {
        return path;
    }

    void setPath(String path) {
        this.path = path;
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    List<Video> getVideos() {
        return videos;
    }

    void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    String getThumb() {
        return thumb;
    }

    void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public boolean equals(Object obj) {

        // Folders are equal by path alone, ignoring case; for example, "/Movies/Clips" matches
        // "/movies/clips". When either path is null, the two folders are equal only if both paths
        // are null.
        if (obj != null && obj instanceof Folder) {
            if(((Folder) obj).getPath() == null || this.path == null){
                return ((Folder) obj).getPath() == this.path;
            }
            return ((Folder)obj).getPath().toLowerCase().equals(this.path.toLowerCase());
        } else {
            return false;
        }
    }
}
