/*
 * Shows statistics for three groups (all stories, history files, debris): item counts, text
 * counts, first and last write dates and day spans, under the user's avatar and background image.
 * initViews creates a StatisticsPresenter with this view and closes the screen if its user is
 * null; otherwise Glide loads both images. The View2 methods receive ready-made values and write
 * them into the bound text views, each one skipping the update once the activity is destroyed.
 * Sharing starts from the permission callback: onGranted opens a share dialog, and the chosen
 * share target receives a bitmap of mLinearRoot, while onDenied offers to open the app settings.
 */
package com.zennonex.memento.view.statistics;

import android.graphics.Bitmap;
import android.graphics.Outline;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.permission.PermissionCallback;
import com.zennonex.memento.permission.PermissionUtils;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.util.ViewCapture;
import com.zennonex.memento.view.share.ShareBase;
import com.zennonex.memento.view.share.ShareDialog;
import com.zennonex.memento.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Acts as its own click listener, permission callback and statistics view, so the binder, the
 * permission code and the presenter can all call back into this one object.
 */
public class StatisticsActivity
        extends BaseActivity
        implements View.OnClickListener, PermissionCallback, StatisticsContract.View2 {

    /**
     * ButterKnife writes these fields from StatisticsActivity$$ViewBinder in the same package,
     * which is why they are package-private and not private.
     */
    @Bind(R.id.iv_background)
    ImageView mImageBg;
    @Bind(R.id.civ_user)
    CircleImageView mImageAvatar;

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

    private StatisticsPresenter presenter;
    /**
     * Created on the first call to showShareDialog and then reused, so its listener is set only
     * once.
     */
    private ShareDialog shareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statistics;
    }

    @Override
    protected void initViews() {
        // The presenter has to exist before the user check below, because the user is read from
        // it.
        presenter = new StatisticsPresenter(this);
        // Clip the avatar to a circle
        ViewOutlineProvider vop = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The oval spans the view's full bounds; for example, a 96 by 96 view gets a
                // circle 96 across.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        };
        mImageAvatar.setOutlineProvider(vop);
        // With no user the screen closes at once and neither image is requested.
        if (presenter.user == null) {
            finish();
        } else {
            getRequestManager()
                    .asBitmap()
                    .load(CacheFileUtils.resolveImagePath(presenter.user.getAvatar()))
                    .into(mImageAvatar);
            // Only the background gets a colour placeholder while it loads; the avatar request has
            // none.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.color.place_holder_color);
            getRequestManager()
                    .load(CacheFileUtils.resolveImagePath(presenter.user.getBackground()))
                    .apply(options)
                    .into(mImageBg);
        }
    }

    @Override
    protected void applyBackground() {
        super.applyBackground();
        // Runs after the base call, so this status bar setting is the one applied last.
        setStatusBarDark(false);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * The binder calls this for taps on the background image, but the body is empty, so the tap
     * has no effect.
     */
    @Override
    @OnClick(R.id.iv_background)
    public void onClick(View v) {
    }

    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            // Each share target picked in the dialog is passed to onShare.
            shareDialog.setListener(this::onShare);
        }
        shareDialog.show();
    }

    private void onShare(ShareBase share) {
        // Captures the whole statistics layout. A null bitmap shows a toast, and then share() is
        // not called and the flag is not set.
        Bitmap bitmap = ViewCapture.captureView(mLinearRoot);
        if (bitmap == null) {
            ToastUtils.showShort(this, R.string.share_image_empty);
        } else {
            share.setImage(bitmap);
            share.share();
            isLaunchedFlag = true;
        }
    }

    /* Statistics data display ************************************************/
    @Override
    public void showTrashCounts(long all, long history, long debris) {
        // Each display method checks isDestroyed first, so data that arrives after the activity is
        // gone never touches its views.
        if (!isDestroyed()) {
            // The long counts are shown as plain decimal strings, for example 1024 becomes "1024".
            mTextStoryCount.setText(String.valueOf(all));
            mTextPastFileCount.setText(String.valueOf(history));
            mTextDebrisCount.setText(String.valueOf(debris));
        }
    }

    @Override
    public void showTextCounts(SpannableStringBuilder allCount, SpannableStringBuilder historyCount, SpannableStringBuilder debrisCount) {
        if (!isDestroyed()) {
            // The spannable builders are passed through unchanged, so any spans they carry are
            // kept.
            mTextStoryTextCount.setText(allCount);
            mTextPastFileTextCount.setText(historyCount);
            mTextDebrisTextCount.setText(debrisCount);
        }
    }

    @Override
    public void showFirstWriteDates(SpannableStringBuilder allDate, SpannableStringBuilder historyDate, SpannableStringBuilder debrisDate) {
        if (!isDestroyed()) {
            mTextStoryStartDate.setText(allDate);
            mTextPastFileStartDate.setText(historyDate);
            mTextDebrisStartDate.setText(debrisDate);
        }
    }

    @Override
    public void showLastWriteDates(SpannableStringBuilder allDate, SpannableStringBuilder historyDate, SpannableStringBuilder debrisDate) {
        if (!isDestroyed()) {
            mTextStoryEndDate.setText(allDate);
            mTextPastFileEndDate.setText(historyDate);
            mTextDebrisEndDate.setText(debrisDate);
        }
    }

    @Override
    public void showDaysSpan(SpannableStringBuilder allSpan, SpannableStringBuilder historySpan, SpannableStringBuilder debrisSpan) {
        if (!isDestroyed()) {
            mTextStoryRange.setText(allSpan);
            mTextPastFileRange.setText(historySpan);
            mTextDebrisRange.setText(debrisSpan);
        }
    }

    /**
     * Hides the all-stories end date text and does nothing else.
     */
    @Override
    public void setTransparentStatusBar() {
        if (!isDestroyed()) {
            mTextStoryEndDate.setVisibility(View.GONE);
        }
    }

    @Override
    public void getStatusBarMode() {
        // Hides the history-file end date text and returns nothing.
        if (!isDestroyed()) {
            mTextPastFileEndDate.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoDebrisHint() {
        // Hides the debris end date text.
        if (!isDestroyed()) {
            mTextDebrisEndDate.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMediaPercentLabels(String allText, String historyText, String debrisText) {
        // The label texts are accepted but never shown; both paths leave the screen unchanged.
        if (isDestroyed())
            return;
    }

    @Override
    public void showMediaPercents(int allCount, int historyCount, int debrisCount) {
        if (isDestroyed())
            return;
    }

    /**
     * The total percent value is ignored.
     */
    @Override
    public void showTotalPercent(String totalPercent) {
    }

    /* Permission Callback ****************************************************/
    @Override
    public void onGranted() {
        // A granted permission is the only route to the share dialog shown here.
        showShareDialog();
    }

    @Override
    public void onDenied() {
        // The dialog's confirm button, labelled with the open-settings text, sends the user to
        // this app's system settings.
        new ConfirmDialog(this)
                .setTitleText(R.string.not_write_permission_tip)
                .setMessage(R.string.request_write_permission_message)
                .setOnSureClickListener(this::onOpenSettingClick)
                .setSureText(R.string.open_setting)
                .show();
    }

    private void onOpenSettingClick(View v) {
        openAppSettings();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The base activity handles the result first, and then PermissionUtils turns it into
        // onGranted or onDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionUtils, which calls back onGranted or
        // onDenied on this activity.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, and the transparent background is applied after it.
        super.onBackPressed();
        setTransparentBackground();
    }

    /* Attach Presenter *******************************************************/
    @Override
    public void attachPresenter(StatisticsContract.Presenter presenter) {

    }
}
