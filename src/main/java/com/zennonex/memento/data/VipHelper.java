package com.zennonex.memento.data;

import android.text.TextUtils;

import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.CurrentUser;

/**
 * 判断是否VIP
 */
public final class VipHelper {

    /**
     * When set, every non-null user counts as VIP regardless of getVipEnable.
     */
    private static boolean forceVip = false;

    public static boolean isVipEnabled(User user) {
        if (user == null) {
            return false;
        }
        return forceVip || user.getVipEnable() == 1;
    }

    public static boolean isLoggedIn() {
        User user = CurrentUser.getUser();
        return user != null && user.getUid() > 0;
    }

    public static boolean hasUid(User user) {
        return user != null && user.getUid() > 0;
    }

    public static void enableForceVip() {
        forceVip = true;
    }

    /**
     * On sign-out a forced VIP ends and the application alert receiver is unregistered; the saved
     * user itself is cleared by the home screen on Event 8.
     */
    public static void logout() {
        forceVip = false;
        MementoApplication.unregisterAlertReceiver();
    }

    public static boolean isForeverVip(User user) {
        // A null user is already rejected by isVipEnabled, so the later getVipType calls never see
        // a null user.
        return isVipEnabled(user) && !TextUtils.isEmpty(user.getVipType()) && "FOREVER".equalsIgnoreCase(user.getVipType());
    }

    public static boolean isTimedVip(User user) {
        // Any enabled VIP whose type is not FOREVER, including a null or empty type, counts as
        // timed.
        return isVipEnabled(user) && !"FOREVER".equalsIgnoreCase(user.getVipType());
    }
}
