/*
 * Saves a signed-in user, opens the home and settings screens together, and confirms logout in its
 * dialog. It then expects both screens to be finishing, the login screen started from home, the
 * stored user cleared to uid 0, and the dialog dismissed.
 */
package com.zennonex.memento.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.zennonex.memento.R;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.home.HomeActivity;
import com.zennonex.memento.view.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import java.time.Duration;

/**
 * Logging out from the settings screen, with the home screen behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void confirmedLogoutLandsOnLoginWithNoStoredUser() {
        // Statics outlive the clock and looper Robolectric resets between tests: the double-tap
        // guard's last time and a click guard whose re-enable post was dropped.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // A user with uid 7 and a token is stored, which is the signed-in state under which the
        // logout row is expected to be visible below.
        SettingsStore.getInstance().saveUser(new Gson().fromJson("{\"uid\":7,\"token\":\"t\"}", User.class));
        // Home is built first so that it is alive when logout finishes it and starts the login
        // screen from it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // One second of looper time runs the delayed posts from both screens' start-up before the
        // logout row is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_logout).getVisibility());

        setting.findViewById(R.id.tv_logout).performClick();
        // The latest dialog is the confirmation that the logout tap just opened.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(setting.isFinishing());
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The user is still returned after logout, but with uid 0; getUser is not null here, or
        // this line would throw.
        assertEquals(0, SettingsStore.getInstance().getUser().getUid());
        assertFalse(confirm.isShowing());
    }
}
