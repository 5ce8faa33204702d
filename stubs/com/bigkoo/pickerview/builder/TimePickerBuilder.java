package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.builder.TimePickerBuilder under its real
 * name: the options of the obfuscated builder (com.bigkoo.pickerview.ILil.IL1Iii), with setType,
 * setRangDate, setDate and build under their real names, building a TimePickerView.
 */
@SuppressWarnings("all")
public class TimePickerBuilder extends com.bigkoo.pickerview.ILil.IL1Iii {

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        super(context, listener::onTimeSelect);
    }

    public TimePickerBuilder setType(boolean[] type) {
        IL1Iii(type);
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) {
        IL1Iii(start, end);
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        IL1Iii(date);
        return this;
    }

    @Override
    public TimePickerBuilder IL1Iii(boolean lunar) {
        super.IL1Iii(lunar);
        return this;
    }

    @Override
    public TimePickerBuilder Ilil(int textSize) {
        super.Ilil(textSize);
        return this;
    }

    @Override
    public TimePickerBuilder I1I(int color) {
        super.I1I(color);
        return this;
    }

    @Override
    public TimePickerBuilder I丨L(int color) {
        super.I丨L(color);
        return this;
    }

    @Override
    public TimePickerBuilder l丨Li1LL(int color) {
        super.l丨Li1LL(color);
        return this;
    }

    @Override
    public TimePickerBuilder iI丨LLL1(int color) {
        super.iI丨LLL1(color);
        return this;
    }

    @Override
    public TimePickerBuilder IL1Iii(int color) {
        super.IL1Iii(color);
        return this;
    }

    @Override
    public TimePickerBuilder ILil(int color) {
        super.ILil(color);
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, type, lunar, start, end, date, textSize,
                bgColor, titleBgColor, cancelColor, submitColor, centerColor, outColor);
    }
}
