/*
 * Converts parsed JSON values into Java objects of a requested type, and parses JSON text into
 * such values first. fromValue offers the value to each registered deserializer in order. The
 * handlers call fromValue again for elements and fields, so nested types are resolved recursively.
 */
package com.alipay.json.convert;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.alipay.json.util.TypeUtils;
import org.json.alipay.JSONArray;
import org.json.alipay.JSONObject;

public final class JsonDeserializer2 {

    /**
     * SetHandler sits before CollectionHandler, so Set targets are built by it; BeanHandler, which
     * accepts every class, must stay last.
     */
    static List<Deserializer> deserializers = new ArrayList<Deserializer>();

    static {
        //最先进行身份处理，然后是简单类型、枚举类型
        deserializers.add(new IdentityHandler());
        deserializers.add(new EnumHandler());
        deserializers.add(new DateHandler());
        //基础类型
        deserializers.add(new PrimitiveHandler());
        //set
        deserializers.add(new SetHandler());
        //集合
        deserializers.add(new CollectionHandler());
        //数组
        deserializers.add(new ArrayHandler());
        //自定义Bean
        deserializers.add(new BeanHandler());
    }

    @SuppressWarnings("unchecked")
    public static final <T> T fromValue(Object jsonValue, Type targetType) {
        T obj = null;
        for (Deserializer p : deserializers) {
            Class<?> clazz = TypeUtils.getRawClass(targetType);
            // A handler that accepts the type but returns null, for example because it was given
            // the wrong JSON shape, lets the search go on; if no handler produces a value, the
            // result is null.
            if (p.canHandle(clazz)) {
                obj = (T) p.deserialize(jsonValue, targetType);
                if (obj != null) {
                    break;
                }
            }
        }
        return obj;
    }

    public static final Object fromJson(String json, Type targetType) {
        // Null or empty text yields null; text made only of whitespace is trimmed and passed on as
        // an empty string.
        if (json == null || json.length() == 0) {
            return null;
        }
        json = json.trim();
        Object jsonValue = null;
        // Text is classified only by its first and last characters after trimming, so " [1,2] "
        // becomes "[1,2]" and is parsed as an array.
        if (json.startsWith("[") && json.endsWith("]")) {
            JSONArray jsonA = new JSONArray(json);
            jsonValue = JsonDeserializer2.fromValue(jsonA, targetType);
            return jsonValue;
        } else if (json.startsWith("{") && json.endsWith("}")) {
            JSONObject jsonObject = new JSONObject(json);
            jsonValue = JsonDeserializer2.fromValue(jsonObject, targetType);
            return jsonValue;
        } else {
            // Anything else is handed over as the raw trimmed string.
            jsonValue = json;
            return JsonDeserializer2.fromValue(jsonValue, targetType);
        }
    }

}
