/*
 * Describes one background choice, a color or an image, in two roles: as a cached table row and as
 * a list item. The annotations decide the columns TableManager creates.
 */
package com.zennonex.memento.model;

import com.zennonex.memento.db.Column;
import com.zennonex.memento.db.DbColumn;
import com.zennonex.memento.db.Table;

import java.io.Serializable;

/**
 * 背景
 * 纯色（color）或图片（url）背景；服务端的列表缓存在 BackgroundColor 表中
 */
@Table(name = "BackgroundColor")
public class BackgroundColor implements Serializable {

    /**
     * Local auto-increment row key, kept apart from id, which holds the server's id.
     */
    @DbColumn(columnName = "mid", isKey = true)
    private int mid;

    @Column(name = "id")
    private int id;

    @Column(name = "name")
    private String name;

    @Column(name = "url")
    private String url;

    @Column(name = "color")
    private String color;

    @Column(name = "isVIP")
    private int isVIP;

    /**
     * Only for the list on screen; not a column.
     */
    private boolean select;

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setIsVIP(int isVIP) {
        this.isVIP = isVIP;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * A picked local image has no server id, so its url is a file path.
     */
    public boolean isLocal() {
        // Tests the server id rather than mid, so a row read back from the table keeps its local
        // or server kind.
        return id == 0;
    }
}
