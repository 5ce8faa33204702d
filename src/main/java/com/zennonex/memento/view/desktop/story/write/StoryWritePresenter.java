/*
 * Drives the widget's story editor around one in-memory Story with a random local id, which is
 * either published through writeStory or kept as a draft through writeDraft. createStory and
 * saveDraft run on the main thread, set a guard flag and subscribe to a CreateStoryAction or
 * SaveDraftAction, so the database work runs on the io scheduler and results return on the main
 * thread. The creating, created and draftDisabled flags let at most one request of each kind run
 * at a time and stop drafts once a publish has started.
 */
package com.zennonex.memento.view.desktop.story.write;

import com.zennonex.memento.data.SectionJson;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Section;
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
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import com.zennonex.memento.R;

final class StoryWritePresenter implements WriteStoryContract.Presenter {
    private final WriteStoryContract.View2 view;
    private final User user;
    private final Memento memento;

    /**
     * Set while a publish is in flight, so a second save tap is ignored and saveDraft stores
     * nothing meanwhile.
     */
    private boolean creating;
    /**
     * Set once writeStory reports success; saveDraft then only closes the screen.
     */
    private boolean created = false;
    /**
     * Cleared only when a draft save fails, so at most one draft save succeeds per presenter.
     */
    private boolean draftDisabled;

    /**
     * Both write methods mutate and store this same object, keyed by its localId.
     */
    private Story story;

    StoryWritePresenter(WriteStoryContract.View2 view, Memento memento) {
        this.view = view;
        user = SettingsStore.getInstance().getUser();
        view.attachPresenter(this);
        this.memento = memento;
        initStory();
    }

    /**
     * Sync status 1, a random UUID localId and the creation time; calling it again starts a new
     * story, so later drafts go to a new DraftStory row.
     */
    public void initStory() {
        story = new Story();
        story.setSyncStatus(1);
        story.setUid(user.getUid());
        story.setLocalMementoId(memento.getLocalId());
        story.setMementoId(memento.getId());
        story.setLocalId(UUID.randomUUID().toString());
        story.setCreateDate(DateUtils.currentTimeMillis());
    }

    public void createStory(final String title, List<Section> sections, String textOfAbstract, final int textCount) {
        // Checked before the creating guard, so an empty editor shows this error on every tap.
        if (sections == null || sections.size() == 0) {
            view.showError(R.string.create_story_desc_empty_error);
            return;
        }
        if (creating) {
            return;
        }
        creating = true;
        final String summary = textOfAbstract;
        final List listSections = sections;
        Observable.create(CreateStoryAction.create(this, title,
                textCount, summary, listSections))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        onCreated(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        creating = false;
                    }

                    @Override
                    public void onComplete() {
                        creating = false;
                    }

                    // created is set before the view reacts, because onCreateSuccess finishes the
                    // activity and the resulting onPause calls saveDraft, which must then skip the
                    // draft.
                    public void onCreated(String nothing) {
                        created = true;
                        view.onCreateSuccess(R.string.create_story_success);
                        EventBus.getDefault().post(new Event(2));
                        EventBus.getDefault().post(new Event(1));
                    }
                });
    }

    /**
     * 发布故事
     */
    final void writeStory(String title, int textCount, String summary,
                          List sections, ObservableEmitter emitter) {
        // A DraftStory row with this localId exists only if writeDraft already stored this same
        // story.
        StoryLoader query = new StoryLoader(true);
        query.setWhere(String.format("localId='%s'", story.getLocalId()));
        Story draftStory = AppDBHelper.getInstance().queryOne("DraftStory", query);
        final boolean isDraft = draftStory != null;
        Memento memento;
        // For a memento marked local, the stored row is reread by uid and localId and its id
        // copied onto the story, replacing the one set in initStory.
        if (this.memento.isLocal()) {
            memento = AppDBHelper.getInstance()
                    .queryOne(Memento.class,
                            String.format("uid='%s' and localId='%s'"
                                    , user.getUid(), this.memento.getLocalId()));
            story.setMementoId(memento.getId());
        }
        story.setSyncStatus(1);
        story.setWriteDate(DateUtils.currentTimeMillis());
        story.setUpdateDate(DateUtils.currentTimeMillis());
        story.setTitle(title);
        story.setTextCount(textCount);
        story.setSummary(summary);
        story.setContent(SectionJson.createExposeGson().toJson(sections));

        // Inserting before deleting means a failed insert throws, reaching onError, and leaves the
        // draft in place.
        AppDBHelper.getInstance().insert(story);
        if (isDraft) {
            AppDBHelper.getInstance()
                    .deleteRows("DraftStory", "localId=?", draftStory.getLocalId());
        }
        emitter.onNext("");
    }

    public void saveDraft(String title, List<Section> sections, String textOfAbstract, int textCount) {
        // Called from the activity's onPause and its save-draft choice; with a publish running or
        // done, or an empty editor, setTransparentStatusBar just closes the screen and nothing is
        // stored.
        if (this.created || this.creating) {
            view.setTransparentStatusBar();
            return;
        }
        if (sections == null || sections.size() == 0) {
            view.setTransparentStatusBar();
            return;
        }
        if (draftDisabled) {
            return;
        }
        // Set before subscribing so the onPause that follows finishing does not start a second
        // save.
        draftDisabled = true;
        final String summary = textOfAbstract;
        final List listSections = sections;
        Observable.create(SaveDraftAction.create(this, title,
                textCount, summary, listSections))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        onDraftSaved(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The screen is not closed here, and the next save may try again.
                        draftDisabled = false;
                        view.showError(R.string.save_draft_story_failure);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onDraftSaved(String nothing) {
                        view.onSaveDraftSuccess(R.string.save_draft_story_success);
                    }

                });
    }

    /**
     * 保存草稿
     */
    final void writeDraft(String title, int textCount, String summary,
                          List sections, ObservableEmitter emitter) {
        Memento memento;
        if (this.memento.isLocal()) {
            MementoQuery selectMementoQuery = new MementoQuery();
            selectMementoQuery.setWhere(String.format("uid='%s' and localId='%s'"
                    , user.getUid(), this.memento.getLocalId()));

            memento = AppDBHelper.getInstance().queryOne(selectMementoQuery);
            story.setMementoId(memento.getId());
        }
        // Drafts are stored with sync status 2, published stories with 1.
        story.setSyncStatus(2);
        story.setWriteDate(DateUtils.currentTimeMillis());
        story.setUpdateDate(DateUtils.currentTimeMillis());
        story.setTitle(title);
        story.setTextCount(textCount);
        story.setSummary(summary);
        story.setContent(SectionJson.createExposeGson().toJson(sections));

        // Update or insert, so repeated saves of the same story keep a single draft row.
        if (AppDBHelper.getInstance().exists("DraftStory", "localId=?", story.getLocalId())) {
            AppDBHelper.getInstance()
                    .update("DraftStory", story, "localId=?", story.getLocalId());
        } else {
            AppDBHelper.getInstance().insert("DraftStory", story);
        }
        emitter.onNext("");
    }

    /**
     * Used when the user discards the edit, so the saveDraft run from onPause while finishing
     * stores nothing.
     */
    public void disableDraftSaving() {
        draftDisabled = true;
    }
}
