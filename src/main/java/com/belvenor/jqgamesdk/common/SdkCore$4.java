package com.belvenor.jqgamesdk.common;

import com.belvenor.jqgamesdk.result.ICallBack;

final class SdkCore$4 implements ICallBack {
    public void onSuccess(Object o) {
   onInitSuccess((String) o);
    }
    public void onInitSuccess(String message) {
        // Sets loggedIn, not initialized, before forwarding. Results are dropped when no init
        // listener is registered.
        SdkCore.loggedIn = true;
        if (JqGame.sIResultInit != null) {
            JqGame.sIResultInit.onSuccess(message);
        }
    }

    public void onFail(String failMsg) {
        SdkCore.loggedIn = false;
        if (JqGame.sIResultInit != null) {
            JqGame.sIResultInit.onFail(failMsg);
        }
    }

}
