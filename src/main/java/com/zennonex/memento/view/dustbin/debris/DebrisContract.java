/*
 * Defines the debris screen's contract: a list view paired with a presenter that recovers or
 * clears single debris items or all of them at once.
 */
package com.zennonex.memento.view.dustbin.debris;

import com.zennonex.memento.model.Debris;
import com.zennonex.memento.view.ListPresenter;
import com.zennonex.memento.view.ListView;

interface DebrisContract {

    interface DebrisPresenter extends ListPresenter {

        void recoverDebris(Debris model);

        void clearDebris(Debris model);

        void clearAll();

        void recoverAll();
    }

    interface DebrisView extends ListView<DebrisPresenter, Debris> {
    }

}
