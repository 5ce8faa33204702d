/*
 * Tests the privacy password and the security screen against a local MementoServer. Each test
 * resets the static click throttle and ButterKnife's debounce flag so its taps aren't dropped,
 * starts the server and signs a user up by e-mail. One test marks the user as bound to WeChat and
 * checks that unbinding clears the stored id and shows the unbinding toast. The other sets a code
 * on the keypad, then checks the lock screen on the next start (wrong code refused, right code
 * leads home) and again after the app is marked as gone to the background.
 */
package com.zennonex.memento.view.privacy.phone.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.model.User;
import com.zennonex.memento.data.RetrofitFactory;
import com.zennonex.memento.server.MementoServer;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.home.HomeActivity;
import com.zennonex.memento.view.privacy.phone.lock.LockPhonePrivacyActivity;
import com.zennonex.memento.view.register.email.RegisterEmailActivity;
import com.zennonex.memento.view.security.SecurityActivity;
import com.zennonex.memento.view.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app's privacy password: set on SetPhonePrivacyActivity from the security screen, asked for
 * by LockPhonePrivacyActivity on the next start and on a return to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class SetPhonePrivacyActivityTest {

    /**
     * Both statics outlive a test: a recent lastClickTime or a disabled debounce flag left by an
     * earlier click would make the first taps here be ignored.
     */
    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        int port = MementoServer.start(0);
        System.setProperty(RetrofitFactory.SERVER_URL_KEY, "http://127.0.0.1:" + port + "/");
    }

    @After
    public void tearDown() {
        MementoServer.stop();
        // Cleared so no later test uses a URL pointing at this stopped server.
        System.clearProperty(RetrofitFactory.SERVER_URL_KEY);
    }

    /**
     * Up to 500 rounds of 10 ms, about five seconds; the last idle runs work queued by the final
     * round before the condition is asserted.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Taps the digits on the screen's keypad (1 to 9 are its first cells, 0 the eleventh). */
    private static void typeOnKeypad(Activity activity, String digits) {
        RecyclerView keypad = activity.findViewById(R.id.recyclerView);
        for (char c : digits.toCharArray()) {
            // Digits 1 to 9 map to positions 0 to 8 and 0 to position 10, skipping position 9;
            // "2580" taps positions 1, 4, 7 and 10.
            int position = c == '0' ? 10 : c - '1';
            keypad.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
    }

    /** Signs up with an e-mail address, which signs the user in. */
    private static void registerWithEmail() throws InterruptedException {
        RegisterEmailActivity register = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_email)).setText("ada@example.com");
        ((EditText) register.findViewById(R.id.et_pwd)).setText("secret");
        register.findViewById(R.id.tv_register).performClick();
        waitFor(register::isFinishing);
    }

    @Test
    public void unbindingWeChatOnTheSecurityScreenIsReportedAsAnUnbinding() throws Exception {
        registerWithEmail();
        User user = SettingsStore.getInstance().getUser();
        // A non-empty union id makes the stored user count as bound to WeChat, so the tap below
        // unbinds it.
        user.setWxUnionId("wx-union-1");
        SettingsStore.getInstance().saveUser(user);

        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        security.findViewById(R.id.tv_bind_wx).performClick();
        // Confirms in the dialog the tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The stored id becoming empty shows the unbinding went through before the toast is
        // checked.
        waitFor(() -> SettingsStore.getInstance().getUser().getWxUnionId().isEmpty());
        assertEquals(security.getString(R.string.unbind_wx_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSetPasswordIsAskedForOnTheNextStartAndOnReturnToTheForeground() throws Exception {
        registerWithEmail();

        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        security.findViewById(R.id.ll_privacy).performClick();
        // The security screen only starts the next activity; the test builds it from this intent.
        Intent setIntent = shadowOf(security).getNextStartedActivity();
        assertEquals(SetPhonePrivacyActivity.class.getName(), setIntent.getComponent().getClassName());
        SetPhonePrivacyActivity set = Robolectric.buildActivity(SetPhonePrivacyActivity.class, setIntent).setup().get();
        // Runs queued main-thread work so the keypad's rows exist before they are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        typeOnKeypad(set, "2580");
        // The same four digits are entered twice before the screen finishes.
        typeOnKeypad(set, "2580");
        waitFor(set::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertEquals("2580", SettingsStore.getInstance().getUser().getPrivacyPwd());

        // The next start puts up the lock screen, which a wrong code doesn't pass.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Moves the main looper's clock on by a second so work the splash screen posts with a
        // delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent lockIntent = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LockPhonePrivacyActivity.class.getName(), lockIntent.getComponent().getClassName());
        LockPhonePrivacyActivity lock = Robolectric.buildActivity(LockPhonePrivacyActivity.class, lockIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        typeOnKeypad(lock, "1111");
        // A wrong code leaves the lock screen open with the error toast.
        assertEquals(lock.getString(R.string.privacy_password_error), ShadowToast.getTextOfLatestToast());
        typeOnKeypad(lock, "2580");
        // The stored code finishes the lock screen and goes on to HomeActivity.
        assertTrue(lock.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());

        // Back from the background, the screen in front asks again.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.pause().stop();
        // Clearing this static flag between stop and restart marks the app as having left the
        // foreground, which is what makes the resumed screen start the lock screen.
        BaseActivity.isAppForeground = false;
        home.restart().start().resume();
        assertEquals(LockPhonePrivacyActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
