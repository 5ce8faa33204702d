/*
 * Base for the app's screens: it chooses a light or night theme, draws behind a transparent status
 * bar, inflates and binds the subclass layout, then calls initViews, applyBackground and
 * initListeners in that order. A static foreground flag shared by all screens is set on the first
 * resume after the app was in background, which triggers a sync request, an optional privacy lock
 * and a server refresh of the saved user; onStop recomputes that flag from the running processes.
 * Status-bar icon shade goes through setStatusBarDark, which picks a vendor reflection path or the
 * platform light-status-bar flag. It also offers fragment switching, a shared loading dialog, a
 * keyboard listener and a fixed font scale.
 */
package com.zennonex.memento.base.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.JsonObject;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.StorageQuota;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.base.activity.swipe.SwipeBackActivity;
import com.zennonex.memento.base.dialog.LoadingDialog;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;
import com.zennonex.memento.view.privacy.phone.lock.LockPhonePrivacyActivity;
import com.zennonex.memento.view.sync.SyncBackgroundService;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseActivity extends SwipeBackActivity {
    /**
     * Shared by every screen: true while the app counts as foreground, so onResume runs its sync,
     * lock and refresh work only on the first resume after a return from background.
     */
    public static boolean isAppForeground = false;
    /**
     * Set once in the static block from a system property; decides whether setStatusBarDark uses
     * the setExtraFlags reflection path.
     */
    private static boolean isMiui = false;
    public static boolean isLaunchedFlag = false;

    /**
     * Read from the settings store at the start of onCreate; applyTheme, applyBackground and
     * setStatusBarDark all consult it.
     */
    public boolean isNightMode = false;
    protected View rootView;
    private LoadingDialog loadingDialog;
    /**
     * Last visible window height seen by the keyboard listener; zero means no layout pass has been
     * measured yet.
     */
    private int lastVisibleHeight;
    private RequestManager requestManager;
    /**
     * Fragment last shown by switchFragment, hidden when another one is switched in.
     */
    private Fragment currentFragment;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initListeners();

    public interface KeyboardListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    static {
        // Reads the property through the hidden SystemProperties.get by reflection; any reflection
        // failure is logged and leaves isMiui false.
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method getStringMethod = clazz.getDeclaredMethod("get", String.class);
            String miuiVersion = (String) getStringMethod.invoke(clazz, "ro.miui.ui.version.name");
            // Versions are compared as strings. Enabled only when the version is below V9 or the
            // SDK is below M, and then only for V6 or later on an SDK below N; for example V8 on
            // SDK 23 gives true, while V8 on SDK 24 gives false.
            isMiui = miuiVersion.compareTo("V9") < 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    ? miuiVersion.compareTo("V6") >= 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                    : false;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before onPreCreate and super.onCreate, so a subclass hook can already see the
        // stored night setting.
        isNightMode = SettingsStore.getInstance().isNightTheme();
        // Hook for subclasses to run code before the framework's onCreate; empty by default.
        onPreCreate();

        super.onCreate(savedInstanceState);

        // The theme is set after super.onCreate but before the layout is inflated, so the inflated
        // views pick it up.
        applyTheme();
        setTransparentStatusBar();

        // Inflated with a null parent and kept in rootView, which setKeyboardListener later
        // observes.
        rootView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(rootView);

        // Binding must follow setContentView so the annotated views can be found in the inflated
        // layout.
        ButterKnife.bind(this);

        // Called with false before the subclass hooks, so anything initViews sets for swipe-back
        // comes after it.
        setSwipeBackEnabled(false);
        // initViews runs before applyBackground, so the system bar colours are set once the
        // subclass views exist, and listeners are attached last.
        initViews();
        applyBackground();
        initListeners();
        // onRestoreData is called only on recreation with saved state, after views and listeners
        // are in place.
        if (savedInstanceState != null) {
            onRestoreData(savedInstanceState);
        }
    }

    private void setTransparentStatusBar() {
        // From Lollipop on, content is laid out behind a transparent status bar: the translucent
        // flag is cleared, the layout extends under the bar, and the window draws the bar
        // background itself so its colour can be set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    protected void onPreCreate() {

    }

    /**
     * Select color theme
     */
    protected void applyTheme() {
        // Night theme applies if the stored night setting is on, or if the system is in night mode
        // and the user chose to follow it; otherwise the light theme.
        if (isNightMode) {
            setTheme(R.style.AppTheme_Night);
        } else if (isNightThemeEnabled()){
            setTheme(R.style.AppTheme_Night);
        }  else {
            setTheme(R.style.AppTheme_Light);
        }
    }

    protected void applyBackground() {
        // Uses the same night test as applyTheme, so the navigation bar colour and status icon
        // shade match the chosen theme; light mode asks for dark status icons.
        if (isNightMode || isNightThemeEnabled()) {
            setNavigationBarColor(ResourceUtils.getColor2(R.color.night_background));
            setStatusBarDark(false);
        } else {
            setNavigationBarColor(ResourceUtils.getColor2(R.color.light_background));
            setStatusBarDark(true);
        }
    }

    protected void onRestoreData(Bundle savedInstanceState) {
    }

    public RequestManager getRequestManager() {
        // Glide refuses to bind to a destroyed activity, so after destruction the loader is tied
        // to the application context instead; the field is replaced on every call.
        if (isDestroyed()) {
            requestManager = Glide.with(MementoApplication.getInstance());
        } else {
            requestManager = Glide.with(this);
        }
        return requestManager;
    }

    protected void setKeyboardListener(final KeyboardListener keyboardListener) {
        // Does nothing when rootView is null, that is when called before onCreate has inflated the
        // layout.
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Compares the visible window frame height on each layout pass with the last
                    // recorded height.
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    int visibleHeight = r.height();
                    // The first pass only records a baseline and reports nothing.
                    if (lastVisibleHeight == 0) {
                        lastVisibleHeight = visibleHeight;
                        return;
                    }

                    if (lastVisibleHeight == visibleHeight) {
                        return;
                    }
                    // A shrink of more than 200 px counts as the keyboard opening, e.g. 1800 to
                    // 1100 is 700 and fires onKeyboardShow; changes of 200 or less are ignored and
                    // do not move the baseline.
                    if (lastVisibleHeight - visibleHeight > 200) {
                        keyboardListener.onKeyboardShow();
                        lastVisibleHeight = visibleHeight;
                        return;
                    }

                    // A growth of more than 200 px, e.g. 1100 back to 1800, fires onKeyboardHide
                    // and becomes the new baseline.
                    if (visibleHeight - lastVisibleHeight > 200) {
                        keyboardListener.onKeyboardHide();
                        lastVisibleHeight = visibleHeight;
                        return;
                    }

                }
            });
        }
    }


    /**
     * Keeps one visible fragment: the current one is hidden, not removed, so its state survives,
     * and the target is shown if already added or added to the container otherwise. A null target
     * leaves everything unchanged.
     */
    protected void switchFragment(int flContainer, Fragment targetFragment) {
        if (targetFragment == null) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (targetFragment.isAdded()) {
            if (currentFragment != null) {
                ft.hide(currentFragment).show(targetFragment);
            } else {
                ft.show(targetFragment);
            }
        } else {
            if (currentFragment != null) {
                ft.hide(currentFragment).add(flContainer, targetFragment);
            } else {
                ft.add(flContainer, targetFragment);
            }
        }
        // currentFragment is updated before the asynchronous commit, so a later call hides this
        // fragment even if the transaction has not run yet.
        currentFragment = targetFragment;
        ft.commit();
    }

    protected void clearFragments() {
        // Removes every non-null fragment the manager holds in one transaction; nothing is
        // committed when the list is empty or holds only null entries.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (transaction == null || fragments == null || fragments.size() == 0) {
            return;
        }
        boolean changed = false;
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.remove(fragment);
                changed = true;
            }
        }
        if (changed) {
            // commitNow applies the removal synchronously, so callers can add new fragments right
            // after this returns.
            transaction.commitNow();
        }
    }


    /**
     * Returns true only when a running process named after this app's package is at foreground
     * importance; a null process list counts as background.
     */
    protected boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        assert activityManager != null;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * All three show methods lazily create one LoadingDialog per activity and reuse it, so
     * repeated calls update the message of the same dialog.
     */
    protected void showLoadingById(int resId, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setMessage(resId).show();
    }

    /**
     * Unlike the other two, this leaves the cancelable setting as an earlier call left it.
     */
    protected void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(message).show();
    }

    protected void showLoadingCancelable(String message, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setMessage(message).show();
    }


    protected void dismissLoading() {
        // A no-op when no dialog has been created yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);

        // Only the first resume after the app went to background enters this block; later resumes
        // skip it until onStop clears the flag.
        if (!isAppForeground) {
            isAppForeground = true;
            // With a saved user: request a background sync, notify the subclass, start the privacy
            // lock screen when a privacy password is stored, then refresh the user from the
            // server.
            User user = SettingsStore.getInstance().getUser();
            if (user != null) {
                SyncBackgroundService.requestSync();
                onLoggedIn();
                if (!TextUtils.isEmpty(user.getPrivacyPwd())) {
                    LockPhonePrivacyActivity.start(this, false);
                }
                refreshUser(user);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Hook called on the foreground transition when a user is saved; empty by default.
     */
    protected void onLoggedIn() {

    }

    /**
     * Hook called from onStop when no app process remains in the foreground.
     */
    protected void onAppBackground() {

    }

    /**
     * Hook receiving the user returned by the server, called after it was saved.
     */
    protected void onUserRefreshed(User user) {

    }

    protected void refreshUser(final User user) {
        // Only users that VipHelper.hasUid accepts are refreshed; others stay as stored.
        if (VipHelper.hasUid(user)) {
            // The request body is the uid and API version as JSON, encrypted by AesCipher, and it
            // is sent with a signature built from the same uid and version.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("uid", user.getUid());
            jsonObject.addProperty("versionNum", ApiService.VERSION);
            ApiService.getUserInfo(AesCipher.encrypt(jsonObject.toString()),
                    RequestSigner.sign(user.getUid(), ApiService.VERSION), new Callback<ResultBean<User>>() {
                        @Override
                        public void onResponse(Call<ResultBean<User>> call, Response<ResultBean<User>> response) {
                            ResultBean<User> resultBean = response.body();
                            // A null body or an unsuccessful result, like a failed call, leaves
                            // the stored user unchanged.
                            if (resultBean != null && resultBean.isSuccess()) {
                                User data = resultBean.getData();
                                if (data != null) {
                                    // The locally held token is copied onto the fetched user
                                    // before saving, so the stored user keeps the token it had.
                                    data.setToken(user.getToken());
                                    StorageQuota.refreshUsageAsync(user);
                                    SettingsStore.getInstance().saveUser(data);
                                    onUserRefreshed(data);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultBean<User>> call, Throwable t) {

                        }
                    });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recomputed in every screen's onStop: when no app process is at foreground importance the
        // flag turns false, so the next onResume anywhere repeats the foreground work.
        isAppForeground = isAppOnForeground();
        if (!isAppForeground) {
            onAppBackground();
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds views and drops the dialog reference before the framework teardown.
        ButterKnife.unbind(this);
        loadingDialog = null;
        super.onDestroy();
    }

    /**
     * 设置MIUI状态栏字体颜色，传入true，字体颜色变深
     *
     * @param dark 是否暗颜色
     */
    @SuppressLint("PrivateApi")
    private void setMiuiStatusBarDark(boolean dark) {
        // Only runs on devices flagged in the static block; elsewhere it does nothing.
        if (isMiui) {
            Class<? extends Window> clazz = getWindow().getClass();
            try {
                int darkModeFlag;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes a value and a mask: with the flag as mask, passing the flag
                // sets dark icons and passing 0 clears it, leaving other extra flags untouched.
                extraFlagField.invoke(getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置魅族状态栏字体颜色，传入true，字体颜色变深
     *
     * @param window 对应Activity的Window
     * @param dark   是否暗颜色
     */
    private static boolean setMeizuStatusBarDark(Window window, boolean dark) {
        boolean result = false;
        // Only tried below N; the hidden flag field and bit are read by reflection, so where they
        // are absent the exception is logged and false is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (window != null) {
                try {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    Field darkFlag = WindowManager.LayoutParams.class
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class
                            .getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    // Sets or clears just that bit, e.g. with bit 0b100 and value 0b001, dark
                    // gives 0b101 and light gives 0b001.
                    if (dark) {
                        value |= bit;
                    } else {
                        value &= ~bit;
                    }
                    meizuFlags.setInt(lp, value);
                    // The modified params only take effect once written back to the window.
                    window.setAttributes(lp);
                    // A true result tells getStatusBarMode this path works on the device.
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 获取状态栏修改类型
     *
     * @return 1-miui，2 -flyme，3 -6.0，0为默认
     */
    @SuppressLint("InlinedApi")
    private int getStatusBarMode() {
        // The probes run in order and stop at the first that applies. The second calls
        // setMeizuStatusBarDark with true, so where it works it already turns icons dark and
        // setStatusBarDark then applies the requested shade; on M and later without either path it
        // sets the light-status-bar and fullscreen-layout flags and returns 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isMiui) {
                return 1;
            } else if (setMeizuStatusBarDark(getWindow(), true)) {
                return 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                return 3;
            }
        }
        return 0;
    }

    protected void setNavigationBarColor(int navigationBarColor) {

        try {
            // Any exception from the window calls is logged rather than thrown.
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(navigationBarColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isSystemNightMode() {
        return DeviceUtils.isNightMode(this);
    }

    protected boolean isNightThemeEnabled() {
        // True only when the system reports night mode and the user has opted to follow it.
        return isSystemNightMode() && SettingsStore.getInstance().isFollowSystemDark();
    }


    @SuppressLint("InlinedApi")
    protected void setStatusBarDark(boolean dark) {
        // The mode is recomputed on every call, so the probing in getStatusBarMode runs each time.
        int mode = getStatusBarMode();
        if (mode == 1) {
            setMiuiStatusBarDark(dark);
        } else if (mode == 2) {
            setMeizuStatusBarDark(getWindow(), dark);
        } else if (mode == 3) {
            // In mode 3 the whole visibility value is replaced, always keeping fullscreen layout;
            // dark adds the light-status-bar flag for dark icons. The light-navigation-bar flag is
            // added only when isNightMode is false, including when the night theme came from
            // following the system.
            if (isNightMode) {
                getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(dark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(dark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    protected void openMarket() {
        // When no app can open the market link, startActivity throws and a long toast is shown
        // instead.
        try {
            Uri uri = Uri.parse("market://details?id=com.zennonex.memento");
            Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
        } catch (Exception e1) {
            ToastUtils.showLong(this, R.string.open_market_tip);
        }
    }

    protected void openAppSettings() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later open the system app-details page for this package; older versions open
        // the settings app's InstalledAppDetails screen with the package passed as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction("android.intent.action.VIEW");
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }


    protected void setImagesTint(int color, ImageView... imageViews) {
        for (ImageView view : imageViews) {
            view.setColorFilter(color);
        }
    }

    /**
     * Checks whether the short class name of the top activity in the most recent task contains the
     * given text, e.g. .main.MainActivity contains MainActivity. A null task list gives false,
     * while any exception, including an empty list, gives true.
     */
    protected boolean isTopActivity(String targetActivity) {
        boolean result = true;
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
            String cmpNameTemp = null;
            if (runningTaskInfo != null) {
                ComponentName componentName = runningTaskInfo.get(0).topActivity;
                cmpNameTemp = componentName.getShortClassName().toString();
            }

            result = TextUtils.isEmpty(cmpNameTemp) ? false : cmpNameTemp.contains(targetActivity);
        } catch (Exception e) {
            e.printStackTrace();
            result = true;
        }
        return result;
    }

    protected void setTransparentBackground() {
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reading resources here lets getResources reset a non-default font scale before the
        // framework handles the change.
        if (newConfig.fontScale != 1) {// 非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any font scale other than 1, e.g. 1.3 from the system font size, is replaced by a
        // default configuration, so text in the app keeps its designed size.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
