package com.zennonex.memento.widget.media;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers both lists to the loader when run, typically through a handler post.
 */
final class iIu4e28LLL1 implements Runnable {
    private final MediaImageLoader loader;
    private final ArrayList arrayList;
    private final List list;

    private iIu4e28LLL1(MediaImageLoader loader,ArrayList arrayList, List list) {
        this.loader = loader;
        this.arrayList = arrayList;
        this.list = list;
    }

    public static Runnable lambdaFactory$(MediaImageLoader loader, ArrayList arrayList, List list) {
        return new iIu4e28LLL1(loader, arrayList, list);
    }

    @Override
    public void run() {
        this.loader.notifyLoaded(this.arrayList,this.list);
    }
}
