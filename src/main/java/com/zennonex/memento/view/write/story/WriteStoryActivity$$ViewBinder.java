/*
 * Binds the views of WriteStoryActivity's layout onto its fields and sends their clicks to the
 * activity's single onClick method. bind finds each id with findRequiredView, casts it to the
 * field's type with castView, and adds a DebouncingOnClickListener to each clickable view that
 * forwards to target.onClick. unbind sets the same fields back to null. bind must run after the
 * layout is inflated and before any bound field is read, and unbind is its counterpart when those
 * views are released.
 */
package com.zennonex.memento.view.write.story;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontEditText;
import com.zennonex.memento.widget.SmoothLayout;
import com.zennonex.memento.widget.TileImageView;
import com.zennonex.memento.widget.editor.EditorLinearLayout;

/**
 * The type bound lets one binder serve WriteStoryActivity or any subclass, because it only touches
 * fields and the onClick method declared on WriteStoryActivity.
 */
public class WriteStoryActivity$$ViewBinder<T extends WriteStoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each id is fetched, cast and stored in turn, and
        // the click listener, where there is one, is attached to the same view object.
        View view;
        // The third argument only labels the exception ButterKnife throws when the id is absent
        // from the inflated layout. A layout without one of these ids fails here, not later with a
        // null field.
        view = finder.findRequiredView(source, R.id.editLayout, "field 'mEditLayout'");
        target.mEditLayout = finder.castView(view, R.id.editLayout, "field 'mEditLayout'");
        view = finder.findRequiredView(source, R.id.et_title, "field 'mEditTitle' and method 'onClick'");
        target.mEditTitle = finder.castView(view, R.id.et_title, "field 'mEditTitle'");
        // DebouncingOnClickListener ignores a click that arrives before its posted re-enable has
        // run, and that state is shared by all these listeners. A quick double tap on save or back
        // therefore reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_save, "field 'mImageSave' and method 'onClick'");
        target.mImageSave = finder.castView(view, R.id.iv_save, "field 'mImageSave'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_back, "field 'mImageBack' and method 'onClick'");
        target.mImageBack = finder.castView(view, R.id.iv_back, "field 'mImageBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_tool_bar, "field 'mLinearBar'");
        target.mLinearBar = finder.castView(view, R.id.ll_tool_bar, "field 'mLinearBar'");
        view = finder.findRequiredView(source, R.id.tv_text_date, "field 'mTextDate' and method 'onClick'");
        target.mTextDate = finder.castView(view, R.id.tv_text_date, "field 'mTextDate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_text_count, "field 'mTextCount'");
        target.mTextCount = finder.castView(view, R.id.tv_text_count, "field 'mTextCount'");
        view = finder.findRequiredView(source, R.id.smoothLayout, "field 'mSmoothLayout'");
        target.mSmoothLayout = finder.castView(view, R.id.smoothLayout, "field 'mSmoothLayout'");
        view = finder.findRequiredView(source, R.id.iv_keyboard, "field 'mImageKeyboard' and method 'onClick'");
        target.mImageKeyboard = finder.castView(view, R.id.iv_keyboard, "field 'mImageKeyboard'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_add_image, "field 'mImageImage' and method 'onClick'");
        target.mImageImage = finder.castView(view, R.id.iv_add_image, "field 'mImageImage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_font, "field 'mImageFont' and method 'onClick'");
        target.mImageFont = finder.castView(view, R.id.iv_font, "field 'mImageFont'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_add_video, "field 'mImageVideo' and method 'onClick'");
        target.mImageVideo = finder.castView(view, R.id.iv_add_video, "field 'mImageVideo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_template, "field 'mImageTemplate' and method 'onClick'");
        target.mImageTemplate = finder.castView(view, R.id.iv_template, "field 'mImageTemplate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_sort, "field 'mImageSort' and method 'onClick'");
        target.mImageSort = finder.castView(view, R.id.iv_sort, "field 'mImageSort'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_revoke, "field 'mImageRevoke' and method 'onClick'");
        target.mImageRevoke = finder.castView(view, R.id.iv_revoke, "field 'mImageRevoke'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_recover, "field 'mImageRecover' and method 'onClick'");
        target.mImageRecover = finder.castView(view, R.id.iv_recover, "field 'mImageRecover'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_add_background, "field 'mImageBackground' and method 'onClick'");
        target.mImageBackground = finder.castView(view, R.id.iv_add_background, "field 'mImageBackground'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_background, "field 'mTileImageView'");
        target.mTileImageView = finder.castView(view, R.id.iv_background, "field 'mTileImageView'");
        view = finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'");
        target.mScrollView = finder.castView(view, R.id.scrollView, "field 'mScrollView'");
        // mNightView is declared as a plain View, so the found view is assigned directly with no
        // castView step.
        view = finder.findRequiredView(source, R.id.nightView, "field 'mNightView'");
        target.mNightView = view;
        // iv_font_edit has a click binding but no field, so unbind has nothing to clear for it;
        // its taps still reach the iv_font_edit case of onClick.
        view = finder.findRequiredView(source, R.id.iv_font_edit, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Nulls all 20 fields that bind assigned. The click listeners are not removed and stay on the
     * views themselves.
     */
    @Override
    public void unbind(T target) {
        target.mEditLayout = null;
        target.mEditTitle = null;
        target.mImageSave = null;
        target.mImageBack = null;
        target.mLinearBar = null;
        target.mTextDate = null;
        target.mTextCount = null;
        target.mSmoothLayout = null;
        target.mImageKeyboard = null;
        target.mImageImage = null;
        target.mImageFont = null;
        target.mImageVideo = null;
        target.mImageTemplate = null;
        target.mImageSort = null;
        target.mImageRevoke = null;
        target.mImageRecover = null;
        target.mImageBackground = null;
        target.mTileImageView = null;
        target.mScrollView = null;
        target.mNightView = null;
    }

}
