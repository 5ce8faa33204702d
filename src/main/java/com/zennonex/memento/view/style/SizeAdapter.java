/*
 * Supplies the font-size row: fourteen sizes from 12 to 26, each shown as its number. The item at
 * the inherited selectedPosition is drawn larger, bold and in the selection colour. Both colours
 * are picked from the night-theme setting when the adapter is built.
 */
package com.zennonex.memento.view.style;

import android.content.Context;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

class SizeAdapter extends BaseRecyclerAdapter<Integer> {
    /**
     * Holds a colour resource id, not a resolved colour; bindItem resolves it through
     * ResourceUtils.getColor2 on every bind.
     */
    private int selectedColor;
    private int unselectedColor;

    SizeAdapter(Context context) {
        super(context);
        if (SettingsStore.getInstance().useNightTheme()) {
            selectedColor = R.color.night_style_select_color;
            unselectedColor = R.color.night_style_un_select_color;
        } else {
            selectedColor = R.color.light_style_select_color;
            unselectedColor = R.color.light_style_un_select_color;
        }
        replaceAll2(buildSizes());
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_size;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Integer sizeStr, int position) {
        FontTextView textView = (FontTextView) holder.findView(R.id.tv_size);
        textView.setText(String.valueOf(sizeStr));
        textView.setTextColor(ResourceUtils.getColor2(position == selectedPosition ? selectedColor : unselectedColor));
        textView.getPaint().setFakeBoldText(position == selectedPosition);
        // The list value is only the label; the row's own text size is 16, or 19 when it is the
        // selected row.
        textView.setTextSize(position == selectedPosition ? 19 : 16);
    }

    private static List<Integer> buildSizes() {
        List<Integer> list = new ArrayList<Integer>();
        list.add(12);
        list.add(13);
        list.add(14);
        list.add(15);
        list.add(16);
        list.add(17);
        list.add(18);
        list.add(19);
        list.add(20);
        list.add(21);
        list.add(22);
        list.add(23);
        list.add(24);
        // 24 is followed directly by 26; selectSize looks sizes up by value, so a font size not
        // listed here matches no row.
        list.add(26);
        return list;
    }
}
