/*
 * Passes values of the types TypeUtils.isSimpleType accepts through unchanged in both directions;
 * it is first in both handler lists, so such values reach no other handler.
 */
package com.alipay.json.convert;

import java.lang.reflect.Type;

import com.alipay.json.util.TypeUtils;

public final class IdentityHandler implements Serializer, Deserializer {

    @Override
    public final Object serialize(Object source) {
        return source;
    }

    @Override
    public final boolean canHandle(Class<?> targetClass) {
        return TypeUtils.isSimpleType(targetClass);
    }

    @Override
    public final Object deserialize(Object json, Type targetType) {
        return json;
    }
    
}
