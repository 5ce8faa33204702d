/*
 * Loads the list of past files for a paged detail screen and hands it, with the index of the
 * current file, to the object held in view. The constructor reads the user and the two ordering
 * settings once, registers itself through attachPresenter and calls start, which does nothing.
 * loadFiles runs queryFiles on the RxJava io scheduler and delivers the list on the Android main
 * thread. queryFiles picks one of three SQL filters: one day when dayMillis is non-zero, else a
 * LIKE search when keyword is non-empty, else all files of the current file's memento. pastFile
 * and position are shared state: setters replace them, and queryFiles overwrites position.
 */
package com.zennonex.memento.view.detail.pastfile.page;

import android.text.TextUtils;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.PastFileQuery;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.List;

/**
 * Acts as the View2 side of PastFileContract while holding the contract's Presenter as view;
 * getPastFile and getCoverPath expose the current file to it.
 */
class PastFilePagePresenter implements PastFileContract.View2 {

    private final PastFileContract.Presenter view;

    /**
     * The file the page is centred on; its memento ids scope two of the queries, and its index in
     * the result becomes position.
     */
    private PastFile pastFile;

    /**
     * Zero turns the day query off; any other value selects the local day that contains that
     * instant.
     */
    private long dayMillis;
    private String keyword;

    /**
     * Read from the order-type setting and passed as a sort direction, not as a column.
     */
    private String sortColumn;

    /**
     * Read from the order-field setting and passed as the second sort column.
     */
    private String overheadColumn;

    /**
     * Index of pastFile in the last loaded list, or -1 when List.indexOf finds no equal element.
     */
    private int position;

    private final User user;

    PastFilePagePresenter(PastFileContract.Presenter pastFilePresenter, PastFile currentFile, long dayMillis, String keyword, int currentPosition) {
        this.pastFile = currentFile;
        this.view = pastFilePresenter;
        this.dayMillis = dayMillis;
        this.keyword = keyword;
        // Settings are read only here, so a later change to them reaches only a new instance.
        sortColumn = SettingsStore.getInstance().getPrivateFileOrderType();
        overheadColumn = SettingsStore.getInstance().getPrivateFileOrderField();
        this.position = currentPosition;
        user = SettingsStore.getInstance().getUser();
        this.view.attachPresenter(this);

        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void loadFiles() {
        // queryFiles never calls onComplete; each loadFiles call emits either one list or one
        // error.
        Observable.create(this::queryFiles)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<PastFile>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<PastFile> pastFiles) {
                        onFilesLoaded(pastFiles);
                    }

                    public void onFilesLoaded(List<PastFile> pastFiles) {
                        view.showPastFiles(pastFiles, position);
                    }

                    // An error from queryFiles leaves the screen as it was: nothing is shown and
                    // nothing is retried.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    void queryFiles(ObservableEmitter<List<PastFile>> subscriber) {
        List<PastFile> pastFiles;
        // The checks run in this order, so a non-zero dayMillis wins even when keyword is also
        // set.
        if (dayMillis != 0) {
            pastFiles = queryByDay();
        } else if (!TextUtils.isEmpty(keyword)) {
            pastFiles = queryByKeyword();
        } else {
            pastFiles = queryByMementoId();
        }
        if (pastFiles != null) {
            // indexOf compares with PastFile.equals; if the current file is not in the result,
            // position becomes -1 and is still passed to showPastFiles.
            position = pastFiles.indexOf(pastFile);
            subscriber.onNext(pastFiles);
        } else {
            // A null list from the database helper is reported as an error, so onNext never
            // receives null.
            subscriber.onError(new Throwable());
        }
    }

    /**
     * 按当前日记Id查询同一个日记下的所有回忆
     *
     * @return 查询结果
     */
    private List<PastFile> queryByMementoId() {
        String where;
        // A mementoId of 0 makes the filter use localMementoId instead; apart from that, both
        // branches apply the same uid, syncStatus and deleteStatus conditions.
        if (pastFile.getMementoId() == 0) {
            where = String.format("uid='%s' and localMementoId='%s' and syncStatus!='%s' and " +
                            "(deleteStatus='%s' or deleteStatus='%s')",
                    user.getUid(), pastFile.getLocalMementoId(),
                    2,
                    0, 3
            );
        } else {
            where = String.format("uid='%s' and mementoId='%s' and syncStatus!='%s' and " +
                            "(deleteStatus='%s' or deleteStatus='%s')",
                    user.getUid(), pastFile.getMementoId(),
                    2,
                    0, 3
            );
        }
        PastFileQuery query = new PastFileQuery();
        // Rows are ordered by overhead descending first, then by the configured field in the
        // configured direction; columns and directions are given as lists in matching order.
        query.setWhere(where)
                .setOrderColumns("overhead", overheadColumn)
                .setOrderDirections("DESC", sortColumn);
        return AppDBHelper.getInstance().query(query);
    }

    /**
     * 以当前天位查询起始，查询到第二天为终点，相当于查询全天
     *
     * @return 查询结果
     */
    private List<PastFile> queryByDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayMillis);
        // Hour, minute and second are reset, which moves the instant to the start of its local
        // day; for example 15:30:20 becomes 00:00:00, with the milliseconds kept.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // The window runs from startTime to startTime + 86400000 (24 × 60 × 60 × 1000 ms), and
        // both bounds are exclusive.
        long startTime = calendar.getTimeInMillis();
        String where;
        if (pastFile.getMementoId() == 0) {
            where = String.format("uid='%s' and localMementoId='%s' and syncStatus!='%s' and " +
                            "(deleteStatus='%s' or deleteStatus='%s') and (createDate>'%s' and createDate<'%s')",
                    user.getUid(), pastFile.getLocalMementoId(),
                    2,
                    0, 3, startTime, startTime + 86400000L);
        } else {
            where = String.format("uid='%s' and mementoId='%s' and syncStatus!='%s' and " +
                            "(deleteStatus='%s' or deleteStatus='%s') and (createDate>'%s' and createDate<'%s')",
                    user.getUid(), pastFile.getMementoId(),
                    2,
                    0, 3, startTime, startTime + 86400000L);
        }
        PastFileQuery query = new PastFileQuery();
        query.setWhere(where)
                .setOrderColumns("overhead", overheadColumn)
                .setOrderDirections("DESC", sortColumn);
        return AppDBHelper.getInstance().query(query);
    }

    /**
     * 根据关键字查询，按照模糊匹配来查
     *
     * @return 查询结果
     */
    private List<PastFile> queryByKeyword() {
        // single quotes are doubled so the keyword stays inside the SQL literal
        String likeKeyword = "'%" + keyword.replace("{", "").replace("[", "").replace("'", "''") + "%'";
        // Only uid scopes this search, so it covers every memento of the user and matches on title
        // or content; for example the keyword it's becomes the literal '%it''s%', and {a[b becomes
        // '%ab%'.
        String where = String.format("uid='%s' and syncStatus!='%s' and (deleteStatus='%s' or " +
                        "deleteStatus='%s') and (title LIKE %s or content LIKE %s)",
                user.getUid(),
                2,
                0, 3,
                likeKeyword, likeKeyword
        );
        PastFileQuery query = new PastFileQuery();
        query.setWhere(where)
                .setOrderColumns("overhead", overheadColumn)
                .setOrderDirections("DESC", sortColumn);
        return AppDBHelper.getInstance().query(query);
    }


    @Override
    public void setPastFile(PastFile pastFile) {
        this.pastFile = pastFile;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public PastFile getPastFile() {
        return pastFile;
    }

    /**
     * The path comes from CacheFileUtils.resolveImagePath for the current file's cover id, so
     * pastFile must be non-null here.
     */
    @Override
    public String getCoverPath() {
        return CacheFileUtils.resolveImagePath(pastFile.getCoverId());
    }
}
