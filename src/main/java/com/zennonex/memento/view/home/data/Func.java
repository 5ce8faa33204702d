/*
 * Plain holder with no logic: each field has one getter and one setter, and a new instance holds
 * 0, null and 0 until they are set.
 */
package com.zennonex.memento.view.home.data;

/**
 * 我的页面的功能入口
 * type 决定点击后打开的界面，icon 为 R.mipmap 图标
 */
public class Func {

    private int type;
    private String name;
    private int icon;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
