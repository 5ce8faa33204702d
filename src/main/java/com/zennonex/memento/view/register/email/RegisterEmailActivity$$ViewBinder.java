/*
 * Binds the registration activity's views and click handlers through ButterKnife's Finder. bind
 * looks up each required view by id in the source, casts four of them into the target's fields,
 * and attaches debouncing click listeners to six views that all forward to target.onClick. unbind
 * clears only those four fields.
 */
package com.zennonex.memento.view.register.email;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontEditText;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.loading.LoadingView;

public class RegisterEmailActivity$$ViewBinder<T extends RegisterEmailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is missing from the layout and castView throws if the
        // view has the wrong type; the quoted description names the field in either error message.
        target.mEditEmail = (FontEditText) finder.castView((View) finder.findRequiredView(source, R.id.et_email, "field 'mEditEmail'"), R.id.et_email, "field 'mEditEmail'");
        target.mEditPwd = (FontEditText) finder.castView((View) finder.findRequiredView(source, R.id.et_pwd, "field 'mEditPwd'"), R.id.et_pwd, "field 'mEditPwd'");
        target.mLoadingView = (LoadingView) finder.castView((View) finder.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'"), R.id.loadingView, "field 'mLoadingView'");
        // tv_register is both a bound field and a click source, so the view is found once and
        // reused for the cast and the listener.
        view = (View) finder.findRequiredView(source, R.id.tv_register, "field 'mBtnRegister' and method 'onClick'");
        target.mBtnRegister = (FontTextView) finder.castView(view, R.id.tv_register, "field 'mBtnRegister'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.tv_terms, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.tv_privacy, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.iv_back, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.iv_login_qq, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.iv_login_wx, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }
    
    @Override
    public void unbind(T t) {
        // The click listeners stay attached to the views; only the field references are cleared.
        t.mEditEmail = null;
        t.mEditPwd = null;
        t.mLoadingView = null;
        t.mBtnRegister = null;
    }
}
