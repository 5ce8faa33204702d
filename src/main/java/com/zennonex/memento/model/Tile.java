/*
 * Holds one paper background: its ids, name, type, three color strings and a membership flag.
 * Every field has a plain getter and setter with no checks, so any value, including null colors,
 * is stored as given. tileId is a string that names an image, kept separate from the numeric id.
 * Readers must test isVip for the value 1 because it is an int, not a boolean. Which of the three
 * colors applies to the paper, the text or the accents is fixed only by the field comments; the
 * code does nothing with them.
 */
package com.zennonex.memento.model;

import java.io.Serializable;

/**
 * 信纸
 * 体会的纸张背景；tileId 为 assets 中 tile/ 下的图片名
 */
public class Tile implements Serializable {

    /**
     * A numeric id, separate from the string tileId that names the image.
     */
    private long id;

    private String tileId;

    private String tileName;

    private int type;

    private String color;// 纸张颜色

    private String foregroundColor;// 文字颜色

    private String tintColor;// 点缀颜色

    /**
     * Compare with 1; any other value, including the default 0, is an ordinary paper.
     */
    private int isVip;// 1 为会员信纸

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTileId() {
        return tileId;
    }

    public void setTileId(String tileId) {
        this.tileId = tileId;
    }

    public String getTileName() {
        return tileName;
    }

    public void setTileName(String tileName) {
        this.tileName = tileName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(String foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public String getTintColor() {
        return tintColor;
    }

    public void setTintColor(String tintColor) {
        this.tintColor = tintColor;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }
}
