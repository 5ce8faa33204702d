/*
 * The video block of an entry body. The constructor tags it with type 2. Only the file name and
 * cover name are exposed, under the short keys "N" and "C". filePath holds a local location that
 * is never written out with the block.
 */
package com.zennonex.memento.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 视频区域
 */
public class VideoSection extends Section {

    private static final long serialVersionUID = 6650935271389804527L;

    /**
     * Saved under "N"; with coverName it is all that identifies the video once saved.
     */
    @Expose
    @SerializedName("N")
    private String fileName;// 视频文件名

    @Expose
    @SerializedName("C")
    private String coverName;// 封面文件名

    /**
     * Not exposed, like ImageSection.filePath.
     */
    private String filePath;

    public VideoSection() {
        // Type 2 marks a video section in the Section hierarchy.
        type = 2;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCoverName() {
        return coverName;
    }

    public void setCoverName(String coverName) {
        this.coverName = coverName;
    }

    /**
     * This class declares no getter for filePath.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
