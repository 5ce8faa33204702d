/*
 * Carries one AlipayPayer and its order string into a worker thread and, when run, calls doPay
 * with them. Both fields are final, so each instance stays bound to one order.
 */
package com.zennonex.memento.view.vip.alipay;

final class PayRunnable implements Runnable {

    private final AlipayPayer payer;
    private final String orderInfo;

    private PayRunnable(AlipayPayer payer, String orderInfo) {
        this.payer = payer;
        this.orderInfo = orderInfo;
    }

    public static Runnable create(AlipayPayer payer, String orderInfo) {
        return new PayRunnable(payer, orderInfo);
    }
    @Override
    public void run() {
        payer.doPay(orderInfo);
    }
}
