/*
 * Writes enum constants by their name and reads them back by name.
 */
package com.alipay.json.convert;

import java.lang.reflect.Type;

public final class EnumHandler implements Serializer, Deserializer {

    @Override
    public final Object serialize(Object source) {
        return ((Enum<?>) source).name();
    }

    @Override
    public final boolean canHandle(Class<?> targetClass) {
        return Enum.class.isAssignableFrom(targetClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object deserialize(Object json, Type targetType) {
        // Enum.valueOf needs the exact constant name and throws IllegalArgumentException for any
        // other, so "red" does not match RED.
        return Enum.valueOf((Class) targetType, json.toString());
    }

}
