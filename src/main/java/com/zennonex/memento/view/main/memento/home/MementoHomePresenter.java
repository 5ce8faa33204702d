/*
 * Counts the stories, past files and debris that belong to one memento and passes the totals to
 * the page view. The constructor registers itself with the view and reads the current user from
 * SettingsStore. loadCounts builds an Observable whose subscribe step, through
 * PresenterObservable, runs countItems on an io thread. countItems writes the three counts onto
 * the shared Memento and emits once. The observer then reads the counts back from that same
 * Memento on the main thread and calls onPageChanged.
 */
package com.zennonex.memento.view.main.memento.home;

import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

final class MementoHomePresenter implements PageEvents.PageEvent {
    /**
     * The caller's object. countItems overwrites its three count fields, so the caller sees the
     * new totals too.
     */
    private final Memento memento;
    private final User user;
    private final PageEvents.PageEventListener view;

    MementoHomePresenter(PageEvents.PageEventListener pageEventListener, Memento memento) {
        this.memento = memento;
        this.view = pageEventListener;
        // attachPresenter runs before user is assigned and before setup, so user is still null
        // during that call.
        this.view.attachPresenter(this);
        // Read once here. Every query in countItems filters on this user's uid.
        this.user = SettingsStore.getInstance().getUser();
        setup();
    }

    public void setup() {
    }

    /**
     * Each call starts a new subscription and runs all three count queries again.
     */
    public void loadCounts() {
        // The counting runs on the scheduler given to subscribeOn and the result is delivered on the main
        // thread, so the view is only touched there.
        Observable.create(PresenterObservable.create(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object obj) {
                // updateCounts ignores the emitted value. The counts come from memento, which
                // countItems filled before it emitted.
                updateCounts((String) obj);
            }

            public void updateCounts(String str) {
                MementoHomePresenter.this.view.onPageChanged(MementoHomePresenter.this.memento.getStoryCount(), MementoHomePresenter.this.memento.getPastFileCount(), MementoHomePresenter.this.memento.getDebrisCount());
            }

            // A failed count query ends up here and nothing is passed to the view, so the page
            // keeps the counts it last showed.
            @Override
            public void onError(Throwable th) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    // Counts the memento's stories, past files and debris, matched by server id when it has one, otherwise by local id.
    final void countItems(ObservableEmitter emitter) {
        // For example, a memento with id 42 counts rows where mementoId=42. One with id 0 and
        // localId 7 counts rows where localMementoId=7.
        if (this.memento.getId() != 0) {
            // Only stories are also filtered on syncStatus, which excludes status 2. All three
            // item types keep only rows with deleteStatus 0 or 3. Each long count is cast down to
            // int.
            this.memento.setStoryCount((int) AppDBHelper.getInstance().count(Story.class, "uid=? and mementoId=? and syncStatus!=? and (deleteStatus=? or deleteStatus=?)", new String[]{String.valueOf(this.user.getUid()), String.valueOf(this.memento.getId()), String.valueOf(2), String.valueOf(0), String.valueOf(3)}));
            this.memento.setPastFileCount((int) AppDBHelper.getInstance().count(PastFile.class, "uid=? and mementoId=? and (deleteStatus=? or deleteStatus=?)", new String[]{String.valueOf(this.user.getUid()), String.valueOf(this.memento.getId()), String.valueOf(0), String.valueOf(3)}));
            this.memento.setDebrisCount((int) AppDBHelper.getInstance().count(Debris.class, "uid=? and mementoId=? and (deleteStatus=? or deleteStatus=?)", new String[]{String.valueOf(this.user.getUid()), String.valueOf(this.memento.getId()), String.valueOf(0), String.valueOf(3)}));
        } else {
            // Same filters as the branch above, keyed on the local id instead.
            this.memento.setStoryCount((int) AppDBHelper.getInstance().count(Story.class, "uid=? and localMementoId=? and syncStatus!=? and (deleteStatus=? or deleteStatus=?)", new String[]{String.valueOf(this.user.getUid()), String.valueOf(this.memento.getLocalId()), String.valueOf(2), String.valueOf(0), String.valueOf(3)}));
            this.memento.setPastFileCount((int) AppDBHelper.getInstance().count(PastFile.class, "uid=? and localMementoId=? and (deleteStatus=? or deleteStatus=?)", new String[]{String.valueOf(this.user.getUid()), String.valueOf(this.memento.getLocalId()), String.valueOf(0), String.valueOf(3)}));
            this.memento.setDebrisCount((int) AppDBHelper.getInstance().count(Debris.class, "uid=? and localMementoId=? and (deleteStatus=? or deleteStatus=?)", new String[]{String.valueOf(this.user.getUid()), String.valueOf(this.memento.getLocalId()), String.valueOf(0), String.valueOf(3)}));
        }
        // The emit comes after all three setters, so the main-thread observer reads finished
        // counts even though they were written on the io thread.
        emitter.onNext("");
    }
}
