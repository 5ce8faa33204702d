package com.tencent.open.utils;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the QQ Open SDK's global info that its Logger reads: the app id the SDK runs under
 * and the application's cache folder.
 */
public final class SdkInfo {

    /**
     * No QQ app id is registered in this build (QQ sign-in and share are plain stand-ins), so there
     * is none: null.
     */
    public static String getAppId() {
        return null;
    }

    /**
     * The running application's cache folder, found through ActivityThread as the SDK has no
     * Context of its own here.
     */
    public static File getCacheDir() throws Exception {
        Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        return context.getCacheDir();
    }
}
