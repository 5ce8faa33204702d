/*
 * Records one media file tied to a module record, as a serializable bean mapped to the LocalMedia
 * table with mid flagged as key. By name, moduleType and isUpload line up with the MODULE_TYPE and
 * upload constants in MediaType, and isFix starts at 1 on every new instance.
 */
package com.zennonex.memento.model;

import com.zennonex.memento.db.Column;
import com.zennonex.memento.db.DbColumn;
import com.zennonex.memento.db.Ignore;
import com.zennonex.memento.db.Table;

import java.io.Serializable;

@Table(name = "LocalMedia")
public final class LocalMedia implements Serializable {

    @DbColumn(columnName = "mid", isKey = true)
    private int mid;

    @Column(name = "moduleId")
    private int moduleId;

    @Column(name = "moduleLocalId")
    @Ignore
    private String moduleLocalId;

    /**
     * A long, like uid in Debris and Memento, while moduleId is only an int.
     */
    @Column(name = "uid")
    private long uid;

    @Column(name = "filePath")
    private String filePath;

    @Column(name = "moduleType")
    private int moduleType;

    @Column(name = "mediaType")
    @Ignore
    private int mediaType;

    @Column(name = "fileName")
    private String fileName;

    /**
     * Compare against MediaType.NOT_UPLOAD (0) and UPLOAD (1); the field's default of 0 equals
     * NOT_UPLOAD.
     */
    @Column(name = "isUpload")
    private int isUpload;

    /**
     * The initializer runs on every construction, so new entries start at 1 rather than 0 until
     * setIsFix changes it.
     */
    @Column(name = "isFix")
    private int isFix = 1;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleLocalId() {
        return moduleLocalId;
    }

    public void setModuleLocalId(String moduleLocalId) {
        this.moduleLocalId = moduleLocalId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getIsFix() {
        return isFix;
    }

    public void setIsFix(int isFix) {
        this.isFix = isFix;
    }
}
