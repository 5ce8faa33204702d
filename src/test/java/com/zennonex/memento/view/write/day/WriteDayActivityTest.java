package com.zennonex.memento.view.write.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.main.memento.days.DayFragment;
import com.zennonex.memento.view.main.memento.home.MementoHomeActivity;
import com.zennonex.memento.view.splash.SplashActivity;
import com.zennonex.memento.view.sync.SyncBackgroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        AppDBHelper db = AppDBHelper.getInstance();
        assertTrue(idleUntil(() -> db.tableExists(db.getTableName(Memento.class))));
        Robolectric.buildIntentService(SyncBackgroundService.class,
                new Intent(MementoApplication.getInstance(), SyncBackgroundService.class)).create().handleIntent();
        Memento welcome = db.queryOne(Memento.class, "name='欢迎使用'");
        assertNotNull(welcome);

        shadowOf(splash).clearNextStartedActivities();
        MementoHomeActivity.startWithType(splash, welcome, 1);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        album = Robolectric.buildActivity(MementoHomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : album.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DayFragment) {
                dayTab = (DayFragment) fragment;
            }
        }
        assertNotNull(dayTab);
    }

    /** The "+" of the Day tab opens the writer for this album. */
    private WriteDayActivity openWriter() {
        shadowOf(album).clearNextStartedActivities();
        dayTab.getView().findViewById(R.id.iv_add).performClick();
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(WriteDayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WriteDayActivity.class, intent).setup().get();
    }

    /** The row of the Day list whose label is the given one, or null. */
    private View dayRow(String label) {
        RecyclerView list = dayTab.getView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tvLabel = list.getChildAt(i).findViewById(R.id.tv_label);
            if (tvLabel != null && label.equals(tvLabel.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aCountdownTenDaysAheadShowsTenDaysToGoInTheDayTab() throws InterruptedException {
        WriteDayActivity writer = openWriter();
        ((EditText) writer.findViewById(R.id.et_label)).setText("Exam");
        ((EditText) writer.findViewById(R.id.et_content)).setText("Finals");
        writer.findViewById(R.id.ll_date).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 10);
        // What the date picker hands back on its "确定".
        writer.onDateSelected(day.getTime(), null);
        // ButterKnife's debouncing listener takes the next click only after the main looper ran.
        shadowOf(Looper.getMainLooper()).idle();
        writer.findViewById(R.id.iv_save).performClick();
        assertTrue(idleUntil(writer::isFinishing));
        assertEquals(writer.getString(R.string.create_debris_success), ShadowToast.getTextOfLatestToast());

        assertTrue(idleUntil(() -> dayRow("Exam") != null));
        View row = dayRow("Exam");
        assertEquals("10", ((TextView) row.findViewById(R.id.tv_diff)).getText().toString());
        assertEquals("Finals", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aDayWithNeitherTextNorLabelIsRefused() throws InterruptedException {
        WriteDayActivity writer = openWriter();
        ((EditText) writer.findViewById(R.id.et_label)).setText("");
        ((EditText) writer.findViewById(R.id.et_content)).setText("");
        writer.findViewById(R.id.iv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(writer.getString(R.string.create_debris_label_empty_error), ShadowToast.getTextOfLatestToast());
        assertFalse(writer.isFinishing());
        assertEquals(0, AppDBHelper.getInstance().query(Debris.class, "label=''").size());
    }
}
