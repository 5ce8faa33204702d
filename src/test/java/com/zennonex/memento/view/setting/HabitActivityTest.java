package com.zennonex.memento.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zennonex.memento.R;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.view.detail.story.DefaultStoryDetailActivity;
import com.zennonex.memento.view.detail.story.page.PageStoryDetailActivity;
import com.zennonex.memento.view.splash.SplashActivity;
import com.zennonex.memento.view.write.story.WriteStoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/**
 * The habit switches reached from Settings, and the story readers that obey them.
 */
@RunWith(RobolectricTestRunner.class)
public class HabitActivityTest {

    private static Story story() {
        Story story = new Story();
        story.setLocalId(UUID.randomUUID().toString());
        story.setTitle("Day one");
        story.setShowTemplate("default");
        story.setCreateDate(System.currentTimeMillis());
        return story;
    }

    @Test
    public void autoKeyboardOffHideDateAndPageTurnTypeOnAreObeyedByTheEditorAndReaders() {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        PageStoryDetailActivity before = Robolectric.buildActivity(PageStoryDetailActivity.class,
                new Intent().putExtra("story", story())).setup().get();
        assertEquals(View.GONE, before.findViewById(R.id.fl_next).getVisibility());
        assertEquals(View.VISIBLE, Robolectric.buildActivity(DefaultStoryDetailActivity.class,
                new Intent().putExtra("story", story())).setup().get().findViewById(R.id.ll_date).getVisibility());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_habit).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull(next);
        HabitActivity habit = Robolectric.buildActivity(HabitActivity.class, next).setup().get();
        habit.findViewById(R.id.ll_hide_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        habit.findViewById(R.id.ll_turn_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        habit.findViewById(R.id.ll_auto_keyboard).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The auto keyboard off: the editor's title no longer opens the soft keyboard on focus.
        Memento album = new Memento();
        album.setLocalId(UUID.randomUUID().toString());
        WriteStoryActivity editor = Robolectric.buildActivity(WriteStoryActivity.class,
                new Intent().putExtra("memento", album)).setup().get();
        assertFalse(((EditText) editor.findViewById(R.id.et_title)).getShowSoftInputOnFocus());

        DefaultStoryDetailActivity reader = Robolectric.buildActivity(DefaultStoryDetailActivity.class,
                new Intent().putExtra("story", story())).setup().get();
        assertEquals(View.GONE, reader.findViewById(R.id.ll_date).getVisibility());
        // The page-turn type on: swiping is off and the previous/next tap areas are shown.
        PageStoryDetailActivity pager = Robolectric.buildActivity(PageStoryDetailActivity.class,
                new Intent().putExtra("story", story())).setup().get();
        assertEquals(View.VISIBLE, pager.findViewById(R.id.fl_next).getVisibility());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.fl_pre).getVisibility());
    }
}
