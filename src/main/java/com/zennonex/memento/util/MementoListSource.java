/*
 * Offers one static log hook that takes a mark and a filter string.
 */
package com.zennonex.memento.util;

public final class MementoListSource {

    public static void log(String mark, String filter) {
    }

}
