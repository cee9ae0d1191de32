/*
 * Stand-in for the channel SDK (a sign-in and billing service that cannot be had here): only the
 * members FusionSdk calls. Login succeeds with a channel user id and a fresh token, logout and exit
 * report success, pay answers unpaid unless a test sets it paid. Each call is logged under the tag
 * "ChannelStub".
 */
package com.myzrsyxiaomi;

import com.myzrsyxiaomi.notifier.ExitNotifier;
import com.myzrsyxiaomi.notifier.InitNotifier;
import com.myzrsyxiaomi.notifier.LoginNotifier;
import com.myzrsyxiaomi.notifier.LogoutNotifier;
import com.myzrsyxiaomi.notifier.PayNotifier;
import com.myzrsyxiaomi.notifier.SwitchAccountNotifier;

public class Platform {
    private static final Platform INSTANCE = new Platform();

    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    ExitNotifier exitNotifier;
    PayNotifier payNotifier;

    public static Platform getInstance() {
        return INSTANCE;
    }

    public void setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
    }

    public void setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
    }

    /** The channel shows no exit dialog of its own. */
    public boolean isShowExitDialog() {
        return false;
    }

    static void log(String msg) {
        android.util.Log.i("ChannelStub", msg);
    }
}
