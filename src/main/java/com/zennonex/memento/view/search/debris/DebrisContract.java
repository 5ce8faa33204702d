/*
 * Pairs a debris-search list presenter, which also takes a keyword and deletes an item, with its
 * list view.
 */
package com.zennonex.memento.view.search.debris;

import com.zennonex.memento.model.Debris;
import com.zennonex.memento.view.ListPresenter;
import com.zennonex.memento.view.ListView;

interface DebrisContract {

    interface DebrisPresenter extends ListPresenter {

        void setKeyword(String keyword);

        void delete(Debris debris);
    }

    interface DebrisView extends ListView<DebrisPresenter, Debris> {

    }
}
