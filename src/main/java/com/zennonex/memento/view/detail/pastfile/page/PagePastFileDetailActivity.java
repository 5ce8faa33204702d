/*
 * Presents past files as turnable pages and lets the user edit, preview or share the one shown.
 * initViews registers for bus events, builds a PageAdapter that fills each page from a PastFile
 * and wires its buttons, and installs a page-turn listener. initListeners then builds the
 * presenter from the launch extras and asks it to load files; showPastFiles puts a list into the
 * adapter and picks the starting page. Each page change pushes the current item into the presenter
 * and the share view, so edit, preview and share follow the visible page.
 */
package com.zennonex.memento.view.detail.pastfile.page;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.permission.PermissionCallback;
import com.zennonex.memento.permission.PermissionUtils;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.detail.pastfile.PastFileShareView;
import com.zennonex.memento.view.share.ShareBase;
import com.zennonex.memento.view.share.ShareDialog;
import com.zennonex.memento.view.update.pastfile.UpdatePastFileActivity;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.media.ImageInfo;
import com.zennonex.memento.widget.media.PreviewActivity;
import com.zennonex.memento.widget.page.PageAdapter;
import com.zennonex.memento.widget.page.PageWidget;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows pages of past files one per page in a PageWidget and shares the visible page as an image.
 * The presenter is created in initListeners, not initViews, so every callback that
 * touches it checks for null first.
 */
public class PagePastFileDetailActivity extends BaseActivity implements View.OnClickListener, PermissionCallback, PastFileContract.Presenter
{
    @Bind(R.id.pageWidget)
    PageWidget mPageWidget;

    @Bind(R.id.fl_root)
    FrameLayout mFrameRoot;


    @Bind(R.id.shareView)
    PastFileShareView mShareView;

    @Bind(R.id.fl_pre)
    FrameLayout mFramePre;

    @Bind(R.id.fl_next)
    FrameLayout mFrameNext;


    /**
     * Null until initListeners runs; afterwards it holds the position and file that the page
     * listener keeps updating.
     */
    PastFilePagePresenter presenter;

    /**
     * Built only when the launch intent carries a past_file.
     */
    private PageAdapter<PastFile> adapter;

    /**
     * Built on the first share and reused afterwards, keeping a single listener.
     */
    private ShareDialog shareDialog;

    /**
     * The throttle check drops a launch from a rapid repeated tap, and a null pastFile starts
     * nothing; passing 0, 0 to overridePendingTransition turns off the transition animation.
     */
    public static void start(Activity activity, PastFile pastFile, int currentPosition)
    {
        if (!ClickThrottle.isFastClick() && pastFile != null)
        {
            Intent intent = new Intent(activity, PagePastFileDetailActivity.class);
            intent.putExtra("past_file", pastFile);
            intent.putExtra("currentPosition", currentPosition);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Same as start, but also passes a calendar value that the presenter receives. When it is
     * absent, initListeners reads 0L.
     */
    public static void startWithCalendar(Activity activity, PastFile pastFile, long calendar, int currentPosition)
    {
        if (!ClickThrottle.isFastClick() && pastFile != null)
        {
            Intent intent = new Intent(activity, PagePastFileDetailActivity.class);
            intent.putExtra("past_file", pastFile);
            intent.putExtra("currentPosition", currentPosition);
            intent.putExtra("calendar", calendar);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_page_past_file;
    }

    @Override
    protected void initViews()
    {
        setStatusBarDark(false);
        setSwipeBackEnabled(false);
        // Registered before the past_file check, so the unregister in onDestroy always has a
        // matching register.
        EventBus.getDefault().register(this);
        PastFile pastFile = (PastFile) getIntent().getSerializableExtra("past_file");
        // Without a past_file extra, the widget gets neither an adapter nor a page listener.
        if (pastFile != null)
        {
            // Maps each PastFile to one page: getItemLayoutId supplies the layout and bindView
            // fills it, both delegating to the helper methods below.
            adapter = new PageAdapter<PastFile>(this)
            {
                @Override
                protected View createView(PastFile pastFile, int currentPageIndex)
                {
                    return createItemView(pastFile, currentPageIndex);
                }

                @Override
                protected void bindView(PageWidget pageWidget, View itemView, PastFile pastFile, int currentPageIndex)
                {
                    bindItemView(pageWidget, itemView, pastFile, currentPageIndex);
                }

                @Override
                protected int getItemLayoutId(PastFile pastFile, int currentPageIndex)
                {
                    return layoutIdFor(pastFile, currentPageIndex);
                }

                protected int layoutIdFor(PastFile pastFile, int currentPageIndex)
                {
                    // Every page uses this same layout, whatever its file or index.
                    return R.layout.item_list_page_past_file_v2;
                }

                protected View createItemView(PastFile pastFile, int currentPageIndex)
                {
                    return null;
                }

                protected void bindItemView(PageWidget pageWidget, View itemView, PastFile pastFile, int currentPageIndex)
                {
                    // Giving the page view a listener makes it clickable, so taps outside its
                    // child buttons end in ignoreClick.
                    itemView.setOnClickListener(v -> ignoreClick(v));
                    FontTextView nameView = (FontTextView) itemView.findViewById(R.id.tv_name);
                    FontTextView tvContent = (FontTextView) itemView.findViewById(R.id.tv_content);
                    FontTextView dateView = (FontTextView) itemView.findViewById(R.id.tv_date);
                    nameView.setText(pastFile.getName());
                    dateView.setText(DateUtils.formatDate(pastFile.getCreateDate()));
                    tvContent.setText(pastFile.getContent());
                    ImageView iv_quote_left = (ImageView) itemView.findViewById(R.id.iv_quote_left);
                    // The opening quote mark and the content text are hidden together when the
                    // content is null or empty, so such an entry shows only name, date and cover.
                    iv_quote_left.setVisibility(TextUtils.isEmpty(pastFile.getContent()) ? View.GONE : View.VISIBLE);
                    tvContent.setVisibility(TextUtils.isEmpty(pastFile.getContent()) ? View.GONE : View.VISIBLE);
                    final ImageView coverView = (ImageView) itemView.findViewById(R.id.iv_past_file);
                    final ImageView editView = (ImageView) itemView.findViewById(R.id.iv_edit);
                    final ImageView shareView = (ImageView) itemView.findViewById(R.id.iv_share);
                    final ImageView backView = (ImageView) itemView.findViewById(R.id.iv_back);
                    RequestOptions options = new RequestOptions().fitCenter();
                    // The cover is first loaded as a fitted still bitmap; once that succeeds,
                    // loadCover runs for the same id, and for GIF paths it loads an animated
                    // drawable into the same view. Returning false in both callbacks lets Glide
                    // deliver the result into coverView as usual.
                    getRequestManager().asBitmap().apply(options).load(CacheFileUtils.resolveImagePath(pastFile.getCoverId())).listener(new RequestListener<Bitmap>()
                    {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
                        {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource)
                        {
                            // Glide can call back after the activity is gone; this check avoids
                            // starting a second load then.
                            if (!isDestroyed())
                            {
                                loadCover(coverView, pastFile.getCoverId());
                            }
                            return false;
                        }
                    }).into(coverView);
                    // Uses this page's own item, whereas the edit case in onClick uses the
                    // presenter's file.
                    editView.setOnClickListener(v -> openEditor(pastFile, v));
                    backView.setOnClickListener(v -> onBackClicked(v));

                    // Sharing goes through the permission check in setTransparentStatusBar rather
                    // than straight to the dialog.
                    shareView.setOnClickListener(v -> onShareClicked(v));
                    coverView.setOnClickListener(v -> openPreview(coverView, v));
                }

                void ignoreClick(View view)
                {
                    // 拦截页面空白处的点击
                }

                private void openEditor(PastFile pastFile, View view)
                {
                    UpdatePastFileActivity.start(PagePastFileDetailActivity.this, pastFile);
                }

                void onBackClicked(View view)
                {
                    finish();
                }

                void onShareClicked(View view)
                {
                     setTransparentStatusBar();
                }

                private void openPreview(ImageView imageView, View v)
                {
                    // The path comes from the presenter, which onPageChanged keeps in step with
                    // the visible page; the cover's on-screen rectangle is passed along with it.
                    ImageInfo info = new ImageInfo(presenter.getCoverPath());
                    Rect bounds = new Rect();
                    imageView.getGlobalVisibleRect(bounds);
                    info.setBounds(bounds);
                    PreviewActivity.startPreview(PagePastFileDetailActivity.this, info);
                }
            };
            mPageWidget.setOnPageTurnListener(new PageWidget.OnPageTurnListener()
            {
                @Override
                public void onPageChanged(int currentSelectedPageIndex, int currentPageIndex)
                {
                    // The page can turn before initListeners has created the presenter,
                    // or after the activity is destroyed.
                    if (mPageWidget != null && !isDestroyed() && presenter != null)
                    {
                        PastFile item = adapter.getItem(currentPageIndex);
                        mShareView.showPastFile(item);
                        presenter.setPosition(currentPageIndex);
                        presenter.setPastFile(adapter.getItem(currentPageIndex));
                    }
                }

                @Override
                public void onPageEdge(boolean flipToPrevious)
                {
                    // Reached when the user turns past the first or last page; flipToPrevious
                    // picks which of the two toasts appears.
                    if (mPageWidget != null && !isDestroyed())
                    {
                        if (flipToPrevious)
                        {
                            ToastUtils.showShort(PagePastFileDetailActivity.this, "\u5f80\u524d\u518d\u4e5f\u7ffb\u4e0d\u5230\u4e86");
                        }
                        else
                        {
                            ToastUtils.showShort(PagePastFileDetailActivity.this, "\u5f80\u540e\u518d\u4e5f\u7ffb\u4e0d\u5230\u4e86");
                        }
                    }
                }

                @Override
                public void onTurnPage(boolean flipToPrevious)
                {
                    if (mPageWidget != null && !isDestroyed())
                    {
                        if (flipToPrevious)
                        {
                            // These are the same calls the previous and next frames make in
                            // onClick.
                            mPageWidget.turnPrevious(1000);
                        }
                        else
                        {
                            mPageWidget.turnNext(1000);
                        }
                    }
                }
            });


            mPageWidget.setAdapter(adapter);
            // With this setting on, the widget is put in button mode and the previous and next
            // frames are shown; otherwise the frames are hidden and pages turn by touch.
            if (SettingsStore.getInstance().isDebugToast())
            {
                mPageWidget.enableButtonMode();
                mFrameNext.setVisibility(View.VISIBLE);
                mFramePre.setVisibility(View.VISIBLE);
            }
            else
            {
                mFrameNext.setVisibility(View.GONE);
                mFramePre.setVisibility(View.GONE);
                mPageWidget.enableTouchMode();
            }
        }
    }

    /**
     * The suffix test is case-sensitive: "a.gif" and "a.GIF" match, "a.Gif" does not; a null or
     * empty path gives false.
     */
    private static boolean isGif(String path)
    {
        return (!TextUtils.isEmpty(path) && (path.endsWith(".gif") || path.endsWith(".GIF")));
    }


    private void loadCover(final ImageView coverView, String coverId)
    {
        // Non-GIF covers and a null view keep the still bitmap that bindItemView loaded.
        if (isGif(coverId) && coverView != null)
        {
            // The two branches differ only in disk cache strategy: ALL when the file is not yet
            // cached, RESOURCE when it is.
            if (!CacheFileUtils.isImageCached(coverId))
            {
                // 没有缓存
                RequestOptions options = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);
                getRequestManager().asGif().load(CacheFileUtils.resolveImagePath(coverId)).apply(options).listener(new RequestListener<GifDrawable>()
                {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource)
                    {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource)
                    {
                        if (!isDestroyed())
                        {
                            // The drawable is also set and started here as soon as it is ready.
                            coverView.setImageDrawable(resource);
                            resource.start();
                        }
                        return false;
                    }
                }).into(coverView);
            }
            else
            {
                // 有缓存
                RequestOptions options = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                getRequestManager().asGif().load(CacheFileUtils.resolveImagePath(coverId)).apply(options).listener(new RequestListener<GifDrawable>()
                {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource)
                    {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource)
                    {
                        if (!isDestroyed())
                        {
                            coverView.setImageDrawable(resource);
                            resource.start();
                        }
                        return false;
                    }
                }).into(coverView);
            }
        }
    }


    @Override
    protected void initListeners()
    {
        setSwipeBackEnabled(false);
        // Runs once per launch, before any share can start.
        ShareBase.createShareDir();
        PastFile pastFile = (PastFile) getIntent().getSerializableExtra("past_file");
        int currentPosition = getIntent().getIntExtra("currentPosition", 0);
        // Neither start method puts a keyword extra, so for launches through them this is null;
        // currentPosition likewise falls back to 0.
        String keyword = getIntent().getStringExtra("keyword");
        long calendar = getIntent().getLongExtra("calendar", 0L);
        // Assigned before loadFiles, so from here on the callbacks guarded on presenter stop
        // skipping their work.
        presenter = new PastFilePagePresenter(this, pastFile, calendar, keyword, currentPosition);
        presenter.loadFiles();
    }

    @OnClick({R.id.fl_pre, R.id.fl_next})
    @Override
    public void onClick(View v)
    {
        // Dispatches on the tapped view's id; the two frames turn one page back or forward.
        switch (v.getId())
        {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_edit:
                UpdatePastFileActivity.start(this, presenter.getPastFile());
                break;
            case R.id.iv_past_file:
                PreviewActivity.startPreview(this, new ImageInfo(presenter.getCoverPath()));
                break;
            case R.id.iv_share:
                 setTransparentStatusBar();
                break;
            case R.id.fl_pre:
                mPageWidget.turnPrevious(1000);
                break;
            case R.id.fl_next:
                mPageWidget.turnNext(1000);
                break;
        }
    }


    final void setTransparentStatusBar()
    {
        // Both read and write are requested, but only write is checked beforehand; request code 19
        // travels with the request to onRequestPermissionsResult.
        final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
                getStatusBarMode();
        }
        else
        {
            PermissionUtils.requestPermissions(this, 19, permissions);
        }
    }

    private void getStatusBarMode()
    {
        // Later calls reuse the same dialog instance and its listener.
        if (shareDialog == null)
        {
            shareDialog = new ShareDialog(this);
            shareDialog.setListener(shareBase -> shareImage(shareBase));
        }
        shareDialog.show();
    }

    void shareImage(ShareBase shareBase)
    {
        // mShareView holds the last item that onPageChanged passed to it; a null bitmap shows a
        // toast instead of sharing.
        Bitmap bitmap = mShareView.getShareBitmap();
        if (bitmap == null)
        {
            ToastUtils.showShort(this, R.string.share_image_empty);
        }
        else
        {
            shareBase.setImage(bitmap);
            shareBase.share();
        }
    }

    @Override
    public void onGranted()
    {
        // Continues to the share dialog, exactly as when the permission was already held.
        getStatusBarMode();
    }

    @Override
    public void onDenied()
    {
        // On denial, the dialog's confirm button calls refreshPage, which opens the app's
        // settings.
        new ConfirmDialog(this)
                .setTitleText(R.string.not_write_permission_tip)
                .setMessage(R.string.request_write_permission_message)
                .setOnSureClickListener(v -> refreshPage(v))
                .setSureText(R.string.open_setting)
                .show();
    }

    void refreshPage(View view)
    {
        openAppSettings();
    }

    @Subscribe
    public void onEventMainThread(Event event)
    {
        // Events that arrive before initListeners or after destruction are dropped.
        if (isDestroyed() || presenter == null)
        {
            return;
        }
        // Code 3 makes the presenter load the files again; code 101 closes this screen.
        switch (event.getEvent())
        {
            case 3:
                presenter.loadFiles();
                break;
            case 101:
                finish();
                break;
        }
    }

    @Override
    public void showPastFiles(List<PastFile> dataList, int position)
    {
        // Skipped after destruction so that a late load result never touches the widget.
        if (!isDestroyed())
        {
            adapter.setItems(dataList);
            // Both branches pass the same index: position 0 gives setCurrentItem(0), position 4
            // gives setCurrentItem(4).
            if (position != 0)
            {
                mPageWidget.setCurrentItem(position);
            }
            else
            {
                mPageWidget.setCurrentItem(0);
            }
        }

    }

    @Override
    public void attachPresenter(PastFileContract.View2 keyboardListener)
    {
        // Do nothing
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        setTransparentBackground();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the PermissionCallback that receives the outcome.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }
}
