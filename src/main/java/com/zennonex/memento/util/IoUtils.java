/*
 * Closes any number of resources in one call and swallows their failures.
 */
package com.zennonex.memento.util;

import java.io.Closeable;

/**
 * <p>
 * 流/游标关闭工具
 * 完整路径：com.zennonex.memento.util.IoUtils
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * 依次关闭所有对象，忽略 null 和关闭时的异常
     */
    public static void closeQuietly(Closeable... closeables) {
        // Closes in argument order, and each close has its own try, so one failure does not stop
        // the rest.
        for (Closeable closeable : closeables) {
            if (null != closeable) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
