/*
 * Shows the user's statistics on one screen and lets the user go back or share the screen as an
 * image. initViews builds a StatisticsPresenter with this activity and closes the screen when the
 * presenter has no user. The View2 methods take counts, dates, day spans and percentages and write
 * them into the bound views, ignoring calls made after the activity is destroyed. Sharing passes a
 * permission step: results go to PermissionUtils with this activity as callback, onGranted opens
 * the share dialog, and onDenied offers the app settings.
 */
package com.zennonex.memento.view.statistics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.permission.PermissionCallback;
import com.zennonex.memento.permission.PermissionUtils;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.util.ViewCapture;
import com.zennonex.memento.view.share.ShareBase;
import com.zennonex.memento.view.share.ShareDialog;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.StatisticsView;

/**
 * Implements View.OnClickListener for the back button, PermissionCallback for the share permission
 * flow, and View2 so the presenter can write into the views.
 */
public class StatisticsActivityV2 extends BaseActivity implements View.OnClickListener,
        PermissionCallback, StatisticsContract.View2 {

    /**
     * Each annotated field is assigned by ButterKnife from the matching id, so it is null before
     * binding and again after unbinding.
     */
    @Bind(R.id.tv_total_size)
    FontTextView mTextTotalSize;
    @Bind(R.id.statisticsView)
    StatisticsView mStatisticsView;
    @Bind(R.id.tv_all_percent)
    FontTextView mTextAllPercent;
    @Bind(R.id.tv_story_percent)
    FontTextView mTextStoryPercent;
    @Bind(R.id.tv_past_file_percent)
    FontTextView mTextPastFilePercent;
    @Bind(R.id.tv_day_percent)
    FontTextView mTextDayPercent;
    @Bind(R.id.tv_story_count)
    FontTextView mTextStoryCount;
    @Bind(R.id.tv_past_file_count)
    FontTextView mTextPastFileCount;
    @Bind(R.id.tv_debris_count)
    FontTextView mTextDebrisCount;
    @Bind(R.id.tv_story_text_count)
    FontTextView mTextStoryTextCount;
    @Bind(R.id.tv_story_start_date)
    FontTextView mTextStoryStartDate;
    @Bind(R.id.tv_story_end_date)
    FontTextView mTextStoryEndDate;
    @Bind(R.id.tv_story_range)
    FontTextView mTextStoryRange;
    @Bind(R.id.tv_past_file_text_count)
    FontTextView mTextPastFileTextCount;
    @Bind(R.id.tv_past_file_start_date)
    FontTextView mTextPastFileStartDate;
    @Bind(R.id.tv_past_file_end_date)
    FontTextView mTextPastFileEndDate;
    @Bind(R.id.tv_past_file_range)
    FontTextView mTextPastFileRange;
    @Bind(R.id.tv_debris_text_count)
    FontTextView mTextDebrisTextCount;
    @Bind(R.id.tv_debris_start_date)
    FontTextView mTextDebrisStartDate;
    @Bind(R.id.tv_debris_end_date)
    FontTextView mTextDebrisEndDate;
    @Bind(R.id.tv_debris_range)
    FontTextView mTextDebrisRange;
    @Bind(R.id.ll_root)
    LinearLayout mLinearRoot;
    /**
     * Created in initViews with this activity; its user field decides whether the screen stays
     * open.
     */
    private StatisticsPresenter statisticsData;
    /**
     * Built on the first share and reused afterwards, so its listener is set once.
     */
    private ShareDialog shareDialog;

    /**
     * StatisticsActivityV2 的启动入口。
     *
     * @param activity      {@link Activity}
     * @param sharedElement 共享元素转场的共享控件。
     */
    public static void start(Activity activity, View sharedElement) {
        // Starts only when ClickThrottle.isFastClick() returns false, so a tap it reports as too
        // fast is dropped.
        if (!ClickThrottle.isFastClick()) {
            Intent intent = new Intent(activity, StatisticsActivityV2.class);
            // The shared element name must equal the transitionName of the matching view in the
            // started layout, or the scene transition has no element to animate.
            ActivityCompat.startActivity(activity, intent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                            activity, sharedElement, "title")
                            .toBundle());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statistics_v2;
    }

    @Override
    protected void initViews() {
        // If user is null the activity finishes at once and the total-size text is never set.
        statisticsData = new StatisticsPresenter(this);
        if (statisticsData.user == null) {
            //无法获取 User 信息，返回上一页。
            finish();
        } else {
            mTextTotalSize.setText(statisticsData.getUserLabel());
        }
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Ids other than iv_back fall through to default and are ignored.
     */
    @OnClick({R.id.iv_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.setListener(this::shareImage);
        }
        shareDialog.show();
    }

    private void shareImage(ShareBase shareBase) {
        // Captures the root layout as it is at that moment, so the image shows whatever values
        // have been delivered so far; a null bitmap shows a toast and shares nothing.
        Bitmap bitmap = ViewCapture.captureView(mLinearRoot);
        if (bitmap == null) {
            ToastUtils.showShort(this, R.string.share_image_empty);
        } else {
            shareBase.setImage(bitmap);
            shareBase.share();
            // isLaunchedFlag is inherited from BaseActivity and is set only after share() has been
            // called.
            isLaunchedFlag = true;
        }
    }

    @Override
    public void showTrashCounts(long storyCount, long pastFileCount, long debrisCount) {
        // Activity.isDestroyed() is true once onDestroy has run; calls arriving after that are
        // dropped instead of touching views that may already be cleared.
        if (isDestroyed()) {
            return;
        }
        // Counts are converted with String.valueOf, e.g. 42 becomes "42", while the other sections
        // take preformatted spannable text.
        mTextStoryCount.setText(String.valueOf(storyCount));
        mTextPastFileCount.setText(String.valueOf(pastFileCount));
        mTextDebrisCount.setText(String.valueOf(debrisCount));
    }

    @Override
    public void showTextCounts(SpannableStringBuilder story,
                               SpannableStringBuilder pastFile,
                               SpannableStringBuilder debris) {
        if (isDestroyed()) {
            return;
        }
        mTextStoryTextCount.setText(story);
        mTextPastFileTextCount.setText(pastFile);
        mTextDebrisTextCount.setText(debris);
    }

    @Override
    public void showFirstWriteDates(SpannableStringBuilder story,
                                    SpannableStringBuilder pastFile,
                                    SpannableStringBuilder debris) {
        if (isDestroyed()) {
            return;
        }
        mTextStoryStartDate.setText(story);
        mTextPastFileStartDate.setText(pastFile);
        mTextDebrisStartDate.setText(debris);
    }

    @Override
    public void showLastWriteDates(SpannableStringBuilder story,
                                   SpannableStringBuilder pastFile,
                                   SpannableStringBuilder debris) {
        if (isDestroyed()) {
            return;
        }
        mTextStoryEndDate.setText(story);
        mTextPastFileEndDate.setText(pastFile);
        mTextDebrisEndDate.setText(debris);
    }

    @Override
    public void showDaysSpan(SpannableStringBuilder story,
                             SpannableStringBuilder pastFile,
                             SpannableStringBuilder debris) {
        if (isDestroyed()) {
            return;
        }
        mTextStoryRange.setText(story);
        mTextPastFileRange.setText(pastFile);
        mTextDebrisRange.setText(debris);
    }

    /**
     * In this view the call only hides the story end-date text.
     */
    @Override
    public void setTransparentStatusBar() {
        if (isDestroyed()) {
            return;
        }
        mTextStoryEndDate.setVisibility(View.GONE);
    }

    /**
     * Returns nothing here; it only hides the past-file end-date text.
     */
    @Override
    public void getStatusBarMode() {
        if (isDestroyed()) {
            return;
        }
        mTextPastFileEndDate.setVisibility(View.GONE);
    }

    /**
     * Hides the debris end-date text and leaves the other debris fields unchanged.
     */
    @Override
    public void showNoDebrisHint() {
        if (isDestroyed()) {
            return;
        }
        mTextDebrisEndDate.setVisibility(View.GONE);
    }

    /**
     * The labels take ready-made strings, while showMediaPercents takes the integers drawn by
     * StatisticsView; the two are set by separate calls.
     */
    @Override
    public void showMediaPercentLabels(String storyPercent, String pastFilePercent,
                                       String dayPercent) {
        if (isDestroyed()) {
            return;
        }
        mTextStoryPercent.setText(storyPercent);
        mTextPastFilePercent.setText(pastFilePercent);
        mTextDayPercent.setText(dayPercent);
    }

    @Override
    public void showMediaPercents(int storyPercent, int pastFilePercent, int dayPercent) {
        if (isDestroyed()) {
            return;
        }
        mStatisticsView.setStoryProgress(storyPercent);
        mStatisticsView.setPastFileProgress(pastFilePercent);
        mStatisticsView.setDayProgress(dayPercent);
    }

    /**
     * The passed presenter is not stored; statisticsData stays the one built in initViews.
     */
    @Override
    public void attachPresenter(StatisticsContract.Presenter mPresenter) {
        //该页面无需提供相应接口
    }

    @Override
    public void showTotalPercent(String totalPercent) {
        if (isDestroyed()) {
            return;
        }
        mTextAllPercent.setText(totalPercent);
    }

    /**
     * showShareDialog has no other caller, so the share dialog opens only after permission is
     * reported granted.
     */
    @Override
    public void onGranted() {
        showShareDialog();
    }

    @Override
    public void onDenied() {
        // Each denial builds a new ConfirmDialog; its confirm button reaches openAppSettings
        // through onShareClick, so the user can grant the permission in the system settings.
        new ConfirmDialog(this)
                .setTitleText(R.string.not_write_permission_tip)
                .setMessage(R.string.request_write_permission_message)
                .setOnSureClickListener(this::onShareClick)
                .setSureText(R.string.open_setting)
                .show();
    }

    private void onShareClick(View view) {
        openAppSettings();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // super runs first, then PermissionUtils receives the result with this activity as the
        // PermissionCallback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onBackPressed() {
        // setTransparentBackground from BaseActivity runs after super.onBackPressed(), so it
        // applies while the activity is already finishing.
        super.onBackPressed();
        setTransparentBackground();
    }
}
