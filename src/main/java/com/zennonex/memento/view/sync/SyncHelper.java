/*
 * Performs one user's two-way sync of Memento rows with the server: it pulls remote changes made
 * after the newest stored syncTimestamp, then pushes locally created, edited and deleted rows.
 * Failure state is shared through SyncWorker's static syncFailed and syncErrorMessage, and every
 * pull or push step returns early once syncFailed is set, so the first failure stops the remaining
 * steps. Request JSON is encrypted with AesCipher and signed with RequestSigner. Each push
 * response can carry an edit result plus update and delete lists, which are applied locally the
 * same way as pulled data.
 */
package com.zennonex.memento.view.sync;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.data.SectionJson;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.view.sync.bean.SyncMementoBean;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

final class SyncHelper {
    /**
     * Pulling first applies remote changes and advances the stored timestamp before anything local
     * is sent; the pushes then run in a fixed order: new rows, edited rows, deletions.
     */
    static void syncUser(User user) throws IOException {
        pullUpdates(user);

        // Counts this user's rows with pending work, meaning syncStatus above 0 or deleteStatus
        // above 1. A row with syncStatus 0 and deleteStatus 1 is not counted, so when every row
        // looks like that, no push request is made.
        long delta = AppDBHelper.getInstance().count(Memento.class, "uid=? and (syncStatus>? or deleteStatus>?)", new String[]{String.valueOf(user.getUid()), String.valueOf(0), String.valueOf(1)});
        if (delta == 0) {
            return;
        }

        pushNewMementos(user);

        pushModifiedMementos(user);

        pushDeletions(user);
    }

    /**
     * 获取更新（增量机制）
     */
    private static void pullUpdates(User user) throws IOException {
        // Once any step has failed, later steps, including further pages of this pull, do nothing.
        if (SyncWorker.syncFailed) {
            return;
        }
        // Asks only for changes after the newest syncTimestamp among rows that already have a
        // server id.
        long lastSyncTimestamp = getLastSyncTimestamp(user);
        JsonObject syncJo = new JsonObject();
        syncJo.addProperty("uid", user.getUid());
        syncJo.addProperty("versionNum", ApiService.VERSION);
        syncJo.addProperty("ts", lastSyncTimestamp);
        String syncJson = syncJo.toString();
        String requestData = AesCipher.encrypt(syncJson);
        String sign = RequestSigner.sign(user.getUid(), ApiService.VERSION);

        // A null body is handled like a result that reports failure: both set the shared failure
        // flag and message.
        ResultBean<SyncMementoBean> resultBean = ApiService.getSyncMementos(requestData, sign).body();
        if (resultBean != null) {
            if (resultBean.isSuccess()) {
                SyncMementoBean syncBean = resultBean.getData();
                applyUpdates(user, syncBean.getUpdateList());
                applyDeletions(user, syncBean.getDeleteList());
                // Fetches the next page by recursion. The timestamp is read again from the
                // database, so it reflects the rows just written, and each page adds one stack
                // frame.
                if (syncBean.isHasNext()) {
                    pullUpdates(user);
                }
            } else {
                SyncWorker.syncFailed = true;
                SyncWorker.syncErrorMessage = "获取专辑失败";
            }
        } else {
            SyncWorker.syncFailed = true;
            SyncWorker.syncErrorMessage = "获取专辑失败";
        }
    }

    /**
     * 本地应用更新
     */
    private static void applyUpdates(User user, List<Memento> updateList) {
        // A null or empty list changes nothing and leaves syncRunning untouched.
        if (updateList != null && updateList.size() != 0) {
            SyncWorker.syncRunning = true;
            // All rows of one list are written inside one transaction, which is committed only
            // after the loop finishes.
            AppDBHelper.getInstance().startTransaction();
            for (Memento m : updateList) {
                // Local rows are matched by uid and server id; an incoming row with no local match
                // is inserted below.
                Memento e = AppDBHelper.getInstance().queryOne(Memento.class, String.format("uid='%s' and id='%s'", user.getUid(), m.getId()));
                if (e != null) {
                    // Copies the local mid onto the incoming row so the update keeps the existing
                    // local key.
                    m.setMid(e.getMid());
                    // syncStatus 0 means no local change is waiting to be pushed. For rows with
                    // deleteStatus 2 or 3, the remote copy replaces the local one only when its
                    // updateDate is not older; otherwise only syncTimestamp is refreshed. Any
                    // other row is replaced outright.
                    if (e.getSyncStatus() == 0) {
                        if (e.getDeleteStatus() == 2 || e.getDeleteStatus() == 3) {
                            if (m.getUpdateDate() >= e.getUpdateDate()) {
                                AppDBHelper.getInstance().update(m, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(m.getId()));
                            } else {
                                AppDBHelper.getInstance().update(Memento.class.getSimpleName(), "syncTimestamp", m.getSyncTimestamp(), String.format("uid='%s' and id='%s'", user.getUid(), m.getId()));
                            }
                        } else {
                            AppDBHelper.getInstance().update(m, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(m.getId()));
                        }
                    } else {
                        // The local row has unpushed changes, so updateDate decides. With a local
                        // value of 200 and a remote value of 150, only syncTimestamp is stored and
                        // the local edit survives to be pushed; with a remote value of 200 or
                        // more, the remote copy wins.
                        if (m.getUpdateDate() >= e.getUpdateDate()) {
                            if (e.getDeleteStatus() == 2 || e.getDeleteStatus() == 3) {
                                // Copies the local deleteStatus of 2 or 3 onto the remote copy so
                                // that status is kept when the row is overwritten.
                                m.setDeleteStatus(e.getDeleteStatus());
                                AppDBHelper.getInstance().update(m, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(m.getId()));
                            } else {
                                AppDBHelper.getInstance().update(m, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(m.getId()));
                            }
                        } else {
                            AppDBHelper.getInstance().update(Memento.class.getSimpleName(), "syncTimestamp", m.getSyncTimestamp(), String.format("uid='%s' and id='%s'", user.getUid(), m.getId()));
                        }
                    }
                } else {
                    AppDBHelper.getInstance().insert(m);
                }
            }
            AppDBHelper.getInstance().commitTransaction();
        }
    }

    /**
     * 应用删除
     */
    private static void applyDeletions(User user, List<Memento> deleteList) {
        if (deleteList != null && deleteList.size() != 0) {
            for (Memento memento : deleteList) {
                // The Memento row is removed by server id alone, without the uid condition used
                // elsewhere.
                AppDBHelper.getInstance().deleteRows(memento.getClass(), "id=?", new String[]{String.valueOf(memento.getId())});
                // Media rows are read before they are deleted so their cached files can still be
                // removed afterwards by CacheFileUtils.
                List<LocalMedia> mediaList = AppDBHelper.getInstance().query(LocalMedia.class, String.format("uid='%s' and moduleId='%s' and moduleType='%s'", String.valueOf(user.getUid()), String.valueOf(memento.getId()), String.valueOf(1)));
                AppDBHelper.getInstance().deleteRows(LocalMedia.class, "uid=? and moduleId=? and moduleType=?", String.valueOf(user.getUid()), String.valueOf(memento.getId()), String.valueOf(1));
                if (mediaList != null && mediaList.size() != 0) {
                    for (LocalMedia lm : mediaList) {
                        CacheFileUtils.deleteLocalMedia(lm);
                    }
                }
            }
        }
    }

    /**
     * 上传新专辑
     */
    private static void pushNewMementos(User user) throws IOException {
        if (SyncWorker.syncFailed) {
            return;
        }
        MementoQuery q = new MementoQuery();
        // An id of 0 with syncStatus 1 selects rows the server has not created yet.
        q.setWhere(String.format("uid='%s' and id='0' and syncStatus='%s'", user.getUid(), 1));
        List<Memento> mementos = AppDBHelper.getInstance().query(q);
        if (mementos == null || mementos.size() == 0) {
            return;
        }
        SyncWorker.syncRunning = true;
        Gson gson = SectionJson.createExposeGson();
        for (Memento m : mementos) {
            // Recomputed for each row because applying the previous row's response can raise the
            // stored maximum.
            m.setSyncTimestamp(getLastSyncTimestamp(user));
            String mementoJson = gson.toJson(m);
            String requestData = AesCipher.encrypt(mementoJson);
            // A create is signed with the uid in both positions, since the row has no server id
            // yet.
            String sign = RequestSigner.sign(user.getUid(), user.getUid());
            Response<ResultBean<SyncMementoBean>> c = ApiService.createMementos(requestData, sign);
            if (c != null) {
                ResultBean<SyncMementoBean> resultBean = c.body();
                if (resultBean != null && resultBean.isSuccess()) {
                    // The row has no server id yet, so its edit result is matched by localId
                    // (updateById false).
                    applyEditResult(user, resultBean.getData().getEdit(), m, false);
                    applyUpdates(user, resultBean.getData().getUpdateList());
                    applyDeletions(user, resultBean.getData().getDeleteList());
                } else {
                    SyncWorker.syncFailed = true;
                    SyncWorker.syncErrorMessage = "同步专辑失败";
                    return;
                }
            } else {
                SyncWorker.syncFailed = true;
                SyncWorker.syncErrorMessage = "同步专辑失败";
                return;
            }
        }
    }

    /**
     * 应用编辑结果
     */
    private static void applyEditResult(User user, Memento edit, Memento m, boolean updateById) {
        // With updateById the row is found by server id; otherwise it is found by localId, for
        // rows just created on the server.
        String where = updateById ?
                String.format("uid='%s' and id='%s'", user.getUid(), m.getId()) :
                String.format("uid='%s' and localId='%s'", user.getUid(), m.getLocalId());

        Memento e = AppDBHelper.getInstance().queryOne(Memento.class, where);
        // Takes the server-assigned id and syncTimestamp from the edit result.
        e.setId(edit.getId());
        e.setSyncTimestamp(edit.getSyncTimestamp());
        // m is the copy that was sent and e is read fresh from the database. If e was edited
        // during the upload, its updateDate is newer, so it stays at syncStatus 1 and is pushed
        // again: a sent value of 100 against a stored 120 gives 1, while a stored 100 gives 0.
        if (m.getUpdateDate() >= e.getUpdateDate()) {
            e.setSyncStatus(0);
        } else {
            e.setSyncStatus(1);
        }
        if (updateById) {
            AppDBHelper.getInstance().update(e, "id=?", String.valueOf(edit.getId()));
        } else {
            // Once the row has its server id, rows that refer to it by local id get that id too:
            // LocalMedia through moduleLocalId, and Story, PastFile and Debris through
            // localMementoId.
            AppDBHelper.getInstance().update(e, "localId=?", m.getLocalId());
            AppDBHelper.getInstance().update(LocalMedia.class.getSimpleName(), "moduleId", String.valueOf(edit.getId()), String.format("moduleLocalId='%s'", m.getLocalId()));
            AppDBHelper.getInstance().update("Story", "mementoId", String.valueOf(edit.getId()), String.format("localMementoId='%s'", m.getLocalId()));
            AppDBHelper.getInstance().update("PastFile", "mementoId", String.valueOf(edit.getId()), String.format("localMementoId='%s'", m.getLocalId()));
            AppDBHelper.getInstance().update("Debris", "mementoId", String.valueOf(edit.getId()), String.format("localMementoId='%s'", m.getLocalId()));
        }
    }

    /**
     * 上传更新的专辑
     */
    private static void pushModifiedMementos(User user) throws IOException {
        if (SyncWorker.syncFailed) {
            return;
        }
        MementoQuery q = new MementoQuery();
        // Selects rows that already exist on the server (id above 0) and still have syncStatus 1.
        q.setWhere(String.format("uid='%s' and id>'0' and syncStatus='%s'", user.getUid(), 1));
        List<Memento> mementos = AppDBHelper.getInstance().query(q);
        if (mementos == null || mementos.size() == 0) {
            return;
        }
        SyncWorker.syncRunning = true;
        Gson gson = SectionJson.createExposeGson();
        for (Memento m : mementos) {
            m.setSyncTimestamp(getLastSyncTimestamp(user));
            String mementoJson = gson.toJson(m);
            String requestData = AesCipher.encrypt(mementoJson);
            // Edits are signed with the uid and the memento's server id.
            String sign = RequestSigner.sign(user.getUid(), m.getId());
            Response<ResultBean<SyncMementoBean>> c = ApiService.syncMementos(requestData, sign);
            if (c != null) {
                ResultBean<SyncMementoBean> resultBean = c.body();
                if (resultBean != null && resultBean.isSuccess()) {
                    // Existing rows are matched by server id (updateById true).
                    applyEditResult(user, resultBean.getData().getEdit(), m, true);
                    applyUpdates(user, resultBean.getData().getUpdateList());
                    applyDeletions(user, resultBean.getData().getDeleteList());
                } else {
                    SyncWorker.syncFailed = true;
                    SyncWorker.syncErrorMessage = "更新专辑失败";
                    return;
                }
            } else {
                SyncWorker.syncFailed = true;
                SyncWorker.syncErrorMessage = "更新专辑失败";
                return;
            }
        }
    }

    /**
     * 上传删除的专辑
     */
    private static void pushDeletions(User user) throws IOException {
        if (SyncWorker.syncFailed) {
            return;
        }
        MementoQuery q = new MementoQuery();
        // A deleteStatus of 4 on a row with a server id marks a local deletion that the server has
        // not been told about yet.
        q.setWhere(String.format("uid='%s' and id>'0' and deleteStatus='%s'", user.getUid(), 4));
        List<Memento> mementos = AppDBHelper.getInstance().query(q);
        if (mementos == null || mementos.size() == 0) {
            return;
        }
        SyncWorker.syncRunning = true;
        JsonObject syncJo = new JsonObject();
        // Ids and updateDates are joined in the same order, so position k in one list belongs with
        // position k in the other.
        StringBuilder ids = new StringBuilder(), updateDates = new StringBuilder();
        for (Memento m : mementos) {
            ids.append(m.getId()).append(",");
            updateDates.append(m.getUpdateDate()).append(",");
        }
        syncJo.addProperty("uid", user.getUid());
        // Drops the trailing comma; the early return above guarantees at least one entry. For ids
        // 5 and 9 the builder holds "5,9," and the request sends "5,9".
        syncJo.addProperty("ids", ids.substring(0, ids.length() - 1));
        syncJo.addProperty("versionNum", ApiService.VERSION);
        syncJo.addProperty("updateDates", updateDates.substring(0, updateDates.length() - 1));
        String syncJson = syncJo.toString();
        String requestData = AesCipher.encrypt(syncJson);
        String sign = RequestSigner.sign(user.getUid(), ApiService.VERSION);
        // All deletions go in one request, so a single success or failure applies to the whole
        // batch.
        ResultBean<String> resultBean = ApiService.getSyncStatus(requestData, sign).body();
        if (resultBean != null) {
            if (resultBean.isSuccess()) {
                // On success, each row and its moduleType 1 media rows are removed locally, with
                // the media read first so the cached files can be deleted.
                for (Memento memento : mementos) {
                    AppDBHelper.getInstance().deleteRows(Memento.class, "id=?", new String[]{String.valueOf(memento.getId())});
                    List<LocalMedia> mediaList = AppDBHelper.getInstance().query(LocalMedia.class, String.format("uid='%s' and moduleId='%s' and moduleType='%s'", String.valueOf(user.getUid()), String.valueOf(memento.getId()), String.valueOf(1)));
                    AppDBHelper.getInstance().deleteRows(LocalMedia.class, "uid=? and moduleId=? and moduleType=?", String.valueOf(user.getUid()), String.valueOf(memento.getId()), String.valueOf(1));
                    if (mediaList != null && mediaList.size() != 0) {
                        for (LocalMedia lm : mediaList) {
                            CacheFileUtils.deleteLocalMedia(lm);
                        }
                    }
                }
            } else {
                SyncWorker.syncFailed = true;
                // Unlike the other failure paths, this one keeps the server's own message as the
                // error text.
                SyncWorker.syncErrorMessage = resultBean.getMessage();
            }
        } else {
            SyncWorker.syncFailed = true;
            SyncWorker.syncErrorMessage = "删除专辑失败";
        }
    }

    /**
     * 得到最后一次同步时间戳
     */
    private static long getLastSyncTimestamp(User user) {
        // Rows not yet created on the server (id 0) are left out of the maximum. The value feeds
        // both the pull request and the syncTimestamp set on pushed rows.
        return AppDBHelper.getInstance().max(Memento.class, "syncTimestamp", String.format("uid='%s' and id!='0'", user.getUid()));
    }
}
