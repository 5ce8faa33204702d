/*
 * Loads and deletes the DraftStory rows that belong to one memento for the current user, and
 * deletes the image and video files those drafts reference in the app's image_story_cache
 * directory. Database and file work runs inside Observable sources subscribed on the io scheduler,
 * and results are observed on the Android main thread. The memento's server id and local id pick
 * one of three row filters, and queryDrafts and removeDraftRows build the same filter. The
 * package-private methods that take an ObservableEmitter are the bodies those sources call back
 * into. Static helpers post an Event on the default EventBus.
 */
package com.zennonex.memento.view.draft;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.data.SectionJson;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.ImageSection;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.model.VideoSection;
import com.zennonex.memento.query.StoryLoader;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

final class DraftPresenter implements StoryDraftContract.Presenter{
    /**
     * Read from SettingsStore once, in the constructor; its uid is part of every where clause, so
     * this presenter keeps the user it was created with.
     */
    private final User user;
    private String cacheDir;
    private final StoryDraftContract.StoryListView view;
    private final Memento memento;

    DraftPresenter(StoryDraftContract.StoryListView view, Memento memento) {
        this.view = view;
        this.memento = memento;
        this.user = SettingsStore.getInstance().getUser();
        this.view.attachPresenter(this);
        // cacheDir must be set before deleteSectionFiles runs, otherwise every built path would
        // start with the text "null".
        initCacheDir();
    }
    public void initCacheDir() {
        // The trailing slash lets a section's bare file name be appended directly, e.g. filesDir +
        // "/image_story_cache/" + "a.jpg".
        cacheDir = String.format("%s%s",
                MementoApplication.getInstance().getFilesDir(),
                "/image_story_cache/");
    }
    @Override
    public void loadData() {
        Observer<List<Story>> subscriber = new Observer<List<Story>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<Story> value) {
                showStories(value);
            }

            @Override
            public void onError(Throwable e) {
                view.showEmpty();
            }

            @Override
            public void onComplete() {
                view.showEmpty();
            }

            public void showStories(List<Story> stories) {
                view.showList(stories);
                view.showEmpty();
            }

        };

        // queryDrafts runs on an io thread and the observer's callbacks run on the main thread; a
        // failed query reaches onError, which shows the empty state.
        Observable.<List<Story>>create(e -> queryDrafts(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

    }

    void queryDrafts(ObservableEmitter e) {
        String where;
        // Example: id 5 and local id "L1" match rows with mementoId '5' or localMementoId 'L1'; an
        // empty local id filters on mementoId only, even when the id is 0; id 0 with a local id
        // filters on localMementoId only.
        if (this.memento.getId()!=0&&!TextUtils.isEmpty(this.memento.getLocalId())) {
            where = String.format("uid='%s' and (mementoId='%s' or localMementoId='%s')", this.user.getUid(), this.memento.getId(),this.memento.getLocalId());
        } else if (TextUtils.isEmpty(this.memento.getLocalId())) {
            where = String.format("uid='%s' and mementoId='%s'", this.user.getUid(),this.memento.getId());
        } else {
            where = String.format("uid='%s' and localMementoId='%s'", this.user.getUid(),this.memento.getLocalId());
        }
        StoryLoader storyLoader = new StoryLoader(false);
        // Newest drafts come first, ordered by createDate descending.
        storyLoader.setWhere(where)
                .setOrderColumns("createDate").setOrderDirections("DESC");
        List<Story> stories = AppDBHelper.getInstance().query("DraftStory", storyLoader);
        // A null result is reported as an error with a bare Throwable rather than as an empty
        // list.
        if(stories!=null) {
            e.onNext(stories);
        } else {
            e.onError(new Throwable());
        }
    }
    /**
     * 删除一篇草稿及其媒体文件
     *
     * @param story 要删除的草稿
     */
    @Override
    public void showStory(final Story story) {
        // The StorySubscriber source runs on the io scheduler; its emitted value is handled on the
        // main thread by StringLogConsumer.
        Observable.create(StorySubscriber.create(this, story)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(StringLogConsumer.instance());
    }

    @Override
    public void refreshData() {

    }

    @Override
    public Memento getMemento() {
        return memento;
    }

    /**
     * The row is matched by the story's localId, and the section list is parsed from the Story
     * object passed in, so removing the row first does not affect which files get deleted.
     */
    void removeDraftAndMedia(Story story, ObservableEmitter e) {
        // 先删数据库中的内容
        AppDBHelper.getInstance().deleteRows("DraftStory", "localId=?", story.getLocalId());

        // 再删媒体文件
        List<Section> sectionList = (List<Section>) SectionJson.JsonUtils.parseSafely(story.getContent(), new TypeToken<List<Section>>(){}.getType());
        if (sectionList != null && sectionList.size() > 0) {
            deleteSectionFiles(sectionList);
        }
        // Emits a single item and then neither completes nor errors.
        e.onNext("");
    }

    /**
     * 通知草稿箱数据变了
     *
     * @param event 事件
     */
    static void notifyDraftChanged(String event) {
        // 发送事件
        Event event1 = new Event(1);
        // A new Event is built on each call and posted to the default EventBus, so every
        // subscriber registered there receives it.
        EventBus.getDefault().post(event1);
    }
    /**
     * 删除当前 memento 下的全部草稿及其媒体文件
     *
     * @param stories 草稿列表
     */
    @Override
    public void showStories(List<Story> stories) {

        // 先删媒体文件
        deleteStoryMedia(stories);

        // 删除记录
        Observable.create(DraftDeleteOnSubscribe.create(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ErrorLogConsumer.instance());
    }

    /**
     * As in queryDrafts, the case with both ids matches rows that carry either one of the two ids.
     */
    void removeDraftRows(ObservableEmitter e) {
        // Uses bound arguments instead of formatted text; the uid and server id are converted with
        // String.valueOf.
        String whereClause;
        String [] whereArgs;
        // Example: id 0 and local id "L1" fall to the last branch, giving "uid=? and
        // localMementoId=?" with args [uid, "L1"].
        if (this.memento.getId()!=0&&!TextUtils.isEmpty(this.memento.getLocalId())) {
            whereClause = "uid=? and (mementoId=? or localMementoId=?)";
            whereArgs = new String[]{String.valueOf(this.user.getUid()),String.valueOf(this.memento.getId()),this.memento.getLocalId()};
        } else if (TextUtils.isEmpty(this.memento.getLocalId())) {
            whereClause = "uid=? and mementoId=?";
            whereArgs = new String[]{String.valueOf(this.user.getUid()),String.valueOf(this.memento.getId())};
        } else {
            whereClause = "uid=? and localMementoId=?";
            whereArgs = new String[]{String.valueOf(this.user.getUid()),this.memento.getLocalId()};
        }
        // Deletes every matching DraftStory row for this user and memento in one call, then emits
        // a single item.
        AppDBHelper.getInstance().deleteRows("DraftStory",whereClause,whereArgs);
        e.onNext("");
    }

    /**
     * 发送草稿箱列表的事件
     */
    static void postDraftEvent(String event) {
        // Same as notifyDraftChanged: posts a new Event on the default EventBus.
        Event event1 = new Event(1);
        EventBus.getDefault().post(event1);
    }

    /**
     * 删除草稿的媒体文件
     *
     * @param stories 草稿列表
     */
    private void deleteStoryMedia(final List<Story> stories) {

        // Every signal is ignored, so neither a failure nor a result from the media deletion
        // reaches the view.
        Observer<Object> subscriber = new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                handleResult((String) value);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
            public void handleResult(String path) {
                // ignore
            }

        };

        // DraftListSubscriber is given this presenter and the list, and runs on the io scheduler.
        Observable.create(DraftListSubscriber.create(this, stories))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The raw list is cast element by element to Story, so a non-Story element fails inside the
     * loop.
     */
    void deleteMediaOfStories(List stories, ObservableEmitter e) {
        for (Story story : (List<Story>) stories) {
            // 将JSON转成List<Section>
            List<Section> sectionList = (List<Section>) SectionJson.JsonUtils.parseSafely(story.getContent(), new TypeToken<List<Section>>(){}.getType());
            // A story whose content parses to null or an empty list has no files to delete and is
            // skipped.
            if (sectionList == null || sectionList.size() == 0) {
                continue;
            }
            deleteSectionFiles(sectionList);
        }
        // One item is emitted only after every story in the list has been processed.
        e.onNext("");
    }

    /**
     * 删除段落中的图片、视频及视频封面文件，不删除数据库里面的引用
     *
     * @param sectionList 段落列表
     */
    private void deleteSectionFiles(List<Section> sectionList) {
        // Returns early on null or empty input, so callers may pass the parse result without
        // checking it.
        if (sectionList == null || sectionList.size() == 0) {
            return;
        }
        for (Section section : sectionList) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                // Only files under cacheDir are removed; the section's reference in the stored
                // content is left as it is.
                String file = cacheDir + imageSection.getFileName();
                FileUtils.deleteFile(file);
            }
            // Checked separately from ImageSection rather than with else, so each type test runs
            // for every section.
            if (section instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) section;
                String file = cacheDir + videoSection.getFileName();
                FileUtils.deleteFile(file);

                // A video section deletes two files: the video itself and its cover image, both
                // resolved against cacheDir.
                String cover = cacheDir + videoSection.getCoverName();
                FileUtils.deleteFile(cover);
            }
        }
    }
}
