/*
 * Reports a click as too fast when it comes within 800 ms of the last accepted click. Only
 * accepted clicks move the reference time.
 */
package com.zennonex.memento.util;

/**
 * <p>
 * 描述：防连续点击（双击）
 * 完整路径：com.zennonex.memento.util.ClickThrottle
 */
public class ClickThrottle {
    private static long lastClickTime;

    public synchronized static boolean isFastClick() {
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 800) {
            flag = false;
        }

        // Example: after an accepted click at 1000, a click at 1500 returns true, and one at 1900
        // returns false and becomes the new reference.
        if (!flag) {
            lastClickTime = currentTime;
        }

        return flag;
    }
}
