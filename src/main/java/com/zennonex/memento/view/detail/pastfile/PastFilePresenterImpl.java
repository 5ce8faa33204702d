/*
 * Loads one past file for the detail view. The constructor keeps the file passed in the intent;
 * loadData rereads it from the database on an IO thread, replaces the stored pastFile with the
 * result, and then, on the Android main thread, tells the view to show the stored file. The stored
 * pastFile is the shared state between the query, the view callback and the getters the activity
 * calls.
 */
package com.zennonex.memento.view.detail.pastfile;

import android.database.DatabaseUtils;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.query.PastFileQuery;
import com.zennonex.memento.util.CacheFileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

class PastFilePresenterImpl implements PastFileContract.PastFilePresenter {
    private final PastFileContract.PastFileView view;

    private PastFile pastFile;


    /**
     * Calls init at the end, after both fields are set; init is empty here.
     */
    PastFilePresenterImpl(PastFileContract.PastFileView view, PastFile pastFile) {
        this.pastFile = pastFile;
        this.view = view;
        init();
    }

    @Override
    public void init() {

    }

    @Override
    public void loadData() {
        // The query runs on Schedulers.io, and the result is observed on the main thread, so
        // showPastFile may touch views.
        Observable.<String>create(this::queryPastFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(String s) {
                        refresh(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    // The emitted string is a signal only; the view is given the pastFile field
                    // that queryPastFile has just replaced.
                    public void refresh(String debrisList) {
                        view.showPastFile(pastFile);
                    }
                });

    }


    /**
     * Builds the WHERE clause from the file's uid plus either its server id or, when that id is 0,
     * its localId. For example, uid 7 with id 0 and localId 12 gives "uid='7' and localId='12'".
     * It then runs the query and emits one empty string to trigger refresh.
     */
    final void queryPastFile(final ObservableEmitter observer) {
        String selection;
        if (pastFile.getId() == 0) {
            selection = String.format("uid=%s and localId=%s", quote(pastFile.getUid()), quote(pastFile.getLocalId()));
        } else {
            selection = String.format("uid=%s and id=%s", quote(pastFile.getUid()), quote(pastFile.getId()));
        }
        PastFileQuery pastFileQuery = new PastFileQuery();
        pastFileQuery.setWhere(selection);
        // Replaces the field on the IO thread; getPastFile and getCoverUrl return the new file
        // after this point.
        pastFile = AppDBHelper.getInstance().queryOne(pastFileQuery);
        observer.onNext("");
    }

    /**
     * Every value is turned into a string and wrapped in single quotes, with any single quote
     * inside doubled, so ids and uids compare as quoted SQL literals.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public PastFile getPastFile() {
        return pastFile;
    }

    /**
     * Reads the cover id of the current stored file, so the URL changes after a reload.
     */
    public String getCoverUrl() {
        return CacheFileUtils.resolveImagePath(pastFile.getCoverId());
    }
}
