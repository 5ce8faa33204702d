/*
 * Drives the story editor: it builds a new story or reloads a draft, stages picked images and
 * videos, autosaves drafts and publishes the final story. Picked media is copied into a private
 * staging folder first. Autosave writes the story to the "DraftStory" table with sync status 2 and
 * keeps the staged files. Publishing copies the staged files into the image and video cache
 * folders, records a LocalMedia row for each, inserts the story, drops the draft row and deletes
 * the staged files. Database and file work runs on background threads, results return on the main
 * thread, and the creating, updating, published and deleted flags stop these writes from
 * overlapping.
 */
package com.zennonex.memento.view.write.story;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.data.SectionJson;
import com.zennonex.memento.data.VipHelper;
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

/**
 * 讲述
 */
final class StoryEditorPresenter implements StoryContract.StoryView {

    /**
     * Read once from the settings store at construction. Its uid stamps every story, media row and
     * database filter used here.
     */
    final User currentUser;
    private final Memento memento;
    private final StoryContract.StoryPresenter view;
    /**
     * Replaced by the stored draft row when initStory or queryDraft reloads it. Every save writes
     * this one object.
     */
    private Story story;
    /**
     * Set on the main thread while a publish is running and read by uploadStory on an io thread.
     * While it is set, autosave writes are skipped.
     */
    private volatile boolean creating;
    /**
     * Stops a second autoSave from starting until the first one reports back. It is only touched
     * on the main thread.
     */
    private boolean updating;
    /**
     * Set only when an existing draft is reloaded and its content is not empty.
     */
    private boolean hasContent;
    /**
     * Sections handed to addSection during this session, null until the first one. After a
     * publish, their staged files are deleted as well.
     */
    private List<Section> sections;
    /**
     * Date for a new story. When it is 0, initStory falls back to the current time.
     */
    private long createDate;
    /**
     * Staging folder "image_story_cache" under the app files dir. Inserted media lives here until
     * it is published.
     */
    private String imageCacheDir;
    private boolean deleted;
    /**
     * Once true, autoSave and uploadStory stop writing the draft.
     */
    private volatile boolean published = false;
    /**
     * Set after a draft write or by markSaved.
     */
    private boolean saved;
    /**
     * Per-user media total without videos, filled in the background by queryMediaCounts. It stays
     * 0 until that query finishes.
     */
    private int mediaCount;
    private int videoCount;

    /**
     * Registers itself with the passed view, then prepares the story at once, so the view must be
     * able to take insertImageSection calls during construction.
     */
    StoryEditorPresenter(StoryContract.StoryPresenter view, Memento memento, Story story, long createDate) {
        this.view = view;
        currentUser = SettingsStore.getInstance().getUser();
        this.memento = memento;
        this.story = story;
        this.view.attachPresenter(this);
        this.createDate = createDate;
        initStory();
    }


    /**
     * For a new story, fills in defaults: sync status 1, owner, parent memento ids, a random
     * localId, and the mood and font from settings. For an existing story, it reloads the stored
     * draft row and parses its JSON content into sections. In both cases it then starts the media
     * count refresh, creates the two cache folders and shows the story date.
     */
    public void initStory() {
        if (story == null) {
            story = new Story();
            story.setCreateDate(createDate);
            story.setSyncStatus(1);
            story.setUid(currentUser.getUid());
            story.setLocalMementoId(memento.getLocalId());
            story.setMementoId(memento.getId());
            story.setLocalId(UUID.randomUUID().toString());
            story.setMood(SettingsStore.getInstance().getDataTitleIcon());
            if (story.getCreateDate() == 0) {
                story.setCreateDate(DateUtils.currentTimeMillis());
            }
            story.setFont(SettingsStore.getInstance().getDataEditField());
        } else {
            // The passed story only supplies its localId here; the field is replaced with the
            // draft row read back from "DraftStory".
            StoryLoader query = new StoryLoader(true);
            query.where(String.format("localId='%s'", story.getLocalId()));
            story = AppDBHelper.getInstance().queryOne("DraftStory", query);
            if (!TextUtils.isEmpty(story.getContent())) {
                hasContent = true;
                List<Section> list = SectionJson.JsonUtils.parseSafely(
                        story.getContent(), new TypeToken<List<Section>>() {
                }.getType());
                story.setSections(list);
            }
        }
        // Runs in the background, so canAddMedia and canAddVideo see counts of 0 until the query
        // finishes.
        refreshMediaCounts();
        //定义图片缓存路径
        imageCacheDir = String.format("%s%s", MementoApplication.getInstance().getFilesDir(), "/image_story_cache/");
        File file = new File(imageCacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        //定义 image_cache 缓存路径
        String cacheDir = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
        File file3 = new File(cacheDir);
        if (!file3.exists()) {
            file3.mkdirs();
        }
        // Passes the day, the month text with "." appended, and the year, all taken from the
        // story's create date.
        view.insertImageSection(DateUtils.formatDay(story.getCreateDate()),
                DateUtils.chineseMonthOfMillis(story.getCreateDate()) + ".",
                DateUtils.formatYear(story.getCreateDate()));

    }

    /**
     * Reloads a draft on a new thread and shows it on the main thread. When no row matches,
     * nothing is emitted and the view is not called.
     */
    public void loadDraftById(String localId) {
        Observable.<Story>create(emitter -> queryDraft(localId, emitter))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Story>() {
                    @Override
                    public void onNext(Story story) {
                        onStoryLoaded(story);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    public void onStoryLoaded(Story story) {
                        // Shows the field rather than the argument. queryDraft has already set the
                        // field to the emitted row, so both are the same object.
                        view.showStory(StoryEditorPresenter.this.story);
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
     * Replaces the current story with the draft row, attaches its parsed sections, then emits that
     * row.
     */
    void queryDraft(String localId, ObservableEmitter<Story> e) {
        StoryLoader query = new StoryLoader(true);
        query.where(String.format("localId='%s'", localId));
        Story story = AppDBHelper.getInstance().queryOne("DraftStory", query);
        if (story != null) {
            this.story = story;
            List<Section> list = SectionJson.JsonUtils.parseSafely(
                    this.story.getContent(), new TypeToken<List<Section>>() {
            }.getType());
            this.story.setSections(list);
            e.onNext(story);
        }
    }

    /**
     * 插入视频
     */
    public void insertVideo(List<Video> videos) {
        // Only the first video is used; any others in the list are ignored.
        if (videos == null || videos.size() == 0) {
            view.showErrorRes(R.string.insert_video_empty_failure);
            return;
        }
        Video item = videos.get(0);
        File originVideo = new File(item.getPath());
        // A missing file or a zero-length file is rejected before any copying.
        if (!originVideo.exists() || originVideo.length() == 0) {
            view.showErrorRes(R.string.insert_video_not_exist_failure);
            return;
        }
        try {
            String originVideoFilePath = item.getPath();
            // The video name is generated from the source path and the uid. The thumbnail name
            // comes from the story image name generator, applied to the thumbnail path.
            String newPic = CacheFileUtils.generateVideoFileName(originVideoFilePath,
                    currentUser.getUid());
            String newPicName = CacheFileUtils.generateStoryImageName(item.getThumb(),
                    currentUser.getUid());

            String videoCacheFileName = imageCacheDir + newPic;
            String thumbCacheName = imageCacheDir + newPicName;

            // Both files are copied into staging, so the section points at copies that a publish
            // later moves to the permanent caches and deletes.
            FileUtils.copyFileByPath(originVideoFilePath, videoCacheFileName);
            FileUtils.copyFileByPath(item.getThumb(), thumbCacheName);
            // Passes the staged video path and the staged thumbnail path to the view.
            view.insertTextSection(videoCacheFileName, thumbCacheName);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while naming or copying is reported as the compress-failure message.
            view.showErrorRes(R.string.insert_video_compress_failure);
        }

    }

    /**
     * 插入图片（多张）
     */
    public void insertImages(String[] pictures) {
        if (pictures == null || pictures.length == 0) {
            // Empty input is reported through the same error string as a compression failure.
            view.setMood(R.string.insert_image_compress_failure);
            return;
        }

        // Compression and copying run on an io thread; the staged paths reach the view on the main
        // thread.
        Observable.<String[]>create(emitter -> compressImages(pictures, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String[]>() {
                    @Override
                    public void onNext(String[] strings) {
                        onImagesCompressed(strings);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    // Receives the staged paths in the order the compressor returned them.
                    public void onImagesCompressed(String[] strings) {
                        view.insertImages(strings);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setMood(R.string.insert_image_compress_failure);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Compresses all pictures, then copies each result into staging under a name built from the
     * compressed path and the uid. A null result from the compressor goes to onError, which shows
     * the failure message.
     */
    void compressImages(String[] pictures, ObservableEmitter<String[]> e) {
        String[] compressPictures = ImageCompressor.compressImages(pictures);
        if (compressPictures == null) {
            e.onError(new Throwable());
            return;
        }
        List<String> tempList = new ArrayList<>();
        for (String compressPicture : compressPictures) {
            String newImage = CacheFileUtils.generateStoryImageName(compressPicture,
                    currentUser.getUid());
            String cacheFileName = imageCacheDir + newImage;
            FileUtils.copyFileByPath(compressPicture, cacheFileName);
            tempList.add(cacheFileName);
        }
        e.onNext(ImageCompressor.toStringArray(tempList));
    }

    public void setShowTemplate(String showTemplate) {
        story.setShowTemplate(showTemplate);
    }

    /**
     * 设定故事心情
     */
    public void setMood(String moodStr) {
        story.setMood(moodStr);
    }

    /**
     * Returns null when the mood is empty, not a number, or 0.
     */
    public Tile getMoodTile() {
        Tile tile = null;
        if (!TextUtils.isEmpty(story.getMood())) {
            int moodInt = 0;
            try {
                moodInt = Integer.parseInt(story.getMood());
            } catch (Exception e) {
                // A mood that is not numeric is logged, and moodInt stays 0.
                e.printStackTrace();
            }
            if (moodInt != 0) {
                TileAdapter.initListeners();
                // Moods are stored 1-based, so a stored mood of "3" selects tiles index 2.
                tile = TileAdapter.tiles.get(moodInt - 1);
            }
        }
        return tile;
    }

    /**
     * 设定故事日期
     */
    public void setDate(int year, int month, int day, int hour, int minute) {
        // Only the listed fields are set, so seconds and milliseconds keep the values of the
        // current time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // The month arrives 1-based: 12 becomes Calendar month 11, which is December.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        story.setCreateDate(calendar.getTimeInMillis());
    }

    public long getCreateDate() {
        return story.getCreateDate();
    }

    /**
     * An empty section list shows an error and saves nothing.
     */
    public void publish(String title, List<Section> list, String summary, int size) {
        if (list == null || list.size() == 0) {
            view.setFontSize3(R.string.create_story_desc_empty_error);
            return;
        }
        // Blocks repeated taps while a publish is running. onError clears the flag.
        if (!creating) {
            creating = true;
            Observable.<String>create(emitter -> saveStory(title, size, summary, list, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onNext(String uploadResult) {
                            onPublished(uploadResult);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            creating = false;
                        }

                        public void onPublished(String uploadResult) {
                            // Marks the story as published, so later autoSave calls and
                            // uploadStory return without writing the draft again.
                            published = true;
                            view.setSectionType(R.string.create_story_success);
                            // Event 2 is the same event that each finished autosave posts; event 1
                            // is posted only here.
                            EventBus.getDefault().post(new Event(2));
                            EventBus.getDefault().post(new Event(1));
                        }

                        @Override
                        public void onComplete() {
                            creating = false;
                        }

                    });
        }
    }

    /**
     * Synchronized with uploadStory, so a publish and an autosave never write the shared story at
     * the same time.
     */
    final synchronized void saveStory(String title, int size, String summary, List list, ObservableEmitter<String> e) {
        StoryLoader query = new StoryLoader(true);
        query.where(String.format("localId='%s'", story.getLocalId()));
        Story draft = AppDBHelper.getInstance().queryOne("DraftStory", query);
        // Checks for the draft row before the insert, so that row can be deleted afterwards.
        boolean isDraft = draft != null;
        //更新已创建日志
        if (memento.isLocal()) {
            // For a local memento, reads the stored row by uid and localId and copies its id onto
            // the story.
            Memento memento = AppDBHelper.getInstance().queryOne(Memento.class,
                    String.format("uid='%s' and localId='%s'", currentUser.getUid(),
                            this.memento.getLocalId()));
            this.story.setMementoId(memento.getId());
        }
        // Sync status 1 marks the published row; uploadStory uses 2 for drafts.
        story.setSyncStatus(1);
        story.setWriteDate(DateUtils.currentTimeMillis());
        story.setUpdateDate(DateUtils.currentTimeMillis());
        story.setTitle(title);
        story.setTextCount(size);
        story.setSummary(summary);
        // Media records must be written first, because they copy the staged files before those
        // files are deleted below. updateMediaStats must run before toJson, because it sets each
        // media section's filePath to null, so the content only carries file names.
        saveMediaRecords(list);
        updateMediaStats(list);
        String content = SectionJson.createExposeGson().toJson(list);
        story.setContent(content);
        story.setCoverId(resolveCoverId(list));
        // Inserts into the story's own table, while drafts live in "DraftStory".
        AppDBHelper.getInstance().insert(story);

        // Only a draft row that existed is removed, keyed by its localId.
        if (isDraft) {
            AppDBHelper.getInstance().deleteRows("DraftStory",
                    "localId=?", draft.getLocalId());
        }

        // Staged copies are no longer needed once they sit in the permanent caches. Sections added
        // this session are cleared as well.
        deleteSectionFiles(list);
        deleteAddedSectionFiles();
        e.onNext("");
    }

    /**
     * Skips the write after a publish or delete, for an empty list, and while an earlier autosave
     * is still running.
     */
    public void autoSave(String title, List<Section> list, String summary, int size) {
        if (published || deleted) {
            return;           //已发布或已删除
        }
        if (list == null || list.size() == 0) {
            return;           //空段落
        }
        if (updating) {
            return;           //更新未完成
        }
        // Cleared in whichever callback fires, so one failed autosave does not block later ones.
        updating = true;
        Observable.<String>create(emitter -> uploadStory(title, size, summary, list, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String uploadResult) {
                        onAutoSaved(uploadResult);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    public void onAutoSaved(String uploadResult) {
                        updating = false;
                        EventBus.getDefault().post(new Event(2));
                    }

                    @Override
                    public void onError(Throwable e) {
                        updating = false;
                    }

                    @Override
                    public void onComplete() {
                        updating = false;
                    }
                });

    }

    @SuppressWarnings("unchecked")
    synchronized void uploadStory(String title, int size, String summary, List list, ObservableEmitter<String> e) {
        if (published || creating) {
            e.onComplete();
            return;
        }
        StoryLoader query = new StoryLoader(true);
        query.where(String.format("syncStatus='%s'", 2));
        Story cache = AppDBHelper.getInstance().queryOne(query);
        //更新已创建日志
        if (memento.isLocal()) {
            MementoQuery mementoQuery = new MementoQuery();
            mementoQuery.where(String.format("uid='%s' and localId='%s'", currentUser.getUid(),
                    memento.getLocalId()));
            Memento memento = AppDBHelper.getInstance().queryOne(mementoQuery);
            this.story.setMementoId(memento.getId());
        }
        // Drafts carry sync status 2. Unlike a publish, no media rows are written and the staged
        // files are kept.
        story.setSyncStatus(2);
        story.setWriteDate(DateUtils.currentTimeMillis());
        story.setUpdateDate(DateUtils.currentTimeMillis());
        story.setTitle(title);
        story.setTextCount(size);
        story.setSummary(summary);
        updateMediaStats(list);
        story.setContent(SectionJson.createExposeGson().toJson(list));
        story.setCoverId(resolveCoverId(list));
        // Updates the draft row for this localId, or inserts one if none exists, so repeated
        // autosaves keep a single draft.
        if (AppDBHelper.getInstance()
                .exists("DraftStory", "localId=?", story.getLocalId())) {
            AppDBHelper.getInstance().update("DraftStory", story,
                    "localId=?", story.getLocalId());
        } else {
            AppDBHelper.getInstance().insert("DraftStory", story);
        }
        saved = true;
        e.onNext("");
    }

    /**
     * Null sections are ignored. Each added section is kept for cleanup after a publish.
     */
    public void addSection(Section section) {
        if (section != null) {
            if (sections == null) {
                sections = new ArrayList<>();
            }
            sections.add(section);
            // Only for users without a uid in VipHelper: an image decrements the item counter, and
            // any other section type decrements the view counter.
            if (!VipHelper.hasUid(currentUser)) {
                if (section instanceof ImageSection) {
                    SettingsStore.getInstance().decrementSecurityItemCount();
                } else {
                    SettingsStore.getInstance().decrementSecurityViewCount();
                }
            }
        }
    }

    /**
     * 删除已保存的图片及视频文件
     */
    private void deleteSectionFiles(List<Section> sections) {
        // Deletes the staged image, video and cover file of every media section in the published
        // list.
        if (sections == null || sections.size() == 0) {
            return;
        }
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                FileUtils.deleteFile(imageCacheDir + imageSection.getFileName());
            }
            if (section instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) section;
                FileUtils.deleteFile(imageCacheDir + videoSection.getFileName());
                FileUtils.deleteFile(imageCacheDir + videoSection.getCoverName());
            }
        }
    }

    /**
     * 删除新添加的图片及视频文件
     */
    private void deleteAddedSectionFiles() {
        // Same deletion for sections added during this session, which may include some not in the
        // published list.
        if (sections == null || sections.size() == 0) {
            return;
        }
        for (Section section : sections) {
            if (section instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) section;
                FileUtils.deleteFile(imageCacheDir + imageSection.getFileName());
            }
            if (section instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) section;
                FileUtils.deleteFile(imageCacheDir + videoSection.getFileName());
                FileUtils.deleteFile(imageCacheDir + videoSection.getCoverName());
            }

        }
    }

    /**
     * Makes autoSave return early from now on.
     */
    void markDeleted() {
        deleted = true;
    }

    /**
     * Removes the draft row. deleteDraft also sets deleted, so autoSave
     * stops writing the draft again.
     */
    public void deleteDraftAsync() {
        Observable.<String>create(emitter -> deleteDraft(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String result) {
                        onDraftSaved(result);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    public void onDraftSaved(String result) {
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
     * Sets the flag before deleting, so later autoSave calls return instead of writing the draft
     * again.
     */
    void deleteDraft(ObservableEmitter<String> e) {
        deleted = true;
        AppDBHelper.getInstance().deleteRows("DraftStory",
                "localId=?", story.getLocalId());
        e.onNext("");
    }

    /**
     * Creates the image and video cache folders, copies each staged file into its folder and
     * inserts a LocalMedia row. All rows start with isUpload 0 and moduleType 2, and are tied to
     * the story by its localId.
     */
    private void saveMediaRecords(List<Section> list) {
        String cacheDir = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
        String videoCacheDir = MementoApplication.getInstance().getFilesDir() + "/video_cache/";
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(videoCacheDir);
        if (!file2.exists()) {
            file2.mkdirs();
        }
        for (Section e : list) {
            if (e instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) e;
                LocalMedia media = new LocalMedia();
                media.setFileName(imageSection.getFileName());
                media.setFilePath(cacheDir + media.getFileName());
                media.setIsUpload(0);
                // Media type 1 is used for images and video covers, 2 for videos.
                media.setMediaType(1);
                media.setModuleLocalId(story.getLocalId());
                media.setModuleType(2);
                media.setUid(currentUser.getUid());
                FileUtils.copyFileByPath(
                        imageCacheDir + imageSection.getFileName(), cacheDir + imageSection.getFileName());
                AppDBHelper.getInstance().insert(media);
            }
            if (e instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) e;
                LocalMedia media = new LocalMedia();
                media.setFileName(videoSection.getFileName());
                media.setFilePath(videoCacheDir + media.getFileName());
                media.setIsUpload(0);
                media.setMediaType(2);
                media.setModuleLocalId(story.getLocalId());
                media.setModuleType(2);
                // isFix is set only on the video row, not on its cover row.
                media.setIsFix(2);
                media.setUid(currentUser.getUid());
                FileUtils.copyFileByPath(
                        imageCacheDir + videoSection.getFileName(), videoCacheDir + videoSection.getFileName());

                // A video's cover gets its own image record in the image cache.
                LocalMedia pic = new LocalMedia();
                pic.setFileName(videoSection.getCoverName());
                pic.setFilePath(cacheDir + pic.getFileName());
                pic.setIsUpload(0);
                pic.setMediaType(1);
                pic.setModuleLocalId(story.getLocalId());
                pic.setModuleType(2);
                pic.setUid(currentUser.getUid());
                FileUtils.copyFileByPath(
                        imageCacheDir + videoSection.getCoverName(), cacheDir + videoSection.getCoverName());
                AppDBHelper.getInstance().insert(media);
                AppDBHelper.getInstance().insert(pic);
            }

        }
    }

    /**
     * Collects media statistics for the story. The local counters shadow the fields of the same
     * name, so the fields are left untouched. A video adds one to mediaCount; its cover is listed
     * in mediaKeys but not counted.
     */
    private void updateMediaStats(List<Section> list) {
        StringBuilder mediaKeys = new StringBuilder();
        int videoCount = 0;
        int pictureCount = 0;
        int mediaCount = 0;
        int mediaSpace = 0;
        for (Section e : list) {
            if (e instanceof ImageSection) {
                ImageSection model = (ImageSection) e;
                // Clears the path, so the serialized content holds only the file name.
                model.setFilePath(null);
                mediaCount++;
                pictureCount++;
                mediaSpace += CacheFileUtils.getImageCacheSize(model.getFileName());
                mediaKeys.append(model.getFileName());
                mediaKeys.append(",");
            }
            if (e instanceof VideoSection) {
                VideoSection model = (VideoSection) e;
                model.setFilePath(null);
                mediaCount++;
                videoCount++;
                mediaSpace += CacheFileUtils.getVideoCacheSize(model.getFileName());
                mediaKeys.append(model.getFileName());
                mediaKeys.append(",");
                mediaKeys.append(model.getCoverName());
                mediaKeys.append(",");
            }
        }
        // Drops the trailing comma. An image a.jpg followed by a video v.mp4 with cover c.jpg
        // gives "a.jpg,v.mp4,c.jpg", mediaCount 2, imageCount 1 and videoCount 1. With no media,
        // the keys stay empty.
        mediaKeys = new StringBuilder(mediaKeys.length() == 0 ? "" :
                mediaKeys.toString().substring(0, mediaKeys.length() - 1));
        story.setMediaKeys(mediaKeys.toString());
        story.setMediaCount(mediaCount);
        story.setMediaSpace(mediaSpace);
        story.setImageCount(pictureCount);
        story.setVideoCount(videoCount);
    }

    /**
     * Takes the first media section in list order: an image gives its file name, a video gives its
     * cover name. Returns null when there is no media.
     */
    private String resolveCoverId(List<Section> list) {
        for (Section e : list) {
            if (e instanceof ImageSection) {
                ImageSection imageSection = (ImageSection) e;
                return imageSection.getFileName();
            }
            if (e instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) e;
                return videoSection.getCoverName();
            }
        }
        return null;
    }

    public boolean isPremium() {
        return VipHelper.isVipEnabled(this.currentUser);
    }

    public boolean hasPremiumFeature() {
        return VipHelper.hasUid(this.currentUser);
    }

    /**
     * Users without VIP are limited to fewer than 50 media. Permanent VIP users are limited only
     * by the storage quota.
     */
    public boolean canAddMedia() {
        if (!VipHelper.isVipEnabled(this.currentUser)) {
            return this.mediaCount < 50;
        }
        if (VipHelper.isForeverVip(this.currentUser)) {
            return !StorageQuota.isOverQuota();
        }
        // Only reached when VIP is enabled, so it returns true.
        return VipHelper.isVipEnabled(this.currentUser);
    }

    public boolean canAddVideo() {
        if (!VipHelper.isVipEnabled(this.currentUser)) {
            // Users without VIP may have at most 2 videos, counted across their stories.
            return this.videoCount < 2;
        }
        if (VipHelper.isForeverVip(this.currentUser)) {
            return !StorageQuota.isOverQuota();
        }
        return VipHelper.isVipEnabled(this.currentUser);
    }

    public boolean hasContentFlag() {
        return this.hasContent;
    }

    public Story getStory() {
        return this.story;
    }

    public String getImageCacheDir() {
        return this.imageCacheDir;
    }

    /**
     * Runs the count queries on an io thread; the observer ignores the result.
     */
    private void refreshMediaCounts() {
        Observable.<String>create(emitter -> queryMediaCounts(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String result) {
                        onCountsRefreshed(result);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    public void onCountsRefreshed(String result) {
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
     * Fills mediaCount and videoCount from this user's rows whose deleteStatus is not 4.
     */
    void queryMediaCounts(ObservableEmitter<String> emitter) {
        int storyMediaCount = AppDBHelper.getInstance()
                .sum(Story.class, "mediaCount", String.format(
                        "uid='%s' and deleteStatus!='%s'", currentUser.getUid(), 4));
        videoCount = AppDBHelper.getInstance()
                .sum(Story.class, "videoCount", String.format(
                        "uid='%s' and deleteStatus!='%s'", currentUser.getUid(), 4));

        int pastMediaCount = AppDBHelper.getInstance()
                .sum(PastFile.class, "mediaCount", String.format(
                        "uid='%s' and deleteStatus!='%s'", currentUser.getUid(), 4));

        // Counts each Debris row with a non-empty coverId as one media item.
        int debrisCount = (int) AppDBHelper.getInstance()
                .count(Debris.class, "uid=? and deleteStatus!=? and coverId!=''",
                        new String[]{String.valueOf(currentUser.getUid()), String.valueOf(4)}
                );

        // 媒体总数不含视频
        mediaCount = storyMediaCount + pastMediaCount + debrisCount - videoCount;
    }

    /**
     * 标记已保存
     */
    void markSaved() {
        // Sets the same flag that a finished draft write sets.
        this.saved = true;
    }

    /**
     * 是否已保存
     */
    boolean isSaved() {
        return this.saved;
    }
}
