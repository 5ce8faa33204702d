/*
 * Runs one user's story synchronization between the local database and the server, with run status
 * kept in SyncWorker's static fields. Each phase returns early once syncFailed is set. A missing,
 * empty or rejected response sets syncFailed and syncErrorMessage and returns rather than
 * throwing, so the remaining phases and later calls to sync skip their work. Every request body is
 * JSON encrypted with AesCipher and sent with a RequestSigner signature. Story lists from the
 * server, whether from a pull page or from an upload reply, go through applyUpdates and
 * applyDeletes, so local rows pass the same conflict rules either way. The pull cursor is
 * recomputed from stored rows by getLastSyncTimestamp each time it is needed, not kept in a field.
 */
package com.zennonex.memento.view.sync;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.data.RequestSigner;
import com.zennonex.memento.data.SectionJson;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.StoryLoader;
import com.zennonex.memento.util.AesCipher;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.view.sync.bean.SyncStoryBean;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

/**
 * 故事同步器，负责与服务器交换 Story 实体。
 * <p>
 * 同步过程按顺序执行：
 * <ol>
 *   <li>拉取（pull）：从服务器获取自上次同步后有更新的故事，应用到本地。</li>
 *   <li>推送新增（push new）：将本地新创建的故事上传服务器。</li>
 *   <li>推送更新（push update）：将本地已修改的故事上传服务器。</li>
 *   <li>恢复（deleteStatus=3）、删除（deleteStatus=2）、彻底删除（deleteStatus=4）：将本地的删除状态同步到服务器。</li>
 * </ol>
 * 拉取之后的阶段只在本地存在待同步或删除状态大于 1 的故事时执行。
 * <p>
 * 冲突处理策略：比较 updateDate。
 * <ul>
 *   <li>本地故事已同步且未标记删除：直接接受服务端数据。</li>
 *   <li>否则若服务端返回的 updateDate &ge; 本地 updateDate：接受服务端数据，本地有未同步修改时保留本地的删除状态。</li>
 *   <li>否则仅更新 syncTimestamp，保留本地数据。</li>
 * </ul>
 */
final class StorySyncer {

    // 执行故事同步
    static void sync(User user) throws IOException {
        // syncFailed may already be set by another part of the run; in that case no request is
        // made for stories at all.
        if (SyncWorker.syncFailed) return;
        // Pulling first means local rows still waiting to upload have already been through the
        // conflict rules in applyUpdates before any push phase reads them.
        pullUpdates(user);
        // Counts pending work as rows with syncStatus 1 or deleteStatus 2, 3 or 4; for example a
        // row with syncStatus 0 and deleteStatus 1 is not counted.
        long total = AppDBHelper.getInstance().count(Story.class,
                "uid=? and (syncStatus=? or deleteStatus>?)", new String[]{String.valueOf(user.getUid()), String.valueOf(1), String.valueOf(1)});
        // A failed pull also reaches this count; in that case the push phases below return at once
        // on syncFailed.
        if (total == 0) return;
        // New stories go first: mergeStory gives them their server id, and pushUpdates and the
        // deletion phases select only rows with id above 0.
        pushNewStories(user);
        pushUpdates(user);
        // The restore, delete and purge phases each send one batched request for their
        // deleteStatus value (3, 2, 4). Rows that never got a server id are not selected by any of
        // them.
        restoreStories(user);

        pushDeletions(user);
        purgeRemote(user);

    }

    private static void pullUpdates(User user) throws IOException {
        if (SyncWorker.syncFailed) return;
        // Re-read on each call, including the recursive one for the next page, so it moves forward
        // only if applyUpdates stored rows with a larger syncTimestamp.
        long ts = getLastSyncTimestamp(user);
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("uid", user.getUid());
        requestJson.addProperty("versionNum", ApiService.VERSION);
        requestJson.addProperty("ts", ts);
        // The request body is uid, versionNum and ts as encrypted JSON; the signature covers the
        // uid and ApiService.VERSION.
        Response<ResultBean<SyncStoryBean>> call = ApiService.getSyncStories(AesCipher.encrypt(requestJson.toString()),
                RequestSigner.sign(user.getUid(), ApiService.VERSION));
        // A null Response from ApiService is treated as a failed fetch, with a fixed message.
        if (call == null) {
            SyncWorker.syncFailed = true;
            SyncWorker.syncErrorMessage = "获取故事失败";
            return;
        }
        // Retrofit gives a null body for a non-2xx HTTP status, which also ends the pull here.
        ResultBean<SyncStoryBean> resultBean = call.body();
        if (resultBean == null) {
            SyncWorker.syncFailed = true;
            SyncWorker.syncErrorMessage = "获取故事失败";
            return;
        }
        if (!resultBean.isSuccess()) {
            SyncWorker.syncFailed = true;
            // On a rejected result the server's own message becomes the error shown to the caller.
            SyncWorker.syncErrorMessage = resultBean.getMessage();
            return;
        }
        SyncStoryBean syncStoryBean = resultBean.getData();
        applyUpdates(user, syncStoryBean.getUpdateList());
        applyDeletes(user, syncStoryBean.getDeleteList());
        // Each further page is a nested call, so stack depth grows by one per page.
        if (syncStoryBean.isHasNext()) {
            pullUpdates(user);
        }
    }

    private static void applyUpdates(User user, List<Story> updateList) {
        if (updateList == null || updateList.size() == 0) return;
        // syncRunning is set only when the page actually carries updates, not for empty pages.
        SyncWorker.syncRunning = true;
        for (Story story : updateList) {
            // Local and server rows are matched on uid and the server id, not on localId.
            Story localStory = AppDBHelper.getInstance().queryOne(Story.class,
                    String.format("uid='%s' and id='%s'", user.getUid(), story.getId()));
            if (localStory == null) {
                // A story the device has never seen is stored exactly as the server sent it.
                AppDBHelper.getInstance().insert(story);
                continue;
            }
            // Copies the local mid onto the incoming object, so the row written by update keeps
            // the local value instead of whatever the server sent.
            story.setMid(localStory.getMid());
            // syncStatus 0 means no local edit is waiting to upload.
            if (localStory.getSyncStatus() == 0) {
                if (localStory.getDeleteStatus() <= 1) {
                    AppDBHelper.getInstance().update(story, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(story.getId()));
                } else if (story.getUpdateDate() >= localStory.getUpdateDate()) {
                    // The local row is marked deleted (deleteStatus 2 to 4) but the server copy is
                    // at least as new, so the server row replaces it, deleteStatus included. For
                    // example, a local updateDate of 100 and a server updateDate of 120 lead here.
                    AppDBHelper.getInstance().update(story, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(story.getId()));
                } else {
                    // Local data, including its delete mark, is kept. Only syncTimestamp is
                    // copied, which still lets the pull cursor move past this story.
                    AppDBHelper.getInstance().update("Story", "syncTimestamp",
                            story.getSyncTimestamp(), String.format("uid='%s' and id='%s'", user.getUid(), story.getId()));
                }

            } else {
                // The local row has an unsent edit, so the newer of the two updateDates wins, with
                // ties going to the server.
                if (story.getUpdateDate() >= localStory.getUpdateDate()) {
                    if (localStory.getDeleteStatus() > 1) {
                        // Server fields win, but a pending local delete mark is kept. For example,
                        // a local deleteStatus of 2 survives, so pushDeletions still sends it
                        // later in this run.
                        story.setDeleteStatus(localStory.getDeleteStatus());
                    }
                    AppDBHelper.getInstance().update(story, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(story.getId()));
                } else {
                    // The local edit is newer, so all of its fields stay and only the cursor value
                    // is taken from the server.
                    AppDBHelper.getInstance().update("Story", "syncTimestamp", story.getSyncTimestamp(), String.format("uid='%s' and id='%s'", user.getUid(), story.getId()));
                }

            }
        }
    }

    /**
     * Removes each story the server reports as deleted, along with its LocalMedia rows of
     * moduleType 2 and their cached files.
     */
    private static void applyDeletes(User user, List<Story> deleteList) {
        if (deleteList == null || deleteList.size() == 0) return;
        for (Story story : deleteList) {
            AppDBHelper.getInstance().deleteRows(Story.class, "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(story.getId()));
            // The media rows are read before they are deleted, so the list of cached files to
            // remove is still available afterwards.
            List<LocalMedia> mediaList = AppDBHelper.getInstance().query(LocalMedia.class,
                    String.format("uid='%s' and moduleId='%s' and moduleType='%s'",
                            String.valueOf(user.getUid()), String.valueOf(story.getId()), String.valueOf(2)));
            AppDBHelper.getInstance().deleteRows(LocalMedia.class, "uid=? and moduleId=? and moduleType=?",
                    String.valueOf(user.getUid()), String.valueOf(story.getId()), String.valueOf(2));
            if (mediaList != null && mediaList.size() != 0) {
                for (LocalMedia media : mediaList) {
                    CacheFileUtils.deleteLocalMedia(media);
                }
            }
        }
    }

    /**
     * Uploads one story per request: rows with no server id yet (id 0) that are waiting to sync.
     */
    private static void pushNewStories(User user) throws IOException {
        if (SyncWorker.syncFailed) return;
        StoryLoader loader = new StoryLoader(true);
        loader.setWhere(String.format("uid='%s' and id='0' and syncStatus='%s'", user.getUid(), 1));
        List<Story> stories = AppDBHelper.getInstance().query(loader);
        if (stories == null || stories.size() == 0) return;
        // syncRunning is set only when at least one new story exists.
        SyncWorker.syncRunning = true;
        Gson json = SectionJson.createExposeGson();
        for (Story story : stories) {
            // Read again for each story because applyUpdates on the previous reply may have
            // advanced the cursor.
            story.setSyncTimestamp(getLastSyncTimestamp(user));
            Response<ResultBean<SyncStoryBean>> call = ApiService.uploadStories(AesCipher.encrypt(json.toJson(story)),
                    RequestSigner.sign(user.getUid(), user.getUid()));
            if (call == null) {
                SyncWorker.syncFailed = true;
                SyncWorker.syncErrorMessage = "同步故事失败";
                return;
            }
            ResultBean<SyncStoryBean> resultBean = call.body();
            if (resultBean == null) {
                SyncWorker.syncFailed = true;
                SyncWorker.syncErrorMessage = "同步故事失败";
                return;
            }
            if (!resultBean.isSuccess()) {
                SyncWorker.syncFailed = true;
                SyncWorker.syncErrorMessage = resultBean.getMessage();
                return;
            }
            // With false, mergeStory finds the row by localId, because the row's id is still 0 at
            // this point.
            mergeStory(user, resultBean.getData().getEdit(), story, false);
            // The upload reply can carry other server changes, which are applied with the same
            // rules as a pull.
            applyUpdates(user, resultBean.getData().getUpdateList());
            applyDeletes(user, resultBean.getData().getDeleteList());
        }
    }

    /**
     * Writes the server id and syncTimestamp from the upload reply into the current local row. It
     * reads that row fresh, so edits made after the upload snapshot are kept. isNew true matches
     * the row by server id, false by localId.
     */
    private static void mergeStory(User user, Story editedStory, Story originStory, boolean isNew) {
        String where = isNew ? String.format("uid='%s' and id='%s'", user.getUid(), editedStory.getId()) :
                String.format("uid='%s' and localId='%s'", user.getUid(), originStory.getLocalId());
        Story latestStory = AppDBHelper.getInstance().queryOne(Story.class, where);
        latestStory.setId(editedStory.getId());
        latestStory.setSyncTimestamp(editedStory.getSyncTimestamp());
        //上传时的更新日期不早于本地最新的更新日期，说明上传后本地没有再修改
        if (originStory.getUpdateDate() >= latestStory.getUpdateDate()) {
            // The uploaded snapshot is not older than the stored row, so nothing changed during
            // the upload and the row counts as synced. For example, a snapshot updateDate of 500
            // against a stored 500 leads here.
            latestStory.setSyncStatus(0);
        } else {
            // The row was edited after the snapshot was taken (for example a snapshot of 500 and a
            // stored value of 520), so syncStatus stays 1. pushUpdates picks it up later in this
            // run, or in a later run if it has already gone past.
            latestStory.setSyncStatus(1);
        }
        latestStory.setUpdateDate(latestStory.getUpdateDate());
        if (isNew) {
            // The write uses the same key column as the lookup, so it targets the row that was
            // just read.
            AppDBHelper.getInstance().update(latestStory, "id=?", String.valueOf(editedStory.getId()));
        } else {
            AppDBHelper.getInstance().update(latestStory, "localId=?", originStory.getLocalId());
        }
    }

    /**
     * Re-uploads edited stories that already have a server id, one request per story.
     */
    private static void pushUpdates(User user) throws IOException {
        if (SyncWorker.syncFailed) return;
        StoryLoader loader = new StoryLoader(true);
        loader.setWhere(String.format("uid='%s' and id>'0' and syncStatus='%s'", user.getUid(), 1));
        List<Story> stories = AppDBHelper.getInstance().query(loader);
        if (stories == null || stories.size() == 0) return;
        SyncWorker.syncRunning = true;
        Gson json = SectionJson.createExposeGson();
        for (Story story : stories) {
            story.setSyncTimestamp(getLastSyncTimestamp(user));
            Response<ResultBean<SyncStoryBean>> call = ApiService.syncStories(AesCipher.encrypt(json.toJson(story)),
                    RequestSigner.sign(user.getUid(), story.getId()));
            if (call == null) {
                SyncWorker.syncFailed = true;
                SyncWorker.syncErrorMessage = "更新故事失败";
                return;
            }
            ResultBean<SyncStoryBean> resultBean = call.body();
            // An empty body and a rejection both get a fixed message; the server's text is not
            // passed on.
            if (resultBean == null || !resultBean.isSuccess()) {
                SyncWorker.syncFailed = true;
                SyncWorker.syncErrorMessage = "更新故事失败";
                return;
            }
            // With true, mergeStory finds the row by its server id, which these rows already have.
            mergeStory(user, resultBean.getData().getEdit(), story, true);
            applyUpdates(user, resultBean.getData().getUpdateList());
            applyDeletes(user, resultBean.getData().getDeleteList());
        }
    }

    /**
     * Sends every story marked 3 (restore) in one request and, on success, clears the mark
     * locally.
     */
    private static void restoreStories(User user) throws IOException {
        if (SyncWorker.syncFailed) return;
        StoryLoader loader = new StoryLoader(true);
        loader.setWhere(String.format("uid='%s' and id>'0' and deleteStatus='%s'", user.getUid(), 3));
        List<Story> stories = AppDBHelper.getInstance().query(loader);
        if (stories == null || stories.size() == 0) return;
        StringBuilder ids = new StringBuilder();
        StringBuilder updateDates = new StringBuilder();
        for (Story story : stories) {
            // Ids and updateDates are built as parallel comma-joined lists. For example, stories 7
            // and 9 with updateDates 100 and 200 give "7,9" and "100,200" once the trailing comma
            // is cut.
            ids.append(story.getId()).append(",");
            updateDates.append(story.getUpdateDate()).append(",");
        }
        JsonObject requestJson = new JsonObject();
        // The early return on an empty list guarantees at least one trailing comma, so the
        // substring never gets a negative end.
        requestJson.addProperty("ids", ids.substring(0, ids.length() - 1));
        requestJson.addProperty("updateDates", updateDates.substring(0, updateDates.length() - 1));
        requestJson.addProperty("uid", user.getUid());
        requestJson.addProperty("versionNum", ApiService.VERSION);
        Response<ResultBean<String>> call = ApiService.cancelSync(AesCipher.encrypt(requestJson.toString()),
                RequestSigner.sign(user.getUid(), ApiService.VERSION));
        ResultBean<String> resultBean = call.body();
        if (resultBean == null || !resultBean.isSuccess()) {
            SyncWorker.syncFailed = true;
            SyncWorker.syncErrorMessage = "恢复故事失败";
            return;
        }
        for (Story story : stories) {
            // Restored rows go back to deleteStatus 0, which drops them from the pending count in
            // sync; the row is matched by id alone.
            AppDBHelper.getInstance().update(Story.class, "deleteStatus", 0, String.format("id='%s'", story.getId()));
        }
    }

    /**
     * Sends every story marked 2 (deleted) in one request, using the same parallel id and
     * updateDate lists as restoreStories.
     */
    private static void pushDeletions(User user) throws IOException {
        if (SyncWorker.syncFailed) return;
        StoryLoader loader = new StoryLoader(true);
        loader.setWhere(String.format("uid='%s' and id>'0' and deleteStatus='%s'", user.getUid(), 2));
        List<Story> stories = AppDBHelper.getInstance().query(loader);
        if (stories == null || stories.size() == 0) return;
        StringBuilder ids = new StringBuilder();
        StringBuilder updateDates = new StringBuilder();
        for (Story story : stories) {
            ids.append(story.getId()).append(",");
            updateDates.append(story.getUpdateDate()).append(",");
        }
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("ids", ids.substring(0, ids.length() - 1));
        requestJson.addProperty("updateDates", updateDates.substring(0, updateDates.length() - 1));
        requestJson.addProperty("uid", user.getUid());
        requestJson.addProperty("versionNum", ApiService.VERSION);
        Response<ResultBean<String>> call = ApiService.deleteSync(AesCipher.encrypt(requestJson.toString()),
                RequestSigner.sign(user.getUid(), ApiService.VERSION));
        ResultBean<String> resultBean = call.body();
        if (resultBean == null || !resultBean.isSuccess()) {
            SyncWorker.syncFailed = true;
            SyncWorker.syncErrorMessage = "删除故事失败";
            return;
        }
        for (Story story : stories) {
            // After the server accepts, the row stays stored with deleteStatus 1, which the count
            // in sync no longer includes, so it is not sent again.
            AppDBHelper.getInstance().update(Story.class, "deleteStatus", 1, String.format("id='%s'", story.getId()));
        }
    }

    /**
     * Sends every story marked 4 in one request and, once the server accepts, removes those
     * stories locally, in the same way applyDeletes does.
     */
    private static void purgeRemote(User user) throws IOException {
        if (SyncWorker.syncFailed) return;
        StoryLoader loader = new StoryLoader(true);
        loader.setWhere(String.format("uid='%s' and id>'0' and deleteStatus='%s'", user.getUid(), 4));
        List<Story> stories = AppDBHelper.getInstance().query(loader);
        if (stories == null || stories.size() == 0) return;
        StringBuilder ids = new StringBuilder();
        StringBuilder updateDates = new StringBuilder();
        for (Story story : stories) {
            ids.append(story.getId()).append(",");
            updateDates.append(story.getUpdateDate()).append(",");
        }
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("ids", ids.substring(0, ids.length() - 1));
        requestJson.addProperty("updateDates", updateDates.substring(0, updateDates.length() - 1));
        requestJson.addProperty("uid", user.getUid());
        requestJson.addProperty("versionNum", ApiService.VERSION);
        Response<ResultBean<String>> call = ApiService.confirmSync(AesCipher.encrypt(requestJson.toString()),
                RequestSigner.sign(user.getUid(), ApiService.VERSION));
        ResultBean<String> resultBean = call.body();
        if (resultBean == null || !resultBean.isSuccess()) {
            SyncWorker.syncFailed = true;
            SyncWorker.syncErrorMessage = "删除故事失败";
            return;
        }
        for (Story story : stories) {
            // story.getClass() is Story here, so this deletes the same table that the loader
            // queried.
            AppDBHelper.getInstance().deleteRows(story.getClass(), "uid=? and id=?", String.valueOf(user.getUid()), String.valueOf(story.getId()));
            // As in applyDeletes, the media rows are read before deletion so their cached files
            // can be removed afterwards.
            List<LocalMedia> mediaList = AppDBHelper.getInstance().query(LocalMedia.class,
                    String.format("uid='%s' and moduleId='%s' and moduleType='%s'",
                            String.valueOf(user.getUid()), String.valueOf(story.getId()), String.valueOf(2)));
            AppDBHelper.getInstance().deleteRows(LocalMedia.class, "uid=? and moduleId=? and moduleType=?",
                    String.valueOf(user.getUid()), String.valueOf(story.getId()), String.valueOf(2));
            if (mediaList != null && mediaList.size() != 0) {
                for (LocalMedia media : mediaList) {
                    CacheFileUtils.deleteLocalMedia(media);
                }
            }
        }

    }

    /**
     * The largest syncTimestamp over the user's server-known stories (id other than 0), which is
     * used as the pull cursor.
     */
    private static long getLastSyncTimestamp(User user) {
        // Only rows with a server id count, so a new story still at id 0 never moves the cursor.
        // With no such rows, the result is whatever AppDBHelper.max returns for an empty set.
        return AppDBHelper.getInstance().max(Story.class, "syncTimestamp", String.format("uid='%s' and id!='0'", user.getUid()));
    }
}
