package com.alipay.json.util;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Stand-in for the type helper of the Alipay SDK's bundled JSON converter (com.alipay.json.convert):
 * the raw class of a generic type, and which classes JSON holds as they are.
 */
public final class TypeUtils {

    /**
     * A parameterized type gives its raw class, a generic array an array of its component's raw
     * class; anything else (type variables, wildcards) is read as Object.
     */
    public static Class<?> getRawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return getRawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(getRawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        return Object.class;
    }

    /**
     * Strings and the boxed primitives. Primitive classes themselves are not simple here; the
     * primitive handler converts JSON numbers to them.
     */
    public static boolean isSimpleType(Class clazz) {
        return clazz == String.class || clazz == Boolean.class || clazz == Character.class
                || clazz == Byte.class || clazz == Short.class || clazz == Integer.class
                || clazz == Long.class || clazz == Float.class || clazz == Double.class;
    }
}
