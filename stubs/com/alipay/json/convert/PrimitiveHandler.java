package com.alipay.json.convert;

import java.lang.reflect.Type;

/**
 * Stand-in for the Alipay JSON converter's handler of primitive fields (int, long, float ...): a
 * JSON number is narrowed or widened to the primitive, a char comes from a one-letter string, a
 * boolean stays as it is.
 */
public final class PrimitiveHandler implements Serializer, Deserializer {

    @Override
    public final Object serialize(Object source) {
        return source;
    }

    @Override
    public final boolean canHandle(Class<?> targetClass) {
        return targetClass.isPrimitive();
    }

    @Override
    public final Object deserialize(Object json, Type targetType) {
        if (targetType == boolean.class) {
            return json;
        }
        if (targetType == char.class) {
            return json.toString().charAt(0);
        }
        Number number = (Number) json;
        if (targetType == int.class) {
            return number.intValue();
        } else if (targetType == long.class) {
            return number.longValue();
        } else if (targetType == float.class) {
            return number.floatValue();
        } else if (targetType == double.class) {
            return number.doubleValue();
        } else if (targetType == short.class) {
            return number.shortValue();
        } else if (targetType == byte.class) {
            return number.byteValue();
        }
        return null;
    }
}
