/*
 * Click listener that fixes a PastFile at creation time. Each click calls
 * PagePastFileDetailActivity$1.openEditor with that same file and the clicked view, so a listener
 * can never switch to another file.
 */
package com.zennonex.memento.view.detail.pastfile.page;

import android.view.View;

import com.zennonex.memento.model.PastFile;

final class PastFileClickListener implements View.OnClickListener {
    private final PagePastFileDetailActivity$1 owner;
    private final PastFile file;

    private PastFileClickListener(PagePastFileDetailActivity$1 owner, PastFile file) {
        this.owner = owner;
        this.file = file;
    }

    public static View.OnClickListener create(PagePastFileDetailActivity$1 owner, PastFile file) {
        return new PastFileClickListener(owner, file);
    }

    @Override
    public void onClick(View v) {
        owner.openEditor(file, v);
    }
}
