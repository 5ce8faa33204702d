/*
 * Persisted configuration row that ties one home-screen widget instance, by its AppWidgetManager
 * id, type and size, to the memento it shows. Readers look a row up by widgetId, widgetType and
 * widgetSizeType, then resolve the memento by its server id or, when that is 0, by its local id.
 */
package com.zennonex.memento.view.desktop.day;

import com.zennonex.memento.db.Column;
import com.zennonex.memento.db.Table;
import com.zennonex.memento.db.DbColumn;

import java.io.Serializable;

/**
 * 桌面控件实体
 */

@Table(name = "WidgetBean")
public class WidgetBean implements Serializable {

    @DbColumn(columnName = "mid")
    private int mid;
    @Column(name = "uid")
    private long uid;
    /**
     * A value of 0 makes readers fall back to mementoLocalId when resolving the memento.
     */
    @Column(name = "mementoId")
    private long mementoId;
    @Column(name = "mementoLocalId")
    private String mementoLocalId;
    @Column(name = "dataId")
    private long dataId;
    @Column(name = "dataLocalId")
    private String dataLocalId;
    /**
     * Holds one of the WIDGET_TYPE_ constants below; the large day widget queries with
     * WIDGET_TYPE_DAY (3).
     */
    @Column(name = "widgetType")
    private int widgetType;
    /**
     * Holds one of the WIDGET_SIZE_TYPE_ constants; together with widgetType it tells rows for the
     * same widget id apart in queries.
     */
    @Column(name = "widgetSizeType")
    private int widgetSizeType;
    /**
     * The AppWidgetManager id of the widget instance; the large day provider deletes rows by this
     * column when its widget is removed.
     */
    @Column(name = "widgetId")
    private int widgetId;
    @Column(name = "hasLock")
    private int hasLock;

    //故事桌面
    public static final int WIDGET_TYPE_STORY = 1;
    //往事桌面
    public static final int WIDGET_TYPE_PAST_FILE = 2;
    //纪念日桌面
    public static final int WIDGET_TYPE_DAY = 3;

    //普通大小
    public static final int WIDGET_SIZE_TYPE_NORMAL = 1;
    //最小化
    public static final int WIDGET_SIZE_TYPE_MIN = 2;
    //大
    public static final int WIDGET_SIZE_TYPE_LARGE = 3;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public long getMementoId() {
        return mementoId;
    }

    public void setMementoId(long mementoId) {
        this.mementoId = mementoId;
    }


    public String getMementoLocalId() {
        return mementoLocalId;
    }

    public void setMementoLocalId(String mementoLocalId) {
        this.mementoLocalId = mementoLocalId;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }


    public String getDataLocalId() {
        return dataLocalId;
    }

    public void setDataLocalId(String dataLocalId) {
        this.dataLocalId = dataLocalId;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    public int getWidgetSizeType() {
        return widgetSizeType;
    }

    public void setWidgetSizeType(int widgetSizeType) {
        this.widgetSizeType = widgetSizeType;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getHasLock() {
        return hasLock;
    }

    public void setHasLock(int hasLock) {
        this.hasLock = hasLock;
    }
}
