package com.zennonex.memento.view.write.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zennonex.memento.R;
import com.zennonex.memento.data.SectionJson;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.TextSection;
import com.zennonex.memento.query.StoryLoader;
import com.zennonex.memento.view.detail.story.page.PageStoryDetailActivity;
import com.zennonex.memento.view.splash.SplashActivity;
import com.zennonex.memento.view.write.memento.WriteMementoActivity;
import com.zennonex.memento.widget.editor.EditorLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A story written on WriteStoryActivity into an album made on WriteMementoActivity, then read back.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteStoryActivityTest {

    /** Idles the main looper in short steps until the condition holds (RxJava saves on its io thread). */
    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    private Memento memento;

    /** Starts from the launcher, then makes an album on its writer as the user does. */
    @Before
    public void startAndMakeAnAlbum() throws Exception {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AppDBHelper db = AppDBHelper.getInstance();
        assertTrue(idleUntil(() -> db.tableExists("DraftStory")));

        WriteMementoActivity writer = Robolectric.buildActivity(WriteMementoActivity.class).setup().get();
        File crop = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crop.jpg");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(crop)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The single-crop picker hands its crop.jpg to the writer's package-private saveCover.
        java.lang.reflect.Method saveCover = WriteMementoActivity.class.getDeclaredMethod("saveCover", String[].class);
        saveCover.setAccessible(true);
        saveCover.invoke(writer, (Object) new String[]{crop.getPath()});
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) writer.findViewById(R.id.et_name)).setText("Travel");
        writer.findViewById(R.id.iv_save).performClick();
        assertTrue(idleUntil(writer::isFinishing));
        memento = db.queryOne(Memento.class, "name='Travel'");
        assertNotNull(memento);
    }

    private static WriteStoryActivity openEditor(Memento memento) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteStoryActivity.class);
        intent.putExtra("memento", memento);
        WriteStoryActivity activity = Robolectric.buildActivity(WriteStoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void type(WriteStoryActivity activity, String title, String body) {
        ((EditText) activity.findViewById(R.id.et_title)).setText(title);
        EditText editText = ((EditorLinearLayout) activity.findViewById(R.id.editLayout)).getEditText();
        editText.requestFocus();
        editText.getText().insert(editText.getSelectionStart(), body);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectText(View view, StringBuilder out) {
        if (view instanceof TextView) {
            // The editor keeps spaces as &nbsp;, shown as U+00A0.
            out.append(((TextView) view).getText().toString().replace('\u00a0', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void aPublishedStoryIsStoredAndShownInTheReader() throws Exception {
        WriteStoryActivity activity = openEditor(memento);
        type(activity, "Day one", "Morning by the sea\nEvening in town");
        activity.findViewById(R.id.iv_save).performClick();
        assertTrue(idleUntil(activity::isFinishing));

        AppDBHelper db = AppDBHelper.getInstance();
        Story story = (Story) db.queryOne(new StoryLoader(true)
                .setWhere("localMementoId='" + memento.getLocalId() + "'"));
        assertNotNull(story);
        assertEquals("Day one", story.getTitle());
        assertEquals(1, story.getSyncStatus());
        List<Section> sections = SectionJson.JsonUtils.parseSafely(story.getContent(),
                new TypeToken<List<Section>>() { }.getType());
        // Each paragraph is its own text section.
        assertEquals(2, sections.size());
        assertTrue(((TextSection) sections.get(0)).getText().contains("Morning&nbsp;by&nbsp;the&nbsp;sea"));
        assertTrue(((TextSection) sections.get(1)).getText().contains("Evening&nbsp;in&nbsp;town"));
        assertEquals(0, db.count("DraftStory", "localId=?", story.getLocalId()));

        // The reader, opened twice (the second time as after a restart), shows the same text.
        for (int round = 0; round < 2; round++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageStoryDetailActivity.class);
            intent.putExtra("story", story);
            ActivityController<PageStoryDetailActivity> reader =
                    Robolectric.buildActivity(PageStoryDetailActivity.class, intent).setup();
            StringBuilder shown = new StringBuilder();
            idleUntil(() -> {
                shown.setLength(0);
                collectText(reader.get().getWindow().getDecorView(), shown);
                return shown.indexOf("Evening in town") >= 0;
            });
            assertTrue(shown.toString(), shown.indexOf("Day one") >= 0);
            assertTrue(shown.toString(), shown.indexOf("Morning by the sea") >= 0);
            assertTrue(shown.toString(), shown.indexOf("Evening in town") >= 0);
            reader.pause().stop().destroy();
        }
    }
}
