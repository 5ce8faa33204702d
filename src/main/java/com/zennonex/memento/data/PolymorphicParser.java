/*
 * Deserializes JSON objects into subclasses of one root class by reading a type key in each object
 * and looking its value up in a map of registered subclasses. A Builder sets the key, the root
 * class and the map, and build() creates a Gson in which RootDeserializer handles the root class,
 * so each root-typed value reached through parse(), list elements included, is dispatched by its
 * key. SubtypeDeserializer, registered only when mRootType is set, stores the type it reads in
 * currentType, which RootDeserializer falls back on for objects lacking the key.
 */
package com.zennonex.memento.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Gson多态解析器
 * json中的type和class值一一映射
 */
public final class PolymorphicParser<T> {

    /**
     * Shared across calls: written by SubtypeDeserializer and read by RootDeserializer when an
     * object lacks the type key; nothing resets it, so it keeps the last value written.
     */
    private String           currentType;  //用于标记mType，便于解析不规范的json
    private Builder<T>       mBuilder;
    private String           mTypeKey;
    private Type             mRootType;
    private Class<T>         mRootClass;
    private Gson             mAdapterGson;
    private Gson             mGson;
    /**
     * Maps a type value to its subclass; registering the same value twice keeps the later class,
     * and a value with no entry makes either deserializer return null.
     */
    private HashMap<String, Class<? extends T>> mSubtypeMap = new HashMap<>();

    private PolymorphicParser() {}

    /**
     * The token may be the root class or a generic type such as a List of it; each root-typed
     * value inside is routed through RootDeserializer.
     */
    public <V> V parse(String json, Type token) {
        return mGson.fromJson(json, token);
    }

    private void setCurrentType(String type) {
        currentType = type;
    }

    private String getCurrentType() {
        return currentType;
    }

    private Builder<T> getBuilder() {
        return mBuilder;
    }

    private Gson getAdapterGson() {
        // Built on first use, after build() has created the root deserializer; it has no
        // SubtypeDeserializer, so parsing mRootType through it does not re-enter that
        // deserializer.
        if (mAdapterGson == null) {
            mAdapterGson = new GsonBuilder()
                    .registerTypeAdapter(mRootClass, getBuilder().getRootDeserializer())
                    .create();
        }
        return mAdapterGson;
    }

    public static class Builder<T> {

        private PolymorphicParser<T> parser;
        private RootDeserializer rootDeserializer;

        public Builder() {
            parser = new PolymorphicParser<>();
            parser.mBuilder = this;
        }

        /**
         * 指定json中用作区分mType的键名
         */
        public Builder<T> setTypeKey(String typeKey) {
            parser.mTypeKey = typeKey;
            return this;
        }

        /**
         * 将json中表示mType的键值，与对应的class映射，value为基类的子类class
         */
        public Builder<T> registerSubtype(String typeValue, Class<? extends T> clazz) {
            parser.mSubtypeMap.put(typeValue, clazz);
            return this;
        }

        /**
         * 指定直接的父类
         */
        public Builder<T> setTargetClass(Class<T> rootClass) {
            parser.mRootClass = rootClass;
            return this;
        }

        public PolymorphicParser<T> build() {
            rootDeserializer = new RootDeserializer(parser);
            GsonBuilder gsonBuilder = new GsonBuilder();
            if (parser.mRootClass == null) {
                throw new IllegalStateException("targetClass can not be Null: ");
            }
            // Gson matches this adapter by exact type only, so the subclass parse inside
            // RootDeserializer falls through to reflection instead of recursing; a subtype
            // registered as the root class itself would recurse without end.
            gsonBuilder.registerTypeAdapter(parser.mRootClass, rootDeserializer);

            if (parser.mRootType != null) {
                gsonBuilder.registerTypeAdapter(parser.mRootType, new SubtypeDeserializer(parser));
            }
            parser.mGson = gsonBuilder.create();
            return parser;
        }

        private RootDeserializer getRootDeserializer() {
            return rootDeserializer;
        }

        /**
         * 根据子类的不确定情况，也可在此主动设置mType类型
         */
        protected void onSubtypeParsed(Object subtype, String typeValue) {
        }

        protected void onRootParsed(T base, String typeValue) {
        }

        /**
         * 返回json中type，默认采用String，json为null时返回空串
         */
        private String readTypeValue(JsonElement typeElement) {
            // A numeric value such as 1 comes back as "1" and matches a subtype registered under
            // that string; an object value makes getAsString throw.
            return typeElement.isJsonNull() ? "" : typeElement.getAsString();
        }

        private boolean hasSubtype(String typeValue) {
            return parser.mSubtypeMap.containsKey(typeValue);
        }

        /**
         * 根据json中的type键值，解析为对应的子类
         */
        private class RootDeserializer implements JsonDeserializer<T> {

            private final PolymorphicParser<T> mParser;

            private RootDeserializer(PolymorphicParser<T> parser) {
                mParser = parser;
            }

            @Override
            public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                Object type;
                T subtypeInstance = null;
                Gson gson = mParser.mGson;
                // The cast assumes an object; an array or primitive here throws
                // ClassCastException.
                JsonObject jsonObject = (JsonObject) json;
                JsonElement jsonType = jsonObject.get(mParser.mTypeKey);
                if (jsonType != null) {
                    type = readTypeValue(jsonType);
                } else {
                    // If no SubtypeDeserializer has run, currentType is null, so the lookup below
                    // fails and null is returned.
                    type = mParser.getCurrentType();   //不规范json,记录key对应的type
                }

                if (!hasSubtype((String) type)) {
                    return null;
                }

                // Example with key "P" and "1" mapped to ImageSection: {"P":"1"} or {"P":1} is
                // parsed as ImageSection by the reflective adapter of mGson.
                subtypeInstance = gson.fromJson(json, mParser.mSubtypeMap.get(type));

                onRootParsed(subtypeInstance, (String) type);

                return subtypeInstance;
            }
        }


        /**
         * 解析mRootType，并记录json中的type，供RootDeserializer使用
         */
        private class SubtypeDeserializer implements JsonDeserializer<Object> {

            private final PolymorphicParser mParser;

            private SubtypeDeserializer(PolymorphicParser parser) {
                this.mParser = parser;
            }

            @Override
            public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                Object subtype = null;
                String typeValue = null;
                Gson gson = mParser.getAdapterGson();

                JsonObject jsonObject = (JsonObject) json;
                // Only a present key updates currentType; an absent key leaves typeValue null, so
                // the lookup below fails and null is returned.
                if (jsonObject.has(mParser.mTypeKey)) {
                    typeValue = readTypeValue(jsonObject.get(mParser.mTypeKey));
                    mParser.setCurrentType(typeValue);
                }

                if (!hasSubtype(typeValue)) {
                    return null;
                }

                // The adapter Gson keeps nested root-class values going through RootDeserializer,
                // which can now fall back on the recorded type.
                subtype = gson.fromJson(json, mParser.mRootType);
                onSubtypeParsed(subtype, typeValue);

                return subtype;
            }
        }
    }
}
