package com.bigkoo.pickerview.ILil;

import android.content.Context;

import com.bigkoo.pickerview.Iu4e28L.lu4e28Li1LL;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's builder.TimePickerBuilder under its obfuscated name
 * (ILil.IL1Iii). Members as the callers use them: IL1Iii(boolean[]) setType, IL1Iii(boolean)
 * setLunarCalendar, IL1Iii(Calendar, Calendar) setRangDate, IL1Iii(Calendar) setDate, Ilil
 * setContentTextSize, I1I setBgColor, I丨L setTitleBgColor, l丨Li1LL setCancelColor, iI丨LLL1
 * setSubmitColor, IL1Iii(int) setTextColorCenter, ILil(int) setTextColorOut, IL1Iii() build.
 */
@SuppressWarnings("all")
public class IL1Iii {

    protected final Context context;
    protected final lu4e28Li1LL listener;
    protected boolean[] type;
    protected boolean lunar;
    protected Calendar start;
    protected Calendar end;
    protected Calendar date;
    protected int textSize = 18;
    protected int bgColor = 0xFFFFFFFF;
    protected int titleBgColor = 0xFFF5F5F5;
    protected int cancelColor = 0xFF057DFF;
    protected int submitColor = 0xFF057DFF;
    protected int centerColor = 0xFF2A2A2A;
    protected int outColor = 0xFFA8A8A8;

    public IL1Iii(Context context, lu4e28Li1LL listener) {
        this.context = context;
        this.listener = listener;
    }

    public IL1Iii IL1Iii(boolean[] type) {
        this.type = type;
        return this;
    }

    public IL1Iii IL1Iii(boolean lunar) {
        this.lunar = lunar;
        return this;
    }

    public IL1Iii IL1Iii(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public IL1Iii IL1Iii(Calendar date) {
        this.date = date;
        return this;
    }

    public IL1Iii Ilil(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public IL1Iii I1I(int color) {
        this.bgColor = color;
        return this;
    }

    public IL1Iii I丨L(int color) {
        this.titleBgColor = color;
        return this;
    }

    public IL1Iii l丨Li1LL(int color) {
        this.cancelColor = color;
        return this;
    }

    public IL1Iii iI丨LLL1(int color) {
        this.submitColor = color;
        return this;
    }

    public IL1Iii IL1Iii(int color) {
        this.centerColor = color;
        return this;
    }

    public IL1Iii ILil(int color) {
        this.outColor = color;
        return this;
    }

    public com.bigkoo.pickerview.view.IL1Iii IL1Iii() {
        return new com.bigkoo.pickerview.view.IL1Iii(context, listener, type, lunar, start, end, date, textSize,
                bgColor, titleBgColor, cancelColor, submitColor, centerColor, outColor);
    }
}
