/*
 * Turns a ConfirmDialog confirm click into a call to DayFragment.reloadDebris, passing the clicked
 * view. It keeps no state beyond the fragment, so one instance can answer any number of
 * confirmations.
 */
package com.zennonex.memento.view.main.memento.days;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class DayConfirmListener implements ConfirmDialog.ConfirmClickListener {

    private final DayFragment fragment;

    private DayConfirmListener(DayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.reloadDebris(v);
    }

    public static ConfirmDialog.ConfirmClickListener create(DayFragment fragment) {
        return new DayConfirmListener(fragment);
    }
}
