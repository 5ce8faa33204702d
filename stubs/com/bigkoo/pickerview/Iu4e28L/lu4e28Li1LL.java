package com.bigkoo.pickerview.Iu4e28L;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for Android-PickerView's listener.OnTimeSelectListener under its obfuscated name
 * (Iu4e28L.lu4e28Li1LL, onTimeSelect as IL1Iii): the date confirmed in the picker. Android-PickerView
 * (com.bigkoo) is not on Maven Central.
 */
public interface lu4e28Li1LL {
    void IL1Iii(Date date, View v);
}
