/*
 * Shows one image paragraph inside an EditorLinearLayout. setImagePath stores the path and loads
 * it with Glide, first as a bitmap that sizes the ImageView to the view's width and the bitmap's
 * aspect ratio, then, for .gif paths, again as an animated GIF. The height reached there is kept
 * in lastHeight, which the select animation starts from and the collapse animation returns to from
 * a fixed 98dp. Clicks make this the layout's current section and route the up, down, delete and
 * sort buttons to the layout, and getSection turns the view back into an ImageSection model.
 */
package com.zennonex.memento.widget.editor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zennonex.memento.R;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.model.ImageSection;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.widget.editor.section.SectionView;
import com.zennonex.memento.widget.loading.LoadingView;

//图片类型的段落
public class ImageSectionView extends SectionView implements View.OnClickListener {

    private ImageView imageView;
    private ImageView gifView;

    private LoadingView loadingView;

    private ImageView editUpView;
    private ImageView editDownView;
    private ImageView deleteView;
    private ImageView sortView;

    private EditorLinearLayout editorLayout;

    private int coverHeight = 0;
    /**
     * Image height in pixels from the last size calculation (bitmap load, GIF load or
     * updateHeightForSize); 0 until one of them runs.
     */
    private int lastHeight = 0;

    //图片路径
    String imagePath;

    /**
     * Created once in the constructor from this view and reused by both the bitmap load and the
     * GIF load.
     */
    private RequestManager glideRequests;

    public ImageSectionView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_image_panel, this, true);
        imageView = findViewById(R.id.iv_image);
        gifView = findViewById(R.id.iv_gif);
        loadingView = findViewById(R.id.loadingView);
        editUpView = findViewById(R.id.iv_edit_up);
        editDownView = findViewById(R.id.iv_edit_down);
        deleteView = findViewById(R.id.iv_image_delete);
        sortView = findViewById(R.id.iv_image_sort);
        setBackgroundResource(R.mipmap.bg_shadow);
        //设置padding
        setPadding(DeviceUtils.dp2px(context,12), DeviceUtils.dp2px(context,8),
                DeviceUtils.dp2px(context,12), DeviceUtils.dp2px(context,2));

        glideRequests = Glide.with(this);

        editUpView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        editDownView.setOnClickListener(this);
        sortView.setOnClickListener(this);
        // The whole panel is clickable too, so a tap anywhere on it makes this the current section
        // even though no switch case matches the panel's id.
        setOnClickListener(this);
    }

    @Override
    public void onDeselected() {
        super.onDeselected();
        //如果取消选择
        sortView.setOnClickListener(null);
        sortView.setClickable(false);
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Grows the image from its last computed height to a fixed 98dp over 150 ms; onCollapsed
        // runs the reverse.
        ValueAnimator animator = ValueAnimator.ofInt(lastHeight, DeviceUtils.dp2px(getContext(), 98));
        animator.addUpdateListener(ImageAnimationListener.create(this));
        animator.setDuration(150);
        animator.start();
    }

    /**
     * Writes the animator's current int into the image's layout height and requests a new layout;
     * the casts require an ofInt animator and a FrameLayout parent for the image.
     */
    final void applyAnimatedHeight(ValueAnimator animator) {
        int value = (int) animator.getAnimatedValue();
        ((FrameLayout.LayoutParams)imageView.getLayoutParams()).height = value;
        imageView.requestLayout();
    }

    @Override
    public void onEnabled() {
        super.onEnabled();
        sortView.setOnClickListener(this);
    }

    @Override
    public void onCollapsed() {
        super.onCollapsed();
        ValueAnimator animator = ValueAnimator.ofInt(DeviceUtils.dp2px(getContext(), 98), lastHeight);
        // ImageHeightAnimListener calls applyShrinkHeight on every frame, taking the image from
        // 98dp back to lastHeight over 200 ms.
        animator.addUpdateListener(ImageHeightAnimListener.create(this));
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Same update as applyAnimatedHeight; this is the method ImageHeightAnimListener calls during
     * the collapse.
     */
    void applyShrinkHeight(ValueAnimator animator) {
        int value = (int) animator.getAnimatedValue();
        ((FrameLayout.LayoutParams)imageView.getLayoutParams()).height = value;
        imageView.requestLayout();
    }

    @Override
    public void hideEditControls() {
        // Hides the up, delete and down buttons but leaves the sort button, so the sort button can
        // show them again; does nothing if any of the three is null.
        if (editUpView != null && deleteView != null && editDownView != null) {
            editUpView.setVisibility(GONE);
            deleteView.setVisibility(GONE);
            editDownView.setVisibility(GONE);
        }
    }

    public void setImagePath(String filePath) {
        this.imagePath = filePath;

        // Hides any spinner left from an earlier GIF load; loadGifImage shows it again for GIF
        // paths.
        loadingView.hide();
        gifView.setVisibility(isGifPath(imagePath) ? VISIBLE : GONE);

        gifView.setVisibility(isGifPath(imagePath) ? VISIBLE : GONE);
        // DiskCacheStrategy.RESOURCE stores the decoded, transformed result in the disk cache
        // rather than the source data.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // The path comes from getDisplayPath, so when the local file is gone the cached copy's
        // path is loaded instead.
        glideRequests.asBitmap()
                .load(getDisplayPath())
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // On failure the image keeps its current height and no GIF load is
                        // started.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // showBitmap resizes the view first, so the GIF load that follows keeps
                        // the size derived from the still frame.
                        showBitmap(resource);
                        loadGifImage();
                        // Returning false lets Glide also deliver the bitmap into imageView, after
                        // showBitmap has set it directly.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Sets the height so the bitmap fills the view's current width at its own aspect ratio: a 1000
     * px wide view with an 800 x 600 bitmap gets 1000 * 600 / 800 = 750 px. Integer division
     * truncates, and a view that has not been laid out has width 0, which gives height 0. The
     * result is also stored in lastHeight.
     */
    private void showBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            int sourceWidth = bitmap.getWidth();
            int sourceHeight = bitmap.getHeight();
            int screenWidth = imageView.getWidth();
            int screenHeight = imageView.getHeight();

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.height = screenWidth * sourceHeight / sourceWidth;
            lastHeight = params.height;
            imageView.setLayoutParams(params);
            imageView.setImageBitmap(bitmap);
        }
    }

    //加载gif图片
    private void loadGifImage(){
        // Runs only for GIF paths and only when the views exist; for other images the bitmap load
        // is the last step.
        if (!isGifPath(imagePath) || imageView == null || loadingView == null) return;
        loadingView.show();
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        glideRequests.asGif()
                .load(getDisplayPath())
                .apply(options)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // On failure only the spinner is hidden, so the still bitmap from the
                        // first load stays on screen.
                        if (loadingView != null){
                            loadingView.hide();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (loadingView != null) {
                            // Pins the image to its current measured width and height, which
                            // showBitmap derived from the first frame, so the GIF plays at that
                            // size; lastHeight is updated to match.
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                            params.height = imageView.getHeight();
                            params.width = imageView.getWidth();
                            lastHeight = params.height;
                            imageView.setLayoutParams(params);
                            loadingView.hide();
                            imageView.setImageDrawable(resource);
                            resource.start();
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Case-sensitive suffix test: .gif and .GIF match, but mixed case such as .Gif does not; a
     * null or empty path returns false.
     */
    private static boolean isGifPath(String path) {
        return !TextUtils.isEmpty(path) && (path.endsWith(".gif") || path.endsWith(".GIF"));
    }

    @Override
    public Section getSection() {
        // Width and height are the image view's current on-screen size in pixels, 0 if it has not
        // been laid out yet; blur is always stored as 0.
        ImageSection imageSection = new ImageSection();
        imageSection.setBlur(0);
        imageSection.setHeight(imageView.getHeight());
        imageSection.setWidth(imageView.getWidth());
        imageSection.setFileName(getFileName());
        return imageSection;
    }

    /**
     * 根据图片路径获取图片文件名
     */
    String getFileName(){
        // Keeps what follows the last slash, so dir/sub/a.png gives a.png; a path with no slash is
        // returned whole because lastIndexOf gives -1. imagePath must be set first.
        return imagePath.substring(imagePath.lastIndexOf("/") + 1);
    }

    @Override
    public void onClick(View view) {
        // editorLayout is only set on the first onLayout, so clicks that arrive before the view is
        // laid out do nothing.
        if (editorLayout != null) {
            // Only one section shows its edit buttons at a time: the previously current section,
            // if it is a different one, hides them first.
            if (editorLayout.currentSectionView != null && editorLayout.currentSectionView != this) {
                editorLayout.currentSectionView.hideEditControls();
            }
            // Every click that gets this far, a tap on the panel included, makes this the current
            // section before the button's own action runs.
            editorLayout.currentSectionView = ImageSectionView.this;
            switch (view.getId()) {
                case R.id.iv_edit_up:
                    editorLayout.registerSectionView(ImageSectionView.this);
                    break;
                case R.id.iv_image_delete:
                    //移除段落
                    editorLayout.removeSectionView(ImageSectionView.this);
                    break;
                case R.id.iv_edit_down:
                    editorLayout.unregisterSectionView(ImageSectionView.this);
                    break;
                case R.id.iv_image_sort:
                    // Toggles the up, delete and down buttons together, using the delete button's
                    // visibility as their shared state, and only while the layout's swipe mode is
                    // off.
                    if (!editorLayout.isSwipeEnable()) {
                        if (deleteView.getVisibility() == VISIBLE){
                            editUpView.setVisibility(GONE);
                            deleteView.setVisibility(GONE);
                            editDownView.setVisibility(GONE);
                        } else {
                            editUpView.setVisibility(VISIBLE);
                            deleteView.setVisibility(VISIBLE);
                            editDownView.setVisibility(VISIBLE);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (editorLayout == null) {
            // The parent is looked up once and cached; the cast requires this view to be added
            // directly to an EditorLinearLayout.
            editorLayout = (EditorLinearLayout) getParent();
        }
    }

    /**
     * Sizes the image from known pixel dimensions, using the screen width minus 44dp as the
     * available width. If 44dp comes to 132 px on a 1080 px screen, a 1600 x 1200 image gets 948 *
     * 1200 / 1600 = 711 px. A zero width or height leaves the layout unchanged; otherwise the
     * result is also stored in lastHeight.
     */
    public void updateHeightForSize(int imageWidth, int imageHeight) {
        if (imageWidth != 0 && imageHeight != 0) {
            //计算屏幕宽度
            int screenWidth = DeviceUtils.getScreenWidth(getContext()) - DeviceUtils.dp2px(getContext(), 44);
            int scaledWidth = (int) (((float)screenWidth / imageHeight) * imageWidth);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.height = screenWidth * imageHeight / imageWidth;
            lastHeight = params.height;
            imageView.setLayoutParams(params);
        }
    }

    @Override
    protected String getDisplayPath() {
        // Returns an empty string when no path is set, the path itself when that file exists
        // locally, and otherwise whatever CacheFileUtils.resolveImagePath gives for the bare file
        // name.
        if (TextUtils.isEmpty(imagePath)){
            return "";
        }
        //先判断文件是否存在
        if (FileUtils.fileExists(imagePath)) {
            return imagePath;
        } else {
            return CacheFileUtils.resolveImagePath(getFileName());
        }
    }
}
