/*
 * Passes the index chosen in a SelectDialog, unchanged, to fragment.onMergeLocalDataSelected; the
 * listener holds only the fragment, and create is the only way to build it.
 */
package com.zennonex.memento.view.home.memento;

import com.zennonex.memento.base.dialog.SelectDialog;

final class MementoHomeSelectListener implements SelectDialog.ItemClickListener {

    private final MementoHomeFragment fragment;

    private MementoHomeSelectListener(MementoHomeFragment fragment) {
        this.fragment = fragment;
    }

    public static SelectDialog.ItemClickListener create(MementoHomeFragment fragment) {
        return new MementoHomeSelectListener(fragment);
    }

    @Override
    public void onItemSelected(int which) {
        fragment.onMergeLocalDataSelected(which);
    }
}
