package com.zennonex.memento.view.write.day;

import io.reactivex.iIi1;
import io.reactivex.lIu4e28lii;

/**
 * 获取内容、标签名 保存Debris
 */
final class DebrisSaveSource implements iIi1<String> {
    /**
     * Captures the submitted values so that the save can run later on the subscription thread.
     */
    private final DebrisCreator creator;
    private final int alert;
    private final String content;
    private final String label;

    private DebrisSaveSource(DebrisCreator creator, int alert, String content, String label) {
        this.creator = creator;
        this.alert = alert;
        this.content = content;
        this.label = label;
    }

    public static iIi1<String> create(DebrisCreator creator, int alert, String content, String label) {
        return new DebrisSaveSource(creator, alert, content, label);
    }

    @Override
    public void IL1Iii(lIu4e28lii<String> emitter) {
        // saveDebris must call emitter.onNext; otherwise the subscriber never reports success.
        creator.saveDebris(alert, content, label, emitter);
    }
}
