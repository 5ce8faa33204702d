/*
 * Serializes Java objects to JSON text in two steps. It first turns them into plain values, lists
 * and maps, then hands those to the org.json.alipay classes. toJsonValue walks a fixed, ordered
 * list of serializers, and the handlers call back into it for elements and fields, so the
 * conversion recurses through nested structures.
 */
package com.alipay.json.convert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.alipay.json.util.TypeUtils;
import org.json.alipay.JSONArray;
import org.json.alipay.JSONObject;

public final class JsonConverter {

    /**
     * Order decides which handler wins: the first one whose canHandle is true and whose serialize
     * returns non-null. BeanHandler accepts every class, so it must stay last.
     */
    private static List<Serializer> serializers = new ArrayList<Serializer>();

    static {
        //最先进行身份处理，然后是简单类型、枚举类型
        serializers.add(new IdentityHandler());
        serializers.add(new EnumHandler());
        serializers.add(new DateHandler());
        //基础类型
        serializers.add(new PrimitiveHandler());
        //集合类型
        serializers.add(new CollectionHandler());
        //数组
        serializers.add(new ArrayHandler());
        //自定义Bean
        serializers.add(new BeanHandler());
    }

    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }
        Object jsonValue = toJsonValue(object);
        String jsonStr = null;
        // A simple top-level value is written as a quoted JSON string of its toString form.
        if (TypeUtils.isSimpleType(jsonValue.getClass())) {
            jsonStr = JSONObject.quote(jsonValue.toString());
        } else if (Collection.class.isAssignableFrom(jsonValue.getClass())) {
            // Collection results come from the list-building handlers, which return ArrayLists, so
            // the List cast holds for them.
            List<Object> jsonList = (List<Object>) jsonValue;
            jsonStr = new JSONArray(jsonList).toString();
        } else if (Map.class.isAssignableFrom(jsonValue.getClass())) {
            Map<Object, Object> jsonMap = (Map<Object, Object>) jsonValue;
            jsonStr = new JSONObject(jsonMap).toString();
        } else {
            throw new IllegalArgumentException("Unsupported Class : " + jsonValue.getClass());
        }
        return jsonStr;
    }

    public static Object toJsonValue(Object value) {
        if (value != null) {
            for (Serializer p : serializers) {
                if (p.canHandle(value.getClass())) {
                    Object jsonValue = p.serialize(value);
                    if (jsonValue != null) {
                        return jsonValue;
                    }
                }
            }
        } else {
            return null;
        }
        // Reached when no handler accepted the class or every handler that did returned null.
        throw new IllegalArgumentException("Unsupported Class : " + value.getClass());
    }
}
