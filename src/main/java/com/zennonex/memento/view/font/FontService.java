/*
 * Retrofit interface that requests the font list by posting form field key with a ParamSign header
 * to font/list, wrapping the fonts in ResultBean.
 */
package com.zennonex.memento.view.font;

import com.zennonex.memento.model.Font;
import com.zennonex.memento.model.ResultBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.POST;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;

/**
 * 字体管理
 */
public interface FontService {

    @FormUrlEncoded
    @POST("font/list")
    Call<ResultBean<List<Font>>> getFontList(@Field("key") String key, @Header("ParamSign") String paramSign);

}
