/*
 * Holds one process-wide ImageLoader that callers fetch with getInstance().getLoader(). setLoader
 * must be called first, because getLoader throws until a loader is set.
 */
package com.zennonex.memento.widget.media;

import com.zennonex.memento.widget.media.loader.ImageLoader;

public class MediaLoaderHolder {

    public static MediaLoaderHolder getInstance() {
        return InstanceHolder.instance;
    }

    private MediaLoaderHolder() {
    }

    /**
     * The field is volatile, so a loader set on one thread is visible to getLoader on others.
     */
    private volatile ImageLoader loader;


    private static class InstanceHolder {
        /**
         * The nested holder class is initialized on the first getInstance call, and the JVM's
         * class-initialization guarantee creates exactly one instance.
         */
        static MediaLoaderHolder instance = new MediaLoaderHolder();
    }

    public void setLoader(ImageLoader ImageLoader) {
        loader = ImageLoader;
    }

    /**
     * get image loader
     */
    public ImageLoader getLoader() {
        if (loader == null) {
            // Passing null to setLoader also resets the holder to this failing state.
            throw new NullPointerException("ZoomMediaLoader loader  no init");
        }
        return loader;
    }
}
