package com.belvenor.jqgamesdk.common;

import android.util.Log;

import com.belvenor.jqgamesdk.config.SdkConfig;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.result.ICallBack;
import com.belvenor.jqgamesdk.utils.UidCache;

final class SdkCore$5 implements ICallBack {
    public void onSuccess(Object o) {
      onLoginSuccess((LoginInfo) o);
    }

    public void onLoginSuccess(LoginInfo loginInfo) {
        // Order here: session uid, flag, notifyLoginComplete, uid cache, then the game's listener.
        SdkConfig.sessionUid = loginInfo.getUid();
        SdkCore.loggedIn = true;
        SdkCore.notifyLoginComplete();
        UidCache.saveUid(loginInfo.getUid());
        if (JqGame.sIResultLoginInfo != null) {
            JqGame.sIResultLoginInfo.onSuccess(loginInfo);
        }

        // Counts every successful login, even when no listener is registered.
        JqGame.sLoginSuccessTimes++;
        Log.i("JqGameTimes", "登录成功次数: " + JqGame.sLoginSuccessTimes + "uid:" + loginInfo.getUid());
    }

    public void onFail(String failMsg) {
        // A failed login always clears loggedIn, even after an earlier success.
        SdkCore.loggedIn = false;
        if (JqGame.sIResultLoginInfo != null) {
            JqGame.sIResultLoginInfo.onFail(failMsg);
        }
    }
}
