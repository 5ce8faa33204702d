/*
 * Robolectric tests that drive EditorLinearLayout as the write screen holds it: they type into the
 * focused SectionEditText, insert images, undo, and read back the Sections it builds. Each test
 * starts a fresh activity and nests the editor in a ScrollView through newEditor. Text goes in
 * through type(). ShadowLooper.idleMainLooper runs posted work before the sections are read. The
 * round-trip test loads the stored sections into a second editor with loadSections, then compares
 * text through parse, which renders both sides the same way.
 */
package com.zennonex.memento.widget.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Editable;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.zennonex.memento.model.ImageSection;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.TextSection;
import com.zennonex.memento.widget.editor.parser.CustomTagHandler;
import com.zennonex.memento.widget.editor.parser.HtmlParser;
import com.zennonex.memento.widget.editor.parser.NullImageGetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorLinearLayoutTest {

    /**
     * The story editor as the write screen holds it: inside a ScrollView, through one layout.
     */
    private EditorLinearLayout newEditor(Activity activity) {
        EditorLinearLayout editor = new EditorLinearLayout(activity);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(editor);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(frame);
        // setContentView attaches the whole tree to the activity, so the editor sits in a window
        // the way it would on screen.
        activity.setContentView(scrollView);
        return editor;
    }

    /**
     * Inserts at the selection start instead of appending, so text lands at the cursor;
     * requestFocus first makes this edit text the focused one.
     */
    private static void type(SectionEditText editText, String text) {
        editText.requestFocus();
        Editable editable = editText.getText();
        editable.insert(editText.getSelectionStart(), text);
    }

    private static String parse(String html) {
        // Renders the HTML to visible text and trims it, so two stored forms with different markup
        // compare equal when they show the same words.
        return HtmlParser.fromHtml(html, 1, new NullImageGetter(), new CustomTagHandler(0), false).toString().trim();
    }

    @Test
    public void paragraphsAroundAnImageComeBackAsTheSameSections() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditorLinearLayout editor = newEditor(activity);

        type(editor.getEditText(), "Morning walk");
        editor.insertImages(new String[]{"/sdcard/Memento/photo.jpg"});
        // The image went after the first paragraph and a new editor was added after it.
        type(editor.getEditText(), "Evening tea");
        // Runs work the editor posted to the main looper, so getSections sees the finished layout.
        ShadowLooper.idleMainLooper();

        List<Section> sections = editor.getSections();
        assertEquals(3, sections.size());
        assertTrue(sections.get(0) instanceof TextSection);
        assertTrue(sections.get(1) instanceof ImageSection);
        assertTrue(sections.get(2) instanceof TextSection);
        // Spaces are stored as the HTML entity, so the section text is HTML rather than plain
        // text.
        assertEquals("Morning&nbsp;walk", ((TextSection) sections.get(0)).getText());
        assertEquals("photo.jpg", ((ImageSection) sections.get(1)).getFileName());
        assertEquals("Evening&nbsp;tea", ((TextSection) sections.get(2)).getText());
        // Only text is counted: "Morning walk" is 12 characters and "Evening tea" is 11, giving
        // 23; the image adds nothing.
        assertEquals(23, editor.getTextCount());

        // Loaded back into an editor, the stored sections give the same sections again.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        EditorLinearLayout loaded = newEditor(other);
        loaded.loadSections(sections, "/sdcard/Memento/");
        ShadowLooper.idleMainLooper();
        List<Section> again = loaded.getSections();
        assertEquals(3, again.size());
        assertTrue(again.get(1) instanceof ImageSection);
        assertEquals("photo.jpg", ((ImageSection) again.get(1)).getFileName());
        // Text is compared after rendering, not as stored HTML, because only the visible text has
        // to survive the load.
        assertEquals(parse("Morning&nbsp;walk"), parse(((TextSection) again.get(0)).getText()));
        assertEquals(parse("Evening&nbsp;tea"), parse(((TextSection) again.get(2)).getText()));
        // Three children (text, ImageSectionView, text) show that loading rebuilt the views as
        // well as the sections.
        assertEquals(3, loaded.getChildCount());
        assertTrue(loaded.getChildAt(1) instanceof ImageSectionView);
    }

    @Test
    public void anEditAfterUndoDropsTheUndoneTextFromTheHistory() {
        EditorLinearLayout editor = newEditor(Robolectric.buildActivity(Activity.class).setup().get());
        SectionEditText editText = editor.getEditText();
        type(editText, "a");
        type(editText, "b");
        type(editText, "c");
        // Trace: after a, b, c, two undos leave "a". Typing x then discards the undone b and c, so
        // one undo removes x to give "a", and the next gives "".
        editor.undo();
        editor.undo();
        type(editText, "x");
        editor.undo();
        assertEquals("a", editText.getText().toString());
        editor.undo();
        assertEquals("", editText.getText().toString());
    }

    @Test
    public void anImageInsertedMidParagraphSplitsItsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditorLinearLayout editor = newEditor(activity);

        type(editor.getEditText(), "abcdef");
        // With the cursor at 2, "abcdef" splits into "ab" before the image and "cdef" after it.
        editor.getEditText().setSelection(2);
        editor.insertImages(new String[]{"/sdcard/Memento/photo.jpg"});
        ShadowLooper.idleMainLooper();

        List<Section> sections = editor.getSections();
        assertEquals(3, sections.size());
        assertEquals("ab", ((TextSection) sections.get(0)).getText());
        assertTrue(sections.get(1) instanceof ImageSection);
        assertEquals("cdef", ((TextSection) sections.get(2)).getText());
        // Typing goes on in the editor that holds the text after the image.
        assertEquals("cdef", editor.getEditText().getText().toString());
    }
}
