package com.zennonex.memento.view.sort;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads, reorders and saves the current user's mementos for the sort screen. loadMementos runs
 * queryMementos on the io scheduler through SortQueryOnSubscribe, which adds story, past-file and
 * debris counts, and hands the list to the view on the main thread. calculateSort gives a moved
 * memento a sort key between its neighbours' keys, in memory only. saveSort writes mementos
 * flagged with syncStatus 1 back through syncMementos off the main thread, then posts an Event and
 * calls the view.
 */
final class MementoSortPresenter implements MementoSortContract.Presenter {

    private final MementoSortContract.View2 view;
    private final User currentUser;

    MementoSortPresenter(MementoSortContract.View2 view) {
        this.view = view;
        // The user is read once here and used by every query, so a user change after construction
        // is not seen by this presenter.
        this.currentUser = SettingsStore.getInstance().getUser();
        this.view.attachPresenter(this);
        init();
    }

    @Override
    public void init() {

    }

    /**
     * Keeps the descending key order. A memento moved to the top gets the current time, one at the
     * bottom gets half the key above it, and any other gets the midpoint of its neighbours. A
     * non-local memento is flagged with syncStatus 1 before the index checks, even when the method
     * then returns without changing its key.
     */
    public void calculateSort(Memento memento, List<Memento> mementos) {
        if (mementos == null || mementos.size() == 0) {
            return;
        }
        if (!memento.isLocal()) {
            memento.setSyncStatus(1);
        }
        // indexOf relies on Memento.equals; a memento that is not found gives -1 and leaves its
        // key unchanged.
        int index = mementos.indexOf(memento);
        if (index < 0 || index >= mementos.size()) {
            return;
        }

        if (index == 0) {
            memento.setSort(System.currentTimeMillis());
        } else if (index == mementos.size() - 1) {
            Memento previous = mementos.get(mementos.size() - 2);
            try {
                // Halving the key above keeps the last key smaller for positive keys: with 600
                // above, the moved memento gets 300.
                memento.setSort(previous.getSort() / 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 取前后两项 sort 的中间值.
            try {
                // With neighbour keys 1000 above and 600 below, the moved memento gets (1000 +
                // 600) / 2 = 800.
                Memento previous = mementos.get(index - 1);
                Memento next = mementos.get(index + 1);
                memento.setSort((previous.getSort() + next.getSort()) / 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Guards against starting a second save while one is running; it is cleared when the save
     * emits or fails.
     */
    private boolean isSaving;

    /**
     * Returns at once while a save is running or when the list is empty. Otherwise it runs
     * syncMementos on the io scheduler and observes the result on the main thread. isSaving is
     * cleared either on the single emitted value or on error, so a later drag end can save again.
     */
    public void saveSort(List<Memento> mementos) {
        if (isSaving) {
            return;
        }
        if (mementos == null || mementos.size() == 0) {
            return;
        }

        // The flag is set before subscribing, so another drag end that arrives before the
        // background write finishes is ignored.
        isSaving = true;
        Observable.create(MementoListOnSubscribe.of(mementos))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String result) {
                        onSaveComplete(result);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        isSaving = false;
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Posts Event(1) on the default EventBus for other subscribers, then calls
                    // view.setTransparentStatusBar, which is empty in MementoSortActivity, and
                    // finally clears isSaving.
                    public void onSaveComplete(String result) {
                        EventBus.getDefault().post(new Event(1));
                        view.setTransparentStatusBar();
                        isSaving = false;
                    }
                });
    }

    /**
     * Runs on the io thread for each subscription and writes back only mementos with syncStatus 1.
     * Each one gets a fresh updateDate and is looked up by localId if local, otherwise by id. It
     * then takes deleteStatus and id from the stored row, so those columns keep their database
     * values, and is updated by the same key. An exception thrown here is passed by
     * Observable.create to the observer's onError, which clears isSaving.
     */
    static void syncMementos(List mementos, ObservableEmitter emitter) {
        MementoQuery mementoQuery = new MementoQuery();
        // The raw list is cast to List<Memento>, so every element must be a Memento or the loop
        // throws ClassCastException.
        for (Memento memento : (List<Memento>) mementos) {
            if (memento.getSyncStatus() == 1) {
                memento.setUpdateDate(DateUtils.currentTimeMillis());
                Memento queryResult;
                if (memento.isLocal()) {
                    // One MementoQuery is reused for the whole loop, and its where clause is
                    // replaced for each memento.
                    mementoQuery.setWhere(String.format("localId='%s'", memento.getLocalId()));
                    queryResult = AppDBHelper.getInstance().queryOne(mementoQuery);
                    memento.setDeleteStatus(queryResult.getDeleteStatus());
                    memento.setId(queryResult.getId());
                    AppDBHelper.getInstance().update(memento, "localId=?", memento.getLocalId());
                } else {
                    mementoQuery.setWhere(String.format("id='%s'", memento.getId()));
                    queryResult = AppDBHelper.getInstance().queryOne(mementoQuery);
                    memento.setDeleteStatus(queryResult.getDeleteStatus());
                    memento.setId(queryResult.getId());
                    AppDBHelper.getInstance().update(memento, "id=?", String.valueOf(memento.getId()));
                }
            }
        }

        // The empty string carries no data; it only triggers onNext so that onSaveComplete runs.
        // onComplete is never signalled.
        emitter.onNext("");
    }

    @Override
    public void loadMementos() {
        // The query runs on the io scheduler and the list reaches view.showMementos on the main
        // thread. onError does nothing, so a failed query leaves the view unchanged.
        Observable.create(SortQueryOnSubscribe.of(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Memento>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(List<Memento> mementos) {
                        onMementosLoaded(mementos);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onMementosLoaded(List<Memento> mementos) {
                        view.showMementos(mementos);
                    }
                });
    }

    /**
     * 查询全部册子，并通过 emitter 发出册子列表.
     */
    void queryMementos(ObservableEmitter emitter) {
        MementoQuery mementoQuery = new MementoQuery();
        // Only rows that are not deleted are loaded. setOrderDirection carries "DESC", so the order is
        // assumed to be sort descending, matching calculateSort.
        mementoQuery.setWhere(String.format("uid='%s' and deleteStatus='0'", currentUser.getUid()))
                .setOrderBy("sort").setOrderDirection("DESC");
        // A null result is replaced with an empty list, so the counting loop and the emitter
        // always receive a list.
        List<Memento> mementos = AppDBHelper.getInstance().query(mementoQuery);
        if (mementos == null) {
            mementos = new ArrayList<>();
        }
        // Counts the current user's stories, past files and debris for each memento, keeping only
        // rows with deleteStatus 0 or 3; stories with syncStatus 2 are also left out. A memento
        // with id 0 is matched through localMementoId using its localId, and any other through
        // mementoId using its id.
        for (Memento memento : mementos) {
            if (memento.getId() != 0) {
                int storyCount = (int) AppDBHelper.getInstance().count(Story.class, "uid=? and mementoId=? and syncStatus!=? and (deleteStatus=? or deleteStatus=?)",
                        new String[]{String.valueOf(currentUser.getUid()), String.valueOf(memento.getId()), String.valueOf(2), String.valueOf(0), String.valueOf(3)});
                memento.setStoryCount(storyCount);
                int pastFileCount = (int) AppDBHelper.getInstance().count(PastFile.class, "uid=? and mementoId=? and (deleteStatus=? or deleteStatus=?)",
                        new String[]{String.valueOf(currentUser.getUid()), String.valueOf(memento.getId()), String.valueOf(0), String.valueOf(3)});
                memento.setPastFileCount(pastFileCount);
                int debrisCount = (int) AppDBHelper.getInstance().count(Debris.class, "uid=? and mementoId=? and (deleteStatus=? or deleteStatus=?)",
                        new String[]{String.valueOf(currentUser.getUid()), String.valueOf(memento.getId()), String.valueOf(0), String.valueOf(3)});
                memento.setDebrisCount(debrisCount);
            } else {
                int storyCount = (int) AppDBHelper.getInstance().count(Story.class, "uid=? and localMementoId=? and syncStatus!=? and (deleteStatus=? or deleteStatus=?)",
                        new String[]{String.valueOf(currentUser.getUid()), String.valueOf(memento.getLocalId()), String.valueOf(2), String.valueOf(0), String.valueOf(3)});
                memento.setStoryCount(storyCount);
                int pastFileCount = (int) AppDBHelper.getInstance().count(PastFile.class, "uid=? and localMementoId=? and (deleteStatus=? or deleteStatus=?)",
                        new String[]{String.valueOf(currentUser.getUid()), String.valueOf(memento.getLocalId()), String.valueOf(0), String.valueOf(3)});
                memento.setPastFileCount(pastFileCount);
                int debrisCount = (int) AppDBHelper.getInstance().count(Debris.class, "uid=? and localMementoId=? and (deleteStatus=? or deleteStatus=?)",
                        new String[]{String.valueOf(currentUser.getUid()), String.valueOf(memento.getLocalId()), String.valueOf(0), String.valueOf(3)});
                memento.setDebrisCount(debrisCount);
            }
        }
        // The list is emitted before the covers are cached, so the view can show it without
        // waiting for CacheFileUtils.
        emitter.onNext(mementos);

        for (Memento memento : mementos) {
            // Caching runs on the io thread for each cover after the list has already gone out; no
            // onComplete follows.
            CacheFileUtils.cacheImage(memento.getCoverId());
        }
    }
}
