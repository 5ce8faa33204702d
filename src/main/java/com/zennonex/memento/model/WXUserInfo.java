/*
 * Gson maps the JSON key "unionid" onto unionId, and nickname keeps its own name. The class has
 * getters only.
 */
package com.zennonex.memento.model;

import com.google.gson.annotations.SerializedName;

/**
 * 微信用户信息
 * 微信登录的结果，由 EventBus 发给登录、注册和账号安全页面
 */
public class WXUserInfo {

    @SerializedName("unionid")
    private String unionId;

    private String nickname;

    public String getUnionId() {
        return unionId;
    }

    public String getNickname() {
        return nickname;
    }
}
