/*
 * Forwards each click it receives to DayFragment.onMenuItemClick along with the clicked view. It
 * holds only the fragment reference.
 */
package com.zennonex.memento.view.main.memento.days;

import android.view.View;

final class DayClickListener implements View.OnClickListener {

    private final DayFragment fragment;

    private DayClickListener(DayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onMenuItemClick(v);
    }

    public static View.OnClickListener create(DayFragment fragment) {
        return new DayClickListener(fragment);
    }
}
