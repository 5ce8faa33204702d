/*
 * Binds each Debris entry of the day list into item_list_day: content, label, target date, a
 * countdown or elapsed-day number, a pin marker and a cover tinted with the entry's color. Date
 * math comes from CountdownUtils, and margins are recomputed on every bind because item views are
 * recycled between positions.
 */
package com.zennonex.memento.view.main.calendar.day;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.CountdownUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.model.Debris;

public class DayAdapter extends BaseRecyclerAdapter<Debris> {

    private boolean nightMode = false;

    public DayAdapter(Context context) {
        super(context, 0);
        // nightMode is read once here from SettingsStore.isFirstTimeTipShown(), so a later change
        // to that setting does not reach an existing adapter.
        nightMode = SettingsStore.getInstance().isFirstTimeTipShown();
    }


    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_day;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Debris item, int position) {
        TextView mTextContent = holder.getTextView(R.id.tv_content);
        TextView mTextDiff = holder.getTextView(R.id.tv_diff);
        TextView mTextDate = holder.getTextView(R.id.tv_date);
        TextView mTextLabel = holder.getTextView(R.id.tv_label);

        // The top marker shows only when overhead equals 1; any other value hides it.
        holder.setVisibility2(R.id.iv_top, item.getOverhead() == 1 ? View.VISIBLE : View.GONE);

        long targetTime = CountdownUtils.getTargetTime(item);
        mTextContent.setText(item.getContent());
        mTextDate.setText(CountdownUtils.formatDate(targetTime));
        mTextLabel.setText(item.getLabel());

        int diffInDays = CountdownUtils.getRemainingDays(item);
        // Zero days shows 今天 (today), a positive count shows as is, and a negative count shows its
        // absolute value struck through, e.g. -3 becomes a struck-through 3; setFlags replaces the
        // whole flag set, which clears a strike-through left by a recycled view.
        if (diffInDays == 0) {
            mTextDiff.setText("今天");
            mTextDiff.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        } else if (diffInDays > 0) {
            mTextDiff.setText(String.valueOf(diffInDays));
            mTextDiff.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        } else {
            mTextDiff.setText(String.valueOf(Math.abs(diffInDays)));
            mTextDiff.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        int color;
        // The stored color lacks a leading #; a value that fails to parse, including null, falls
        // back to light_blue, and so does white, ffffff in any letter case.
        try {
            color = Color.parseColor("#" + item.getBackgroundColor());
        } catch (Exception e) {
            e.printStackTrace();
            color = ResourceUtils.getColor2(R.color.light_blue);
        }

        if ("ffffff".equalsIgnoreCase(item.getBackgroundColor())) {
            color = ResourceUtils.getColor2(R.color.light_blue);
        }

        ImageView mImageCover = holder.getImageView(R.id.iv_cover);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageCover.getLayoutParams();
        // With nightMode the cover's top margin is 1dp beside a one-line label and 5dp otherwise;
        // without it, it is 6dp.
        if (nightMode) {
            if (mTextLabel.getLineCount() == 1) {
                params.topMargin = DeviceUtils.dp2px(context, 1);
            } else {
                params.topMargin = DeviceUtils.dp2px(context, 5);
            }
        } else {
            params.topMargin = DeviceUtils.dp2px(context, 6);
        }
        mImageCover.setColorFilter(color);

        RecyclerView.LayoutParams params2 = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The first item gets 52dp above and the last 88dp below, so a single-item list gets both;
        // every other edge is reset to zero.
        if (position == getDataSize() - 1) {
            params2.setMargins(DeviceUtils.dp2px(context, 0), DeviceUtils.dp2px(context, position == 0 ? 52 : 0), DeviceUtils.dp2px(context, 0), DeviceUtils.dp2px(context, 88));
        } else {
            params2.setMargins(DeviceUtils.dp2px(context, 0), DeviceUtils.dp2px(context, position == 0 ? 52 : 0), DeviceUtils.dp2px(context, 0), 0);
        }
    }
}
