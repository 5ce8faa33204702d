/*
 * Binds Debris items into a grid where entries with a negative id are full-width title rows and
 * the rest are half-width cards. getItemViewType picks the layout, bindItem dispatches on that
 * same type, and configureSpanSize installs a span lookup on a GridLayoutManager using the same id
 * test, so type and span width stay consistent. Cards show the target date, weekday, an optional
 * alert time, a day count, and a Glide-loaded cover blurred over a background colour taken from
 * the item.
 */
package com.zennonex.memento.view.main.memento.days;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.zennonex.memento.util.CountdownUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.model.Debris;

import jp.wasabeef.glide.transformations.BlurTransformation;

@Deprecated
public class DayAdapterV2 extends BaseRecyclerAdapter<Debris> {


    public DayAdapterV2(Context context) {
        super(context, 0);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Type 2 maps to the title layout; every other type uses the card layout, including the
        // base class's default for a null item.
        return viewType == 2 ? R.layout.item_list_day_title : R.layout.item_list_day_content;

    }

    @Override
    public int getItemViewType(int position) {
        Debris debris = getItem(position);
        // A null item falls back to the base class's view type instead of being tested by id.
        if (debris == null) {
            return super.getItemViewType(position);
        } else {
            return debris.getId() < 0 ? 2 : 3;
        }
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Debris item, int position) {
        if (getItemViewType(position) == 2) {
            bindTitleItem(holder, item, position);
        } else {
            bindContentItem(holder, item, position);
        }
    }

    private void bindTitleItem(BaseViewHolder holder, Debris item, int position) {
    }

    private void bindContentItem(BaseViewHolder holder, Debris item, int position) {
        RecyclerView.LayoutParams itemLp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Card width is half of what is left of the screen after three 22dp gutters; for example,
        // a 1080px screen at density 3 gives (1080 - 3 × 66) / 2 = 441px.
        itemLp.width = (DeviceUtils.getScreenWidth(context) - DeviceUtils.dp2px(context, 22) * 3) / 2;

        // INVISIBLE rather than GONE keeps the alert icon and time taking up their space, so the
        // card layout does not shift when the alert is off.
        holder.findView(R.id.iv_alert).setVisibility(item.getIsAlert() == 1 ? View.VISIBLE : View.INVISIBLE);
        holder.findView(R.id.tv_time).setVisibility(item.getIsAlert() == 1 ? View.VISIBLE : View.INVISIBLE);

        TextView tvAgo = holder.getTextView(R.id.tv_ago);
        TextView tvLabel = holder.getTextView(R.id.tv_label);

        int diff = CountdownUtils.getRemainingDays(item);
        long time = CountdownUtils.getTargetTime(item);

        holder.setText(R.id.tv_time, DateUtils.formatHourMinute(time));
        holder.setText(R.id.tv_date, DateUtils.formatCompact(time));
        tvLabel.setText(item.getLabel());
        holder.setText(R.id.tv_week, DateUtils.weekNameOfMillis(time));
        // Day counts follow the same rules as the list adapter, with 今 as the zero label; setFlags
        // overwrites all paint flags, which clears any strike-through inherited from a recycled
        // card.
        if (diff == 0) {
            tvAgo.setText("今");
            tvAgo.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        } else if (diff > 0) {
            tvAgo.setText(String.valueOf(diff));
            tvAgo.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        } else {
            tvAgo.setText(String.valueOf(Math.abs(diff)));
            tvAgo.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }


        // A white or unparseable hex colour falls back to light_blue.
        int color;
        try {
            color = Color.parseColor("#" + item.getBackgroundColor());
            if ("ffffff".equalsIgnoreCase(item.getBackgroundColor())) {
                color = ResourceUtils.getColor2(R.color.light_blue);
            }
        } catch (Exception e) {
            e.printStackTrace();
            color = ResourceUtils.getColor2(R.color.light_blue);
        }
        ImageView ivCover = holder.getImageView(R.id.iv_cover);

        // Here the colour is set as the image view's background, so it shows behind the cover
        // bitmap or on its own.
        ivCover.setBackgroundColor(color);

        RequestOptions options = new RequestOptions()
                .transform(new BlurTransformation(2, 3));//高斯模糊
        // The cover id is turned into a file path by CacheFileUtils and loaded as a bitmap through
        // the base class's Glide requestManager.
        requestManager.asBitmap().load(com.zennonex.memento.util.CacheFileUtils.resolveImagePath(item.getCoverId()))
                .apply(options)
                .into(ivCover);
        // With no cover id the drawable is cleared, leaving only the background colour; otherwise
        // the cover is loaded again with a blur radius of 1.
        if (TextUtils.isEmpty(item.getCoverId())) {
            ivCover.setImageResource(0);
        } else {
            options = new RequestOptions()
                    .transform(new BlurTransformation(1, 3));//高斯模糊
            requestManager.asBitmap().load(com.zennonex.memento.util.CacheFileUtils.resolveImagePath(item.getCoverId()))
                    .apply(options)
                    .into(ivCover);
        }
    }

    /**
     * 多列布局下的跨越问题解决
     */
    @Override
    protected void configureSpanSize(RecyclerView recyclerView) {
        // Only a GridLayoutManager gets the lookup; any other layout manager is left as it is.
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Cards (id ≥ 0) take one column, while title rows and positions with no item
                    // span the full row, whatever the span count is.
                    Debris item = getItem(position);
                    if (item != null && item.getId() >= 0) {
                        return 1;
                    }
                    return gridLayoutManager.getSpanCount();
                }
            });
        }
    }
}
