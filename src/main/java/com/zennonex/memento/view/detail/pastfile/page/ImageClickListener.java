/*
 * Click listener tied to one ImageView. Each click forwards that stored image view, together with
 * the view that was clicked, to PagePastFileDetailActivity$1.openPreview. Because the constructor
 * is private, instances are built only through create.
 */
package com.zennonex.memento.view.detail.pastfile.page;

import android.view.View;
import android.widget.ImageView;

final class ImageClickListener implements View.OnClickListener {
    private final PagePastFileDetailActivity$1 owner;
    private final ImageView imageView;

    private ImageClickListener(PagePastFileDetailActivity$1 owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    public static View.OnClickListener create(PagePastFileDetailActivity$1 owner, ImageView imageView) {
        return new ImageClickListener(owner, imageView);
    }

    @Override
    public void onClick(View v) {
        owner.openPreview(imageView, v);
    }
}
