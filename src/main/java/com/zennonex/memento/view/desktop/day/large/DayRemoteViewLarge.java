/*
 * Builds the views for one large day widget instance. bindWidget reads the widget's configuration
 * row and its memento, then wires the title and add button; when a memento is found it also sets
 * the header text, the list adapter service and the click template for list rows. Every intent
 * built here uses the widget id stored by bindWidget, so bindWidget must run before
 * refreshListData or any setup method.
 */
package com.zennonex.memento.view.desktop.day.large;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.query.WidgetQuery;
import com.zennonex.memento.util.CurrentUser;
import com.zennonex.memento.R;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.desktop.base.BaseRemoteView;
import com.zennonex.memento.view.desktop.day.WidgetBean;
import com.zennonex.memento.view.desktop.selector.MementoWidgetSelectorActivity;
import com.zennonex.memento.view.detail.day.PageDayDetailActivity;
import com.zennonex.memento.view.write.day.WriteDayActivity;
import com.zennonex.memento.data.VipHelper;

import java.util.Random;

public class DayRemoteViewLarge extends BaseRemoteView {

    /**
     * memento stays null when the configuration row or the memento it names is missing;
     * setupAddButton branches on it, so it must be resolved before that call.
     */
    private Memento memento;
    private int widgetId;
    private WidgetBean widgetBean;

    DayRemoteViewLarge(Context context) {
        super(context, R.layout.app_widget_day_large);
    }

    void bindWidget(int widgetId) {
        this.widgetId = widgetId;

        //查询桌面配置信息
        WidgetQuery query = new WidgetQuery();
        // For widget 42 this yields widgetId='42' and widgetType='3' and widgetSizeType='3', since
        // the day type and the large size are both 3.
        query.setWhere(String.format("widgetId='%s' and widgetType='%s' and widgetSizeType='%s'",
                widgetId, WidgetBean.WIDGET_TYPE_DAY, WidgetBean.WIDGET_SIZE_TYPE_LARGE));
        widgetBean = AppDBHelper.getInstance().queryOne(query);
        // Without a configuration row the widget shows a prompt, and both the title and the add
        // button open the selector.
        if (widgetBean == null) {
            setTextViewText(R.id.tv_title, "点击选择专辑");
            setupTitleClick();
            setupAddButton();
        } else {
            //查询回忆数据
            MementoQuery mementoQuery = new MementoQuery();
            // A server id of 0 means the memento is looked up by its local id instead.
            if (widgetBean.getMementoId() == 0) {
                mementoQuery.setWhere(String.format("localId='%s'", widgetBean.getMementoLocalId()));
            } else {
                mementoQuery.setWhere(String.format("id='%s'", widgetBean.getMementoId()));
            }
            memento = AppDBHelper.getInstance().queryOne(mementoQuery);
            //点击标题，无论是登录或者非登录
            setupTitleClick();
            //点击加号，无论是登录或者非登录
            setupAddButton();
            // If the configured memento no longer exists, the prompt is shown and no list adapter
            // is attached.
            if (memento == null) {
                setTextViewText(R.id.tv_title, "点击选择专辑");
            } else {
                bindTitle();
                setupRemoteAdapter();
                setupPendingIntentTemplate();
            }
        }
    }

    private void bindTitle() {
        if (memento != null) {
            setTextViewText(R.id.tv_title, memento.getName());
        }
    }


    /**
     * 设置点击标题的事件
     */
    private void setupTitleClick() {
        // Either login state gives the title the same action: open the memento selector for this
        // widget, the day type and the large size.
        Random rand = new Random();
        if (VipHelper.hasUid(CurrentUser.getUser())) {
            Intent intentSelector = MementoWidgetSelectorActivity.createIntent(context, widgetId, WidgetBean.WIDGET_TYPE_DAY,
                    WidgetBean.WIDGET_SIZE_TYPE_LARGE);
            // The request code is a random int plus the widget id, so each built PendingIntent
            // gets its own code and does not reuse one made for another widget or for an earlier
            // bind.
            PendingIntent selectorPendingIntent = PendingIntent.getActivity(context, rand.nextInt() + widgetId,
                    intentSelector, PendingIntent.FLAG_CANCEL_CURRENT);
            setOnClickPendingIntent(R.id.tv_title, selectorPendingIntent);
        } else {
            Intent intentSelector = MementoWidgetSelectorActivity.createIntent(context, widgetId, WidgetBean.WIDGET_TYPE_DAY,
                    WidgetBean.WIDGET_SIZE_TYPE_LARGE);
            PendingIntent selectorPendingIntent = PendingIntent.getActivity(context, rand.nextInt() + widgetId,
                    intentSelector, PendingIntent.FLAG_CANCEL_CURRENT);
            setOnClickPendingIntent(R.id.tv_title, selectorPendingIntent);
        }
    }

    /**
     * 设置添加按钮事件
     */
    private void setupAddButton() {
        Random rand = new Random();
        // The add button opens the selector while no memento is resolved, and otherwise opens
        // WriteDayActivity with the memento; both login states behave alike.
        if (VipHelper.isLoggedIn()) {
            if (memento == null) {
                Intent intentSelector = MementoWidgetSelectorActivity.createIntent(context, widgetId, WidgetBean.WIDGET_TYPE_DAY, WidgetBean.WIDGET_SIZE_TYPE_LARGE);
                PendingIntent selectorPendingIntent = PendingIntent.getActivity(context, rand.nextInt() + widgetId, intentSelector, PendingIntent.FLAG_CANCEL_CURRENT);
                setOnClickPendingIntent(R.id.iv_add, selectorPendingIntent);
            } else {
                //跳转到常规页面
                Intent intent = new Intent(context, WriteDayActivity.class);
                intent.putExtra("memento", memento);
                PendingIntent writePendingIntent = PendingIntent.getActivity(context, rand.nextInt(), intent, 0);
                setOnClickPendingIntent(R.id.iv_add, writePendingIntent);
            }
        } else {
            if (memento == null) {
                Intent intentSelector = MementoWidgetSelectorActivity.createIntent(context, widgetId, WidgetBean.WIDGET_TYPE_DAY, WidgetBean.WIDGET_SIZE_TYPE_LARGE);
                PendingIntent selectorPendingIntent = PendingIntent.getActivity(context, rand.nextInt() + widgetId, intentSelector, PendingIntent.FLAG_CANCEL_CURRENT);
                setOnClickPendingIntent(R.id.iv_add, selectorPendingIntent);
            } else {
                //跳转到常规页面
                Intent intent = new Intent(context, WriteDayActivity.class);
                intent.putExtra("memento", memento);
                PendingIntent writePendingIntent = PendingIntent.getActivity(context, rand.nextInt(), intent, 0);
                setOnClickPendingIntent(R.id.iv_add, writePendingIntent);
            }
        }
    }


    /**
     * 设置远程服务
     */
    private void setupRemoteAdapter() {
        // The service runs DayRemoteService, whose factory reads the widget id from the "widgetId"
        // extra.
        Intent adapterIntent = new Intent(context, DayRemoteService.class);
        adapterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        adapterIntent.setData(Uri.fromParts("content", String.valueOf((new Random()).nextInt()), null));
        adapterIntent.setData(Uri.parse(adapterIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // The last setData wins: the data becomes content:<widgetId> and the type is the id as
        // text, so adapter intents of different widgets don't compare equal and the system keeps a
        // separate factory for each.
        adapterIntent.setData(Uri.fromParts("content", String.valueOf(widgetId), null));
        adapterIntent.setType(String.valueOf(widgetId));
        adapterIntent.putExtra("widgetId", widgetId);
        setRemoteAdapter(R.id.listView, adapterIntent);
    }

    /**
     * 设置点击跳转详情方法
     */
    private void setupPendingIntentTemplate() {
        //点击跳转详情方法
        Intent dayDetail = new Intent(context, PageDayDetailActivity.class);
        dayDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // The template opens PageDayDetailActivity over its parent stack; each row's fill-in
        // intent from DayItemView adds the Debris and Memento extras.
        PendingIntent pendingIntentTemplate = TaskStackBuilder
                .create(context)
                .addNextIntentWithParentStack(dayDetail)
                .getPendingIntent((new Random()).nextInt(), PendingIntent.FLAG_UPDATE_CURRENT);
        setPendingIntentTemplate(R.id.listView, pendingIntentTemplate);
    }

    /**
     * 刷新ListView
     */
    public void refreshListData() {
        // Makes the system call onDataSetChanged on this widget's list factory, so its rows are
        // reloaded.
        appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.listView);
    }


    /**
     * The cached widget ids come from the large provider's instances.
     */
    @Override
    protected Class getProviderClass() {
        return DayWidgetProviderLarge.class;
    }
}
