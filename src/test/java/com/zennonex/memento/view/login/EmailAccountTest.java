package com.zennonex.memento.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zennonex.memento.R;
import com.zennonex.memento.data.RetrofitFactory;
import com.zennonex.memento.server.MementoServer;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.home.HomeActivity;
import com.zennonex.memento.view.register.email.RegisterEmailActivity;
import com.zennonex.memento.view.reset.ResetActivity;
import com.zennonex.memento.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

/**
 * E-mail accounts from the screens: register on RegisterEmailActivity, log in on LoginActivity and
 * reset a forgotten password on ResetActivity, against the server stand-in on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailAccountTest {

    @Before
    public void setUp() throws Exception {
        // ClickThrottle drops a start within 800 ms (real time) of the last one, even an earlier test's.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.zennonex.memento.util.ClickThrottle.class, "lastClickTime", 0L);
        // Statics outlive the looper Robolectric resets between tests: a toast kept for an earlier
        // test's application and a click guard whose re-enable post was dropped.
        ReflectionHelpers.setStaticField(ToastUtils.class, "toast", null);
        // Turns click debouncing back on; left false by an earlier test, the first click here
        // would be ignored.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Port 0 asks for any free port; start returns the one chosen.
        int port = MementoServer.start(0);
        System.setProperty(RetrofitFactory.SERVER_URL_KEY, "http://127.0.0.1:" + port + "/");
    }

    @After
    public void tearDown() {
        MementoServer.stop();
        // Clearing the URL stops later tests in this JVM from reaching a server that is gone.
        System.clearProperty(RetrofitFactory.SERVER_URL_KEY);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view, then runs the main looper until the screen finishes or a toast shows. */
    private static void click(Activity activity, int id) throws InterruptedException {
        // The toast count before the click lets a new toast end the wait just as finishing does.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        // Up to 500 rounds of 10 ms, about 5 s; the final idle runs whatever the last reply
        // posted.
        for (int i = 0; i < 500 && !activity.isFinishing() && ShadowToast.shownToastCount() == toasts; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submit(Activity activity, String email, String password, int button) throws InterruptedException {
        type(activity, R.id.et_email, email);
        type(activity, R.id.et_pwd, password);
        click(activity, button);
    }

    @Test
    public void registeredAccountLogsInWithItsPasswordOnly() throws Exception {
        RegisterEmailActivity register = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        submit(register, "ada@example.com", "secret", R.id.tv_register);
        assertTrue(register.isFinishing());
        Intent home = shadowOf(register).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Kept to show that the later login returns the same account.
        long uid = SettingsStore.getInstance().getUser().getUid();

        // Saving null leaves a user with no token, which is the logged-out state the login screens
        // start from.
        SettingsStore.getInstance().saveUser(null);
        LoginActivity refused = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The last registered address is filled in.
        assertEquals("ada@example.com", ((EditText) refused.findViewById(R.id.et_email)).getText().toString());
        // A wrong password must give the error toast and store no token.
        submit(refused, "ada@example.com", "wrong", R.id.tv_login);
        assertEquals("邮箱或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(SettingsStore.getInstance().getUser().getToken());

        // Built anew rather than reusing the refused screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "ada@example.com", "secret", R.id.tv_login);
        assertTrue(login.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(uid, SettingsStore.getInstance().getUser().getUid());
        assertNotNull(SettingsStore.getInstance().getUser().getToken());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheMailedCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterEmailActivity register = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        submit(register, "ada@example.com", "secret", R.id.tv_register);
        assertTrue(register.isFinishing());
        // A registration closes the login screen behind it (Event 12).
        assertTrue(login.isFinishing());
        // Logs out again before the reset, as in the first test.
        SettingsStore.getInstance().saveUser(null);

        // Built before the reset so it is still open when the new password is tried at the end.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class).setup().get();
        type(reset, R.id.et_email, "ada@example.com");
        // click returns on the success toast; the server keeps the mailed code, which lastCode
        // reads back.
        click(reset, R.id.tv_code);
        assertEquals(reset.getString(R.string.email_code_success), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_pwd, "changed");
        type(reset, R.id.et_code, MementoServer.lastCode("ada@example.com"));
        click(reset, R.id.tv_reset);
        assertTrue(reset.isFinishing());

        submit(login, "ada@example.com", "changed", R.id.tv_login);
        assertTrue(login.isFinishing());
        assertNotNull(SettingsStore.getInstance().getUser().getToken());
    }

    @Test
    public void anEmptyAddressIsRefusedOnTheScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The error text comes from the screen's own string resource.
        submit(login, "", "secret", R.id.tv_login);
        assertEquals(login.getString(R.string.login_account_empty_error), ShadowToast.getTextOfLatestToast());

        RegisterEmailActivity register = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        submit(register, "", "secret", R.id.tv_register);
        assertEquals(register.getString(R.string.register_account_empty_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQqOrWeChatLoginThatIsNotAnsweredEndsTheWait() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No QQ client: the QQ stand-in ends the login in its error callback.
        login.findViewById(R.id.iv_login_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One idle is enough for the QQ path to close its waiting dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        login.findViewById(R.id.iv_login_wx).performClick();
        // The WeChat path keeps its waiting dialog open until a response arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // WeChat answers the SendAuth request with a cancel, through WXEntryActivity.
        SendAuth.Resp cancelled = new SendAuth.Resp();
        // A cancel response is written into the extras WXEntryActivity reads; the remaining extras
        // give the sending package, SDK version and content, plus a checksum computed from those
        // three.
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle extras = new Bundle();
        cancelled.toBundle(extras);
        String content = "weixin://sendresp";
        Intent fromWeChat = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // The entry activity finishes during create once it has handled the response.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).create().get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A cancelled login must store no token.
        assertNull(SettingsStore.getInstance().getUser().getToken());
    }
}
