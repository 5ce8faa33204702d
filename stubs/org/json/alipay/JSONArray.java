package org.json.alipay;

import java.util.Collection;

/**
 * Stand-in for the Alipay SDK's repackaged org.json JSONArray, with the members its JSON converter
 * calls; parsing and printing are done by the platform's org.json. a(index) is the value at an
 * index, nested objects and arrays coming back as these classes.
 */
public class JSONArray {

    private final org.json.JSONArray json;

    public JSONArray(Collection collection) {
        this.json = new org.json.JSONArray(collection);
    }

    public JSONArray(String text) {
        try {
            this.json = new org.json.JSONArray(text);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    JSONArray(org.json.JSONArray json) {
        this.json = json;
    }

    public int length() {
        return json.length();
    }

    public Object a(int index) {
        return JSONObject.wrap(json.opt(index));
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
