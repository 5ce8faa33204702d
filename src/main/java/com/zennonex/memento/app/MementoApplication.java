/*
 * Sets up process-wide services when the app starts: static hooks and SDKs first, then settings,
 * image loading and compression, resources, cache, the database, the current user and a scheduled
 * alarm, plus guarded install-time and fingerprint records. The settings store is initialized
 * before every later step that reads it. Also owns a single AlertReceiver that the register and
 * unregister helpers attach to and detach from the application context, which they reach through
 * the static instance.
 */
package com.zennonex.memento.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zennonex.memento.util.AppCache;
import com.zennonex.memento.util.CurrentUser;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.view.alert.AlarmScheduler;
import com.zennonex.memento.view.alert.AlertReceiver;
import com.zennonex.memento.widget.editor.parser.HtmlParser;
import com.zennonex.memento.widget.media.MediaLoaderHolder;
import com.zennonex.memento.widget.media.GlideImageLoader;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.zxy.tiny.Tiny;

import java.util.List;

public class MementoApplication extends Application {

    /**
     * Set in onCreate before initComponents, because registerAlertReceiver reaches the context
     * through getInstance.
     */
    private static MementoApplication instance;

    /**
     * Glide manager bound to the application context, so it is not tied to any activity's
     * lifecycle.
     */
    @SuppressLint("StaticFieldLeak")
    public static RequestManager requestManager;

    /**
     * Created lazily on first registration and reused afterwards.
     */
    private static AlertReceiver alertReceiver;

    private static Typeface typeface;

    @Override
    public void onCreate() {
        super.onCreate();
        HtmlParser.context = this;

        com.haibin.calendarview.TrunkBranchAnnals.init(this);

        WbSdk.install(this,new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com", "YOUR_WEIBO_APP_SECRET"));
        instance = this;

        initComponents();
    }

    private void initComponents() {
        // Comes first because the key save, user load, install-time and fingerprint steps below
        // all call SettingsStore.getInstance.
        SettingsStore.init(this);

        requestManager = Glide.with(this);

        registerAlertReceiver();

        MediaLoaderHolder.getInstance().setLoader(new GlideImageLoader());

        Tiny.getInstance().init(this);//Tiny bitmap压缩初始化

        ResourceUtils.init(this); //资源工具类初始化

        AppCache.init(this, "memento");//初始化AppCache

        SettingsStore.getInstance().saveAesKeyOnce();

        AppDBHelper.init(this);//数据库初始化

        CurrentUser.setUser(SettingsStore.getInstance().getUser());

        AlarmScheduler.scheduleAlarm(this, 30000);//定时启动

        // Runs only when the settings store has no entry under that key.
        if (!SettingsStore.getInstance().hasKey("aes_i_t_b")) {
            SettingsStore.getInstance().setInstallTime(System.currentTimeMillis());  //记录安装时间
        }

        if (!SettingsStore.getInstance().hasKey("aes_f_p_d_b")) {
            try {
                // Loading the class by name probes whether the platform has the fingerprint API;
                // this probe only runs while that key is absent from the store.
                Class.forName("android.hardware.fingerprint.FingerprintManager");
                SettingsStore.getInstance().setFingerprintSupported(true);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                SettingsStore.getInstance().setFingerprintSupported(false);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can be
        // loaded by the rest of startup.
        MultiDex.install(this);

    }

    public static MementoApplication getInstance() {
        return instance;
    }

    public static Typeface getTypeface() {
        return typeface;
    }


    public static void registerAlertReceiver() {
        // Reuses one receiver; if the refresh action already resolves to a receiver it is
        // unregistered first, then registered again on the application context.
        if (null == alertReceiver) {
            alertReceiver = new AlertReceiver();
        }
        if (isAlertReceiverRegistered()) {
            unregisterAlertReceiver();
        }

        MementoApplication.getInstance().registerReceiver(alertReceiver, new IntentFilter("AlertReceiver_BROADCAST_REFRESH"));
    }

    public static void unregisterAlertReceiver() {
        if (alertReceiver != null) {
            try {
                if (isAlertReceiverRegistered()) {
                    // Exceptions from unregistering are logged, not rethrown.
                    MementoApplication.getInstance().unregisterReceiver(alertReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isAlertReceiverRegistered() {
        Intent checkIntent = new Intent();
        checkIntent.setAction("AlertReceiver_BROADCAST_REFRESH");
        // Asks the package manager which receivers resolve an intent with the refresh action; any
        // match counts as registered, and a null or empty list counts as not registered.
        List<ResolveInfo> list = MementoApplication.getInstance().getPackageManager().queryBroadcastReceivers(checkIntent, 0);
        if (list == null || list.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }
}
