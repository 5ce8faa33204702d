/*
 * Loads the user's stories that share the current story's memento id on a background thread and
 * passes them to the view on the main thread, together with the remembered page position. The view
 * updates the position and the story as pages turn, so each later load filters on whichever story
 * is current at that moment.
 */
package com.zennonex.memento.view.detail.widget.page;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.StoryLoader;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import java.util.List;

final class PageStoryPresenterImpl implements PageStoryContract.PageStoryPresenter {
    private final PageStoryContract.PageStoryView view;

    private final User user;
    private Story story;
    private int currentPosition;


    PageStoryPresenterImpl(PageStoryContract.PageStoryView view, Story story, int currentPosition) {
        this.view = view;
        this.story = story;
        this.currentPosition = currentPosition;
        // The user is read once at construction, and every query filters on that user's uid.
        user = SettingsStore.getInstance().getUser();
        // Registers with the view as soon as the presenter is built.
        view.attachPresenter(this);
    }


    public void loadStories() {
        // The query runs on the IO scheduler and the result is handled on the Android main thread,
        // so showStories always touches views from the UI thread.
        Observable.<List<Story>>create(emitter -> queryStories(emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Story>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(List<Story> stories) {
                        onStoriesLoaded(stories);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void queryStories(ObservableEmitter e) {
        String where;
        // A mementoId of 0 makes the filter use localMementoId instead. For example, a story with
        // mementoId 0 matches rows by its localMementoId, while a story with mementoId 57 matches
        // rows with mementoId '57'. Both filters exclude syncStatus 2 and keep deleteStatus 0 or
        // 3.
        if (story.getMementoId() == 0) {
            where = String.format("uid='%s' and localMementoId='%s' and syncStatus!='%s' and (deleteStatus='%s' or deleteStatus='%s')", user.getUid(), story.getLocalMementoId(), 2, 0, 3);
        } else {
            where = String.format("uid='%s' and mementoId='%s' and syncStatus!='%s' and (deleteStatus='%s' or deleteStatus='%s')", user.getUid(), story.getMementoId(), 2, 0, 3);
        }

        StoryLoader loader = new StoryLoader(true);
        // Ordering is by createDate, newest first.
        loader.setWhere(where).setOrderColumns("createDate").setOrderDirections("DESC");
        List<Story> userList = AppDBHelper.getInstance().query(loader);

        // A null result from the query goes to the error path instead of the list, so the view is
        // not updated.
        if (userList != null) {
            e.onNext(userList);
        } else {
            e.onError(new Throwable());
        }
    }

    private void onStoriesLoaded(List<Story> stories) {
        view.showStories(stories, currentPosition);
    }

    public void setStory(Story story) {
        this.story = story;
    }

    public Story getStory() {
        return this.story;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
