/*
 * Serializes any Iterable into a list of JSON values and rebuilds typed collections from JSON
 * arrays. Deserializing picks a concrete collection for the raw target class. It then converts
 * each array item to the first type argument through JsonDeserializer2.fromValue and adds the
 * items in array order.
 */
package com.alipay.json.convert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

import com.alipay.json.util.TypeUtils;
import org.json.alipay.JSONArray;

public final class CollectionHandler implements Serializer, Deserializer {

    @Override
    public final Object serialize(Object source) {
        List<Object> jsonList = new ArrayList<Object>();
        for (Object a : ((Iterable<Object>) source)) {
            jsonList.add(JsonConverter.toJsonValue(a));
        }
        return jsonList;
    }

    @Override
    public final boolean canHandle(Class<?> targetClass) {
        return Collection.class.isAssignableFrom(targetClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object deserialize(Object json, Type type) {
        if (!json.getClass().equals(JSONArray.class)) {
            return null;
        }
        Class<?> clazz = TypeUtils.getRawClass(type);
        JSONArray jsonA = (JSONArray) json;
        // The collection is built before the generics check, so a raw target type still reaches
        // createCollection and can fail there first.
        Collection<Object> collection = createCollection(clazz, type);
        // A raw type such as List has no element type to convert to, so it is rejected;
        // List<String> passes.
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Does not support the implement for generics.");
        }
        ParameterizedType pType = (ParameterizedType) type;
        Type[] actualTypeArguments = pType.getActualTypeArguments();
        Type actualTypeArgument = actualTypeArguments[0];
        for (int i = 0; i < jsonA.length(); i++) {
            Object a = jsonA.a(i);
            Object value = JsonDeserializer2.fromValue(a, actualTypeArgument);
            //添加
            collection.add(value);
        }
        return collection;
    }

    @SuppressWarnings("unchecked")
    private static Collection<Object> createCollection(Class<?> clazz, Type type) {
        // abstract
        if (clazz == AbstractCollection.class) {
            return new ArrayList<Object>();
        }
        if (clazz.isAssignableFrom(HashSet.class)) {
            return new HashSet<Object>();
        }
        if (clazz.isAssignableFrom(LinkedHashSet.class)) {
            return new LinkedHashSet<Object>();
        }
        if (clazz.isAssignableFrom(TreeSet.class)) {
            return new TreeSet<Object>();
        }
        if (clazz.isAssignableFrom(ArrayList.class)) {
            return new ArrayList<Object>();
        }
        // Only EnumSet itself reaches this branch, since its supertypes already matched HashSet
        // above; the element type must be an enum class for noneOf.
        if (clazz.isAssignableFrom(EnumSet.class)) {
            Type itemType;
            if (type instanceof ParameterizedType) {
                itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
            } else {
                itemType = Object.class;
            }
            return EnumSet.noneOf((Class) itemType);
        }
        try {
            // Any other collection class is built through its no-argument constructor; a failure
            // becomes an IllegalArgumentException that names the class.
            return (Collection<Object>) clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("create instane error, class " + clazz.getName());
        }
    }

}
