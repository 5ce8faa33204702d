/*
 * Base fragment that inflates its layout once and keeps the same root view for the life of the
 * instance, so later calls to onCreateView only detach and return it. On first creation it binds
 * views with ButterKnife, reads the night-theme setting, then calls initView, onViewInitialized
 * and loadData in that order. The attached Context is held in a field and cleared on detach.
 * isActivityGone, getRequestManager, showLoading and the night-mode checks read that field.
 * Helpers cover status-bar padding, image tinting and a lazily created loading dialog.
 */
package com.zennonex.memento.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.base.dialog.LoadingDialog;

public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected LayoutInflater layoutInflater;
    protected View rootView;
    protected boolean nightMode;
    private LoadingDialog loadingDialog;
    private RequestManager requestManager;

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Clearing the context makes isActivityGone return true and makes getRequestManager fall
        // back to the application-scoped Glide manager.
        context = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so initialization runs once per fragment instance and not once
        // per view creation. A view can have only one parent, so the old parent must release it
        // before the FragmentManager adds it again.
        if (rootView != null) {
            ViewGroup parentView = (ViewGroup) rootView.getParent();
            if (parentView != null) {
                parentView.removeView(rootView);
            }
        } else {
            // attachToRoot is false because the FragmentManager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
            layoutInflater = inflater;
            // 绑定初始化
            ButterKnife.bind(this, rootView);
            // Binding and this flag are set before initView, so subclass setup can use bound
            // fields and nightMode.
            nightMode = SettingsStore.getInstance().useNightTheme();
            initView();
            onViewInitialized();
            loadData();
        }
        return rootView;
    }

    protected void postApplyPadding() {
        // Does nothing before the view exists. post defers the padding until the view is attached,
        // when getActivity can supply the status bar height.
        if (rootView != null)
            rootView.post(() -> applyStatusBarPadding());
    }

    private void applyStatusBarPadding() {
        rootView.setPadding(0, DeviceUtils.getStatusBarHeight(getActivity()), 0, 0);
    }

    protected void tintImages(int color, ImageView... views) {
        for (ImageView view : views)
            view.setColorFilter(color);
    }

    protected RequestManager getRequestManager() {
        // Glide.with(this) ties requests to this fragment's lifecycle. When detached, requests go
        // to the application instead. The field is overwritten on each call.
        if (context == null)
            requestManager = Glide.with(MementoApplication.getInstance());
        else
            requestManager = Glide.with(this);
        return requestManager;
    }

    abstract protected int getLayoutId();

    abstract protected void initView();

    abstract protected void loadData();

    protected void onViewInitialized() {
    }

    @Override
    public void onDestroy() {
        // Unbinding happens in onDestroy rather than onDestroyView because the bound root view is
        // kept across view recreations.
        super.onDestroy();
        // 解绑
        ButterKnife.unbind(this);
    }

    /**
     * 安全性检查,Activity要么为空,要么被销毁
     */
    protected boolean isActivityGone() {
        // The checks short-circuit left to right, so getActivity().isDestroyed() runs only when an
        // activity is present.
        return context == null || getActivity() == null || getActivity().isDestroyed();
    }

    protected void finishActivity() {
        if (getActivity() != null)
            getActivity().finish();
    }

    protected void showLoading(String msg, boolean cancelable) {
        // The dialog is built with the context current at the first call and reused afterwards.
        // Later calls only update cancelability and message.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setMessage(msg).show();
    }

    protected void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    protected boolean isSystemNightMode() {
        return DeviceUtils.isNightMode(context);
    }

    protected boolean isNightThemeEnabled() {
        // Both conditions must hold: the system is in night mode and the follow-system-dark
        // setting is on.
        return isSystemNightMode() && SettingsStore.getInstance().isFollowSystemDark();
    }
}
