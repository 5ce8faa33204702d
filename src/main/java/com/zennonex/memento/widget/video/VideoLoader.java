/*
 * Scans the media store's external videos and groups them by bucket into folders for a picker.
 * load hands a VideoScanTask to TaskExecutor.execute, and that task's run calls scanVideos.
 * scanVideos reports each accepted video to LoadCallback.onVideoFound as it goes. It then uses
 * postToMain to post a FolderDeliveryTask, which ends in onFoldersLoaded with the full video list
 * and the folder list. When the query yields nothing, it posts a ThumbLoadTask instead. The static
 * loadThumb and loadImage helpers stand apart from the scan: they choose a thumbnail or the video
 * path and load it with Glide.
 */
package com.zennonex.memento.widget.video;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zennonex.memento.R;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.util.IoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class VideoLoader {

    /**
     * Column order matters, because scanVideos reads each column by its index in this array (0
     * path, 1 name, 2 modified time used for sorting, 3 duration, 4 id, 5 bucket id, 6 bucket
     * name, 7 size); reordering entries changes which field each read gets.
     */
    @SuppressLint("InlinedApi")
    private static final String[] PROJECTION = {
            MediaStore.Video.Media.DATA, // 视频路径
            MediaStore.Video.Media.DISPLAY_NAME, // 视频名称
            MediaStore.Video.Media.DATE_MODIFIED, // 修改时间
            MediaStore.Video.Media.DURATION, // 视频时长
            MediaStore.Video.Media._ID, // 视频ID
            MediaStore.Video.Media.BUCKET_ID, // 所在文件夹ID
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, // 所在文件夹名
            MediaStore.Video.Media.SIZE // 视频大小
    };

    private static final String[] THUMB_PROJECTION = {
            MediaStore.Video.Thumbnails.DATA, // 缩略图路径
            MediaStore.Video.Thumbnails.VIDEO_ID // 视频ID
    };

    private Context context;
    private LoadCallback callback;


    VideoLoader(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }


    /**
     * Returns nothing; videos and folders reach the caller only through the LoadCallback given to
     * the constructor.
     */
    void load() {
        TaskExecutor.getInstance().execute(VideoScanTask.create(this));
    }

    final void scanVideos() {
        Cursor cursor = null;
        try {
            // Only rows with SIZE > 0 come back, newest modification first, and lists are filled
            // in cursor order, so the all-videos folder and each bucket keep that newest-first
            // order.
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        PROJECTION, MediaStore.Video.Media.SIZE + ">?",
                        new String[]{"0"}, PROJECTION[2] + " DESC");
            // A null cursor, which ContentResolver.query returns when the provider cannot be
            // reached, or a query with no rows skips list building and posts ThumbLoadTask instead
            // of FolderDeliveryTask.
            if (cursor == null || cursor.getCount() == 0) {
                TaskExecutor.getInstance().postToMain(ThumbLoadTask.create(this));
                IoUtils.closeQuietly(cursor);
                return;
            }

            List<Video> videos = new ArrayList<>();
            Map<String, Folder> folderMap = new HashMap<>();
            // folder is the aggregate entry holding every accepted video; it is placed first in
            // the delivered folder list.
            Folder folder = new Folder();
            folder.setName("全部视频");
            folder.setPath("");
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[0]));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
                String duration = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[3]));
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[4]));
                String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[5]));
                String bucket = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[6]));
                long length = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[7]));

                // Rows without a path or display name are dropped before any Video is built, so
                // they are neither reported nor counted.
                if (TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
                    continue;
                }
                Video video = new Video();

                // 设置视频
                // 当Android版本大于或等于14的时候，使用内容URI作为视频path
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    path = uri.buildUpon().appendPath(String.valueOf(id)).build().toString();
                }
                video.setName(name);
                video.setPath(path);
                video.setId(id);
                video.setLength(length);
                video.setDuration(parseDuration(duration));
                // Durations are in milliseconds, and integer division drops anything under one
                // second: 999 gives 0 and is skipped, while 1000 is kept. Unparsable durations
                // come back as 0 from parseDuration and are skipped too.
                if ((video.getDuration() == 0) || (video.getDuration() / 1000 == 0)) {
                    continue; // 如果视频时长不足1秒则过滤
                }
                // Fires once per accepted video, on whatever thread runs scanVideos and before the
                // folder lists are posted.
                callback.onVideoFound(video);
                videos.add(video);

                // 设置文件夹
                if (!folderMap.containsKey(bucketId)) {
                    Folder temp = new Folder();
                    temp.getVideos().add(video);
                    temp.setName(bucket);
                    temp.setPath(bucketId);
                    temp.setThumb(video.getThumb());
                    folderMap.put(bucketId, temp);
                } else {
                    Folder temp = folderMap.get(bucketId);
                    assert temp != null;
                    temp.getVideos().add(video);
                }
            }
            IoUtils.closeQuietly(cursor);

            folder.setVideos(videos);
            List<Folder> folders = new ArrayList<>();
            folders.add(folder);
            // Bucket folders follow the aggregate entry in HashMap iteration order, not scan
            // order, so their order between buckets is not fixed.
            for (String key : folderMap.keySet()) {
                folders.add(folderMap.get(key));
            }
            // The aggregate thumb comes from the second video in the list (index 1): with three
            // videos that is the second-newest. With zero or one video it is null.
            folder.setThumb(videos.size() > 1 ? videos.get(1).getThumb() : null);

            // Both lists travel together; FolderDeliveryTask later calls deliverFolders with them.
            TaskExecutor.getInstance().postToMain(FolderDeliveryTask.create(this, videos, folders));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }


    /**
     * Signals the empty case with null for both lists rather than empty lists, so onFoldersLoaded
     * must handle null.
     */
    final void notifyEmpty() {
        callback.onFoldersLoaded(null, null);
    }


    final void deliverFolders(List videos, List folders) {
        callback.onFoldersLoaded(videos, folders);
    }


    /**
     * 加载视频的缩略图
     * @param resolver content resolver
     * @param requestManager Glide request manager
     * @param image target image view
     * @param video the is video
     */
    static void loadThumb(ContentResolver resolver, com.bumptech.glide.RequestManager requestManager,
                          ImageView image, Video video) {
        // Uses the stored thumbnail file when it exists; otherwise it gives Glide the video path,
        // which is a file path or, on Android 14 and later, a content URI.
        if (FileUtils.fileExists(video.getThumb())) {
            loadImage(requestManager, image, video.getThumb());
        } else {
            loadImage(requestManager, image, video.getPath());
        }
    }


    /**
     * 加载图片
     * @param requestManager Glide request manager
     * @param image target image view
     * @param path the is image path (or url)
     */
    private static void loadImage(com.bumptech.glide.RequestManager requestManager, ImageView image, String path) {
        // A missing request manager or view makes this a silent no-op.
        if (requestManager == null || image == null) {
            return;
        }

        try {
            // vc_bg_default shows while the image loads; any exception thrown while starting the
            // request is printed and swallowed.
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.vc_bg_default);
            requestManager
                    .load(path)
                    .apply(requestOptions)
                    .into(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 解析视频时长
     * @param str the is duration
     * @return long duration
     */
    private static long parseDuration(String str) {
        // Returns 0 for null, empty or non-numeric input such as "12.5" or "abc"; scanVideos then
        // drops those videos as too short.
        long duration = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                duration = Long.parseLong(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }


    /**
     * onVideoFound is called once per accepted video from scanVideos; onFoldersLoaded receives
     * either both lists, with the aggregate folder first, or two nulls from notifyEmpty.
     */
    interface LoadCallback {

        void onVideoFound(Video video);

        void onFoldersLoaded(List<Video> videos, List<Folder> folders);

    }


}
