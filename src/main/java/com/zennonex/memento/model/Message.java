/*
 * One server message, mapped both to JSON fields and, through the Column and DbColumn annotations,
 * to the Message table that TableManager creates.
 */
package com.zennonex.memento.model;

import com.zennonex.memento.db.Column;
import com.zennonex.memento.db.DbColumn;
import com.zennonex.memento.db.Table;

/**
 * 消息
 * 服务端的消息列表缓存在 Message 表中
 */
@Table(name = "Message")
public class Message {

    /**
     * Local auto-increment key; id holds the server's message id, so both can be set
     * independently.
     */
    @DbColumn(columnName = "mid", isKey = true)
    private int mid;

    @Column(name = "id")
    private int id;

    @Column(name = "type")
    private int type;

    @Column(name = "title")
    private String title;

    @Column(name = "content")
    private String content;

    @Column(name = "url")
    private String url;

    @Column(name = "label")
    private String label;

    /**
     * The long value is stored in whatever column type DBHelper.getColumnType gives a long field.
     */
    @Column(name = "createDate")
    private long createDate;

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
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

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
