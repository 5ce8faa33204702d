package com.zennonex.memento.view.home.memento;

import com.zennonex.memento.model.ResultBean;

import retrofit2.ILil.I1I;
import retrofit2.ILil.LlLI1;
import retrofit2.ILil.lu4e28Li1LL;
import retrofit2.ILil.u4e28il;
import retrofit2.ILil_2;

/**
 * Checks a password against the server-side email account.
 */
public interface VerifyPasswordApi {
    /**
     * The key is sent as a form field and the request signature as a ParamSign header.
     */
    @lu4e28Li1LL @LlLI1(IL1Iii = "user/email/verify_password")
    ILil_2<ResultBean<String>> verifyPassword(@I1I(IL1Iii = "key") String key,
                                             @u4e28il(IL1Iii = "ParamSign") String paramSign);
}
