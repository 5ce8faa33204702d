/*
 * Holds one countdown-style entry as a serializable bean: each field carries a column annotation
 * from the project's db package, and most also carry Gson's @Expose, so one object serves both
 * storage and JSON. Identity rests on two keys, a numeric id that stays 0 until assigned and a
 * string localId, and equals accepts a match on either. The natural order, used by sorted
 * collections or Collections.sort, ranks larger overhead values first and then orders by the day
 * count CountdownUtils.getRemainingDays returns for each entry.
 */
package com.zennonex.memento.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.zennonex.memento.db.Column;
import com.zennonex.memento.db.DbColumn;
import com.zennonex.memento.db.Table;
import com.zennonex.memento.util.CountdownUtils;

import java.io.Serializable;

@Table(name = "Debris")
public class Debris implements Serializable, Comparable<Debris> {
    /**
     * A fixed value lets Java serialization read stored instances after compatible class changes,
     * instead of failing on a recomputed default.
     */
    private static final long serialVersionUID = -1314520168668888L;

    /**
     * Unlike Memento's mid, this one is not flagged isKey, and neither equals nor compareTo reads
     * it.
     */
    @DbColumn(columnName = "mid")
    private int mid;

    /**
     * Zero means no id yet: isLocal returns true, and equals skips the id match, so two fresh
     * entries never match by id.
     */
    @Column(name = "id")
    @Expose
    private long id;

    /**
     * This is the second identity key; equals compares it ignoring case, so "AB1" and "ab1" count
     * as the same entry.
     */
    @Column(name = "localId")
    @Expose
    private String localId;

    @Column(name = "mementoId")
    @Expose
    private long mementoId;

    @Column(name = "localMementoId")
    @Expose
    private String localMementoId;

    @Column(name = "uid")
    @Expose
    private long uid;

    @Column(name = "address")
    @Expose
    private String address;
    @Column(name = "content")
    @Expose
    private String content;
    @Column(name = "label")
    @Expose
    private String label;
    @Column(name = "coverId")
    @Expose
    private String coverId;
    @Column(name = "textCount")
    @Expose
    private int textCount;
    /**
     * compareTo puts larger values first before it looks at days, so entries with 1 outrank
     * entries with 0.
     */
    @Column(name = "overhead")
    @Expose
    private int overhead;
    @Column(name = "weather")
    @Expose
    private String weather;
    @Column(name = "mood")
    @Expose
    private String mood;
    @Column(name = "longitude")
    @Expose
    private float longitude;
    @Column(name = "latitude")
    @Expose
    private float latitude;
    @Column(name = "writeDate")
    @Expose
    private long writeDate;
    @Column(name = "createDate")
    @Expose
    private long createDate;
    @Column(name = "updateDate")
    @Expose
    private long updateDate;
    @Column(name = "syncStatus")
    @Expose
    private int syncStatus;
    @Column(name = "deleteStatus")
    @Expose
    private int deleteStatus;
    @Column(name = "syncTimestamp")
    @Expose
    private long syncTimestamp;
    @Column(name = "showTemplate")
    @Expose
    private String showTemplate;

    @Column(name = "textColor")
    @Expose
    private String textColor;
    @Column(name = "backgroundColor")
    @Expose
    private String backgroundColor;

    @Column(name = "isAlert")
    @Expose
    private int isAlert;
    @Column(name = "calendarType")
    @Expose
    private int calendarType;
    @Column(name = "repeatType")
    @Expose
    private int repeatType;
    @Column(name = "alertTime")
    private long alertTime;
    @Column(name = "dayType")
    @Expose
    private int dayType;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public int getTextCount() {
        return textCount;
    }

    public void setTextCount(int textCount) {
        this.textCount = textCount;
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

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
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
     * True while id keeps its default 0; the same test gates the id branch of equals.
     */
    public boolean isLocal() {
        return id == 0;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Two entries are equal when they share a nonzero id, or when this one has a non-empty localId
     * that matches the other's ignoring case; otherwise the result falls back to Object identity.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof fails for null and && stops there, so the casts never throw; equalsIgnoreCase
        // returns false when the other localId is null.
        if ((obj instanceof Debris) && ((id != 0 && ((Debris) obj).id == id) || (!TextUtils.isEmpty(localId) && localId.equalsIgnoreCase(((Debris) obj).localId)))) {
            return true;
        }
        // With no key match, only the same reference is equal.
        return super.equals(obj);
    }

    public int getIsAlert() {
        return isAlert;
    }

    public void setIsAlert(int isAlert) {
        this.isAlert = isAlert;
    }

    public int getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(int calendarType) {
        this.calendarType = calendarType;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public long getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(long alertTime) {
        this.alertTime = alertTime;
    }

    public int getDayType() {
        return dayType;
    }

    public void setDayType(int dayType) {
        this.dayType = dayType;
    }

    /**
     * Let l be this entry's remaining days and r be o's. Zero comes first, then positive counts in
     * ascending order, then negative counts from closest to zero outward. Example: remaining days
     * -1, 5, 0, 2, -7 sort as 0, 2, 5, -1, -7.
     */
    @Override
    public int compareTo(@NonNull Debris o) {
        // Pinned days go first; within each group the remaining days decide.
        if (overhead != o.getOverhead()) {
            // Sorts by overhead, largest first: with this at 1 and o at 0, 0 - 1 gives -1, so this
            // sorts ahead.
            return o.getOverhead() - overhead;
        }
        // Both counts are recomputed on every comparison; nothing is cached on the entry.
        int l = CountdownUtils.getRemainingDays(this);
        int r = CountdownUtils.getRemainingDays(o);
        // Equal counts tie at 0, so a stable sort such as Collections.sort keeps their earlier
        // order.
        if (l == r) {
            return 0;
        } else {
            // Both arms apply the same rules, so whether o has overhead 1 does not change the
            // outcome.
            if (o.getOverhead() == 1) {
                // When o is negative, a non-negative this goes first; when both are negative, the
                // one nearer zero goes first, e.g. l = -2 and r = -5 gives -1.
                if (r < 0) {
                    if (l >= 0) {
                        return -1;
                    } else {
                        if (r <= l) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                } else if (r != 0 && l >= 0) {
                    // Here r is positive and l is zero or positive, and the smaller count leads: l
                    // = 3 and r = 8 gives -1, and l = 0 always leads.
                    if (r <= l) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else {
                    // The remaining cases are r equal to 0 with l nonzero, or r positive while l
                    // is negative; o goes first in both.
                    return 1;
                }
            } else {
                if (r < 0) {
                    if (l >= 0) {
                        return -1;
                    } else {
                        if (r <= l) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                } else if (r != 0 && l >= 0) {
                    if (r <= l) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else {
                    return 1;
                }
            }
        }
    }
}
