/*
 * Retrofit declarations for two form-encoded POST calls on user endpoints; each sends a key form
 * field and a ParamSign header and returns an unexecuted Call wrapping a ResultBean.
 */
package com.zennonex.memento.view.user;

import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;

import retrofit2.http.Field;
import retrofit2.http.POST;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.Call;

public interface UserApi {

    @POST("user/detail")
    @FormUrlEncoded
    Call<ResultBean<User>> fetchUserDetail(@Field("key") String key, @Header("ParamSign") String ParamSign);

    @POST("user/update")
    @FormUrlEncoded
    Call<ResultBean<String>> updateUser(@Field("key") String key, @Header("ParamSign") String ParamSign);
}
