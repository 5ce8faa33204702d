/*
 * Reads the current user's mementos and their story, past-file and debris counts on an IO thread,
 * then hands the list to the view on the main thread. It also saves which memento a widget shows
 * as a WidgetBean row and then tells the view. Each database job runs inside the subscribe method
 * of an action object, which calls back into queryMementos, saveDebrisWidget or saveStoryWidget
 * with the emitter. The user is read once at construction and reused by every query and insert.
 * onError is empty in all three subscriptions, so a failed load or save leaves the view as it was.
 */
package com.zennonex.memento.view.desktop.selector;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.desktop.day.WidgetBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

final class MementoWidgetPresenter implements MementoWidgetContract.Presenter {

    private final MementoWidgetContract.View2 view;
    /**
     * Captured once in the constructor, so every later query and insert uses this same uid.
     */
    private final User user;

    MementoWidgetPresenter(MementoWidgetContract.View2 view) {
        this.view = view;
        this.user = SettingsStore.getInstance().getUser();
        // Attaches itself to the view before loading anything; the view can only use the presenter
        // after this constructor returns.
        view.attachPresenter(this);
        init();
    }

    public void init() {

    }

    /**
     * queryMementos emits a single list and never calls onComplete, so onNext runs at most once
     * for each load.
     */
    public void loadMementos() {
        Observable.create(QueryMementosAction.create(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Memento>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Memento> mementos) {
                        onMementosLoaded(mementos);
                    }

                    public void onMementosLoaded(List<Memento> mementos) {
                        view.showMementos(mementos);
                    }

                    // A failed query is dropped here, so the list simply stays empty.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs on the IO thread through QueryMementosAction. It selects rows for the user with
     * deleteStatus '0', newest sort value first, and fills in three counts on each memento before
     * emitting.
     */
    final void queryMementos(ObservableEmitter emitter) {
        MementoQuery mementoQuery = new MementoQuery();
        mementoQuery.setWhere(String.format("uid='%s' and deleteStatus='0'", Long.valueOf(user.getUid())))
                .setOrderBy("sort").setOrderDirection("DESC");
        List<Memento> list = AppDBHelper.getInstance().query(mementoQuery);
        // A null result becomes an empty list, so both loops below and the view always get a list.
        if (list == null) list = new ArrayList<>();
        for (Memento memento : list) {
            // A nonzero id is matched against mementoId. With an id of 0 the counts are matched
            // against localMementoId using the local id. Every count includes rows whose
            // deleteStatus is 0 or 3, and the story count also leaves out syncStatus 2.
            if (memento.getId() != 0) {
                memento.setStoryCount((int) AppDBHelper.getInstance().count(Story.class, "uid=? and mementoId=? and syncStatus!=? and (deleteStatus=? or deleteStatus=?)", new String[]{String.valueOf(user.getUid()), String.valueOf(memento.getId()), String.valueOf(2), String.valueOf(0), String.valueOf(3)}));
                memento.setPastFileCount((int) AppDBHelper.getInstance().count(PastFile.class, "uid=? and mementoId=? and (deleteStatus=? or deleteStatus=?)", new String[]{String.valueOf(user.getUid()), String.valueOf(memento.getId()), String.valueOf(0), String.valueOf(3)}));
                memento.setDebrisCount((int) AppDBHelper.getInstance().count(Debris.class, "uid=? and mementoId=? and (deleteStatus=? or deleteStatus=?)", new String[]{String.valueOf(user.getUid()), String.valueOf(memento.getId()), String.valueOf(0), String.valueOf(3)}));
            } else {
                memento.setStoryCount((int) AppDBHelper.getInstance().count(Story.class, "uid=? and localMementoId=? and syncStatus!=? and (deleteStatus=? or deleteStatus=?)", new String[]{String.valueOf(user.getUid()), String.valueOf(memento.getLocalId()), String.valueOf(2), String.valueOf(0), String.valueOf(3)}));
                memento.setPastFileCount((int) AppDBHelper.getInstance().count(PastFile.class, "uid=? and localMementoId=? and (deleteStatus=? or deleteStatus=?)", new String[]{String.valueOf(user.getUid()), String.valueOf(memento.getLocalId()), String.valueOf(0), String.valueOf(3)}));
                memento.setDebrisCount((int) AppDBHelper.getInstance().count(Debris.class, "uid=? and localMementoId=? and (deleteStatus=? or deleteStatus=?)", new String[]{String.valueOf(user.getUid()), String.valueOf(memento.getLocalId()), String.valueOf(0), String.valueOf(3)}));
            }
        }
        // The list is emitted before the cover images are cached, so the list can be shown while
        // caching goes on in the background.
        emitter.onNext(list);
        for (Memento memento : list) {
            // Each cover id is cached one after another on this IO thread, after the list has been
            // delivered.
            CacheFileUtils.cacheImage(memento.getCoverId());
        }
    }

    /**
     * Note the argument order: the action's create takes widgetSizeType before widgetType, and
     * this call passes them in that order.
     */
    public void bindDebrisWidget(final int widgetId, final int widgetType, final int widgetSizeType, final Memento memento) {
        Observable.create(SaveDebrisWidgetAction.create(this, widgetId, widgetSizeType, widgetType, memento)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                onWidgetBound(s);
            }

            // The emitted string is ignored; the view is given the memento captured by this
            // method.
            public void onWidgetBound(String s) {
                view.onDebrisWidgetBound(memento);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void bindStoryWidget(final int widgetId, final int widgetType, final int widgetSizeType, final Memento memento) {
        Observable.create(SaveStoryWidgetAction.create(this, widgetId, widgetSizeType, widgetType, memento)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                onWidgetBound(s);
            }

            public void onWidgetBound(String s) {
                view.onStoryWidgetBound(memento);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Deletes any existing row for this widgetId with widgetType 3 and widgetSizeType 3, fixed
     * values rather than the parameters, and then inserts the new binding. The activity calls this
     * only when both are 3. For example, widget 42 drops its old 42/3/3 row and gets a fresh one
     * pointing at the chosen memento.
     */
    final void saveDebrisWidget(final int widgetId, int widgetSizeType, int widgetType, Memento memento, ObservableEmitter emitter) {
        AppDBHelper.getInstance().deleteRows(WidgetBean.class, "widgetId=? and widgetType=? and widgetSizeType=?", String.valueOf(widgetId), String.valueOf(3), String.valueOf(3));
        // 新的配置
        WidgetBean widgetBean = new WidgetBean();
        widgetBean.setUid(user.getUid());
        widgetBean.setWidgetSizeType(widgetSizeType);
        widgetBean.setWidgetType(widgetType);
        widgetBean.setMementoLocalId(memento.getLocalId());
        widgetBean.setMementoId(memento.getId());
        widgetBean.setWidgetId(widgetId);
        AppDBHelper.getInstance().insert(widgetBean);
        // The empty string only signals success; no onComplete follows.
        emitter.onNext("");
    }

    /**
     * Same replace-then-insert as saveDebrisWidget, but it deletes rows with widgetType 1 and
     * widgetSizeType 3. Those are the only values the activity uses to reach this method.
     */
    final void saveStoryWidget(final int widgetId, int widgetSizeType, int widgetType, Memento memento, ObservableEmitter emitter) {
        AppDBHelper.getInstance().deleteRows(WidgetBean.class, "widgetId=? and widgetType=? and widgetSizeType=?", String.valueOf(widgetId), String.valueOf(1), String.valueOf(3));
        // 新的配置
        WidgetBean widgetBean = new WidgetBean();
        widgetBean.setUid(user.getUid());
        widgetBean.setWidgetSizeType(widgetSizeType);
        widgetBean.setWidgetType(widgetType);
        widgetBean.setMementoLocalId(memento.getLocalId());
        widgetBean.setMementoId(memento.getId());
        widgetBean.setWidgetId(widgetId);
        AppDBHelper.getInstance().insert(widgetBean);
        emitter.onNext("");
    }
}
