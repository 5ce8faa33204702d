/*
 * Runs the app's cloud sync end to end against MementoServer, started on a free loopback port
 * whose URL reaches RetrofitFactory through a system property. Each test drives real screens to
 * register or log in, write albums and stories, and toggle the sync habits. Sync starts are caught
 * as started services and run by runRequestedSyncs, after which the server's records and the local
 * database are compared. setUp resets the static state that survives from test to test, and
 * tearDown stops the server and clears the property. clearAppDataAndRestart wipes the database,
 * preferences and files so the same account can be loaded again from empty.
 */
package com.zennonex.memento.view.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.SelectDialog;
import com.zennonex.memento.data.RetrofitFactory;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.server.MementoServer;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.home.HomeActivity;
import com.zennonex.memento.view.login.LoginActivity;
import com.zennonex.memento.view.main.memento.home.MementoHomeActivity;
import com.zennonex.memento.view.main.memento.story.StoryFragment;
import com.zennonex.memento.view.register.email.RegisterEmailActivity;
import com.zennonex.memento.view.setting.HabitActivity;
import com.zennonex.memento.view.splash.SplashActivity;
import com.zennonex.memento.view.write.memento.WriteMementoActivity;
import com.zennonex.memento.view.write.story.WriteStoryActivity;
import com.zennonex.memento.widget.editor.EditorLinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Cloud sync against the server stand-in on a free loopback port: SyncBackgroundService started
 * as the app starts it (the home page's start-up, a save or a delete seen by the home page, the
 * merge of local data after a login), run as the system runs an IntentService.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Before
    public void setUp() throws Exception {
        // ClickThrottle drops a start within 800 ms (real time) of the last one, even an earlier test's.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.zennonex.memento.util.ClickThrottle.class, "lastClickTime", 0L);
        // Statics outlive the application Robolectric makes for each test.
        ReflectionHelpers.setStaticField(ToastUtils.class, "toast", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // instance is nulled before init so the helper is rebuilt on this test's application
        // context.
        ReflectionHelpers.setStaticField(AppDBHelper.class, "instance", null);
        AppDBHelper.init(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(BaseActivity.class, "isAppForeground", false);
        // Every static flag the sync service keeps is set back to false, so no state from an
        // earlier test's sync carries into this one.
        ReflectionHelpers.setStaticField(SyncBackgroundService.class, "running", false);
        ReflectionHelpers.setStaticField(SyncBackgroundService.class, "resyncPending", false);
        SyncBackgroundService.syncRequested = false;
        // Port 0 asks for any free port; the port actually bound is returned and built into the
        // server URL.
        int port = MementoServer.start(0);
        System.setProperty(RetrofitFactory.SERVER_URL_KEY, "http://127.0.0.1:" + port + "/");
    }

    @After
    public void tearDown() {
        MementoServer.stop();
        System.clearProperty(RetrofitFactory.SERVER_URL_KEY);
    }

    /**
     * Polls up to 200 times, idling the main looper and then sleeping 20 ms, so it waits about
     * four seconds at most; it returns the final check so callers can assert it, false on timeout.
     */
    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Runs each sync the app asked the system to start, as the system runs an IntentService. */
    private static int runRequestedSyncs() {
        int runs = 0;
        // Drains the started-service intents in order and skips those for other services; each
        // sync is created and run by calling onHandleIntent directly on the test thread, then the
        // looper delivers its posts. Returns how many syncs ran, zero when none was requested.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (!SyncBackgroundService.class.getName().equals(started.getComponent().getClassName())) continue;
            Robolectric.buildService(SyncBackgroundService.class, started).create().get().onHandleIntent(started);
            shadowOf(Looper.getMainLooper()).idle();
            runs++;
        }
        return runs;
    }

    private static void launch() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // The DraftStory table appearing is taken as the sign that the splash's database set-up is
        // done.
        assertTrue(idleUntil(() -> AppDBHelper.getInstance().tableExists("DraftStory")));
    }

    /**
     * Fills the form with the given address and a fixed password, submits it, and waits for the
     * screen to finish, which the tests treat as a successful registration with a stored user.
     */
    private static RegisterEmailActivity register(String email) throws InterruptedException {
        RegisterEmailActivity register = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_email)).setText(email);
        ((EditText) register.findViewById(R.id.et_pwd)).setText("secret");
        register.findViewById(R.id.tv_register).performClick();
        assertTrue(idleUntil(register::isFinishing));
        return register;
    }

    private static File picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // A 16 by 16 bitmap of one color, compressed to JPEG at quality 90, gives each picture
        // small but real image bytes; reusing a name overwrites the earlier file.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** An album with a cover, made on its writer as the user does. */
    private static Memento writeAlbum(String name) throws Exception {
        WriteMementoActivity writer = Robolectric.buildActivity(WriteMementoActivity.class).setup().get();
        // The single-crop picker hands its crop.jpg to the writer's package-private saveCover.
        Method saveCover = WriteMementoActivity.class.getDeclaredMethod("saveCover", String[].class);
        saveCover.setAccessible(true);
        // The array is cast to Object so that reflection passes it as the single String[] argument
        // rather than spreading it as varargs.
        saveCover.invoke(writer, (Object) new String[]{picture("crop.jpg", Color.RED).getPath()});
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) writer.findViewById(R.id.et_name)).setText(name);
        writer.findViewById(R.id.iv_save).performClick();
        assertTrue(idleUntil(writer::isFinishing));
        // The saved album is looked up by its name, so album names must be unique within a test.
        return AppDBHelper.getInstance().queryOne(Memento.class, "name='" + name + "'");
    }

    /** A story with a picked image, written into the album and saved. */
    private static void writeStory(Memento memento, String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteStoryActivity.class);
        intent.putExtra("memento", memento);
        WriteStoryActivity writer = Robolectric.buildActivity(WriteStoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) writer.findViewById(R.id.et_title)).setText(title);
        EditorLinearLayout editor = writer.findViewById(R.id.editLayout);
        // The child count before insertion; the wait below ends once the image section has been
        // added.
        int sections = editor.getChildCount();
        // The image picker hands its picked URIs to the editor's package-private insertPickedImages.
        Method insert = WriteStoryActivity.class.getDeclaredMethod("insertPickedImages", String[].class);
        insert.setAccessible(true);
        // The picture is passed as a file URI string, the form the picker hands over.
        insert.invoke(writer, (Object) new String[]{Uri.fromFile(picture("sea.jpg", Color.BLUE)).toString()});
        assertTrue(idleUntil(() -> editor.getChildCount() > sections));
        writer.findViewById(R.id.iv_save).performClick();
        assertTrue(idleUntil(writer::isFinishing));
    }

    /**
     * Returns the last record whose field equals value as a string, and fails with the field, the
     * value and all the records in the message when none matches.
     */
    private static JsonObject only(List<JsonObject> records, String field, String value) {
        JsonObject found = null;
        for (JsonObject r : records) {
            if (r.has(field) && value.equals(r.get(field).getAsString())) {
                found = r;
            }
        }
        assertNotNull(field + "=" + value + " in " + records, found);
        return found;
    }

    @Test
    public void aSavedStoryGoesUpWithItsImageAndComesDownOnASecondInstall() throws Exception {
        launch();
        register("ada@example.com");
        long uid = SettingsStore.getInstance().getUser().getUid();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The syncs from registration and home start-up are drained here, so the later count
        // reflects only the saves.
        runRequestedSyncs();

        Memento album = writeAlbum("Travel");
        writeStory(album, "Day one");
        // The save's Event 1 reaches the home page, which starts the sync.
        assertTrue(runRequestedSyncs() > 0);
        // syncFailed must stay false; syncErrorMessage becomes the failure message if it does not.
        assertFalse(SyncWorker.syncErrorMessage, SyncWorker.syncFailed);

        JsonObject serverAlbum = only(MementoServer.records(uid, "memento"), "name", "Travel");
        JsonObject serverStory = only(MementoServer.records(uid, "story"), "title", "Day one");
        // The story's mementoId on the server must equal the server id given to the album, so the
        // local link was carried over as the server id.
        assertEquals(serverAlbum.get("id").getAsLong(), serverStory.get("mementoId").getAsLong());
        AppDBHelper db = AppDBHelper.getInstance();
        Story local = db.queryOne(Story.class, "title='Day one'");
        // After the upload, the local row holds the server id and a syncStatus of 0.
        assertEquals(serverStory.get("id").getAsLong(), local.getId());
        assertEquals(0, local.getSyncStatus());
        List<LocalMedia> media = db.query(LocalMedia.class, "uid='" + uid + "'");
        // There are two media rows, the album cover and the story's image.
        assertEquals(2, media.size());
        User user = SettingsStore.getInstance().getUser();
        for (LocalMedia m : media) {
            assertEquals(1, m.getIsUpload());
            File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "image_cache/" + m.getFileName());
            // Each uploaded file is fetched from the user's image domain plus its file name and
            // compared byte for byte with the copy kept under image_cache.
            try (InputStream served = new URL(user.getImgDomain() + m.getFileName()).openStream()) {
                assertArrayEquals(Files.readAllBytes(kept.toPath()), served.readAllBytes());
            }
        }
        home.finish();

        // A second install of the same account brings the album and the story down.
        clearAppDataAndRestart();
        launch();
        // After the wipe no album of this uid exists locally, so anything found later came down
        // from the server.
        assertEquals(0, db.count(Memento.class, "uid=?", new String[]{String.valueOf(uid)}));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText("ada@example.com");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("secret");
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(idleUntil(login::isFinishing));
        // An e-mail login asks nothing itself; the home page's start-up sync pulls.
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(runRequestedSyncs() > 0);
        // The pulled album keeps the server id, and the pulled story points to it through
        // mementoId.
        Memento pulled = db.queryOne(Memento.class, "name='Travel'");
        assertEquals(serverAlbum.get("id").getAsLong(), pulled.getId());
        Story pulledStory = db.queryOne(Story.class, "title='Day one'");
        assertEquals(pulled.getId(), pulledStory.getMementoId());

        // Moved to the dustbin from the album's story list there, it is trashed on the server.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MementoHomeActivity.class).putExtra("memento", pulled);
        MementoHomeActivity albumPage = Robolectric.buildActivity(MementoHomeActivity.class, open).setup().get();
        StoryFragment stories = null;
        for (Fragment f : albumPage.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoryFragment) stories = (StoryFragment) f;
        }
        StoryFragment list = stories;
        assertTrue(idleUntil(() -> list.getView() != null && list.getView().findViewById(R.id.recyclerView) != null
                && ((RecyclerView) list.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0));
        // A long click on row 0 opens the select dialog; item 3 is the dustbin choice, which
        // tv_sure then confirms.
        list.onItemLongClick(null, 0, 0);
        ((SelectDialog) ShadowDialog.getLatestDialog()).onItemClick(null, 3, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Waits until the trashing has asked for a service start before running the syncs.
        assertTrue(idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
        assertTrue(runRequestedSyncs() > 0);
        // A deleteStatus of 1 on the server record marks the story as trashed.
        assertEquals(1, only(MementoServer.records(uid, "story"), "title", "Day one").get("deleteStatus").getAsInt());
    }

    @Test
    public void withSyncOffOrWifiOnlyAwayFromWifiNothingIsSent() throws Exception {
        launch();
        register("bob@example.com");
        long uid = SettingsStore.getInstance().getUser().getUid();
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        runRequestedSyncs();
        HabitActivity habit = Robolectric.buildActivity(HabitActivity.class).setup().get();
        // The first tap on the sync row asks for confirmation, and confirming it turns sync off.
        habit.findViewById(R.id.ll_sync).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        writeAlbum("Garden");
        assertTrue(runRequestedSyncs() > 0);
        // With sync off, the sync still runs when asked, but no album reaches the server and the
        // local album keeps id 0.
        assertTrue(MementoServer.records(uid, "memento").isEmpty());
        assertEquals(0, AppDBHelper.getInstance().queryOne(Memento.class, "name='Garden'").getId());

        // Sync back on, but only on Wi-Fi, and the phone is on mobile data.
        habit.findViewById(R.id.ll_sync).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        habit.findViewById(R.id.ll_wifi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        writeAlbum("Orchard");
        assertTrue(runRequestedSyncs() > 0);
        assertTrue(MementoServer.records(uid, "memento").isEmpty());
        // No media row is marked as uploaded either, so the covers stayed local as well.
        assertEquals(0, AppDBHelper.getInstance().count(LocalMedia.class, "isUpload=?", new String[]{"1"}));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Once Wi-Fi is reported connected, the next sync goes through and sends all three albums,
        // including the two that were held back.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        writeAlbum("Meadow");
        assertTrue(runRequestedSyncs() > 0);
        assertEquals(3, MementoServer.records(uid, "memento").size());
    }

    @Test
    public void aGuestsWelcomeAlbumAndOwnAlbumBecomeTheUsersOnRegistering() throws Exception {
        // A guest goes on from the first run's login screen; the home page's start-up sync makes
        // the welcome album.
        launch();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_go).performClick();
        Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(runRequestedSyncs() > 0);
        AppDBHelper db = AppDBHelper.getInstance();
        // The welcome album made by the guest's start-up sync is kept under uid 0 with exactly one
        // story.
        Memento welcome = db.queryOne(Memento.class, "name='欢迎使用'");
        assertEquals(0, welcome.getUid());
        assertEquals(1, db.count(Story.class, "uid=? and localMementoId=?", "0", welcome.getLocalId()));
        writeAlbum("Travel");

        // Past the first run a registration asks nothing itself; the home page it opens offers to
        // merge the local data, and merging starts the sync.
        RegisterEmailActivity register = register("eve@example.com");
        long uid = SettingsStore.getInstance().getUser().getUid();
        // The syncs after registration leave the guest's two albums under uid 0, because nothing
        // has been merged yet.
        runRequestedSyncs();
        assertEquals(2, db.count(Memento.class, "uid=?", new String[]{"0"}));
        Robolectric.buildActivity(HomeActivity.class, shadowOf(register).getNextStartedActivity()).setup();
        // Waits for the merge offer, a SelectDialog that is showing, and then picks item 0 to
        // merge.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectDialog && ShadowDialog.getLatestDialog().isShowing()));
        ((SelectDialog) ShadowDialog.getLatestDialog()).onItemClick(null, 0, 0);
        assertTrue(runRequestedSyncs() > 0);
        // After the merge no album or story remains under uid 0; both albums are on the server and
        // counted locally under the new uid, and the welcome story points to the welcome album's
        // server id.
        assertEquals(0, db.count(Memento.class, "uid=?", new String[]{"0"}));
        assertEquals(0, db.count(Story.class, "uid=?", new String[]{"0"}));
        only(MementoServer.records(uid, "memento"), "name", "Travel");
        long welcomeId = only(MementoServer.records(uid, "memento"), "name", "欢迎使用").get("id").getAsLong();
        assertEquals(welcomeId, only(MementoServer.records(uid, "story"), "title", "欢迎使用记忆碎片").get("mementoId").getAsLong());
        assertEquals(2, db.count(Memento.class, "uid=?", new String[]{String.valueOf(uid)}));
    }

    /** Settings, Apps, Clear data, then a new process: the database, the settings and the files go. */
    private static void clearAppDataAndRestart() {
        Application app = RuntimeEnvironment.getApplication();
        // The helper is closed before the file is deleted, so no open connection still holds the
        // old database.
        AppDBHelper.getInstance().close();
        app.deleteDatabase("memento.db");
        File[] prefs = new File(app.getDataDir(), "shared_prefs").listFiles();
        for (File f : prefs == null ? new File[0] : prefs) {
            // Each preferences file is emptied through SharedPreferences and committed, so values
            // already loaded in memory are cleared as well.
            app.getSharedPreferences(f.getName().replace(".xml", ""), 0).edit().clear().commit();
        }
        deleteTree(app.getFilesDir());
        // isAppForeground is reset as a new process would start it.
        ReflectionHelpers.setStaticField(BaseActivity.class, "isAppForeground", false);
    }

    /**
     * Children are deleted before the directory itself, because File.delete does not remove a
     * directory that still has entries; listFiles returns null for a plain file, which ends the
     * recursion.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) deleteTree(child);
        file.delete();
    }
}
