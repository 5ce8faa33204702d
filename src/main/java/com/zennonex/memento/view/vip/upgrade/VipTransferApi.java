/*
 * Retrofit declarations for the membership transfer calls. Both post a form-encoded key field with
 * a ParamSign header, and each returns a Call wrapping a ResultBean.
 */
package com.zennonex.memento.view.vip.upgrade;

import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.view.vip.Price;

import retrofit2.http.Field;
import retrofit2.http.POST;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.Call;

public interface VipTransferApi {

    /**
     * 会员转移
     */
    @FormUrlEncoded
    @POST("user/vip/transfer_info")
    Call<ResultBean<Price>> getTransferInfo(@Field("key") String key, @Header("ParamSign") String string);

    /**
     * Takes the same inputs as getTransferInfo, but its result carries an Integer rather than a
     * Price.
     */
    @FormUrlEncoded
    @POST("user/vip/transfer")
    Call<ResultBean<Integer>> transfer(@Field("key") String key, @Header("ParamSign") String string);
}
