/*
 * Drives the past-file calendar screen for one memento. Each action builds an RxJava Observable
 * whose subscribe step calls back into a query or save method here on an io thread. Results come
 * back on the main thread to the view, or are posted as EventBus events 1 and 3. Shared state is
 * the user and sort settings read at construction, plus mediaCount, which queryMediaCount
 * refreshes in the background and which getRemainingCount and canCreatePastFile read. Rows are
 * filtered by uid and by the memento's local id or server id, depending on whether the memento is
 * local.
 */
package com.zennonex.memento.view.main.calendar.pastfile;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Media;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.PastFileQuery;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.ImageCompressor;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.StorageQuota;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

class PastFilePresenter implements CalendarPastFileContract.CalendarPresenter{

    private final CalendarPastFileContract.PastFileView view;
    final User user;
    /**
     * Sort direction and column are read once in the constructor, so later SettingsStore changes
     * reach only presenters built afterwards.
     */
    private String sortOrder;
    private String sortField;
    private String imageCacheDir;
    /**
     * Total media across stories, past files and debris with a cover, set by queryMediaCount; it
     * stays 0 until that background query finishes.
     */
    private int mediaCount;
    private final Memento memento;
    private long selectedDateMillis;

    /**
     * Attaches itself to the view before initCacheDir, so the view holds the presenter before the
     * first media count starts.
     */
    PastFilePresenter(final CalendarPastFileContract.PastFileView pastFileView, final Memento memento){
        this.view = pastFileView;
        this.user = SettingsStore.getInstance().getUser();
        this.sortOrder = SettingsStore.getInstance().getPrivateFileOrderType();
        this.sortField = SettingsStore.getInstance().getPrivateFileOrderField();
        this.memento = memento;
        this.view.attachPresenter(this);
        initCacheDir();
    }

    @Override
    public void initCacheDir(){
        // Builds filesDir plus "/image_cache/". saveMediaRecord rebuilds the same string, so both
        // must stay in step for LocalMedia paths to point at the copied files.
        imageCacheDir = String.format("%s%s", MementoApplication.getInstance().getFilesDir(), "/image_cache/");
        File dir = new File(imageCacheDir);
        if(!dir.exists()){
            dir.mkdirs();
        }
        // Starts the first background count of mediaCount; until it lands, the limit checks see 0.
        refreshMediaCount();
    }

    @Override
    public void loadCalendarMarks() {
        // PastFileLoadAction runs on the io scheduler, and the marks map is handed to
        // view.showSchemeDates on the main thread.
        Observable.create(PastFileLoadAction.create(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, Calendar>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Map<String, Calendar> map) {
                        onMarksLoaded(map);
                    }

                    public void onMarksLoaded(Map<String, Calendar> marks){
                        view.showSchemeDates(marks);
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
     * Emits one map of day marks; on an empty result the map is empty, so the view clears its
     * previous marks.
     */
    void queryCalendarMarks(ObservableEmitter emitter){
        String whereStr;
        // Local mementos match on localMementoId and synced ones on mementoId. Only deleteStatus 0
        // or 3 is shown, so files set to 2 by markPastFileDeleted drop out.
        if(memento.isLocal()){
            whereStr = String.format("uid='%s' and localMementoId='%s' and (deleteStatus='%s' or deleteStatus='%s')",
                    user.getUid(), memento.getLocalId(), 0, 3);
        }else{
            whereStr = String.format("uid='%s' and mementoId='%s' and (deleteStatus='%s' or deleteStatus='%s')",
                    user.getUid(), memento.getId(), 0, 3);
        }
        PastFileQuery query = new PastFileQuery();
        // overhead DESC sorts first, so files with overhead 1 lead; the user's chosen column and
        // direction order the rest.
        query.setWhere(whereStr)
                .setOrderColumns("overhead", sortField)
                .setOrderDirections("DESC", sortOrder);
        List<PastFile> pastFiles = AppDBHelper.getInstance().query(query);

        if(pastFiles != null){
            //Build the Calendar marks
            Map<String, Calendar>   marks = new HashMap<>();
            // One mark per file's creation day. java.util.Calendar months run 0-11 and the mark's
            // run 1-12, so a MONTH of 2 is stored as 3. Marks are keyed by toString, so files with
            // equal keys leave only the last one's mark.
            for(PastFile pastFile : pastFiles){
                long createDate = pastFile.getCreateDate();
                java.util.Calendar sysCalendar = java.util.Calendar.getInstance();
                sysCalendar.setTimeInMillis(createDate);
                Calendar calendar = new Calendar();
                calendar.setYear(sysCalendar.get(java.util.Calendar.YEAR));
                calendar.setMonth(sysCalendar.get(java.util.Calendar.MONTH) + 1);
                calendar.setDay(sysCalendar.get(java.util.Calendar.DAY_OF_MONTH));
                marks.put(calendar.toString(), calendar);
            }
            // A null query result emits nothing, leaving the view's earlier marks in place.
            emitter.onNext(marks);
        }
    }

    @Override
    public void loadPastFilesForDate(Calendar calendar) {
        // CalendarSubscribeAction runs the date query on io; the list reaches view.showPastFiles
        // on the main thread.
        Observable.create(CalendarSubscribeAction.create(this, calendar))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<PastFile>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<PastFile> pastFileList) {
                        onPastFilesLoaded(pastFileList);
                    }

                    public void onPastFilesLoaded(List<PastFile> pastFileList){
                        view.showPastFiles(pastFileList);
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
     * Finds this memento's visible files created in the 24 hours after local midnight of the
     * picked day.
     */
    void queryPastFilesForDate(Calendar calendar, final ObservableEmitter emitter){
        selectedDateMillis = 0;
        //Convert the selected day to the local millis of its start
        java.util.Calendar sysCalendar = java.util.Calendar.getInstance();
        sysCalendar.set(java.util.Calendar.YEAR, calendar.getYear());
        // The picked calendar's month is 1-based and java.util.Calendar's is 0-based, so month 3
        // is set as 2.
        sysCalendar.set(java.util.Calendar.MONTH, calendar.getMonth() - 1);
        sysCalendar.set(java.util.Calendar.DAY_OF_MONTH, calendar.getDay());
        sysCalendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        sysCalendar.set(java.util.Calendar.MINUTE, 0);
        sysCalendar.set(java.util.Calendar.SECOND, 0);
        // The window end adds 1000*60*60*24 = 86,400,000 ms to this start.
        long beginMillis = sysCalendar.getTimeInMillis();
        String whereStr;
        if(memento.isLocal()){
            whereStr = String.format("uid='%s' and localMementoId='%s' and (deleteStatus='%s' or deleteStatus='%s') and (createDate>'%s' and createDate<'%s')",
                    user.getUid(), memento.getLocalId(),
                    0, 3,
                    beginMillis, beginMillis + 1000L * 60L * 60L * 24L);
        }else{
            whereStr = String.format("uid='%s' and mementoId='%s' and (deleteStatus='%s' or deleteStatus='%s') and (createDate>'%s' and createDate<'%s')",
                    user.getUid(), memento.getId(),
                    0, 3,
                    beginMillis, beginMillis + 1000L * 60L * 60L * 24L);
        }
        PastFileQuery query = new PastFileQuery();
        query.setWhere(whereStr)
                .setOrderColumns("overhead", sortField)
                .setOrderDirections("DESC", sortOrder);
        List<PastFile> pastFiles = AppDBHelper.getInstance().query(query);
        // A null result calls onError, whose handler in loadPastFilesForDate is empty, so the
        // shown list stays as it was.
        if(pastFiles != null){
            emitter.onNext(pastFiles);
        }else{
            emitter.onError(new Throwable());
        }
    }

    @Override
    public void deletePastFile(final PastFile pastFile) {
        // Marking runs on io; then, on the main thread, RefreshEventConsumer posts events 1 and 3
        // for the emitted value.
        Observable.create(DeletePastFileOnSubscribe.create(pastFile))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(RefreshEventConsumer.getInstance());
    }

    /**
     * Soft delete: the row stays, with deleteStatus 2 and a fresh updateDate. The calendar queries
     * (0 or 3) hide it, while queryMediaCount (which excludes only 4) still counts its media.
     * Local files are found by localId, synced ones by id.
     */
    static void markPastFileDeleted(final PastFile pastFile, final ObservableEmitter emitter){
        String flagWhereStr;
        if(pastFile.isLocal()){
            flagWhereStr = String.format("localId='%s'", pastFile.getLocalId());
        }else{
            flagWhereStr = String.format("id='%s'", pastFile.getId());
        }
        // The PastFile object is changed in place as well, so callers holding it see the new
        // status and date.
        pastFile.setUpdateDate(DateUtils.currentTimeMillis());
        pastFile.setDeleteStatus(2);
        AppDBHelper.getInstance().update("PastFile",
                "updateDate",
                pastFile.getUpdateDate(),
                "deleteStatus",
                pastFile.getDeleteStatus(),
                flagWhereStr);
        // The empty string only signals completion of the update to the subscriber.
        emitter.onNext("");
    }

    /**
     * Posts event 1 and then event 3 on the default bus, whatever the string holds.
     */
    static void postRefreshEvents(String s){
        EventBus.getDefault().post(new Event(1));
        EventBus.getDefault().post(new Event(3));
    }

    @Override
    public Memento getMemento() {
        return memento;
    }

    @Override
    public int getRemainingCount() {
        // A quota of 50 minus the current total: a mediaCount of 47 returns 3, and a total above
        // 50 gives a negative number.
        return 50 - mediaCount;
    }

    @Override
    public int getMaxSelectCount() {
        // A daily cap of 100 imports, at most 20 per pick. A useCount of 30 gives 100-30=70, which
        // is over 20, so 20; a useCount of 90 gives 10.
        int maxCount;
        int limitCount = 100;
        int useCount = SettingsStore.getInstance().getAccessPwdFailCount();
        // This stored time is stamped by savePastFilesForImages after each import.
        long firstImportTime = SettingsStore.getInstance().getAccessPwdFailTime();

        // The counter is reset whenever the last import was on an earlier day.
        if(DateUtils.isDifferentDay(System.currentTimeMillis(), firstImportTime)){
            //new day
            useCount = 0;
            SettingsStore.getInstance().setAccessPwdFailCount(0);
        }


        if(VipHelper.isForeverVip(user)){
            maxCount = (limitCount - useCount) <= 20 ? (limitCount - useCount) : 20;
        }else {
            maxCount = (limitCount - useCount) <= 20 ? (limitCount - useCount) : 20;
        }

        return maxCount;
    }

    @Override
    public boolean canCreatePastFile() {
        // Non-VIP users are refused once mediaCount reaches 50. Forever-VIP users are refused only
        // when StorageQuota reports over quota; other VIPs get isVipEnabled's value again.
        boolean result = true;
        if(!VipHelper.isVipEnabled(user)){
            if(mediaCount >= 50){
                result = false;
            }
        }else{
            result = VipHelper.isForeverVip(user) ?
                    !StorageQuota.isOverQuota() : VipHelper.isVipEnabled(user);
        }
        return result;
    }

    @Override
    public boolean isMember() {
        return VipHelper.isVipEnabled(user);
    }

    @Override
    public void compressAndSaveImages(final String[] images, final long createdDate) {
        // Null or empty input shows the compress-failure string through showYear and starts no
        // work.
        if(images == null || images.length == 0){
            view.showYear(R.string.insert_image_compress_failure);
        }else{
            // PastFileNamesAction compresses and saves on io. On success, setTransparentStatusBar
            // is called and events 3 then 1 are posted; on error, the failure string is shown.
            Observable.create(PastFileNamesAction.create(this, images, createdDate))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String[]>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String[] fileNames) {
                            onImagesCompressed(fileNames);
                        }

                        public void onImagesCompressed(String[] fileNames){
                            view.setTransparentStatusBar();
                            EventBus.getDefault().post(new Event(3));
                            EventBus.getDefault().post(new Event(1));
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.showYear(R.string.insert_image_compress_failure);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Compresses the images and copies each into imageCacheDir under a name generated from the
     * image path and uid. It then creates one PastFile, with a single image Media, per copied
     * file.
     */
    final void savePastFilesForImages(final String[] compressPaths, final long createDate, final ObservableEmitter emitter){
        String[] images = ImageCompressor.compressImages(compressPaths);
        List<String> fileList = new ArrayList<>();
        for(String imagePath : images){
            //Generate a file name for this image
            String coverId = CacheFileUtils.generateImageFileName(imagePath, user.getUid());
            String storagePath = imageCacheDir + coverId;
            // Later steps use the cached copy's path, so coverId, length and media space all refer
            // to the copy, not the compressed file.
            FileUtils.copyFileByPath(imagePath, storagePath);
            fileList.add(storagePath);
        }
        String[] paths = ImageCompressor.toStringArray(fileList);

        for(String filePath : paths){
            PastFile pastFile = new PastFile();
            pastFile.setSyncStatus(1);
            pastFile.setMementoId(memento.getId());
            pastFile.setLocalMementoId(memento.getLocalId());
            pastFile.setLocalId(UUID.randomUUID().toString());
            pastFile.setUid(user.getUid());
            pastFile.setMediaList(new ArrayList<Media>());
            // A createDate of 0 means no date was chosen, so the current time is used.
            pastFile.setCreateDate(createDate == 0 ? DateUtils.currentTimeMillis() : createDate);
            pastFile.setCoverId(CacheFileUtils.extractFileName(filePath));
            Media media = new Media();
            media.setType(1);
            media.setName(pastFile.getCoverId());
            media.setLength(FileUtils.getFileSize(filePath));
            pastFile.getMediaList().add(media);
            pastFile.setWriteDate(DateUtils.currentTimeMillis());
            pastFile.setUpdateDate(DateUtils.currentTimeMillis());
            pastFile.setName("");
            pastFile.setContent("");
            pastFile.setSyncStatus(1);
            pastFile.setTextCount(0);
            // setMediaSpace looks up the cache by coverId, so it depends on the copy made in the
            // first loop.
            pastFile.setMediaSpace(CacheFileUtils.getImageCacheSize(pastFile.getCoverId()));
            pastFile.setMediaCount(1);
            // The media list is also stored as JSON in medias, holding one entry of type 1.
            pastFile.setMedias(new Gson().toJson(pastFile.getMediaList()));
            // saveMediaRecord sets mediaKeys on this PastFile, so it must run before insert for
            // the key to be stored.
            saveMediaRecord(pastFile);
            AppDBHelper.getInstance().insert(pastFile);
            if(!VipHelper.hasUid(user)){
                SettingsStore.getInstance().incrementPwdFailCount();
            }
        }
        // Adds this batch to the daily counter read by getMaxSelectCount: for a user with a uid, a
        // count of 5 plus 3 saved paths becomes 8.
        int useCount = SettingsStore.getInstance().getAccessPwdFailCount();
        SettingsStore.getInstance().setAccessPwdFailCount(useCount + paths.length);
        // Stamping the current time sets the day that getMaxSelectCount compares against for its
        // reset.
        SettingsStore.getInstance().setAccessPwdFailTime(System.currentTimeMillis());

        emitter.onNext(paths);

        // The recount runs after emitting, so getRemainingCount shows the old total until the
        // background query finishes.
        refreshMediaCount();
    }

    /**
     * Records the cached cover as a LocalMedia with isUpload 0, mediaType 1 and moduleType 3, tied
     * to the PastFile through its localId.
     */
    private void saveMediaRecord(final PastFile pastFile){
        final String rootDir = MementoApplication.getInstance().getFilesDir()+"/image_cache/";
        LocalMedia localMedia = new LocalMedia();
        localMedia.setFileName(pastFile.getCoverId());
        localMedia.setFilePath(rootDir + localMedia.getFileName());
        localMedia.setIsUpload(0);
        localMedia.setMediaType(1);
        localMedia.setModuleLocalId(pastFile.getLocalId());
        localMedia.setModuleType(3);
        localMedia.setUid(user.getUid());
        AppDBHelper.getInstance().insert(localMedia);
        pastFile.setMediaKeys(localMedia.getFileName());
    }

    @Override
    public void bindToMemento(final Memento memento, final PastFile pastFile) {
        // A null memento or file does nothing. A move is skipped when the file already belongs to
        // the target: local targets compare localIds case-insensitively.
        if(memento != null && pastFile != null){
            if(memento.isLocal() && !TextUtils.isEmpty(memento.getLocalId())
                    && memento.getLocalId().equalsIgnoreCase(pastFile.getLocalMementoId())){
                return;
            }

            // Unsynced albums all have id 0, so only synced ones are compared by id.
            if(!memento.isLocal() && memento.getId() == pastFile.getMementoId()){
                return;
            }

            //Move the file to the given memento in the database
            Observable.create(PastFileDeleteAction.create(pastFile, memento))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            onBound(s);
                        }

                        public void onBound(String s){
                            view.getStatusBarMode();
                            EventBus.getDefault().post(new Event(1));
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Reassigns the file to the memento and sets syncStatus 1, then writes the whole row back: by
     * localId when the file is local with a non-empty localId, otherwise by id.
     */
    static void saveBoundPastFile(final PastFile pastFile, final Memento memento, final ObservableEmitter emitter){
        pastFile.setUpdateDate(DateUtils.currentTimeMillis());
        pastFile.setSyncStatus(1);
        pastFile.setMementoId(memento.getId());
        pastFile.setLocalMementoId(memento.getLocalId());
        if(pastFile.isLocal() && !TextUtils.isEmpty(pastFile.getLocalId())){
            AppDBHelper.getInstance().update(pastFile, "localId=?", pastFile.getLocalId());
        }else{
            AppDBHelper.getInstance().update(pastFile, "id=?", String.valueOf(pastFile.getId()));
        }
        emitter.onNext("");
    }

    private void refreshMediaCount(){
        // The only effect is the mediaCount field. queryMediaCount never calls the emitter, so
        // onNext and onComplete here do not run.
        Observable.create(MediaCountOnSubscribe.create(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        onRefreshed(s);
                    }

                    public void onRefreshed(String s){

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
     * Sums mediaCount over stories and past files not in deleteStatus 4, plus one per such debris
     * with a non-empty coverId. For example, 10 + 30 + 5 gives 45, leaving 5 for
     * getRemainingCount.
     */
    void queryMediaCount(ObservableEmitter emitter){

        mediaCount = AppDBHelper.getInstance().sum(Story.class,
                "mediaCount",
                String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4)) +
                AppDBHelper.getInstance().sum(PastFile.class,
                        "mediaCount",
                        String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4)) +
                (int) AppDBHelper.getInstance().count(Debris.class, "uid=? and deleteStatus!=? and coverId!=''",
                        new String[]{String.valueOf(user.getUid()), String.valueOf(4)});

    }
}
