/*
 * Reads a story's sections and its memento cover id from the local database on the io scheduler
 * and hands them to the view on the Android main thread. Each section load replaces story with the
 * stored row and keeps the parsed list in sections, which the activity reads directly for sharing
 * and by way of getImageInfos for previews. The constructor attaches itself to the view and then
 * runs onAttach. A failed load calls no view method, since both observers have empty onError
 * handlers.
 */
package com.zennonex.memento.view.detail.story.base;

import com.google.gson.reflect.TypeToken;
import com.zennonex.memento.data.SectionJson;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.ImageSection;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.widget.media.ImageInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 故事详情页Presenter
 */

public class StoryDetailPresenterImpl implements StoryDetailContract.DetailPresenter {
    private final StoryDetailContract.DetailView view;
    private Story story;
    /**
     * Package-private so the activity can read it; null until fetchSections succeeds, and never
     * set to an empty list.
     */
    List<Section> sections;

    //获取当前用户
    private final User user = SettingsStore.getInstance().getUser();

    /**
     * Calls view.attachPresenter before onAttach, so the view learns of this presenter first.
     */
    StoryDetailPresenterImpl(StoryDetailContract.DetailView view, Story story) {
        this.view = view;
        this.story = story;

        this.view.attachPresenter(this);
        onAttach();
    }

    @Override
    public void onAttach() {
    }

    //******************************************************************************************
    // 加载封面与故事内容
    //******************************************************************************************
    public void loadCover() {
        // When fetchCoverId throws, nothing reaches the view; onNext passes the path on to
        // onCoverIdLoaded.
        Observable.create(this::fetchCoverId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String coverId) {
                        dispatchCoverId(coverId);
                    }

                    private void dispatchCoverId(String coverId) {
                        view.onCoverIdLoaded(coverId);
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
     * Looks up the memento by server id when it is set and by local id otherwise; e.g. mementoId 7
     * gives "id='7'", and mementoId 0 with localMementoId 3 gives "localId='3'". The stored cover
     * id is passed through CacheFileUtils.resolveImagePath before being emitted.
     */
    final void fetchCoverId(ObservableEmitter<String> e){
        String where = (story.getMementoId() != 0) ? String.format("id='%s'", story.getMementoId()) : String.format("localId='%s'", story.getLocalMementoId());
        Memento memento = AppDBHelper.getInstance().queryOne(Memento.class, where);
        String coverId = memento.getCoverId();
        coverId = CacheFileUtils.resolveImagePath(coverId);
        e.onNext(coverId);
    }

    public void loadSections() {
        Observable.create(this::fetchSections)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Section>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Section> contents) {
                        dispatchSections(contents);
                    }

                    private void dispatchSections(List<Section> contents) {
                        view.onSectionsLoaded(contents);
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
     * Uses the local id when the server id is 0, always scoped to the current uid; e.g. uid "u1",
     * id 0 and localId 5 give "uid='u1' and localId='5'". The first matching row replaces story,
     * and its content JSON is parsed into sections.
     */
    final void fetchSections(ObservableEmitter<List<Section>> e){
        String where = (story.getId() == 0) ? String.format("uid='%s' and localId='%s'", user.getUid(), story.getLocalId())
                : String.format("uid='%s' and id='%s'", user.getUid(), story.getId());
        List<Story> stories = AppDBHelper.getInstance().query(Story.class, where);
        // Needs at least one matching row; an empty result throws here on the io thread, and
        // RxJava turns that into onError.
        story = stories.get(0);
        ArrayList<Section> sections = SectionJson.JsonUtils.parseSafely(story.getContent(), new TypeToken<List<Section>>() {
        }.getType());
        // Emits before caching the media, so the view is filled without waiting; a null or empty
        // parse is reported as an error and leaves sections unchanged.
        if (sections != null && sections.size() > 0) {
            this.sections = sections;
            e.onNext(sections);
            CacheFileUtils.cacheSectionMedia(this.sections);
        } else {
            e.onError(new Exception());
        }
    }

    /**
     * Same lookup as fetchSections, but it runs synchronously on the calling thread and replaces
     * story without touching sections.
     */
    public void reloadStory() {
        String where = (story.getId() == 0) ? String.format("uid='%s' and localId='%s'", user.getUid(), story.getLocalId())
                : String.format("uid='%s' and id='%s'", user.getUid(), story.getId());
        List<Story> stories = AppDBHelper.getInstance().query(Story.class, where);
        story = stories.get(0);
    }

    public Story getStory() {
        return story;
    }

    /**
     * Keeps only image sections, in their original order, with each file name passed through
     * resolveImagePath; it iterates sections, so those must already be loaded.
     */
    public List<ImageInfo> getImageInfos() {
        List<ImageInfo> imageInfos = new ArrayList<>();
        for (Section section: sections) {
            if (section instanceof ImageSection) {
                String fileName = CacheFileUtils.resolveImagePath(((ImageSection)section).getFileName());
                imageInfos.add(new ImageInfo(fileName));
            }
        }
        return imageInfos;
    }

    /**
     * 获取当前用户
     *
     * @return User实例
     */
    public User getUser() {
        return user;
    }
}
