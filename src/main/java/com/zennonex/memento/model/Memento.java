/*
 * Holds one top-level record as a serializable bean: its annotated fields map to the Memento table
 * with mid as key, and its @Expose fields form the Gson JSON. Like Debris, it has two identity
 * keys, a numeric id that stays 0 until assigned and a string localId, and equals accepts a match
 * on either. Three count fields sit outside both the column set and the JSON.
 */
package com.zennonex.memento.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.zennonex.memento.db.Column;
import com.zennonex.memento.db.DbColumn;
import com.zennonex.memento.db.Table;

import java.io.Serializable;

@Table(name = "Memento")
public class Memento implements Serializable {
    /**
     * A fixed value lets Java serialization read saved instances after compatible class changes,
     * instead of failing on a recomputed default.
     */
    private static final long serialVersionUID = -1419414303208058013L;
    /**
     * This mid is flagged isKey, unlike Debris.mid, and equals still does not read it.
     */
    @DbColumn(columnName = "mid", isKey = true)
    private int mid;

    @Column(name = "id")
    @Expose
    private long id;

    @Column(name = "localId")
    private String localId;

    @Column(name = "uid")
    @Expose
    private long uid;

    @Column(name = "name")
    @Expose
    private String name;
    @Column(name = "content")
    @Expose
    private String content;
    @Column(name = "privatePwd")
    @Expose
    private String privatePwd;
    @Column(name = "mementoStatus")
    @Expose
    private int mementoStatus;
    @Column(name = "sealDate")
    @Expose
    private long sealDate;
    @Column(name = "syncStatus")
    @Expose
    private int syncStatus;
    @Column(name = "deleteStatus")
    @Expose
    private int deleteStatus;
    @Column(name = "writeDate")
    @Expose
    private long writeDate;
    @Column(name = "createDate")
    @Expose
    private long createDate;
    @Column(name = "updateDate")
    @Expose
    private long updateDate;
    @Column(name = "coverId")
    @Expose
    private String coverId;
    @Column(name = "syncTimestamp")
    @Expose
    private long syncTimestamp;
    @Column(name = "blur")
    @Expose
    private int blur;

    /**
     * Stored as a long; nothing in this class reads it for ordering.
     */
    @Column(name = "sort")
    @Expose
    private long sort;

    private int storyCount;
    private int pastFileCount;
    private int debrisCount;
    @Column(name = "sealStatus")
    @Expose
    private int sealStatus;
    /**
     * Uses the same column name as Debris.overhead, but Memento has no compareTo, so it orders
     * nothing here.
     */
    @Column(name = "overhead")
    @Expose
    private int overhead;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrivatePwd() {
        return privatePwd;
    }

    public void setPrivatePwd(String privatePwd) {
        this.privatePwd = privatePwd;
    }

    public int getMementoStatus() {
        return mementoStatus;
    }

    public void setMementoStatus(int mementoStatus) {
        this.mementoStatus = mementoStatus;
    }

    public long getSealDate() {
        return sealDate;
    }

    public void setSealDate(long sealDate) {
        this.sealDate = sealDate;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public long getWriteDate() {
        return writeDate;
    }

    public void setWriteDate(long writeDate) {
        this.writeDate = writeDate;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public long getSyncTimestamp() {
        return syncTimestamp;
    }

    public void setSyncTimestamp(long syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    public int getBlur() {
        return blur;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public int getStoryCount() {
        return storyCount;
    }

    public void setStoryCount(int storyCount) {
        this.storyCount = storyCount;
    }

    public int getPastFileCount() {
        return pastFileCount;
    }

    public void setPastFileCount(int pastFileCount) {
        this.pastFileCount = pastFileCount;
    }

    public int getDebrisCount() {
        return debrisCount;
    }

    public void setDebrisCount(int debrisCount) {
        this.debrisCount = debrisCount;
    }

    public int getSealStatus() {
        return sealStatus;
    }

    public void setSealStatus(int sealStatus) {
        this.sealStatus = sealStatus;
    }

    public int getOverhead() {
        return overhead;
    }

    public void setOverhead(int overhead) {
        this.overhead = overhead;
    }

    /**
     * True while id keeps its default 0, the same test equals uses to skip the id match.
     */
    public boolean isLocal() {
        return id == 0;
    }

    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    /**
     * Equal when both carry the same nonzero id, or when this localId is non-empty and matches the
     * other's ignoring case. So a record with id 5 and localId "x" equals a copy with id 0 and
     * localId "x".
     */
    @Override
    public boolean equals(Object obj) {
        // The null check and instanceof both guard the casts; equalsIgnoreCase returns false when
        // the other localId is null.
        if (obj != null && (obj instanceof Memento) && ((id != 0 && ((Memento) obj).id == id) || (!TextUtils.isEmpty(localId) && localId.equalsIgnoreCase(((Memento) obj).localId)))) {
            return true;
        }
        // Without a key match, only the same reference is equal.
        return super.equals(obj);
    }
}
