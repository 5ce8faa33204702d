/*
 * Connects UpdateMementoActivity to its layout: bind looks up views by id, stores ten of them in
 * the activity's fields and routes clicks on six views to the activity's onClick, while unbind
 * drops the field references again. Lookups go through the Finder against source, so bind must run
 * after that source holds the layout. findRequiredView fails with the quoted description when an
 * id is absent, and castView fails when the view has another type.
 */
package com.zennonex.memento.view.update.memento;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontEditText;
import com.zennonex.memento.widget.FontTextView;

public class UpdateMementoActivity$$ViewBinder<T extends UpdateMementoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mEditName = (FontEditText) finder.castView((View) finder.findRequiredView(source, R.id.et_name, "field 'mEditName'"), R.id.et_name, "field 'mEditName'");
        target.mEditDesc = (FontEditText) finder.castView((View) finder.findRequiredView(source, R.id.et_desc, "field 'mEditDesc'"), R.id.et_desc, "field 'mEditDesc'");
        // The cover view is both stored and clickable, so it is looked up once and kept in view
        // for the listener below.
        View view = (View) finder.findRequiredView(source, R.id.iv_cover, "field 'mImageCover' and method 'onClick'");
        target.mImageCover = (ImageView) finder.castView(view, R.id.iv_cover, "field 'mImageCover'");
        // DebouncingOnClickListener drops rapid repeat clicks; doClick then hands the view to
        // onClick, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTextDate = (FontTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_date, "field 'mTextDate'"), R.id.tv_date, "field 'mTextDate'");
        target.mTextDay = (FontTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_day, "field 'mTextDay'"), R.id.tv_day, "field 'mTextDay'");
        target.mTextMonth = (FontTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_month, "field 'mTextMonth'"), R.id.tv_month, "field 'mTextMonth'");
        target.mTextYear = (FontTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_year, "field 'mTextYear'"), R.id.tv_year, "field 'mTextYear'");
        // view is reused for the password icon, which again needs both a field and a click
        // listener.
        view = (View) finder.findRequiredView(source, R.id.iv_memento_password, "field 'mImagePwd' and method 'onClick'");
        target.mImagePwd = (ImageView) finder.castView(view, R.id.iv_memento_password, "field 'mImagePwd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The add-cover icon and label are only stored; the ll_add_cover row, ll_date, iv_save and
        // iv_back below get click listeners but no fields.
        target.mImageAddCover = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_add_cover, "field 'mImageAddCover'"), R.id.iv_add_cover, "field 'mImageAddCover'");
        target.mTextAddCover = (FontTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_add_cover, "field 'mTextAddCover'"), R.id.tv_add_cover, "field 'mTextAddCover'");
        ((View) finder.findRequiredView(source, R.id.ll_add_cover, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.ll_date, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.iv_save, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.iv_back, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Nulls exactly the ten fields set in bind, so after unbinding any access to them in the
     * activity sees null.
     */
    @Override
    public void unbind(T target) {
        target.mEditName = null;
        target.mEditDesc = null;
        target.mImageCover = null;
        target.mTextDate = null;
        target.mTextDay = null;
        target.mTextMonth = null;
        target.mTextYear = null;
        target.mImagePwd = null;
        target.mImageAddCover = null;
        target.mTextAddCover = null;
    }
}
