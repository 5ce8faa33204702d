package com.zennonex.memento.view.font;

import com.zennonex.memento.model.Font;
import com.zennonex.memento.model.ResultBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.ILil.I1I;
import retrofit2.ILil.LlLI1;
import retrofit2.ILil.lu4e28Li1LL;
import retrofit2.ILil.u4e28il;

/**
 * 字体管理
 */
public interface FontService {

    /**
     * Both arguments are sent with the request to font/list. The font list comes back wrapped in a
     * ResultBean.
     */
    @lu4e28Li1LL
    @LlLI1(IL1Iii = "font/list")
    Call<ResultBean<List<Font>>> getFontList(@I1I(IL1Iii = "key") String key, @u4e28il(IL1Iii = "ParamSign") String paramSign);

}
