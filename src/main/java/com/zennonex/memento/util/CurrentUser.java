/*
 * Holds the signed-in User in a static field. Every set, even with null, also passes the user to
 * StorageQuota.updateQuota.
 */
package com.zennonex.memento.util;

import com.zennonex.memento.model.User;

/**
 * <p>
 * 描述：当前用户
 * 完整路径：com.zennonex.memento.util.CurrentUser
 */
public final class CurrentUser {
    private static User user;

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        CurrentUser.user = user;

        StorageQuota.updateQuota(user);
    }
}
