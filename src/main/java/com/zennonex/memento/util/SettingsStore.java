/*
 * Persists app settings as key-value pairs in MMKV's default instance, through one shared
 * SettingsStore whose typed getters and setters each pair a fixed key with a default value. Every
 * accessor goes through the get/put helpers at the bottom, which call MMKV.defaultMMKV() on each
 * use, so init must have run before any of them. The user record is stored as Gson JSON passed
 * through AesCipher and is copied into CurrentUser on both read and write. saveAesKeyOnce copies
 * AppCache's preferences into MMKV once and then sets a marker key so it won't repeat. Time checks
 * compare stored millisecond stamps with the current clock.
 */
package com.zennonex.memento.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.data.SectionJson;
import com.zennonex.memento.model.User;
import com.tencent.mmkv.MMKV;

/**
 * 基于 MMKV 默认实例的应用设置存储。
 */
public final class SettingsStore {

    /**
     * Must run before any other method here, since MMKV.defaultMMKV() needs MMKV to be initialized
     * first.
     */
    public static void init(Context context) {
        MMKV.initialize(context);
    }

    /**
     * Created when the class loads; it holds no fields, so all state lives in MMKV and every
     * caller sees the same stored values.
     */
    private static SettingsStore instance = new SettingsStore();

    public static SettingsStore getInstance() {
        return instance;
    }

    /**
     * 应在 {@link #init(Context)} 之后调用；仅执行一次。
     */
    public void saveAesKeyOnce() {
        // The marker is written only after the import returns, so if the import throws, the marker
        // stays unset and the next call tries the import again.
        if (!isAesKeySaved()) {
            MMKV.defaultMMKV().importFromSharedPreferences(AppCache.getInstance().getPreferences());
            putBoolean2("aes_i_s_p_b", true);
        }
    }

    private boolean isAesKeySaved() {
        return getBoolean2("aes_i_s_p_b", false);
    }

    // --- 用户 ---

    public User getUser() {
        User user;

        // The empty default covers both a missing key and the empty string that saveUser(null)
        // stores, so both cases produce a guest user.
        String userJson = getString3("aes_user", "");
        if (TextUtils.isEmpty(userJson)) {
            user = createGuestUser();
            // 无已存用户时使用默认的未登录用户
            CurrentUser.setUser(user);
        } else {
            // Decrypts, then parses; when parsing yields null, CurrentUser is left as it was and
            // null is returned to the caller.
            userJson = AesCipher.decrypt(userJson);
            user = SectionJson.parseSafely(userJson, User.class);
            if (user != null) {
                CurrentUser.setUser(user);
            }
        }
        return user;
    }

    /**
     * Builds a fresh guest object on each call; it is never stored, so getUser keeps returning a
     * guest until saveUser is given a real user.
     */
    private User createGuestUser() {
        User user = new User();
        user.setNickname("未登录");
        user.setSignature("点击这里登录享受更多权益");
        return user;
    }

    private void saveUserJson(String userJson) {
        putString2("aes_user", userJson);
    }

    public void saveUser(User user) {
        // A null user logs out: the stored JSON becomes the empty string (putString2 only skips
        // null) and CurrentUser switches to a new guest.
        if (user == null) {
            saveUserJson("");
            CurrentUser.setUser(createGuestUser());
        } else {
            // CurrentUser is updated before serializing and encrypting, so the in-memory user
            // changes even if those later steps throw.
            CurrentUser.setUser(user);
            String userJson = new Gson().toJson(user);
            String jsonSecure = AesCipher.encrypt(userJson);
            saveUserJson(jsonSecure);
        }
    }

    // --- 登录/账号邮箱 ---

    public String getLastUserEmail() {
        return getString3("aes_l_u_e", "");
    }

    public void setLastUserEmail(String email) {
        putString2("aes_l_u_e", email);
    }

    // --- 夜间模式 ---

    public void setNightTheme(boolean value) {
        putBoolean2("aes_t_n_b", value);
    }

    public boolean isNightTheme() {
        return getBoolean2("aes_t_n_b", false);
    }

    /** 是否使用夜间主题 */
    public boolean useNightTheme() {
        // The night theme is used whenever its switch is on. Otherwise it is used only when the
        // system is in night mode and the app follows the system's dark mode.
        if (getBoolean2("aes_t_n_b", false)) return true;
        return DeviceUtils.isNightMode(MementoApplication.getInstance()) && isFollowSystemDark();
    }

    public void setFollowSystemDark(boolean value) {
        putBoolean2("aes_s_d_t_b", value);
    }

    public boolean isFollowSystemDark() {
        return getBoolean2("aes_s_d_t_b", false);
    }

    // --- 视图/功能引导 ---

    public boolean isFirstTimeTipShown() {
        return getBoolean2("ase_s_f_t_b", false);
    }

    public void clearFirstInstall() {
        putBoolean2("aes_f_i_b", false);
    }

    public boolean isFirstInstall() {
        // Defaults to true, so this reports a first install until clearFirstInstall has stored
        // false.
        return getBoolean2("aes_f_i_b", true);
    }

    public void markFingerprintPromptShown() {
        putBoolean2("aes_f_s_p_b", true);
    }

    public void markCardDialogShown() {
        putBoolean2("aes_f_c_d_b", true);
    }

    public boolean isCardDialogShown() {
        return getBoolean2("aes_f_c_d_b", false);
    }

    public boolean isMessageLoginDialogEnabled() {
        return getBoolean2("ase_s_m_l_d_b", true);
    }

    public void setMessageLoginDialog(boolean showMsg) {
        putBoolean2("ase_s_m_l_d_b", showMsg);
    }

    public boolean isFingerprintEnabled() {
        return getBoolean2("aes_f_p_b", false);
    }

    public void setFingerprintEnabled(boolean enabled) {
        putBoolean2("aes_f_p_b", enabled);
    }

    public boolean isFingerprintDialogShown() {
        return getBoolean2("aes_f_p_d_b", false);
    }

    /**
     * Writes the key that isFingerprintDialogShown reads.
     */
    public void setFingerprintSupported(boolean shown) {
        putBoolean2("aes_f_p_d_b", shown);
    }

    public void setInstallTime(long time) {
        putLong2("aes_i_t_b", time);
    }

    public long getInstallTime() {
        return getLong2("aes_i_t_b", 0L);
    }

    public void setExpireTime(long time) {
        putLong2("aes_e_t_b", time);
    }

    public long getExpireTime() {
        return getLong2("aes_e_t_b", 0L);
    }

    public boolean isTrialExpired() {
        long time = getExpireTime();
        if (time == 0L) {
            time = getInstallTime();
        }
        // Starts from the expire time when one is stored, otherwise from the install time;
        // 1,296,000,000 ms is 15 days. Example: starting at T, at T+14 days the difference is
        // 1,209,600,000, below the limit, so false; at exactly T+15 days it is true because the
        // test is >=. When neither time is stored, time is 0 and the difference is the whole epoch
        // clock, so the result is true.
        return (System.currentTimeMillis() - time) >= 1296000000L;
    }

    // --- 首页/隐私/云同步 ---

    public boolean isGuideShown() {
        return getBoolean2("ase_f_g_b_6", false);
    }

    public void markGuideShown() {
        putBoolean2("ase_f_g_b_6", true);
    }

    public boolean isPrivacyDialogShown() {
        // Defaults to true until clearPrivacyDialog stores false.
        return getBoolean2("ase_s_p_d_f_b", true);
    }

    public void clearPrivacyDialog() {
        putBoolean2("ase_s_p_d_f_b", false);
    }

    public boolean isAutoSyncEnabled() {
        return getBoolean2("ase_a_t_s_b", true);
    }

    public void setEncryptedCache(boolean enabled) {
        putBoolean2("ase_s_e_c_b", enabled);
    }

    public boolean isEncryptedCache() {
        return getBoolean2("ase_s_e_c_b", true);
    }

    public void setHideDataEnabled(boolean enabled) {
        putBoolean2("ase_s_h_d_b", enabled);
    }

    public boolean isHideDataEnabled() {
        return getBoolean2("ase_s_h_d_b", false);
    }

    public void setOfflineSync(boolean enabled) {
        putBoolean2("ase_o_s_d_b", enabled);
    }

    public boolean isOfflineSync() {
        return getBoolean2("ase_o_s_d_b", true);
    }

    /**
     * Writes the key read by isOfflineWifiSync, which defaults to false.
     */
    public void setOfflineWifiSync(boolean enabled) {
        putBoolean2("ase_o_w_s_d_b", enabled);
    }

    public boolean isHomeFlagEnabled() {
        return getBoolean2("ase_h_s_f_V_b", false);
    }

    public void setHomeFlagEnabled(boolean enabled) {
        putBoolean2("ase_h_s_f_V_b", enabled);
    }

    public boolean isOfflineWifiSync() {
        return getBoolean2("ase_o_w_s_d_b", false);
    }

    // --- 开发调试 ---

    public void setDebugToast(boolean enabled) {
        putBoolean2("ase_d_b_t_t_b", enabled);
    }

    public boolean isDebugToast() {
        return getBoolean2("ase_d_b_t_t_b", false);
    }

    /**
     * Writes the key read by isAutoSyncEnabled, which defaults to true.
     */
    public void setAutoSync(boolean enabled) {
        putBoolean2("ase_a_t_s_b", enabled);
    }

    // --- 编辑/内容 ---

    public boolean isAutoOpenKeyboard() {
        return getBoolean2("ase_a_t_o_k_b_b", true);
    }

    public void setAutoOpenKeyboard(boolean enabled) {
        putBoolean2("ase_a_t_o_k_b_b", enabled);
    }

    public void setDataTextSize(int size) {
        putInt2("aes_d_t_s_i", size);
    }

    public int getDataTextSize() {
        return getInt2("aes_d_t_s_i", 16);
    }

    public void setDataTextColor(String color) {
        putString2("aes_d_t_c_s", color);
    }

    public String getDataTextColor() {
        return getString3("aes_d_t_c_s", "");
    }

    public void setDataSortTitle(String title) {
        putString2("aes_d_s_t_s", title);
    }

    public String getDataSortTitle() {
        return getString3("aes_d_s_t_s", "");
    }

    public void setDataTitleBold(boolean bold) {
        putBoolean2("aes_d_t_b_b", bold);
    }

    public boolean isDataTitleBold() {
        return getBoolean2("aes_d_t_b_b", false);
    }

    public void setDataTitleItalic(boolean italic) {
        putBoolean2("aes_d_t_i_b", italic);
    }

    public boolean isDataTitleItalic() {
        return getBoolean2("aes_d_t_i_b", false);
    }

    public void setDataTitleUnderline(boolean underline) {
        putBoolean2("aes_d_t_u_l_b", underline);
    }

    public boolean isDataTitleUnderline() {
        return getBoolean2("aes_d_t_u_l_b", false);
    }

    public void setDataTitleDimmed(boolean dimmed) {
        putBoolean2("aes_d_t_d_b", dimmed);
    }

    public boolean isDataTitleDimmed() {
        return getBoolean2("aes_d_t_d_b", false);
    }

    public void setDataTitleAlign(int align) {
        putInt2("aes_d_t_a_i", align);
    }

    public int getDataTitleAlign() {
        return getInt2("aes_d_t_a_i", 0);
    }

    public void setDataEditEnabled(boolean enabled) {
        putBoolean2("aes_d_e_i_b", enabled);
    }

    public boolean isDataEditEnabled() {
        return getBoolean2("aes_d_e_i_b", false);
    }

    public void setDataTitleIcon(String icon) {
        putString2("aes_d_t_i_s", icon);
    }

    public String getDataTitleIcon() {
        return getString3("aes_d_t_i_s", "");
    }

    // --- 登录限制 ---

    public void incrementPwdFailCount() {
        // A read then a write of the stored count; a missing key counts as 0, so the first call
        // stores 1.
        int current = getInt2("aes_a_l_p_f_c_i", 0);
        putInt2("aes_a_l_p_f_c_i", current + 1);
    }

    public int getPwdFailCount() {
        return getInt2("aes_a_l_p_f_c_i", 0);
    }

    public void addSecurityItemCount(int count) {
        int current = getInt2("aes_a_l_s_i_c_i", 0);
        putInt2("aes_a_l_s_i_c_i", current + count);
    }

    public void decrementSecurityItemCount() {
        int current = getInt2("aes_a_l_s_i_c_i", 0);
        // No lower bound is applied, so decrementing from 0 stores -1.
        putInt2("aes_a_l_s_i_c_i", current - 1);
    }

    public int getSecurityItemCount() {
        return getInt2("aes_a_l_s_i_c_i", 0);
    }

    public void decrementSecurityViewCount() {
        int current = getInt2("aes_a_l_s_v_c_i", 0);
        // Like the item count, this can drop below zero: 0 becomes -1.
        putInt2("aes_a_l_s_v_c_i", current - 1);
    }

    public void incrementSecurityViewCount() {
        int current = getInt2("aes_a_l_s_v_c_i", 0);
        putInt2("aes_a_l_s_v_c_i", current + 1);
    }

    public int getSecurityViewCount() {
        return getInt2("aes_a_l_s_v_c_i", 0);
    }

    // --- 隐私文件 ---

    public void setPrivateFileContent(String code) {
        // Writes the key that getPrivateFileCode reads.
        putString2("aes_p_f_c_s", code);
    }

    public String getPrivateFileCode() {
        return getString3("aes_p_f_c_s", "");
    }

    public void setPrivateFileTitle(String title) {
        putString2("aes_p_f_t_s", title);
    }

    public String getPrivateFileTitle() {
        return getString3("aes_p_f_t_s", "");
    }

    // --- 条目/通用业务 ---

    public void setDataCategory(String category) {
        putString2("aes_d_c_s", category);
    }

    public String getDataCategory() {
        return getString3("aes_d_c_s", "");
    }

    public void setDataTitle(String title) {
        putString2("aes_d_t_s", title);
    }

    public String getDataTitle() {
        return getString3("aes_d_t_s", "");
    }

    public void setItemOrderSort(String sort) {
        putString2("aes_i_o_s", sort);
    }

    public String getItemOrderSort() {
        // Returns "DESC" until a sort value has been stored.
        return getString3("aes_i_o_s", "DESC");
    }

    public long getAccessPwdFailTime() {
        return getLong2("aes_a_p_f_t_l", 0L);
    }

    public void setAccessPwdFailTime(long time) {
        putLong2("aes_a_p_f_t_l", time);
    }

    public int getAccessPwdFailCount() {
        return getInt2("aes_a_p_f_c_i", 0);
    }

    public void setAccessPwdFailCount(int count) {
        putInt2("aes_a_p_f_c_i", count);
    }

    public void setDataSortField(String field) {
        putString2("aes_d_s_f_b", field);
    }

    public String getDataSortField() {
        return getString3("aes_d_s_f_b", "");
    }

    public void setDataEditField(String field) {
        putString2("aes_d_e_f_b", field);
    }

    public String getDataEditField() {
        return getString3("aes_d_e_f_b", "");
    }

    public void setSearchOrderType(String type) {
        putString2("aes_s_o_t_s", type);
    }

    public String getSearchOrderType() {
        return getString3("aes_s_o_t_s", "DESC");
    }

    public void setSearchOrderField(String field) {
        putString2("aes_s_o_d_s", field);
    }

    public String getSearchOrderField() {
        // Until set, search results use "createDate" as the order field, paired with the "DESC"
        // default order type.
        return getString3("aes_s_o_d_s", "createDate");
    }

    public void setSearchEditOrderType(String type) {
        putString2("aes_s_e_o_t_s", type);
    }

    public String getSearchEditOrderType() {
        return getString3("aes_s_e_o_t_s", "DESC");
    }

    public void setSearchEditOrderField(String field) {
        putString2("aes_s_e_o_d_s", field);
    }

    public String getSearchEditOrderField() {
        return getString3("aes_s_e_o_d_s", "createDate");
    }

    public void setSearchLoadClearEnabled(boolean enabled) {
        putBoolean2("aes_s_l_l_c_e_b", enabled);
    }

    public boolean isSearchLoadClearEnabled() {
        return getBoolean2("aes_s_l_l_c_e_b", true);
    }

    public void setPrivateFileOrderType(String type) {
        putString2("aes_p_f_o_t_s", type);
    }

    public String getPrivateFileOrderType() {
        return getString3("aes_p_f_o_t_s", "DESC");
    }

    public void setPrivateFileOrderField(String field) {
        putString2("aes_p_f_o_d_s", field);
    }

    public String getPrivateFileOrderField() {
        return getString3("aes_p_f_o_d_s", "createDate");
    }

    public void setPrivateFileLoadClearEnabled(boolean enabled) {
        putBoolean2("aes_p_f_l_l_c_e_b", enabled);
    }

    public boolean isPrivateFileLoadClearEnabled() {
        return getBoolean2("aes_p_f_l_l_c_e_b", true);
    }

    public void setDataOrderType(String type) {
        putString2("aes_d_o_t_s", type);
    }

    public String getDataOrderType() {
        return getString3("aes_d_o_t_s", "DESC");
    }

    public void setDataOrderField(String field) {
        putString2("aes_d_o_d_s", field);
    }

    public String getDataOrderField() {
        return getString3("aes_d_o_d_s", "createDate");
    }

    public void setDataLoadClearEnabled(boolean enabled) {
        putBoolean2("aes_d_l_l_c_e_b", enabled);
    }

    public boolean isDataLoadClearEnabled() {
        return getBoolean2("aes_d_l_l_c_e_b", true);
    }

    public void setEncryptLastTime(long time) {
        putLong2("aes_e_t_l", time);
    }

    public long getEncryptLastTime() {
        return getLong2("aes_e_t_l", 0L);
    }

    public boolean isSignatureCheckEnabled() {
        long time = getEncryptLastTime();
        // A stored time of 0 means no time was ever recorded, so this returns false.
        if (time == 0) return false;
        // 86,400,000 ms is 24 hours. Example: stored at T, at T+23h the difference is 82,800,000,
        // so false; from T+24h on it is true.
        return (System.currentTimeMillis() - time) >= 86400000L;
    }

    /* =========================
     * 底层方法
     * ========================= */

    public String getString3(String key, String defaultValue) {
        // MMKV returns defaultValue when the key is absent.
        return MMKV.defaultMMKV().getString(key, defaultValue);
    }

    /**
     * Unlike the other helpers, this one is protected, so outside classes read booleans only
     * through the named getters.
     */
    protected boolean getBoolean2(String key, boolean defaultValue) {
        return MMKV.defaultMMKV().getBoolean(key, defaultValue);
    }

    public int getInt2(String key, int defaultValue) {
        return MMKV.defaultMMKV().getInt(key, defaultValue);
    }

    public long getLong2(String key, long defaultValue) {
        return MMKV.defaultMMKV().getLong(key, defaultValue);
    }

    public void putString2(String key, String value) {
        // A null key or value is ignored, so passing null leaves the previous string in place. To
        // clear a value, store "", as saveUser does.
        if (key == null || value == null) return;
        MMKV.defaultMMKV().putString(key, value);
    }

    public void putBoolean2(String key, boolean value) {
        MMKV.defaultMMKV().putBoolean(key, value);
    }

    public void putInt2(String key, int value) {
        MMKV.defaultMMKV().putInt(key, value);
    }

    public void putLong2(String key, long value) {
        MMKV.defaultMMKV().putLong(key, value);
    }

    /**
     * Reports whether the key is stored at all, which tells "never set" apart from a stored value
     * that equals a getter's default.
     */
    public boolean hasKey(String key) {
        return MMKV.defaultMMKV().contains(key);
    }
}
