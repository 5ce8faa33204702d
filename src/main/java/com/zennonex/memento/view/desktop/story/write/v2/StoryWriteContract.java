/*
 * Declares the two sides of the story-writing screen. ContractPresenter holds the draft and story
 * operations and media limits. ContractView receives display calls such as errors, dates and file
 * names. ContractView extends PresenterView with ContractPresenter as its type argument, tying
 * each view to this presenter type.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.Tile;
import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;
import com.zennonex.memento.widget.video.Video;

import java.util.List;

interface StoryWriteContract {

    interface ContractPresenter extends Presenter {
        void init();

        void loadDraft(String localId);

        void insertVideos(List<Video> videos);

        void insertImages(String[] images);

        void setShowTemplate(String template);

        void setMood(String mood);

        Tile getMoodTile();

        /**
         * Takes the same five fields, in the same order, that DateTimeSetListener receives from
         * the date-time picker.
         */
        void setCreateDateTime(int year, int month, int day, int hour, int minute);

        long getCreateDate();

        /**
         * The caller supplies the text count alongside title, sections and summary.
         */
        void createStory(String title, List<Section> sections, String summary, int textCount);

        void addSection(Section section);

        void deleteDraftAsync();

        boolean isVip();

        boolean isSubscribed();

        boolean canAddImage();

        boolean canAddVideo();

        boolean isContentLoaded();

        Story getStory();

        String getCacheDir();
    }

    /**
     * Every display method takes plain values or resource ids, so implementations need no
     * presenter internals.
     */
    interface ContractView extends PresenterView<ContractPresenter> {

        void showErrorRes(int resId);

        void setPage(int page);

        void showStory(Story data);

        void showTwoFields(String date, String week);

        void showThreeFields(String date, String week, String postId);

        void showFiles(String[] names);

        void showMessage(int resId);

        void setIndex2(int position2);
    }
}
