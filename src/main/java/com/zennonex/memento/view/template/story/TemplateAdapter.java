/*
 * Adapter that holds a fixed list of six templates, three free and three VIP, and draws each as an
 * image. The selected item gets a green tint, unselected ones grey, and VIP items show a badge.
 * The last item gets end spacing.
 */
package com.zennonex.memento.view.template.story;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.view.template.Template;

import java.util.ArrayList;
import java.util.List;

class TemplateAdapter extends BaseRecyclerAdapter<Template> {
    TemplateAdapter(Context context) {
        super(context);
        // Loads the fixed list once at construction, so the items and their order exist before
        // initView reads them.
        replaceAll2(initListeners());
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_story_template;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Template model, int position) {
        // The end margin is set for every position, not only the last, because recycled item views
        // would otherwise keep the 22dp margin on the wrong item.
        holder.setImageResource2(R.id.iv_template, model.getResId());
        ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).setMarginEnd(
            position == getDataSize() - 1 ? DeviceUtils.dp2px(context, 22.0F) : 0
        );
        // Tints by comparing with the base class selectedPosition: opaque green 0xFF24CF5F when
        // selected, light grey 0xFFEEEEEE otherwise, reset on every bind so recycled views don't
        // keep an old tint.
        holder.getImageView(R.id.iv_template).setColorFilter(
            position == selectedPosition ? 0xFF24CF5F : 0xFFEEEEEE
        );
        // GONE rather than INVISIBLE, so free items take no space for the badge.
        holder.getImageView(R.id.iv_vip).setVisibility(
            model.isVIP() ? View.VISIBLE : View.GONE
        );
    }

    /**
     * Order matters: index 0 "default" is the fallback selection, and the names are what
     * setDataSortTitle stores and what newInstance arguments must match. The first three entries
     * are free and the last three need VIP.
     */
    private static List<Template> initListeners() {
        List<Template> models = new ArrayList<>();
        Template template = new Template();
        template.setName("default");
        template.setResId(R.mipmap.ic_templete_default);
        template.setVIP(false);
        models.add(template);

        template = new Template();
        template.setName("jingmi");
        template.setResId(R.mipmap.ic_templete_jingmi);
        template.setVIP(false);
        models.add(template);

        template = new Template();
        template.setName("qiedu");
        template.setResId(R.mipmap.ic_templete_qiedu);
        template.setVIP(false);
        models.add(template);

        template = new Template();
        template.setName("note");
        template.setResId(R.mipmap.ic_templete_note);
        template.setVIP(true);
        models.add(template);

        template = new Template();
        template.setName("magazine");
        template.setResId(R.mipmap.ic_templete_magazine);
        template.setVIP(true);
        models.add(template);

        template = new Template();
        template.setName("newspaper");
        template.setResId(R.mipmap.ic_templete_newspaper);
        template.setVIP(true);
        models.add(template);
        return models;
    }
}
