/*
 * Runs the story flow end to end under Robolectric. Setup resets the database singleton, starts
 * the app from the launcher and makes an album through WriteMementoActivity; each test then opens
 * the editor from the album's Story tab. Tests type text, style it, add gallery images through the
 * picker's static callback and save. They read the result back from AppDBHelper and from the
 * reader, update, dustbin, draft and calendar screens. Started activities are not launched
 * automatically, so follow builds each requested one from its intent, and saves finish off the
 * main thread, so results are polled with idleUntil.
 */
package com.zennonex.memento.view.write.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.data.SectionJson;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.ImageSection;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.TextSection;
import com.zennonex.memento.query.StoryLoader;
import com.zennonex.memento.view.detail.story.layout.ImageSectionView;
import com.zennonex.memento.view.detail.story.page.PageStoryDetailActivity;
import com.zennonex.memento.view.draft.StoryDraftActivity;
import com.zennonex.memento.view.dustbin.DustbinActivity;
import com.zennonex.memento.view.main.calendar.story.CalendarStoryActivity;
import com.zennonex.memento.view.main.memento.home.MementoHomeActivity;
import com.zennonex.memento.view.main.memento.story.StoryFragment;
import com.zennonex.memento.view.splash.SplashActivity;
import com.zennonex.memento.view.update.story.UpdateStoryActivity;
import com.zennonex.memento.view.write.memento.WriteMementoActivity;
import com.zennonex.memento.widget.editor.EditorLinearLayout;
import com.zennonex.memento.widget.media.ImagePickerActivity;
import com.zennonex.memento.widget.media.MediaPickerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A story written on WriteStoryActivity into an album made on WriteMementoActivity, then read back.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteStoryActivityTest {

    /** Idles the main looper in short steps until the condition holds (RxJava saves on its io thread). */
    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 20 ms, about two seconds of real time.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /**
     * The album made in setup, re-read from the database so it carries its stored local id.
     */
    private Memento memento;

    /** Starts from the launcher, then makes an album on its writer as the user does. */
    @Before
    public void startAndMakeAnAlbum() throws Exception {
        // The database helper is a process-wide singleton; each test's application gets its own.
        Field instance = AppDBHelper.class.getDeclaredField("instance");
        // Nulling the static field makes init build a new helper bound to this test's application.
        instance.setAccessible(true);
        instance.set(null, null);
        AppDBHelper.init(RuntimeEnvironment.getApplication());
        // Both click guards are reopened before start-up in case an earlier test left them shut.
        nextTap();
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AppDBHelper db = AppDBHelper.getInstance();
        // The DraftStory table is created during start-up off the main thread; polling for it
        // waits until the schema exists.
        assertTrue(idleUntil(() -> db.tableExists("DraftStory")));

        WriteMementoActivity writer = Robolectric.buildActivity(WriteMementoActivity.class).setup().get();
        // A 16x16 red JPEG at files/crop.jpg becomes the album's cover.
        File crop = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crop.jpg");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(crop)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The single-crop picker hands its crop.jpg to the writer's package-private saveCover.
        java.lang.reflect.Method saveCover = WriteMementoActivity.class.getDeclaredMethod("saveCover", String[].class);
        saveCover.setAccessible(true);
        // The array is cast to Object so reflection passes it as the single argument instead of
        // spreading it as varargs.
        saveCover.invoke(writer, (Object) new String[]{crop.getPath()});
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) writer.findViewById(R.id.et_name)).setText("Travel");
        // The writer finishing marks the save as done; the album is then looked up by the name
        // typed above.
        tap(writer.findViewById(R.id.iv_save));
        assertTrue(idleUntil(writer::isFinishing));
        memento = db.queryOne(Memento.class, "name='Travel'");
        assertNotNull(memento);
    }

    /**
     * A user's next tap, a moment after the last: ClickThrottle drops a start within 800 ms of the
     * previous one, and ButterKnife's debounce stays shut when a test ends before its re-enable ran.
     */
    private static void nextTap() throws Exception {
        Field last = com.zennonex.memento.util.ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // The flag is static, so one reset here covers every ButterKnife click listener.
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    private static void tap(View view) throws Exception {
        // The guards are reset right before each click, so taps in quick succession are not
        // dropped.
        nextTap();
        view.performClick();
    }

    /** Opens the album on its Story tab (type 0) and returns that tab. */
    private StoryFragment openStoryTab(MementoHomeActivity[] out) {
        // type 0 selects the Story tab; the first StoryFragment found is returned, and an
        // AssertionError is thrown when none is attached.
        MementoHomeActivity album = Robolectric.buildActivity(MementoHomeActivity.class,
                new Intent().putExtra("memento", memento).putExtra("type", 0)).setup().get();
        out[0] = album;
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : album.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoryFragment) {
                return (StoryFragment) f;
            }
        }
        throw new AssertionError("no Story tab");
    }

    /** Starts the activity the screen asked for, as the system would. */
    @SuppressWarnings("unchecked")
    private static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> type) {
        // Takes the next intent the screen started, checks its target class, then sets up that
        // activity with the same intent so its extras arrive.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The album's Story tab "+" opens the editor. */
    private WriteStoryActivity openEditor() throws Exception {
        MementoHomeActivity[] album = new MementoHomeActivity[1];
        tap(openStoryTab(album).getView().findViewById(R.id.iv_add));
        return follow(album[0], WriteStoryActivity.class);
    }

    private static void type(WriteStoryActivity activity, String title, String body) {
        ((EditText) activity.findViewById(R.id.et_title)).setText(title);
        // The body is inserted at the cursor of the editor's current EditText, as typing would,
        // instead of replacing its text; the newline splits it into two paragraphs.
        EditText editText = ((EditorLinearLayout) activity.findViewById(R.id.editLayout)).getEditText();
        editText.requestFocus();
        editText.getText().insert(editText.getSelectionStart(), body);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small JPEG in the gallery, given as the picker gives it: its media store content uri. */
    private static String picture(int id) throws Exception {
        // A content uri under the media store images collection, ending in the given id; the
        // shadow resolver opens a new stream of the JPEG bytes on every read, so the image can be
        // loaded more than once.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                () -> new java.io.ByteArrayInputStream(out.toByteArray()));
        return uri.toString();
    }

    /** Taps "add image" and hands the editor the picked pictures the way the picker's callback does. */
    private static void pickImages(WriteStoryActivity activity, String... paths) throws Exception {
        // Older intents are cleared so the check sees the picker from this tap; when it is
        // missing, the latest toast text is the failure message.
        shadowOf(activity).clearNextStartedActivities();
        tap(activity.findViewById(R.id.iv_add_image));
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), picker);
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's static options hold the callback the editor registered; calling it with the
        // uris replaces running the picker.
        Field options = ImagePickerActivity.class.getDeclaredField("options");
        options.setAccessible(true);
        ((MediaPickerConfig) options.get(null)).getCallback().onResult(paths);
    }

    /**
     * Depth-first walk adding every view of the given type, parent before its children.
     */
    private static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    private static String shownText(android.app.Activity activity) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), TextView.class, views);
        // One line per TextView in walk order, so a contains check finds text held within a single
        // view.
        StringBuilder out = new StringBuilder();
        for (View view : views) {
            // The editor keeps spaces as &nbsp;, shown as U+00A0.
            out.append(((TextView) view).getText().toString().replace('\u00a0', ' ')).append('\n');
        }
        return out.toString();
    }

    private Story storedStory() {
        // StoryLoader(true) filtered on the album's local id; the draft test expects null here
        // when only a draft exists.
        return (Story) AppDBHelper.getInstance().queryOne(new StoryLoader(true)
                .setWhere("localMementoId='" + memento.getLocalId() + "'"));
    }

    /** Writes and publishes a two-paragraph story from the album's Story tab. */
    private Story publish(String title) throws Exception {
        WriteStoryActivity activity = openEditor();
        // The same two-paragraph body the later tests search for in the reader and editor.
        type(activity, title, "Morning by the sea\nEvening in town");
        tap(activity.findViewById(R.id.iv_save));
        assertTrue(idleUntil(activity::isFinishing));
        return storedStory();
    }

    @Test
    public void aPublishedStoryKeepsItsTextBoldAndImageInTheReader() throws Exception {
        WriteStoryActivity activity = openEditor();
        type(activity, "Day one", "Morning by the sea\nEvening in town");
        // The first paragraph selected and made bold on the style panel.
        EditText editText = ((EditorLinearLayout) activity.findViewById(R.id.editLayout)).getEditText();
        // Selects exactly the first paragraph, characters 0 to 18.
        editText.setSelection(0, "Morning by the sea".length());
        // The font button opens the style panel, then bold applies to the selection.
        tap(activity.findViewById(R.id.iv_font));
        shadowOf(Looper.getMainLooper()).idle();
        tap(activity.findViewById(R.id.iv_bold));
        // The cursor moves to the end so the image goes in after both paragraphs.
        editText.setSelection(editText.length());
        pickImages(activity, picture(1));
        EditorLinearLayout editor = activity.findViewById(R.id.editLayout);
        assertTrue(idleUntil(() -> editor.getImageCount() == 1));
        tap(activity.findViewById(R.id.iv_save));
        assertTrue(idleUntil(activity::isFinishing));

        AppDBHelper db = AppDBHelper.getInstance();
        Story story = storedStory();
        assertNotNull(story);
        assertEquals("Day one", story.getTitle());
        // A published story is expected to carry syncStatus 1.
        assertEquals(1, story.getSyncStatus());
        // Content is a JSON list of sections parsed through SectionJson; stored text holds spaces
        // as &nbsp;, so the checks search for that form.
        List<Section> sections = SectionJson.JsonUtils.parseSafely(story.getContent(),
                new TypeToken<List<Section>>() { }.getType());
        // Each paragraph is its own text section, then the image.
        assertEquals(story.getContent(), 3, sections.size());
        assertTrue(((TextSection) sections.get(0)).getText().contains("Morning&nbsp;by&nbsp;the&nbsp;sea"));
        assertTrue(((TextSection) sections.get(1)).getText().contains("Evening&nbsp;in&nbsp;town"));
        String imageName = ((ImageSection) sections.get(2)).getFileName();
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "image_cache/" + imageName).isFile());
        // Exactly one LocalMedia row links the image file to the story, and publishing leaves no
        // DraftStory row under its local id.
        assertEquals(1, db.count("LocalMedia", "moduleLocalId=? and fileName=?", story.getLocalId(), imageName));
        assertEquals(0, db.count("DraftStory", "localId=?", story.getLocalId()));

        // The reader, opened twice (the second time as after a restart), shows the same text, the
        // first paragraph bold, and the image.
        for (int round = 0; round < 2; round++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageStoryDetailActivity.class);
            // Round 0 passes the story object just saved; round 1 passes a copy freshly loaded
            // from the database.
            intent.putExtra("story", round == 0 ? story : storedStory());
            ActivityController<PageStoryDetailActivity> reader =
                    Robolectric.buildActivity(PageStoryDetailActivity.class, intent).setup();
            // Waits for the last paragraph to render; not asserted here, because the checks below
            // fail with the shown text as their message.
            idleUntil(() -> shownText(reader.get()).contains("Evening in town"));
            String shown = shownText(reader.get());
            assertTrue(shown, shown.contains("Day one"));
            assertTrue(shown, shown.contains("Morning by the sea"));
            List<View> texts = new ArrayList<>();
            collect(reader.get().getWindow().getDecorView(), TextView.class, texts);
            boolean boldMorning = false;
            boolean boldEvening = false;
            for (View view : texts) {
                CharSequence text = ((TextView) view).getText();
                String plain = text.toString().replace('\u00a0', ' ');
                // Only spanned text containing the second paragraph is examined, so span positions
                // compare against both paragraphs' positions in that same text.
                if (text instanceof Spanned && plain.contains("Evening in town")) {
                    for (StyleSpan span : ((Spanned) text).getSpans(0, text.length(), StyleSpan.class)) {
                        if (span.getStyle() == Typeface.BOLD) {
                            int start = ((Spanned) text).getSpanStart(span);
                            int end = ((Spanned) text).getSpanEnd(span);
                            // A bold span counts for the first paragraph when it runs from Morning
                            // through the end of sea, indexOf of sea plus 3; any bold span ending
                            // past the start of Evening counts as bold on the second paragraph.
                            boldMorning |= start <= plain.indexOf("Morning") && end >= plain.indexOf("sea") + 3;
                            boldEvening |= end > plain.indexOf("Evening");
                        }
                    }
                }
            }
            assertTrue(boldMorning);
            assertTrue(!boldEvening);
            List<View> images = new ArrayList<>();
            collect(reader.get().getWindow().getDecorView(), ImageSectionView.class, images);
            assertEquals(1, images.size());
            // imagePath is a private field of ImageSectionView read by reflection; it must end
            // with the stored file name.
            Field path = ImageSectionView.class.getDeclaredField("imagePath");
            path.setAccessible(true);
            assertTrue(String.valueOf(path.get(images.get(0))).endsWith(imageName));
            // The image section spans the page, so Glide gets a size and draws the picture.
            assertTrue(images.get(0).getWidth() > 0);
            ImageView image = images.get(0).findViewById(R.id.iv_image);
            assertTrue(idleUntil(() -> image.getDrawable() != null));
            // The reader is torn down before the next round builds another.
            reader.pause().stop().destroy();
        }
    }

    @Test
    public void aStorysTitleEditedFromTheReaderIsSaved() throws Exception {
        Story story = publish("Day one");
        PageStoryDetailActivity reader = Robolectric.buildActivity(PageStoryDetailActivity.class,
                new Intent().putExtra("story", story)).setup().get();
        idleUntil(() -> shownText(reader).contains("Evening in town"));
        List<View> edits = new ArrayList<>();
        collect(reader.getWindow().getDecorView(), ImageView.class, edits);
        // Only ImageViews with id iv_edit remain; the first of them opens the update screen.
        edits.removeIf(v -> v.getId() != R.id.iv_edit);
        tap(edits.get(0));
        UpdateStoryActivity editor = follow(reader, UpdateStoryActivity.class);
        // The editor loads the stored content asynchronously; the title is changed only after the
        // body has appeared.
        assertTrue(shownText(editor), idleUntil(() -> shownText(editor).contains("Evening in town")));
        ((EditText) editor.findViewById(R.id.et_title)).setText("Day one, the sea");
        tap(editor.findViewById(R.id.iv_save));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), idleUntil(editor::isFinishing));

        Story saved = storedStory();
        assertEquals("Day one, the sea", saved.getTitle());
        assertEquals(story.getLocalId(), saved.getLocalId());
        // Content may hold &nbsp; entities or U+00A0 characters, so both become plain spaces
        // before searching.
        assertTrue(saved.getContent(), saved.getContent().replace("&nbsp;", " ").replace('\u00a0', ' ').contains("Evening in town"));
    }

    @Test
    public void aStoryDeletedFromTheListMenuIsInTheDustbin() throws Exception {
        Story story = publish("Day one");
        MementoHomeActivity[] album = new MementoHomeActivity[1];
        StoryFragment tab = openStoryTab(album);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
        assertTrue(idleUntil(() -> adapter.getDataSize() == 1));
        // Measure specs of 0 mean UNSPECIFIED; laying out at 320x2000 then binds the rows.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The item menu: 0 pin, 1 font, 2 multi-select, 3 move to the dustbin; then confirm.
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView items = menu.findViewById(R.id.recyclerView);
        items.measure(0, 0);
        items.layout(0, 0, 320, 2000);
        tap(items.findViewHolderForAdapterPosition(3).itemView);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        // Moving to the dustbin is expected to set deleteStatus to 2 and remove the row from the
        // tab's adapter.
        assertTrue(idleUntil(() -> storedStory().getDeleteStatus() == 2));
        assertEquals(0, adapter.getDataSize());

        DustbinActivity dustbin = Robolectric.buildActivity(DustbinActivity.class).setup().get();
        // The dustbin's first fragment lists stories; the binned story must appear there with its
        // local id.
        RecyclerView binned = dustbin.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.recyclerView);
        BaseRecyclerAdapter<?> binnedAdapter = (BaseRecyclerAdapter<?>) binned.getAdapter();
        assertTrue(idleUntil(() -> binnedAdapter.getDataSize() == 1));
        assertEquals(story.getLocalId(), ((Story) binnedAdapter.getItem(0)).getLocalId());
    }

    @Test
    public void aGuestsSixthImageIsRefused() throws Exception {
        WriteStoryActivity activity = openEditor();
        type(activity, "Pictures", "Five of them");
        // Five pictures with distinct ids are picked at once, and the editor is polled until it
        // holds five images.
        pickImages(activity, picture(1), picture(2), picture(3), picture(4), picture(5));
        EditorLinearLayout editor = activity.findViewById(R.id.editLayout);
        assertTrue(idleUntil(() -> editor.getImageCount() == 5));

        // With five images in place, a further add tap must show the login_message_tip toast and
        // start no picker.
        shadowOf(activity).clearNextStartedActivities();
        tap(activity.findViewById(R.id.iv_add_image));
        assertEquals(activity.getString(R.string.login_message_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDraftLeftByClosingTheEditorIsListedAndResumes() throws Exception {
        WriteStoryActivity activity = openEditor();
        type(activity, "Unfinished", "Half a thought");
        // Back offers: 0 delete, 1 keep as draft.
        activity.onBackPressed();
        // Position 1 of the back dialog keeps the draft: the editor finishes, one DraftStory row
        // appears for the album, and no story is stored.
        Dialog choice = ShadowDialog.getLatestDialog();
        RecyclerView items = choice.findViewById(R.id.recyclerView);
        items.measure(0, 0);
        items.layout(0, 0, 320, 2000);
        tap(items.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(activity.isFinishing());
        assertTrue(idleUntil(() -> AppDBHelper.getInstance().count("DraftStory", "localMementoId=?", memento.getLocalId()) == 1));
        assertEquals(null, storedStory());

        // The Story tab's tool popup opens the drafts.
        MementoHomeActivity[] album = new MementoHomeActivity[1];
        StoryFragment tab = openStoryTab(album);
        tap(tab.getView().findViewById(R.id.iv_draft));
        // The draft button shows a popup held in the private field longPressPopup; its tv_draft
        // entry opens StoryDraftActivity.
        Field popup = StoryFragment.class.getDeclaredField("longPressPopup");
        popup.setAccessible(true);
        tap(((PopupWindow) popup.get(tab)).getContentView().findViewById(R.id.tv_draft));
        StoryDraftActivity drafts = follow(album[0], StoryDraftActivity.class);
        RecyclerView list = drafts.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.recyclerView);
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
        assertTrue(idleUntil(() -> adapter.getDataSize() == 1));
        assertTrue(shownText(drafts), shownText(drafts).contains("Unfinished"));
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        // Tapping the draft reopens WriteStoryActivity, which must show the saved body and title.
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        WriteStoryActivity resumed = follow(drafts, WriteStoryActivity.class);
        assertTrue(idleUntil(() -> shownText(resumed).contains("Half a thought")));
        assertEquals("Unfinished", ((EditText) resumed.findViewById(R.id.et_title)).getText().toString());
    }

    @Test
    public void theCalendarShowsTheStoryOnItsDay() throws Exception {
        Story story = publish("Day one");
        MementoHomeActivity[] album = new MementoHomeActivity[1];
        StoryFragment tab = openStoryTab(album);
        tap(tab.getView().findViewById(R.id.iv_draft));
        Field popup = StoryFragment.class.getDeclaredField("longPressPopup");
        popup.setAccessible(true);
        // The same popup's tv_calendar entry opens CalendarStoryActivity.
        tap(((PopupWindow) popup.get(tab)).getContentView().findViewById(R.id.tv_calendar));
        CalendarStoryActivity calendar = follow(album[0], CalendarStoryActivity.class);
        RecyclerView list = calendar.findViewById(R.id.recyclerView);
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
        // Opened on today, the day the story was written.
        assertTrue(idleUntil(() -> adapter.getDataSize() == 1));
        assertEquals(story.getLocalId(), ((Story) adapter.getItem(0)).getLocalId());
    }
}
