/*
 * Binds a WriteStoryActivity to its inflated layout. bind looks up each required view by id in
 * source through the ButterKnife Finder, casts it to the field's type and stores it on the target.
 * For the clickable ids it also attaches a debouncing listener that forwards to target.onClick.
 * unbind clears the same view fields so the activity stops holding them after teardown. The string
 * passed with each lookup names the field or method that needed the view, and the Finder puts it
 * in the exception it throws when the id is missing or the cast fails.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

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
 * Generic over T so any subclass of WriteStoryActivity can use this binder; the fields it writes
 * are package-visible members of the activity.
 */
public class WriteStoryActivity$$ViewBinder<T extends WriteStoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mEditLayout = (EditorLinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.editLayout, "field 'mEditLayout'"), R.id.editLayout, "field 'mEditLayout'");
        // A view that is both a field and a click target is fetched once into findRequiredView,
        // and that single lookup serves both the cast and the listener.
        View findRequiredView = (View) finder.findRequiredView(source, R.id.et_title, "field 'mEditTitle' and method 'onClick'");
        target.mEditTitle = (FontEditText) finder.castView(findRequiredView, R.id.et_title, "field 'mEditTitle'");
        // DebouncingOnClickListener ignores further clicks until a reset it posts to the main
        // thread has run, so a fast double tap on a toolbar icon reaches onClick only once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener in this method calls the same onClick, which picks the action by
                // switching on the view id.
                target.onClick(p0);
            }
        });
        findRequiredView = (View) finder.findRequiredView(source, R.id.iv_save, "field 'mImageSave' and method 'onClick'");
        target.mImageSave = (ImageView) finder.castView(findRequiredView, R.id.iv_save, "field 'mImageSave'");
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        findRequiredView = (View) finder.findRequiredView(source, R.id.iv_back, "field 'mImageBack' and method 'onClick'");
        target.mImageBack = (ImageView) finder.castView(findRequiredView, R.id.iv_back, "field 'mImageBack'");
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The toolbar row, the text count, smoothLayout, the tiled background, the scroll view and
        // the night overlay are bound as fields only, with no click listener.
        target.mLinearBar = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_tool_bar, "field 'mLinearBar'"), R.id.ll_tool_bar, "field 'mLinearBar'");
        findRequiredView = (View) finder.findRequiredView(source, R.id.tv_text_date, "field 'mTextDate' and method 'onClick'");
        target.mTextDate = (TextView) finder.castView(findRequiredView, R.id.tv_text_date, "field 'mTextDate'");
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTextCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_text_count, "field 'mTextCount'"), R.id.tv_text_count, "field 'mTextCount'");
        target.mSmoothLayout = (SmoothLayout) finder.castView((View) finder.findRequiredView(source, R.id.smoothLayout, "field 'mSmoothLayout'"), R.id.smoothLayout, "field 'mSmoothLayout'");
        findRequiredView = (View) finder.findRequiredView(source, R.id.iv_keyboard, "field 'mImageKeyboard' and method 'onClick'");
        target.mImageKeyboard = (ImageView) finder.castView(findRequiredView, R.id.iv_keyboard, "field 'mImageKeyboard'");
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        findRequiredView = (View) finder.findRequiredView(source, R.id.iv_add_image, "field 'mImageImage' and method 'onClick'");
        target.mImageImage = (ImageView) finder.castView(findRequiredView, R.id.iv_add_image, "field 'mImageImage'");
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        findRequiredView = (View) finder.findRequiredView(source, R.id.iv_font, "field 'mImageFont' and method 'onClick'");
        target.mImageFont = (ImageView) finder.castView(findRequiredView, R.id.iv_font, "field 'mImageFont'");
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        findRequiredView = (View) finder.findRequiredView(source, R.id.iv_add_video, "field 'mImageVideo' and method 'onClick'");
        target.mImageVideo = (ImageView) finder.castView(findRequiredView, R.id.iv_add_video, "field 'mImageVideo'");
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        findRequiredView = (View) finder.findRequiredView(source, R.id.iv_template, "field 'mImageTemplate' and method 'onClick'");
        target.mImageTemplate = (ImageView) finder.castView(findRequiredView, R.id.iv_template, "field 'mImageTemplate'");
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        findRequiredView = (View) finder.findRequiredView(source, R.id.iv_revoke, "field 'mImageRevoke' and method 'onClick'");
        target.mImageRevoke = (ImageView) finder.castView(findRequiredView, R.id.iv_revoke, "field 'mImageRevoke'");
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        findRequiredView = (View) finder.findRequiredView(source, R.id.iv_recover, "field 'mImageRecover' and method 'onClick'");
        target.mImageRecover = (ImageView) finder.castView(findRequiredView, R.id.iv_recover, "field 'mImageRecover'");
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        findRequiredView = (View) finder.findRequiredView(source, R.id.iv_add_background, "field 'mImageBackground' and method 'onClick'");
        target.mImageBackground = (ImageView) finder.castView(findRequiredView, R.id.iv_add_background, "field 'mImageBackground'");
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTileImageView = (TileImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_background, "field 'mTileImageView'"), R.id.iv_background, "field 'mTileImageView'");
        target.mScrollView = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'"), R.id.scrollView, "field 'mScrollView'");
        // The night overlay is stored as a plain View, so no castView step is needed.
        target.mNightView = (View) finder.findRequiredView(source, R.id.nightView, "field 'mNightView'");
        ((View) finder.findRequiredView(source, R.id.iv_font_edit, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // iv_font_edit is looked up only to attach this listener and is never stored on
                // the activity, which is why unbind has no field for it.
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls the nineteen view fields that bind assigned; the listeners attached in bind are not
     * removed here.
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
        target.mImageRevoke = null;
        target.mImageRecover = null;
        target.mImageBackground = null;
        target.mTileImageView = null;
        target.mScrollView = null;
        target.mNightView = null;
    }
}
