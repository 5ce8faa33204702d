/*
 * Drives the habit toggles through the real screens and checks the screens that read them. The
 * first test records how the readers look by default, opens HabitActivity from the settings habit
 * row, and flips the hide-date, page-turn-type and auto-keyboard switches. It then opens new
 * editor and reader screens to see each choice applied. The second test checks that
 * keep-editor-settings starts on, picks a color and a size on one editor's style panel, and
 * expects text typed in the next editor to carry exactly those spans. Both tests build the splash
 * first, as a launcher start does.
 */
package com.zennonex.memento.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

import com.zennonex.memento.R;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.view.detail.story.DefaultStoryDetailActivity;
import com.zennonex.memento.view.detail.story.page.PageStoryDetailActivity;
import com.zennonex.memento.view.splash.SplashActivity;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.view.write.story.WriteStoryActivity;
import com.zennonex.memento.widget.ToggleButton;
import com.zennonex.memento.widget.editor.EditorLinearLayout;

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

    /**
     * Each call builds an unsaved story with a fresh random id, so no two readers share one; the
     * template and the current time give the readers a date to show or hide.
     */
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
        // Before the switches, the page reader hides the next-page tap area and the default reader
        // shows the date; the later checks expect the opposite.
        assertEquals(View.GONE, before.findViewById(R.id.fl_next).getVisibility());
        assertEquals(View.VISIBLE, Robolectric.buildActivity(DefaultStoryDetailActivity.class,
                new Intent().putExtra("story", story())).setup().get().findViewById(R.id.ll_date).getVisibility());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_habit).performClick();
        // The habit row starts HabitActivity through an intent, and that intent is handed to
        // Robolectric so the screen opens as settings asked for it.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull(next);
        HabitActivity habit = Robolectric.buildActivity(HabitActivity.class, next).setup().get();
        habit.findViewById(R.id.ll_hide_date).performClick();
        // Idling after each click runs whatever the toggle posted before the next row is tapped.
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
        // A getShowSoftInputOnFocus of false means focusing the title does not raise the keyboard.
        assertFalse(((EditText) editor.findViewById(R.id.et_title)).getShowSoftInputOnFocus());

        // The reader is built after the switches, so it reads the habits when it is created.
        DefaultStoryDetailActivity reader = Robolectric.buildActivity(DefaultStoryDetailActivity.class,
                new Intent().putExtra("story", story())).setup().get();
        assertEquals(View.GONE, reader.findViewById(R.id.ll_date).getVisibility());
        // The page-turn type on: swiping is off and the previous/next tap areas are shown.
        PageStoryDetailActivity pager = Robolectric.buildActivity(PageStoryDetailActivity.class,
                new Intent().putExtra("story", story())).setup().get();
        assertEquals(View.VISIBLE, pager.findViewById(R.id.fl_next).getVisibility());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.fl_pre).getVisibility());
    }

    /** Taps item {@code position} of a list on the editor's open style panel. */
    private static Object tapItem(WriteStoryActivity editor, int listId, int position) {
        // The list comes from the last StyleFragment among the editor's fragments; if no style
        // panel is open it stays null and the scroll below throws.
        RecyclerView list = null;
        for (android.support.v4.app.Fragment panel : editor.getSupportFragmentManager().getFragments()) {
            if (panel instanceof com.zennonex.memento.view.style.StyleFragment) {
                list = panel.getView().findViewById(listId);
            }
        }
        list.scrollToPosition(position);
        // Robolectric does not lay views out by itself, so the list is measured and laid out 2000
        // wide by 200 high to create holders for the items in view; scrolling first brings the
        // position into range.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the adapter's item at the position, which the caller casts to a color string or
        // a size integer depending on the list.
        return ((com.zennonex.memento.base.adapter.BaseRecyclerAdapter<?>) list.getAdapter()).getItem(position);
    }

    @Test
    public void keepEditorSettingsOnGivesTheNextEditorTheStyleSetOnTheStylePanel() {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        HabitActivity habit = Robolectric.buildActivity(HabitActivity.class).setup().get();
        // Keep-editor-settings is checked before any change, so it is on by default.
        assertTrue(((ToggleButton) habit.findViewById(R.id.tb_save_edit_config)).isChecked());

        Memento album = new Memento();
        album.setLocalId(UUID.randomUUID().toString());
        WriteStoryActivity first = Robolectric.buildActivity(WriteStoryActivity.class,
                new Intent().putExtra("memento", album)).setup().get();
        // Tapping the font icon opens the style panel, which holds the color list (recyclerView)
        // and the size list (sizeRecyclerView).
        first.findViewById(R.id.iv_font).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The color item is a string that is later parsed with ResourceUtils.parseColor; the size
        // item is a dp value.
        String color = (String) tapItem(first, R.id.recyclerView, 2);
        int size = (Integer) tapItem(first, R.id.sizeRecyclerView, 3);

        WriteStoryActivity next = Robolectric.buildActivity(WriteStoryActivity.class,
                new Intent().putExtra("memento", album)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText editText = ((EditorLinearLayout) next.findViewById(R.id.editLayout)).getEditText();
        // Text inserted at the cursor of the new editor picks up the style kept from the first
        // editor.
        editText.getText().insert(editText.getSelectionStart(), "Hello");
        shadowOf(Looper.getMainLooper()).idle();
        Editable text = editText.getText();
        ForegroundColorSpan[] colors = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        AbsoluteSizeSpan[] sizes = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
        // Exactly one color span and one size span must cover the typed text.
        assertEquals(1, colors.length);
        assertEquals(ResourceUtils.parseColor(color), colors[0].getForegroundColor());
        assertEquals(1, sizes.length);
        // The size span holds pixels, so the dp size is converted with the new editor as context
        // before the comparison.
        assertEquals(DeviceUtils.dp2px(next, size), sizes[0].getSize());
    }
}
