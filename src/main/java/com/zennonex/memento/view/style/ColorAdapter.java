/*
 * Supplies the palette row of the style panel: a fixed list of twenty six-digit hex colour
 * strings, each drawn as a filled circle. The first swatch is chosen by the night-theme setting,
 * which is read once when the adapter is built. Binding marks the swatch at the inherited
 * selectedPosition and gives white a thin outline.
 */
package com.zennonex.memento.view.style;

import android.content.Context;
import android.graphics.Color;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.widget.CircleView;

import java.util.ArrayList;
import java.util.List;

class ColorAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Captured once in the constructor and used for the first colour and for the white swatch's
     * outline, so a theme change needs a new adapter.
     */
    private boolean nightMode;

    ColorAdapter(Context context) {
        super(context);
        nightMode = SettingsStore.getInstance().useNightTheme();
        replaceAll2(buildColors(nightMode));
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_color;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, String colorStr, int position) {
        CircleView circleView = (CircleView) holder.findView(R.id.circleView);
        circleView.setSelect(position == selectedPosition);
        // Entries carry no leading '#', so it is added here; Color.parseColor throws
        // IllegalArgumentException on a malformed string.
        circleView.setFillColor(Color.parseColor("#" + colorStr));
        // A white fill would vanish against the panel, so it gets a 1dp line-coloured outline and
        // a line-coloured selection mark instead of the white mark every other swatch uses.
        if (colorStr.equalsIgnoreCase("FFFFFF")) {
            circleView.setStrokeColor(ResourceUtils.getColor2(nightMode ? R.color.night_line_color : R.color.light_line_color));
            circleView.setStrokeWidth(DeviceUtils.dp2px(context, 1));
            circleView.setSelectColor(ResourceUtils.getColor2(!nightMode ? R.color.light_line_color : R.color.night_line_color));
        } else {
            circleView.setStrokeColor(Color.TRANSPARENT);
            circleView.setStrokeWidth(DeviceUtils.dp2px(context, 0));
            circleView.setSelectColor(Color.WHITE);
        }
    }

    /**
     * Values are upper-case hex; StyleFragment.selectColor upper-cases its argument before
     * searching this list, so entries must stay upper-case to be found.
     */
    private static List<String> buildColors(boolean nightMode) {
        List<String> list = new ArrayList<String>();
        if (nightMode) list.add("BBBBBB");
        else list.add("333333");
        list.add("2F4F4F");
        list.add("B8860B");
        list.add("483D8B");
        list.add("008B8B");
        list.add("8B0000");
        list.add("00CD66");
        list.add("FF0000");
        list.add("FF5100");
        list.add("FFFFFF");
        list.add("49BAF2");
        list.add("660099");
        list.add("458B00");
        list.add("0097A7");
        list.add("FF7373");
        list.add("FFCA28");
        list.add("696969");
        list.add("85ADFF");
        list.add("EEB422");
        list.add("436EEE");
        return list;
    }
}
