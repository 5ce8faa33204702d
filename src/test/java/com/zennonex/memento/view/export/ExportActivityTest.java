package com.zennonex.memento.view.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PDF;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.export.preview.PDFPreviewActivity;
import com.zennonex.memento.view.export.service.ExportService;
import com.zennonex.memento.view.home.HomeActivity;
import com.zennonex.memento.view.home.data.UserDataFragment;
import com.zennonex.memento.view.login.LoginActivity;
import com.zennonex.memento.view.main.memento.home.MementoHomeActivity;
import com.zennonex.memento.view.main.memento.story.StoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * J32: a logged-in user opens Export from Home page 1, chooses an album and exports it; the list
 * shows a PDF with a page per story (the framework's PDF backend is native, so ShadowPdfDocument
 * writes the pages the exporter draws); a PDF deleted from the list loses its file and row; a guest
 * tapping "export" on Home page 1 is sent to login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class ExportActivityTest {

    private AppDBHelper db;

    @Before
    public void setUp() {
        // Statics outlive the clock Robolectric resets between tests: the double-tap guards.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        db = AppDBHelper.getInstance();
        // What the splash does at each start: dropTable creates a missing table, syncTable adds columns.
        for (Class<?> table : new Class<?>[]{Memento.class, Story.class, PDF.class, LocalMedia.class}) {
            db.dropTable(table);
            db.syncTable(table);
            // The database outlives each test here: every test starts with empty tables.
            db.deleteAll(table);
        }
    }

    /** Lets RxJava's threads finish and their results reach the main looper. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles the main looper in short steps until the condition holds (the presenters query on RxJava threads). */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull(row);
        return row;
    }

    /** Opens Home, taps "export" (row 2 of page 1's grid) and returns the intent it starts. */
    private static Intent tapExportOnHome() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        UserDataFragment page = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserDataFragment) {
                page = (UserDataFragment) fragment;
            }
        }
        assertNotNull(page);
        shadowOf(home).clearNextStartedActivities();
        row(page.getView().findViewById(R.id.recyclerView), 2).itemView.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private Story story(String localId, String mementoLocalId, String text, long createDate) {
        Story story = new Story();
        story.setUid(7);
        story.setLocalId(localId);
        story.setLocalMementoId(mementoLocalId);
        story.setTitle("Day one");
        story.setContent("[{\"P\":0,\"T\":\"" + text + "\"}]");
        story.setCreateDate(createDate);
        db.insert(story);
        return story;
    }

    /** The strings a PDF page's content shows with Tj, joined. */
    private static String shownText(String content) {
        StringBuilder text = new StringBuilder();
        Matcher shown = Pattern.compile("\\((.*?)\\) Tj").matcher(content);
        while (shown.find()) {
            text.append(shown.group(1));
        }
        return text.toString();
    }

    /** The x at which the PDF first shows the character alone. */
    private static String firstX(String pdf, char c) {
        Matcher shown = Pattern.compile("([0-9.]+) [0-9.]+ Td \\(" + c + "\\) Tj").matcher(pdf);
        assertTrue(shown.find());
        return shown.group(1);
    }

    /** Logs user 7 in, opens Export from Home page 1 and lets it load. */
    private ExportActivity openExportAsUser() throws InterruptedException {
        SettingsStore.getInstance().saveUser(new Gson().fromJson("{\"uid\":7,\"token\":\"t\"}", User.class));
        Intent intent = tapExportOnHome();
        assertEquals(ExportActivity.class.getName(), intent.getComponent().getClassName());
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
        RecyclerView list = export.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == 1 + db.query(PDF.class, "uid='7'").size());
        return export;
    }

    @Test
    public void anAlbumOfTwoStoriesExportedOnTheScreenGivesAListedPdfWithAPagePerStory() throws Exception {
        Memento album = new Memento();
        album.setUid(7);
        album.setLocalId("m1");
        album.setName("Trip");
        db.insert(album);
        // Both written on 5 January 2026, in the morning and late in the evening.
        long day = new GregorianCalendar(2026, Calendar.JANUARY, 5).getTimeInMillis();
        story("s1", "m1", "<p style=\\\"text-align:start\\\">Harbour</p>", day + 8 * 3_600_000L);
        story("s2", "m1", "Lantern", day + 21 * 3_600_000L);
        story("s3", "m2", "Elsewhere", 3000);
        ExportActivity export = openExportAsUser();
        // The range ends on their day, picked in the end-date dialog: both stay in it.
        DateSelectListener.create(export).onDateSelected(2026, 1, 5);

        // Choose the album in the category dialog, then export with that range and the first
        // background colour (blank in this tree, see BackgroundColorAdapter).
        export.findViewById(R.id.tv_memento).performClick();
        RecyclerView albums = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        idleUntil(() -> albums.getAdapter().getItemCount() == 1);
        row(albums, 0).itemView.performClick();
        ExportPresenter presenter = ReflectionHelpers.getField(export, "presenter");
        idleUntil(() -> presenter.getStoryCount() == 2);
        export.findViewById(R.id.iv_export).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Intent service = shadowOf(MementoApplication.getInstance()).getNextStartedService();
        assertNotNull(service);
        Robolectric.buildIntentService(ExportService.class, service).create().handleIntent();
        RecyclerView list = export.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);

        List<PDF> rows = db.query(PDF.class, "uid='7'");
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).getCount());
        File file = new File(rows.get(0).getFilePath());
        assertEquals(new File(MementoApplication.getInstance().getFilesDir(), "export/" + rows.get(0).getFileName()), file);
        // The list shows it below the header.
        assertEquals("导出PDF(1)", ((TextView) export.findViewById(R.id.tv_export_count)).getText().toString());
        assertEquals(FileUtils.formatSize(file.length()), ((TextView) row(list, 1).itemView.findViewById(R.id.tv_size)).getText().toString());
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
        assertTrue(pdf.startsWith("%PDF-"));
        // The cover, then one page for each story of the album (not the other album's), holding its
        // text (the exporter draws it a character at a time).
        String[] pages = pdf.split(">>\nstream\n");
        assertEquals(4, pages.length);
        String first = shownText(pages[2]);
        String second = shownText(pages[3]);
        assertTrue(first + " / " + second, first.contains("Harbour") != second.contains("Harbour"));
        assertTrue(first + " / " + second, first.contains("Lantern") != second.contains("Lantern"));
        // The paragraph marked left-aligned starts at the same margin as the one with no alignment.
        assertEquals(firstX(pdf, 'L'), firstX(pdf, 'H'));
    }

    /** Writes files/export/a.pdf with its PDF row for user 7. */
    private PDF pdfRow() throws Exception {
        File file = new File(MementoApplication.getInstance().getFilesDir(), "export/a.pdf");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "%PDF-1.4".getBytes(StandardCharsets.US_ASCII));
        PDF row = new PDF();
        row.setUid(7);
        row.setFileName(file.getName());
        row.setFilePath(file.getPath());
        row.setSize(file.length());
        row.setCount(1);
        row.setCreateDate(1000);
        row.setBackgroundColor("");
        db.insert(row);
        return row;
    }

    @Test
    public void aPdfDeletedFromTheListLosesItsFileAndRow() throws Exception {
        File file = new File(pdfRow().getFilePath());
        ExportActivity export = openExportAsUser();

        row(export.findViewById(R.id.recyclerView), 1).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();

        idleUntil(() -> !file.exists() && db.query(PDF.class, "uid='7'").isEmpty());
        assertEquals(View.GONE, export.findViewById(R.id.tv_export_count).getVisibility());
    }

    @Test
    public void aTappedPdfOpensInThePreviewWhoseSaveIsForVipsThenOffersItToAnotherApp() throws Exception {
        PDF pdf = pdfRow();
        ExportActivity export = openExportAsUser();
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        row(export.findViewById(R.id.recyclerView), 1).itemView.performClick();
        Intent intent = shadowOf(export).getNextStartedActivity();
        assertEquals(PDFPreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(pdf.getFilePath(), ((PDF) intent.getSerializableExtra("pdf")).getFilePath());
        shadowOf(MementoApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // A non-VIP asking to save gets the VIP prompt, and nothing is saved.
        PDFPreviewActivity preview = Robolectric.buildActivity(PDFPreviewActivity.class, intent).setup().get();
        assertTrue(!preview.isFinishing());
        preview.findViewById(R.id.fab_export).performClick();
        settle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(preview.getString(R.string.export_pdf_vip_tip), ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(shadowOf(preview).getNextStartedActivity() == null);

        // A VIP saves it, and the success dialog's "open PDF" hands the saved file to another app.
        SettingsStore.getInstance().saveUser(new Gson().fromJson("{\"uid\":7,\"token\":\"t\",\"vipEnable\":1}", User.class));
        preview = Robolectric.buildActivity(PDFPreviewActivity.class, intent).setup().get();
        // With no media provider here, Robolectric answers the first insert with id 1.
        java.io.ByteArrayOutputStream copy = new java.io.ByteArrayOutputStream();
        shadowOf(preview.getContentResolver()).registerOutputStream(android.content.ContentUris.withAppendedId(
                android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), copy);
        preview.findViewById(R.id.fab_export).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        settle();
        Dialog saved = ShadowDialog.getLatestDialog();
        assertEquals(preview.getString(R.string.export_pdf_success_tip), ((TextView) saved.findViewById(R.id.tv_title)).getText().toString());
        saved.findViewById(R.id.tv_sure).performClick();
        Intent view = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(pdf.getFileName(), view.getData().getLastPathSegment());
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File(pdf.getFilePath()).toPath()), copy.toByteArray());
    }

    @Test
    public void theStoryTabExportsTheWholeAlbumOnAWhitePage() throws Exception {
        SettingsStore.getInstance().saveUser(new Gson().fromJson("{\"uid\":7,\"token\":\"t\"}", User.class));
        Memento album = new Memento();
        album.setUid(7);
        album.setLocalId("m9");
        album.setName("Trip");
        db.insert(album);
        story("t1", "m9", "Harbour", 1000);
        story("t2", "m9", "Lantern", 2000);
        // A story with no content yet still gets its page.
        Story empty = new Story();
        empty.setUid(7);
        empty.setLocalId("t3");
        empty.setLocalMementoId("m9");
        empty.setContent("");
        empty.setCreateDate(3000);
        db.insert(empty);
        MementoHomeActivity home = Robolectric.buildActivity(MementoHomeActivity.class,
                new Intent().putExtra("memento", album).putExtra("type", 0)).setup().get();
        settle();
        StoryFragment tab = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StoryFragment) {
                tab = (StoryFragment) fragment;
            }
        }
        assertNotNull(tab);
        tab.getView().findViewById(R.id.iv_draft).performClick();
        PopupWindow menu = ReflectionHelpers.getField(tab, "longPressPopup");
        menu.getContentView().findViewById(R.id.tv_export).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Intent service = shadowOf(MementoApplication.getInstance()).getNextStartedService();
        assertEquals("#FFFFFF", service.getStringExtra("color"));
        Robolectric.buildIntentService(ExportService.class, service).create().handleIntent();
        settle();

        List<PDF> rows = db.query(PDF.class, "uid='7'");
        assertEquals(1, rows.size());
        assertEquals(3, rows.get(0).getCount());
        assertTrue(new File(rows.get(0).getFilePath()).length() > 0);
    }

    @Test
    public void aGuestIsSentToLogin() throws InterruptedException {
        assertEquals(LoginActivity.class.getName(), tapExportOnHome().getComponent().getClassName());
    }
}
