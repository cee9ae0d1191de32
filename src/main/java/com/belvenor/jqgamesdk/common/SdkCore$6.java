package com.belvenor.jqgamesdk.common;

import com.belvenor.jqgamesdk.result.ICallBack;

final class SdkCore$6 implements ICallBack {
    public void onSuccess(Object o) {
        onPaySuccess((String) o);
    }

    public void onPaySuccess(String s) {
        // Only forwards the result. Nothing is reported when no pay listener is registered.
        if (JqGame.sIResultPay != null) {
            JqGame.sIResultPay.onSuccess(s);
        }
    }

    public void onFail(String failMsg) {
        if (JqGame.sIResultPay != null) {
            JqGame.sIResultPay.onFail(failMsg);
        }
    }
}
