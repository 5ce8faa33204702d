/*
 * Pairs the feedback presenter and view types; the presenter adds nothing beyond Presenter, and
 * the view declares the callbacks the presenter uses to show loading, the list, send success and
 * errors.
 */
package com.zennonex.memento.view.feedback;

import com.zennonex.memento.model.Feedback;
import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

import java.util.List;

interface FeedbackContract {

    interface FeedbackPresenter extends Presenter {

    }

    interface FeedbackView extends PresenterView<FeedbackPresenter> {

        void setTransparentStatusBar();

        void showFeedbackList(List<Feedback> feedbackList);

        void showMessage(int resId);

        void showSendSuccess(Feedback feedback, int resId);

        void showError(String error);

        void showErrorRes(int resId);
    }
}
