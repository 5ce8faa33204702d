/*
 * Immutable pair of envelope and body strings, passed into encoding and returned by decoding; the
 * body can also be parsed as a JSON object.
 */
package com.alipay.sdk.Ilil;

import android.text.TextUtils;

import com.alipay.logger.file.FileLogger;

import org.json.JSONObject;

public final class iIu4e28LLL1 {

    private final String IL1Iii;
    private final String ILil;

    public iIu4e28LLL1(String envelop, String body) {
        this.IL1Iii = envelop;
        this.ILil = body;
    }

    public String IL1Iii() {
        return this.IL1Iii;
    }

    public String ILil() {
        return this.ILil;
    }

    /**
     * Returns null for a null or empty body, or for one that isn't valid JSON, logging the parse
     * error.
     */
    public JSONObject I1I() {
        JSONObject json = null;

        if (!TextUtils.isEmpty(this.ILil)) {
            try {
                json = new JSONObject(this.ILil);
            } catch (Exception e) {
                FileLogger.logThrowable(e);
                json = null;
            }
        }
        return json;
    }

    @Override
    public String toString() {
        return String.format("<Letter envelop=%s body=%s>", IL1Iii, ILil);
    }

}
