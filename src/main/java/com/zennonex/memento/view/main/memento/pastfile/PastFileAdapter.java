/*
 * Binds PastFile rows in a RecyclerView. Each row shows a cover image, the name, a year taken from
 * the creation date, and a top marker for items whose overhead value is 1. While the inherited
 * selectionMode flag is on, a selection frame is shown and the row content scrolls sideways to
 * reveal it. Once a search pattern has been set, every literal match in the name is drawn in white
 * on a light-blue background. Only the first row gets a top margin.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.widget.RoundAngleFrameLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PastFileAdapter extends BaseRecyclerAdapter<PastFile> {
    /**
     * Null until setSearchPattern gets a non-empty keyword. After that, bindItem highlights names
     * with it on every bind, and nothing in this class sets it back to null.
     */
    private Pattern searchPattern;

    public PastFileAdapter(Context context) {
        super(context, 0);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Every view type uses the same row layout, so viewType is ignored.
        return R.layout.item_list_past_file_left;
    }

    /**
     * The keyword is matched literally, so characters such as "." or "*" have no special
     * meaning. An empty or null keyword leaves the previous pattern in place rather than
     * clearing it.
     */
    public void setSearchPattern(String keyword){
        if (!TextUtils.isEmpty(keyword)){
            searchPattern = Pattern.compile(Pattern.quote(keyword));
        }
    }

    @Override
    protected void bindItem(BaseViewHolder holder, PastFile item, int position) {
        RoundAngleFrameLayout frameLayout = (RoundAngleFrameLayout) holder.findView(R.id.rfl_content);
        ImageView imageView = holder.getImageView(R.id.iv_select);
        FrameLayout frameLayout1 = (FrameLayout) holder.findView(R.id.fl_select);
        if (selectionMode){
            frameLayout1.setVisibility(View.VISIBLE);
            // The icon depends on isSelected(position), so selection is tracked by adapter
            // position.
            imageView.setImageResource(isSelected(position) ? R.mipmap.ic_img_selected : R.mipmap.ic_img_unselect);
            // shift the content to make room for the selection marker
            frameLayout.scrollTo(DeviceUtils.dp2px(context, 68), 0);
        } else {
            frameLayout1.setVisibility(View.GONE);
            // Rows are recycled. Without scrolling back to 0, a view that was bound in selection
            // mode would keep its 68dp offset.
            frameLayout.scrollTo(DeviceUtils.dp2px(context, 0), 0);
        }
        // Only an overhead value of exactly 1 shows the marker; any other value hides it.
        holder.setVisibility2(R.id.iv_top, item.getOverhead() == 1 ? View.VISIBLE : View.GONE);
        requestManager
                .load(CacheFileUtils.resolveImagePath(item.getCoverId()))
                .into(holder.getImageView(R.id.iv_file));
        if (searchPattern != null){
            holder.setText(R.id.tv_name, highlight(item.getName(), searchPattern));
        } else {
            holder.setText(R.id.tv_name, item.getName());
        }
        holder.setText(R.id.tv_year, DateUtils.formatYear(item.getCreateDate()));
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Position 0 gets a 12dp top margin, and every other row sets all margins to zero. The
        // else branch matters because a recycled view that once sat at position 0 would otherwise
        // keep the 12dp gap.
        if (position == 0){
            layoutParams.setMargins(
                    DeviceUtils.dp2px(context, 0),
                    DeviceUtils.dp2px(context, 12),
                    DeviceUtils.dp2px(context, 0),
                    DeviceUtils.dp2px(context, 0));
        } else {
            layoutParams.setMargins(
                    DeviceUtils.dp2px(context, 0),
                    DeviceUtils.dp2px(context, 0),
                    DeviceUtils.dp2px(context, 0),
                    0);
        }
    }

    /**
     * Copies the text into a SpannableStringBuilder and adds one background span and one
     * foreground span for each match. New span objects are made per match, because setting the
     * same span object again moves it instead of adding a second range. For example, the quoted
     * keyword "a" in "a.b.a" matches 0–1 and 4–5, and both ranges are highlighted. A null pattern
     * returns the text unchanged but still wrapped as a Spannable.
     */
    private Spannable highlight(CharSequence text, Pattern pattern){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        if (pattern != null){
            Matcher matcher = pattern.matcher(spannableStringBuilder.toString());
            while (matcher.find()){
                BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(ResourceUtils.getColor(R.color.light_blue));
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.WHITE);
                // With INCLUSIVE_EXCLUSIVE, text inserted at the start of a match is covered by
                // the span and text inserted at its end is not.
                spannableStringBuilder.setSpan(backgroundSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(foregroundSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableStringBuilder;
    }
}
