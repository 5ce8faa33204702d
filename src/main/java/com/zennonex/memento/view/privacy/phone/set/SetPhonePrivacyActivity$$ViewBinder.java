/*
 * Assigns the three views of the set-phone-privacy screen to the activity's package-visible
 * fields, and clears them again on unbind. bind looks up each id in source through the ButterKnife
 * finder, which requires the view to exist, and casts it to the field's type. unbind nulls the
 * same three fields so the activity no longer holds the views.
 */
package com.zennonex.memento.view.privacy.phone.set;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.PrivacyView;

public class SetPhonePrivacyActivity$$ViewBinder<T extends SetPhonePrivacyActivity>
        implements
        ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'"), R.id.recyclerView, "field 'mRecyclerView'");
        target.mPrivacyView = (PrivacyView) finder.castView((View) finder.findRequiredView(source, R.id.privacyView, "field 'mPrivacyView'"), R.id.privacyView, "field 'mPrivacyView'");
        target.mTextTip = (FontTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_tip, "field 'mTextTip'"), R.id.tv_tip, "field 'mTextTip'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.mPrivacyView = null;
        target.mTextTip = null;
    }

}
