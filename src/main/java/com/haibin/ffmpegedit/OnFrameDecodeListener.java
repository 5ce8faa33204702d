/*
 * Callbacks for frame extraction: expected count, each saved image, completion.
 */
package com.haibin.ffmpegedit;

public interface OnFrameDecodeListener {
    void onStart(int count);

    void onDecode(String path, int index);

    void onFinishDecode();
}
