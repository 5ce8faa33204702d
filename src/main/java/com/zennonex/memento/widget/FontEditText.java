/*
 * Edit text that, during construction, sets fake bold from an XML flag and then applies a
 * typeface, letter spacing and extra text size from FontCache, keyed by SettingsStore's
 * getDataSortField value. disableSoftInputOnFocus is separate and must be called by its user; it
 * stops focus from bringing up the soft keyboard unless the auto-open-keyboard setting is on.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.zennonex.memento.R;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.font.FontCache;

import java.lang.reflect.Method;

public class FontEditText extends AppCompatEditText {

    private boolean fakeBold;

    public FontEditText(Context context) {
        this(context, null);
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FontEditText);
        this.fakeBold = array.getBoolean(1, false);
        array.recycle();

        applyFontSettings();
    }

    private void applyFontSettings() {
        getPaint().setFakeBoldText(fakeBold);

        String dataSortField = SettingsStore.getInstance().getDataSortField();
        setTypeface(FontCache.loadTypeface(dataSortField));
        setLetterSpacing(FontCache.getLetterSpacing(dataSortField));
        float baseTextSize = getTextSize();
        // The offset is converted to pixels so it can be added to the pixel size that getTextSize
        // returns.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize +
                DeviceUtils.dp2px(getContext(), FontCache.getDiffTextSize(dataSortField)));
    }


    public void disableSoftInputOnFocus() {
        // When the setting asks for the keyboard to open automatically, the default focus behavior
        // is left as it is.
        if (SettingsStore.getInstance().isAutoOpenKeyboard()) {
            return;
        }
        try {
            // The method is looked up by name on EditText and called through reflection, with
            // false as its argument.
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
