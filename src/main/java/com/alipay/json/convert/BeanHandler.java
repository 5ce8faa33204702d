/*
 * Turns an arbitrary object into a field-name map sorted by key, and fills a newly constructed
 * instance from a JSONObject. Both directions use reflection to walk the declared fields of the
 * class and then of each superclass, up to but not including Object. Field values recurse through
 * JsonConverter.toJsonValue or JsonDeserializer2.fromValue. This class is the fallback at the end
 * of both handler chains.
 */
package com.alipay.json.convert;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import org.json.alipay.JSONObject;

/**
 * Bean的转换操作
 * {@link JsonConverter}
 */
public final class BeanHandler implements Serializer, Deserializer {

    @Override
    public final Object serialize(Object source) {
        try {
            // A TreeMap keeps keys in name order, so the output order is stable; a superclass
            // field with the same name as a subclass field is put later and replaces the subclass
            // entry.
            Map<String, Object> map = new TreeMap<String, Object>();
            Class<?> clazz = source.getClass();
            Field[] fields = clazz.getDeclaredFields();
            Object fieldValue;
            while (!clazz.equals(Object.class)) {
                if (fields != null && fields.length > 0) {
                    for (Field field : fields) {
                        if (field != null && source != null) {
                            // The synthetic reference an inner class holds to its enclosing
                            // instance is left out, so the outer object is not serialized along
                            // with it.
                            if("this$0".equals(field.getName())){
                                fieldValue = null;
                            }else{
                                boolean originalAccessible = field.isAccessible();
                                field.setAccessible(true);
                                Object value = field.get(source);
                                if (value == null) {
                                    fieldValue = null;
                                } else {
                                    field.setAccessible(originalAccessible);
                                    fieldValue = JsonConverter.toJsonValue(value);
                                }
                            }
                        }else{
                            fieldValue = null;
                        }
                        // Null values are dropped rather than written as JSON null, so a null
                        // field has no key in the map.
                        if(fieldValue != null){
                            map.put(field.getName(), fieldValue);
                        }
                    }
                }
                // After the move, fields holds the superclass's fields for the next pass; when the
                // superclass is Object the loop ends without using them.
                clazz = clazz.getSuperclass();
                fields = clazz.getDeclaredFields();
            }
            return map;
        } catch (Throwable e) {
            // Checked reflection exceptions leave this method as they are, without being wrapped.
            throw sneakyThrow(e);
        }
    }

    /**
     * Always true, so this handler takes any value that no earlier handler turned into a non-null
     * result.
     */
    @Override
    public final boolean canHandle(Class<?> targetClass) {
        //默认情况就按照Bean来做，不用做太多的处理
        return true;
    }

    @Override
    public final Object deserialize(Object json, Type targetType) {
        try {
            // Only a JSONObject is filled in; null tells the caller to try another deserializer.
            if (!json.getClass().equals(JSONObject.class)) {
                return null;
            }
            JSONObject jsonObject = (JSONObject) json;
            Class<?> clazz = (Class<?>) targetType;
            // The target class needs an accessible no-argument constructor; if it has none, the
            // call fails here and the exception is rethrown.
            Object target = clazz.newInstance();
            while (!clazz.equals(Object.class)) {
                Field[] fields = clazz.getDeclaredFields();
                if (fields != null && fields.length > 0) {
                    for (Field field : fields) {
                        //处理每个属性
                        String fieldName = field.getName();
                        Type fieldType = field.getGenericType();
                        int modifiers = field.getModifiers();
                        // Only keys present in the JSON are set, so absent fields keep their
                        // constructor defaults; static final fields are skipped.
                        if (jsonObject.has(fieldName) && !(Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers))) {
                            field.setAccessible(true);
                            Object fieldValue = jsonObject.a(fieldName);
                            // The generic field type is passed on, so a List<Integer> field keeps
                            // its element type for nested conversion.
                            Object value = JsonDeserializer2.fromValue(fieldValue, fieldType);
                            field.set(target, value);
                        }
                    }
                }
                clazz = clazz.getSuperclass();

            }
            return target;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows checked reflection exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
