/*
 * Serializable bean for one VIP price option: its type name, id, month count, prices, discount
 * flag and end time, state, display order, platform and remark. It holds only getters and setters,
 * with no checks or conversions.
 */
package com.zennonex.memento.view.vip;

import java.io.Serializable;

public class Price implements Serializable {
    private String vipTypeName;
    // 价格 id
    private int id;
    // 几个月
    private int monthCount;
    private int fileSize;
    /**
     * Stored as an int rather than a boolean; no meaning is enforced here.
     */
    private int inDiscounts;
    private int state;
    private int showOrder;
    /**
     * Prices are floats, so decimal amounts are approximations; format or compare them with that
     * in mind.
     */
    private float discountsPrice;
    /**
     * A long value that is stored and returned without conversion.
     */
    private long discountsEndAt;
    private int platform;
    private float originalPrice;
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVipTypeName() {
        return vipTypeName;
    }

    public void setVipTypeName(String vipTypeName) {
        this.vipTypeName = vipTypeName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMonthCount() {
        return monthCount;
    }

    public void setMonthCount(int monthCount) {
        this.monthCount = monthCount;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public long getDiscountsEndAt() {
        return discountsEndAt;
    }

    public void setDiscountsEndAt(long discountsEndAt) {
        this.discountsEndAt = discountsEndAt;
    }

    public float getDiscountsPrice() {
        return discountsPrice;
    }

    public void setDiscountsPrice(float discountsPrice) {
        this.discountsPrice = discountsPrice;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getInDiscounts() {
        return inDiscounts;
    }

    public void setInDiscounts(int inDiscounts) {
        this.inDiscounts = inDiscounts;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
}
