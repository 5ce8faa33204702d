/*
 * Shows the VIP upgrade screen: it loads a price through UpgradePresenterImpl, lets the user
 * confirm a migration, and reacts to EventBus events. Setup runs through the BaseActivity hooks
 * initViews and initListeners, which register for events, queue a scroll to the top, create the
 * presenter, load the price and show the membership end date. A tap on the price or the loading
 * view reloads the price until one has loaded, then opens a migration confirm dialog. The
 * presenter reports back through the UpgradeView methods, each of which does nothing once the
 * activity is destroyed.
 */
package com.zennonex.memento.view.vip.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.vip.Price;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.loading.LoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VIPUpgradeActivity extends BaseActivity implements UpgradeContract.UpgradeView, View.OnClickListener {

    @Bind(R.id.scrollView)
    NestedScrollView mScrollerView;
    @Bind(R.id.loadingView)
    LoadingView mLoadingView;
    @Bind(R.id.tv_one)
    FontTextView mTextOne;
    @Bind(R.id.tv_one_reduce)
    FontTextView mTextOneReduce;
    @Bind(R.id.tv_one_desc)
    FontTextView mTextOneDesc;
    @Bind(R.id.tv_two)
    FontTextView mTextTwo;
    @Bind(R.id.tv_two_reduce)
    FontTextView mTextTwoReduce;
    @Bind(R.id.tv_two_desc)
    FontTextView mTextTwoDesc;
    @Bind(R.id.tv_three)
    FontTextView mTextThree;
    @Bind(R.id.tv_three_reduce)
    FontTextView mTextThreeReduce;
    @Bind(R.id.tv_three_desc)
    FontTextView mTextThreeDesc;
    @Bind(R.id.ll_three)
    LinearLayout mLinearThree;
    @Bind(R.id.ll_two)
    LinearLayout mLinearTwo;
    @Bind(R.id.ll_one)
    LinearLayout mLinearOne;
    @Bind(R.id.tv_vip_desc)
    FontTextView mTextVIPDesc;
    @Bind(R.id.tv_vip_type)
    FontTextView mTextVIPType;
    /**
     * Null until initListeners runs, so event handling checks for null first.
     */
    private UpgradePresenterImpl presenter;

    /**
     * Starts the screen only when ClickThrottle.isFastClick returns false; otherwise the call does
     * nothing.
     */
    public static void start(Activity activity) {
        if (!ClickThrottle.isFastClick()) {
            activity.startActivity(new Intent(activity, VIPUpgradeActivity.class));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_upgrade;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        // Posting runs the scroll later on the UI thread instead of during setup; ScrollToTopTask
        // then calls getStatusBarMode.
        mScrollerView.post(ScrollToTopTask.create(this));
    }

    /**
     * Despite its name, scrolls the scroll view to its top; in this code only ScrollToTopTask
     * calls it.
     */
    final void getStatusBarMode() {
        mScrollerView.scrollTo(0, 0);
    }

    /**
     * The presenter's constructor calls this, but the reference is kept from initListeners
     * instead.
     */
    @Override
    public void attachPresenter(UpgradeContract.UpgradePresenter presenter) {

    }

    @Override
    protected void initListeners() {
        presenter = new UpgradePresenterImpl(this);
        presenter.start();
        presenter.loadPrice();

        // An end date of 0 leaves the date empty instead of formatting it.
        mTextVIPDesc.setText(String.format("您的会员到期时间：%s", presenter.getUser().getVipEndDate() == 0 ? "" : DateUtils.formatChineseDate(presenter.getUser().getVipEndDate())));
    }

    @Override
    @OnClick({R.id.tv_price, R.id.loadingView})
    public void onClick(View view) {
        // Until a price arrives, each tap shows the loading view and retries. After a migration
        // succeeds, taps do nothing.
        if (!presenter.isPriceLoaded()) {
            mLoadingView.show();
            presenter.loadPrice();
        } else if (!presenter.isMigrated()) {
            new ConfirmDialog(this)
                    .setTitleText("迁移到永久会员")
                    .setMessage("您正准备迁移到对应的永久会员方案，是否继续迁移？")
                    .setSureText("迁移")
                    .setOnSureClickListener(MigrateClickListener.create(this))
                    .show();
        }
    }

    final void startMigration(View view) {
        // The loading dialog is not cancelable. It is dismissed by showMessage(String) or
        // setTransparentStatusBar, the two paths the migrate callbacks use.
        showLoadingCancelable("正在迁移中...", false);
        presenter.migrate();
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events can arrive before initListeners creates the presenter or after destruction; both
        // cases are ignored.
        if (presenter == null || isDestroyed()) {
            return;
        }
        // Code 9 shows a toast, 10 and 11 each show a dialog and refresh the user, 101 closes the
        // screen, and other codes are ignored.
        switch (event.getEvent()) {
            case 9:
                ToastUtils.showShort(this, "取消支付");
                break;
            case 10:
                new ConfirmDialog(this)
                        .setTitleText(R.string.alipay_success_tip)
                        .setMessage(R.string.alipay_success_message_tip)
                        .setOnSureClickListener(IgnoreClickListener.getInstance())
                        .show();
                refreshUser(presenter.getUser());
                break;
            case 11:
                new ConfirmDialog(this)
                        .setTitleText(R.string.wxpay_success_tip)
                        .setMessage(R.string.wxpay_success_message_tip)
                        .setOnSureClickListener(NoOpClickListener.getInstance())
                        .show();
                refreshUser(presenter.getUser());
                break;
            case 101:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Empty handlers used by IgnoreClickListener and NoOpClickListener, so the sure button in
     * those dialogs runs no action of this activity.
     */
    static void ignoreClick(View view) {
    }

    static void noOpClick(View view) {
    }

    @Override
    protected void onUserRefreshed(User user) {
        if (!isDestroyed()) {
            // Gives the new user to the presenter so later requests use it, then posts Event(20)
            // for other subscribers.
            presenter.setUser(user);
            EventBus.getDefault().post(new Event(20));
        }
    }

    @Override
    public void showPrice(Price price) {
        if (!isDestroyed()) {
            mLoadingView.hide();
            // Only the second row is filled: the original price goes on the main text and the
            // discounts price on the reduce line, which gets text but is hidden.
            mTextTwo.setText(String.format("¥%s", price.getOriginalPrice()));
            mTextTwoReduce.setVisibility(View.GONE);
            mTextTwoReduce.setText(String.format("原价¥%s", price.getDiscountsPrice()));
            mTextTwoDesc.setText(price.getVipTypeName());

            // Joins the same price and the type name into one summary line.
            mTextVIPType.setText(String.format("¥%s，%s", price.getOriginalPrice(), price.getVipTypeName()));
        }
    }

    @Override
    public void setTransparentStatusBar() {
        if (!isDestroyed()) {
            dismissLoading();
            refreshUser(presenter.getUser());
            EventBus.getDefault().post(new Event(6));
            new ConfirmDialog(this)
                    .setTitleText("恭喜您迁移到永久会员")
                    .setMessage("您已经成功迁移到永久会员，会员永不过期，空间可叠加购买。")
                    .setOnSureClickListener(CancelFinishListener.create(this))
                    .setOnCancelClickListener(DismissFinishListener.create(this))
                    .show();
        }
    }

    private void finishOnCancel(View view) {
        finish();
    }

    private void finishOnDismiss(View view) {
        finish();
    }

    @Override
    public void showMessage(String message) {
        if (!isDestroyed()) {
            // Only this overload dismisses the loading dialog started by startMigration, because
            // migration errors arrive through it. The int overload used for price failures only
            // hides the loading view.
            dismissLoading();
            mLoadingView.hide();
            ToastUtils.showShort(this, message);
        }
    }

    @Override
    public void showMessage(int strRes) {
        if (!isDestroyed()) {
            mLoadingView.hide();
            ToastUtils.showShort(this, strRes);
        }
    }

    @Override
    public void showError(String message) {
        if (!isDestroyed()) {
            mLoadingView.hide();
            ToastUtils.showShort(this, message);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, balancing the register call in initViews.
        EventBus.getDefault().unregister(this);
    }
}
