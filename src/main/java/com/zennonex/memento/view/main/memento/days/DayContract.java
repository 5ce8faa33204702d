/*
 * Pairs the presenter and view roles for a screen that lists the debris entries of one memento.
 * The presenter moves, pins and deletes entries, and it holds the selection and the sort settings.
 * The view is told when selection mode exits or resets.
 */
package com.zennonex.memento.view.main.memento.days;

import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Memento;

import java.util.List;

interface DayContract {

    interface Presenter extends com.zennonex.memento.view.ListPresenter {
        void moveDebrisToMemento(Memento memento, List<Debris> debris);
        void pinDebris(Debris debris);
        void deleteDebris(Debris debris);
        void setSelectedDebris(List<Debris> debris);
        void setSortField(String sortField);
        void setSortOrder(String sortOrder);
        String getSortField();
        String getSortOrder();
        Memento getMemento();
    }

    interface DayView extends com.zennonex.memento.view.ListView<Presenter, Debris> {
        void onSelectModeExit();
        void onSelectModeReset();
    }
}
