/*
 * Shows fonts in a two-row horizontal grid, lets the user download them and pick one, and passes
 * the pick to the hosting context through FontFragmentListener. initView sets up the grid and
 * preselects the font name given to newInstance; loadData then attaches the download and select
 * click wrappers to the adapter. The downloaded and loading flags live on the adapter's Font
 * objects: the download path sets them, isLoadingLimitReached reads them, and
 * applyStatusBarPadding rewrites them from the font cache. onResume sizes the root view from the
 * recorded keyboard height.
 */
package com.zennonex.memento.view.font;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.fragment.BaseFragment;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.Font;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.KeyboardUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.vip.VIPActivity;
import com.zennonex.memento.widget.video.SpaceItemDecoration;

import java.util.List;

public class FontFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {

    // Maximum number of fonts that may download at the same time
    static final int MAX_LOADING_COUNT = 3;

    /**
     * The font name is stored in the arguments under the key "font", and initView reads it back
     * there to preselect that font.
     */
    public static FontFragment newInstance(String fontName) {
        Bundle args = new Bundle();
        args.putString("font", fontName);
        FontFragment fragment = new FontFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Bind(R.id.fontRecyclerView) RecyclerView mRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_font;
    }

    FontStyleAdapter adapter;

    @Override
    protected void initView() {

        user = SettingsStore.getInstance().getUser();

        // The fragment's context must implement FontFragmentListener, or this cast throws
        // ClassCastException.
        final FontFragmentListener fragmentListener = (FontFragmentListener) context;
        listener = fragmentListener;
        // Two rows that scroll horizontally, with 10dp spacing between items.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, RecyclerView.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DeviceUtils.dp2px(context, 10)));
        adapter = new FontStyleAdapter(context);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(adapter);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Matches against whatever items the adapter holds at this point; a name with no
            // matching item leaves the selection unchanged.
            selectFont(bundle.getString("font"));
        }
    }

    @Override
    protected void loadData() {
        // Unlike the dialog, a click on a font that is already downloaded or loading shows a toast
        // here instead of being ignored.
        adapter.downloadClickListener = new BaseRecyclerAdapter.ClickWrapper() {
            @Override
            public void onClick(View view, int position, long itemId) {
                if (isLoadingLimitReached()) {
                    ToastUtils.showShort(view.getContext(), "最多同时下载3个字体，请等待下载完成...");
                } else {
                    Font font = adapter.getItem(position);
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
                    } else {
                        ToastUtils.showShort(view.getContext(), "该字体下载中...");
                    }
                }
            }

            // Sets the loading flag and asks the adapter to refresh the row before downloadFont,
            // so the limit check counts this font at once.
            void startDownload(Font font, int position, View v) {
                font.setLoading(true);
                adapter.notifyItemIfValid(position);
                adapter.downloadFont(font, position);
            }
        };

        adapter.selectClickListener = new BaseRecyclerAdapter.ClickWrapper() {
            @Override
            public void onClick(View view, int position, long itemId) {
                Font font = adapter.getItem(position);
                // A select-icon click acts only on a downloaded, idle font while a listener is
                // set; the VIP rule matches onItemClick, and reselecting the current row reports
                // nothing.
                if (font != null && font.isDownload() && !font.isLoading() && listener != null) {
                    if (font.getIsVip() == 1 && !VipHelper.isVipEnabled(user)) {
                        new ConfirmDialog(view.getContext())
                                .setTitleText("温馨提醒")
                                .setMessage("该字体属于会员字体，开通VIP即可使用全部字体。")
                                .setSureText(R.string.open_vip_text)
                                .setOnSureClickListener((v) -> openVipPrompt(view, v))
                                .show();
                    } else {
                        if (position != adapter.getSelectedPosition()) {
                            adapter.setSelectedPosition(position);
                            listener.onFontSelected(font);
                        }
                    }
                } else {
                    ToastUtils.showShort(view.getContext(), "该字体下载中...");
                }
            }

            // Only opens the VIP screen; the fragment stays in place.
            void openVipPrompt(View view, View v) {
                VIPActivity.start(view.getContext());
            }
        };
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        Font font = adapter.getItem(position);
        // A row click needs a downloaded font and a listener; a loading font, or a VIP font
        // without VIP access, is refused, and the current row is not reported twice.
        if (font != null && font.isDownload() && listener != null) {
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
                    listener.onFontSelected(font);
                }
            }
        } else {
            ToastUtils.showShort(view.getContext(), "尚未下载该字体...");
        }
    }

    static void openVipPrompt(View view, View v) {
        VIPActivity.start(view.getContext());
    }

    /**
     * Scrolls to the first case-insensitive name match; a null or empty name selects row 0 without
     * scrolling.
     */
    public void selectFont(String fontName) {
        if (!TextUtils.isEmpty(fontName)) {
            List<Font> fonts = adapter.getItems();
            int size = fonts.size();
            for (int i = 0; i < size; i++) {
                Font font = fonts.get(i);
                if (fontName.equalsIgnoreCase(font.getFontName())) {
                    adapter.setSelectedPosition(i);
                    mRecyclerView.scrollToPosition(i);
                    break;
                }
            }
        } else {
            adapter.setSelectedPosition(0);
        }
    }

    /**
     * Recomputes each font's downloaded flag from the font cache and, for cached fonts, clears
     * loading and progress before one full redraw; fonts that are not cached keep their loading
     * state.
     */
    public void applyStatusBarPadding() {
        if (adapter != null) {
            List<Font> list = adapter.getItems();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Font font = list.get(i);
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
     * Same early-stopping count as in the dialog: true as soon as three fonts are loading, false
     * for an empty list.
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
    public void onResume() {
        super.onResume();
        if (rootView != null) {
            // The root height is the recorded keyboard height when it is at least 275dp, otherwise
            // 275dp; e.g. if 275dp is 825px, a flag of 900 gives 900 and a flag of 600 gives 825.
            if (KeyboardUtils.flag != 0 && KeyboardUtils.flag >= DeviceUtils.dp2px(context, 275)) {
                this.rootView.getLayoutParams().height = KeyboardUtils.flag;
            } else {
                this.rootView.getLayoutParams().height = DeviceUtils.dp2px(context, 275);
            }
        }
    }

    /**
     * Implemented by the host context, which initView casts to this type.
     */
    public interface FontFragmentListener {
        void onFontSelected(Font font);
    }

    FontFragmentListener listener;
    User user;
}
