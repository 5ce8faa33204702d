/*
 * Retrofit service for a form-encoded POST that sends the key field and a ParamSign header and
 * yields a Call of ResultBean<String>.
 */
package com.zennonex.memento.view.home.memento;

import com.zennonex.memento.model.ResultBean;

import retrofit2.http.Field;
import retrofit2.http.POST;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.Call;

public interface VerifyPasswordApi {
    /**
     * Nothing is sent until the caller executes or enqueues the returned Call.
     */
    @FormUrlEncoded @POST("user/email/verify_password")
    Call<ResultBean<String>> verifyPassword(@Field("key") String key,
                                             @Header("ParamSign") String paramSign);
}
