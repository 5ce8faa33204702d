/*
 * Loads and deletes one user's past files for a single day in the local database. The database
 * work runs on the IO scheduler, and results come back on the Android main thread. The fragment
 * calls setDate and then loadData. loadData runs queryPastFiles and pushes the list to the
 * fragment, or an empty state on failure. deletePastFile only flags the record as deleted and then
 * posts an EventBus event with code 1.
 */
package com.zennonex.memento.view.calendar.pastfile;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class PastFilePresenterImpl implements PastFileContract.PastFileView {

    private final PastFileContract.PastFilePresenter view;
    /**
     * Read once at construction, so every later query uses the uid of the user stored at that
     * time.
     */
    private final User user;

    /**
     * Stays 0 until setDate is called, and loadData does nothing while it is 0.
     */
    private long date;

    PastFilePresenterImpl(PastFileContract.PastFilePresenter itemView) {
        this.view = itemView;
        this.user = SettingsStore.getInstance().getUser();

        this.view.attachPresenter(this);

        init();
    }

    public void init() {

    }

    @Override
    public void loadData() {
        if (date == 0) {
        } else {
            Observable.create(emitter -> queryPastFiles(emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object list) {
                            onPastFilesLoaded((List<PastFile>) list);
                        }

                        public void onPastFilesLoaded(List<PastFile> list) {
                            // On every successful result, empty or not, showList runs first and
                            // showEmpty follows.
                            view.showList(list);
                            view.showEmpty();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A null query result arrives here, so the fragment gets the empty
                            // state instead of a list.
                            view.showEmpty();
                        }

                        @Override
                        public void onComplete() {
                            view.showEmpty();
                        }
                    });
        }

    }

    /**
     * Keeps rows with deleteStatus 0 or 3 whose createDate lies strictly inside the 86400000 ms
     * (24-hour) window after date, newest first. For date = 1000 the matches run from 1001 to
     * 86400999, so a row created exactly at date is left out.
     */
    private void queryPastFiles(ObservableEmitter observableEmitter) {
        //读取PastFile表
        List<PastFile> list = AppDBHelper.getInstance().query(PastFile.class, String.format("uid='%s' and (deleteStatus='%s' or deleteStatus='%s') and (createDate>'%s' and createDate<'%s')",
                user.getUid(), 0, 3, date, date + 86400000L), "createDate", "DESC");
        if (list != null) {
            observableEmitter.onNext(list);
        } else {
            observableEmitter.onError(new Throwable());
        }
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public void deletePastFile(PastFile pastFile) {
        Observable.create(emitter -> markDeleted(pastFile, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> postRefreshEvent((String) result));
    }

    static void markDeleted(PastFile pastFile, ObservableEmitter observableEmitter) {
        // Records flagged local are matched by localId, and the others by id.
        String whereClause = pastFile.isLocal() ? String.format("localId='%s'", pastFile.getLocalId())
                : String.format("id='%s'", pastFile.getId());
        //更新删除状态
        pastFile.setUpdateDate(DateUtils.currentTimeMillis());
        // Status 2 falls outside the 0-or-3 filter in queryPastFiles, so the record disappears
        // from the next reload while its row stays in the table.
        pastFile.setDeleteStatus(2);
        AppDBHelper.getInstance().update("PastFile", "updateDate", pastFile.getUpdateDate(), "deleteStatus", pastFile.getDeleteStatus(), whereClause);

        // The empty string only signals that the update ran; postRefreshEvent ignores its
        // argument.
        observableEmitter.onNext("");
    }

    static void postRefreshEvent(String result) {
        EventBus.getDefault().post(new Event(1));
    }
}
