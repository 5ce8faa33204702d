/*
 * Loads the current user's mementos and the debris of a chosen memento, and saves which debris a
 * widget shows. Each public method builds an Observable from a small source object whose subscribe
 * calls back into this presenter, runs the database work on the io scheduler, and hands the result
 * to the view on the main thread. The user is read once at construction and used by the memento
 * query and by the widget insert. The view calls loadMementos first; showing a non-empty memento
 * list triggers loadDebris, and tapping a debris triggers saveWidget.
 */
package com.zennonex.memento.view.desktop.selector.day;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.DebrisQuery;
import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.desktop.day.WidgetBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

final class DayWidgetPresenter implements SelectorContract.Presenter {

    private final SelectorContract.SelectorView view;
    private final User user;

    /**
     * Registers itself with the view right away; the activity's attachPresenter does nothing, and
     * the activity keeps the reference it got from this constructor instead.
     */
    DayWidgetPresenter(SelectorContract.SelectorView view) {
        this.view = view;
        this.user = SettingsStore.getInstance().getUser();
        this.view.attachPresenter(this);
    }

    /**
     * onError and onComplete do nothing, so if the query throws the view receives no list and the
     * dialog stays empty.
     */
    public void loadMementos() {
        Observable.create(MementoListSource.create(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Memento>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<Memento> mementos) {
                        deliverMementos(mementos);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    private void deliverMementos(List<Memento> mementos) {
                        view.showMementos(mementos);
                    }
                });
    }

    /**
     * Runs on the io thread through MementoListSource. It fetches the user's mementos with
     * deleteStatus 0, sorted by sort descending, fills three child counts on each, then emits the
     * whole list once and never calls onComplete.
     */
    void queryMementos(ObservableEmitter<List<Memento>> emitter) {
        MementoQuery query = new MementoQuery();
        query.setWhere(String.format("uid='%s' and deleteStatus='0'", user.getUid()))
                .setOrderBy("sort").setOrderDirection("DESC");
        List<Memento> result = AppDBHelper.getInstance().query(query);
        // A null result becomes an empty list, so the view still gets one emission and the dialog
        // is given an empty list.
        if (result == null) {
            result = new ArrayList<>();
        }
        // A memento whose id is 0 is matched to child rows through localMementoId and its local
        // id; any other memento is matched through mementoId and its id. Story counts also exclude
        // syncStatus 2, and all three counts accept deleteStatus 0 or 3.
        for (Memento memento : result) {
            if (memento.getId() == 0L) {
                memento.setStoryCount((int) AppDBHelper.getInstance().count(Story.class, "uid=? and localMementoId=? and syncStatus!=? and (deleteStatus=? or deleteStatus=?)", new String[]{String.valueOf(user.getUid()), String.valueOf(memento.getLocalId()), String.valueOf(2), String.valueOf(0), String.valueOf(3)}));
                memento.setPastFileCount((int) AppDBHelper.getInstance().count(PastFile.class, "uid=? and localMementoId=? and (deleteStatus=? or deleteStatus=?)", new String[]{String.valueOf(user.getUid()), String.valueOf(memento.getLocalId()), String.valueOf(0), String.valueOf(3)}));
                memento.setDebrisCount((int) AppDBHelper.getInstance().count(Debris.class, "uid=? and localMementoId=? and (deleteStatus=? or deleteStatus=?)", new String[]{String.valueOf(user.getUid()), String.valueOf(memento.getLocalId()), String.valueOf(0), String.valueOf(3)}));
            } else {
                memento.setStoryCount((int) AppDBHelper.getInstance().count(Story.class, "uid=? and mementoId=? and syncStatus!=? and (deleteStatus=? or deleteStatus=?)", new String[]{String.valueOf(user.getUid()), String.valueOf(memento.getId()), String.valueOf(2), String.valueOf(0), String.valueOf(3)}));
                memento.setPastFileCount((int) AppDBHelper.getInstance().count(PastFile.class, "uid=? and mementoId=? and (deleteStatus=? or deleteStatus=?)", new String[]{String.valueOf(user.getUid()), String.valueOf(memento.getId()), String.valueOf(0), String.valueOf(3)}));
                memento.setDebrisCount((int) AppDBHelper.getInstance().count(Debris.class, "uid=? and mementoId=? and (deleteStatus=? or deleteStatus=?)", new String[]{String.valueOf(user.getUid()), String.valueOf(memento.getId()), String.valueOf(0), String.valueOf(3)}));
            }
        }
        // The list is emitted before covers are cached, so the view updates without waiting for
        // cacheImage on each cover id.
        emitter.onNext(result);
        for (Memento memento : result) {
            CacheFileUtils.cacheImage(memento.getCoverId());
        }
    }

    /**
     * Called by the view with the memento shown in the title; the list reaches showDebris on the
     * main thread, and a failed query is dropped by the empty onError.
     */
    public void loadDebris(Memento memento) {
        Observable.create(DebrisListSource.create(memento))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Debris>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<Debris> debrisList) {
                        deliverDebris(debrisList);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    private void deliverDebris(List<Debris> debrisList) {
                        view.showDebris(debrisList);
                    }
                });
    }

    /**
     * Static because it needs only the memento. It picks the same local or server key as
     * queryMementos: for example, id 0 with local id 7 gives localMementoId='7' and
     * (deleteStatus='0' or deleteStatus='3'). Rows are sorted newest createDate first.
     */
    static void queryDebris(Memento memento, ObservableEmitter<List<Debris>> emitter) {
        String where =null;
        if (memento.getId()==0L){
             where = String.format("localMementoId='%s' and (deleteStatus='%s' or deleteStatus='%s')", memento.getLocalId(), 0, 3);
        }else {
             where = String.format("mementoId='%s' and (deleteStatus='%s' or deleteStatus='%s')", memento.getId(), 0, 3);
        }
        DebrisQuery query = new DebrisQuery();
        query.setWhere(where).setOrderBy("createDate").setOrderDirection("DESC");
        List<Debris> result = AppDBHelper.getInstance().query(query);
        // A null result is reported as an error, and the subscriber ignores that error, so the
        // adapter keeps its previous items.
        if (result != null) {
            emitter.onNext(result);
        } else {
            emitter.onError(new Throwable());
        }
    }

    /**
     * The emitted string carries no data. Its arrival only tells the view that the row is stored,
     * and the view then refreshes the widget and closes the screen.
     */
    public void saveWidget(int widgetId, int widgetType, int widgetSizeType, Debris debris) {
        Observable.create(WidgetSaveSource.create(this, widgetId, widgetType, widgetSizeType, debris))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        deliverSaved(s);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    private void deliverSaved(String s) {
                        view.setTransparentStatusBar();
                    }
                });
    }

    /**
     * Deletes any existing row with the same widgetId, widgetType and widgetSizeType before
     * inserting, so the new choice replaces an earlier one for that widget. The bean records both
     * the debris id and its local id.
     */
    void insertWidgetBean(int widgetId, int widgetType, int widgetSizeType, Debris debris, ObservableEmitter<String> emitter) {
        AppDBHelper.getInstance().deleteRows(WidgetBean.class, "widgetId=? and widgetType=? and widgetSizeType=?", String.valueOf(widgetId), String.valueOf(widgetType), String.valueOf(widgetSizeType));
        WidgetBean bean = new WidgetBean();
        bean.setUid(user.getUid());
        bean.setWidgetSizeType(widgetSizeType);
        bean.setWidgetType(widgetType);
        bean.setWidgetId(widgetId);
        bean.setDataId(debris.getId());
        bean.setDataLocalId(debris.getLocalId());
        AppDBHelper.getInstance().insert(bean);
        emitter.onNext("");
    }
}
