package com.zennonex.memento.view.home;

import com.zennonex.memento.model.Affiche;
import com.zennonex.memento.model.ResultBean;

import retrofit2.Call;

/**
 * Retrofit endpoint for "affiche/new"; the body goes in the "key" field and the signature in the
 * "ParamSign" header.
 */
public interface AfficheApi {
    @retrofit2.ILil.lu4e28Li1LL
    @retrofit2.ILil.LlLI1(IL1Iii = "affiche/new")
    Call<ResultBean<Affiche>> fetchNewAffiche(@retrofit2.ILil.I1I(IL1Iii = "key") String key, @retrofit2.ILil.u4e28il(IL1Iii = "ParamSign") String sign);
}
