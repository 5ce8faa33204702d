/*
 * A serializable value pairing a message with one of the SYNC_* type codes; only classes in this
 * package can construct or change it, while its getters are public.
 */
package com.zennonex.memento.view.sync;

import java.io.Serializable;

public class SyncProgress implements Serializable {
    public static final int SYNC_START = 0x01;
    public static final int SYNC_DATA = 0x02;
    public static final int SYNC_IMAGE = 0x03;
    public static final int SYNC_ERROR = 0x04;
    /**
     * The codes are distinct, but 0x05 belongs to SYNC_FINISH_HAS_RESULT, which is declared after
     * this one, so compare against the constants rather than relying on their numeric order.
     */
    public static final int SYNC_FINISH = 0x06;
    public static final int SYNC_FINISH_HAS_RESULT = 0x05;

    private String message;
    private int syncType;

    SyncProgress() {
    }

    SyncProgress(String message, int syncType) {
        this.message = message;
        this.syncType = syncType;
    }

    public String getMessage() {
        return message;
    }

    void setMessage(String message) {
        this.message = message;
    }

    public int getSyncType() {
        return syncType;
    }

    void setSyncType(int syncType) {
        this.syncType = syncType;
    }
}
