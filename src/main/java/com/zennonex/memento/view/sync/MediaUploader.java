/*
 * Uploads this user's locally stored images and videos to Qiniu and records each outcome in the
 * LocalMedia table through its isUpload and isFix columns. uploadPendingMedia is the entry point.
 * It first re-checks rows whose remote copy has not been confirmed, uploading again any cached
 * file that the user's media domain does not serve. Then, if any row is still at isUpload=0, it
 * uploads each pending group with a freshly fetched token. Upload failures do not throw: they set
 * SyncWorker.syncFailed and SyncWorker.syncErrorMessage, and the affected rows stay pending for
 * the next sync.
 */
package com.zennonex.memento.view.sync;

import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.MediaToken;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.MementoListSource;
import com.zennonex.memento.util.StorageQuota;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * A utility which contains multiple methods to upload media file to qiniu.
 */
final class MediaUploader {
  /**
   * Sends one image with the image token, using its file name as the storage key, and blocks until
   * Qiniu answers. On success isUpload becomes 1; on failure the row stays at isUpload=0, so the
   * next sync retries it, and the shared failure flags are set.
   */
  private static void uploadImage(LocalMedia localMedia, UploadManager uploadManager, MediaToken mediaToken) {
    File toUploadFile = new File(CacheFileUtils.resolveImagePath(localMedia.getFileName()));
    if (toUploadFile.exists() && toUploadFile.length() != 0) {
      if (uploadManager.syncPut(toUploadFile, localMedia.getFileName(), mediaToken.getImageToken(), null).isOK()) {
        AppDBHelper.getInstance().update("LocalMedia", "isUpload", String.valueOf(1),
            String.format("fileName='%s'", localMedia.getFileName()));
        // Only a row at isFix 0 is raised to 1, so a video row already at 2 is never lowered by
        // this path.
        if (localMedia.getIsFix() == 0)
          AppDBHelper.getInstance().update("LocalMedia", "isFix", "1",
              String.format("fileName='%s'", localMedia.getFileName()));
      } else {
        SyncWorker.syncFailed = true;
        SyncWorker.syncErrorMessage = "上传图片失败";
      }
    } else {
      // A missing or zero-length local file cannot be sent, so the row is marked uploaded anyway
      // to stop it being retried on every sync; isFix is left unchanged in this branch.
      AppDBHelper.getInstance().update("LocalMedia", "isUpload", String.valueOf(1),
          String.format("fileName='%s'", localMedia.getFileName()));
    }
  }

  /**
   * Same flow as uploadImage but with the video cache path and video token. On success isFix is
   * set to 2 from any value up to 1, which takes the row out of verifyUploadedVideos' isFix<='1'
   * query.
   */
  private static void uploadVideo(LocalMedia localMedia, UploadManager uploadManager, MediaToken mediaToken) {
    File toUploadFile = new File(CacheFileUtils.resolveVideoPath(localMedia.getFileName()));
    if (toUploadFile.exists() && toUploadFile.length() != 0) {
      // The full ResponseInfo is logged before its status is checked, so failed uploads leave a
      // trace too.
      ResponseInfo r = uploadManager.syncPut(toUploadFile,  localMedia.getFileName(), mediaToken.getVideoToken(), null);
      MementoListSource.log("uploadVideo",""+r.toString());
      if (r.isOK()) {
        AppDBHelper.getInstance().update("LocalMedia", "isUpload", String.valueOf(1),
            String.format("fileName='%s'", localMedia.getFileName()));
        // Example: a video row at isFix 0, or at 1 after verifyUploadedMedia confirmed it, ends at
        // 2 after a successful upload.
        if (localMedia.getIsFix()<=1)
          AppDBHelper.getInstance().update("LocalMedia", "isFix", "2",
              String.format("fileName='%s'", localMedia.getFileName()));
      } else {
        SyncWorker.syncFailed = true;
        SyncWorker.syncErrorMessage = "上传视频失败";
      }
    } else {
      // As with images, isFix is not touched here, so verifyUploadedVideos still sees the row; it
      // sets isFix 2 once isRemoteFileAvailable reports the file as not cached.
      AppDBHelper.getInstance().update("LocalMedia", "isUpload", String.valueOf(1),
          String.format("fileName='%s'", localMedia.getFileName()));
    }
  }

  /**
   * Verification runs before the pending uploads so that files missing remotely are sent again in
   * the same sync.
   */
  static void uploadPendingMedia(User user) throws IOException {
    verifyUploadedMedia(user);
    verifyUploadedVideos(user);

    // The count is not filtered by uid, while each group query below filters on this user's uid.
    if (AppDBHelper.getInstance().count(LocalMedia.class, "isUpload=?", new String[]{String.valueOf(0)}) != 0) {
      // One UploadManager is shared by all six groups.
      UploadManager uploadManager = ApiService.createUploadManager();

      // This group runs first and takes every pending image of this user whatever its moduleType.
      // The module two and three image queries below therefore only find rows still at isUpload=0
      // after it, such as ones whose upload failed.
      uploadUnsyncedImages(user, uploadManager);
      uploadModuleTwoImages(user, uploadManager);
      uploadModuleTwoVideos(user, uploadManager);
      uploadModuleThreeImages(user, uploadManager);
      uploadModuleFourImages(user, uploadManager);
      uploadModuleFiveImages(user, uploadManager);

      // Usage is refreshed only when something was pending, so the quota reflects the new uploads.
      StorageQuota.refreshUsage(user);
    }
  }

  /**
   * Each group method follows one pattern: query this user's rows at isUpload=0, fetch a token
   * only if at least one row exists, and on a null token flag the failure without touching any
   * row.
   */
  private static void uploadUnsyncedImages(User user, UploadManager uploadManager) throws IOException {
    List<LocalMedia> localMediaList = AppDBHelper.getInstance().query(LocalMedia.class,
        String.format("uid='%s'and isUpload='%s' and mediaType='%s'",
            String.valueOf(user.getUid()), String.valueOf(0), String.valueOf(1)));

    // A null list is handled like an empty one: no token is requested and no flag is set.
    if (localMediaList == null || localMediaList.size() == 0) {
      // Do nothing;
    } else {
      // The token is fetched once per group and reused for every file in the list.
      MediaToken token = SyncWorker.fetchMediaToken(user, "img");
      // Returning here leaves every row of the group at isUpload=0, so all of them are tried again
      // on the next sync.
      if (null == token) {
        SyncWorker.syncFailed = true;
        SyncWorker.syncErrorMessage = "上传图片失败";
        return;
      }
      for (LocalMedia localMedia : localMediaList) {
        uploadImage(localMedia, uploadManager, token);
      }
    }
  }

  private static void uploadModuleTwoImages(User user, UploadManager uploadManager) throws IOException {
    List<LocalMedia> localMediaList = AppDBHelper.getInstance().query(LocalMedia.class,
        String.format("uid='%s' and moduleType='%s' and isUpload='%s' and mediaType='%s'",
            String.valueOf(user.getUid()), String.valueOf(2), String.valueOf(0), String.valueOf(1)));

    if (localMediaList == null || localMediaList.size() == 0) {

    } else {
      MediaToken token = SyncWorker.fetchMediaToken(user, "img");
      if (null == token) {
        SyncWorker.syncFailed = true;
        SyncWorker.syncErrorMessage = "上传图片失败";
        return;
      }
      for (LocalMedia localMedia : localMediaList) {
        uploadImage(localMedia, uploadManager, token);
      }
    }
  }

  private static void uploadModuleTwoVideos(User user, UploadManager uploadManager) throws IOException {
    List<LocalMedia> localMediaList = AppDBHelper.getInstance().query(LocalMedia.class,
        String.format("uid='%s' and moduleType='%s' and isUpload='%s' and mediaType='%s'",
            String.valueOf(user.getUid()), String.valueOf(2), String.valueOf(0), String.valueOf(2)));

    if (localMediaList == null || localMediaList.size() == 0) {

    } else {
      // Videos use the "video" scope token; all the image groups use "img".
      MediaToken token = SyncWorker.fetchMediaToken(user, "video");
      if (null == token) {
        SyncWorker.syncErrorMessage = "上传视频失败";
        SyncWorker.syncFailed = true;
        return;
      }
      for (LocalMedia localMedia : localMediaList) {
        uploadVideo(localMedia, uploadManager, token);
      }
    }
  }

  private static void uploadModuleThreeImages(User user, UploadManager uploadManager) throws IOException {
    List<LocalMedia> localMediaList = AppDBHelper.getInstance().query(LocalMedia.class,
        String.format("uid='%s' and moduleType='%s' and isUpload='%s' and mediaType='%s'",
            String.valueOf(user.getUid()), String.valueOf(3), String.valueOf(0), String.valueOf(1)));
    if (localMediaList == null || localMediaList.size() == 0) {

    } else {
      MediaToken token = SyncWorker.fetchMediaToken(user, "img");
      if (null == token) {
        SyncWorker.syncFailed = true;
        SyncWorker.syncErrorMessage = "上传图片失败";
        return;
      }
      for (LocalMedia localMedia : localMediaList) {
        uploadImage(localMedia, uploadManager, token);
      }
    }
  }

  /**
   * Unlike the earlier groups, modules four and five filter only on moduleType and isUpload, so
   * every pending row of the module goes through uploadImage whatever its mediaType.
   */
  private static void uploadModuleFourImages(User user, UploadManager uploadManager) throws IOException {
    List<LocalMedia> localMediaList = AppDBHelper.getInstance().query(LocalMedia.class,
        String.format("uid='%s' and moduleType='%s' and isUpload='%s'",
            String.valueOf(user.getUid()), String.valueOf(4), String.valueOf(0)));
    if (localMediaList == null || localMediaList.size() == 0) {

    } else {
      MediaToken token = SyncWorker.fetchMediaToken(user, "img");
      if (null == token) {
        SyncWorker.syncFailed = true;
        SyncWorker.syncErrorMessage = "上传图片失败";
        return;
      }
      for (LocalMedia localMedia : localMediaList) {
        uploadImage(localMedia, uploadManager, token);
      }
    }
  }

  private static void uploadModuleFiveImages(User user, UploadManager uploadManager) throws IOException {
    List<LocalMedia> localMediaList = AppDBHelper.getInstance().query(LocalMedia.class,
        String.format("uid='%s' and moduleType='%s' and isUpload='%s'",
            String.valueOf(user.getUid()), String.valueOf(5), String.valueOf(0)));
    if (localMediaList == null || localMediaList.size() == 0) {

    } else {
      MediaToken token = SyncWorker.fetchMediaToken(user, "img");
      if (null == token) {
        SyncWorker.syncFailed = true;
        SyncWorker.syncErrorMessage = "上传图片失败";
        return;
      }
      for (LocalMedia localMedia : localMediaList) {
        uploadImage(localMedia, uploadManager, token);
      }
    }
  }

  /**
   * 根据数据库，检查远程文件列表，如果不存在则自动上传本地媒体。
   */
  public static void verifyUploadedMedia(User user) throws IOException {
    // Takes this user's rows still at isFix 0. A row whose remote copy answers 200, or whose local
    // file is not cached, is set to isFix 1 without an upload. Every other row is uploaded again,
    // which raises isFix on success.
    List<LocalMedia> localMediaList = AppDBHelper.getInstance().query(LocalMedia.class,
        String.format("uid='%s' and isFix='0'", String.valueOf(user.getUid())));

    if (localMediaList == null || localMediaList.size() == 0) {
      // Do nothing;
    } else {
      // Both tokens are fetched up front, even if all rows are one media type. Either token may be
      // null, and a null token fails only the files of that type that need upload.
      MediaToken imgToken = SyncWorker.fetchMediaToken(user, "img");
      MediaToken videoToken = SyncWorker.fetchMediaToken(user, "video");
      UploadManager uploadManager = ApiService.createUploadManager();
      for (LocalMedia localMedia : localMediaList) {
        // mediaType 2 selects the video domain, cache and token; every other type is handled as an
        // image.
        if (!isRemoteFileAvailable(user, localMedia.getFileName(), localMedia.getMediaType() == 2)) {
          if (localMedia.getMediaType() == 2) {
            if (null == videoToken) {
              SyncWorker.syncFailed = true;
              SyncWorker.syncErrorMessage = "上传视频失败";
            } else {
              uploadVideo(localMedia, uploadManager, videoToken);
            }
          } else {
            if (null == imgToken) {
              SyncWorker.syncFailed = true;
              SyncWorker.syncErrorMessage = "上传图片失败";
            } else {
              uploadImage(localMedia, uploadManager, imgToken);
            }
          }
        } else {
          // For a video this sets isFix 1, which keeps it in range for the second check in
          // verifyUploadedVideos during the same sync.
          AppDBHelper.getInstance().update("LocalMedia", "isFix", "1", String.format("fileName='%s'", localMedia.getFileName()));
        }
      }
    }
  }

  /**
   * A second pass over this user's videos at isFix 0 or 1. A video found remotely, or not cached
   * locally, gets isFix 2; any other is uploaded again. A video confirmed just before by
   * verifyUploadedMedia is therefore requested from the server twice in one sync.
   */
  private static void verifyUploadedVideos(User user) throws IOException {
    List<LocalMedia> localMediaList = AppDBHelper.getInstance().query(LocalMedia.class,
        String.format("uid='%s' and mediaType='%s' and isFix<='1'", String.valueOf(user.getUid()), String.valueOf(2)));

    if (localMediaList == null || localMediaList.size() == 0) {
      // Do nothing;
    } else {
      // The token is fetched even if every video turns out to be available; a null token fails
      // only the videos that need uploading.
      MediaToken videoToken = SyncWorker.fetchMediaToken(user, "video");
      UploadManager uploadManager = ApiService.createUploadManager();
      for (LocalMedia localMedia : localMediaList) {
        if (!isRemoteFileAvailable(user, localMedia.getFileName(), true)) {
          if (null == videoToken) {
            SyncWorker.syncFailed = true;
            SyncWorker.syncErrorMessage = "上传视频失败";
          } else {
            uploadVideo(localMedia, uploadManager, videoToken);
          }
        } else {
          AppDBHelper.getInstance().update("LocalMedia", "isFix", "2", String.format("fileName='%s'", localMedia.getFileName()));
        }
      }
    }
  }

  /**
   * Returns true, meaning no upload is needed, when the file is not in the local cache, since
   * there is nothing to send. Otherwise it requests domain + fileName and counts only HTTP 200 as
   * present. Any other status, including a redirect, or any exception returns false, and the
   * caller uploads again.
   */
  static boolean isRemoteFileAvailable(User user, String fileName, boolean isVideo) {
    String url;
    if (isVideo) {
      if (!CacheFileUtils.isVideoCached(fileName)) return true;
      // No separator is inserted, so the domain string must already end where the file name
      // begins.
      url = user.getVideoDomain() + fileName;
    } else {
      if (!CacheFileUtils.isImageCached(fileName)) return true;
      url = user.getImgDomain() + fileName;
    }
    boolean r = true;
    HttpURLConnection httpURLConnection = null;
    try {
      // setFollowRedirects is static and changes the default for every HttpURLConnection created
      // afterwards in the process, not just this one. With it off, a 3xx answer is not followed
      // and counts as missing.
      HttpURLConnection.setFollowRedirects(false);
      httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
      // Only the status code is read; the body is never consumed before disconnect.
      httpURLConnection.setRequestMethod("GET");
      if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
        r = false;
    } catch (Exception e) {
      e.printStackTrace();
      // A network error counts as the file being absent, so the caller goes on to attempt an
      // upload.
      r = false;
    } finally {
      if (httpURLConnection != null) {
        try {
          httpURLConnection.disconnect();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return r;
  }
}
