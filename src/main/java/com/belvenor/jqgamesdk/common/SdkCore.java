/*
 * Holds the SDK's process-wide state and turns game calls into channel, network and UI actions.
 * Two static flags gate the work: initialized, set by the init result, lets openPlatform start a
 * channel login, and loggedIn, set by the login callbacks, lets pay, role submission, account
 * switching and the user center run. Results come back through the static ICallBack fields and the
 * nested observers, which pass each outcome to the matching listener stored on JqGame. The network
 * observers map server response codes to toasts or bind callbacks. Init must succeed before login,
 * and login must succeed before the gated calls.
 */
package com.belvenor.jqgamesdk.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.support.annotation.NonNull;
import android.util.Log;

import com.belvenor.jqgamesdk.app.JqApplication;
import com.belvenor.jqgamesdk.ball.FloatBallManager;
import com.belvenor.jqgamesdk.config.SdkConfig;
import com.belvenor.jqgamesdk.bean.cp.AuthInfo;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.fusion.FusionSdk;
import com.belvenor.jqgamesdk.init.InitActivity;
import com.belvenor.jqgamesdk.pay.PayActivity;
import com.belvenor.jqgamesdk.result.ICallBack;
import com.belvenor.jqgamesdk.result.IResult;
import com.belvenor.jqgamesdk.result.SwitchAccountListener;
import com.belvenor.jqgamesdk.utils.AppStateUtils;
import com.belvenor.jqgamesdk.utils.JsonBuilder;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.ToastHelper;
import com.belvenor.jqgamesdk.utils.ToastUtils;
import com.belvenor.jqgamesdk.utils.UidCache;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import org.json.JSONObject;

/**
 * 这里是SDK功能体实现
 */

public final class SdkCore {
    /**
     * Set by startInitActivity and read by cleanUp and notifyLoginComplete. It stays null until
     * startInitActivity runs, and while it is null cleanUp does nothing.
     */
    public static Activity currentActivity;
    /**
     * Package-visible so the nested callbacks can write it. LoginCallback, InitResultCallback and
     * logout change it, and it gates pay, submitRoleInfo, switchAccount and enterUserCenter.
     */
    static boolean loggedIn;

    /**
     * Only onInitSuccess and onInitFail change it. While it is false, openPlatform shows a toast
     * instead of logging in.
     */
    private static boolean initialized;

    /**
     * Marks init as failed before notifying the game, so a failure after an earlier success blocks
     * later logins again.
     */
    public static void onInitFail(String s) {
        initialized = false;
        IResult<String> sIResultInit = JqGame.sIResultInit;
        if (sIResultInit != null) {
            sIResultInit.onFail(s);
        }

    }


    /**
     * The flag is set before the listener runs, so a listener that calls openPlatform from
     * onSuccess already passes the init check.
     */
    public static void onInitSuccess(String message){
        initialized = true;
        IResult<String> sIResultInit = JqGame.sIResultInit;
        if (sIResultInit != null) {
            sIResultInit.onSuccess(message);
        }
    }
    /** 清除用户数据 */
    private static void clearUserInfo() {
        // Resets the session fields to empty strings, not null. loggedIn is left unchanged, so a
        // caller that ends the session must reset it itself, as logout does.
        SdkConfig.sessionUid = "";
        SdkConfig.sessionToken = "";
        SdkConfig.uid = "";
    }

    // 渠道初始化
    protected static void initFusion(@NonNull Activity activity){
        // Only calls confirmExit on the FusionSdk singleton; the activity argument is not read.
        FusionSdk.getInstance().confirmExit();

    }

    /**
     * CP 调起支付
     */
    protected static void pay(@NonNull Activity activity, @NonNull PaymentInfo params) {
        // The order data reaches PayActivity inside the intent built by createIntent. Without a
        // login, only a toast built from the please_login_first string resource appears.
        if (loggedIn) {
            Intent intent=PayActivity.createIntent(activity, params);
            activity.startActivity(intent);
        } else {
            ToastUtils.show(ResourceUtils.getString(ResourceUtils.getResId("please_login_first", "string")));
        }
    }


    /**
     * 切换账号
     */
    public static void switchAccount(){
        // Unlike logout, this leaves loggedIn true, and the game's onLogout listener runs before
        // the channel logout starts. When no user is logged in, nothing happens and no toast is
        // shown.
        if (loggedIn) {
            clearUserInfo();
            SwitchAccountListener sSwitchAccountListener = JqGame.sSwitchAccountListener;
            if (sSwitchAccountListener!=null){
                sSwitchAccountListener.onLogout();
            }
            FusionSdk.getInstance().logout();
        }
    }

    /**
     * 退出登录
     */
    protected static void logout(){
        // 仅当用户已登录时允许注销
        if (loggedIn){
            // Reset before the data is cleared and the channel is called, so a second logout call
            // does nothing.
            loggedIn = false;
            clearUserInfo();
            FusionSdk.getInstance().logout();
        }
    }

    /**
     * CP 开放平台 调起登录
     *
     * @param activity Activity
     */
    protected static void openPlatform(@NonNull Activity activity) {
        // Init must have succeeded first; otherwise only a toast from the please_init_first string
        // resource appears.
        if (initialized) {
            FusionSdk.getInstance().login(activity);
        } else {
            ToastUtils.show(ResourceUtils.getString(ResourceUtils.getResId("please_init_first", "string")));
        }
    }
    /**
     * 提交角色信息
     *
     */
    protected static void submitRoleInfo(@NonNull RoleInfo roleInfo) {
        if (loggedIn) {
            // Role data goes to the SDK server and, separately, to the channel. The observer
            // ignores every event, so a failed upload is never reported to the game and does not
            // stop the channel call.
            RetrofitUtils.getInstance().sendServer(JsonBuilder.create().toRoleInfoJson(roleInfo),new Observer<ResultContent<JSONObject>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResultContent<JSONObject> jsonObjectResultContent) {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
            FusionSdk.getInstance().submitRoleInfo(roleInfo);
        }
    }


    /** 结束 SDK 的全部页面 */
    static void cleanUp() {
        // Finishes every activity that the application object tracks. The application must be a
        // JqApplication, or the cast throws ClassCastException.
        if (currentActivity != null) {
            ((JqApplication) currentActivity.getApplication()).finishAllActivity();
        }
    }

    /** 登录完成后在当前页面显示悬浮球 */
    static void notifyLoginComplete() {
        // Attaches the float ball to the activity that startInitActivity recorded, not to
        // whichever activity finished the login.
        FloatBallManager.getInstance().attach(currentActivity);
    }

    /** 发送绑定手机的验证码 */
    protected static void sendVerifyCode(String phone) {
        // The outcome is shown only as toasts by VerifyCodeObserver; the game gets no callback.
        RetrofitUtils.getInstance().sendVerifyCode(JsonBuilder.getInstance().createVerifyCodeBody(phone), new VerifyCodeObserver());
    }

    /** 绑定手机 */
    protected static void bindPhone(String phone, String code) {
        // The phone number is kept in the observer so it can be stored in SdkConfig.boundPhone
        // once the server confirms the bind.
        RetrofitUtils.getInstance().bindPhone(JsonBuilder.getInstance().createBindPhoneBody(phone, code), new BindPhoneObserver(phone));
    }

    /** 查询实名认证 */
    protected static void checkRealName() {
        // The answer reaches JqGame.sIResultCheckRealName. CheckRealNameObserver calls that
        // listener without a null check, so it must be set before this call.
        RetrofitUtils.getInstance().checkRealName(JsonBuilder.getInstance().createCheckRealNameBody(), new CheckRealNameObserver());
    }

    /**
     * 启动SDK启动页
     */
    protected static void startInitActivity(@NonNull Activity activity){
        Intent intent=new Intent(activity, InitActivity.class);
        // Recorded here, so currentActivity is the game activity that launched init, not
        // InitActivity.
        currentActivity=activity;
        activity.startActivity(intent);

    }

    /**
     * Clears session data and asks the channel to switch accounts. loggedIn stays true and, unlike
     * switchAccount, the game's switch listener is not called.
     */
    public static void enterUserCenter(){
        if (loggedIn){
            clearUserInfo();
            FusionSdk.getInstance().switchAccount();
        }else{
            ToastUtils.show(ResourceUtils.getString(ResourceUtils.getResId("please_login_first", "string")));
        }
    }

    /**
     * Sends init results to onInitSuccess and onInitFail, which update the initialized flag before
     * notifying the game.
     */
    public static ICallBack<String> initCallback =new ICallBack<String>() {
        @Override
        public void onSuccess(String s) {
            onInitSuccess(s);
        }

        @Override
        public void onFail(String s) {
            onInitFail(s);
        }
    };

    /**
     * A LoginCallback instance, which records the uid, sets loggedIn and shows the float ball on
     * success.
     */
    public static ICallBack<LoginInfo> loginCallback = new LoginCallback();

    /** Bind-phone results from BindPhoneObserver go to the game's bind listener. */
    static ICallBack<String> bindCallback = new BindCallback();

    /**
     * Passes pay results straight to the game's pay listener without touching login or init state.
     * If no listener is set, the result is dropped silently.
     */
    public static ICallBack<String> payCallback =new ICallBack<String>() {
        @Override
        public void onSuccess(String s) {
            IResult<String> sIResultPay = JqGame.sIResultPay;
            if (sIResultPay != null) {
                sIResultPay.onSuccess(s);
            }
        }

        @Override
        public void onFail(String s) {
            IResult<String> sIResultPay = JqGame.sIResultPay;
            if (sIResultPay != null) {
                sIResultPay.onFail(s);
            }
        }
    };

    /**
     * Nothing happens unless the game registered an exit listener. If it did, the game is told
     * first, then SDK pages close, then the process is killed, so onExit must finish its work
     * synchronously.
     */
    static final class ExitClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            if (JqGame.sOnExitListener != null) {
                JqGame.sOnExitListener.onExit();
                SdkCore.cleanUp();
                Process.killProcess(Process.myPid());
            }
        }
    }

    static final class CheckRealNameObserver implements Observer<ResultContent<ResultCheckRealNameAuthBody>> {
        public void onNext(ResultContent<ResultCheckRealNameAuthBody> response) {
            handleRealNameResponse(response);
        }

        public void onSubscribe(Disposable disposable) {
        }

        public void handleRealNameResponse(ResultContent<ResultCheckRealNameAuthBody> response) {

            // Only code 00000 produces a callback, built from the body's isAuth and birthday. Any
            // other code sends neither success nor failure, while onError reports failure with a
            // localized message.
            if ("00000".equals(response.getHead().getResponseCode())) {
                JqGame.sIResultCheckRealName.onSuccess(new AuthInfo(response.getBody().getIsAuth(), response.getBody().getBirthday()));
            }
        }

        public void onError(Throwable throwable) {

            JqGame.sIResultCheckRealName.onFail(AppStateUtils.getString(AppStateUtils.getResId("check_real_name_fail", "string")));
        }

        public void onComplete() {
        }
    }

    /**
     * Has the same shape as initCallback but writes loggedIn instead of initialized, so a success
     * here also passes the login checks in pay and submitRoleInfo.
     */
    static final class InitResultCallback implements ICallBack<String> {
        public void onSuccess(String message) {
            onInitSuccess(message);
        }
        public void onInitSuccess(String message) {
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

    static final class LoginCallback implements ICallBack<LoginInfo> {
        public void onSuccess(LoginInfo loginInfo) {
            onLoginSuccess(loginInfo);
        }

        /**
         * The uid is stored and loggedIn is set before the float ball and the game listener run,
         * so a listener that calls pay or submitRoleInfo passes the login check. The counter grows
         * on every success, so the second success logs the count 2.
         */
        public void onLoginSuccess(LoginInfo loginInfo) {
            SdkConfig.sessionUid = loginInfo.getUid();
            SdkCore.loggedIn = true;
            SdkCore.notifyLoginComplete();
            UidCache.saveUid(loginInfo.getUid());
            if (JqGame.sIResultLoginInfo != null) {
                JqGame.sIResultLoginInfo.onSuccess(loginInfo);
            }

            JqGame.sLoginSuccessTimes++;
            Log.i("JqGameTimes", "登录成功次数: " + JqGame.sLoginSuccessTimes + "uid:" + loginInfo.getUid());
        }

        /**
         * A failed login also clears an earlier logged-in state, which blocks pay until the next
         * success.
         */
        public void onFail(String failMsg) {
            SdkCore.loggedIn = false;
            if (JqGame.sIResultLoginInfo != null) {
                JqGame.sIResultLoginInfo.onFail(failMsg);
            }
        }
    }

    /**
     * Forwards pay results the same way payCallback does, but as a named class.
     */
    static final class PayResultCallback implements ICallBack<String> {
        public void onSuccess(String s) {
            onPaySuccess(s);
        }

        public void onPaySuccess(String s) {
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

    /**
     * BindPhoneObserver calls it through bindCallback, passing localized messages taken from
     * string resources.
     */
    static final class BindCallback implements ICallBack<String> {
        public void onSuccess(String s) {
            onBindSuccess(s);
        }
        public void onBindSuccess(String s) {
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

    /**
     * Accepts and discards every event, for requests whose reply is not needed.
     */
    static final class EmptyResponseObserver implements Observer<ResultContent<JSONObject>> {
        public void onNext(ResultContent<JSONObject> response) {
            handleEmptyResponse(response);
        }

        public void onSubscribe(Disposable disposable) {
        }

        public void handleEmptyResponse(ResultContent<JSONObject> response) {
        }

        public void onError(Throwable throwable) {

        }

        public void onComplete() {
        }
    }

    static final class VerifyCodeObserver implements Observer<ResultContent<JSONObject>> {


        public void onNext(ResultContent<JSONObject> result) {

            handleVerifyCodeResponse(result);
        }

        public void onSubscribe(Disposable disposable) {

        }

        public void handleVerifyCodeResponse(ResultContent<JSONObject> result) {

            // Each listed code maps to one toast; for example, 30016 shows
            // verification_code_exist, and an unlisted code shows nothing. A null response code
            // throws NullPointerException, because a switch on a String calls hashCode.
            switch (result.getHead().getResponseCode()) {
                case "30014":
                    ToastHelper.showToast(AppStateUtils.getString(AppStateUtils.getResId("verify_type_error", "string")));
                    break;
                case "30015":
                    ToastHelper.showToast(AppStateUtils.getString(AppStateUtils.getResId("verification_code_send_error", "string")));
                    break;
                case "00000":
                    ToastHelper.showToast(AppStateUtils.getString(AppStateUtils.getResId("verification_code_sent", "string")));
                    break;
                case "30016":
                    ToastHelper.showToast(AppStateUtils.getString(AppStateUtils.getResId("verification_code_exist", "string")));
                    break;
                default:
                    break;
            }
        }

        /**
         * Network errors show the send-error toast, so the user knows the code was not sent.
         */
        public void onError(Throwable throwable) {
            ToastHelper.showToast(AppStateUtils.getString(AppStateUtils.getResId("verification_code_send_error", "string")));
        }

        public void onComplete() {
        }

    }

    static final class BindPhoneObserver implements Observer<ResultContent<JSONObject>> {
        BindPhoneObserver(String phone) {
            this.phone = phone;
        }

        final String phone;

        public void onNext(ResultContent<JSONObject> result) {
            handleBindPhoneResponse(result);
        }

        public void onSubscribe(Disposable disposable) {
        }

        public void handleBindPhoneResponse(ResultContent<JSONObject> result) {

            // Every result goes through bindCallback. Codes not listed here produce no callback at
            // all.
            switch (result.getHead().getResponseCode()) {
                case "30044":
                    SdkCore.bindCallback.onFail(AppStateUtils.getString(AppStateUtils.getResId("phone_occupied", "string")));
                    break;
                case "00000":
                    // Stored only on 00000, and before the success callback, so the listener
                    // already sees the new number.
                    SdkConfig.boundPhone = phone;
                    SdkCore.bindCallback.onSuccess(AppStateUtils.getString(AppStateUtils.getResId("bind_success", "string")));
                    break;
                case "30018":
                    SdkCore.bindCallback.onFail(AppStateUtils.getString(AppStateUtils.getResId("verification_code_expired", "string")));
                    break;
                case "30017":
                    SdkCore.bindCallback.onFail(AppStateUtils.getString(AppStateUtils.getResId("verification_code_error", "string")));
                    break;
                default:
                    break;
            }
        }

        public void onError(Throwable throwable) {
            // Transport errors always report the generic bind_phone_fail message, which is
            // separate from the coded server failures above.
            SdkCore.bindCallback.onFail(AppStateUtils.getString(AppStateUtils.getResId("bind_phone_fail", "string")));
        }

        public void onComplete() {
        }

    }
}
