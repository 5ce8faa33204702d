package com.zennonex.memento.view.update.story;

import com.zennonex.memento.model.Section;

import java.util.List;

/**
 * Contract between the story edit screen and its presenter.
 */
interface StoryContract {

    interface Presenter extends com.zennonex.memento.view.Presenter {

    }

    interface View2 extends com.zennonex.memento.view.PresenterView<Presenter> {

        void showToast(int messageId);

        void showErrorMessage(int messageId);

        void showSuccessMessage(int messageId);

        /**
         * updateDate is a ready-made string, not a millisecond time.
         */
        void showSections(String updateDate, List<Section> sections);

        void showImages(String[] pathArray);

        void showSectionDeleted(int sectionIndex);

        void showMediaSection(String lineId, String content, String type);

        void showTextSection(String lineId, String content);
    }

}
