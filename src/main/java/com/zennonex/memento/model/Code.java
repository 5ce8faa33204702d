/*
 * Read-only holder for one server-issued code id, filled from JSON.
 */
package com.zennonex.memento.model;

/**
 * 验证码
 * id 为发送验证码时服务端返回的编号，校验时一并提交
 */
public class Code {

    private String id;

    public String getId() {
        return id;
    }
}
