/*
 * Shows the welcome layout, starts table set-up on an IO thread through LaunchDatabaseInitAction,
 * and posts LaunchDelayedNavigation with a delay of 1000. When that runnable fires it calls
 * setTransparentStatusBar, which picks the next screen from the stored user and then closes this
 * one. The set-up and the timed routing run independently: routing never waits for the tables, and
 * the subscriber reacts to no signal.
 */
package com.zennonex.memento.view.splash;

import android.text.TextUtils;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.SettingsStore;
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
 * Welcome screen that creates missing content tables in the background and routes the user after one
 * second.
 */
public class LaunchActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initViews() {
        isAppForeground = true;
        setSwipeBackEnabled(false);
        // The runnable holds this activity until it fires, so setTransparentStatusBar checks
        // isDestroyed before doing anything.
        DeviceUtils.postDelayed(LaunchDelayedNavigation.create(this), 1000L);
    }

    @Override
    protected void initListeners() {
        // subscribeOn runs the dropTable calls on an IO thread, off the main thread, and observeOn
        // would deliver callbacks on the main thread. Every callback below is empty, so nothing on
        // screen depends on this work finishing or failing.
        Observable.create(LaunchDatabaseInitAction.getInstance())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(String value) {
                        onStringResult(value);
                    }

                    public void onStringResult(String value) {}

                    @Override
                    public void onError(Throwable t) {}

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Back presses do nothing, so the user cannot leave before the timed routing runs.
     */
    @Override
    public void onBackPressed() {}

    /**
     * Routes by the stored user. A user with an empty privacy password goes to HomeActivity, a
     * user with one goes to LockPhonePrivacyActivity, and a null user goes to LoginActivity.
     */
    final void setTransparentStatusBar() {
        // The delayed runnable can fire after the activity is gone; this guard skips starting
        // screens and finishing in that case.
        if (isDestroyed()) {
            return;
        }
        User user = SettingsStore.getInstance().getUser();
        if (user != null) {
            if (TextUtils.isEmpty(user.getPrivacyPwd())) {
                HomeActivity.start(this);
            } else {
                LockPhonePrivacyActivity.start(this, true);
            }
        } else {
            LoginActivity.start(this);
        }
        // Called after every branch, so back from the next screen does not return to the splash.
        finish();
    }

    /**
     * Creates the content tables that are missing; rows already stored are kept (see
     * DBHelper.dropTable).
     */
    static void clearDatabases(ObservableEmitter emitter) {
        // Runs on the IO thread through LaunchDatabaseInitAction, and the emitter is never
        // signalled. If one call throws, the calls after it are skipped and RxJava hands the error
        // to the empty onError.
        AppDBHelper.getInstance().dropTable(Memento.class);
        AppDBHelper.getInstance().dropTable(LocalMedia.class);
        AppDBHelper.getInstance().dropTable(Story.class);
        AppDBHelper.getInstance().dropTable(PastFile.class);
        AppDBHelper.getInstance().dropTable(Debris.class);
        AppDBHelper.getInstance().dropTable(LocalMedia.class);
    }

}
