/*
 * Holds one written entry: title, text, content sections, location, weather, mood, font, media
 * counters and sync state. Fields are annotated for the project's table mapping and for Gson's
 * @Expose. Identity follows the same rule as PastFile: a non-zero server id, or else a non-empty
 * localId matched case-insensitively. hashCode is pinned to a constant to stay consistent with
 * that rule. cloneStory builds a field-by-field copy whose content is blanked, so the copy still
 * shares sections and any other referenced objects with the original.
 */
package com.zennonex.memento.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.zennonex.memento.db.Column;
import com.zennonex.memento.db.DbColumn;
import com.zennonex.memento.db.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 体会
 */
@Table(name = "Story")
public class Story implements Serializable, Cloneable {

    /**
     * A fixed UID keeps serialized Story objects readable across field changes. Changing it breaks
     * deserialization of objects written earlier.
     */
    private static final long serialVersionUID = -13145203344520888L;

    @DbColumn(columnName = "mid", isKey = true)
    private int mid;// 对象自增ID

    @Expose
    @Column(name = "id")
    private long id;// 对象线上文件ID

    @Column(name = "localId")
    private String localId;// 对象本地客户端操作生成的ID

    @Expose
    @Column(name = "mementoId")
    private long mementoId;// 所在文件夹ID

    @Column(name = "localMementoId")
    private String localMementoId;// 对象所在文件夹本地客户端操作生成的ID

    @Expose
    @Column(name = "uid")
    private long uid;// 所拥有者

    @Expose
    @Column(name = "title")
    private String title;// 体会名称

    @Expose
    @Column(name = "content")
    private String content; // 文字内容

    @Expose
    private List<Section> sections; // 内容区块

    @Expose
    @Column(name = "address")
    private String address;// 位置

    @Expose
    @Column(name = "textCount")
    private int textCount;// 文字

    @Expose
    @Column(name = "publicStatus")
    private int publicStatus;// PublicStatus

    @Expose
    @Column(name = "syncStatus")
    private int syncStatus;// SyncStatus

    /**
     * The values to use come from the DELETE_STATUS_ group in SyncStatus rather than from the
     * STATUS_ group used by syncStatus.
     */
    @Expose
    @Column(name = "deleteStatus")
    private int deleteStatus;// SyncStatus

    @Expose
    @Column(name = "overhead")
    private int overhead;// 磁盘空间

    @Expose
    @Column(name = "weather")
    private String weather;// 天气

    @Expose
    @Column(name = "mood")
    private String mood;// 心情

    @Expose
    @Column(name = "coverId")
    private String coverId;// 封面

    @Expose
    @Column(name = "summary")
    private String summary;// 概要

    @Expose
    @Column(name = "mediaCount")
    private int mediaCount;// 媒体个数

    @Expose
    @Column(name = "mediaSpace")
    private int mediaSpace;// 媒体磁盘空间

    @Expose
    @Column(name = "writeDate")
    private long writeDate;// 书写时间

    @Expose
    @Column(name = "createDate")
    private long createDate;// 创建时间

    @Expose
    @Column(name = "updateDate")
    private long updateDate;// 最后更新时间

    @Expose
    @Column(name = "syncTimestamp")
    private long syncTimestamp;// 同步时间

    @Expose
    @Column(name = "showTemplate")
    private String showTemplate;// 显示模板名称

    @Expose
    @Column(name = "mediaKeys")
    private String mediaKeys;

    /**
     * The video, audio and image counters sit beside mediaCount. No code in this class recomputes
     * them or keeps them consistent with one another.
     */
    @Expose
    @Column(name = "videoCount")
    private int videoCount;

    @Expose
    @Column(name = "audioCount")
    private int audioCount;

    @Expose
    @Column(name = "imageCount")
    private int imageCount;

    /**
     * isHideDate is stored as an int rather than a boolean, and this class puts no limit on its
     * value.
     */
    @Expose
    @Column(name = "isHideDate")
    private int isHideDate;

    @Expose
    @Column(name = "font")
    private String font;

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

    public String getLocalMementoId() {
        return localMementoId;
    }

    public void setLocalMementoId(String localMementoId) {
        this.localMementoId = localMementoId;
    }

    public long getMementoId() {
        return mementoId;
    }

    public void setMementoId(long mementoId) {
        this.mementoId = mementoId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Section> getSections() {
        return sections;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getTextCount() {
        return textCount;
    }

    public void setTextCount(int textCount) {
        this.textCount = textCount;
    }

    public int getPublicStatus() {
        return publicStatus;
    }

    public void setPublicStatus(int publicStatus) {
        this.publicStatus = publicStatus;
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

    public int getOverhead() {
        return overhead;
    }

    public void setOverhead(int overhead) {
        this.overhead = overhead;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public int getMediaSpace() {
        return mediaSpace;
    }

    public void setMediaSpace(int mediaSpace) {
        this.mediaSpace = mediaSpace;
    }

    /**
     * A Story counts as local while id is 0. This is the same value equals skips when it compares
     * ids.
     */
    public boolean isLocal() {
        return id == 0;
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

    public long getSyncTimestamp() {
        return syncTimestamp;
    }

    public void setSyncTimestamp(long syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    public String getShowTemplate() {
        return showTemplate;
    }

    public void setShowTemplate(String showTemplate) {
        this.showTemplate = showTemplate;
    }

    public String getMediaKeys() {
        return mediaKeys;
    }

    public void setMediaKeys(String mediaKeys) {
        this.mediaKeys = mediaKeys;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getAudioCount() {
        return audioCount;
    }

    public void setAudioCount(int audioCount) {
        this.audioCount = audioCount;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getIsHideDate() {
        return isHideDate;
    }

    public void setIsHideDate(int isHideDate) {
        this.isHideDate = isHideDate;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (o instanceof Story) {
            // For example, a story with id 0 and localId "x9" equals a copy with id 42 and localId
            // "X9" through the localId branch. Two stories with id 42 match through the id branch
            // whatever their localIds hold.
            if ((id != 0 && ((Story) o).id == id)
                    || (!TextUtils.isEmpty(localId)
                    && localId.equalsIgnoreCase(((Story) o).localId))) {
                // 两个对象id相等或者 两个对象localId相等，则视为同一个对象
                return true;
            }
        }
        // When neither key matches, Object.equals applies, so only the very same instance is
        // equal.
        return super.equals(o);
    }

    /**
     * equals can match on either id or localId, so no field can feed the hash without splitting
     * equal stories; a constant keeps hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // This resolves to Object.clone, which succeeds because Story implements Cloneable. It
        // copies every field value and copies none of the referenced objects.
        return super.clone();
    }

    public Story cloneStory(){
        try {  
            // The copy is shallow. It shares the same sections list, so adding or editing sections
            // through the copy also changes the original.
            Story clone = (Story)clone();
            // Only the copy's content is cleared. The original keeps its text, and the copy keeps
            // the title, counters and ids, so it still equals the original.
            clone.setContent("");
            return clone;  
        } catch(Exception e) {
         	e.printStackTrace();
            // On failure the original object itself comes back with its content intact. A caller
            // cannot assume it received a separate instance.
            return this;  
        }  
    }
}
