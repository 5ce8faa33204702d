/*
 * Loads a story and its sections from the local database on the io scheduler and hands them to a
 * DetailView on the main thread. loadSections re-reads the story row and parses its JSON content
 * into sections. When the list is non-empty it keeps them for getImageInfos, delivers them and
 * caches their media. loadCover looks up the story's memento and reports the cover path through
 * showTitle. emitSections replaces the story field from the io thread and reloadStory from the
 * caller's thread, and getStory returns whichever copy was written last.
 */
package com.zennonex.memento.view.detail.widget;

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
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class StoryDetailPresenter implements StoryDetailContract.DetailPresenter {

	private final User user;
	private final StoryDetailContract.DetailView view;
	private Story story;
	List<Section> sections;


	StoryDetailPresenter(StoryDetailContract.DetailView view, Story story) {
		this.user = SettingsStore.getInstance().getUser();
		this.view = view;
		this.story = story;
		// The view receives this presenter before any load starts; start does nothing.
		this.view.attachPresenter(this);
		this.start();
	}

	public void start() {
	}

	public void loadCover() {
		Observable.create(this::emitCoverId)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Observer<String>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(String coverId) {
						deliverTitle(coverId);
					}

					// Errors are ignored, so a missing row or empty section list leaves the view
					// as it was.
					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}

					private void deliverTitle(String title) {
						view.showTitle(title);
					}
				});
	}

	final void emitCoverId(ObservableEmitter<String> emitter) {
		Memento memento;
		String where;
		// A memento id of 0 makes the lookup use the local memento id; mementoId 0 with
		// localMementoId 7 queries localId='7'.
		if (story.getMementoId() != 0)
			where = String.format("id='%s'", sqlLiteral(story.getMementoId()));
		else
			where = String.format("localId='%s'", sqlLiteral(story.getLocalMementoId()));
		memento = AppDBHelper.getInstance().queryOne(Memento.class, where);
		emitter.onNext(CacheFileUtils.resolveImagePath(memento.getCoverId()));
	}

	public void loadSections() {
		Observable.create(this::emitSections)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Observer<List<Section>>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(List<Section> sections) {
						deliverSections(sections);
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}

					private void deliverSections(List<Section> sections) {
						view.showSections(sections);
					}
				});
	}

	final void emitSections(ObservableEmitter<List<Section>> emitter) {
		List<Section> sections;
		String where;
		// Same row selection as reloadStory: a story id of 0 matches on uid plus localId,
		// otherwise on uid plus id. If no row matches, get(0) throws inside Observable.create and
		// the error reaches the ignored onError.
		if (story.getId() == 0) {
			where = String.format("uid='%s' and localId='%s'", sqlLiteral(user.getUid()), sqlLiteral(story.getLocalId()));
		} else
			where = String.format("uid='%s' and id='%s'", sqlLiteral(user.getUid()), sqlLiteral(story.getId()));
		story = AppDBHelper.getInstance().query(Story.class, where).get(0);
		sections = (ArrayList<Section>) SectionJson.JsonUtils.parseSafely(story.getContent(), new TypeToken<List<Section>>() {
		}.getType());
		// Null or empty parsed content is signalled as an error, so showSections never receives an
		// empty list.
		if (sections != null && sections.size() > 0) {
			this.sections = sections;
			emitter.onNext(sections);
			// Media caching runs after the sections are emitted, still on the io thread.
			CacheFileUtils.cacheSectionMedia(this.sections);
		} else {
			emitter.onError(new Exception());
		}
	}

	public void reloadStory() {
		String where;
		if (story.getId() == 0) {
			where = String.format("uid='%s' and localId='%s'", sqlLiteral(user.getUid()), sqlLiteral(story.getLocalId()));
		} else
			where = String.format("uid='%s' and id='%s'", sqlLiteral(user.getUid()), sqlLiteral(story.getId()));
		story = AppDBHelper.getInstance().query(Story.class, where).get(0);
	}

	/**
	 * Doubles each single quote so the value stays inside its quoted literal: O'Neil becomes
	 * O''Neil, and 42 stays 42.
	 */
	private static String sqlLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	public Story getStory() {
		return story;
	}

	/**
	 * Builds one new ImageInfo per ImageSection, in section order, from its resolved local path.
	 * emitSections must already have set sections.
	 */
	public List<ImageInfo> getImageInfos(){
		List<ImageInfo> imageInfos = new ArrayList<>();
		for (Section section : sections) {
			if (section instanceof ImageSection) {
				String localPath = CacheFileUtils.resolveImagePath(((ImageSection) section).getFileName());
				imageInfos.add(new ImageInfo(localPath));
			}
		}
		return imageInfos;
	}

	public User getUser() {
		return user;
	}
}
