/*
 * Backs the font picker list. It fills itself from the font table in the database, puts a built-in
 * default entry at position 0, and marks each font as downloaded when its file already exists in
 * files/font/. Rows show a select check for downloaded fonts, or a download icon and progress bar
 * for the rest. startDownload fetches a font file with FileDownloader and updates the Font's
 * progress and flags from the download callbacks. While a download runs, the font is recorded in
 * FontCache by position, so a newly built adapter can show it as loading.
 */
package com.zennonex.memento.view.font;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Font;
import com.zennonex.memento.query.FontQuery;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.ProgressView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FontListAdapter extends BaseRecyclerAdapter<Font> {
    /**
     * Read once at construction, so a theme change takes effect only in a new adapter.
     */
    private boolean nightMode = SettingsStore.getInstance().useNightTheme();
    /**
     * Both listeners are attached when holders are created, so they must be assigned before rows
     * are first created; assigning later leaves existing rows with the old value.
     */
    ClickWrapper downloadListener;
    ClickWrapper selectListener;
    FontListAdapter(Context context) {
        super(context);
        initListeners();
    }
    private void initListeners() {
        clear();
        String cachePath = context.getFilesDir() + "/font/";
        File cacheFolder = new File(cachePath);
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }
        // FileDownloader is set up with the context here, before startDownload calls getImpl.
        FileDownloader.setup(context);
        FontQuery query = new FontQuery();
        List<Font> list = AppDBHelper.getInstance().query(query);

        if (list == null || list.size() == 0) {
           // With no fonts in the database the default entry is not added either, leaving the list
           // empty.
           return;
        }
        // Counts from 1 because the default entry is added ahead of the list, so the n-th queried
        // font (counting from 1) sits at adapter position n, the key used for FontCache ids.
        int index = 1;
        for (Font font : list) {
            font.setDownload(CacheFileUtils.isFontCached(CacheFileUtils.extractFileName(font.getFilePath())));
            // 检查是否正在下载
            if (FontCache.getFontById(index) != null) {
                // A download started from an earlier adapter is still held in the static FontCache
                // map, so this row shows as loading.
                font.setLoading(true);
            }
            index++;
        }

        Font defaultFont = new Font();
        defaultFont.setFontNameCn("默认字体");
        // An empty name makes FontCache.loadTypeface return Typeface.DEFAULT; the entry is marked
        // downloaded so it shows a select check instead of a download icon.
        defaultFont.setFontName("");
        defaultFont.setDownload(true);
        add(defaultFont);
        addAll(list);
    }
    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_dialog_font;
    }

    @Override
    protected void onHolderCreated(BaseViewHolder holder) {
        ImageView ivSelect = holder.getImageView(R.id.iv_select);
        // The holder is stored as a tag under R.id.ll_footer so the shared listeners can tell
        // which row was clicked.
        ivSelect.setTag(R.id.ll_footer, holder);
        ivSelect.setOnClickListener(selectListener);

        ImageView ivDownload = holder.getImageView(R.id.iv_download);
        ivDownload.setTag(R.id.ll_footer, holder);
        ivDownload.setOnClickListener(downloadListener);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Font font, int posotion) {
        // 进度条
        ProgressView pbDownload = (ProgressView) holder.findView(R.id.progressView);
        // 勾选框
        ImageView ivSelect = holder.getImageView(R.id.iv_select);
        // 下载/缓存标识
        ImageView ivDownload = holder.getImageView(R.id.iv_download);
        // 是否vip
        ImageView ivVip = holder.getImageView(R.id.iv_vip);
        // 字体名
        FontTextView fontTextView = (FontTextView) holder.findView(R.id.tv_font);
        // 如果字体已下载
        if (font.isDownload()) {
            ivDownload.setVisibility(View.GONE);
            pbDownload.setVisibility(View.GONE);
            ivSelect.setVisibility(View.VISIBLE);
            // 如果选中
            ivSelect.setImageResource(selectedPosition == posotion ? R.mipmap.ic_font_select : R.mipmap.ic_font_unselect);
        } else {
            ivSelect.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the progress bar's space while the download icon
            // shows, so the row does not shift when a download starts.
            pbDownload.setVisibility(font.isLoading() ? View.VISIBLE : View.INVISIBLE );
            ivDownload.setVisibility(font.isLoading() ? View.GONE : View.VISIBLE );
            pbDownload.setProgress(font.getProgress());
        }
        RequestOptions requestOptions = new RequestOptions().fitCenter();
        requestManager.load(font.getPreviewImg()).apply(requestOptions).into(holder.getImageView(R.id.iv_preview));

        fontTextView.setText(font.getFontNameCn());
        // The plain name is shown in the default typeface only when there is no preview image for
        // the font.
        if (TextUtils.isEmpty(font.getPreviewImg())) {
            fontTextView.setVisibility(View.VISIBLE);
            fontTextView.setTypeface(Typeface.DEFAULT);
        } else {
            fontTextView.setVisibility(View.GONE);
        }

        if (nightMode) {
            if (font.getIsVip() == 1) {
                ivVip.setImageResource(R.mipmap.ic_vip_true);
                // Night mode tints both icons while day mode sets no filter; this stays consistent
                // because nightMode is fixed for the adapter's lifetime.
                ivVip.setColorFilter(ResourceUtils.parseColor("#fdac00"));
            } else {
                ivVip.setImageResource(R.mipmap.ic_vip_false);
                ivVip.setColorFilter(ResourceUtils.getColor(R.color.night_text_main_color));
            }
        } else {
            ivVip.setImageResource(font.getIsVip() == 1 ? R.mipmap.ic_vip_true : R.mipmap.ic_vip_false);
        }

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The last row gets a 36dp bottom margin; margins are set on every bind because holders
        // are reused.
        if (posotion == getDataSize() - 1) {
            params.setMargins(DeviceUtils.dp2px(context, 22.0F), DeviceUtils.dp2px(context, 22.0F), DeviceUtils.dp2px(context, 22.0F), DeviceUtils.dp2px(context, 36.0F));
        } else {
            params.setMargins(DeviceUtils.dp2px(context, 22.0F), DeviceUtils.dp2px(context, 22.0F), DeviceUtils.dp2px(context, 22.0F), 0);
        }
    }

    public void startDownload(Font font, int position) {
        // 下载保存路径
        String cachePath = context.getFilesDir() + "/font/";
        File cacheFolder = new File(cachePath);
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }
        // 提取字体路径中的字体文件名
        String fileName = CacheFileUtils.extractFileName(font.getFilePath());
        // 如果已缓存
        if (CacheFileUtils.isFontCached(fileName)) {
            // Returns without touching the Font's flags when the file already exists.
            return;
        }
        font.setLoading(true);
        font.setDownload(false);
        // Registered under the row position so the loading state survives rebuilding the adapter;
        // the completed and error callbacks remove it.
        FontCache.putFontById(position, font);
        // 监听下载中的状态用列表的UI刷新进度条
        FileDownloader.getImpl().create(font.getFilePath()).setPath(cachePath + fileName).
                setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // 更新UI
                        font.setProgress((int) ((float) soFarBytes / totalBytes * 100F));
                        notifyItemIfValid(position);
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The Font and position captured when the download started are updated;
                        // download true and loading false make the next bind show the select
                        // check.
                        font.setDownload(true);
                        font.setLoading(false);
                        notifyItemIfValid(position);
                        FontCache.removeFontById(position);
                        EventBus.getDefault().post(new Event(33));
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Download stays false, so the next bind shows the download icon again;
                        // the progress value is left as it was.
                        font.setLoading(false);
                        notifyItemIfValid(position);
                        FontCache.removeFontById(position);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }
}
