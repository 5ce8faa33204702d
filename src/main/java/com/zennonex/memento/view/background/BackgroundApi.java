/*
 * Retrofit call for the background list. It is a form-encoded POST to bg/list that sends the
 * encrypted request as the "key" field and a signature in the ParamSign header, and returns a
 * result wrapper holding background colors.
 */
package com.zennonex.memento.view.background;

import com.zennonex.memento.model.BackgroundColor;
import com.zennonex.memento.model.ResultBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Header;

public interface BackgroundApi {

    @POST("bg/list")
    @retrofit2.http.FormUrlEncoded
    Call<ResultBean<List<BackgroundColor>>> getBackgrounds(@retrofit2.http.Field("key") String key,
                                                           @Header("ParamSign") String sign);
}
