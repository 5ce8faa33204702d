/*
 * Runs the story screens from end to end. Before each test it resets the AppDBHelper singleton,
 * launches the splash and creates a Travel album through its writer; stories are then written from
 * the album's Story tab. The tests cover what the editor's template, tile, colour and font panels
 * store and how the page reader shows them. They cover how guests and members without VIP are
 * turned away from VIP choices, and that each template value opens its own reader class and keeps
 * it through an edit. They also check that the history screen lists one story's versions newest
 * first and that tapping an image in the page reader opens the preview. Clicks go through tap,
 * which resets the click throttle and ButterKnife's debounce so that taps in quick succession are
 * not dropped.
 */
package com.zennonex.memento.view.detail.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Font;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.vip.VIPActivityV2;
import com.zennonex.memento.query.StoryLoader;
import com.zennonex.memento.view.detail.story.base.StoryDetailActivity;
import com.zennonex.memento.view.detail.story.item.QieduStoryItemView;
import com.zennonex.memento.view.detail.story.page.PageStoryDetailActivity;
import com.zennonex.memento.view.history.StoryHistoryActivity;
import com.zennonex.memento.view.main.memento.home.MementoHomeActivity;
import com.zennonex.memento.view.main.memento.story.StoryFragment;
import com.zennonex.memento.view.splash.SplashActivity;
import com.zennonex.memento.view.update.story.UpdateStoryActivity;
import com.zennonex.memento.view.write.memento.WriteMementoActivity;
import com.zennonex.memento.view.write.story.WriteStoryActivity;
import com.zennonex.memento.widget.TileImageView;
import com.zennonex.memento.widget.editor.EditorLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A story's template, paper tile and font chosen on the editor's panels and seen in the reader; the
 * style readers each template opens; the image preview from the page reader; the story history screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryReaderTest {

    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 20 ms, about two seconds, before the caller's assertion fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /**
     * The Travel album made in the setup, read back from the database so that it carries its
     * localId.
     */
    private Memento memento;

    /** Starts from the launcher, then makes an album on its writer as the user does. */
    @Before
    public void startAndMakeAnAlbum() throws Exception {
        // Clearing the private static instance before init makes AppDBHelper set itself up again
        // on this test's Application, rather than keep the one an earlier test made.
        Field instance = AppDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppDBHelper.init(RuntimeEnvironment.getApplication());
        // The throttle is reset before the splash starts, so a start within 800 ms of an earlier
        // test's last tap is not dropped.
        nextTap();
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AppDBHelper db = AppDBHelper.getInstance();
        // The DraftStory table is awaited as the sign that the splash has created the tables.
        assertTrue(idleUntil(() -> db.tableExists("DraftStory")));

        WriteMementoActivity writer = Robolectric.buildActivity(WriteMementoActivity.class).setup().get();
        File crop = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crop.jpg");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // The red picture becomes the album cover, and the image test later picks this same
        // crop.jpg file for its story.
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(crop)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // saveCover is private, so it is called by reflection with the crop file's path in place
        // of the cropper's result.
        java.lang.reflect.Method saveCover = WriteMementoActivity.class.getDeclaredMethod("saveCover", String[].class);
        saveCover.setAccessible(true);
        saveCover.invoke(writer, (Object) new String[]{crop.getPath()});
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) writer.findViewById(R.id.et_name)).setText("Travel");
        tap(writer.findViewById(R.id.iv_save));
        assertTrue(idleUntil(writer::isFinishing));
        // The album is read back by name once the writer has finished, because the save runs off
        // the main thread.
        memento = db.queryOne(Memento.class, "name='Travel'");
        assertNotNull(memento);
    }

    /** A user's next tap, past ClickThrottle's 800 ms and ButterKnife's debounce. */
    private static void nextTap() throws Exception {
        Field last = com.zennonex.memento.util.ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Zero makes the next click look far more than 800 ms after the previous one.
        last.setLong(null, 0L);
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // Each click clears the debounce's static flag and only a posted task sets it again, so it
        // is forced back to true here.
        enabled.setBoolean(null, true);
    }

    private static void tap(View view) throws Exception {
        // After the click, idling runs what the handler posted, such as a started activity or a
        // shown dialog.
        nextTap();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StoryFragment openStoryTab(MementoHomeActivity[] out) {
        // The album screen gets the album and a type extra of 0; the activity goes back through
        // out so that callers can follow what it starts.
        MementoHomeActivity album = Robolectric.buildActivity(MementoHomeActivity.class,
                new Intent().putExtra("memento", memento).putExtra("type", 0)).setup().get();
        out[0] = album;
        shadowOf(Looper.getMainLooper()).idle();
        // All fragments are searched, so the Story tab's position among them does not matter.
        for (Fragment f : album.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoryFragment) {
                return (StoryFragment) f;
            }
        }
        // Throwing, instead of returning null, gives a clear failure when the album screen has no
        // Story tab.
        throw new AssertionError("no Story tab");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // The next activity the given one started is checked for its class, then built from the
        // same intent so it has the extras it needs.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void collect(View view, Class<?> type, List<View> out) {
        // A depth-first walk that adds every view of the given type, the start view included, in
        // child order.
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    private static String shownText(Activity activity) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), TextView.class, views);
        StringBuilder out = new StringBuilder();
        for (View view : views) {
            // Each TextView's text goes on its own line, with no-break spaces turned into plain
            // spaces so that searches for words separated by spaces still match.
            out.append(((TextView) view).getText().toString().replace('\u00a0', ' ')).append('\n');
        }
        return out.toString();
    }

    private Story storedStory() {
        // Each test writes a single story into the album, so filtering on the album's
        // localMementoId finds that story.
        return (Story) AppDBHelper.getInstance().queryOne(new StoryLoader(true)
                .setWhere("localMementoId='" + memento.getLocalId() + "'"));
    }

    /** The album's Story tab "+" opens the editor, where the title and two paragraphs are typed. */
    private WriteStoryActivity openEditorAndType(String title) throws Exception {
        // The Story tab's plus button starts the editor from the album activity, so the intent is
        // followed from that activity.
        MementoHomeActivity[] album = new MementoHomeActivity[1];
        tap(openStoryTab(album).getView().findViewById(R.id.iv_add));
        WriteStoryActivity activity = follow(album[0], WriteStoryActivity.class);
        ((EditText) activity.findViewById(R.id.et_title)).setText(title);
        EditText editText = ((EditorLinearLayout) activity.findViewById(R.id.editLayout)).getEditText();
        editText.requestFocus();
        // Inserting at the cursor with a newline gives two paragraphs, as typing would, rather
        // than replacing the editor's content.
        editText.getText().insert(editText.getSelectionStart(), "Morning by the sea\nEvening in town");
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A row of a panel's horizontal list, laid out so it can be tapped. */
    private static View row(RecyclerView list, int position) {
        // Scrolling to the row and laying the list out 2000 by 400 ensures the row at this
        // position has a view holder, even far along a horizontal list.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 400);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The message gives the adapter's count and the number of children, so a missing row shows
        // how much was laid out.
        assertNotNull("row " + position + " of " + list.getAdapter().getItemCount() + " children " + list.getChildCount(), holder);
        return holder.itemView;
    }

    /** The list of the editor's panel whose adapter has this name. */
    private static RecyclerView panelList(Activity activity, String adapter) {
        List<View> lists = new ArrayList<>();
        // Only lists under the editor's smoothLayout are searched, and the panel is picked by the
        // simple class name of its adapter.
        collect(activity.findViewById(R.id.smoothLayout), RecyclerView.class, lists);
        for (View list : lists) {
            if (((RecyclerView) list).getAdapter().getClass().getSimpleName().equals(adapter)) {
                return (RecyclerView) list;
            }
        }
        throw new AssertionError("no panel " + adapter);
    }

    private static int selected(RecyclerView list) {
        // Read after a refused tap to show that the choice did not move; the tests expect 0 for
        // templates and fonts and -1 for tiles.
        return ((BaseRecyclerAdapter<?>) list.getAdapter()).getSelectedPosition();
    }

    /** The code's prompt for a VIP-only choice made by a guest: log in first; it is dismissed. */
    private static void assertGuestPrompt(Activity activity, String message) {
        // The latest dialog is the prompt the refused tap opened; dismissing it keeps it from
        // being taken as the latest by a later check.
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(message, ((TextView) prompt.findViewById(R.id.tv_message)).getText().toString());
        prompt.dismiss();
    }

    @Test
    public void aTemplateTileAndFontChosenInTheEditorAreStoredAndShownInTheReaderAndVipOnesStayGated() throws Exception {
        // Two downloaded fonts in the font list (copies of a font of this machine), one free and one
        // for VIP members.
        AppDBHelper db = AppDBHelper.getInstance();
        File fonts = new File(RuntimeEnvironment.getApplication().getFilesDir(), "font");
        fonts.mkdirs();
        java.nio.file.Path machineFont;
        // Any .ttf under the machine's fonts folder serves as the file's content, and sorting
        // picks the same file on every run.
        try (java.util.stream.Stream<java.nio.file.Path> found = Files.walk(Paths.get("/usr/share/fonts"))) {
            machineFont = found.filter(f -> f.toString().endsWith(".ttf")).sorted().findFirst().get();
        }
        // Each entry is an id, a file name and a VIP flag: Free.ttf is id 1 and free, Gold.ttf is
        // id 2 and for VIP only.
        for (String[] f : new String[][]{{"1", "Free.ttf", "0"}, {"2", "Gold.ttf", "1"}}) {
            Files.copy(machineFont,
                    new File(fonts, f[1]).toPath(), StandardCopyOption.REPLACE_EXISTING);
            Font font = new Font();
            font.setId(Integer.parseInt(f[0]));
            font.setFontName(f[1]);
            font.setFontNameCn(f[1]);
            // The path is relative to the files directory, where the copy was just made.
            font.setFilePath("font/" + f[1]);
            font.setIsVip(Integer.parseInt(f[2]));
            font.setStatus(1);
            db.insert(font);
        }
        WriteStoryActivity activity = openEditorAndType("Day one");
        String loginTip = activity.getString(R.string.login_message_tip);

        // The first paragraph coloured red (swatch 7, FF0000) on the style panel.
        EditText editText = ((EditorLinearLayout) activity.findViewById(R.id.editLayout)).getEditText();
        // Selecting exactly the first paragraph's characters makes the swatch apply to that range;
        // the cursor is moved to the end afterwards.
        editText.setSelection(0, "Morning by the sea".length());
        tap(activity.findViewById(R.id.iv_font));
        tap(row(panelList(activity, "ColorAdapter"), 7));
        editText.setSelection(editText.length());

        // Templates: 0 default, 1 jingmi, 2 qiedu, 3 note (VIP) ...
        tap(activity.findViewById(R.id.iv_template));
        RecyclerView templates = panelList(activity, "TemplateAdapter");
        // Row 3 is the VIP note template; for a guest the tap shows the login prompt and the
        // selection stays on 0.
        tap(row(templates, 3));
        assertGuestPrompt(activity, loginTip);
        assertEquals(0, selected(templates));
        // Row 2 is qiedu, the free template the story is saved with.
        tap(row(templates, 2));

        // Tiles: 9 is a free plain colour (F6EAF1), 11 one for VIP members.
        tap(activity.findViewById(R.id.iv_add_background));
        RecyclerView tiles = panelList(activity, "TileAdapter");
        // Positions start at 0 and tile numbers at 1, so row 10 is tile 11, the VIP one, and row 8
        // is tile 9, the free plain colour.
        tap(row(tiles, 10));
        assertGuestPrompt(activity, loginTip);
        // -1 shows that the refused tap selected no tile.
        assertEquals(-1, selected(tiles));
        tap(row(tiles, 8));

        // Fonts: 0 the default, then Free.ttf and Gold.ttf (VIP).
        tap(activity.findViewById(R.id.iv_font_edit));
        RecyclerView fontList = activity.findViewById(R.id.fontRecyclerView);
        // Row 2 is Gold.ttf, after the default at 0 and Free.ttf at 1; tapping the row's select
        // button brings the VIP font message, not the login tip.
        tap(row(fontList, 2).findViewById(R.id.iv_select));
        assertEquals("该字体属于会员字体，开通VIP即可使用全部字体。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // The refused font leaves the default at 0 selected, and row 1, Free.ttf, is chosen next.
        assertEquals(0, selected(fontList));
        tap(row(fontList, 1).findViewById(R.id.iv_select));

        tap(activity.findViewById(R.id.iv_save));
        assertTrue(idleUntil(activity::isFinishing));
        Story story = storedStory();
        // The story stores the template's name, the tile as its number (row 8 gives "9") and the
        // font's file name.
        assertEquals("qiedu", story.getShowTemplate());
        assertEquals("9", story.getMood());
        assertEquals("Free.ttf", story.getFont());

        // The reader opened from the Story tab's list shows the story on its template, tile and font.
        MementoHomeActivity[] album = new MementoHomeActivity[1];
        // The Story tab's list loads asynchronously, so it is laid out only once it holds the one
        // story, giving row 0 a holder to tap.
        RecyclerView list = openStoryTab(album).getView().findViewById(R.id.recyclerView);
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
        assertTrue(idleUntil(() -> adapter.getDataSize() == 1));
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        PageStoryDetailActivity reader = follow(album[0], PageStoryDetailActivity.class);
        // The reader's text arrives asynchronously, so the wait ends when the second paragraph is
        // shown; on failure the message prints what was shown.
        assertTrue(shownText(reader), idleUntil(() -> shownText(reader).contains("Evening in town")));
        List<View> pages = new ArrayList<>();
        collect(reader.getWindow().getDecorView(), QieduStoryItemView.class, pages);
        // Exactly one qiedu page shows that the story is drawn on the chosen template.
        assertEquals(1, pages.size());
        TileImageView background = pages.get(0).findViewById(R.id.iv_background);
        // Tile 9 is drawn as a plain colour, F6EAF1 with full alpha.
        assertEquals(0xFFF6EAF1, ((ColorDrawable) background.getBackground()).getColor());
        TextView title = pages.get(0).findViewById(R.id.tv_title);
        assertEquals("Day one", title.getText().toString());
        // The title's typeface differs from the default once the chosen font file is applied.
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
        boolean redMorning = false;
        List<View> texts = new ArrayList<>();
        collect(pages.get(0), TextView.class, texts);
        for (View view : texts) {
            CharSequence text = ((TextView) view).getText();
            // The first character of the first paragraph must carry a red span, and the text's
            // last character no colour span, so the colour stayed on the first paragraph.
            int at = text.toString().replace('\u00a0', ' ').indexOf("Morning by the sea");
            if (text instanceof Spanned && at >= 0) {
                for (ForegroundColorSpan span : ((Spanned) text).getSpans(at, at + 1, ForegroundColorSpan.class)) {
                    redMorning |= span.getForegroundColor() == 0xFFFF0000;
                }
                // The last character belongs to the second paragraph, which must not have picked
                // up the colour.
                assertEquals(0, ((Spanned) text).getSpans(text.length() - 1, text.length(), ForegroundColorSpan.class).length);
            }
        }
        assertTrue(redMorning);
    }

    @Test
    public void aSignedInMemberWithoutVipIsOfferedVipForAVipTemplateAndTile() throws Exception {
        // Signed in (a uid) without VIP, as the account's profile JSON gives it.
        User member = new com.google.gson.Gson().fromJson("{\"uid\":7,\"vipEnable\":0}", User.class);
        SettingsStore.getInstance().saveUser(member);
        WriteStoryActivity activity = openEditorAndType("Day one");

        tap(activity.findViewById(R.id.iv_template));
        RecyclerView templates = panelList(activity, "TemplateAdapter");
        // Row 5 is a VIP template; for a member the prompt offers VIP instead of asking to log in,
        // and the selection stays on 0.
        tap(row(templates, 5));
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.open_vip_template_tip),
                ((TextView) prompt.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(0, selected(templates));
        // Its "sure" opens the VIP screen (VIPActivity.start opens VIPActivityV2 first, and its own
        // start falls within the click throttle).
        shadowOf(activity).clearNextStartedActivities();
        tap(prompt.findViewById(R.id.tv_sure));
        List<String> started = new ArrayList<>();
        // Every started activity is drained, because more than one start can be queued; only the
        // presence of VIPActivityV2 is required.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                next = shadowOf(activity).getNextStartedActivity()) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(VIPActivityV2.class.getName()));

        tap(activity.findViewById(R.id.iv_add_background));
        RecyclerView tiles = panelList(activity, "TileAdapter");
        // Tile row 2 is a VIP tile; the member gets the VIP tile message and no tile is selected.
        tap(row(tiles, 2));
        assertEquals(activity.getString(R.string.open_vip_tile_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        assertEquals(-1, selected(tiles));
    }

    @Test
    public void eachTemplateOpensItsStyleReaderWithTheStorysText() throws Exception {
        WriteStoryActivity editor = openEditorAndType("Day one");
        tap(editor.findViewById(R.id.iv_save));
        assertTrue(idleUntil(editor::isFinishing));
        Story story = storedStory();

        // A LinkedHashMap keeps the order, so newspaper comes last and its reader is the one
        // edited afterwards.
        Map<String, Class<? extends StoryDetailActivity>> readers = new LinkedHashMap<>();
        readers.put("default", DefaultStoryDetailActivity.class);
        readers.put("jingmi", JingMiStoryDetailActivity.class);
        readers.put("qiedu", QieDuStoryDetailActivity.class);
        readers.put("note", NoteStoryDetailActivity.class);
        readers.put("magazine", MagazineStoryDetailActivity.class);
        readers.put("newspaper", NewsPaperStoryDetailActivity.class);
        MementoHomeActivity[] album = new MementoHomeActivity[1];
        openStoryTab(album);
        ActivityController<? extends StoryDetailActivity> shown = null;
        for (Map.Entry<String, Class<? extends StoryDetailActivity>> reader : readers.entrySet()) {
            if (shown != null) {
                // Each earlier reader is paused, stopped and destroyed before the next one opens,
                // so only one reader is alive at a time.
                shown.pause().stop().destroy();
            }
            // Only the stored showTemplate changes from one round to the next, and the class of
            // the started reader must follow it.
            AppDBHelper.getInstance().update(Story.class, "showTemplate", reader.getKey(),
                    "localId='" + story.getLocalId() + "'");
            // The start from openStoryDetail goes through the click throttle, so the throttle is
            // reset on every round.
            nextTap();
            StoryDetailActivity.openStoryDetail(album[0], storedStory(), null, null);
            Intent next = shadowOf(album[0]).getNextStartedActivity();
            assertEquals(reader.getValue().getName(), next.getComponent().getClassName());
            shown = Robolectric.buildActivity(reader.getValue(), next).setup();
            StoryDetailActivity opened = shown.get();
            assertTrue(reader.getKey() + ": " + shownText(opened),
                    idleUntil(() -> shownText(opened).contains("Evening in town")));
            assertTrue(shownText(opened).contains("Day one"));
            assertTrue(shownText(opened).contains("Morning by the sea"));
        }

        // Edited from the last one, the story reopens on the same style reader with its new title.
        StoryDetailActivity newspaper = shown.get();
        // The reader's edit button starts the update screen for the story being shown.
        tap(newspaper.findViewById(R.id.iv_edit));
        UpdateStoryActivity update = follow(newspaper, UpdateStoryActivity.class);
        assertTrue(idleUntil(() -> shownText(update).contains("Evening in town")));
        ((EditText) update.findViewById(R.id.et_title)).setText("Day one, the sea");
        tap(update.findViewById(R.id.iv_save));
        assertTrue(idleUntil(update::isFinishing));
        // Saving the update finishes both the update screen and the reader it was opened from.
        assertTrue(idleUntil(newspaper::isFinishing));
        // The new start is recorded on the finished newspaper reader and must name the newspaper
        // class again, so the template survives the edit.
        NewsPaperStoryDetailActivity reopened = follow(newspaper, NewsPaperStoryDetailActivity.class);
        assertTrue(shownText(reopened), idleUntil(() -> shownText(reopened).contains("Day one, the sea")));
    }

    @Test
    public void theHistoryScreenListsTheStorysVersionsNewestFirst() throws Exception {
        WriteStoryActivity editor = openEditorAndType("Day one");
        tap(editor.findViewById(R.id.iv_save));
        assertTrue(idleUntil(editor::isFinishing));
        Story story = storedStory();
        // Two earlier versions of this story and one of another story in the history table.
        AppDBHelper db = AppDBHelper.getInstance();
        // Copies of the stored story with create dates 1000 and 2000 go into HistoryStory; Draft B
        // has the later date, so it is listed first.
        for (String[] v : new String[][]{{"Draft A", "1000"}, {"Draft B", "2000"}}) {
            Story version = storedStory();
            version.setTitle(v[0]);
            version.setSummary(v[0] + " summary");
            version.setCreateDate(Long.parseLong(v[1]));
            db.insert("HistoryStory", version);
        }
        // A version under another localId must be left out, which makes the expected count 2, not
        // 3.
        Story other = storedStory();
        other.setLocalId("another");
        other.setTitle("Elsewhere");
        db.insert("HistoryStory", other);

        // The style reader's history button is hidden; its handler starts the history screen.
        DefaultStoryDetailActivity reader = Robolectric.buildActivity(DefaultStoryDetailActivity.class,
                new Intent().putExtra("story", story)).setup().get();
        // The button is hidden, but performClick still runs its handler, and that is how the
        // history screen is reached.
        assertEquals(View.GONE, reader.findViewById(R.id.iv_history).getVisibility());
        tap(reader.findViewById(R.id.iv_history));
        StoryHistoryActivity history = follow(reader, StoryHistoryActivity.class);
        RecyclerView list = history.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.recyclerView);
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
        assertTrue(idleUntil(() -> adapter.getDataSize() == 2));
        // Newest first: the item at 0 is the version dated 2000, the one at 1 the version dated
        // 1000.
        assertEquals("Draft B", ((Story) adapter.getItem(0)).getTitle());
        assertEquals("Draft A", ((Story) adapter.getItem(1)).getTitle());
    }

    @Test
    public void tappingAStorysImageInThePageReaderOpensTheImagePreview() throws Exception {
        // A story with an image picked in the editor (the album cover's picture file).
        WriteStoryActivity editor = openEditorAndType("Day one");
        tap(editor.findViewById(R.id.iv_add_image));
        // The picker's config is held in a private static options field, and its callback is given
        // the crop file's path as the user's pick without the picker screen ever running.
        Field options = com.zennonex.memento.widget.media.ImagePickerActivity.class.getDeclaredField("options");
        options.setAccessible(true);
        ((com.zennonex.memento.widget.media.MediaPickerConfig) options.get(null)).getCallback().onResult(
                new String[]{new File(RuntimeEnvironment.getApplication().getFilesDir(), "crop.jpg").getPath()});
        EditorLinearLayout layout = editor.findViewById(R.id.editLayout);
        // The image is added to the editor asynchronously; one image in the layout shows the pick
        // was taken.
        assertTrue(idleUntil(() -> layout.getImageCount() == 1));
        tap(editor.findViewById(R.id.iv_save));
        assertTrue(idleUntil(editor::isFinishing));

        PageStoryDetailActivity reader = Robolectric.buildActivity(PageStoryDetailActivity.class,
                new Intent().putExtra("story", storedStory())).setup().get();
        List<View> images = new ArrayList<>();
        // The page reader builds its sections asynchronously, so views are collected again each
        // round until exactly one image section exists.
        assertTrue(idleUntil(() -> {
            images.clear();
            collect(reader.getWindow().getDecorView(),
                    com.zennonex.memento.view.detail.story.layout.ImageSectionView.class, images);
            return images.size() == 1;
        }));
        tap(images.get(0));
        Intent preview = shadowOf(reader).getNextStartedActivity();
        assertNotNull(preview);
        assertEquals(com.zennonex.memento.widget.media.PreviewActivity.class.getName(),
                preview.getComponent().getClassName());
        // The preview gets the story's one image as an existing file and starts at position 0.
        List<com.zennonex.memento.widget.media.ImageInfo> shown = preview.getParcelableArrayListExtra("imagePaths");
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).getPath(), new File(shown.get(0).getPath()).isFile());
        assertEquals(0, preview.getIntExtra("position", -1));
    }
}
