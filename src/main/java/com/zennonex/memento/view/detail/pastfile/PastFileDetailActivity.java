/*
 * Shows one past file passed in the intent: its cover image, name, content and date, plus a share
 * view that is rendered to a bitmap when the user shares. The PastFile extra is read once in
 * initViews and handed to a presenter, which reloads it from the database off the main thread and
 * calls showPastFile back on the main thread to refresh every field. The share button first checks
 * storage permission; the result returns through onRequestPermissionsResult to onGranted or
 * onDenied. The activity registers on EventBus in initViews and unregisters in onDestroy, and it
 * reacts to two event codes by reloading or closing.
 */
package com.zennonex.memento.view.detail.pastfile;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.share.ShareBase;
import com.zennonex.memento.view.share.ShareDialog;
import com.zennonex.memento.view.update.pastfile.UpdatePastFileActivity;
import com.zennonex.memento.widget.media.ImageInfo;
import com.zennonex.memento.widget.media.PreviewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PastFileDetailActivity extends BaseActivity implements View.OnClickListener, PermissionCallback,
        PastFileContract.PastFileView {

    @Bind(R.id.iv_past_file)
    ImageView mImagePastFile;

    @Bind(R.id.tv_name)
    TextView mTextName;

    @Bind(R.id.tv_content)
    TextView mTextContent;

    @Bind(R.id.tv_date)
    TextView mTextDate;

    /**
     * Source of the image that is shared; showPastFile fills it with the current file, and
     * shareWith asks it for a bitmap.
     */
    @Bind(R.id.pastFileShareViw)
    PastFileShareView mShareView;

    @Bind(R.id.toolbar_layout)
    CollapsingToolbarLayout mToolBarLayout;

    /**
     * Created on the first share request and reused afterwards, so its listener is set only once.
     */
    private ShareDialog shareDialog;

    /**
     * Stays null when the intent has no "past_file" extra; in that case the views are left empty
     * and onEventMainThread ignores every event.
     */
    private PastFilePresenterImpl presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_past_file_detail_v2;
    }

    /**
     * The theme is picked from isNightMode before the layout is inflated; both choices are the
     * Scroll_Translucent variants of the light and night styles.
     */
    @Override
    protected void applyTheme() {
        if (isNightMode) {
            setTheme(R.style.AppThemeNight_Scroll_Translucent);
        } else {
            setTheme(R.style.AppThemeLight_Scroll_Translucent);
        }
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in onDestroy; without that call the bus would keep a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
        PastFile pastFile = (PastFile) getIntent().getSerializableExtra("past_file");
        if (pastFile != null) {
            presenter = new PastFilePresenterImpl(this, pastFile);
            // This first cover load runs straight from the intent's data, so the image appears
            // before the database reload in loadData finishes.
            RequestOptions options = new RequestOptions().fitCenter();
            getRequestManager()
                    .load(presenter.getCoverUrl())
                    .apply(options)
                    .into(mImagePastFile);
            mTextName.setText(pastFile.getName());
            mTextContent.setText(pastFile.getContent());
            mTextDate.setText(DateUtils.formatCompact(pastFile.getCreateDate()));
            // The reloaded file arrives later through showPastFile, which overwrites the texts and
            // the cover that were set just above.
            presenter.loadData();
            // A scrim color of 0 is fully transparent in ARGB, so the collapsing toolbar never
            // draws a color over the cover.
            mToolBarLayout.setContentScrimColor(0);
        }

    }

    @Override
    protected void initListeners() {
        ShareBase.createShareDir();
        setStatusBarDark(false);
    }


    /**
     * A single handler for all four views; the binder also routes these ids here through debounced
     * listeners.
     */
    @OnClick({R.id.iv_past_file, R.id.iv_edit, R.id.iv_back, R.id.iv_share})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.onBackPressed();
                break;
            case R.id.iv_share:
                setTransparentStatusBar();
                break;
            case R.id.iv_edit:
                UpdatePastFileActivity.start(this, presenter.getPastFile());
                break;
            case R.id.iv_past_file:
                ImageInfo info = new ImageInfo(presenter.getCoverUrl());
                // If the image view is null, the bounds are left unset on the info, so the preview
                // gets no starting rectangle.
                Rect bounds = new Rect();
                //设置预览的初始位置
                if (mImagePastFile != null) {
                    mImagePastFile.getGlobalVisibleRect(bounds);
                    info.setBounds(bounds);
                }
                PreviewActivity.startPreview(this, info);
                break;
        }
    }

    /**
     * Opens the share dialog at once when write-storage permission is already granted; otherwise
     * it requests both read and write storage permission with request code 19, and the outcome
     * reaches onGranted or onDenied.
     */
    private void setTransparentStatusBar() {
        //申请WRITE_EXTERNAL_STORAGE权限
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getStatusBarMode();
        } else {
            PermissionUtils.requestPermissions(this, 19, permissions);
        }
    }

    /**
     * Creates the share dialog lazily, then shows it; choosing a target in the dialog calls
     * shareWith with that target.
     */
    private void getStatusBarMode() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.setListener(share -> shareWith(share));
        }
        shareDialog.show();
    }

    /**
     * If the share view cannot produce a bitmap, only a toast is shown and nothing is shared;
     * otherwise the bitmap is attached to the chosen target before share is called.
     */
    private void shareWith(ShareBase share) {
        Bitmap bitmap = mShareView.getShareBitmap();
        if (bitmap == null) {
            ToastUtils.showShort(this, R.string.share_image_empty);
        } else {
            share.setImage(bitmap);
            share.share();
            isLaunchedFlag = true;
        }
    }

    @Override
    public void onGranted() {
        getStatusBarMode();
    }

    /**
     * On refusal it offers a confirm dialog whose sure button opens the app's settings screen,
     * where the user can grant the permission by hand.
     */
    @Override
    public void onDenied() {
        new ConfirmDialog(this)
                .setTitleText(R.string.not_write_permission_tip)
                .setMessage(R.string.request_write_permission_message)
                .setOnSureClickListener(PastFileDetailActivity.this::onConfirmClick)
                .setSureText(R.string.open_setting)
                .show();
    }


    private void onConfirmClick(View view) {
        openAppSettings();
    }

    /**
     * Events are ignored once the activity is destroyed or when no presenter exists; code 3
     * reloads the file, and code 101 closes the screen.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed()) {
            return;
        }
        if (presenter == null) {
            return;
        }
        switch (event.getEvent()) {
            case 3:
                presenter.loadData();
                // Blank transition names stop these views from matching shared-element names once
                // the content has been reloaded.
                mImagePastFile.setTransitionName("");
                mTextName.setTransitionName("");
                mTextContent.setTransitionName("");
                break;
            case 101:
                finish();
                break;
        }

    }

    @Override
    public void attachPresenter(PastFileContract.PastFilePresenter presenter) {
    }

    /**
     * Refreshes the share view and texts from the reloaded file, then reloads the cover; it
     * returns early if the activity is already destroyed, because the views may be gone by then.
     */
    @Override
    public void showPastFile(PastFile pastFile) {
        if (isDestroyed()) {
            return;
        }
        mShareView.showPastFile(pastFile);
        mTextName.setText(pastFile.getName());
        mTextContent.setText(pastFile.getContent());
        mTextDate.setText(DateUtils.formatCompact(pastFile.getCreateDate()));
        RequestOptions options = new RequestOptions().fitCenter();
        // The cover is first loaded as a still bitmap; when it is ready, loadCover replaces it
        // with an animated GIF if the cover is one.
        getRequestManager()
                .asBitmap()
                .load(CacheFileUtils.resolveImagePath(pastFile.getCoverId()))
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its usual failure handling for the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        loadCover(mImagePastFile, pastFile.getCoverId());
                        return false;
                    }
                })
                .into(mImagePastFile);
    }

    /**
     * Matches only the all-lowercase and all-uppercase extensions: "a.gif" and "a.GIF" give true,
     * while "a.Gif" and an empty or null path give false.
     */
    private static boolean isGif(final String path) {
        return !TextUtils.isEmpty(path) && (path.endsWith(".gif") || path.endsWith(".GIF"));
    }

    /**
     * Does nothing unless the cover id names a GIF, the view exists and the activity is alive.
     * Both branches load the same path as an animated GIF and differ only in disk caching: ALL
     * when the image is not yet in the cache, RESOURCE when it already is.
     */
    private void loadCover(final ImageView imageView, final String coverId) {
        if (!isGif(coverId) || imageView == null || isDestroyed()) {
            return;
        }

        if (!CacheFileUtils.isImageCached(coverId)) {
            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            getRequestManager()
                    .asGif()
                    .load(CacheFileUtils.resolveImagePath(coverId))
                    .apply(options)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The load finishes asynchronously, so the activity may have been
                            // destroyed meanwhile; the drawable is set and started only while it
                            // is still alive.
                            if (imageView != null && !isDestroyed()) {
                                imageView.setImageDrawable(resource);
                                resource.start();
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        } else {
            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            getRequestManager()
                    .asGif()
                    .load(CacheFileUtils.resolveImagePath(coverId))
                    .apply(options)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (imageView != null && !isDestroyed()) {
                                imageView.setImageDrawable(resource);
                                resource.start();
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * The base back handling runs first, then setTransparentBackground from the base activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Hands the permission result to PermissionUtils with this activity as the callback, so the
     * request made in setTransparentStatusBar ends in onGranted or onDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
