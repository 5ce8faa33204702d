/*
 * Wraps every server request in a static method that takes the encrypted payload and its signature
 * and passes them to a Retrofit interface from RetrofitFactory. Methods taking a Callback enqueue
 * the call. The other overloads execute it on the calling thread and return the raw Response: a
 * network failure arrives as IOException and an HTTP error as an unsuccessful Response. Many names
 * are shared by a Callback overload and a blocking one that reach different endpoints, so the
 * argument list decides which request is sent.
 */
package com.zennonex.memento.data;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.zennonex.memento.model.Affiche;
import com.zennonex.memento.model.BackgroundColor;
import com.zennonex.memento.model.Code;
import com.zennonex.memento.model.Feedback;
import com.zennonex.memento.model.Font;
import com.zennonex.memento.model.MediaToken;
import com.zennonex.memento.model.Message;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;
import com.zennonex.memento.view.background.BackgroundApi;
import com.zennonex.memento.view.feedback.FeedbackService;
import com.zennonex.memento.view.font.FontService;
import com.zennonex.memento.view.home.AfficheApi;
import com.zennonex.memento.view.home.memento.VerifyPasswordApi;
import com.zennonex.memento.view.login.LoginApi;
import com.zennonex.memento.view.message.MessageApi;
import com.zennonex.memento.view.register.RegisterApi;
import com.zennonex.memento.view.reset.ResetService;
import com.zennonex.memento.view.security.SecurityService;
import com.zennonex.memento.view.security.password.ModifyPasswordApi;
import com.zennonex.memento.view.sync.SyncService;
import com.zennonex.memento.view.sync.bean.SyncDebrisBean;
import com.zennonex.memento.view.sync.bean.SyncMementoBean;
import com.zennonex.memento.view.sync.bean.SyncPastFileBean;
import com.zennonex.memento.view.sync.bean.SyncStoryBean;
import com.zennonex.memento.view.user.UserApi;
import com.zennonex.memento.view.vip.Price;
import com.zennonex.memento.view.vip.VIPBean;
import com.zennonex.memento.view.vip.VipApi;
import com.zennonex.memento.view.vip.upgrade.VipTransferApi;
import com.zennonex.memento.view.vip.wxpay.WxPayResult;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every server call of the app. Each request carries the AES-encrypted JSON payload ("key") and
 * its signature ("ParamSign"). The two-argument calls block and return the response, so they run
 * on a background thread; the calls taking a Callback are queued and answer on the main thread.
 */
public final class ApiService {

    /**
     * Sent as "versionNum" in every payload and shown on the about screen.
     */
    public static final String VERSION = "1.0";

    /**
     * Private so the class can't be instantiated.
     */
    private ApiService() {
    }

    /**
     * The factory builds its shared Retrofit instance on first use, and every call here asks it
     * for a service proxy.
     */
    private static <T> T api(Class<T> service) {
        return RetrofitFactory.create(service);
    }

    /**
     * Media goes to the upload host of the same server the API calls use.
     */
    public static UploadManager createUploadManager() {
        // Host and port come from the server setting at the moment this runs, so only managers
        // created afterwards see a changed setting.
        HttpUrl server = HttpUrl.get(RetrofitFactory.getServerUrl());
        Configuration config = new Configuration.Builder()
                .zone(new FixedZone(new String[]{server.host() + ":" + server.port()}))
                .useHttps(server.isHttps())
                .build();
        return new UploadManager(config);
    }

    /* Account ****************************************************************/

    public static void getUserInfo(String key, String sign, Callback<ResultBean<User>> callback) {
        // Returns at once; the callback later receives the user or the failure on the main thread.
        api(UserApi.class).fetchUserDetail(key, sign).enqueue(callback);
    }

    /**
     * Saves the edited profile (nickname, avatar, background).
     */
    public static void getFeedbacks(String key, String sign, Callback<ResultBean<String>> callback) {
        // Sends updateUser. The two-argument getFeedbacks is the overload that loads the feedback
        // list.
        api(UserApi.class).updateUser(key, sign).enqueue(callback);
    }

    public static void loginByEmail(String key, String sign, Callback<ResultBean<User>> callback) {
        api(LoginApi.class).loginByEmail(key, sign).enqueue(callback);
    }

    public static void loginByOpen(String key, String sign, Callback<ResultBean<User>> callback) {
        api(LoginApi.class).loginByOpen(key, sign).enqueue(callback);
    }

    /**
     * QQ or WeChat sign-in from the register screen; the same call as loginByOpen.
     */
    public static void getSyncMementos(String key, String sign, Callback<ResultBean<User>> callback) {
        // Shares its name with the blocking getSyncMementos, which downloads memento changes; only
        // the Callback argument tells them apart.
        api(LoginApi.class).loginByOpen(key, sign).enqueue(callback);
    }

    public static void register(String key, String sign, Callback<ResultBean<User>> callback) {
        api(RegisterApi.class).register(key, sign).enqueue(callback);
    }

    /**
     * Mails the code for resetting a forgotten password.
     */
    public static void getSyncStatus(String key, String sign, Callback<ResultBean<Code>> callback) {
        // The blocking getSyncStatus is a different request (cleanMemento).
        api(ResetService.class).requestCaptcha(key, sign).enqueue(callback);
    }

    /**
     * Sets a new password with the mailed code.
     */
    public static void deletePastFiles(String key, String sign, Callback<ResultBean<String>> callback) {
        // The blocking deletePastFiles cleans past files instead.
        api(ResetService.class).resetPassword(key, sign).enqueue(callback);
    }

    /**
     * Changes the password of a signed-in account.
     */
    public static void getSyncResult(String key, String sign, Callback<ResultBean<String>> callback) {
        // The blocking getSyncResult restores a past file instead.
        api(ModifyPasswordApi.class).changePassword(key, sign).enqueue(callback);
    }

    /**
     * Checks the account password (to clear a memento's own password).
     */
    public static void confirmPastFiles(String key, String sign, Callback<ResultBean<String>> callback) {
        // The blocking confirmPastFiles moves a past file to trash instead.
        api(VerifyPasswordApi.class).verifyPassword(key, sign).enqueue(callback);
    }

    /* Security ***************************************************************/

    /**
     * Unbinds QQ or WeChat (openType in the payload).
     */
    public static void uploadStories(String key, String sign, Callback<ResultBean<String>> callback) {
        // The blocking uploadStories adds stories instead.
        api(SecurityService.class).unbindOpenAccount(key, sign).enqueue(callback);
    }

    /**
     * Binds QQ or WeChat (openType and openId in the payload).
     */
    public static void getSyncStories(String key, String sign, Callback<ResultBean<String>> callback) {
        // The blocking getSyncStories downloads story changes instead.
        api(SecurityService.class).bindOpenAccount(key, sign).enqueue(callback);
    }

    /**
     * Mails the code for binding an email address.
     */
    public static void syncStories(String key, String sign, Callback<ResultBean<Code>> callback) {
        // Answers with a Code; the blocking syncStories updates stories instead.
        api(SecurityService.class).getEmailBindCaptcha(key, sign).enqueue(callback);
    }

    /**
     * Binds the email address with the mailed code and a first password.
     */
    public static void cancelSync(String key, String sign, Callback<ResultBean<String>> callback) {
        // The blocking cancelSync restores a story instead.
        api(SecurityService.class).bindEmail(key, sign).enqueue(callback);
    }

    /**
     * Mails the code for changing the bound email address.
     */
    public static void deleteSync(String key, String sign, Callback<ResultBean<Code>> callback) {
        // The blocking deleteSync moves a story to trash instead.
        api(SecurityService.class).getEmailModifyCaptcha(key, sign).enqueue(callback);
    }

    /**
     * Changes the bound email address with the mailed code.
     */
    public static void confirmSync(String key, String sign, Callback<ResultBean<String>> callback) {
        // The blocking confirmSync cleans stories instead.
        api(SecurityService.class).modifyEmail(key, sign).enqueue(callback);
    }

    /**
     * Sets the privacy (lock screen) password.
     */
    public static void getPastFiles(String key, String sign, Callback<ResultBean<String>> callback) {
        // The blocking getPastFiles downloads past-file changes instead.
        api(SecurityService.class).updatePrivacyPassword(key, sign).enqueue(callback);
    }

    /**
     * Clears the privacy password after the account password is checked.
     */
    public static void resetPrivacyPassword(String key, String sign, Callback<ResultBean<String>> callback) {
        api(SecurityService.class).clearPrivacyPassword(key, sign).enqueue(callback);
    }

    /**
     * The same call as resetPrivacyPassword, from the desktop widget lock.
     */
    public static void syncPastFiles(String key, String sign, Callback<ResultBean<String>> callback) {
        // The blocking syncPastFiles updates past files instead.
        api(SecurityService.class).clearPrivacyPassword(key, sign).enqueue(callback);
    }

    /**
     * Turns the privacy password off.
     */
    public static void uploadPastFiles(String key, String sign, Callback<ResultBean<String>> callback) {
        // The blocking uploadPastFiles adds past files instead.
        api(SecurityService.class).closePrivacyPassword(key, sign).enqueue(callback);
    }

    /* Notices, feedback, messages, resources *********************************/

    public static void syncMementos(String key, String sign, Callback<ResultBean<Affiche>> callback) {
        // Loads the newest notice; the blocking syncMementos updates mementos instead.
        api(AfficheApi.class).fetchNewAffiche(key, sign).enqueue(callback);
    }

    /**
     * Sends one feedback text.
     */
    public static void getDebris(String key, String sign, Callback<ResultBean<Feedback>> callback) {
        // Answers with the saved Feedback; the blocking getDebris downloads day changes instead.
        api(FeedbackService.class).addFeedback(key, sign).enqueue(callback);
    }

    public static Response<ResultBean<List<Feedback>>> getFeedbacks(String key, String sign) throws IOException {
        // Blocks the calling thread. On Android a network call on the main thread throws
        // NetworkOnMainThreadException, so callers use a worker thread.
        return api(FeedbackService.class).getFeedbackList(key, sign).execute();
    }

    public static Response<ResultBean<List<Message>>> fetchMessages(String key, String sign) throws IOException {
        // Sends the same request as the Callback method getMessageList. The Callback overload of
        // fetchMessages creates a payment order instead.
        return api(MessageApi.class).getMessageList(key, sign).execute();
    }

    public static void getMessageList(String key, String sign, Callback<ResultBean<List<Message>>> callback) {
        api(MessageApi.class).getMessageList(key, sign).enqueue(callback);
    }

    public static Response<ResultBean<List<Font>>> getFonts(String key, String sign) throws IOException {
        return api(FontService.class).getFontList(key, sign).execute();
    }

    public static Response<ResultBean<List<BackgroundColor>>> getBackgroundColors(String key, String sign) throws IOException {
        return api(BackgroundApi.class).getBackgrounds(key, sign).execute();
    }

    /* VIP ********************************************************************/

    public static void uploadDebris(String key, String sign, Callback<ResultBean<VIPBean>> callback) {
        // The blocking uploadDebris adds days instead.
        api(VipApi.class).getVipProList(key, sign).enqueue(callback);
    }

    public static void cancelDebris(String key, String sign, Callback<ResultBean<String>> callback) {
        // Sends createProAlipayOrder and answers with a String; the blocking cancelDebris restores
        // days instead.
        api(VipApi.class).createProAlipayOrder(key, sign).enqueue(callback);
    }

    public static void fetchMessages(String key, String sign, Callback<ResultBean<WxPayResult>> callback) {
        // Sends createProWxpayOrder and answers with a WxPayResult.
        api(VipApi.class).createProWxpayOrder(key, sign).enqueue(callback);
    }

    public static void deleteDebris(String key, String sign, Callback<ResultBean<String>> callback) {
        // Sends createAlipayOrder; the blocking deleteDebris cleans days instead.
        api(VipApi.class).createAlipayOrder(key, sign).enqueue(callback);
    }

    public static void getMediaToken(String key, String sign, Callback<ResultBean<WxPayResult>> callback) {
        // Sends createWxpayOrder; the blocking getMediaToken returns the upload-token call
        // instead.
        api(VipApi.class).createWxpayOrder(key, sign).enqueue(callback);
    }

    public static void syncDebris(String key, String sign, Callback<ResultBean<Price>> callback) {
        // Answers with a Price; the blocking syncDebris updates days instead.
        api(VipTransferApi.class).getTransferInfo(key, sign).enqueue(callback);
    }

    public static void confirmDebris(String key, String sign, Callback<ResultBean<Integer>> callback) {
        // Answers with an Integer; the blocking confirmDebris moves days to trash instead.
        api(VipTransferApi.class).transfer(key, sign).enqueue(callback);
    }

    /* Sync: upload token *****************************************************/

    public static Call<ResultBean<MediaToken>> getMediaToken(String key, String sign) {
        // Returns the Call unstarted, so the caller chooses execute or enqueue. A Retrofit Call
        // runs once, and clone() gives a fresh one for a retry.
        return api(SyncService.class).getQiniuToken(key, sign);
    }

    /* Sync: mementos *********************************************************/

    public static Response<ResultBean<SyncMementoBean>> getSyncMementos(String key, String sign) throws IOException {
        // The sync groups share one shape: the sync call downloads changes and the add and update
        // calls answer with the same bean type. The restore, trash and clean calls answer only
        // with a String.
        return api(SyncService.class).syncMemento(key, sign).execute();
    }

    public static Response<ResultBean<SyncMementoBean>> createMementos(String key, String sign) throws IOException {
        return api(SyncService.class).addMemento(key, sign).execute();
    }

    public static Response<ResultBean<SyncMementoBean>> syncMementos(String key, String sign) throws IOException {
        return api(SyncService.class).updateMemento(key, sign).execute();
    }

    public static Response<ResultBean<String>> getSyncStatus(String key, String sign) throws IOException {
        // Mementos have only this clean call; there is no restore or trash call for them.
        return api(SyncService.class).cleanMemento(key, sign).execute();
    }

    /* Sync: stories **********************************************************/

    public static Response<ResultBean<SyncStoryBean>> getSyncStories(String key, String sign) throws IOException {
        return api(SyncService.class).syncStory(key, sign).execute();
    }

    public static Response<ResultBean<SyncStoryBean>> uploadStories(String key, String sign) throws IOException {
        return api(SyncService.class).addStory(key, sign).execute();
    }

    public static Response<ResultBean<SyncStoryBean>> syncStories(String key, String sign) throws IOException {
        return api(SyncService.class).updateStory(key, sign).execute();
    }

    public static Response<ResultBean<String>> cancelSync(String key, String sign) throws IOException {
        return api(SyncService.class).restoreStory(key, sign).execute();
    }

    public static Response<ResultBean<String>> deleteSync(String key, String sign) throws IOException {
        return api(SyncService.class).trashStory(key, sign).execute();
    }

    public static Response<ResultBean<String>> confirmSync(String key, String sign) throws IOException {
        return api(SyncService.class).cleanStory(key, sign).execute();
    }

    /* Sync: days (debris) ****************************************************/

    public static Response<ResultBean<SyncDebrisBean>> getDebris(String key, String sign) throws IOException {
        return api(SyncService.class).syncDebris(key, sign).execute();
    }

    public static Response<ResultBean<SyncDebrisBean>> uploadDebris(String key, String sign) throws IOException {
        return api(SyncService.class).addDebris(key, sign).execute();
    }

    public static Response<ResultBean<SyncDebrisBean>> syncDebris(String key, String sign) throws IOException {
        return api(SyncService.class).updateDebris(key, sign).execute();
    }

    public static Response<ResultBean<String>> cancelDebris(String key, String sign) throws IOException {
        return api(SyncService.class).restoreDebris(key, sign).execute();
    }

    public static Response<ResultBean<String>> confirmDebris(String key, String sign) throws IOException {
        return api(SyncService.class).trashDebris(key, sign).execute();
    }

    public static Response<ResultBean<String>> deleteDebris(String key, String sign) throws IOException {
        return api(SyncService.class).cleanDebris(key, sign).execute();
    }

    /* Sync: past files *******************************************************/

    public static Response<ResultBean<SyncPastFileBean>> getPastFiles(String key, String sign) throws IOException {
        return api(SyncService.class).syncPastFile(key, sign).execute();
    }

    public static Response<ResultBean<SyncPastFileBean>> uploadPastFiles(String key, String sign) throws IOException {
        return api(SyncService.class).addPastFile(key, sign).execute();
    }

    public static Response<ResultBean<SyncPastFileBean>> syncPastFiles(String key, String sign) throws IOException {
        return api(SyncService.class).updatePastFile(key, sign).execute();
    }

    public static Response<ResultBean<String>> getSyncResult(String key, String sign) throws IOException {
        return api(SyncService.class).restorePastFile(key, sign).execute();
    }

    public static Response<ResultBean<String>> confirmPastFiles(String key, String sign) throws IOException {
        return api(SyncService.class).trashPastFile(key, sign).execute();
    }

    public static Response<ResultBean<String>> deletePastFiles(String key, String sign) throws IOException {
        return api(SyncService.class).cleanPastFile(key, sign).execute();
    }
}
