package com.zennonex.memento.view.message;

import com.zennonex.memento.model.Message;
import com.zennonex.memento.model.ResultBean;

import java.util.List;

import retrofit2.ILil.LlLI1;
import retrofit2.ILil.u4e28il;
import retrofit2.ILil_2;

public interface MessageApi {
    /**
     * The encrypted payload is sent under the field "key" and the signature under ParamSign.
     */
    @retrofit2.ILil.lu4e28Li1LL
    @LlLI1(IL1Iii = "message/list")
    ILil_2<ResultBean<List<Message>>> getMessageList(
            @retrofit2.ILil.I1I(IL1Iii = "key") String encryptData,
            @u4e28il(IL1Iii = "ParamSign") String signData
    );
}
