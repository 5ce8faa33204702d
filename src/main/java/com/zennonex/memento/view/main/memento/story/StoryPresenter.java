/*
 * Drives the story list of one memento for a StoryContract view: each action becomes an RxJava
 * Observable whose subscribe step is one of the static database routines here, run on a background
 * scheduler, with results handed back on the Android main thread. The package's small
 * ObservableOnSubscribe wrappers carry the target data into those routines, which report
 * completion by emitting one empty string. Observers then reload through loadData and, for list
 * removal and memento moves, post Event(1) on the default EventBus. The sort direction and order
 * column are cached in fields, written through to SettingsStore and read by queryStories for its
 * ORDER BY. A static flag shared by all instances stops clearCoverCache from starting a new pass
 * while one is marked running.
 */
package com.zennonex.memento.view.main.memento.story;

import android.text.TextUtils;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.StoryLoader;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.SettingsStore;

import java.util.Iterator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

class StoryPresenter implements com.zennonex.memento.view.main.memento.story.StoryContract.Presenter
{
    /**
     * Static, so every presenter instance shares it; clearCoverCache sets it before a pass starts,
     * and doClearCoverCache clears it after its loop, as can the observer's onComplete.
     */
    private static boolean isCleaningCovers;
    /**
     * Last DraftStory row count stored by queryDraftCount; getPosition returns it, and it stays 0
     * until that query has run.
     */
    private int draftCount;
    private final com.zennonex.memento.view.main.memento.story.StoryContract.StoryItemListener view;
    private final Memento memento;
    private final User user;
    /**
     * Column name placed after overhead in the ORDER BY of queryStories; its first value comes
     * from SettingsStore.
     */
    private String orderField;
    /**
     * Passed to setOrderDirections as the direction for orderField, so it holds a direction
     * string, not a column; getSearchText also returns it.
     */
    private String sortField;

    static
    {
        isCleaningCovers = false;
    }

    /**
     * The view is bound first, then memento, user and both sort settings are filled in; reload
     * runs last so the refresh it starts finds these fields set.
     */
    StoryPresenter(StoryContract.StoryItemListener v, Memento memento)
    {
        view = v;
        view.attachPresenter(this);
        this.memento = memento;
        user = SettingsStore.getInstance().getUser();
        sortField = SettingsStore.getInstance().getSearchOrderType();
        orderField = SettingsStore.getInstance().getSearchOrderField();
        reload();
    }

    public void reload()
    {
        refreshStories();
    }

    /**
     * Writes to SettingsStore only on a case-insensitive change: passing "desc" while "DESC" is
     * held changes neither the field nor the setting. Nothing reloads here; the new direction
     * applies at the next queryStories.
     */
    @Override
    public void setSortField(String arg2)
    {
        if(!this.sortField.equalsIgnoreCase(arg2))
        {
            this.sortField = arg2;
            SettingsStore.getInstance().setSearchOrderType(sortField);
        }
    }

    @Override
    public String getSearchText()
    {
        return this.sortField;
    }

    /**
     * Same rule as setSortField: the column is stored and persisted only when it differs ignoring
     * case, and takes effect on the next query.
     */
    @Override
    public void setOrderField(String arg2)
    {
        if(!this.orderField.equalsIgnoreCase(arg2))
        {
            this.orderField = arg2;
            SettingsStore.getInstance().setSearchOrderField(arg2);
        }
    }

    @Override
    public String getOrderField()
    {
        return this.orderField;
    }

    /**
     * StoryLoadAction runs on the io scheduler and the list arrives on the main thread; success,
     * completion and error all end in view.showEmpty, so the empty-state check runs on every path.
     */
    @Override
    public void loadData()
    {
        Observable.create(StoryLoadAction.create(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>(){
            // The list goes to the view before showEmpty, so that call follows the new list.
            public void showStories(List<Story> list)
            {
                StoryPresenter.this.view.showList(list);
                StoryPresenter.this.view.showEmpty();
            }

            @Override
            public void onComplete()
            {
                StoryPresenter.this.view.showEmpty();
            }

            @Override
            public void onError(Throwable throwable)
            {
                StoryPresenter.this.view.showEmpty();
            }

            @Override
            public void onSubscribe(Disposable disposable)
            {
            }

            @Override
            public void onNext(Object object)
            {
                this.showStories(((List)object));
            }
        });
    }

    // Loads the memento's stories that are neither pending deletion nor deleted, in the chosen order
    void queryStories(ObservableEmitter emitter)
    {
        String sql;
        // A memento id of 0 switches the match to localMementoId; any other id matches mementoId.
        // Values are inlined with %s and quoted, e.g. uid 5 and mementoId 12 give uid='5' and
        // mementoId='12' and syncStatus!='2' and (deleteStatus='0' or deleteStatus='3').
        if(memento.getId() == 0)
            sql = String.format("uid='%s' and localMementoId='%s' and syncStatus!='%s' and (deleteStatus='%s' or deleteStatus='%s')", new Object[]{Long.valueOf(user.getUid()), memento.getLocalId(), 2, 0, 3});
        else
            sql = String.format("uid='%s' and mementoId='%s' and syncStatus!='%s' and (deleteStatus='%s' or deleteStatus='%s')", new Object[]{Long.valueOf(user.getUid()), Long.valueOf(memento.getId()), 2, 0, 3});
        StoryLoader loader = new StoryLoader(false);
        // Higher overhead always sorts first; among equal overhead values, rows follow orderField
        // in the sortField direction.
        loader.setWhere(sql).setOrderColumns("overhead", orderField).setOrderDirections("DESC", sortField);
        List stories = AppDBHelper.getInstance().query(loader);
        // A null result becomes an error with no message, while any non-null list, even an empty
        // one, is emitted.
        if(stories != null)
        {
            emitter.onNext(stories);
            // Runs after the emission and starts a background cover pass over the same list;
            // clearCoverCache returns at once for an empty list.
            clearCoverCache(stories);
        }
        else
            emitter.onError(new Throwable());
    }

    @Override
    public void refreshData()
    {
    }

    @Override
    public void removeStories(List<Story> stories)
    {
        // A null or empty list does nothing. Otherwise the flagging runs on io, and
        // SaveCompleteConsumer calls onSaveComplete on the main thread when the single empty
        // string arrives.
        if(stories != null && stories.size() != 0)
            Observable.create(ListDeleteSource.create(stories)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(SaveCompleteConsumer.create(this));
    }

    // Stories are only flagged as deleted (deleteStatus 2) and keep their rows
    static void markStoriesDeleted(List storyList, ObservableEmitter emitter)
    {
        Iterator iteratory = storyList.iterator();
        while(iteratory.hasNext())
        {
            Story story = (Story) iteratory.next();
            String sql;
            // Local stories are matched by localId even when it is empty, the rest by server id;
            // toggleOverheadInDb and saveFont also require a non-empty localId before using it.
            if(story.isLocal())
                sql = String.format("localId='%s'", story.getLocalId());
            else
                sql = String.format("id='%s'", story.getId());
            story.setUpdateDate(DateUtils.currentTimeMillis());
            story.setDeleteStatus(2);
            // One update per story, each stamped with the time read for that story.
            AppDBHelper.getInstance().update("Story", "updateDate", story.getUpdateDate(), "deleteStatus", story.getDeleteStatus(), sql);
        }
        // Emits once after the whole list, also for an empty list; no onComplete follows.
        emitter.onNext("");
    }

    /**
     * Reloads the list, posts Event(1) on the default EventBus, then calls view.unsubscribe; the
     * string argument is not read.
     */
    final void onSaveComplete(String arg0)
    {
        loadData();
        EventBus.getDefault().post(new com.zennonex.memento.model.Event(1));
        this.view.unsubscribe();
    }

    @Override
    public void removeStory(Story story)
    {
        // Flags one story the same way as removeStories, but the result goes to
        // PresenterStringConsumer rather than to onSaveComplete.
        Observable.create(DeleteStorySource.create(story)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(PresenterStringConsumer.getInstance());
    }

    static void markStoryDeleted(Story story, ObservableEmitter emitter)
    {
        String sql;
        if(story.isLocal())
            sql = String.format("localId='%s'", story.getLocalId());
        else
            sql = String.format("id='%s'", story.getId());
        story.setUpdateDate(DateUtils.currentTimeMillis());
        story.setDeleteStatus(2);
        AppDBHelper.getInstance().update("Story", "updateDate", story.getUpdateDate(), "deleteStatus", story.getDeleteStatus(), sql);
        emitter.onNext("");
    }

    /**
     * Ignores its argument and posts Event(1), the same event that onSaveComplete and showMemento
     * post.
     */
    static void postRefreshEvent(String status)
    {
        EventBus.getDefault().post(new com.zennonex.memento.model.Event(1));
    }

    @Override
    public void toggleOverhead(Story story)
    {
        // A null story is ignored; on success the list reloads so the story appears at its new
        // place in the overhead-first order.
        if(story != null)
            Observable.create(OverheadToggleSource.create(story)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>(){
                public void onToggled(String arg1)
                {
                    StoryPresenter.this.loadData();
                }

                @Override
                public void onComplete()
                {
                }

                @Override
                public void onError(Throwable throwable)
                {
                }

                @Override
                public void onSubscribe(Disposable disposable)
                {
                }

                @Override
                public void onNext(Object object)
                {
                    this.onToggled(((String)object));
                }

            });
    }

    static void toggleOverheadInDb(Story story, ObservableEmitter emitter)
    {
        // Any value other than 1 becomes 1: 1 turns into 0, while 0 or 2 turn into 1. The story
        // object is changed before the row is written.
        if(story.getOverhead() == 1)
            story.setOverhead(0);
        else
            story.setOverhead(1);
        story.setUpdateDate(DateUtils.currentTimeMillis());
        // syncStatus 1 is written with the change, as saveFont and assignStoriesToMemento also do.
        story.setSyncStatus(1);
        String[] arr = new String[]{"overhead", "updateDate", "syncStatus"};
        String[] arr3 = new String[]{String.valueOf(story.getOverhead()), String.valueOf(story.getUpdateDate()), String.valueOf(story.getSyncStatus())};
        // The localId match applies only to a local story with a non-empty localId; every other
        // story is matched by server id.
        if(story.isLocal() && !TextUtils.isEmpty(story.getLocalId()))
            AppDBHelper.getInstance().update("Story", arr, arr3, String.format("localId='%s'", story.getLocalId()));
        else
            AppDBHelper.getInstance().update("Story", arr, arr3, String.format("id='%s'", story.getId()));
        // The single empty string is what the observer's onNext takes as its signal to reload.
        emitter.onNext("");
    }

    @Override
    public void setStoryFont(Story story, String word)
    {
        // Skips the save when story is null, when word and the current font are both empty, or
        // when the font equals word ignoring case. Traces: font "A" with word "a" is skipped;
        // empty font with word "B" saves; font "A" with empty word saves and clears the font.
        if(story != null && (!TextUtils.isEmpty(word) || !TextUtils.isEmpty(story.getFont())) && (TextUtils.isEmpty(story.getFont()) || !story.getFont().equalsIgnoreCase(word)))
            Observable.create(StoryTextAction.create(story, word)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>(){
                // Success and error are both ignored, so no reload follows a font change.
                public void onFontSaved(String arg0)
                {
                }

                @Override
                public void onComplete()
                {
                }

                @Override
                public void onError(Throwable throwable)
                {
                }

                @Override
                public void onSubscribe(Disposable disposable)
                {
                }

                @Override
                public void onNext(Object object)
                {
                    this.onFontSaved(((String)object));
                }

            });
    }

    /**
     * Writes the font, a fresh updateDate and syncStatus 1, choosing the row by localId only for a
     * local story with a non-empty localId; the object is updated before the row.
     */
    static void saveFont(Story story, String word, ObservableEmitter emitter)
    {
        story.setFont(word);
        story.setUpdateDate(DateUtils.currentTimeMillis());
        story.setSyncStatus(1);
        String[] arr = new String[]{"font", "updateDate", "syncStatus"};
        String[] arr3 = new String[]{story.getFont(), String.valueOf(story.getUpdateDate()), String.valueOf(story.getSyncStatus())};
        if(story.isLocal() && !TextUtils.isEmpty(story.getLocalId()))
            AppDBHelper.getInstance().update("Story", arr, arr3, String.format("localId='%s'", story.getLocalId()));
        else
            AppDBHelper.getInstance().update("Story", arr, arr3, String.format("id='%s'", story.getId()));
        emitter.onNext("");
    }

    @Override
    public void showMemento(Memento memento, List<Story> list)
    {
        // Needs a target memento and a non-empty list; otherwise nothing is scheduled.
        if(memento != null && (list != null && list.size() != 0))
            Observable.create(MementoAssignSource.create(list, memento)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>(){
                public void onAssigned(String arg1)
                {
                    // After the move this memento's list reloads, Event(1) is posted, and then the
                    // view is asked to load its stories.
                    StoryPresenter.this.loadData();
                    EventBus.getDefault().post(new com.zennonex.memento.model.Event(1));
                    StoryPresenter.this.view.loadStories();
                }

                @Override
                public void onComplete()
                {
                }

                @Override
                public void onError(Throwable throwable)
                {
                }

                @Override
                public void onSubscribe(Disposable disposable)
                {
                }

                @Override
                public void onNext(Object object)
                {
                    this.onAssigned(((String)object));
                }

            });
    }

    // Moves every story that does not already belong to the given memento
    static void assignStoriesToMemento(List storyList, Memento memento, ObservableEmitter emitter)
    {
        // The while(true) with break walks the list like an ordinary hasNext loop; the continue
        // below skips the id-based update once the localId update is done.
        Iterator iteratory = storyList.iterator();
        while(true)
        {
            String sql;
            if(!iteratory.hasNext())
                break;
            Story story = (Story) iteratory.next();
            // A story is skipped when it already matches by localMementoId, or when the server ids
            // of a synced memento are equal.
            if((!memento.isLocal() || TextUtils.isEmpty(memento.getLocalId()) || !memento.getLocalId().equalsIgnoreCase(story.getLocalMementoId())) && (memento.isLocal() || memento.getId() != story.getMementoId()))
            {
                story.setUpdateDate(DateUtils.currentTimeMillis());
                story.setSyncStatus(1);
                // Both ids are copied from the target as they are, so a server id of 0 or an empty
                // localId is written unchanged.
                story.setMementoId(memento.getId());
                story.setLocalMementoId(memento.getLocalId());
                String[] arr = new String[]{"mementoId", "localMementoId", "updateDate", "syncStatus"};
                String[] arr3 = new String[]{String.valueOf(story.getMementoId()), story.getLocalMementoId(), String.valueOf(story.getUpdateDate()), String.valueOf(story.getSyncStatus())};
                if(story.isLocal() && !TextUtils.isEmpty(story.getLocalId()))
                {
                    sql = String.format("localId='%s'", story.getLocalId());
                    AppDBHelper.getInstance().update("Story", arr, arr3, sql);
                    continue;
                }
                sql = String.format("id='%s'", story.getId());
                AppDBHelper.getInstance().update("Story", arr, arr3, sql);
            }
        }
        // One emission after the loop, even when every story was skipped.
        emitter.onNext("");
    }

    @Override
    public void refreshStories()
    {
        // Runs on a new thread rather than on io; the view is handed to PageIndexConsumer, which
        // receives the result.
        Observable.create(StoryRefreshAction.create(this)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(PageIndexConsumer.create(this.view));
    }

    void queryDraftCount(ObservableEmitter emitter)
    {
        long count;
        String storyString = "DraftStory";
        String where;
        String[] array;
        // Uses bound ? arguments rather than formatted text. An empty memento localId counts by
        // mementoId and a non-empty one by localMementoId, whereas queryStories chooses by whether
        // the id is 0.
        if(TextUtils.isEmpty(this.memento.getLocalId()))
        {
            where = "uid=? and mementoId=?";
            array = new String[]{String.valueOf(this.user.getUid()), String.valueOf(this.memento.getId())};
            count = AppDBHelper.getInstance().count(storyString, where, array);
        }
        else
        {
            where = "uid=? and localMementoId=?";
            array = new String[]{String.valueOf(this.user.getUid()), this.memento.getLocalId()};
            count = AppDBHelper.getInstance().count(storyString, where, array);
        }
        // The long count is narrowed to int before it is stored and emitted.
        this.draftCount = (int)count;
        emitter.onNext(Integer.valueOf(draftCount));
    }

    /**
     * Returns the cached draft count from queryDraftCount, not a list position.
     */
    @Override
    public int getPosition()
    {
        return this.draftCount;
    }

    @Override
    public Memento getMemento()
    {
        return this.memento;
    }

    private void clearCoverCache(List<Story> list)
    {
        // Skipped for a null or empty list and while the static flag is set; the flag is set
        // before subscribing, so another call made meanwhile returns at once.
        if(list != null && list.size() != 0 && !StoryPresenter.isCleaningCovers)
        {
            StoryPresenter.isCleaningCovers = true;
            // There is no observeOn, so the callbacks run on the io thread; onNext ignores the
            // string it gets.
            Observable.create(CoverCacheClearSource.create(list)).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>(){
                public void onCleared(String arg0)
                {
                }

                @Override
                public void onComplete()
                {
                    StoryPresenter.isCleaningCovers = false;
                }

                @Override
                public void onError(Throwable throwable)
                {
                }

                @Override
                public void onSubscribe(Disposable disposable)
                {
                }

                @Override
                public void onNext(Object object)
                {
                    this.onCleared(((String)object));
                }

            });
        }
    }

    /**
     * Calls CacheFileUtils.cacheImage with each story's cover id in list order, then clears the
     * shared flag and emits one empty string.
     */
    static void doClearCoverCache(List list, ObservableEmitter emitter)
    {
        Iterator iteratory = list.iterator();
        while(iteratory.hasNext())
        {
            Story story = (Story) iteratory.next();
            CacheFileUtils.cacheImage(story.getCoverId());
        }
        StoryPresenter.isCleaningCovers = false;
        emitter.onNext("");
    }
}
