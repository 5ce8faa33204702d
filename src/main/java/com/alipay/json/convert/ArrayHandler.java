/*
 * Converts Java object arrays to lists of JSON values, and JSON arrays back to typed Java arrays.
 * Each element goes through JsonConverter.toJsonValue on the way out and
 * JsonDeserializer2.fromValue on the way in, so nested values reuse the whole handler chain.
 */
package com.alipay.json.convert;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.alipay.JSONArray;

/**
 * 数组属性处理类
 * {@link JsonConverter}
 *
 */
public final class ArrayHandler implements Serializer, Deserializer {

    @Override
    public final Object serialize(Object source) {
        // Only arrays of reference elements fit this cast; the result is a List, so
        // JsonConverter.toJson can wrap it in a JSONArray.
        Object[] array = (Object[]) source;
        List<Object> jsonList = new ArrayList<Object>();
        for (Object a : array) {
            jsonList.add(JsonConverter.toJsonValue(a));
        }
        return jsonList;
    }

    @Override
    public final boolean canHandle(Class<?> targetClass) {
        return targetClass.isArray();
    }

    @Override
    public final Object deserialize(Object json, Type type) {
        // Returning null instead of failing lets JsonDeserializer2.fromValue move on to the next
        // deserializer.
        if (!json.getClass().equals(JSONArray.class)) {
            return null;
        }
        JSONArray jsonA = (JSONArray) json;
        if (type instanceof GenericArrayType) {
            throw new IllegalArgumentException("Does not support generic array!");
        }
        Class<?> clzz = (Class<?>) type;
        Class<?> componentClass = clzz.getComponentType();
        int length = jsonA.length();
        // The array is sized from the JSON array before filling, so a JSON array of 3 items yields
        // a length-3 array of the component class, set index by index.
        Object result = Array.newInstance(componentClass, length);
        for (int i = 0; i < length; i++) {
            Array.set(result, i, JsonDeserializer2.fromValue(jsonA.a(i), componentClass));
        }
        return result;
    }

}
