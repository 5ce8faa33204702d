/*
 * Binds each Debris countdown entry to one row of a RecyclerView list. A row shows the weekday and
 * date of the entry's target time, its label and content with optional keyword highlighting, a day
 * count, a tinted cover and a pinned marker. bindItem runs for each row and reads two pieces of
 * state: the base class's selectionMode, which toggles a select box and slides the content, and
 * highlightPattern, which setHighlightKeyword sets beforehand. Because rows are recycled, each
 * branch writes every view property it touches, so values from a previously bound item do not leak
 * into the next.
 */
package com.zennonex.memento.view.main.memento.days;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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

import com.zennonex.memento.util.CountdownUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.widget.RoundAngleFrameLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DayAdapter extends BaseRecyclerAdapter<Debris> {

    /**
     * Literal pattern for the current search keyword; it stays null until the first non-empty
     * keyword, and while null the text is shown unstyled.
     */
    private Pattern highlightPattern;

    public DayAdapter(Context context) {
        super(context, 0);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_day;
    }

    /**
     * An empty or null keyword keeps the previous pattern, so highlighting cannot be cleared
     * through this method. The keyword is matched literally, so characters such as "(" have no
     * special meaning.
     */
    public void setHighlightKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            highlightPattern = Pattern.compile(Pattern.quote(keyword));
        }
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Debris item, int position) {
        RoundAngleFrameLayout contentView = (RoundAngleFrameLayout) holder.findView(R.id.rfl_content);
        final ImageView ivSelect = holder.getImageView(R.id.iv_select);
        FrameLayout fl = (FrameLayout) holder.findView(R.id.fl_select);
        // In selection mode the select frame appears with the selected or unselected icon for this
        // position, and the content scrolls 68dp sideways to make room; the else branch scrolls
        // back to 0 so a recycled row does not keep the offset.
        if (selectionMode) {
            fl.setVisibility(View.VISIBLE);
            ivSelect.setImageResource(isSelected(position) ? R.mipmap.ic_img_selected : R.mipmap.ic_img_unselect);
            contentView.scrollTo(DeviceUtils.dp2px(context, 68), 0);
        } else {
            fl.setVisibility(View.GONE);
            contentView.scrollTo(DeviceUtils.dp2px(context, 0), 0);
        }


        final TextView tvContent = holder.getTextView(R.id.tv_content);
        final TextView tvDiff = holder.getTextView(R.id.tv_diff);
        final TextView tvDate = holder.getTextView(R.id.tv_date);
        final TextView tvLabel = holder.getTextView(R.id.tv_label);
        final TextView tvWeek = holder.getTextView(R.id.tv_week);

        // The pin icon shows only when overhead is exactly 1.
        holder.setVisibility2(R.id.iv_top, item.getOverhead() == 1 ? View.VISIBLE : View.GONE);

        // Weekday and date both come from this one target time computed by CountdownUtils.
        long time = CountdownUtils.getTargetTime(item);

        String week = DateUtils.weekNameOfMillis(time);
        String date = CountdownUtils.formatDate(time);

        tvWeek.setText(week);
        tvDate.setText(date);

        if (highlightPattern != null) {
            tvLabel.setText(highlightMatches(item.getLabel(), highlightPattern));
            tvContent.setText(highlightMatches(item.getContent(), highlightPattern));
        } else {
            tvLabel.setText(item.getLabel());
            tvContent.setText(item.getContent());
        }

        // Zero shows 今天 (today), a positive count shows the number, and a negative count shows its
        // absolute value struck through, so -3 renders as a crossed-out 3. setFlags replaces every
        // paint flag, so the first two branches also remove a strike-through left over from a
        // recycled row.
        int diff = CountdownUtils.getRemainingDays(item);
        if (diff == 0) {
            tvDiff.setText("今天");
            tvDiff.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        } else if (diff > 0) {
            tvDiff.setText(String.valueOf(diff));
            tvDiff.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        } else {
            tvDiff.setText(String.valueOf(Math.abs(diff)));
            tvDiff.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The stored colour is hex without a '#', so "ff8800" parses to orange. White, in any
        // letter case, is swapped for light_blue. Any value parseColor rejects also falls back to
        // light_blue, including a missing one, which becomes "#null".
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
        // The colour tints the cover image through a colour filter rather than replacing it.
        holder.getImageView(R.id.iv_cover).setColorFilter(color);

        // Only the first row gets a 12dp top margin; every other row is reset to zero so a
        // recycled first-row holder does not carry the gap elsewhere.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (position == 0) {
            params.setMargins(DeviceUtils.dp2px(context, 0), DeviceUtils.dp2px(context, 12), DeviceUtils.dp2px(context, 0), DeviceUtils.dp2px(context, 0));
        } else {
            params.setMargins(DeviceUtils.dp2px(context, 0), DeviceUtils.dp2px(context, 0), DeviceUtils.dp2px(context, 0), 0);
        }
    }

    /**
     * Copies src into a SpannableStringBuilder and marks each non-overlapping match with a
     * light_blue background and white text; for example, pattern "ab" on "abcab" gets spans at 0–2
     * and 3–5. New span objects are created for each match because setting an already attached
     * span moves it instead of adding a second one.
     */
    private Spannable highlightMatches(CharSequence src, Pattern pattern) {
        Spannable spannable = new SpannableStringBuilder(src);
        if (pattern != null) {
            Matcher matcher = pattern.matcher(spannable.toString());
            while (matcher.find()) {
                BackgroundColorSpan bcs = new BackgroundColorSpan(ResourceUtils.getColor2(R.color.light_blue));
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.WHITE);
                spannable.setSpan(bcs, matcher.start(), matcher.end(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(fcs, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
