/*
 * Binds each Story to a row showing its title, creation day and month/year, an optional weather
 * icon, a pinned marker, and either a cover image or the summary text with a divider. Covers load
 * through the shared Glide RequestManager. A cached cover loads first as a bitmap, and its success
 * calls loadCover, which swaps in an animated GIF for .gif paths; an uncached cover loads
 * directly. The cover id is stored as a view tag so that each asynchronous result is matched to
 * the row it was started for. setItemClickListener must run before rows are created, because the
 * font icon gets its listener when each holder is made.
 */
package com.zennonex.memento.view.main.calendar.story;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;

final class StoryListAdapter extends BaseRecyclerAdapter<Story> {
    /**
     * Read when each holder is created, so holders made before setItemClickListener keep no
     * listener on their font icon.
     */
    private BaseRecyclerAdapter.ClickWrapper itemClickListener;

    StoryListAdapter(Context context, RequestManager requestManager) {
        super(context, 0, requestManager);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_story_text;
    }

    @Override
    protected void onHolderCreated(BaseViewHolder holder) {
        ImageView ivFont = holder.getImageView(R.id.iv_font);
        // The holder is stored on the font icon under key R.id.ll_footer, so code holding only the
        // clicked view can reach its row's holder.
        ivFont.setTag(R.id.ll_footer, holder);
        ivFont.setOnClickListener(itemClickListener);
    }

    public void setItemClickListener(ClickWrapper clickWrapper) {
        this.itemClickListener = clickWrapper;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final Story item, int position) {
        ImageView weatherImage = holder.getImageView(R.id.iv_weather);
        ImageView cover = holder.getImageView(R.id.iv_image);
        TextView summary = holder.getTextView(R.id.tv_summary);
        View line = holder.findView(R.id.line);
        // Tagging the cover with its story's cover id lets loadCover's callbacks detect that a
        // reused view now shows another story and skip drawing the GIF.
        cover.setTag(R.id.iv_image, item.getCoverId());

        // The iv_top marker shows only for overhead 1, the same column that leads the sort order
        // in the presenter's marked-days query.
        holder.setVisibility2(R.id.iv_top, item.getOverhead() == 1 ? View.VISIBLE : View.GONE);

        // Resolved before the empty check; only the uncached branch below uses it.
        final String coverUrl = CacheFileUtils.resolveImagePath(item.getCoverId());
        if (!TextUtils.isEmpty(item.getCoverId())) {
            cover.setVisibility(View.VISIBLE);
            summary.setVisibility(View.GONE);
            line.setVisibility(View.GONE);

            // A cached cover is loaded as a bitmap first; when it is ready, loadCover is asked to
            // replace it with an animated GIF, which it does only for .gif paths. Returning false
            // from both callbacks lets Glide set the result or the failure on the view as usual.
            if (CacheFileUtils.isImageCached(item.getCoverId())) {
                RequestOptions requestOptions = new RequestOptions()
                        .fitCenter();

                requestManager.asBitmap()
                              .load(CacheFileUtils.resolveImagePath(item.getCoverId()))
                              .apply(requestOptions)
                              .listener(new RequestListener<Bitmap>() {
                                  @Override
                                  public boolean onLoadFailed(@Nullable GlideException e,
                                          Object model,
                                          Target<Bitmap> target,
                                          boolean isFirstResource) {
                                      return false;
                                  }

                                  @Override
                                  public boolean onResourceReady(Bitmap resource,
                                          Object model,
                                          Target<Bitmap> target,
                                          DataSource dataSource,
                                          boolean isFirstResource) {
                                      loadCover(cover, item.getCoverId());
                                      return false;
                                  }
                              })
                              .into(cover);
            } else {
                // An uncached cover loads with Glide's default options and gets no GIF follow-up.
                requestManager.load(coverUrl).into(cover);
            }

        } else {
            // Without a cover, the summary text and divider line take its place; each branch sets
            // all three views because rows are reused.
            cover.setVisibility(View.GONE);
            summary.setVisibility(View.VISIBLE);

            line.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(item.getWeather())) {
            weatherImage.setVisibility(View.GONE);
        } else {
            weatherImage.setVisibility(View.VISIBLE);
            int weatherIconId = ResourceUtils.getWeatherIconId(item.getWeather());
            weatherImage.setImageResource(weatherIconId);
        }
        if (!TextUtils.isEmpty(item.getSummary())) {
            // Drops only the first ASCII space in the text, then every ideographic space (U+3000)
            // and zero-width space (U+200B). For example, a summary that starts with a space and
            // an ideographic space before Hi there becomes Hi there.
            String temp = item.getSummary().replaceFirst(" ", "");
            temp = temp.replaceAll("\u3000", "");
            temp = temp.replaceAll("\u200b", "");
            summary.setText(temp);
        } else {
            summary.setText("");
        }

        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_day, DateUtils.formatDay(item.getCreateDate()));
        // Shows the month, then the year, joined by the month character and a slash.
        holder.setText(R.id.tv_date, String.format("%s月/%s",
                DateUtils.formatMonth(item.getCreateDate()),
                DateUtils.formatYear(item.getCreateDate())));

        // Margins are set on every bind because reused rows keep their old ones. The first row
        // gets 52dp on top and the last row 88dp at the bottom, so a list with a single row gets
        // both.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (position == getDataSize() - 1) {
            final float a = position == 0 ? 52 : 0;
            params.setMargins(DeviceUtils.dp2px(context, 0),
                    DeviceUtils.dp2px(context, a),
                    DeviceUtils.dp2px(context, 0),
                    DeviceUtils.dp2px(context, 88));
        } else {
            params.setMargins(DeviceUtils.dp2px(context, 0),
                    DeviceUtils.dp2px(context, position == 0 ? 52 : 0),
                    DeviceUtils.dp2px(context, 0),
                    0);
        }
    }

    /**
     * Checks only the all-lower-case and all-upper-case suffix, so a path ending in .Gif is not
     * treated as a GIF.
     */
    private static boolean isGif(String url) {
        return !TextUtils.isEmpty(url) && (url.endsWith(".gif") || url.endsWith(".GIF"));
    }

    /**
     * Returns unless the url ends in .gif and both the view and the context exist. Both branches
     * load the same resolved path as a GIF and differ only in disk cache strategy: ALL when the
     * image is not cached, RESOURCE when it is.
     */
    private void loadCover(ImageView image, String url) {
        if (!isGif(url) || image == null || context == null) {
            return;
        }
        if (!CacheFileUtils.isImageCached(url)) {
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter();

            requestManager.asGif()
                          .load(CacheFileUtils.resolveImagePath(url))
                          .apply(requestOptions)
                          .listener(new RequestListener<GifDrawable>() {
                              @Override
                              public boolean onLoadFailed(@Nullable GlideException e,
                                      Object model,
                                      Target<GifDrawable> target,
                                      boolean isFirstResource) {
                                  return false;
                              }

                              @Override
                              public boolean onResourceReady(GifDrawable resource,
                                      Object model,
                                      Target<GifDrawable> target,
                                      DataSource dataSource,
                                      boolean isFirstResource) {
                                  // Draws the GIF and starts its animation only if the view still
                                  // carries this url as its tag, so a late result for a reused row
                                  // is dropped.
                                  if (image != null && context != null
                                          && url.equals(image.getTag(R.id.iv_image))) {
                                      image.setImageDrawable(resource);
                                      resource.start();
                                  }
                                  return false;
                              }
                          })
                          .into(image);

        } else {
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .fitCenter();

            requestManager.asGif()
                          .load(CacheFileUtils.resolveImagePath(url))
                          .apply(requestOptions)
                          .listener(new RequestListener<GifDrawable>() {
                              @Override
                              public boolean onLoadFailed(@Nullable GlideException e,
                                      Object model,
                                      Target<GifDrawable> target,
                                      boolean isFirstResource) {
                                  return false;
                              }

                              @Override
                              public boolean onResourceReady(GifDrawable resource,
                                      Object model,
                                      Target<GifDrawable> target,
                                      DataSource dataSource,
                                      boolean isFirstResource) {
                                  // Same tag check as in the uncached branch, for the same reason.
                                  if (image != null && context != null
                                          && url.equals(image.getTag(R.id.iv_image))) {
                                      image.setImageDrawable(resource);
                                      resource.start();
                                  }
                                  return false;
                              }
                          })
                          .into(image);
        }
    }
}
