/*
 * Holds one server notice with its dialog texts, filled from JSON and only read afterwards.
 */
package com.zennonex.memento.model;

/**
 * 公告
 * 首页弹出的对话框；actionType 1 为开通会员
 */
public class Affiche {

    private String title;

    private String content;

    private String leftText;// 取消按钮文字

    private String rightText;// 确定按钮文字

    private int actionType;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLeftText() {
        return leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public int getActionType() {
        return actionType;
    }
}
