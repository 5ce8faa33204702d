/*
 * Upgrades a 12-month VIP to the forever plan on VIPUpgradeActivity, against a MementoServer that
 * serves VipPurchaseTest's catalogue. setUp and tearDown repeat VipPurchaseTest's: reset the
 * static click guards, write the catalogue to a temporary file, and start the server on a free
 * port named through system properties. The test reuses that class's signIn, openWithPrices,
 * clickForToast and waitFor. It buys the 12-month plan and marks it paid on the server. It then
 * confirms the upgrade and checks the refreshed user and the statistics page's quota.
 */
package com.zennonex.memento.view.vip.upgrade;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.zennonex.memento.R;
import com.zennonex.memento.data.RetrofitFactory;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.server.MementoServer;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.statistics.StatisticsActivityV2;
import com.zennonex.memento.view.vip.VIPActivityV2;
import com.zennonex.memento.view.vip.VipPurchaseTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Moving a timed VIP to a forever VIP on VIPUpgradeActivity, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VIPUpgradeActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Leftover static guard state from another test could otherwise drop the first clicks
        // here.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        File catalogue = folder.newFile("catalogue.json");
        Files.write(catalogue.toPath(), VipPurchaseTest.CATALOGUE.getBytes(StandardCharsets.UTF_8));
        System.setProperty("memento.server.catalogue", catalogue.getPath());
        // The catalogue property is already set, so the server starts with the three CATALOGUE
        // plans.
        int port = MementoServer.start(0);
        System.setProperty(RetrofitFactory.SERVER_URL_KEY, "http://127.0.0.1:" + port + "/");
    }

    @After
    public void tearDown() {
        MementoServer.stop();
        System.clearProperty(RetrofitFactory.SERVER_URL_KEY);
        System.clearProperty("memento.server.catalogue");
    }

    @Test
    public void aTimedVipsUpgradeMakesTheServersUserAForeverVip() throws Exception {
        long uid = VipPurchaseTest.signIn();
        // A 12-month order, which the test alone marks paid on the server.
        VIPActivityV2 vip = VipPurchaseTest.openWithPrices();
        // ll_two is the second row, the catalogue's 12-month plan; the idle applies the selection
        // before paying.
        vip.findViewById(R.id.ll_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waiting for the toast means the order request has returned, so an order exists to mark
        // paid.
        VipPurchaseTest.clickForToast(vip, R.id.tv_price);
        // A non-null prepay id proves the server held an order for this uid and has now marked it
        // paid.
        assertNotNull(MementoServer.markLastOrderPaidByTest(uid));

        VIPUpgradeActivity upgrade = Robolectric.buildActivity(VIPUpgradeActivity.class).setup().get();
        // transfer_info answers the forever plan the timed VIP moves to.
        TextView plan = upgrade.findViewById(R.id.tv_vip_type);
        // 198.0 is the forever plan's originalPrice, not its discountsPrice of 98.
        VipPurchaseTest.waitFor(() -> "¥198.0，永久会员".equals(plan.getText().toString()));
        upgrade.findViewById(R.id.tv_price).performClick();
        // Confirms in the dialog that the price button opened; it is taken as the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The user refreshed from user/detail after the move is the server's forever VIP.
        VipPurchaseTest.waitFor(() -> VipHelper.isForeverVip(SettingsStore.getInstance().getUser()));
        // The data page shows the forever VIP's storage from the server, 2 G.
        TextView quota = Robolectric.buildActivity(StatisticsActivityV2.class).setup().get().findViewById(R.id.tv_total_size);
        // The quota text comes from the refreshed user, so it reads 2G only after the upgrade
        // reached user/detail.
        VipPurchaseTest.waitFor(() -> "2G空间".equals(quota.getText().toString()));
    }
}
