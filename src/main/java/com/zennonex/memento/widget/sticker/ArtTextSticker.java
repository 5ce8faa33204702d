/*
 * Saved text sticker: the base bounds and matrix plus the string and its colour, with the
 * constructor fixing type to 0 before Gson or a caller fills the rest.
 */
package com.zennonex.memento.widget.sticker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArtTextSticker extends ArtSticker {

    @Expose
    @SerializedName("text")
    private String text;

    /**
     * Colour as hex text, with or without '#'.
     */
    @Expose
    @SerializedName("color")
    private String color;

    public ArtTextSticker() {
        super();
        // The type discriminator for text stickers inherited from ArtSticker.
        type = 0;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
