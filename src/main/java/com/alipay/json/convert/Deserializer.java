package com.alipay.json.convert;

import java.lang.reflect.Type;

/**
 * Implementations return null for input they cannot read so the next deserializer gets a chance.
 */
public interface Deserializer {

    /**
     * 反序列化处理方法
     *
     * @param json
     * @param baseType
     * @return
     */
    Object deserialize(Object json, Type baseType);

    /**
     * 接口判断
     * 判断当前接口针对哪些属性类型以便于调用相应的接口积极
     * @param targetClass
     * @return
     */
    boolean canHandle(Class<?> targetClass);
}
