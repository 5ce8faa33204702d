/*
 * Renders the small day-countdown home-screen widget from stored rows. bindWidget finds the
 * widget's binding row by its id and the fixed values 3 and 2, then loads the bound Debris by
 * server id, or by local id when the server id is 0. With no binding or no record, every text view
 * opens the selector screen. Otherwise the title, date and countdown are filled in, and the date
 * and countdown open the detail screen. bindWidget sets the widgetId field before anything else,
 * because setSelectorClick reads it to build the click.
 */
package com.zennonex.memento.view.desktop.day.min;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.query.DebrisQuery;
import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.query.WidgetQuery;
import com.zennonex.memento.R;
import com.zennonex.memento.util.CountdownUtils;
import com.zennonex.memento.util.CurrentUser;
import com.zennonex.memento.view.desktop.base.BaseRemoteView;
import com.zennonex.memento.view.desktop.day.WidgetBean;
import com.zennonex.memento.view.desktop.selector.day.DayWidgetSelectorActivity;
import com.zennonex.memento.view.detail.day.PageDayDetailActivity;

import java.io.Serializable;
import java.util.Random;

public class DayRemoteViewMin extends BaseRemoteView {

    /**
     * Id of the widget being drawn. It is also the request code of the selector PendingIntent, so
     * each widget keeps its own selector intent.
     */
    private int widgetId;

    DayRemoteViewMin(Context context) {
        super(context, R.layout.app_widget_day_min);
    }

    void bindWidget(int widgetId) {
        this.widgetId = widgetId;
        WidgetQuery widgetQuery = new WidgetQuery();
        widgetQuery.setWhere(String.format("widgetId='%s' and widgetType='%s' and widgetSizeType='%s'", widgetId, 3, 2));
        WidgetBean bean = AppDBHelper.getInstance().queryOne(widgetQuery);

        if (bean == null) {
            setSelectorClick(true);
            setTextViewText(R.id.tv_title, "点击选择小部件");
            setViewVisibility(R.id.tv_date, View.INVISIBLE);
            setViewVisibility(R.id.tv_ago, View.INVISIBLE);
        } else {
            DebrisQuery query = new DebrisQuery();
            // A data id of 0 means the record has no server id, so the lookup falls back to its
            // local id. For example, dataId 15 queries id='15', while dataId 0 queries by
            // dataLocalId.
            if (bean.getDataId() == 0) {
                query.setWhere(String.format("localId='%s'", bean.getDataLocalId()));
            } else {
                query.setWhere(String.format("id='%s'", bean.getDataId()));
            }
            Debris debris = AppDBHelper.getInstance().queryOne(query);
            // A binding can point at a record that no longer loads, and then the widget shows the
            // same placeholder as an unbound one, with date and countdown hidden.
            if (debris == null) {
                setSelectorClick(true);
                setTextViewText(R.id.tv_title, "点击选择小部件");
                setViewVisibility(R.id.tv_date, View.INVISIBLE);
                setViewVisibility(R.id.tv_ago, View.INVISIBLE);
            } else {
                // Passing false leaves only the title on the selector. bindDetailClick then points
                // the date and countdown at the detail screen.
                setSelectorClick(false);
                setDebrisText(debris);
                bindDetailClick(debris);
            }
        }
    }

    /**
     * Builds the selector intent with the same widgetId, 3 and 2 used in the binding query. The
     * title always gets it, and a true argument also binds the date and countdown to it.
     */
    private void setSelectorClick(boolean isBindDetail) {
        if (VipHelper.hasUid(CurrentUser.getUser())) {
            Intent buttonIntent = DayWidgetSelectorActivity.createIntent(context, widgetId, 3, 2);
            // FLAG_CANCEL_CURRENT with the widget id as request code replaces this widget's
            // earlier selector intent and leaves other widgets' intents alone.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, buttonIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            setOnClickPendingIntent(R.id.tv_title, pendingIntent);
            if (isBindDetail) {
                setOnClickPendingIntent(R.id.tv_date, pendingIntent);
                setOnClickPendingIntent(R.id.tv_ago, pendingIntent);
            }
        } else {
            Intent buttonIntent = DayWidgetSelectorActivity.createIntent(context, widgetId, 3, 2);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, buttonIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            setOnClickPendingIntent(R.id.tv_title, pendingIntent);
            if (isBindDetail) {
                setOnClickPendingIntent(R.id.tv_date, pendingIntent);
                setOnClickPendingIntent(R.id.tv_ago, pendingIntent);
            }
        }
    }

    /**
     * Opens the detail screen with the record and its parent memento as extras. The memento is
     * looked up by server id, or by local id when the server id is 0, in the same way as the
     * record itself.
     */
    private void bindDetailClick(Debris debris) {
        Intent intent = new Intent(context, PageDayDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra("debris", debris);

        MementoQuery query = new MementoQuery();
        if (debris.getMementoId() == 0) {
            query.setWhere(String.format("localId='%s'", debris.getLocalMementoId()));
        } else {
            query.setWhere(String.format("id='%s'", debris.getMementoId()));
        }
        intent.putExtra("memento", (Serializable) AppDBHelper.getInstance().queryOne(query));

        setOnClickFillInIntent(R.id.ll_day_root, intent);
        // Extras do not count when PendingIntents are matched, so a random request code keeps one
        // widget's detail intent from replacing another's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        setOnClickPendingIntent(R.id.tv_date, pendingIntent);
        setOnClickPendingIntent(R.id.tv_ago, pendingIntent);
    }

    /**
     * The date line is formatted from the target time that CountdownUtils derives from the record.
     * Both views are made visible again, reversing the INVISIBLE set on the placeholder path.
     */
    private void setDebrisText(Debris debris) {
        long targetTime = CountdownUtils.getTargetTime(debris);
        setTextViewText(R.id.tv_title, debris.getLabel());
        setTextViewText(R.id.tv_date, CountdownUtils.formatDateAndWeek(targetTime));
        setTextViewText(R.id.tv_ago, CountdownUtils.getCountdownText(debris));
        setViewVisibility(R.id.tv_ago, View.VISIBLE);
        setViewVisibility(R.id.tv_date, View.VISIBLE);
    }

    /**
     * Links this view to the small-widget provider for the base class.
     */
    @Override
    protected Class getProviderClass() {
        return DayWidgetProviderMin.class;
    }
}
