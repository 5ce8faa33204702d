/*
 * Loads every stored version of one story for the current user and hands them to the view.
 * loadData subscribes to LoadStoriesSource on the io scheduler, and that source calls back into
 * queryStories, which builds a SQL filter and queries "HistoryStory" newest first. The list, or an
 * error, then arrives on the main thread, where the view receives the list and has its empty state
 * refreshed.
 */
package com.zennonex.memento.view.history;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.zennonex.memento.query.StoryLoader;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Presenter - 日记版本记录
 */
final class StoryHistoryPresenter implements StoryHistoryContract.Presenter {

    private final StoryHistoryContract.View2 view;
    private final Story story;
    /**
     * Read once from SettingsStore in the constructor; queryStories uses its uid so that only this
     * user's rows are returned.
     */
    private final User user;

    StoryHistoryPresenter(StoryHistoryContract.View2 view, Story story) {
        this.view = view;
        this.story = story;
        this.user = SettingsStore.getInstance().getUser();
        view.attachPresenter(this);
    }

    @Override
    public void loadData() {
        Observable
            .create(LoadStoriesSource.of(this))
            .subscribeOn(Schedulers.io())
            // 回调到主线程
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<List<Story>>() {

                @Override
                public void onSubscribe(Disposable d) { }

                @Override
                public void onNext(List<Story> value) {
                    onStoriesLoaded(value);
                }

                // An error and completion both only refresh the empty state; queryStories calls
                // onNext or onError and never onComplete.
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

    @Override
    public void refreshData() { }

    final void queryStories(ObservableEmitter emitter) {
        String where;
        String uid = DatabaseUtils.sqlEscapeString(String.valueOf(user.getUid()));
        String id = DatabaseUtils.sqlEscapeString(String.valueOf(story.getId()));

        // There are three cases. With a nonzero id and a localId, a row matching either one
        // counts: id 5 and localId "a" give "(id='5' or localId='a')". With no localId, only id is
        // matched. With id 0 but a localId, only localId is matched. Every value is quoted by
        // sqlEscapeString.
        if (story.getId() != 0L && !TextUtils.isEmpty(story.getLocalId())) {
            where = String.format("uid=%s and (id=%s or localId=%s)", uid, id, DatabaseUtils.sqlEscapeString(story.getLocalId()));
        } else if (TextUtils.isEmpty(story.getLocalId())) {
            where = String.format("uid=%s and id=%s", uid, id);
        } else {
            where = String.format("uid=%s and localId=%s", uid, DatabaseUtils.sqlEscapeString(story.getLocalId()));
        }

        StoryLoader storyLoader = new StoryLoader(false);
        storyLoader
            .where(where)
            .setOrderColumns("createDate")
            .setOrderDirections("DESC");

        // 按创建时间降序排
        List<Story> stories = AppDBHelper.getInstance().query("HistoryStory", storyLoader);
        // A null result from AppDBHelper becomes onError, which the observer turns into the empty
        // view.
        if (stories != null) {
            emitter.onNext(stories);
        } else {
            emitter.onError(new Throwable());
        }
    }

    void onStoriesLoaded(List<Story> stories) {
        view.showList(stories);
        view.showEmpty();
    }
}
