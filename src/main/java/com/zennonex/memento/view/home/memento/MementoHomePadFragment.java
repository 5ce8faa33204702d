/*
 * Drives a tablet home screen that pages through memento albums in a ViewPager and shows, above
 * it, the selected album's creation date, item counts and lock icon. initView wires the adapter,
 * listeners and EventBus subscription and paints today's date; loadData then creates the
 * presenter, which hands the loaded list back through showMementos. Paging calls onPageSelected to
 * refresh the header. Taps open album, sort, create or write screens, and each item's menu leads
 * to edit or a two-step delete, with a password prompt first when the album has a password.
 * EventBus events reload the list, switch theme or show sync progress, and are ignored until the
 * presenter exists.
 */
package com.zennonex.memento.view.home.memento;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.dialog.SelectDialog;
import com.zennonex.memento.base.fragment.BaseFragment;
import com.zennonex.memento.base.pager.BasePagerAdapter;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.home.PageNavigator;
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
 * Implements View2 so the presenter can push lists and completion back; attachPresenter stays
 * empty because loadData builds the presenter directly.
 */
public class MementoHomePadFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, View.OnLongClickListener,
        BasePagerAdapter.OnItemClickListener, MementoContract.View2 {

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

    @Bind(R.id.iv_memento_password)
    ImageView mImageMementoPwd;
    @Bind(R.id.iv_sort)
    ImageView mImageSort;
    @Bind(R.id.iv_create)
    ImageView mImageCreate;
    @Bind(R.id.iv_func)
    ImageView mImageFunc;
    @Bind(R.id.ll_memento)
    LinearLayout mLinearMemento;

    /**
     * Holds the loaded albums. Every handler reads albums through getItem, which can return null,
     * so each lookup is checked before use.
     */
    private MementoPagerAdapter pagerAdapter;
    /**
     * Created on the first tap of any item's more button and then reused, with its position reset
     * before each show.
     */
    private MementoActionDialog actionDialog;
    /**
     * The hosting context cast to PageNavigator in initView; used only to switch the home screen
     * to page 1.
     */
    private PageNavigator homeCallback;
    /**
     * Null until loadData runs; both event handlers test it so that events arriving earlier are
     * skipped.
     */
    private MementoListPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_pad;
    }

    @Override
    protected void initView() {
        // Padding is applied here and again in onResume.
        postApplyPadding();
        // Paired with the unregister call in onDestroy; both @Subscribe handlers depend on this
        // registration.
        EventBus.getDefault().register(this);
        // Throws ClassCastException if the hosting context does not implement PageNavigator.
        homeCallback = (PageNavigator) context;
        pagerAdapter = new MementoPagerAdapter(context, getRequestManager());
        mViewPager.setAdapter(pagerAdapter);
        // Keeps up to five pages alive on each side of the current one; a 32 dp margin separates
        // neighbouring pages.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setPageMargin(DeviceUtils.dp2px(context, 32f));
        pagerAdapter.setOnItemClickListener(this);
        mViewPager.addOnPageChangeListener(this);
        mLoadingView.stop();
        // The listener is built only once, so its callbacks look the album up again from the
        // position passed to them instead of capturing the first album.
        pagerAdapter.setMoreClickListener(new BasePagerAdapter.ItemClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Memento finalMemento = pagerAdapter.getItem(position);
                if (finalMemento != null) {
                    if (actionDialog == null) {
                        actionDialog = new MementoActionDialog(context);
                        actionDialog.setActionListener(new MementoActionDialog.OnActionListener() {
                            @Override
                            public void onMove(int position) {

                            }

                            @Override
                            public void onDelete(int position) {
                                Memento finalMemento = pagerAdapter.getItem(position);
                                if (finalMemento != null) {
                                    // An album without a private password goes straight to the
                                    // delete confirmation; otherwise the password must be checked
                                    // first.
                                    if (TextUtils.isEmpty(finalMemento.getPrivatePwd())) {
                                        showClearConfirm(finalMemento, position);
                                    } else {
                                        showPasswordForClear(finalMemento, position);
                                    }
                                }
                            }

                            @Override
                            public void onEdit(int position) {
                                Memento finalMemento = pagerAdapter.getItem(position);
                                if (finalMemento != null) {
                                    if (TextUtils.isEmpty(finalMemento.getPrivatePwd())) {
                                        UpdateMementoActivity.start(getActivity(), finalMemento, mTextMemento);
                                    } else {
                                        showPasswordForEdit(finalMemento);
                                    }
                                }
                            }
                        });
                    }
                    // The dialog's state follows the night-theme setting on every show, because
                    // the theme can change between uses.
                    actionDialog.setEnabledState(SettingsStore.getInstance().isNightTheme());
                    actionDialog.setPosition(position);
                    actionDialog.show();
                }
            }
        });
        // 当前日期
        long currentTimeMillis = System.currentTimeMillis();
        // The header starts on today's date; onPageSelected later replaces it with the selected
        // album's creation date in the same three formats.
        mTextDay.setText(String.format("%s, ", DateUtils.formatDay(currentTimeMillis)));
        mTextMonth.setText(String.format("%s / ", DateUtils.chineseMonthOfMillis(currentTimeMillis)));
        mTextYear.setText(String.format("%s", DateUtils.formatYear(currentTimeMillis)));

        // nightMode comes from the base class. The theme is applied last because both theme
        // methods call into pagerAdapter, which must already exist.
        if (nightMode) {
            applyNightTheme();
        } else {
            applyLightTheme();
        }
    }

    @Override
    protected void loadData() {
        presenter = new MementoListPresenter(this);
        presenter.loadMementos();
    }

    @Override
    @OnClick({R.id.iv_sort, R.id.iv_story, R.id.iv_func,
            R.id.iv_past_file, R.id.iv_day, R.id.iv_create})
    public void onClick(final View v) {
        // Looked up before the switch. It is null when the pager is empty, which the three album
        // cases check.
        final Memento memento = pagerAdapter.getItem(mViewPager.getCurrentItem());
        switch (v.getId()) {
            // Skipped while homeCallback is unset.
            case R.id.iv_func: // 功能
                if (homeCallback != null) {
                    homeCallback.selectPage(1);
                }
                break;
            case R.id.iv_sort: // 排序
                MementoSortActivity.start(context);
                break;
            case R.id.iv_create: // 创建记忆
                final int size = pagerAdapter.getCount();
                // Creation limits by case: with VipHelper reporting signed out and 3 or more
                // albums, a login prompt shows; with the presenter reporting logged in, up to 100
                // albums are allowed; otherwise up to 8, after which a VIP prompt shows. For
                // example, signed out with 2 albums fails the first test because 2 < 3, and if the
                // presenter also reports signed out, 2 < 8 opens the write screen.
                if (!VipHelper.isLoggedIn() && size >= 3) {
                    new ConfirmDialog(context)
                            .setTitleText(R.string.login_tip)
                            .setMessage(R.string.login_message_tip)
                            .setSureText(R.string.go_to_login)
                            .setOnSureClickListener(MementoPadDeleteListener.create(this))
                            .show();
                } else if (presenter.isLoggedIn()) {
                    if (size < 100) {
                        onWriteMemento(v);
                    } else {
                        ToastUtils.showShort(context, "会员当前最高可创建100个记忆专辑");
                    }
                } else if (size < 8) {
                    onWriteMemento(v);
                } else {
                    new ConfirmDialog(context)
                            .setTitleText(R.string.open_vip_tip)
                            .setMessage(R.string.memento_count_not_more_tip)
                            .setOnSureClickListener(MementoPadClickListener.create(this))
                            .show();
                }
                break;
            case R.id.iv_story: // 故事
                if (memento != null) {
                    // The number is the tab to open: 0 here, 1 and 2 in the next two cases. The
                    // three images are passed along with the album.
                    MementoHomeActivity.startWithTransition(getActivity(),
                            memento, 0,
                            mImageStory, mImagePastFile, mImageDay);
                } else {
                    // With no album to open, the user is asked to create one instead.
                    showCreateTip();
                }
                break;
            case R.id.iv_past_file: // 往事
                if (memento != null) {
                    MementoHomeActivity.startWithTransition(getActivity(),
                            memento, 1,
                            mImageStory, mImagePastFile, mImageDay);
                } else {
                    showCreateTip();
                }
                break;
            case R.id.iv_day: // 片墙
                if (memento != null) {
                    MementoHomeActivity.startWithTransition(getActivity(),
                            memento, 2,
                            mImageStory, mImagePastFile, mImageDay);
                } else {
                    showCreateTip();
                }
                break;
        }
    }

    final void onLoginClick(View v) {
        LoginActivity.start(context);
    }

    final void onVipClick(View v) {
        VIPActivity.start(getActivity());
    }

    // Asks the user to create a memento first
    private void showCreateTip() {
        new ConfirmDialog(context)
                .setTitleText(R.string.create_memento_tip)
                .setMessage(R.string.create_memento_message)
                .setOnSureClickListener(MementoPadHeaderClickListener.create(this))
                .show();
    }
    void onWriteMemento(View v) {
        WriteMementoActivity.start(getActivity(), mTextMemento);
    }

    @Override
    @OnLongClick({R.id.iv_story, R.id.iv_past_file, R.id.iv_day})
    public boolean onLongClick(View v) {
        // 新增一条记录
        final Memento memento = pagerAdapter.getItem(mViewPager.getCurrentItem());
        if (memento != null) {
            switch (v.getId()) {
                case R.id.iv_story: // 故事
                    WriteStoryActivity.start(this, memento);
                    break;
                case R.id.iv_past_file: // 往事
                    WritePastFileActivity.start(this, memento);
                    break;
                case R.id.iv_day: // 片墙
                    // Unlike the other two, this screen is started for a result that is delivered
                    // back to this fragment.
                    WriteDayActivity.startForResultFromFragment(this, memento);
                    break;
            }
        }
        // The long press is consumed whenever a memento is shown.
        return memento != null;
    }

    private void showClearConfirm(final Memento memento, final int position) {
        new ConfirmDialog(context)
                .setTitleText(R.string.clear_memento_tip)
                .setMessage(R.string.clear_memento_message)
                .setOnSureClickListener(MementoPadItemClickListener.create(this, memento, position))
                .show();
    }

    /**
     * Ignores rootView and moves on to a second confirmation, so a deletion needs two accepted
     * dialogs.
     */
    final void onClearConfirmed(final Memento memento, final int position, View rootView) {
        showClearAgainConfirm(memento, position);
    }

    private void showClearAgainConfirm(final Memento memento, final int position) {
        new ConfirmDialog(context)
                .setTitleText(R.string.clear_memento_tip_again)
                .setMessage(R.string.clear_memento_message_again)
                .setOnSureClickListener(MementoPadConfirmListener.create(this, memento, position))
                .show();
    }

    /**
     * Deletes through the presenter, then removes the page at position from the adapter. If that
     * empties the pager, the list is reloaded so showMementos can clear the counts.
     */
    void clearMemento(Memento memento, int position, View rootView) {
        presenter.deleteMemento(memento);
        pagerAdapter.removeItem(position);
        if (pagerAdapter.getCount() == 0) {
            presenter.loadMementos();
        }
    }

    private void showPasswordForClear(final Memento memento, final int position) {
        new ConfirmPasswordDialog(context)
                .setTitleText(R.string.confirm_memento_password_title)
                .setPasswordHint(R.string.confirm_memento_password_hint)
                .setSureText(R.string.confirm_memento_password)
                .setOnConfirmListener(MementoPadPasswordListener.create(this, memento, position))
                .show();
    }

    void verifyPasswordForClear(Memento memento, int position, View rootView, String password) {
        // Compared ignoring case, so a stored password "Abc" also accepts "abc". A match leads on
        // to the normal two-step delete confirmation; a mismatch only shows a toast.
        if (password.equalsIgnoreCase(memento.getPrivatePwd())) {
            showClearConfirm(memento, position);
        } else {
            ToastUtils.showShort(context, R.string.privacy_password_error);
        }
    }

    private void showPasswordForEdit(final Memento memento) {
        new ConfirmPasswordDialog(context)
                .setTitleText(R.string.confirm_memento_password_title)
                .setPasswordHint(R.string.confirm_memento_password_hint)
                .setSureText(R.string.confirm_memento_password)
                .setOnConfirmListener(MementoPadVerifyPasswordListener.create(this, memento))
                .show();
    }

    void verifyPasswordForEdit(final Memento memento, View rootView, String password) {
        // Same case-insensitive check as for deletion; a wrong password only shows a toast.
        if (password.equalsIgnoreCase(memento.getPrivatePwd())) {
            UpdateMementoActivity.start(getActivity(), memento, mTextMemento);
        } else {
            ToastUtils.showShort(context, R.string.privacy_password_error);
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // isActivityGone keeps views from being updated after the host has gone. Event codes other
        // than 1 and 7 are ignored.
        if (presenter != null && !isActivityGone()) {
            switch (event.getEvent()) {
                // Event 1 refreshes the header for the current page, reloads the list and starts a
                // background sync.
                case 1:
                    onPageSelected(mViewPager.getCurrentItem());
                    presenter.loadMementos();
                    SyncBackgroundService.startSyncIfIdle();
                    break;
                case 7:
                    // Event 7 picks the night theme if it is enabled in settings or
                    // isNightThemeEnabled is true.
                    if (SettingsStore.getInstance().isNightTheme() || isNightThemeEnabled()) {
                        applyNightTheme();
                    } else {
                        applyLightTheme();
                    }
                    break;
            }
        }
    }

    /**
     * Both theme methods recolour the same header views, pass the mode to the adapter and then
     * refresh it so pages already created repaint. They must run after initView has created
     * pagerAdapter.
     */
    private void applyNightTheme() {
        mTextSyncTip.setTextColor(ResourceUtils.getColor(R.color.night_text_secondary_color));
        mTextMemento.setTextColor(ResourceUtils.getColor(R.color.night_text_secondary_color));
        tintImages(ResourceUtils.getColor(R.color.night_tint_color),
                mImageSort, mImageCreate, mImageMementoPwd, mImageStory, mImagePastFile, mImageDay, mImageDay, mImageFunc);
        mLinearMemento.setBackgroundResource(R.drawable.bg_date_night);
        mTextMonth.setTextColor(ResourceUtils.getColor(R.color.night_text_main_color));
        mTextDay.setTextColor(ResourceUtils.getColor(R.color.night_text_main_color));
        mTextYear.setTextColor(ResourceUtils.getColor(R.color.night_text_main_color));
        mTextStoryCount.setTextColor(ResourceUtils.getColor(R.color.night_text_summary_color));
        mTextPastFileCount.setTextColor(ResourceUtils.getColor(R.color.night_text_summary_color));
        mTextDayCount.setTextColor(ResourceUtils.getColor(R.color.night_text_summary_color));
        mTextStoryCount.setBackgroundResource(R.drawable.bg_material_night);
        mTextPastFileCount.setBackgroundResource(R.drawable.bg_material_night);
        mTextDayCount.setBackgroundResource(R.drawable.bg_material_night);
        rootView.setBackgroundColor(ResourceUtils.getColor(R.color.night_background));
        pagerAdapter.setNightMode(true);
        pagerAdapter.refresh();
    }

    private void applyLightTheme() {
        mTextSyncTip.setTextColor(ResourceUtils.getColor(R.color.light_text_secondary_color));
        mTextMemento.setTextColor(ResourceUtils.getColor(R.color.light_text_secondary_color));
        tintImages(ResourceUtils.getColor(R.color.light_tint_color),
                mImageSort, mImageCreate, mImageMementoPwd, mImageStory, mImagePastFile, mImageDay, mImageDay, mImageFunc);
        mTextMonth.setTextColor(ResourceUtils.getColor(R.color.light_text_main_color));
        mTextDay.setTextColor(ResourceUtils.getColor(R.color.light_text_main_color));
        mTextYear.setTextColor(ResourceUtils.getColor(R.color.light_text_main_color));
        mTextStoryCount.setTextColor(ResourceUtils.getColor(R.color.light_text_summary_color));
        mTextPastFileCount.setTextColor(ResourceUtils.getColor(R.color.light_text_summary_color));
        mTextDayCount.setTextColor(ResourceUtils.getColor(R.color.light_text_summary_color));
        mTextStoryCount.setBackgroundResource(R.drawable.bg_material_light);
        mTextPastFileCount.setBackgroundResource(R.drawable.bg_material_light);
        mTextDayCount.setBackgroundResource(R.drawable.bg_material_light);
        mLinearMemento.setBackgroundResource(R.drawable.bg_date_light);
        rootView.setBackgroundColor(ResourceUtils.getColor(R.color.light_background));
        pagerAdapter.setNightMode(false);
        pagerAdapter.refresh();
    }

    @Subscribe
    public void onEventMainThread(SyncProgress progress) {
        // Sync type 1 starts the spinner and shows a fixed in-progress tip. Type 5 stops the
        // spinner, shows the finish message, hides it after a delay and reloads so synced albums
        // appear. Other types are ignored.
        if (presenter != null && !isActivityGone()) {
            switch (progress.getSyncType()) {
                case 1:
                    mLoadingView.start();
                    mTextSyncTip.setText("正在同步中...");
                    mTextSyncTip.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    mLoadingView.stop();
                    mTextSyncTip.setText(progress.getMessage());
                    mTextSyncTip.hideAfterDelay();
                    presenter.loadMementos();
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Fills the header from the album at position: creation date, the three item counts and
        // the lock icon. The lock icon uses INVISIBLE rather than GONE, so the layout keeps its
        // space. A null album leaves the header unchanged.
        Memento memento = pagerAdapter.getItem(position);
        if (memento != null) {
            mTextDay.setText(String.format("%s, ", DateUtils.formatDay(memento.getCreateDate())));
            mTextMonth.setText(String.format("%s / ", DateUtils.chineseMonthOfMillis(memento.getCreateDate())));
            mTextYear.setText(String.format("%s", DateUtils.formatYear(memento.getCreateDate())));
            mTextStoryCount.setText(String.valueOf(memento.getStoryCount()));
            mTextPastFileCount.setText(String.valueOf(memento.getPastFileCount()));
            mTextDayCount.setText(String.valueOf(memento.getDebrisCount()));
            mImageMementoPwd.setVisibility(TextUtils.isEmpty(memento.getPrivatePwd()) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Tapping a page opens the album on tab 0, the same as the story image.
        final Memento memento = pagerAdapter.getItem(position);
        if (memento != null) {
            MementoHomeActivity.startWithTransition(getActivity(),
                    memento, 0,
                    mImageStory, mImagePastFile, mImageDay);
        }
    }

    @Override
    public void refreshComplete() {
        // The dialog lists the merge_local_data string array; handleMergeChoice acts on the chosen
        // index.
        if (isActivityGone()) {
            return;
        }
        SelectDialog dialog = new SelectDialog(context);
        dialog.setTitle(R.string.merge_local_data);
        String[] items = getResources().getStringArray(R.array.merge_local_data);
        dialog.setItems(items);
        dialog.setOnItemClickListener(PadSelectListener.create(this));
        dialog.show();
    }

    void handleMergeChoice(int position) {
        // Choice 0 starts a sync and choice 2 turns off the login message dialog setting; any
        // other index, such as 1, does nothing.
        switch (position) {
            case 0:
                presenter.startSync();
                break;
            case 2:
                SettingsStore.getInstance().setMessageLoginDialog(false);
                break;
        }
    }

    @Override
    public void showMementos(List<Memento> mementos) {
        if (isActivityGone()) {
            return;
        }
        // A null or empty list clears the counts and the adapter but leaves the date header and
        // lock icon as they were.
        if (mementos == null || mementos.size() == 0) {
            mTextStoryCount.setText("");
            mTextPastFileCount.setText("");
            mTextDayCount.setText("");
            pagerAdapter.clear();
        } else {
            pagerAdapter.setItems(mementos);
            // When the pager is not on item 0, the header is refreshed for the same index in the
            // new list.
            if (mViewPager.getCurrentItem() != 0) {
                onPageSelected(mViewPager.getCurrentItem());
            } else {
                if (!pagerAdapter.isLoopEnabled()) {
                    onPageSelected(0);
                } else {
                    // With looping on, the pager jumps without animation to an index that is a
                    // multiple of the list size; for example, 4 albums give 4000. This branch does
                    // not set the header itself.
                    mViewPager.setCurrentItem(mementos.size() * 1000, false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume, not only on the first layout in initView.
        postApplyPadding();
    }

    @Override
    public void attachPresenter(MementoContract.Presenter presenter) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; without it the bus would keep delivering events
        // to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

}
