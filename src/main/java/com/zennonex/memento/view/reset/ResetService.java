package com.zennonex.memento.view.reset;

import com.zennonex.memento.model.Code;
import com.zennonex.memento.model.ResultBean;

import retrofit2.Call;
import retrofit2.ILil.I1I;
import retrofit2.ILil.LlLI1;
import retrofit2.ILil.lu4e28Li1LL;
import retrofit2.ILil.u4e28il;

/**
 * Both calls send the AES-encrypted payload as key and the request signature as ParamSign, and
 * return a Retrofit Call.
 */
public interface ResetService {
    /**
     * 获取验证码
     */
    @LlLI1(IL1Iii = "auth/email/captcha")
    @lu4e28Li1LL
    Call<ResultBean<Code>> requestCaptcha(@I1I(IL1Iii = "key") String key, @u4e28il(IL1Iii = "ParamSign") String sign);

    /**
     * 重置密码
     */
    @LlLI1(IL1Iii = "auth/email/reset_password")
    @lu4e28Li1LL
    Call<ResultBean<String>> resetPassword(@I1I(IL1Iii = "key") String key, @u4e28il(IL1Iii = "ParamSign") String sign);
}
