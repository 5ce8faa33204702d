package com.zennonex.memento.view.desktop.story.write.v2;

import com.zennonex.memento.model.Story;
import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

/**
 * Contract between the story writing screen and its presenter.
 */
interface StoryWriteContract {

    interface ContractPresenter extends Presenter {
    }

    /**
     * Callbacks the presenter uses to push progress, story data, date fields and file names to the
     * screen.
     */
    interface ContractView extends PresenterView<ContractPresenter> {

        void setProgress(int progress);

        void setPage(int page);

        void showStory(Story data);

        void showTwoFields(String date, String week);

        /**
         * Same as the two-field form, with a post id added.
         */
        void showThreeFields(String date, String week, String postId);

        void showFiles(String[] names);

        void setIndex1(int position1);

        void setIndex2(int position2);
    }
}
