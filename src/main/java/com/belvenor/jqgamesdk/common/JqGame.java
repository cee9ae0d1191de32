/*
 * Static entry points that the game calls. Each operation first stores the game's listener in a
 * public static field, then hands off to SdkCore. SdkCore's calls take no listener, so that field
 * is the only place an answer can find it. Only one listener per operation is kept: a second call
 * replaces the first caller's listener before it has been answered. The lifecycle methods forward
 * straight to the FusionSdk singleton.
 */
package com.belvenor.jqgamesdk.common;

import android.app.Activity;
import android.content.Intent;

import com.belvenor.jqgamesdk.bean.cp.AuthInfo;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.fusion.FusionSdk;
import com.belvenor.jqgamesdk.result.IResult;
import com.belvenor.jqgamesdk.result.OnExitListener;
import com.belvenor.jqgamesdk.result.SwitchAccountForFloatBallListener;
import com.belvenor.jqgamesdk.result.SwitchAccountListener;

/**
 * 游戏调用的 SDK 入口
 */
public final class JqGame {

    public static IResult<String> sIResultInit;
    public static IResult<LoginInfo> sIResultLoginInfo;
    public static IResult<String> sIResultPay;
    public static IResult<String> sIResultBind;
    public static IResult<AuthInfo> sIResultCheckRealName;
    public static SwitchAccountListener sSwitchAccountListener;
    /** 渠道或悬浮球发起的切换账号 */
    public static SwitchAccountForFloatBallListener sSwitchAccountForFloatBallListener;
    public static OnExitListener sOnExitListener;
    public static int sLoginSuccessTimes;

    public static void init(Activity activity, IResult<String> result) {
        // The listener is stored before the hand-off so that it is already in place however soon
        // the answer comes.
        sIResultInit = result;
        SdkCore.startInitActivity(activity);
    }

    public static void login(Activity activity, IResult<LoginInfo> result) {
        sIResultLoginInfo = result;
        SdkCore.openPlatform(activity);
    }

    public static void pay(Activity activity, PaymentInfo paymentInfo, IResult<String> result) {
        sIResultPay = result;
        SdkCore.pay(activity, paymentInfo);
    }

    /**
     * The only game-facing operation with neither a listener nor a toast, so the game learns
     * nothing of its outcome.
     */
    public static void submitRoleInfo(RoleInfo roleInfo) {
        SdkCore.submitRoleInfo(roleInfo);
    }

    public static void switchAccount(SwitchAccountListener listener) {
        sSwitchAccountListener = listener;
        SdkCore.switchAccount();
    }

    /**
     * Takes no listener and leaves every stored listener as it is.
     */
    public static void logout() {
        SdkCore.logout();
    }

    public static void enterUserCenter(SwitchAccountForFloatBallListener listener) {
        sSwitchAccountForFloatBallListener = listener;
        SdkCore.enterUserCenter();
    }

    public static void exit(Activity activity, OnExitListener listener) {
        sOnExitListener = listener;
        SdkCore.initFusion(activity);
    }

    /**
     * Has no listener; its outcome shows only as a toast, which is what the example and the tests
     * wait for.
     */
    public static void sendVerifyCode(String phone) {
        SdkCore.sendVerifyCode(phone);
    }

    /**
     * The phone and the code go to SdkCore together, and the stored listener receives the outcome
     * of the bind.
     */
    public static void bindPhone(String phone, String code, IResult<String> result) {
        sIResultBind = result;
        SdkCore.bindPhone(phone, code);
    }

    public static void checkRealName(IResult<AuthInfo> result) {
        sIResultCheckRealName = result;
        SdkCore.checkRealName();
    }

    /**
     * Each lifecycle hook forwards the game activity's callback unchanged to FusionSdk, so the
     * game must call it from the matching callback of its own activity.
     */
    public static void onCreate(Activity activity) {
        FusionSdk.getInstance().onCreate(activity);
    }

    public static void onStart(Activity activity) {
        FusionSdk.getInstance().onStart(activity);
    }

    public static void onResume(Activity activity) {
        FusionSdk.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        FusionSdk.getInstance().onPause(activity);
    }

    public static void onStop(Activity activity) {
        FusionSdk.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        FusionSdk.getInstance().onDestroy(activity);
    }

    public static void onRestart(Activity activity) {
        FusionSdk.getInstance().onRestart(activity);
    }

    /**
     * Passes the request code, result code and data through unchanged.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FusionSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        FusionSdk.getInstance().onNewIntent(activity, intent);
    }
}
