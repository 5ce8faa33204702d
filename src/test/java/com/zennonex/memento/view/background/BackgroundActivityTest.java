/*
 * Runs the background-colour flow against a local MementoServer that serves a two-colour catalogue
 * written to a temp file. When a guest taps the background button, the only result is the login
 * tip. After the user registers on the email screen, the same tap starts BackgroundActivity, whose
 * list is filled from the server and also stored in the local table. Picking a colour finishes
 * that screen with RESULT_OK. The result is handed back to the writer by hand, and saving the day
 * must store the picked colour and the registered user's uid. The teardown stops the server and
 * clears its properties.
 */
package com.zennonex.memento.view.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.data.RetrofitFactory;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.BackgroundColor;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.server.MementoServer;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.register.email.RegisterEmailActivity;
import com.zennonex.memento.view.splash.SplashActivity;
import com.zennonex.memento.view.write.day.WriteDayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The day's background: refused to a guest, for a logged-in user the colours of bg/list, the one
 * picked stored on the day.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundActivityTest {

    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms give about five seconds, which leaves room for round trips to the
        // local server.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** A user's next tap: ClickThrottle's 800 ms and ButterKnife's debounce are both let through. */
    private static void tap(View view) throws Exception {
        // Setting ClickThrottle's static lastClickTime to zero makes the next click look far more
        // than 800 ms after the previous one.
        Field last = com.zennonex.memento.util.ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // ButterKnife's static enabled flag is cleared by a click and set again only by a posted
        // task, so it is forced back to true before this click.
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        view.performClick();
        // Idling runs what the click handler posted, such as a toast, a started activity or a
        // network callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        // Stopping the server and clearing both properties keeps later tests from reaching this
        // test's server or reading its catalogue file.
        MementoServer.stop();
        System.clearProperty("memento.server.catalogue");
        System.clearProperty(RetrofitFactory.SERVER_URL_KEY);
    }

    private static WriteDayActivity writer() {
        // Each call inserts a fresh Home album under the current user's uid, so the guest's writer
        // and the logged-in writer each work in an album of their own.
        Memento memento = new Memento();
        memento.setUid(SettingsStore.getInstance().getUser().getUid());
        memento.setLocalId(UUID.randomUUID().toString());
        memento.setName("Home");
        AppDBHelper.getInstance().insert(memento);
        return Robolectric.buildActivity(WriteDayActivity.class,
                new Intent().putExtra("memento", memento)).setup().get();
    }

    @Test
    public void aGuestIsRefusedAndALoggedInUserPicksAColourOfBgListForTheDay() throws Exception {
        // The temp file lists two colours, Sky (87ceeb) and Rose (ff007f), and the server is
        // pointed at it through the memento.server.catalogue property.
        File catalogue = File.createTempFile("catalogue", ".json");
        Files.write(catalogue.toPath(), ("{\"backgrounds\":["
                + "{\"id\":1,\"name\":\"Sky\",\"color\":\"87ceeb\"},"
                + "{\"id\":2,\"name\":\"Rose\",\"color\":\"ff007f\"}]}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("memento.server.catalogue", catalogue.getPath());
        // Port 0 lets the server choose a free port; start returns that port, and the Retrofit
        // base URL is built from it.
        System.setProperty(RetrofitFactory.SERVER_URL_KEY, "http://127.0.0.1:" + MementoServer.start(0) + "/");
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // The splash launch creates the tables, and the Debris table is awaited before the first
        // album is inserted.
        AppDBHelper db = AppDBHelper.getInstance();
        assertTrue(idleUntil(() -> db.tableExists(db.getTableName(Debris.class))));

        // A guest gets the login tip and no background screen.
        WriteDayActivity guest = writer();
        tap(guest.findViewById(R.id.ll_bg));
        assertEquals(guest.getString(R.string.login_message_tip), ShadowToast.getTextOfLatestToast());
        // No started activity shows that the guest check stopped the tap before BackgroundActivity
        // could open.
        assertNull(shadowOf(guest).getNextStartedActivity());

        RegisterEmailActivity register = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_email)).setText("ada@example.com");
        ((EditText) register.findViewById(R.id.et_pwd)).setText("secret");
        tap(register.findViewById(R.id.tv_register));
        // The register screen finishes once the server has answered, and from then on
        // SettingsStore holds the new user whose uid the saved day must carry.
        assertTrue(idleUntil(register::isFinishing));

        WriteDayActivity writer = writer();
        tap(writer.findViewById(R.id.ll_bg));
        Intent intent = shadowOf(writer).getNextStartedActivity();
        assertEquals(BackgroundActivity.class.getName(), intent.getComponent().getClassName());
        BackgroundActivity screen = Robolectric.buildActivity(BackgroundActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        BaseRecyclerAdapter<BackgroundColor> adapter = (BaseRecyclerAdapter<BackgroundColor>) list.getAdapter();
        assertTrue(idleUntil(() -> adapter.getDataSize() == 2));
        // Both fetched colours are written to the local BackgroundColor table as well as shown in
        // the list.
        assertEquals(2, db.query(BackgroundColor.class, "").size());
        // The test does not assume an order for the fetched rows, so Rose's position is taken from
        // the first item: 0 if its colour is ff007f, otherwise 1.
        int rose = "ff007f".equals(adapter.getItem(0).getColor()) ? 0 : 1;
        // Measuring and laying out the list creates its view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        tap(list.findViewHolderForAdapterPosition(rose).itemView);
        assertTrue(screen.isFinishing());
        // Activities built separately do not pass results to each other here, so the screen's
        // result code and intent are handed to the writer as the answer to the intent it started.
        shadowOf(writer).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        ((EditText) writer.findViewById(R.id.et_label)).setText("Garden");
        ((EditText) writer.findViewById(R.id.et_content)).setText("Roses in bloom");
        tap(writer.findViewById(R.id.iv_save));
        assertTrue(idleUntil(writer::isFinishing));
        // The saved day is found by the label typed above, once the writer has finished.
        Debris saved = db.queryOne(Debris.class, "label='Garden'");
        // Rose's colour on the row shows that the picked result reached the saved day rather than
        // a default.
        assertEquals("ff007f", saved.getBackgroundColor());
        assertEquals(SettingsStore.getInstance().getUser().getUid(), saved.getUid());
    }
}
