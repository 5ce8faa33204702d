/*
 * Supplies the twelve keys of a 3-column PIN keypad. Each key's label is stored as its item string
 * and its view type is chosen by position: positions 9 and 11 are icon keys and all others are
 * number keys. Listeners such as LockMementoPrivacyActivity.onItemClick rely on this fixed
 * position layout.
 */
package com.zennonex.memento.view.privacy;

import android.content.Context;
import android.widget.ImageView;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;

public class PasswordAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Builds the item list in grid order: "1" to "9" fill positions 0 to 8, then "10", "0" and
     * "12" fill positions 9 to 11. The 0 passed to super is not a layout, since the layout comes
     * from getItemLayoutId.
     */
    public PasswordAdapter(Context context) {
        super(context, 0);
        for (int i = 1; i <= 9; i++) {
            add(String.valueOf(i));
        }
        // "10" and "12" are never shown as text, because their positions are drawn as icons in
        // bindItem.
        add(String.valueOf(10));
        add(String.valueOf(0));
        add(String.valueOf(12));
    }

    @Override
    public int getItemViewType(int i) {
        // Position 9 (the fourth row's left key) and position 11 (its right key) get type 2; the
        // other ten positions get type 1.
        return (i == 9 || i == 11) ? 2 : 1;
    }

    @Override
    protected int getItemLayoutId(int i) {
        // An argument of 1 selects the text layout; any other value, including 2, selects the
        // image layout.
        return i == 1 ? R.layout.item_list_password_text : R.layout.item_list_password_img;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, String s, int i) {
        switch (getItemViewType(i)) {
            case 1:
                holder.setText(R.id.tv_num, s);
                break;
            case 2:
                ImageView iv = holder.getImageView(R.id.iv_type);
                // The icon is tinted with the night or light text colour so it matches the digit
                // keys under the current theme.
                iv.setColorFilter(SettingsStore.getInstance().useNightTheme() ? ResourceUtils.getColor(R.color.night_text_main_color):ResourceUtils.getColor(R.color.light_text_main_color));
                iv.setImageResource((i == 9) ? R.mipmap.ic_question : R.mipmap.ic_back_space);
                break;
        }
    }
}
