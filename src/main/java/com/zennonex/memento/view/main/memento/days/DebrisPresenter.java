/*
 * Presenter for one memento's list of debris. It keeps the sort field and direction in step with
 * SettingsStore, loads the memento's debris from the local database, and runs the pin, delete,
 * multi-delete and move operations. Each operation is wrapped in a small ObservableOnSubscribe
 * task that calls back into a method here. The task runs on the IO scheduler and delivers its
 * result on the main thread. Results come back through loadData, which pushes the fresh list to
 * the view, and through an Event(1) posted on the default EventBus.
 */
package com.zennonex.memento.view.main.memento.days;

import android.text.TextUtils;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.DebrisQuery;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class DebrisPresenter implements DayContract.Presenter {

    private final DayContract.DayView view;
    private final Memento memento;
    /**
     * The sort column and direction used by queryDebris. Both start from SettingsStore and are
     * written back there when changed, so the user's choice persists.
     */
    private String sortField;
    private String sortOrder;
    private final User user;

    DebrisPresenter(DayContract.DayView view, Memento memento) {
        this.view = view;
        this.memento = memento;
        this.user = SettingsStore.getInstance().getUser();
        this.sortOrder = SettingsStore.getInstance().getDataOrderType();
        this.sortField = SettingsStore.getInstance().getDataOrderField();
        // The presenter registers itself with the view inside the constructor, so the view must be
        // able to accept it before construction finishes.
        this.view.attachPresenter(this);
        this.start();
    }

    public void start() {

    }

    @Override
    public void setSortOrder(String sortOrder) {
        // The comparison ignores case, so a value that differs only in letter case neither updates
        // the field nor writes settings. The current order must be non-null.
        if (!this.sortOrder.equalsIgnoreCase(sortOrder)) {
            this.sortOrder = sortOrder;
            SettingsStore.getInstance().setDataOrderType(sortOrder);
        }
    }

    @Override
    public String getSortField() {
        return sortField;
    }

    @Override
    public void setSortField(String sortField) {
        // Follows the same rule as setSortOrder: the change is skipped when the new value matches
        // ignoring case, and the current field must be non-null.
        if (!this.sortField.equalsIgnoreCase(sortField)) {
            this.sortField = sortField;
            SettingsStore.getInstance().setDataOrderField(sortField);
        }
    }

    @Override
    public String getSortOrder() {
        return sortOrder;
    }

    @Override
    public void deleteDebris(Debris debris) {
        // The emitted value only triggers EventPostConsumer's Event(1) post. Unlike the pin and
        // move paths, this one does not call loadData.
        Observable<String> observable = Observable.create(DebrisDeleteTask.create(debris));
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(EventPostConsumer.getInstance());
    }

    @Override
    public void pinDebris(final Debris debris) {
        // A null debris is silently ignored.
        if (debris != null) {
            Observable<String> observable = Observable.create(DebrisToggleTask.create(debris));
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            // The list is reloaded because queryDebris sorts by overhead first, so
                            // a newly pinned item has to move to the top.
                            loadData();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Toggles the overhead (pinned) state of the debris and saves it.
     */
    static void flipOverhead(Debris debris, ObservableEmitter<String> emitter) {
        // Overhead is treated as a flag: a value of 1 becomes 0, and any other value becomes 1.
        debris.setOverhead(debris.getOverhead() == 1 ? 0 : 1);
        debris.setUpdateDate(DateUtils.currentTimeMillis());
        debris.setSyncStatus(1);
        // Only these three columns are written. The values array must stay in the same order as
        // the columns array.
        String[] columns = {"overhead", "updateDate", "syncStatus"};
        String[] values = {
                String.valueOf(debris.getOverhead()),
                String.valueOf(debris.getUpdateDate()),
                String.valueOf(debris.getSyncStatus()),
        };
        // Rows are matched by server id unless the debris is local and has a non-empty localId.
        // For example, a local debris whose localId is empty is still matched by id.
        if (!debris.isLocal() || TextUtils.isEmpty(debris.getLocalId())) {
            AppDBHelper.getInstance().update("Debris", columns, values,
                    String.format("id='%s'", debris.getId()));
        } else {
            AppDBHelper.getInstance().update("Debris", columns, values,
                    String.format("localId='%s'", debris.getLocalId()));
        }
        // The empty string is only a done signal; the subscriber never reads it.
        emitter.onNext("");
    }

    @Override
    public void loadData() {
        Observable<List<Debris>> observable = Observable.create(LoadDebrisTask.create(this));
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Debris>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Debris> value) {
                        // showEmpty runs after the list is shown, and again on error or
                        // completion, so the empty state is re-checked however the load ends.
                        view.showList(value);
                        view.showEmpty();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showEmpty();
                    }

                    @Override
                    public void onComplete() {
                        view.showEmpty();
                    }
                });
    }

    /**
     * Runs on the IO thread through LoadDebrisTask. A memento whose id is 0 is matched by
     * localMementoId, and any other memento by mementoId. Only rows with deleteStatus 0 or 3 are
     * returned, so rows set to 2 by the delete methods drop out of the list.
     */
    void queryDebris(ObservableEmitter<List<Debris>> emitter) {
        String where;
        if (memento.getId() == 0) {
            where = String.format("uid='%s' and localMementoId='%s' and (deleteStatus='%s' or deleteStatus='%s')",
                    user.getUid(), memento.getLocalId(), 0, 3);
        } else {
            where = String.format("uid='%s' and mementoId='%s' and (deleteStatus='%s' or deleteStatus='%s')",
                    user.getUid(), memento.getId(), 0, 3);
        }

        // Pinned rows (overhead DESC) come first, then rows ordered by the chosen field in the
        // chosen direction.
        DebrisQuery query = (DebrisQuery) new DebrisQuery()
                .setWhere(where)
                .setOrderColumns("overhead", sortField)
                .setOrderDirections("DESC", sortOrder);
        List<Debris> list = AppDBHelper.getInstance().query(query);
        // When sorting by createDate, the database order is replaced by Debris's natural ordering,
        // so the final order is whatever Debris.compareTo defines.
        if (sortField.equalsIgnoreCase("createDate")) {
            Collections.sort(list);
        }
        // A null result becomes an error, which loadData's observer turns into showEmpty.
        if (list != null) {
            emitter.onNext(list);
        } else {
            emitter.onError(new Throwable());
        }
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void setSelectedDebris(final List<Debris> list) {
        // A null or empty selection does nothing. Otherwise RefreshConsumer calls onRefreshDone
        // once the rows are written.
        if (list != null && list.size() != 0) {
            Observable<String> observable = Observable.create(DebrisListDeleter.create(list));
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RefreshConsumer.create(this));
        }
    }

    static void markDebrisListDeleted(List<Debris> list, ObservableEmitter<String> emitter) {
        // Local debris are matched by localId and all others by id. Unlike flipOverhead, a local
        // debris is matched by localId even when that id is empty. Each row and each in-memory
        // object gets deleteStatus 2 and a fresh timestamp.
        for (Debris debris : list) {
            String whereClause;
            if (debris.isLocal()) {
                whereClause = String.format("localId='%s'", debris.getLocalId());
            } else {
                whereClause = String.format("id='%s'", debris.getId());
            }
            long updateDate = DateUtils.currentTimeMillis();
            debris.setUpdateDate(updateDate);
            debris.setDeleteStatus(2);
            AppDBHelper.getInstance().update("Debris",
                    "updateDate", debris.getUpdateDate(),
                    "deleteStatus", debris.getDeleteStatus(),
                    whereClause);
        }
        emitter.onNext("");
    }


    /**
     * Runs in a fixed order: reload the list, broadcast Event(1), then leave selection mode.
     */
    final void onRefreshDone(String value) {
        loadData();
        EventBus.getDefault().post(new Event(1));
        view.onSelectModeExit();
    }

    @Override
    public void moveDebrisToMemento(Memento target, final List<Debris> list) {
        if (target != null && list != null && list.size() != 0) {
            final Observable<String> observable = Observable.create(AttachDebrisTask.create(list, target));
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            loadData();
                            EventBus.getDefault().post(new Event(1));
                            // After a move the view's selection mode is reset, whereas a
                            // multi-delete exits selection mode.
                            view.onSelectModeReset();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * A debris already in the target is skipped. A local target with a non-empty localId compares
     * the debris's localMementoId, ignoring case; a non-local target compares mementoId. For
     * example, with a non-local target of id 5, a debris whose mementoId is 5 is skipped. A local
     * target with an empty localId never causes a skip.
     */
    static void attachDebrisToMemento(List<Debris> list, Memento target, ObservableEmitter<String> emitter) {
        for (Debris debris : list) {
            // Skip debris that already belongs to the target memento.
            if ((target.isLocal() && !TextUtils.isEmpty(target.getLocalId()) &&
                    target.getLocalId().equalsIgnoreCase(debris.getLocalMementoId()))
                    || (!target.isLocal() && target.getId() == debris.getMementoId())) {
                continue;
            }
            String whereClause;
            debris.setUpdateDate(DateUtils.currentTimeMillis());
            debris.setSyncStatus(1);
            // Both the server and local memento ids are copied, so queryDebris finds the debris
            // under the target whichever branch it takes.
            debris.setMementoId(target.getId());
            debris.setLocalMementoId(target.getLocalId());
            // Rows are matched the same way as in flipOverhead, but here the id is passed as a
            // bound argument.
            if (debris.isLocal() && !TextUtils.isEmpty(debris.getLocalId())) {
                whereClause = "localId=?";
                AppDBHelper.getInstance().update(debris, whereClause, debris.getLocalId());
            } else {
                whereClause = "id=?";
                AppDBHelper.getInstance().update(debris, whereClause, String.valueOf(debris.getId()));
            }
        }
        // One signal is emitted after the loop, even when every item was skipped.
        emitter.onNext("");
    }

    @Override
    public Memento getMemento() {
        return memento;
    }

    /**
     * Does the same per-row work as markDebrisListDeleted, but for a single debris.
     */
    static void markDebrisDeleted(Debris debris, ObservableEmitter<String> emitter) {
        String whereClause;
        if (debris.isLocal()) {
            whereClause = String.format("localId='%s'", debris.getLocalId());
        } else {
            whereClause = String.format("id='%s'", debris.getId());
        }
        long updateDate = DateUtils.currentTimeMillis();
        debris.setUpdateDate(updateDate);
        debris.setDeleteStatus(2);
        AppDBHelper.getInstance().update("Debris",
                "updateDate", debris.getUpdateDate(),
                "deleteStatus", debris.getDeleteStatus(),
                whereClause);
        emitter.onNext("");
    }

    /**
     * The value is ignored; every call posts Event(1).
     */
    static void postRefreshEvent(String value) {
        EventBus.getDefault().post(new Event(1));
    }
}
