/*
 * Seeds fresh tables with one story, one past file and one day, opens SearchActivity, and checks
 * how many rows each of the three tabs shows after a search. The search helper selects the tab
 * first, then types the word, fires the keyboard's search action and reads the size of that tab's
 * adapter. settle runs after every step because the query finishes off the main thread and posts
 * its results back.
 */
package com.zennonex.memento.view.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Story;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J30 from the search screen: a word of a saved story, past file or day finds it in its tab, a
 * word in none finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** Lets RxJava's io thread finish and its results reach the main looper. */
    private void settle() throws InterruptedException {
        // Twenty rounds of 50 ms give the background work about one second of real time, and
        // idling the looper in each round runs whatever it posted in the meantime.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int search(SearchActivity activity, String word) throws InterruptedException {
        // Tab 0 is the story tab, the one where the story's title word is found below.
        return search(activity, word, 0);
    }

    /** Types the word, presses the keyboard's search action and counts the rows of the given tab. */
    private int search(SearchActivity activity, String word, int tab) throws InterruptedException {
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.viewPager);
        // The tab is switched without smooth scrolling and then settled, so that tab's fragment is
        // in place before the search runs.
        pager.setCurrentItem(tab, false);
        settle();
        EditText field = activity.findViewById(R.id.et_search);
        field.setText(word);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // The count comes from the adapter's data, not from laid-out children, so it does not
        // depend on the list being measured.
        RecyclerView list = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView()
                .findViewById(R.id.recyclerView);
        return ((BaseRecyclerAdapter<?>) list.getAdapter()).getDataSize();
    }

    @Test
    public void aWordOfAStoryFindsItAndAWordInNoneFindsNothing() throws InterruptedException {
        AppDBHelper db = AppDBHelper.getInstance();
        // What the splash does at each start: dropTable creates a missing table, syncTable adds columns.
        for (Class<?> table : new Class<?>[]{Memento.class, Story.class, PastFile.class, Debris.class, LocalMedia.class}) {
            db.dropTable(table);
            db.syncTable(table);
        }
        Story story = new Story();
        story.setLocalId("s1");
        story.setLocalMementoId("m1");
        story.setTitle("Harbour walk");
        story.setContent("[]");
        // Only the story carries a memento id and content; the past file and the day carry just an
        // id and the text that is searched.
        db.insert(story);
        PastFile pastFile = new PastFile();
        pastFile.setLocalId("p1");
        pastFile.setName("Grandpa's compass");
        db.insert(pastFile);
        Debris day = new Debris();
        day.setLocalId("d1");
        day.setLabel("Wedding anniversary");
        db.insert(day);

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        settle();
        assertEquals(1, search(activity, "Harbour"));
        // A word that appears in none of the saved texts leaves the story tab empty.
        assertEquals(0, search(activity, "volcano"));
        assertEquals(1, search(activity, "compass", 1));
        assertEquals(1, search(activity, "anniversary", 2));
        // Tab 2 holds only days, so the story's title word finds nothing there: each tab searches
        // its own kind.
        assertEquals(0, search(activity, "Harbour", 2));
        // A word with a bracket is highlighted as plain text on every tab.
        assertEquals(0, search(activity, "walk ("));
        assertEquals(0, search(activity, "walk (", 1));
        assertEquals(0, search(activity, "walk (", 2));
    }
}
