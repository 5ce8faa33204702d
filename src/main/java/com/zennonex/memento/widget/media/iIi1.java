package com.zennonex.memento.widget.media;

import android.view.View;

/**
 * Forwards clicks to the adapter's onImageClick.
 */
final class iIi1 implements View.OnClickListener {
    private final ImageGalleryActivity.ImagePagerAdapter adapter;

    private iIi1(ImageGalleryActivity.ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    public static View.OnClickListener lambdaFactory$(ImageGalleryActivity.ImagePagerAdapter adapter) {
        return new iIi1(adapter);
    }

    @Override
    public void onClick(View view) {
        this.adapter.onImageClick(view);
    }
}
