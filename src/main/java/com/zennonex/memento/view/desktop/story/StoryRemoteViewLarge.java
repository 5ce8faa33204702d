/*
 * Builds the whole large story widget for one widget id. loadWidget finds the memento this widget
 * is bound to and wires the title and add buttons. If the memento exists, it also sets the
 * memento's name, points the list at StoryRemoteService and sets the row click template. A
 * background RxJava query of that memento's stories then calls notifyAppWidgetViewDataChanged, so
 * the host reloads rows through StoryListFactory. The widgetId and memento fields are shared by
 * all these steps. widgetId is set first, and memento is loaded before bindAddClick, bindTitle and
 * subscribeStories read it.
 */
package com.zennonex.memento.view.desktop.story;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.query.StoryLoader;
import com.zennonex.memento.query.WidgetQuery;
import com.zennonex.memento.R;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.CurrentUser;
import com.zennonex.memento.view.desktop.base.BaseRemoteView;
import com.zennonex.memento.view.desktop.day.WidgetBean;
import com.zennonex.memento.view.desktop.selector.MementoWidgetSelectorActivity;
import com.zennonex.memento.view.desktop.story.write.v2.WriteStoryActivity;
import com.zennonex.memento.view.detail.widget.page.PageStoryDetailWidgetActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Random;

public class StoryRemoteViewLarge extends BaseRemoteView {

    /**
     * Stays null until loadWidget finds both a binding row and its memento. queryStories reads it
     * unconditionally, and subscribeStories is only called once it is non-null.
     */
    private Memento memento;
    private int widgetId;

    StoryRemoteViewLarge(Context context) {
        super(context, R.layout.app_widget_story_large);
    }

    void loadWidget(int widgetId) {
        // Stored first because the click and adapter intents built below embed it.
        this.widgetId = widgetId;
        WidgetQuery widgetQuery = new WidgetQuery();
        widgetQuery.setWhere(String.format("widgetId='%s' and widgetType='%s' and widgetSizeType='%s'", widgetId,
                1, 3));
        WidgetBean widgetBean = AppDBHelper.getInstance().queryOne(widgetQuery);
        // No binding row for this widget: the title shows the prompt text. Since memento is still
        // null, both the title and add taps open the selector.
        if (widgetBean == null) {
            setTextViewText(R.id.tv_title, "点击选择专辑");
            bindTitleClick();
            bindAddClick();
            return;
        }
        MementoQuery mementoQuery = new MementoQuery();
        if (widgetBean.getMementoId() == 0) {
            mementoQuery.setWhere(String.format("localId='%s'", widgetBean.getMementoLocalId()));
        } else {
            mementoQuery.setWhere(String.format("id='%s'", widgetBean.getMementoId()));
        }
        memento = AppDBHelper.getInstance().queryOne(mementoQuery);
        // The click bindings run after the memento lookup, so the add button opens the story
        // writer only when a memento was found.
        bindTitleClick();
        bindAddClick();
        if (memento == null) {
            setTextViewText(R.id.tv_title, "点击选择专辑");
        } else {
            // Runs on a background scheduler; on success it only asks the host to reload the
            // list.
            subscribeStories();
            bindTitle();
            bindRemoteAdapter();
            bindListTemplate();
        }
    }

    private void subscribeStories() {
        // Without a current user no query is started, so this path requests no list refresh.
        User user = CurrentUser.getUser();
        if (user != null) {
            Observable.create(StoryQueryOnSubscribe.create(this, user)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Story>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(List<Story> stories) {
                    onLoaded(stories);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }

                // The emitted list itself is not used; the factory re-reads the stories from the
                // database once it is notified.
                public void onLoaded(List<Story> stories) {
                    refreshList();
                }
            });
        }
    }

    final void queryStories(User user, ObservableEmitter<List<Story>> e) {
        String where = "";
        // Server id 0 selects the local-id filter. Stories must also belong to this user, have a
        // syncStatus other than 2, and have a deleteStatus of 0 or 3.
        if (memento.getId() == 0) {
            where = String.format("uid='%s' and localMementoId='%s' and syncStatus!='%s' and (deleteStatus='%s' or deleteStatus='%s')", user.getUid(), memento.getLocalId(),
                    2, 0, 3);
        } else {
            where = String.format("uid='%s' and mementoId='%s' and syncStatus!='%s' and (deleteStatus='%s' or deleteStatus='%s')", user.getUid(), memento.getId(),
                    2, 0, 3);
        }
        StoryLoader storyLoader = new StoryLoader(false);
        storyLoader.setWhere(where).setOrderBy("createDate").setOrderDirection("DESC");
        List<Story> stories = AppDBHelper.getInstance().query(storyLoader);
        if (stories != null) {
            // Emits only when at least one story's cover is found in the cache. Otherwise nothing
            // is emitted and no refresh follows. A null query result is reported through onError.
            if (hasCoverImage(stories)) {
                e.onNext(stories);
            }
        } else {
            e.onError(new Throwable());
        }
    }

    /**
     * Calls cacheImage for every story without stopping at the first hit, and returns true if any
     * call did.
     */
    private boolean hasCoverImage(List<Story> stories) {
        boolean hasImage = false;
        for (Story story : stories) {
            if (CacheFileUtils.cacheImage(story.getCoverId())) {
                hasImage = true;
            }
        }
        return hasImage;
    }

    private void bindTitle() {
        if (memento != null) {
            setTextViewText(R.id.tv_title, memento.getName());
        }
    }

    private void bindTitleClick() {
        PendingIntent pendingIntent;
        Intent intent;
        // A random request code plus widgetId keeps these PendingIntents apart, and
        // FLAG_CANCEL_CURRENT replaces an older one that has the same code.
        Random random = new Random();
        if (VipHelper.hasUid(CurrentUser.getUser())) {
            // The selector receives the widget id and the same type and size values, 1 and 3, that
            // loadWidget uses in its binding lookup.
            intent = MementoWidgetSelectorActivity.createIntent(context, widgetId, 1, 3);
            pendingIntent = PendingIntent.getActivity(context, random.nextInt() + widgetId,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);
            setOnClickPendingIntent(R.id.tv_title, pendingIntent);
        } else {
            intent = MementoWidgetSelectorActivity.createIntent(context, widgetId, 1, 3);
            pendingIntent = PendingIntent.getActivity(context, random.nextInt() + widgetId,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);
            setOnClickPendingIntent(R.id.tv_title, pendingIntent);
        }
    }


    private void bindAddClick() {
        Random random = new Random();
        if (VipHelper.isLoggedIn()) {
            if (memento == null) {
                Intent intent = MementoWidgetSelectorActivity.createIntent(context, widgetId, 1, 3);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, random.nextInt() + widgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                setOnClickPendingIntent(R.id.iv_add, pendingIntent);
            } else {
                // With flags 0, an existing PendingIntent with the same request code and matching
                // intent is returned as is.
                Intent intent = WriteStoryActivity.newIntent(context, memento, widgetId, 1, 3);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, random.nextInt(), intent,
                        0);
                setOnClickPendingIntent(R.id.iv_add, pendingIntent);
            }
        } else {
            if (memento == null) {
                Intent intent = MementoWidgetSelectorActivity.createIntent(context, widgetId, 1, 3);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, random.nextInt() + widgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                setOnClickPendingIntent(R.id.iv_add, pendingIntent);
            } else {
                Intent intent = WriteStoryActivity.newIntent(context, memento, widgetId, 1, 3);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, random.nextInt(), intent,
                        0);
                setOnClickPendingIntent(R.id.iv_add, pendingIntent);
            }
        }
    }


    @SuppressLint("IntentReset")
    private void bindRemoteAdapter() {
        Intent intent = new Intent(context, StoryRemoteService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.setData(Uri.fromParts("content", String.valueOf(new Random().nextInt()), null));
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // Data and type carry the widget id so each widget gets its own list adapter
        intent.setData(Uri.fromParts("content", String.valueOf(widgetId), null));
        intent.setType(String.valueOf(widgetId));
        // StoryListFactory reads this "widgetId" extra. EXTRA_APPWIDGET_ID above carries the same
        // value.
        intent.putExtra("widgetId", widgetId);
        // The host binds to StoryRemoteService with this intent and asks the resulting factory for
        // the rows.
        setRemoteAdapter(R.id.listView, intent);
    }

    private void bindListTemplate() {
        Intent clickIntentTemplate = new Intent(context, PageStoryDetailWidgetActivity.class);
        // Rows add their own story through StoryItemView's fill-in intent. These flags let the
        // detail page start in a new task.
        clickIntentTemplate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // Built with its parent stack, so back navigation from the detail page goes to the
        // activity's declared parent. FLAG_UPDATE_CURRENT lets new extras replace those of a
        // matching PendingIntent.
        PendingIntent clickPendingIntentTemplate = TaskStackBuilder.create(context).addNextIntentWithParentStack(clickIntentTemplate).getPendingIntent(new Random().nextInt(), PendingIntent.FLAG_UPDATE_CURRENT);
        setPendingIntentTemplate(R.id.listView, clickPendingIntentTemplate);
    }

    public void refreshList() {
        // Makes the host call onDataSetChanged on this widget's list factory, which reloads the
        // rows.
        appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.listView);
    }

    @Override
    protected Class getProviderClass() {
        return StoryWidgetProviderLarge.class;
    }
}
