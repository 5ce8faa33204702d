/*
 * Tests countdown days written on WriteDayActivity, edited on UpdateDayActivity and moved to the
 * dustbin, checking each one against the rows that the album's DayFragment lists. The @Before
 * method boots through SplashActivity, runs SyncBackgroundService inline to create the welcome
 * album, and opens it on MementoHomeActivity, keeping the activity and its DayFragment in fields.
 * openWriter, dayRow, pickInLatestDialog and writeCountdown drive the screens. Saves run on
 * another thread, so results are polled with idleUntil.
 */
package com.zennonex.memento.view.write.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.util.CountdownUtils;
import com.zennonex.memento.util.LunarCalendar;
import com.zennonex.memento.view.dustbin.DustbinActivity;
import com.zennonex.memento.view.dustbin.debris.DustbinDebrisFragment;
import com.zennonex.memento.view.main.memento.days.DayFragment;
import com.zennonex.memento.view.update.day.UpdateDayActivity;
import com.zennonex.memento.view.main.memento.home.MementoHomeActivity;
import com.zennonex.memento.view.splash.SplashActivity;
import com.zennonex.memento.view.sync.SyncBackgroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

/**
 * A countdown day written on WriteDayActivity from the Day tab of the welcome album, then seen in
 * that tab's list (DayFragment, DayAdapter).
 */
@RunWith(RobolectricTestRunner.class)
public class WriteDayActivityTest {

    /** Idles the main looper in short steps until the condition holds (RxJava saves on its io thread). */
    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 20 ms, about two seconds. It returns the outcome instead of
        // asserting, so callers choose the assertion and its message.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    private MementoHomeActivity album;
    private DayFragment dayTab;

    /**
     * Starts as the launcher does, lets the background sync make the guest's welcome album, and
     * opens that album on its Day tab.
     */
    @Before
    public void openTheWelcomeAlbumOnItsDayTab() throws InterruptedException {
        // The launcher intent makes the splash screen start as it does from the home screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        AppDBHelper db = AppDBHelper.getInstance();
        // The Memento table appears only after startup work off the main thread, so it is polled
        // before the sync runs.
        assertTrue(idleUntil(() -> db.tableExists(db.getTableName(Memento.class))));
        // handleIntent runs the service's work synchronously on this thread, so the welcome album
        // exists once it returns.
        Robolectric.buildIntentService(SyncBackgroundService.class,
                new Intent(MementoApplication.getInstance(), SyncBackgroundService.class)).create().handleIntent();
        Memento welcome = db.queryOne(Memento.class, "name='欢迎使用'");
        // The rest of the setup needs the album found by that exact name.
        assertNotNull(welcome);

        // Clears the starts the splash screen made itself, so the next started activity is the
        // album intent.
        shadowOf(splash).clearNextStartedActivities();
        MementoHomeActivity.startWithType(splash, welcome, 1);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // The recorded intent is turned into a real MementoHomeActivity, which nothing else would
        // create.
        album = Robolectric.buildActivity(MementoHomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Scans every attached fragment. The last DayFragment found is kept, and the assert below
        // fails if there is none.
        for (Fragment fragment : album.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DayFragment) {
                dayTab = (DayFragment) fragment;
            }
        }
        assertNotNull(dayTab);
    }

    /** The "+" of the Day tab opens the writer for this album. */
    private WriteDayActivity openWriter() throws Exception {
        // ClickThrottle drops a start within 800 ms (real time) of the previous one: a moment passes.
        java.lang.reflect.Field last = com.zennonex.memento.util.ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, so null is passed as the target, and 0 makes the next click count
        // as long after the last one.
        last.setLong(null, 0L);
        // Clears older starts so the intent read below is the one this click produced.
        shadowOf(album).clearNextStartedActivities();
        dayTab.getView().findViewById(R.id.iv_add).performClick();
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(WriteDayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WriteDayActivity.class, intent).setup().get();
    }

    /** The row of the Day list whose label is the given one, or null. */
    private View dayRow(String label) {
        RecyclerView list = dayTab.getView().findViewById(R.id.recyclerView);
        // A RecyclerView creates no child rows until it is measured and laid out, so a 1080×1920
        // pass is forced before searching.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only rows that fit on the laid-out screen are children. A label further down is reported
        // as null just as an absent one is.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tvLabel = list.getChildAt(i).findViewById(R.id.tv_label);
            if (tvLabel != null && label.equals(tvLabel.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aCountdownTenDaysAheadShowsTenDaysToGoInTheDayTab() throws Exception {
        WriteDayActivity writer = openWriter();
        ((EditText) writer.findViewById(R.id.et_label)).setText("Exam");
        ((EditText) writer.findViewById(R.id.et_content)).setText("Finals");
        // The click opens the picker, and onDateSelected is then called directly with the date the
        // picker would return.
        writer.findViewById(R.id.ll_date).performClick();
        Calendar day = Calendar.getInstance();
        // Ten days from today, so the row's count must read 10.
        day.add(Calendar.DAY_OF_MONTH, 10);
        // What the date picker hands back on its "确定".
        writer.onDateSelected(day.getTime(), null);
        // ButterKnife's debouncing listener takes the next click only after the main looper ran.
        shadowOf(Looper.getMainLooper()).idle();
        writer.findViewById(R.id.iv_save).performClick();
        // The writer finishes only after the save on the io thread completes.
        assertTrue(idleUntil(writer::isFinishing));
        assertEquals(writer.getString(R.string.create_debris_success), ShadowToast.getTextOfLatestToast());

        // The Day list refreshes asynchronously after the save, so the row is polled before it is
        // read.
        assertTrue(idleUntil(() -> dayRow("Exam") != null));
        View row = dayRow("Exam");
        assertEquals("10", ((TextView) row.findViewById(R.id.tv_diff)).getText().toString());
        assertEquals("Finals", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aDayWithNeitherTextNorLabelIsRefused() throws Exception {
        WriteDayActivity writer = openWriter();
        ((EditText) writer.findViewById(R.id.et_label)).setText("");
        ((EditText) writer.findViewById(R.id.et_content)).setText("");
        // With no label and no content the save is refused on the main thread; one idle shows the
        // toast.
        writer.findViewById(R.id.iv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(writer.getString(R.string.create_debris_label_empty_error), ShadowToast.getTextOfLatestToast());
        assertFalse(writer.isFinishing());
        // No row with an empty label was stored.
        assertEquals(0, AppDBHelper.getInstance().query(Debris.class, "label=''").size());
    }

    @Test
    public void theSelectedColourPickedAgainLeavesTheDayWhite() throws Exception {
        WriteDayActivity writer = openWriter();
        // What BackgroundActivity returns when its selected colour is tapped again.
        com.zennonex.memento.model.BackgroundColor same = new com.zennonex.memento.model.BackgroundColor();
        same.setColor("");
        // The result is handed straight to onActivityResult, so BackgroundActivity itself never
        // runs.
        writer.onActivityResult(8, android.app.Activity.RESULT_OK, new Intent().putExtra("background", same));
        ((EditText) writer.findViewById(R.id.et_label)).setText("Plain");
        // Lets the debouncing listener re-enable clicks before the save.
        shadowOf(Looper.getMainLooper()).idle();
        writer.findViewById(R.id.iv_save).performClick();
        assertTrue(idleUntil(writer::isFinishing));
        // The stored colour must be the plain ffffff, not the value that came back from the colour
        // screen.
        assertEquals("ffffff", AppDBHelper.getInstance().queryOne(Debris.class, "label='Plain'").getBackgroundColor());
    }

    /** Taps the item at the position in the bottom sheet shown last (SelectDialog). */
    private static void pickInLatestDialog(int position) {
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Without the forced layout findViewHolderForAdapterPosition returns null and the click
        // throws.
        items.layout(0, 0, 1080, 1920);
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the selection handler that the item click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a solar countdown the given days ahead from the Day tab and returns its stored row. */
    private Debris writeCountdown(String label, String content, int daysAhead) throws Exception {
        WriteDayActivity writer = openWriter();
        ((EditText) writer.findViewById(R.id.et_label)).setText(label);
        ((EditText) writer.findViewById(R.id.et_content)).setText(content);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        writer.onDateSelected(day.getTime(), null);
        shadowOf(Looper.getMainLooper()).idle();
        writer.findViewById(R.id.iv_save).performClick();
        assertTrue(idleUntil(writer::isFinishing));
        assertTrue(idleUntil(() -> dayRow(label) != null));
        // The label is placed between single quotes in the query, so callers pass labels without a
        // quote in them.
        return AppDBHelper.getInstance().queryOne(Debris.class, "label='" + label + "'");
    }

    @Test
    public void aLunarYearlyDayShowsTheSolarDateTheLunarCalendarGivesThisYear() throws Exception {
        // A lunar day a few days ahead (a plain month, a day every lunar month has) ...
        int ahead = 5;
        Calendar target = Calendar.getInstance();
        target.add(Calendar.DAY_OF_MONTH, ahead);
        int[] lunar = LunarCalendar.toLunarDate(target.get(Calendar.YEAR), target.get(Calendar.MONTH) + 1, target.get(Calendar.DAY_OF_MONTH));
        // Moves the target forward a day at a time, adding to ahead, while the lunar day is above
        // 29 or lunar[3] is 1. Example: if five days ahead falls on lunar day 30, the target moves
        // to six days ahead, whose lunar day is 1.
        while (lunar[2] > 29 || lunar[3] == 1) {
            target.add(Calendar.DAY_OF_MONTH, 1);
            ahead++;
            lunar = LunarCalendar.toLunarDate(target.get(Calendar.YEAR), target.get(Calendar.MONTH) + 1, target.get(Calendar.DAY_OF_MONTH));
        }
        // ... first kept in lunar 2001: the lunar picker hands back that day's solar date.
        int[] solar = LunarCalendar.lunarToSolar(2001, lunar[1], lunar[2], false);
        Calendar picked = Calendar.getInstance();
        // Calendar months count from 0, hence solar[1] - 1.
        picked.set(solar[0], solar[1] - 1, solar[2]);

        WriteDayActivity writer = openWriter();
        ((EditText) writer.findViewById(R.id.et_label)).setText("Grandma");
        ((EditText) writer.findViewById(R.id.et_content)).setText("Her birthday");
        writer.findViewById(R.id.ll_calendar_type).performClick();
        // The list position is checked by the field text asserted after it. Here position 1 is the
        // calendar type and position 4 the repeat type.
        pickInLatestDialog(1);
        writer.findViewById(R.id.ll_repeat_type).performClick();
        pickInLatestDialog(4);
        assertEquals("农历", ((TextView) writer.findViewById(R.id.tv_calendar_type)).getText().toString());
        assertEquals("每年", ((TextView) writer.findViewById(R.id.tv_repeat_type)).getText().toString());
        writer.findViewById(R.id.ll_day_type).performClick();
        // Position 1 of the day-type list, stored below as dayType 1.
        pickInLatestDialog(1);
        assertEquals("纪念日", ((TextView) writer.findViewById(R.id.tv_day_type)).getText().toString());
        writer.findViewById(R.id.ll_date).performClick();
        writer.onDateSelected(picked.getTime(), null);
        shadowOf(Looper.getMainLooper()).idle();
        writer.findViewById(R.id.iv_save).performClick();
        assertTrue(idleUntil(writer::isFinishing));

        assertTrue(idleUntil(() -> dayRow("Grandma") != null));
        View row = dayRow("Grandma");
        // The row shows this year's solar date of that lunar day, which is the target date, not
        // the 2001 date that was picked.
        assertEquals(CountdownUtils.formatDate(target.getTimeInMillis()), ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        // The count equals ahead, including any days the loop above added.
        assertEquals(String.valueOf(ahead), ((TextView) row.findViewById(R.id.tv_diff)).getText().toString());
        assertEquals(1, ((Debris) AppDBHelper.getInstance().queryOne(Debris.class, "label='Grandma'")).getDayType());
    }

    @Test
    public void aDaysTitleEditedOnUpdateDayActivityIsSavedAndListed() throws Exception {
        Debris stored = writeCountdown("Driving test", "Second try", 10);
        // The stored Debris goes in as the "debris" extra, which the editor loads into its fields.
        UpdateDayActivity editor = Robolectric.buildActivity(UpdateDayActivity.class,
                new Intent(album, UpdateDayActivity.class).putExtra("debris", stored)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) editor.findViewById(R.id.et_label)).setText("Driving test passed");
        editor.findViewById(R.id.ll_day_type).performClick();
        pickInLatestDialog(1);
        editor.findViewById(R.id.iv_save).performClick();
        // The latest toast text becomes the failure message, so a refused save shows why.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), idleUntil(editor::isFinishing));

        // Looked up by localId because the label has changed; this also shows the edit updated the
        // same row instead of adding one.
        Debris edited = AppDBHelper.getInstance().queryOne(Debris.class, "localId='" + stored.getLocalId() + "'");
        assertEquals("Driving test passed", edited.getLabel());
        assertEquals("Second try", edited.getContent());
        assertEquals(1, edited.getDayType());
        assertTrue(idleUntil(() -> dayRow("Driving test passed") != null));
        // The old label is gone from the list, so the row was replaced and not duplicated.
        assertNull(dayRow("Driving test"));
        // The date was left untouched by the edit, so the count still reads 10.
        assertEquals("10", ((TextView) dayRow("Driving test passed").findViewById(R.id.tv_diff)).getText().toString());
    }

    @Test
    public void aDayMovedToTheDustbinLeavesTheDayTabAndIsListedInTheDustbin() throws Exception {
        Debris stored = writeCountdown("Dentist", "Check-up", 10);
        // A long press opens the row's bottom sheet; position 2 is then confirmed in the dialog
        // that follows.
        dayRow("Dentist").performLongClick();
        pickInLatestDialog(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The row stays in the database after the move; only its deleteStatus changes.
        assertTrue(idleUntil(() -> ((Debris) AppDBHelper.getInstance().queryOne(Debris.class,
                "localId='" + stored.getLocalId() + "'")).getDeleteStatus() == 2));
        assertTrue(idleUntil(() -> dayRow("Dentist") == null));

        DustbinActivity dustbin = Robolectric.buildActivity(DustbinActivity.class).setup().get();
        ((ViewPager) dustbin.findViewById(R.id.viewPager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        DustbinDebrisFragment days = null;
        for (Fragment fragment : dustbin.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DustbinDebrisFragment) {
                days = (DustbinDebrisFragment) fragment;
            }
        }
        assertNotNull(days);
        RecyclerView list = days.getView().findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        BaseRecyclerAdapter<Debris> adapter = (BaseRecyclerAdapter<Debris>) list.getAdapter();
        // Exactly one item is expected in this list, and it must be the day that was just moved.
        assertTrue(idleUntil(() -> adapter.getDataSize() == 1));
        assertEquals("Dentist", adapter.getItem(0).getLabel());
    }
}
