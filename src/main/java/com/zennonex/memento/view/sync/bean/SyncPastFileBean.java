/*
 * Serializable holder for a sync result over PastFile: a hasNext flag, one edit item, and lists of
 * updated and deleted items.
 */
package com.zennonex.memento.view.sync.bean;

import com.zennonex.memento.model.PastFile;

import java.io.Serializable;
import java.util.List;

public class SyncPastFileBean implements Serializable {
    /**
     * Starts false and the object fields start null until a setter runs, so callers should
     * null-check edit and both lists.
     */
    private boolean hasNext;
    private PastFile edit;
    private List<PastFile> updateList;
    private List<PastFile> deleteList;

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public PastFile getEdit() {
        return edit;
    }

    public void setEdit(PastFile edit) {
        this.edit = edit;
    }

    public List<PastFile> getUpdateList() {
        return updateList;
    }

    /**
     * Keeps the caller's list reference as passed, and getUpdateList hands back that same list.
     */
    public void setUpdateList(List<PastFile> updateList) {
        this.updateList = updateList;
    }

    public List<PastFile> getDeleteList() {
        return deleteList;
    }

    public void setDeleteList(List<PastFile> deleteList) {
        this.deleteList = deleteList;
    }
}
