/*
 * Shows stories one per page in a PageWidget, opening at a given position. The start methods put
 * the given story, its position and an optional calendar or keyword into the intent. initListeners
 * passes these to StoryListPresenterImpl, whose results arrive in onStoriesLoaded to fill the
 * adapter and jump to the page. Before each page turn, the scroll index of the page being left is
 * saved in pageScrollIndexes, which the adapter reads when it binds pages. Sharing checks storage
 * permission, builds a StoryShareView for the current story and shows its bitmap in a ShareDialog,
 * and EventBus events reload the list or close the screen.
 */
package com.zennonex.memento.view.detail.story.page;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.permission.PermissionCallback;
import com.zennonex.memento.permission.PermissionUtils;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.detail.story.item.StoryTemplateView;
import com.zennonex.memento.view.detail.story.share.StoryShareView;
import com.zennonex.memento.view.share.ShareBase;
import com.zennonex.memento.view.share.ShareDialog;
import com.zennonex.memento.widget.page.PageAdapter;
import com.zennonex.memento.widget.page.PageWidget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 分页显示story
 * 可以前后翻页-支持分享和编辑
 *
 */

public class PageStoryDetailActivity extends BaseActivity implements View.OnClickListener
        , PermissionCallback, StoryLoader.StoryLoadListener {
    /**
     * The share renderer currently attached to mFrameRoot, replaced on each share request and set
     * to null once a share target is chosen.
     */
    protected StoryShareView storyShareView;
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

    protected ShareDialog shareDialog;
    /**
     * Set true after a share target is picked, and cleared in onResume and onDestroy.
     */
    private boolean sharing;
    /**
     * Maps a page position to the scroll index its StoryTemplateView had when that page was left.
     * For example, leaving page 3 scrolled to index 5 stores 3 to 5, and the adapter restores 5
     * when page 3 is bound again.
     */
    @SuppressLint("UseSparseArrays")
    Map<Integer, Integer> pageScrollIndexes = new HashMap<>();
    private PageAdapter<Story> adapter;
    /**
     * Created in initListeners and null before that, which is why the page-change and event
     * handlers check it.
     */
    private StoryListPresenterImpl presenter;

    /**
     * Opens the pager at currentPosition. It does nothing when the story is null or ClickThrottle
     * reports a fast repeated click, and the zero transition turns off the opening animation.
     */
    public static void start(Activity context, Story story, int currentPosition) {
        if (!ClickThrottle.isFastClick() && story != null) {
            Intent intent = new Intent(context, PageStoryDetailActivity.class);
            intent.putExtra("story", story);
            intent.putExtra("currentPosition", currentPosition);
            context.startActivity(intent);
            context.overridePendingTransition(0, 0);
        }
    }

    /**
     * Same as start but also passes a calendar value, which initListeners reads with 0 as the
     * default when it is absent.
     */
    public static void startWithCalendar(Activity context, Story story, long calendar, int currentPosition) {
        if (!ClickThrottle.isFastClick() && story != null) {
            Intent intent = new Intent(context, PageStoryDetailActivity.class);
            intent.putExtra("story", story);
            intent.putExtra("currentPosition", currentPosition);
            intent.putExtra("calendar", calendar);
            context.startActivity(intent);
            context.overridePendingTransition(0, 0);
        }
    }


    /**
     * An empty keyword is left out of the intent, so initListeners then reads null. Unlike the
     * other starters, this one keeps the default transition.
     */
    public static void startWithKeyword(Activity context, Story story, String keyword, int currentPosition) {
        if (!ClickThrottle.isFastClick() && story != null) {
            Intent intent = new Intent(context, PageStoryDetailActivity.class);
            intent.putExtra("story", story);
            intent.putExtra("currentPosition", currentPosition);
            if (!TextUtils.isEmpty(keyword)) {
                intent.putExtra("keyword", keyword);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_page_story_detail;
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so events reach onEventMainThread only
        // during the activity's life.
        EventBus.getDefault().register(this);
        setSwipeBackEnabled(false);
        // The activity is passed both as owner and as Context; the adapter uses the owner to read
        // pageScrollIndexes and to open other screens.
        adapter = new StoryPageAdapter(this, this);
        mPageWidget.setOnPageTurnListener(new PageWidget.OnPageTurnListener() {
            @Override
            public void onTurnPage(boolean previous) {
                // The widget can call back after destruction or unbinding, so each callback
                // returns early in that case.
                if (mPageWidget == null || isDestroyed()) return;
                StoryTemplateView currentView = (StoryTemplateView) mPageWidget.getCurrentView();
                // The leaving page's scroll index is stored before the turn so that rebinding that
                // position can restore it.
                if (currentView != null) {
                    pageScrollIndexes.put(mPageWidget.getCurrentPosition(), currentView.getScrollIndex());
                }
                // Turns to the previous or the next page, each animated over 1000 ms.
                if (previous) {
                    mPageWidget.turnPrevious(1000);
                } else {
                    mPageWidget.turnNext(1000);
                }
            }

            @Override
            public void onPageChanged(int oldPosition, int currentPosition) {
                if (mPageWidget == null || isDestroyed()) return;
                // Keeps the presenter's story in step with the visible page, which is what sharing
                // later reads through getStory.
                if (presenter != null) {
                    presenter.setPosition(currentPosition);
                    presenter.setStory(adapter.getItem(currentPosition));
                }
            }

            @Override
            public void onPageEdge(boolean isStart) {
                if (mPageWidget == null || isDestroyed()) return;
                if (isStart) {
                    ToastUtils.showShort(PageStoryDetailActivity.this, "往前再也翻不到了");
                } else {
                    ToastUtils.showShort(PageStoryDetailActivity.this, "往后再也翻不到故事了");
                }
            }
        });
        mPageWidget.setAdapter(adapter);
        // With the debug toast setting, pages turn through the previous and next frames shown on
        // screen; otherwise those frames are hidden and pages turn by touch.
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
        // Missing position and calendar extras default to 0, and a missing keyword is null.
        Story story = (Story) getIntent().getSerializableExtra("story");
        int currentPosition = getIntent().getIntExtra("currentPosition", 0);
        long calendar = getIntent().getLongExtra("calendar", 0);
        String keyword = getIntent().getStringExtra("keyword");
        presenter = new StoryListPresenterImpl(this, story, calendar, keyword, currentPosition);
        // The loaded list comes back through onStoriesLoaded.
        presenter.load();
    }

    @OnClick({R.id.fl_pre, R.id.fl_next})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_pre:
                mPageWidget.turnPrevious(1000);
                break;
            case R.id.fl_next:
                mPageWidget.turnNext(1000);
                break;
        }
    }

    @Override
    public void onStoriesLoaded(List<Story> records, int currentPosition) {
        // Loading can finish after the activity is destroyed, and the results are then dropped.
        if (!isDestroyed()) {
            adapter.setItems(records);
            if (currentPosition != 0) {
                mPageWidget.setCurrentItem(currentPosition);
            } else {
                mPageWidget.setCurrentItem(0);
            }
        }
    }

    @Override
    public void attachPresenter(StoryLoader.LoadState loadState) {

    }

    /**
     * Codes 2 and 19 reload the story list and 101 closes the screen. Any other code, or an event
     * that arrives before the presenter exists, is ignored.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed()) return;
        if (presenter != null) {
            switch (event.getEvent()) {
                case 2:
                case 19:
                    presenter.load();
                    break;
                case 101:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces any existing share view with a new StoryShareView for the presenter's current
     * story. It routes the view's bitmap result to onShareBitmap and inserts the view at index 0
     * of the root frame, behind the other children.
     */
    private void getStatusBarMode() {
        if (storyShareView != null) {
            mFrameRoot.removeView(storyShareView);
        }
        storyShareView = StoryShareView.create(this, presenter.getStory());
        storyShareView.setShareListener(this::onShareBitmap);
        mFrameRoot.addView(storyShareView, 0);
    }

    /**
     * The loading dialog is hidden in every case; a null bitmap ends the share without showing the
     * dialog.
     */
    void onShareBitmap(Bitmap bitmap) {
        dismissLoading();
        if (bitmap != null) {
            showShareDialog(bitmap);
        }
    }

    /**
     * The dialog is created once and reused, receiving the new bitmap on each share.
     */
    private void showShareDialog(Bitmap bitmap) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.setListener(this::onShareSelected);
        }
        shareDialog.setBitmap(bitmap);
        shareDialog.show();
    }

    /**
     * The share view is detached before sharing, since its bitmap has already been handed to the
     * dialog.
     */
    void onShareSelected(ShareBase share) {
        mFrameRoot.removeView(storyShareView);
        storyShareView = null;
        share.share();
        sharing = true;
    }

    /**
     * Runs the same steps as the granted branch of setTransparentStatusBar once the requested
     * permissions are granted.
     */
    @Override
    public void onGranted() {
        showLoadingCancelable("正在准备图片...", false);
        getStatusBarMode();
        storyShareView.loadStory(presenter.getStory());
    }

    /**
     * Tells the user that write permission is missing and offers to open the app settings page.
     */
    @Override
    public void onDenied() {
        new ConfirmDialog(this).setTitleText(R.string.not_write_permission_tip)
                .setMessage(R.string.request_write_permission_message)
                .setOnSureClickListener(this::onSettingsClick)
                .setSureText(R.string.open_setting)
                .show();
    }

    void onSettingsClick(View v) {
        openAppSettings();
    }

    /**
     * Passes this activity as the callback so that the result can reach onGranted or onDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Starts sharing the current story. With write permission, the share view is built and loaded
     * at once; otherwise read and write storage permissions are requested with request code 19 and
     * the flow continues in onGranted.
     */
    final void setTransparentStatusBar() {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showLoadingCancelable("正在准备图片...", false);
            getStatusBarMode();
            storyShareView.loadStory(presenter.getStory());
        } else {
            PermissionUtils.requestPermissions(this, 19, permissions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a share target clears the flag set in onShareSelected.
        sharing = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sharing = false;
        EventBus.getDefault().unregister(this);
    }
}
