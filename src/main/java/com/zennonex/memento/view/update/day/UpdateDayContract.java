/*
 * Pairs the day editor's view with its presenter callback type. UpdateDayActivity implements
 * UpdateDayView, whose methods report saves, errors, date and time text, and background changes.
 * UpdateDayViewCallback adds nothing to Presenter.
 */
package com.zennonex.memento.view.update.day;

import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

interface UpdateDayContract {

    interface UpdateDayViewCallback extends Presenter {

    }

    interface UpdateDayView extends PresenterView<UpdateDayViewCallback> {

        void showErrorMessage(int res);

        void showTime(String text);

        void showDate(String s, String week, String text);

        void onSaved(int text);

        void showDayText(String text);

        void showTimeText(String text);

        void showBackgroundImage(String uri);

        void showBackgroundColor(int selectedColor);

        void setTransparentStatusBar();
    }
}
