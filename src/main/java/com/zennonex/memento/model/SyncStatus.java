/*
 * Two independent groups of integer codes: STATUS_ values for sync state and DELETE_STATUS_ values
 * for deletion state.
 */
package com.zennonex.memento.model;

// 对象同步状态
public final class SyncStatus {

    public static final int STATUS_DEFAULT = 0;// 默认
    public static final int STATUS_NEED_SYNC = 1;// 需要同步
    public static final int STATUS_DRAFT = 2;// 草稿

    /**
     * Both groups start at 0, so a bare number only has meaning next to the field it came from.
     */
    public static final int DELETE_STATUS_DEFAULT = 0;// 正常
    public static final int DELETE_STATUS_DELETE_SYNC = 1;// 待同步删除
    public static final int DELETE_STATUS_DELETE_LOCAL = 2;// 仅本地删除
    public static final int DELETE_STATUS_RECOVER = 3;// 恢复
    public static final int DELETE_STATUS_DELETE_TRUE = 4;// 真实删除

}
