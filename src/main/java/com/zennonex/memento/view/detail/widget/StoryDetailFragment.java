/*
 * Shows one stored story as a read-only page. Subclasses chosen by the story's template supply the
 * layout, while this base finds the shared header and body views, fills them from a
 * StoryDetailPresenter and handles share, edit, media preview and bus events. initView registers
 * on the EventBus, looks up the views and only then creates the presenter, whose asynchronous
 * loadSections answers through showSections. Sharing passes a storage-permission check, then a
 * lazily built ShareDialog, then a capture of detailView. onDestroy unregisters from the bus.
 */
package com.zennonex.memento.view.detail.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.fragment.BaseFragment;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.VideoSection;
import com.zennonex.memento.permission.PermissionCallback;
import com.zennonex.memento.permission.PermissionUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.util.ViewCapture;
import com.zennonex.memento.view.detail.story.base.StoryDetailActivity;
import com.zennonex.memento.view.detail.story.layout.DetailStoryView;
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

public abstract class StoryDetailFragment extends BaseFragment implements View.OnClickListener, PermissionCallback, DetailStoryView.OnImageClickListener,
        DetailStoryView.OnVideoClickListener, StoryDetailContract.DetailView {

    protected StoryDetailPresenter presenter;
    protected FontTextView textCountView;
    protected ShareDialog shareDialog;
    protected FontTextView yearView;
    protected FontTextView monthView;
    protected FontTextView dayView;
    protected FontTextView titleView;
    protected TileImageView backgroundView;
    protected ViewGroup detailView;
    protected DetailStoryView detailStoryView;
    protected ScrollView scrollView;

    @Override
    public void attachPresenter(StoryDetailContract.DetailPresenter storyDetailView) {
    }

    /**
     * Maps the story's template key to a concrete fragment built by that subclass's newInstance.
     * Any key not listed gets a DefaultStoryDetailFragment.
     */
    static StoryDetailFragment createForTemplate(Story story) {
        StoryDetailFragment fragment;
        switch (story.getShowTemplate()) {
            case "jingmi":
                fragment = JingMiStoryDetailFragment.newInstance(story);
                break;
            case "qiedu":
                fragment = QieDuStoryDetailFragment.newInstance(story);
                break;
            case "note":
                fragment = NoteStoryDetailFragment.newInstance(story);
                break;
            case "magazine":
                fragment = MagazineStoryDetailFragment.newInstance(story);
                break;
            case "newspaper":
                fragment = NewspaperStoryDetailFragment.newInstance(story);
                break;
            default:
                fragment = DefaultStoryDetailFragment.newInstance(story);
                break;
        }
        return fragment;
    }

    @Override
    protected void initView() {
        ShareBase.createShareDir();
        // Registration happens before the presenter exists, which is why onEventMainThread checks
        // presenter for null.
        EventBus.getDefault().register(this);
        // Views must be found before loading starts, because showSections writes into them when
        // the load finishes.
        applyStatusBarPadding();
        // The story comes from the "story" argument. emitSections replaces it with a fresh
        // database copy, so this copy mainly locates the row.
        presenter = new StoryDetailPresenter(this, (Story) getArguments().getSerializable("story"));
        presenter.loadSections();
    }

    /**
     * Looks up the shared header, body and scroll views in rootView and registers this fragment
     * for image and video clicks. The history button is hidden here for every template, so its
     * onClick branch is unreachable while it stays GONE.
     */
    protected void applyStatusBarPadding() {
        backgroundView = rootView.findViewById(R.id.iv_background);
        rootView.findViewById(R.id.iv_history).setVisibility(View.GONE);
        textCountView = rootView.findViewById(R.id.tv_text_count);
        dayView = rootView.findViewById(R.id.tv_day);
        monthView = rootView.findViewById(R.id.tv_month);
        yearView = rootView.findViewById(R.id.tv_year);
        titleView = rootView.findViewById(R.id.tv_title);
        textCountView = rootView.findViewById(R.id.tv_text_count);
        detailView = rootView.findViewById(R.id.detailView);
        detailStoryView = rootView.findViewById(R.id.detailStoryView);
        detailStoryView.setOnImageClickListener(this);
        detailStoryView.setOnVideoClickListener(this);
        scrollView = rootView.findViewById(R.id.detailScrollView);
        // Posting runs the scroll after work already queued on the view, so it applies once the
        // content is laid out.
        scrollView.post(this::scrollToTop);
    }

    final void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    @Override
    protected void loadData() {
        // Fills the header from the story the presenter currently holds; showSections later
        // rewrites the same fields. Day, month and year all come from one creation timestamp.
        dayView.setText(DateUtils.formatDay(presenter.getStory().getCreateDate()));
        monthView.setText(String.format("%s.", DateUtils.chineseMonthOfMillis(presenter.getStory().getCreateDate())));
        yearView.setText(DateUtils.formatYear(presenter.getStory().getCreateDate()));
        titleView.setText(presenter.getStory().getTitle());
        textCountView.setText(String.format("%s · 字", presenter.getStory().getTextCount()));
        titleView.setVisibility(TextUtils.isEmpty(presenter.getStory().getTitle()) ? View.GONE : View.VISIBLE);
        // Not every template layout has an iv_background view, so this may be null. When present,
        // the tile is picked by the story's mood.
        if (backgroundView != null)
            backgroundView.setTileById(presenter.getStory().getMood(), false);
    }

    @Override
    @OnClick({R.id.iv_share, R.id.iv_edit, R.id.iv_history})
    public void onClick(View view) {
        // Reached through the ViewBinder's debounced listeners. Dispatch is by view id, and any
        // other id does nothing.
        switch (view.getId()) {
            case R.id.iv_share:
                share();
                break;
            case R.id.iv_edit:
                // Edit and history receive the presenter's current story, which is the reloaded
                // copy once sections have loaded.
                UpdateStoryActivity.start(getActivity(), presenter.getStory());
                break;
            case R.id.iv_history:
                StoryHistoryActivity.start(context, presenter.getStory());
                break;
            default:
                break;
        }
    }

    @Override
    public void onImageClick(int positionOfAllMedia, List<ImageView> imageViews) {
        //图片预览
        List<ImageInfo> imageInfos = presenter.getImageInfos();
        int imageViewIndex = 0;
        // Pairs views with infos in order, skipping null entries and views without an iv_image
        // child; only a matched view advances imageViewIndex. Example: views [A, null, C] with two
        // infos gives info 0 A's bounds and info 1 C's bounds. The loop stops once every info has
        // bounds.
        for (int index = 0; index < imageViews.size(); index++) {
            View view = imageViews.get(index);
            if (view == null) continue;
            ImageView imageView = view.findViewById(R.id.iv_image);
            if (imageView != null) {
                Rect rect = new Rect();
                // getGlobalVisibleRect fills rect in window coordinates and covers only the
                // visible part of the thumbnail.
                imageView.getGlobalVisibleRect(rect);
                imageInfos.get(imageViewIndex).setBounds(rect);
                imageViewIndex++;
                if (imageViewIndex >= imageInfos.size())
                    break;
            }
        }
        GPreviewBuilder.from(this)
                .to(PreviewActivity.class)
                .setData(imageInfos)
                .setCurrentIndex(positionOfAllMedia)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .setDrag(false)
                .start();
    }

    @Override
    public void onVideoClick(int positionOfAllMedia, VideoSection videoSection) {
        //视频预览
        VideoPlayActivity.start(getActivity(), videoSection.getFileName(), null);
    }

    private void share() {
        // Only write permission is checked, but read and write are requested together under
        // request code 19. The answer returns through onRequestPermissionsResult.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        boolean hasStorage = PermissionUtils.hasPermission(
                getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasStorage) {
            showShareDialog();
        } else {
            PermissionUtils.requestPermissions(this, 19, perms);
        }
    }

    private void showShareDialog() {
        // The dialog is built once and reused. Its listener passes the chosen share target to
        // shareImage.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
            shareDialog.setListener(this::shareImage);
        }
        shareDialog.show();
    }

    void shareImage(ShareBase shareBase) {
        // Captures detailView as a bitmap. When ViewCapture returns null, a toast is shown and
        // nothing is shared.
        Bitmap bitmap = ViewCapture.captureView(detailView);
        if (bitmap == null)
            ToastUtils.showShort(context, R.string.share_image_empty);
        else {
            shareBase.setImage(bitmap);
            shareBase.share();
            // Set once the image is handed off; StoryDetailWidgetActivity sets it back to false in
            // onResume.
            BaseActivity.isLaunchedFlag = true;
        }
    }

    @Override
    public void onGranted() {
        showShareDialog();
    }

    @Override
    public void onDenied() {
        // On refusal, a confirm dialog explains the need, and its sure button opens the app's
        // system settings through onSettingsRequested.
        new ConfirmDialog(context)
                .setTitleText(R.string.not_write_permission_tip)
                .setMessage(R.string.request_write_permission_message)
                .setOnSureClickListener(this::onSettingsRequested)
                .setSureText(R.string.open_setting)
                .show();
    }

    void onSettingsRequested(View view) {
        openAppSettings();
    }

    @SuppressLint("ObsoleteSdkInt")
    protected void openAppSettings() {
        Intent appDetailsIntent = new Intent();
        appDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            appDetailsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", "com.zennonex.memento", null);
            appDetailsIntent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            final String APP_PKG_NAME = "com.android.settings.ApplicationPkgName";
            final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
            final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
            appDetailsIntent.setAction(Intent.ACTION_VIEW);
            appDetailsIntent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
            appDetailsIntent.putExtra(APP_PKG_NAME, "com.zennonex.memento");
        }
        startActivity(appDetailsIntent);
    }

    /**
     * With no threadMode given, EventBus calls this on the posting thread. Events arriving after
     * the activity is gone, or before initView built the presenter, are dropped.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isActivityGone() || presenter == null)
            return;
        switch (event.getEvent()) {
            // Code 2 reloads the story synchronously, reopens it in StoryDetailActivity and
            // finishes this screen. Code 19 reloads the story and its sections in place. Code 101
            // only finishes.
            case 2:
                presenter.reloadStory();
                StoryDetailActivity.openStoryDetail(getActivity(), presenter.getStory(),null, null);
                getActivity().finish();
                break;
            case 19:
                presenter.reloadStory();
                presenter.loadSections();
                break;
            case 101:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showSections(List<Section> sections) {
        if (isActivityGone())
            return;
        detailStoryView.setSections(sections, "", presenter.getStory());
        dayView.setText(DateUtils.formatDay(presenter.getStory().getCreateDate()));
        monthView.setText(String.format("%s.", DateUtils.chineseMonthOfMillis(presenter.getStory().getCreateDate())));
        yearView.setText(DateUtils.formatYear(presenter.getStory().getCreateDate()));
        titleView.setText(presenter.getStory().getTitle());
        titleView.setVisibility(TextUtils.isEmpty(presenter.getStory().getTitle()) ? View.GONE : View.VISIBLE);
        textCountView.setText(String.format("%s · 字", presenter.getStory().getTextCount()));
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void showTitle(String title) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to PermissionUtils with this fragment as the PermissionCallback, whose
        // onGranted and onDenied follow.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initView so the bus keeps no reference to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
