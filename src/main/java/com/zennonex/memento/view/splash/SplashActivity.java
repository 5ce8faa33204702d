/*
 * Light splash that starts two background set-ups, one for the main content tables and one for the
 * HistoryStory and DraftStory tables. After 300 it routes through SplashDelayedNavigation to
 * setMiuiStatusBarDark. The start method attaches a PendingIntent created by this package as the
 * fromReboot extra, and isRestartedFromApp recognises it. That flag lets a user with a privacy
 * password skip the lock screen. Routing does not wait for either set-up.
 */
package com.zennonex.memento.view.splash;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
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
 * Light-theme splash that prepares tables in the background and routes after 300 ms.
 */
public class SplashActivity extends BaseActivity {


    /**
     * SplashActivity$$ViewBinder fills this field; initViews marks it selected for night mode and
     * then hides it.
     */
    @Bind(R.id.iv_shou_fa)
    ImageView mImageShouFa;

    public static void start(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // The extra is a PendingIntent rather than a plain boolean, so the receiver can check
        // which package created it.
        intent.putExtra("fromReboot", createRebootToken(context));
        context.startActivity(intent);
    }

    private static PendingIntent createRebootToken(Context context) {
        // FLAG_IMMUTABLE exists only from API 23, so older releases pass no flags.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        return PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), flags);
    }

    private boolean isRestartedFromApp(Intent intent) {
        // An intent without this extra, such as a launcher start, yields null here and so false.
        Parcelable token = intent.getParcelableExtra("fromReboot");
        // The system records the creator package when the PendingIntent is made, so only a token
        // created under this package name passes. An extra of any other type fails the instanceof
        // test.
        return token instanceof PendingIntent
                && getPackageName().equals(((PendingIntent) token).getCreatorPackage());
    }

    @Override
    protected void applyTheme() {
        setTheme(R.style.AppSplashTheme_Light);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initViews() {
        isLaunchedFlag = false;
        // Both background set-ups start before the task-root check, so they run even for an
        // instance that finishes at once.
        setTransparentStatusBar();
        getStatusBarMode();
        // Only the task root shows the splash
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // Read once from the launching intent and captured in the runnable, so routing uses this
        // value.
        boolean fromReboot = isRestartedFromApp(getIntent());
        isAppForeground = true;
        mImageShouFa.setSelected(isNightMode);
        mImageShouFa.setVisibility(View.GONE);
        setSwipeBackEnabled(false);
        // After 300, SplashDelayedNavigation calls setMiuiStatusBarDark(fromReboot) on this
        // instance.
        DeviceUtils.postDelayed(SplashDelayedNavigation.create(this, fromReboot), 300L);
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
     * With a uid, storage usage is refreshed and HomeActivity opens when there is no privacy
     * password or fromReboot is true; otherwise the lock screen opens. Without a uid, a first
     * install goes to LoginActivity and anything else goes to HomeActivity. Example: a user with a
     * uid and a password, started through start(), reaches HomeActivity, while the same user
     * started from the launcher reaches LockPhonePrivacyActivity.
     */
    void setMiuiStatusBarDark(boolean fromReboot) {
        // The posted runnable may run after the activity is destroyed; the guard stops it from
        // starting screens then.
        if (isDestroyed()) {
            return;
        }
        User user = SettingsStore.getInstance().getUser();
        if (VipHelper.hasUid(user)) {
            StorageQuota.refreshUsageAsync(user);
            // The privacy lock is skipped when the app was restarted from inside
            if (TextUtils.isEmpty(user.getPrivacyPwd()) || fromReboot) {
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
     * Starts SplashDatabaseInitAction with its work on an IO thread. Every observer callback is
     * empty, so no caller waits for this work or reacts to its outcome.
     */
    private static void setTransparentStatusBar() {
        Observable.create(SplashDatabaseInitAction.getInstance())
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
     * Creates every content table that is missing and keeps stored rows (see DBHelper.dropTable),
     * then adds new columns through syncTable.
     */
    static void clearMainTables(ObservableEmitter emitter) {
        // Nothing is emitted. If one call throws, the calls after it are skipped and the error
        // reaches the empty onError. BackgroundColor and Message get only this first kind of call
        // and are not passed to syncTable below.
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

        // syncTable only adds columns to an existing table, so it must follow the creation above.
        AppDBHelper.getInstance().syncTable(Memento.class);
        AppDBHelper.getInstance().syncTable(Story.class);
        AppDBHelper.getInstance().syncTable(Debris.class);
        AppDBHelper.getInstance().syncTable(LocalMedia.class);
        AppDBHelper.getInstance().syncTable(PDF.class);
        AppDBHelper.getInstance().syncTable(WidgetBean.class);
        AppDBHelper.getInstance().syncTable(PastFile.class);
        AppDBHelper.getInstance().syncTable(Font.class);
    }

    /**
     * Runs clearStoryDrafts in the background; it is not ordered against the table set-up started
     * just before it.
     */
    private static void getStatusBarMode() {
        // Uses the same IO-then-main scheduler pair as setTransparentStatusBar, with its own empty
        // observer.
        Observable.create(SplashTableInitAction.getInstance())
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
        // Both named tables hold Story rows. Each is created before it is synced, the same order
        // clearMainTables keeps.
        AppDBHelper.getInstance().createTable("HistoryStory", Story.class);
        AppDBHelper.getInstance().createTable("DraftStory", Story.class);
        // The syncs run in the reverse order of the creates; both tables have already been created
        // by this point.
        AppDBHelper.getInstance().syncTable("DraftStory", Story.class);
        AppDBHelper.getInstance().syncTable("HistoryStory", Story.class);
    }

}
