/*
 * Runs one sync pass for the user stored in SettingsStore and reports to the SyncCallback it is
 * built with, which receives this object through attachPresenter. doSync checks the build
 * signature, registration, the offline-sync setting and Wi-Fi in that order. It then gives records
 * without a uid to the user, syncs user data, stories, past files and debris, and finally uploads
 * pending media through MediaUploader. The static syncFailed and syncErrorMessage are shared with
 * MediaUploader and the posted Runnables, which read them for toasts and the completion event.
 */
package com.zennonex.memento.view.sync;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zennonex.memento.app.CrashHandler;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.MediaToken;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.NetworkUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.StorageQuota;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.alert.AlertReceiver;
import com.zennonex.memento.view.desktop.DayWidgetUpdater;
import com.zennonex.memento.view.desktop.StoryWidgetUpdater;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

// 同步执行者；负责协调一次同步的流程。
final class SyncWorker implements SyncContract.SyncView {
  private final SyncContract.SyncCallback listener;
  private final User user;

  /**
   * Is sync execution really failed?
   */
  static boolean syncFailed = false;
  static boolean syncRunning = false;
  /**
   * The sync error message.
   */
  static String syncErrorMessage = "";

  /**
   * The constructor resets syncFailed and syncRunning for the new run; syncErrorMessage is not
   * cleared here.
   */
  SyncWorker(SyncContract.SyncCallback listener) {
    this.listener = listener;
    syncFailed = false;
    syncRunning = false;
    // The user is read once, so every step of this run works on the same User object.
    user = SettingsStore.getInstance().getUser();
    listener.attachPresenter(this);
  }

  /**
   * Every path that passes the signature check ends by calling listener.onStart(), including the
   * early returns.
   */
  public void doSync(){
    String signatureMd5 = DeviceUtils.getSignatureMd5(MementoApplication.getInstance(), "com.zennonex.memento");
    // Match build signature to ensure the built by official.
    //确保内置签名以确保由官方内置。
    if (!TextUtils.isEmpty(signatureMd5) && !CrashHandler.crashIF().equalsIgnoreCase(signatureMd5)) {
      // When the signature differs from the value of CrashHandler.crashIF(), no sync happens. Only
      // the first such time is stored, since a non-zero encryptLastTime is never overwritten here.
      if (SettingsStore.getInstance().getEncryptLastTime()==0) {
        SettingsStore.getInstance().setEncryptLastTime(System.currentTimeMillis());
      }
    } else {

      //初始化欢迎屏幕
      WelcomeDataInitializer.initWelcomeMemento(user);

      // If User is not register, don't try to sync.
      //如果用户未注册，请勿尝试同步。
      if (!VipHelper.hasUid(user)) {
        listener.onStart();
        return;
      }

      //刷新存储空间使用情况
      StorageQuota.refreshUsage(user);

      //如果未开启同步则返回
      if (!SettingsStore.getInstance().isOfflineSync()) {
        listener.onStart();
        return;
      }

      //如果只在Wi-Fi下同步而当前没有Wi-Fi，则返回。
      if (SettingsStore.getInstance().isOfflineWifiSync() && !NetworkUtils.isWifiConnected(MementoApplication.getInstance())) {
        listener.onStart();
        return;
      }

      // The outer try catches exceptions from claimOrphanRecords and uploadPendingMedia, whose
      // token requests can throw IOException. Errors from the data syncs are caught by the inner
      // try, so media upload still runs after them.
      try {
        //将未登录时创建的记录归属到当前用户
        claimOrphanRecords();

        DeviceUtils.post(SyncLoaderRunnable.getInstance());

        // The four syncs run in this order, and an exception in one skips the rest; the error text
        // is set only if no earlier step already set one.
        try {
          //同步用户数据
          SyncHelper.syncUser(user);
          // 故事同步
          StorySyncer.sync(user);
          // 同步过去的文件
          PastFileSync.syncPastFiles(user);
          // 同步碎片
          DebrisSync.syncDebris(user);

          // Reached only when all four syncs finished without an exception.
          AlertReceiver.lastRefreshTime = System.currentTimeMillis();

          DeviceUtils.post(StoryRefreshTask.getInstance());

        } catch (Exception e) {
          syncFailed = true;
          if (TextUtils.isEmpty(syncErrorMessage)) syncErrorMessage = "网络异常同步失败";
          DeviceUtils.post(ShowSyncErrorTask.getInstance());
          e.printStackTrace();
        }

        // 上传待处理的媒体文件
        MediaUploader.uploadPendingMedia(user);

        listener.onFailure();
      } catch (Exception e){
        e.printStackTrace();
        syncFailed = true;
        if (TextUtils.isEmpty(syncErrorMessage)) syncErrorMessage = "网络异常同步失败";
        DeviceUtils.post(SyncCleanupRunnable.getInstance());
        listener.onComplete();
      }finally {
        // SyncTask is posted on every path through the try, whether it succeeds or fails.
        DeviceUtils.post(SyncTask.getInstance());
      }
      listener.onStart();
    }
  }

  /**
   * The two progress events differ only by syncType: 1 here and 5 in postSyncComplete.
   */
  static void postSyncStart() {
    SyncProgress progress = new SyncProgress();
    progress.setSyncType(1);
    EventBus.getDefault().post(progress);
  }

  static void refreshDesktop() {
    DayWidgetUpdater.updateAll(MementoApplication.getInstance());
    StoryWidgetUpdater.updateAll(MementoApplication.getInstance());
  }

  static void showSyncError() {
    ToastUtils.showShort(MementoApplication.getInstance(), syncErrorMessage);
  }

  static void showSyncFailure() {
    ToastUtils.showShort(MementoApplication.getInstance(), syncErrorMessage);
  }

  static void postSyncComplete() {
    SyncProgress progress = new SyncProgress();
    progress.setSyncType(5);
    // Uses the stored error text when any step set syncFailed, otherwise the success text; an
    // Event with code 100 follows it.
    progress.setMessage(syncFailed ? syncErrorMessage : "同步完成");

    EventBus.getDefault().post(progress);

    EventBus.getDefault().post(new Event(100));
  }

    //将记忆分配到用户的ID。
  private void claimOrphanRecords() {
        //请求同步
    if (SyncBackgroundService.syncRequested) {
            //更新记忆列表
      AppDBHelper.getInstance().update(Memento.class, "uid", (Object) String.valueOf(user.getUid()), "uid=0");
            //更新故事表
      AppDBHelper.getInstance().update(Story.class, "uid", (Object) String.valueOf(user.getUid()), "uid=0");
            //更新草稿的数据库
      AppDBHelper.getInstance().update("DraftStory", "uid", String.valueOf(user.getUid()), "uid=0");
            //更新过去的文件
      AppDBHelper.getInstance().update(PastFile.class, "uid", (Object) String.valueOf(user.getUid()), "uid=0");
            //更新碎片表
      AppDBHelper.getInstance().update(Debris.class, "uid", (Object) String.valueOf(user.getUid()), "uid=0");
            //更新本地媒体数据库表
      AppDBHelper.getInstance().update(LocalMedia.class, "uid", (Object) String.valueOf(user.getUid()), "uid=0");

      // The flag is cleared only after all six updates, so if one throws, the next sync repeats
      // them. Rows already moved no longer match uid=0.
      SyncBackgroundService.syncRequested = false;
    }
  }

  /**
   * Builds a JSON body with uid, versionNum and scope ("img" or "video"), encrypts it with
   * AesCipher, signs uid and version, and runs the request on the calling thread. A missing result
   * returns null, which callers treat as a failed upload group, and errors thrown by execute()
   * reach the caller.
   */
  static MediaToken fetchMediaToken(User user, String scope) throws IOException {
    JsonObject json = new JsonObject();
    json.addProperty("uid", user.getUid());
    json.addProperty("versionNum", ApiService.VERSION);
    json.addProperty("scope", scope);
    ResultBean<MediaToken> result = (ResultBean) ApiService.getMediaToken(AesCipher.encrypt(json.toString()),
        RequestSigner.sign(user.getUid(), ApiService.VERSION)).execute().body();
    return null == result ? null : result.getData();
  }
}
