/*
 * Holds the price list, the page and button tip strings and two int switches that the vip/pro/list
 * call returns inside a ResultBean. Getters and setters copy values in and out with no checks, so
 * the list and strings may be null.
 */
package com.zennonex.memento.view.vip;

import java.io.Serializable;
import java.util.List;

/**
 * 显示付款价格的实体
 */
public class VIPBean implements Serializable {

    private List<Price> vipList;        // 价格列表
    private String vipPageTip;          // VIP页面提示
    private String vipBtnTip;           // VIP按钮提示

    private int iosShowPay;
    private int alipayEnable;           // 支付宝支付开关

    public int getIosShowPay() {
        return iosShowPay;
    }

    public void setIosShowPay(int iosShowPay) {
        this.iosShowPay = iosShowPay;
    }

    public String getVipBtnTip() {
        return vipBtnTip;
    }

    public void setVipBtnTip(String vipBtnTip) {
        this.vipBtnTip = vipBtnTip;
    }

    public String getVipPageTip() {
        return vipPageTip;
    }

    public void setVipPageTip(String vipPageTip) {
        this.vipPageTip = vipPageTip;
    }

    /**
     * Returns the same list reference passed to setVipList, so a caller who edits it also changes
     * what this bean holds.
     */
    public List<Price> getVipList() {
        return vipList;
    }

    public void setVipList(List<Price> vipList) {
        this.vipList = vipList;
    }

    public int getAlipayEnable() {
        return alipayEnable;
    }

    public void setAlipayEnable(int alipayEnable) {
        this.alipayEnable = alipayEnable;
    }
}
