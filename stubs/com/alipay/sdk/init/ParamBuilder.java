package com.alipay.sdk.init;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the Alipay SDK's request-parameter builder that ParamsCallable runs: turns the
 * given parameters into the request string.
 */
interface ParamBuilder {
    String build(Context context, HashMap params);
}
