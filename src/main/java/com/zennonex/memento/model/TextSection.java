/*
 * One text block of a Section list, stored under the JSON key "T". It has a copy helper that
 * yields null when copying fails.
 */
package com.zennonex.memento.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 文字区域
 */
public class TextSection extends Section implements Cloneable {

    private static final long serialVersionUID = -94489191465446041L;

    @Expose
    @SerializedName("T")
    private String text;

    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;


    public TextSection() {
        // This sets the type field inherited from Section, so every TextSection starts with type
        // 0.
        type = 0;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Unlike Story.cloneStory, this returns null rather than the original when cloning throws.
     */
    public TextSection cloneTextSelection() {
        try {
            TextSection clone = (TextSection) clone();
            return clone;
        } catch (Exception e) {
         	e.printStackTrace();
            return null;
        }
    }
}
