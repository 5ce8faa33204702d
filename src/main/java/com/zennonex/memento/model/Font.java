/*
 * Describes one downloadable font as a serializable bean: the annotated fields map to a Font table
 * through the project's db annotations, while three plain fields track download state. No
 * serialVersionUID is declared, so Java computes one from the class shape, and any field change
 * makes older serialized copies unreadable.
 */
package com.zennonex.memento.model;

import com.zennonex.memento.db.Column;
import com.zennonex.memento.db.DbColumn;
import com.zennonex.memento.db.Table;

import java.io.Serializable;

@Table(name = "Font")
public class Font implements Serializable {
    /**
     * This mid carries no isKey flag, unlike the mid fields of LocalMedia and Memento.
     */
    @DbColumn(columnName = "mid")
    private int mid;

    /**
     * This id is an int, while Debris and Memento use long ids.
     */
    @Column(name = "id")
    private int id;

    @Column(name = "createAt")
    private long createAt;

    /**
     * An int column rather than a boolean; getIsVip returns the raw number.
     */
    @Column(name = "isVip")
    private int isVip;
    @Column(name = "fontName")
    private String fontName;
    @Column(name = "fontNameCn")
    private String fontNameCn;
    @Column(name = "filePath")
    private String filePath;
    @Column(name = "fileSize")
    private long fileSize;
    @Column(name = "desc")
    private String desc;
    @Column(name = "previewImg")
    private String previewImg;
    @Column(name = "status")
    private int status;
    /**
     * Held as raw numbers; nothing in this class applies them to text.
     */
    @Column(name = "diffTextSize")
    private int diffTextSize;
    @Column(name = "letterSpacing")
    private float letterSpacing;
    @Column(name = "replaceSpace")
    private int replaceSpace;

    private boolean isDownload;
    private boolean isLoading;
    private int progress;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getFontNameCn() {
        return fontNameCn;
    }

    public void setFontNameCn(String fontNameCn) {
        this.fontNameCn = fontNameCn;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getPreviewImg() {
        return previewImg;
    }

    public void setPreviewImg(String previewImg) {
        this.previewImg = previewImg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isDownload() {
        return isDownload;
    }

    /**
     * The setter is named setDownload while the getter is isDownload, which follows the JavaBean
     * pattern for a boolean property called download.
     */
    public void setDownload(boolean download) {
        isDownload = download;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Accepts any int, with no range such as 0 to 100 enforced.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDiffTextSize() {
        return diffTextSize;
    }

    public void setDiffTextSize(int diffTextSize) {
        this.diffTextSize = diffTextSize;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public int getReplaceSpace() {
        return replaceSpace;
    }

    public void setReplaceSpace(int replaceSpace) {
        this.replaceSpace = replaceSpace;
    }
}
