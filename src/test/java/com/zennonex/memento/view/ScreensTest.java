/*
 * Opens a list of activities one by one and checks that each inflates a content view and, where
 * given, finds one view it binds; failures are collected so one broken screen does not hide the
 * rest, and all are reported in a single assertion message. Before that it resets the database
 * singleton and stores one Story, so screens handed that story by extra can reload it. Three
 * smaller tests drive the protocol dialog, the guide's steps and the address picker's location
 * layer.
 */
package com.zennonex.memento.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zennonex.memento.R;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.address.SelectAddressActivity;
import com.zennonex.memento.view.alert.AlertActivity;
import com.zennonex.memento.view.calendar.CalendarActivity;
import com.zennonex.memento.view.desktop.lock.LockDesktopActivity;
import com.zennonex.memento.view.detail.pastfile.PastFileDetailActivity;
import com.zennonex.memento.view.detail.story.LetterStoryDetailActivity;
import com.zennonex.memento.view.detail.story.YiSuStoryDetailActivity;
import com.zennonex.memento.view.detail.story.page.PageGuideActivity;
import com.zennonex.memento.view.detail.widget.StoryDetailWidgetActivity;
import com.zennonex.memento.view.home.GuideActivity;
import com.zennonex.memento.view.login.ProtocolDialog;
import com.zennonex.memento.view.mv.PastFileMVActivity;
import com.zennonex.memento.view.privacy.memento.MementoPrivacyActivity;
import com.zennonex.memento.view.puzzle.PuzzleActivity;
import com.zennonex.memento.view.share.debris.ShareDebrisActivity;
import com.zennonex.memento.view.share.pastfile.SharePastFileActivity;
import com.zennonex.memento.view.share.story.ShareStoryActivity;
import com.zennonex.memento.view.splash.LaunchActivity;
import com.zennonex.memento.view.splash.SplashNightActivity;
import com.zennonex.memento.view.statistics.StatisticsActivity;
import com.zennonex.memento.view.user.UserActivity;
import com.zennonex.memento.view.write.day.v2.WriteDayActivityV2;
import com.zennonex.memento.view.write.pastfile.v2.WritePastFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens that no other screen starts (JOBS.md §8): each opens from the intent that would start
 * it (a story saved first where the screen reloads it) and shows its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Parallel lists: views.get(i) is the view id checked for intents.get(i), so screen() must add
     * to both together.
     */
    private final List<Intent> intents = new ArrayList<>();
    private final List<Integer> views = new ArrayList<>();

    /** An intent for the screen and the id of a view it binds (0: its layout has none bound). */
    private void screen(Class<? extends Activity> activity, int view, Intent extras) {
        // putExtras copies the extras of the given Intent; the shared empty intent none adds
        // nothing.
        intents.add(new Intent(RuntimeEnvironment.getApplication(), activity).putExtras(extras));
        views.add(view);
    }

    @Test
    public void eachUnreachedScreenOpensAndShowsItsLayout() throws Exception {
        // The db singleton outlives a test; this test opens the database of its own Application.
        Field instance = AppDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppDBHelper.init(RuntimeEnvironment.getApplication());
        Story story = new Story();
        story.setId(1);
        story.setTitle("A day");
        story.setContent("By the sea");
        story.setShowTemplate("default");
        story.setUid(SettingsStore.getInstance().getUser().getUid());
        // The splash's table init for stories (dropTable creates the table when missing).
        AppDBHelper.getInstance().dropTable(Story.class);
        AppDBHelper.getInstance().syncTable(Story.class);
        assertTrue(AppDBHelper.getInstance().insert(story));
        // The past file is only passed as an extra and never inserted, unlike the story.
        PastFile pastFile = new PastFile();
        pastFile.setId(1);
        pastFile.setName("Ticket");
        Intent none = new Intent();

        screen(SelectAddressActivity.class, R.id.mapView, none);
        screen(CalendarActivity.class, R.id.viewPager, none);
        screen(LaunchActivity.class, 0, none);
        screen(SplashNightActivity.class, R.id.iv_shou_fa, none);
        // Story and PastFile go in through putExtra, so both types must be Serializable or
        // Parcelable for it to accept them.
        screen(LetterStoryDetailActivity.class, R.id.bookView, new Intent().putExtra("story", story));
        screen(YiSuStoryDetailActivity.class, R.id.iv_memento, new Intent().putExtra("story", story));
        screen(PastFileDetailActivity.class, R.id.iv_past_file, new Intent().putExtra("past_file", pastFile));
        screen(MementoPrivacyActivity.class, R.id.recyclerView, none);
        screen(AlertActivity.class, R.id.tv_time, none);
        screen(LockDesktopActivity.class, R.id.recyclerView, new Intent().putExtra("isFromWelcome", true));
        screen(GuideActivity.class, R.id.tv_next, none);
        screen(PageGuideActivity.class, 0, none);
        screen(PuzzleActivity.class, R.id.iv_image, none);
        screen(PastFileMVActivity.class, 0, none);
        screen(ShareStoryActivity.class, 0, none);
        screen(SharePastFileActivity.class, 0, none);
        screen(ShareDebrisActivity.class, 0, none);
        screen(StatisticsActivity.class, R.id.iv_background, none);
        screen(WriteDayActivityV2.class, 0, none);
        screen(WritePastFileActivity.class, R.id.stickerView, none);
        screen(StoryDetailWidgetActivity.class, R.id.fl_content, new Intent().putExtra("story", story));
        screen(UserActivity.class, 0, none);

        List<String> failed = new ArrayList<>();
        for (int i = 0; i < intents.size(); i++) {
            Intent intent = intents.get(i);
            try {
                // setup runs the full create-to-resume cycle, then idle runs whatever the screen
                // posted to the main looper before the checks.
                Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                // The class name relative to the package, used to label each assertion and each
                // recorded failure.
                String name = intent.getComponent().getShortClassName();
                // android.R.id.content is the frame the layout is set into, so at least one child
                // means the screen set its content.
                ViewGroup content = activity.findViewById(android.R.id.content);
                assertTrue(name, content.getChildCount() > 0);
                if (views.get(i) != 0)
                    assertNotNull(name, activity.findViewById(views.get(i)));
            } catch (Throwable t) {
                t.printStackTrace();
                failed.add(intent.getComponent().getShortClassName() + ": " + t);
            }
        }
        // The message lists every failed screen with its error, one per line, and only shows when
        // the count is not zero.
        assertEquals(String.join("\n", failed), 0, failed.size());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theProtocolDialogShowsItsLinksAndOnlyItsButtonCloses() {
        // The dialog needs an activity context; the guide is one that opens without extras.
        Activity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ProtocolDialog dialog = new ProtocolDialog(activity);
        dialog.show();
        assertNotNull(dialog.findViewById(R.id.tv_item));
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // performClick runs the click listener at once, so isShowing can be checked right after
        // without idling the looper.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theGuideStepsToTheVersionTipAndOnlyFinishCloses() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The version tip starts hidden and only appears after two presses of next.
        assertEquals(View.GONE, guide.findViewById(R.id.ll_version_tip).getVisibility());
        guide.findViewById(R.id.tv_next).performClick();
        // Idle lets anything the click posted run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The first step already records the guide as shown, long before the guide finishes.
        assertTrue(SettingsStore.getInstance().isGuideShown());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_write_tip).getVisibility());
        guide.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.ll_version_tip).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.tv_next).getVisibility());
        // At the last step back does not finish the activity; only the tv_finish click below does.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.tv_finish).performClick();
        assertTrue(guide.isFinishing());
    }

    /**
     * The address picker shows the location this machine's setting gives on its map's location layer;
     * no caller waits for a result from it (its commit button is bound to nothing).
     */
    @Test
    public void theAddressPickerShowsTheLocationOfThisMachinesSetting() throws Exception {
        // Latitude, longitude and a third value in one comma-separated system property; only the
        // first two are compared on the map.
        System.setProperty("baidu.location", "39.9087,116.3975,30");
        // Granted before the activity is built, so any permission check during setup already
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        SelectAddressActivity picker = Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The shown location is read by reflection from a field named data on the map object, then
        // its latitude and longitude fields are compared within 1e-9.
        Object shown = field(((com.baidu.mapapi.map.MapView) picker.findViewById(R.id.mapView)).getMap(), "data");
        assertEquals(39.9087, (double) field(shown, "latitude"), 1e-9);
        assertEquals(116.3975, (double) field(shown, "longitude"), 1e-9);
    }

    /**
     * Looks only at the runtime class's own declared fields, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
