/*
 * Holds a MediaImageLoader and two lists until run, then passes both lists to the loader's
 * notifyLoaded in one call, on whatever thread runs it. Instances come only from create, because
 * the constructor is private.
 */
package com.zennonex.memento.widget.media;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers both lists to the loader when run, typically through a handler post.
 */
final class LoadedMediaRunnable implements Runnable {
    private final MediaImageLoader loader;
    private final ArrayList arrayList;
    private final List list;

    private LoadedMediaRunnable(MediaImageLoader loader,ArrayList arrayList, List list) {
        this.loader = loader;
        this.arrayList = arrayList;
        this.list = list;
    }

    public static Runnable create(MediaImageLoader loader, ArrayList arrayList, List list) {
        return new LoadedMediaRunnable(loader, arrayList, list);
    }

    @Override
    public void run() {
        // The loader receives the same list references that were given to create.
        this.loader.notifyLoaded(this.arrayList,this.list);
    }
}
