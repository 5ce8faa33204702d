/*
 * Loads the Debris list that the day-detail screen pages through and hands it to the view with the
 * index of the opened item. The constructor reads the user and sort settings, attaches itself to
 * the view and calls start, which does nothing. No list is loaded until fetchDebrisList
 * subscribes, on an io thread, to the source DayDetailAction builds for this presenter; results
 * reach the view on the main thread. queryDebris picks the query from the constructor arguments
 * and emits its result to an emitter.
 */
package com.zennonex.memento.view.detail.day;

import android.text.TextUtils;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.DebrisQuery;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

/**
 * 查看碎片的逻辑
 */
class DebrisListPresenter implements DebrisListContract.Presenter {

    private User user;
    private final DebrisListContract.View view;
    private Debris debris;
    private String keyword;
    private int position;
    private long timestamp;
    private String sortOrder, sortField;

    DebrisListPresenter(DebrisListContract.View view, Debris debris, long timeStamp, String keyword, int position) {
        this.view = view;
        this.debris = debris;
        this.keyword = keyword;
        this.position = position;
        this.timestamp = timeStamp;
        this.user = SettingsStore.getInstance().getUser();
        sortOrder = SettingsStore.getInstance().getDataOrderType();
        sortField = SettingsStore.getInstance().getDataOrderField();
        // The view is linked to this presenter before start runs; loading still waits for an
        // explicit fetchDebrisList call.
        view.attachPresenter(this);
        start();
    }

    @Override
    public void start() {
    }

    public void fetchDebrisList() {
        Observable.create(DayDetailAction.create(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Debris>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<Debris> debrisList) {
                        showList(debrisList);
                    }

                    public void showList(List<Debris> debrisList) {
                        // indexOf returns -1 when the opened debris is not in the result, and the
                        // view receives that value unchanged.
                        view.showDebrisList(debrisList, debrisList.indexOf(debris));
                    }

                    // Errors are dropped, so a failed or null query leaves the view without any
                    // list.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    void queryDebris(ObservableEmitter emitter) {

        List<Debris> debrisList;
        // Precedence: a nonzero timestamp wins over a keyword, and with neither set, the whole
        // memento is loaded. A timestamp of 0 means no day filter.
        if (timestamp != 0) {
            debrisList = queryByTimestamp();
        } else if (!TextUtils.isEmpty(keyword)) {
            debrisList = queryByKeyword();
        } else {
            debrisList = queryMemento();
        }

        if (debrisList != null) {
            // The position is recorded here, on the thread that runs the query, before the list is
            // emitted.
            position = debrisList.indexOf(debris);
            emitter.onNext(debrisList);
        } else {
            emitter.onError(new Throwable());
        }
    }

    /**
     * 备忘下的碎片查询
     */
    private List<Debris> queryMemento() {
        // When mementoId is 0, the match uses localMementoId instead. Rows with a higher overhead
        // value sort first, then by the user's chosen field and direction.
        String selection = (debris.getMementoId() == 0) ?
                String.format("uid='%s' and localMementoId='%s' and syncStatus!='%s' and (deleteStatus='%s' or deleteStatus='%s')",
                        user.getUid(), debris.getLocalMementoId(), 2, 0, 3) :
                String.format("uid='%s' and mementoId='%s' and syncStatus!='%s' and (deleteStatus='%s' or deleteStatus='%s')",
                        user.getUid(), debris.getMementoId(), 2, 0, 3);
        DebrisQuery query = new DebrisQuery();
        query.where(selection)
                .setOrderColumns("overhead", sortField)
                .setOrderDirections("DESC", sortOrder);
        return AppDBHelper.getInstance().query(query);
    }

    /**
     * 当天时间戳下的碎片查询
     */
    private List<Debris> queryByTimestamp() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timestamp);
        // Example: a timestamp at 15:30 gives a window from 00:00 that day to 00:00 the next day.
        // Both bounds are strict, so an item created exactly at start is not included.
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        long start = instance.getTimeInMillis();
        long end = start + 86400000L;
        String selection = (debris.getMementoId() == 0) ?
                String.format("uid='%s' and localMementoId='%s' and syncStatus!='%s' and (deleteStatus='%s' or deleteStatus='%s') and (createDate>'%s' and createDate<'%s')",
                        user.getUid(), debris.getLocalMementoId(), 2, 0, 3, start, end) :
                String.format("uid='%s' and mementoId='%s' and syncStatus!='%s' and (deleteStatus='%s' or deleteStatus='%s') and (createDate>'%s' and createDate<'%s')",
                        user.getUid(), debris.getMementoId(), 2, 0, 3, start, end);
        DebrisQuery query = new DebrisQuery();
        query.where(selection)
                .setOrderColumns("overhead", sortField)
                .setOrderDirections("DESC", sortOrder);
        return AppDBHelper.getInstance().query(query);
    }

    /**
     * 关键词查询碎片
     */
    private List<Debris> queryByKeyword() {
        // Drops "{" and "[" and doubles single quotes so the keyword stays inside the SQL string
        // literal. For example, it's becomes '%it''s%'.
        String key = "'%" + keyword.replace("{", "").replace("[", "").replace("'", "''") + "%'";
        // Unlike the other two queries, the keyword search is not limited to the current memento
        // and covers all of the user's items.
        String selection = String.format("uid='%s' and syncStatus!='%s' and (deleteStatus='%s' or deleteStatus='%s') and (label LIKE %s or content LIKE %s)",
                user.getUid(), 2, 0, 3, key, key);
        DebrisQuery query = new DebrisQuery();
        query.where(selection)
                .setOrderColumns("overhead", sortField)
                .setOrderDirections("DESC", sortOrder);
        return AppDBHelper.getInstance().query(query);
    }

    public void setDebris(Debris debris) {
        this.debris = debris;
    }

    public Debris getDebris() {
        return debris;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Static entry that lets other code in this package run queryDebris for the given presenter
     * and emitter.
     */
    static void access$1800(DebrisListPresenter presenter, ObservableEmitter emitter) {
        presenter.queryDebris(emitter);
    }
}
