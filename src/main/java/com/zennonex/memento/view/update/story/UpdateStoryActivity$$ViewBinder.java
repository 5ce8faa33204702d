/*
 * Connects UpdateStoryActivity to the views of its layout. bind looks up each required id in
 * source, casts the view to the field's type and stores it on the target. For the clickable ids it
 * also attaches a DebouncingOnClickListener that forwards to target.onClick. unbind sets the same
 * fields back to null. bind must run after the layout is inflated, because ButterKnife's
 * findRequiredView throws when an id cannot be found.
 */
package com.zennonex.memento.view.update.story;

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
 * Typed to UpdateStoryActivity or a subclass, so bind can write the activity's package-visible
 * view fields and call its onClick directly.
 */
public class UpdateStoryActivity$$ViewBinder<T extends UpdateStoryActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Lookups run in field order and every one is required. A missing id throws at that lookup,
     * and the fields assigned before it stay set.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. After the cast, that same reference receives the
        // click listener, so the listener lands on the exact view stored in the field.
        View view;
        // The last argument only describes the binding; ButterKnife puts it in the error message
        // when the id is missing or the cast fails.
        view = (View) finder.findRequiredView(source, R.id.editLayout, "field 'mEditLayout'");
        // castView checks the found view against the field type, here EditorLinearLayout, and
        // throws with the given description if it does not match.
        target.mEditLayout = (EditorLinearLayout) finder.castView(view, R.id.editLayout, "field 'mEditLayout'");
        view = (View) finder.findRequiredView(source, R.id.et_title, "field 'mEditTitle' and method 'onClick'");
        target.mEditTitle = (FontEditText) finder.castView(view, R.id.et_title, "field 'mEditTitle'");
        // Each clickable view gets its own DebouncingOnClickListener, which drops rapid repeat
        // clicks before forwarding. All of them call the same target.onClick, and that method
        // tells the buttons apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'");
        target.mScrollView = (ScrollView) finder.castView(view, R.id.scrollView, "field 'mScrollView'");
        // Clicks on the save button reach the iv_save branch of onClick, which reads the title,
        // sections and word count from the bound views and calls storyPresenter.saveStory.
        view = (View) finder.findRequiredView(source, R.id.iv_save, "field 'mImageSave' and method 'onClick'");
        target.mImageSave = (ImageView) finder.castView(view, R.id.iv_save, "field 'mImageSave'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'mImageBack' and method 'onClick'");
        target.mImageBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'mImageBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_tool_bar, "field 'mLinearBar'");
        target.mLinearBar = (LinearLayout) finder.castView(view, R.id.ll_tool_bar, "field 'mLinearBar'");
        view = (View) finder.findRequiredView(source, R.id.tv_text_date, "field 'mTextDate' and method 'onClick'");
        target.mTextDate = (TextView) finder.castView(view, R.id.tv_text_date, "field 'mTextDate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_text_count, "field 'mTextCount'");
        target.mTextCount = (TextView) finder.castView(view, R.id.tv_text_count, "field 'mTextCount'");
        view = (View) finder.findRequiredView(source, R.id.smoothLayout, "field 'mSmoothLayout'");
        target.mSmoothLayout = (SmoothLayout) finder.castView(view, R.id.smoothLayout, "field 'mSmoothLayout'");
        view = (View) finder.findRequiredView(source, R.id.iv_keyboard, "field 'mImageKeyboard' and method 'onClick'");
        target.mImageKeyboard = (ImageView) finder.castView(view, R.id.iv_keyboard, "field 'mImageKeyboard'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_background, "field 'mTileImageView'");
        target.mTileImageView = (TileImageView) finder.castView(view, R.id.iv_background, "field 'mTileImageView'");
        view = (View) finder.findRequiredView(source, R.id.iv_add_background, "field 'mImageBackground' and method 'onClick'");
        target.mImageBackground = (ImageView) finder.castView(view, R.id.iv_add_background, "field 'mImageBackground'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_add_image, "field 'mImageImage' and method 'onClick'");
        target.mImageImage = (ImageView) finder.castView(view, R.id.iv_add_image, "field 'mImageImage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_font, "field 'mImageFont' and method 'onClick'");
        target.mImageFont = (ImageView) finder.castView(view, R.id.iv_font, "field 'mImageFont'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_add_video, "field 'mImageVideo' and method 'onClick'");
        target.mImageVideo = (ImageView) finder.castView(view, R.id.iv_add_video, "field 'mImageVideo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_template, "field 'mImageTemplate' and method 'onClick'");
        target.mImageTemplate = (ImageView) finder.castView(view, R.id.iv_template, "field 'mImageTemplate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_sort, "field 'mImageSort' and method 'onClick'");
        target.mImageSort = (ImageView) finder.castView(view, R.id.iv_sort, "field 'mImageSort'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_revoke, "field 'mImageRevoke' and method 'onClick'");
        target.mImageRevoke = (ImageView) finder.castView(view, R.id.iv_revoke, "field 'mImageRevoke'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_recover, "field 'mImageRecover' and method 'onClick'");
        target.mImageRecover = (ImageView) finder.castView(view, R.id.iv_recover, "field 'mImageRecover'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // nightView is stored as a plain View, so it needs no castView step.
        view = (View) finder.findRequiredView(source, R.id.nightView, "field 'mNightView'");
        target.mNightView = view;
        // iv_font_edit gets only a click handler and no field, which is why unbind has nothing to
        // clear for it.
        view = (View) finder.findRequiredView(source, R.id.iv_font_edit, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls every field that bind assigned, so the activity no longer references its views. The
     * click listeners set in bind stay on the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.mEditLayout = null;
        target.mEditTitle = null;
        target.mScrollView = null;
        target.mImageSave = null;
        target.mImageBack = null;
        target.mLinearBar = null;
        target.mTextDate = null;
        target.mTextCount = null;
        target.mSmoothLayout = null;
        target.mImageKeyboard = null;
        target.mTileImageView = null;
        target.mImageBackground = null;
        target.mImageImage = null;
        target.mImageFont = null;
        target.mImageVideo = null;
        target.mImageTemplate = null;
        target.mImageSort = null;
        target.mImageRevoke = null;
        target.mImageRecover = null;
        // This list must stay in step with the field assignments in bind. A field added there but
        // not here would keep holding its view after unbind.
        target.mNightView = null;
    }
}
