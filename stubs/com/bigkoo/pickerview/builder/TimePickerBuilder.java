/*
 * This stub keeps only these options, while the library's builder also has setters such as
 * setLabel, setTitleText and isCyclic and stores every option in a PickerOptions object.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.builder.TimePickerBuilder
 * (Android-PickerView is not on Maven Central): the picker's options, building a TimePickerView.
 */
@SuppressWarnings("all")
public class TimePickerBuilder {

    protected final Context context;
    protected final OnTimeSelectListener listener;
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

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setLunarCalendar(boolean lunar) {
        this.lunar = lunar;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public TimePickerBuilder setBgColor(int color) {
        this.bgColor = color;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        this.titleBgColor = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        this.cancelColor = color;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        this.submitColor = color;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int color) {
        this.centerColor = color;
        return this;
    }

    public TimePickerBuilder setTextColorOut(int color) {
        this.outColor = color;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, type, lunar, start, end, date, textSize,
                bgColor, titleBgColor, cancelColor, submitColor, centerColor, outColor);
    }
}
