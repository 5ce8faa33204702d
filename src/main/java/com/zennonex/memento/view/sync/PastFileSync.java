/*
 * Runs one two-way sync pass of a user's PastFile rows between the local database and the server.
 * It first pulls server changes page by page and merges them, removing deleted rows together with
 * their cached LocalMedia files. It then pushes new rows (id 0), edited rows, and batched recover,
 * delete-confirm and purge requests chosen by deleteStatus 3, 2 and 4. Every step reads and sets
 * the shared SyncWorker.syncFailed flag and error message, so the first failure makes all later
 * steps return early. Request bodies are JSON encrypted with AesCipher and sent with a
 * RequestSigner signature.
 */
package com.zennonex.memento.view.sync;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.data.SectionJson;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.PastFileQuery;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.view.sync.bean.SyncPastFileBean;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

/**
 * Holds no state of its own; all shared progress and failure state lives in static SyncWorker
 * fields.
 */
final class PastFileSync {

    static void syncPastFiles(User user) throws IOException {
        // The pull runs before any upload, so server edits and the newest syncTimestamp are in the
        // database before local rows are compared and sent.
        if (!SyncWorker.syncFailed) {
            // 1.下载同步
            pullPastFiles(user);
            // Counts the user's rows with syncStatus above 0 or deleteStatus above 1, meaning
            // something is still waiting to be pushed. When none exist, the upload and delete
            // steps are skipped entirely.
            long count = AppDBHelper.getInstance().count(PastFile.class, "uid=? and (syncStatus>? or deleteStatus>?)", new String[]{String.valueOf(user.getUid()), String.valueOf(0), String.valueOf(1)});

            if (count == 0) {
                return;
            }
            // 2.新增上传
            uploadNewFiles(user);
            // 3.更新上传
            uploadUpdatedFiles(user);
            // 4.恢复删除
            recoverPastFiles(user);
            // 5.确认删除
            deleteRemoteFiles(user);
            // 6.清理删除
            purgeDeletedFiles(user);
        }
    }

    // 1.下载同步
    private static void pullPastFiles(final User user) throws IOException {
        // Fetches server changes newer than the local high-water mark and applies them. A null
        // body or a failed result both stop the sync with the same message.
        if (SyncWorker.syncFailed) {
            return;
        }
        // Recomputed on every call, so after a page is applied the next request starts from the
        // largest syncTimestamp just stored.
        long ts = queryLatestTimestamp(user);
        JsonObject json = new JsonObject();
        json.addProperty("uid", user.getUid());
        json.addProperty("versionNum", ApiService.VERSION);
        json.addProperty("ts", ts);
        String text = AesCipher.encrypt(json.toString());
        Response<ResultBean<SyncPastFileBean>> future = ApiService.getPastFiles(text, RequestSigner.sign(user.getUid(), ApiService.VERSION));
        // Retrofit's Response.body() is null for a non-2xx HTTP reply, which is treated the same
        // as a failed result.
        ResultBean<SyncPastFileBean> resultBean = future.body();
        if (resultBean == null) {
            SyncWorker.syncFailed = true;
            SyncWorker.syncErrorMessage = "获取旧物失败";
        } else {
            if (!resultBean.isSuccess()) {
                SyncWorker.syncFailed = true;
                SyncWorker.syncErrorMessage = "获取旧物失败";
            } else {
                SyncPastFileBean sj = resultBean.getData();
                applyUpdates(user, sj.getUpdateList());
                applyDeletes(user, sj.getDeleteList());

                // Each further page is fetched by recursion, so the call depth grows by one per
                // page; syncFailed is checked again at the top of each call.
                if (sj.isHasNext()) {
                    pullPastFiles(user);
                }
            }
        }
    }

    /**
     * Merges server rows into the local table while keeping the local mid. If the local row is
     * synced, the server row overwrites it, except when a delete is pending (deleteStatus above 1)
     * and the server copy is older. If the local row has unsynced edits, the server row wins only
     * when its updateDate is not older, and it keeps the local pending deleteStatus. Whenever
     * local wins, only syncTimestamp is copied, so pull progress still advances. Example: local
     * unsynced with updateDate 200 and server 150 keeps the local content and syncStatus 1, so the
     * row is uploaded later.
     */
    private static void applyUpdates(User user, List<PastFile> list) {
        if (list != null && list.size() != 0) {
            SyncWorker.syncRunning = true;

            for (PastFile pastFile : list) {
                // Matches by server id, so a row still at id 0 (never uploaded) never matches and
                // the server row is inserted as new.
                PastFile tempPastFile = AppDBHelper.getInstance().queryOne(PastFile.class, String.format("uid='%s' and id='%s'", user.getUid(), pastFile.getId()));
                if (tempPastFile != null) { // exists
                    pastFile.setMid(tempPastFile.getMid());
                    if (tempPastFile.getSyncStatus() == 0) { // synced
                        if (tempPastFile.getDeleteStatus() > 1) { // pending delete status
                            if (pastFile.getUpdateDate() >= tempPastFile.getUpdateDate()) {
                                AppDBHelper.getInstance().update(pastFile, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(pastFile.getId()));
                            } else {
                                // The local row is newer than the server copy, so its content and
                                // pending delete state are kept and only the sync position is
                                // recorded.
                                AppDBHelper.getInstance().update("PastFile", "syncTimestamp", pastFile.getSyncTimestamp(), String.format("uid='%s' and id='%s'", user.getUid(), pastFile.getId()));
                            }
                        } else { // no pending delete status
                            AppDBHelper.getInstance().update(pastFile, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(pastFile.getId()));
                        }
                    } else { // unsynced
                        if (pastFile.getUpdateDate() >= tempPastFile.getUpdateDate()) {
                            if (tempPastFile.getDeleteStatus() > 1) { // pending delete status
                                // The server content is accepted, but the user's pending delete
                                // request is carried over so a later step still sends it.
                                pastFile.setDeleteStatus(tempPastFile.getDeleteStatus());
                                AppDBHelper.getInstance().update(pastFile, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(pastFile.getId()));
                            } else { // no pending delete status
                                AppDBHelper.getInstance().update(pastFile, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(pastFile.getId()));
                            }
                        } else {
                            AppDBHelper.getInstance().update("PastFile", "syncTimestamp", pastFile.getSyncTimestamp(), String.format("uid='%s' and id='%s'", user.getUid(), pastFile.getId()));
                        }
                    }
                } else { // new
                    AppDBHelper.getInstance().insert(pastFile);
                }
            }
        }
    }

    /**
     * Removes each server-deleted row for this user, then its LocalMedia rows of moduleType 3 and
     * their cached files.
     */
    private static void applyDeletes(User user, List<PastFile> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        SyncWorker.syncRunning = true;
        for (PastFile pastFile : list) {
            AppDBHelper.getInstance().deleteRows(PastFile.class, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(pastFile.getId()));
            // The media rows are read before they are deleted, so their cached files can still be
            // found and removed afterwards.
            List<LocalMedia> list1 = AppDBHelper.getInstance().query(LocalMedia.class, String.format("uid='%s' and moduleId='%s' and moduleType='3'", String.valueOf(user.getUid()), String.valueOf(pastFile.getId())));
            AppDBHelper.getInstance().deleteRows(LocalMedia.class, "uid=? and moduleId=? and moduleType=?", String.valueOf(user.getUid()), String.valueOf(pastFile.getId()), String.valueOf(3));

            if (list1 != null && list1.size() != 0) {
                for (LocalMedia media : list1) {
                    CacheFileUtils.deleteLocalMedia(media);
                }
            }
        }
    }

    // 2.新增上传
    private static void uploadNewFiles(User user) throws IOException {
        // Uploads rows created locally that have no server id yet (id 0, syncStatus 1), sending
        // one request per row. A null response or a failed result stops the loop. Rows uploaded
        // before the failure keep their new state, and the rest stay at syncStatus 1 for the next
        // pass.
        if (SyncWorker.syncFailed) {
            return;
        }
        PastFileQuery query = new PastFileQuery();
        query.setWhere(String.format("uid='%s' and id='0' and syncStatus='1'", user.getUid()));
        List<PastFile> list = AppDBHelper.getInstance().query(query);
        if (list == null || list.size() == 0) {
            return;
        }
        Gson gson = SectionJson.createExposeGson();
        ResultBean<SyncPastFileBean> resultBean;
        for (PastFile pastFile : list) {
            // Re-read on every iteration because applyUpdates from the previous reply may have
            // raised the maximum.
            pastFile.setSyncTimestamp(queryLatestTimestamp(user));
            String text = AesCipher.encrypt(gson.toJson(pastFile));

            Response<ResultBean<SyncPastFileBean>> callback = ApiService.uploadPastFiles(text, RequestSigner.sign(user.getUid(), user.getUid()));
            if (callback == null) {
                SyncWorker.syncFailed = true;
                SyncWorker.syncErrorMessage = "同步旧物失败";
                return;
            }
            resultBean = callback.body();
            if (resultBean == null || !resultBean.isSuccess()) {
                SyncWorker.syncFailed = true;
                SyncWorker.syncErrorMessage = "同步旧物失败";
                return;
            } else {
                SyncPastFileBean resultData = resultBean.getData();

                // The stored row still has id 0, so it is matched by localId rather than by id.
                applyEditResult(user, resultData.getEdit(), pastFile, false);
                applyUpdates(user, resultData.getUpdateList());
                applyDeletes(user, resultData.getDeleteList());
            }

        }
    }

    /**
     * Writes the server-assigned id and syncTimestamp into the stored row, which is re-read here.
     * Its syncStatus becomes 0 only if the uploaded copy's updateDate is not older than the stored
     * one. Example: the copy sent has 100 but the stored row now has 120 because it was edited
     * during the upload, so it stays at 1 and is resent on the next pass. When iseqid is true the
     * row is found by server id, otherwise by localId.
     */
    private static void applyEditResult(User user, PastFile editBean, PastFile pastFile, boolean iseqid) {
        String wherePhrase;
        if (!iseqid) {
            wherePhrase = String.format("uid='%s' and localId='%s'", user.getUid(), pastFile.getLocalId());
        } else {
            wherePhrase = String.format("uid='%s' and id='%s'", user.getUid(), pastFile.getId());
        }

        PastFile updateBean = AppDBHelper.getInstance().queryOne(PastFile.class, wherePhrase);
        updateBean.setId(editBean.getId());
        updateBean.setSyncTimestamp(editBean.getSyncTimestamp());
        if (pastFile.getUpdateDate() >= updateBean.getUpdateDate()) {
            updateBean.setSyncStatus(0);// synced
        } else {
            updateBean.setSyncStatus(1);// waiting sync
        }


        if (iseqid) {
            AppDBHelper.getInstance().update(updateBean, "id=?", String.valueOf(editBean.getId()));
        } else {
            AppDBHelper.getInstance().update(updateBean, "localId=?", pastFile.getLocalId());
        }
    }

    // 3.同步旧物
    private static void uploadUpdatedFiles(User user) throws IOException {
        // Same per-row flow as uploadNewFiles, but for rows that already have a server id and
        // unsynced edits. The reply is matched back by id, and each request is signed with the
        // row's id.
        if (SyncWorker.syncFailed) {
            return;
        }
        PastFileQuery query = new PastFileQuery();
        query.setWhere(String.format("uid='%s' and id>'0' and syncStatus='1'", String.valueOf(user.getUid())));
        List<PastFile> list = AppDBHelper.getInstance().query(query);
        if (list == null || list.size() == 0) {
            return;
        }
        Gson gson = SectionJson.createExposeGson();
        ResultBean<SyncPastFileBean> resultBean;
        for (PastFile pastFile : list) {
            pastFile.setSyncTimestamp(queryLatestTimestamp(user));
            String text = AesCipher.encrypt(gson.toJson(pastFile));
            Response<ResultBean<SyncPastFileBean>> callback = ApiService.syncPastFiles(text, RequestSigner.sign(user.getUid(), pastFile.getId()));
            if (callback == null) {
                SyncWorker.syncFailed = true;
                SyncWorker.syncErrorMessage = "更新旧物失败";
                return;
            }
            resultBean = callback.body();
            if (resultBean == null || !resultBean.isSuccess()) {
                SyncWorker.syncFailed = true;
                SyncWorker.syncErrorMessage = "更新旧物失败";
                return;
            } else {
                applyEditResult(user, resultBean.getData().getEdit(), pastFile, true);
                applyUpdates(user, resultBean.getData().getUpdateList());
                applyDeletes(user, resultBean.getData().getDeleteList());
            }
        }
    }

    // 4.恢复删除
    private static void recoverPastFiles(User user) throws IOException {
        // Sends every row with deleteStatus 3 in a single request and, on success, resets each one
        // to deleteStatus 0.
        if (SyncWorker.syncFailed) {
            return;
        }
        PastFileQuery query = new PastFileQuery();
        query.setWhere(String.format("uid='%s' and id>'0' and deleteStatus='3'", String.valueOf(user.getUid())));
        List<PastFile> list = AppDBHelper.getInstance().query(query);
        if (list != null && list.size() != 0) {
            StringBuilder sb = new StringBuilder();
            StringBuilder sb1 = new StringBuilder();

            for (PastFile pastFile : list) {
                // Builds parallel comma-joined lists; ids 5 and 9 with updateDates 100 and 200
                // become "5,9" and "100,200". The list is non-empty here, so there is always a
                // trailing comma for substring to drop.
                sb.append(pastFile.getId()).append(",");
                sb1.append(pastFile.getUpdateDate()).append(",");
            }
            JsonObject json = new JsonObject();
            json.addProperty("ids", sb.substring(0, sb.length() - 1));
            json.addProperty("updateDates", sb1.substring(0, sb1.length() - 1));
            json.addProperty("uid", user.getUid());
            json.addProperty("versionNum", ApiService.VERSION);
            String text = AesCipher.encrypt(json.toString());
            Response<ResultBean<String>> future = ApiService.getSyncResult(text, RequestSigner.sign(user.getUid(), ApiService.VERSION));
            ResultBean<String> resultBean = future.body();
            if (resultBean == null || !resultBean.isSuccess()) {
                SyncWorker.syncFailed = true;
                SyncWorker.syncErrorMessage = "恢复旧物失败";
            } else {
                for (PastFile pastFile : list) {
                    AppDBHelper.getInstance().update(PastFile.class, "deleteStatus", 0, String.format("id='%s'", pastFile.getId()));
                }
            }
        }
    }

    // 5.确认删除
    private static void deleteRemoteFiles(User user) throws IOException {
        // Sends every row with deleteStatus 2 in one request. On success each row is set to
        // deleteStatus 1, which no longer matches the pending-work count in syncPastFiles.
        if (SyncWorker.syncFailed) {
            return;
        }
        PastFileQuery query = new PastFileQuery();
        query.setWhere(String.format("uid='%s' and id>'0' and deleteStatus='2'", String.valueOf(user.getUid())));
        List<PastFile> list = AppDBHelper.getInstance().query(query);
        if (list != null && list.size() != 0) {
            StringBuilder sb = new StringBuilder();
            StringBuilder sb1 = new StringBuilder();
            for (PastFile pastFile : list) {
                sb.append(pastFile.getId()).append(",");
                sb1.append(pastFile.getUpdateDate()).append(",");
            }
            JsonObject json = new JsonObject();
            json.addProperty("ids", sb.substring(0, sb.length() - 1));
            json.addProperty("updateDates", sb1.substring(0, sb1.length() - 1));
            json.addProperty("uid", user.getUid());
            json.addProperty("versionNum", ApiService.VERSION);
            String text = AesCipher.encrypt(json.toString());
            Response<ResultBean<String>> future = ApiService.confirmPastFiles(text, RequestSigner.sign(user.getUid(), ApiService.VERSION));
            ResultBean<String> resultBean = future.body();
            if (resultBean == null || !resultBean.isSuccess()) {
                SyncWorker.syncFailed = true;
                SyncWorker.syncErrorMessage = "删除旧物失败";
            } else {
                for (PastFile pastFile : list) {
                    AppDBHelper.getInstance().update(PastFile.class, "deleteStatus", 1, String.format("id='%s'", pastFile.getId()));
                }
            }
        }
    }

    // 6.清理删除
    private static void purgeDeletedFiles(User user) throws IOException {
        // Sends every row with deleteStatus 4 in one request. On success it removes those rows
        // locally together with their moduleType 3 media rows and cached files, in the same way as
        // applyDeletes.
        if (SyncWorker.syncFailed) {
            return;
        }
        PastFileQuery query = new PastFileQuery();
        query.setWhere(String.format("uid='%s' and id>'0' and deleteStatus='4'", String.valueOf(user.getUid())));
        List<PastFile> list = AppDBHelper.getInstance().query(query);
        if (list == null || list.size() == 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        StringBuilder sb1 = new StringBuilder();
        for (PastFile pastFile : list) {
            sb.append(pastFile.getId()).append(",");
            sb1.append(pastFile.getUpdateDate()).append(",");
        }
        JsonObject json = new JsonObject();
        json.addProperty("ids", sb.substring(0, sb.length() - 1));
        json.addProperty("updateDates", sb1.substring(0, sb1.length() - 1));
        json.addProperty("uid", user.getUid());
        json.addProperty("versionNum", ApiService.VERSION);
        String text = AesCipher.encrypt(json.toString());
        Response<ResultBean<String>> future = ApiService.deletePastFiles(text, RequestSigner.sign(user.getUid(), ApiService.VERSION));
        ResultBean<String> resultBean = future.body();
        if (resultBean == null || !resultBean.isSuccess()) {
            SyncWorker.syncFailed = true;
            SyncWorker.syncErrorMessage = "删除旧物失败";
        } else {
            for (PastFile pastFile : list) {
                AppDBHelper.getInstance().deleteRows(PastFile.class, "id=?", String.valueOf(pastFile.getId()));
                // Media rows are queried before being deleted so their files can still be removed
                // from the cache.
                List<LocalMedia> list1 = AppDBHelper.getInstance().query(LocalMedia.class, String.format("uid='%s' and moduleId='%s' and moduleType='3'", String.valueOf(user.getUid()), String.valueOf(pastFile.getId())));
                AppDBHelper.getInstance().deleteRows(LocalMedia.class, "uid=? and moduleId=? and moduleType=?", String.valueOf(user.getUid()), String.valueOf(pastFile.getId()), String.valueOf(3));
                if (list1 != null && list1.size() != 0) {
                    for (LocalMedia media : list1) {
                        CacheFileUtils.deleteLocalMedia(media);
                    }
                }
            }
        }
    }

    /**
     * Returns the largest syncTimestamp among the user's rows that have a server id; rows still at
     * id 0 are left out. This value is the pull cursor and the timestamp stamped on each upload.
     */
    private static long queryLatestTimestamp(User user) {
        return AppDBHelper.getInstance().max(PastFile.class, "syncTimestamp", String.format("uid='%s' and id!='0'", user.getUid()));
    }
}
