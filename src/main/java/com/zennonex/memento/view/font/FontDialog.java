/*
 * Shows a bottom-sheet list of fonts that the user can download and pick from, and reports the
 * chosen font together with a caller-set source type. initContent builds the list and attaches two
 * click wrappers to the adapter. One confirms and starts downloads, capped by
 * isLoadingLimitReached; the other applies the same selection rules as onItemClick. The Font
 * objects in the adapter hold the downloaded and loading flags that all these paths read, and
 * refreshDownloadState rewrites them from the font cache. While no select listener is set, a click
 * on the close view or a row just dismisses the dialog.
 */
package com.zennonex.memento.view.font;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.dialog.CustomBottomDialog;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.Font;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.vip.VIPActivity;
import com.zennonex.memento.widget.FontTextView;

import java.util.List;

public class FontDialog extends CustomBottomDialog implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    // Maximum number of fonts that may download at the same time
    static final int MAX_LOADING_COUNT = 3;

    private FontTextView closeView;
    FontListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Receives the chosen font; while it is null, row and close clicks only dismiss the dialog.
     */
    FontSelectListener selectListener;
    /**
     * Set by setSourceType and passed back unchanged with each selection.
     */
    int sourceType;

    public FontDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_font;
    }

    @Override
    protected void initContent(View contentView) {
        // The sides get 22dp and the top 12dp; the bottom margin equals the navigation bar height
        // so the content clears it, falling back to 12dp when that height is 0.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.bottomView).getLayoutParams();
        int navHeight = DeviceUtils.getNavigationBarHeight(getContext());
        lp.setMargins(
                DeviceUtils.dp2px(getContext(), 22),
                DeviceUtils.dp2px(getContext(), 12),
                DeviceUtils.dp2px(getContext(), 22),
                navHeight == 0 ? DeviceUtils.dp2px(getContext(), 12) : navHeight
        );

        // Read once here; the VIP checks in the click paths test this user.
        user = SettingsStore.getInstance().getUser();

        closeView = (FontTextView) contentView.findViewById(R.id.tv_close);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.fontRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        adapter = new FontListAdapter(contentView.getContext());
        recyclerView.setAdapter(adapter);
        // With item animations off, adapter change notifications redraw rows without animating
        // them.
        recyclerView.setItemAnimator(null);
        adapter.setOnItemClickListener(this);
        closeView.setOnClickListener(this);

        // A click on the download icon starts a download. It has its own listener, so downloads
        // go through this path and not through onItemClick.
        adapter.downloadListener = new BaseRecyclerAdapter.ClickWrapper() {
            @Override
            public void onClick(View view, int position, long itemId) {
                // Checked before the item is looked at, so once three fonts are loading no
                // confirmation is shown for any row.
                if (isLoadingLimitReached()) {
                    ToastUtils.showShort(view.getContext(), "请等待字体下载完成");
                } else {
                    Font font = adapter.getItem(position);
                    // Only a font that is neither downloaded nor already loading gets a
                    // confirmation; other clicks do nothing here.
                    if (font != null && !font.isDownload() && !font.isLoading()) {
                        new ConfirmDialog(view.getContext())
                                .setTitleText(font.getFontNameCn())
                                .setMessage(String.format("%s字体大小%s，建议使用wi-fi环境下载。",
                                        font.getDesc(), FileUtils.formatSize(font.getFileSize() * 1024L)))
                                .setOnSureClickListener((v) -> {
                                    startDownload(font, position, v);
                                })
                                .setSureText("下载")
                                .show();
                    }
                }
            }

            // The loading flag is set before the adapter starts the download, so
            // isLoadingLimitReached counts this font at once and the select paths refuse it until
            // the flag clears.
            void startDownload(Font font, int position, View v) {
                font.setLoading(true);
                adapter.getItemLayoutId(position);
                adapter.startDownload(font, position);
            }
        };

        // A click on the select icon applies the same selection rules as onItemClick.
        adapter.selectListener = new BaseRecyclerAdapter.ClickWrapper() {
            @Override
            public void onClick(View view, int position, long itemId) {
                Font font = adapter.getItem(position);
                // Selection needs a downloaded font that is not loading; a font with getIsVip() ==
                // 1 also needs VipHelper to accept the stored user.
                if (font != null && font.isDownload()) {
                    if (font.isLoading()) {
                        ToastUtils.showShort(view.getContext(), "请等待字体下载完成");
                    } else if (font.getIsVip() == 1 && !VipHelper.isVipEnabled(user)) {
                        new ConfirmDialog(view.getContext())
                                .setTitleText("温馨提醒")
                                .setMessage("该字体属于会员字体，开通VIP即可使用全部字体。")
                                .setSureText(R.string.open_vip_text)
                                .setOnSureClickListener((v)-> openVipPrompt(view, v))
                                .show();
                    } else {
                        // Clicking the row that is already selected does nothing and leaves the
                        // dialog open; any other allowed row becomes selected, is reported with
                        // sourceType and closes the dialog.
                        if (position != adapter.getSelectedPosition()) {
                            adapter.setSelectedPosition(position);
                            selectListener.onFontSelected(font, sourceType);
                            dismiss();
                        }
                    }
                } else {
                    ToastUtils.showShort(view.getContext(), "尚未下载该字体...");
                }
            }

            void openVipPrompt(View view, View v) {
                VIPActivity.start(view.getContext());
                dismiss();
            }
        };
    }

    public void setSelectListener(FontSelectListener listener) {
        this.selectListener = listener;
    }

    public void setSourceType(int type) {
        this.sourceType = type;
    }

    /**
     * Selects and scrolls to the first font whose name matches case-insensitively; no match leaves
     * the selection as it was, and a null or empty name selects and scrolls to row 0. Returns
     * early before initContent has created the list.
     */
    public void selectFont(String fontName) {
        if (recyclerView == null || adapter == null) {
            return;
        }
        if (!TextUtils.isEmpty(fontName)) {
            List<Font> fonts = adapter.getItems();
            int size = fonts.size();
            for (int i = 0; i < size; i++) {
                Font font = fonts.get(i);
                if (fontName.equalsIgnoreCase(font.getFontName())) {
                    adapter.setSelectedPosition(i);
                    recyclerView.scrollToPosition(i);
                    break;
                }
            }
        } else {
            adapter.setSelectedPosition(0);
            recyclerView.scrollToPosition(0);
        }
    }

    public void refreshDownloadState() {
        if (adapter != null) {
            List<Font> list = adapter.getItems();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Font font = list.get(i);
                // The downloaded flag is recomputed from whether the file named in the font's path
                // is in the font cache; only cached fonts have loading and progress reset, so an
                // unfinished download keeps its state.
                font.setDownload(CacheFileUtils.isFontCached(CacheFileUtils.extractFileName(font.getFilePath())));
                if (font.isDownload()) {
                    font.setLoading(false);
                    font.setProgress(0);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts fonts with the loading flag set and stops as soon as MAX_LOADING_COUNT is reached;
     * e.g. flags [on, off, on, on] return true at index 3, while an empty list or only two loading
     * fonts return false.
     */
    final boolean isLoadingLimitReached() {
        boolean result = false;
        int count = 0;
        List<Font> list = adapter.getItems();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).isLoading()) {
                count++;
            }
            if (count >= MAX_LOADING_COUNT) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (selectListener == null) {
            dismiss();
        } else {
            int id = v.getId();
            switch (id) {
                case R.id.tv_close:
                    dismiss();
                    break;
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        if (selectListener == null) {
            dismiss();
        } else {
            Font font = adapter.getItem(position);
            if (font != null && font.isDownload()) {
                // Same rules as the select-icon wrapper, with a different message for a font that
                // is still loading.
                if (font.isLoading()) {
                    ToastUtils.showShort(view.getContext(), "该字体下载中...");
                } else if (font.getIsVip() == 1 && !VipHelper.isVipEnabled(user)) {
                    new ConfirmDialog(view.getContext())
                            .setTitleText("温馨提醒")
                            .setMessage("该字体属于会员字体，开通VIP即可使用全部字体。")
                            .setSureText(R.string.open_vip_text)
                            .setOnSureClickListener((v)-> openVipPrompt(view, v))
                            .show();
                } else {
                    if (position != adapter.getSelectedPosition()) {
                        adapter.setSelectedPosition(position);
                        selectListener.onFontSelected(font, sourceType);
                        dismiss();
                    }
                }
            } else {
                ToastUtils.showShort(view.getContext(), "尚未下载该字体...");
            }
        }
    }

    /**
     * Opens the VIP screen and closes this dialog; the confirm dialog calls it when its sure
     * button is pressed.
     */
    final void openVipPrompt(View view, View v) {
        VIPActivity.start(view.getContext());
        dismiss();
    }

    /**
     * Implemented by the caller to receive the picked font along with the dialog's source type.
     */
    public interface FontSelectListener {
        void onFontSelected(Font font, int sourceType);
    }

    User user;
}
