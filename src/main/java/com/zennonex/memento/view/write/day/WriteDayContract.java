/*
 * Pairs the write-day screen's presenter operations with the view callbacks it uses to update the
 * screen.
 */
package com.zennonex.memento.view.write.day;

import com.zennonex.memento.model.BackgroundColor;
import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

import java.util.Date;

interface WriteDayContract {

    interface WriteDayPresenter extends Presenter {
        void setBackground(BackgroundColor background);

        void setDate(Date date);

        void resetBackground();

        boolean isSolarCalendar();

        /**
         * WriteDayActivity passes alert as 1 when its toggle is checked and 0 otherwise.
         */
        void submit(String content, String label, int alert);

        /**
         * The activity calls this with empty strings to clear the kept title and category, and
         * with the field texts to keep them.
         */
        void saveLastSettings(String title, String category);

        void setRepeatType(int type);

        String getRepeatTypeName();

        String getDayTypeName();

        String getCalendarTypeName();

        void setCalendarType(int type);

        void setDayType(int type);
    }

    /**
     * Implemented by WriteDayActivity, whose display callbacks skip all work once it is destroyed.
     */
    interface WriteDayView extends PresenterView<WriteDayPresenter> {

        /**
         * A message, given by its string resource, that the view shows to the user.
         */
        void showMessage(int textRes);

        void showAlarmError(int resId);

        void showBackgroundImage(String path);

        void showDate(String date, String solarTerm, String dayDiff);

        void showBackgroundColor(int color);

        void showTime(String time);

        void setTransparentStatusBar();

        void showDateText(String date);

        void showAlertTime(String time);
    }
}
