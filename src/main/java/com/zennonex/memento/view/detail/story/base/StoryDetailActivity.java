/*
 * Abstract story detail screen shared by the template-specific subclasses, which openStoryDetail
 * chooses from the story's template name. initViews looks up the views, registers with EventBus
 * and builds a StoryDetailPresenterImpl from the "story" intent extra, whose loadSections later
 * calls back onSectionsLoaded on the main thread to fill the header and body. Sharing runs a
 * permission check, a loading indicator, shareView.bindStory, then onBackgroundReady, the
 * ShareDialog and shareBitmap. EventBus events either reopen the screen with the reloaded story,
 * reload it in place, or close it; the subscription is dropped in onDestroy.
 */
package com.zennonex.memento.view.detail.story.base;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.OnClick;

import com.zennonex.memento.permission.PermissionCallback;
import com.zennonex.memento.permission.PermissionUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.VideoSection;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.detail.story.DefaultStoryDetailActivity;
import com.zennonex.memento.view.detail.story.JingMiStoryDetailActivity;
import com.zennonex.memento.view.detail.story.MagazineStoryDetailActivity;
import com.zennonex.memento.view.detail.story.NewsPaperStoryDetailActivity;
import com.zennonex.memento.view.detail.story.NoteStoryDetailActivity;
import com.zennonex.memento.view.detail.story.QieDuStoryDetailActivity;
import com.zennonex.memento.view.detail.story.layout.DetailStoryView;
import com.zennonex.memento.view.detail.story.share.StoryShareView;
import com.zennonex.memento.view.history.StoryHistoryActivity;
import com.zennonex.memento.view.share.ShareBase;
import com.zennonex.memento.view.share.ShareDialog;
import com.zennonex.memento.view.update.story.UpdateStoryActivity;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.TileImageView;
import com.zennonex.memento.widget.media.GPreviewBuilder;
import com.zennonex.memento.widget.media.ImageInfo;
import com.zennonex.memento.widget.media.PreviewActivity;
import com.zennonex.memento.widget.video.VideoPlayActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Memento故事详情页
 */

public abstract class StoryDetailActivity extends BaseActivity implements View.OnClickListener,PermissionCallback,StoryDetailContract.DetailView, DetailStoryView.OnImageClickListener, DetailStoryView.OnVideoClickListener {
    /**
     * Set in initViews after the EventBus registration, which is why onEventMainThread checks it
     * for null.
     */
    protected StoryDetailPresenterImpl presenter;

    /**
     * Starts the subclass matching story.getShowTemplate() and falls back to
     * DefaultStoryDetailActivity for unknown names, e.g. "magazine" opens
     * MagazineStoryDetailActivity and "" opens the default one. ivCover and tvTitle go straight to
     * the subclass start methods and may be null, as in the event handler. Nothing starts when
     * ClickThrottle reports a fast click, and a null template throws NullPointerException from the
     * string switch.
     */
    public static void openStoryDetail(Activity context, Story story, View ivCover, View tvTitle) {
        if (!ClickThrottle.isFastClick()) {
            switch (story.getShowTemplate()) {
                case "jingmi":
                    JingMiStoryDetailActivity.start(context, story, ivCover, tvTitle);
                    break;
                case "qiedu":
                    QieDuStoryDetailActivity.start(context, story, ivCover, tvTitle);
                    break;
                case "note":
                    NoteStoryDetailActivity.start(context, story, ivCover, tvTitle);
                    break;
                case "magazine":
                    MagazineStoryDetailActivity.start(context, story, ivCover, tvTitle);
                    break;
                case "newspaper":
                    NewsPaperStoryDetailActivity.start(context, story, ivCover, tvTitle);
                    break;
                default:
                    DefaultStoryDetailActivity.start(context, story, ivCover, tvTitle);
                    break;
            }
        }
    }

    protected TileImageView backgroundImage;
    protected FontTextView yearText;
    protected FontTextView monthText;
    protected FontTextView dayText;
    protected FontTextView textCountText;
    protected FontTextView titleText;
    protected DetailStoryView detailStoryView;
    protected StoryShareView shareView;
    protected ShareDialog shareDialog;
    protected ViewGroup detailContainer;
    protected ScrollView scrollView;
    /**
     * Set true once a share target has been launched and cleared again in onResume and onDestroy.
     */
    private boolean shareLaunched;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {
        // Prepares the share folder before a share target is chosen.
        ShareBase.createShareDir();
        EventBus.getDefault().register(this);

        setTransparentStatusBar();
        presenter = new StoryDetailPresenterImpl(this, (Story) getIntent().getSerializableExtra("story"));
        presenter.loadSections();
    }

    @Override
    protected void applyBackground() {
        super.applyBackground();
        // After the base class applies its background, the navigation bar takes the content
        // background colour of the current day or night mode.
        if (isNightMode) {
            setNavigationBarColor(ResourceUtils.getColor2(R.color.night_content_background));
        } else {
            setNavigationBarColor(ResourceUtils.getColor2(R.color.light_content_background));
        }
    }

    /**
     * The presenter reference comes from the constructor call in initViews, so the instance passed
     * here is not stored.
     */
    @Override
    public void attachPresenter(StoryDetailContract.DetailPresenter presenter) {
    }

    /**
     * Looks up and caches the date, title, word count, body, scroll and share views, hides the
     * history button and hooks the image, video and share callbacks. initViews calls it before
     * building the presenter, and initListeners and onSectionsLoaded dereference these fields.
     */
    protected void setTransparentStatusBar() {
        // 背景
        backgroundImage = (TileImageView) findViewById(R.id.iv_background);
        findViewById(R.id.iv_history).setVisibility(View.GONE);
        // 日期
        dayText = (FontTextView) findViewById(R.id.tv_day);
        monthText = (FontTextView) findViewById(R.id.tv_month);
        yearText = (FontTextView) findViewById(R.id.tv_year);
        // 内容
        titleText = (FontTextView) findViewById(R.id.tv_title);
        textCountText = (FontTextView) findViewById(R.id.tv_text_count);

        detailContainer = (ViewGroup) findViewById(R.id.detailView);
        detailStoryView = (DetailStoryView) findViewById(R.id.detailStoryView);

        detailStoryView.setOnImageClickListener(this);
        detailStoryView.setOnVideoClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.detailScrollView);
        // Posted, so the scroll runs later on the UI thread rather than during view lookup.
        scrollView.post(this::scrollToTop);

        shareView = (StoryShareView) findViewById(R.id.shareView);
        // StoryShareView reports the rendered bitmap here once bindStory finishes; shareBitmap
        // deals with a null bitmap by showing a toast.
        shareView.setShareListener(this::onBackgroundReady);
    }

    final void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    /**
     * Ends the loading shown by shareStory or onGranted, then offers the share targets for the
     * bitmap.
     */
    private void onBackgroundReady(final Bitmap backgroundBitmap) {
        dismissLoading();
        showShareDialog(backgroundBitmap);
    }

    /**
     * Fills the date, title, word count and mood tile from the story given in the intent, so
     * presenter must already exist; onSectionsLoaded repeats the text fields once the stored story
     * has been read. The month gets a trailing dot, e.g. a formatted month "05" shows as "05.",
     * and the title view is hidden when the title is empty.
     */
    @Override
    protected void initListeners() {
        dayText.setText(DateUtils.formatDay(presenter.getStory().getCreateDate()));
        monthText.setText(String.format("%s.", DateUtils.formatMonth(presenter.getStory().getCreateDate())));
        yearText.setText(DateUtils.formatYear(presenter.getStory().getCreateDate()));
        titleText.setText(presenter.getStory().getTitle());
        textCountText.setText(String.format("%s · 字", presenter.getStory().getTextCount()));
        titleText.setVisibility(TextUtils.isEmpty(presenter.getStory().getTitle())? View.GONE:View.VISIBLE);
        // findViewById returns null when the layout has no iv_background view, so the mood tile is
        // skipped then.
        if (backgroundImage != null) {
            backgroundImage.setTileById(presenter.getStory().getMood(), isNightMode);
        }
    }

    /**
     * Receives the share, edit and history taps routed by the generated binder; any other id falls
     * through and does nothing.
     */
    @OnClick({R.id.iv_share, R.id.iv_edit, R.id.iv_history})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                shareStory();
                break;
            case R.id.iv_edit:
                UpdateStoryActivity.start(this, presenter.getStory());
                break;
            case R.id.iv_history:
                StoryHistoryActivity.start(this, presenter.getStory());
                break;
        }
    }

    /**
     * Builds preview data for every image section and records each visible thumbnail's on-screen
     * rectangle, so the preview can animate from it.
     */
    @Override
    public void onImageClick(int index, List<ImageView> clickImageViewList) {
        List<ImageInfo> imageInfos = presenter.getImageInfos();
        //控制Activity转场
        int position = 0;
        for (int i = 0;i < clickImageViewList.size(); i++) {
            View view = clickImageViewList.get(i);
            Rect rect = new Rect();
            if (view == null) {
                continue;
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
            if (imageView == null) {
                continue;
            }
            imageView.getGlobalVisibleRect(rect);
            imageInfos.get(position).setBounds(rect);
            position += 1;
            if (position >= imageInfos.size()) {
                break;
            }
        }
        // index is passed unchanged as the starting image of the preview.
        GPreviewBuilder.from(this)
                .to(PreviewActivity.class)
                .setData(imageInfos)
                .setCurrentIndex(index)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .setSingleShowType(false)
                .start();
    }

    @Override
    public void onVideoClick(int index, VideoSection videoSection) {
        // Only the section's file name is passed on; index is not used.
        VideoPlayActivity.start(this, videoSection.getFileName(), null);
    }

    /**
     * Only write access is checked, but both storage permissions are requested under request code
     * 19; onRequestPermissionsResult hands the outcome to PermissionUtils with this activity as
     * the PermissionCallback.
     */
    private void shareStory() {
        String[] shareStoryPermissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The loading indicator stays until onBackgroundReady dismisses it; bindStory renders
            // the story with the presenter's loaded sections into the share image.
            showLoadingCancelable("正在准备图片...", false);
            shareView.bindStory(presenter.getStory(), presenter.sections);
        } else {
            PermissionUtils.requestPermissions(this, 19, shareStoryPermissions);
        }
    }

    void showShareDialog(final Bitmap bitmap) {
        // The dialog is built once; its listener is set on every share so the latest bitmap is
        // used.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
        shareDialog.setListener(shareBase -> shareBitmap(bitmap, shareBase));
        shareDialog.show();
    }

    /**
     * A null bitmap shows a toast and launches nothing; otherwise the chosen target gets the image
     * and shares it.
     */
    void shareBitmap(Bitmap bitmap, ShareBase shareBase) {
        if (bitmap == null) {
            ToastUtils.showShort(this, R.string.share_image_empty);
            return;
        }

        shareBase.setImage(bitmap);
        shareBase.share();
        shareLaunched = true;
    }

    @Override
    public void onGranted() {
        // Repeats the share preparation from shareStory once the requested permissions are
        // granted.
        showLoadingCancelable("正在准备图片...", false);
        shareView.bindStory(presenter.getStory(), presenter.sections);
    }

    @Override
    public void onDenied() {
        // Shows a dialog whose confirm button opens the app settings screen through onViewRefresh.
        new ConfirmDialog(this)
                .setTitleText(R.string.not_write_permission_tip)
                .setMessage(R.string.request_write_permission_message)
                .setOnSureClickListener(this::onViewRefresh)
                .setSureText(R.string.open_setting).show();
    }

    void onViewRefresh(View view) {
        openAppSettings();
    }

    /**
     * Ignores events once the screen is destroyed or before the presenter exists. Code 2 reloads
     * the story and restarts the screen through openStoryDetail, so the template subclass is
     * chosen again from the updated story, then closes this one; 19 reloads the story and its
     * sections in place; 101 closes the screen; any other code is ignored.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if(isDestroyed() || null == presenter)
            return;
        switch (event.getEvent()) {
            case 2:
                presenter.reloadStory();

                // Clears the shared-element names of these views before the replacement screen
                // opens with null shared views.
                titleText.setTransitionName("");
                dayText.setTransitionName("");
                // 重新加载内容
                openStoryDetail(this, presenter.getStory(), null, null);
                finish();
                break;
            case 19:
                // reloadStory queries the database on the calling thread before loadSections
                // starts its background load.
                presenter.reloadStory();
                presenter.loadSections();
                break;
            case 101:
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Clears shareLaunched whenever the screen comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        shareLaunched = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareLaunched = false;
        // Drops the EventBus subscription made in initViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread after the background load; the isDestroyed check drops results
     * that arrive after the screen has closed. The header is refreshed from the story the
     * presenter has just read from the database, which replaced the intent extra, and the view
     * scrolls back to the top.
     */
    @Override
    public void onSectionsLoaded(List<Section> contents) {
        if (!isDestroyed()) {
            detailStoryView.setSections(contents, "", presenter.getStory());
            dayText.setText(DateUtils.formatDay(presenter.getStory().getCreateDate()));
            monthText.setText(String.format("%s.", DateUtils.formatMonth(presenter.getStory().getCreateDate())));
            yearText.setText(DateUtils.formatYear(presenter.getStory().getCreateDate()));
            titleText.setText(presenter.getStory().getTitle());
            textCountText.setText(String.format("%s · 字", presenter.getStory().getTextCount()));
            titleText.setVisibility(TextUtils.isEmpty(presenter.getStory().getTitle())? View.GONE:View.VISIBLE);
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onCoverIdLoaded(String coverId) {

    }
}
