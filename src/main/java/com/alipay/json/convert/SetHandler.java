/*
 * Rebuilds sets from JSON arrays, converting each item to the set's element type through
 * JsonDeserializer2.fromValue; a value that is not a JSONArray returns null so the next
 * deserializer is tried.
 */
package com.alipay.json.convert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

import org.json.alipay.JSONArray;

public final class SetHandler implements Deserializer {

    @Override
    public final boolean canHandle(Class<?> targetClass) {
        return Set.class.isAssignableFrom(targetClass);
    }

    @Override
    public final Object deserialize(Object json, Type type) {
        if (!json.getClass().equals(JSONArray.class)) {
            return null;
        }
        JSONArray jsonA = (JSONArray) json;
        // A HashSet is built whatever Set type is requested, so duplicate items collapse and the
        // array order is not kept.
        Set<Object> set = new HashSet<Object>();
        Type actualTypeArgument;
        if (type instanceof ParameterizedType) {
            actualTypeArgument = ((ParameterizedType) type).getActualTypeArguments()[0];
        } else {
            // A raw Set has no type argument, so items are converted with Object as their target
            // type.
            actualTypeArgument = Object.class;
        }
        for (int i = 0; i < jsonA.length(); i++) {
            Object a = jsonA.a(i);
            Object item = JsonDeserializer2.fromValue(a, actualTypeArgument);
            //直接添加
            set.add(item);
        }
        return set;
    }
}
