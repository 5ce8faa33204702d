/*
 * Holds one String that is set at construction; there is no setter.
 */
package com.zennonex.memento.view.export;

/**
 * 字符串的包装
 *
 */

public final class StringHolder {

    private String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
