/*
 * Fills a font style RecyclerView with a built-in default row followed by each font from the local
 * database. Each row shows a select icon once the font file is cached, or else a download button
 * and progress bar, plus a preview and a VIP badge. downloadFont fetches missing files with
 * FileDownloader into the app's font folder and keeps the row in FontCache while it runs, so a
 * rebuilt adapter still shows it loading. The click listener fields must be set before row views
 * are created, and the constructor's FileDownloader.setup call has to come before any downloadFont
 * call.
 */
package com.zennonex.memento.view.font;

import android.content.Context;
import android.graphics.Typeface;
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

public class FontStyleAdapter extends BaseRecyclerAdapter<Font> {
    /**
     * Set on every select icon when its holder is created, so it must be assigned before then.
     */
    BaseRecyclerAdapter.ClickWrapper selectClickListener;
    /**
     * Set on every download button when its holder is created, under the same rule.
     */
    BaseRecyclerAdapter.ClickWrapper downloadClickListener;
    /**
     * Read only once at construction, so a later theme switch needs a new adapter.
     */
    private boolean nightMode = SettingsStore.getInstance().useNightTheme();


    FontStyleAdapter(Context context) {
        super(context);
        initListeners();
    }


    /**
     * Clears the data, creates the download folder and sets up FileDownloader, then loads the
     * rows.
     */
    private void initListeners() {
        clear();

        // Must match the folder built in downloadFont.
        final String downloadDir = context.getFilesDir() + "/font/";
        File targetFile = new File(downloadDir);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        FileDownloader.setup(context);

        FontQuery query = new FontQuery();
        List<Font> fontList = AppDBHelper.getInstance().query(query);
        // With no database fonts the method returns early, so not even the default row is shown.
        if (fontList == null || fontList.size() == 0) return;


        // Mark fonts already on disk and those with a download still running
        int i = 1;
        // The downloaded flag comes from the file on disk. A FontCache entry at this row's position
        // (the list index plus the default row) marks a download still in progress.
        for (Font item : fontList) {
            boolean fontCached = CacheFileUtils.isFontCached(CacheFileUtils.extractFileName(item.getFilePath()));
            item.setDownload(fontCached);
            if (FontCache.getFontById(i) != null) {
                item.setLoading(true);
            }
            i++;
        }

        // Built-in default font is always first in the list
        Font preset = new Font();
        preset.setFontNameCn("默认字体");
        // An empty name plus a forced downloaded flag give the default row a select icon and no
        // download button.
        preset.setFontName("");
        preset.setDownload(true);
        // Added ahead of the database fonts, which puts it at position 0 and shifts each font one
        // row down.
        add(preset);

        addAll(fontList);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_font_style;
    }

    @Override
    protected void onHolderCreated(BaseViewHolder holder) {
        ImageView itemSelect = holder.getImageView(R.id.iv_select);
        // The holder, tagged under R.id.ll_footer, tells the shared listener which row was tapped.
        itemSelect.setTag(R.id.ll_footer, holder);
        itemSelect.setOnClickListener(selectClickListener);

        ImageView itemDownload = holder.getImageView(R.id.iv_download);
        itemDownload.setTag(R.id.ll_footer, holder);
        itemDownload.setOnClickListener(downloadClickListener);
    }


    @Override
    protected void bindItem(BaseViewHolder holder, Font item, int position) {
        ProgressView progressView = (ProgressView) holder.findView(R.id.progressView);
        ImageView iv_select = holder.getImageView(R.id.iv_select);
        ImageView iv_download = holder.getImageView(R.id.iv_download);
        ImageView iv_vip = holder.getImageView(R.id.iv_vip);
        FontTextView tv_font = (FontTextView) holder.findView(R.id.tv_font);

        // Rows with the file show only the select icon, marked when position equals the inherited
        // selectedPosition. Others show the progress bar while loading, or the download button.
        if (item.isDownload()) {
            iv_download.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            iv_select.setVisibility(View.VISIBLE);
            iv_select.setImageResource(selectedPosition == position ? R.mipmap.ic_font_select : R.mipmap.ic_font_unselect);
        } else {
            iv_select.setVisibility(View.GONE);
            // INVISIBLE keeps the bar's space in the layout, which GONE would not.
            progressView.setVisibility(item.isLoading() ? View.VISIBLE : View.INVISIBLE);
            iv_download.setVisibility(item.isLoading() ? View.GONE : View.VISIBLE);
            progressView.setProgress(item.getProgress());
        }


        RequestOptions options = new RequestOptions().fitCenter();

        requestManager.load(item.getPreviewImg())
                .apply(options)
                .into(holder.getImageView(R.id.iv_preview));

        tv_font.setText(item.getFontNameCn());
        // The name is shown in the default typeface only when the preview URL is null or empty.
        if (TextUtils.isEmpty(item.getPreviewImg())) {
            tv_font.setVisibility(View.VISIBLE);
            tv_font.setTypeface(Typeface.DEFAULT);
        } else {
            tv_font.setVisibility(View.GONE);
        }
        // Night mode tints the badge with a fixed color for VIP rows and the night text color for
        // the rest. Day mode applies no tint. Only isVip 1 counts as VIP.
        if (nightMode) {
            if (item.getIsVip() == 1) {
                iv_vip.setImageResource(R.mipmap.ic_vip_true);
                iv_vip.setColorFilter(ResourceUtils.parseColor("#fdac00"));
            } else {
                iv_vip.setImageResource(R.mipmap.ic_vip_false);
                iv_vip.setColorFilter(ResourceUtils.getColor2(R.color.night_text_main_color));
            }
        } else {
            iv_vip.setImageResource(item.getIsVip() == 1 ? R.mipmap.ic_vip_true : R.mipmap.ic_vip_false);
        }
    }

    /**
     * Already-cached files are left alone. position serves as both the FontCache key and the row
     * to redraw.
     */
    public void downloadFont(final Font item, final int position) {
        final String downloadDir = context.getFilesDir() + "/font/";
        File targetFile = new File(downloadDir);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }

        final String fileName = CacheFileUtils.extractFileName(item.getFilePath());
        final String filePath = downloadDir + fileName;

        boolean fontCached = CacheFileUtils.isFontCached(fileName);

        if (!fontCached) {
            // The flags are changed before the start, but the row redraws only through the
            // callbacks below or a later bind.
            item.setLoading(true);
            item.setDownload(false);
            // A new adapter reads this entry in initListeners to mark the row as loading.
            FontCache.putFontById(position, item);

            FileDownloader.getImpl()
                    .create(item.getFilePath())
                    .setPath(filePath)
                    .setListener(new FileDownloadListener() {
                        // Empty callbacks leave the row unchanged. Only progress, completed and
                        // error update it.
                        @Override
                        protected void blockComplete(BaseDownloadTask task) {

                        }

                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // Float division keeps the fraction. For example, 300 of 1200 bytes
                            // gives 0.25 * 100 = 25.
                            int progressValue = (int) (((float) soFarBytes / totalBytes) * 100);
                            item.setProgress(progressValue);
                            notifyItemIfValid(position);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // This is the same Font object the list holds, so the next bind shows
                            // it as downloaded. Event 33 is posted to default EventBus
                            // subscribers.
                            item.setDownload(true);
                            item.setLoading(false);
                            notifyItemIfValid(position);
                            FontCache.removeFontById(position);

                            EventBus.getDefault().post(new Event(33));
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // The row is reset to its state before the download, with the progress
                            // back at 0, so it shows the download button again.
                            item.setLoading(false);
                            item.setDownload(false);
                            item.setProgress(0);
                            notifyItemIfValid(position);
                            FontCache.removeFontById(position);
                        }

                        @Override
                        protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    }).start();

        }
    }

}
