/*
 * Retrofit endpoints for the email reset flow. Each one POSTs a form whose key field carries the
 * encrypted payload, sends the signature in the ParamSign header, and returns a ResultBean.
 */
package com.zennonex.memento.view.reset;

import com.zennonex.memento.model.Code;
import com.zennonex.memento.model.ResultBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.POST;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;

public interface ResetService {
    /**
     * 获取验证码
     */
    @POST("auth/email/captcha")
    @FormUrlEncoded
    Call<ResultBean<Code>> requestCaptcha(@Field("key") String key, @Header("ParamSign") String sign);

    /**
     * 重置密码
     */
    @POST("auth/email/reset_password")
    @FormUrlEncoded
    Call<ResultBean<String>> resetPassword(@Field("key") String key, @Header("ParamSign") String sign);
}
