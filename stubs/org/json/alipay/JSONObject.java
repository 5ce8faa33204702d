package org.json.alipay;

import java.util.Map;

/**
 * Stand-in for the Alipay SDK's repackaged org.json JSONObject, with the members its JSON converter
 * calls; parsing and printing are done by the platform's org.json. a(key) is the value under a key,
 * nested objects and arrays coming back as these classes.
 */
public class JSONObject {

    private final org.json.JSONObject json;

    public JSONObject(Map map) {
        this.json = new org.json.JSONObject(map);
    }

    public JSONObject(String text) {
        try {
            this.json = new org.json.JSONObject(text);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    public static String quote(String text) {
        return org.json.JSONObject.quote(text);
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public Object a(String key) {
        return wrap(json.opt(key));
    }

    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject) {
            return new JSONObject((org.json.JSONObject) value);
        }
        if (value instanceof org.json.JSONArray) {
            return new JSONArray((org.json.JSONArray) value);
        }
        return value;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
