package com.ixdelin.mobile.module.cashier;

/**
 * 收银订单行上的按钮：2 去支付，1 取消，0 删除
 */
public interface CashierOrderListener {
    /**
     * action uses the codes above, and position is the order's row.
     */
    void onOrderAction(int position, int action);
}
