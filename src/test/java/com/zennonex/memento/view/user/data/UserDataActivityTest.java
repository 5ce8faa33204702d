/*
 * Registers a user on RegisterEmailActivity, then edits the nickname on UserDataActivity against a
 * MementoServer that each test starts on a free loopback port. setUp reads back the bound port and
 * points RetrofitFactory at it through a system property. tearDown stops the server and clears the
 * property, so no later test dials a closed port. waitFor lets the assertions wait for network
 * answers that arrive off the main thread.
 */
package com.zennonex.memento.view.user.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.data.RetrofitFactory;
import com.zennonex.memento.model.User;
import com.zennonex.memento.server.MementoServer;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.register.email.RegisterEmailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Editing the profile on UserDataActivity against the server stand-in on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataActivityTest {

    @Before
    public void setUp() throws Exception {
        // With 0 the test does not pick the port; the returned value is the one that the URL below
        // must use.
        int port = MementoServer.start(0);
        System.setProperty(RetrofitFactory.SERVER_URL_KEY, "http://127.0.0.1:" + port + "/");
    }

    @After
    public void tearDown() {
        MementoServer.stop();
        System.clearProperty(RetrofitFactory.SERVER_URL_KEY);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times with a 10 ms sleep, about five seconds in all, idling the main
        // looper each round so callbacks posted from other threads run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle and a hard assert, so a condition that never turns true fails the test
        // instead of letting it continue.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aSavedNicknameComesBackFromTheServer() throws Exception {
        RegisterEmailActivity register = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_email)).setText("ada@example.com");
        ((EditText) register.findViewById(R.id.et_pwd)).setText("secret");
        register.findViewById(R.id.tv_register).performClick();
        // The register screen finishes only once the server has answered, so after this the
        // signed-in user is stored.
        waitFor(register::isFinishing);

        UserDataActivity profile = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        EditText nickname = profile.findViewById(R.id.et_nickname);
        // The field is expected to open as "ada", the part of the registered address before the @.
        assertEquals("ada", nickname.getText().toString());
        // The spaces around the name are deliberate: the final check expects "Ada L" with them
        // trimmed.
        nickname.setText(" Ada L ");
        profile.findViewById(R.id.iv_save).performClick();
        waitFor(profile::isFinishing);
        // The success toast is read only after finishing, since the screen closes when the save
        // answer is handled.
        assertEquals(profile.getString(R.string.update_data_success), ShadowToast.getTextOfLatestToast());

        // Another copy of the account without it: the next return to the foreground refreshes
        // the stored user from user/detail.
        User stale = SettingsStore.getInstance().getUser();
        // Putting the old nickname back locally makes the later refresh visible: without it the
        // stored user would already read "Ada L".
        stale.setNickname("ada");
        SettingsStore.getInstance().saveUser(stale);
        // Resetting this static flag makes the next activity start behave as a return to the
        // foreground.
        BaseActivity.isAppForeground = false;
        Robolectric.buildActivity(UserDataActivity.class).setup();
        // Passes only if the server kept the trimmed nickname and the refresh overwrote the stale
        // local copy.
        waitFor(() -> "Ada L".equals(SettingsStore.getInstance().getUser().getNickname()));
    }
}
