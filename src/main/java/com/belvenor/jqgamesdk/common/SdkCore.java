package com.belvenor.jqgamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.belvenor.jqgamesdk.app.JqApplication;
import com.belvenor.jqgamesdk.ball.FloatBallManager;
import com.belvenor.jqgamesdk.config.SdkConfig;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.fusion.FusionSdk;
import com.belvenor.jqgamesdk.init.InitActivity;
import com.belvenor.jqgamesdk.pay.PayActivity;
import com.belvenor.jqgamesdk.result.ICallBack;
import com.belvenor.jqgamesdk.result.IResult;
import com.belvenor.jqgamesdk.result.SwitchAccountListener;
import com.belvenor.jqgamesdk.utils.JsonBuilder;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import org.json.JSONObject;

/**
 * 这里是SDK功能体实现
 */

public final class SdkCore {
    /**
     * Set by startInitActivity before InitActivity is launched, so it holds the last activity
     * passed there.
     */
    public static Activity currentActivity;
    /**
     * Gates pay, submitRoleInfo, switchAccount, logout and enterUserCenter. Login callbacks set
     * it; logout and login failures clear it.
     */
    static boolean loggedIn;

    /**
     * Gates openPlatform. Only onInitSuccess sets it, and a later init failure clears it again.
     */
    private static boolean initialized;public static void onInitFail(String s) {
        initialized = false;
        IResult<String> sIResultInit = JqGame.sIResultInit;
        if (sIResultInit != null) {
            sIResultInit.onFail(s);
        }

    }


    /**
     * The flag is set before the game's listener runs, so a listener that calls openPlatform right
     * away gets through.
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
        // Resets the fields to empty strings, not null.
        SdkConfig.sessionUid = "";
        SdkConfig.sessionToken = "";
        SdkConfig.uid = "";
    }

    // 渠道初始化
    protected static void initFusion(@NonNull Activity activity){
        FusionSdk.getInstance().confirmExit();

    }

    /**
     * CP 调起支付
     */
    protected static void pay(@NonNull Activity activity, @NonNull PaymentInfo params) {
        // When not logged in, only a toast is shown and no pay callback ever fires.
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
        // Does nothing unless logged in. User data is cleared and the game's listener is told
        // before the channel logs out. loggedIn stays true here.
        if (loggedIn) {
            clearUserInfo();
            SwitchAccountListener sSwitchAccountListener = JqGame.sSwitchAccountListener;
            if (sSwitchAccountListener!=null){
                sSwitchAccountListener.onLogout();
            }
            FusionSdk.getInstance().logout2();
        }
    }

    /**
     * 退出登录
     */
    protected static void logout(){
        // 仅当用户已登录时允许注销
        if (loggedIn){
            loggedIn = false;
            clearUserInfo();
            FusionSdk.getInstance().logout2();
        }
    }

    /**
     * CP 开放平台 调起登录
     *
     * @param activity Activity
     */
    protected static void openPlatform(@NonNull Activity activity) {
        // openPlatform needs a successful init first. Otherwise it only shows a toast.
        if (initialized) {
            FusionSdk.getInstance().login2(activity);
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
            // The server response and any error are ignored, so a failed request does not stop the
            // channel submission below.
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
            // Runs at once and does not wait for the server request above.
            FusionSdk.getInstance().submitRoleInfo(roleInfo);
        }
    }


    /** 结束 SDK 的全部页面 */
    static void cleanUp() {
        if (currentActivity != null) {
            ((JqApplication) currentActivity.getApplication()).finishAllActivity();
        }
    }

    /** 登录完成后在当前页面显示悬浮球 */
    static void notifyLoginComplete() {
        FloatBallManager.getInstance().attach(currentActivity);
    }

    /** 发送绑定手机的验证码 */
    protected static void sendVerifyCode(String phone) {
        RetrofitUtils.getInstance().sendVerifyCode(JsonBuilder.getInstance().createVerifyCodeBody(phone), new SdkCore$9());
    }

    /** 绑定手机 */
    protected static void bindPhone(String phone, String code) {
        RetrofitUtils.getInstance().bindPhone(JsonBuilder.getInstance().createBindPhoneBody(phone, code), new SdkCore$10(phone));
    }

    /** 查询实名认证 */
    protected static void checkRealName() {
        RetrofitUtils.getInstance().checkRealName(JsonBuilder.getInstance().createCheckRealNameBody(), new SdkCore$3());
    }

    /**
     * 启动SDK启动页
     */
    protected static void startInitActivity(@NonNull Activity activity){
        Intent intent=new Intent(activity, InitActivity.class);
        // Stored before startActivity so it is already set when InitActivity starts.
        currentActivity=activity;
        activity.startActivity(intent);

    }

    public static void enterUserCenter(){
        // Clears user data before handing off to the channel. loggedIn is left unchanged.
        if (loggedIn){
            clearUserInfo();
            FusionSdk.getInstance().switchAccount();
        }else{
            ToastUtils.show(ResourceUtils.getString(ResourceUtils.getResId("please_login_first", "string")));
        }
    }

    /**
     * Routes through onInitSuccess and onInitFail so the initialized flag changes before the
     * game's listener is called.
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
     * SdkCore$5: session uid, flag, float ball and uid cache are set before the game's listener
     * runs, so the listener can call pay or submitRoleInfo at once.
     */
    public static ICallBack<LoginInfo> loginCallback = new SdkCore$5();

    /** Bind-phone results from SdkCore$10 go to the game's bind listener. */
    static ICallBack<String> bindCallback = new SdkCore$7();

    /**
     * Only forwards the result and changes no state. Results are dropped if the game registered no
     * pay listener.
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



}
