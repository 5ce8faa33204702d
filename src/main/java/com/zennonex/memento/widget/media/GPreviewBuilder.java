/*
 * Accumulates every option as an extra on one Intent, in any order, and start sets the target
 * class and launches it. The extra keys are shared with GPreviewActivity, which reads them back in
 * onCreate.
 */
package com.zennonex.memento.widget.media;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zennonex.memento.widget.media.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the Intent of a GPreviewActivity subclass: the images, the one shown first, the kind of
 * page indicator and whether a tap or a drag closes the preview.
 */
public final class GPreviewBuilder {
    /**
     * Key names must match what the preview reads; renaming one breaks that option silently,
     * because the reader then gets its default.
     */
    static final String KEY_IMAGES = "imagePaths";
    static final String KEY_POSITION = "position";
    static final String KEY_TYPE = "type";
    static final String KEY_SINGLE_FLING = "isSingleFling";
    static final String KEY_DRAG = "isDrag";
    static final String KEY_SHOW_SINGLE = "isShow";

    private final Activity activity;
    private final Intent intent = new Intent();
    private Class<?> className;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public static GPreviewBuilder from(Fragment fragment) {
        // The fragment must be attached, since getActivity returns null otherwise and start would
        // then have no activity to launch from.
        return new GPreviewBuilder(fragment.getActivity());
    }

    /**
     * Must be called before start, which uses it as the Intent's target.
     */
    public GPreviewBuilder to(Class<?> className) {
        this.className = className;
        return this;
    }

    public GPreviewBuilder setData(List<? extends IThumbViewInfo> images) {
        // The list is copied into an ArrayList because the Intent accepts only that type here,
        // which also requires IThumbViewInfo to be Parcelable.
        intent.putParcelableArrayListExtra(KEY_IMAGES, new ArrayList<>(images));
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int position) {
        intent.putExtra(KEY_POSITION, position);
        return this;
    }

    /**
     * With singleFling a tap on the image closes the preview.
     */
    public GPreviewBuilder setSingleFling(boolean singleFling) {
        intent.putExtra(KEY_SINGLE_FLING, singleFling);
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        // Stored as a Serializable, as Java enums are, and read back with getSerializableExtra.
        intent.putExtra(KEY_TYPE, type);
        return this;
    }

    /**
     * With drag on, pulling the image down closes the preview.
     */
    public GPreviewBuilder setDrag(boolean drag) {
        intent.putExtra(KEY_DRAG, drag);
        return this;
    }

    /**
     * Whether the indicator shows when there is only one image.
     */
    public GPreviewBuilder setSingleShowType(boolean show) {
        intent.putExtra(KEY_SHOW_SINGLE, show);
        return this;
    }

    public void start() {
        intent.setClass(activity, className);
        // The activity given to from both starts the preview and owns the transition override
        // below.
        activity.startActivity(intent);
        // The preview draws its own opening animation from the thumbnail.
        activity.overridePendingTransition(0, 0);
    }

    public enum IndicatorType {
        Dot, Number
    }
}
