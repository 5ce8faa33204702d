/*
 * Reads and flags stories for one user and one day in the local database. The work runs on the IO
 * scheduler, and results are delivered on the main thread. The fragment sets the day with setDate,
 * then calls loadData. loadData runs queryStories and passes the list, or an empty state, to the
 * fragment. deleteStory sets deleteStatus to 2 rather than deleting the row, then posts an
 * EventBus event with code 1.
 */
package com.zennonex.memento.view.calendar.story;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Story;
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

class StoryPresenterImpl implements StoryContract.StoryView {

    private final StoryContract.StoryPresenter view;
    private final User user;

    /**
     * A value of 0 means no day is chosen yet, and loadData skips the query.
     */
    private long date;

    StoryPresenterImpl(StoryContract.StoryPresenter itemView) {
        this.view = itemView;
        // The presenter attaches itself before user is read. date is still 0 at this point, so any
        // load started here returns without querying.
        this.view.attachPresenter(this);

        this.user = SettingsStore.getInstance().getUser();

        init();
    }

    public void init() {

    }

    @Override
    public void loadData() {
        if (date == 0) {
        } else {
            Observable.create(emitter -> queryStories(emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object list) {
                            onStoriesLoaded((List<Story>) list);
                        }

                        public void onStoriesLoaded(List<Story> list) {
                            // Every successful load calls showList and then showEmpty, in that
                            // order, whatever the list size.
                            view.showList(list);
                            view.showEmpty();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reached when the helper returns null, giving the fragment its empty
                            // state.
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
     * Selects stories with deleteStatus 0 or 3 created strictly between date and date + 86400000
     * ms, sorted newest first. For example, date = 5000 matches createDate 5001 through 86404999.
     */
    private void queryStories(ObservableEmitter observableEmitter) {
        //读取Story表
        List<Story> list = AppDBHelper.getInstance().query(Story.class, String.format("uid='%s' and (deleteStatus='%s' or deleteStatus='%s') and (createDate>'%s' and createDate<'%s')",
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
    public void deleteStory(Story story) {
        Observable.create(emitter -> markDeleted(story, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> postRefreshEvent((String) result));
    }

    static void markDeleted(Story story, ObservableEmitter observableEmitter) {
        // A local story is located by localId, and any other by id.
        String whereClause = story.isLocal() ? String.format("localId='%s'", story.getLocalId())
                : String.format("id='%s'", story.getId());
        //更新删除状态
        story.setUpdateDate(DateUtils.currentTimeMillis());
        // The value 2 is excluded by the 0-or-3 filter in queryStories, so a reload no longer
        // lists the story even though its row remains.
        story.setDeleteStatus(2);
        AppDBHelper.getInstance().update("Story", "updateDate", story.getUpdateDate(), "deleteStatus", story.getDeleteStatus(), whereClause);

        observableEmitter.onNext("");
    }

    /**
     * The result string is unused; every successful update posts a new Event with code 1.
     */
    static void postRefreshEvent(String result) {
        EventBus.getDefault().post(new Event(1));
    }
}
