/*
 * Builds a RecyclerView list of fonts to pick and download: a built-in default row comes first,
 * followed by each font row read from the local database. A font counts as downloaded when its
 * file is already in the cache. Each row shows either a select icon or a download button with a
 * progress bar, plus a preview image and a VIP badge. downloadFont saves a file into the app's
 * private font folder with FileDownloader and keeps the row in FontCache while the download runs,
 * so a newly built adapter still shows that row as loading. The two click listener fields must be
 * set before any row view is created.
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

public class FontAdapter extends BaseRecyclerAdapter<Font> {
    /**
     * Attached to every row's select icon in onHolderCreated, so it must be assigned before the
     * first holder is created, or those rows get a null listener.
     */
    BaseRecyclerAdapter.ClickWrapper selectClickListener;
    /**
     * Attached to every row's download button in onHolderCreated, with the same rule about
     * assigning it first.
     */
    BaseRecyclerAdapter.ClickWrapper downloadClickListener;
    /**
     * Read once when the adapter is built, so a theme change afterwards only shows up in a new
     * adapter.
     */
    private boolean nightMode = SettingsStore.getInstance().useNightTheme();


    FontAdapter(Context context) {
        super(context);
        initListeners();
    }


    /**
     * Empties the data, makes sure the font folder exists and calls FileDownloader.setup, which
     * has to run before downloadFont uses FileDownloader.getImpl(). It then loads the rows.
     */
    private void initListeners() {
        clear();

        // downloadFont builds this same app-private path, so the two must stay in step.
        final String downloadDir = context.getFilesDir() + "/font/";
        File targetFile = new File(downloadDir);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        FileDownloader.setup(context);

        FontQuery query = new FontQuery();
        List<Font> fontList = AppDBHelper.getInstance().query(query);
        // When the query returns null or an empty list, the method returns before the default row
        // is added, so the adapter stays completely empty.
        if (fontList == null || fontList.size() == 0) return;


        // Mark fonts already on disk and those with a download still running
        int i = 1;
        // i starts at 1 because the default row takes position 0. That makes i equal the adapter
        // position downloadFont used as the FontCache key: the first database font is row 1, the
        // second is row 2.
        for (Font item : fontList) {
            // The downloaded flag is recomputed from the file on disk every time, replacing
            // whatever the database row held.
            boolean fontCached = CacheFileUtils.isFontCached(CacheFileUtils.extractFileName(item.getFilePath()));
            item.setDownload(fontCached);
            // A FontCache entry at this row means a download started there is still running. The
            // flag is only ever set here, never cleared.
            if (FontCache.getFontById(i) != null) {
                item.setLoading(true);
            }
            i++;
        }

        // Built-in default font is always first in the list
        Font preset = new Font();
        preset.setFontNameCn("默认字体");
        // The empty font name and the forced downloaded flag make this row show the select icon
        // and never a download button.
        preset.setFontName("");
        preset.setDownload(true);
        // Added before addAll, so it always sits at position 0.
        add(preset);

        addAll(fontList);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_font;
    }

    @Override
    protected void onHolderCreated(BaseViewHolder holder) {
        // The holder is stored as the view's tag under R.id.ll_footer so the shared listener can
        // find out which row was tapped.
        ImageView itemSelect = holder.getImageView(R.id.iv_select);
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

        // Downloaded rows show only the select icon, filled when position equals the base
        // adapter's selectedPosition. Other rows show the progress bar while loading and the
        // download button otherwise.
        if (item.isDownload()) {
            iv_download.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            iv_select.setVisibility(View.VISIBLE);
            iv_select.setImageResource(selectedPosition == position ? R.mipmap.ic_font_select : R.mipmap.ic_font_unselect);
        } else {
            iv_select.setVisibility(View.GONE);
            // INVISIBLE, unlike GONE, keeps the bar's space in the layout.
            progressView.setVisibility(item.isLoading() ? View.VISIBLE : View.INVISIBLE);
            iv_download.setVisibility(item.isLoading() ? View.GONE : View.VISIBLE);
            // The progress is set even while the bar is hidden, so the bar starts from the stored
            // value once it becomes visible.
            progressView.setProgress(item.getProgress());
        }


        RequestOptions options = new RequestOptions().fitCenter();

        // Loaded through the base adapter's requestManager and fitted to the centre of the preview
        // view.
        requestManager.load(item.getPreviewImg())
                .apply(options)
                .into(holder.getImageView(R.id.iv_preview));

        tv_font.setText(item.getFontNameCn());
        // TextUtils.isEmpty treats null as empty, so the name text appears, in the default
        // typeface, only for rows without a preview URL.
        if (TextUtils.isEmpty(item.getPreviewImg())) {
            tv_font.setVisibility(View.VISIBLE);
            tv_font.setTypeface(Typeface.DEFAULT);
        } else {
            tv_font.setVisibility(View.GONE);
        }
        // In night mode the badge is tinted: a fixed color for VIP rows and the night text color
        // for the rest. Day mode sets no tint. Any isVip value other than 1 counts as non-VIP.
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


        // Margins are set on every bind because a recycled view keeps the params of the row it
        // showed before.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

        // Last item gets extra bottom spacing
        if (position == getDataSize() - 1) {
            // For example, when getDataSize() is 6, only position 5 gets the 36 dp bottom margin;
            // every other row gets 0.
            params.setMargins(DeviceUtils.dp2px(context, 22f), DeviceUtils.dp2px(context, 22f), DeviceUtils.dp2px(context, 22f), DeviceUtils.dp2px(context, 36f));
        } else {
            params.setMargins(DeviceUtils.dp2px(context, 22f), DeviceUtils.dp2px(context, 22f), DeviceUtils.dp2px(context, 22f), 0);
        }


    }

    /**
     * Does nothing when the file is already cached. position is both the row to redraw and the
     * FontCache key, so it must be the item's adapter position.
     */
    public void downloadFont(final Font item, final int position) {
        final String downloadDir = context.getFilesDir() + "/font/";
        File targetFile = new File(downloadDir);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }

        final String fileName = CacheFileUtils.extractFileName(item.getFilePath());
        // The file name taken from the URL serves both as the saved name and as the name passed to
        // isFontCached.
        final String filePath = downloadDir + fileName;

        boolean fontCached = CacheFileUtils.isFontCached(fileName);


        if (!fontCached) {
            // The flags are set before the task starts, but the row is only redrawn by the
            // listener callbacks below or by a later bind.
            item.setLoading(true);
            item.setDownload(false);
            // This entry lets a newly built adapter mark the row as loading in initListeners.
            FontCache.putFontById(position, item);

            FileDownloader.getImpl()
                    .create(item.getFilePath())
                    .setPath(filePath)
                    .setListener(new FileDownloadListener() {
                        // Callbacks left empty change nothing. Only progress, completed and error
                        // update the row.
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
                            // The cast to float avoids integer division. For example, 512 of 2048
                            // bytes gives 0.25 * 100 = 25.
                            int progressValue = (int) (((float) soFarBytes / totalBytes) * 100);
                            item.setProgress(progressValue);
                            notifyItemIfValid(position);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // The item is the same object held in the list, so these changes show
                            // up on the next bind. Event code 33 goes to default EventBus
                            // subscribers once the row is updated.
                            item.setDownload(true);
                            item.setLoading(false);
                            notifyItemIfValid(position);
                            FontCache.removeFontById(position);

                            EventBus.getDefault().post(new Event(33));
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // Only the loading flag is cleared. Downloaded stays false and the
                            // last progress value is kept, so the row shows the download button
                            // again.
                            item.setLoading(false);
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
