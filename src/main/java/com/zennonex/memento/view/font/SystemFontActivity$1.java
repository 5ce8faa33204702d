/*
 * Handles the download action on a font row. It refuses while three downloads are running and asks
 * for confirmation only on a font that is neither downloaded nor loading; startDownload then marks
 * the font loading, redraws its row and hands it to the adapter's downloadFont.
 */
package com.zennonex.memento.view.font;

import android.view.View;

import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Font;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.ToastUtils;

class SystemFontActivity$1 extends BaseRecyclerAdapter.ClickWrapper {
    final SystemFontActivity activity;

    SystemFontActivity$1(SystemFontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view, int position, long itemId) {
        if (this.activity.isDownloadLimitReached()) {
            ToastUtils.showShort(view.getContext(), "最多同时下载3个字体，请等待下载完成...");
            return;
        }
        Font font = (Font) this.activity.fontAdapter.getItem(position);
        if (font != null && !font.isDownload() && !font.isLoading()) {
            // The file size is cast to long before multiplying by 1024, so a size of 2,097,152 or
            // more does not overflow int before formatSize sees it.
            new ConfirmDialog(view.getContext()).setTitleText(font.getFontNameCn()).setMessage(String.format("%s字体大小%s，建议使用wi-fi环境下载。", new Object[]{font.getDesc(), FileUtils.formatSize(((long) font.getFileSize()) * 1024)})).setOnSureClickListener(SystemFontClickListener.create(this, font, position)).setSureText("下载").show();
        }
    }

    final void startDownload(Font font, int position, View view) {
        // Setting loading first makes isDownloadLimitReached count this font immediately.
        font.setLoading(true);
        this.activity.fontAdapter.notifyItemIfValid(position);
        this.activity.fontAdapter.downloadFont(font, position);
    }
}
