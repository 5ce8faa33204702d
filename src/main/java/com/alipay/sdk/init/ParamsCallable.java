/*
 * Adapts ParamBuilder.build to Callable so parameter building can run on an executor; call returns
 * the String build produces from the stored context and map.
 */
package com.alipay.sdk.init;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.Callable;

class ParamsCallable implements Callable {

    final ParamBuilder builder;
    final Context context;
    /**
     * Raw map handed to build exactly as the constructor received it.
     */
    final HashMap params;

    ParamsCallable(ParamBuilder builder, Context context, HashMap params) {
        this.builder = builder;
        this.context = context;
        this.params = params;
    }

    @Override
    public Object call() {
        return buildParams();
    }

    public String buildParams() {
        return builder.build(context, params);
    }
}
