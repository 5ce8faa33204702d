package com.zennonex.memento.view.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zennonex.memento.R;
import com.zennonex.memento.data.RetrofitFactory;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Font;
import com.zennonex.memento.server.MementoServer;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.home.HomeActivity;
import com.zennonex.memento.view.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app font chosen on SystemFontActivity from the server's list (font/list), downloaded into
 * files/font and applied through a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemFontActivityTest {

    /**
     * Up to 250 rounds of idling the main looper and sleeping 20 ms; the result is returned for
     * the caller to assert.
     */
    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /**
     * A server whose list holds a free font (its file a copy of one of this machine's fonts) and a
     * VIP font whose file of 600 KB lies beside the catalogue.
     */
    @Before
    public void startServerAndApp() throws Exception {
        // A fresh temporary directory per run keeps the fonts folder beside the catalogue from
        // clashing with an earlier run.
        File catalogue = new File(Files.createTempDirectory("catalogue").toFile(), "catalogue.json");
        Files.write(catalogue.toPath(), ("{\"fonts\":["
                + "{\"id\":1,\"fontName\":\"Free.ttf\",\"fontNameCn\":\"Free\",\"isVip\":0,\"status\":1},"
                + "{\"id\":2,\"fontName\":\"Gold.ttf\",\"fontNameCn\":\"Gold\",\"desc\":\"Gold\",\"isVip\":1,\"status\":1}]}")
                .getBytes(StandardCharsets.UTF_8));
        // The fonts folder sits beside catalogue.json; Gold.ttf gets 600 × 1024 = 614,400 zero
        // bytes, the size the download dialog reports.
        Files.createDirectory(catalogue.toPath().resolveSibling("fonts"));
        Files.write(catalogue.toPath().resolveSibling("fonts/Gold.ttf"), new byte[600 * 1024]);
        // Set before the server starts and cleared again in stopServer.
        System.setProperty("memento.server.catalogue", catalogue.getPath());
        System.setProperty(RetrofitFactory.SERVER_URL_KEY, "http://127.0.0.1:" + MementoServer.start(0) + "/");

        // FileDownloader binds its download service; Robolectric hands back the service's own binder.
        Application app = RuntimeEnvironment.getApplication();
        // The intent's component names the service class; a bind to that component gets the binder
        // of a service created here, so downloads run in the test's own process.
        Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(service.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, service).create().get().onBind(service));

        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AppDBHelper db = AppDBHelper.getInstance();
        // Waiting for the Font table ensures the splash screen's database setup is done before the
        // home screen stores fonts.
        assertTrue(idleUntil(() -> db.tableExists(db.getTableName(Font.class))));
    }

    @After
    public void stopServer() {
        MementoServer.stop();
        System.clearProperty("memento.server.catalogue");
    }

    private static View row(SystemFontActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Scrolling and then idling 50 ms lets the RecyclerView lay the row out; without it the
        // holder lookup can return null for a row off screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void download(SystemFontActivity activity, int position) throws InterruptedException {
        // The download icon opens a confirm dialog; the download counts as done once the row's
        // select icon becomes visible.
        row(activity, position).findViewById(R.id.iv_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(idleUntil(() -> row(activity, position).findViewById(R.id.iv_select).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aFreeFontIsDownloadedAndAppliedThroughARestartAndAVipFontIsRefused() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Two rows with id above 0 means both catalogue fonts were stored from the server's list.
        assertTrue(idleUntil(() -> AppDBHelper.getInstance().count(Font.class, "id>?", new String[]{"0"}) == 2));

        SystemFontActivity fonts = Robolectric.buildActivity(SystemFontActivity.class).setup().get();
        // Rows 1 and 2 hold the free and the VIP font in this list.
        download(fonts, 1);
        download(fonts, 2);
        // Its download dialog's size: 600 KB, which FileUtils.formatSize shows as 614,400 / 1000.
        assertEquals("Gold字体大小614KB，建议使用wi-fi环境下载。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        // A non-empty file proves the free font was written under files/font.
        assertTrue(new File(fonts.getFilesDir(), "font/Free.ttf").length() > 0);

        // Selecting the VIP row shows the member-only dialog instead of applying the font.
        row(fonts, 2).findViewById(R.id.iv_select).performClick();
        assertEquals("该字体属于会员字体，开通VIP即可使用全部字体。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        // Dismissed so that the next latest dialog is the one opened by the free font's row.
        ShadowDialog.getLatestDialog().dismiss();

        row(fonts, 1).findViewById(R.id.iv_select).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Idling runs what the confirm click posted, which finishes the font screen and starts the
        // restart.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fonts.isFinishing());
        // The chosen font's file name is read back through getDataSortField.
        assertEquals("Free.ttf", SettingsStore.getInstance().getDataSortField());
        // The restart is recorded on the home activity rather than on the font screen, and it
        // targets the splash screen.
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(new ComponentName(home, SplashActivity.class), restart.getComponent());
        // The downloaded file must load as a typeface other than Typeface.DEFAULT.
        assertNotEquals(Typeface.DEFAULT, FontCache.loadTypeface("Free.ttf"));
    }
}
