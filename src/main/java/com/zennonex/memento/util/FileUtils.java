/*
 * Static helpers for local files and the shared media collections. deletePath sends a plain file
 * to deleteFile and a folder to deleteDirectory, which recurses and reuses deleteFile for each
 * child. The copy helpers stream bytes through a fixed buffer and pass their streams to
 * IoUtils.closeQuietly in finally. Bitmaps are written as JPEG at quality 100, either to a folder
 * under public Pictures or through MediaStore, and insertImage copies an existing file into
 * Downloads through MediaStore. The methods that do I/O catch their exceptions and print the stack
 * trace, then return false, an empty string, a path or nothing rather than throwing.
 */
package com.zennonex.memento.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    /**
     * 删除文件
     */
    public static boolean deleteFile(String filePath) {
        // Returns true only when the path names an existing regular file. A directory or a missing
        // path gives false and nothing is touched.
        boolean flag = false;
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            file.delete();
            flag = true;
        }
        return flag;
    }

    /**
     * 删除文件或目录（如果是目录，则递归删除）
     */
    public static boolean deletePath(String path) {
        File file = new File(path);
        // A missing path reports false, so deleting the same path twice gives true and then false.
        if (!file.exists())
            return false;

        if (file.isFile()) {
            return deleteFile(path);
        } else {
            return deleteDirectory(path);
        }
    }

    /**
     * 删除文件夹
     */
    private static boolean deleteDirectory(String path) {
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }

        File folder = new File(path);
        if (folder.exists() && folder.isDirectory()) {
            // Children are removed depth-first, and the loop stops at the first child that fails.
            // The folder itself is deleted only after every child succeeded; a partial failure
            // returns false and leaves the remaining children in place.
            boolean isSucceed = true;
            File[] files = folder.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    isSucceed = deleteFile(file.getAbsolutePath());
                } else {
                    isSucceed = deleteDirectory(file.getAbsolutePath());
                }

                if (!isSucceed)
                    break;
            }

            return isSucceed && folder.delete();
        }

        // Reached for a missing path or for one that is not a directory.
        return false;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String filePath) {
        // Null and empty paths count as absent and are never handed to File.
        if (TextUtils.isEmpty(filePath))
            return false;

        return new File(filePath).exists();
    }

    /**
     * 高效复制文件
     */
    public static boolean copyFile(File srcFile, File dstFile) {
        // The destination's parent directories are created first. If they are missing and cannot
        // be made, no stream is opened and false is returned.
        File parentFile = dstFile.getParentFile();
        if (!parentFile.exists() && !parentFile.mkdirs())
            return false;

        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(srcFile));
            outputStream = new BufferedOutputStream(new FileOutputStream(dstFile));

            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1 at end of stream. flush pushes the
            // last buffered bytes out before success is reported.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(inputStream, outputStream);
        }
    }

    /**
     * 复制文件
     */
    public static void copyFileByPath(String srcFile, String dstFile) {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            File file = new File(srcFile);
            // A missing source is skipped without any signal to the caller, and no destination
            // file is created.
            if (file.exists()) {
                inStream = new FileInputStream(srcFile); // 读入原文件
                outStream = new FileOutputStream(dstFile);
                byte[] buffer = new byte[1444];
                int length;
                while ((length = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, length);
                }
                inStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inStream, outStream);
        }
    }

    public static void copyUriToFile(Context context, String srcFile, String dstFile) {
        InputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Uri.parse(srcFile);
            if (uri != null)
                inStream = resolver.openInputStream(uri);
            if (inStream != null) {
                outStream = new FileOutputStream(dstFile);
                byte[] buffer = new byte[1444];
                int length;
                while ((length = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, length);
                }
                inStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inStream, outStream);
        }
    }

    /**
     * 写文件
     */
    public static void writeStreamToFile(InputStream input, String output) {
        // Reads the caller's stream to its end and closes it after a successful copy. If an
        // exception is thrown first, only the output is closed here, and the input is left for the
        // caller to close.
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(output);
            byte[] buffer = new byte[1444];
            int length;
            while ((length = input.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }
            input.close();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(outStream);
        }
    }

    /**
     * 格式化文件大小
     */
    public static String formatSize(long fileSize) {
        String fileSizeString;
        // Above 1,048,576 bytes the size is shown in whole MB, otherwise in whole KB, both using
        // integer division by 1000. For example, 2,500,000 gives "2MB", 1,000,000 (not above the
        // threshold) gives "1000KB", and anything under 1000 bytes gives "0KB".
        if (fileSize > 1024 * 1024) {
            fileSizeString = fileSize / 1000 / 1000 + "MB";
        } else {
            fileSizeString = fileSize / 1000 + "KB";
        }
        return fileSizeString;
    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(String filePath) {
        File file = new File(filePath);
        // A missing file counts as 0 bytes, the same as an empty one.
        return file.exists() ? file.length() : 0;
    }

    /**
     * 获取图片文件的类型
     */
    public static String getFileExtension(String filepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the image header to read the MIME type without allocating pixels, then
        // keeps the text after the last slash, so "image/png" gives "png". A missing file or one
        // that is not a decodable image leaves the MIME type null and falls back to "jpg".
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        String contentType = options.outMimeType;
        return contentType == null ? "jpg" : contentType.substring(contentType.lastIndexOf("/") + 1);
    }

    @SuppressLint("InlinedApi")
    public static boolean addToMediaStore(final Context context, File imgFile, final String title, final String description) {
        boolean result = true;
        return result;
    }

    @SuppressLint("InlinedApi")
    public static String saveBitmapToGallery(Context context, Bitmap bitmap, String title, String description) {
        // Android 10 起相册文件由 MediaStore 建在 Pictures/<description> 下；返回其 content URI，失败为 ""
        ContentValues values = new ContentValues();
        // title becomes the display name, and the MIME type is fixed to image/jpeg to match the
        // compress format used below.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + description);
        OutputStream out = null;
        try {
            // insert creates the MediaStore row and returns its URI, and the JPEG bytes are then
            // written into that URI. Any exception along the way gives an empty string.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            out = context.getContentResolver().openOutputStream(uri);
            // JPEG at quality 100, as saveBitmap writes it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return uri.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * 保存bitmap
     */
    public static String saveBitmap(Bitmap bitmap, String title, String directoryName) {
        String path = null;
        FileOutputStream out = null;
        try {
            // Missing folders under public Pictures are created before the file is opened.
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + directoryName;
            File imgFile = new File(path);
            if (!imgFile.exists()) {
                imgFile.mkdirs();
            }
            path = imgFile.getPath() + title;
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The passed bitmap is recycled whether or not the write succeeded, so callers must
            // not draw or reuse it after this call.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            IoUtils.closeQuietly(out);
        }
        // The path is returned even after a failed write. It stays null only if resolving the
        // Pictures directory threw.
        return path;
    }

    @SuppressLint("InlinedApi")
    public static String insertImage(Context context, String imagePath, String imageName, String imageDescription) {
        // Android 14 起由 MediaStore 写到 Download/<imageDescription>/<imageName>；返回该目录（调用方再拼上文件名），失败为 ""
        ContentValues values = new ContentValues();
        // imageName becomes the display name of the new row inside Download/imageDescription.
        values.put(MediaStore.Downloads.DISPLAY_NAME, imageName);
        values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + imageDescription);
        InputStream in = null;
        OutputStream out = null;
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            out = context.getContentResolver().openOutputStream(uri);
            in = new FileInputStream(imagePath);
            byte[] buffer = new byte[8192];
            // Copies the source file in 8 KB chunks and stops as soon as read returns no bytes.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + imageDescription + File.separator;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            IoUtils.closeQuietly(in, out);
        }
    }

    @SuppressLint("InlinedApi")
    public static void refreshMediaStore(Context context, String imagePath) {
        try {
            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            context.getContentResolver();
            external.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除手机相册文件
     */
    public static void deletePictureFile(Context context, String urlPath) {
        try {
            // Resolved relative to the public Pictures directory and removed through
            // deletePath.
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + urlPath;
            File file = new File(filePath);
            // urlPath is relative to Pictures, so "album/a.jpg" resolves to
            // <Pictures>/album/a.jpg. A missing path is skipped, and a folder is removed together
            // with its contents.
            if (file.exists()) {
                deletePath(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
