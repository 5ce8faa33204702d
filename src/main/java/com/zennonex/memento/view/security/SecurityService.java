package com.zennonex.memento.view.security;

import com.zennonex.memento.model.Code;
import com.zennonex.memento.model.ResultBean;

import retrofit2.Call;
import retrofit2.ILil.I1I;
import retrofit2.ILil.LlLI1;
import retrofit2.ILil.lu4e28Li1LL;
import retrofit2.ILil.u4e28il;

/**
 * Endpoints of the account security screens. Every call takes the same two values, "key" and
 * "ParamSign", so callers must build both before calling.
 */
public interface SecurityService {

    @LlLI1(IL1Iii = "user/email/bind")
    @lu4e28Li1LL
    Call<ResultBean<String>> bindEmail(@I1I(IL1Iii = "key") String key, @u4e28il(IL1Iii = "ParamSign") String sign);

    @LlLI1(IL1Iii = "user/privacy_password/update")
    @lu4e28Li1LL
    Call<ResultBean<String>> updatePrivacyPassword(@I1I(IL1Iii = "key") String key, @u4e28il(IL1Iii = "ParamSign") String sign);

    @LlLI1(IL1Iii = "user/privacy_password/clear")
    @lu4e28Li1LL
    Call<ResultBean<String>> clearPrivacyPassword(@I1I(IL1Iii = "key") String key, @u4e28il(IL1Iii = "ParamSign") String sign);

    @LlLI1(IL1Iii = "user/privacy_password/close")
    @lu4e28Li1LL
    Call<ResultBean<String>> closePrivacyPassword(@I1I(IL1Iii = "key") String key, @u4e28il(IL1Iii = "ParamSign") String sign);

    /**
     * The two captcha endpoints return a Code in the ResultBean; all the others return a plain
     * String.
     */
    @LlLI1(IL1Iii = "user/email_modify/captcha")
    @lu4e28Li1LL
    Call<ResultBean<Code>> getEmailModifyCaptcha(@I1I(IL1Iii = "key") String key, @u4e28il(IL1Iii = "ParamSign") String sign);

    @LlLI1(IL1Iii = "user/email/modify")
    @lu4e28Li1LL
    Call<ResultBean<String>> modifyEmail(@I1I(IL1Iii = "key") String key, @u4e28il(IL1Iii = "ParamSign") String sign);

    @LlLI1(IL1Iii = "user/open/unbind")
    @lu4e28Li1LL
    Call<ResultBean<String>> unbindOpenAccount(@I1I(IL1Iii = "key") String key, @u4e28il(IL1Iii = "ParamSign") String sign);

    @LlLI1(IL1Iii = "user/open/bind")
    @lu4e28Li1LL
    Call<ResultBean<String>> bindOpenAccount(@I1I(IL1Iii = "key") String key, @u4e28il(IL1Iii = "ParamSign") String sign);

    @LlLI1(IL1Iii = "user/email_bind/captcha")
    @lu4e28Li1LL
    Call<ResultBean<Code>> getEmailBindCaptcha(@I1I(IL1Iii = "key") String key, @u4e28il(IL1Iii = "ParamSign") String sign);

}
