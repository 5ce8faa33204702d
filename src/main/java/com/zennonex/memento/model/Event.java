/*
 * Bundles an int code with an optional message and an untyped Object payload, which a reader must
 * cast itself; the constants below are the named codes.
 */
package com.zennonex.memento.model;

import java.io.Serializable;

public final class Event implements Serializable {
    public static final int OPEN_LOGIN_ERROR = -1;
    public static final int MEMENTO_REFRESH = 1;
    public static final int STORY_REFRESH = 2;
    public static final int PAST_FILE_REFRESH = 3;
    public static final int DEBRIS_REFRESH = 4;
    public static final int VIP_REFRESH = 5;
    public static final int USER_REFRESH = 6;
    public static final int THEME_CHANGE = 7;
    public static final int USER_LOGOUT = 8;
    public static final int ALIPAY_CANCEL = 9;
    public static final int ALIPAY_SUCCESS = 10;
    public static final int WX_PAY_SUCCESS = 11;
    public static final int REGISTER_SUCCESS = 12;
    public static final int TYPE_EVENT_HOME = 13;
    public static final int EXPORT_SUCCESS = 14;
    public static final int EXPORT_FAILURE = 15;
    public static final int EXPORT_FINISH = 16;
    public static final int FONT_CHANGE = 17;
    public static final int ON_STOP_TO_BACKGROUND = 18;
    public static final int ON_STOP_TO_UPDATE_STORY = 19;

    /**
     * The codes are not contiguous: after 20 they jump to 33, 100, 101 and 404, and
     * OPEN_LOGIN_ERROR is -1, so check for collisions before adding one.
     */
    public static final int TRANSFER_VIP = 20;

    public static final int FONT_DOWNLOAD_COMPLETE = 33;

    public static final int SYSTEM_CHANGE = 404;

    public static final int USER_LOGIN = 101;
    public static final int DATA_SYNC_FINISH = 100;

    /**
     * The no-arg constructor leaves this at 0, which matches none of the constants.
     */
    private int event;
    private String message;
    private Object data;

    public Event() {
    }

    public Event(int event) {
        this.event = event;
    }

    /**
     * There is no setData, so this constructor is the only way to set the payload; the other
     * constructors leave it null.
     */
    public Event(int event, Object data) {
        this.event = event;
        this.data = data;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }
}
