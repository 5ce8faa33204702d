/*
 * Shows the stored user's profile page (name, signature, VIP badge, avatar and background) inside
 * a host that implements PageNavigator, plus rows that launch other screens. initView must run
 * first: it registers with EventBus, builds the UserPresenter that holds the current User, and
 * fills the views from it. onDestroy undoes the registration. Taps go through onClick, which sends
 * logged-out users to LoginActivity for profile items and opens a ConfirmDialog for the avatar or
 * background. The dialog's buttons reach back into the preview and data methods here through small
 * listener classes. Bus events reload the user, switch the colour scheme or show the VIP badge.
 */
package com.zennonex.memento.view.home.user;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.zennonex.memento.R;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.fragment.BaseFragment;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.CacheFileUtils;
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

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserFragment extends BaseFragment
        implements View.OnClickListener, UserContract.UserView {

    /**
     * The host is cast from context in initView and set to null in onDestroy, which the
     * back-button case checks.
     */
    private PageNavigator pageNavigator;

    @Bind(R.id.civ_user)
    CircleImageView mImageAvatar;
    @Bind(R.id.tv_nickname)
    FontTextView mTextNickname;
    @Bind(R.id.tv_signature)
    FontTextView mTextSignature;
    @Bind(R.id.iv_user_bg)
    ImageView mImageBg;
    @Bind(R.id.iv_user_vip)
    ImageView mImageVip;
    @Bind(R.id.iv_back)
    ImageView mImageBack;
    @Bind(R.id.iv_statistics)
    ImageView mImageStatistics;
    @Bind(R.id.viewBorder)
    View mViewBorder;

    /**
     * Created in initView. updateUser and the click handlers read and replace its user field.
     */
    private UserPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_data_v2;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy. Events that arrive before presenter is set are
        // dropped by the null check in onEventMainThread.
        EventBus.getDefault().register(this);
        // Throws ClassCastException if the host context does not implement PageNavigator.
        pageNavigator = (PageNavigator) context;
        // The constructor loads the stored User and calls attachPresenter, which is empty here, so
        // this field assignment is what keeps the reference.
        presenter = new UserPresenter(this);
        // Must follow presenter creation, because updateUser writes through presenter.user.
        updateUser(presenter.user);

        // Picks the border drawable from nightMode as it stands when the view is created. Later
        // switches go through setNightMode and setLightMode.
        if (nightMode) {
            mViewBorder.setBackgroundResource(R.drawable.bg_linear_night);
        } else {
            mViewBorder.setBackgroundResource(R.drawable.bg_linear_light);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    @OnClick({R.id.iv_back, R.id.civ_user, R.id.iv_user_bg,
            R.id.ll_vip, R.id.ll_message, R.id.ll_account, R.id.ll_setting,
            R.id.ll_export, R.id.ll_statistics, R.id.ll_dustbin, R.id.tv_nickname,
            R.id.tv_signature})
    public void onClick(View v) {
        // Each case matches one id from the @OnClick list. An id with no case does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                if (pageNavigator != null) {
                    pageNavigator.selectPage(0);
                }
                break;
            case R.id.civ_user:
                // Profile items require a uid. Without one, the user is sent to LoginActivity
                // instead.
                if (!presenter.isLoggedIn()) {
                    LoginActivity.start(context);
                } else {
                    // The sure button, labelled modify_data, opens UserDataActivity through
                    // ModifyDataClickListener. The cancel button, labelled look_data, previews the
                    // avatar image. applyTheme uses the current nightMode.
                    new ConfirmDialog(context)
                            .setTitleText(R.string.look_or_modify_tip)
                            .setMessage(R.string.look_or_modify_message_tip)
                            .setOnSureClickListener(ModifyDataClickListener.create(this))
                            .setOnCancelClickListener(AvatarPreviewClickListener.create(this))
                            .applyTheme(nightMode)
                            .setSureText(R.string.modify_data)
                            .setCancelText(R.string.look_data)
                            .show();
                }
                break;
            case R.id.iv_user_bg:
                if (!presenter.isLoggedIn()) {
                    LoginActivity.start(context);
                } else {
                    // Same dialog for the background, but the sure button goes through
                    // LookDataClickListener, which reaches UserDataActivity with the same
                    // arguments. Cancel previews the background.
                    new ConfirmDialog(context)
                            .setTitleText(R.string.look_or_modify_tip)
                            .setMessage(R.string.look_or_modify_message_tip)
                            .setOnSureClickListener(LookDataClickListener.create(this))
                            .applyTheme(nightMode)
                            .setOnCancelClickListener(BackgroundPreviewClickListener.create(this))
                            .setSureText(R.string.modify_data)
                            .setCancelText(R.string.look_data)
                            .show();
                }
                break;
            // Nickname and signature react only when the user is logged out.
            case R.id.tv_nickname:
                if (!presenter.isLoggedIn()) {
                    LoginActivity.start(context);
                }
                break;
            case R.id.tv_signature:
                if (!presenter.isLoggedIn()) {
                    LoginActivity.start(context);
                }
                break;
            case R.id.iv_search:
                SearchActivity.start(getActivity());
                break;
            case R.id.ll_export:
                // mImageStatistics is handed to the export, statistics and VIP starters as an
                // extra view argument.
                ExportActivity.start(getActivity(), mImageStatistics);
                break;
            case R.id.ll_statistics:
                StatisticsActivityV2.start(getActivity(), mImageStatistics);
                break;
            case R.id.ll_dustbin:
                DustbinActivity.start(getActivity());
                break;
            case R.id.ll_vip:
                VIPActivityV2.launchWithTransition(getActivity(), mImageStatistics);
                break;
            case R.id.ll_message:
                MessageActivity.start(getActivity());
                break;
            case R.id.ll_account:
                SecurityActivity.start(getActivity());
                break;
            case R.id.ll_setting:
                SettingActivity.start(getActivity());
                break;
        }
    }

    /**
     * onModifyDataClick and onLookDataClick both call UserDataActivity.start with the background
     * and avatar views, so both dialogs' sure buttons lead to the same screen.
     */
    final void onModifyDataClick(View view) {
        UserDataActivity.start(getActivity(), mImageBg, mImageAvatar);
    }

    final void previewAvatar(View view) {
        // Resolves the stored avatar reference through CacheFileUtils into the path that
        // PreviewActivity loads.
        ImageInfo imageInfo = new ImageInfo(CacheFileUtils.resolveImagePath(presenter.user.getAvatar()));
        Rect bounds = new Rect();
        // Fills bounds with the visible part of the avatar in window coordinates. For example, a
        // 160-pixel avatar at left 40, top 120 gives Rect(40, 120, 200, 280), which is passed
        // along with the image.
        mImageAvatar.getGlobalVisibleRect(bounds);
        imageInfo.setBounds(bounds);

        PreviewActivity.startPreview(getActivity(), imageInfo);
    }

    final void onLookDataClick(View view) {
        UserDataActivity.start(getActivity(), mImageBg, mImageAvatar);
    }

    void previewBackground(View view) {
        // Same as previewAvatar, but for the background image and mImageBg's on-screen rectangle.
        ImageInfo imageInfo = new ImageInfo(CacheFileUtils.resolveImagePath(presenter.user.getBackground()));
        Rect bounds = new Rect();
        mImageBg.getGlobalVisibleRect(bounds);
        imageInfo.setBounds(bounds);
        PreviewActivity.startPreview(getActivity(), imageInfo);
    }

    /**
     * Replaces the presenter's user and redraws the header from it. Does nothing while
     * isActivityGone() reports true. A null user fails with NullPointerException at the nickname
     * read.
     */
    public void updateUser(User user) {
        if (!isActivityGone()) {
            presenter.user = user;
            mTextNickname.setText(presenter.user.getNickname());
            mTextSignature.setText(presenter.user.getSignature());
            // TextUtils.isEmpty covers both null and the empty string, so either one shows the
            // fixed placeholder sentence.
            if (TextUtils.isEmpty(presenter.user.getSignature())){
                mTextSignature.setText("这个人很懒，没有个性签名。");
            }
            // GONE rather than INVISIBLE, so the badge takes no space for non-VIP users.
            mImageVip.setVisibility(VipHelper.isVipEnabled(presenter.user) ? View.VISIBLE : View.GONE);
            // asBitmap loads the avatar as a Bitmap rather than a Drawable before it reaches
            // CircleImageView.
            getRequestManager().asBitmap()
                    .load(CacheFileUtils.resolveImagePath(user.getAvatar()))
                    .into(mImageAvatar);
            // The background shows place_holder_color while its image loads.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.color.place_holder_color);
            getRequestManager().load(CacheFileUtils.resolveImagePath(user.getBackground()))
                    .apply(requestOptions)
                    .into(mImageBg);
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Ignores events before the presenter exists or after the activity is gone, since every
        // branch touches views.
        if (presenter != null && !isActivityGone()) {
            switch (event.getEvent()) {
                case 6:
                    // reload the stored user
                    updateUser(SettingsStore.getInstance().getUser());
                    break;
                case 7:
                    // switch between the night and the light colors
                    if (SettingsStore.getInstance().isNightTheme() || isNightThemeEnabled()) {
                        // Night applies if either the stored setting or isNightThemeEnabled() says
                        // so. Light applies only when both are off.
                        setNightMode();
                    } else {
                        setLightMode();
                    }
                    break;
                case 10:
                // Both codes show the badge directly, without the VipHelper check that updateUser
                // uses.
                case 11:
                    mImageVip.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void setNightMode() {
        // Later ConfirmDialogs read the inherited nightMode flag through applyTheme, so it must
        // change along with the colours.
        nightMode = true;
        mTextNickname.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        mTextSignature.setTextColor(ResourceUtils.getColor2(R.color.night_text_secondary_color));
        rootView.setBackgroundColor(ResourceUtils.getColor2(R.color.night_background));
        tintImages(ResourceUtils.getColor2(R.color.night_tint_color), mImageBack, mImageStatistics);
        mViewBorder.setBackgroundResource(R.drawable.bg_linear_night);
    }

    /**
     * Mirror of setNightMode with the light resources. Both must touch the same views, or a switch
     * leaves stale colours behind.
     */
    private void setLightMode() {
        nightMode = false;
        mTextNickname.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        mTextSignature.setTextColor(ResourceUtils.getColor2(R.color.light_text_secondary_color));
        rootView.setBackgroundColor(ResourceUtils.getColor2(R.color.light_background));
        tintImages(ResourceUtils.getColor2(R.color.light_tint_color), mImageBack, mImageStatistics);
        mViewBorder.setBackgroundResource(R.drawable.bg_linear_light);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in initView, so the bus stops holding and calling this fragment.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cleared so the back-button case stops calling into the host.
        pageNavigator = null;
    }

    /**
     * Left empty. The fragment keeps its presenter through the field set in initView.
     */
    @Override
    public void attachPresenter(UserContract.UserChangeListener presenter) {
    }

}
