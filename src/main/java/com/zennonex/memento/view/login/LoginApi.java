package com.zennonex.memento.view.login;

import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;

import retrofit2.Call;
import retrofit2.ILil.I1I;
import retrofit2.ILil.LlLI1;
import retrofit2.ILil.lu4e28Li1LL;
import retrofit2.ILil.u4e28il;

/**
 * Both calls send one encrypted form field "key" and carry a request signature in the "ParamSign"
 * header.
 */
public interface LoginApi {

    @LlLI1(IL1Iii = "auth/email/login")
    @lu4e28Li1LL
    Call<ResultBean<User>>
    loginByEmail(@I1I(IL1Iii = "key") String value,
                 @u4e28il(IL1Iii = "ParamSign") String sign);


    /**
     * Shared by every third-party login; the encrypted payload carries openType to tell the
     * providers apart.
     */
    @LlLI1(IL1Iii = "auth/open_login")
    @lu4e28Li1LL
    Call<ResultBean<User>>
    loginByOpen(@I1I(IL1Iii = "key") String value,
                @u4e28il(IL1Iii = "ParamSign") String sign);
}
