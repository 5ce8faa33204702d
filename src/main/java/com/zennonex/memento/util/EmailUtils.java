/*
 * Checks whether a string has the shape of an email address, with one precompiled regular
 * expression shared by all calls. The class cannot be instantiated.
 */
package com.zennonex.memento.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * <p>
 * 邮箱格式校验
 * 完整路径：com.zennonex.memento.util.EmailUtils
 */
public final class EmailUtils {

    /**
     * A local part, "@", and a domain of dot-separated labels ending in a label of two or more
     * letters, for example "name.surname@mail.example.com".
     */
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * Private, so the class is used only through its static method.
     */
    private EmailUtils() {
    }

    public static boolean isEmail(String email) {
        // Empty or null input is never an email.
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }
}
