/*
 * Thin wrappers over Android SharedPreferences opened with mode 0, which is Context.MODE_PRIVATE.
 * getString2 reads one string with a default, and putStrings writes every entry of a map through
 * one editor.
 */
package com.alipay.ILil.IL1Iii.IL1Iii.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public final class SharedPrefsHelper
{
    public static String getString2(final Context context, final String name, final String key, final String defValue) {
        // A null context throws NullPointerException; the storage callers check for it first.
        return context.getSharedPreferences(name, 0).getString(key, defValue);
    }
    
    public static void putStrings(final Context context, final String name, final Map<String, String> map) {
        final SharedPreferences.Editor edit = context.getSharedPreferences(name, 0).edit();
        if (edit != null) {
            final Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                final String o = iterator.next();
                edit.putString(o, map.get(o));
            }
            // commit applies the batch synchronously, and its boolean success result is not
            // checked.
            edit.commit();
        }
    }
}
