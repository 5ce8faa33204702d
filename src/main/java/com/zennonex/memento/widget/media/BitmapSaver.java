/*
 * Static helpers for the media widget. They check external storage, name camera photos, turn lists
 * into arrays, read screen size and image type, and reset decode options. Two of them write files
 * and bitmaps to disk; these print and swallow IO errors and report only through a boolean or not
 * at all. closeQuietly releases their streams in the finally blocks.
 */
package com.zennonex.memento.widget.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BitmapSaver {

	/**
	 * 判断SDCard是否存在
	 */
	static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获得相机拍摄的相片的保存文件夹
	 */
	static String getCameraDir() {
		// The trailing slash lets a name from createPhotoFileName be appended directly.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
	}

	/**
	 * 创建拍摄相片的文件名："IMG_"+时间+".jpg"后缀
	 */
	@SuppressLint("SimpleDateFormat")
	static String createPhotoFileName() {
		String fileName = "";
		// Names have one-second resolution, so two calls within the same second return the same
		// file name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		fileName = "IMG_" + sdf.format(new Date()) + ".jpg";  //照片命名
		return fileName;
	}

	/**
	 * 从{@link ImageInfo}列表中获取图片路径的字符串数组
	 *
	 * @param images 图片实体的列表
	 * @return 图片路径的字符串数组
	 */
	static String[] getPaths(List<ImageInfo> images) {
		String[] paths = null;
		if (images != null) {
			final int count = images.size();
			// A null or empty list yields null rather than an empty array, so callers must check
			// for null.
			if (count != 0) {
				paths = new String[count];
				int index = 0;
				for (ImageInfo image : images) {
					paths[index] = image.getPath();
					index++;
				}
			}
		}
		return paths;
	}

	/**
	 * 将{@link List}的数据转换为字符串数组
	 *
	 * @return 字符串数组
	 */
	static String[] toStringArray(List<String> list) {
		String[] array = null;
		if (list != null) {
			final int count = list.size();
			// Same contract as getPaths: null or empty input gives null.
			if (count != 0) {
				array = new String[count];
				int index = 0;
				for (String str : list) {
					array[index] = str;
					index++;
				}
			}
		}
		return array;
	}

	/**
	 * 获取屏幕宽度
	 */
	@SuppressWarnings("deprecation")
	static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		assert wm != null;
		return wm.getDefaultDisplay().getWidth();
	}

	/**
	 * 获取屏幕高度
	 */
	@SuppressWarnings("deprecation")
	static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		assert wm != null;
		return wm.getDefaultDisplay().getHeight();
	}

	/**
	 * 清空{@link BitmapFactory.Options}的所有字段值
	 */
	static void resetDecodeOptions(BitmapFactory.Options options) {
		options.inTempStorage = null;
		options.inDither = false;
		options.inScaled = false;
		options.inSampleSize = 1;
		options.inPreferredConfig = null;
		options.inJustDecodeBounds = false;
		options.inDensity = 0;
		options.inTargetDensity = 0;
		options.outWidth = 0;
		options.outHeight = 0;
		options.outMimeType = null;
		// inBitmap and inMutable exist only from Honeycomb on. inMutable is set to true here, not
		// cleared.
		if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
			options.inBitmap = null;
			options.inMutable = true;
		}
	}

	/**
	 * 依次关闭所有对象，忽略关闭时的异常
	 */
	static void closeQuietly(Closeable... closeables) {
		for (Closeable closeable : closeables) {
			// Null entries are skipped, and a failing close does not stop the rest from closing.
			if (null != closeable) {
				try {
					closeable.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	static String getImageType(String filePath) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		// Only the bounds are decoded, so no pixels are loaded. A MIME type such as "image/png"
		// becomes "png".
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, option);
		String type = option.outMimeType;
		return type.substring(type.lastIndexOf("/") + 1);
	}

	/**
	 * 复制文件
	 */
	public static boolean copyFile(File fromFile, File saveFile) {
		// 如果不存在父目录就创建
		File parentFolder = saveFile.getParentFile();
		// Returns false when the missing parent folder cannot be created, before any stream opens.
		if (!parentFolder.exists() && !parentFolder.mkdirs()) {
			return false;
		}
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			// 新建文件输入流并对它进行缓冲
			inBuff = new BufferedInputStream(new FileInputStream(fromFile));
			// 新建文件输出流并对它进行缓冲
			outBuff = new BufferedOutputStream(new FileOutputStream(saveFile));
			// 缓冲数组
			byte[] b = new byte[1024 * 4];
			int len;
			// Copies in 4 KB chunks. read returns -1 at end of file, and only the len bytes
			// actually read are written.
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			// 刷新此缓冲的输出流
			outBuff.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Either stream may still be null if opening failed; closeQuietly skips nulls.
			closeQuietly(inBuff, outBuff);
		}

	}

	/**
	 * 将图片存到指定的文件
	 */
	static void saveBitmap(Bitmap bitmap, String fileName) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileName);
			// Writes JPEG at quality 100; any alpha channel is lost in this format.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The bitmap is recycled on success and failure alike, so callers must not draw or
			// reuse it after this call.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			closeQuietly(fos);
		}
	}
}
