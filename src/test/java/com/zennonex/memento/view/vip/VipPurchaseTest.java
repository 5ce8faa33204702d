/*
 * Exercises the VIP purchase screens, VIPActivityV2 and the older VIPActivity, against a
 * MementoServer that serves the CATALOGUE plans from a temporary file. setUp clears leftover
 * static click guards, writes the catalogue, names it in a system property before the server
 * starts, and then points RetrofitFactory at the bound port; tearDown undoes each step. The public
 * static helpers (waitFor, clickForToast, openWithPrices, signIn) are shared with
 * VIPUpgradeActivityTest, so their behaviour binds both files. The tests cover a guest sent to
 * login, rows filled from the plans, an unpaid Alipay order, and a WeChat order that
 * markLastOrderPaidByTest marks paid before WXPayEntryActivity receives a built PayResp.
 */
package com.zennonex.memento.view.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zennonex.memento.R;
import com.zennonex.memento.data.RetrofitFactory;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.server.MementoServer;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.StorageQuota;
import com.zennonex.memento.view.login.LoginActivity;
import com.zennonex.memento.view.register.email.RegisterEmailActivity;
import com.zennonex.memento.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Buying VIP on VIPActivityV2 against the server stand-in on a free loopback port, whose
 * catalogue publishes three plans. No payment is ever made: only the test marks one paid.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {

    /**
     * Three plans. The first has monthCount 0, inDiscounts 1 and discountsPrice 98 against
     * originalPrice 198. The other two have inDiscounts 0 and no discountsPrice. Public so the
     * upgrade test serves the same plans.
     */
    public static final String CATALOGUE = "{\"vipPageTip\":\"限时五折\",\"vipBtnTip\":\"立即开通会员\",\"prices\":["
            + "{\"id\":1,\"vipTypeName\":\"永久会员\",\"monthCount\":0,\"originalPrice\":198,\"discountsPrice\":98,\"inDiscounts\":1,\"remark\":\"一次购买，永久使用\"},"
            + "{\"id\":2,\"vipTypeName\":\"12个月\",\"monthCount\":12,\"originalPrice\":68,\"inDiscounts\":0,\"remark\":\"一年\"},"
            + "{\"id\":3,\"vipTypeName\":\"6个月\",\"monthCount\":6,\"originalPrice\":38,\"inDiscounts\":0,\"remark\":\"半年\"}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Statics outlive a test: the double-tap guard (real clock) and ButterKnife's click guard.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        // A click that left ButterKnife's flag off in an earlier test would otherwise make the
        // first click here do nothing.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // TemporaryFolder removes the file after each test, so every test starts from a fresh copy
        // of CATALOGUE.
        File catalogue = folder.newFile("catalogue.json");
        Files.write(catalogue.toPath(), CATALOGUE.getBytes(StandardCharsets.UTF_8));
        // Set before start so the server is already running with this catalogue when the first
        // price request arrives.
        System.setProperty("memento.server.catalogue", catalogue.getPath());
        int port = MementoServer.start(0);
        System.setProperty(RetrofitFactory.SERVER_URL_KEY, "http://127.0.0.1:" + port + "/");
    }

    @After
    public void tearDown() {
        // The server is stopped before its URL property is cleared, and each property set in setUp
        // is cleared here.
        MementoServer.stop();
        System.clearProperty(RetrofitFactory.SERVER_URL_KEY);
        System.clearProperty("memento.server.catalogue");
    }

    /** Runs the main looper until the condition holds (the server answers on OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, with the main looper idled every round
        // so posted callbacks run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A timeout ends in a failed assertion rather than a silent return.
        assertTrue(condition.getAsBoolean());
    }

    /** Clicks the view and runs the main looper until the next toast shows. */
    public static void clickForToast(Activity activity, int id) throws InterruptedException {
        // The count is taken before the click, so a toast left from earlier cannot satisfy the
        // wait; any new toast ends it, whatever its text.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** The purchase screen once its price list has loaded. */
    public static VIPActivityV2 openWithPrices() throws InterruptedException {
        VIPActivityV2 vip = Robolectric.buildActivity(VIPActivityV2.class).setup().get();
        // The loading view is hidden once the price request has been handled, so the rows are
        // filled when this returns.
        waitFor(() -> vip.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        return vip;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Registers an account on the register screen, which saves the signed-in user. */
    public static long signIn() throws InterruptedException {
        RegisterEmailActivity register = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_email)).setText("ada@example.com");
        ((EditText) register.findViewById(R.id.et_pwd)).setText("secret");
        register.findViewById(R.id.tv_register).performClick();
        waitFor(register::isFinishing);
        // The uid is what markLastOrderPaidByTest needs to find this user's latest order.
        return SettingsStore.getInstance().getUser().getUid();
    }

    @Test
    public void aGuestIsSentToLoginBeforePaying() throws Exception {
        VIPActivityV2 vip = openWithPrices();
        // No signIn has run, so the pay button must start LoginActivity, not an order.
        vip.findViewById(R.id.tv_price).performClick();
        Intent next = shadowOf(vip).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The older screen asks for the login before it even looks at the prices.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        VIPActivity old = Robolectric.buildActivity(VIPActivity.class).setup().get();
        // One idle runs the work the new activity posted during setup before its button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        old.findViewById(R.id.tv_price).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
        // Lets the older screen's price request finish before tearDown stops the server.
        waitFor(() -> old.findViewById(R.id.loadingView).getVisibility() == View.GONE);
    }

    @Test
    public void theRowsShowTheServersPlans() throws Exception {
        signIn();
        VIPActivityV2 vip = openWithPrices();
        // Row three is the list's first plan, in discount; rows two and one the others.
        assertEquals("¥98.0", text(vip, R.id.tv_three));
        assertEquals("原价¥198.0", text(vip, R.id.tv_three_reduce));
        assertEquals("永久会员", text(vip, R.id.tv_three_desc));
        // The second plan has inDiscounts 0, so its originalPrice 68 is the shown price and its
        // reduce line stays hidden.
        assertEquals("¥68.0", text(vip, R.id.tv_two));
        assertEquals(View.GONE, vip.findViewById(R.id.tv_two_reduce).getVisibility());
        assertEquals("6个月", text(vip, R.id.tv_one_desc));
        // Before any row is tapped, the description shows the first plan's remark, so that plan is
        // the default selection.
        assertEquals("一次购买，永久使用", text(vip, R.id.tv_vip_desc));
        // ll_one holds the third plan (monthCount 6); picking it swaps in that plan's remark and
        // hides the date line.
        vip.findViewById(R.id.ll_one).performClick();
        assertEquals("半年", text(vip, R.id.tv_vip_desc));
        assertEquals(View.GONE, vip.findViewById(R.id.tv_vip_date).getVisibility());
        // The button text is the catalogue's vipBtnTip, and tv_create_content shows its
        // vipPageTip.
        assertEquals("立即开通会员", text(vip, R.id.tv_price));
        assertEquals("限时五折", text(vip, R.id.tv_create_content));

        // The older screen's button opens PayDialog, whose Alipay row the server's answer turns on.
        VIPActivity old = Robolectric.buildActivity(VIPActivity.class).setup().get();
        waitFor(() -> old.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        assertEquals("立即开通会员", text(old, R.id.tv_price));
        old.findViewById(R.id.tv_price).performClick();
        // PayDialog is read as the latest shown dialog, so no other dialog may open between the
        // click and this line.
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_alipay).getVisibility());
        assertEquals("限时五折", ((TextView) pay.findViewById(R.id.tv_reduce)).getText().toString());
    }

    @Test
    public void anAlipayPurchaseAnswersUnpaidAndTheUserStaysFree() throws Exception {
        signIn();
        VIPActivityV2 vip = openWithPrices();
        // With Alipay left as the payment choice, the order answer comes back unpaid and the
        // screen only shows a toast.
        clickForToast(vip, R.id.tv_price);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // The stored user is still not a VIP after the unpaid answer.
        assertFalse(VipHelper.isVipEnabled(SettingsStore.getInstance().getUser()));
    }

    @Test
    public void aWeChatPaymentThatTheTestMarksPaidRefreshesTheUserFromTheServer() throws Exception {
        long uid = signIn();
        VIPActivityV2 vip = openWithPrices();
        // Switches the payment row to WeChat; the idle lets the selection apply before the button
        // is pressed.
        vip.findViewById(R.id.ll_wx_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The order is made on the server; no WeChat client is installed to take it.
        clickForToast(vip, R.id.tv_price);
        // Robolectric has no WeChat app, so the screen stops at this toast after the server has
        // made the order.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());

        PayResp paid = new PayResp();
        paid.errCode = PayResp.ErrCode.ERR_OK;
        // Returns the prepay id of the uid's latest order; null would mean the click above created
        // no order.
        paid.prepayId = MementoServer.markLastOrderPaidByTest(uid);
        assertNotNull(paid.prepayId);
        // Only create() runs: the entry screen handles the intent there and is expected to finish
        // at once.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(paid)).create().get();
        assertTrue(entry.isFinishing());
        // Forever VIP, because the default row is the first plan, whose monthCount is 0.
        waitFor(() -> VipHelper.isForeverVip(SettingsStore.getInstance().getUser()));
        // A forever VIP's storage from user/detail: 2 G, as the data page shows it and the limit.
        assertEquals("2G空间", StorageQuota.getQuotaText(SettingsStore.getInstance().getUser()));
        // 2048 × 1024 × 1024 = 2,147,483,648 bytes. The long first factor keeps the product from
        // overflowing int, where it would wrap negative.
        assertEquals(2048L * 1024 * 1024, StorageQuota.getQuotaBytes());
    }

    /** The intent WeChat starts WXPayEntryActivity with, checksummed as the OpenSDK checks it. */
    private static Intent fromWeChat(PayResp resp) {
        Bundle extras = new Bundle();
        // The response fields, prepayId and errCode among them, become extras that
        // WXPayEntryActivity reads back.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        // The content string, SDK level and package name are each sent as their own extra and also
        // passed to the call that produces the checksum extra.
        return new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
    }
}
