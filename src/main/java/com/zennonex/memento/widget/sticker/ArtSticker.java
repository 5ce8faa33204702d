/*
 * Gson model for one saved sticker; each field is written and read under the key in its
 * @SerializedName, and @Expose marks the fields that count when Gson is set to skip unexposed
 * ones. A plain ArtSticker keeps type at the default 0.
 */
package com.zennonex.memento.widget.sticker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Saved form of a sticker: its bounds (trap: left, top, right, bottom) and its 9 matrix values.
 * Subclasses add what their kind needs and set type.
 */
public class ArtSticker {
    /**
     * 0 for text stickers, 1 for image stickers.
     */
    @Expose
    @SerializedName("type")
    protected int type;

    @Expose
    @SerializedName("trap")
    private float[] trap = new float[4];

    @Expose
    @SerializedName("matrix")
    private float[] matrix = new float[9];

    public ArtSticker() {
    }

    public int getType() {
        return type;
    }

    public float[] getTrap() {
        // Returns the live array, so writing into it changes this object.
        return trap;
    }

    public float[] getMatrix() {
        return matrix;
    }

    public void setMatrix(float[] matrix) {
        // Keeps the caller's array itself, not a copy.
        this.matrix = matrix;
    }
}
