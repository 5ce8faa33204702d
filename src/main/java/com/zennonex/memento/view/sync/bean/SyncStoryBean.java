/*
 * Serializable holder for a sync result over Story: a hasNext flag, one edit item, and lists of
 * updated and deleted items.
 */
package com.zennonex.memento.view.sync.bean;

import com.zennonex.memento.model.Story;

import java.io.Serializable;
import java.util.List;

public class SyncStoryBean implements Serializable {
    /**
     * Starts false and the other fields start null until set, so readers must null-check edit and
     * both lists.
     */
    private boolean hasNext;
    private Story edit;
    private List<Story> updateList;
    private List<Story> deleteList;

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public Story getEdit() {
        return edit;
    }

    public void setEdit(Story edit) {
        this.edit = edit;
    }

    public List<Story> getUpdateList() {
        return updateList;
    }

    /**
     * Keeps the given list reference, so getUpdateList returns the same list the caller passed in.
     */
    public void setUpdateList(List<Story> updateList) {
        this.updateList = updateList;
    }

    public List<Story> getDeleteList() {
        return deleteList;
    }

    public void setDeleteList(List<Story> deleteList) {
        this.deleteList = deleteList;
    }
}
