/*
 * Holds the export screen's state and runs its database work off the main thread. The selected
 * memento, the start and end timestamps and the cached mementos matched by the privatePwd filter
 * are fields that the setters change and countStories reads, so the setters must run before
 * loadCountSummary for a count to reflect them. Results come back through RxJava observables that
 * subscribe on background schedulers and deliver to the View2 on the main thread. Two string
 * settings, savePath and exportPath, are read from SettingsStore once at construction and written
 * back only when they change.
 */
package com.zennonex.memento.view.export;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PDF;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.query.PdfLoader;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

final class ExportPresenter implements ExportContract.Presenter {
    private final ExportContract.View2 view;
    private final User user;
    /**
     * Loaded by the first countStories call using the privatePwd filter; once set it is reused by
     * every later call on this presenter.
     */
    private List<Memento> mementos;
    /**
     * Epoch milliseconds; 0 means no start was chosen, so the createDate>=? bound then accepts any
     * non-negative timestamp.
     */
    private long startDate;
    /**
     * Epoch milliseconds of the last millisecond of the end day, or 0 for no end, which selects
     * the query form without an upper bound.
     */
    private long endDate;
    /**
     * null means counting across all mementos with the privatePwd exclusions applied; otherwise
     * the count is limited to this memento.
     */
    private Memento memento;
    private long mementoId;
    private long storyCount;
    private String savePath;
    private String exportPath;

    ExportPresenter(ExportContract.View2 view) {
        this.view = view;
        // The user must be set before any load call, because both queries read user.getUid().
        user = SettingsStore.getInstance().getUser();
        savePath = SettingsStore.getInstance().getSearchEditOrderType();
        exportPath = SettingsStore.getInstance().getSearchEditOrderField();
        init();
    }

    @Override
    public void init() {

    }

    /**
     * Runs queryPdfList on the io scheduler and passes the resulting list to view.showPdfList on
     * the main thread.
     */
    public void loadPdfList() {
        Observable.create(new ObservableOnSubscribe<List<PDF>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PDF>> emitter) {
                queryPdfList(emitter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<PDF>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<PDF> value) {
                view.showPdfList(value);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void queryPdfList(ObservableEmitter<List<PDF>> emitter) {
        PdfLoader query = new PdfLoader();
        // Limits the list to the current user and orders it newest first by createDate.
        query.setWhere(String.format("uid='%s'", user.getUid())).setOrderBy("createDate").setOrderDirection("DESC");
        emitter.onNext(AppDBHelper.getInstance().query(query));
    }

    /**
     * Follows the same pattern as loadPdfList but runs on a new thread for each call; the
     * formatted count text goes to view.showSavePath.
     */
    public void loadCountSummary() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                countStories(emitter);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String value) {
                view.showSavePath(value);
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
     * Builds one of six WHERE forms, each with or without an end date: no memento, a local memento
     * matched by localMementoId, or another memento matched by mementoId. The bind arguments
     * follow the placeholders in order: uid, then the memento id if one is set, then 2 for
     * syncStatus!=, 0 and 3 for the two deleteStatus values, then startDate, and finally endDate
     * when it is not 0. So the no-memento forms take five or six values and the memento forms take
     * six or seven.
     */
    private void countStories(ObservableEmitter<String> emitter) {
        String where;
        // The privatePwd query runs only while the cache is null, so an empty result is cached
        // too.
        if (mementos == null) {
            MementoQuery query = new MementoQuery();
            query.setWhere("privatePwd!=''");
            mementos = AppDBHelper.getInstance().query(query);
        }

        if (memento == null) {
            if (endDate == 0) {
                where = String.format("%s and createDate>=?", "uid=? and syncStatus!=? and (deleteStatus=? or deleteStatus=?)");
                where = appendFilter(where);
                // Only the all-mementos case appends the exclusions; a chosen memento is counted
                // even if it matched the privatePwd filter.
                storyCount = AppDBHelper.getInstance().count(Story.class, where,
                        new String[]{String.valueOf(user.getUid()), String.valueOf(2),
                                String.valueOf(0), String.valueOf(3), String.valueOf(startDate)});
            } else {
                where = String.format("%s and (createDate>=? and createDate<=?)", "uid=? and syncStatus!=? and (deleteStatus=? or deleteStatus=?)");
                where = appendFilter(where);
                storyCount = AppDBHelper.getInstance().count(Story.class, where,
                        new String[]{String.valueOf(user.getUid()), String.valueOf(2),
                                String.valueOf(0), String.valueOf(3), String.valueOf(startDate),
                                String.valueOf(endDate)});
            }
        } else if (memento.isLocal()) {

            // A local memento is matched by getLocalId() against localMementoId; the branch below
            // matches other mementos by getId() against mementoId.
            if (endDate == 0) {
                where = String.format("%s and createDate>=?", "uid=? and localMementoId=? and syncStatus!=? and (deleteStatus=? or deleteStatus=?)");
                storyCount = AppDBHelper.getInstance().count(Story.class, where,
                        new String[]{String.valueOf(user.getUid()), memento.getLocalId(),
                                String.valueOf(2), String.valueOf(0),
                                String.valueOf(3), String.valueOf(startDate)});
            } else {
                where = String.format("%s and (createDate>=? and createDate<=?)", "uid=? and localMementoId=? and syncStatus!=? and (deleteStatus=? or deleteStatus=?)");
                storyCount = AppDBHelper.getInstance().count(Story.class, where,
                        new String[]{String.valueOf(user.getUid()), memento.getLocalId(),
                                String.valueOf(2), String.valueOf(0),
                                String.valueOf(3), String.valueOf(startDate),
                                String.valueOf(endDate)});
            }
        } else {
            if (endDate == 0) {
                where = String.format("%s and createDate>=?", "uid=? and mementoId=? and syncStatus!=? and (deleteStatus=? or deleteStatus=?)");
                storyCount = AppDBHelper.getInstance().count(Story.class, where,
                        new String[]{String.valueOf(user.getUid()), String.valueOf(memento.getId()),
                                String.valueOf(2), String.valueOf(0),
                                String.valueOf(3), String.valueOf(startDate)});
            } else {
                where = String.format("%s and (createDate>=? and createDate<=?)", "uid=? and mementoId=? and syncStatus!=? and (deleteStatus=? or deleteStatus=?)");
                storyCount = AppDBHelper.getInstance().count(Story.class, where,
                        new String[]{String.valueOf(user.getUid()), String.valueOf(memento.getId()),
                                String.valueOf(2), String.valueOf(0),
                                String.valueOf(3), String.valueOf(startDate),
                                String.valueOf(endDate)});
            }
        }

        // The count also stays in storyCount, so getStoryCount returns the last finished count.
        if (memento == null) {
            emitter.onNext(String.format("", "", storyCount));
        } else {
            emitter.onNext(String.format("", memento.getName(), storyCount));
        }
    }

    // Excludes stories that belong to password-protected mementos
    private String appendFilter(String where) {
        // Adds nothing for a null or empty list; otherwise it adds one != test per memento, joined
        // by and. For a local memento with local id a1 and a non-local one with id 7, it appends:
        // and localMementoId!='a1' and mementoId!='7'.
        if (mementos != null && mementos.size() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(" and ");
            for (int i = 0; i < mementos.size(); i++) {
                Memento memento = mementos.get(i);
                if (memento.isLocal()) {
                    builder.append("localMementoId").append("!=").append("'").append(memento.getLocalId()).append("'");
                } else {
                    builder.append("mementoId").append("!=").append("'").append(memento.getId()).append("'");
                }

                // Skips the joiner after the last memento so the clause does not end with a
                // dangling and.
                if (i < mementos.size() - 1) {
                    builder.append(" and ");
                }
            }
            where += builder.toString();
        }
        return where;
    }

    void resetStartDate() {
        startDate = 0;
    }

    /**
     * month is 1-based while Calendar months are 0-based, so month 3 becomes index 2. The time is
     * set to local midnight so the bound includes the whole start day.
     */
    public void setStartDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        startDate = calendar.getTimeInMillis();
    }

    public void setEndDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);
        // The last millisecond of the day, so the stories written on the end day count.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        endDate = calendar.getTimeInMillis();
    }

    /**
     * Returns true when no end date is set; otherwise it compares the given day, with hour, minute
     * and millisecond zeroed, against endDate, so the end day itself passes.
     */
    public boolean isBeforeEndDate(int year, int month, int day) {
        if (endDate == 0) {
            return true;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DATE, day);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis() <= endDate;
        }
    }

    /**
     * Returns true when no start date is set; otherwise the given day, with hour and minute
     * zeroed, must not fall before startDate.
     */
    public boolean isAfterStartDate(int year, int month, int day) {
        if (startDate == 0) {
            return true;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DATE, day);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            return calendar.getTimeInMillis() >= startDate;
        }
    }

    void resetEndDate() {
        endDate = 0;
    }

    long getEndDate() {
        return endDate;
    }

    long getStartDate() {
        return startDate;
    }

    Memento getMemento() {
        return memento;
    }

    /**
     * Pass null to go back to counting across all mementos.
     */
    void setMemento(Memento memento) {
        this.memento = memento;
        if (memento == null) {
            mementoId = 0;
        } else {
            mementoId = memento.getId();
        }
    }

    long getStoryCount() {
        return storyCount;
    }

    /**
     * Runs the subscription from ExportPdfOnSubscribe.create(pdf) on a new thread with an observer
     * whose callbacks are all empty.
     */
    public void deletePdf(PDF pdf) {
        Observable.create(ExportPdfOnSubscribe.create(pdf)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String value) {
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
     * Deletes the database rows whose fileName equals the PDF's, then deletes its file through
     * FileUtils.
     */
    static void removePdf(PDF pdf, ObservableEmitter<String> emitter) {
        AppDBHelper.getInstance().deleteRows(PDF.class, "fileName=?", new String[]{pdf.getFileName()});

        FileUtils.deleteFile(pdf.getFilePath());
    }

    /**
     * Writes to SettingsStore only when the value differs ignoring case, so a change in letter
     * case alone is neither kept nor saved.
     */
    public void setSavePath(String savePath) {
        if (!this.savePath.equalsIgnoreCase(savePath)) {
            this.savePath = savePath;
            SettingsStore.getInstance().setSearchEditOrderType(this.savePath);
        }
    }

    public String getSavePath() {
        return savePath;
    }

    /**
     * Follows the same case-insensitive rule as setSavePath, for the second setting.
     */
    public void setExportPath(String exportPath) {
        if (!this.exportPath.equalsIgnoreCase(exportPath)) {
            this.exportPath = exportPath;
            SettingsStore.getInstance().setSearchEditOrderField(this.exportPath);
        }
    }

    public String getExportPath() {
        return exportPath;
    }
}
