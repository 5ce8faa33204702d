/*
 * One media file of a past file, kept as part of its JSON. name, type and length can only be set
 * here, and only url can be read back.
 */
package com.zennonex.memento.model;

import java.io.Serializable;

/**
 * 旧物的媒体文件，以 json 存在 PastFile.medias 中
 */
public class Media implements Serializable {

    private String name;// 文件名

    private String url;

    private int type;// 1 图片

    private long length;// 文件大小

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
