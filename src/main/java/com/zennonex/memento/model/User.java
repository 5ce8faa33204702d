/*
 * Holds the signed-in account as the server sends it: identity, login token, profile texts, linked
 * social ids, membership state, media domains and storage quota. uid, registerDate, the membership
 * fields other than vipType, both domains and maxFileSize have getters only. Code that uses this
 * class cannot change them, so they keep whatever was parsed. The profile fields, privacyPwd, the
 * linked ids and the token can be set. This lets a stored user be edited locally without another
 * round trip.
 */
package com.zennonex.memento.model;

import java.io.Serializable;

/**
 * 用户
 * 由服务端返回，本地以 json 保存在 SettingsStore 中
 */
public class User implements Serializable {

    private static final long serialVersionUID = 2904937425521306514L;

    private long uid;// 用户ID

    private String token;// 登录令牌，getUserInfo 的返回中没有

    private String nickname;// 昵称

    private String email;// 邮箱

    private String avatar;// 头像

    private String background;// 个人页背景

    private String signature;// 签名

    private String privacyPwd;// 隐私密码

    private String qqOpenId;

    private String wxUnionId;

    private long registerDate;// 注册时间

    /**
     * 1 when the membership is on; VipHelper reads only this flag and vipType.
     */
    private int vipEnable;

    private String vipType;// 会员类型，"FOREVER" 为永久会员

    /**
     * Only meaningful while vipEnable is 1; a forever membership is marked by vipType rather than
     * by this value.
     */
    private long vipEndDate;// 会员到期时间，0 为无

    private String imgDomain;// 图片域名

    private String videoDomain;// 视频域名

    /**
     * Multiply by 1024 * 1024 for bytes; 500 gives 524,288,000.
     */
    private long maxFileSize;// 存储空间，单位 MB

    public long getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /**
     * A user parsed from a reply without a token has token null until it is set here.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPrivacyPwd() {
        return privacyPwd;
    }

    public void setPrivacyPwd(String privacyPwd) {
        this.privacyPwd = privacyPwd;
    }

    public String getQqOpenId() {
        return qqOpenId;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    public String getWxUnionId() {
        return wxUnionId;
    }

    public void setWxUnionId(String wxUnionId) {
        this.wxUnionId = wxUnionId;
    }

    public long getRegisterDate() {
        return registerDate;
    }

    /**
     * An int, not a boolean: test for 1, since the default 0 also means off.
     */
    public int getVipEnable() {
        return vipEnable;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public long getVipEndDate() {
        return vipEndDate;
    }

    public String getImgDomain() {
        return imgDomain;
    }

    public String getVideoDomain() {
        return videoDomain;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }
}
