/*
 * Drives the home-screen widgets through Robolectric's AppWidgetManager shadow, which plays the
 * launcher host. Widgets are created on the host, and the host inflates their RemoteViews so their
 * text can be read and their views clicked. Albums, days and stories are made through the app's
 * own writer screens. Two private methods are called by reflection where the cropper and the date
 * picker would give their results. The large widgets' rows come from their RemoteViewsService
 * factories, asked the way a host asks after a data change. Every placed widget id is recorded so
 * that the teardown can delete it.
 */
package com.zennonex.memento.view.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.alert.AlertReceiver;
import com.zennonex.memento.view.desktop.day.large.DayRemoteService;
import com.zennonex.memento.view.desktop.day.large.DayWidgetProviderLarge;
import com.zennonex.memento.view.desktop.day.normal.DayWidgetProvider;
import com.zennonex.memento.view.desktop.selector.MementoWidgetSelectorActivity;
import com.zennonex.memento.view.desktop.selector.day.DayWidgetSelectorActivity;
import com.zennonex.memento.view.desktop.story.StoryRemoteService;
import com.zennonex.memento.view.desktop.story.StoryWidgetProviderLarge;
import com.zennonex.memento.view.desktop.story.write.v2.WriteStoryActivity;
import com.zennonex.memento.view.detail.day.PageDayDetailActivity;
import com.zennonex.memento.view.home.HomeActivity;
import com.zennonex.memento.view.splash.SplashActivity;
import com.zennonex.memento.view.write.day.WriteDayActivity;
import com.zennonex.memento.view.write.memento.WriteMementoActivity;
import com.zennonex.memento.widget.editor.EditorLinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The desktop widgets as the launcher drives them (Robolectric's AppWidgetManager is the host): a day
 * widget and a story widget put on the home screen, their album chosen on the selectors, their rows
 * from the list services.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopWidgetTest {

    /** Idles the main looper in short steps until the condition holds (RxJava saves on its io thread). */
    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 20 ms, about two seconds, before the caller's assertion fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /**
     * The running Application, set in the setup once the splash has started.
     */
    private Application app;
    /**
     * Shadow of the app's AppWidgetManager; it creates the widgets and returns the views they
     * currently show.
     */
    private ShadowAppWidgetManager host;
    /**
     * Every widget id this test placed, in order, for the teardown to delete.
     */
    private final List<Integer> placed = new ArrayList<>();

    /** Starts as the launcher does (the splash creates the tables). */
    @Before
    public void startFromTheLauncher() throws InterruptedException {
        // ClickThrottle drops a start within 800 ms (real time) of the last one, even an earlier test's.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.zennonex.memento.util.ClickThrottle.class, "lastClickTime", 0L);
        // The splash launch creates the tables, and the Memento table is awaited before any album
        // is written.
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AppDBHelper db = AppDBHelper.getInstance();
        assertTrue(idleUntil(() -> db.tableExists(db.getTableName(Memento.class))));
        // Read after the splash has run so that the host below belongs to this test's Application.
        app = MementoApplication.getInstance();
        host = shadowOf(AppWidgetManager.getInstance(app));
    }

    /** Makes an album on its writer as the user does: a cover from the cropper, then a name. */
    private Memento makeAlbum(String name) throws Exception {
        WriteMementoActivity writer = Robolectric.buildActivity(WriteMementoActivity.class).setup().get();
        // A 16 by 16 JPEG written to crop.jpg in the files directory is the picture that becomes
        // the album's cover.
        File crop = new File(app.getFilesDir(), "crop.jpg");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(crop)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // saveCover is private, so it is called by reflection with the file's path in place of the
        // cropper's result.
        Method saveCover = WriteMementoActivity.class.getDeclaredMethod("saveCover", String[].class);
        saveCover.setAccessible(true);
        saveCover.invoke(writer, (Object) new String[]{crop.getPath()});
        // Idling runs what saveCover posted before the name is typed and save is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) writer.findViewById(R.id.et_name)).setText(name);
        writer.findViewById(R.id.iv_save).performClick();
        assertTrue(idleUntil(writer::isFinishing));
        // The album is read back by name, so each test gives its album a name of its own.
        return AppDBHelper.getInstance().queryOne(Memento.class, "name='" + name + "'");
    }

    /**
     * Runs what the last clicks posted (ButterKnife's debounce is re-enabled by a post) and removes
     * the widgets from the home screen as the launcher does: the database outlives the test, and the
     * next test's host numbers its widgets from 1 again.
     */
    @After
    public void removeTheWidgets() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int widgetId : placed) {
            // The provider is looked up for each id, because one test can place widgets of
            // different providers.
            host.getAppWidgetProviderFor(widgetId).onDeleted(app, new int[]{widgetId});
        }
    }

    /** Puts a widget on the home screen: the host draws it through its provider's update. */
    private int place(Class<? extends AppWidgetProvider> provider, int layout) {
        int widgetId = host.createWidget(provider, layout);
        // The id is recorded before any assertion can fail, so the teardown removes the widget
        // even when the test fails.
        placed.add(widgetId);
        return widgetId;
    }

    private String text(int widgetId, int viewId) {
        // getViewFor returns the view inflated from the widget's latest RemoteViews, so the text
        // read is what the last update set.
        return ((TextView) host.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    /** Taps a view of the widget and starts the screen its pending intent names. */
    private <T extends Activity> T tap(int widgetId, int viewId, Class<T> type) {
        // Clearing first ensures the intent checked next is the one started by this click, not one
        // queued before it.
        shadowOf(app).clearNextStartedActivities();
        // Clicking a widget view fires the PendingIntent bound to it, which Robolectric records as
        // an activity started on the application.
        host.getViewFor(widgetId).findViewById(viewId).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The screen is built from the same intent, so it gets the widget id and other extras the
        // pending intent carried.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks the row of a RecyclerView whose text view `titleId` reads `title`, once the list shows it. */
    private static void clickRow(RecyclerView list, int titleId, String title) throws InterruptedException {
        // A one-element array lets the lambda hand back the row it found.
        View[] row = new View[1];
        assertTrue(title, idleUntil(() -> {
            // The list is measured and laid out on every round, because rows become children only
            // after layout and the data may arrive between rounds.
            list.measure(0, 0);
            list.layout(0, 0, 320, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView tv = list.getChildAt(i).findViewById(titleId);
                // When several rows show the same title, the last one wins.
                if (tv != null && title.equals(tv.getText().toString())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        }));
        row[0].performClick();
    }

    /** Writes a countdown day `daysAhead` from today on the day writer opened with this intent. */
    private static void writeDay(Intent intent, String label, int daysAhead) throws Exception {
        // The writer is built from the caller's intent, so the day goes into whichever album that
        // intent names.
        WriteDayActivity writer = Robolectric.buildActivity(WriteDayActivity.class, intent).setup().get();
        ((EditText) writer.findViewById(R.id.et_label)).setText(label);
        Calendar day = Calendar.getInstance();
        // daysAhead is added to today's date, so 10 gives a day ten days from now, shown on the
        // widget as a count of ten.
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        // What the date picker hands back on its "确定".
        Method picked = WriteDayActivity.class.getDeclaredMethod("onDateSelected", Date.class, View.class);
        picked.setAccessible(true);
        // The view argument is null; the call stands in for the picker's confirm and is followed
        // by an idle to run what it posted.
        picked.invoke(writer, day.getTime(), null);
        shadowOf(Looper.getMainLooper()).idle();
        writer.findViewById(R.id.iv_save).performClick();
        assertTrue(idleUntil(writer::isFinishing));
    }

    @Test
    public void aNormalDayWidgetShowsTheDayChosenFromItsAlbum() throws Exception {
        Memento album = makeAlbum("Normal");
        writeDay(new Intent().putExtra("memento", album), "Exam", 10);
        int widgetId = place(DayWidgetProvider.class, R.layout.app_widget_day);
        // A newly placed normal day widget shows its placeholder title until a day is chosen for
        // it.
        assertEquals("点击选择小部件", text(widgetId, R.id.tv_title));

        // Tapping the placeholder opens this widget's day selector.
        DayWidgetSelectorActivity selector = tap(widgetId, R.id.tv_title, DayWidgetSelectorActivity.class);
        // The album picker, then the album's days.
        selector.findViewById(R.id.tv_title).performClick();
        // The album picker is a dialog, so its list is found through the latest dialog; choosing
        // Normal puts that album's days in the selector's list.
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), R.id.tv_title, "Normal");
        assertEquals("Normal", ((TextView) selector.findViewById(R.id.tv_title)).getText().toString());
        clickRow(selector.findViewById(R.id.recyclerView), R.id.tv_label, "Exam");
        // Picking the day finishes the selector, which updates the widget; the test waits for that
        // redraw rather than calling an update itself.
        assertTrue(idleUntil(selector::isFinishing));

        assertTrue(idleUntil(() -> "Exam".equals(text(widgetId, R.id.tv_title))));
        // The day written ten days ahead gives a countdown of 10 under the title.
        assertEquals("还剩10天", text(widgetId, R.id.tv_ago));
        // Its count opens the day's detail.
        shadowOf(app).clearNextStartedActivities();
        // The count's pending intent names the detail screen and carries the chosen day as its
        // serialized debris extra.
        host.getViewFor(widgetId).findViewById(R.id.tv_ago).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(PageDayDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Exam", ((Debris) detail.getSerializableExtra("debris")).getLabel());
    }

    /** Puts a large widget on the home screen and chooses the album on its selector. */
    private int addLargeWidgetFor(String album, Class<? extends AppWidgetProvider> provider, int layout)
            throws Exception {
        // The album is made before the widget is placed, so the selector's list already contains
        // it.
        makeAlbum(album);
        int widgetId = place(provider, layout);
        assertEquals("点击选择专辑", text(widgetId, R.id.tv_title));
        MementoWidgetSelectorActivity selector = tap(widgetId, R.id.tv_title, MementoWidgetSelectorActivity.class);
        clickRow(selector.findViewById(R.id.recyclerView), R.id.tv_title, album);
        assertTrue(idleUntil(selector::isFinishing));
        assertTrue(idleUntil(() -> album.equals(text(widgetId, R.id.tv_title))));
        return widgetId;
    }

    /** The rows' titles the list service hands the widget, as its host asks after a data change. */
    private static Set<String> rows(Class<? extends RemoteViewsService> service, int widgetId) {
        // A new service and factory are built on every call, so the rows reflect the database as
        // it is at that moment.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(service)
                .onGetViewFactory(new Intent().putExtra("widgetId", widgetId));
        // onCreate and then onDataSetChanged follow the order a host uses before it reads getCount
        // and the rows.
        factory.onCreate();
        factory.onDataSetChanged();
        Set<String> out = new HashSet<>();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews row = factory.getViewAt(i);
            // apply inflates each row's RemoteViews into a real view so that its title text can be
            // read.
            View view = row.apply(MementoApplication.getInstance(), null);
            out.add(((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        }
        // Equal sizes show that no two rows share a title, which the Set would otherwise hide.
        assertEquals(factory.getCount(), out.size());
        return out;
    }

    private static Set<String> set(String... titles) {
        // A HashSet, so comparisons with rows ignore the order of the rows.
        return new HashSet<>(Arrays.asList(titles));
    }

    @Test
    public void theLargeDayWidgetListsADayARowAndItsPlusWritesIntoTheAlbum() throws Exception {
        int widgetId = addLargeWidgetFor("Large", DayWidgetProviderLarge.class, R.layout.app_widget_day_large);
        // The album was just made, so the new widget's list starts with no rows.
        assertEquals(set(), rows(DayRemoteService.class, widgetId));

        for (String label : new String[]{"Exam", "Trip"}) {
            shadowOf(app).clearNextStartedActivities();
            // The widget's plus button starts the day writer through its pending intent, and each
            // day is written from that intent into the widget's album.
            host.getViewFor(widgetId).findViewById(R.id.iv_add).performClick();
            Intent write = shadowOf(app).getNextStartedActivity();
            assertEquals(WriteDayActivity.class.getName(), write.getComponent().getClassName());
            // Both days are three days ahead; only their labels are checked in the rows.
            writeDay(write, label, 3);
        }
        assertEquals(set("Exam", "Trip"), rows(DayRemoteService.class, widgetId));
    }

    @Test
    public void theStoryWidgetListsTheAlbumsStoriesAndItsPlusWritesOne() throws Exception {
        int widgetId = addLargeWidgetFor("Stories", StoryWidgetProviderLarge.class, R.layout.app_widget_story_large);
        // The story widget's list also starts empty for a new album.
        assertEquals(set(), rows(StoryRemoteService.class, widgetId));

        writeStory(widgetId, "First", "Written on the widget");
        // Each story written from the widget appears in the next rows call, with no broadcast sent
        // in between.
        assertEquals(set("First"), rows(StoryRemoteService.class, widgetId));
        writeStory(widgetId, "Second", "And again");
        assertEquals(set("First", "Second"), rows(StoryRemoteService.class, widgetId));
    }

    /** The story widget's "+" opens its editor, which saves into the widget's album. */
    private void writeStory(int widgetId, String title, String text) throws InterruptedException {
        // The plus button opens the story editor through the widget's pending intent, so the
        // editor saves into the widget's album.
        WriteStoryActivity writer = tap(widgetId, R.id.iv_add, WriteStoryActivity.class);
        ((EditText) writer.findViewById(R.id.et_title)).setText(title);
        EditText body = ((EditorLinearLayout) writer.findViewById(R.id.editLayout)).getEditText();
        // The body is inserted at the cursor of the focused editor, as typing would be, rather
        // than set as a whole.
        body.requestFocus();
        body.getText().insert(body.getSelectionStart(), text);
        shadowOf(Looper.getMainLooper()).idle();
        writer.findViewById(R.id.iv_save).performClick();
        assertTrue(idleUntil(writer::isFinishing));
        // A last idle runs what the save posted after the editor finished, so the next rows call
        // sees the story.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAlbumDeletedOnHomeLeavesItsWidgetEmptyFromTheNextRefresh() throws Exception {
        int widgetId = addLargeWidgetFor("Gone", StoryWidgetProviderLarge.class, R.layout.app_widget_story_large);
        writeStory(widgetId, "Soon gone", "Written on the widget");

        // Home: the album card's "more", delete, and both confirmations.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home's first fragment holds the album pager, and each album card is one page of it.
        ViewPager pager = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.viewPager);
        View[] card = new View[1];
        // Cards appear once the album query returns, so the pager's children are searched again
        // each round until the Gone card shows up.
        assertTrue(idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if ("Gone".equals(((TextView) pager.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
                    card[0] = pager.getChildAt(i);
                }
            }
            return card[0] != null;
        }));
        // The card's more button opens a menu dialog with delete, which opens the first
        // confirmation.
        card[0].findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Idling lets the first confirmation's handler show the second dialog before the latest
        // dialog is looked up again.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The deletion runs off the main thread, so the album row is counted by name until none is
        // left.
        assertTrue(idleUntil(() -> AppDBHelper.getInstance().count(Memento.class, "name=?", new String[]{"Gone"}) == 0));

        // The list has no rows as soon as the host asks; the deletion itself sends no update, so the
        // title changes on the next refresh, which the alarm's receiver sends ten minutes after the last.
        assertEquals(set(), rows(StoryRemoteService.class, widgetId));
        // The widget still shows the deleted album's title, because nothing has redrawn it yet.
        assertEquals("Gone", text(widgetId, R.id.tv_title));
        // Setting the static lastRefreshTime eleven minutes back puts it past the ten-minute gap,
        // so the refresh broadcast that follows redraws the widgets rather than being skipped.
        AlertReceiver.lastRefreshTime = System.currentTimeMillis() - 11 * 60 * 1000;
        app.sendBroadcast(new Intent("AlertReceiver_BROADCAST_REFRESH"));
        // With its album gone, the widget falls back to the album placeholder title.
        assertTrue(idleUntil(() -> "点击选择专辑".equals(text(widgetId, R.id.tv_title))));
    }
}
