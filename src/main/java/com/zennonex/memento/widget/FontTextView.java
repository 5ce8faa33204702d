/*
 * Text view that reads five XML flags during construction. It turns on fake bold when either
 * fakeBold or boldOverride is set, applies strike-through, and turns off font padding. It then
 * sets the typeface and letter spacing that SettingsStore's getDataSortField selects in FontCache.
 * The size resolved from XML is kept in baseTextSize, so setTextSizeDiff always measures from that
 * size. hideAfterDelay makes the view invisible 800 ms later.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.font.FontCache;

public class FontTextView extends AppCompatTextView {
    
    private boolean fakeBold;
    /*是否开启删除中间划线效果*/
    private boolean strikeThrough;
    /*是否开启文字上下line padding*/
    private boolean fontPaddingEnabled;
    /*是否布局中诶控件直接设置字体为bold*/
    private boolean boldOverride;
    /*是否开启根据字体情况，对文字尺寸进行适当调大*/
    private boolean scaleEnabled;
    /*textView自身初始大小*/
    private float baseTextSize;

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        this.fakeBold = array.getBoolean(1, false);
        this.strikeThrough = array.getBoolean(2, false);
        this.fontPaddingEnabled = array.getBoolean(3, true);
        this.boldOverride = array.getBoolean(4, false);
        this.scaleEnabled = array.getBoolean(5, true);
        array.recycle();

        applyFontSettings();
    }

    private void applyFontSettings() {
        // boldOverride forces fake bold on; when it is false, fakeBold alone decides.
        if (boldOverride) {
            getPaint().setFakeBoldText(boldOverride);
        } else {
            getPaint().setFakeBoldText(fakeBold);
        }
        getPaint().setStrikeThruText(strikeThrough);
        setIncludeFontPadding(false);

        String dataSortField = SettingsStore.getInstance().getDataSortField();
        setTypeface(FontCache.loadTypeface(dataSortField));
        setLetterSpacing(FontCache.getLetterSpacing(dataSortField));
        // This is captured before any scaling, so baseTextSize always holds the unscaled size from
        // XML.
        baseTextSize = getTextSize();
        // scaleEnabled defaults to true, so the settings-based size offset applies unless XML
        // turns it off.
        if (scaleEnabled) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize +
                    DeviceUtils.dp2px(getContext(), FontCache.getDiffTextSize(dataSortField)));
        }
    }

    /**
     * diff is in pixels and replaces any earlier offset, including the one from settings. For
     * example, a base of 40px with a diff of 6 gives 46px, whatever size was set before.
     */
    public void setTextSizeDiff(float diff) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize + diff);
    }

    /**
     * This is package-private so that FontTextViewHideTask can call it.
     */
    final void makeInvisible() {
        setVisibility(View.INVISIBLE);
    }

    public void hideAfterDelay() {
        // INVISIBLE keeps the view's layout space. Each call posts another task, so repeated calls
        // hide the view more than once.
        postDelayed(FontTextViewHideTask.create(this), 800);
    }
}
