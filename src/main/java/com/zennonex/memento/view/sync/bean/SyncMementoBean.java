/*
 * Serializable holder for a sync result over Memento: one edit item, a hasNext flag, and lists of
 * updated and deleted items.
 */
package com.zennonex.memento.view.sync.bean;

import com.zennonex.memento.model.Memento;

import java.io.Serializable;
import java.util.List;

public class SyncMementoBean implements Serializable {
    private Memento edit;
    /**
     * Starts false and the other fields start null until set, so readers should null-check the
     * lists and edit before use.
     */
    private boolean hasNext;
    private List<Memento> updateList;
    private List<Memento> deleteList;

    public Memento getEdit() {
        return edit;
    }

    public void setEdit(Memento edit) {
        this.edit = edit;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<Memento> getUpdateList() {
        return updateList;
    }

    /**
     * Keeps the passed list reference itself, so later changes by the caller show through
     * getUpdateList.
     */
    public void setUpdateList(List<Memento> updateList) {
        this.updateList = updateList;
    }

    public List<Memento> getDeleteList() {
        return deleteList;
    }

    public void setDeleteList(List<Memento> deleteList) {
        this.deleteList = deleteList;
    }
}
