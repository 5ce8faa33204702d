/*
 * Saves a User through SettingsStore, runs init again as the next start would, and reads the user
 * back; the value kept under aes_user must not contain the email in plain text. Saving null clears
 * the user, after which both SettingsStore and CurrentUser report the guest nickname.
 */
package com.zennonex.memento.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.zennonex.memento.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    private Application app;

    @Before
    public void setUp() {
        // The same start steps as MementoApplication.initComponents.
        app = RuntimeEnvironment.getApplication();
        SettingsStore.init(app);
        AppCache.init(app, "memento");
        // Runs before any saveUser, in start order, so the user records below are written after
        // the key step.
        SettingsStore.getInstance().saveAesKeyOnce();
    }

    @Test
    public void savedUserComesBackAfterRestart() {
        User user = new User();
        user.setNickname("Ada");
        user.setEmail("ada@example.com");
        SettingsStore.getInstance().saveUser(user);

        // Next start: the store is opened again from its file.
        SettingsStore.init(app);
        User restored = SettingsStore.getInstance().getUser();

        assertEquals("Ada", restored.getNickname());
        assertEquals("ada@example.com", restored.getEmail());
        // The record is kept encrypted, not as plain JSON.
        assertFalse(SettingsStore.getInstance().getString3("aes_user", "").contains("ada@example.com"));
    }

    @Test
    public void clearedUserReadsAsGuest() {
        User user = new User();
        user.setNickname("Ada");
        SettingsStore.getInstance().saveUser(user);

        SettingsStore.getInstance().saveUser(null);

        assertEquals("未登录", SettingsStore.getInstance().getUser().getNickname());
        // CurrentUser must agree with SettingsStore once the user is cleared.
        assertEquals("未登录", CurrentUser.getUser().getNickname());
    }
}
