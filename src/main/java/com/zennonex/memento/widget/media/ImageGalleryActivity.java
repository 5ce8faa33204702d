/*
 * Builds its whole screen in code: a pager of image pages, a page counter at the top and a save
 * label at the bottom end. The path list from the Intent drives every part, and the pager's
 * current item picks the page for the counter and for saving. Each page starts with its spinner
 * shown; a Glide listener then reports failure at once and success through DeviceUtils.post, and
 * updateProgress decides which views show. The saving flag, set in onGalleryViewClick and cleared
 * in onSaveFinished, allows one save at a time.
 */
package com.zennonex.memento.widget.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zennonex.memento.util.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the images picked so far, one per page with a spinner while it loads. A tap on an
 * image closes the gallery; the save button copies the image on screen to the phone's pictures.
 */
public class ImageGalleryActivity extends FragmentActivity {
    private static final String KEY_PATHS = "paths";
    private static final String KEY_POSITION = "position";
    /**
     * Filled once in onCreate and never changed, so the pager count, the counter and the saved
     * file all index into the same list.
     */
    private final List<String> paths = new ArrayList<>();
    private ViewPager viewPager;
    private TextView indexView;
    private RequestManager requestManager;
    /**
     * Set when a save starts and cleared in onSaveFinished, even if the activity is gone by then.
     */
    private boolean saving;

    /**
     * Opens the gallery on the config's selected paths, at position.
     */
    public static void start(Activity activity, MediaPickerConfig config, int position) {
        Intent intent = new Intent(activity, ImageGalleryActivity.class);
        intent.putStringArrayListExtra(KEY_PATHS, new ArrayList<>(config.getSelectedPaths()));
        intent.putExtra(KEY_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> extra = getIntent().getStringArrayListExtra(KEY_PATHS);
        if (extra != null) {
            paths.addAll(extra);
        }
        requestManager = Glide.with(this);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        indexView = new TextView(this);
        indexView.setTextColor(Color.WHITE);
        root.addView(indexView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        TextView saveView = new TextView(this);
        saveView.setText("保存");
        saveView.setTextColor(Color.WHITE);
        int padding = DeviceUtils.dp2px(this, 16);
        saveView.setPadding(padding, padding, padding, padding);
        // The save label's clicks go to a listener built from this activity.
        saveView.setOnClickListener(GalleryClickListener2.create(this));
        root.addView(saveView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);
        // The adapter goes in before setCurrentItem, which ViewPager clamps into the range of
        // pages it has.
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refresh();
            }
        });
        viewPager.setCurrentItem(getIntent().getIntExtra(KEY_POSITION, 0), false);
        // Also needed when no page change is reported, as when the start position is 0 and the
        // pager is already there.
        refresh();
    }

    /**
     * Shows the page number, for example "2/5".
     */
    final void refresh() {
        indexView.setText(String.format("%s/%s", viewPager.getCurrentItem() + 1, paths.size()));
    }

    /**
     * The save button: the copy runs off the main thread; one save at a time.
     */
    final void onGalleryViewClick(View view) {
        // A click while a save runs, or with no images at all, is ignored.
        if (saving || paths.isEmpty()) {
            return;
        }
        saving = true;
        // subscribeOn runs the Observable's creation work on Schedulers.io(), which keeps file
        // copying off the main thread.
        io.reactivex.Observable.create(GalleryLoadedConsumer.create(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    /**
     * Copies the image on screen into Pictures/记忆碎片 and reports the result on the main thread.
     */
    final void onGalleryEvent(io.reactivex.ObservableEmitter emitter) {
        // The file is picked by the page current when this work runs, not when the button was
        // pressed.
        File source = new File(paths.get(viewPager.getCurrentItem()));
        File albumFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "记忆碎片");
        // The millisecond clock names the copy, so two saves of the same image give two files; the
        // extension comes from BitmapSaver.getImageType for the source path.
        File destFile = new File(albumFolder, String.format("IMG_%s.%s", System.currentTimeMillis(),
                BitmapSaver.getImageType(source.getAbsolutePath())));
        // Short-circuit: the copy is tried only once the folder exists or has just been made, and
        // either step failing gives false.
        boolean success = (albumFolder.exists() || albumFolder.mkdirs()) && BitmapSaver.copyFile(source, destFile);
        // The outcome and target file are handed to DeviceUtils.post rather than used on this
        // thread.
        DeviceUtils.post(ImageGalleryRunnable.create(this, success, destFile));
        // Completing the emitter ends the work; no item is ever emitted.
        emitter.onComplete();
    }

    final void onSaveFinished(boolean success, File file) {
        saving = false;
        // Toasts and the scan are skipped for a destroyed activity, but saving has already been
        // reset.
        if (isDestroyed()) {
            return;
        }
        if (success) {
            // The media scanner indexes the new file so gallery apps can list it; no scan result
            // is awaited.
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Told on the main thread when a page's image has loaded.
     */
    interface GalleryCallback {
        void onLoaded();
    }

    /**
     * Load progress of one page: done and total, finished when complete is true.
     */
    interface ProgressListener {
        void onProgress(int done, int total, boolean complete);
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Children are drawn in the order added, so the progress bar sits over the error view,
            // which sits over the image.
            FrameLayout page = new FrameLayout(container.getContext());
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageView errorView = new ImageView(container.getContext());
            errorView.setVisibility(View.GONE);
            ProgressBar progressBar = new ProgressBar(container.getContext());
            page.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            page.addView(errorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            page.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Built per page, so a tap on any page's image goes to onImageClick.
            imageView.setOnClickListener(GalleryImageClickListener.create(this));
            String path = paths.get(position);
            final ProgressListener progressListener = GalleryProgressListener.create(this, path, progressBar, imageView, errorView);
            // Starting state: done 0 of 1 and not complete, so the spinner shows over the image.
            progressListener.onProgress(0, 1, false);
            requestManager.load(path).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Complete with 0 of 1 done counts as failed, which hides the image and shows
                    // the error view.
                    progressListener.onProgress(0, 1, true);
                    // Returning false lets Glide go on handling the target as usual.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    final GalleryCallback callback = new GalleryCallback() {
                        @Override
                        public void onLoaded() {
                            progressListener.onProgress(1, 1, true);
                        }
                    };
                    // Success reports 1 of 1, complete, through DeviceUtils.post, which hides the
                    // spinner and keeps the image shown.
                    DeviceUtils.post(GalleryCallbackRunnable.create(callback));
                    // Returning false lets Glide put the drawable into imageView itself.
                    return false;
                }
            }).into(imageView);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * A tap on the image closes the gallery.
         */
        final void onImageClick(View view) {
            finish();
        }

        /**
         * The spinner shows until the load is complete; a load that completed without any part
         * shows the error view instead of the image.
         */
        final void updateProgress(Object item, ProgressBar progressBar, ImageView imageView, ImageView errorView,
                                  int done, int total, boolean complete) {
            progressBar.setVisibility(complete ? View.GONE : View.VISIBLE);
            // Failure means the load ended short of its total: (0, 1, true) fails, (1, 1, true)
            // succeeds, and (0, 1, false) is still loading, which keeps the image visible under
            // the spinner.
            boolean failed = complete && done < total;
            imageView.setVisibility(failed ? View.GONE : View.VISIBLE);
            errorView.setVisibility(failed ? View.VISIBLE : View.GONE);
        }
    }
}
