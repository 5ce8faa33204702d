/*
 * Drives an album's Day tab through Robolectric as a user would. Before each test it replaces the
 * database singleton, runs the splash screen until the Debris table exists, and makes two albums.
 * Each test then writes days straight into the database and opens MementoHomeActivity on that tab.
 * From there it acts through long-press menus, dialogs, the select bar, the detail page and the
 * calendar. Because saving finishes off the main thread, every check polls with idleUntil instead
 * of asserting once, and tap clears both click throttles so taps in quick succession all register.
 */
package com.zennonex.memento.view.main.memento.days;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthView;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.detail.day.PageDayDetailActivity;
import com.zennonex.memento.view.main.calendar.day.CalendarDayActivity;
import com.zennonex.memento.view.main.memento.home.MementoHomeActivity;
import com.zennonex.memento.view.splash.SplashActivity;
import com.zennonex.memento.view.write.day.WriteDayActivity;

import org.junit.Before;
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
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The Day tab's list menus (pin, move several, delete several) and its calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class DayFragmentTest {

    /** Idles the main looper in short steps until the condition holds (RxJava works on its io thread). */
    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 150 rounds of idling plus a 20 ms sleep, about three seconds, and the condition
        // is tested before each round, so one that already holds costs nothing.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Tested once more after the loop so callers can assert on it; false means the wait ran
        // out.
        return done.getAsBoolean();
    }

    /** A user's next tap: ClickThrottle's 800 ms and ButterKnife's debounce are both let through. */
    private static void tap(View view) throws Exception {
        // Zeroing the static last-click time makes this click look far later than any earlier one,
        // so the 800 ms window cannot swallow it.
        Field last = com.zennonex.memento.util.ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // The static flag is switched back on so a second tap inside the same looper turn is not
        // dropped by ButterKnife's debounce.
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        view.performClick();
        // Idling runs what the click posted, such as a dialog being shown, before the caller looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Views are given a size here by hand so findViewHolderForAdapterPosition has bound
        // holders to return. Zero specs are unspecified, and a 4000 px tall box leaves room for
        // every row these tests make.
        list.measure(0, 0);
        list.layout(0, 0, 320, 4000);
        return list;
    }

    /**
     * home and work are the albums made in start; album, tab and adapter are reset by open and
     * always refer to the screen opened last.
     */
    private Memento home;
    private Memento work;
    private MementoHomeActivity album;
    private DayFragment tab;
    private BaseRecyclerAdapter<Debris> adapter;

    /**
     * The random local id is what days point to through setLocalMementoId, and the uid is the
     * signed-in user's from SettingsStore.
     */
    private static Memento memento(String name) {
        Memento memento = new Memento();
        memento.setUid(SettingsStore.getInstance().getUser().getUid());
        memento.setLocalId(UUID.randomUUID().toString());
        memento.setName(name);
        AppDBHelper.getInstance().insert(memento);
        return memento;
    }

    /** A day in the album on the date given in millis, its label the given one. */
    private static void day(Memento memento, String label, long date) {
        Debris debris = new Debris();
        debris.setUid(memento.getUid());
        debris.setLocalId(UUID.randomUUID().toString());
        debris.setLocalMementoId(memento.getLocalId());
        debris.setLabel(label);
        debris.setContent(label);
        // Both dates get the same value; the tab's default sort orders by this date.
        debris.setCreateDate(date);
        debris.setWriteDate(date);
        debris.setBackgroundColor("ffffff");
        AppDBHelper.getInstance().insert(debris);
    }

    @Before
    public void start() throws Exception {
        // The database helper is a process-wide singleton; each test's application gets its own.
        Field instance = AppDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field before init makes the helper bind to this test's application
        // rather than to one left over from an earlier test.
        instance.set(null, null);
        AppDBHelper.init(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AppDBHelper db = AppDBHelper.getInstance();
        // Tables are created after the splash screen starts, so inserting before the Debris table
        // exists could fail.
        assertTrue(idleUntil(() -> db.tableExists(db.getTableName(Debris.class))));
        home = memento("Home");
        work = memento("Work");
    }

    /** Opens the album on its Day tab (type 2). */
    @SuppressWarnings("unchecked")
    private void open(Memento memento) {
        album = Robolectric.buildActivity(MementoHomeActivity.class,
                new Intent().putExtra("memento", memento).putExtra("type", 2)).setup().get();
        // Idling lets the fragment transactions commit, so getFragments includes the tab.
        shadowOf(Looper.getMainLooper()).idle();
        tab = null;
        // If several DayFragments are attached, the last one found is kept; none at all fails the
        // assertNotNull.
        for (Fragment f : album.getSupportFragmentManager().getFragments()) {
            if (f instanceof DayFragment) {
                tab = (DayFragment) f;
            }
        }
        assertNotNull(tab);
        // The adapter is read from the tab's own list, so labels always sees its current items
        // after a reload.
        adapter = (BaseRecyclerAdapter<Debris>) ((RecyclerView) tab.getView().findViewById(R.id.recyclerView)).getAdapter();
    }

    private String labels() {
        StringBuilder out = new StringBuilder();
        // Labels are joined in list order; days A, B, C shown in that order give "ABC", an empty
        // list gives "".
        for (Debris debris : adapter.getItems()) {
            out.append(debris.getLabel());
        }
        return out.toString();
    }

    private RecyclerView list() {
        return laidOut((RecyclerView) tab.getView().findViewById(R.id.recyclerView));
    }

    /** Long-presses a row and picks an entry of its menu: 0 pin, 1 multi-select, 2 dustbin. */
    private void menu(int row, int entry) throws Exception {
        // The long press opens a dialog whose own RecyclerView holds the menu entries; it is laid
        // out before the entry is tapped.
        list().findViewHolderForAdapterPosition(row).itemView.performLongClick();
        tap(laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(entry).itemView);
    }

    private static Debris stored(String label) {
        // Labels are unique within each test, so this where clause picks out the intended row.
        return AppDBHelper.getInstance().queryOne(Debris.class, "label='" + label + "'");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPinnedDayGoesFirstAndSelectedDaysMoveAndAreDeletedAtOnce() throws Exception {
        // The default sort, by date of the day: the list is ordered by days to go.
        long now = System.currentTimeMillis();
        // A, B and C fall one, two and three days ahead, so by days to go A is first and the list
        // reads "ABC".
        for (int i = 0; i < 3; i++) {
            day(home, String.valueOf((char) ('A' + i)), now + (i + 1) * 86400000L);
        }
        open(home);
        assertTrue(labels(), idleUntil(() -> "ABC".equals(labels())));

        // Pinning row 2, which is C, moves it ahead of the others and stores overhead 1.
        menu(2, 0);
        assertTrue(labels(), idleUntil(() -> "CAB".equals(labels())));
        assertEquals(1, stored("C").getOverhead());

        // Multi-select; A and B moved to "Work".
        menu(0, 1);
        // After the pin, rows 1 and 2 hold A and B; only C staying behind shows that just these
        // two were moved.
        tap(list().findViewHolderForAdapterPosition(1).itemView);
        tap(list().findViewHolderForAdapterPosition(2).itemView);
        tap(tab.getView().findViewById(R.id.iv_move_all));
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        BaseRecyclerAdapter<Memento> albums = (BaseRecyclerAdapter<Memento>) rows.getAdapter();
        assertTrue(idleUntil(() -> albums.getDataSize() == 2));
        // Both albums are listed and the test does not rely on their order, so the row of "Work"
        // is found by name.
        int target = albums.getItem(0).getName().equals("Work") ? 0 : 1;
        tap(laidOut(rows).findViewHolderForAdapterPosition(target).itemView);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertTrue(labels(), idleUntil(() -> "C".equals(labels())));
        assertEquals(work.getLocalId(), stored("A").getLocalMementoId());
        assertEquals(work.getLocalId(), stored("B").getLocalMementoId());

        // In "Work", both selected at once and sent to the dustbin.
        open(work);
        assertTrue(labels(), idleUntil(() -> "AB".equals(labels())));
        menu(0, 1);
        tap(tab.getView().findViewById(R.id.iv_select_all));
        tap(tab.getView().findViewById(R.id.iv_delete_all));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertTrue(labels(), idleUntil(() -> "".equals(labels())));
        // Sent to the dustbin, rows stay in the table with deleteStatus 2 and stored still finds
        // them; C in Home keeps 0.
        assertEquals(2, stored("A").getDeleteStatus());
        assertEquals(2, stored("B").getDeleteStatus());
        assertEquals(0, stored("C").getDeleteStatus());
    }

    /** A day opened from the list and shared to the gallery: its share card is saved as a picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDaySharedFromItsDetailPageIsSavedToTheGallery() throws Exception {
        day(home, "Rent", System.currentTimeMillis() + 3 * 86400000L);
        open(home);
        assertTrue(idleUntil(() -> "Rent".equals(labels())));
        // Storage permissions are granted up front so saving to the gallery does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing earlier intents makes getNextStartedActivity return the one this tap starts.
        shadowOf(album).clearNextStartedActivities();
        tap(list().findViewHolderForAdapterPosition(0).itemView);
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(PageDayDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not start the activity on its own; the detail page is built from the
        // captured intent.
        PageDayDetailActivity detail = Robolectric.buildActivity(PageDayDetailActivity.class, intent).setup().get();
        View decor = detail.getWindow().getDecorView();
        assertTrue(idleUntil(() -> decor.findViewById(R.id.iv_share) != null));
        tap(decor.findViewById(R.id.iv_share));
        ShadowContentResolver resolver = shadowOf(detail.getContentResolver());
        // With no media provider here, Robolectric answers the first insert with id 1.
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // The registered stream collects whatever the app writes to that uri, so the saved picture
        // can be decoded afterwards.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), image);
        // Entry 5 of the share dialog's list is the one that saves to the gallery.
        tap(laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(5).itemView);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // NATIVE graphics mode makes bitmaps hold and encode real pixels; the decode succeeding
        // shows a real image was written.
        assertNotNull(BitmapFactory.decodeByteArray(image.toByteArray(), 0, image.size()));
    }

    /**
     * Depth-first search that also tests the root itself and returns the first view of the type
     * found, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String key(Calendar date) {
        // Calendar.MONTH counts from zero, so 1 is added; month and day are padded to two digits,
        // so day 7 becomes "07".
        return String.format("%d%02d%02d", date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void theCalendarMarksDaysWithEntriesAndWritesOnTheChosenDate() throws Exception {
        Calendar marked = Calendar.getInstance();
        // The 10th of this month, or the 11th when today is the 10th, so the marked day is never
        // today.
        marked.set(Calendar.DAY_OF_MONTH, marked.get(Calendar.DAY_OF_MONTH) == 10 ? 11 : 10);
        day(home, "Rent", marked.getTimeInMillis());
        open(home);
        assertTrue(idleUntil(() -> "Rent".equals(labels())));

        // The Day tab's popup opens the calendar.
        tap(tab.getView().findViewById(R.id.iv_calendar));
        // The popup opened by iv_calendar is kept in this field; it is read by reflection to reach
        // tv_calendar in its content.
        Field popup = DayFragment.class.getDeclaredField("longPressMenu");
        popup.setAccessible(true);
        shadowOf(album).clearNextStartedActivities();
        tap(((PopupWindow) popup.get(tab)).getContentView().findViewById(R.id.tv_calendar));
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(CalendarDayActivity.class.getName(), intent.getComponent().getClassName());
        CalendarDayActivity calendar = Robolectric.buildActivity(CalendarDayActivity.class, intent).setup().get();
        CalendarView view = calendar.findViewById(R.id.calendarView);
        Field schemes = CalendarView.class.getDeclaredField("schemes");
        schemes.setAccessible(true);
        // The calendar's scheme map must end up with exactly one mark, keyed the way key formats
        // the marked day.
        assertTrue(idleUntil(() -> {
            try {
                Map<?, ?> marks = (Map<?, ?>) schemes.get(view);
                return marks != null && marks.size() == 1 && marks.containsKey(key(marked));
            } catch (IllegalAccessException e) {
                // IllegalAccessException is checked, so it is rethrown as a failure rather than
                // swallowed inside the lambda.
                throw new AssertionError(e);
            }
        }));

        // A tap on the 20th (21st when today is the 20th) of this month, then "+".
        Calendar chosen = Calendar.getInstance();
        // As with the marked day, the choice is moved to the 21st when today is the 20th.
        chosen.set(Calendar.DAY_OF_MONTH, chosen.get(Calendar.DAY_OF_MONTH) == 20 ? 21 : 20);
        View decor = calendar.getWindow().getDecorView();
        // Exact specs give the whole screen a 700 by 1400 size, so the month view has a real width
        // and height for the cell arithmetic.
        decor.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 700, 1400);
        MonthView month = find(view, MonthView.class);
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
        Calendar first = (Calendar) chosen.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cells run in seven columns from Sunday: the first day's DAY_OF_WEEK minus 1 gives the
        // leading blanks, then day minus 1 is added. A month starting on Wednesday (4) with the
        // 20th chosen gives 3 + 19 = 22, column 1, row 3.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + chosen.get(Calendar.DAY_OF_MONTH) - 1;
        // Each point sits 5 px inside its cell's top-left corner; a seventh of the width per
        // column and a sixth of the height per row, so column 1 on a 700 px wide view gives x 105.
        float x = (cell % 7) * (month.getWidth() / 7) + 5;
        float y = (cell / 7) * (month.getHeight() / 6) + 5;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap, after which the selected day
        // must be the chosen one.
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(chosen.get(Calendar.DAY_OF_MONTH), view.getSelectedCalendar().getDay());
        tap(calendar.findViewById(R.id.iv_add));
        Intent write = shadowOf(calendar).getNextStartedActivity();
        assertEquals(WriteDayActivity.class.getName(), write.getComponent().getClassName());
        WriteDayActivity writer = Robolectric.buildActivity(WriteDayActivity.class, write).setup().get();
        ((EditText) writer.findViewById(R.id.et_label)).setText("Concert");
        ((EditText) writer.findViewById(R.id.et_content)).setText("Front row");
        tap(writer.findViewById(R.id.iv_save));
        // The writer finishes once its save is done, so polling isFinishing waits for the row.
        assertTrue(idleUntil(writer::isFinishing));
        Calendar saved = Calendar.getInstance();
        saved.setTimeInMillis(stored("Concert").getCreateDate());
        // Comparing keys ignores the time of day; the new day must land on the chosen date and in
        // home, whose tab the calendar was opened from.
        assertEquals(key(chosen), key(saved));
        assertEquals(home.getLocalId(), stored("Concert").getLocalMementoId());
    }
}
