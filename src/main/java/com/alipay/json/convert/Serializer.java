package com.alipay.json.convert;

/**
 *序列化接口
 * 自定义转换器,需要实现此接口就可以预先添加到转换器列表中
 * <p/>
 * @see {@link JsonConverter}
 */
public interface Serializer {

    /**
     * 序列化方法
     * @param source
     * @return 返回序列化后的属性值,可用直接序列化的类型，比如String、集合、Map等
     */
    Object serialize(Object source);

    /**
     * 接口判断
     * 判断当前接口针对哪些属性类型以便于调用相应的接口积极
     * @param targetClass
     * @return 
     */
    boolean canHandle(Class<?> targetClass);
}
