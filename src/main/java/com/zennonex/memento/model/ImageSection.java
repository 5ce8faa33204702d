/*
 * Describes an image in a section for storage. Its Expose fields map to the one-letter JSON keys
 * N, W, H and B. filePath has neither annotation, so only the file name represents the image in
 * the stored form.
 */
package com.zennonex.memento.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 图片区域
 */
public class ImageSection extends Section {

    /**
     * Fixed so that sections serialized earlier still read back after the class changes.
     */
    private static final long serialVersionUID = -2801740526214417318L;

    @Expose
    @SerializedName("N")
    private String fileName;// 图片文件名

    /**
     * Not exposed: the local path is only for the editor, the stored form is the file name.
     */
    private String filePath;

    @Expose
    @SerializedName("W")
    private int width;

    @Expose
    @SerializedName("H")
    private int height;

    @Expose
    @SerializedName("B")
    private int blur;// 模糊

    public ImageSection() {
        // Type 1 marks an image section in the Section hierarchy.
        type = 1;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }
}
