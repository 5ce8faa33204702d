/*
 * Pairs the password screen's presenter and view types; the view side carries the loading switch
 * and the success and error callbacks that ModifyPasswordPresenter drives.
 */
package com.zennonex.memento.view.security.password;

import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

interface PasswordContract {
    interface PasswordPresenter extends Presenter{
    }

    interface PasswordView extends PresenterView<PasswordPresenter>{
        void showError(String message);

        /**
         * 成功修改密码，显示成功提示
         */
        void showSuccess(int resId);

        void showError(int resId);

        /**
         * 提交时切换为加载状态
         */
        void setTransparentStatusBar();
    }
}
