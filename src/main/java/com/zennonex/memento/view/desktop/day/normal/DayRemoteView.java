/*
 * Renders the regular-size day-countdown widget. The binding row is found by widget id and the
 * fixed values 3 and 1. The bound Debris is loaded by server id, or by local id when that is 0. An
 * unbound widget shows a prompt with empty date and countdown, and every text opens the selector.
 * A bound record fills all three texts, and its date and countdown open the detail screen.
 * bindWidget sets widgetId first, because setSelectorClick reads it.
 */
package com.zennonex.memento.view.desktop.day.normal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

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

public class DayRemoteView extends BaseRemoteView {

    /**
     * Id of the widget being drawn. It also serves as the selector PendingIntent request code, one
     * per widget.
     */
    private int widgetId;

    DayRemoteView(Context context) {
        super(context, R.layout.app_widget_day);
    }

    void bindWidget(int widgetId) {
        this.widgetId = widgetId;
        WidgetQuery widgetQuery = new WidgetQuery();
        widgetQuery.setWhere(String.format("widgetId='%s' and widgetType='%s' and widgetSizeType='%s'", widgetId, 3, 1));
        WidgetBean bean = AppDBHelper.getInstance().queryOne(widgetQuery);

        if (bean == null) {
            setSelectorClick(true);
            setTextViewText(R.id.tv_title, "点击选择小部件");
            // Empty strings clear the date and countdown instead of hiding them.
            setTextViewText(R.id.tv_date, "");
            setTextViewText(R.id.tv_ago, "");
        } else {
            DebrisQuery query = new DebrisQuery();
            // A data id of 0 means no server id yet, so the local id is used. For example, dataId
            // 7 queries id='7'.
            if (bean.getDataId() == 0) {
                query.setWhere(String.format("localId='%s'", bean.getDataLocalId()));
            } else {
                query.setWhere(String.format("id='%s'", bean.getDataId()));
            }
            Debris debris = AppDBHelper.getInstance().queryOne(query);
            // When the bound record is missing, only the clicks are set to the selector, and no
            // text is written here.
            if (debris == null) {
                setSelectorClick(true);
            } else {
                // False keeps the selector on the title only, and bindDetailClick then claims the
                // date and countdown.
                setSelectorClick(false);
                setDebrisText(debris);
                bindDetailClick(debris);
            }
        }
    }

    /**
     * Builds the selector intent with widgetId, 3 and 1, matching the binding query. A true
     * argument also sends date and countdown clicks to it.
     */
    private void setSelectorClick(boolean noDebris) {
        if (VipHelper.hasUid(CurrentUser.getUser())) {
            Intent buttonIntent = DayWidgetSelectorActivity.createIntent(context, widgetId, 3, 1);
            // With the widget id as request code, FLAG_CANCEL_CURRENT replaces only this widget's
            // earlier selector intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, buttonIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            setOnClickPendingIntent(R.id.tv_title, pendingIntent);
            if (noDebris) {
                setOnClickPendingIntent(R.id.tv_date, pendingIntent);
                setOnClickPendingIntent(R.id.tv_ago, pendingIntent);
            }
        } else {
            Intent buttonIntent = DayWidgetSelectorActivity.createIntent(context, widgetId, 3, 1);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, buttonIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            setOnClickPendingIntent(R.id.tv_title, pendingIntent);
            if (noDebris) {
                setOnClickPendingIntent(R.id.tv_date, pendingIntent);
                setOnClickPendingIntent(R.id.tv_ago, pendingIntent);
            }
        }
    }

    /**
     * Sends the record and its parent memento to the detail screen. The memento is looked up by
     * server id, or by local id when the server id is 0.
     */
    private void bindDetailClick(Debris debris) {
        Intent intent = new Intent(context, PageDayDetailActivity.class);
        intent.putExtra("debris", debris);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        MementoQuery query = new MementoQuery();
        if (debris.getMementoId() == 0) {
            query.setWhere(String.format("localId='%s'", debris.getLocalMementoId()));
        } else {
            query.setWhere(String.format("id='%s'", debris.getMementoId()));
        }
        intent.putExtra("memento", (Serializable) AppDBHelper.getInstance().queryOne(query));

        setOnClickFillInIntent(R.id.ll_day_root, intent);
        // PendingIntent matching ignores extras, so a random request code stops detail intents of
        // different widgets from replacing each other.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        setOnClickPendingIntent(R.id.tv_date, pendingIntent);
        setOnClickPendingIntent(R.id.tv_ago, pendingIntent);
    }

    /**
     * The date comes from the target time that CountdownUtils computes for the record. The
     * countdown text comes from the record itself.
     */
    private void setDebrisText(Debris debris) {
        long targetTime = CountdownUtils.getTargetTime(debris);
        setTextViewText(R.id.tv_title, debris.getLabel());
        setTextViewText(R.id.tv_date, CountdownUtils.formatDateAndWeek(targetTime));
        setTextViewText(R.id.tv_ago, CountdownUtils.getCountdownText(debris));
    }

    /**
     * Links this view to the regular-size provider for the base class.
     */
    @Override
    protected Class getProviderClass() {
        return DayWidgetProvider.class;
    }
}
