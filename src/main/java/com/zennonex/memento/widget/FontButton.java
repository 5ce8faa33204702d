/*
 * Button that, during construction, sets fake bold from an XML flag. It then sets the typeface,
 * letter spacing and an extra text size, all looked up in FontCache by the value SettingsStore
 * returns from getDataSortField.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.zennonex.memento.R;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.font.FontCache;

public class FontButton extends AppCompatButton {

    private boolean fakeBold;

    public FontButton(Context context) {
        this(context, null);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FontButton);
        // This is index 1 of the FontButton styleable; it is false when the attribute is not set.
        this.fakeBold = array.getBoolean(1, false);
        array.recycle();

        applyFontSettings();
    }

    private void applyFontSettings() {
        getPaint().setFakeBoldText(fakeBold);

        String dataSortField = SettingsStore.getInstance().getDataSortField();
        setTypeface(FontCache.loadTypeface(dataSortField));
        setLetterSpacing(FontCache.getLetterSpacing(dataSortField));
        // getTextSize returns the size already resolved from XML in pixels. The FontCache offset
        // is converted with dp2px before it is added, because the new size is set in
        // COMPLEX_UNIT_PX.
        float baseTextSize = getTextSize();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize +
                DeviceUtils.dp2px(getContext(), FontCache.getDiffTextSize(dataSortField)));
    }

}
