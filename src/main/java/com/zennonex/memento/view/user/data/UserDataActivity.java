/*
 * Profile editing screen: it shows the stored user's nickname, signature, avatar and background
 * and lets the user change them. A UserInfoPresenter owns the state. Text watchers report every
 * edit to it so it can track whether anything changed. Picker callbacks hand chosen images to it
 * for caching, and the save and confirm actions send the trimmed text to updateProfile. Results
 * come back through the UserDataView methods, which close the loading indicator, show a toast and,
 * on success, leave the screen.
 */
package com.zennonex.memento.view.user.data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Outline;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.widget.BottomLineEditText;
import com.zennonex.memento.widget.media.ImagePickerActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserDataActivity extends BaseActivity implements View.OnClickListener, UserDataContract.UserDataView {

    @Bind(R.id.civ_user)
    CircleImageView mImageAvatar;
    @Bind(R.id.et_nickname)
    BottomLineEditText mEditNickname;
    @Bind(R.id.et_signature)
    BottomLineEditText mEditSignature;
    @Bind(R.id.iv_user_bg)
    ImageView mImageBg;

    private UserInfoPresenter presenter;

    /**
     * Ignores rapid repeat taps through ClickThrottle. It then starts this screen with a
     * shared-element transition that maps sharedView to "iv_bg" and avatarView to "iv_avatar";
     * these names must match the transition names in the target layout.
     */
    public static void start(Activity context, View sharedView, View avatarView) {
        if (ClickThrottle.isFastClick()) return;
        Intent intent = new Intent(context, UserDataActivity.class);
        ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(context,
                Pair.create(sharedView, "iv_bg"), Pair.create(avatarView, "iv_avatar")).toBundle());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data;
    }

    @Override
    protected void initViews() {
        // Gives the avatar an oval outline sized to the view's current bounds each time the
        // outline is queried.
        ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        };
        mImageAvatar.setOutlineProvider(outlineProvider);
    }

    @Override
    protected void initListeners() {
        // The presenter is created before the watchers are added, because the setText calls below
        // fire them and they call into it.
        presenter = new UserInfoPresenter(this);
        mEditNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // true marks the nickname field and the signature watcher passes false, so the
                // presenter can tell the two fields apart.
                presenter.checkChanged(s.toString(), true);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEditSignature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.checkChanged(s.toString(), false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Without a stored user, the fields stay empty and no images load. Both images show the
        // placeholder colour while loading, and their stored paths are first resolved by
        // CacheFileUtils.
        if (presenter.user != null) {
            mEditNickname.setText(presenter.user.getNickname());
            mEditSignature.setText(presenter.user.getSignature());
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().placeholder(R.color.place_holder_color);
            getRequestManager().asBitmap().load(CacheFileUtils.resolveImagePath(presenter.user.getAvatar())).apply(options).into(mImageAvatar);
            getRequestManager().load(CacheFileUtils.resolveImagePath(presenter.user.getBackground())).apply(options).into(mImageBg);
        }
    }

    @Override
    @OnClick({R.id.iv_back, R.id.iv_save, R.id.civ_user, R.id.iv_user_bg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Leaving with unsaved changes asks first; the dialog's sure button runs
                // saveProfile through SaveConfirmListener.
                if (!presenter.isChanged()) {
                    onBackPressed();
                } else {
                    new ConfirmDialog(this).setTitleText("温馨提醒")
                            .setMessage("您还没保存更新，是否保存？")
                            .setSureText("保存")
                            .setOnSureClickListener(SaveConfirmListener.create(this))
                            .show();
                }
                break;
            case R.id.iv_save:
                // Saving with nothing changed just goes back instead of calling updateProfile.
                if (!presenter.isChanged()) {
                    onBackPressed();
                } else {
                    presenter.updateProfile(mEditNickname.getText().toString().trim(), mEditSignature.getText().toString().trim());
                }
                break;
            case R.id.civ_user:
                // Picked paths come back through AvatarPickCallback to updateAvatar.
                ImagePickerActivity.launchCropped(this, AvatarPickCallback.create(this), true);
                break;
            case R.id.iv_user_bg:
                ImagePickerActivity.launchSingleCrop(this, BackgroundPickCallback.create(this));
                break;
        }
    }

    final void saveProfile(View view) {
        presenter.updateProfile(mEditNickname.getText().toString().trim(), mEditSignature.getText().toString().trim());
    }

    /**
     * Uses only the first picked path, and an empty array throws here. An empty or null cached
     * path from the presenter shows a toast instead of loading the image.
     */
    final void updateAvatar(String[] strings) {
        String avatar = presenter.cacheAvatar(strings[0]);
        if (TextUtils.isEmpty(avatar)) {
            ToastUtils.showShort(this, "更新失败");
        } else {
            getRequestManager().asBitmap().load(avatar).into(mImageAvatar);
        }
    }

    final void updateBackground(String[] strings) {
        String background = presenter.cacheBackground(strings[0]);
        if (TextUtils.isEmpty(background)) {
            ToastUtils.showShort(this, "更新失败");
        } else {
            getRequestManager().load(background).into(mImageBg);
        }
    }

    @Override
    public void attachPresenter(UserDataContract.UserDataPresenterContract presenter) {

    }

    /**
     * Shows the loading indicator that the error and success callbacks below later dismiss.
     */
    @Override
    public void setTransparentStatusBar() {
        showLoading("正在修改资料...");
    }

    @Override
    public void showErrorResId(int res) {
        // Callbacks can arrive after the activity is destroyed; returning early avoids dialogs and
        // toasts on a dead window.
        if (isDestroyed()) {
            return;
        }
        dismissLoading();
        ToastUtils.showShort(this, res);
    }

    @Override
    public void showErrorMessage(String msg) {
        if (isDestroyed()) {
            return;
        }
        dismissLoading();
        ToastUtils.showShort(this, msg);
    }

    @Override
    public void onSaveSuccess(int resId) {
        // Leaves through onBackPressed so that the override below also runs.
        if (isDestroyed()) {
            return;
        }
        dismissLoading();
        ToastUtils.showShort(this, resId);
        onBackPressed();
    }

    /**
     * A successful save, the unchanged back and save taps, and the system back key all exit
     * through this override.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTransparentBackground();
    }
}
