/*
 * Generic wrapper for a server reply, where T is the payload type. Only getters are declared, so a
 * new instance reports false, null and null.
 */
package com.zennonex.memento.model;

import java.io.Serializable;

/**
 * 接口返回结果
 * success 为服务端的成功标记，message 为失败时显示的说明，data 为返回的数据
 */
public class ResultBean<T> implements Serializable {

    private boolean success;

    private String message;

    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
