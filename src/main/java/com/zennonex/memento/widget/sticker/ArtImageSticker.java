/*
 * Holds the serializable state of an image sticker: its image path, tint flag and color, size,
 * name and border path. Each field is exposed to Gson under a fixed JSON key, alongside the fields
 * inherited from ArtSticker.
 */
package com.zennonex.memento.widget.sticker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArtImageSticker extends ArtSticker {
    /**
     * 图片文件路径
     */
    @Expose
    @SerializedName("imagePath")
    private String imagePath;

    /**
     * Stored as an int rather than a boolean, so the JSON carries a number.
     */
    @Expose
    @SerializedName("canTint")
    private int canTint;

    @Expose
    @SerializedName("tintColor")
    private String tintColor;

    @Expose
    @SerializedName("size")
    private long size;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("borderPath")
    private String borderPath;//边框

    public ArtImageSticker() {
        super();

        // Sets the inherited type field to 1 for every ArtImageSticker.
        type = 1;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getCanTint() {
        return canTint;
    }

    public void setCanTint(int canTint) {
        this.canTint = canTint;
    }

    public String getTintColor() {
        return tintColor;
    }

    public void setTintColor(String tintColor) {
        this.tintColor = tintColor;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBorderPath() {
        return borderPath;
    }

    public void setBorderPath(String borderPath) {
        this.borderPath = borderPath;
    }
}
