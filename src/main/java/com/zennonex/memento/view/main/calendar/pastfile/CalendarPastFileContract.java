/*
 * Defines the two sides of this screen: the presenter operations the calendar activity calls, and
 * the view callbacks through which results come back. Calls go from view to presenter, and results
 * go from presenter back to view.
 */
package com.zennonex.memento.view.main.calendar.pastfile;

import com.haibin.calendarview.Calendar;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

import java.util.List;
import java.util.Map;

interface CalendarPastFileContract {
    interface CalendarPresenter extends Presenter {
        void initCacheDir();
        void loadCalendarMarks();
        void loadPastFilesForDate(Calendar calendar);
        void deletePastFile(PastFile pastFile);
        Memento getMemento();
        int getRemainingCount();
        int getMaxSelectCount();
        boolean canCreatePastFile();
        boolean isMember();
        /**
         * createdDate is a time in milliseconds; the activity passes the selected day's time so
         * the new files land on that date.
         */
        void compressAndSaveImages(String[] images, long createdDate);
        void bindToMemento(Memento memento, PastFile pastFile);
    }

    /**
     * The calendar activity implements these callbacks.
     */
    interface PastFileView extends PresenterView<CalendarPresenter> {

        void showPastFiles(List<PastFile> pastFiles);

        void showSchemeDates(Map<String, Calendar> schemeDates);

        void showYear(int count);

        void setTransparentStatusBar();

        void getStatusBarMode();

    }
}
