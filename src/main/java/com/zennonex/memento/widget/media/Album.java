/*
 * Holds one album of images: a display name, an image list and two string keys. Equality depends
 * only on coverPath, compared without regard to case.
 */
package com.zennonex.memento.widget.media;

import java.util.ArrayList;

class Album {
	/**
	 * 显示名
	 */
	private String name;
	private String coverPath;
	/**
	 * 图片列表
	 */
	private ArrayList<ImageInfo> images = new ArrayList<>();
	private String bucketId;

	String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	String getCoverPath() {
		return coverPath;
	}

	void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	ArrayList<ImageInfo> getImages() {
		return images;
	}

	void setImages(ArrayList<ImageInfo> images) {
		this.images = images;
	}

	String getBucketId() {
		return bucketId;
	}

	void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	@Override
	public boolean equals(Object obj) {
		boolean ret = false;
		if (obj != null && obj instanceof Album) {
			// If either coverPath is null, two albums are equal only when both are null. Otherwise
			// "Camera" and "camera" match.
			if (((Album) obj).getCoverPath() == null || coverPath == null) {
				return ((Album) obj).getCoverPath() == coverPath;
			}
			ret = ((Album) obj).getCoverPath().toLowerCase().equals(coverPath.toLowerCase());
		}
		return ret;
	}
}
