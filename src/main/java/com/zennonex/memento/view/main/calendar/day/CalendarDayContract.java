/*
 * Pairs a view that shows debris lists and marked calendar dates with a presenter type, so the
 * presenter can push query results back to the screen.
 */
package com.zennonex.memento.view.main.calendar.day;

import com.haibin.calendarview.Calendar;
import com.zennonex.memento.model.Debris;

import java.util.List;
import java.util.Map;

interface CalendarDayContract {

    interface View2 extends com.zennonex.memento.view.PresenterView<Presenter> {
        /**
         * 显示记忆碎片
         */
        void showDebris(List<Debris> debrisList);
        /**
         * 显示标记日期
         */
        void showMarkedDays(Map<String, Calendar> markedDays);
    }

    interface Presenter extends com.zennonex.memento.view.Presenter {
    }
}
