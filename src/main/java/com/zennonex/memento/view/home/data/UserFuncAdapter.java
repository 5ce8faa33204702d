/*
 * Fills a recycler list with six fixed function entries, built in the constructor, each with a
 * type code, a label and an icon, and binds each row's label and icon. Theme colours are applied
 * only after setNightMode has been called. Before that call, rows keep whatever colours the item
 * layout defines.
 */
package com.zennonex.memento.view.home.data;

import android.content.Context;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.util.ResourceUtils;

public class UserFuncAdapter extends BaseRecyclerAdapter<Func> {

    private boolean nightMode;
    /**
     * Becomes true on the first setNightMode call and is never reset, so binding leaves colours
     * alone until a theme has been chosen.
     */
    private boolean themeApplied;

    public UserFuncAdapter(Context context) {
        super(context, 0);
        // The index runs from 0 to 5 inclusive, so six items are added in this order. Type codes
        // do not follow list order: position 2 gets type 5 and position 4 gets type 3, so code
        // that reacts to a row must read its type, not its position.
        for (int i = 0; i <= 5; i++) {
            Func func = new Func();
            if (i == 0) {
                func.setType(1);
                func.setName("会员计划");
                func.setIcon(R.mipmap.ic_vip);
            } else if (i == 1) {
                func.setType(2);
                func.setName("账号安全");
                func.setIcon(R.mipmap.ic_security);
            } else if (i == 2) {
                func.setType(5);
                func.setName("导出");
                func.setIcon(R.mipmap.ic_export);
            } else if (i == 3) {
                func.setType(4);
                func.setName("垃圾箱");
                func.setIcon(R.mipmap.ic_dustbin);
            } else if (i == 4) {
                func.setType(3);
                func.setName("消息");
                func.setIcon(R.mipmap.ic_message);
            } else {
                func.setType(6);
                func.setName("设置");
                func.setIcon(R.mipmap.ic_setting);
            }
            add(func);
        }
    }

    @Override
    protected int getItemLayoutId(int i) {
        // Every row uses the same layout whatever its position.
        return R.layout.item_list_user_func;
    }

    /**
     * Only stores the flags. Rows already on screen keep their old colours until they are bound
     * again.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        this.themeApplied = true;
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, Func func, int i) {
        viewHolder.setText(R.id.tv_func, func.getName());
        viewHolder.getImageView(R.id.iv_func).setImageResource(func.getIcon());
        // Both branches set the same four properties, so once a theme is chosen a recycled row
        // never keeps the other theme's colours.
        if (themeApplied) {
            if (nightMode) {
                applyNightTheme(viewHolder);
            } else {
                applyDayTheme(viewHolder);
            }
        }
    }

    private void applyNightTheme(BaseViewHolder viewHolder) {
        viewHolder.getTextView(R.id.tv_func).setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        viewHolder.getImageView(R.id.iv_func).setColorFilter(ResourceUtils.getColor2(R.color.night_tint_color));
        viewHolder.findView(R.id.ll_func).setBackgroundResource(R.drawable.bg_material_night);
        viewHolder.itemView.setBackgroundColor(ResourceUtils.getColor2(R.color.night_content_background));
    }

    private void applyDayTheme(BaseViewHolder viewHolder) {
        viewHolder.getTextView(R.id.tv_func).setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        viewHolder.getImageView(R.id.iv_func).setColorFilter(ResourceUtils.getColor2(R.color.light_tint_color));
        viewHolder.findView(R.id.ll_func).setBackgroundResource(R.drawable.bg_material_light);
        viewHolder.itemView.setBackgroundColor(ResourceUtils.getColor2(R.color.light_content_background));
    }

}
