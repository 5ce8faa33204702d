package com.zennonex.memento.view.background;

import com.zennonex.memento.model.BackgroundColor;
import com.zennonex.memento.model.ResultBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.ILil.LlLI1;
import retrofit2.ILil.u4e28il;

/**
 * The key parameter carries the AES-encrypted JSON with uid and versionNum; ParamSign carries the
 * request signature.
 */
public interface BackgroundApi {

    @LlLI1(IL1Iii = "bg/list")
    @retrofit2.ILil.lu4e28Li1LL
    Call<ResultBean<List<BackgroundColor>>> getBackgrounds(@retrofit2.ILil.I1I(IL1Iii = "key") String key,
                                                           @u4e28il(IL1Iii = "ParamSign") String sign);
}
