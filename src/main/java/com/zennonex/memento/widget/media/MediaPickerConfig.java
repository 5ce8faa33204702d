/*
 * Describes how the image picker should behave: cropping and its size, how many images may be
 * picked, the column count, the camera entry, preview, preselected paths, and the callback that
 * receives the result. Values are set on Builder and copied by build into a config that offers
 * only getters. build also forces a single selection whenever cropping is on.
 */
package com.zennonex.memento.widget.media;

import com.bumptech.glide.load.model.LazyHeaders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaPickerConfig {


    private String title;
    private boolean previewEnabled;
    private boolean crop;
    private int cropWidth;
    private int cropHeight;
    private int columnCount;
    private int maxCount;
    private boolean showCamera;
    private List<String> selectedPaths;
    private MediaPickerConfig.ResultCallback callback;
    /**
     * Holds optional headers for URL loads. It stays null unless urlLoaderBuilder is non-null when
     * build runs.
     */
    private LazyHeaders urlLoader;

    private MediaPickerConfig() {
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public boolean isCrop() {
        return crop;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    public LazyHeaders getUrlLoader() {
        return urlLoader;
    }

    public static class Builder {

        private String title;
        /**
         * Preview is on unless setPreviewEnabled turns it off.
         */
        private boolean previewEnabled = true;
        private boolean crop;
        private int cropWidth;
        private int cropHeight;
        /**
         * At least one image is always selectable, because setMaxCount also raises zero or
         * negative values to 1.
         */
        private int maxCount = 1;
        private boolean showCamera;
        /**
         * The column count defaults to -1 and is copied as is, since no builder setter here
         * changes it.
         */
        private int columnCount = -1;
        /**
         * build passes this list by reference into the config, so paths added to the builder after
         * build also appear in that config.
         */
        private List<String> selectedPaths = new ArrayList<>();
        private ResultCallback callback;
        private LazyHeaders.Builder urlLoaderBuilder;

        public Builder setCrop(int crop_width, int crop_height) {
            // Both sides must be positive to enable cropping. For example, setCrop(400, 0) turns
            // cropping off but leaves any earlier width and height stored.
            if (crop_width > 0 && crop_height > 0) {
                this.crop = true;
                this.cropWidth = crop_width;
                this.cropHeight = crop_height;
            } else {
                this.crop = false;
            }
            return this;
        }

        public Builder setCallback(ResultCallback callback) {
            this.callback = callback;
            return this;
        }


        public Builder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;

        }

        public Builder setPreviewEnabled(boolean previewEnabled) {
            this.previewEnabled = previewEnabled;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            // For example, setMaxCount(0) or setMaxCount(-3) gives 1, and setMaxCount(9) gives 9.
            this.maxCount = maxCount <= 0 ? 1 : maxCount;
            return this;
        }

        public Builder addSelectedPaths(String paths[]) {
            // A null or empty array leaves the list unchanged.
            if (paths == null || paths.length == 0) {
                return this;
            }
            if (selectedPaths == null) {
                selectedPaths = new ArrayList<>();
            }
            // Duplicates are kept, so a path added twice appears twice.
            selectedPaths.addAll(Arrays.asList(paths));
            return this;
        }

        public MediaPickerConfig build() {
            MediaPickerConfig config = new MediaPickerConfig();
            config.previewEnabled = previewEnabled;
            config.crop = this.crop;
            config.cropHeight = this.cropHeight;
            config.cropWidth = this.cropWidth;
            config.callback = this.callback;
            config.maxCount = this.maxCount;
            config.selectedPaths = this.selectedPaths;
            config.title = this.title;
            config.showCamera = this.showCamera;
            config.columnCount = this.columnCount;

            // Cropping overrides setMaxCount. For example, setCrop(300, 300) with setMaxCount(9)
            // builds a config whose maxCount is 1.
            if (config.crop) {
                config.maxCount = 1;
            }

            if (urlLoaderBuilder != null) {
                config.urlLoader = urlLoaderBuilder.build();
            }

            return config;
        }
    }


    public String getTitle() {
        return title;
    }


    public interface ResultCallback {

        /**
         * 结果回调
         *
         * @param paths 选择结果
         */
        void onResult(String[] paths);

    }
}
