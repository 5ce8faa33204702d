/*
 * Main screen with a two-page ViewPager that shows the home fragment at position 0 and the user
 * data fragment at the other position, while a HomePresenter supplies the user and announcements.
 * initViews builds the pages and the presenter, then shows at most one startup dialog chosen from
 * stored settings. initListeners runs a signature check, and each onResume clears compress caches
 * on a background thread. Dialog buttons reach the activity through small listener classes that
 * call its package-private click methods. The activity is registered with EventBus between
 * initViews and onDestroy, and it reacts to numbered events by changing theme, logging out,
 * restarting from splash or finishing.
 */
package com.zennonex.memento.view.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.app.CrashHandler;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.SystemDialog;
import com.zennonex.memento.base.fragment.BaseFragment;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.Affiche;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.about.HelpActivity;
import com.zennonex.memento.view.desktop.DayWidgetUpdater;
import com.zennonex.memento.view.desktop.StoryWidgetUpdater;
import com.zennonex.memento.view.home.data.UserDataFragment;
import com.zennonex.memento.view.home.memento.MementoHomeFragment;
import com.zennonex.memento.view.login.LoginActivity;
import com.zennonex.memento.view.share.ShareBase;
import com.zennonex.memento.view.splash.SplashActivity;
import com.zennonex.memento.view.vip.VIPActivityV2;
import com.zennonex.memento.view.vip.upgrade.VIPUpgradeActivity;
import com.zennonex.memento.widget.HomeViewPager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        PageNavigator, HomeContract.HomeView {
    /**
     * This field is static, so it outlives any one instance. The back handler sets it to true
     * before sending the user to the launcher.
     */
    public static boolean exitToHome = true;
    private HomePagerAdapter pagerAdapter;
    @Bind(R.id.viewPager)
    HomeViewPager mViewPager;
    private UserDataFragment userDataFragment;
    /**
     * Holds a MementoHomeFragment, which the adapter serves for page 0.
     */
    private BaseFragment homeFragment;
    private HomePresenter presenter;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long lastBackPressTime;

    public static void start(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initViews() {
        clearFragments();

        SettingsStore.getInstance().clearFirstInstall();
        SettingsStore.getInstance().markFingerprintPromptShown();
        setSwipeBackEnabled(false);
        // This registration is undone in onDestroy, and onEventMainThread receives Event posts
        // only between the two calls.
        EventBus.getDefault().register(this);


        homeFragment = MementoHomeFragment.newInstance();
        userDataFragment = UserDataFragment.newInstance();
        // The adapter reads homeFragment and userDataFragment when pages are requested, so both
        // fields must be assigned before it is attached.
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        // The presenter must exist before the lines below, which read presenter.user and call
        // checkAffiche.
        presenter = new HomePresenter(this);
        if (VipHelper.hasUid(presenter.user)) {
            refreshUser(presenter.user);
        }
        presenter.checkAffiche();
        // At most one of three dialogs is shown. A logged-in user whose home flag is still off
        // gets the migration prompt. Otherwise the rating prompt appears when the trial check
        // reports expired. Otherwise the help prompt appears if the guide has not been shown yet.
        if (presenter.isLogin() && !SettingsStore.getInstance().isHomeFlagEnabled()) {
            new SystemDialog(this).setTitleText("迁移到永久会员")
                    .setCancelableFlag(false)
                    .setMessage("感谢您一直以来对记忆碎片的支持，我们现推出永久会员版本，建议您免费迁移到更优惠的永久会员版本，您可在会员界面手动迁移。")
                    .setSureText("去看看").setOnSureClickListener(VipClickListener.create(this))
                    .show();
        } else if (SettingsStore.getInstance().isTrialExpired()) {//提示用户去评价
            getStatusBarMode();
        } else if (!SettingsStore.getInstance().isGuideShown()) {
            new SystemDialog(this).setTitleText("使用帮助")
                    .setCancelableFlag(false)
                    .setMessage("感谢您对记忆碎片的支持，使用前且先阅读一下设置界面的《使用帮助》，可以帮您更好地了解操作和排版以及存储空间说明，详细了解记忆碎片。")
                    .setSureText("去看看")
                    .setCancelText("取消")
                    .setOnSureClickListener(HelpClickListener.create(this))
                    .show();
            // The guide is marked shown as soon as the dialog opens, so it appears only once,
            // whichever button is pressed.
            SettingsStore.getInstance().markGuideShown();
        }
    }

    /**
     * Setting the home flag makes the migration condition in initViews false from then on.
     */
    final void onVipClick(View view) {
        VIPUpgradeActivity.start(this);
        SettingsStore.getInstance().setHomeFlagEnabled(true);
    }

    final void onHelpClick(View view) {
        HelpActivity.launch(this);
    }

    @Override
    protected void initListeners() {
        setTransparentStatusBar();
        isLaunchedFlag = false;
    }

    // 签名校验不通过时弹窗提示，确认或取消都会关闭页面
    private void setTransparentStatusBar() {
        // Reads the signature digest of the app's package through DeviceUtils.
        String sign = DeviceUtils.getSignatureMd5(MementoApplication.getInstance(), "com.zennonex.memento");
        // The dialog is skipped when no digest is returned, when the digest equals
        // CrashHandler.crashIF() ignoring case, or when the check is turned off in settings.
        if (TextUtils.isEmpty(sign) || CrashHandler.crashIF().equalsIgnoreCase(sign) || !SettingsStore.getInstance().isSignatureCheckEnabled()) {
            return;
        }
        new SystemDialog(this)
                .setTitleText(CrashHandler.crashT())
                .setMessage(CrashHandler.crashMS())
                .setSureText(CrashHandler.crashR())
                .setCancelText(CrashHandler.crashL())
                .setCancelableFlag(false)
                .setOnSureClickListener(CloseClickListener.create(this))
                .setOnCancelClickListener(HomeClickListener.create(this))
                .show();
    }

    final void onCloseClick(View view) {
        finish();
    }

    final void onExitClick(View view) {
        finish();
    }

    /**
     * Builds the rating prompt. Confirm opens the market through onRateClick, and cancel goes to
     * EvaluateSkipListener; both paths store the current time as the expire time.
     */
    private void getStatusBarMode() {
        new SystemDialog(this)
                .setTitleText(R.string.remind_tip)
                .setMessage(R.string.evaluate_tip)
                .setCancelableFlag(false)
                .setOnSureClickListener(RateClickListener.create(this))
                .setOnCancelClickListener(EvaluateSkipListener.getInstance())
                .setSureText(R.string.go_to_evaluate)
                .setCancelText(R.string.no_evaluate)
                .show();
    }

    final void onRateClick(View view) {
        openMarket();
        SettingsStore.getInstance().setExpireTime(System.currentTimeMillis());
    }

    static void recordEvaluateSkip(View view) {
        SettingsStore.getInstance().setExpireTime(System.currentTimeMillis());
    }

    @Override
    public void selectPage(int page) {
        // The null check lets callers use this safely after the binder's unbind has set mViewPager
        // to null.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(page);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onLoggedIn() {
        // Login can happen while this screen is open, so announcements are checked again. The
        // presenter is null until initViews has run.
        if (presenter != null) {
            presenter.checkAffiche();
        }
    }

    @Override
    public void showAffiche(Affiche affiche) {
        // A dialog cannot be shown on the window of a destroyed activity, so an announcement that
        // arrives late is dropped.
        if (isDestroyed()) {
            return;
        }
        new SystemDialog(this)
                .setTitleText(affiche.getTitle())
                .setMessage(affiche.getContent())
                .setSureText(affiche.getRightText())
                .setCancelText(affiche.getLeftText())
                .setCancelableFlag(false)
                .setOnSureClickListener(AfficheActionListener.create(this, affiche))
                .setOnCancelClickListener(HomeSingletonClickListener.getInstance())
                .show();
    }

    void onAfficheAction(Affiche affiche, View view) {
        // Only action type 1 does anything, and it opens the VIP screen; other types do nothing
        // here.
        if (affiche.getActionType() == 1) {
            VIPActivityV2.launch(this);
        }
    }

    static void ignoreClick(View view) {
    }

    @Override
    protected void onUserRefreshed(User user) {
        // The user is passed to the presenter first and then shown in the data fragment. Nothing
        // happens after destruction or before the presenter exists.
        if (!isDestroyed() && presenter != null) {
            presenter.setUser(user);
            if (userDataFragment != null) {
                userDataFragment.showUser(user);
            }
        }
    }


    @Subscribe
    public void onEventMainThread(Event event) {
        // Codes 7, 8, 17 and 101 are handled, and any other code is ignored.
        switch (event.getEvent()) {
            case 7:
                // Night mode is applied if either the stored setting or isNightThemeEnabled() asks
                // for it.
                if (SettingsStore.getInstance().isNightTheme() || isNightThemeEnabled()) {
                    switchToNightMode();
                } else {
                    switchToLightMode();
                }
                break;
            case 8:
                // The saved user is cleared before the login screen starts and before both widget
                // kinds are cleared and updated; this screen finishes last.
                SettingsStore.getInstance().saveUser(null);
                LoginActivity.start(this);
                DayWidgetUpdater.clearAndUpdateAll(this);
                StoryWidgetUpdater.clearAndUpdateAll(this);
                finish();
                break;
            case 17:
                SplashActivity.start(this);
                finish();
                break;
            case 101:
                finish();
                break;
        }
    }

    private void switchToNightMode() {
        // Both mode switches set the same four things: the isNightMode flag, the status bar style,
        // the navigation bar colour and the root background.
        isNightMode = true;
        setStatusBarDark(false);
        setNavigationBarColor(ResourceUtils.getColor2(R.color.night_background));
        rootView.setBackgroundColor(ResourceUtils.getColor2(R.color.night_background));
    }

    private void switchToLightMode() {
        isNightMode = false;
        setStatusBarDark(true);
        setNavigationBarColor(ResourceUtils.getColor2(R.color.light_background));
        rootView.setBackgroundColor(ResourceUtils.getColor2(R.color.light_background));
    }

    @Override
    public void onBackPressed() {
        // On any page other than the first, back returns to page 0 instead of leaving.
        if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
            return;
        }

        // Two presses within 1500 ms leave the app. A first press at t=10000 shows the toast and
        // stores 10000. A second press at t=11000 gives a gap of 1000, which is not over 1500, so
        // the launcher opens. A second press at t=12000 gives a gap of 2000 and only shows the
        // toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 1500) {
            ToastUtils.showShort(this, "再按一次退出APP");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            exitToHome = true;
            try {
                // Starting the launcher puts the task in the background rather than finishing this
                // activity.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                super.onBackPressed();
            }
        }
    }

    private class HomePagerAdapter extends FragmentPagerAdapter {
        private HomePagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 returns userDataFragment, and getCount limits positions to
            // 0 and 1.
            return (position == 0) ? homeFragment : userDataFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void attachPresenter(HomeContract.HomeBaseView view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        isLaunchedFlag = false;
        // This runs on every resume, so the cache clearing repeats each time the screen returns to
        // the foreground.
        loadStartupMessage();
    }

    private void loadStartupMessage() {
        // CacheClearAction runs clearCacheAndNotify on the IO scheduler. With no observeOn, the
        // observer callbacks also run on that IO thread.
        Observable.create(CacheClearAction.getInstance())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleMessage((String) o);
                    }

                    public void handleMessage(String extra) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Deletes the image and video compress caches and makes sure the share directory exists. It
     * then emits an empty string to the observer.
     */
    static void clearCacheAndNotify(ObservableEmitter emitter) {
        CacheFileUtils.clearImageCompressCache();
        CacheFileUtils.clearVideoCompressCache();
        ShareBase.createShareDir();
        emitter.onNext("");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews; without it, EventBus would keep a reference
        // to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
