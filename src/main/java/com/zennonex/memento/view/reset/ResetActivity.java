/*
 * Screen for resetting a password with an emailed code. The user enters an email and taps the code
 * button, the presenter requests a code, and on success this activity counts down from 60 on that
 * button, posting itself through DeviceUtils once a second. The countdown field lives on the
 * presenter and is written by both sides: sendCode runs only while it is 0. Each request first
 * calls setTransparentStatusBar to hide the reset button and show loading. Every result callback
 * undoes that and shows a toast, but only while the activity is not destroyed.
 */
package com.zennonex.memento.view.reset;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.widget.FontEditText;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.loading.LoadingView;

public class ResetActivity extends BaseActivity implements View.OnClickListener, ResetContract.ResetView, Runnable {

    @Bind(R.id.loadingView)
    LoadingView mLoadingView;


    @Bind(R.id.tv_reset)
    FontTextView mBtnReset;


    @Bind(R.id.et_email)
    FontEditText mEditEmail;


    @Bind(R.id.et_pwd)
    FontEditText mEditPwd;


    @Bind(R.id.et_code)
    FontEditText mEditCode;


    @Bind(R.id.tv_code)
    FontTextView mTextCount;


    private ResetPresenterImpl presenter;

    /**
     * Does nothing when ClickThrottle reports a fast click. Otherwise it opens this screen with a
     * shared-element transition that pairs the given view with the name "title".
     */
    public static void start(Activity activity, View view) {
        if (!ClickThrottle.isFastClick()) {
            Intent intent = new Intent(activity, ResetActivity.class);
            ActivityCompat.startActivity(
                    activity,
                    intent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                            activity, view, "title").toBundle()
            );
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset;
    }


    @Override
    protected void initViews() {
        // The presenter's constructor calls back into attachPresenter, which is empty here, so
        // this field is the only presenter reference the activity keeps.
        presenter = new ResetPresenterImpl(this);
    }


    @Override
    protected void initListeners() {

    }


    @Override
    @OnClick({R.id.tv_code, R.id.tv_reset, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_code:
                // Only the trimmed email is passed. The presenter ignores the tap while countdown
                // is nonzero, that is, during a request or the resend countdown.
                presenter.sendCode(mEditEmail.getText().toString().trim());
                break;
            case R.id.tv_reset:
                presenter.resetPassword(mEditPwd.getText().toString().trim(), mEditPwd.getText().toString().trim(), mEditCode.getText().toString().trim());
                break;
        }
    }


    @Override
    public void setTransparentStatusBar() {
        // Serves as the start-loading step for both requests. Every callback below reverses it by
        // stopping the loading view and showing the reset button again.
        mBtnReset.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startLoading();
    }


    @Override
    public void showInputError(int resId) {
        // Network callbacks can arrive after the screen is gone, so touching views is skipped once
        // the activity is destroyed.
        if (!isDestroyed()) {
            mLoadingView.stopLoading();
            mBtnReset.setVisibility(View.VISIBLE);
            ToastUtils.showShort(this, resId);
        }
    }


    @Override
    public void showMessage(int resId) {
        if (!isDestroyed()) {
            mLoadingView.stopLoading();
            mBtnReset.setVisibility(View.VISIBLE);
            ToastUtils.showShort(this, resId);
        }
    }


    @Override
    public void showMessage(String msg) {
        if (!isDestroyed()) {
            mLoadingView.stopLoading();
            mBtnReset.setVisibility(View.VISIBLE);
            ToastUtils.showShort(this, msg);
        }
    }


    @Override
    public void onCodeSent(int resId) {
        if (!isDestroyed()) {
            mLoadingView.stopLoading();
            mBtnReset.setVisibility(View.VISIBLE);
            ToastUtils.showShort(this, resId);
            // Setting 60 here both shows the label and blocks sendCode. Ticks then show 59, 58 and
            // so on, one second apart.
            presenter.countdown = 60;
            mTextCount.setText(String.valueOf(presenter.countdown));
            DeviceUtils.postDelayed((Runnable) this, 1000L);
        }
    }


    @Override
    public void run() {
        // Each tick decrements the countdown. At 1 it becomes 0, the label returns to the code
        // text and nothing is re-posted, so sendCode works again. If the activity is destroyed, it
        // calls removeAllCallbacks instead of ticking.
        if (isDestroyed()) {
            DeviceUtils.removeAllCallbacks();
        } else {
            presenter.countdown--;
            if (presenter.countdown <= 0) {
                mTextCount.setText(R.string.code);
            } else {
                mTextCount.setText(String.valueOf(presenter.countdown));
                DeviceUtils.postDelayed((Runnable) this, 1000L);
            }
        }
    }


    @Override
    public void onResetSuccess(int resId) {
        if (!isDestroyed()) {
            mLoadingView.stopLoading();
            mBtnReset.setVisibility(View.VISIBLE);
            ToastUtils.showShort(this, resId);
            // Closes the screen right after the success toast.
            finish();
        }
    }


    @Override
    public void showResetError(int resId) {
        if (!isDestroyed()) {
            mLoadingView.stopLoading();
            mBtnReset.setVisibility(View.VISIBLE);
            ToastUtils.showShort(this, resId);
        }
    }


    @Override
    public void onResetFailed(String msg) {
        if (!isDestroyed()) {
            mLoadingView.stopLoading();
            mBtnReset.setVisibility(View.VISIBLE);
            ToastUtils.showShort(this, msg);
        }
    }


    /**
     * Left empty because the activity already holds its presenter from initViews.
     */
    @Override
    public void attachPresenter(ResetContract.ResetPresenter resetPresenter) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }
}
