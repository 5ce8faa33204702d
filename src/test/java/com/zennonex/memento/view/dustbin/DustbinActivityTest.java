/*
 * Robolectric tests that drive DustbinActivity against the shared AppDBHelper singleton. setUp
 * resets the click throttle and re-syncs the four tables. Each test then inserts rows with
 * deleteStatus 2 before building the activity, because the activity loads its lists when it
 * starts. After every click the test calls settle so the background load or update lands on the
 * main looper. Only then does it read rows back through StoryLoader, queryOne or count.
 */
package com.zennonex.memento.view.dustbin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.zennonex.memento.R;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.query.StoryLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J31 from the dustbin screen: a story moved to the dustbin (deleteStatus 2) is listed in the Story
 * tab; recover sets deleteStatus 3, delete for good removes a never-synced row; clear all and
 * recover all act on every tab.
 */
@RunWith(RobolectricTestRunner.class)
public class DustbinActivityTest {

    /**
     * Reassigned in every setUp, but it always points at the same singleton, so rows written in
     * one test can still be there in the next.
     */
    private AppDBHelper db;

    @Before
    public void setUp() {
        // ClickThrottle drops a start within 800 ms (real time) of the last one, even an earlier test's.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.zennonex.memento.util.ClickThrottle.class, "lastClickTime", 0L);
        db = AppDBHelper.getInstance();
        // What the splash does at each start: dropTable creates a missing table, syncTable adds columns.
        for (Class<?> table : new Class<?>[]{Story.class, PastFile.class, Debris.class, LocalMedia.class}) {
            db.dropTable(table);
            db.syncTable(table);
        }
    }

    /** Saves a guest's story (uid 0) the way "move to dustbin" leaves it. */
    private void binnedStory(String localId, String title, long createDate) {
        // Only the fields the dustbin list needs are set; the id stays unset, which is what makes
        // "delete for good" remove the row instead of marking it.
        Story story = new Story();
        story.setLocalId(localId);
        story.setLocalMementoId("m1");
        story.setTitle(title);
        story.setContent("[]");
        story.setCreateDate(createDate);
        // 2 is the binned state the list filters on; recovery later turns it into 3.
        story.setDeleteStatus(2);
        db.insert(story);
    }

    /** Lets RxJava's io thread finish and its results reach the main looper. */
    private void settle() throws InterruptedException {
        // Twenty 50 ms sleeps give about one second of real time, and the looper is idled after
        // each one so results posted from the io thread actually run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private RecyclerView storyList(DustbinActivity activity) {
        // Takes the first fragment as the Story tab; this relies on the pager adding it before the
        // other tabs.
        return activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
    }

    /** Taps the row, picks the action in the bottom sheet and confirms it. */
    private void act(RecyclerView list, int actionId) throws InterruptedException {
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition returns null; the 2000 px height keeps row 0 on screen.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        row.itemView.performClick();
        // The tap opens the bottom sheet as the latest dialog, and picking the action replaces it
        // with the confirm dialog, so the two getLatestDialog calls see different dialogs.
        ShadowDialog.getLatestDialog().findViewById(actionId).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_sure).performClick();
        settle();
    }

    private Story stored(String localId) {
        // The id is pasted into the where clause, which works only for the fixed ids the tests
        // use.
        return (Story) db.queryOne(new StoryLoader(true).setWhere("localId='" + localId + "'"));
    }

    @Test
    public void aBinnedStoryIsListedThenRecoveredOrDeletedForGood() throws InterruptedException {
        binnedStory("s1", "Kept", 2000);
        binnedStory("s2", "Gone", 1000);
        DustbinActivity activity = Robolectric.buildActivity(DustbinActivity.class).setup().get();
        settle();
        RecyclerView list = storyList(activity);
        // s1 (createDate 2000) is listed above s2 (1000): the recover on row 0 below ends up
        // changing s1, so the newer story comes first.
        assertEquals(2, ((com.zennonex.memento.base.adapter.BaseRecyclerAdapter<?>) list.getAdapter()).getDataSize());

        act(list, R.id.tv_recover);
        // Recovered rows stay in the table with deleteStatus 3, and the list drops them: the count
        // goes from 2 to 1.
        assertEquals(3, stored("s1").getDeleteStatus());
        assertEquals(1, ((com.zennonex.memento.base.adapter.BaseRecyclerAdapter<?>) list.getAdapter()).getDataSize());

        // s2 has moved up to position 0, and because it was never synced it is removed outright.
        act(list, R.id.tv_delete);
        assertNull(stored("s2"));
    }

    /** Bins a story, a past file and a day, then taps the toolbar action on each tab and confirms. */
    private void onEveryTab(int actionId) throws InterruptedException {
        binnedStory("s1", "Kept", 2000);
        PastFile pastFile = new PastFile();
        pastFile.setLocalId("p1");
        pastFile.setName("Old ticket");
        pastFile.setDeleteStatus(2);
        db.insert(pastFile);
        Debris day = new Debris();
        day.setLocalId("d1");
        day.setLabel("Birthday");
        day.setDeleteStatus(2);
        db.insert(day);
        DustbinActivity activity = Robolectric.buildActivity(DustbinActivity.class).setup().get();
        settle();
        // Tab 0 is Story, and tab 2 holds the Debris days, as the synced-day test below relies on.
        for (int tab = 0; tab < 3; tab++) {
            onTab(activity, tab, actionId);
        }
    }

    /** Shows the tab, taps the toolbar action and confirms it. */
    private void onTab(DustbinActivity activity, int tab, int actionId) throws InterruptedException {
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.viewPager);
        // false skips the smooth scroll, so the page switch is done before settle returns.
        pager.setCurrentItem(tab, false);
        settle();
        activity.findViewById(actionId).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        settle();
    }

    @Test
    public void clearAllEmptiesEveryTab() throws InterruptedException {
        onEveryTab(R.id.iv_clear);
        // Every row here has no server id, so clearing removes the rows rather than marking them.
        assertEquals(0, db.count(Story.class, "1=1", new String[0]));
        assertEquals(0, db.count(PastFile.class, "1=1", new String[0]));
        assertEquals(0, db.count(Debris.class, "1=1", new String[0]));
    }

    @Test
    public void clearingASyncedDayKeepsThePhotoOfTheStoryWithTheSameServerId() throws Exception {
        // A real file is created because the assertion checks that the file still exists, not just
        // that a row does.
        java.io.File photo = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "image_cache/s7.jpg");
        photo.getParentFile().mkdirs();
        photo.createNewFile();
        LocalMedia media = new LocalMedia();
        // The media shares module id 7 with the day's server id; the test name treats this record
        // as the story's photo, which must not be touched when the day is cleared.
        media.setModuleId(7);
        media.setModuleType(2);
        media.setFileName("s7.jpg");
        media.setFilePath(photo.getPath());
        db.insert(media);
        Debris day = new Debris();
        // Setting a server id makes the day count as synced, which changes what clearing does to
        // it.
        day.setId(7);
        day.setLocalId("d7");
        day.setLabel("Synced");
        day.setDeleteStatus(2);
        db.insert(day);
        DustbinActivity activity = Robolectric.buildActivity(DustbinActivity.class).setup().get();
        settle();
        onTab(activity, 2, R.id.iv_clear);
        // A synced day is kept with deleteStatus 4 instead of being removed, so the row can still
        // be found by its localId.
        assertEquals(4, ((Debris) db.queryOne(Debris.class, "localId='d7'")).getDeleteStatus());
        org.junit.Assert.assertTrue(photo.exists());
        // The helper outlives the test: the other tests count every row.
        db.deleteRows(Debris.class, "localId=?", "d7");
    }

    @Test
    public void recoverAllRestoresEveryTab() throws InterruptedException {
        onEveryTab(R.id.iv_recover);
        // Recover all moves the single binned row of each table to deleteStatus 3.
        assertEquals(1, db.count(Story.class, "deleteStatus=?", new String[]{"3"}));
        assertEquals(1, db.count(PastFile.class, "deleteStatus=?", new String[]{"3"}));
        assertEquals(1, db.count(Debris.class, "deleteStatus=?", new String[]{"3"}));
    }
}
