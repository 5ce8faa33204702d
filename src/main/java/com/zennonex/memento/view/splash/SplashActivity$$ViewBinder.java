/*
 * Binds SplashActivity.mImageShouFa to the required ImageView with id iv_shou_fa; the quoted field
 * name appears in the error if the view is missing or of the wrong type.
 */
package com.zennonex.memento.view.splash;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zennonex.memento.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mImageShouFa = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_shou_fa,
                "field 'mImageShouFa'"), R.id.iv_shou_fa, "field 'mImageShouFa'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the field means the activity no longer holds the view after unbinding.
        target.mImageShouFa = null;
    }
}
