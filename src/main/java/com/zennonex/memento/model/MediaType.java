/*
 * Groups int codes for media kinds, owning modules and upload state. Kind and module codes both
 * start at 1, so a value alone does not say which group it belongs to.
 */
package com.zennonex.memento.model;

public final class MediaType {
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_AUDIO = 3;

    public static final int MODULE_TYPE_MEMENTO = 1;
    public static final int MODULE_TYPE_STORY = 2;
    public static final int MODULE_TYPE_PAST_FILE = 3;
    public static final int MODULE_TYPE_DEBRIS = 4;
    public static final int MODULE_TYPE_USER = 5;

    public static final int NOT_UPLOAD = 0;
    public static final int UPLOAD = 1;

}
