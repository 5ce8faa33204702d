/*
 * Handles the clear and modify actions of the password dialog for UpdateMementoActivity, reading
 * and changing the activity's presenter and password icon directly through the stored activity.
 * Modify either opens the privacy screen or, without edit permission, shows a VIP prompt whose
 * sure button reaches openVip through OpenVipClickListener.
 */
package com.zennonex.memento.view.update.memento;

import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.view.privacy.memento.set.SetMementoPrivacyActivity;
import com.zennonex.memento.view.vip.VIPActivity;
import com.zennonex.memento.view.write.memento.MementoPasswordActionDialog;

class UpdateMementoActivity$1 implements MementoPasswordActionDialog.PasswordActionListener {

    final UpdateMementoActivity activity;

    UpdateMementoActivity$1(UpdateMementoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClearClick() {
        // Clearing sets an empty password, deselects the icon and gives it the unselected tint.
        activity.presenter.setPrivatePassword("");
        activity.mImagePwd.setSelected(false);
        activity.mImagePwd.setColorFilter(activity.isNightMode ? ResourceUtils.getColor2(R.color.night_not_select_tint_color) :
                ResourceUtils.getColor2(R.color.light_not_select_tint_color));
    }

    @Override
    public void onModifyClick() {
        // This is the same permission gate as the activity's own password-icon click: without
        // permission a confirm dialog is shown instead of the privacy screen.
        if (!activity.presenter.hasEditPermission()) {
            new ConfirmDialog(activity)
                    .setTitleText(R.string.open_vip_tip)
                    .setMessage(R.string.memento_password_tip)
                    .setOnSureClickListener(OpenVipClickListener.create(this))
                    .setSureText(R.string.open_vip_text)
                    .show();
        } else {
            SetMementoPrivacyActivity.start(activity);
        }
    }

    /**
     * Called by OpenVipClickListener; the view argument is unused.
     */
    final void openVip(View view) {
        VIPActivity.start(activity);
    }
}
