/*
 * Parses an integer literal with an optional leading minus, in decimal, in hex with a '#', 0x or
 * 0X prefix, or in octal with a leading 0. Null input returns defaultValue, and a lone "0" or "-0"
 * returns 0.
 */
package com.zennonex.memento.widget.editor.parser;

class IntLiteralParser {
    static int parseIntLiteral(CharSequence text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        String str = text.toString();
        int strLength = str.length();
        int base = 10;
        int i = 0;
        int sign = 1;
        if ('-' == str.charAt(i)) {
            i++;
            sign = -1;
        }
        if ('0' != str.charAt(i)) {
            if ('#' != str.charAt(i)) {
                base = 10;
            } else {
                i++;
                base = 16;
            }
        } else {
            i++;
            if (i == strLength) {
                return 0;
            }
            if ('x' == str.charAt(i) || 'X' == str.charAt(i)) {
                i++;
                base = 16;
            } else {
                base = 8;
            }
        }
        // Example: "-#1F" sets the sign to -1 and i to 2, then parses "1F" in base 16 to give -31.
        return sign * Integer.parseInt(str.substring(i), base);
    }
}
