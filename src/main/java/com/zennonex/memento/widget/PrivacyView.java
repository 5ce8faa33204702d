/*
 * Collects a four-digit code shown as dots inside a row of four rings, with an optional second
 * entry checked against the first. addDigit and deleteLast edit either firstInput or confirmInput.
 * The complete flag decides which list those calls use and which list drawDots counts. Outcomes
 * reach the OnConfirmListener, and each list change calls invalidate so onDraw catches up.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivacyView extends View {

    /**
     * True once the first entry holds four digits; from then on drawDots counts confirmInput and
     * deleteLast edits it.
     */
    private boolean complete;
    private boolean confirmMode;

    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<Integer> firstInput = new ArrayList<>(), confirmInput = new ArrayList<>();

    private OnConfirmListener confirmListener;

    public PrivacyView(Context context) {
        this(context, null);
    }

    public PrivacyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Indices 0 to 2 of the PrivacyView styleable give the dot colour, the ring colour and the
        // ring stroke width.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PrivacyView);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(typedArray.getColor(0, Color.RED));
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(typedArray.getColor(1, Color.RED));
        ringPaint.setStrokeWidth(typedArray.getDimension(2, DeviceUtils.dp2px(context, 2.0F)));

        typedArray.recycle();
    }

    public void enableConfirmMode() {
        confirmMode = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        drawRings(canvas);
        drawDots(canvas);
    }

    private void drawRings(Canvas canvas) {

        int left = getPaddingLeft(), top = getPaddingTop();
        int width = getWidth(), height = getHeight();

        // Ring radius is half the height inside the top padding. The width left after four
        // diameters and the left padding on each side is split into three gaps. Height 100, top
        // 10, width 400 and left 10 give radius 40, gap 20 and centres at 50, 150, 250 and 350.
        int radiant = (height - top * 2) / 2;
        int spaceUnit = (width - radiant * 2 * 4 - left * 2) / 3;

        for (int i = 0; i < 4; i++) {
            left = left + radiant;

            canvas.drawCircle(left, height / 2, radiant, ringPaint);

            left = left + radiant + spaceUnit;
        }
    }

    private void drawDots(Canvas canvas) {

        if (firstInput.size() == 0) return;

        final int unit = 4;
        int left = getPaddingLeft(), top = getPaddingTop();
        int width = getWidth(), height = getHeight();
        int radiant = (height - top * 2) / 2;
        // Dots use half the ring radius and the same centres, so the n-th digit fills the n-th
        // ring.
        int dotRadiant = (height - top * 2) / unit;
        int itemSpaceUnit = (width - radiant * 2 * 4 - left * 2) / 3;

        // Once complete, confirmInput is counted, so the rings empty again until confirming digits
        // arrive.
        int size = complete ? confirmInput.size() : firstInput.size();

        for (int i = 0; i < size; i++) {
            left = left + radiant;
            canvas.drawCircle(left, height / 2, dotRadiant, dotPaint);
            left = left + radiant + itemSpaceUnit;
        }
    }

    public void addDigit(int digit) {

        // Outside confirm mode, the fifth and later digits form the confirmation entry; in confirm
        // mode every digit joins firstInput.
        if (firstInput.size() >= 4 && !confirmMode) {
            addConfirmDigit(digit);
        } else {
            firstInput.add(digit);
            complete = firstInput.size() == 4;

            invalidate();

            if (!confirmMode && complete && confirmListener != null) confirmListener.onFirstInputComplete();
            // In confirm mode, success is reported on the fourth digit and again on each later
            // one.
            if (confirmMode && confirmListener != null && firstInput.size() >= 4) confirmListener.onConfirmComplete(true);
        }
    }

    private void addConfirmDigit(int digit) {

        if (!complete) confirmInput.clear();

        complete = true;
        confirmInput.add(digit);

        invalidate();

        // Compares the joined strings from the fourth confirming digit onward, so 1234 against
        // 1234 reports true.
        if (confirmInput.size() >= 4 && confirmListener != null) {
            confirmListener.onConfirmComplete(joinDigits(firstInput).equals(joinDigits(confirmInput)));
        }
    }

    /**
     * Appends each digit's decimal text in order, so [1, 2, 3, 4] gives "1234"; a null or empty
     * list gives an empty string.
     */
    private static String joinDigits(List<Integer> digits) {

        String result = "";

        if (digits == null || digits.size() == 0) return result;

        StringBuilder builder = new StringBuilder();

        for (Integer item : digits) {
            builder.append(item);
        }

        return builder.toString();
    }

    public void reset() {
        this.complete = false;
        this.firstInput.clear();
        this.confirmInput.clear();
        invalidate();
    }

    /**
     * Takes from confirmInput once complete, otherwise from firstInput, and leaves an empty target
     * list alone. It never steps back from the confirmation into the first entry.
     */
    public void deleteLast() {

        if (complete) {
            if (confirmInput.size() == 0) return;
            confirmInput.remove(confirmInput.size() - 1);
            invalidate();

        } else if (firstInput.size() == 0) {
            return;
        } else {
            firstInput.remove(firstInput.size() - 1);
            invalidate();
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    public String getPassword() {
        return joinDigits(firstInput);
    }

    public interface OnConfirmListener {

        void onFirstInputComplete();

        void onConfirmComplete(boolean success);
    }
}
