/*
 * Robolectric tests that drive the app as a guest from launcher to Home and check both the screens
 * and the database rows behind them. Each test starts at the splash, waits for the tables, creates
 * albums on the writer with a generated cover, then opens Home and acts on album cards through
 * dialogs and the intents they start. Shared helpers poll the main looper while background saves
 * finish, reset the static click guards before taps, and find pager pages or list rows by their
 * displayed text. Albums must exist before openHome counts them, since that count is what it waits
 * for.
 */
package com.zennonex.memento.view.write.memento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennonex.memento.R;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.home.HomeActivity;
import com.zennonex.memento.view.home.memento.MementoHomeFragment;
import com.zennonex.memento.view.main.memento.home.MementoHomeActivity;
import com.zennonex.memento.view.privacy.memento.lock.LockMementoPrivacyActivity;
import com.zennonex.memento.view.privacy.memento.set.SetMementoPrivacyActivity;
import com.zennonex.memento.view.sort.MementoSortActivity;
import com.zennonex.memento.view.splash.SplashActivity;
import com.zennonex.memento.view.update.memento.UpdateMementoActivity;
import com.zennonex.memento.view.vip.VIPActivity;
import com.zennonex.memento.view.write.story.WriteStoryActivity;
import com.zennonex.memento.widget.editor.EditorLinearLayout;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Albums created on WriteMementoActivity as a guest, then seen on Home page 0 (MementoHomeFragment) and
 * handled from there: edit, delete, merge, re-order, album password.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteMementoActivityTest {

    /** Idles the main looper in short steps until the condition holds (RxJava saves on its io thread). */
    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // The cap of 250 rounds with a 20 ms sleep gives about five seconds of real time. The
        // condition is tested before each idle, so one that already holds returns at once.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            // Idling runs work posted back to the main thread, and the sleep gives the background
            // thread time to finish its part.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more so the result reflects the last idle; callers assert
        // on it, so a timeout fails the test instead of hanging.
        return done.getAsBoolean();
    }

    /** Opens the double-tap guards for the next tap: ClickThrottle's window and ButterKnife's debounce. */
    private static void nextTap() {
        // A click clears this shared flag and re-enables it through a post; setting it directly
        // lets a second click inside one idle go through.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // With zero as the last click time, the next click looks far from the previous one
        // whatever the real clock says.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
    }

    /** Starts the app as the launcher does: the splash creates the tables on its io thread. */
    @Before
    public void startFromTheLauncher() throws InterruptedException {
        // Statics outlive the looper Robolectric resets between tests: a toast kept for an earlier
        // test's application, a click guard whose re-enable post was dropped, the last throttled click.
        ReflectionHelpers.setStaticField(ToastUtils.class, "toast", null);
        // This clears the guards before the first tap of every test, so no earlier test's click
        // can swallow it.
        nextTap();
        // setup runs create, start and resume, as a real launch from the launcher would.
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AppDBHelper db = AppDBHelper.getInstance();
        // Every later helper counts or queries the Memento table, so nothing may run before it
        // exists.
        assertTrue(idleUntil(() -> db.tableExists(db.getTableName(Memento.class))));
    }

    /** Hands the activity a cover the way the single-crop picker does: the crop.jpg it writes. */
    private static void pickCover(WriteMementoActivity activity) throws Exception {
        // Every call overwrites the same file under the app's files directory.
        File crop = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crop.jpg");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(crop)) {
            // The try block closes the stream, so the JPEG is complete on disk before saveCover
            // gets its path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A one-element path array, in the shape the picker hands back.
        activity.saveCover(new String[]{crop.getPath()});
    }

    /**
     * setup takes the writer through resume, so its views exist for findViewById.
     */
    private static WriteMementoActivity openWriter() {
        return Robolectric.buildActivity(WriteMementoActivity.class).setup().get();
    }

    /**
     * The writer finishing is taken as proof the save went through; if the save is refused, the
     * poll runs out and the assert fails.
     */
    private static void save(WriteMementoActivity activity, String name) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        activity.findViewById(R.id.iv_save).performClick();
        assertTrue(idleUntil(activity::isFinishing));
    }

    /**
     * The cover comes before save because a save without a cover is refused, as the second test
     * shows.
     */
    private static void createAlbum(String name) throws Exception {
        WriteMementoActivity activity = openWriter();
        pickCover(activity);
        save(activity, name);
    }

    /** Opens Home and waits until its pager holds every live album of the guest (uid 0) in the database. */
    private static MementoHomeFragment openHome(HomeActivity[] out) throws InterruptedException {
        // The count is taken before Home opens and covers only the guest's live rows (uid 0,
        // deleteStatus 0). After two createAlbum calls it is 2, and the pager wait below targets
        // exactly that.
        int albums = (int) AppDBHelper.getInstance().count(Memento.class, "uid=? and deleteStatus=?", "0", "0");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        out[0] = home;
        // Home's first fragment is taken to be the album fragment on page 0.
        MementoHomeFragment fragment = (MementoHomeFragment) home.getSupportFragmentManager().getFragments().get(0);
        ViewPager pager = fragment.getView().findViewById(R.id.viewPager);
        // The adapter fills only after the fragment's asynchronous load, so waiting for the full
        // count keeps callers from reading an empty pager.
        assertTrue(idleUntil(() -> pager.getAdapter().getCount() == albums));
        return fragment;
    }

    @Test
    public void twoAlbumsCreatedOnTheWriterShowOnHomeWithTheirNames() throws Exception {
        createAlbum("Summer trip");
        createAlbum("Our home");

        MementoHomeFragment fragment = openHome(new HomeActivity[1]);
        ViewPager pager = fragment.getView().findViewById(R.id.viewPager);
        // An extra idle lets the pager lay out its pages after the adapter changes.
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> titles = new HashSet<>();
        // Only pages the pager has made into children are read; the test relies on both albums
        // being among them.
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        // A set with containsAll makes the check independent of page order.
        assertTrue(titles.containsAll(Arrays.asList("Summer trip", "Our home")));
    }

    @Test
    public void anAlbumNeedsCoverAndNameAndAGuestsFourthGetsTheLoginPrompt() throws Exception {
        WriteMementoActivity activity = openWriter();
        // No cover is picked yet, so the first refusal must be the cover error, before any name
        // check.
        activity.findViewById(R.id.iv_save).performClick();
        assertEquals(activity.getString(R.string.create_memento_cover_empty_error), ShadowToast.getTextOfLatestToast());
        pickCover(activity);
        // This idle settles the work saveCover posted before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_save).performClick();
        assertEquals(activity.getString(R.string.create_memento_name_empty_error), ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the writer, so the same activity can go on to save.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        save(activity, "First");
        // Three albums in total; the fourth, started from Home below, is the one the guest is
        // refused.
        createAlbum("Second");
        createAlbum("Third");

        HomeActivity[] home = new HomeActivity[1];
        MementoHomeFragment fragment = openHome(home);
        // The queue is cleared first, so the null check below sees only what the create tap
        // starts.
        shadowOf(home[0]).clearNextStartedActivities();
        fragment.getView().findViewById(R.id.iv_create).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home[0].getString(R.string.login_tip),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The writer was not started, so the prompt replaces the create flow rather than coming
        // before it.
        assertNull(shadowOf(home[0]).getNextStartedActivity());
    }

    /** The page of the pager whose card shows this name, or null. */
    private static android.view.View page(MementoHomeFragment fragment, String name) {
        // Only instantiated pages are searched, so a page the pager has not laid out also yields
        // null.
        ViewPager pager = fragment.getView().findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.tv_title);
            if (name.equals(title.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void anAlbumDeletedFromItsCardIsGoneAfterARestart() throws Exception {
        createAlbum("Keep");
        createAlbum("Drop");
        MementoHomeFragment fragment = openHome(new HomeActivity[1]);
        // More opens the action sheet, delete opens a confirmation, and sure confirms it.
        page(fragment, "Drop").findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The idle lets the next dialog appear; the second sure tap goes to whichever dialog is
        // latest by then.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        AppDBHelper db = AppDBHelper.getInstance();
        // The count has no status filter, so this waits for the row itself to be gone, not only
        // flagged.
        assertTrue(idleUntil(() -> db.count(Memento.class, "name=?", new String[]{"Drop"}) == 0));

        // A fresh Home stands for the restart; openHome now waits for a count of one.
        fragment = openHome(new HomeActivity[1]);
        assertNull(page(fragment, "Drop"));
        assertTrue(page(fragment, "Keep") != null);
    }

    /** Opens the album's editor from its card on Home: more, then edit in the action sheet. */
    private static UpdateMementoActivity openEditor(String name) throws InterruptedException {
        HomeActivity[] home = new HomeActivity[1];
        page(openHome(home), name).findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).performClick();
        // The editor is built from the intent Home started, so it gets the same extras as in the
        // app.
        Intent intent = shadowOf(home[0]).getNextStartedActivity();
        assertEquals(UpdateMementoActivity.class.getName(), intent.getComponent().getClassName());
        UpdateMementoActivity editor = Robolectric.buildActivity(UpdateMementoActivity.class, intent).setup().get();
        // The idle lets the editor fill its fields before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void anAlbumRenamedOnItsEditorShowsTheNewNameOnHome() throws Exception {
        createAlbum("Old name");
        UpdateMementoActivity editor = openEditor("Old name");
        // The editor shows the album's date with the year in its year field.
        Calendar created = Calendar.getInstance();
        // Calendar reads the stored millis in the default time zone to get the expected year.
        created.setTimeInMillis(AppDBHelper.getInstance().queryOne(Memento.class, "name='Old name'").getCreateDate());
        assertEquals(String.valueOf(created.get(Calendar.YEAR)), ((TextView) editor.findViewById(R.id.tv_year)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_name)).setText("New name");
        editor.findViewById(R.id.iv_save).performClick();
        // Finishing is again the sign that the update was written.
        assertTrue(idleUntil(editor::isFinishing));

        MementoHomeFragment fragment = openHome(new HomeActivity[1]);
        assertTrue(page(fragment, "New name") != null);
        assertNull(page(fragment, "Old name"));
    }

    @Test
    public void aNonVipGetsTheVipPromptInsteadOfTheAlbumPasswordScreen() throws Exception {
        createAlbum("Private");
        UpdateMementoActivity editor = openEditor("Private");
        // Past the click guards (ClickThrottle counts on the real clock), so nothing but the gate
        // keeps the password screen closed.
        nextTap();
        editor.findViewById(R.id.iv_memento_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.open_vip_tip),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The tap on the password icon closed the guards again, so they are reopened before the
        // dialog's button.
        nextTap();
        dialog.findViewById(R.id.tv_sure).performClick();
        Set<String> started = new HashSet<>();
        // This drains every queued start, so the check sees all of them and not just the first.
        for (Intent next; (next = shadowOf(editor).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertFalse(started.contains(SetMementoPrivacyActivity.class.getName()));
        // A prefix match accepts any class name that starts with VIPActivity's; the set is the
        // failure message.
        assertTrue(started.toString(), started.stream().anyMatch(n -> n.startsWith(VIPActivity.class.getName())));
    }

    /** The row of a list whose text view (by id) shows this name, or null. */
    private static View row(RecyclerView list, int id, String name) {
        // Only rows the list has laid out are searched; others return null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void anAlbumMergedIntoAnotherTakesItsStoriesAlong() throws Exception {
        createAlbum("Into");
        createAlbum("From");
        AppDBHelper db = AppDBHelper.getInstance();
        Intent write = new Intent(RuntimeEnvironment.getApplication(), WriteStoryActivity.class)
                .putExtra("memento", db.queryOne(Memento.class, "name='From'"));
        WriteStoryActivity story = Robolectric.buildActivity(WriteStoryActivity.class, write).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) story.findViewById(R.id.et_title)).setText("Beach");
        ((EditorLinearLayout) story.findViewById(R.id.editLayout)).getEditText().getText().insert(0, "Sand");
        story.findViewById(R.id.iv_save).performClick();
        assertTrue(idleUntil(story::isFinishing));

        page(openHome(new HomeActivity[1]), "From").findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_move).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // The target list loads asynchronously, so the wait is for Into's row before tapping it.
        assertTrue(idleUntil(() -> row(list, R.id.tv_name, "Into") != null));
        row(list, R.id.tv_name, "Into").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Memento into = db.queryOne(Memento.class, "name='Into'");
        // A count of exactly one Beach story under Into's local id shows the story moved rather
        // than being copied.
        assertTrue(idleUntil(() -> db.count(Story.class, "localMementoId=? and title=?", into.getLocalId(), "Beach") == 1));
    }

    /** Long-presses the row, drags it down to y and lets go, as a finger does on ItemTouchHelper. */
    private static void drag(RecyclerView list, View row, float toY) {
        // Every event of the gesture shares one down time, as MotionEvent expects for a single
        // gesture.
        long down = SystemClock.uptimeMillis();
        // The row's centre, in the list's coordinates, since getLeft and getTop are relative to
        // the parent.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for a second outlasts the platform's long-press timeout, so ItemTouchHelper
        // picks up the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x, y + (toY - y) * step / 10, 0));
            // Idling between moves lets ItemTouchHelper swap rows as the finger passes them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
        // The idle after release lets the drop finish and its callbacks run, including any that
        // store the order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static MementoSortActivity openSorter(Intent intent) throws InterruptedException {
        MementoSortActivity sorter = Robolectric.buildActivity(MementoSortActivity.class, intent).setup().get();
        RecyclerView list = sorter.findViewById(R.id.recyclerView);
        // The wait names this test's two albums, so the sorter is used only once both rows are
        // shown.
        assertTrue(idleUntil(() -> row(list, R.id.tv_title, "Older") != null && row(list, R.id.tv_title, "Newer") != null));
        return sorter;
    }

    @Test
    public void albumsReorderedByDragKeepTheirOrderAfterARestart() throws Exception {
        createAlbum("Older");
        createAlbum("Newer");
        HomeActivity[] home = new HomeActivity[1];
        // The sort icon starts the sorter, and that intent is what opens it here.
        openHome(home).getView().findViewById(R.id.iv_sort).performClick();
        RecyclerView list = openSorter(shadowOf(home[0]).getNextStartedActivity()).findViewById(R.id.recyclerView);
        // The newest album is on top.
        assertTrue(row(list, R.id.tv_title, "Newer").getTop() < row(list, R.id.tv_title, "Older").getTop());
        // Dropping 20 pixels below Older's bottom carries Newer fully past Older, forcing a swap.
        drag(list, row(list, R.id.tv_title, "Newer"), row(list, R.id.tv_title, "Older").getBottom() + 20);
        AppDBHelper db = AppDBHelper.getInstance();
        // Newer started on top; after the drag it has the smaller sort, and the check after
        // reopening shows Older first, so a larger sort lists higher.
        assertTrue(idleUntil(() -> db.queryOne(Memento.class, "name='Newer'").getSort()
                < db.queryOne(Memento.class, "name='Older'").getSort()));

        // A plain intent with no extras stands for a fresh launch; the order must come from the
        // stored sort values.
        list = openSorter(new Intent(RuntimeEnvironment.getApplication(), MementoSortActivity.class))
                .findViewById(R.id.recyclerView);
        assertTrue(row(list, R.id.tv_title, "Older").getTop() < row(list, R.id.tv_title, "Newer").getTop());
    }

    /** Taps 4 digits on the lock screen's keypad (cells 1..9, then 0 in the middle of the last row). */
    private static void typePin(LockMementoPrivacyActivity lock, String pin) {
        RecyclerView keypad = lock.findViewById(R.id.recyclerView);
        for (char digit : pin.toCharArray()) {
            // '1' maps to cell 0 and '9' to cell 8; '0' maps to cell 10, so cell 9 is never
            // tapped.
            int cell = digit == '0' ? 10 : digit - '1';
            // findViewHolderForAdapterPosition returns null for cells not laid out, so the whole
            // keypad must be on screen.
            keypad.findViewHolderForAdapterPosition(cell).itemView.performClick();
        }
        // One idle after all four taps lets the check after the last digit show its toast or start
        // the album.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts a password on the album row (setting one on its screen needs VIP) and taps the album on Home. */
    private static LockMementoPrivacyActivity openLockedAlbum(String name, String pin) throws InterruptedException {
        // The permission is granted before the lock screen is built, so its setup sees it as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // The password is written after the album exists and before Home loads, so the card Home
        // builds carries it.
        AppDBHelper.getInstance().update(Memento.class, "privatePwd", pin, "name='" + name + "'");
        HomeActivity[] home = new HomeActivity[1];
        // Tapping the card itself, not its more button, is what starts the lock screen for a
        // protected album.
        page(openHome(home), name).performClick();
        Intent intent = shadowOf(home[0]).getNextStartedActivity();
        assertEquals(LockMementoPrivacyActivity.class.getName(), intent.getComponent().getClassName());
        LockMementoPrivacyActivity lock = Robolectric.buildActivity(LockMementoPrivacyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return lock;
    }

    @Test
    public void aLockedAlbumOpensOnlyWithItsPassword() throws Exception {
        createAlbum("Secret");
        LockMementoPrivacyActivity lock = openLockedAlbum("Secret", "1350");
        typePin(lock, "2468");
        assertEquals(lock.getString(R.string.privacy_password_error), ShadowToast.getTextOfLatestToast());
        // A wrong PIN starts nothing and keeps the lock screen open for another try.
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());

        typePin(lock, "1350");
        Intent opened = shadowOf(lock).getNextStartedActivity();
        assertEquals(MementoHomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Secret", ((Memento) opened.getSerializableExtra("memento")).getName());
        // The right PIN opens the album and closes the lock screen, so it is not left in the back
        // stack.
        assertTrue(lock.isFinishing());
    }
}
