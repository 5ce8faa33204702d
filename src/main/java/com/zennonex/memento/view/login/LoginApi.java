/*
 * Retrofit definitions for the two login calls, email and open (QQ or WeChat). Each sends its
 * whole payload as one form field, key, which the presenter fills with AesCipher.encrypt output,
 * and it carries a signature in the ParamSign header.
 */
package com.zennonex.memento.view.login;

import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.POST;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;

public interface LoginApi {

    @POST("auth/email/login")
    @FormUrlEncoded
    Call<ResultBean<User>>
    loginByEmail(@Field("key") String value,
                 @Header("ParamSign") String sign);


    @POST("auth/open_login")
    @FormUrlEncoded
    Call<ResultBean<User>>
    loginByOpen(@Field("key") String value,
                @Header("ParamSign") String sign);
}
