/*
 * Maps one row of the PDF table to an exported PDF file. The row holds the owner's uid, the file's
 * name, path and size, how many entries it holds, its creation time and the background color it
 * was drawn with. Each annotated column name is the same as its field name. mid is the key and is
 * declared through DbColumn with isKey, while every other field uses Column. mid and uid have
 * setters but no getters in this class, so other code can write them here but cannot read them
 * back.
 */
package com.zennonex.memento.model;

import com.zennonex.memento.db.Column;
import com.zennonex.memento.db.DbColumn;
import com.zennonex.memento.db.Table;

import java.io.Serializable;

/**
 * 导出的PDF
 */
@Table(name = "PDF")
public class PDF implements Serializable {

    /**
     * The only field marked isKey, so the mapping layer has one key column for this table.
     */
    @DbColumn(columnName = "mid", isKey = true)
    private int mid;

    @Column(name = "uid")
    private long uid;

    @Column(name = "fileName")
    private String fileName;

    @Column(name = "filePath")
    private String filePath;

    /**
     * A long, so sizes above 2 GB (more than Integer.MAX_VALUE bytes) still fit.
     */
    @Column(name = "size")
    private long size;// 文件大小

    @Column(name = "count")
    private int count;// 体会篇数

    @Column(name = "createDate")
    private long createDate;

    @Column(name = "backgroundColor")
    private String backgroundColor;

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
