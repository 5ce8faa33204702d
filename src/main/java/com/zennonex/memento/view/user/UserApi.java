package com.zennonex.memento.view.user;

import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.model.User;

import retrofit2.ILil.I1I;
import retrofit2.ILil.LlLI1;
import retrofit2.ILil.lu4e28Li1LL;
import retrofit2.ILil.u4e28il;
import retrofit2.ILil_2;

public interface UserApi {

    /**
     * Both calls send the request key and a signature under the header name ParamSign; callers
     * must supply both.
     */
    @LlLI1(IL1Iii = "user/detail")
    @lu4e28Li1LL
    ILil_2<ResultBean<User>> fetchUserDetail(@I1I(IL1Iii = "key") String key, @u4e28il(IL1Iii = "ParamSign") String ParamSign);

    @LlLI1(IL1Iii = "user/update")
    @lu4e28Li1LL
    ILil_2<ResultBean<String>> updateUser(@I1I(IL1Iii = "key") String key, @u4e28il(IL1Iii = "ParamSign") String ParamSign);
}
