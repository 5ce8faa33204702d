/*
 * Data holder for a dated entry with a name, content, cover, media and sync bookkeeping. It
 * carries the project's @Table/@Column annotations for storage and Gson's @Expose for JSON.
 * isLeft, isRight, mediaList and artStickers have neither annotation and live only on the
 * in-memory object. Identity depends on the server id once it is non-zero, and otherwise on the
 * client-generated localId. Both isLocal and equals rely on this rule.
 */
package com.zennonex.memento.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.zennonex.memento.db.Column;
import com.zennonex.memento.db.DbColumn;
import com.zennonex.memento.db.Table;
import com.zennonex.memento.widget.sticker.ArtSticker;

import java.io.Serializable;
import java.util.List;

// 往事（往年）
@Table(name = "PastFile")
public class PastFile implements Serializable {

    /**
     * A fixed UID keeps serialized instances readable after fields change. Altering it makes
     * previously serialized objects fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -31462171839123012L;

    @DbColumn(columnName = "mid")
    private int mid;// 对象自增ID

    @Expose
    @Column(name = "id")
    private long id;// 对象线上文件ID

    /**
     * Unlike Story's localId, this one is exposed, so it also travels in JSON and can still match
     * in equals after a round trip.
     */
    @Expose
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
    @Column(name = "name")
    private String name;// 往事名称

    @Expose
    @Column(name = "content")
    private String content;// 往事内容

    @Expose
    @Column(name = "coverId")
    private String coverId;// 封面

    /**
     * Media are kept here as one string. The typed mediaList further down is a separate field, and
     * nothing in this class converts between the two.
     */
    @Expose
    @Column(name = "medias")
    private String medias;// 媒体资源list

    @Expose
    @Column(name = "overhead")
    private int overhead;// 磁盘空间

    @Expose
    @Column(name = "textCount")
    private int textCount;// 文字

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
    @Column(name = "syncStatus")
    private int syncStatus;// SyncStatus

    /**
     * SyncStatus keeps a separate DELETE_STATUS_ group of codes (0 to 4), apart from the STATUS_
     * group, and this field is declared next to syncStatus.
     */
    @Expose
    @Column(name = "deleteStatus")
    private int deleteStatus;// SyncStatus

    @Expose
    @Column(name = "syncTimestamp")
    private long syncTimestamp;// 同步时间

    @Expose
    @Column(name = "showTemplate")
    private String showTemplate;// 显示模板名称

    @Expose
    @Column(name = "mediaKeys")
    private String mediaKeys;

    @Expose
    @Column(name = "stickerContent")
    private String stickerContent;

    private boolean isLeft;

    public boolean isLeft() {
        return isLeft;
    }

    public void setLeft(boolean left) {
        isLeft = left;
    }

    private boolean isRight;

    public boolean isRight() {
        return isRight;
    }

    public void setRight(boolean right) {
        isRight = right;
    }

    /**
     * Like mediaList, artStickers has no annotations. Both start as null until a setter fills
     * them, and neither is stored as a column.
     */
    private List<Media> mediaList;

    private List<ArtSticker> artStickers;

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

    public long getMementoId() {
        return mementoId;
    }

    public void setMementoId(long mementoId) {
        this.mementoId = mementoId;
    }

    public String getLocalMementoId() {
        return localMementoId;
    }

    public void setLocalMementoId(String localMementoId) {
        this.localMementoId = localMementoId;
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

    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public String getMedias() {
        return medias;
    }

    public void setMedias(String medias) {
        this.medias = medias;
    }

    public int getOverhead() {
        return overhead;
    }

    public void setOverhead(int overhead) {
        this.overhead = overhead;
    }

    public int getTextCount() {
        return textCount;
    }

    public void setTextCount(int textCount) {
        this.textCount = textCount;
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

    /**
     * Zero is the same id value that equals ignores. A record therefore counts as local until a
     * non-zero id is set, whatever its localId holds.
     */
    public boolean isLocal() {
        return id == 0;
    }

    public List<Media> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<Media> mediaList) {
        this.mediaList = mediaList;
    }

    public String getMediaKeys() {
        return mediaKeys;
    }

    public void setMediaKeys(String mediaKeys) {
        this.mediaKeys = mediaKeys;
    }

    public String getStickerContent() {
        return stickerContent;
    }

    public void setStickerContent(String stickerContent) {
        this.stickerContent = stickerContent;
    }

    public List<ArtSticker> getArtStickers() {
        return artStickers;
    }

    public void setArtStickers(List<ArtSticker> artStickers) {
        this.artStickers = artStickers;
    }

    @Override
    public boolean equals(Object o) {
        // equals first compares id, but only when this object's id is non-zero. It then compares
        // localId case-insensitively, but only when this object's localId is non-empty. For
        // example, id 0 with localId "ab12" equals id 7 with localId "AB12", while two objects
        // with id 0 and empty localIds fall through to the identity check.
        if (o == null) return false;
        if (o instanceof PastFile) {
            if ((id != 0 && ((PastFile) o).id == id)
                    || (!TextUtils.isEmpty(localId)
                    && localId.equalsIgnoreCase(((PastFile) o).localId))) {
                // 两个对象id相等或者 两个对象localId相等，则视为同一个对象
                return true;
            }
        }
        // When no key matches, this falls back to Object.equals, which is plain reference
        // identity.
        return super.equals(o);
    }

}
