/*
 * Generated ButterKnife binder that sets the fragment's mRecyclerView from R.id.recyclerView on
 * bind and clears it on unbind.
 */
package com.zennonex.memento.view.template.story;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zennonex.memento.R;

public class StoryTemplateFragment$$ViewBinder<T extends StoryTemplateFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails the bind if the layout has no view with this id, so the layout
        // must contain it.
        target.mRecyclerView = (RecyclerView) finder.castView((View)finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'"), R.id.recyclerView, "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the field drops the view reference once the view is torn down.
        target.mRecyclerView = null;
    }
}
