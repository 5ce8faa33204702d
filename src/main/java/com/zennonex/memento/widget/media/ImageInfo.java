/*
 * Describes one image for two uses: a thumbnail previewer reads its url and on-screen bounds, and
 * a picker grid reads its name, cell type and ticked state. The path accessors read and write the
 * same url field. Only url and bounds go through a Parcel. writeToParcel writes them, and the
 * private constructor that CREATOR calls reads them back in the same order.
 */
package com.zennonex.memento.widget.media;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.zennonex.memento.widget.media.enitity.IThumbViewInfo;

public class ImageInfo implements IThumbViewInfo {
    private String url;
    private Rect bounds;
    private String label = "用户字段";
    /**
     * Picker fields: the file's display name, the cell type (0 the camera cell, 1 a picture) and
     * whether it is ticked. None of them goes into the Parcel.
     */
    private String name;
    private int type;
    private boolean selected;

    public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    public ImageInfo(String url) {
        this.url = url;
    }

    public ImageInfo() {
    }

    /**
     * A copy rebuilt this way has a null name, type 0 and selected false.
     */
    private ImageInfo(Parcel source) {
        url = source.readString();
        bounds = source.readParcelable(Rect.class.getClassLoader());
    }

    @Nullable
    @Override
    public String getThumbPath() {
        // Always null, so no separate thumbnail path is offered.
        return null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * A picked image's path is its url, so the previewer can show it.
     */
    public String getPath() {
        return url;
    }

    public void setPath(String path) {
        this.url = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        // A null bounds is written as a null marker and read back as null.
        dest.writeParcelable(bounds, 0);
    }
}
