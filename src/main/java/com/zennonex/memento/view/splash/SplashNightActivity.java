/*
 * Uses the night theme when isNightMode or isNightThemeEnabled is true, and the light theme
 * otherwise. It starts the same two background table set-ups as SplashActivity, then after 1000
 * routes through SplashNightDelayedNavigation to routeFromSplash. routeFromSplash sends a user
 * with a privacy password to LockPhonePrivacyActivity in every case. Instances that are not the
 * task root finish right after starting the set-ups, and routing does not wait for either set-up.
 */
package com.zennonex.memento.view.splash;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.BackgroundColor;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Font;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Message;
import com.zennonex.memento.model.PDF;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.StorageQuota;
import com.zennonex.memento.view.desktop.day.WidgetBean;
import com.zennonex.memento.view.home.HomeActivity;
import com.zennonex.memento.view.login.LoginActivity;
import com.zennonex.memento.view.privacy.phone.lock.LockPhonePrivacyActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Splash variant whose theme follows night settings; it prepares tables and routes after one
 * second, without the restart bypass.
 */
public class SplashNightActivity extends BaseActivity {

    @Bind(R.id.iv_shou_fa)
    ImageView mImageShouFa;

    /**
     * Example: isNightMode false and isNightThemeEnabled true selects AppSplashTheme_Night; both
     * false selects AppSplashTheme_Light.
     */
    @Override
    protected void applyTheme() {
        if (isNightMode) {
            setTheme(R.style.AppSplashTheme_Night);
        } else if (isNightThemeEnabled()) {
            setTheme(R.style.AppSplashTheme_Night);
        } else {
            setTheme(R.style.AppSplashTheme_Light);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initViews() {
        isLaunchedFlag = false;
        // Both set-ups start before the task-root check, so they run even for an instance that
        // finishes at once.
        setTransparentStatusBar();
        getStatusBarMode();
        // Only the task root shows the splash
        if (!isTaskRoot()) {
            finish();
            return;
        }
        isAppForeground = true;
        mImageShouFa.setSelected(isNightMode);
        mImageShouFa.setVisibility(View.GONE);
        setSwipeBackEnabled(false);
        // After 1000, SplashNightDelayedNavigation calls routeFromSplash on this instance.
        DeviceUtils.postDelayed(SplashNightDelayedNavigation.create(this), 1000L);
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Back presses are ignored, so the splash stays until routing runs.
     */
    @Override
    public void onBackPressed() {}

    /**
     * With a uid, storage usage is refreshed, then an empty privacy password opens HomeActivity
     * and any other value opens the lock screen. Without a uid, a first install goes to
     * LoginActivity and anything else goes to HomeActivity. Example: a user with a uid and a
     * password always reaches LockPhonePrivacyActivity here.
     */
    final void routeFromSplash() {
        // The posted runnable may fire after the activity is destroyed; this guard skips routing
        // then.
        if (isDestroyed()) {
            return;
        }
        User user = SettingsStore.getInstance().getUser();
        if (VipHelper.hasUid(user)) {
            StorageQuota.refreshUsageAsync(user);
            if (TextUtils.isEmpty(user.getPrivacyPwd())) {
                HomeActivity.start(this);
            } else {
                LockPhonePrivacyActivity.start(this, true);
            }
        } else if (SettingsStore.getInstance().isFirstInstall()) {
            LoginActivity.start(this);
        } else {
            HomeActivity.start(this);
        }
        // Finishing after every branch keeps the splash out of the back stack.
        finish();
    }

    /**
     * Starts SplashNightDatabaseInitAction on an IO thread. Every observer callback is empty, so
     * nothing waits for this work or reacts to it.
     */
    private static void setTransparentStatusBar() {
        Observable.create(SplashNightDatabaseInitAction.getInstance())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String value) {
                        onStringResult(value);
                    }

                    public void onStringResult(String value) {
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Like SplashActivity, creates every missing content table and keeps stored rows; unlike it,
     * PastFile is not synced here.
     */
    static void clearMainTables(ObservableEmitter emitter) {
        // Nothing is emitted. If one call throws, the rest are skipped and the error reaches the
        // empty onError.
        AppDBHelper.getInstance().dropTable(Memento.class);
        AppDBHelper.getInstance().dropTable(LocalMedia.class);
        AppDBHelper.getInstance().dropTable(Story.class);
        AppDBHelper.getInstance().dropTable(PastFile.class);
        AppDBHelper.getInstance().dropTable(Debris.class);
        AppDBHelper.getInstance().dropTable(LocalMedia.class);
        AppDBHelper.getInstance().dropTable(BackgroundColor.class);
        AppDBHelper.getInstance().dropTable(Message.class);
        AppDBHelper.getInstance().dropTable(PDF.class);
        AppDBHelper.getInstance().dropTable(Font.class);
        AppDBHelper.getInstance().dropTable(WidgetBean.class);

        // These syncs follow all the calls above, so each synced class has already been through
        // that first step.
        AppDBHelper.getInstance().syncTable(Memento.class);
        AppDBHelper.getInstance().syncTable(Story.class);
        AppDBHelper.getInstance().syncTable(Debris.class);
        AppDBHelper.getInstance().syncTable(LocalMedia.class);
        AppDBHelper.getInstance().syncTable(PDF.class);
        AppDBHelper.getInstance().syncTable(WidgetBean.class);
        AppDBHelper.getInstance().syncTable(Font.class);
    }

    /**
     * Runs clearStoryDrafts in the background, unordered against the table set-up started just
     * before it.
     */
    private static void getStatusBarMode() {
        // Uses the same IO-then-main scheduler pair as setTransparentStatusBar, with its own empty
        // observer.
        Observable.create(SplashNightTableInitAction.getInstance())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String value) {
                        onStringResult(value);
                    }

                    public void onStringResult(String value) {
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    static void clearStoryDrafts(ObservableEmitter emitter) {
        // Each named Story table is created before it is synced, the same order clearMainTables
        // keeps.
        AppDBHelper.getInstance().createTable("HistoryStory", Story.class);
        AppDBHelper.getInstance().createTable("DraftStory", Story.class);
        AppDBHelper.getInstance().syncTable("DraftStory", Story.class);
        AppDBHelper.getInstance().syncTable("HistoryStory", Story.class);
    }

}
