/*
 * Retrofit endpoint for email registration: a form-encoded POST whose encrypted payload goes in
 * the key field and whose signature goes in the ParamSign header.
 */
package com.zennonex.memento.view.register;

import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;

import retrofit2.http.Field;
import retrofit2.http.POST;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.Call;

public interface RegisterApi {

    @POST("auth/email/register")
    @FormUrlEncoded
    Call<ResultBean<User>> register(@Field("key") String key,
                                    @Header("ParamSign") String paramSign);

}
