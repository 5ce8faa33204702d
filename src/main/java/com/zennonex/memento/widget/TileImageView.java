/*
 * Paints the view's background either with a solid colour or with a bitmap repeated in both
 * directions, chosen from a Tile. A tile id string is parsed as a 1-based index into TileAdapter's
 * list. Night mode or a missing tile falls back to a themed default colour. Bitmap tiles are
 * loaded through Glide from a cached file path, and the background is set once the load succeeds.
 */
package com.zennonex.memento.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zennonex.memento.R;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.Tile;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.view.tile.TileAdapter;

import java.util.List;

/**
 * Image view whose background is a solid colour or a repeated tile bitmap.
 */
@SuppressLint("AppCompatCustomView")
public class TileImageView extends ImageView {
    public TileImageView(Context context) {
        super(context);
    }

    public TileImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // Loads the tile bitmap and uses it as a repeating background
    public void setTileSource(final Tile tile) {
        // SIZE_ORIGINAL keeps the bitmap at its native pixel size, so each repeat of the tile is
        // not scaled to the view.
        RequestOptions requestOptions = new RequestOptions()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

        String filePath = CacheFileUtils.resolveImagePath(tile.getTileId());

        RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
                .asBitmap()
                .load(filePath)
                .apply(requestOptions);

        // submit starts the load without binding it to a view target, so the result arrives only
        // through this listener.
        requestBuilder.listener(
                new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its normal failure handling;
                        // the background keeps whatever it had before.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource,
                                                   Object model, Target<Bitmap> target, DataSource dataSource,
                                                   boolean isFirstResource) {

                        try {
                            BitmapDrawable bg = new BitmapDrawable(getResources(), resource);
                            // REPEAT on both axes tiles the bitmap across the whole background
                            // instead of stretching a single copy.
                            bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            bg.setDither(false);
                            // The listener runs on Glide's loader thread; the view is set on the
                            // main thread.
                            post(() -> setBackground(bg));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning false lets Glide complete the request normally after the
                        // drawable has been queued.
                        return false;
                    }
                }
        ).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    public void setSource(Story story) {
    }

    public void setTileById(String tileId, boolean nightMode) {
        // A null or empty id, or one that does not parse or parses to 0, all lead to the default
        // background.
        if (TextUtils.isEmpty(tileId)) {
            applyTileUnlessNight(null, nightMode);
            return;
        }
        int tag = 0;
        try {
            tag = Integer.parseInt(tileId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tag == 0) {
            applyTileUnlessNight(null, nightMode);
            return;
        }
        TileAdapter.initListeners();
        List<Tile> tiles = TileAdapter.tiles;
        // Ids are 1-based, so "3" selects tiles.get(2).
        applyTileUnlessNight(tiles.get(tag - 1), nightMode);
    }

    public void applyTileUnlessNight(Tile tile, boolean nightMode) {
        // Night mode overrides any tile and always uses the night background colour.
        if (tile == null || nightMode) {
            setBackgroundColor(ResourceUtils.getColor2(nightMode ? R.color.night_background : R.color.light_background));
            return;
        }
        // Type 1 means a solid colour parsed from the tile's colour string; any other type is
        // loaded as a repeating bitmap.
        if (tile.getType() == 1) {
            setBackgroundColor(ResourceUtils.parseColor(tile.getColor()));
        } else {
            setTileSource(tile);
        }
    }

    /**
     * Unlike applyTileUnlessNight, a non-null tile is shown even at night; the night flag only
     * picks the default colour when the tile is null.
     */
    public void applyTileOrDefault(Tile tile, boolean night) {
        if (tile == null) {
            setBackgroundColor(ResourceUtils.getColor2(night ? R.color.night_background : R.color.light_background));
            return;
        }
        if (tile.getType() == 1) {
            setBackgroundColor(ResourceUtils.parseColor(tile.getColor()));
        } else {
            setTileSource(tile);
        }
    }
}
