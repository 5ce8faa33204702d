/*
 * Loads per-user record counts for the user screen. The constructor snapshots the stored user from
 * SettingsStore and registers with the view. loadStatistics builds an Observable whose subscribe
 * step calls back into queryCounts on an I/O thread. The count object it emits is delivered on the
 * Android main thread to the view's showStatistics.
 */
package com.zennonex.memento.view.user;

import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import java.io.Serializable;

class UserPresenter implements UserContract.UserPresenterContract {

    /**
     * Read once at construction and left package-private so UserActivity can check it; its uid
     * filters every count query below.
     */
    final User user;
    private final UserContract.UserView view;

    UserPresenter(UserContract.UserView view) {
        this.view = view;
        this.user = SettingsStore.getInstance().getUser();
        view.attachPresenter(this);
    }

    /**
     * Runs on the I/O scheduler. Each table count is narrowed from long to int, and the three are
     * sent together as one StatisticsCount.
     */
    final void queryCounts(ObservableEmitter emitter) {
        StatisticsCount count = new StatisticsCount();
        count.storyCount = (int) AppDBHelper.getInstance().count(Story.class, "uid=?", new String[]{String.valueOf(user.getUid())});
        count.pastFileCount = (int) AppDBHelper.getInstance().count(PastFile.class, "uid=?", new String[]{String.valueOf(user.getUid())});
        count.debrisCount = (int) AppDBHelper.getInstance().count(Debris.class, "uid=?", new String[]{String.valueOf(user.getUid())});
        emitter.onNext(count);
    }

    public void loadStatistics() {
        // subscribeOn keeps the database work off the main thread, and observeOn brings the result
        // back so the view can touch its widgets.
        Observable
                .create(StatsLoadAction.create(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        handleCounts((StatisticsCount) value);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleCounts(StatisticsCount counts) {
                        view.showStatistics(counts.storyCount, counts.pastFileCount, counts.debrisCount);
                    }
                });
    }

    /**
     * The observer above can read these private fields because it is nested in the same outer
     * class.
     */
    private final class StatisticsCount implements Serializable {
        private int storyCount;
        private int pastFileCount;
        private int debrisCount;
    }
}
