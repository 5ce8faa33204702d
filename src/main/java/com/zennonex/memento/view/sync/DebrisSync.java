/*
 * Synchronises one user's Debris rows between the local database and the server, and removes the
 * LocalMedia rows and cached files tied to Debris that go away. A run first pulls server changes
 * page by page and merges them into local rows, then pushes local work in a fixed order: new rows,
 * edited rows, restores, confirmed deletes and deletes with media. Every step reads and writes the
 * static SyncWorker flags, so a step returns at once if an earlier one set syncFailed. Each
 * request body is encrypted JSON sent with a signature from RequestSigner. The paging cursor is
 * the largest stored syncTimestamp among rows that already carry a server id.
 */
package com.zennonex.memento.view.sync;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.data.SectionJson;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.DebrisQuery;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.view.sync.bean.SyncDebrisBean;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

/**
 * Holds only static methods; state shared between calls lives in the SyncWorker static fields and
 * in the database.
 */
final class DebrisSync {

    /**
     * The pull always runs before any push, so server changes are merged and conflicts are settled
     * before local edits are uploaded.
     */
    static void syncDebris(User user) throws IOException {
        if (SyncWorker.syncFailed) return;
        pullDebris(user);
        // Counts this user's rows with syncStatus above 0 or deleteStatus above 1, which are the
        // states the push and delete steps select (syncStatus 1, deleteStatus 2, 3 or 4); if there
        // are none, no push request is sent.
        long syncSize = AppDBHelper.getInstance().count(Debris.class, "uid=? and (syncStatus>? or deleteStatus>?)", new String[]{String.valueOf(user.getUid()), String.valueOf(0), String.valueOf(1)});
        if (syncSize == 0) return;
        // New rows go first because applyServerResult gives them a server id and syncStatus 0, so
        // the later steps, which select id>'0', do not pick them up again unless they were edited
        // during the upload.
        pushNewDebris(user);
        pushModifiedDebris(user);
        restoreDeletedDebris(user);
        deleteDebris(user);
        deleteDebrisWithMedia(user);
    }

    private static void pullDebris(User user) throws IOException {
        if (SyncWorker.syncFailed) return;
        // The cursor is re-read on each call, so after mergeUpdates stores a page's server
        // timestamps the recursive call asks only for later changes.
        long lastTimestamp = getLastSyncTimestamp(user);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("versionNum", ApiService.VERSION);
        jsonObject.addProperty("ts", lastTimestamp);
        String jsonData = AesCipher.encrypt(jsonObject.toString());
        String sign = RequestSigner.sign(user.getUid(), ApiService.VERSION);
        // An IOException from the request propagates to the caller; a missing body is treated like
        // a failed result.
        ResultBean<SyncDebrisBean> resultBean = ApiService.getDebris(jsonData, sign).body();
        // Both failure branches set the same message and stop the paging, leaving earlier pages
        // merged.
        if (null == resultBean) {
            SyncWorker.syncFailed = true;
            SyncWorker.syncErrorMessage = "\u83b7\u53d6\u65e5\u5b50\u5931\u8d25";
        } else if (!resultBean.isSuccess()) {
            SyncWorker.syncFailed = true;
            SyncWorker.syncErrorMessage = "\u83b7\u53d6\u65e5\u5b50\u5931\u8d25";
        } else {
            SyncDebrisBean syncDebrisBean = resultBean.getData();
            List<Debris> updateList = syncDebrisBean.getUpdateList();
            mergeUpdates(user, updateList);
            List<Debris> deleteList = syncDebrisBean.getDeleteList();
            removeDeleted(user, deleteList);
            // Each further page adds one recursive call, so the stack depth grows with the number
            // of pages the server reports.
            if (syncDebrisBean.isHasNext()) {
                pullDebris(user);
            }
        }
    }

    /**
     * Merges server rows into local rows by server id. Conflicts are settled by updateDate, and a
     * tie goes to the server. For example, a local row with a pending edit (syncStatus 1) at
     * updateDate 200 meeting a server copy at 150 keeps its data and only takes the server
     * syncTimestamp, so it still gets pushed later.
     */
    private static void mergeUpdates(User user, List<Debris> updateList) {
        if (null == updateList || updateList.size() == 0) return;
        // Marks the worker as running only when a non-empty list arrives.
        SyncWorker.syncRunning = true;
        for (Debris debris : updateList) {
            // The lookup uses the server id, so local rows still at id 0 never match and a server
            // row that matches none is inserted.
            Debris serialD = AppDBHelper.getInstance().queryOne(Debris.class, String.format("uid='%s' and id='%s'", user.getUid(), debris.getId()));
            if (null != serialD) {
                // Carries the local mid onto the server object so the overwrite keeps it.
                debris.setMid(serialD.getMid());
                // syncStatus 0 means the row has no edit waiting to be pushed.
                if (serialD.getSyncStatus() == 0) {
                    // A deleteStatus above 1 is a delete or restore step still waiting to run for
                    // this row.
                    if (serialD.getDeleteStatus() > 1) {
                        if (debris.getUpdateDate() >= serialD.getUpdateDate()) {
                            //server更新的日子比本地待删除的日子新，更新本地
                            AppDBHelper.getInstance().update(debris, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(debris.getId()));
                        } else {
                            //server更新的日子比本地待删除的日子旧，更新同步戳
                            AppDBHelper.getInstance().update("Debris", "syncTimestamp", debris.getSyncTimestamp(), String.format("uid='%s' and id='%s'", user.getUid(), debris.getId()));
                        }
                    } else {
                        //本地已同步且未删除，使用server数据更新本地
                        AppDBHelper.getInstance().update(debris, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(debris.getId()));
                    }
                } else {
                    // The local row has an unpushed edit, so the server copy wins only if its
                    // updateDate is not older.
                    if (debris.getUpdateDate() >= serialD.getUpdateDate()) {
                        // The server data replaces the row, but the local deleteStatus is copied
                        // onto it so the waiting delete or restore step still runs later.
                        if (serialD.getDeleteStatus() > 1) {
                            //server更新的日子比本地待删除的日子新，使用server数据更新本地
                            debris.setDeleteStatus(serialD.getDeleteStatus());
                            AppDBHelper.getInstance().update(debris, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(debris.getId()));
                        } else {
                            AppDBHelper.getInstance().update(debris, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(debris.getId()));
                        }
                    } else {
                        //server更新的日子比本地未同步数据旧，只更新同步戳
                        AppDBHelper.getInstance().update("Debris", "syncTimestamp", debris.getSyncTimestamp(), String.format("uid='%s' and id='%s'", user.getUid(), debris.getId()));
                    }
                }
            } else {
                // A server row not yet stored locally is inserted as received.
                AppDBHelper.getInstance().insert(debris);
            }
        }
    }

    /**
     * Drops each listed row, its LocalMedia rows with moduleType 4 and the cached files behind
     * them.
     */
    private static void removeDeleted(User user, List<Debris> deleteList) {
        if (null == deleteList || deleteList.size() == 0) return;
        for (Debris debris : deleteList) {
            AppDBHelper.getInstance().deleteRows(Debris.class, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(debris.getId()));
            // The media rows are read before they are deleted so their files can still be found
            // and removed.
            List<LocalMedia> medias = AppDBHelper.getInstance().query(LocalMedia.class, String.format("uid='%s' and moduleId='%s' and moduleType='%s'", String.valueOf(user.getUid()), String.valueOf(debris.getId()), String.valueOf(4)));
            AppDBHelper.getInstance().deleteRows(LocalMedia.class, "uid=? and moduleId=? and moduleType=?", String.valueOf(user.getUid()), String.valueOf(debris.getId()), String.valueOf(4));
            if (null != medias && medias.size() > 0) {
                for (LocalMedia media : medias) {
                    CacheFileUtils.deleteLocalMedia(media);
                }
            }
        }
    }

    /**
     * Uploads rows that have no server id yet (id '0', syncStatus 1), one request per row, and
     * stops at the first failure.
     */
    private static void pushNewDebris(User user) throws IOException {
        if (SyncWorker.syncFailed) return;
        DebrisQuery debrisQuery = new DebrisQuery();
        debrisQuery.setWhere(String.format("uid='%s' and id='0' and syncStatus='%s'", user.getUid(), 1));
        List<Debris> debrisList = AppDBHelper.getInstance().query(debrisQuery);
        if (null == debrisList || debrisList.size() == 0) return;
        Gson gson = SectionJson.createExposeGson();
        for (Debris debris : debrisList) {
            // Sends the current cursor with each row so the reply can also carry server changes
            // made after it.
            debris.setSyncTimestamp(getLastSyncTimestamp(user));
            String jsonData = AesCipher.encrypt(gson.toJson(debris));
            // Signs new rows with the user id in both arguments, because there is no server id
            // yet.
            String sign = RequestSigner.sign(user.getUid(), user.getUid());
            Response<ResultBean<SyncDebrisBean>> response = ApiService.uploadDebris(jsonData, sign);
            // Unlike the pull, the Response object itself is checked before its body.
            if (null == response) {
                SyncWorker.syncFailed = true;
                SyncWorker.syncErrorMessage = "\u540c\u6b65\u65e5\u5b50\u5931\u8d25";
                return;
            }
            ResultBean<SyncDebrisBean> resultBean = response.body();
            if (null == resultBean || !resultBean.isSuccess()) {
                SyncWorker.syncFailed = true;
                SyncWorker.syncErrorMessage = "\u540c\u6b65\u65e5\u5b50\u5931\u8d25";
                return;
            }
            // The edit object holds the server-assigned id and syncTimestamp for the uploaded row.
            Debris editDebris = resultBean.getData().getEdit();
            applyServerResult(user, editDebris, debris, false);
            // Any server changes returned with the reply are merged and deleted straight away, in
            // the same way as during a pull.
            mergeUpdates(user, resultBean.getData().getUpdateList());
            removeDeleted(user, resultBean.getData().getDeleteList());
        }
    }

    /**
     * Writes the server id and timestamp onto the stored row, looked up by localId for new rows or
     * by id for edited ones. The stored row is re-read because it may have been edited during the
     * upload. If the sent copy's updateDate is not older than the stored one, the row is marked
     * synced (0); otherwise it stays at 1. For example, sent 100 against stored 120 gives 1, so
     * the next run pushes again.
     */
    private static void applyServerResult(User user, Debris sDebris, Debris lDebris, boolean isUpdate) {
        String where;
        if (!isUpdate) {
            where = String.format("uid='%s' and localId='%s'", user.getUid(), lDebris.getLocalId());
        } else {
            where = String.format("uid='%s' and id='%s'", user.getUid(), lDebris.getId());
        }
        // Only the id, syncTimestamp and syncStatus of the fresh row change; its content fields
        // stay as stored.
        Debris debris = AppDBHelper.getInstance().queryOne(Debris.class, where);
        debris.setId(sDebris.getId());
        debris.setSyncTimestamp(sDebris.getSyncTimestamp());
        if (lDebris.getUpdateDate() >= debris.getUpdateDate()) {
            debris.setSyncStatus(0);
        } else {
            debris.setSyncStatus(1);
        }
        if (isUpdate) {
            // The edited row is matched on id alone, the new row on localId alone, without the uid
            // used in the lookup.
            AppDBHelper.getInstance().update(debris, "id=?", String.valueOf(sDebris.getId()));
        } else {
            AppDBHelper.getInstance().update(debris, "localId=?", lDebris.getLocalId());
        }
    }

    /**
     * Same flow as pushNewDebris for rows that already have a server id and a pending edit.
     */
    private static void pushModifiedDebris(User user) throws IOException {
        if (SyncWorker.syncFailed) return;
        DebrisQuery debrisQuery = new DebrisQuery();
        debrisQuery.setWhere(String.format("uid='%s' and id>'0' and syncStatus='%s'", user.getUid(), 1));
        List<Debris> debrisList = AppDBHelper.getInstance().query(debrisQuery);
        if (null == debrisList || debrisList.size() == 0) return;
        Gson gson = SectionJson.createExposeGson();
        for (Debris debris : debrisList) {
            debris.setSyncTimestamp(getLastSyncTimestamp(user));
            String jsonData = AesCipher.encrypt(gson.toJson(debris));
            // Signs with the row's server id instead of the user id used for new rows.
            String sign = RequestSigner.sign(user.getUid(), debris.getId());
            Response<ResultBean<SyncDebrisBean>> response = ApiService.syncDebris(jsonData, sign);
            if (null == response) {
                SyncWorker.syncFailed = true;
                SyncWorker.syncErrorMessage = "\u66f4\u65b0\u65e5\u5b50\u5931\u8d25";
                return;
            }
            ResultBean<SyncDebrisBean> resultBean = response.body();
            if (null == resultBean || !resultBean.isSuccess()) {
                SyncWorker.syncFailed = true;
                SyncWorker.syncErrorMessage = "\u66f4\u65b0\u65e5\u5b50\u5931\u8d25";
                return;
            }
            Debris editDebris = resultBean.getData().getEdit();
            applyServerResult(user, editDebris, debris, true);
            mergeUpdates(user, resultBean.getData().getUpdateList());
            removeDeleted(user, resultBean.getData().getDeleteList());
        }
    }

    /**
     * Sends all rows with deleteStatus 3 in one request and, on success, sets each back to 0.
     */
    private static void restoreDeletedDebris(User user) throws IOException {
        if (SyncWorker.syncFailed) return;
        DebrisQuery debrisQuery = new DebrisQuery();
        debrisQuery.setWhere(String.format("uid='%s' and id>'0' and deleteStatus='%s'", user.getUid(), 3));
        List<Debris> debrisList = AppDBHelper.getInstance().query(debrisQuery);
        if (null == debrisList || debrisList.size() == 0) return;
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder updateDateStringBuilder = new StringBuilder();
        for (Debris m : debrisList) {
            // Builds two parallel comma-joined lists; for ids 5 and 9 with updateDates 100 and 200
            // this gives "5,9" and "100,200".
            stringBuilder.append(m.getId()).append(",");
            updateDateStringBuilder.append(m.getUpdateDate()).append(",");
        }
        JsonObject jsonObject = new JsonObject();
        // The list is known to be non-empty here, so cutting the last character only removes the
        // trailing comma.
        jsonObject.addProperty("ids", stringBuilder.substring(0, stringBuilder.length() - 1));
        jsonObject.addProperty("updateDates", updateDateStringBuilder.substring(0, updateDateStringBuilder.length() - 1));
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("versionNum", ApiService.VERSION);
        String jsonData = AesCipher.encrypt(jsonObject.toString());
        String sign = RequestSigner.sign(user.getUid(), ApiService.VERSION);
        ResultBean<String> resultBean = ApiService.cancelDebris(jsonData, sign).body();
        if (resultBean != null && resultBean.isSuccess()) {
            for (Debris debris : debrisList) {
                // Matches on id alone, without the uid condition used when selecting.
                AppDBHelper.getInstance().update("Debris", "deleteStatus", 0, String.format("id='%s'", debris.getId()));
            }
        } else {
            // A single failed request leaves every row in the batch unchanged.
            SyncWorker.syncFailed = true;
            SyncWorker.syncErrorMessage = "\u6062\u590d\u65e5\u5b50\u5931\u8d25";
        }
    }

    /**
     * Sends all rows with deleteStatus 2 in one request. On success each row is kept but set to 1,
     * a value the count in syncDebris does not select.
     */
    private static void deleteDebris(User user) throws IOException {
        if (SyncWorker.syncFailed) return;
        DebrisQuery debrisQuery = new DebrisQuery();
        debrisQuery.setWhere(String.format("uid='%s' and id>'0' and deleteStatus='%s'", user.getUid(), 2));
        List<Debris> debrisList = AppDBHelper.getInstance().query(debrisQuery);
        if (null == debrisList || debrisList.size() == 0) return;
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder updateDateStringBuilder = new StringBuilder();
        for (Debris m : debrisList) {
            stringBuilder.append(m.getId()).append(",");
            updateDateStringBuilder.append(m.getUpdateDate()).append(",");
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ids", stringBuilder.substring(0, stringBuilder.length() - 1));
        jsonObject.addProperty("updateDates", updateDateStringBuilder.substring(0, updateDateStringBuilder.length() - 1));
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("versionNum", ApiService.VERSION);
        String jsonData = AesCipher.encrypt(jsonObject.toString());
        String sign = RequestSigner.sign(user.getUid(), ApiService.VERSION);
        ResultBean<String> resultBean = ApiService.confirmDebris(jsonData, sign).body();
        if (resultBean != null && resultBean.isSuccess()) {
            for (Debris debris : debrisList) {
                AppDBHelper.getInstance().update(Debris.class, "deleteStatus", 1, String.format("id='%s'", debris.getId()));
            }
        } else {
            SyncWorker.syncFailed = true;
            SyncWorker.syncErrorMessage = "\u5220\u9664\u65e5\u5b50\u5931\u8d25";
        }
    }

    /**
     * Sends all rows with deleteStatus 4 in one request and, on success, deletes each row with its
     * moduleType 4 media rows and cached files, as removeDeleted does.
     */
    private static void deleteDebrisWithMedia(User user) throws IOException {
        if (SyncWorker.syncFailed) return;
        DebrisQuery debrisQuery = new DebrisQuery();
        debrisQuery.setWhere(String.format("uid='%s' and id>'0' and deleteStatus='%s'", user.getUid(), 4));
        List<Debris> debrisList = AppDBHelper.getInstance().query(debrisQuery);
        if (null == debrisList || debrisList.size() == 0) return;
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder updateDateStringBuilder = new StringBuilder();
        for (Debris m : debrisList) {
            stringBuilder.append(m.getId()).append(",");
            updateDateStringBuilder.append(m.getUpdateDate()).append(",");
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ids", stringBuilder.substring(0, stringBuilder.length() - 1));
        jsonObject.addProperty("updateDates", updateDateStringBuilder.substring(0, updateDateStringBuilder.length() - 1));
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("versionNum", ApiService.VERSION);
        String jsonData = AesCipher.encrypt(jsonObject.toString());
        String sign = RequestSigner.sign(user.getUid(), ApiService.VERSION);
        ResultBean<String> resultBean = ApiService.deleteDebris(jsonData, sign).body();
        if (resultBean != null && resultBean.isSuccess()) {
            for (Debris debris : debrisList) {
                AppDBHelper.getInstance().deleteRows(Debris.class, "id=?", new String[]{String.valueOf(debris.getId())});
                // The media rows are read before they are deleted so their cached files can still
                // be reached.
                List<LocalMedia> medias = AppDBHelper.getInstance().query(LocalMedia.class, String.format("uid='%s' and moduleId='%s' and moduleType='%s'", String.valueOf(user.getUid()), String.valueOf(debris.getId()), String.valueOf(4)));
                AppDBHelper.getInstance().deleteRows(LocalMedia.class, "uid=? and moduleId=? and moduleType=?", String.valueOf(user.getUid()), String.valueOf(debris.getId()), String.valueOf(4));
                if (null != medias && medias.size() > 0) {
                    for (LocalMedia media : medias) {
                        CacheFileUtils.deleteLocalMedia(media);
                    }
                }
            }
        } else {
            // The failure message here is the same one deleteDebris sets.
            SyncWorker.syncFailed = true;
            SyncWorker.syncErrorMessage = "\u5220\u9664\u65e5\u5b50\u5931\u8d25";
        }
    }

    // Largest syncTimestamp among this user's debris that already exist on the server
    private static long getLastSyncTimestamp(User user) {
        // Rows still at id '0' have never been accepted by the server, so only timestamps the
        // server issued set the cursor.
        return AppDBHelper.getInstance().max(Debris.class, "syncTimestamp", String.format("uid='%s' and id!='0'", user.getUid()));
    }
}
