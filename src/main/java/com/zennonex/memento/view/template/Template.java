/*
 * A plain holder whose identity is its name alone, so templates that differ only in resId or VIP
 * count as the same one.
 */
package com.zennonex.memento.view.template;

/**
 * 体会模板
 * 内置模板：name 为保存的模板名，resId 为预览图，VIP 为会员模板；按 name 判断相等
 */
public class Template {

    private String name;

    private int resId;

    private boolean VIP;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isVIP() {
        return VIP;
    }

    public void setVIP(boolean VIP) {
        this.VIP = VIP;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A null argument fails this instanceof test and gives false, and a subclass instance can
        // equal a Template with the same name.
        if (!(o instanceof Template)) return false;
        return name != null ? name.equals(((Template) o).name) : ((Template) o).name == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null name hashes to 0 and equal names give equal hashes, so templates
        // behave correctly in sets and as map keys.
        return name != null ? name.hashCode() : 0;
    }
}
