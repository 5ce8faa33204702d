/*
 * One row of the large day widget's list: it fills the title, date and countdown text for a Debris
 * and attaches a click fill-in intent carrying the Debris and its Memento.
 */
package com.zennonex.memento.view.desktop.day.large;

import android.content.Context;
import android.content.Intent;

import com.zennonex.memento.util.CountdownUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.desktop.base.BaseRemoteView;
import com.zennonex.memento.view.desktop.day.normal.DayWidgetProvider;
import com.zennonex.memento.view.detail.day.PageDayDetailActivity;

public class DayItemView extends BaseRemoteView {

    DayItemView(Context context) {
        super(context, R.layout.item_list_remote_day);
    }

    /**
     * The system merges this fill-in intent into the PendingIntent template that
     * DayRemoteViewLarge sets on the list, so a tap opens PageDayDetailActivity with these extras.
     */
    void bind(Memento memento, Debris debris) {
        // The target time drives only the date text; the countdown text is computed from the
        // Debris directly.
        long targetTime = CountdownUtils.getTargetTime(debris);

        setTextViewText(R.id.tv_title, debris.getLabel());
        setTextViewText(R.id.tv_date, CountdownUtils.formatDateAndWeek(targetTime));
        setTextViewText(R.id.tv_count, CountdownUtils.getCountdownText(debris));

        Intent intentDay = new Intent(context, PageDayDetailActivity.class);
        intentDay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intentDay.putExtra("debris", debris);
        intentDay.putExtra("memento", memento);
        setOnClickFillInIntent(R.id.ll_day_root, intentDay);
    }

    @Override
    protected Class getProviderClass() {
        return DayWidgetProvider.class;
    }
}
