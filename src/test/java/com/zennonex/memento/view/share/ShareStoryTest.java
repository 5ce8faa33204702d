/*
 * Before each test, a story with one text section is saved to fresh tables and the page reader
 * opens it with storage permissions granted. The reader's share button is then tapped, so the
 * share dialog is up and the share page has been captured. Each test then taps one target of the
 * dialog through pick. One test checks the saved image's insert values, its size and a background
 * pixel; the other checks the toast shown when the target app is absent. The reader field carries
 * the opened activity from setup into the tests.
 */
package com.zennonex.memento.view.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zennonex.memento.R;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.view.detail.story.page.PageStoryDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * J33 from the story reader's share button: util.ViewCapture draws the story's share page, saving
 * it to the gallery writes that image into Pictures (real pixels, so native graphics), and WeChat (not installed here) shows the
 * code's message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareStoryTest {

    /**
     * The reader opened in setup; capturedPage searches its window.
     */
    private PageStoryDetailActivity reader;

    /**
     * A depth-first walk that adds this view before its children, so out lists matches in tree
     * order; the callers take the first match.
     */
    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /**
     * About one second of real time in 50 ms steps, idling the main looper at each step so that
     * results from background threads are delivered.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the reader on a saved story and taps its share button: the share dialog opens. */
    @Before
    public void shareAStoryFromItsReader() throws InterruptedException {
        // ClickThrottle drops a start within 800 ms (real time) of the last one, even an earlier test's.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.zennonex.memento.util.ClickThrottle.class, "lastClickTime", 0L);
        AppDBHelper db = AppDBHelper.getInstance();
        for (Class<?> table : new Class<?>[]{Memento.class, Story.class, LocalMedia.class}) {
            db.dropTable(table);
            db.syncTable(table);
        }
        Story story = new Story();
        story.setLocalId("s1");
        story.setLocalMementoId("m1");
        story.setTitle("Harbour walk");
        // The content is a single JSON section, so the page has some text to draw.
        story.setContent("[{\"P\":0,\"T\":\"By the sea\"}]");
        story.setShowTemplate("default");
        story.setCreateDate(1600000000000L);
        db.insert(story);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        reader = Robolectric.buildActivity(PageStoryDetailActivity.class,
                new Intent().putExtra("story", story)).setup().get();
        settle();
        List<View> shares = new ArrayList<>();
        // The share button is found by walking the decor view, and the first match is the one
        // tapped.
        collect(reader.getWindow().getDecorView(), R.id.iv_share, shares);
        shares.get(0).performClick();
        settle();
        // The share view captures its page 2 s after the sections are bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Settling again delivers what the delayed capture posted.
        settle();
    }

    /** Taps a target of the share dialog (QQ, Qzone, WeChat, Moments, Weibo, save). */
    private void pick(int position) {
        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // The dialog's list gets no layout by itself; measuring and laying it out 320 by 2000
        // creates a holder for each target, without which findViewHolderForAdapterPosition returns
        // null and the assert fails.
        targets.measure(0, 0);
        targets.layout(0, 0, 320, 2000);
        RecyclerView.ViewHolder row = targets.findViewHolderForAdapterPosition(position);
        assertNotNull(row);
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first shareDetailView in the reader's window, whose size the saved bitmap must match.
     */
    private View capturedPage() {
        List<View> pages = new ArrayList<>();
        collect(reader.getWindow().getDecorView(), R.id.shareDetailView, pages);
        return pages.get(0);
    }

    @Test
    public void savingToTheGalleryWritesTheStorysPageIntoPictures() throws InterruptedException {
        View page = capturedPage();
        ShadowContentResolver resolver = shadowOf(reader.getContentResolver());
        // With no media provider here, Robolectric answers the first insert with id 1.
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // The stream is registered for the URI the first insert returns, so the bytes written for
        // the gallery land in image.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), image);
        // Position 5 is the save target, the last one in the order pick lists.
        pick(5);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The values of the first insert carry the relative path under Pictures where the image is
        // filed.
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("Pictures/记忆碎片/", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        Bitmap saved = BitmapFactory.decodeByteArray(image.toByteArray(), 0, image.size());
        assertNotNull(saved);
        // The decoded image must have exactly the captured view's width and height.
        assertEquals(page.getWidth(), saved.getWidth());
        assertEquals(page.getHeight(), saved.getHeight());
        // Beside the text the page is the screen's light background, not a JPEG's black.
        int pixel = saved.getPixel(saved.getWidth() - 1, saved.getHeight() - 1);
        // Each channel above 0xE0 (224) counts as light; a black pixel would be 0 in all three
        // channels.
        assertTrue(Color.red(pixel) > 0xE0 && Color.green(pixel) > 0xE0 && Color.blue(pixel) > 0xE0);
    }

    @Test
    public void weChatNotInstalledShowsTheCodesMessage() {
        // Position 2 is the third target in pick's list; its app is not installed, so only the
        // toast appears.
        pick(2);
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
