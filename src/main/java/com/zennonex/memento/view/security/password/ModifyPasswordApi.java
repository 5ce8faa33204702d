package com.zennonex.memento.view.security.password;

import com.zennonex.memento.model.ResultBean;

import retrofit2.Call;
import retrofit2.ILil.I1I;
import retrofit2.ILil.LlLI1;
import retrofit2.ILil.lu4e28Li1LL;
import retrofit2.ILil.u4e28il;

/**
 * Retrofit service for changing the account password; the payload is one form field "key" and the
 * request signature travels in the "ParamSign" header.
 */
public interface ModifyPasswordApi {
    @LlLI1(IL1Iii = "user/email/modify_password")
    @lu4e28Li1LL
    Call<ResultBean<String>> changePassword(@I1I(IL1Iii = "key") String key,
                                            @u4e28il(IL1Iii = "ParamSign") String paramSign);
}
