/*
 * Retrofit declaration of the password-change endpoint: a form-encoded POST with one "key" field
 * and a ParamSign header, answered by a ResultBean of String.
 */
package com.zennonex.memento.view.security.password;

import com.zennonex.memento.model.ResultBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.POST;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;

public interface ModifyPasswordApi {
    @POST("user/email/modify_password")
    @FormUrlEncoded
    Call<ResultBean<String>> changePassword(@Field("key") String key,
                                            @Header("ParamSign") String paramSign);
}
