/*
 * Tests of VideoPickerActivity, VideoPlayActivity and the single-image preview of
 * ImagePickerActivity. Their media comes from Media, a ContentProvider registered under
 * MediaStore.AUTHORITY. The @Before fills Media's two parallel static lists with three videos, one
 * of them under a second, and each test reads from them. The picker test waits for the grid, taps
 * a video and checks the bean handed to the cut screen. The play test drives JZVideoPlayer through
 * ShadowMediaPlayer up to the playing state. The preview test replaces the rows with one image and
 * follows it through the preview back to the caller.
 */
package com.zennonex.memento.widget.video;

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
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.media.ImagePickerActivity;
import com.zennonex.memento.widget.media.ImagePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The video picker as the editors start it, over the device's MediaStore (a provider of the test
 * that holds the videos the test wrote).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPickerActivityTest {

    /** The "media" provider of the device: the test's rows (path, duration ms) for videos and images, and their files. */
    public static class Media extends ContentProvider {
        /**
         * files and durations are parallel lists: index i is row id i + 1 and has the duration
         * durations.get(i) in ms.
         */
        static final List<File> files = new ArrayList<>();
        static final List<Long> durations = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                // Values are added by column name, and RowBuilder skips names missing from the
                // projection, so the same row answers both video and image queries.
                MatrixCursor.RowBuilder row = cursor.newRow();
                row.add(MediaStore.Video.Media.DATA, file.getPath());
                row.add(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
                // Later files get smaller values, so index 0 is the most recently modified.
                row.add(MediaStore.Video.Media.DATE_MODIFIED, 1000L - i);
                // The duration is served as a string of milliseconds.
                row.add(MediaStore.Video.Media.DURATION, String.valueOf(durations.get(i)));
                row.add(MediaStore.Video.Media._ID, i + 1);
                row.add(MediaStore.Video.Media.BUCKET_ID, "7");
                row.add(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, "Camera");
                row.add(MediaStore.Video.Media.SIZE, file.length());
                row.add(MediaStore.Images.Media.DATE_TAKEN, 1000L - i);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last path segment is the 1-based row id, so ".../3" opens files.get(2).
            return ParcelFileDescriptor.open(files.get(Integer.parseInt(uri.getLastPathSegment()) - 1),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports video/mp4, image rows included.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    private Activity caller;

    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 250 polls with 20 ms sleeps (about 5 s), running main-looper tasks between checks;
        // returns the final check for the caller to assert.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    private static void addVideo(String name, long durationMs) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The file holds a short text, not a real video; that is enough for a byte-for-byte check
        // of the copy the picker makes.
        Files.write(file.toPath(), ("video bytes of " + name).getBytes());
        Media.files.add(file);
        Media.durations.add(durationMs);
    }

    @Before
    public void videosOnTheDevice() throws Exception {
        // Both lists are emptied together so their indexes stay paired.
        Media.files.clear();
        Media.durations.clear();
        addVideo("VID_0.mp4", 5000);
        addVideo("VID_1.mp4", 500); // under a second: the loader leaves it out
        // The 500 ms video is left out, so the grid lists VID_0 and VID_2.
        addVideo("VID_2.mp4", 3000);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void listsTheDevicesVideosAndATapImportsOneForTheCutScreen() throws Exception {
        List<Video> received = new ArrayList<>();
        VideoPickerActivity.start(caller, received::addAll);
        VideoPickerActivity picker = Robolectric.buildActivity(VideoPickerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // Two items: VID_0 and VID_2, with no camera cell in this grid.
        assertTrue(idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2));
        // Measuring and laying out the grid at 1080 by 1920 binds its cells, so position 1 has a
        // view holder to click.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        // Position 1 is VID_2, the third row, 3 s long.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult cut = null;
        // The copy runs off the main thread, so this polls until the cut screen has been started
        // for a result.
        for (int i = 0; i < 250 && cut == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            cut = shadowOf(picker).getNextStartedActivityForResult();
        }

        assertEquals(VideoCutActivity.class.getName(), cut.intent.getComponent().getClassName());
        VideoBean bean = (VideoBean) cut.intent.getSerializableExtra("video");
        // From API 34 the picked video (the third row, 3 s) is first copied into the app's files.
        assertTrue(bean.getPath().startsWith(picker.getFilesDir() + "/video_compress_cache/"));
        // The copy matches the source file byte for byte.
        assertArrayEquals(Files.readAllBytes(Media.files.get(2).toPath()), Files.readAllBytes(new File(bean.getPath()).toPath()));
        // The duration comes from the row's DURATION column.
        assertEquals(3000, bean.getDuration());
    }

    /** The editor's play button: the player opens the file, and a tap on start plays it. */
    @Test
    public void thePlayScreenOpensTheFileAndPlaysItOnStart() throws Exception {
        String path = Media.files.get(0).getPath();
        // Registers the path with ShadowMediaPlayer as 5000 ms long with no preparation delay, so
        // prepare can succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoPlayActivity.start(caller, path);
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        JZVideoPlayer player = play.findViewById(R.id.videoPlayer);
        assertEquals(path, player.getCurrentUrl());
        // Before start the player is still in its normal state, with the URL set but nothing
        // playing.
        assertEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);

        player.startButton.performClick();
        // The device hands the player's texture its surface, which starts the prepare.
        JZMediaManager.textureView.getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        // The mediaPlayer field is read through the JZMediaSystem cast to reach the player the
        // manager created.
        cn.jzvd.JZMediaSystem system = (cn.jzvd.JZMediaSystem) JZMediaManager.instance().jzMediaInterface;
        assertTrue(idleUntil(() -> system.mediaPlayer != null && system.mediaPlayer.isPlaying()));
        assertEquals(DataSource.toDataSource(path), shadowOf(system.mediaPlayer).getDataSource());
        // The device reports the first frame drawn; the player then shows itself playing.
        shadowOf(system.mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertTrue(idleUntil(() -> player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING));
    }

    /** A single image picked with the camera cell on goes to the preview, which shows it and hands it back. */
    @Test
    public void thePreviewShowsThePickedImageAndHandsItBack() throws Exception {
        // This test lists one image instead of videos; its 0 duration keeps the two lists paired.
        Media.files.clear();
        Media.durations.clear();
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_0.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Media.files.add(image);
        Media.durations.add(0L);
        List<String[]> results = new ArrayList<>();
        // Up to 2 images may be picked, but only one is offered here.
        ImagePickerActivity.launchWithCount(caller, results::add, 2);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_image);
        // Two cells: the camera cell at position 0 and the image at position 1.
        assertTrue(idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With one image picked, done opens the preview instead of returning straight away.
        picker.findViewById(R.id.btn_done).performClick();

        ShadowActivity.IntentForResult preview = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ImagePreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        ImagePreviewActivity screen = Robolectric.buildActivity(ImagePreviewActivity.class, preview.intent).setup().get();
        ImageView shown = screen.findViewById(R.id.iv_preview);
        // Glide decodes the picked image and crops it to the view (centerCrop), as the layout asks.
        assertTrue(idleUntil(() -> shown.getDrawable() instanceof BitmapDrawable));
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The bitmap matches the view's size, because centerCrop fills the view exactly.
        assertEquals(shown.getWidth(), bitmap.getWidth());
        assertEquals(shown.getHeight(), bitmap.getHeight());

        screen.findViewById(R.id.tv_commit).performClick();
        // Commit hands row 1's content URI to the caller's callback before the picker finishes.
        assertArrayEquals(new String[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"}, results.get(0));
        // Forwards the preview's result with no data intent, after which the picker finishes.
        shadowOf(picker).receiveResult(preview.intent, shadowOf(screen).getResultCode(), null);
        assertTrue(picker.isFinishing());
    }
}
