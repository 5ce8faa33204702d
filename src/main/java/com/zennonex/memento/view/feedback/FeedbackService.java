/*
 * Retrofit declarations of the two feedback endpoints; each posts a form-encoded field named key,
 * sends the signature in the ParamSign header and returns the reply wrapped in ResultBean.
 */
package com.zennonex.memento.view.feedback;

import com.zennonex.memento.model.Feedback;
import com.zennonex.memento.model.ResultBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface FeedbackService {

    @POST("feedback/add")
    @FormUrlEncoded
    Call<ResultBean<Feedback>> addFeedback(@Field("key") String key, @Header("ParamSign") String sign);

    @POST("feedback/list")
    @FormUrlEncoded
    Call<ResultBean<List<Feedback>>> getFeedbackList(@Field("key") String key, @Header("ParamSign") String sign);
}
