/*
 * Compresses picked images with Luban and returns the path of the file to use. Whenever
 * compression produces nothing or fails, it falls back to the source path. On Android 14
 * (UPSIDE_DOWN_CAKE) and above, sources are first copied with FileUtils into an image_compress
 * folder under getFilesDir, so Luban works on a local file; earlier versions pass the source to
 * Luban directly. Files detected as GIF by extension are never compressed. The single and batch
 * variants share this flow, and the batch ones build their arrays with toStringArray.
 */
package com.zennonex.memento.util;

import android.os.Build;
import android.text.TextUtils;

import com.zennonex.memento.app.MementoApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import top.zibin.luban.Luban;

/**
 * <p>
 * 描述：图片压缩
 * 完整路径：com.zennonex.memento.util.ImageCompressor
 */
public final class ImageCompressor {
    public static String compressImage(String sourcePath) {
        String mimeType;
        // Paths ending in "crop.jpg" skip the copy step even on Android 14 and above and take the
        // direct Luban path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !sourcePath.endsWith("crop.jpg")) {
            mimeType = compressImageToCache(sourcePath);
        } else {
            try {
                if (!isGif(sourcePath)) {
                    // ignoreBy(1) sets Luban's size threshold to 1 KB, so nearly every image is
                    // compressed. get() runs synchronously and returns the output files.
                    List<File> files = Luban.with(MementoApplication.getInstance()).load(sourcePath)
                            .ignoreBy(1)
                            .get();
                    // The first output is used only if it exists on disk; otherwise the original
                    // path is kept.
                    if (files != null && files.size() > 0) {
                        String path = files.get(0).getPath();
                        if (FileUtils.fileExists(path)) {
                            mimeType = path;
                        } else {
                            mimeType = sourcePath;
                        }
                    } else {
                        mimeType = sourcePath;
                    }
                } else {
                    mimeType = sourcePath;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                mimeType = sourcePath;
            }
        }

        return mimeType;
    }

    public static String compressImageToCache(String sourcePath) {
        // Creates the output folder on demand; mkdirs also creates any missing parent folders.
        String compressFolderPath = String.format("%s%s", MementoApplication.getInstance().getFilesDir(), "/image_compress/");
        File compressFolder = new File(compressFolderPath);
        if (!compressFolder.exists()) {
            compressFolder.mkdirs();
        }

        String localPath = compressFolderPath + UUID.randomUUID().toString() + ".jpg";
        FileUtils.copyUriToFile(MementoApplication.getInstance(), sourcePath, localPath);

        // The second copy is named with whatever extension FileUtils reports for the first copy,
        // so isGif below sees that extension.
        String extension = FileUtils.getFileExtension(localPath);

        String sourceFilePath = compressFolderPath + UUID.randomUUID().toString() + "." + extension;
        FileUtils.copyFileByPath(localPath, sourceFilePath);

        // gif
        try {
            // GIF copies are returned as they are, and every other copy goes to Luban.
            if (isGif(sourceFilePath)) {
                sourcePath = sourceFilePath;
            } else {
                List<File> files = Luban.with(MementoApplication.getInstance()).load(sourceFilePath)
                        .ignoreBy(1)
                        .get();
                // If Luban returns no files, sourcePath keeps the caller's original value rather
                // than the local copy.
                if (files != null && files.size() > 0) {
                    String path = files.get(0).getPath();
                    if (FileUtils.fileExists(path)) {
                        sourcePath = path;
                    } else {
                        sourcePath = sourceFilePath;
                    }
                }
            }
        } catch (Exception ex) {
            // After an exception, the method returns sourcePath as it stood when the failure
            // happened.
            ex.printStackTrace();
        }

        return sourcePath;
    }

    public static String[] compressImages(String[] sources) {
        String[] paths;
        // On Android 14 and above, the null and empty check happens inside compressImagesToCache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            paths = compressImagesToCache(sources);
        } else {
            // Null or empty input returns null rather than an empty array.
            if (sources == null || sources.length == 0)
                return null;

            List<String> result = new ArrayList<>();
            for (String source : sources) {
                try {
                    if (isGif(source)) {
                        result.add(source);

                        continue;
                    }

                    List<File> files = Luban.with(MementoApplication.getInstance()).load(source)
                            .ignoreBy(1)
                            .get();
                    // A null or empty Luban result throws here, and the catch then keeps the
                    // source path.
                    String path = files.get(0).getPath();
                    if (FileUtils.fileExists(path)) {
                        result.add(path);
                    } else {
                        result.add(source);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result.add(source);
                }
            }

            // Every source adds exactly one entry, so the array has the same length and order as
            // sources.
            String[] s = toStringArray(result);
            paths = s;
        }

        return paths;
    }

    public static String[] compressImagesToCache(String[] sourcePaths) {
        String[] paths;
        if (sourcePaths == null || sourcePaths.length == 0)
            return null;

        String compressFolderPath = String.format("%s%s", MementoApplication.getInstance().getFilesDir(), "/image_compress/");
        File compressFolder = new File(compressFolderPath);
        if (!compressFolder.exists()) {
            compressFolder.mkdirs();
        }

        List<String> localList = new ArrayList<>();
        for (String sourcePath : sourcePaths) {
            // Each source is copied twice, first to a .jpg name and then to a name with the
            // reported extension. Only the second copy goes on to compression.
            String localPath = compressFolderPath + UUID.randomUUID().toString() + ".jpg";

            FileUtils.copyUriToFile(MementoApplication.getInstance(), sourcePath, localPath);

            String extension = FileUtils.getFileExtension(localPath);

            String sourceFilePath = compressFolderPath + UUID.randomUUID().toString() + "." + extension;
            FileUtils.copyFileByPath(localPath, sourceFilePath);

            // Rebuilds the second copy's path from the folder and its file name.
            String path = compressFolderPath + CacheFileUtils.extractFileName(sourceFilePath);
            localList.add(path);
        }

        // The second pass compresses the local copies with the same GIF and fallback rules as the
        // pre-Android-14 branch.
        List<String> result = new ArrayList<>();
        for (String source : localList) {
            try {
                if (isGif(source)) {
                    result.add(source);

                    continue;
                }

                List<File> files = Luban.with(MementoApplication.getInstance()).load(source)
                        .ignoreBy(1)
                        .get();
                String path = files.get(0).getPath();
                if (FileUtils.fileExists(path)) {
                    result.add(path);
                } else {
                    result.add(source);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                result.add(source);
            }
        }

        String[] s = toStringArray(result);
        paths = s;

        return paths;
    }

    private static boolean isGif(String pict) {
        // Matches only an all-lowercase or all-uppercase extension, so ".Gif" is treated as a
        // non-GIF image.
        return !TextUtils.isEmpty(pict) && (pict.endsWith(".gif") || pict.endsWith(".GIF"));
    }

    public static String[] toStringArray(List<String> list) {
        // A null or empty list gives null, not an empty array.
        if (list != null) {
            int size = list.size();
            if (size != 0) {
                String[] values = new String[size];

                int index = 0;
                for (String string : list) {
                    values[index] = string;

                    index++;
                }

                return values;
            }
        }

        return null;
    }
}
