package com.belvenor.jqgamesdk.common;

import com.belvenor.jqgamesdk.result.ICallBack;

final class SdkCore$7 implements ICallBack {
    public void onSuccess(Object o) {
       onBindSuccess((String) o);
    }
    public void onBindSuccess(String s) {
        // Only forwards the result. Nothing is reported when no bind listener is registered.
        if (JqGame.sIResultBind != null) {
            JqGame.sIResultBind.onSuccess(s);
        }
    }

    public void onFail(String failMsg) {
        if (JqGame.sIResultBind != null) {
            JqGame.sIResultBind.onFail(failMsg);
        }

    }
}
