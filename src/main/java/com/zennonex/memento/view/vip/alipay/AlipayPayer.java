/*
 * Runs an Alipay payment off the calling thread and reports the outcome through EventBus. pay
 * starts a new thread whose PayRunnable calls doPay. doPay blocks in PayTask.payV2, then posts the
 * result map to handler, which runs on the looper of the thread that built this object. A 9000
 * status posts Event 10 with the parsed result and calls VipHelper.enableForceVip; any other
 * status posts Event 9.
 */
package com.zennonex.memento.view.vip.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.Event;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AlipayPayer {

    private Activity activity;

    public AlipayPayer(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult alipayResult = new PayResult((Map<String, String>) msg.obj);
                    alipayResult.getResult();
                    String resultStatus = alipayResult.getResultStatus();
                    // TextUtils.equals returns false for a null status, so a missing status also
                    // ends up as the Event 9 branch.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventBus.getDefault()
                                .post(new Event(10, alipayResult));
                        VipHelper.enableForceVip();

                    } else {
                        EventBus.getDefault().post(new Event(9));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void pay(String orderInfo) {
        Runnable runnable = PayRunnable.create(this, orderInfo);
        // 必须异步调用
        Thread payThread = new Thread(runnable);
        payThread.start();
    }

    /**
     * Package-private so PayRunnable can call it from the worker thread. It must stay off the main
     * thread, because payV2 blocks until it returns a result.
     */
    final void doPay(String orderInfo) {
        PayTask alipay = new PayTask(activity);
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Message msg = new Message();
        // 1 is the only what value that handleMessage acts on; any other value is ignored.
        msg.what = 1;
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
