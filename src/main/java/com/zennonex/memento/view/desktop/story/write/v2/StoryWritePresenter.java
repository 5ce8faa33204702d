/*
 * Runs the story editor's data side for one memento: it holds the Story being written, stages
 * picked images and videos in a private cache folder, and persists the result either as a draft
 * row in the "DraftStory" table or as a final story. The constructor runs init, which builds a new
 * Story or parses an existing one's JSON content into sections, starts a background media count
 * and creates the cache folders. Picked media reach the view through insertImages and
 * insertVideos, and createStory or saveDraft later writes the sections back on an io thread. The
 * created and discarded flags stop further draft writes, while creating and updating keep each
 * kind of save from overlapping itself.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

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
import com.zennonex.memento.view.tile.TileAdapter;
import com.zennonex.memento.widget.video.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

final class StoryWritePresenter implements StoryWriteContract.ContractPresenter {
    private final StoryWriteContract.ContractView view;
    /**
     * The Story every save path fills and writes; queryDraft replaces it with the loaded draft
     * row.
     */
    private Story story;
    /**
     * Set by init to the app files dir plus "/image_story_cache/"; staged image, video and cover
     * files are named relative to it, so it is null until init has run.
     */
    private String cacheDir;
    final User user;
    /**
     * Filled only by addSection and read by clearSectionFiles; createStory and saveDraft get their
     * own section lists from the caller instead.
     */
    private List<Section> sections;
    private final Memento memento;
    /**
     * Set once a final story insert has happened; after that saveDraft and storeDraft return
     * without writing.
     */
    private boolean created = false;

    /**
     * Blocks a second saveDraft while one is in flight; cleared in onSaved, onError or onComplete.
     */
    private boolean updating;
    /**
     * Blocks a second createStory while one is in flight; cleared only in onError or onComplete.
     */
    private boolean creating;
    /**
     * Set by discard or deleteDraft so that no later draft write recreates the row.
     */
    private boolean discarded;

    /**
     * Both totals are written by countMedia on an io thread and read by canAddVideo and
     * canAddImage; they stay 0 until that count finishes.
     */
    private int videoTotal;
    private int mediaTotal;

    /**
     * Day passed in for a new story; 0 makes init fall back to the current time.
     */
    private long initialDate;
    /**
     * True only when init parsed sections from an existing story's non-empty content.
     */
    private boolean contentLoaded;
    private boolean draftSaved;

    /**
     * The user is read from SettingsStore before init, because init copies its uid into a new
     * story and countMedia filters by it.
     */
    StoryWritePresenter(StoryWriteContract.ContractView view, Memento memento, Story story, long day) {
        this.view = view;
        this.user = SettingsStore.getInstance().getUser();
        this.memento = memento;
        this.story = story;
        this.view.attachPresenter(this);
        this.initialDate = day;
        init();
    }

    @Override
    public void init() {
        // A new story gets a random UUID localId, which later keys its draft row and its
        // LocalMedia records, plus mood and font defaults from SettingsStore.
        if (story == null) {
            story = new Story();
            story.setCreateDate(initialDate);
            story.setSyncStatus(1);
            story.setUid(user.getUid());
            story.setLocalMementoId(memento.getLocalId());
            story.setMementoId(memento.getId());
            story.setLocalId(UUID.randomUUID().toString());
            story.setMood(SettingsStore.getInstance().getDataTitleIcon());
            // Reached when the constructor got day 0, so the story is dated to the current time
            // instead.
            if (story.getCreateDate() == 0L) {
                story.setCreateDate(DateUtils.currentTimeMillis());
            }
            story.setFont(SettingsStore.getInstance().getDataEditField());
        } else {
            // An existing story with empty content keeps whatever sections it already has;
            // otherwise its JSON is parsed into sections.
            if (!TextUtils.isEmpty(story.getContent())) {
                contentLoaded = true;
                story.setSections(SectionJson.JsonUtils.parseSafely(story.getContent(), new TypeToken<List<Section>>() {
                }.getType()));
            }
        }
        // Asynchronous, so canAddImage and canAddVideo see totals of 0 until the database sums
        // return.
        refreshMediaCount();
        // 创建本地缓存文件夹
        cacheDir = String.format("%s%s", MementoApplication.getInstance().getFilesDir(), "/image_story_cache/");
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // 创建本地缓存文件夹
        String imagePath = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
        File imageFolder = new File(imagePath);
        if (!imageFolder.exists()) {
            imageFolder.mkdirs();
        }
        // Sends day, month text with a trailing "." and year, all derived from the story's create
        // date.
        view.showThreeFields(DateUtils.formatDay(story.getCreateDate()), DateUtils.chineseMonthOfMillis(story.getCreateDate()) + ".", DateUtils.formatYear(story.getCreateDate()));
    }

    @Override
    public void loadDraft(String localId) {
        // 数据库查询草稿
        Observable.create(emitter -> queryDraft(localId, emitter))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext( Object o) {
                handleStory((Story) o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            // Passes the presenter's story field, which queryDraft has just replaced with the
            // loaded draft, rather than the argument.
            public void handleStory(Story story) {
                view.showStory(StoryWritePresenter.this.story);

            }
        });
    }

    /**
     * Looks up a DraftStory row by localId; when none matches nothing is emitted, so the editor
     * keeps its current content.
     */
    void queryDraft(String localId, ObservableEmitter emitter) {
        StoryLoader storyLoader = new StoryLoader(true);
        storyLoader.setWhere(String.format("localId='%s'", localId));
        Story localStory = AppDBHelper.getInstance().queryOne("DraftStory", storyLoader);
        if (localStory != null) {
            story = localStory;
            story.setSections(SectionJson.JsonUtils.parseSafely(story.getContent(), new TypeToken<List<Section>>() {
            }.getType()));
            emitter.onNext(story);
        }
    }

    @Override
    public void insertVideos(List<Video> videos) {
        if (videos == null || videos.size() == 0) {
            view.showMessage(R.string.insert_video_empty_failure);
            return;
        }
        Video video = videos.get(0);
        File file = new File(video.getPath());
        // A missing or zero-length file gets the not-exist message; any exception while copying
        // gets the compress-failure message.
        if (file.exists() && file.length() != 0) {
            try {
                // 拷贝到缓存路径
                String videoPath = video.getPath();
                // The video and its thumbnail each get a generated name, and both copies go into
                // cacheDir; the view receives the two full cache paths.
                String fileName = CacheFileUtils.generatePastFileName(videoPath, this.user.getUid());
                String coverName = CacheFileUtils.generateStoryImageName(video.getThumb(), this.user.getUid());
                String path = cacheDir + fileName;
                String coverPath = cacheDir + coverName;
                FileUtils.copyFileByPath(videoPath, path);
                FileUtils.copyFileByPath(video.getThumb(), coverPath);
                view.showTwoFields(path, coverPath);
            } catch (Exception e) {
                e.printStackTrace();
                view.showMessage(R.string.insert_video_compress_failure);
            }
        } else {
            view.showMessage(R.string.insert_video_not_exist_failure);
        }

    }

    @Override
    public void insertImages(String[] images) {
        if (images == null || images.length == 0) {
            view.setPage(R.string.insert_image_compress_failure);
            return;
        }
        // Compression and copying run on an io thread; the copied paths, or the failure from
        // onError, reach the view on the main thread.
        Observable.<String[]>create(emitter -> compressImages(images, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String[]>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setPage(R.string.insert_image_compress_failure);
                    }

                    @Override
                    public void onNext(String[] result) {
                        handleImages(result);
                    }

                    public void handleImages(String[] result) {
                        view.showFiles(result);
                    }
                });
    }

    /**
     * A null result from ImageCompressor becomes onError; otherwise each compressed file is copied
     * into cacheDir under a generated name, and the copied paths are emitted in input order.
     */
    void compressImages(String[] images, ObservableEmitter emitter) {
        String[] result = ImageCompressor.compressImages(images);
        List<String> pathList = new ArrayList<>();
        if (result == null) {
            emitter.onError(new Throwable());
        } else {
            for (String path : result) {
                String fileName = CacheFileUtils.generateStoryImageName(path, this.user.getUid());
                String target = cacheDir + fileName;
                FileUtils.copyFileByPath(path, target);
                pathList.add(target);
            }
            emitter.onNext(ImageCompressor.toStringArray(pathList));
        }
    }


    @Override
    public void setShowTemplate(String template) {
        story.setShowTemplate(template);
    }

    @Override
    public void setMood(String mood) {
        story.setMood(mood);
    }

    @Override
    public Tile getMoodTile() {
        Tile tile = null;
        if (!TextUtils.isEmpty(story.getMood())) {
            int icon = 0;
            try {
                icon = Integer.parseInt(story.getMood());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (icon != 0) {
                // Called before the list is read, so tiles is set up when get runs.
                TileAdapter.initListeners();
                tile = TileAdapter.tiles.get(icon - 1);
            }
        }
        return tile;
    }

    @Override
    public void setCreateDateTime(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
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
    public void createStory(String title, List<Section> sections, String summary, int textCount) {
        if (sections == null || sections.size() == 0) {
            view.showErrorRes(R.string.create_story_desc_empty_error);
            return;
        }
        if (creating) {
            return;
        }
        creating = true;
        Observable.create(emitter -> saveStory(title, textCount, summary, sections, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onCreated((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        creating = false;

                    }

                    @Override
                    public void onComplete() {
                        creating = false;
                    }

                    // Marks the presenter created, shows the success message, then posts Event(2)
                    // followed by Event(1).
                    public void onCreated(String result) {
                        created = true;
                        view.setIndex2(R.string.create_story_success);
                        EventBus.getDefault().post(new Event(2));
                        EventBus.getDefault().post(new Event(1));
                    }
                });
    }

    /**
     * Synchronized with storeDraft so that a draft write and the final save, both on io threads,
     * never mutate the shared story at the same time.
     */
    final synchronized void saveStory(String title, int textCount, String summary, List sections, ObservableEmitter emitter) {
        // 调用处为子线程，不用新开子线程了
        // 存在草稿，则插入故事，并删除草稿
        StoryLoader storyLoader = new StoryLoader(true);
        storyLoader.setWhere(String.format("localId='%s'", story.getLocalId()));
        // The draft lookup happens before the insert; its result decides whether the draft row is
        // removed afterwards.
        Story localStory = AppDBHelper.getInstance().queryOne("DraftStory", storyLoader);
        boolean deleteDraft = localStory != null;
        // For a local memento the database copy is read to take its id, since the in-memory
        // memento may not carry it.
        if (memento.isLocal()) {
            Memento m = AppDBHelper.getInstance().queryOne(Memento.class, String.format("uid='%s' and localId='%s'", user.getUid(), memento.getLocalId()));
            story.setMementoId(m.getId());
        }
        story.setSyncStatus(1);
        story.setWriteDate(DateUtils.currentTimeMillis());
        story.setUpdateDate(DateUtils.currentTimeMillis());
        story.setTitle(title);
        story.setTextCount(textCount);
        story.setSummary(summary);
        // Media are copied to permanent folders and recorded first; then updateMediaStats clears
        // each media section's filePath before the sections are serialized.
        saveMediaRecords(sections);
        updateMediaStats(sections);
        // Serialized after filePath was nulled, so the stored JSON carries no cache path for media
        // sections.
        story.setContent(SectionJson.createExposeGson().toJson(sections));
        story.setCoverId(coverFileName(sections));
        AppDBHelper.getInstance().insert(story);
        created = true;
        if (deleteDraft) {
            // The draft is deleted only after the story insert, so an exception during the insert
            // leaves the draft in place.
            AppDBHelper.getInstance().deleteRows("DraftStory", "localId=?", localStory.getLocalId());
        }
        // Cache copies are deleted for both the passed sections and those added through
        // addSection, since saveMediaRecords already copied them elsewhere.
        deleteSectionFiles(sections);
        clearSectionFiles();
        // The empty string is just a signal; onCreated ignores its value.
        emitter.onNext("");
    }

    /**
     * 保存草稿
     */
    public void saveDraft(String title, List<Section> sections, String summary, int textCount) {
        if (created || discarded) {
            return;
        }
        if (sections == null || sections.size() == 0 || updating) {
            return;
        }
        updating = true;
        Observable.create(emitter -> storeDraft(title, textCount, summary, sections, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onSaved((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        updating = false;
                    }

                    @Override
                    public void onComplete() {
                        updating = false;
                    }

                    public void onSaved(String s) {
                        updating = false;
                        EventBus.getDefault().post(new Event(2));
                    }
                });

    }

    /**
     * The flags are checked again on the worker thread because createStory or discard may have run
     * after saveDraft scheduled this; onComplete then releases updating.
     */
    synchronized void storeDraft(String title, int textCount, String summary, List sections, ObservableEmitter emitter) {
        // 调用处已启动子线程
        if (created || discarded) {
            emitter.onComplete();
            return;
        }
        // 数据库中是否有草稿，有则更新，没有则插入
        StoryLoader storyLoader = new StoryLoader(true);
        storyLoader.setWhere(String.format("syncStatus='%s'", 2));
        Story localStory = AppDBHelper.getInstance().queryOne(storyLoader);
        if (memento.isLocal()) {
            MementoQuery mementoQuery = new MementoQuery();
            mementoQuery.setWhere(String.format("uid='%s' and localId='%s'", user.getUid(), memento.getLocalId()));
            Memento m = AppDBHelper.getInstance().queryOne(mementoQuery);
            story.setMementoId(m.getId());
        }
        // Drafts are written with syncStatus 2, while saveStory writes 1; media stay in cacheDir
        // because no LocalMedia records are made here.
        story.setSyncStatus(2);
        story.setWriteDate(DateUtils.currentTimeMillis());
        story.setUpdateDate(DateUtils.currentTimeMillis());
        story.setTitle(title);
        story.setTextCount(textCount);
        story.setSummary(summary);
        updateMediaStats(sections);
        story.setContent(SectionJson.createExposeGson().toJson(sections));
        story.setCoverId(coverFileName(sections));

        // Updates or inserts by localId, so repeated autosaves keep a single draft row per story.
        if (AppDBHelper.getInstance().exists("DraftStory", "localId=?", story.getLocalId())) {
            AppDBHelper.getInstance().update("DraftStory", story, "localId=?", story.getLocalId());
        } else {
            AppDBHelper.getInstance().insert("DraftStory", story);
        }

        draftSaved = true;
        emitter.onNext("");
    }

    @Override
    public void addSection(Section section) {
        if (section == null) {
            return;
        }
        if (sections == null) {
            sections = new ArrayList<>();
        }
        sections.add(section);

        if (!VipHelper.hasUid(user)) {
            if (section instanceof ImageSection) {
                SettingsStore.getInstance().decrementSecurityItemCount();
            } else {
                SettingsStore.getInstance().decrementSecurityViewCount();
            }
        }
    }

    /**
     * 删除sections对应的缓存文件
     */
    private void deleteSectionFiles(List<Section> sections) {
        if (sections == null || sections.size() == 0) {
            return;
        }
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                FileUtils.deleteFile(cacheDir + imageSection.getFileName());
            }
            if (section instanceof VideoSection) {
                VideoSection s = (VideoSection) section;
                FileUtils.deleteFile(cacheDir + s.getFileName());
                FileUtils.deleteFile(cacheDir + s.getCoverName());
            }
        }
    }

    /**
     * 清除已添加section的缓存文件
     */
    private void clearSectionFiles() {
        if (sections == null || sections.size() == 0) {
            return;
        }
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                FileUtils.deleteFile(cacheDir + imageSection.getFileName());
            }
            if (section instanceof VideoSection) {
                VideoSection s = (VideoSection) section;
                FileUtils.deleteFile(cacheDir + s.getFileName());
                FileUtils.deleteFile(cacheDir + s.getCoverName());

            }
        }
    }

    /**
     * Only sets the flag; an existing draft row stays in the database.
     */
    void discard() {
        discarded = true;
    }

    @Override
    public void deleteDraftAsync() {
        Observable.create(emitter -> deleteDraft(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleResult(String result) {
                    }
                });
    }


    void deleteDraft(ObservableEmitter emitter) {
        // Set before the row is deleted, so any saveDraft or storeDraft that starts afterwards
        // returns without writing.
        discarded = true;
        AppDBHelper.getInstance().deleteRows("DraftStory", "localId=?", story.getLocalId());
        emitter.onNext("");
    }

    /**
     * 保存媒体文件，并创建localMedia
     */
    private void saveMediaRecords(List<Section> sections) {
        String imagePath = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
        String videoPath = MementoApplication.getInstance().getFilesDir() + "/video_cache/";
        File imageFolder = new File(imagePath);
        if (!imageFolder.exists()) {
            imageFolder.mkdirs();
        }
        File videoFolder = new File(videoPath);
        if (!videoFolder.exists()) {
            videoFolder.mkdirs();
        }
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                ImageSection s = (ImageSection) section;
                LocalMedia localMedia = new LocalMedia();
                localMedia.setFileName(s.getFileName());
                localMedia.setFilePath(imagePath + localMedia.getFileName());
                localMedia.setIsUpload(0);
                localMedia.setMediaType(1);
                localMedia.setModuleLocalId(story.getLocalId());
                localMedia.setModuleType(2);
                localMedia.setUid(user.getUid());
                // The copy source is cacheDir, so the staged file must still exist at this point;
                // deleteSectionFiles runs after this method.
                FileUtils.copyFileByPath(cacheDir + s.getFileName(), imagePath + s.getFileName());
                AppDBHelper.getInstance().insert(localMedia);
            }
            if (section instanceof VideoSection) {
                VideoSection s = (VideoSection) section;
                LocalMedia localMedia = new LocalMedia();
                localMedia.setFileName(s.getFileName());
                localMedia.setFilePath(videoPath + localMedia.getFileName());
                localMedia.setIsUpload(0);
                localMedia.setMediaType(2);
                localMedia.setModuleLocalId(story.getLocalId());
                localMedia.setModuleType(2);
                localMedia.setIsFix(2);
                localMedia.setUid(user.getUid());

                FileUtils.copyFileByPath(cacheDir + s.getFileName(), videoPath + s.getFileName());
                LocalMedia coverMedia = new LocalMedia();
                coverMedia.setFileName(s.getCoverName());
                coverMedia.setFilePath(imagePath + coverMedia.getFileName());
                coverMedia.setIsUpload(0);
                coverMedia.setMediaType(1);
                coverMedia.setModuleLocalId(story.getLocalId());
                coverMedia.setModuleType(2);
                coverMedia.setUid(user.getUid());
                FileUtils.copyFileByPath(cacheDir + s.getCoverName(), imagePath + s.getCoverName());
                AppDBHelper.getInstance().insert(localMedia);
                AppDBHelper.getInstance().insert(coverMedia);
            }
        }
    }

    /**
     * Recomputes the story's media fields from scratch. For example an image a followed by a video
     * v with cover c gives mediaKeys "a,v,c" after the trailing comma is cut, mediaCount 2,
     * imageCount 1 and videoCount 1; a cover is listed in the keys but not counted.
     */
    private void updateMediaStats(List<Section> sections) {
        StringBuilder sb = new StringBuilder();
        int mediaCount = 0;
        int imageCount = 0;
        int videoCount = 0;
        int mediaSpace = 0;
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                ImageSection s = (ImageSection) section;
                // Clearing filePath here is why the serialized content holds only file names.
                s.setFilePath(null);
                mediaCount++;
                imageCount++;
                // Sizes are summed as int from the permanent cache sizes of each file name.
                mediaSpace += CacheFileUtils.getImageCacheSize(s.getFileName());
                sb.append(s.getFileName());
                sb.append(",");
            }
            if (section instanceof VideoSection) {
                VideoSection s = (VideoSection) section;
                s.setFilePath(null);
                mediaCount++;
                videoCount++;
                mediaSpace += CacheFileUtils.getVideoCacheSize(s.getFileName());
                sb.append(s.getFileName());
                sb.append(",");
                sb.append(s.getCoverName());
                sb.append(",");
            }
        }
        // With no media sections the keys become the empty string rather than a substring of an
        // empty builder.
        if (sb.length() == 0) {
            story.setMediaKeys("");
        } else {
            story.setMediaKeys(sb.toString().substring(0, sb.length() - 1));
        }
        story.setMediaCount(mediaCount);
        story.setMediaSpace(mediaSpace);
        story.setImageCount(imageCount);
        story.setVideoCount(videoCount);
    }

    /**
     * The first media section decides the cover: an image gives its file name, a video its cover
     * name, and a list with no media gives null.
     */
    private String coverFileName(List<Section> sections) {
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                return ((ImageSection) section).getFileName();
            } else if (section instanceof VideoSection) {
                return ((VideoSection) section).getCoverName();
            }
        }
        return null;
    }

    @Override
    public boolean isVip() {
        return VipHelper.isVipEnabled(user);
    }

    @Override
    public boolean isSubscribed() {
        return VipHelper.hasUid(user);
    }

    @Override
    public boolean canAddImage() {
        if (isVip()) {
            if (VipHelper.isForeverVip(user)) {
                return !StorageQuota.isOverQuota();
            }
            return isVip();
        }
        return mediaTotal < 50;
    }

    @Override
    public boolean canAddVideo() {
        if (isVip()) {
            if (VipHelper.isForeverVip(user)) {
                return !StorageQuota.isOverQuota();
            }
            return isVip();
        }
        return videoTotal < 2;
    }


    @Override
    public boolean isContentLoaded() {
        return contentLoaded;
    }

    @Override
    public Story getStory() {
        return story;
    }

    @Override
    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * countMedia never emits, so none of these callbacks do anything; the useful result is the two
     * totals it writes.
     */
    private void refreshMediaCount() {
        Observable.create(emitter -> countMedia(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(String result) {
                    }
                });

    }

    /**
     * Counts only the user's rows whose deleteStatus is not 4. For example stories holding 10
     * media of which 3 are videos, past files holding 5 media and 2 debris rows with a cover give
     * videoTotal 3 and mediaTotal 10 + 5 + 2 - 3 = 14, so images are counted without videos.
     */
    void countMedia(ObservableEmitter emitter) {
        int storyMediaCount = AppDBHelper.getInstance().sum(Story.class, "mediaCount", String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4));
        videoTotal = AppDBHelper.getInstance().sum(Story.class, "videoCount", String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4));
        mediaTotal = storyMediaCount
                + AppDBHelper.getInstance().sum(PastFile.class, "mediaCount", String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4))
                + (int) AppDBHelper.getInstance().count(Debris.class, "uid=? and deleteStatus!=? and coverId!=''", new String[]{String.valueOf(user.getUid()), String.valueOf(4)})
                - videoTotal;
    }

    /**
     * Lets callers mark the draft as saved without a database write.
     */
    void markSaved() {
        draftSaved = true;
    }

    /**
     * True after any storeDraft write or a markSaved call; nothing here resets it.
     */
    boolean isDraftSaved() {
        return draftSaved;
    }
}
