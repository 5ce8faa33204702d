/*
 * Does the database work behind the story dustbin for one user, read from SettingsStore at
 * construction. Each public action wraps a task in an Observable that subscribes on the io
 * scheduler and observes on the main thread. The shown tasks call a method here that reads or
 * writes Story and LocalMedia rows and then emits a value. A story is in the dustbin when it
 * belongs to the user and has deleteStatus 1 or 2. Restoring writes status 3. Purging deletes
 * local rows, writes status 4 to the others, and also removes their media.
 */
package com.zennonex.memento.view.dustbin.story;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.StoryLoader;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class StoryPresenterImpl implements DustbinStoryContract.DustbinStoryView {
    private final DustbinStoryContract.DustbinStoryPresenter view;
    private final User user;

    StoryPresenterImpl(DustbinStoryContract.DustbinStoryPresenter view) {
        this.view = view;
        this.view.attachPresenter(this);
        // The user is read only once here. Every dustbin query below filters on this user's uid.
        this.user = SettingsStore.getInstance().getUser();

        onCreated();
    }

    public void onCreated() {

    }

    @Override
    public void loadData() {

        // The query runs on the io scheduler and results are delivered on the main thread; an
        // empty dustbin arrives as onError.
        Observable.create(DustbinQueryTask.create(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                @SuppressWarnings("unchecked")
                public void onNext(Object obj) {

                    handleList((List<Story>) obj);
                }

                public void handleList(List<Story> list) {
                    view.showList(list);
                    view.showEmpty();
                }

                @Override
                public void onError(Throwable throwable) {

                    view.showEmpty();
                }

                @Override
                public void onComplete() {

                    view.showEmpty();
                }
            });
    }

    /**
     * Runs on the io thread via DustbinQueryTask. For uid 42 the filter becomes uid='42' and
     * (deleteStatus='1' or deleteStatus='2'), ordered by createDate with the newest first.
     */
    void queryStories(ObservableEmitter emitter) {

        StoryLoader loader = new StoryLoader(false);
        loader.setWhere(String.format("uid='%s' and (deleteStatus='%s' or deleteStatus='%s')", user.getUid(),
            1, 2)).setOrderColumns("createDate").setOrderDirections("DESC");
        List<Story> storyList = AppDBHelper.getInstance().query(loader);
        // A null or empty result is reported through onError with a bare Throwable, so the
        // subscriber shows the empty state. Otherwise the list is emitted once, and the emitter is
        // not completed here.
        if (storyList == null || storyList.size() == 0) {
            emitter.onError(new Throwable());
        } else {
            emitter.onNext(storyList);
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void restoreStory(Story story) {

        Observable.create(StoryRestoreTask.create(this, story)).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(DustbinNameConsumer.getInstance());
    }

    /**
     * Runs via StoryRestoreTask. The empty string emitted afterwards only tells the subscriber
     * that the update finished.
     */
    final void markStoryAndNotify(Story story, ObservableEmitter emitter) {

        markStoryStatus(story);
        emitter.onNext("");
    }

    /**
     * Ignores its argument and posts an Event with code 1 on the default EventBus.
     * postDeleteEvent, postClearEvent and postEvent below do the same.
     */
    static void postStoryChangedEvent(String obj) {

        EventBus.getDefault().post(new Event(1));
    }

    /**
     * Sets updateDate to now and deleteStatus to 3 on the object, then writes both columns to the
     * Story table. The row is keyed by localId for local stories and by id otherwise.
     */
    private void markStoryStatus(Story story) {
        story.setUpdateDate(DateUtils.currentTimeMillis());
        story.setDeleteStatus(3);
        if (story.isLocal()) {
            AppDBHelper.getInstance().update("Story", "updateDate", story.getUpdateDate(),
                "deleteStatus", story.getDeleteStatus(), String.format("localId='%s'", story.getLocalId()));
        } else {
            AppDBHelper.getInstance().update("Story", "updateDate", story.getUpdateDate(),
                "deleteStatus", story.getDeleteStatus(), String.format("id='%s'", String.valueOf(story.getId())));
        }
    }

    @Override
    public void deleteStory(Story story) {
        // DeleteEventConsumer turns the emitted value into the change event on the main thread.
        Observable.create(StoryDeleteTask.create(this, story)).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(DeleteEventConsumer.getInstance());
    }

    /**
     * Runs via StoryDeleteTask: the story is purged first, then one empty string is emitted for
     * DeleteEventConsumer.
     */
    final void purgeStoryAndNotify(Story story, ObservableEmitter emitter) {

        purgeStory(story);
        emitter.onNext("");
    }

    static void postDeleteEvent(String obj) {

        EventBus.getDefault().post(new Event(1));
    }

    /**
     * Local stories lose their row outright. Other stories keep their row, with deleteStatus 4 and
     * a fresh updateDate. Media cleanup runs in both cases.
     */
    private void purgeStory(Story story) {
        if (story.isLocal()) {
            AppDBHelper.getInstance().deleteRows(story.getClass(), "localId=?", new String[] { story.getLocalId() });
        } else {
            story.setUpdateDate(DateUtils.currentTimeMillis());
            story.setDeleteStatus(4);
            AppDBHelper.getInstance().update("Story", "updateDate", story.getUpdateDate(),
                "deleteStatus", story.getDeleteStatus(), String.format("id='%s'", String.valueOf(story.getId())));
        }
        deleteStoryMedia(story);
    }

    /**
     * Media rows are matched on moduleType 2 and on localId or id, the same key choice that
     * purgeStory makes.
     */
    private void deleteStoryMedia(Story story) {
        List<LocalMedia> localMedia;
        if (story.isLocal()) {
            // The list is read before the rows are deleted so that the files it points to can
            // still be removed afterwards.
            localMedia = AppDBHelper.getInstance().query(LocalMedia.class, String.format("moduleLocalId='%s' and moduleType='%s'", story.getLocalId(), 2));
            AppDBHelper.getInstance().deleteRows(LocalMedia.class, "moduleLocalId=? and moduleType=?", story.getLocalId(),
                String.valueOf(2));
        } else {
            localMedia = AppDBHelper.getInstance().query(LocalMedia.class, String.format("moduleId='%s' and moduleType='%s'", story.getId(), 2));
            AppDBHelper.getInstance().deleteRows(LocalMedia.class, "moduleId=? and moduleType=?",
                String.valueOf(story.getId()), String.valueOf(2));
        }
        // Each matching media entry has its cached file removed through CacheFileUtils; a null or
        // empty list does nothing.
        if (localMedia != null && localMedia.size() != 0) {
            Iterator<LocalMedia> localMediaIterator = localMedia.iterator();
            while (localMediaIterator.hasNext()) {
                LocalMedia media = localMediaIterator.next();
                CacheFileUtils.deleteLocalMedia(media);
            }
        }
    }

    @Override
    public void clearAll() {
        Observable.create(StoryEventConsumer.create(this)).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(ClearEventConsumer.getInstance());
    }

    /**
     * Queries the same dustbin set as queryStories (status 1 or 2 for this uid) and purges each
     * story in turn, so each story's media is removed as well.
     */
    void purgeAllStories(ObservableEmitter emitter) {
        int deleteStatusDeleted = 1;
        int deleteStatusRead = 2;
        long uid = user.getUid();
        List<Story> storyList = AppDBHelper.getInstance().query(Story.class,
            String.format("uid='%s' and (deleteStatus='%s' or deleteStatus='%s')", uid, deleteStatusDeleted, deleteStatusRead),
            "createDate", "DESC");
        // A value is emitted only when at least one story was found; with an empty dustbin nothing
        // is emitted.
        if (storyList != null && storyList.size() != 0) {
            Iterator<Story> storyIterator = storyList.iterator();
            while (storyIterator.hasNext()) {
                Story story = storyIterator.next();
                purgeStory(story);
            }
            emitter.onNext("");
        }
    }

    static void postClearEvent(String obj) {

        EventBus.getDefault().post(new Event(1));
    }

    @Override
    public void restoreAll() {

        Observable.create(RestoreAllTask.create(this)).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(PostEventConsumer.getInstance());
    }

    /**
     * Marks every dustbin story with markStoryStatus, as restoreStory does for a single story. For
     * example, three matching stories mean three updates followed by one emitted value.
     */
    void restoreAllStories(ObservableEmitter emitter) {
        StoryLoader loader = new StoryLoader(false);
        loader.setWhere(String.format("uid='%s' and (deleteStatus='%s' or deleteStatus='%s')", user.getUid(),
            1, 2)).setOrderBy("createDate").setOrderDirection(
            "DESC");
        List<Story> storyList = AppDBHelper.getInstance().query(loader);
        // With no stories the method returns without emitting, so PostEventConsumer is never
        // called and no change event is posted.
        if (storyList == null || storyList.size() == 0) {
            return;
        }
        for (Story story : storyList) {
            markStoryStatus(story);
        }
        emitter.onNext("");
    }

    static void postEvent(String obj) {

        EventBus.getDefault().post(new Event(1));
    }
}
