/*
 * Loads the list of stories that a detail page moves through and finds where the current story
 * sits in it. load runs emitStories on an IO thread through StoryOnSubscribe. emitStories picks
 * one of three queries: by day when date is non-zero, else by keyword when one is given, else by
 * the story's memento. The list and the story's index are then delivered to the view on the main
 * thread. Each load rewrites position, falling back to 0 when the story is not in the list.
 */
package com.zennonex.memento.view.detail.story.page;

import android.text.TextUtils;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

/**
 * StartDesc： StoryListPresenter，加载数据，用于指定位置显示
 */
final class StoryListPresenterImpl implements StoryLoader.LoadState {

    private final StoryLoader.StoryLoadListener view;
    private Story story;
    private final User user;
    private long date;
    private String keyword;
    private int position;

    private String orderBy;
    private String overhead;

    /**
     * The user and both sort settings are read once here, so later changes in the settings store
     * do not reach this instance. The constructor also registers itself with the view through
     * attachPresenter.
     */
    StoryListPresenterImpl(final StoryLoader.StoryLoadListener view, final Story story, final long date,
                           String keyword, int position) {
        this.view = view;
        this.story = story;
        this.date = date;
        this.keyword = keyword;
        this.position = position;
        this.user = SettingsStore.getInstance().getUser();
        this.orderBy = SettingsStore.getInstance().getSearchOrderType();
        this.overhead = SettingsStore.getInstance().getSearchOrderField();
        //关联Presenter
        view.attachPresenter(this);
    }

    /**
     * Each call starts a new subscription. The Disposable given to onSubscribe is not stored, so
     * nothing here cancels a running load.
     */
    public void load() {
        //Observable
        Observable.create(StoryOnSubscribe.create(this))
        //调度线程
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        //订阅Observable
            .subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object obj) {
                // An unchecked cast; emitStories only ever emits a list of stories.
                deliverStories((List<Story>) obj);
            }

            public void deliverStories(List<Story> stories) {
                // Delivers the position field, which emitStories set just before it emitted this
                // list.
                view.onStoriesLoaded(stories, position);
            }

            // Errors, including the null-result case from emitStories, are dropped, so the view
            // receives no callback.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        });
    }

    //数据处理
    void emitStories(ObservableEmitter emitter) {
        List<Story> stories;
        // The checks run in priority order. For example, a date of 0 with keyword "trip" uses the
        // keyword query, and a non-zero date ignores the keyword entirely.
        if (date != 0) {
            stories = queryByDate();
        } else if (!TextUtils.isEmpty(keyword)) {
            stories = queryByKeyword();
        } else {
            stories = queryByMemento();
        }
        if (stories != null) {
            // indexOf relies on Story.equals. A story that is missing, or an empty list, gives -1,
            // which becomes 0, so the page starts at the first story.
            position = stories.indexOf(story);
            position = position < 0 ? 0 : position;
            emitter.onNext(stories);
        } else {
            // A null query result is signalled as an error, which the observer in load ignores.
            emitter.onError(new Throwable());
        }
    }

    private List<Story> queryByMemento() {
        String where;
        // Both branches apply the same filters: the user's uid, syncStatus other than 2, and
        // deleteStatus of 0 or 3. Only the memento column differs.
        if (story.getMementoId() == 0) {
            where = String.format("uid='%s' and localMementoId='%s' and syncStatus!='%s' and (deleteStatus='%s' or deleteStatus='%s')",
                user.getUid(),
                story.getLocalMementoId(),
                2,
                0,
                3
            );
        } else {
            where = String.format("uid='%s' and mementoId='%s' and syncStatus!='%s' and (deleteStatus='%s' or deleteStatus='%s')",
                user.getUid(),
                story.getMementoId(),
                2,
                0,
                3
            );
        }
        com.zennonex.memento.query.StoryLoader storyLoader = new com.zennonex.memento.query.StoryLoader(true);
        // Sorts by the overhead column descending first, then by the column named in the overhead
        // field, in the orderBy direction.
        storyLoader.where(where).setOrderColumns("overhead", overhead).setOrderDirections("DESC", orderBy);
        return AppDBHelper.getInstance().query(storyLoader);
    }

    private List<Story> queryByDate() {
        // The day boundaries use the device's default time zone. Milliseconds are not cleared, so
        // a date of 14:30:05.250 gives a start of 00:00:00.250 on that day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long start = calendar.getTimeInMillis();
        // The end is exactly 24 hours after the start. Both comparisons are strict, so a story
        // created exactly at start is not matched.
        long end = start + 24 * 60 * 60 * 1000;
        String where;
        if (story.getMementoId() == 0) {
            where = String.format("uid='%s' and localMementoId='%s' and syncStatus!='%s' and (deleteStatus='%s' or deleteStatus='%s') and (createDate>'%s' and createDate<'%s')",
                user.getUid(),
                story.getLocalMementoId(),
                2,
                0,
                3,
                start,
                end);
        } else {
            where = String.format("uid='%s' and mementoId='%s' and syncStatus!='%s' and (deleteStatus='%s' or deleteStatus='%s') and (createDate>'%s' and createDate<'%s')",
                user.getUid(),
                story.getMementoId(),
                2,
                0,
                3,
                start,
                end);
        }
        com.zennonex.memento.query.StoryLoader storyLoader = new com.zennonex.memento.query.StoryLoader(true);
        storyLoader.where(where).setOrderColumns("overhead", overhead).setOrderDirections("DESC", orderBy);
        return AppDBHelper.getInstance().query(storyLoader);
    }

    private List<Story> queryByKeyword() {
        // Single quotes are doubled so the keyword stays inside the SQL string literal
        String keywordQuery = keyword.replace("{", "").replace("[", "").replace("'", "''");
        keywordQuery = "'%" + keywordQuery + "%'";
        // The keyword search covers all of the user's stories, not just one memento, and matches
        // either the title or the content.
        String where = String.format("uid='%s' and syncStatus!='%s' and (deleteStatus='%s' or deleteStatus='%s') and (title LIKE %s or content LIKE %s)",
            user.getUid(),
            2,
            0,
            3,
            keywordQuery,
            keywordQuery);
        com.zennonex.memento.query.StoryLoader storyLoader = new com.zennonex.memento.query.StoryLoader(true);
        storyLoader.where(where).setOrderColumns("overhead", overhead).setOrderDirections("DESC", orderBy);
        return AppDBHelper.getInstance().query(storyLoader);
    }


    /**
     * The new story decides which memento the next load queries and which index it reports.
     */
    public void setStory(Story story) {
        this.story = story;
    }

    public Story getStory() {
        return story;
    }

    /**
     * The next emitStories overwrites this value.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
