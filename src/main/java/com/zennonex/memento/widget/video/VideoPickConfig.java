/*
 * Holds the settings for one video pick, built once through the nested Builder. Package code reads
 * the duration limits, title, tip text, callback and maximum count through getters. Results are
 * handed back as a list through VideoSelectCallback.onResult. Builder defaults give single
 * selection, no preselected videos and a duration range of 60 to 180 seconds.
 */
package com.zennonex.memento.widget.video;

import java.util.List;

public final class VideoPickConfig {
	/**
	 * 单个视频最长时间
	 */
	private int    maxDurationMs;
	/**
	 * 顶部标题
	 */
	private String title;
	/**
	 * 提示文本
	 */
	private String tipText;
	/**
	 * 回调
	 */
	private VideoSelectCallback callback;
	/**
	 * 选择数量
	 */
	private int    maxCount;
	/**
	 * 最低时长
	 */
	private int    minDurationMs;
	private int    quality;
	private int    minCount;
	private List<Video> selected;
	private boolean multiSelect;

	/**
	 * Private, so a config exists only through Builder.build, which writes the fields directly.
	 * The class has no setters, so values stay as built.
	 */
	private VideoPickConfig() {
	}

	/**
	 * 获取最长时间
	 */
	int getMaxDurationMs() {
		return maxDurationMs;
	}

	/**
	 * 获取Title
	 */
	String getTitle() {
		return title;
	}

	/**
	 * 获取TipText
	 */
	String getTipText() {
		return tipText;
	}

	/**
	 * 获取Callback
	 */
	VideoSelectCallback getCallback() {
		return callback;
	}

	/**
	 * 获取最短时间
	 */
	int getMinDurationMs() {
		return minDurationMs;
	}

	/**
	 * 获取最大选择数量
	 */
	int getMaxCount() {
		return maxCount;
	}

	/**
	 * Builder
	 */
	public static class Builder {
		/**
		 * These fields mirror the config's fields. build copies them one by one, so a field added
		 * here reaches the config only if build also copies it.
		 */
		private int    maxDurationMs;
		private int    maxCount;
		private int    minCount;
		private int    minDurationMs;
		private int    quality;
		private String title;
		private String tipText;
		private boolean multiSelect = false;
		private List<Video> selected;
		private VideoSelectCallback callback;
		private int    titleTextColor = -1;
		private int    tipTextColor = -1;
		private int    themeColor = -1235929;
		private int    warnColor = -65536;

		/**
		 * Title
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * TipText
		 */
		@SuppressWarnings("unused")
		public Builder setTipText(String tipText) {
			this.tipText = tipText;
			return this;
		}

		/**
		 * MaxCount
		 */
		public Builder setMaxCount(int maxCount) {
			this.maxCount = maxCount;
			return this;
		}

		/**
		 * Callback
		 */
		public Builder setCallback(VideoSelectCallback callback) {
			this.callback = callback;
			return this;
		}

		/**
		 * Build
		 */
		public VideoPickConfig build() {
			// Each call makes a new config from the builder's current state, so later setter calls
			// leave configs already built unchanged. The selected list is assigned by reference,
			// not copied.
			VideoPickConfig config = new VideoPickConfig();
			config.callback = callback;
			config.minDurationMs = minDurationMs;
			config.maxCount = maxCount;
			config.multiSelect = multiSelect;
			config.selected = selected;
			config.quality = quality;
			config.minCount = minCount;
			config.maxDurationMs = maxDurationMs;
			config.title = title;
			config.tipText = tipText;
			return config;
		}

		/**
		 * 默认值
		 */
		public Builder() {
			// 默认单选
			multiSelect = false;
			// 没有选择
			selected = null;
			// 最短时长, 单位毫秒
			minDurationMs = 60_000;
			// 最大时长, 单位毫秒
			maxDurationMs = 180_000;
		}
	}

	/**
	 * 视频选择回调
	 */
	public interface VideoSelectCallback {
		/**
		 * 视频选择结果
		 *
		 * @param videos 视频集合
		 */
		void onResult(List<Video> videos);
	}
}
