/*
 * Runs the Story tab of an album screen under Robolectric against the real app database. Setup
 * seeds three stories in album "Travel" and an empty second album "Work". The helpers act as a
 * user would: tap clears two static click gates before each click, layout makes RecyclerViews
 * create their view holders, and menu long-presses a row and picks an entry from the dialog it
 * opens. The fragment's loads and writes finish off the main thread, so every check on the list or
 * the stored rows goes through idleUntil. Each test reads the result both from the adapter's
 * titles and from the database rows.
 */
package com.zennonex.memento.view.main.memento.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Font;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.detail.story.page.PageStoryDetailActivity;
import com.zennonex.memento.view.main.memento.home.MementoHomeActivity;
import com.zennonex.memento.view.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The Story tab's list menus: sort, pin, a story's font, move several to another album, delete several at once.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryFragmentTest {

    /** Idles the main looper in short steps until the condition holds (RxJava works on its io thread). */
    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 150 times with a 20 ms sleep, so a condition that never comes true gives
        // up after about three seconds. The real sleep lets background threads post their results,
        // which the following idle then runs on the main looper.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checks once more after the loop, so the caller's assertTrue reports the final state and
        // not how the loop ended.
        return done.getAsBoolean();
    }

    /** A user's next tap: ClickThrottle's 800 ms and ButterKnife's debounce are both let through. */
    private static void tap(View view) throws Exception {
        // Zeroing the static last click time makes the next click look far from the previous one,
        // whatever the wall clock says; without it, taps issued back to back in a test would be
        // dropped.
        Field last = com.zennonex.memento.util.ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // ButterKnife's debouncing listener clears this static flag on a click and sets it again
        // from a posted runnable; forcing it true lets the next tap through even if that runnable
        // has not run yet.
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        view.performClick();
        // Idling after the click puts any dialog, popup or posted UI work it caused on screen
        // before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(RecyclerView list) {
        // Robolectric views have no size until they are measured and laid out. A 320 by 4000 box
        // is tall enough that every row of these short lists gets a view holder, so
        // findViewHolderForAdapterPosition does not return null.
        list.measure(0, 0);
        list.layout(0, 0, 320, 4000);
    }

    private Memento album;
    private Memento other;
    private StoryFragment tab;
    private RecyclerView list;
    private BaseRecyclerAdapter<Story> adapter;

    /**
     * Stores an album owned by the user SettingsStore currently holds, with a fresh random
     * localId; setUp calls it only after the splash launch.
     */
    private static Memento memento(String name) {
        Memento memento = new Memento();
        memento.setUid(SettingsStore.getInstance().getUser().getUid());
        memento.setLocalId(UUID.randomUUID().toString());
        memento.setName(name);
        AppDBHelper.getInstance().insert(memento);
        return memento;
    }

    /** Three stories written a day apart: A first, C last. */
    @Before
    public void openAnAlbumWithThreeStories() throws Exception {
        // The database helper is a process-wide singleton; each test's application gets its own.
        Field instance = AppDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The helper is rebuilt on this test's application before the splash screen starts, so
        // everything that follows uses the new database.
        AppDBHelper.init(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AppDBHelper db = AppDBHelper.getInstance();
        // Waiting for the Story table shows that app startup has created the schema before any
        // rows are inserted.
        assertTrue(idleUntil(() -> db.tableExists(db.getTableName(Story.class))));
        album = memento("Travel");
        other = memento("Work");
        for (int i = 0; i < 3; i++) {
            Story story = new Story();
            story.setUid(album.getUid());
            story.setLocalId(UUID.randomUUID().toString());
            story.setLocalMementoId(album.getLocalId());
            story.setTitle(String.valueOf((char) ('A' + i)));
            // Dates step one day (86400000 ms) from a fixed base: A at the base, B one day later,
            // C two days later, so every date order gives a known title order.
            story.setCreateDate(1600000000000L + i * 86400000L);
            // Write and update dates equal the create date, so sorting by write date gives the
            // same order as sorting by creation.
            story.setWriteDate(story.getCreateDate());
            story.setUpdateDate(story.getCreateDate());
            story.setSyncStatus(1);
            db.insert(story);
        }
        MementoHomeActivity home = Robolectric.buildActivity(MementoHomeActivity.class,
                new Intent().putExtra("memento", album).putExtra("type", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        open(home);
        // The list first shows newest first, C then B then A. Waiting for that order also proves
        // the first load has finished before any test taps.
        assertTrue(idleUntil(() -> "CBA".equals(titles())));
    }

    /** The album's Story tab (type 0). */
    @SuppressWarnings("unchecked")
    private void open(MementoHomeActivity home) {
        // Scans every attached fragment and keeps the last StoryFragment found. tab is reset first
        // so a fragment from an earlier open cannot pass the assertNotNull.
        tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoryFragment) {
                tab = (StoryFragment) f;
            }
        }
        assertNotNull(tab);
        list = tab.getView().findViewById(R.id.recyclerView);
        // The unchecked cast relies on the tab's list being backed by a BaseRecyclerAdapter of
        // stories.
        adapter = (BaseRecyclerAdapter<Story>) list.getAdapter();
    }

    /**
     * Joins the one-letter titles in adapter order, so "CBA" means C at the top; an empty list
     * gives "".
     */
    private String titles() {
        StringBuilder out = new StringBuilder();
        for (Story story : adapter.getItems()) {
            out.append(story.getTitle());
        }
        return out.toString();
    }

    /**
     * Reads the row straight from the database. Each title is unique in these tests, so the one
     * row returned is the story with that title.
     */
    private Story stored(String title) {
        return AppDBHelper.getInstance().queryOne(Story.class, "title='" + title + "'");
    }

    /** Long-presses a row and picks an entry of its menu: 0 pin, 1 font, 2 multi-select, 3 dustbin. */
    private void menu(int row, int entry) throws Exception {
        // The list is laid out so the row's holder exists; the long press then opens the menu
        // dialog, whose own list also needs a layout before an entry can be tapped.
        layout(list);
        list.findViewHolderForAdapterPosition(row).itemView.performLongClick();
        // The latest dialog is the menu the long press just showed, since no other dialog has
        // opened since.
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        layout(items);
        tap(items.findViewHolderForAdapterPosition(entry).itemView);
    }

    private void select(int row) throws Exception {
        layout(list);
        tap(list.findViewHolderForAdapterPosition(row).itemView);
    }

    @Test
    public void theSortChoiceReordersTheListAndAPinnedStoryGoesFirst() throws Exception {
        // The tool popup's sort: oldest first by the date written.
        tap(tab.getView().findViewById(R.id.iv_draft));
        // The tool popup is reached through the fragment's private longPressPopup field to get at
        // its sort entry.
        Field popup = StoryFragment.class.getDeclaredField("longPressPopup");
        popup.setAccessible(true);
        tap(((PopupWindow) popup.get(tab)).getContentView().findViewById(R.id.tv_sort));
        Dialog sort = ShadowDialog.getLatestDialog();
        // fl_create and fl_asc pick the field and the direction, and tv_sure applies them.
        tap(sort.findViewById(R.id.fl_create));
        tap(sort.findViewById(R.id.fl_asc));
        tap(sort.findViewById(R.id.tv_sure));
        assertTrue(titles(), idleUntil(() -> "ABC".equals(titles())));
        // The "create" choice is stored as the writeDate field; setUp made the two dates equal, so
        // A, B, C is the expected order either way.
        assertEquals("writeDate", SettingsStore.getInstance().getSearchOrderField());
        assertEquals("ASC", SettingsStore.getInstance().getSearchOrderType());

        // B pinned goes first; unpinned it goes back.
        menu(1, 0);
        assertTrue(titles(), idleUntil(() -> "BAC".equals(titles())));
        // Pinning is stored as overhead 1 on the row, and unpinning sets it back to 0.
        assertEquals(1, stored("B").getOverhead());
        // Once pinned, B sits at row 0, so the second menu opens on row 0 to unpin it.
        menu(0, 0);
        assertTrue(titles(), idleUntil(() -> "ABC".equals(titles())));
        assertEquals(0, stored("B").getOverhead());
    }

    @Test
    public void selectedStoriesMoveToAnotherAlbumAndAreDeletedAtOnce() throws Exception {
        // Multi-select from the menu, C and A picked, moved to "Work" on the album dialog.
        menu(0, 2);
        // After menu entry 2, row taps select rows; rows 0 and 2 are C and A in the starting C, B,
        // A order.
        select(0);
        select(2);
        assertEquals(2, adapter.getSelectedItems().size());
        tap(tab.getView().findViewById(R.id.iv_move_all));
        Dialog albums = ShadowDialog.getLatestDialog();
        RecyclerView rows = albums.findViewById(R.id.recyclerView);
        BaseRecyclerAdapter<?> albumAdapter = (BaseRecyclerAdapter<?>) rows.getAdapter();
        // The album picker loads asynchronously and lists both albums. The test does not rely on
        // their order, so it finds the Work row by name.
        assertTrue(idleUntil(() -> albumAdapter.getDataSize() == 2));
        int work = ((Memento) albumAdapter.getItem(0)).getName().equals("Work") ? 0 : 1;
        layout(rows);
        tap(rows.findViewHolderForAdapterPosition(work).itemView);
        // A confirmation dialog follows the album pick, and its tv_sure carries out the move.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));

        // Only B stays in Travel, while A and C now point at Work's localId.
        assertTrue(titles(), idleUntil(() -> "B".equals(titles())));
        assertEquals(other.getLocalId(), stored("A").getLocalMementoId());
        assertEquals(other.getLocalId(), stored("C").getLocalMementoId());
        assertEquals(album.getLocalId(), stored("B").getLocalMementoId());

        // In "Work": both selected with select-all and sent to the dustbin at once.
        MementoHomeActivity home = Robolectric.buildActivity(MementoHomeActivity.class,
                new Intent().putExtra("memento", other).putExtra("type", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // open rebinds tab, list and adapter to the new screen, so the helpers below act on Work.
        open(home);
        assertTrue(titles(), idleUntil(() -> "CA".equals(titles())));
        menu(0, 2);
        // Select-all marks both rows, then delete-all and its confirmation remove them together.
        tap(tab.getView().findViewById(R.id.iv_select_all));
        tap(tab.getView().findViewById(R.id.iv_delete_all));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertTrue(titles(), idleUntil(() -> "".equals(titles())));
        // Deleting marks the rows as deleted rather than removing them: A and C stay in the
        // database with deleteStatus 2, so stored still finds them, while B keeps 0.
        assertEquals(2, stored("A").getDeleteStatus());
        assertEquals(2, stored("C").getDeleteStatus());
        assertEquals(0, stored("B").getDeleteStatus());
    }

    @Test
    public void aFontSetFromTheMenuIsStoredOnTheStoryAndUsedByTheReaderAndVipFontsStayGated() throws Exception {
        // Two downloaded fonts (copies of a font of this machine), one free and one for VIP members.
        java.io.File fonts = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "font");
        // Fonts live as files in the app's "font" folder, and each Font row points at
        // "font/<name>".
        fonts.mkdirs();
        java.nio.file.Path machineFont;
        try (java.util.stream.Stream<java.nio.file.Path> found = java.nio.file.Files.walk(java.nio.file.Paths.get("/usr/share/fonts"))) {
            // Takes the first .ttf in sorted order under /usr/share/fonts on the machine running
            // the tests; get throws if there is none, and the test fails there.
            machineFont = found.filter(f -> f.toString().endsWith(".ttf")).sorted().findFirst().get();
        }
        // Each triple is id, file name and VIP flag: Free.ttf has flag 0 and Gold.ttf has flag 1.
        for (String[] f : new String[][]{{"1", "Free.ttf", "0"}, {"2", "Gold.ttf", "1"}}) {
            java.nio.file.Files.copy(machineFont, new java.io.File(fonts, f[1]).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            Font font = new Font();
            font.setId(Integer.parseInt(f[0]));
            font.setFontName(f[1]);
            font.setFontNameCn(f[1]);
            font.setFilePath("font/" + f[1]);
            font.setIsVip(Integer.parseInt(f[2]));
            font.setStatus(1);
            AppDBHelper.getInstance().insert(font);
        }

        // B's menu, "font": a guest's VIP font is refused, the free one is stored on B.
        menu(1, 1);
        // Entry 1 on row 1 opens the font dialog for B. The two inserted fonts sit at rows 1 and 2
        // in id order, with row 0 before them.
        RecyclerView fontList = ShadowDialog.getLatestDialog().findViewById(R.id.fontRecyclerView);
        layout(fontList);
        tap(fontList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_select));
        // Picking the VIP font shows a message dialog with this text, and the font is not applied.
        assertEquals("该字体属于会员字体，开通VIP即可使用全部字体。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        // Dismissing the message leaves the font dialog, whose list is still laid out, ready for
        // the next tap.
        ShadowDialog.getLatestDialog().dismiss();
        tap(fontList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_select));
        // The story stores the font's file name. A keeps the empty font it was created with.
        assertTrue(idleUntil(() -> "Free.ttf".equals(stored("B").getFont())));
        assertEquals("", stored("A").getFont());

        // The reader shows B's title in that font.
        PageStoryDetailActivity reader = Robolectric.buildActivity(PageStoryDetailActivity.class,
                new Intent().putExtra("story", stored("B"))).setup().get();
        TextView title = reader.findViewById(R.id.tv_title);
        assertTrue(idleUntil(() -> "B".equals(title.getText().toString())));
        // A typeface other than the default shows the reader applied the stored font.
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
    }
}
