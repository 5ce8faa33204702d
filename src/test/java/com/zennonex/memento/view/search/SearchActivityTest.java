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
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Story;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J30 from the search screen: a word of a saved story finds it in the Story tab, a word in none
 * finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** Lets RxJava's io thread finish and its results reach the main looper. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int search(SearchActivity activity, String word) throws InterruptedException {
        EditText field = activity.findViewById(R.id.et_search);
        field.setText(word);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.recyclerView);
        return ((BaseRecyclerAdapter<?>) list.getAdapter()).getDataSize();
    }

    @Test
    public void aWordOfAStoryFindsItAndAWordInNoneFindsNothing() throws InterruptedException {
        AppDBHelper db = AppDBHelper.getInstance();
        // What the splash does at each start: dropTable creates a missing table, syncTable adds columns.
        for (Class<?> table : new Class<?>[]{Memento.class, Story.class, LocalMedia.class}) {
            db.dropTable(table);
            db.syncTable(table);
        }
        Story story = new Story();
        story.setLocalId("s1");
        story.setLocalMementoId("m1");
        story.setTitle("Harbour walk");
        story.setContent("[]");
        db.insert(story);

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        settle();
        assertEquals(1, search(activity, "Harbour"));
        assertEquals(0, search(activity, "volcano"));
    }
}
