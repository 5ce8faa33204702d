/*
 * Declares one Retrofit call that posts a form-encoded key to affiche/new with a ParamSign header
 * and yields a ResultBean of Affiche.
 */
package com.zennonex.memento.view.home;

import com.zennonex.memento.model.Affiche;
import com.zennonex.memento.model.ResultBean;

import retrofit2.Call;

public interface AfficheApi {
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("affiche/new")
    Call<ResultBean<Affiche>> fetchNewAffiche(@retrofit2.http.Field("key") String key, @retrofit2.http.Header("ParamSign") String sign);
}
