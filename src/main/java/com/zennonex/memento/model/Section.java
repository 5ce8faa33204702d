/*
 * Abstract base for the blocks of an entry body. When exposed, type is written under the key "P".
 * Each subclass sets type in its constructor; VideoSection sets 2.
 */
package com.zennonex.memento.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 内容区块
 * 体会正文的区块基类；"P" 为 SectionJson 区分子类的键：0 文字，1 图片，2 视频
 */
public abstract class Section implements Serializable, Cloneable {

    private static final long serialVersionUID = 4127301286370845731L;

    @Expose
    @SerializedName("P")
    protected int type;

    public int getType() {
        return type;
    }
}
