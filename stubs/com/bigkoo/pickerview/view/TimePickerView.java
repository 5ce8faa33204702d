package com.bigkoo.pickerview.view;

import android.content.Context;

import com.bigkoo.pickerview.Iu4e28L.lu4e28Li1LL;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView under its real
 * name, as TimePickerBuilder builds it: the picker of IL1Iii, with setDate.
 */
public class TimePickerView extends IL1Iii {

    public TimePickerView(Context context, lu4e28Li1LL listener, boolean[] type, boolean lunar, Calendar start,
                          Calendar end, Calendar date, int textSize, int bgColor, int titleBgColor, int cancelColor,
                          int submitColor, int centerColor, int outColor) {
        super(context, listener, type, lunar, start, end, date, textSize, bgColor, titleBgColor, cancelColor,
                submitColor, centerColor, outColor);
    }

    public void setDate(Calendar date) {
        IL1Iii(date);
    }
}
