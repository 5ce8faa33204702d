/*
 * Drives an album's PastFile tab through Robolectric as a user would. Most tests first replace the
 * database singleton and run the splash screen until the PastFile table exists. They then insert
 * albums and past files directly and open MementoHomeActivity on that tab. The tests cover adding
 * three photos at once from the image picker, pinning, moving and deleting several files through
 * the item menu and select bar, and saving a file's share card to the gallery. Work that finishes
 * off the main thread is awaited with idleUntil, and tap clears both click throttles so quick taps
 * all register.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.detail.pastfile.page.PagePastFileDetailActivity;
import com.zennonex.memento.view.main.memento.home.MementoHomeActivity;
import com.zennonex.memento.view.splash.SplashActivity;
import com.zennonex.memento.widget.media.ImagePickerActivity;
import com.zennonex.memento.widget.media.MediaPickerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The batch add of the PastFile tab: photos picked in the image picker are compressed into the
 * image cache and each becomes a past file with its media row.
 */
@RunWith(RobolectricTestRunner.class)
public class PastFileFragmentTest {

    /** Idles the main looper in short steps until the condition holds (RxJava saves on its io thread). */
    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of idling plus 20 ms, about five seconds, which leaves time for
        // compressing and saving three photos.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Starts as the launcher does, with this test's own database helper (a process-wide singleton). */
    private static AppDBHelper startWithOwnDatabase() throws Exception {
        Field instance = AppDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance before init binds a fresh helper to this test's
        // application.
        instance.set(null, null);
        AppDBHelper.init(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AppDBHelper db = AppDBHelper.getInstance();
        // Tables are created after the splash screen starts, so waiting for the PastFile table
        // comes before any insert.
        assertTrue(idleUntil(() -> db.tableExists(db.getTableName(PastFile.class))));
        return db;
    }

    /** A local album of the current user. */
    private static Memento album(String name) {
        Memento memento = new Memento();
        // Saved under the signed-in user's uid; the random local id is what past files point to.
        memento.setUid(SettingsStore.getInstance().getUser().getUid());
        memento.setLocalId(UUID.randomUUID().toString());
        memento.setName(name);
        AppDBHelper.getInstance().insert(memento);
        return memento;
    }

    /** A past file of the album, written on the given date. */
    private static void pastFile(Memento memento, String name, long createDate) {
        PastFile file = new PastFile();
        file.setUid(memento.getUid());
        file.setLocalId(UUID.randomUUID().toString());
        file.setLocalMementoId(memento.getLocalId());
        file.setName(name);
        file.setContent(name);
        // Create and write date share the value; the tab lists newest first by it.
        file.setCreateDate(createDate);
        file.setWriteDate(createDate);
        AppDBHelper.getInstance().insert(file);
    }

    /** Opens the album on its PastFile tab (type 1) and returns that tab. */
    private static PastFileFragment pastFileTab(Memento memento) {
        MementoHomeActivity album = Robolectric.buildActivity(MementoHomeActivity.class,
                new Intent().putExtra("memento", memento).putExtra("type", 1)).setup().get();
        PastFileFragment fragment = null;
        // If several PastFileFragments are attached the last one found is returned; none fails the
        // assertNotNull.
        for (android.support.v4.app.Fragment f : album.getSupportFragmentManager().getFragments()) {
            if (f instanceof PastFileFragment) {
                fragment = (PastFileFragment) f;
            }
        }
        assertNotNull(fragment);
        return fragment;
    }

    @Test
    public void threePhotosPickedOnThePastFileTabBecomeThreeRecords() throws Exception {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AppDBHelper db = AppDBHelper.getInstance();
        assertTrue(idleUntil(() -> db.tableExists(db.getTableName(PastFile.class))));
        Memento memento = album("Album");

        PastFileFragment fragment = pastFileTab(memento);
        android.app.Activity album = fragment.getActivity();
        // Idling lets the tab finish loading before the add button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(album).clearNextStartedActivities();
        fragment.getView().findViewById(R.id.iv_add).performClick();
        // Only the intent is checked; the picker activity itself is never built.
        Intent picker = shadowOf(album).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        String[] photos = new String[3];
        int[] colours = {Color.RED, Color.GREEN, Color.YELLOW};
        // Three small JPEGs, 16, 17 and 18 px wide and each a different colour, so every file's
        // content differs.
        for (int i = 0; i < 3; i++) {
            File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(16 + i, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photos[i] = photo.getPath();
        }
        // The picker's config sits in a static field; calling its callback with the paths hands
        // the tab three picks without running the picker's screens.
        Field options = ImagePickerActivity.class.getDeclaredField("options");
        options.setAccessible(true);
        ((MediaPickerConfig) options.get(null)).getCallback().onResult(photos);

        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        BaseRecyclerAdapter<PastFile> adapter = (BaseRecyclerAdapter<PastFile>) list.getAdapter();
        // Compressing and saving run off the main thread, so the wait is on the list reaching
        // three rows.
        assertTrue(idleUntil(() -> adapter.getDataSize() == 3));
        List<PastFile> rows = AppDBHelper.getInstance().query(PastFile.class,
                String.format("localMementoId='%s'", memento.getLocalId()));
        assertEquals(3, rows.size());
        // Every row must have one media, a cover file named by its coverId under image_cache, and
        // a LocalMedia row linked by moduleLocalId with that same file name.
        for (PastFile row : rows) {
            assertEquals(1, row.getMediaCount());
            assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "image_cache/" + row.getCoverId()).isFile());
            LocalMedia media = AppDBHelper.getInstance().queryOne(LocalMedia.class,
                    String.format("moduleLocalId='%s'", row.getLocalId()));
            assertEquals(row.getCoverId(), media.getFileName());
        }
        // Each counts toward the guest's five.
        assertEquals(3, SettingsStore.getInstance().getPwdFailCount());
    }

    private static void tap(android.view.View view) throws Exception {
        // Zeroing the static last-click time and re-enabling ButterKnife's static flag let this
        // click through however soon it follows the last one.
        Field last = com.zennonex.memento.util.ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        view.performClick();
        // Idling runs what the click posted, such as a dialog, before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Views get a size by hand so bound holders exist; the 4000 px height fits every row made
        // here.
        list.measure(0, 0);
        list.layout(0, 0, 320, 4000);
        return list;
    }

    private static String names(BaseRecyclerAdapter<PastFile> adapter) {
        // Names are joined in list order, so files C, B, A shown in that order give "CBA" and an
        // empty list gives "".
        StringBuilder out = new StringBuilder();
        for (PastFile file : adapter.getItems()) {
            out.append(file.getName());
        }
        return out.toString();
    }

    /** The PastFile tab's item menu (0 pin, 1 multi-select, 2 dustbin) and the select bar's move and delete. */
    @Test
    @SuppressWarnings("unchecked")
    public void aPinnedFileGoesFirstAndSelectedFilesMoveAndAreDeletedAtOnce() throws Exception {
        AppDBHelper db = startWithOwnDatabase();
        Memento[] albums = {album("Home"), album("Attic")};
        for (int i = 0; i < 3; i++) {
            // Dates a day apart with A oldest, so the list reads "CBA" newest first.
            pastFile(albums[0], String.valueOf((char) ('A' + i)), 1600000000000L + i * 86400000L);
        }
        PastFileFragment fragment = pastFileTab(albums[0]);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        BaseRecyclerAdapter<PastFile> adapter = (BaseRecyclerAdapter<PastFile>) list.getAdapter();
        assertTrue(idleUntil(() -> "CBA".equals(names(adapter))));

        // A pinned goes first.
        laidOut(list).findViewHolderForAdapterPosition(2).itemView.performLongClick();
        tap(laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView);
        assertTrue(names(adapter), idleUntil(() -> "ACB".equals(names(adapter))));
        assertEquals(1, db.queryOne(PastFile.class, "name='A'").getOverhead());

        // Multi-select; C and B moved to "Attic".
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        tap(laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1).itemView);
        tap(laidOut(list).findViewHolderForAdapterPosition(1).itemView);
        tap(laidOut(list).findViewHolderForAdapterPosition(2).itemView);
        tap(fragment.getView().findViewById(R.id.iv_move_all));
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        BaseRecyclerAdapter<Memento> albumAdapter = (BaseRecyclerAdapter<Memento>) rows.getAdapter();
        assertTrue(idleUntil(() -> albumAdapter.getDataSize() == 2));
        // The order of the two albums in the dialog is not relied on, so Attic's row is found by
        // name.
        int attic = albumAdapter.getItem(0).getName().equals("Attic") ? 0 : 1;
        tap(laidOut(rows).findViewHolderForAdapterPosition(attic).itemView);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertTrue(names(adapter), idleUntil(() -> "A".equals(names(adapter))));
        assertEquals(albums[1].getLocalId(), db.queryOne(PastFile.class, "name='B'").getLocalMementoId());
        assertEquals(albums[1].getLocalId(), db.queryOne(PastFile.class, "name='C'").getLocalMementoId());

        // In "Attic", both selected at once and sent to the dustbin.
        fragment = pastFileTab(albums[1]);
        RecyclerView list2 = fragment.getView().findViewById(R.id.recyclerView);
        BaseRecyclerAdapter<PastFile> adapter2 = (BaseRecyclerAdapter<PastFile>) list2.getAdapter();
        assertTrue(idleUntil(() -> "CB".equals(names(adapter2))));
        laidOut(list2).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        tap(laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1).itemView);
        tap(fragment.getView().findViewById(R.id.iv_select_all));
        tap(fragment.getView().findViewById(R.id.iv_delete_all));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertTrue(names(adapter2), idleUntil(() -> "".equals(names(adapter2))));
        // Dustbin marks rows with deleteStatus 2 instead of removing them; A in Home keeps 0.
        assertEquals(2, db.queryOne(PastFile.class, "name='B'").getDeleteStatus());
        assertEquals(2, db.queryOne(PastFile.class, "name='C'").getDeleteStatus());
        assertEquals(0, db.queryOne(PastFile.class, "name='A'").getDeleteStatus());
    }

    /** A past file opened from the tab and shared to the gallery: its share card is saved as a picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPastFileSharedFromItsDetailPageIsSavedToTheGallery() throws Exception {
        startWithOwnDatabase();
        Memento memento = album("Home");
        pastFile(memento, "Old watch", 1600000000000L);
        PastFileFragment fragment = pastFileTab(memento);
        android.app.Activity album = fragment.getActivity();
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 1));
        // Storage permissions are granted before sharing so the save does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing earlier intents makes getNextStartedActivity return the one this tap starts.
        shadowOf(album).clearNextStartedActivities();
        tap(laidOut(list).findViewHolderForAdapterPosition(0).itemView);
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(PagePastFileDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail page is built from the captured intent, since Robolectric does not start it.
        PagePastFileDetailActivity detail = Robolectric.buildActivity(PagePastFileDetailActivity.class, intent).setup().get();
        android.view.View decor = detail.getWindow().getDecorView();
        assertTrue(idleUntil(() -> decor.findViewById(R.id.iv_share) != null));
        tap(decor.findViewById(R.id.iv_share));
        ShadowContentResolver resolver = shadowOf(detail.getContentResolver());
        // With no media provider here, Robolectric answers the first insert with id 1.
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // The registered stream collects what the app writes to that uri, so the picture can be
        // decoded afterwards.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), image);
        // Entry 5 of the share dialog's list is the one that saves to the gallery; the toast then
        // shows the app's success text.
        tap(laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(5).itemView);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Bitmap saved = BitmapFactory.decodeByteArray(image.toByteArray(), 0, image.size());
        assertNotNull(saved);
        // Beside the text the card is the screen's light background, not a JPEG's black.
        int pixel = saved.getPixel(saved.getWidth() - 1, saved.getHeight() - 1);
        assertTrue(Color.red(pixel) > 0xE0 && Color.green(pixel) > 0xE0 && Color.blue(pixel) > 0xE0);
    }
}
