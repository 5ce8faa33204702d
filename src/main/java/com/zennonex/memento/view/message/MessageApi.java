/*
 * Retrofit declaration of the form-encoded POST to message/list, which sends the encrypted request
 * as the field "key" and its signature in the ParamSign header.
 */
package com.zennonex.memento.view.message;

import com.zennonex.memento.model.Message;
import com.zennonex.memento.model.ResultBean;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Header;
import retrofit2.Call;

public interface MessageApi {
    @retrofit2.http.FormUrlEncoded
    @POST("message/list")
    Call<ResultBean<List<Message>>> getMessageList(
            @retrofit2.http.Field("key") String encryptData,
            @Header("ParamSign") String signData
    );
}
