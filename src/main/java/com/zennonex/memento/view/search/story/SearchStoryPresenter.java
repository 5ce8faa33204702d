/*
 * Runs story searches and edits off the main thread with RxJava and sends the results to the view
 * or the database. Construction attaches the presenter to the view, reads the stored user and
 * starts a background load of password-protected mementos into a shared volatile list. loadData
 * builds a SQL filter from the keyword and that list, queries stories newest first and hands them
 * to the view. updateFont and deleteStory each update one Story row, and a delete then posts Event
 * 1 and Event 2 on EventBus so listeners reload.
 */
package com.zennonex.memento.view.search.story;

import android.text.TextUtils;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.query.StoryLoader;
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

class SearchStoryPresenter implements SearchStoryContract.Presenter {
    private final SearchStoryContract.View view;
    private String keyword;
    private final User user;
    /**
     * Volatile because queryPrivateMementos writes it on a background thread while searchStories
     * reads it on an io thread; null means it has not been loaded yet.
     */
    private volatile List<Memento> privateMementos;

    SearchStoryPresenter(SearchStoryContract.View view) {
        this.view = view;
        this.view.attachPresenter(this);
        user = SettingsStore.getInstance().getUser();
        // Starts the private-memento query right away so the list can be ready before the first
        // search; searchStories covers the case where it is not.
        loadPrivateMementos();
    }

    public void loadPrivateMementos() {
        Observable.create((ObservableEmitter<String> e) -> queryPrivateMementos(e))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String result) {
                        onResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onResult(final String result) {

                    }
                });
    }

    final void queryPrivateMementos(ObservableEmitter<?> e){
        MementoQuery query = new MementoQuery();
        query.setWhere("privatePwd!=''");
        // Runs on a background scheduler and sets the field with nothing emitted; until it
        // finishes, searchStories runs this query itself before the private exclusion.
        privateMementos = AppDBHelper.getInstance().query(query);
    }

    @Override
    public void loadData() {
        // Every path ends in view.showEmpty: an empty keyword completes without data, a null query
        // result errors, and a list is shown first and then followed by showEmpty.
        Observable.create((ObservableEmitter<List<Story>> e) -> searchStories(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Story>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Story> stories) {
                        onStories(stories);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showEmpty();
                    }

                    @Override
                    public void onComplete() {
                        view.showEmpty();
                    }

                    public void onStories(final List<Story> stories){
                        view.showList(stories);
                        view.showEmpty();
                    }
                });
    }

    private void searchStories(ObservableEmitter<List<Story>> e) {
        if(TextUtils.isEmpty(keyword)){
            e.onComplete();
            return;
        }
        // Strips { and [ and doubles single quotes so the keyword fits inside a quoted LIKE
        // pattern; for example it's becomes '%it''s%'.
        String key = keyword.replace("{","").replace("[","").replace("'", "''");
        key = "'%" + key + "%'";
        // Matches the current user's stories whose syncStatus is not 2 and whose deleteStatus is 0
        // or 3, with the keyword in either title or content.
        String where = String.format("uid='%s' and syncStatus!='%s' and (deleteStatus='%s' or deleteStatus='%s') and " +
                "(title LIKE %s or content LIKE %s)",
                user.getUid(),
                2,
                0,
                3,key,key);
        // Leave out stories that belong to password-protected mementos
        if(privateMementos == null){
            queryPrivateMementos(e);
        }
        if(privateMementos != null && privateMementos.size()>0){
            StringBuilder builder = new StringBuilder();
            builder.append(" and ");
            // Appends one inequality per private memento, by local id for local ones and by server
            // id otherwise; a local memento with localId A and a remote one with id B give the
            // suffix and localMementoId!='A' and mementoId!='B'.
            for(int i=0; i<privateMementos.size(); i++){
                Memento memento = privateMementos.get(i);
                if(memento.isLocal()){
                    builder.append("localMementoId!='").append(memento.getLocalId()).append("'");
                }else {
                    builder.append("mementoId!='").append(memento.getId()).append("'");
                }
                if(i<privateMementos.size()-1){
                    builder.append(" and ");
                }
            }
            where += builder.toString();
        }
        StoryLoader loader = new StoryLoader(false);
        loader.setWhere(where)
                .setOrderColumns("createDate")
                .setOrderDirections("DESC");
        List<Story> stories = AppDBHelper.getInstance().query(loader);
        // A null result becomes onError, so the view still reaches its empty state.
        if(stories != null){
            e.onNext(stories);
        }else {
            e.onError(new Throwable());
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public void updateFont(Story story, String name) {
        // Returns early when both the new name and the current font are empty, or when the names
        // match ignoring case, so Serif over serif writes nothing; an empty name over a set font
        // still goes through and stores the empty name.
        if(story == null || (TextUtils.isEmpty(name) && TextUtils.isEmpty(story.getFont()))){
            return;
        }
        if(!TextUtils.isEmpty(story.getFont()) && story.getFont().equalsIgnoreCase(name)){
            return;
        }
        Observable.create((ObservableEmitter<String> e) -> saveFont(story, name, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String data) {
                        onResult(data);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onResult(String data){

                    }
                });
    }

    /**
     * Sets the fields on the in-memory story first, since the values array is read back from it;
     * the row is matched by localId for a local story that has one and by id otherwise.
     */
    static void saveFont(Story story, String name, ObservableEmitter<String> e){
        story.setFont(name);
        story.setUpdateDate(DateUtils.currentTimeMillis());
        story.setSyncStatus(1);

        String[] columns = {"font", "updateDate", "syncStatus"};
        String[] values = {story.getFont(),
                String.valueOf(story.getUpdateDate()),
                String.valueOf(story.getSyncStatus())};
        if(story.isLocal() && !TextUtils.isEmpty(story.getLocalId())){
            AppDBHelper.getInstance().update("Story",columns,values,
                    String.format("localId='%s'", story.getLocalId()
                    ));
        }else{
            AppDBHelper.getInstance().update("Story",columns,values,
                    String.format("id='%s'", story.getId()));
        }
        e.onNext("");
    }

    @Override
    public void deleteStory(Story story) {
        // The update runs on an io thread, and the refresh events are posted on the main thread
        // once the row is marked.
        Observable.create((ObservableEmitter<String> e) -> markStoryDeleted(story,e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> postRefreshEvents(result));
    }

    /**
     * Uses the localId filter whenever the story is local. Setting deleteStatus 2 takes the row
     * out of the 0-or-3 set that searchStories keeps, so the next search omits it.
     */
    static void markStoryDeleted(Story story, ObservableEmitter<String> e){
        String where = story.isLocal() ? String.format("localId='%s'", story.getLocalId()) :
                String.format("id='%s'", story.getId());
        story.setUpdateDate(DateUtils.currentTimeMillis());
        story.setDeleteStatus(2);
        AppDBHelper.getInstance().update("Story", "updateDate", story.getUpdateDate(),
                "deleteStatus", story.getDeleteStatus(), where);
        e.onNext("");
    }

    /**
     * Posts Event 1 and then Event 2; the search fragment reloads only on 2, and the result string
     * is ignored.
     */
    static void postRefreshEvents(String result){
        EventBus.getDefault().post(new Event(1));
        EventBus.getDefault().post(new Event(2));
    }
}
