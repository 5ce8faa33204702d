/*
 * Declares the story-editing contract between a presenter and its view. The presenter loads
 * sections, imports compressed images and videos, sets the mood, template and creation date, saves
 * the story with its sections, summary and text count, and answers media limits, membership and
 * dirty-state queries. The view shows toasts and messages by resource id, the loaded sections with
 * their update date, imported image paths, and single media or text sections keyed by a line id.
 */
package com.zennonex.memento.view.update.story;

import com.zennonex.memento.model.Section;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.Tile;
import com.zennonex.memento.widget.video.Video;

import java.util.List;

interface StoryContract {

    interface Presenter extends com.zennonex.memento.view.Presenter {
        void init();

        void setShowTemplate(String showType);

        void setMood(String mood);

        Tile getMoodTile();

        void loadSections();

        void compressImages(String[] imagePaths);

        void compressVideo(List<Video> selectList);

        /**
         * Takes the date and time in five separate fields, while getCreateDate returns a single
         * long.
         */
        void setCreateDateTime(int year, int month, int day, int hour, int minute);

        long getCreateDate();

        void saveStory(String title, List<Section> sections, String summary, int textCount);

        void addSection(Section section);

        void saveStoryWithToast(String title, List<Section> sections, String summary, int textCount, boolean showToast);

        String getCacheDir();

        void onDestroy();

        boolean canAddMedia();

        boolean canAddVideo();

        boolean isVip();

        boolean isLimited();

        boolean isDirty();

        Story getStory();
    }

    interface View2 extends com.zennonex.memento.view.PresenterView<Presenter> {

        void showToast(int messageId);

        void showMessage(int messageId);

        void showErrorMessage(int messageId);

        void showSuccessMessage(int messageId);

        void showSections(String updateDate, List<Section> sections);

        void showImages(String[] pathArray);

        /**
         * The line id is a String here, while the completable sources carry it as an int.
         */
        void showMediaSection(String lineId, String content, String type);

        void showTextSection(String lineId, String content);
    }

}
