/*
 * Windowless step of a payment. createIntent packs the PaymentInfo as a serializable extra, and
 * onCreate unpacks it, asks FusionSdk to add the order and finishes. A missing extra reaches
 * addOrder as null.
 */
package com.belvenor.jqgamesdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.fusion.FusionSdk;

/**
 * 创建订单后关闭，支付由渠道完成
 */
public class PayActivity extends BaseActivity {

    private static final String EXTRA_PAYMENT_INFO = "payment_info";

    public static Intent createIntent(Activity activity, PaymentInfo paymentInfo) {
        return new Intent(activity, PayActivity.class).putExtra(EXTRA_PAYMENT_INFO, paymentInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FusionSdk.getInstance().addOrder((PaymentInfo) getIntent().getSerializableExtra(EXTRA_PAYMENT_INFO));
        // Finishing inside onCreate means the activity never becomes visible.
        finish();
    }
}
