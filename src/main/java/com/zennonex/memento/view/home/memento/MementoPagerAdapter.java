/*
 * Binds memento cards for a pager. Each page shows the cover image, loaded through the given Glide
 * request manager, the memento's name, its creation date split into day, weekday and year-month,
 * and a lock icon when the memento has a private password. Colours follow the nightMode field,
 * which is seeded from settings at construction and changed by setNightMode. onItemClick wires
 * each card's more icon to one shared listener, tagged with the card's position.
 */
package com.zennonex.memento.view.home.memento;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.base.pager.BasePagerAdapter;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.widget.RoundAngleFrameLayout;

public class MementoPagerAdapter extends BasePagerAdapter<Memento> {

    /**
     * One listener is shared by all cards. Each more icon carries its card position in its tag,
     * which lets that single listener tell the cards apart.
     */
    private ItemClickListener moreClickListener;
    private com.bumptech.glide.RequestManager requestManager;
    private boolean nightMode;

    MementoPagerAdapter(Context context, com.bumptech.glide.RequestManager requestManager) {
        super(context);
        this.requestManager = requestManager;
        // Night mode is read from settings only here. Later changes reach the adapter only through
        // setNightMode.
        nightMode = SettingsStore.getInstance().useNightTheme();
    }

    /**
     * onItemClick copies the current value onto each icon, so icons wired before this call keep
     * the earlier listener, which may be null.
     */
    void setMoreClickListener(ItemClickListener clickListener) {
        this.moreClickListener = clickListener;
    }

    @Override
    protected int getItemLayout() {
        // The layout follows the device type; colours follow the nightMode field.
        return  DeviceUtils.isPad(MementoApplication.getInstance())? R.layout.item_list_memento_pad:R.layout.item_list_memento_v2;
    }

    /**
     * Only stores the flag. Pages already bound keep their colours until bindView runs for them
     * again.
     */
    void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    @Override
    protected void onItemClick(View itemView, int position) {
        // Despite its name, this method handles no card click. It only attaches the more listener
        // and stores the position as an Integer tag.
        ImageView moreView = itemView.findViewById(R.id.iv_more);
        moreView.setTag(position);
        moreView.setOnClickListener(moreClickListener);
    }

    @Override
    protected void bindView(View view, Memento memento, int position) {
        ImageView coverView = view.findViewById(R.id.iv_cover);
        RoundAngleFrameLayout frameLayout = view.findViewById(R.id.fl_card);
        // The cover path is resolved from the memento's cover id. Glide loads it into the view
        // asynchronously, and a new load replaces any earlier request on that view.
        requestManager.load(CacheFileUtils.resolveImagePath(memento.getCoverId())).into(coverView);
        LinearLayout memento_bottom = (LinearLayout) view.findViewById(R.id.ll_memento_bottom);
        ImageView iv_memento_password = (ImageView) view.findViewById(R.id.iv_memento_password);
        View viewBorder = view.findViewById(R.id.viewBorder);
        LinearLayout cardView =(LinearLayout) view.findViewById(R.id.cardView);
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(memento.getName());
        TextView tv_day = view.findViewById(R.id.tv_day);
        TextView tv_week = view.findViewById(R.id.tv_week);
        TextView tv_year_month = view.findViewById(R.id.tv_year_month);

        // All four date parts come from the same createDate. String.valueOf turns the day result
        // into text whatever type formatDay returns.
        tv_day.setText(String.valueOf(DateUtils.formatDay(memento.getCreateDate())));
        tv_week.setText(DateUtils.formatWeekday(memento.getCreateDate()));
        // The year and month values are inserted into the label as returned, each followed by its
        // Chinese unit character, so any padding comes from DateUtils.
        tv_year_month.setText(String.format("%s年%s月", DateUtils.formatYear(memento.getCreateDate()),DateUtils.formatMonth(memento.getCreateDate())));

        // A null or empty private password hides the lock icon with GONE, so it takes no space.
        // Any non-empty value shows it.
        iv_memento_password.setVisibility(TextUtils.isEmpty(memento.getPrivatePwd()) ? View.GONE : View.VISIBLE);
        ImageView moreView = view.findViewById(R.id.iv_more);
        // Both branches set the same ten properties, so a reused page fully switches theme
        // whatever mode it had before.
        if (nightMode) {
            frameLayout.setBackgroundResource(R.drawable.bg_card_memento_night);
            memento_bottom.setBackgroundColor(ResourceUtils.getColor2(R.color.night_background));
            moreView.setColorFilter(ResourceUtils.getColor2(R.color.night_tint_color));
            iv_memento_password.setColorFilter(ResourceUtils.getColor2(R.color.night_tint_color));
            titleView.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
            tv_day.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
            tv_week.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
            tv_year_month.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
            viewBorder.setBackgroundResource(R.drawable.bg_linear_night);
            cardView.setBackgroundColor(ResourceUtils.getColor2(R.color.night_background));
        } else {
            frameLayout.setBackgroundResource(R.drawable.bg_card_memento_light);
            memento_bottom.setBackgroundColor(ResourceUtils.getColor2(R.color.light_background));
            moreView.setColorFilter(ResourceUtils.getColor2(R.color.light_tint_color));
            iv_memento_password.setColorFilter(ResourceUtils.getColor2(R.color.light_tint_color));
            titleView.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
            tv_day.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
            tv_week.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
            tv_year_month.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
            viewBorder.setBackgroundResource(R.drawable.bg_linear_light);
            cardView.setBackgroundColor(ResourceUtils.getColor2(R.color.light_background));
        }
    }

    @Override
    public boolean isLoopEnabled() {
        return false;
    }
}
