/*
 * Checks the stickers of the v2 past-file editor: a photo written by the test is handed to the
 * image picker's callback, and save, undo and recover are tapped in turn. The window is given a
 * fixed size first so the sticker view has room to place stickers. tap resets the static click
 * throttle and debounce flag before each click, since the taps follow one another quicker than the
 * throttle allows. The end of the test checks that the recovered sticker reloads its image and
 * draws a later, larger image inside its own size.
 */
package com.zennonex.memento.view.write.pastfile.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.media.ImagePickerActivity;
import com.zennonex.memento.widget.media.MediaPickerConfig;
import com.zennonex.memento.widget.sticker.ArtImageSticker;
import com.zennonex.memento.widget.sticker.BorderedImageSticker;
import com.zennonex.memento.widget.sticker.StickerView;
import com.zennonex.memento.view.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The v2 past-file editor's stickers: a picked photo becomes an image sticker; save keeps the
 * stickers, undo takes the last back, recover puts the saved ones back.
 */
@RunWith(RobolectricTestRunner.class)
public class WritePastFileActivityTest {

    /**
     * Up to 250 rounds of running main-thread work and a 20 ms sleep, about five seconds; the
     * final check is returned.
     */
    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** A user's next tap: ClickThrottle's 800 ms and ButterKnife's debounce are both let through. */
    private static void tap(View view) throws Exception {
        // Without zeroing lastClickTime, a tap within 800 ms of the previous one would be dropped.
        Field last = com.zennonex.memento.util.ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // ButterKnife turns this flag off after a click until its posted reset runs; setting it
        // back lets this click through.
        enabled.setBoolean(null, true);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedPhotoIsAStickerThatUndoTakesBackAndRecoverRestores() throws Exception {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        WritePastFileActivity editor = Robolectric.buildActivity(WritePastFileActivity.class).setup().get();
        View decor = editor.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // A fixed 720 by 1280 layout gives the sticker view a size before any sticker is added.
        decor.layout(0, 0, 720, 1280);
        StickerView stickers = editor.findViewById(R.id.stickerView);

        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 blue JPEG in the app's files directory, whose path the sticker must keep.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        tap(editor.findViewById(R.id.iv_image));
        // Tapping the image button only starts the picker, so the test hands the pick over itself
        // below.
        assertEquals(ImagePickerActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        Field options = ImagePickerActivity.class.getDeclaredField("options");
        options.setAccessible(true);
        ((MediaPickerConfig) options.get(null)).getCallback().onResult(new String[]{photo.getPath()});
        assertTrue(idleUntil(() -> stickers.getStickers().size() == 1));
        assertEquals(photo.getPath(), ((ArtImageSticker) stickers.getArtStickers().get(0)).getImagePath());

        tap(editor.findViewById(R.id.iv_save));
        tap(editor.findViewById(R.id.iv_revoke));
        // Undo after save takes the one sticker off.
        assertEquals(0, stickers.getStickers().size());
        tap(editor.findViewById(R.id.iv_recover));
        // Recover brings back the sticker kept by the save, with the same image path.
        assertEquals(1, stickers.getStickers().size());
        assertEquals(photo.getPath(), ((ArtImageSticker) stickers.getArtStickers().get(0)).getImagePath());
        // The recovered sticker loads its image again, and an image put in its place later is
        // drawn within its own size (the padding is the same on both sides).
        BorderedImageSticker recovered = (BorderedImageSticker) stickers.getStickers().get(0);
        // A width above zero shows the recovered sticker has loaded its image again.
        assertTrue(idleUntil(() -> recovered.getWidth() > 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888));
        recovered.draw(canvas);
        BitmapDrawable larger = new BitmapDrawable(editor.getResources(), Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        recovered.setDrawable(larger).draw(canvas);
        // With the same padding p on both sides the bounds run from p to width minus p, so left
        // plus right equals the width; for 300 and p of 10 that is 10 plus 290.
        assertEquals(larger.getIntrinsicWidth(), larger.getBounds().left + larger.getBounds().right);
    }
}
