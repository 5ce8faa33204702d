/*
 * Scans the device's image store on a background thread, one new thread per startLoading. It
 * queries JPEG, PNG and GIF rows of nonzero size ordered by date taken, builds ImageInfo objects,
 * and groups them by bucket behind a leading all-photos album. The outcome is posted through
 * DeviceUtils.post to the LoadCallback. pendingPath and checkedItems are shared between the worker
 * and the posted calls so one pending image can be preselected. Sort order comes from
 * SettingsStore and is saved on toggle.
 */
package com.zennonex.memento.widget.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.IoUtils;
import com.zennonex.memento.util.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片加载者。通过该加载者捕获图片接口数据
 */
final class MediaImageLoader implements Runnable {

	/**
	 * run reads these columns by array index: 0 path, 1 name, 2 id, 3 bucket id, 4 bucket name, 5
	 * date taken, 6 size. Reordering the array changes what each read gets.
	 */
	@SuppressLint("InlinedApi")
	private static final String[] MEDIA_PROJECTION = {
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.DISPLAY_NAME,
			MediaStore.Images.Media._ID,
			MediaStore.Images.ImageColumns.BUCKET_ID,
			MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.DATE_TAKEN,
			MediaStore.Images.Media.SIZE
	};

	private final Context context;
	private final LoadCallback callback;
	private String sortOrder;

	/**
	 * Images whose path equals an entry here are marked selected on each load; nothing in this
	 * class clears the list.
	 */
	List<ImageInfo> checkedItems = new ArrayList<>();
	/**
	 * Only compared with the first image the loop keeps, then cleared by notifyLoaded whether or
	 * not it matched.
	 */
	private String pendingPath;

	MediaImageLoader(Context context, LoadCallback callback) {
		this.context = context;
		this.callback = callback;
		this.sortOrder = SettingsStore.getInstance().getItemOrderSort();
	}

    void setPendingPath(String pendingPath) {
        this.pendingPath = pendingPath;
    }

	String getSortLabel() {
		// Any value other than DESC, including null, gets the ascending label.
		return "DESC".equalsIgnoreCase(sortOrder) ? "倒序" : "正序";
	}

	/**
	 * 切换排序方式并保存
	 */
	void toggleSortOrder() {
		if ("DESC".equalsIgnoreCase(sortOrder)) {
			sortOrder = "ASC";
		} else {
			sortOrder = "DESC";
		}
		SettingsStore.getInstance().setItemOrderSort(sortOrder);
		// 排序改变后重新加载图片列表
		startLoading();
	}

	void startLoading() {
		// Every call starts its own thread. Results come back through
		// DeviceUtils.post.
		new Thread(this).start();
	}

	@Override
	public void run() {
		Cursor cursor = null;
		try {
			// The four MIME alternatives are parenthesized so the size check covers each of them.
			// The five arguments bind in order, the last giving SIZE > 0. sortOrder is appended
			// raw after the date column.
			cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MEDIA_PROJECTION,
					"(" + MediaStore.Images.Media.MIME_TYPE + "=?" +
							" or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
							" or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
							" or " + MediaStore.Images.Media.MIME_TYPE + "=?)" +
							" and " + MediaStore.Images.Media.SIZE + ">?"
					,
					new String[]{"image/jpg", "image/jpeg", "image/png", "image/gif", "0"},
					MEDIA_PROJECTION[5] + " " + sortOrder);

			int count = cursor == null ? 0 : cursor.getCount();

			if (callback != null) {
				if (count == 0) {
					DeviceUtils.post(ActionRunnable.create(this));
				} else {

					ArrayList<ImageInfo> images = new ArrayList<>();
					Map<String, Album> tmpAlbums = new HashMap<>();

					Album allAlbum = new Album();
					allAlbum.setName("全部照片");
					allAlbum.setCoverPath("");

					boolean isFirstImage = true;
					while (cursor.moveToNext()) {
						String path = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[0]));
						String name = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[1]));
						int id = cursor.getInt(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[2]));
						String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[3]));
						String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[4]));
						long size = cursor.getLong(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[6]));

						// Rows lacking a path or name are dropped before they can become the first
						// image.
						if (TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
							continue;
						}

						if (Build.VERSION.SDK_INT >= 34) {
							// From API 34 the file path is replaced by a content URI built from
							// the row id; for example, id 42 gives the images URI followed by /42.
							// Later path comparisons then use URIs.
							path = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build().toString();
						}

						ImageInfo image = new ImageInfo();
						image.setPath(path);
						image.setName(name);
						image.setType(1);
						//全部相片
						if (isFirstImage) {
							allAlbum.setBucketId(image.getPath());
							isFirstImage = false;
						}
						images.add(image);

						// Only the first kept image is tested. From API 34 its URI is compared
						// ignoring case; before that, its display name is compared exactly.
						if (pendingPath != null && images.size() == 1) {
							if (Build.VERSION.SDK_INT >= 34) {
								if (pendingPath.equalsIgnoreCase(image.getPath())) {
									image.setSelected(true);
									checkedItems.add(image);
								}
							} else {
								if (pendingPath.equals(image.getName())) {
									image.setSelected(true);
									checkedItems.add(image);
								}
							}
						}

						if (checkedItems != null && checkedItems.size() > 0) {
							for (ImageInfo ci : checkedItems) {
								if (ci.getPath().equals(image.getPath())) {
									image.setSelected(true);
								}
							}
						}

						// A null bucketId is a valid HashMap key, so such images share one album.
						// The new album keeps the bucket id in coverPath, which Album.equals
						// compares, and the first image's path in bucketId.
						if (!tmpAlbums.containsKey(bucketId)) {
							Album album = new Album();
							album.getImages().add(image);
							album.setName(bucketName);
							album.setCoverPath(bucketId);
							album.setBucketId(image.getPath());
							tmpAlbums.put(bucketId, album);
						} else {
							Album album = tmpAlbums.get(bucketId);
							assert album != null;
							album.getImages().add(image);
						}

					}

					allAlbum.setImages(images);

					List<Album> albums = new ArrayList<>();
					albums.add(allAlbum);
					// The all-photos album always comes first; the rest follow HashMap order,
					// which is not sorted.
					for (String key : tmpAlbums.keySet()) {
						albums.add(tmpAlbums.get(key));
					}
					DeviceUtils.post(LoadedMediaRunnable.create(this, images, albums));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure ends in notifyCleared, which passes null lists to the callback.
			DeviceUtils.post(() -> notifyCleared());
		} finally {
			IoUtils.closeQuietly(cursor);
		}
	}

	final void notifyFailed() {
		callback.onLoaded(null, null);
	}

	final void notifyLoaded(ArrayList<ImageInfo> images, List<Album> albums) {
		if (callback != null) {
			callback.onLoaded(images, albums);
			// onImageSelected fires only when exactly one checked item exists, so entries left
			// from earlier loads suppress it.
			if (this.pendingPath != null && checkedItems != null &&
					checkedItems.size() == 1) {
				callback.onImageSelected(checkedItems.get(0));
			}
			this.pendingPath = null;
		}
	}

	final void notifyCleared() {
		if (callback != null) {
			callback.onLoaded(null, null);
		}
	}

	/**
	 * 图片加载回调
	 */
	interface LoadCallback {
		/**
		 * 当扫描系统图片的回调
		 *
		 * @param imageInfos 图片列表实体
		 */
		void onLoaded(List<ImageInfo> imageInfos, List<Album> albums);

		/**
		 * 当待选图片被选中时的回调
		 *
		 * @param imageInfo 图片
		 */
		void onImageSelected(ImageInfo imageInfo);

	}
}
