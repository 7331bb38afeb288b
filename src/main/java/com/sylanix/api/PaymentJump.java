/*
 * Opens the host-registered payment or exchange-code Activity from a library Fragment. The page
 * class names come from ABCLibraryApi's setup methods. When no name has been registered, a short
 * toast is shown instead of launching anything.
 */
package com.sylanix.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * 调起支付
 */

public class PaymentJump {
    /**
     * Package-private so that only ABCLibraryApi's setup methods write them; they stay null until
     * registered.
     */
    static String PAYMENT_URI;
    static String EXCHANGE_URI;
    /**
     * Not used in this class; it is public so that a registered page and its caller can share one
     * success value.
     */
    public static final int RESULT_SUCCESS = 200;
    public static final int REQ_PAYMENT = 10201;
    public static final int REQ_EXCHANGE = 10202;

    public static void startPayment(Fragment fragment, Bundle bundle) {
        Context context = fragment.getContext();
        // getContext returns null when the fragment is not attached, and in that case the call
        // returns without any message.
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(PAYMENT_URI)) {
            Toast.makeText(context, "未配置支付页面。", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // setClassName takes the package name from context, so PAYMENT_URI must name an Activity
        // in this app's package.
        intent.setClassName(context, PAYMENT_URI);
        intent.putExtras(bundle);
        // The result comes back to this fragment's onActivityResult with REQ_PAYMENT; the exchange
        // path uses REQ_EXCHANGE instead.
        fragment.startActivityForResult(intent, REQ_PAYMENT);
    }

    public static void startExchange(Fragment fragment, Bundle bundle) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(EXCHANGE_URI)) {
            Toast.makeText(context, "未配置兑换码页面。", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, EXCHANGE_URI);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, REQ_EXCHANGE);
    }
}
