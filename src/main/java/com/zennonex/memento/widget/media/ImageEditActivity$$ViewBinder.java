/*
 * Connects an ImageEditActivity to its inflated layout: bind looks up the crop view and five
 * buttons through the Finder, stores the crop view in the activity's field and sends every button
 * click to the activity's single onClick, which tells them apart by view id. unbind clears the
 * stored view, so the field is usable only between bind and unbind.
 */
package com.zennonex.memento.widget.media;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.edmodo.cropper.CropImageView;
import com.zennonex.memento.R;

public class ImageEditActivity$$ViewBinder<T extends ImageEditActivity> implements ButterKnife.ViewBinder<T>
{
    public ImageEditActivity$$ViewBinder()
    {
    }

    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        // findRequiredView fails instead of returning null when the id is absent, and the
        // description string names the field in that failure; castView then types the view as a
        // CropImageView.
        target.mImageView = (CropImageView)finder.castView((View)finder.findRequiredView(source, R.id.cropImage, "field \'mImageView\'"), R.id.cropImage, "field \'mImageView\'");
        ((View)finder.findRequiredView(source, R.id.tv_cancel, "method \'onClick\'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        ((View)finder.findRequiredView(source, R.id.tv_commit, "method \'onClick\'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        ((View)finder.findRequiredView(source, R.id.iv_review, "method \'onClick\'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        ((View)finder.findRequiredView(source, R.id.iv_rotate_left, "method \'onClick\'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        ((View)finder.findRequiredView(source, R.id.iv_rotate_right, "method \'onClick\'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    /**
     * Only the crop view field is cleared; the click listeners stay attached to their views.
     */
    public void unbind(T target) {
        target.mImageView = null;
    }
}
