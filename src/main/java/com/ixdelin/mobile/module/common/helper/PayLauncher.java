/*
 * Starts a cashier payment from a deep-link URL. It checks login, then parses the amount, bill
 * number, callback URL and, in the mall variant, a mall id. It asks the server to create a cashier
 * order and then opens PayActivity with the returned order. Parsed values sit in static fields
 * that the order-creation step and its callback read later. A static in-progress flag is set just
 * before the server call and cleared on failure, or one second after the pay page opens; while it
 * is set, further start calls return at once.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;
import com.ixdelin.mobile.module.common.models.CashierCreateInfo;
import com.ixdelin.mobile.module.common.models.CashierCreateRequest;

import java.util.ArrayList;
import java.util.List;

public class PayLauncher {
    private static boolean isPayInProgress = false;
    private static long payAmount = 0;
    private static String mallId;
    private static String callbackUrl;

    public static void startPay(Context context, String... params) {
        //是否需要登录
        if (AccountManager.getInstance().needsLogin(context)
                || TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) {
            // Without a logged-in user id, login is started instead and this payment request is
            // dropped.
            LoginLauncher.loginWithAliAuth(context);
            return;
        }
        // Ignores repeat starts while an order is being created or the pay page is opening.
        if (isPayInProgress) {
            return;
        }
        //获取url
        Uri uri = Uri.parse(params[0]);
        //获取路径模式数组
        List<String> pattern = new ArrayList<>(uri.getPathSegments());
        // Example: path /maxh5/pay/1500 becomes [pay, 1500] once the leading maxh5 segment is
        // removed, so index 1 holds the amount 1500. The URL needs at least one path segment, and
        // two after this removal, or get throws IndexOutOfBoundsException.
        if (pattern.get(0).equals("maxh5")) {
            pattern.remove(0);
        }
        callbackUrl = "";
        // Becomes null when the URL has no paramURL query, and that null is passed on as the
        // callback_url extra.
        callbackUrl = uri.getQueryParameter("paramURL");
        payAmount = 0;
        //获取支付金额，路径下标为1
        String amount = pattern.get(1);
        try {
            // A non-numeric amount leaves payAmount at 0, which the next check rejects along with
            // negative amounts.
            payAmount = Long.parseLong(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (payAmount <= 0) {
            ToastUtils.show(context, R.string.pay_money_null);
            return;
        }
        String billNum = uri.getQueryParameter("billNum");
        // Set only after all parsing has succeeded, so a rejected URL never leaves the flag set.
        isPayInProgress = true;
        createCashierOrder(context, billNum);
    }

    private static void createCashierOrder(final Context context, String billNum) {
        CashierCreateRequest request = new CashierCreateRequest();
        request.setMemberId(AccountManager.getInstance().getUserId(context));
        request.setPayPrice(payAmount);
        request.setTitle("b2c pay module");
        request.setTotalPrice(payAmount);
        request.setBillNum(billNum);
        CommonApiManager.getInstance().createCashier(request, new ApiCallbacks.ApiCallback<CashierCreateInfo>() {
            @Override
            public void onSuccess(CashierCreateInfo data) {
                openPayPage(data);
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(context, error);
                // Clearing the flag on failure lets the user retry right away.
                isPayInProgress = false;
            }

            private void openPayPage(CashierCreateInfo info) {
                Intent i = new Intent(context, PayActivity.class);
                i.putExtra("orderId", String.valueOf(info.getId()));
                i.putExtra("bilNum", info.getBillNum());
                i.putExtra("order_price", info.getPayPrice());
                i.putExtra("order_subject", info.getCashierName());
                i.putExtra("payType", 16);
                // callbackUrl is read from the static field at this point; the in-progress flag
                // keeps another start from overwriting it in between.
                i.putExtra("callback_url", callbackUrl);
                context.startActivity(i);
                // The flag stays set for one second after PayActivity is launched, so a duplicate
                // start in that window returns early; new Handler() binds to the looper of the
                // thread running this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPayInProgress = false;
                    }
                }, 1000);
            }
        });

    }

    public static void startBbcPay(Context context, String... params) {
        //是否需要登录
        if (AccountManager.getInstance().needsLogin(context) || TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) {
            LoginLauncher.loginWithAliAuth(context);
            return;
        }
        if (isPayInProgress) {
            return;
        }
        //获取url
        Uri uri = Uri.parse(params[0]);
        //获取路径模式数组
        List<String> pattern = new ArrayList<>(uri.getPathSegments());
        if (pattern.get(0).equals("maxh5")) {
            pattern.remove(0);
        }
        callbackUrl = "";
        callbackUrl = uri.getQueryParameter("paramURL");
        payAmount = 0;
        //获取支付金额，路径下标为1
        String amount = pattern.get(1);
        try {
            payAmount = Long.parseLong(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (payAmount <= 0) {
            ToastUtils.show(context, R.string.pay_money_null);
            return;
        }
        // Example: /maxh5/pay/1500/88 yields mall id 88 at index 2, so the mall variant needs a
        // third segment after any maxh5 removal.
        mallId = pattern.get(2);
        String billNum = uri.getQueryParameter("billNum");
        isPayInProgress = true;
        createBbcCashierOrder(context, billNum);
    }

    private static void createBbcCashierOrder(final Context context, String billNum) {
        CashierCreateRequest request = new CashierCreateRequest();
        request.setMallId(mallId);
        request.setMemberId(AccountManager.getInstance().getUserId(context));
        request.setPayPrice(payAmount);
        request.setTitle("bbc pay module");
        request.setTotalPrice(payAmount);
        request.setBillNum(billNum);
        CommonApiManager.getInstance().createCashier(request, new ApiCallbacks.ApiCallback<CashierCreateInfo>() {
            @Override
            public void onSuccess(CashierCreateInfo data) {
                if (data != null) {
                    openPayPage(data);
                } else {
                    // A null result clears the flag without opening the pay page.
                    isPayInProgress = false;
                }
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(context, error);
                isPayInProgress = false;
            }

            private void openPayPage(CashierCreateInfo info) {
                Intent i = new Intent(context, PayActivity.class);
                i.putExtra("orderId", String.valueOf(info.getId()));
                i.putExtra("mall_id", info.getMallId());
                i.putExtra("bilNum", info.getBillNum());
                i.putExtra("order_price", info.getPayPrice());
                i.putExtra("order_subject", info.getMallName());
                i.putExtra("balance_fee", info.getBalanceFee());
                // This variant also passes the mall id and balance fee, and uses pay type 17 where
                // the other variant uses 16.
                i.putExtra("payType", 17);
                i.putExtra("callback_url", callbackUrl);
                context.startActivity(i);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPayInProgress = false;
                    }
                }, 1000);
            }
        });

    }


}
