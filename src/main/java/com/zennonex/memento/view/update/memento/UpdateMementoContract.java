/*
 * Pairs the edit screen's view and presenter types. The view displays a cover path, a date and
 * messages given as string resource ids, while the presenter adds nothing beyond Presenter.
 */
package com.zennonex.memento.view.update.memento;

import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

interface UpdateMementoContract {

    interface UpdateMementoView extends PresenterView<UpdateMementoPresenter> {
        void showCoverImage(String imagePath);

        void showDate(int year, int month, int dayOfMonth);

        void showValidationError(int resId);

        void showSuccessMessage(int resId);

        void showErrorMessage(int resId);
    }

    interface UpdateMementoPresenter extends Presenter {

    }
}
