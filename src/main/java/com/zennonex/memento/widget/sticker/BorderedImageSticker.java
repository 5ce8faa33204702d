/*
 * Draws a sticker made of an image with an optional decorative frame over it, both placed from the
 * image's intrinsic size and drawn under the sticker's matrix. The two paths, saved into and
 * restored from an ArtImageSticker, drive release. It loads the image through Glide, or first the
 * frame and then the image sized to the frame. Each loaded image reaches setDrawable on the UI
 * thread, which clears the cached bounds so the next draw rebuilds them.
 */
package com.zennonex.memento.widget.sticker;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

public class BorderedImageSticker extends Sticker {
    private Drawable drawable;//底下图片的Drawable
    private String imagePath;

    private Drawable borderDrawable;//装饰边框的Drawable
    private String borderPath;

    /**
     * Four insets in Rect order (left, top, right, bottom), each 8 dp turned into pixels in the
     * constructor; draw subtracts them from the image's width and height.
     */
    private int[] imagePadding;//与父容器的边距
    private int[] borderPadding;

    private Rect imageBounds;
    private Rect borderBounds;


    /**
     * Both paths start null; they are filled in later, directly or through restoreFrom.
     */
    public BorderedImageSticker(StickerView stickerView, Drawable drawable, Drawable borderDrawable) {
        super(stickerView);
        this.drawable = drawable;
        this.borderDrawable = borderDrawable;
        imagePadding = new int[]{DensityUtil.dpToPx(context, 8.0F), DensityUtil.dpToPx(context, 8.0F), DensityUtil.dpToPx(context, 8.0F), DensityUtil.dpToPx(context, 8.0F)};
        borderPadding = new int[]{DensityUtil.dpToPx(context, 8.0F), DensityUtil.dpToPx(context, 8.0F), DensityUtil.dpToPx(context, 8.0F), DensityUtil.dpToPx(context, 8.0F)};

    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setBorderPath(String borderPath) {
        this.borderPath = borderPath;
    }

    public BorderedImageSticker setDrawable(@NonNull Drawable drawable) {
        this.drawable = drawable;
        // Both bounds follow the image's size, so they are built again for the new one.
        imageBounds = null;
        borderBounds = null;
        return this;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        if (drawable != null) {
            // Bounds are built on the first draw that has a drawable and kept until setDrawable
            // replaces it.
            if (imageBounds == null) {
                if (borderDrawable != null) {
                    // With a frame the image is inset by its own padding only, and without one by
                    // both paddings added together. If each padding came to 16 px on a 300 by 200
                    // image, this gives (16, 16, 284, 184) with a frame and (32, 32, 268, 168)
                    // without.
                    imageBounds = new Rect(imagePadding[0], imagePadding[1], getWidth() - imagePadding[2], getHeight() - imagePadding[3]);
                } else {
                    imageBounds = new Rect(imagePadding[0] + borderPadding[0], imagePadding[1] + borderPadding[1], getWidth() - imagePadding[2] - borderPadding[2], getHeight() - imagePadding[3] - borderPadding[3]);
                }
            }
            drawable.setBounds(imageBounds);
            drawable.draw(canvas);
        }
        if (borderDrawable != null) {
            if (borderBounds == null) {
                // The frame is placed from the image's size, not its own intrinsic size, so it
                // always takes the image's proportions.
                borderBounds = new Rect(borderPadding[0], borderPadding[1], getWidth() - borderPadding[2], getHeight() - borderPadding[3]);
            }
            borderDrawable.setBounds(borderBounds);
            borderDrawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public int getWidth() {
        // Size comes from the image alone and is 0 while there is none, so a frame drawn before
        // any image caches bounds from a 0 by 0 size until setDrawable clears them.
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    @Override
    protected Sticker newInstance() {
        // The copy gets the same two drawable references; neither path is carried over.
        return new BorderedImageSticker(stickerView, drawable, borderDrawable);
    }

    public void saveTo(ArtImageSticker artImageSticker) {
        // The superclass records its own state first; only the two paths are added here, not the
        // drawables.
        super.saveTo(artImageSticker);
        artImageSticker.setImagePath(imagePath);
        artImageSticker.setBorderPath(borderPath);
    }

    public void restoreFrom(ArtImageSticker artImageSticker) {
        super.restoreFrom(artImageSticker);
        // Only paths come back; nothing is loaded until release runs.
        this.setBorderPath(artImageSticker.getBorderPath());
        this.setImagePath(artImageSticker.getImagePath());
    }

    @Override
    public void release() {
        // A null or empty frame path loads the image alone, a third of the screen width wide;
        // otherwise the frame is loaded first and the image follows from its listener.
        if (TextUtils.isEmpty(borderPath)) {
            // Integer.MIN_VALUE: original size
            loadImage(DensityUtil.getScreenWidth(stickerView.getContext()) / 3, Integer.MIN_VALUE);
        } else {
            loadBorderImage();
        }
    }

    private void loadBorderImage() {
        // Frame loads skip the disk cache.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        Glide.with(stickerView).load(borderPath).apply(options).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves the failure to Glide's normal handling; the sticker keeps
                // the drawables it already had.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The image request is then sized to the frame's intrinsic width and height.
                borderDrawable = resource;
                loadImage(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                return false;
            }

        }).submit(DensityUtil.getScreenWidth(stickerView.getContext()) / 3, Integer.MIN_VALUE);
    }

    private void loadImage(int width, int height) {
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        // Center-crop is applied only when a frame path is set, cutting the image to the frame's
        // size; a lone image gets no transformation here.
        if (!TextUtils.isEmpty(borderPath)) {
            options = options.centerCrop();
        }
        Glide.with(stickerView).load(imagePath).apply(options).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Stored and redrawn on the UI thread, where draw reads the drawable and its bounds;
                // this runs on Glide's loader thread.
                stickerView.post(() -> {
                    setDrawable(resource);
                    stickerView.invalidate();
                });
                return false;
            }

        }).submit(width, height);
    }

}
