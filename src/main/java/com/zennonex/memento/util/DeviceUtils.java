/*
 * Wraps Android platform queries used for layout and device checks: a main-thread Handler for
 * posting work, screen and system bar sizes in pixels, dp/px conversion, clipboard copy, screen
 * class, night mode and an MD5 of a package's signing certificate. System bar lookups read
 * framework resources, reaching hidden ones through reflection, and fall back to 0 or a default
 * when a lookup throws. isLongScreen computes its answer once and caches it in static fields, so
 * later calls ignore their Context. getSignatureMd5 chains getSignatures and toHexDigest; each
 * step catches its own exception and yields an empty or null result.
 */
package com.zennonex.memento.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helper functions for getting useful information about the current device
 */

@SuppressWarnings({"unused", "SameParameterValue", "WeakerAccess", "BooleanMethodIsAlwaysInverted"})
public final class DeviceUtils {

    // Bound to the main Looper, so every runnable posted through these helpers runs on the UI
    // thread; the removal methods only affect work queued through this Handler.
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void removeAllCallbacks() {
        // A null token matches every callback and message this Handler still has queued.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public static void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     *  获取状态栏高度
     */
    @SuppressLint("PrivateApi")
    public static int getStatusBarHeight(Context context) {
        //获取状态栏高度
        int statusBarHeight = 0;

        // Below KitKat, or when any reflective step throws, the method returns 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Reads the framework's internal dimension id for status_bar_height by reflection,
                // then resolves it to pixels through the app's Resources.
                Class<?> tempClass = Class.forName("com.android.internal.R$dimen");
                Object object = tempClass.newInstance();
                int statusBarHeightId = Integer.parseInt(tempClass.getField("status_bar_height").get(object).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return statusBarHeight;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        assert wm != null;

        //noinspection deprecation
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        assert wm != null;

        //noinspection deprecation
        return wm.getDefaultDisplay().getHeight();
    }

    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 is 27.5, plus 0.5
        // gives 28.
        return (int) (dp * scale + 0.5f);
    }

    public static float px2dp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;

        // The result stays a float with 0.5 added and no truncation: 28px at density 2.75 gives
        // about 10.18 + 0.5 = 10.68.
        return px / scale + 0.5f;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static void copyToClipboard(Context context, String text) {
        // A null text is ignored, and nothing happens when the clipboard service is unavailable.
        if (text != null) {
            ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                ClipData clip = ClipData.newPlainText("text", text);

                clipboardManager.setPrimaryClip(clip);
            }
        }
    }

    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        // Returns 0 when no navigation bar is detected or the framework dimension is not found,
        // since getIdentifier returns 0 for a missing name.
        if (hasNavigationBar(context)) {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                navigationBarHeight = rs.getDimensionPixelSize(id);
            }
        }
        return navigationBarHeight;
    }

    /**
     * 判断是否存在NavigationBar
     *
     * @return true, 如果有NavigationBar
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static boolean hasNavigationBar(Context context) {
        boolean hasNavBar = false;
        Resources rs = context.getResources();
        // config_showNavigationBar is the framework's default for whether an on-screen bar is
        // shown.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean showNavBar = rs.getBoolean(id);
            String navBarOverride = getSystemProperty();

            // The qemu.hw.mainkeys property overrides that default: "1" means hardware keys and no
            // bar, "0" forces a bar, and any other value, including null, keeps the framework
            // setting.
            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBar = true;
            } else {
                hasNavBar = showNavBar;
            }
        } else {
            // Without the framework resource, a device with no permanent menu key is taken to show
            // an on-screen bar.
            hasNavBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }

        return hasNavBar;
    }

    private static String getSystemProperty() {
        String navBarOverride = null;
        // Calls the hidden SystemProperties.get(String) through reflection; null comes back below
        // KitKat or if any step throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                navBarOverride = (String)m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return navBarOverride;
    }

    /**
     * 通过屏幕宽高比判断是否是全面屏手机（长边/短边 >= 1.97），结果只计算一次
     */

    private static volatile boolean initialized = false;
    // Cache for isLongScreen; initialized is set before the measurement, so every later call
    // returns longScreen without measuring again, even after rotation or with a different Context.
    private static volatile boolean longScreen = false;

    public static boolean isLongScreen(Context context) {
        if (initialized) {
            return longScreen;
        }

        initialized = true;
        longScreen = false;

        int navigationBarHeight = dp2px(context, 25);
        int statusBarHeight = getStatusBarHeight(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            // getRealSize reports the full display size including system decoration areas, so the
            // bars do not shrink the measured sides.
            display.getRealSize(point);

            // Divides the long side by the short side in either orientation: 1080x2340 gives about
            // 2.17 and counts as long, while 1080x1920 gives about 1.78 and does not.
            float right = point.x < point.y ? point.x : point.y;
            float left = point.x < point.y ? point.y : point.x ;
            float ratio = left / right;
            if (ratio >= 1.97f) {
                longScreen = true;
            }
        }

        return longScreen;
    }

    /**
     * 小屏：屏幕最短边不足 360dp
     */
    public static boolean isSmallScreen(Context context) {
        // A smallest width of 320dp counts as small, while 360dp does not.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 360;
    }

    public static boolean isPad(@SuppressWarnings("unused") Context context) {
        return false;
    }

    public static boolean isNightMode(Context context) {
        // Masks out the night bits of uiMode so other bits, such as the device type, do not affect
        // the comparison.
        return (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static String getSignatureMd5(Context context, String packageName) {
        String result = "";
        try {
            Signature[] sigs = getSignatures(context, packageName);
            // Only the first signature is hashed; no signatures, or any exception, leaves the
            // empty string.
            if (sigs != null && sigs.length != 0) {
                result = toHexDigest(sigs[0], "MD5");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static String toHexDigest(Signature sig, String algorithm) {
        byte[] input = sig.toByteArray();
        String result = "";

        try {
            StringBuilder sb = new StringBuilder();
            MessageDigest md = MessageDigest.getInstance(algorithm);

            if (md != null) {
                md.reset();
                md.update(input);

                byte[] output = md.digest();
                for (byte b : output) {
                    // 255 & b turns the signed byte into 0..255, and single-digit values get a
                    // leading zero so each byte is exactly two hex chars, e.g. 0x0A becomes "0a".
                    // The string is uppercased at the end, giving 32 chars for MD5's 16 bytes.
                    if (Integer.toHexString(255 & b).length() == 1) {
                        sb.append("0").append(Integer.toHexString(255 & b));
                    }
                    else {
                        sb.append(Integer.toHexString(255 & b));
                    }
                }

                result = sb.toString().toUpperCase();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * get the signatures
     * @param context Context
     * @param packageName String
     * @return Signature[]
     */
    @SuppressLint("PackageManagerGetSignatures")
    private static Signature[] getSignatures(Context context, String packageName) {
        Signature[] signatures;

        try {
            PackageManager pm = context.getPackageManager();
            // GET_SIGNATURES asks for the signing certificates; an unknown package yields null,
            // which getSignatureMd5 treats as no signature.
            signatures = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            signatures = null;
        }

        return signatures;
    }
}
