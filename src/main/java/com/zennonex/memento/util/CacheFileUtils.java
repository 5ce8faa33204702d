/*
 * Maps media file names to locations under the app's private files directory, in folders for
 * images, story images, videos and fonts. When a file is not stored locally, it falls back to a
 * URL built from the current user's image or video domain. Each method that writes into a cache
 * folder, and each image or video cache delete, first checks with isInsideDir that the name stays
 * inside that folder. Images and video covers are fetched through the application's request
 * manager and copied into image_cache, while videos are handed to FileDownloader for video_cache.
 * The generate methods build upload names from a random UUID, a tag, an id, a random number and
 * the source extension.
 */
package com.zennonex.memento.util;

import android.text.TextUtils;

import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.model.ImageSection;
import com.zennonex.memento.model.LocalMedia;
import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.VideoSection;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;

/**
 * <p>
 * 缓存文件工具类
 * </p>
 */
public final class CacheFileUtils {

    /**
     * Prefers the local copy, so "a.jpg" becomes filesDir/image_cache/a.jpg if that file exists,
     * else the user's image domain followed by "a.jpg"; a null or empty name yields "".
     */
    public static String resolveImagePath(String fileName){
        if(TextUtils.isEmpty(fileName)) return "";
        String filePath = MementoApplication.getInstance().getFilesDir() + "/image_cache/" + fileName;
        boolean result = FileUtils.fileExists(filePath);
        if(!result) {
            filePath = getImageDomain() + fileName;
        }
        return filePath;
    }

    /**
     * Looks in image_story_cache, but a miss still falls back to the same image domain that plain
     * images use.
     */
    public static String resolveStoryImagePath(String fileName){
        if(TextUtils.isEmpty(fileName)) return "";
        String filePath = MementoApplication.getInstance().getFilesDir() + "/image_story_cache/" + fileName;
        boolean result = FileUtils.fileExists(filePath);
        if(!result) {
            filePath = getImageDomain() + fileName;
        }
        return filePath;
    }

    /**
     * Same local-first lookup as the image variant, against video_cache and the user's video
     * domain.
     */
    public static String resolveVideoPath(String fileName){
        if(TextUtils.isEmpty(fileName)) return "";
        String filePath = MementoApplication.getInstance().getFilesDir() + "/video_cache/" + fileName;
        boolean result = FileUtils.fileExists(filePath);
        if(!result) {
            filePath = getVideoDomain() + fileName;
        }
        return filePath;
    }

    public static boolean isVideoCached(String fileName) {
        String filePath = MementoApplication.getInstance().getFilesDir() + "/video_cache/" + fileName;
        return FileUtils.fileExists(filePath);
    }

    public static boolean isImageCached(String fileName) {
        String filePath = MementoApplication.getInstance().getFilesDir() + "/image_cache/" + fileName;
        return FileUtils.fileExists(filePath);
    }

    /**
     * Ends with a slash so a caller can append a file name directly.
     */
    public static String getImageCacheDir() {
        return MementoApplication.getInstance().getFilesDir() + "/image_cache/";
    }

    /**
     * Both domains are read from CurrentUser.getUser() on every call, so every remote fallback and
     * every download depends on a current user being available.
     */
    private static String getImageDomain() {
        return CurrentUser.getUser().getImgDomain();
    }

    private static String getVideoDomain() {
        return CurrentUser.getUser().getVideoDomain();
    }

    /**
     * Resolves both paths canonically, so ".." segments and symlinks are followed before
     * comparing; for example a name of "../x" resolves beside image_cache and returns false. An
     * IOException during resolution also returns false, which makes callers skip the operation.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            // The appended separator keeps a sibling such as image_cache2 from matching the
            // prefix, and it means the directory itself never counts as inside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public static void deleteImageCache(String fileName){
        if(!TextUtils.isEmpty(fileName)) {
            String filePath = MementoApplication.getInstance().getFilesDir() + "/image_cache/" + fileName;
            // The target is deleted only if it resolves inside image_cache; otherwise the call
            // returns silently.
            if(!isInsideDir(new File(MementoApplication.getInstance().getFilesDir(), "image_cache"), new File(filePath))) return;
            FileUtils.deleteFile(filePath);
        }
    }

    public static void deleteVideoCache(String fileName){
        if(!TextUtils.isEmpty(fileName)) {
            String filePath = MementoApplication.getInstance().getFilesDir() + "/video_cache/" + fileName;
            if(!isInsideDir(new File(MementoApplication.getInstance().getFilesDir(), "video_cache"), new File(filePath))) return;
            FileUtils.deleteFile(filePath);
        }
    }

    /**
     * Deletes by the stored full path, and only when both the name and the path are non-empty;
     * this path does not go through the isInsideDir check.
     */
    public static void deleteLocalMedia(LocalMedia localMedia){
        if(localMedia != null && !TextUtils.isEmpty(localMedia.getFileName()) && !TextUtils.isEmpty(localMedia.getFilePath())) {
            FileUtils.deleteFile(localMedia.getFilePath());
        }
    }

    public static boolean isFontCached(String fileName) {
        String filePath = MementoApplication.getInstance().getFilesDir() + "/font/" + fileName;
        return FileUtils.fileExists(filePath);
    }

    /**
     * Keeps the text after the last slash: "a/b/c.png" gives "c.png", and "c.png" gives "c.png"
     * because lastIndexOf returns -1 and the substring starts at 0.
     */
    public static String extractFileName(String filePath){
        return (TextUtils.isEmpty(filePath)) ? "" : filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /**
     * Returns the file length in bytes, cast to int; an empty name or a missing file gives 0.
     */
    public static int getImageCacheSize(String fileName) {
        if(!TextUtils.isEmpty(fileName)) {
            String filePath = MementoApplication.getInstance().getFilesDir() + "/image_cache/" + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                return (int)file.length();
            }
        }
        return 0;
    }

    public static int getVideoCacheSize(String fileName) {
        if(!TextUtils.isEmpty(fileName)) {
            String filePath = MementoApplication.getInstance().getFilesDir() + "/video_cache/" + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                return (int)file.length();
            }
        }
        return 0;
    }

    /**
     * Builds UUID + "memento" + id + random number + extension. For example, "dir/photo.png" with
     * id 42 becomes something like "<uuid>memento42523817.png"; with no dot in the name, ".jpg" is
     * used.
     */
    public static String generateImageFileName(String fileName, long shoeId){
        if(TextUtils.isEmpty(fileName)) return "";
        fileName = extractFileName(fileName);
        // Math.random() * 1000000 + 100000 truncates to a value from 100000 to 1099999, so this
        // part has six or seven digits. Only the text from the last dot is kept as the extension,
        // so "a.tar.gz" gives ".gz".
        return UUID.randomUUID().toString() + "memento" + String.valueOf(shoeId) + (int)(Math.random()*1000000 + 100000) + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg");
    }

    public static String generatePastFileName(String fileName, long userId){
        if(TextUtils.isEmpty(fileName)) return "";
        fileName = extractFileName(fileName);
        return UUID.randomUUID().toString() + "pastfile" + String.valueOf(userId) + (int)(Math.random()*1000000 + 100000) + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg");
    }

    public static String generateDebrisFileName(String fileName, long debrisId){
        if(TextUtils.isEmpty(fileName)) return "";
        fileName = extractFileName(fileName);
        return UUID.randomUUID().toString() + "debris" + String.valueOf(debrisId) + (int)(Math.random()*1000000 + 100000) + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg");
    }

    /**
     * Removes the whole image_compress folder, and only if it exists.
     */
    public static void clearImageCompressCache(){
        String compressDir = String.format("%s%s", MementoApplication.getInstance().getFilesDir(), "/image_compress/");
        File compressFile = new File(compressDir);
        if(compressFile.exists()){
            FileUtils.deletePath(compressDir);
        }
    }

    /**
     * Same as clearImageCompressCache, but for video_compress_cache.
     */
    public static void clearVideoCompressCache(){
        String compressDir = String.format("%s%s", MementoApplication.getInstance().getFilesDir(), "/video_compress_cache/");
        File compressFile = new File(compressDir);
        if(compressFile.exists()){
            FileUtils.deletePath(compressDir);
        }
    }

    public static String generateStoryImageName(String fileName, long shoeId){
        if(TextUtils.isEmpty(fileName)) return "";
        fileName = extractFileName(fileName);
        return UUID.randomUUID().toString() + "story" + String.valueOf(shoeId) + (int)(Math.random()*1000000 + 100000) + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg");
    }

    /**
     * Falls back to ".mp4" instead of ".jpg" when the source name has no extension.
     */
    public static String generateVideoFileName(String fileName, long shoeId){
        if(TextUtils.isEmpty(fileName)) return "";
        fileName = extractFileName(fileName);
        return UUID.randomUUID().toString() + "story" + String.valueOf(shoeId) + (int)(Math.random()*1000000 + 100000) + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".mp4");
    }

    public static String generateUserAvatarName(String fileName, long userId){
        if(TextUtils.isEmpty(fileName)) return "";
        fileName = extractFileName(fileName);
        return UUID.randomUUID().toString() + "user" + String.valueOf(userId) + (int)(Math.random()*1000000 + 100000) + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg");
    }

    public static String generateUserBackgroundName(String fileName, long userId){
        if(TextUtils.isEmpty(fileName)) return "";
        fileName = extractFileName(fileName);
        return UUID.randomUUID().toString() + "user_background" + String.valueOf(userId) + (int)(Math.random()*1000000 + 100000) + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg");
    }

    /**
     * Walks the sections in order. Image sections get their image cached, and video sections
     * always get their cover cached. The video file itself is started only when Wi-Fi is
     * connected. Sections of any other type are skipped.
     */
    public static void cacheSectionMedia(List<Section> storySections){
        if(storySections == null || storySections.size() == 0) return;
        for(Section section : storySections){
            if(section instanceof ImageSection) {
                cacheImageSection((ImageSection) section);
            }else if(section instanceof VideoSection) {
                VideoSection videoSection = (VideoSection) section;
                cacheVideoSection(videoSection);
                // videos are only downloaded ahead of time on wifi
                if(NetworkUtils.isWifiConnected(MementoApplication.getInstance())) {
                    // Passes a null listener, so nothing is notified when this background download
                    // finishes.
                    downloadVideo(videoSection.getFileName(), null);
                }
            }
        }
    }

    /**
     * Blocks until the image is downloaded and copied, because of the Future.get call below.
     */
    public static void cacheImageSection(ImageSection imageSection) {
        String filePath = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
        File dir = new File(filePath);
        // The folder is created before the containment check, since canonical resolution runs
        // against the real directory.
        if(!dir.exists()) dir.mkdirs();
        File file = new File(filePath + imageSection.getFileName());
        if(!isInsideDir(dir, file)) return;
        if(!file.exists()) {
            Future target = MementoApplication.requestManager
                    .load(getImageDomain() + imageSection.getFileName())
                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
            try {
                // Waits on the calling thread until the request manager finishes or fails. Any
                // exception is printed and swallowed, leaving no local file, so the next call
                // tries again.
                File modelFile = (File) target.get();
                if(modelFile != null && modelFile.exists()){
                    // Copies the downloaded file into image_cache under the section's own name,
                    // which is the path that resolveImagePath and isImageCached look for.
                    FileUtils.copyFileByPath(modelFile.getPath(), file.getPath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the video cover in image_cache rather than video_cache, so cover lookups go through
     * the image methods and the image domain.
     */
    public static void cacheVideoSection(VideoSection videoSection) {
        String filePath = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
        File dir = new File(filePath);
        if(!dir.exists()) dir.mkdirs();
        File file = new File(filePath + videoSection.getCoverName());
        if(!isInsideDir(dir, file)) return;
        if(!file.exists()) {
            Future target = MementoApplication.requestManager
                    .load(getImageDomain() + videoSection.getCoverName())
                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
            try {
                File modelFile = (File) target.get();
                if(modelFile != null && modelFile.exists()){
                    FileUtils.copyFileByPath(modelFile.getPath(), file.getPath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns right after starting the task and does not wait for the download; the optional
     * listener receives its progress. Nothing happens if the file already exists or if the name
     * resolves outside video_cache.
     */
    public static void downloadVideo(String videoName, FileDownloadListener listener){
        String filePath = MementoApplication.getInstance().getFilesDir() + "/video_cache/";
        File dir = new File(filePath);
        if(!dir.exists()) dir.mkdirs();
        File file = new File(filePath + videoName);
        if(!isInsideDir(dir, file)) return;
        if(!file.exists()) {
            // Setup runs on every download request, before getImpl is used.
            FileDownloader.setup(MementoApplication.getInstance());
            // The local file was just found missing, so resolveVideoPath returns the remote video
            // URL. The download writes to exactly the path that isVideoCached checks.
            FileDownloader.getImpl().create(resolveVideoPath(videoName))
                    .setPath(filePath + videoName)
                    .setListener(listener).start();
        }
    }

    /**
     * Returns true only when a new copy was written during this call; a name that resolves outside
     * image_cache, an already existing file, and a failed download all return false.
     */
    public static boolean cacheImage(String imageName) {
        String filePath = MementoApplication.getInstance().getFilesDir() + "/image_cache/";
        File dir = new File(filePath);
        if(!dir.exists()) dir.mkdirs();
        File file = new File(filePath + imageName);
        if(!isInsideDir(dir, file)) return false;
        if(!file.exists()) {
            Future target = MementoApplication.requestManager
                    .load(getImageDomain() + imageName)
                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
            try {
                File modelFile = (File) target.get();
                if(modelFile != null && modelFile.exists()){
                    FileUtils.copyFileByPath(modelFile.getPath(), file.getPath());
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
