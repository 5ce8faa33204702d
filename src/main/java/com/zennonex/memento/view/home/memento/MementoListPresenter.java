/*
 * Drives the home memento list. Each public action wraps a database job in an RxJava Observable
 * that runs on a background scheduler and delivers its result to the view on the main thread. The
 * job bodies are the package-level methods queryMementos, markDeleted, saveMemento, moveChildren
 * and hasUnownedData. Small ObservableOnSubscribe adapters reach them and pass in their emitter.
 * Every query and delete is scoped to the uid of the user captured at construction. Deletions and
 * merges then ask SyncBackgroundService or the view to catch up.
 */
package com.zennonex.memento.view.home.memento;

import android.text.TextUtils;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.query.PastFileQuery;
import com.zennonex.memento.query.StoryLoader;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.sync.SyncBackgroundService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 主页的Presenter。
 */

class MementoListPresenter implements MementoContract.Presenter {
    /**
     * View that receives the list and refresh signals; the presenter registers itself on it during
     * construction.
     */
    private final MementoContract.View2 view;
    /**
     * Read once from SettingsStore when the presenter is built and never reassigned, so its uid
     * scopes every query and delete for the life of this instance.
     */
    private User user;

    /**
     * attachPresenter runs before syncThenRefresh, so the view already knows its presenter when
     * any background work is scheduled.
     */
    MementoListPresenter(MementoContract.View2 view) {
        this.view = view;
        this.user = SettingsStore.getInstance().getUser();
        view.attachPresenter(this);
        syncThenRefresh();
    }

    @Override
    public void syncThenRefresh() {
        // Runs only when the user has a uid and the message-login dialog setting is on; otherwise
        // nothing is scheduled and this call never leads to refreshComplete.
        if (VipHelper.hasUid(user) && SettingsStore.getInstance().isMessageLoginDialogEnabled()) {
            // ObserverActionConsumer's work runs on the io scheduler, and each tag it emits is
            // delivered on the main thread.
            Observable.create(ObserverActionConsumer.instance())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object tag) {
                            handleSynced((String) tag);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        // The tag's content is ignored: any emission ends the view's refresh.
                        public void handleSynced(String tag) {
                            view.refreshComplete();
                        }
                    });
        }
    }

    /**
     * Counts Memento, Story, PastFile and Debris rows whose uid is "0" and emits one signal only
     * when the total is above zero. With no such rows it emits nothing and never completes, so a
     * subscriber gets no terminal event to wait on.
     */
    static void hasUnownedData(ObservableEmitter emitter) {
        long cnt = AppDBHelper.getInstance().count(Memento.class, "uid=?", new String[]{"0"});
        cnt += AppDBHelper.getInstance().count(Story.class, "uid=?", new String[]{"0"});
        cnt += AppDBHelper.getInstance().count(PastFile.class, "uid=?", new String[]{"0"});
        cnt += AppDBHelper.getInstance().count(Debris.class, "uid=?", new String[]{"0"});
        if (cnt > 0) {
            emitter.onNext("");
        }
    }

    @Override
    public boolean isLoggedIn() {
        // Logged-in state comes from VipHelper.isVipEnabled on the captured user, not from the
        // hasUid check that syncThenRefresh uses.
        return VipHelper.isVipEnabled(user);
    }

    @Override
    public void loadMementos() {
        // MementoLoadAction supplies the job on the io scheduler, and the list arrives on the main
        // thread.
        Observable.create(MementoLoadAction.create(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object items) {
                        handleMementos((List<Memento>) items);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleMementos(List<Memento> items) {
                        // Null and empty results both become a fresh empty list, so showMementos
                        // never receives null.
                        if (items == null || items.size() == 0) {
                            view.showMementos(new ArrayList<Memento>());
                        } else {
                            view.showMementos(items);
                        }
                    }
                });
    }

    /**
     * Loads the user's undeleted mementos in descending sort order, repairs missing sort values
     * and attaches child counts. It then emits the list and only afterwards caches cover images,
     * so showing the list does not wait on caching.
     */
    void queryMementos(ObservableEmitter emitter) {
        MementoQuery behaviour = new MementoQuery();
        // Only deleteStatus 0 is listed, so rows that markDeleted has set to 4 drop out.
        String where = String.format("uid='%s' and deleteStatus='0'", user.getUid());
        behaviour.setWhere(where).setOrderBy("sort").setOrderDirection("DESC");
        List<Memento> items = AppDBHelper.getInstance().query(behaviour);
        if (items == null) {
            items = new ArrayList<>();
        }
        // Rows without a sort (0) get values counted down from the current time. Because rows
        // arrive ordered by sort DESC, zero-sort rows come after any rows with a positive sort and
        // receive values below them.
        long sort = System.currentTimeMillis();
        for (Memento item : items) {
            // Example: sorts [900, 0, 0] set the seed to 900/3*2 = 600, so the two zeros become
            // 600 and 500. With [0, 0] they become now and now-100. Each repaired row gets
            // syncStatus 1 and a new updateDate, and is saved in the background.
            if (item.getSort() == 0) {
                item.setSort(sort);
                item.setSyncStatus(1);
                item.setUpdateDate(DateUtils.currentTimeMillis());
                sort -= 100;
                saveMementoAsync(item);
            } else {
                // Integer division puts the seed at two thirds of this row's sort, which leaves
                // room below it for later zero-sort rows; for example, 7 gives 7/3*2 = 4.
                sort = item.getSort() / 3 * 2;
            }
            // The seed can reach 0 (for example 1/3*2 = 0) or drop below it after subtracting 100;
            // resetting it to 100 keeps every repaired sort positive.
            if (sort <= 0) {
                sort = 100;
            }

            // Rows with a server id match their children by mementoId, and rows with id 0 match by
            // localMementoId.
            if (item.getId() != 0) {
                // Stories count only when deleteStatus is 0 or 3 and syncStatus is not 2, while
                // past files and debris use only the deleteStatus filter. Each count is narrowed
                // to int.
                long cnt = AppDBHelper.getInstance().count(Story.class,
                        "uid=? and mementoId=? and syncStatus!=? and (deleteStatus=? or deleteStatus=?)",
                        new String[]{String.valueOf(user.getUid()), String.valueOf(item.getId()), String.valueOf(2), String.valueOf(0), String.valueOf(3)});
                item.setStoryCount((int) cnt);
                cnt = AppDBHelper.getInstance().count(PastFile.class,
                        "uid=? and mementoId=? and (deleteStatus=? or deleteStatus=?)",
                        new String[]{String.valueOf(user.getUid()), String.valueOf(item.getId()), String.valueOf(0), String.valueOf(3)});
                item.setPastFileCount((int) cnt);
                cnt = AppDBHelper.getInstance().count(Debris.class,
                        "uid=? and mementoId=? and (deleteStatus=? or deleteStatus=?)",
                        new String[]{String.valueOf(user.getUid()), String.valueOf(item.getId()), String.valueOf(0), String.valueOf(3)});
                item.setDebrisCount((int) cnt);
            } else {
                long cnt = AppDBHelper.getInstance().count(Story.class,
                        "uid=? and localMementoId=? and syncStatus!=? and (deleteStatus=? or deleteStatus=?)",
                        new String[]{String.valueOf(user.getUid()), String.valueOf(item.getLocalId()), String.valueOf(2), String.valueOf(0), String.valueOf(3)});
                item.setStoryCount((int) cnt);
                cnt = AppDBHelper.getInstance().count(PastFile.class,
                        "uid=? and localMementoId=? and (deleteStatus=? or deleteStatus=?)",
                        new String[]{String.valueOf(user.getUid()), String.valueOf(item.getLocalId()), String.valueOf(0), String.valueOf(3)});
                item.setPastFileCount((int) cnt);
                cnt = AppDBHelper.getInstance().count(Debris.class,
                        "uid=? and localMementoId=? and (deleteStatus=? or deleteStatus=?)",
                        new String[]{String.valueOf(user.getUid()), String.valueOf(item.getLocalId()), String.valueOf(0), String.valueOf(3)});
                item.setDebrisCount((int) cnt);
            }
        }
        // The counts and repaired sorts are already set on the items when they are emitted.
        // Because of observeOn, the main thread receives the list while cover caching carries on
        // in this background thread.
        emitter.onNext(items);
        for (Memento item : items) {
            CacheFileUtils.cacheImage(item.getCoverId());
        }
    }

    /**
     * Fire-and-forget save on the computation scheduler, started from inside the query loop.
     * Nothing is delivered to the main thread, and the list emission does not wait for it.
     */
    private static void saveMementoAsync(Memento item) {
        Observable.create(SaveMementoSource.create(item))
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleSaved((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleSaved(String tag) {

                    }
                });
    }

    /**
     * Writes the whole memento back, matched by localId for local rows and by server id for the
     * rest.
     */
    static void saveMemento(Memento item, ObservableEmitter emitter) {
        if (item.isLocal()) {
            AppDBHelper.getInstance().update(item, "localId=?", item.getLocalId());
        } else {
            AppDBHelper.getInstance().update(item, "id=?", String.valueOf(item.getId()));
        }
    }

    @Override
    public void deleteMemento(Memento memento) {
        // DeleteMementoSource runs markDeleted on io, and its signal arrives on the main thread,
        // where it triggers a sync request.
        Observable.create(DeleteMementoSource.create(this, memento))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleDeleted((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleDeleted(String tag) {
                        //通知同步服务工作。
                        SyncBackgroundService.requestSync();
                    }
                });
    }

    /**
     * Local mementos are removed outright with their children and media files. Server-backed ones
     * are soft-deleted: deleteStatus 4 is set on the memento and on every Story, PastFile and
     * Debris row with its mementoId. The signal is emitted in both branches, even when a local
     * memento has an empty localId and nothing was deleted.
     */
    final void markDeleted(Memento item, ObservableEmitter emitter) {
        if (item.isLocal()) {
            deleteLocalMemento(item);
        } else {
            // Status 4 is outside the values 0 and 3 that queryMementos and the child counts
            // accept, so these rows leave the list at once.
            AppDBHelper.getInstance().update(Memento.class, "deleteStatus", 4, String.format("id='%s'", item.getId()));
            AppDBHelper.getInstance().update(Story.class, "deleteStatus", 4, String.format("mementoId='%s'", item.getId()));
            AppDBHelper.getInstance().update(PastFile.class, "deleteStatus", 4, String.format("mementoId='%s'", item.getId()));
            AppDBHelper.getInstance().update(Debris.class, "deleteStatus", 4, String.format("mementoId='%s'", item.getId()));
        }

        emitter.onNext("");
    }

    /**
     * Deletes a local memento and everything under it. For each owner, the media rows are queried
     * first so their files can be deleted, then the media rows, then the owner rows. An empty
     * localId skips all of it.
     */
    private void deleteLocalMemento(Memento item) {
        if (!TextUtils.isEmpty(item.getLocalId())) {
            // The memento row is deleted first; the localId still held in item keys every child
            // lookup that follows.
            AppDBHelper.getInstance().deleteRows(Memento.class, "localId=?", new String[]{item.getLocalId()});
            // The memento's own media are the rows with moduleType 1 and its localId as
            // moduleLocalId.
            List<LocalMedia> files = AppDBHelper.getInstance().query(LocalMedia.class, String.format("uid='%s' and moduleLocalId='%s' and moduleType='%s'",
                    user.getUid(),
                    item.getLocalId(),
                    1));
            deleteLocalMedia(files);
            AppDBHelper.getInstance().deleteRows(LocalMedia.class, "uid=? and moduleLocalId=? and moduleType=?",
                    String.valueOf(user.getUid()),
                    String.valueOf(item.getLocalId()),
                    "1");

            // Same child filter as the story count in queryMementos; it is reused below for past
            // files.
            String where = String.format("uid='%s' and localMementoId='%s' and syncStatus!='%s' and (deleteStatus='%s' or deleteStatus='%s')",
                    user.getUid(), item.getLocalId(), 2, 0, 3);
            StoryLoader storyLoader = new StoryLoader(false);
            storyLoader.setWhere(where).setOrderBy("createDate").setOrderDirection("DESC");
            List<Story> stories = AppDBHelper.getInstance().query(storyLoader);
            if (stories != null && stories.size() > 0) {
                for (Story story : stories) {
                    // Story media use moduleType 2. Their files are deleted before their rows
                    // while the entries are still loaded.
                    files = AppDBHelper.getInstance().query(LocalMedia.class, String.format("uid='%s' and moduleLocalId='%s' and moduleType='%s'",
                            user.getUid(),
                            story.getLocalId(),
                            2));
                    deleteLocalMedia(files);
                    AppDBHelper.getInstance().deleteRows(LocalMedia.class, "uid=? and moduleLocalId=? and moduleType=?",
                            String.valueOf(user.getUid()),
                            String.valueOf(story.getLocalId()),
                            "2");
                }
            }
            // Removes every story with this localMementoId, whatever the filter used above for
            // media cleanup.
            AppDBHelper.getInstance().deleteRows(Story.class, "localMementoId=?", new String[]{item.getLocalId()});
            PastFileQuery pastLoader = new PastFileQuery();
            pastLoader.setWhere(where).setOrderBy("createDate").setOrderDirection("DESC");
            List<PastFile> pastFiles = AppDBHelper.getInstance().query(pastLoader);
            if (pastFiles != null && pastFiles.size() > 0) {
                for (PastFile pastFile : pastFiles) {
                    // Past-file media use moduleType 3.
                    files = AppDBHelper.getInstance().query(LocalMedia.class, String.format("uid='%s' and moduleLocalId='%s' and moduleType='%s'",
                            user.getUid(),
                            pastFile.getLocalId(),
                            3));
                    deleteLocalMedia(files);
                    AppDBHelper.getInstance().deleteRows(LocalMedia.class, "uid=? and moduleLocalId=? and moduleType=?",
                            String.valueOf(user.getUid()),
                            String.valueOf(pastFile.getLocalId()),
                            "3");
                }
            }
            AppDBHelper.getInstance().deleteRows(PastFile.class, "localMementoId=?", new String[]{item.getLocalId()});
            // Debris rows are deleted with no media lookup.
            AppDBHelper.getInstance().deleteRows(Debris.class, "localMementoId=?", new String[]{item.getLocalId()});
        }
    }

    /**
     * Deletes each entry's file through CacheFileUtils and does nothing for a null or empty list.
     * Database rows are left for the caller to remove.
     */
    private void deleteLocalMedia(List<LocalMedia> files) {
        if (files == null || files.size() == 0) {
            return;
        }
        for (LocalMedia file : files) {
            CacheFileUtils.deleteLocalMedia(file);
        }
    }

    @Override
    public void mergeMemento(Memento one, Memento other) {
        // Null arguments or a memento equal to the target return at once, and no background work
        // is started.
        if (one == null || other == null || one.equals(other)) {
            return;
        }
        // MementoSwapAction runs on io. Its signal on the main thread reloads the list and posts
        // Event(1) on the default EventBus.
        Observable.create(MementoSwapAction.create(one, other))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleMerged((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleMerged(String tag) {
                        loadMementos();
                        EventBus.getDefault().post(new Event(1));
                    }
                });
    }

    /**
     * Moves every Story, Debris and PastFile of one over to other, setting updateDate to now and
     * syncStatus to 1; the memento one itself is not changed here. The key follows one.isLocal():
     * a local one moves children by localMementoId to other's localId, otherwise by mementoId to
     * other's id.
     */
    static void moveChildren(Memento one, Memento other, ObservableEmitter emitter) {
        if (one.isLocal()) {
            AppDBHelper.getInstance().update("Story", "localMementoId", other.getLocalId(), "updateDate", String.valueOf(DateUtils.currentTimeMillis()), "syncStatus", String.valueOf(1), String.format("localMementoId='%s'", one.getLocalId()));
            AppDBHelper.getInstance().update("Debris", "localMementoId", other.getLocalId(), "updateDate", String.valueOf(DateUtils.currentTimeMillis()), "syncStatus", String.valueOf(1), String.format("localMementoId='%s'", one.getLocalId()));
            AppDBHelper.getInstance().update("PastFile", "localMementoId", other.getLocalId(), "updateDate", String.valueOf(DateUtils.currentTimeMillis()), "syncStatus", String.valueOf(1), String.format("localMementoId='%s'", one.getLocalId()));
        } else {
            AppDBHelper.getInstance().update("Story", "mementoId", other.getId(), "updateDate", String.valueOf(DateUtils.currentTimeMillis()), "syncStatus", String.valueOf(1), String.format("mementoId='%s'", one.getId()));
            AppDBHelper.getInstance().update("Debris", "mementoId", other.getId(), "updateDate", String.valueOf(DateUtils.currentTimeMillis()), "syncStatus", String.valueOf(1), String.format("mementoId='%s'", one.getId()));
            AppDBHelper.getInstance().update("PastFile", "mementoId", other.getId(), "updateDate", String.valueOf(DateUtils.currentTimeMillis()), "syncStatus", String.valueOf(1), String.format("mementoId='%s'", one.getId()));
        }
        emitter.onNext("");
    }

    @Override
    public void startSync() {
        // Only asks the background sync service to run; the list is left unchanged.
        SyncBackgroundService.requestSync();
    }
}
