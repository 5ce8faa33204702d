package com.zennonex.memento.view.register;

import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;

import retrofit2.ILil.I1I;
import retrofit2.ILil.LlLI1;
import retrofit2.ILil.lu4e28Li1LL;
import retrofit2.ILil.u4e28il;
import retrofit2.Call;

/**
 * Email registration call; the encrypted payload and the request signature are sent as two
 * separate named values.
 */
public interface RegisterApi {

    @LlLI1(IL1Iii = "auth/email/register")
    @lu4e28Li1LL
    Call<ResultBean<User>> register(@I1I(IL1Iii = "key") String key,
                                    @u4e28il(IL1Iii = "ParamSign") String paramSign);

}
