/*
 * Pairs the day-search roles. DaySearchView is implemented by DaySearchPresenter and adds keyword
 * and delete operations; DebrisPresenter is implemented by SearchDayFragment as the list view of
 * Debris.
 */
package com.zennonex.memento.view.search.day;

import com.zennonex.memento.model.Debris;
import com.zennonex.memento.view.ListPresenter;
import com.zennonex.memento.view.ListView;

interface DaySearchContract {

    interface DaySearchView extends ListPresenter {
        void setKeyword(String keyword);

        void deleteDebris(Debris debris);
    }

    interface DebrisPresenter extends ListView<DaySearchView, Debris> {
    }
}
