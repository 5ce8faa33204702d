/*
 * Drives the screen that edits an existing story: it reloads the story's stored content, hands the
 * parsed sections to the view, stages newly picked images and videos in a private temporary
 * directory, and on save writes the story row, registers new media and recomputes media
 * statistics. Database and file work runs on the RxJava io scheduler and results come back on the
 * main thread, except compressVideo, which copies on the caller's thread. The presenter owns one
 * Story object that the setters change until a save writes it. Sections passed to addSection are
 * collected, and their files and records are removed after a full save. Media limits for non-VIP
 * users depend on counts computed once in the background during init.
 */
package com.zennonex.memento.view.update.story;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.data.SectionJson;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.ImageSection;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.Tile;
import com.zennonex.memento.model.User;
import com.zennonex.memento.model.VideoSection;
import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.query.StoryLoader;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.ImageCompressor;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.StorageQuota;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.tile.TileAdapter;
import com.zennonex.memento.widget.video.Video;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements StoryContract.Presenter for the single Story passed in at construction; all fields
 * below belong to that one editing session.
 */
final class UpdateStoryPresenter implements StoryContract.Presenter {

    /**
     * Read once from SettingsStore at construction; its uid scopes every database query and is
     * used to generate media file names.
     */
    final User user;

    /**
     * Setters and saves change this same instance, and parseContent overwrites only its content
     * with the stored copy.
     */
    private final Story story;

    private final StoryContract.View2 view;

    /**
     * Filled by addSection: a section whose resolved permanent file is absent goes to
     * missingSections and the rest go to existingSections; deleteUnusedMedia works through both
     * after a full save.
     */
    private List<Section> missingSections;
    private List<Section> existingSections;

    /**
     * Temporary staging directory under the app files dir; new images and videos are copied here
     * and moved out by registerMedia on save.
     */
    private String cacheDir;

    /**
     * Written by queryMediaCounts on a background thread; until that finishes both stay 0, so
     * canAddMedia and canAddVideo allow adding.
     */
    private int mediaCount;
    private int storyVideoCount;

    /**
     * Set after any successful save, by either save path.
     */
    private boolean updated = false;
    /**
     * Set by markDirty and cleared only by a successful saveStoryWithToast; saveStory leaves it
     * unchanged.
     */
    private boolean dirty;

    UpdateStoryPresenter(StoryContract.View2 view, Story story) {

        this.view = view;

        this.user = SettingsStore.getInstance().getUser();
        view.attachPresenter(this);
        this.story = story;
        existingSections = new ArrayList<>();
        missingSections = new ArrayList<>();
        // init must come after story and both lists are set, because it reads the story's dates
        // and starts the section load.
        init();
    }

    @Override
    public void init() {
        // Starts the background media count, which does not block the rest of init.
        loadMediaCounts();
        // Staging directory for this session, created if absent so copyImages and compressVideo
        // can write into it.
        cacheDir = String.format("%s%s", MementoApplication.getInstance().getFilesDir(), "/image_update_story_cache/");
        File dir = new File(cacheDir);
        if (!dir.exists()) {

            dir.mkdirs();
        }
        // The date header takes the day, the month text with a trailing dot, and the year, all
        // from the story's creation time.
        view.showMediaSection(DateUtils.formatDay(story.getCreateDate()), DateUtils.chineseMonthOfMillis(story.getCreateDate()) + ".", DateUtils.formatYear(story.getCreateDate()));

        // The permanent image directory is also ensured here; registerMedia copies images into it
        // on save.
        String imagePath = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
        File image_cache = new File(imagePath);
        if (!image_cache.exists()) {
            image_cache.mkdirs();
        }
        loadSections();
    }

    @Override
    public void setShowTemplate(String showType) {
        // Changes only the in-memory story; the value reaches the database on the next save.
        story.setShowTemplate(showType);
    }

    @Override
    public void setMood(String mood) {
        story.setMood(mood);
    }

    @Override
    public Tile getMoodTile() {
        Tile tile = null;
        if (!TextUtils.isEmpty(story.getMood())) {
            // Mood is stored as a 1-based tile number, so mood "3" gives tiles.get(2); an empty
            // mood, "0", or a non-numeric mood (parsing fails and index stays 0) all return null.
            int index = 0;
            try {
                index = Integer.parseInt(story.getMood());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (index != 0) {
                TileAdapter.initListeners();
                tile = TileAdapter.tiles.get(index - 1);
            }
        }
        return tile;
    }

    @Override
    public void loadSections() {
        // parseContent runs on the io scheduler and the list is delivered on the main thread;
        // onError is empty, so a story whose content cannot be loaded or parsed simply shows no
        // sections.
        Observable.create(emitter -> parseContent(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        onSectionsLoaded((List<Section>) o);
                    }

                    public void onSectionsLoaded(List<Section> sections) {
                        view.showSections(story.getTitle(), sections);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    void parseContent(ObservableEmitter emitter) {
        String where;
        // A story with id 0 is found by localId, any other by its id; either way the row must
        // belong to the current user.
        if (story.getId() == 0L) {
            where = String.format("uid='%s' and localId='%s'", user.getUid(), story.getLocalId());
        } else {
            where = String.format("uid='%s' and id='%s'", user.getUid(), story.getId());
        }

        StoryLoader loader = new StoryLoader(true);
        loader.setWhere(where);
        // Only the content column is copied from the freshly loaded row; title, dates and other
        // fields keep their in-memory values.
        Story story = AppDBHelper.getInstance().queryOne(loader);
        this.story.setContent(story.getContent());

        List<Section> sections = SectionJson.JsonUtils.parseSafely(this.story.getContent(),
                new TypeToken<List<Section>>() {
                }.getType());

        // updateMediaStats clears filePath before content is serialized, so each image section's
        // path is rebuilt from its fileName here; video sections are left as parsed.
        if (sections != null) {
            for (Section section : sections) {
                if (section instanceof ImageSection) {
                    ((ImageSection) section).setFilePath(CacheFileUtils.resolveImagePath(((ImageSection) section).getFileName()));
                }
            }
            emitter.onNext(sections);
        } else {
            // A null parse result becomes an error, which loadSections ignores.
            emitter.onError(new Exception());
        }
    }

    @Override
    public void compressImages(String[] imagePaths) {
        // Null or empty input fails at once on the calling thread without starting any background
        // work.
        if (imagePaths == null || imagePaths.length == 0) {
            view.showToast(R.string.insert_image_compress_failure);
        } else {
            Observable.<String[]>create(emitter -> copyImages(imagePaths, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String[]>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String[] o) {
                            onImagesCompressed(o);
                        }

                        public void onImagesCompressed(String[] paths) {
                            view.showImages(paths);
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.showToast(R.string.insert_image_compress_failure);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    final void copyImages(String[] imagePaths, ObservableEmitter emitter) {
        // ImageCompressor returns null on failure, which reaches compressImages' onError as a
        // toast; otherwise each compressed file is copied into cacheDir under a name generated
        // from its path and the user's uid, and the staged paths are emitted in input order.
        String[] picutres = ImageCompressor.compressImages(imagePaths);
        if (picutres == null) {
            emitter.onError(new Throwable());
        } else {
            List<String> paths = new ArrayList<>();
            for (String path : picutres) {
                String newName = CacheFileUtils.generateStoryImageName(path, user.getUid());
                String newPath = cacheDir + newName;
                // The compressed source is left where it is; only the copy in cacheDir is handed
                // to the view and later registered.
                FileUtils.copyFileByPath(path, newPath);
                paths.add(newPath);
            }
            emitter.onNext(ImageCompressor.toStringArray(paths));
        }
    }

    @Override
    public void compressVideo(List<Video> selectList) {
        // Only the first selected video is used; any others in the list are ignored.
        if (selectList == null || selectList.size() == 0) {
            view.showErrorMessage(R.string.insert_video_empty_failure);
        } else {
            Video video = selectList.get(0);
            File file = new File(video.getPath());
            // A missing or zero-length file is rejected before anything is copied.
            if (!file.exists() || file.length() == 0) {
                view.showErrorMessage(R.string.insert_video_not_exist_failure);
            } else {
                // The copies run on the calling thread; an exception thrown while naming or
                // copying shows the compress-failure message instead of a text section.
                try {
                    String oldPath = video.getPath();
                    String newName = CacheFileUtils.generateVideoFileName(oldPath, user.getUid());
                    String thumb = CacheFileUtils.generateStoryImageName(video.getThumb(), user.getUid());
                    // Video and thumbnail are both staged in cacheDir so registerMedia can find
                    // them on save, and the view receives both staged paths.
                    String newPath = cacheDir + newName;
                    String thumbPath = cacheDir + thumb;
                    FileUtils.copyFileByPath(oldPath, newPath);
                    FileUtils.copyFileByPath(video.getThumb(), thumbPath);
                    view.showTextSection(newPath, thumbPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showErrorMessage(R.string.insert_video_compress_failure);
                }
            }
        }

    }

    @Override
    public void setCreateDateTime(int year, int month, int day, int hour, int minute) {
        // Calendar.getInstance starts from the current moment, so seconds and milliseconds keep
        // their current values and only the five given fields change.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Callers pass a 1-based month while Calendar counts from 0, so month 3 (March) is stored
        // as 2.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        story.setCreateDate(calendar.getTimeInMillis());
    }

    @Override
    public long getCreateDate() {
        return story.getCreateDate();
    }

    @Override
    public void saveStory(String title, List<Section> sections, String summary, int textCount) {
        // An empty list shows an error and saves nothing, whereas saveStoryWithToast skips
        // silently in this case.
        if (sections == null || sections.size() == 0) {
            view.showErrorMessage(R.string.create_story_desc_empty_error);
        } else {
            // updateStoryFields does the database and file work on the io scheduler; its single
            // emitted value only signals success.
            Observable.create(emitter -> updateStoryFields(title, textCount, summary, sections, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object o) {
                            onStorySaved((String) o);
                        }

                        public void onStorySaved(String s) {
                            // Marks the session as saved, then posts event 2 followed by event 1.
                            updated = true;
                            view.showSuccessMessage(R.string.update_story_success);

                            EventBus.getDefault().post(new Event(2));
                            EventBus.getDefault().post(new Event(1));
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An exception thrown inside updateStoryFields is routed here by
                            // Observable.create and shown as a generic failure message.
                            view.showErrorMessage(R.string.update_story_failure);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Runs on the io thread in a fixed order: ids are refreshed first, new files are moved and
     * statistics computed before content is serialized, the row is updated, and only then are
     * collected sections' files deleted.
     */
    final void updateStoryFields(String title, int textCount, String summary, List<Section> sections, ObservableEmitter emitter) {
        // For a local story, mementoId, id and syncTimestamp are taken from its stored row, so the
        // update does not overwrite them with the values held since the editor opened.
        if (story.isLocal()) {
            String condition;
            condition = String.format("uid='%s' and localId='%s'", user.getUid(), story.getLocalId());
            StoryLoader storyLoader = new StoryLoader(true);
            storyLoader.setWhere(condition);
            Story stroyPra = AppDBHelper.getInstance().queryOne(storyLoader);
            story.setMementoId(stroyPra.getMementoId());
            story.setId(stroyPra.getId());
            story.setSyncTimestamp(stroyPra.getSyncTimestamp());
        }
        // With no memento id yet, the id is looked up through the memento's localId, and the found
        // memento's id is used as it is.
        if (story.getMementoId() == 0) {
            String condition;
            condition = String.format("uid='%s' and localId='%s'", user.getUid(), story.getLocalMementoId());
            MementoQuery m = new MementoQuery();
            m.setWhere(condition);
            Memento memento = AppDBHelper.getInstance().queryOne(m);
            story.setMementoId(memento.getId());
        }
        story.setUpdateDate(DateUtils.currentTimeMillis());
        story.setTitle(title);
        story.setTextCount(textCount);
        // Sync status is set to 1 on every save, whatever it was before.
        story.setSyncStatus(1);
        story.setSummary(summary);

        // registerMedia moves newly staged files out of cacheDir before updateMediaStats measures
        // sizes and clears file paths.
        registerMedia(sections);
        updateMediaStats(sections);

        // Serialized after updateMediaStats, so the sections written out have null file paths; the
        // caller's section objects are changed in place.
        story.setContent(SectionJson.createExposeGson().toJson(sections));
        story.setCoverId(getCoverFileName(sections));
        // The row is matched on localId for a local story, otherwise on the id.
        if (story.isLocal()) {
            AppDBHelper.getInstance().update(story, "localId=?", story.getLocalId());
        } else {
            AppDBHelper.getInstance().update(story, "id=?", String.valueOf(story.getId()));
        }
        // Files collected by addSection are deleted only on this full save path, after the row has
        // been written.
        deleteUnusedMedia();

        emitter.onNext("");
    }

    @Override
    public void addSection(Section section) {
        // Null and non-media sections are ignored, and the same section added twice is recorded
        // twice.
        if (section != null) {
            if (section instanceof ImageSection) {

                ImageSection imageSection = (ImageSection) section;
                // Sorting depends only on whether the resolved permanent file exists: a stored
                // image goes to existingSections, one whose permanent file is absent goes to
                // missingSections.
                String filePath = CacheFileUtils.resolveImagePath(imageSection.getFileName());
                if (!new File(filePath).exists()) {
                    missingSections.add(section);
                } else {

                    existingSections.add(section);
                }
            } else if (section instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) section;
                // Videos are checked at their resolved video path; the cover file is not checked.
                String filePath = CacheFileUtils.resolveVideoPath(videoSection.getFileName());
                if (!new File(filePath).exists()) {
                    missingSections.add(section);
                } else {

                    existingSections.add(section);
                }
            }
        }
    }

    // Deletes the media of the sections collected by addSection: stored files with their
    // records, and files that only exist in the temporary cache directory.
    private void deleteUnusedMedia() {
        for (Section section : existingSections) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                AppDBHelper.getInstance().deleteRows(LocalMedia.class, "fileName=?", new String[]{imageSection.getFileName()});
                CacheFileUtils.deleteImageCache(imageSection.getFileName());

            } else if (section instanceof VideoSection) {
                // For a stored video, the rows for both the video and its cover image are removed,
                // along with both cached files.
                VideoSection videoSection = (VideoSection) section;
                AppDBHelper.getInstance().deleteRows(LocalMedia.class, "fileName=?", new String[]{videoSection.getFileName()});
                AppDBHelper.getInstance().deleteRows(LocalMedia.class, "fileName=?", new String[]{videoSection.getCoverName()});

                CacheFileUtils.deleteVideoCache(videoSection.getFileName());
                CacheFileUtils.deleteImageCache(videoSection.getCoverName());

            }
        }
        // These sections have no permanent file, so only their staged copies in cacheDir are
        // removed and no database rows are touched.
        if (missingSections != null && missingSections.size() != 0) {
            for (Section section : missingSections) {
                if (section instanceof ImageSection) {
                    ImageSection imageSection = (ImageSection) section;
                    String cacheFilePath = cacheDir + imageSection.getFileName();
                    FileUtils.deleteFile(cacheFilePath);

                }
                if (section instanceof VideoSection) {
                    VideoSection videoSection = (VideoSection) section;
                    String cacheFilePath = cacheDir + videoSection.getFileName();
                    FileUtils.deleteFile(cacheFilePath);
                    FileUtils.deleteFile(cacheDir + videoSection.getCoverName());

                }
            }
        }
    }

    @Override
    public void saveStoryWithToast(String title, final List<Section> sections, String summary, int textCount, final boolean showToast) {
        // Unlike saveStory, a null or empty list does nothing here: no error and no save.
        if (sections != null && sections.size() != 0) {
            // saveStoryFields repeats updateStoryFields step for step but never calls
            // deleteUnusedMedia, so sections collected by addSection keep their files.
            Observable.create(emitter -> saveStoryFields(title, textCount, summary, sections, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object o) {
                            onStorySavedWithToast((String) o, showToast);
                        }

                        public void onStorySavedWithToast(String s, boolean flag) {
                            updated = true;
                            // Only this save path clears the dirty flag; it then posts event 19
                            // and shows a short toast only when showToast is true.
                            dirty = false;
                            if (flag) {
                                ToastUtils.showShort(MementoApplication.getInstance(), "已保存数据");
                            }
                            EventBus.getDefault().post(new Event(19));
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.showErrorMessage(R.string.update_story_failure);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Same id refresh, media registration, statistics and row update as updateStoryFields, without
     * deleting collected media.
     */
    void saveStoryFields(String title, int textCount, String summary, List<Section> sections, ObservableEmitter emitter) {
        if (story.isLocal()) {
            String condition;
            condition = String.format("uid='%s' and localId='%s'", user.getUid(), story.getLocalId());
            StoryLoader storyLoader = new StoryLoader(true);
            storyLoader.setWhere(condition);
            Story stroyPra = AppDBHelper.getInstance().queryOne(storyLoader);
            story.setMementoId(stroyPra.getMementoId());
            story.setId(stroyPra.getId());
            story.setSyncTimestamp(stroyPra.getSyncTimestamp());
        }
        if (story.getMementoId() == 0) {
            String condition;
            condition = String.format("uid='%s' and localId='%s'", user.getUid(), story.getLocalMementoId());
            MementoQuery m = new MementoQuery();
            m.setWhere(condition);
            Memento memento = AppDBHelper.getInstance().queryOne(m);
            story.setMementoId(memento.getId());
        }
        story.setUpdateDate(DateUtils.currentTimeMillis());
        story.setTitle(title);
        story.setTextCount(textCount);
        story.setSyncStatus(1);
        story.setSummary(summary);

        registerMedia(sections);
        updateMediaStats(sections);

        story.setContent(SectionJson.createExposeGson().toJson(sections));
        story.setCoverId(getCoverFileName(sections));
        if (story.isLocal()) {
            AppDBHelper.getInstance().update(story, "localId=?", story.getLocalId());
        } else {
            AppDBHelper.getInstance().update(story, "id=?", String.valueOf(story.getId()));
        }
        emitter.onNext("");
    }

    @Override
    public String getCacheDir() {
        // Returns the shared image directory from CacheFileUtils, not the session's staging
        // cacheDir.
        return CacheFileUtils.getImageCacheDir();
    }


    /**
     * Moves every section that still has a staged copy in cacheDir into permanent storage: the
     * file is copied, a LocalMedia row is inserted, and the staged copy is deleted.
     */
    private void registerMedia(List<Section> sections) {
        String imagePath = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
        String videoPath = MementoApplication.getInstance().getFilesDir() + "/video_cache/";

        File image_cache = new File(imagePath);
        if (!image_cache.exists()) {
            image_cache.mkdirs();
        }
        File video_cache = new File(videoPath);
        if (!video_cache.exists()) {
            video_cache.mkdirs();
        }
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                LocalMedia media = new LocalMedia();
                String tempFilePath = cacheDir + imageSection.getFileName();
                // A section without a staged file is treated as already stored and skipped, and
                // since the staged copy is deleted below, saving twice does not insert a second
                // row.
                if (!new File(tempFilePath).exists()) continue;
                media.setFileName(imageSection.getFileName());
                media.setFilePath(imagePath + media.getFileName());
                media.setIsUpload(0);
                media.setMediaType(1);
                media.setModuleLocalId(story.getLocalId());
                media.setModuleType(2);
                media.setUid(user.getUid());
                media.setModuleId((int) story.getId());
                FileUtils.copyFileByPath(String.format("%s%s", cacheDir, imageSection.getFileName()), String.format("%s%s", imagePath, imageSection.getFileName()));
                AppDBHelper.getInstance().insert(media);
                FileUtils.deleteFile(tempFilePath);
            }
            if (section instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) section;
                LocalMedia media = new LocalMedia();
                String tempFilePath = cacheDir + videoSection.getFileName();
                // A video is registered only if the video file itself is staged; its cover is then
                // copied without its own existence check.
                if (!new File(tempFilePath).exists()) continue;
                media.setFileName(videoSection.getFileName());
                media.setFilePath(videoPath + media.getFileName());
                media.setIsUpload(0);
                // Image and cover rows get mediaType 1 and video rows 2; all use moduleType 2 and
                // start with isUpload 0, and isFix is set on the video row only.
                media.setMediaType(2);
                media.setModuleLocalId(story.getLocalId());
                media.setModuleType(2);
                media.setUid(user.getUid());
                media.setIsFix(2);
                FileUtils.copyFileByPath(String.format("%s%s", cacheDir, videoSection.getFileName()), String.format("%s%s", videoPath, videoSection.getFileName()));
                LocalMedia cover = new LocalMedia();
                cover.setFileName(videoSection.getCoverName());
                cover.setFilePath(imagePath + cover.getFileName());
                cover.setIsUpload(0);
                cover.setMediaType(1);
                cover.setModuleLocalId(story.getLocalId());
                cover.setModuleType(2);
                cover.setUid(user.getUid());
                FileUtils.copyFileByPath(String.format("%s%s", cacheDir, videoSection.getCoverName()), String.format("%s%s", imagePath, videoSection.getCoverName()));
                // Both rows are inserted only after both files are copied, and then both staged
                // files are removed.
                AppDBHelper.getInstance().insert(media);
                AppDBHelper.getInstance().insert(cover);
                FileUtils.deleteFile(tempFilePath);
                FileUtils.deleteFile(cacheDir + videoSection.getCoverName());
            }
        }
    }

    /**
     * Recomputes every media statistic from the given sections; for example an image a.jpg
     * followed by a video v.mp4 with cover c.jpg gives imageCount 1, videoCount 1, mediaCount 2
     * and mediaKeys "a.jpg,v.mp4,c.jpg", so the cover is listed in the keys but not counted.
     */
    private void updateMediaStats(List<Section> sections) {
        int imageCount = 0;
        int videoCount = 0;
        int mediaCount = 0;
        int mediaSpace = 0;
        StringBuilder mediaKeys = new StringBuilder();
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                // filePath is cleared on the caller's objects before the sections are serialized.
                imageSection.setFilePath(null);
                mediaCount++;
                imageCount++;
                // Sizes are looked up by file name through CacheFileUtils and summed into
                // mediaSpace.
                mediaSpace += CacheFileUtils.getImageCacheSize(imageSection.getFileName());
                mediaKeys.append(imageSection.getFileName());
                mediaKeys.append(",");
            }
            if (section instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) section;
                videoSection.setFilePath(null);
                mediaCount++;
                videoCount++;
                mediaSpace += CacheFileUtils.getVideoCacheSize(videoSection.getFileName());
                mediaKeys.append(videoSection.getFileName());
                mediaKeys.append(",");
                mediaKeys.append(videoSection.getCoverName());
                mediaKeys.append(",");
            }
        }
        // Drops the trailing comma; with no media sections the keys are the empty string.
        String mediaKeysString = mediaKeys.length() == 0 ? "" : mediaKeys.toString().substring(0, mediaKeys.length() - 1);
        story.setMediaKeys(mediaKeysString);
        story.setMediaCount(mediaCount);
        story.setMediaSpace(mediaSpace);
        story.setImageCount(imageCount);
        story.setVideoCount(videoCount);
    }

    /**
     * Returns the first media section's file name: an image's own fileName or a video's cover
     * name, or null when there is no image or video section; for example [text, video with cover
     * c.jpg, image a.jpg] gives c.jpg.
     */
    private String getCoverFileName(List<Section> sections) {
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                String cover = ((ImageSection) section).getFileName();
                return cover;
            } else if (section instanceof VideoSection) {

                String coverName = ((VideoSection) section).getCoverName();
                return coverName;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        if (updated) {
        }
    }


    private void loadMediaCounts() {
        // queryMediaCounts never emits, so the observer's callbacks receive nothing; the useful
        // work is its side effect of setting mediaCount and storyVideoCount.
        Observable.create(emitter -> queryMediaCounts(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        onSyncCompleted((String) o);
                    }

                    public void onSyncCompleted(String s) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // Counts the user's stored media with story videos left out, and the story videos on their own.
    void queryMediaCounts(ObservableEmitter emitter) {
        // sum adds up the named column over matching rows, so a user with no rows contributes 0;
        // rows whose deleteStatus is 4 are left out of all three figures.
        int storyMediaCount = AppDBHelper.getInstance().sum(Story.class, "mediaCount", String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4));
        int pastMediaCount = AppDBHelper.getInstance().sum(PastFile.class, "mediaCount", String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4));
        storyVideoCount = AppDBHelper.getInstance().sum(Story.class, "videoCount", String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4));
        // Debris adds one per row with a non-empty coverId, counted rather than summed.
        int debrisMediaCount = (int) AppDBHelper.getInstance().count(Debris.class, "uid=? and deleteStatus!=? and coverId!=''", new String[]{String.valueOf(user.getUid()), String.valueOf(4)});
        // Story videos are subtracted from the total; for example stories totalling 10 media of
        // which 3 are videos, past files 5 and debris 2 give mediaCount 10 + 5 + 2 - 3 = 14 and
        // storyVideoCount 3.
        mediaCount = storyMediaCount + pastMediaCount + debrisMediaCount - storyVideoCount;
    }

    @Override
    public boolean canAddMedia() {
        boolean b;
        // There are three tiers: a non-VIP may add while below 50 media (49 allows, 50 refuses); a
        // forever VIP may add while storage is not over quota; any other VIP always may, since the
        // last branch is reached only when isVipEnabled is true.
        if (!VipHelper.isVipEnabled(user)) {
            b = mediaCount < 50;
        } else if (VipHelper.isForeverVip(user)) {
            b = !StorageQuota.isOverQuota();
        } else {
            b = VipHelper.isVipEnabled(user);
        }
        return b;
    }

    @Override
    public boolean canAddVideo() {
        boolean b;
        // Same tiers as canAddMedia, but a non-VIP is limited to fewer than 2 story videos.
        if (!VipHelper.isVipEnabled(user)) {
            b = storyVideoCount < 2;
        } else if (VipHelper.isForeverVip(user)) {
            b = !StorageQuota.isOverQuota();
        } else {
            b = VipHelper.isVipEnabled(user);
        }
        return b;
    }

    @Override
    public boolean isVip() {
        return VipHelper.isVipEnabled(user);
    }

    @Override
    public boolean isLimited() {
        return VipHelper.hasUid(user);
    }

    /**
     * Sets the flag reported by isDirty; only a successful saveStoryWithToast clears it.
     */
    void markDirty() {
        dirty = true;
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public Story getStory() {
        // Returns the live instance, so callers see unsaved edits and can change them.
        return story;
    }
}
