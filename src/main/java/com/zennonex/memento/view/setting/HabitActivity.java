/*
 * Shows the habit settings screen. Seven toggles are loaded from SettingsStore in initViews, and
 * each row click flips its toggle and writes the new state back. The rows map to the store like
 * this: auto-save drives auto sync, save-edit-config drives the encrypted cache, hide-date drives
 * the hide-data flag and turn-type drives debug toasts. The sync and Wi-Fi rows act only for a
 * logged-in user and ask for confirmation before one direction of change. HabitSyncListener and
 * HabitWifiListener then call back into toggleSync and toggleWifi.
 */
package com.zennonex.memento.view.setting;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.widget.ToggleButton;

public class HabitActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.tb_auto_keyboard)
    ToggleButton mTBKeyboard;
    @Bind(R.id.tb_auto_save)
    ToggleButton mTBAutoSave;
    @Bind(R.id.tb_save_edit_config)
    ToggleButton mTBSaveEditConfig;
    @Bind(R.id.tb_hide_date)
    ToggleButton mTBHideDate;
    @Bind(R.id.tb_turn_type)
    ToggleButton mTBTurnType;
    @Bind(R.id.tb_sync)
    ToggleButton mTBSync;
    @Bind(R.id.tb_wifi)
    ToggleButton mTBWifi;

    public static void launch(Activity activity, View v) {
        if (ClickThrottle.isFastClick()) {//快速点击拦截
            return;
        }
        Intent intent = new Intent(activity, HabitActivity.class);
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v, "title");//"title"为转场动画过渡的“键”
        ActivityCompat.startActivity(activity, intent, optionsCompat.toBundle());//启动带动画
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_habit;
    }

    @Override
    protected void initViews() {
        // Each toggle starts from its stored value; later clicks keep the two in step by saving
        // right after each flip.
        mTBKeyboard.setChecked(SettingsStore.getInstance().isAutoOpenKeyboard());
        mTBAutoSave.setChecked(SettingsStore.getInstance().isAutoSyncEnabled());
        mTBSaveEditConfig.setChecked(SettingsStore.getInstance().isEncryptedCache());
        mTBHideDate.setChecked(SettingsStore.getInstance().isHideDataEnabled());
        mTBTurnType.setChecked(SettingsStore.getInstance().isDebugToast());
        mTBSync.setChecked(SettingsStore.getInstance().isOfflineSync());
        mTBWifi.setChecked(SettingsStore.getInstance().isOfflineWifiSync());
    }

    @Override
    protected void initListeners() {

    }

    @OnClick({R.id.ll_auto_keyboard, R.id.ll_auto_save, R.id.iv_back,R.id.ll_save_edit_config,
            R.id.ll_turn_type,R.id.ll_wifi,R.id.ll_sync,R.id.ll_hide_date})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_auto_keyboard:
                // The toggle is flipped first, and the store then gets the toggle's new state, so
                // the saved value matches what is shown; a checked keyboard toggle becomes
                // unchecked and false is saved.
                mTBKeyboard.setChecked(!mTBKeyboard.isChecked());
                SettingsStore.getInstance().setAutoOpenKeyboard(mTBKeyboard.isChecked());
                break;
            case R.id.ll_save_edit_config:
                mTBSaveEditConfig.setChecked(!mTBSaveEditConfig.isChecked());
                SettingsStore.getInstance().setEncryptedCache(mTBSaveEditConfig.isChecked());
                break;
            case R.id.ll_auto_save:
                mTBAutoSave.setChecked(!mTBAutoSave.isChecked());
                SettingsStore.getInstance().setAutoSync(mTBAutoSave.isChecked());
                break;
            case R.id.ll_hide_date:
                mTBHideDate.setChecked(!mTBHideDate.isChecked());
                SettingsStore.getInstance().setHideDataEnabled(mTBHideDate.isChecked());
                break;
            case R.id.ll_sync:
                // Without a login only a toast appears; neither the toggle nor the store changes.
                if(!VipHelper.isLoggedIn()){
                    ToastUtils.showShort(this, "此功能仅登录情况下有效");
                }else{
                    // Confirmation is asked only when turning sync off; turning it on toggles at
                    // once. Only the dialog's sure button reaches toggleSync, through
                    // HabitSyncListener, so sync stays on until it is pressed.
                    if (mTBSync.isChecked()) {
                        ConfirmDialog dialog = new ConfirmDialog(this);
                        dialog.setTitleText("安全警告")
                                .setMessage("关闭该功能将停止同步数据，卸载APP或格式化手机将会丢失未同步的数据，是否关闭？")
                                .setSureText("关闭")
                                .setOnSureClickListener(HabitSyncListener.create(this))
                                .show();
                    } else {
                        toggleSync(v);
                    }
                }
                break;
            case R.id.ll_wifi:
                if(!VipHelper.isLoggedIn()){
                    ToastUtils.showShort(this, "此功能仅登录情况下有效" );
                }else{
                    // The reverse of the sync row: the warning shows when turning Wi-Fi-only sync
                    // on, and turning it off happens at once.
                    if (!mTBWifi.isChecked()) {
                        ConfirmDialog dialog = new ConfirmDialog(this);
                        dialog.setTitleText("安全警告")
                                .setMessage("开启该功能将仅在Wi-Fi环境下同步数据，可以节省更多流量，请及时使用Wi-Fi环境同步。")
                                .setSureText("开启")
                                .setOnSureClickListener(HabitWifiListener.create(this))
                                .show();
                    } else {
                        toggleWifi(v);
                    }
                }
                break;
            case R.id.ll_turn_type:
                mTBTurnType.setChecked(!mTBTurnType.isChecked());
                SettingsStore.getInstance().setDebugToast(mTBTurnType.isChecked());
                break;
        }
    }

    /**
     * Package-visible so the confirm listeners in this package can call it; it flips and saves in
     * the same order as the other rows.
     */
    void toggleSync(View v) {
        mTBSync.setChecked(!mTBSync.isChecked());
        SettingsStore.getInstance().setOfflineSync(mTBSync.isChecked());
    }

    /**
     * Same flip-then-save order for the Wi-Fi-only flag, reached directly or through
     * HabitWifiListener.
     */
    void toggleWifi(View v) {
        mTBWifi.setChecked(!mTBWifi.isChecked());
        SettingsStore.getInstance().setOfflineWifiSync(mTBWifi.isChecked());
    }

}
