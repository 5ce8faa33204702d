/*
 * Screen where the user sets a privacy password with an on-screen keypad. A three-column grid of
 * PasswordAdapter cells feeds digits and deletions into PrivacyView, which reports when the first
 * entry and the confirmation are complete. A matching confirmation goes to
 * SetPhonePrivacyPresenterImpl, which reports back through the View2 methods. On success the
 * screen returns RESULT_OK to the launching activity and closes.
 */
package com.zennonex.memento.view.privacy.phone.set;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.view.privacy.PasswordAdapter;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.PrivacyView;
import com.zennonex.memento.widget.video.SpaceItemDecoration;

public class SetPhonePrivacyActivity
        extends
        BaseActivity
        implements
        BaseRecyclerAdapter.OnItemClickListener,
        SetPhonePrivacyContract.View2 {

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.privacyView)
    PrivacyView mPrivacyView;
    @Bind(R.id.tv_tip)
    FontTextView mTextTip;

    private PasswordAdapter passwordAdapter;
    private SetPhonePrivacyPresenterImpl presenter;

    /**
     * Ignores the call when ClickThrottle reports a fast repeated click, so a double tap does not
     * open two screens.
     */
    public static void launch(Activity activity) {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        Intent intent = new Intent(activity, SetPhonePrivacyActivity.class);
        // Started for a result so the caller can see the RESULT_OK set in showSuccess under
        // request code 19.
        activity.startActivityForResult(intent, 19);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_privacy;
    }

    @Override
    protected void initViews() {
        setStatusBarDark(false);
        passwordAdapter = new PasswordAdapter(this);
        // Three columns place positions 9 and 11 at the left and right ends of the fourth row, and
        // onItemClick gives those two cells special handling.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(passwordAdapter);
        passwordAdapter.setOnItemClickListener(this);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0));
    }

    @Override
    protected void applyBackground() {
        super.applyBackground();
        if (isNightMode) {
            setNavigationBarColor(ResourceUtils.getColor2(R.color.night_content_background));
        } else {
            setNavigationBarColor(ResourceUtils.getColor2(R.color.light_content_background));
        }
    }

    @Override
    protected void initListeners() {
        // Created here rather than in initViews. Its constructor keeps this activity as its view
        // and calls attachPresenter, which this activity leaves empty.
        presenter = new SetPhonePrivacyPresenterImpl(this);

        mPrivacyView.setOnConfirmListener(new PrivacyView.OnConfirmListener() {

            @Override
            public void onFirstInputComplete() {
                mTextTip.setVisibility(View.VISIBLE);
                mTextTip.setText("再次确认密码");
            }

            @Override
            public void onConfirmComplete(boolean success) {
                // Only a confirmed match is sent to the presenter, and the password is read from
                // PrivacyView before the reset below clears it.
                if (success)SetPhonePrivacyActivity.this.presenter.setPrivacyPassword(mPrivacyView.getPassword());
                else {
                    mTextTip.setVisibility(View.VISIBLE);
                    mTextTip.setText("密码错误");
                    ToastUtils.showShort(SetPhonePrivacyActivity.this, "密码错误");
                }
                // Runs in both branches, so the input is cleared whatever the outcome.
                mPrivacyView.reset();
            }

        });
    }

    @Override
    public void onItemClick(View v, int position, long id) {
        switch (position) {
            // position 9 is an inactive key
            case 9:
                break;

            // position 11 removes the last digit
            case 11:
                mPrivacyView.deleteLast();
                break;

            default:
                // Every other cell is expected to hold a decimal digit as a String. A null item
                // adds nothing, and a non-numeric string would make parseInt throw.
                String digitStr = (String) passwordAdapter.getItem(position);
                if (digitStr != null) {
                    int digit = Integer.parseInt(digitStr);
                    mPrivacyView.addDigit(digit);
                }
                break;
        }
    }

    @Override
    public void showFailure(int resId) {
        // Network replies can arrive after the screen is gone, so the toast is skipped once the
        // activity is destroyed.
        if (!isDestroyed()) {
            ToastUtils.showShort(this, resId);
        }
    }

    @Override
    public void showError(String message) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, message);
        }
    }

    @Override
    public void showSuccess(int resId) {
        if (!isDestroyed()) {
            ToastUtils.showShort(this, resId);
            // Set before finish so the activity that called launch receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void attachPresenter(SetPhonePrivacyContract.Presenter presenter) {

    }

}
