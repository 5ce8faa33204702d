/*
 * Binds Story items into a RecyclerView using one row layout: either a cover image or the summary
 * text, a weather icon, an overhead marker, day and month/year labels, and optional keyword
 * highlighting in the title and summary. In the base adapter's selection mode the row content
 * shifts sideways by 68 dp to reveal a check icon. Each new holder's iv_font view receives the
 * click listener that is current at that moment. GIF covers are reloaded as animations after the
 * first load finishes, and a tag guard keeps recycled rows from showing another item's image.
 */
package com.zennonex.memento.view.main.memento.story;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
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
import com.zennonex.memento.widget.RoundAngleFrameLayout;
import com.zennonex.memento.widget.swipe.SwipeItemLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoryListAdapter extends BaseRecyclerAdapter<Story> {

    /**
     * Extra flag that, when true, also disables swipe on rows as they are bound; it is written
     * only by setSelectionMode2 and read only in bindItem.
     */
    private boolean selectionMode2;

    /**
     * Attached to each holder's iv_font view in onHolderCreated, so holders created before
     * setItemClickListener runs keep whatever value was set then, possibly null.
     */
    private BaseRecyclerAdapter.ClickWrapper itemClickListener2;

    /**
     * Quoted, compiled keyword. Null means no highlighting; only setHighlightKeyword writes it,
     * and it never sets it back to null.
     */
    private Pattern highlightPattern;

    public StoryListAdapter(Context context, RequestManager requestManager) {
        super(context, 0, requestManager);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_story_text;
    }

    public void setSelectionMode2(boolean selectionMode) {
        this.selectionMode2 = selectionMode;
    }

    @Override
    protected void onHolderCreated(BaseViewHolder holder) {
        ImageView imageView = holder.getImageView(R.id.iv_font);
        // Stores the holder on the view, using the ll_footer id purely as the tag key.
        imageView.setTag(R.id.ll_footer, holder);
        imageView.setOnClickListener(itemClickListener2);
    }

    public void setItemClickListener(BaseRecyclerAdapter.ClickWrapper itemClickListener) {
        this.itemClickListener2 = itemClickListener;
    }

    /**
     * An empty or null keyword leaves any earlier pattern in place rather than clearing
     * highlighting. The keyword is quoted before compiling, so characters like "(" or "*" are
     * matched literally.
     */
    public void setHighlightKeyword(String highlight) {
        if (!TextUtils.isEmpty(highlight)) { this.highlightPattern = Pattern.compile(Pattern.quote(highlight)); }
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Story item, int itemPosition) {
        RoundAngleFrameLayout content = (RoundAngleFrameLayout) holder.findView(R.id.rfl_content);
        SwipeItemLayout sil = (SwipeItemLayout) holder.itemView;
        ImageView iv_select = holder.getImageView(R.id.iv_select);
        FrameLayout fl_select = (FrameLayout) holder.findView(R.id.fl_select);
        // selectionMode comes from the base adapter and is separate from selectionMode2; both
        // branches run on every bind so a recycled row never keeps the previous offset or select
        // frame.
        if (selectionMode) {
            fl_select.setVisibility(View.VISIBLE);
            // The icon follows isSelected for this adapter position, so rebinding after a
            // selection change refreshes it.
            iv_select.setImageResource(isSelected(itemPosition) ? R.mipmap.ic_img_selected : R.mipmap.ic_img_unselect);
            content.scrollTo(DeviceUtils.dp2px(context, 68.0F), 0);
            sil.setSwipeEnable(false);
        } else {
            fl_select.setVisibility(View.GONE);
            // Scrolling back to 0 undoes the 68 dp offset that a recycled row may still carry from
            // selection mode.
            content.scrollTo(DeviceUtils.dp2px(context, 0.0F), 0);
            sil.setSwipeEnable(false);
        }
        if (selectionMode2) {
            sil.setSwipeEnable(false);
        }
        // Only an overhead value of exactly 1 shows the top marker; any other value hides it.
        holder.setVisibility2(R.id.iv_top, item.getOverhead() == 1 ? View.VISIBLE : View.GONE);
        ImageView iv_weather = holder.getImageView(R.id.iv_weather);
        ImageView iv_image = holder.getImageView(R.id.iv_image);
        TextView tv_summary = holder.getTextView(R.id.tv_summary);
        View line = holder.findView(R.id.line);

        String imagePath = CacheFileUtils.resolveImagePath(item.getCoverId());
        // The cover id is stored on the image view so the asynchronous GIF callbacks in
        // loadGifImage can check that the view still belongs to this item after recycling.
        iv_image.setTag(R.id.iv_image, item.getCoverId());
        // A cover replaces the summary and divider line; without one, the image is hidden and the
        // summary and line show.
        if (!TextUtils.isEmpty(item.getCoverId())) {
            iv_image.setVisibility(View.VISIBLE);
            tv_summary.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            // For an uncached cover a static fitCenter load runs first, and on success
            // loadGifImage retries it as an animated GIF if the id ends in .gif. Returning false
            // from both callbacks still lets Glide put the result into the view.
            if (!CacheFileUtils.isImageCached(item.getCoverId())) {
                RequestOptions myOptions2 = new RequestOptions().fitCenter();
                requestManager.load(CacheFileUtils.resolveImagePath(item.getCoverId()))
                        .apply(myOptions2).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadGifImage(iv_image, item.getCoverId());
                        return false;
                    }
                }).into(iv_image);
            } else {
                // A cached cover loads directly with default options and no GIF retry.
                requestManager.load(imagePath)
                        .into(iv_image);
            }
        } else {
            iv_image.setVisibility(View.GONE);
            tv_summary.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        // An empty weather string hides the icon; otherwise ResourceUtils maps the string to a
        // drawable id.
        if (TextUtils.isEmpty(item.getWeather())) {
            iv_weather.setVisibility(View.GONE);
        } else {
            iv_weather.setVisibility(View.VISIBLE);
            iv_weather.setImageResource(ResourceUtils.getWeatherIconId(item.getWeather()));
        }
        if (highlightPattern != null) {
            holder.setText(R.id.tv_title, highlightMatches(item.getTitle(), highlightPattern));
            tv_summary.setText(highlightMatches(TextUtils.isEmpty(item.getSummary()) ? "" : item.getSummary()
                    .replaceFirst(" ", "").replaceAll("　", "").replaceAll("\u200B", ""), highlightPattern));
        } else {
            tv_summary.setText(TextUtils.isEmpty(item.getSummary()) ? "" : item.getSummary()
                    .replaceFirst(" ", "").replaceAll("　", "").replaceAll("\u200B", ""));
            holder.setText(R.id.tv_title, item.getTitle());
        }
        // The month and year are joined by the 月 character and a slash, so month M and year Y
        // appear as "M月/Y".
        holder.setText(R.id.tv_day, DateUtils.formatDay(item.getCreateDate()));
        holder.setText(R.id.tv_date, String.format("%s月/%s", DateUtils.formatMonth(item.getCreateDate())
            , DateUtils.formatYear(item.getCreateDate())));
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Only the first row gets a 12 dp top margin; every other row is reset to zero so a
        // recycled first row does not keep it.
        if (itemPosition == 0) {
            params.setMargins(DeviceUtils.dp2px(context,0.0F), DeviceUtils.dp2px(context,12.0F),
                    DeviceUtils.dp2px(context,0.0F), DeviceUtils.dp2px(context,0.0F));
        } else {
            params.setMargins(DeviceUtils.dp2px(context,0.0F), DeviceUtils.dp2px(context,0.0F),
                    DeviceUtils.dp2px(context,0.0F), 0);
        }
    }

    /**
     * Matching runs on builder.toString(), so match offsets line up with the builder. Each match
     * gets its own new light-blue background span and white text span, because setting one span
     * object again would only move it. For example, the keyword "ab" in "xabab" marks 1–3 and 3–5.
     * A null pattern returns the text unstyled.
     */
    private Spannable highlightMatches(CharSequence source, Pattern pattern) {
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        if (pattern != null) {
            Matcher matcher = pattern.matcher(builder.toString());
            while (matcher.find()) {
                BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(
                        ResourceUtils.getColor2(R.color.light_blue));
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
                // INCLUSIVE_EXCLUSIVE extends the span to text inserted at a match's start but not
                // at its end.
                builder.setSpan(backgroundColorSpan, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(foregroundColorSpan, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * Only the all-lowercase and all-uppercase extensions count, so ".Gif" is not treated as a
     * GIF.
     */
    private static boolean isGifUrl(String url){
        return !TextUtils.isEmpty(url) && (url.endsWith(".gif") || url.endsWith(".GIF"));
    }

    /**
     * Runs only for .gif names with a non-null view and context. Both branches load the same path
     * with asGif and fitCenter. An uncached file uses DiskCacheStrategy.ALL, which caches both the
     * source and the decoded data; a cached one uses RESOURCE, which caches only the decoded data.
     */
    private void loadGifImage(final ImageView image, final String gifName) {
        if (isGifUrl(gifName) && image != null && context != null) {
            if (!CacheFileUtils.isImageCached(gifName)) {
                RequestOptions options = new RequestOptions().fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                requestManager.asGif()
                        .load(CacheFileUtils.resolveImagePath(gifName))
                        .apply(options)
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                // If the view was rebound to another item while loading, its tag
                                // no longer equals gifName and the result is ignored. Otherwise
                                // the drawable is set and started here, and returning false still
                                // lets Glide set it on the target.
                                if (context != null && gifName.equals(image.getTag(R.id.iv_image))) {
                                    image.setImageDrawable(resource);
                                    resource.start();
                                }
                                return false;
                            }
                        }).into(image);
            } else {
                RequestOptions options = new RequestOptions().fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                requestManager.asGif()
                        .load(CacheFileUtils.resolveImagePath(gifName))
                        .apply(options)
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Same recycling guard as the uncached branch: the animation
                                // starts only while the view still carries this gif's tag.
                                if (context != null && gifName.equals(image.getTag(R.id.iv_image))) {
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

}
