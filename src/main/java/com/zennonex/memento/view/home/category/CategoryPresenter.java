/*
 * Loads the current user's mementos for the category dialog and attaches item counts to each.
 * loadMementos runs queryMementos on the io scheduler through CategoryLoadAction and hands the
 * emitted list to the view on the main thread. The user is read once from SettingsStore at
 * construction, so every query uses that uid. After emitting, each memento's cover id is passed to
 * CacheFileUtils.cacheImage, still on the io thread.
 */
package com.zennonex.memento.view.home.category;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

final class CategoryPresenter implements CategoryContract.CategoryItem {

    private final CategoryContract.CategoryContractView view;
    private final User user;

    CategoryPresenter(final CategoryContract.CategoryContractView view) {
        this.view = view;
        user = SettingsStore.getInstance().getUser();
        view.attachPresenter(this);
        // start does nothing, so constructing the presenter loads nothing; the dialog starts
        // loading through loadMementos.
        this.start();
    }

    public void start() {

    }

    /**
     * Each call starts a fresh query. Results reach the view later on the main thread through
     * showMementos, and errors are ignored.
     */
    public void loadMementos() {
        ObservableOnSubscribe loadAction = CategoryLoadAction.create(this);
        Observable.create(loadAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Memento>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Memento> value) {
                        view.showMementos(value);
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
     * Reads the user's mementos whose deleteStatus is '0', highest sort first. It substitutes an
     * empty list when the query returns null, so a non-null list is emitted.
     */
    final void queryMementos(final ObservableEmitter emitter) {
        MementoQuery query = new MementoQuery();
        query.setWhere(String.format("uid='%s' and deleteStatus='0'", user.getUid()))
                .setOrderBy("sort")
                .setOrderDirection("DESC");
        List<Memento> mementos = AppDBHelper.getInstance().query(query);
        if (mementos == null) {
            mementos = new ArrayList<>();
        }
        for (final Memento entity : mementos) {
            // Mementos with a non-zero id are matched on mementoId; those with id 0 are matched on
            // localMementoId using their localId. For example, an id-0 memento with localId a1
            // counts the stories whose localMementoId is a1.
            if (entity.getId() != 0) {
                // Stories count when syncStatus is not 2 and deleteStatus is 0 or 3. Past files
                // and debris use the same deleteStatus rule without the syncStatus filter.
                long count = AppDBHelper.getInstance()
                        .count(Story.class, "uid=? and mementoId=? and syncStatus!=? and (deleteStatus=? or deleteStatus=?)", new String[]{
                                String.valueOf(user.getUid()),
                                String.valueOf(entity.getId()),
                                String.valueOf(2),
                                String.valueOf(0),
                                String.valueOf(3)
                        });
                // The long count is narrowed to int by a cast.
                entity.setStoryCount((int) count);
                count = AppDBHelper.getInstance()
                        .count(PastFile.class, "uid=? and mementoId=? and (deleteStatus=? or deleteStatus=?)", new String[]{
                                String.valueOf(user.getUid()),
                                String.valueOf(entity.getId()),
                                String.valueOf(0),
                                String.valueOf(3)
                        });
                entity.setPastFileCount((int) count);
                count = AppDBHelper.getInstance()
                        .count(Debris.class, "uid=? and mementoId=? and (deleteStatus=? or deleteStatus=?)", new String[]{
                                String.valueOf(user.getUid()),
                                String.valueOf(entity.getId()),
                                String.valueOf(0),
                                String.valueOf(3)
                        });
                entity.setDebrisCount((int) count);
            } else {
                long count = AppDBHelper.getInstance()
                        .count(Story.class, "uid=? and localMementoId=? and syncStatus!=? and (deleteStatus=? or deleteStatus=?)", new String[]{
                                String.valueOf(user.getUid()),
                                String.valueOf(entity.getLocalId()),
                                String.valueOf(2),
                                String.valueOf(0),
                                String.valueOf(3)
                        });
                entity.setStoryCount((int) count);
                count = AppDBHelper.getInstance()
                        .count(PastFile.class, "uid=? and localMementoId=? and (deleteStatus=? or deleteStatus=?)", new String[]{
                                String.valueOf(user.getUid()),
                                String.valueOf(entity.getLocalId()),
                                String.valueOf(0),
                                String.valueOf(3)
                        });
                entity.setPastFileCount((int) count);
                count = AppDBHelper.getInstance()
                        .count(Debris.class, "uid=? and localMementoId=? and (deleteStatus=? or deleteStatus=?)", new String[]{
                                String.valueOf(user.getUid()),
                                String.valueOf(entity.getLocalId()),
                                String.valueOf(0),
                                String.valueOf(3)
                        });
                entity.setDebrisCount((int) count);
            }
        }
        // Emitted before the cover loop, so the view updates without waiting for image caching.
        emitter.onNext(mementos);
        // Runs on the io thread after the list has been handed off.
        for (final Memento t : mementos) {
            CacheFileUtils.cacheImage(t.getCoverId());
        }
    }
}
