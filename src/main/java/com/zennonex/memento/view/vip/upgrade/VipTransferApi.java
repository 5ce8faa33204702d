package com.zennonex.memento.view.vip.upgrade;

import com.zennonex.memento.model.ResultBean;
import com.zennonex.memento.view.vip.Price;

import retrofit2.ILil.I1I;
import retrofit2.ILil.LlLI1;
import retrofit2.ILil.lu4e28Li1LL;
import retrofit2.ILil.u4e28il;
import retrofit2.ILil_2;

/**
 * Both calls post to the server with a key and a ParamSign header. The info call returns the Price
 * of a transfer; the transfer call returns an Integer.
 */
public interface VipTransferApi {

    /**
     * 会员转移
     */
    @lu4e28Li1LL
    @LlLI1(IL1Iii = "user/vip/transfer_info")
    ILil_2<ResultBean<Price>> getTransferInfo(@I1I(IL1Iii = "key") String key, @u4e28il(IL1Iii = "ParamSign") String string);

    /**
     * The request has the same shape as getTransferInfo. Only the path and the result type differ.
     */
    @lu4e28Li1LL
    @LlLI1(IL1Iii = "user/vip/transfer")
    ILil_2<ResultBean<Integer>> transfer(@I1I(IL1Iii = "key") String key, @u4e28il(IL1Iii = "ParamSign") String string);
}
