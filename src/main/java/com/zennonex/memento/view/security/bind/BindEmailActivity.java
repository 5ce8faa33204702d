/*
 * Shows the form for binding an email to the current user and forwards its input to
 * BindEmailPresenter, which reports back through the View2 callbacks. Tapping the code label asks
 * for a captcha. Once the captcha is sent, the activity counts down from 60 by posting itself as a
 * Runnable once per second. It shares countdownSeconds with the presenter so no new request is
 * made while the countdown runs. Tapping the submit button sends the bind request, and success
 * returns RESULT_OK to the caller.
 */
package com.zennonex.memento.view.security.bind;

import android.app.Activity;
import android.content.Intent;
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

public class BindEmailActivity extends BaseActivity implements View.OnClickListener, BindEmailContract.View2, Runnable {

    @Bind(R.id.et_email)
    FontEditText mEditEmail;
    @Bind(R.id.et_code)
    FontEditText mEditCode;
    @Bind(R.id.et_pwd)
    FontEditText mEditPwd;
    @Bind(R.id.tv_bind_email)
    FontTextView mBtnReset;
    @Bind(R.id.tv_code)
    FontTextView mTextCount;
    @Bind(R.id.loadingView)
    LoadingView mLoadingView;

    private BindEmailPresenter presenter;

    /**
     * Skips the launch if ClickThrottle reports a fast click, so a double tap opens one screen.
     * The request code 8 lets the caller match the RESULT_OK set on success.
     */
    public static void start(Activity activity){
        if (ClickThrottle.isFastClick()) return;
        Intent intent = new Intent(activity, BindEmailActivity.class);
        activity.startActivityForResult(intent, 8);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_email;
    }

    @Override
    protected void initViews() {
        // The presenter attaches itself to this view and loads the stored user in its own
        // constructor.
        presenter = new BindEmailPresenter(this);
    }

    @Override
    protected void initListeners() {

    }

    @OnClick({R.id.iv_back, R.id.tv_bind_email, R.id.tv_code})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_code:
                // Inputs are trimmed here, so surrounding spaces never reach the presenter's
                // checks.
                presenter.requestEmailCode(mEditEmail.getText().toString().trim());
                break;
            case R.id.tv_bind_email:
                presenter.bindEmail(mEditEmail.getText().toString().trim(), mEditPwd.getText().toString().trim(), mEditCode.getText().toString().trim());
                break;
        }
    }

    @Override
    public void setTransparentStatusBar() {
        // Every callback returns early once the activity is destroyed, since responses can arrive
        // after the screen has closed.
        if (isDestroyed()) return;

        // Hides the submit button and runs the loading animation until one of the result callbacks
        // shows the button again.
        mBtnReset.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startLoading();
    }

    @Override
    public void showValidationError(int res) {
        if (isDestroyed()) return;

        mLoadingView.stopLoading();
        mBtnReset.setVisibility(View.VISIBLE);
        ToastUtils.showShort(this, res);
    }

    @Override
    public void showErrorRes(int res) {
        if (isDestroyed()) return;

        mLoadingView.stopLoading();
        mBtnReset.setVisibility(View.VISIBLE);
        ToastUtils.showShort(this, res);
    }

    @Override
    public void showErrorMessage(String message) {
        if (isDestroyed()) return;

        mLoadingView.stopLoading();
        mBtnReset.setVisibility(View.VISIBLE);
        ToastUtils.showShort(this, message);
    }

    @Override
    public void onCodeSent(int res) {
        if (isDestroyed()) return;

        mLoadingView.stopLoading();
        mBtnReset.setVisibility(View.VISIBLE);
        ToastUtils.showShort(this, res);

        // Sixty is shown at once, and run then lowers it by one every 1000 ms. The label reads 60,
        // 59, ... 1 and switches back to the code text on the sixtieth tick, when the presenter
        // accepts new requests again.
        presenter.countdownSeconds = 60;
        mTextCount.setText(String.valueOf(presenter.countdownSeconds));
        DeviceUtils.postDelayed(this, 1000);
    }

    @Override
    public void run() {
        // Drops all pending posts if the activity was destroyed between ticks, so the countdown
        // never touches dead views.
        if (isDestroyed()) {
            DeviceUtils.removeAllCallbacks();
            return;
        }

        presenter.countdownSeconds--;

        // Reaching zero stops the reposting, which ends the loop and leaves countdownSeconds at 0.
        if (presenter.countdownSeconds <= 0) {
            mTextCount.setText(R.string.code);
        } else {
            mTextCount.setText(String.valueOf(presenter.countdownSeconds));
            DeviceUtils.postDelayed(this, 1000);
        }
    }

    @Override
    public void onBindSuccess(int res) {
        if (isDestroyed()) return;

        mLoadingView.stopLoading();
        mBtnReset.setVisibility(View.VISIBLE);
        ToastUtils.showShort(this, res);

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBindFailure(int res) {
        if (isDestroyed()) return;

        mLoadingView.stopLoading();
        mBtnReset.setVisibility(View.VISIBLE);
        ToastUtils.showShort(this, res);
    }

    @Override
    public void onBindError(String message) {
        if (isDestroyed()) return;

        mLoadingView.stopLoading();
        mBtnReset.setVisibility(View.VISIBLE);
        ToastUtils.showShort(this, message);
    }

    @Override
    public void attachPresenter(BindEmailContract.Presenter presenter) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any pending countdown tick so run is not called after the activity is gone.
        DeviceUtils.removeAllCallbacks();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }
}
