/*
 * Screen where the user chooses a new memento password on a three-column keypad and hands it back
 * to the calling activity. Keypad taps go to PrivacyView, which reports when the first entry is
 * complete and then whether the confirmation entry matched. On a match the password is returned as
 * the memento_password extra with RESULT_OK and the screen closes. On a mismatch the tip and a
 * toast report the error and the entry is reset.
 */
package com.zennonex.memento.view.privacy.memento.set;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.privacy.PasswordAdapter;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.PrivacyView;
import com.zennonex.memento.widget.video.SpaceItemDecoration;

public class SetMementoPrivacyActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener,
        MementoPrivacyContract.MementoPrivacyPresenter {

    @Bind(R.id.privacyView)
    PrivacyView mPrivacyView;
    @Bind(R.id.tv_tip)
    FontTextView mTextTip;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private PasswordAdapter passwordAdapter;
    private SetMementoPresenter presenter;

    /**
     * ClickThrottle drops rapid repeat taps. The caller receives the result in onActivityResult
     * under request code 19.
     */
    public static void start(Activity activity) {
        if (!ClickThrottle.isFastClick()) {
            activity.startActivityForResult(new Intent(activity, SetMementoPrivacyActivity.class), 19);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memento_privacy;
    }

    @Override
    protected void initViews() {
        setSwipeBackEnabled(false);
        passwordAdapter = new PasswordAdapter(this);
        // With three columns, position 9 falls in the fourth row's first column and position 11 in
        // its third column, which is what onItemClick switches on.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(passwordAdapter);
        passwordAdapter.setOnItemClickListener(this);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0));
    }

    @Override
    protected void initListeners() {
        presenter = new SetMementoPresenter(this);
        mPrivacyView.setOnConfirmListener(new PrivacyView.OnConfirmListener() {
            @Override
            public void onFirstInputComplete() {
                // Shown once the first entry is done, so the user knows to type the same code
                // again.
                mTextTip.setVisibility(View.VISIBLE);
                mTextTip.setText("再次确认密码");
            }

            @Override
            public void onConfirmComplete(boolean matched) {
                if (matched) {
                    Intent intent = new Intent();
                    intent.putExtra("memento_password", mPrivacyView.getPassword());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    mTextTip.setVisibility(View.VISIBLE);
                    mTextTip.setText("密码错误");
                    ToastUtils.showShort(SetMementoPrivacyActivity.this, "密码错误");
                }
                // Runs on both branches, so the entry is reset whether the confirmation matched or
                // not.
                mPrivacyView.reset();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Position 9 does nothing here, and 11 removes the last digit. Any other cell's item
        // string is parsed as a digit, so those items must be numeric or parseInt throws.
        switch (position) {
            case 9:
                break;
            case 11:
                mPrivacyView.deleteLast();
                break;
            default:
                String item = (String) passwordAdapter.getItem(position);
                if (null != item) {
                    mPrivacyView.addDigit(Integer.parseInt(item));
                }
                break;
        }

    }

    @Override
    public void attachPresenter(MementoPrivacyContract.MementoPrivacyView presenter) {

    }
}
