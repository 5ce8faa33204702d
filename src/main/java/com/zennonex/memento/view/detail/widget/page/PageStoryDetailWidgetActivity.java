/*
 * Shows a list of stories as turnable pages: the presenter loads the list and this activity
 * renders each story through a page adapter. Each page turn is reported back to the presenter so
 * that its position and story follow the visible page, and a later reload reopens at that
 * position. Scroll offsets are saved per page before a turn and restored when the page is bound
 * again. Sharing checks for storage permission, builds a share view, waits for its bitmap and
 * passes it to a share dialog that is reused. Event bus messages can reload the list or close the
 * screen.
 */
package com.zennonex.memento.view.detail.widget.page;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.VideoSection;
import com.zennonex.memento.permission.PermissionCallback;
import com.zennonex.memento.permission.PermissionUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.detail.story.item.StoryTemplateView;
import com.zennonex.memento.view.detail.story.share.StoryShareView;
import com.zennonex.memento.view.share.ShareBase;
import com.zennonex.memento.view.share.ShareDialog;
import com.zennonex.memento.view.update.story.UpdateStoryActivity;
import com.zennonex.memento.widget.media.GPreviewBuilder;
import com.zennonex.memento.widget.media.ImageInfo;
import com.zennonex.memento.widget.media.PreviewActivity;
import com.zennonex.memento.widget.page.PageAdapter;
import com.zennonex.memento.widget.page.PageWidget;
import com.zennonex.memento.widget.video.VideoPlayActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PageStoryDetailWidgetActivity extends BaseActivity implements PermissionCallback, PageStoryContract.PageStoryView {
    @Bind(R.id.pageWidget)
    PageWidget mPageWidget;
    @Bind(R.id.fl_root)
    FrameLayout mFrameRoot;
    @Bind(R.id.nightView)
    View mNightView;
    @Bind(R.id.fl_pre)
    FrameLayout mFramePre;
    @Bind(R.id.fl_next)
    FrameLayout mFrameNext;

    /**
     * Maps a page position to the scroll index its story view had when the user last turned away
     * from it. It is written in onTurnPage and read in bindView.
     */
    @SuppressLint("UseSparseArrays")
    Map<Integer, Integer> scrollIndexes = new HashMap<>();

    private PageAdapter<Story> adapter;
    private PageStoryPresenterImpl presenter;
    protected ShareDialog shareDialog;
    protected StoryShareView storyShareView;

    /**
     * The intent carries only the story. The presenter therefore gets a position from the missing
     * "currentPosition" extra, which reads as 0.
     */
    public static Intent createIntent(Context context, Story story) {
        Intent intent = new Intent(context, PageStoryDetailWidgetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra("story", story);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_page_story_detail;
    }

    @Override
    protected void initViews() {
        // This registration is paired with the unregister call in onDestroy. Without it,
        // onEventMainThread never receives events.
        EventBus.getDefault().register(this);

        setSwipeBackEnabled(false);

        // No layout id is used, because createView builds each page directly as a
        // StoryTemplateView.
        adapter = new PageAdapter<Story>(this) {
            @Override
            protected int getItemLayoutId(Story story, int position) {
                return 0;
            }

            @Override
            protected View createView(Story story, int viewType) {
                return StoryTemplateView.create(context, story, inflater);
            }

            @Override
            protected void bindView(PageWidget pageWidget, View view, Story story, int position) {
                StoryTemplateView itemView = (StoryTemplateView) view;
                // The listeners are attached on every bind because a page view can be bound to a
                // different story and position than before.
                itemView.getStoryView().setOnImageClickListener((current, images) -> showImagePreview(itemView, current, images));
                itemView.getStoryView().setOnVideoClickListener((current, video) -> playVideo(current, video));
                itemView.setEditClickListener(v -> editStory(itemView, v));
                itemView.setShareClickListener(v -> shareStory(v));
                itemView.setBackClickListener(v -> closeActivity(v));
                // A page that was never turned away from has no entry, so it opens at scroll index
                // 0.
                Integer scrollIndex = scrollIndexes.get(position);
                if (scrollIndex == null) {
                    scrollIndex = 0;
                }
                itemView.bindStory(story, scrollIndex);
            }

            private void playVideo(int position, VideoSection videoSection) {
                String videoName = videoSection.getFileName();
                VideoPlayActivity.start(PageStoryDetailWidgetActivity.this, videoName, null);
            }

            // Copies the on-screen rectangle of each image view into the matching ImageInfo, in
            // order, so the preview can start from where each image sits. Null views and views
            // with no iv_image child are skipped and do not use up an ImageInfo. For example, with
            // views [header without image, photoA, photoB] and two ImageInfos, photoA fills slot 0
            // and photoB fills slot 1.
            private void showImagePreview(StoryTemplateView itemView, int position, List<? extends View> views) {
                List<ImageInfo> imageInfos = itemView.getImageInfos();
                int count = 0;
                for (int i = 0; i < views.size(); i++) {
                    View view = views.get(i);
                    Rect bounds = new Rect();
                    if (view != null) {
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
                        if(imageView != null) {
                            imageView.getGlobalVisibleRect(bounds);
                            imageInfos.get(count).setBounds(bounds);
                            count++;
                            // The loop stops once every ImageInfo has bounds, so extra views never
                            // index past the list.
                            if (count >= imageInfos.size()) {
                                break;
                            }
                        }
                    }
                }

                GPreviewBuilder.from(PageStoryDetailWidgetActivity.this)
                        .to(PreviewActivity.class)
                        .setData(imageInfos)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .setDrag(false)
                        .start();
            }

            private void editStory(StoryTemplateView templateView, View v) {
                UpdateStoryActivity.start(PageStoryDetailWidgetActivity.this, templateView.getStory());
            }

            // Starts the share flow for the story the presenter holds, which onPageChanged keeps
            // equal to the visible page.
            private void shareStory(View v) {
                setTransparentStatusBar();
            }

            private void closeActivity(View v) {
                finish();
            }
        };

        mPageWidget.setOnPageTurnListener(new PageWidget.OnPageTurnListener() {
            @Override
            public void onPageChanged(int fromPageIndex, int currentPageIndex) {
                // Callbacks can arrive after the activity is torn down, and these checks ignore
                // them then.
                if (mPageWidget == null || isDestroyed()) {
                    return;
                }

                // Keeping the presenter's position and story in step with the page means a later
                // loadStories reopens here and sharing uses this story. For example, after turning
                // to page 3 a reload calls showStories with position 3.
                if (presenter != null) {
                    presenter.setCurrentPosition(currentPageIndex);
                    presenter.setStory(adapter.getItem(currentPageIndex));
                }
            }

            @Override
            public void onPageEdge(boolean isEdge) {
                if (mPageWidget == null || isDestroyed()) {
                    return;
                }

                // A true value shows the message for the first edge and false shows the one for
                // the last.
                if (isEdge) {
                    ToastUtils.showShort(PageStoryDetailWidgetActivity.this, "往前再也翻不到了");
                } else {
                    ToastUtils.showShort(PageStoryDetailWidgetActivity.this, "往后再也翻不到故事了");
                }
            }

            @Override
            public void onTurnPage(boolean isPrevious) {
                if (mPageWidget == null || isDestroyed()) {
                    return;
                }

                // The current page's scroll index is saved before turning, so returning to it
                // restores the offset in bindView.
                StoryTemplateView itemView = (StoryTemplateView) mPageWidget.getCurrentView();
                if (itemView != null) {
                    scrollIndexes.put(mPageWidget.getCurrentPosition(), itemView.getScrollIndex());
                }
                if (isPrevious) {
                    mPageWidget.turnPrevious(1000);
                } else {
                    mPageWidget.turnNext(1000);
                }
            }
        });

        mPageWidget.setAdapter(adapter);

        // With the debug toast setting on, pages turn through the visible previous and next frames
        // in button mode. Otherwise those frames are hidden and touch mode is used.
        if (SettingsStore.getInstance().isDebugToast()) {
            mPageWidget.enableButtonMode();
            mFrameNext.setVisibility(View.VISIBLE);
            mFramePre.setVisibility(View.VISIBLE);
        } else {
            mFrameNext.setVisibility(View.GONE);
            mFramePre.setVisibility(View.GONE);
            mPageWidget.enableTouchMode();
        }

    }

    @Override
    protected void initListeners() {
        Story story = (Story) getIntent().getSerializableExtra("story");
        // The presenter receives the incoming story and start position, then loads the story list
        // right away.
        int currentPosition = getIntent().getIntExtra("currentPosition", 0);
        presenter = new PageStoryPresenterImpl(this, story, currentPosition);
        presenter.loadStories();
    }

    @Override
    public void attachPresenter(PageStoryContract.PageStoryPresenter presenter) {

    }

    @Override
    public void showStories(List<Story> stories, int position) {
        if (isDestroyed()) {
            return;
        }
        adapter.setItems(stories);

        // A non-zero position jumps to that page. Position 0 just redraws the widget with the new
        // items.
        if (position != 0) {
            mPageWidget.setCurrentItem(position);
        } else {
            mPageWidget.refresh();
        }
    }

    /**
     * Nothing happens after destroy or before the presenter exists. Event code 2 reloads the
     * stories and 101 closes the screen; other codes are ignored.
     */
    @Subscribe
    public void onEventMainThread(Event baseEvent) {
        if (isDestroyed()) {
            return;
        }
        if (presenter != null) {
            switch (baseEvent.getEvent()) {
                case 2:
                    presenter.loadStories();
                    break;
                case 101:
                    finish();
                    break;
            }
        }
    }

    final void setTransparentStatusBar() {
        // Both storage permissions are requested together, but only the write permission decides
        // whether to go ahead.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // With permission already granted, the steps are the same as in onGranted: show the
        // loading dialog, rebuild the share view, then render the current story into it.
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showLoadingCancelable("正在准备图片...", false);
            getStatusBarMode();
            storyShareView.loadStory(presenter.getStory());
        } else {
            // Without permission the request is sent with code 19. The result comes back through
            // onRequestPermissionsResult.
            PermissionUtils.requestPermissions(this, 19, permissions);
        }
    }

    /**
     * Any earlier share view is removed first, so the root holds at most one share view at a time.
     */
    private void getStatusBarMode() {
        if (storyShareView != null) {
            mFrameRoot.removeView(storyShareView);
        }
        storyShareView = StoryShareView.create(this, presenter.getStory());
        storyShareView.setShareListener(this::shareBitmap);
        // Index 0 puts the share view first among the root's children, so a FrameLayout draws it
        // beneath the page widget while it renders its bitmap.
        mFrameRoot.addView(storyShareView, 0);
    }

    /**
     * Called by the share view with the rendered bitmap. It ends the loading state and then shows
     * the dialog.
     */
    private void shareBitmap(Bitmap bitmap) {
        dismissLoading();
        showShareDialog(bitmap);
    }

    private void showShareDialog(Bitmap bitmap) {
        // A single dialog is created on first use and reused later. Only its bitmap changes on
        // each share.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.setListener(this::performShare);
        }
        shareDialog.setBitmap(bitmap);
        shareDialog.show();
    }

    void performShare(ShareBase share) {
        // The share view is only needed to produce the bitmap, so it is removed and dropped before
        // the chosen share target runs.
        mFrameRoot.removeView(storyShareView);
        storyShareView = null;
        share.share();
        // The flag is set here after sharing and reset in onResume and onDestroy.
        isLaunchedFlag = true;
    }

    @Override
    public void onGranted() {
        showLoadingCancelable("正在准备图片...", false);
        getStatusBarMode();
        storyShareView.loadStory(presenter.getStory());
    }


    @Override
    public void onDenied() {
        // After a denial, a dialog offers to open the app's settings through onPageTapped.
        new ConfirmDialog(this)
                .setTitleText(R.string.not_write_permission_tip)
                .setMessage(R.string.request_write_permission_message)
                .setOnSureClickListener(this::onPageTapped)
                .setSureText(R.string.open_setting)
                .show();
    }


    void onPageTapped(View v) {
        openAppSettings();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed to PermissionUtils together with this activity as the
        // PermissionCallback.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isLaunchedFlag = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLaunchedFlag = false;
        // Unregisters the event bus subscription made in initViews.
        EventBus.getDefault().unregister(this);
    }

}
