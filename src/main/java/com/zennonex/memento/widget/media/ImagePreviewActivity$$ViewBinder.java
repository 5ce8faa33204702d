/*
 * Connects ImagePreviewActivity to its layout. bind stores the preview image view in the target's
 * field and puts debounced click listeners on the crop, commit and edit views. All three listeners
 * forward to the target's single onClick, which chooses the action by view id. unbind clears only
 * the image field.
 */
package com.zennonex.memento.widget.media;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;

public class ImagePreviewActivity$$ViewBinder<T extends ImagePreviewActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView needs the view to exist under source; the string names the binding in
        // the error message if the view is missing.
        view = finder.findRequiredView(source, R.id.iv_preview, "field 'mImageView'");
        target.mImageView = finder.castView(view, R.id.iv_preview, "field 'mImageView'");
        view = finder.findRequiredView(source, R.id.iv_crop, "method 'onClick'");
        // Using the debouncing listener stops rapid repeated taps from running onClick more than
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_commit, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_edit, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mImageView = null;
    }
}
