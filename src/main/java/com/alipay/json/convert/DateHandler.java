/*
 * Writes dates as their millisecond timestamp and reads such a timestamp back into a Date.
 */
package com.alipay.json.convert;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * @see {@link JsonConverter}
 *      日期格式转换
 */
public final class DateHandler implements Serializer, Deserializer {

    @Override
    public final Object serialize(Object source) {
        Date date = (Date) source;
        return date.getTime();
    }

    @Override
    public final boolean canHandle(Class<?> targetClass) {
        return Date.class.isAssignableFrom(targetClass);
    }

    @Override
    public final Object deserialize(Object json, Type type) {
        // The JSON value must already be a Long; a value of another number type fails this cast.
        return new Date((Long) json);
    }

}
