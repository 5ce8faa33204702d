/*
 * One feedback entry as the server returns it, only read after it is filled; createDate is a long
 * timestamp.
 */
package com.zennonex.memento.model;

/**
 * 反馈记录
 */
public class Feedback {

    private String content;

    private int contentType;

    private long createDate;

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public long getCreateDate() {
        return createDate;
    }
}
