/*
 * Shows the feedback conversation as a list and sends new feedback typed into the edit field.
 * initViews registers with EventBus and creates the presenter and adapter, and initListeners then
 * asks the presenter to load the list. The presenter answers through the FeedbackView callbacks,
 * and each of them returns early once the activity is destroyed. setTransparentStatusBar shows
 * loading, and every list, success and error callback hides it. The loading state also blocks
 * further sends.
 */
package com.zennonex.memento.view.feedback;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Feedback;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.widget.FontEditText;
import com.zennonex.memento.widget.loading.LoadingView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener, FeedbackContract.FeedbackView {

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.et_content)
    FontEditText mEditContent;
    @Bind(R.id.loadingView)
    LoadingView mLoadingView;

    private FeedbackPresenterImpl mPresenter;
    private FeedbackAdapter mAdapter;

    /**
     * Opens this screen with a shared-element transition from the given view under the name title;
     * nothing happens when ClickThrottle.isFastClick() returns true.
     */
    public static void start(Activity activity, View view) {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        Intent intent = new Intent(activity, FeedbackActivity.class);
        ActivityOptionsCompat optionsCompat =
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "title");
        ActivityCompat.startActivity(activity, intent, optionsCompat.toBundle());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so onEventMainThread only receives events
        // while the activity exists.
        EventBus.getDefault().register(this);
        setStatusBarDark(true);
        // initListeners calls loadFeedbackList on this presenter, so it has to be created here
        // first.
        mPresenter = new FeedbackPresenterImpl(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FeedbackAdapter(this, getRequestManager());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initListeners() {
        mPresenter.loadFeedbackList();
        setKeyboardListener(new KeyboardListener() {
            @Override
            public void onKeyboardShow() {
                // Scrolls to the last entry when the keyboard opens so it stays visible; the null
                // check covers a callback that arrives after the bound views are cleared.
                if (mRecyclerView != null) {
                    mRecyclerView.scrollToPosition(mAdapter.getDataSize() - 1);
                }
            }

            @Override
            public void onKeyboardHide() {

            }
        });
    }

    /**
     * 发送
     */
    @Override
    @OnClick(R.id.tv_send)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // While a request is in flight the loading view is showing, so a second tap is
                // ignored until a callback hides it; the text is trimmed, so whitespace-only input
                // reaches the presenter as empty and is rejected there.
                if (!mLoadingView.isLoading()) {
                    mPresenter.sendFeedback(mEditContent.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    public void onItemClick(View root, int position, long adapterId) {

    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // On an event whose code is 101 the screen closes; other codes are ignored.
        if (isDestroyed()) {
            return;
        }
        switch (event.getEvent()) {
            case 101: {
                finish();
                break;
            }
        }
    }

    @Override
    public void setTransparentStatusBar() {
        // Shows the loading view; the presenter calls this at the start of each request.
        mLoadingView.showLoading();
    }

    @Override
    public void showFeedbackList(List<Feedback> feedbackList) {
        // Callbacks can arrive after the activity is gone, so each one stops here instead of
        // touching its views.
        if (isDestroyed()) {
            return;
        }
        // The loaded list replaces the adapter contents, and the view then scrolls to its last
        // item.
        mAdapter.replaceAll2(feedbackList);
        mRecyclerView.scrollToPosition(mAdapter.getDataSize() - 1);
        mLoadingView.hideLoading();
    }

    @Override
    public void showMessage(int resId) {
        if (isDestroyed()) {
            return;
        }
        mLoadingView.hideLoading();
        ToastUtils.showShort(this, resId);
    }

    @Override
    public void showSendSuccess(Feedback feedback, int resId) {
        if (isDestroyed()) {
            return;
        }
        // After a successful send the input is cleared, and the returned feedback is added at the
        // end and scrolled into view.
        mEditContent.setText("");
        ToastUtils.showShort(this, resId);
        mAdapter.add(feedback);
        mRecyclerView.scrollToPosition(mAdapter.getDataSize() - 1);
        mLoadingView.hideLoading();
    }

    @Override
    public void showError(String error) {
        if (isDestroyed()) {
            return;
        }
        mLoadingView.hideLoading();
        ToastUtils.showShort(this, error);
    }

    @Override
    public void showErrorRes(int resId) {
        if (isDestroyed()) {
            return;
        }
        mLoadingView.hideLoading();
        ToastUtils.showShort(this, resId);
    }

    @Override
    public void attachPresenter(FeedbackContract.FeedbackPresenter presenter) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
