/*
 * Declares a Retrofit API for account security actions: binding and changing an email, updating,
 * clearing or closing a privacy password, binding and unbinding an open account, and fetching
 * email captchas. Every method posts a form-encoded body with one "key" field and sends the
 * signature in the "ParamSign" header. Each returns an unexecuted Call that the caller must
 * enqueue or execute.
 */
package com.zennonex.memento.view.security;

import com.zennonex.memento.model.Code;
import com.zennonex.memento.model.ResultBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.POST;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;

public interface SecurityService {

    @POST("user/email/bind")
    @FormUrlEncoded
    Call<ResultBean<String>> bindEmail(@Field("key") String key, @Header("ParamSign") String sign);

    @POST("user/privacy_password/update")
    @FormUrlEncoded
    Call<ResultBean<String>> updatePrivacyPassword(@Field("key") String key, @Header("ParamSign") String sign);

    @POST("user/privacy_password/clear")
    @FormUrlEncoded
    Call<ResultBean<String>> clearPrivacyPassword(@Field("key") String key, @Header("ParamSign") String sign);

    @POST("user/privacy_password/close")
    @FormUrlEncoded
    Call<ResultBean<String>> closePrivacyPassword(@Field("key") String key, @Header("ParamSign") String sign);

    /**
     * The two captcha endpoints are the only ones whose result carries a Code rather than a
     * String.
     */
    @POST("user/email_modify/captcha")
    @FormUrlEncoded
    Call<ResultBean<Code>> getEmailModifyCaptcha(@Field("key") String key, @Header("ParamSign") String sign);

    @POST("user/email/modify")
    @FormUrlEncoded
    Call<ResultBean<String>> modifyEmail(@Field("key") String key, @Header("ParamSign") String sign);

    @POST("user/open/unbind")
    @FormUrlEncoded
    Call<ResultBean<String>> unbindOpenAccount(@Field("key") String key, @Header("ParamSign") String sign);

    @POST("user/open/bind")
    @FormUrlEncoded
    Call<ResultBean<String>> bindOpenAccount(@Field("key") String key, @Header("ParamSign") String sign);

    @POST("user/email_bind/captcha")
    @FormUrlEncoded
    Call<ResultBean<Code>> getEmailBindCaptcha(@Field("key") String key, @Header("ParamSign") String sign);

}
