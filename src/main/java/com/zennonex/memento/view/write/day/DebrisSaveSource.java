/*
 * Captures the alert flag, content and label so that DebrisCreator.saveDebris runs only when the
 * Observable is subscribed, which submit does on the io scheduler. Each subscription runs the save
 * again.
 */
package com.zennonex.memento.view.write.day;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

/**
 * 获取内容、标签名 保存Debris
 */
final class DebrisSaveSource implements ObservableOnSubscribe<String> {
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

    public static ObservableOnSubscribe<String> create(DebrisCreator creator, int alert, String content, String label) {
        return new DebrisSaveSource(creator, alert, content, label);
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        // The emitter is passed through so saveDebris signals success itself after its insert.
        creator.saveDebris(alert, content, label, emitter);
    }
}
