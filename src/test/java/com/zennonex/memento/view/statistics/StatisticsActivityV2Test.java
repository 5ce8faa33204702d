/*
 * Creates the three tables fresh and saves one story, one past file and one day, all under the
 * same memento and with the same write date. It then opens the statistics screen with no user
 * stored and reads its text views. The story's textCount of 42 is what the character line must
 * show, and the total-size view must show the guest text checked at the end.
 */
package com.zennonex.memento.view.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.zennonex.memento.R;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Story;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J34 from the statistics screen: a guest with one story, one past file and one day saved sees
 * those counts, the story's character count and the guest's quota text.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityV2Test {

    /**
     * Reads a TextView's text as a plain string so it can be compared exactly.
     */
    private static String text(StatisticsActivityV2 activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSavedCountsCharactersAndTheGuestQuota() throws InterruptedException {
        AppDBHelper db = AppDBHelper.getInstance();
        // What the splash does at each start: dropTable creates a missing table, syncTable adds columns.
        for (Class<?> table : new Class<?>[]{Story.class, PastFile.class, Debris.class}) {
            db.dropTable(table);
            db.syncTable(table);
        }
        Story story = new Story();
        story.setLocalId("s1");
        story.setLocalMementoId("m1");
        story.setTitle("Harbour walk");
        story.setContent("[]");
        // The count of 42 is stored directly, while the content is an empty JSON array, so the
        // character line reflects this field.
        story.setTextCount(42);
        story.setWriteDate(1600000000000L);
        db.insert(story);
        PastFile pastFile = new PastFile();
        pastFile.setLocalId("p1");
        pastFile.setLocalMementoId("m1");
        pastFile.setName("Old ticket");
        pastFile.setWriteDate(1600000000000L);
        db.insert(pastFile);
        Debris day = new Debris();
        day.setLocalId("d1");
        day.setLocalMementoId("m1");
        day.setLabel("Birthday");
        day.setWriteDate(1600000000000L);
        db.insert(day);

        StatisticsActivityV2 activity = Robolectric.buildActivity(StatisticsActivityV2.class).setup().get();
        // Twenty 50 ms sleeps, idling the main looper each time, let the counts worked out off the
        // main thread reach the views.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("未登录", text(activity, R.id.tv_total_size));
        assertEquals("1", text(activity, R.id.tv_story_count));
        assertEquals("1", text(activity, R.id.tv_past_file_count));
        assertEquals("1", text(activity, R.id.tv_debris_count));
        assertEquals("你一共写了 42 个字", text(activity, R.id.tv_story_text_count));
    }
}
