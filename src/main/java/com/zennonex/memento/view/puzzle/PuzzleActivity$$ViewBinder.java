/*
 * Binds the view with id iv_image to PuzzleActivity's mImageView through the ButterKnife finder,
 * which requires it to be present, and nulls the field again on unbind.
 */
package com.zennonex.memento.view.puzzle;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zennonex.memento.R;

public class PuzzleActivity$$ViewBinder<T extends PuzzleActivity>
        implements
        ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_image, "field 'mImageView'"), R.id.iv_image, "field 'mImageView'");
    }

    @Override
    public void unbind(T target) {
        target.mImageView = null;
    }

}
