/*
 * Lists the fonts in a RecyclerView and coordinates previewing, downloading and choosing them.
 * initViews registers on the EventBus, loads the user and builds the FontAdapter with one handler
 * per action: a plain row click offers a preview, while the download and select listeners are
 * SystemFontActivity$1 and SystemFontActivity$2, which read fontAdapter and, for $2, user.
 * initListeners preselects the font stored in SettingsStore, and an event with code 33 rechecks
 * every font against the font cache. The EventBus registration lasts until onDestroy.
 */
package com.zennonex.memento.view.font;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Font;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SystemFontActivity extends BaseActivity
        implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.fl_back)
    FrameLayout mFrameBack;

    /**
     * Read and updated directly by SystemFontActivity$1 and SystemFontActivity$2, which rely on
     * package access to it and to user.
     */
    FontAdapter fontAdapter;
    User user;

    public static void start(Activity activity, View startView) {
        if (ClickThrottle.isFastClick()) return;

        Intent intent = new Intent(activity, SystemFontActivity.class);
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, startView, "title");
        ActivityCompat.startActivity(activity, intent, compat.toBundle());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_font;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        user = SettingsStore.getInstance().getUser();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        fontAdapter = new FontAdapter(this);
        mRecyclerView.setAdapter(fontAdapter);
        // With no item animator, row updates from notifyItemIfValid or notifyDataSetChanged redraw
        // in place without change animations.
        mRecyclerView.setItemAnimator(null);
        fontAdapter.setOnItemClickListener(this);
        fontAdapter.downloadClickListener = new SystemFontActivity$1(this);
        fontAdapter.selectClickListener = new SystemFontActivity$2(this);
    }

    @Override
    protected void initListeners() {
        // Relies on fontAdapter already having been built by initViews.
        scrollToFont(SettingsStore.getInstance().getDataSortField());
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        Font font = (Font) fontAdapter.getItem(position);
        // Only a downloaded font that is not still loading can be previewed; the other cases just
        // show a toast.
        if (font == null || !font.isDownload()) {
            ToastUtils.showShort(view.getContext(), "尚未下载该字体...");

        } else {
            if (font.isLoading()) {
                ToastUtils.showShort(view.getContext(), "该字体下载中...");
            } else {
                new ConfirmDialog(this)
                        .setTitleText("预览字体")
                        .setMessage("应用字体前可以先预览字体效果，查看字体是否符合自己的风格。")
                        .setSureText("预览")
                        .setOnSureClickListener(SystemFontClickListener2.create(this, font))
                        .show();
            }
        }
    }

    /**
     * Uses mFrameBack as the shared element for the transition, not the clicked view.
     */
    void openPreview(Font font, View view) {
        PreviewFontActivity.start(this, font, mFrameBack);
    }

    @Override @OnClick(R.id.iv_back) public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Subscribe public void onEventMainThread(Event event) {
        // Drops events that reach an activity that is already destroyed, so no view is touched
        // afterwards.
        if (isDestroyed())
            return;

        if (event.getEvent() == 33) {
            refreshDownloadState();
        }
    }

    /**
     * Selects the first font whose name matches case-insensitively and scrolls to it. If nothing
     * matches, nothing changes, and an empty or null name selects position 0 without scrolling.
     * For example, a stored "abc" matches a font named "ABC" at index 4, selecting and scrolling
     * to row 4.
     */
    private void scrollToFont(String fontName) {
        if (!TextUtils.isEmpty(fontName)) {
            int position = 0;
            for (Font font : fontAdapter.getItems()) {
                if (fontName.equalsIgnoreCase(font.getFontName())) {
                    fontAdapter.setSelectedPosition(position);
                    mRecyclerView.scrollToPosition(position);
                    break;
                }
                position++;
            }
        } else {
            fontAdapter.setSelectedPosition(0);
        }
    }

    private void refreshDownloadState() {
        if (fontAdapter == null) return;

        for (Font font : fontAdapter.getItems()) {
            // A font counts as downloaded when CacheFileUtils reports the file named in its path
            // as cached.
            boolean downloaded = CacheFileUtils.isFontCached(CacheFileUtils.extractFileName(font.getFilePath()));
            font.setDownload(downloaded);
            // Only downloaded fonts have loading and progress reset; a font not yet cached keeps
            // its loading state and progress.
            if (downloaded) {
                font.setLoading(false);
                font.setProgress(0);
            }
        }
        fontAdapter.notifyDataSetChanged();
    }

    /**
     * 字体下载数目是否达到上限(3个)
     */
    final boolean isDownloadLimitReached() {
        // Returns as soon as the third loading font is seen: loading flags true, false, true, true
        // reach the limit at the fourth item, and an empty list returns false.
        int loadingCount = 0;
        for (Font font : fontAdapter.getItems()) {
            if (font.isLoading()) loadingCount += 1;
            if (loadingCount >= 3) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after the super call, pairing with the register in initViews.
        EventBus.getDefault().unregister(this);
    }
}
