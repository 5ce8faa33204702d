/*
 * Supplies the rows of the large day widget's list. On each data change it reads the widget's
 * configuration row, resolves its memento, then loads that memento's Debris newest first into the
 * inherited dataList; getViewAt turns each entry into a DayItemView. The memento found during
 * loading is kept in a field and passed to every row.
 */
package com.zennonex.memento.view.desktop.day.large;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zennonex.memento.query.DebrisQuery;
import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.query.WidgetQuery;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.desktop.base.BaseListViewFactory;
import com.zennonex.memento.view.desktop.day.WidgetBean;

import java.util.List;

public class DayRemoteViewsFactory extends BaseListViewFactory<Debris> {

    private int widgetId;
    private Memento memento;

    DayRemoteViewsFactory(Context context, Intent intent) {
        super(context);
        // The adapter intent from DayRemoteViewLarge carries the widget id under "widgetId";
        // without that extra the id stays 0.
        widgetId = intent.getIntExtra("widgetId", 0);
    }

    @Override
    public RemoteViews getViewAt(int position) {

        Debris debris = dataList.get(position);
        // A null entry yields a null view instead of a bound row.
        DayItemView view = null;
        if (debris != null) {
            view = new DayItemView(context);
            view.bind(memento, debris);
        }
        return view;
    }

    //加载数据
    @Override
    public void onDataSetChanged() {
        // Clearing first means a missing configuration row, memento or query result leaves the
        // list empty rather than showing stale rows.
        dataList.clear();
        loadDebris();
    }

    /**
     * 加载数据
     */
    private void loadDebris() {
        //查询桌面配置信息
        WidgetQuery query = new WidgetQuery();
        query.setWhere(String.format("widgetId='%s' and widgetType='%s' and widgetSizeType='%s'",
                widgetId, WidgetBean.WIDGET_TYPE_DAY, WidgetBean.WIDGET_SIZE_TYPE_LARGE));
        WidgetBean widgetBean = AppDBHelper.getInstance().queryOne(query);
        if (widgetBean != null) {
            //查询memento数据
            MementoQuery mementoQuery = new MementoQuery();
            if (widgetBean.getMementoId() == 0) {
                mementoQuery.setWhere(String.format("localId='%s'", widgetBean.getMementoLocalId()));
            } else {
                mementoQuery.setWhere(String.format("id='%s'", widgetBean.getMementoId()));
            }
            memento = AppDBHelper.getInstance().queryOne(mementoQuery);
            if (memento != null) {
                String where;
                // Debris link to the memento by its server id, or by its local id when the memento
                // has no server id (0); only rows with deleteStatus 0 or 3 are listed.
                if (memento.getId() == 0) {
                    where = String.format("localMementoId='%s' and (deleteStatus='%s' or deleteStatus='%s')",
                            memento.getLocalId(), 0, 3);
                } else {
                    where = String.format("mementoId='%s' and (deleteStatus='%s' or deleteStatus='%s')",
                            memento.getId(), 0, 3);
                }
                DebrisQuery debrisQuery = new DebrisQuery();
                debrisQuery.setWhere(where)
                        .setOrderColumns("createDate").setOrderDirections("DESC");
                List<Debris> debrisList = AppDBHelper.getInstance().query(debrisQuery);
                if (debrisList != null) {
                    dataList.addAll(debrisList);
                }
            }
        }
    }
}
