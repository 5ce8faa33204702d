/*
 * Contract between the background screen and its presenter: the view shows color lists and error
 * messages and receives the final chosen background.
 */
package com.zennonex.memento.view.background;

import com.zennonex.memento.model.BackgroundColor;
import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

import java.util.List;

interface BackgroundContract {
    interface BackgroundView extends PresenterView<BackgroundPresenter> {
        void showColors(List<BackgroundColor> colors);

        void showError(int errorRes);

        void onColorSelected(BackgroundColor color);
    }

    interface BackgroundPresenter extends Presenter {

    }
}
