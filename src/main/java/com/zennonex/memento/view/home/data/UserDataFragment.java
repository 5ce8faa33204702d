/*
 * Shows the current user's avatar, background, nickname, signature and VIP badge above a
 * two-column grid of feature entries, and sends taps on them to other screens. initView builds the
 * grid, creates the UserDataPresenter and draws presenter.primaryUser through showUser. Header
 * taps arrive through onClick and grid taps through onItemClick. Several actions check
 * presenter.isPrivate() and open LoginActivity when it is false. EventBus events, registered in
 * initView and unregistered in onDestroy, reload the user, switch between day and night styling,
 * or reveal the VIP badge.
 */
package com.zennonex.memento.view.home.data;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.fragment.BaseFragment;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.dustbin.DustbinActivity;
import com.zennonex.memento.view.export.ExportActivity;
import com.zennonex.memento.view.home.PageNavigator;
import com.zennonex.memento.view.login.LoginActivity;
import com.zennonex.memento.view.message.MessageActivity;
import com.zennonex.memento.view.search.SearchActivity;
import com.zennonex.memento.view.security.SecurityActivity;
import com.zennonex.memento.view.setting.SettingActivity;
import com.zennonex.memento.view.statistics.StatisticsActivityV2;
import com.zennonex.memento.view.user.data.UserDataActivity;
import com.zennonex.memento.view.vip.VIPActivityV2;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.media.ImageInfo;
import com.zennonex.memento.widget.media.PreviewActivity;
import com.zennonex.memento.widget.video.SpaceItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as its own click listener for the header views and the grid adapter, and as the view side
 * of the user-data presenter contract.
 */
public class UserDataFragment extends BaseFragment implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener, UserDataActions.UserDataActionCallback {
    /**
     * These view fields are assigned by the generated view binder; like any field they are null
     * before bind, and unbind sets them back to null.
     */
    @Bind(R.id.iv_user_bg)
    ImageView mImageBg;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.civ_user)
    CircleImageView mImageAvatar;
    @Bind(R.id.tv_nickname)
    FontTextView mTextNickname;
    @Bind(R.id.tv_signature)
    FontTextView mTextSignature;
    @Bind(R.id.iv_user_vip)
    ImageView mImageVip;

    @Bind(R.id.iv_back)
    ImageView mImageBack;
    @Bind(R.id.iv_statistics)
    ImageView mImageStatistics;
    @Bind(R.id.iv_search)
    ImageView mImageSearch;
    @Bind(R.id.fl_back)
    FrameLayout mFrameBack;
    @Bind(R.id.fl_statistics)
    FrameLayout mFrameStatistics;
    @Bind(R.id.fl_search)
    FrameLayout mFrameSearch;

    @Bind(R.id.viewBorder)
    View mViewBorder;
    @Bind(R.id.fl_avatar)
    FrameLayout mFrameAvatar;

    /**
     * Host activity cast from context in initView and cleared in onDestroy, which is why the back
     * button checks it for null.
     */
    private PageNavigator pageNavigator;
    /**
     * Grid adapter; the theme methods toggle its night flag and force a full rebind.
     */
    private UserFuncAdapter funcAdapter;
    /**
     * Holds primaryUser, which showUser overwrites and the preview and click handlers read.
     */
    private UserDataPresenter presenter;

    public static UserDataFragment newInstance() {
        return new UserDataFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_data;
    }

    /**
     * Nothing is loaded here; the header is filled from presenter.primaryUser in initView and
     * refreshed later by events.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        // Registration happens before the presenter exists, which is why onEventMainThread checks
        // presenter for null.
        EventBus.getDefault().register(this);
        // Throws ClassCastException if the host does not implement PageNavigator.
        pageNavigator = (PageNavigator) context;
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // 10 dp is converted to pixels for the spacing decoration, so the gap scales with screen
        // density.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DeviceUtils.dp2px(context, 10.0F)));
        funcAdapter = new UserFuncAdapter(this.context);
        mRecyclerView.setAdapter(funcAdapter);
        funcAdapter.setOnItemClickListener(this);
        // Takes the grid out of nested scrolling, so it does not join a parent's nested scroll.
        mRecyclerView.setNestedScrollingEnabled(false);
        presenter = new UserDataPresenter(this);
        // Passing the presenter's own user makes showUser assign it back to itself and then draw
        // the header.
        showUser(presenter.primaryUser);
        // The light border is chosen only when nightMode and isNightThemeEnabled() are both false;
        // either flag alone selects the night border.
        if (!nightMode && !isNightThemeEnabled()) {
            mViewBorder.setBackgroundResource(R.drawable.bg_linear_light);
        } else {
            mViewBorder.setBackgroundResource(R.drawable.bg_linear_night);
        }
    }

    /**
     * Every case keys on view id because the binder routes all seven annotated views to this one
     * method; the frames, the recycler and the badge never come through here.
     */
    @Override
    @OnClick({R.id.civ_user,R.id.tv_nickname,R.id.tv_signature,R.id.iv_user_bg,R.id.iv_statistics,R.id.iv_search,R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.civ_user:
                // When isPrivate() is true, a dialog offers modify on the sure button and view on
                // the cancel button; otherwise the tap opens login.
                if (presenter.isPrivate()) {
                    new ConfirmDialog(context).setTitleText(R.string.look_or_modify_tip)
                            .setMessage(R.string.look_or_modify_message_tip)
                            .setOnSureClickListener(this::openEditor)
                            .setOnCancelClickListener(this::previewAvatar)
                            .applyTheme(nightMode)
                            .setSureText(R.string.modify_data)
                            .setCancelText(R.string.look_data)
                            .show();
                } else {
                    LoginActivity.start(context);
                }
                break;
            case R.id.iv_user_bg:
                if (presenter.isPrivate()) {
                    new ConfirmDialog(context).setTitleText(R.string.look_or_modify_tip)
                            .setMessage(R.string.look_or_modify_message_tip)
                            .setOnSureClickListener(this::openBackgroundEditor)
                            .applyTheme(nightMode)
                            .setOnCancelClickListener(this::previewBackground)
                            .setSureText(R.string.modify_data)
                            .setCancelText(R.string.look_data)
                            .show();
                } else {
                    LoginActivity.start(context);
                }
                break;
            // Nickname and signature taps do nothing when isPrivate() is true; their only action
            // is the redirect to login.
            case R.id.tv_nickname:
                if (!presenter.isPrivate()) {
                    LoginActivity.start(context);
                }
                break;
            case R.id.tv_signature:
                if (!presenter.isPrivate()) {
                    LoginActivity.start(context);
                }
                break;
            case R.id.iv_statistics:
                // The statistics frame, not the tapped icon, is passed as the shared view.
                StatisticsActivityV2.start(getActivity(), mFrameStatistics);
                break;
            case R.id.iv_search:
                SearchActivity.start(getActivity());
                break;
            case R.id.iv_back:
                if (pageNavigator != null) {
                    // Selects page index 0 in the host navigator; this is skipped once onDestroy
                    // has cleared pageNavigator.
                    pageNavigator.selectPage(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bound as the avatar dialog's sure callback; the clicked view argument is not used.
     */
    final void openEditor(View view) {
        UserDataActivity.start(getActivity(), mImageBg, mImageAvatar);
    }

    /**
     * Stores the avatar's on-screen visible rectangle on the ImageInfo together with the resolved
     * image path before starting the preview.
     */
    final void previewAvatar(View view) {
        ImageInfo imageInfo = new ImageInfo(CacheFileUtils.resolveImagePath(presenter.primaryUser.getAvatar()));
        Rect bounds = new Rect();
        mImageAvatar.getGlobalVisibleRect(bounds);
        imageInfo.setBounds(bounds);
        PreviewActivity.startPreview(getActivity(), imageInfo);
    }

    /**
     * Opens the same editor with the same two shared views as openEditor; only the dialog that
     * calls it differs.
     */
    final void openBackgroundEditor(View view) {
        UserDataActivity.start(getActivity(), mImageBg, mImageAvatar);
    }

    /**
     * Same as previewAvatar but for the background, taking the rectangle from mImageBg.
     */
    final void previewBackground(View view) {
        ImageInfo imageInfo = new ImageInfo(CacheFileUtils.resolveImagePath(presenter.primaryUser.getBackground()));
        Rect bounds = new Rect();
        mImageBg.getGlobalVisibleRect(bounds);
        imageInfo.setBounds(bounds);
        PreviewActivity.startPreview(getActivity(), imageInfo);
    }

    /**
     * Switches on the item's type code rather than its position, so reordering the adapter's list
     * does not change what an entry opens. Types 2, 3 and 5 need isPrivate() and otherwise open
     * login; types 1, 4 and 6 open directly; unknown types do nothing.
     */
    @Override
    public void onItemClick(View view, int position, long id) {
        Func func = (Func) funcAdapter.getItem(position);
        // A null item at this position ends the handler without any action.
        if (func == null) {
            return;
        }
        switch (func.getType()) {
            case 1:
                // The entry's tv_func label inside the tapped row is handed to the next screen as
                // its transition view.
                VIPActivityV2.launchWithTransition(getActivity(), view.findViewById(R.id.tv_func));
                break;
            case 2:
                if (presenter.isPrivate()) {
                    SecurityActivity.startWithTransition(getActivity(), view.findViewById(R.id.tv_func));
                } else {
                    LoginActivity.start(context);
                }
                break;
            case 3:
                if (presenter.isPrivate()) {
                    MessageActivity.startWithTransition(getActivity(), view.findViewById(R.id.tv_func));
                } else {
                    LoginActivity.start(context);
                }
                break;
            case 4:
                DustbinActivity.startWithTransition(getActivity(), view.findViewById(R.id.tv_func));
                break;
            case 5:
                if (presenter.isPrivate()) {
                    ExportActivity.start(getActivity(), view.findViewById(R.id.tv_func));
                } else {
                    LoginActivity.start(context);
                }
                break;
            case 6:
                SettingActivity.start(getActivity(), view.findViewById(R.id.tv_func));
                break;
            default:
                break;
        }
    }


    /**
     * Skipped entirely once the activity is gone, and in that case presenter.primaryUser is not
     * updated either. Text fields read the stored user and images read the argument; both are the
     * same object after the assignment.
     */
    public void showUser(final User user) {
        if (!isActivityGone()) {
            presenter.primaryUser = user;
            mTextNickname.setText(presenter.primaryUser.getNickname());
            mTextSignature.setText(presenter.primaryUser.getSignature());
            // An empty or null signature is replaced by a fixed placeholder sentence, overwriting
            // the setText just above.
            if (TextUtils.isEmpty(presenter.primaryUser.getSignature())) {
                mTextSignature.setText("这个人很懒，没有个性签名。");
            }
            // The avatar frame is shown only when isPrivate() is true and is removed from the
            // layout otherwise.
            mFrameAvatar.setVisibility(presenter.isPrivate() ? View.VISIBLE : View.GONE);
            // Here the badge follows VipHelper, but events 10 and 11 can later force it visible.
            mImageVip.setVisibility(VipHelper.isVipEnabled(presenter.primaryUser) ? View.VISIBLE : View.GONE);
            // Glide decodes the avatar as a bitmap with no placeholder, while the background below
            // shows a placeholder color while it loads.
            getRequestManager()
                    .asBitmap()
                    .load(CacheFileUtils.resolveImagePath(user.getAvatar()))
                    .into(mImageAvatar);
            RequestOptions requestOptions = new RequestOptions().placeholder(R.color.place_holder_color);
            getRequestManager()
                    .load(CacheFileUtils.resolveImagePath(user.getBackground()))
                    .apply(requestOptions)
                    .into(mImageBg);
        }
    }

    /**
     * With no threadMode given, EventBus delivers on the posting thread; the method name has no
     * effect on threading.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        // Skips events that arrive before initView creates the presenter or after the host
        // activity is gone.
        if (presenter != null && !isActivityGone()) {
            switch (event.getEvent()) {
                case 6:
                    // Event 6 reloads the user from SettingsStore and redraws the header.
                    showUser(SettingsStore.getInstance().getUser());
                    break;
                case 7:
                    // Night styling wins if either the stored setting or isNightThemeEnabled()
                    // reports night.
                    if (SettingsStore.getInstance().isNightTheme() || isNightThemeEnabled()) {
                        applyNightTheme();
                    } else {
                        applyDayTheme();
                    }
                    break;
                case 10:
                case 11:
                    // Codes 10 and 11 both show the badge without consulting VipHelper.
                    mImageVip.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets nightMode first, so dialogs opened later pick up night styling through
     * applyTheme(nightMode). It then recolors the text, the backgrounds, the three toolbar icons
     * and their frames.
     */
    private void applyNightTheme() {
        nightMode = true;
        mTextNickname.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        mTextSignature.setTextColor(ResourceUtils.getColor2(R.color.night_text_secondary_color));
        rootView.setBackgroundColor(ResourceUtils.getColor2(R.color.night_background));
        mRecyclerView.setBackgroundColor(ResourceUtils.getColor2(R.color.night_background));
        tintImages(ResourceUtils.getColor2(R.color.night_tint_color), mImageBack, mImageSearch, mImageStatistics);
        mFrameBack.setBackgroundResource(R.drawable.bg_card_image_circle_night);
        mFrameStatistics.setBackgroundResource(R.drawable.bg_card_image_circle_night);
        mFrameSearch.setBackgroundResource(R.drawable.bg_card_image_circle_night);
        mImageBack.setBackgroundResource(R.drawable.bg_image_circle_night);
        mImageStatistics.setBackgroundResource(R.drawable.bg_image_circle_night);
        mImageSearch.setBackgroundResource(R.drawable.bg_image_circle_night);
        mViewBorder.setBackgroundResource(R.drawable.bg_linear_night);
        // 也要改变适配器
        funcAdapter.setNightMode(true);
        // notifyDataSetChanged rebinds every grid item so the adapter's new night flag takes
        // effect on rows already shown.
        funcAdapter.notifyDataSetChanged();
    }

    /**
     * Mirror of applyNightTheme using light resources; the two must touch the same set of views,
     * or a switch leaves some views in the old theme.
     */
    private void applyDayTheme() {
        nightMode = false;
        mTextNickname.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        mTextSignature.setTextColor(ResourceUtils.getColor2(R.color.light_text_secondary_color));
        rootView.setBackgroundColor(ResourceUtils.getColor2(R.color.light_background));
        mRecyclerView.setBackgroundColor(ResourceUtils.getColor2(R.color.light_background));
        tintImages(ResourceUtils.getColor2(R.color.light_tint_color), mImageBack, mImageSearch, mImageStatistics);
        mFrameBack.setBackgroundResource(R.drawable.bg_card_image_circle_light);
        mFrameStatistics.setBackgroundResource(R.drawable.bg_card_image_circle_light);
        mFrameSearch.setBackgroundResource(R.drawable.bg_card_image_circle_light);
        mImageBack.setBackgroundResource(R.drawable.bg_image_circle_light);
        mImageStatistics.setBackgroundResource(R.drawable.bg_image_circle_light);
        mImageSearch.setBackgroundResource(R.drawable.bg_image_circle_light);
        mViewBorder.setBackgroundResource(R.drawable.bg_linear_light);
        // The flag is set before notifyDataSetChanged so the rebind reads the new value.
        funcAdapter.setNightMode(false);
        funcAdapter.notifyDataSetChanged();
    }

    /**
     * Unregisters from EventBus after super.onDestroy and clears pageNavigator, so the fragment no
     * longer references the host activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        pageNavigator = null;
    }

    /**
     * Empty; the presenter is built directly in initView, so nothing passed here is stored.
     */
    @Override
    public void attachPresenter(UserDataActions.UserDataAction action) {
    }

}
