/*
 * Converts between the stickers on a StickerView and ArtSticker data, and loads image stickers
 * through Glide. toArtStickers saves text and bordered image stickers into ArtTextSticker and
 * ArtImageSticker objects; applyArtStickers rebuilds live stickers from such a list and adds them
 * to the view. applySticker fetches the image for an ArtImageSticker asynchronously; when a border
 * path is set it loads the border first and then loads the main image sized to that border. Each
 * finished image sticker is posted to the view's queue before being added.
 */
package com.zennonex.memento.widget.sticker;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于art sticker 和 StickerView中的Sticker的相互转换
 */
final class StickerDataLoader {

    private StickerView stickerView;
    private RequestManager requestManager;

    StickerDataLoader(StickerView stickerView) {
        this.stickerView = stickerView;
        // Requests are tied to the view, so Glide handles them in step with the view's lifecycle.
        requestManager = Glide.with(stickerView);
    }


    //获取ArtSticker数据
    List<ArtSticker> toArtStickers() {
        List<ArtSticker> artStickers = new ArrayList<>();
        List<Sticker> stickers = stickerView.getStickers();
        if (stickers != null && stickers.size() != 0) {
            for (Sticker sticker : stickers) {
                // Only TextSticker and BorderedImageSticker are saved; stickers of any other type
                // are left out of the result.
                if (sticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) sticker;
                    ArtTextSticker artTextSticker = new ArtTextSticker();
                    textSticker.saveTo(artTextSticker);
                    artStickers.add(artTextSticker);
                } else if (sticker instanceof BorderedImageSticker) {
                    BorderedImageSticker borderedImageSticker = (BorderedImageSticker) sticker;
                    ArtImageSticker artImageSticker = new ArtImageSticker();
                    borderedImageSticker.saveTo(artImageSticker);
                    artStickers.add(artImageSticker);
                }
            }
        }
        // Returns an empty list, never null, when the view has no stickers.
        return artStickers;
    }

    //将ArtSticker数据应用到StickerView
    void applyArtStickers(List<ArtSticker> artStickers) {
        List<Sticker> stickers = new ArrayList<>();
        if (artStickers != null && artStickers.size() != 0) {
            for (ArtSticker artSticker : artStickers) {
                if (artSticker instanceof ArtTextSticker) {
                    ArtTextSticker artTextSticker = (ArtTextSticker) artSticker;
                    TextSticker textSticker = new TextSticker(stickerView);
                    textSticker.restoreFrom(artTextSticker);
                    stickers.add(textSticker);
                } else if (artSticker instanceof ArtImageSticker) {
                    ArtImageSticker artImageSticker = (ArtImageSticker) artSticker;
                    // Made with no drawable and no border; restoreFrom only restores the bounds
                    // and matrix, so this sticker carries position data but no image.
                    BorderedImageSticker borderedImageSticker = new BorderedImageSticker(stickerView, null, null);
                    borderedImageSticker.restoreFrom(artImageSticker);
                    stickers.add(borderedImageSticker);
                }
            }
            // On null or empty input nothing is added and the view is not refreshed.
            stickerView.addStickers(stickers);
            stickerView.refreshStickers();
        }
    }

    void applySticker(ArtSticker artSticker) {
        if (artSticker != null) {
            if (artSticker instanceof ArtTextSticker) {
                applyTextSticker((ArtTextSticker) artSticker);
            } else if (artSticker instanceof ArtImageSticker) {
                applyImageSticker((ArtImageSticker) artSticker);
            }
        }
    }

    private void applyTextSticker(ArtTextSticker artTextSticker) {

    }

    private void applyImageSticker(final ArtImageSticker artImageSticker) {
        // With no border, the image is requested at one third of the screen width with its
        // original height, so a 1080px-wide screen gives a width of 360.
        if (TextUtils.isEmpty(artImageSticker.getBorderPath())) {
            loadImageSticker(artImageSticker, DensityUtil.getScreenWidth(stickerView.getContext()) / 3, Target.SIZE_ORIGINAL, null);
        } else {
            loadBorderImage(artImageSticker);
        }
    }

    // 加载Mask
    private void loadBorderImage(final ArtImageSticker artImageSticker) {
        // The border image is not kept in Glide's disk cache.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
        requestManager.load(artImageSticker.getBorderPath()).apply(requestOptions).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide carry on with its default failure handling; a failed
                // border load adds no sticker and skips the main image.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The border drawable is set first and the main image is added later, so the
                // sticker only reaches the view after both loads succeed.
                BorderedImageSticker borderedImageSticker = new BorderedImageSticker(stickerView, null, resource);
                borderedImageSticker.setBorderPath(artImageSticker.getBorderPath());
                // The main image is requested at the border's intrinsic size, and centerCrop is
                // used, so the photo fills the border shape.
                loadImageSticker(artImageSticker, resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), borderedImageSticker);
                return false;
            }
        }).submit(DensityUtil.getScreenWidth(stickerView.getContext()) / 3, Target.SIZE_ORIGINAL);
    }

    // 加载主体图片
    private void loadImageSticker(final ArtImageSticker artImageSticker, int width, int height, final BorderedImageSticker borderedImageSticker) {
        RequestOptions requestOptions = new RequestOptions();
        if (borderedImageSticker != null) {
            // Cropping is used only with a border; an image without a border keeps its own aspect
            // within the requested size.
            requestOptions = requestOptions.centerCrop();
        }
        requestManager
                .load(artImageSticker.getImagePath())
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (borderedImageSticker == null) {
                            BorderedImageSticker sticker = new BorderedImageSticker(stickerView,resource, null);
                            sticker.setImagePath(artImageSticker.getImagePath());
                            // View.post runs the add on the UI thread through the view's message
                            // queue.
                            stickerView.post(() -> stickerView.addSticker(sticker));
                        } else {
                            borderedImageSticker.setDrawable(resource);
                            borderedImageSticker.setImagePath(artImageSticker.getImagePath());
                            stickerView.post(() -> stickerView.addSticker(borderedImageSticker));
                        }
                        return false;
                    }
                }).submit(width, height);
    }


    // 释放图片
    void releaseStickers() {
        // Gives each sticker a chance to free its resources; in the base Sticker, release does
        // nothing.
        if (stickerView != null && stickerView.getStickers() != null && stickerView.getStickers().size() != 0) {
            for (Sticker sticker : stickerView.getStickers()) {
                sticker.release();
            }
        }
    }
}
