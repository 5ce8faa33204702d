/*
 * Tests ImagePickerActivity over a content provider registered under MediaStore's authority, which
 * lists three JPEGs written by the test. Each test has a plain activity launch the picker with a
 * callback that adds each result to a list, builds the picker from the intent it started and taps
 * grid cells, where position 0 is the camera cell and images follow. A latch in the provider can
 * hold the picker's query so one test can close the picker before its images are read. The crop
 * test runs the UCrop screen and feeds its result back to the picker.
 */
package com.zennonex.memento.widget.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yalantis.ucrop.UCropActivity;
import com.zennonex.memento.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The image picker as the editors start it, over the device's MediaStore (a provider of the test that
 * holds three images the test wrote).
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

    /** The "media" provider of the device: the test's image rows, and their files. */
    public static class Media extends ContentProvider {
        /**
         * Static, shared between tests and cleared before each; the file at index i is row id i
         * plus 1, which openFile reverses.
         */
        static final List<File> files = new ArrayList<>();
        /** Holds the picker's query until the test opens it. */
        static CountDownLatch gate = new CountDownLatch(0);

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            try {
                // The default latch has count 0, so queries pass at once; a test sets a fresh
                // latch of 1 to hold them, and after 10 s the query goes on even if it was never
                // released.
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // The seven values are placed in the order of the projection the picker passes, so
            // they only line up with the columns it asks for in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                cursor.addRow(new Object[]{file.getPath(), file.getName(), i + 1, "7", "Camera", 1000L + i, file.length()});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The URI's last segment is the row id, so ".../3" opens the file at index 2,
            // IMG_2.jpg, read-only.
            return ParcelFileDescriptor.open(files.get(Integer.parseInt(uri.getLastPathSegment()) - 1),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: inserts give null, deletes and updates change 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Each callback call adds one array, so the size counts deliveries.
     */
    private final List<String[]> results = new ArrayList<>();
    /**
     * A plain activity that starts the picker, so its started intents can be read.
     */
    private Activity caller;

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

    @Before
    public void threeImagesOnTheDevice() throws Exception {
        // The list is static, so entries from an earlier test are dropped first.
        Media.files.clear();
        for (int i = 0; i < 3; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_" + i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Media.files.add(file);
        }
        // Registered under MediaStore's authority, so the picker's queries for media URIs reach
        // Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Granted ahead so the picker reads storage without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the picker the caller started and waits for its grid: the camera cell and three images. */
    private ImagePickerActivity openPicker() throws InterruptedException {
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_image);
        // Four cells: the camera cell and the three images.
        assertTrue(idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4));
        return picker;
    }

    private static void tap(ImagePickerActivity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.rv_image);
        // the grid shows one row on the host's small screen: scroll the cell in, as a finger does
        grid.scrollToPosition(position);
        // Lets the scroll lay the cell out so its view holder exists before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoOfThreePickedReachTheCallerAndAThirdIsRefused() throws Exception {
        // A limit of 2 images.
        ImagePickerActivity.launchWithCount(caller, results::add, 2);
        ImagePickerActivity picker = openPicker();
        tap(picker, 1);
        tap(picker, 3);
        // Positions 1 and 3 are the first and third images; the tap on position 2 would be a third
        // pick, above the limit.
        tap(picker, 2);
        assertEquals("最多只能选择 2 张照片", ShadowToast.getTextOfLatestToast());

        picker.findViewById(R.id.btn_done).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(1, results.size());
        // From API 34 the picker hands on the images' content URIs.
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Rows 1 and 3 are IMG_0 and IMG_2, appended to the external images URI in the order they
        // were picked.
        assertArrayEquals(new String[]{images + "/1", images + "/3"}, results.get(0));
    }

    /** Backed out of before its images are read: the late result finds the picker gone, and nothing fails. */
    @Test
    public void imagesReadAfterThePickerClosedAreDropped() throws Exception {
        // A latch of 1 holds the picker's query until countDown below.
        Media.gate = new CountDownLatch(1);
        ImagePickerActivity.launchWithCount(caller, results::add, 2);
        ActivityController<ImagePickerActivity> picker = Robolectric.buildActivity(ImagePickerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        picker.get().onBackPressed();
        picker.pause().stop().destroy();
        // Released only after the picker is destroyed, so its images are read too late.
        Media.gate.countDown();
        // the loader's thread posts its result to the main thread
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The late result must reach no callback.
        assertTrue(results.isEmpty());
    }

    /** The avatar's pick (crop on): one tap opens the crop screen, and its output reaches the caller. */
    @Test
    public void aCroppedPickReachesTheCallerAsTheCropFile() throws Exception {
        // Crop on: one tap goes to the crop screen instead of adding to a selection.
        ImagePickerActivity.launchCropped(caller, results::add, true);
        ImagePickerActivity picker = openPicker();
        // Position 2 is the second image, IMG_1.jpg.
        tap(picker, 2);

        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        ViewGroup bar = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        // The done button is reached by position under the content view, and its text is checked
        // so a wrong view fails here.
        View done = ((ViewGroup) bar.getChildAt(0)).getChildAt(2);
        assertEquals("完成", ((TextView) done).getText().toString());
        done.performClick();
        // Hands the crop screen's result back as the picker's result for that intent.
        shadowOf(picker).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        assertTrue(picker.isFinishing());
        // The picker reports the crop output file, crop.jpg in its files directory.
        File out = new File(picker.getFilesDir(), "crop.jpg");
        assertArrayEquals(new String[]{out.getPath()}, results.get(0));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), size);
        // Only the sizes are read; 40 times height equals 30 times width keeps the source's 40 by
        // 30 shape, since 40 × 30 = 30 × 40 = 1200.
        assertEquals(40 * size.outHeight, 30 * size.outWidth);
    }
}
