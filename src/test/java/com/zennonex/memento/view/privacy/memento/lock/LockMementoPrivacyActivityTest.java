/*
 * Takes the album lock screen down its forgotten-password path against a local test server. The
 * test registers an account, writes an album with its own password straight into the database,
 * opens the lock screen on it, and answers the "?" dialog twice, first wrong and then with the
 * registered password. setUp starts the server and the splash screen and waits for the Memento
 * table, so the schema exists before the album row goes in; tearDown stops the server and clears
 * the URL property.
 */
package com.zennonex.memento.view.privacy.memento.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zennonex.memento.R;
import com.zennonex.memento.data.RetrofitFactory;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.server.MementoServer;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.main.memento.home.MementoHomeActivity;
import com.zennonex.memento.view.register.email.RegisterEmailActivity;
import com.zennonex.memento.view.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * A forgotten album password: the lock screen's "?" key asks for the account password, which the
 * server checks (user/email/verify_password); a match opens the album and takes its password off.
 */
@RunWith(RobolectricTestRunner.class)
public class LockMementoPrivacyActivityTest {

    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    @Before
    public void startFromTheLauncher() throws Exception {
        // Port 0 lets the server choose a free port, which start returns for the base URL.
        int port = MementoServer.start(0);
        System.setProperty(RetrofitFactory.SERVER_URL_KEY, "http://127.0.0.1:" + port + "/");
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AppDBHelper db = AppDBHelper.getInstance();
        assertTrue(idleUntil(() -> db.tableExists(db.getTableName(Memento.class))));
    }

    @After
    public void tearDown() {
        MementoServer.stop();
        System.clearProperty(RetrofitFactory.SERVER_URL_KEY);
    }

    /** Taps "?" on the keypad and answers the dialog with the account password. */
    private static void forgot(LockMementoPrivacyActivity lock, String accountPassword) {
        RecyclerView keypad = lock.findViewById(R.id.recyclerView);
        // Adapter position 9 is the keypad's "?" cell; the click opens the dialog that asks for
        // the account password.
        keypad.findViewHolderForAdapterPosition(9).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_message)).setText(accountPassword);
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void aForgottenAlbumPasswordGivesWayToTheAccountPassword() throws Exception {
        RegisterEmailActivity register = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_email)).setText("ada@example.com");
        ((EditText) register.findViewById(R.id.et_pwd)).setText("secret");
        register.findViewById(R.id.tv_register).performClick();
        assertTrue(idleUntil(register::isFinishing));

        // The album's own password is put on the row: setting one on its screen needs VIP.
        Memento memento = new Memento();
        // A fixed localId lets the last check find the same row again.
        memento.setLocalId("diary");
        memento.setUid(SettingsStore.getInstance().getUser().getUid());
        memento.setName("Diary");
        // The album's own password is never typed; the test only follows the "?" path.
        memento.setPrivatePwd("1350");
        AppDBHelper db = AppDBHelper.getInstance();
        db.insert(memento);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockMementoPrivacyActivity.class)
                .putExtra("memento", memento).putExtra("type", 0);
        LockMementoPrivacyActivity lock = Robolectric.buildActivity(LockMementoPrivacyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Counting toasts before the wrong answer lets the wait spot the new toast caused by the
        // server's reply, not an earlier one.
        int toasts = ShadowToast.shownToastCount();
        forgot(lock, "wrong");
        assertTrue(idleUntil(() -> ShadowToast.shownToastCount() > toasts));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A refused account password leaves the lock screen open.
        assertFalse(lock.isFinishing());

        forgot(lock, "secret");
        // The right account password finishes the lock screen and starts MementoHomeActivity for
        // the album.
        assertTrue(idleUntil(lock::isFinishing));
        assertEquals(MementoHomeActivity.class.getName(),
                shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        // The album's password is cleared after the screen finishes, so the row is polled until
        // its privatePwd is the empty string.
        assertTrue(idleUntil(() -> "".equals(db.queryOne(Memento.class, "localId='diary'").getPrivatePwd())));
    }
}
