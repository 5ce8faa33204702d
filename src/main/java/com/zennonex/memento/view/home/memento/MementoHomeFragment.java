/*
 * Home screen that shows the user's mementos in a swipeable pager, with today's date, the story,
 * past-file and day counts of the current memento, and icons to create, sort or open entries.
 * initView wires the adapter, its listeners and the theme, and loadData then creates the
 * presenter, which reports results back through showMementos and refreshComplete. EventBus events
 * and sync progress trigger reloads or a repaint of the theme. Destructive or password-protected
 * actions run through chains of dialogs whose confirm listeners call the package-private
 * on...Confirmed methods here, which then open the next dialog or act. The nightMode flag is
 * shared: the theme methods set it and every dialog built afterwards reads it.
 */
package com.zennonex.memento.view.home.memento;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.zennonex.memento.R;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.dialog.SelectDialog;
import com.zennonex.memento.base.fragment.BaseFragment;
import com.zennonex.memento.base.pager.BasePagerAdapter;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.home.PageNavigator;
import com.zennonex.memento.view.home.category.CategoryDialog;
import com.zennonex.memento.view.login.LoginActivity;
import com.zennonex.memento.view.main.memento.home.MementoHomeActivity;
import com.zennonex.memento.view.sort.MementoSortActivity;
import com.zennonex.memento.view.sync.SyncBackgroundService;
import com.zennonex.memento.view.sync.SyncProgress;
import com.zennonex.memento.view.update.memento.UpdateMementoActivity;
import com.zennonex.memento.view.vip.VIPActivity;
import com.zennonex.memento.view.write.day.WriteDayActivity;
import com.zennonex.memento.view.write.memento.WriteMementoActivity;
import com.zennonex.memento.view.write.pastfile.WritePastFileActivity;
import com.zennonex.memento.view.write.story.WriteStoryActivity;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.loading.LoadingView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own listener for page changes, icon clicks and long clicks, pager item clicks, and
 * as the view side of the memento presenter contract.
 */
public class MementoHomeFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener,
        View.OnClickListener,
        View.OnLongClickListener,
        BasePagerAdapter.OnItemClickListener,
        MementoContract.View2 {
    @Bind(R.id.viewPager)
    ViewPager mViewPager;
    @Bind(R.id.tv_month)
    FontTextView mTextMonth;
    @Bind(R.id.tv_day)
    FontTextView mTextDay;
    @Bind(R.id.tv_year)
    FontTextView mTextYear;
    @Bind(R.id.loadingView)
    LoadingView mLoadingView;
    @Bind(R.id.tv_sync_tip)
    FontTextView mTextSyncTip;
    @Bind(R.id.tv_memento)
    FontTextView mTextMemento;
    @Bind(R.id.tv_story_count)
    FontTextView mTextStoryCount;
    @Bind(R.id.tv_past_file_count)
    FontTextView mTextPastFileCount;
    @Bind(R.id.tv_day_count)
    FontTextView mTextDayCount;
    @Bind(R.id.iv_story)
    ImageView mImageStory;
    @Bind(R.id.iv_past_file)
    ImageView mImagePastFile;
    @Bind(R.id.iv_day)
    ImageView mImageDay;
    @Bind(R.id.fl_sort)
    FrameLayout mFrameSort;
    @Bind(R.id.iv_sort)
    ImageView mImageSort;
    @Bind(R.id.fl_create)
    FrameLayout mFrameCreate;
    @Bind(R.id.iv_create)
    ImageView mImageCreate;
    @Bind(R.id.iv_func)
    ImageView mImageFunc;
    @Bind(R.id.ll_memento)
    LinearLayout mLinearMemento;

    /**
     * Holds the mementos currently shown; the click, long-click and page handlers all read the
     * current memento from it by pager position.
     */
    private MementoPagerAdapter pagerAdapter;
    /**
     * Stays null until loadData runs, which is why both event handlers check it before touching
     * the UI.
     */
    private MementoListPresenter presenter;
    /**
     * Taken from the host context in initView, so the hosting activity must implement
     * PageNavigator or initView fails with a cast error.
     */
    private PageNavigator homeCallback;
    /**
     * Both dialogs are created on first use and then reused; only their position or current
     * memento is updated before each show.
     */
    private CategoryDialog categoryDialog;
    private MementoActionDialog actionDialog;

    public static MementoHomeFragment newInstance() {
        MementoHomeFragment fragment = new MementoHomeFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        // Called here and again in onResume, so the padding is applied on first layout and each
        // time the screen comes back.
        postApplyPadding();
        // Registration is paired with the unregister in onDestroy; without it neither
        // onEventMainThread handler would receive events.
        EventBus.getDefault().register(this);
        this.homeCallback = (PageNavigator) context;
        this.pagerAdapter = new MementoPagerAdapter(context, getRequestManager());
        mViewPager.setAdapter(pagerAdapter);
        // Keeps up to five pages on each side of the current one alive, so nearby memento cards
        // are not rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(5);
        pagerAdapter.setOnItemClickListener(this);
        mViewPager.addOnPageChangeListener(this);
        mLoadingView.hide();
        // The "more" button on a card opens an action sheet for that card; the memento is checked
        // for null first, so a stale position on an empty adapter does nothing.
        pagerAdapter.setMoreClickListener(new BasePagerAdapter.ItemClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Memento memento = pagerAdapter.getItem(position);
                if (memento != null) {
                    // The action listener is attached only once, so its callbacks must use the
                    // position the dialog hands back, not the position captured in this onClick.
                    if (actionDialog == null) {
                        actionDialog = new MementoActionDialog(context);
                        actionDialog.setActionListener(new MementoActionDialog.OnActionListener() {
                            @Override
                            public void onMove(int position) {
                                showCategoryDialog(position);
                            }

                            @Override
                            public void onDelete(int position) {
                                Memento memento = pagerAdapter.getItem(position);
                                if (memento != null) {
                                    // A memento without a private password goes straight to the
                                    // delete confirmation; one with a password must first pass the
                                    // password dialog.
                                    if (TextUtils.isEmpty(memento.getPrivatePwd())) {
                                        showClearConfirm(memento, position);
                                    } else {
                                        showClearPasswordDialog(memento, position);
                                    }
                                }
                            }

                            @Override
                            public void onEdit(int position) {
                                Memento memento = pagerAdapter.getItem(position);
                                if (memento != null) {
                                    if (TextUtils.isEmpty(memento.getPrivatePwd())) {
                                        UpdateMementoActivity.start(getActivity(),
                                                memento, mTextMemento);
                                    } else {
                                        showUpdatePasswordDialog(memento);
                                    }
                                }
                            }
                        });
                    }
                    // The action sheet takes its theme from the stored setting, while the category
                    // dialog below uses the nightMode field.
                    actionDialog.setEnabledState(SettingsStore.getInstance().useNightTheme());
                    actionDialog.setPosition(position);
                    actionDialog.show();
                }
            }
        });
        // Builds the date header from a single timestamp so day, month and year agree; the parts
        // are shown as "day, ", "month / " and the year.
        long now = System.currentTimeMillis();
        mTextDay.setText(String.format("%s, ", DateUtils.formatDay(now)));
        mTextMonth.setText(String.format("%s / ", DateUtils.chineseMonthOfMillis(now)));
        mTextYear.setText(String.format("%s", DateUtils.formatYear(now)));
        // The theme is chosen after all views and the adapter exist, because both theme methods
        // repaint the adapter as well.
        if (nightMode || isNightThemeEnabled()) {
            applyNightTheme();
        } else {
            applyLightTheme();
        }
    }

    @Override
    protected void loadData() {
        // The presenter is created with this view and loads at once; results arrive through
        // showMementos.
        presenter = new MementoListPresenter(this);
        presenter.loadMementos();
    }

    private void showCategoryDialog(final int position) {
        if (categoryDialog == null) {
            categoryDialog = new CategoryDialog(context);
            categoryDialog.setOnSelectListener(MementoCategoryListener.create(this));
        }
        // Reapplies the current theme and target on every show, because the dialog instance is
        // reused across different cards.
        categoryDialog.setEnabledState(nightMode);
        categoryDialog.setCurrentMemento(pagerAdapter.getItem(position));
        categoryDialog.show();
    }

    void onCategorySelected(Memento sourceMemento, Memento targetMemento) {
        showMoveConfirm(sourceMemento, targetMemento);
    }

    private void showMoveConfirm(Memento sourceMemento, Memento targetMemento) {
        new ConfirmDialog(context)
                .setTitleText(R.string.move_memento_tip)
                .setMessage(R.string.move_memento_message)
                .applyTheme(nightMode)
                .setOnSureClickListener(
                        MementoActionListener.create(this, sourceMemento, targetMemento))
                .show();
    }

    void onMoveConfirmed(Memento sourceMemento, Memento targetMemento, View view) {
        moveMemento(sourceMemento, targetMemento, view);
    }

    /**
     * Moving is done by merging the source memento into the target through the presenter.
     */
    private void moveMemento(Memento sourceMemento, Memento targetMemento, View view) {
        presenter.mergeMemento(sourceMemento, targetMemento);
    }

    /**
     * 跳转到对应界面
     */
    @Override
    @OnClick({
            R.id.iv_story,
            R.id.iv_func,
            R.id.iv_past_file,
            R.id.iv_day,
            R.id.iv_sort,
            R.id.iv_create

    })
    public void onClick(View v) {
        // Read before the switch; it is null when the pager has no mementos, and the three content
        // icons then offer to create one instead.
        Memento memento = pagerAdapter.getItem(mViewPager.getCurrentItem());
        switch (v.getId()) {
            case R.id.iv_story://故事片段进入记录详情界面,所以判断
                if (memento == null) {
                    showCreateTip();
                } else {
                    // The number after the memento selects which section opens: 0 story, 1 past
                    // file, 2 day, matching the three icon cases below.
                    MementoHomeActivity.startWithTransition(getActivity(), memento,
                            0, mImageStory, mImagePastFile, mImageDay);
                }
                break;
            case R.id.iv_func:
                if (this.homeCallback != null) {
                    // Switches the host to its second page, and does nothing if the host reference
                    // is missing.
                    homeCallback.selectPage(1);
                }
                break;
            case R.id.iv_past_file://往事记录进入记录详情界面,所以判断
                if (memento == null) {
                    showCreateTip();
                } else {
                    MementoHomeActivity.startWithTransition(getActivity(), memento, 1,
                            mImageStory, mImagePastFile, mImageDay);
                }
                break;
            case R.id.iv_day://时间碎片进入记录详情界面,所以判断
                if (memento == null) {
                    showCreateTip();
                } else {
                    MementoHomeActivity.startWithTransition(getActivity(), memento, 2,
                            mImageStory, mImagePastFile, mImageDay);
                }
                break;
            //点击进入记录整合界面
            case R.id.iv_sort:
                MementoSortActivity.start(context);
                break;
            case R.id.iv_create:
                // Creation limits, checked in order: not logged in with three or more mementos
                // shows a login prompt; otherwise, if the presenter reports a login, 100 is the
                // cap and only a toast is shown; if not, the cap is eight and a VIP prompt is
                // shown. For example, with five mementos and no login the first check stops
                // creation.
                int currentSize = pagerAdapter.getCount();
                //未登录时最多三条记录

                if (!VipHelper.isLoggedIn() && currentSize >= 3) {
                    new ConfirmDialog(context)
                            .setTitleText(R.string.login_tip)
                            .setMessage(R.string.login_message_tip)
                            .setSureText(R.string.go_to_login)
                            .applyTheme(nightMode)
                            .setOnSureClickListener(MementoHomeRefreshListener.create(this))
                            .show();
                } else {
                    if (presenter.isLoggedIn()) {
                        if (currentSize >= 100) {
                            ToastUtils.showShort(context, "会员当前最高可创建100个记忆专辑");
                            return;
                        }
                    } else {
                        if (currentSize >= 8) {
                            new ConfirmDialog(context)
                                    .setTitleText(R.string.open_vip_tip)
                                    .setMessage(R.string.memento_count_not_more_tip)
                                    .applyTheme(nightMode)
                                    .setOnSureClickListener(MementoHomeConfirmListener.create(this))
                                    .show();
                            return;
                        }
                    }
                    // Reached only when none of the limits above applies.
                    openWriteMemento(v);
                }
                break;
        }
    }

    /**
     * Called from the login prompt's confirm listener; the view argument is ignored.
     */
    final void onLoginClick(View view) {
        LoginActivity.start(context);
    }

    void onOpenVipConfirmed(View view) {
        onVipClick(view);
    }

    private void onVipClick(View view) {
        VIPActivity.start(getActivity());
    }

    /**
     * Shown when a content icon is tapped with no memento on screen; confirming it opens the
     * create screen.
     */
    private void showCreateTip() {
        new ConfirmDialog(context)
                .setTitleText(R.string.create_memento_tip)
                .setMessage(R.string.create_memento_message)
                .applyTheme(nightMode)
                .setOnSureClickListener(MementoAddClickListener.create(this))
                .show();
    }

    void onCreateMementoConfirmed(View view) {
        openWriteMemento(view);
    }

    private void openWriteMemento(View view) {
        WriteMementoActivity.start(getActivity(), mTextMemento);
    }

    /**
     * 长按图标 进入对应的构件文件夹
     */
    @Override
    @OnLongClick({
            R.id.iv_story,
            R.id.iv_past_file,
            R.id.iv_day
    })
    public boolean onLongClick(View v) {
        // A long press is consumed whenever a memento is shown, so the click handler does not also
        // fire.
        Memento memento = pagerAdapter.getItem(mViewPager.getCurrentItem());
        if (memento != null) {
            switch (v.getId()) {
                case R.id.iv_story://长按进入故事的文件夹
                    // Each content icon opens the writer for its own section of the current
                    // memento; the day writer is started for a result back to this fragment.
                    WriteStoryActivity.start(this, memento);
                    break;
                case R.id.iv_past_file:
                    WritePastFileActivity.start(this, memento);
                    break;
                case R.id.iv_day:
                    WriteDayActivity.startForResultFromFragment(this, memento);
                    break;
            }
        }
        return memento != null;
    }

    //弹出记录删除对话框
    private void showClearConfirm(Memento memento, int position) {
        // First of two delete confirmations; confirming it opens the second one rather than
        // deleting.
        new ConfirmDialog(context)
                .setTitleText(R.string.clear_memento_tip)
                .setMessage(R.string.clear_memento_message)
                .applyTheme(nightMode)
                .setOnSureClickListener(MementoHomeItemClickListener.create(this, memento, position))
                .show();
    }

    final void onClearConfirmed(Memento memento, int position, View view) {
        this.showClearAgainConfirm(memento, position);
    }

    //弹出记录2次删除对话框
    private void showClearAgainConfirm(Memento memento, int position) {
        new ConfirmDialog(context)
                .setTitleText(R.string.clear_memento_tip_again)
                .setMessage(R.string.clear_memento_message_again)
                .applyTheme(nightMode)
                .setOnSureClickListener(MementoHomeRemoveListener.create(this, memento, position))
                .show();
    }

    void onClearAgainConfirmed(Memento memento, int position, View view) {
        clearMemento(memento, position, view);
    }

    /**
     * Deletes through the presenter, then removes the page locally so the pager updates at once;
     * when the last page goes, a reload lets the presenter supply the empty state.
     */
    private void clearMemento(Memento memento, int position, View view) {
        presenter.deleteMemento(memento);
        pagerAdapter.removeItem(position);
        if (pagerAdapter.getCount() == 0) {
            presenter.loadMementos();
        }
    }

    private void showClearPasswordDialog(Memento memento, int position) {
        new ConfirmPasswordDialog(context)
                .setTitleText(R.string.confirm_memento_password_title)
                .setPasswordHint(R.string.confirm_memento_password_hint)
                .setSureText(R.string.confirm_memento_password)
                .setOnConfirmListener(
                        MementoPasswordOpenListener.create(this, memento, position))
                .show();
    }

    /**
     * Callback from the delete password dialog; it only forwards to the check.
     */
    void onPasswordComfired(Memento memento, int position, View view, String pwd) {
        checkClearPassword(memento, position, view, pwd);
    }

    private void checkClearPassword(Memento memento, int position, View view, String pwd) {
        // The comparison ignores case, so "Abc" matches a stored "abc". A match leads into the
        // normal two-step delete confirmation, and a mismatch only shows a toast.
        if (pwd.equalsIgnoreCase(memento.getPrivatePwd())) {
            showClearConfirm(memento, position);
        } else {
            ToastUtils.showShort(context, R.string.privacy_password_error);
        }
    }

    private void showUpdatePasswordDialog(Memento memento) {
        new ConfirmPasswordDialog(context)
                .setTitleText(R.string.confirm_memento_password_title)
                .setPasswordHint(R.string.confirm_memento_password_hint)
                .setSureText(R.string.confirm_memento_password)
                .setNightMode(nightMode)
                .setOnConfirmListener(MementoPasswordCheckListener.create(this, memento))
                .show();
    }

    void onUpdatePasswordConfirmed(Memento memento, View view, String pwd) {
        checkUpdatePassword(memento, view, pwd);
    }

    private void checkUpdatePassword(Memento memento, View view, String pwd) {
        // Same case-insensitive check as for deletion, but a match opens the edit screen directly.
        if (pwd.equalsIgnoreCase(memento.getPrivatePwd())) {
            UpdateMementoActivity.start(getActivity(), memento, mTextMemento);
        } else {
            ToastUtils.showShort(context, R.string.privacy_password_error);
        }
    }

    /**
     * Ignored until loadData has created the presenter, or once the activity is gone. Event 1
     * refreshes the counts for the current page, reloads the list and starts a sync if none is
     * running. Event 7 reapplies the theme.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (presenter != null && !isActivityGone()) {
            switch (event.getEvent()) {
                case 1:
                    onPageSelected(mViewPager.getCurrentItem());
                    presenter.loadMementos();
                    SyncBackgroundService.startSyncIfIdle();//同步数据
                    break;
                case 7:
                    // Night mode applies if either the stored setting or the base fragment's check
                    // says so.
                    if (SettingsStore.getInstance().useNightTheme() || isNightThemeEnabled()) {
                        applyNightTheme();
                    } else {
                        applyLightTheme();
                    }
                    break;
            }
        }
    }

    @Override
    public void refreshComplete() {
        // After a refresh the user chooses how to handle local data; the choice comes back through
        // onMergeLocalDataSelected.
        if (!isActivityGone()) {
            SelectDialog dialog = new SelectDialog(context);
            dialog.setTitle(R.string.merge_local_data);
            dialog.setItems(getResources().getStringArray(R.array.merge_local_data));
            dialog.setOnItemClickListener(MementoHomeSelectListener.create(this));
            dialog.show();
        }
    }

    void onMergeLocalDataSelected(int position) {
        handleMergeChoice(position);
    }


    /**
     * Choice 0 starts a sync and choice 2 turns off this prompt through the settings store; any
     * other position does nothing.
     */
    private void handleMergeChoice(int position) {
        switch (position) {
            case 0:
                presenter.startSync();
                break;
            case 2:
                SettingsStore.getInstance().setMessageLoginDialog(false);
                break;
        }
    }

    private void applyNightTheme() {
        // The flag is set first so dialogs created after this call use the night styling.
        nightMode = true;
        mTextSyncTip.setTextColor(ResourceUtils.getColor2(R.color.night_text_secondary_color));
        mTextMemento.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        tintImages(ResourceUtils.getColor2(R.color.night_tint_color), mImageSort, mImageCreate,
                mImageStory, mImagePastFile, mImageDay, mImageDay, mImageFunc);
        mFrameCreate.setBackgroundResource(R.drawable.bg_card_image_circle_night);
        mFrameSort.setBackgroundResource(R.drawable.bg_card_image_circle_night);
        mImageCreate.setBackgroundResource(R.drawable.bg_image_circle_night);
        mImageSort.setBackgroundResource(R.drawable.bg_image_circle_night);
        mLinearMemento.setBackgroundResource(R.drawable.bg_date_night);
        mTextMonth.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        mTextDay.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        mTextYear.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        mTextStoryCount.setTextColor(ResourceUtils.getColor2(R.color.night_text_summary_color));
        mTextPastFileCount.setTextColor(ResourceUtils.getColor2(R.color.night_text_summary_color));
        mTextDayCount.setTextColor(ResourceUtils.getColor2(R.color.night_text_summary_color));
        mTextStoryCount.setBackgroundResource(R.drawable.bg_material_night);
        mTextPastFileCount.setBackgroundResource(R.drawable.bg_material_night);
        mTextDayCount.setBackgroundResource(R.drawable.bg_material_night);
        rootView.setBackgroundColor(ResourceUtils.getColor2(R.color.night_background));
        // The cards are drawn by the adapter, so it needs its own night flag and a refresh to
        // redraw the pages already built.
        pagerAdapter.setNightMode(true);
        pagerAdapter.refresh();
    }

    private void applyLightTheme() {
        // Mirror of applyNightTheme; each view restyled there should also be restyled here so
        // switching back fully restores the light look.
        nightMode = false;
        mTextSyncTip.setTextColor(ResourceUtils.getColor2(R.color.light_text_secondary_color));
        mTextMemento.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        tintImages(ResourceUtils.getColor2(R.color.light_tint_color), mImageSort, mImageCreate,
                mImageStory, mImagePastFile, mImageDay, mImageDay, mImageFunc);
        mFrameCreate.setBackgroundResource(R.drawable.bg_card_image_circle_light);
        mFrameSort.setBackgroundResource(R.drawable.bg_card_image_circle_light);
        mImageCreate.setBackgroundResource(R.drawable.bg_image_circle_light);
        mImageSort.setBackgroundResource(R.drawable.bg_image_circle_light);
        mTextMonth.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        mTextDay.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        mTextYear.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        mTextStoryCount.setTextColor(ResourceUtils.getColor2(R.color.light_text_summary_color));
        mTextPastFileCount.setTextColor(ResourceUtils.getColor2(R.color.light_text_summary_color));
        mTextDayCount.setTextColor(ResourceUtils.getColor2(R.color.light_text_summary_color));
        mTextStoryCount.setBackgroundResource(R.drawable.bg_material_light);
        mTextPastFileCount.setBackgroundResource(R.drawable.bg_material_light);
        mTextDayCount.setBackgroundResource(R.drawable.bg_material_light);
        mLinearMemento.setBackgroundResource(R.drawable.bg_date_light);
        rootView.setBackgroundColor(ResourceUtils.getColor2(R.color.light_background));
        pagerAdapter.setNightMode(false);
        pagerAdapter.refresh();
    }

    @Subscribe
    public void onEventMainThread(SyncProgress progress) {
        // Sync type 1 shows the spinner and a fixed tip. Type 5 hides the spinner, shows the
        // result message, hides it after a delay and reloads the list so synced changes appear.
        // Other types are ignored.
        if (presenter != null && !isActivityGone()) {
            switch (progress.getSyncType()) {
                case 1:
                    mLoadingView.show();
                    mTextSyncTip.setText("正在同步中...");
                    mTextSyncTip.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    mLoadingView.hide();
                    mTextSyncTip.setText(progress.getMessage());
                    mTextSyncTip.hideAfterDelay();
                    presenter.loadMementos();
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //当滑动的时候
    }

    /**
     * 设置对应的记录集合（共有多少故事片段，往事记录，时间碎片）
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // Fills the three counters from the selected memento; the day counter uses the debris
        // count. On a null memento the previous numbers stay on screen.
        Memento memento = pagerAdapter.getItem(position);
        if (memento != null) {
            mTextStoryCount.setText(String.valueOf(memento.getStoryCount()));
            mTextPastFileCount.setText(String.valueOf(memento.getPastFileCount()));
            mTextDayCount.setText(String.valueOf(memento.getDebrisCount()));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void showLoading() {
        //加载中记忆界面
    }

    @Override
    public void onItemClick(View v, int position) {
        // Tapping a card opens the memento on its first section, the same as the story icon.
        Memento memento = pagerAdapter.getItem(position);
        if (memento != null) {
            MementoHomeActivity.startWithTransition(getActivity(), memento, 0,
                    mImageStory, mImagePastFile, mImageDay);
        }
    }

    @Override
    public void showMementos(List<Memento> mementos) {
        if (!isActivityGone()) {
            // A null or empty list clears the adapter, which leaves the current memento null for
            // the click handlers.
            if (mementos == null || mementos.size() == 0) {
                System.currentTimeMillis();
                pagerAdapter.clear();
            } else {
                pagerAdapter.setItems(mementos);//设置对应的记忆界面
                // If the pager is already past page 0, only the counts for that page are
                // refreshed. At page 0 without looping, the counts for page 0 are filled in
                // directly.
                if (mViewPager.getCurrentItem() != 0) {
                    onPageSelected(mViewPager.getCurrentItem());
                } else if (!pagerAdapter.isLoopEnabled()) {
                    onPageSelected(0);
                } else {
                    // With looping on, the pager jumps without animation to a position far from
                    // both ends, so the user can swipe either way; for example, four mementos give
                    // item 4000. The jump fires onPageSelected, which fills in the counts.
                    mViewPager.setCurrentItem(mementos.size() * 1000, false);
                }
            }
        }
    }

    @Override
    public void attachPresenter(MementoContract.Presenter presenter) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the padding again on each resume, as in initView.
        postApplyPadding();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after the superclass teardown so no event reaches this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
