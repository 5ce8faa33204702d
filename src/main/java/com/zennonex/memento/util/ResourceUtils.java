/*
 * Gives static access to app resources through an Application stored by init, plus helpers that
 * convert between color strings and ints. init must run before any resource getter, since each of
 * them dereferences the stored Application.
 */
package com.zennonex.memento.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Color;
import android.text.TextUtils;

public final class ResourceUtils {
    @SuppressLint("StaticFieldLeak")
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static String getString(int resId) {
        return application.getResources().getString(resId);
    }

    public static int parseColor(String color) {
        int c;
        // Null or empty input, and any string Color.parseColor rejects, fall back to opaque white.
        if (TextUtils.isEmpty(color)) {
            c = Color.parseColor("#FFFFFF");
        } else {
            try {
                // Every '#' is stripped and a single one put back in front, so "ff0000" and
                // "#ff0000" both parse.
                c = Color.parseColor("#" + color.replaceAll("#", ""));
            } catch (Exception e) {
                e.printStackTrace();
                c = Color.parseColor("#FFFFFF");
            }
        }
        return c;
    }

    public static String colorToHex(int color) {
        // For an opaque color such as 0xFF112233, toHexString gives ff112233 and dropping the
        // first two chars, the alpha, leaves 112233.
        String str = Integer.toHexString(color);
        if (str.length() > 6) {
            str = str.substring(2, str.length());
        }
        return str;
    }

    public static int getColor(int resId) {
        return application.getResources().getColor(resId);
    }

    public static int getColor2(int resId) {
        return getColor(resId);
    }

    public static int resolveColor(int resId) {
        return getColor(resId);
    }

    public static String[] getStringArray(int resId) {
        return application.getResources().getStringArray(resId);
    }

    public static int getWeatherIconId(String name) {
        // Spaces become underscores, so "partly cloudy" looks up mipmap ic_weather_partly_cloudy;
        // 0 is returned when no such resource exists.
        return application.getResources().getIdentifier(String.format("ic_weather_%s", name.replaceAll(" ", "_")),
                "mipmap", application.getPackageName());
    }
}
