/*
 * Tests AppDBHelper against the database of each test's own Application, after clearing its
 * singleton by reflection. splashTableInit replays the startup table calls: drop the listed
 * classes, sync the main ones, and create then sync the two named Story tables. The tests then
 * insert mementos and stories, read them back through where clauses and loader queries, update by
 * localId, delete, count, sum and take a max. savedRowsSurviveTheNextStart holds dropTable and
 * syncTable to keeping rows already saved when the init runs again.
 */
package com.zennonex.memento.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennonex.memento.model.BackgroundColor;
import com.zennonex.memento.model.Font;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Message;
import com.zennonex.memento.model.PDF;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.query.StoryLoader;
import com.zennonex.memento.view.desktop.day.WidgetBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDBHelperTest {

    /**
     * Fetched again in every setUp after init, so each test holds the helper bound to its own
     * Application.
     */
    private AppDBHelper db;

    @Before
    public void setUp() throws Exception {
        // The singleton outlives a test; each test opens the database of its own Application.
        Field instance = AppDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // instance is static, hence the null receiver in set.
        instance.set(null, null);
        AppDBHelper.init(RuntimeEnvironment.getApplication());
        db = AppDBHelper.getInstance();
    }

    /**
     * The table calls of SplashActivity.clearMainTables and clearStoryDrafts, run at every start.
     */
    private void splashTableInit() {
        // splashInitCreatesEveryTable expects BackgroundColor and Message tables after this,
        // though only dropTable is ever called for those two classes.
        for (Class<?> clazz : Arrays.asList(Memento.class, LocalMedia.class, Story.class, PastFile.class,
                BackgroundColor.class, Message.class, PDF.class, Font.class, WidgetBean.class)) {
            db.dropTable(clazz);
        }
        for (Class<?> clazz : Arrays.asList(Memento.class, Story.class, LocalMedia.class,
                PDF.class, WidgetBean.class, PastFile.class, Font.class)) {
            db.syncTable(clazz);
        }
        // Extra tables with Story's columns under their own names, created and then synced just
        // like the class-named ones.
        db.createTable("HistoryStory", Story.class);
        db.createTable("DraftStory", Story.class);
        db.syncTable("DraftStory", Story.class);
        db.syncTable("HistoryStory", Story.class);
    }

    /**
     * uid 7 matches the uid='7' filters below; another uid would make those reads come back empty.
     */
    private Memento memento(String localId, String name) {
        Memento memento = new Memento();
        memento.setLocalId(localId);
        memento.setUid(7);
        memento.setName(name);
        return memento;
    }

    private Story story(String localId, String localMementoId, String title) {
        Story story = new Story();
        story.setLocalId(localId);
        story.setLocalMementoId(localMementoId);
        story.setUid(7);
        story.setTitle(title);
        story.setContent("[]");
        return story;
    }

    @Test
    public void splashInitCreatesEveryTable() {
        splashTableInit();
        for (String table : Arrays.asList("Memento", "LocalMedia", "Story", "PastFile", "BackgroundColor",
                "Message", "PDF", "Font", "WidgetBean", "HistoryStory", "DraftStory")) {
            assertTrue(table, db.tableExists(table));
        }
    }

    @Test
    public void mementoAndStorySaveQueryUpdateDelete() {
        splashTableInit();
        assertTrue(db.insert(memento("m1", "Travel")));
        assertTrue(db.insert(story("s1", "m1", "Day one")));
        assertTrue(db.insert(story("s2", "m1", "Day two")));

        List<Memento> mementos = db.query(new MementoQuery().setWhere("uid='7'"));
        assertEquals(1, mementos.size());
        assertEquals("Travel", mementos.get(0).getName());
        // memento() never sets mid, so a positive mid must come from the database side of insert
        // or query.
        assertTrue(mementos.get(0).getMid() > 0);
        Memento saved = db.queryOne(Memento.class, "localId='m1'");
        saved.setName("Trips");
        assertTrue(db.update(saved, "localId=?", "m1"));
        assertEquals("Trips", db.queryOne(Memento.class, "localId='m1'").getName());

        // StoryLoader(true) is a query object like MementoQuery; queryOne on it returns a plain
        // Object, hence the cast.
        Story first = (Story) db.queryOne(new StoryLoader(true).setWhere("localId='s1'"));
        first.setTitle("Day one, again");
        assertTrue(db.update(first, "localId=?", "s1"));
        Story updated = (Story) db.queryOne(new StoryLoader(true).setWhere("localId='s1'"));
        assertEquals("Day one, again", updated.getTitle());
        // The same mid after update shows the row was changed in place and not inserted again.
        assertEquals(first.getMid(), updated.getMid());

        assertTrue(db.deleteRows(Story.class, "localId=?", "s2"));
        // Bound arguments go in as an array here, while the DraftStory count at the end passes
        // them as a plain trailing string.
        assertEquals(1, db.count(Story.class, "localMementoId=?", new String[]{"m1"}));
        assertNull(db.queryOne(new StoryLoader(true).setWhere("localId='s2'")));
        assertTrue(db.deleteRows(Memento.class, "localId=?", "m1"));
        assertNull(db.queryOne(Memento.class, "localId='m1'"));
    }

    @Test
    public void storageSumAndNewestSyncTimestamp() {
        splashTableInit();
        Story one = story("s1", "m1", "One");
        one.setMediaSpace(300);
        one.setSyncTimestamp(1000);
        Story two = story("s2", "m1", "Two");
        two.setMediaSpace(200);
        two.setSyncTimestamp(5000);
        // deleteStatus 4 is what the sum below excludes; counting this story's 999 would turn the
        // expected 500 into 1499.
        Story deleted = story("s3", "m1", "Three");
        deleted.setMediaSpace(999);
        deleted.setDeleteStatus(4);
        db.insert(one);
        db.insert(two);
        db.insert(deleted);

        // StorageQuota's sum of mediaSpace and StorySyncer's newest syncTimestamp.
        assertEquals(500, db.sum(Story.class, "mediaSpace", "uid='7' and deleteStatus!='4'"));
        // max has no deleteStatus filter, so s3 is included too; the 5000 comes from s2.
        assertEquals(5000, db.max(Story.class, "syncTimestamp", "uid='7'"));
    }

    @Test
    public void savedRowsSurviveTheNextStart() {
        splashTableInit();
        db.insert(memento("m1", "Travel"));
        db.insert(story("s1", "m1", "Day one"));
        // insert with a table name writes the Story into DraftStory rather than the Story table.
        db.insert("DraftStory", story("d1", "m1", "Draft"));

        // The second run stands for the next app start.
        splashTableInit();

        assertEquals(1, db.count(Memento.class, "localId=?", new String[]{"m1"}));
        assertEquals("Day one", ((Story) db.queryOne(new StoryLoader(true).setWhere("localId='s1'"))).getTitle());
        assertEquals(1, db.count("DraftStory", "localId=?", "d1"));
    }
}
