/*
 * Forwards the index picked in a select dialog, unchanged, to the pad fragment's merge-choice
 * handler. Instances come from create, each tied to one fragment.
 */
package com.zennonex.memento.view.home.memento;

import com.zennonex.memento.base.dialog.SelectDialog;

final class PadSelectListener implements SelectDialog.ItemClickListener {

    private final MementoHomePadFragment fragment;

    private PadSelectListener(MementoHomePadFragment fragment){
        this.fragment = fragment;
    }
    public static SelectDialog.ItemClickListener create(final MementoHomePadFragment fragment){
        return new PadSelectListener(fragment);
    }
    @Override
    public void onItemSelected(int position) {
        fragment.handleMergeChoice(position);
    }
}
