/*
 * Handles the select action on a downloaded font row. A font still loading only shows a notice, a
 * VIP font for a user without VIP offers the VIP page, and any other row not already selected asks
 * to switch the app font. switchFont records the choice in the adapter and SettingsStore, posts
 * event 17 on the EventBus and closes the list.
 */
package com.zennonex.memento.view.font;

import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Font;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.vip.VIPActivityV2;

import org.greenrobot.eventbus.EventBus;

class SystemFontActivity$2 extends BaseRecyclerAdapter.ClickWrapper {
    final SystemFontActivity activity;

    SystemFontActivity$2(SystemFontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view, int position, long itemId) {
        Font font = (Font) this.activity.fontAdapter.getItem(position);
        // Null items and fonts that are not downloaded are ignored here entirely.
        if (font != null && font.isDownload()) {
            if (font.isLoading()) {
                ToastUtils.showShort(view.getContext(), "该字体下载中...");
            } else if (font.getIsVip() == 1 && !VipHelper.isVipEnabled(this.activity.user)) {
                new ConfirmDialog(view.getContext()).setTitleText("温馨提醒").setMessage("该字体属于会员字体，开通VIP即可使用全部字体。").setSureText(R.string.open_vip_text).setOnSureClickListener(SystemFontViewClickListener.create(view)).show();
            } else if (position != this.activity.fontAdapter.getSelectedPosition()) {
                new ConfirmDialog(this.activity).setTitleText("更换APP字体").setMessage("APP将应用该字体（为了故事字体的多样性，故事字体需要在写故事界面更换），重启生效，是否开启？").setSureText(R.string.restart).setOnSureClickListener(SystemFontItemClickListener.create(this, position, font)).show();
            }
        }
    }

    /**
     * Opens the VIP page with the row's context; the clicked view is not consulted.
     */
    static void openVipPage(View itemView, View v) {
        VIPActivityV2.launchFromContext(itemView.getContext());
    }

    final void switchFont(int position, Font font, View view) {
        this.activity.fontAdapter.setSelectedPosition(position);
        // The font name stored here is what SystemFontActivity.scrollToFont reads back to
        // preselect the row next time.
        SettingsStore.getInstance().setDataSortField(font.getFontName());
        EventBus.getDefault().post(new Event(17));
        this.activity.finish();
    }
}
