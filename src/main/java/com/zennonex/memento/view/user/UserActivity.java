/*
 * Shows the user screen. initListeners creates the presenter, which reads the stored user and
 * attaches itself. It then starts a background count load whose three totals reach showStatistics
 * on the main thread. The back icon closes the screen.
 */
package com.zennonex.memento.view.user;

import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;

public class UserActivity extends BaseActivity implements View.OnClickListener, UserContract.UserView {

    private UserPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void applyBackground() {
        setStatusBarDark(false);
    }

    @Override
    protected void initListeners() {
        // The presenter must exist before loadStatistics runs, and its user field is only readable
        // after construction.
        presenter = new UserPresenter(this);
        presenter.loadStatistics();
        if (presenter.user != null) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void showStatistics(int storyCount, int pastFileCount, int debrisCount) {
        // Counts arrive asynchronously on the main thread, so they can land after the activity is
        // destroyed; this guard drops them.
        if (isDestroyed()) {
            return;
        }
    }

    @Override
    public void attachPresenter(UserContract.UserPresenterContract presenter) {

    }
}
