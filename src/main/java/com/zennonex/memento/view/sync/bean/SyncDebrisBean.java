/*
 * Serializable holder for a sync result over Debris: a hasNext flag, one edit item, and lists of
 * updated and deleted items.
 */
package com.zennonex.memento.view.sync.bean;

import com.zennonex.memento.model.Debris;

import java.io.Serializable;
import java.util.List;

public class SyncDebrisBean implements Serializable {
    /**
     * Defaults to false and the other fields to null until a setter runs, so callers must
     * null-check the lists and edit.
     */
    private boolean hasNext;
    private Debris edit;
    private List<Debris> updateList;
    private List<Debris> deleteList;

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public Debris getEdit() {
        return edit;
    }

    public void setEdit(Debris edit) {
        this.edit = edit;
    }

    public List<Debris> getUpdateList() {
        return updateList;
    }

    /**
     * Stores the caller's list reference as given, and getUpdateList returns that same list.
     */
    public void setUpdateList(List<Debris> updateList) {
        this.updateList = updateList;
    }

    public List<Debris> getDeleteList() {
        return deleteList;
    }

    public void setDeleteList(List<Debris> deleteList) {
        this.deleteList = deleteList;
    }
}
