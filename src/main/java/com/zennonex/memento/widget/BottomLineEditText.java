/*
 * Text field with no background that draws its own underline and, at its right end, the number of
 * characters still allowed. The constructor reads line and counter styling from attributes, then
 * applies the font chosen in settings, adjusting typeface, letter spacing and text size together.
 * Only setMaxCount installs an actual length limit; the maxCount attribute alone changes the
 * counter, not what can be typed.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.zennonex.memento.R;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.font.FontCache;

public class BottomLineEditText extends AppCompatEditText implements TextWatcher {
    private int counter = 0;
    private Paint linePaint = new Paint();
    private Paint countPaint = new Paint();
    private int maxCount;
    private boolean showCount;
    private boolean boldText;

    public BottomLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomLineEditText);
        setBackgroundColor(Color.TRANSPARENT);
        // Attribute indexes: 0 line colour, 1 line width, 2 max count (default 16), 3 show count,
        // 4 counter colour, 6 bold; index 5 is not read here.
        int lineColor = a.getColor(0, 0xff24cf5f);
        float lineWidth = a.getDimension(1, 2);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);

        countPaint.setStyle(Paint.Style.FILL);
        countPaint.setStrokeWidth(15);
        countPaint.setAntiAlias(true);
        countPaint.setTextSize(DeviceUtils.dp2px(context, 12));
        countPaint.setColor(a.getColor(4, 0xff24cf5f));

        maxCount = a.getInt(2, 16);
        showCount = a.getBoolean(3, true);

        boldText = a.getBoolean(6, false);

        a.recycle();

        // applyFont runs after the bold flag is read, since it applies that flag to the text
        // paint.
        applyFont();

        addTextChangedListener(this);
    }

    public BottomLineEditText(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: maxCount 16 with 5 characters typed draws 11; the line sits one pixel above the
        // bottom, inset by the right padding on both sides.
        float y = (float) getHeight(), width = (float) getWidth();
        int padding = getPaddingRight();
        int length = getText().toString().length();
        //draw line
        canvas.drawLine(padding, y - 1, width - padding, y - 1, linePaint);
        //draw num
        canvas.drawText(String.valueOf(maxCount - length),
                width - padding - DeviceUtils.dp2px(getContext(), 6), y - 30, countPaint);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setMaxCount(int count) {
        maxCount = count;
        // This replaces any input filters already set on the field.
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(count) });
    }

    public void setShowCount(boolean show) {
        showCount = show;
    }

    private void applyFont() {
        getPaint().setFakeBoldText(boldText);
        Context context = getContext();
        String fontName = SettingsStore.getInstance().getDataSortField();
        setTypeface(FontCache.loadTypeface(fontName));

        setLetterSpacing(FontCache.getLetterSpacing(fontName));
        float textSize = getTextSize();
        // getTextSize returns pixels, so the font's size adjustment is converted from dp and added
        // in pixel units; running this again would add it a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textSize + DeviceUtils.dp2px(context, FontCache.getDiffTextSize(fontName)));
    }
}
