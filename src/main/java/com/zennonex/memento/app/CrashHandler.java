/*
 * Loads the native-lib library when the class is first used and exposes nine static native
 * methods, each returning a String produced in native code.
 */
package com.zennonex.memento.app;

public final class CrashHandler {
    static {
        System.loadLibrary("native-lib");
    }

    public static native String crashA();

    public static native String crashI();

    public static native String crashT();

    public static native String crashIF();

    public static native String crashL();

    public static native String crashM();

    public static native String crashK();

    public static native String crashMS();

    public static native String crashR();
}
