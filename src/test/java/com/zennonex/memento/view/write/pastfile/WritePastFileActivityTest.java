/*
 * Drives the past-file flow end to end under Robolectric. Each test starts from the launcher
 * activity so the database tables exist, and keeps one album owned by the current user. It then
 * writes past files through WritePastFileActivity, handing in a cover through the image picker's
 * static callback. The rows are read back from AppDBHelper and through the album's PastFile tab,
 * the update screen, the dustbin and the calendar. Saves finish off the main thread, so every
 * check after a save polls with idleUntil instead of idling once, and long-press menu entries are
 * chosen by row position, so their order matters to these tests.
 */
package com.zennonex.memento.view.write.pastfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.dustbin.DustbinActivity;
import com.zennonex.memento.view.dustbin.pastfile.DustbinPastFileFragment;
import com.zennonex.memento.view.main.calendar.pastfile.CalendarPastFileActivity;
import com.zennonex.memento.view.main.memento.home.MementoHomeActivity;
import com.zennonex.memento.view.main.memento.pastfile.PastFileFragment;
import com.zennonex.memento.view.splash.SplashActivity;
import com.zennonex.memento.view.update.pastfile.UpdatePastFileActivity;
import com.zennonex.memento.widget.media.ImagePickerActivity;
import com.zennonex.memento.widget.media.MediaPickerConfig;
import com.zennonex.memento.widget.picker.DatePickerView;
import com.zennonex.memento.widget.picker.TimePickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Past files written on WritePastFileActivity as a guest, then listed on the album's PastFile tab.
 */
@RunWith(RobolectricTestRunner.class)
public class WritePastFileActivityTest {

    /**
     * Album made afresh before each test; every past file written here references it through its
     * local id, and the queries below filter on that id.
     */
    private Memento memento;

    /** Idles the main looper in short steps until the condition holds (RxJava saves on its io thread). */
    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds of real time; the condition is checked
        // before each round, so one that already holds costs no idling.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Rechecked after the loop so callers assert on the final state rather than on the loop
        // having run out.
        return done.getAsBoolean();
    }

    /** Starts the app as the launcher does (tables made on its io thread) and keeps one local album. */
    @Before
    public void startWithOneAlbum() throws InterruptedException {
        // ClickThrottle drops a start within 800 ms (real time) of the last one, even an earlier test's.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.zennonex.memento.util.ClickThrottle.class, "lastClickTime", 0L);
        // The launcher intent runs the app's start-up; the poll below waits for the PastFile table
        // before the album is inserted.
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AppDBHelper db = AppDBHelper.getInstance();
        assertTrue(idleUntil(() -> db.tableExists(db.getTableName(PastFile.class))));
        memento = new Memento();
        // The album takes the uid of the user SettingsStore holds after start-up, so the first
        // test's query by uid matches it.
        memento.setUid(SettingsStore.getInstance().getUser().getUid());
        // A random local id keeps each test's album apart and is what past files store as
        // localMementoId.
        memento.setLocalId(UUID.randomUUID().toString());
        memento.setName("Album");
        db.insert(memento);
    }

    /** Hands the screen a cover the way the single-crop picker does: its callback gets the crop.jpg. */
    private static void pickCover(WritePastFileActivity activity) throws Exception {
        // The add-cover row must ask for ImagePickerActivity; the intent is only checked, the
        // picker itself never runs.
        activity.findViewById(R.id.ll_add_cover).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        // Writes a 16x16 solid blue JPEG to files/crop.jpg, the path the cover callback is handed.
        File crop = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crop.jpg");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(crop)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picker's configuration sits in a static field named options, set when the screen
        // asked for the picker; its callback is called directly with the crop path, as the picker
        // would on a result.
        Field options = ImagePickerActivity.class.getDeclaredField("options");
        options.setAccessible(true);
        ((MediaPickerConfig) options.get(null)).getCallback().onResult(new String[]{crop.getPath()});
    }

    /** Writes one past file on the screen: cover through the picker, name, description, save. */
    private void writePastFile(String name, String desc) throws Exception {
        // The album travels in the intent under the key memento; setup creates, starts and resumes
        // the screen.
        WritePastFileActivity activity = Robolectric.buildActivity(WritePastFileActivity.class,
                new Intent().putExtra("memento", memento)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no date chosen, the day text shows today's day of month padded to two digits, for
        // example 07 on the seventh.
        assertEquals(String.format("%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH)),
                ((TextView) activity.findViewById(R.id.tv_day)).getText().toString());
        pickCover(activity);
        // Lets main-thread work posted by the cover callback run before the fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_desc)).setText(desc);
        // The screen finishing is the sign the background save completed; the latest toast is the
        // failure message, so a refused save shows why.
        activity.findViewById(R.id.iv_save).performClick();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), idleUntil(activity::isFinishing));
    }

    /** Opens the album on its PastFile tab (type 1) and returns that tab. */
    private PastFileFragment openAlbumPastFiles(MementoHomeActivity[] out) {
        // type 1 selects the PastFile tab; the loop keeps the last PastFileFragment among the
        // attached fragments.
        MementoHomeActivity album = Robolectric.buildActivity(MementoHomeActivity.class,
                new Intent().putExtra("memento", memento).putExtra("type", 1)).setup().get();
        out[0] = album;
        PastFileFragment fragment = null;
        for (android.support.v4.app.Fragment f : album.getSupportFragmentManager().getFragments()) {
            if (f instanceof PastFileFragment) {
                fragment = (PastFileFragment) f;
            }
        }
        assertNotNull(fragment);
        return fragment;
    }

    @Test
    public void aPastFileWithACoverIsStoredWithItsMediaAndListedOnTheAlbum() throws Exception {
        // Name and description are checked below against the row's name and content fields.
        writePastFile("Old watch", "Grandpa's");

        // Only one past file is written in this test, so owner uid plus album local id finds it.
        long uid = memento.getUid();
        PastFile row = AppDBHelper.getInstance().queryOne(PastFile.class,
                String.format("uid='%s' and localMementoId='%s'", uid, memento.getLocalId()));
        assertNotNull(row);
        assertEquals("Old watch", row.getName());
        assertEquals("Grandpa's", row.getContent());
        // The cover counts as one media item, and the cover id must name an existing file under
        // files/image_cache.
        assertEquals(1, row.getMediaCount());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "image_cache/" + row.getCoverId()).isFile());
        // The LocalMedia row is linked by moduleLocalId to the past file's local id; its fileName
        // must equal the cover id, with module type 3 and isUpload 0 expected.
        LocalMedia media = AppDBHelper.getInstance().queryOne(LocalMedia.class,
                String.format("moduleLocalId='%s'", row.getLocalId()));
        assertNotNull(media);
        assertEquals(row.getCoverId(), media.getFileName());
        assertEquals(3, media.getModuleType());
        assertEquals(0, media.getIsUpload());

        // A throwaway one-element array, since this test does not need the album activity back.
        PastFileFragment fragment = openAlbumPastFiles(new MementoHomeActivity[1]);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        BaseRecyclerAdapter<PastFile> adapter = (BaseRecyclerAdapter<PastFile>) list.getAdapter();
        // The tab loads its list asynchronously, so the adapter is polled until it holds exactly
        // one row.
        assertTrue(idleUntil(() -> adapter.getDataSize() == 1));
        assertEquals("Old watch", adapter.getItem(0).getName());
    }

    @Test
    public void aGuestsSixthPastFileGetsTheLoginPromptInsteadOfThePicker() throws Exception {
        // Five past files go in first, so the add tap below is the sixth attempt.
        for (int i = 1; i <= 5; i++) {
            writePastFile("Thing " + i, "kept");
        }

        MementoHomeActivity[] album = new MementoHomeActivity[1];
        PastFileFragment fragment = openAlbumPastFiles(album);
        shadowOf(Looper.getMainLooper()).idle();
        // Intents started while opening the album are dropped, so the final null check sees only
        // what the add tap started.
        shadowOf(album[0]).clearNextStartedActivities();
        // The add button must show a dialog titled with login_tip and start no activity.
        fragment.getView().findViewById(R.id.iv_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(album[0].getString(R.string.login_tip),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertNull(shadowOf(album[0]).getNextStartedActivity());
    }

    /** The stored past file of this album with the given name. */
    private PastFile stored(String name) {
        // Names are unique within each test's album, so album local id and name pick out one row.
        return AppDBHelper.getInstance().queryOne(PastFile.class,
                String.format("localMementoId='%s' and name='%s'", memento.getLocalId(), name));
    }

    /** The list of a tab's RecyclerView, laid out so its rows exist. */
    @SuppressWarnings("unchecked")
    private static BaseRecyclerAdapter<PastFile> laidOut(RecyclerView list) {
        // A fixed 1080x1920 measure and layout makes the RecyclerView bind view holders for
        // visible rows, so findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Returns the adapter, so one call inside idleUntil both lays the list out again and reads
        // its size on every round.
        return (BaseRecyclerAdapter<PastFile>) list.getAdapter();
    }

    @Test
    public void aPastFilesNameEditedOnUpdatePastFileActivityIsSaved() throws Exception {
        writePastFile("Old watch", "Grandpa's");
        PastFile row = stored("Old watch");
        // The stored row is passed whole under the key pastFile; the editor must show its name and
        // the day of its createDate.
        UpdatePastFileActivity editor = Robolectric.buildActivity(UpdatePastFileActivity.class,
                new Intent().putExtra("pastFile", row)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(row.getCreateDate());
        assertEquals(String.format("%02d", date.get(Calendar.DAY_OF_MONTH)),
                ((TextView) editor.findViewById(R.id.tv_day)).getText().toString());
        assertEquals("Old watch", ((EditText) editor.findViewById(R.id.et_name)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_name)).setText("Grandpa's watch");
        // The date row opens a dialog with date and time pickers; a short idle lets it finish
        // showing before the pickers are set.
        editor.findViewById(R.id.ll_date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ((DatePickerView) dialog.findViewById(R.id.datePickerView)).setDate(2024, 2, 29);
        ((TimePickerView) dialog.findViewById(R.id.timePickerView)).setTime(10, 30);
        // Commit applies 29 February 2024 at 10:30; the day, month and year texts are joined with
        // one space after the day for the check.
        dialog.findViewById(R.id.tv_commit).performClick();
        assertEquals("29 02月 / 2024", ((TextView) editor.findViewById(R.id.tv_day)).getText() + " "
                + ((TextView) editor.findViewById(R.id.tv_month)).getText()
                + ((TextView) editor.findViewById(R.id.tv_year)).getText());
        editor.findViewById(R.id.iv_save).performClick();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), idleUntil(editor::isFinishing));

        // Read back by local id: the name changed, while content and cover stay as stored, and
        // createDate now carries day 29 at 10:30.
        PastFile edited = AppDBHelper.getInstance().queryOne(PastFile.class,
                String.format("localId='%s'", row.getLocalId()));
        assertEquals("Grandpa's watch", edited.getName());
        assertEquals("Grandpa's", edited.getContent());
        assertEquals(row.getCoverId(), edited.getCoverId());
        date.setTimeInMillis(edited.getCreateDate());
        assertEquals(29, date.get(Calendar.DAY_OF_MONTH));
        assertEquals("10:30", String.format("%02d:%02d", date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE)));
    }

    @Test
    public void aPastFileMovedToTheDustbinIsListedThere() throws Exception {
        writePastFile("Old watch", "Grandpa's");
        PastFileFragment fragment = openAlbumPastFiles(new MementoHomeActivity[1]);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        // Laid out on every poll so the first row's view holder exists once the row arrives.
        assertTrue(idleUntil(() -> laidOut(list).getDataSize() == 1));
        // Long press opens the item menu; position 2 is taken as the dustbin entry, and tv_sure
        // confirms in the following dialog.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        laidOut(menu);
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The local id is captured here so the dustbin's row can be matched against it.
        String localId = stored("Old watch").getLocalId();
        // Binning is expected to set deleteStatus to 2 and drop the row from the album's list.
        assertTrue(idleUntil(() -> stored("Old watch").getDeleteStatus() == 2));
        assertEquals(0, laidOut(list).getDataSize());

        // The dustbin shows past files on its second page, so the pager moves to index 1 before
        // DustbinPastFileFragment is searched for.
        DustbinActivity dustbin = Robolectric.buildActivity(DustbinActivity.class).setup().get();
        ((ViewPager) dustbin.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        DustbinPastFileFragment binned = null;
        for (android.support.v4.app.Fragment f : dustbin.getSupportFragmentManager().getFragments()) {
            if (f instanceof DustbinPastFileFragment) {
                binned = (DustbinPastFileFragment) f;
            }
        }
        assertNotNull(binned);
        BaseRecyclerAdapter<PastFile> adapter = laidOut(binned.getView().findViewById(R.id.recyclerView));
        assertTrue(idleUntil(() -> adapter.getDataSize() == 1));
        assertEquals(localId, adapter.getItem(0).getLocalId());

        // Restored from its row: it leaves the dustbin's list.
        RecyclerView binnedList = binned.getView().findViewById(R.id.recyclerView);
        laidOut(binnedList);
        // Tapping a binned row opens a dialog whose tv_recover leads to a confirm; after tv_sure,
        // deleteStatus becomes 3 and the dustbin list empties.
        binnedList.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_recover).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(idleUntil(() -> stored("Old watch").getDeleteStatus() == 3));
        assertTrue(idleUntil(() -> adapter.getDataSize() == 0));
    }

    @Test
    public void theCalendarListsAPastFileOnItsDate() throws Exception {
        writePastFile("Old watch", "Grandpa's");
        CalendarPastFileActivity calendar = Robolectric.buildActivity(CalendarPastFileActivity.class,
                new Intent().putExtra("memento", memento)).setup().get();
        // The calendar opens on today, the day the past file was written, so its list holds that
        // one row.
        BaseRecyclerAdapter<PastFile> adapter = laidOut(calendar.findViewById(R.id.recyclerView));
        assertTrue(idleUntil(() -> adapter.getDataSize() == 1));
        assertEquals("Old watch", adapter.getItem(0).getName());

        // Its menu's move (item 1) sends it to another album that is not synced either.
        Memento attic = new Memento();
        // A second album for the same uid with its own local id, used as the move target.
        attic.setUid(memento.getUid());
        attic.setLocalId(UUID.randomUUID().toString());
        attic.setName("Attic");
        AppDBHelper.getInstance().insert(attic);
        // The moved row's local id is kept to check its localMementoId after the move.
        String moved = adapter.getItem(0).getLocalId();
        RecyclerView list = calendar.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        laidOut(menu);
        // Menu position 1 opens an album chooser dialog that has its own RecyclerView.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView albums = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        BaseRecyclerAdapter<?> albumAdapter = laidOut(albums);
        // Finds the attic's row by local id instead of assuming a position; returns -1 until the
        // chooser has loaded it.
        java.util.function.IntSupplier atticRow = () -> {
            for (int i = 0; i < albumAdapter.getDataSize(); i++) {
                if (attic.getLocalId().equals(((Memento) albumAdapter.getItem(i)).getLocalId())) return i;
            }
            return -1;
        };
        assertTrue(idleUntil(() -> atticRow.getAsInt() >= 0));
        // Laid out again so the row found after loading has a view holder to click.
        laidOut(albums);
        albums.findViewHolderForAdapterPosition(atticRow.getAsInt()).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The move counts as done once the row's localMementoId equals the attic's local id.
        assertTrue(idleUntil(() -> attic.getLocalId().equals(AppDBHelper.getInstance()
                .queryOne(PastFile.class, "localId='" + moved + "'").getLocalMementoId())));

        // Another day picked on the calendar lists nothing.
        Calendar yesterday = Calendar.getInstance();
        // Yesterday by the device calendar; java.util.Calendar months are 0-based and the calendar
        // view's are 1-based, so March, 2 here, becomes 3 there.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        com.haibin.calendarview.Calendar day = new com.haibin.calendarview.Calendar();
        day.setYear(yesterday.get(Calendar.YEAR));
        day.setMonth(yesterday.get(Calendar.MONTH) + 1);
        day.setDay(yesterday.get(Calendar.DAY_OF_MONTH));
        // Called directly, as the calendar view's selection listener would be; a day with no past
        // files empties the list.
        calendar.onCalendarSelect(day, true);
        assertTrue(idleUntil(() -> adapter.getDataSize() == 0));
    }
}
