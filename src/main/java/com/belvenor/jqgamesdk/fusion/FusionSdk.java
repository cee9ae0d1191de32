/*
 * Bridges the game's common SDK layer to a third-party channel SDK (the Platform, Sdk, User and
 * Payment classes) for login, account switching, logout, payment, role reporting, exit and
 * activity lifecycle forwarding. init registers the channel's notifiers, and their callbacks feed
 * results back through SdkCore's login and pay callbacks. A channel login is confirmed with the
 * backend in loginWithFusion before the game sees success. A purchase first creates a server order
 * in addOrder and only then starts the channel payment with that order id. A single shared
 * instance holds the logout flag and the last reported role level, which later calls read.
 */
package com.belvenor.jqgamesdk.fusion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.belvenor.jqgamesdk.app.JqApplication;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.common.SdkCore;
import com.belvenor.jqgamesdk.config.SdkConfig;
import com.belvenor.jqgamesdk.fusion.body.ResultAddOrderBody;
import com.belvenor.jqgamesdk.fusion.body.ResultFusionLoginBody;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.JsonBuilder;
import com.belvenor.jqgamesdk.utils.ToastUtils;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.myzrsyxiaomi.Payment;
import com.myzrsyxiaomi.Platform;
import com.myzrsyxiaomi.Sdk;
import com.myzrsyxiaomi.User;
import com.myzrsyxiaomi.entity.GameRoleInfo;
import com.myzrsyxiaomi.entity.OrderInfo;
import com.myzrsyxiaomi.entity.UserInfo;
import com.myzrsyxiaomi.notifier.ExitNotifier;
import com.myzrsyxiaomi.notifier.InitNotifier;
import com.myzrsyxiaomi.notifier.LoginNotifier;
import com.myzrsyxiaomi.notifier.LogoutNotifier;
import com.myzrsyxiaomi.notifier.PayNotifier;
import com.myzrsyxiaomi.notifier.SwitchAccountNotifier;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.math.BigDecimal;

public class FusionSdk {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile FusionSdk instance;

    /**
     * Cleared after the one extra early role report in submitRoleInfo, so that report goes out at
     * most once per process.
     */
    private boolean firstRoleReportPending = true;
    /**
     * Tells the logout notifier whether a logout came from logout(), which needs no switch-account
     * callback, or from switchAccount or the channel itself, which does.
     */
    private boolean logoutRequested = false;
    /**
     * Last non-empty level passed to submitRoleInfo; payments fall back to it when the order has
     * no level, and it must stay parseable as an int.
     */
    private String roleLevel = "1";

    private FusionSdk() {
    }

    public static FusionSdk getInstance() {
        if (instance == null) {
            synchronized (FusionSdk.class) {
                if (instance == null) {
                    instance = new FusionSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 SDK
     */
    public void init(Activity activity) {

        // Notifiers are set before Sdk.init so that init results are not missed; a success needs
        // no action here.
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String msg, String state) {
                SdkCore.onInitFail(ResourceUtils.getString(ResourceUtils.getResId("init_fail", "string")));
            }
        });

        /** 初始化Sdk */
        Sdk.getInstance().init(activity, "YOUR_APP_ID", "YOUR_APP_KEY");
        //设置注销成功回调
        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // When logout() did not start this logout (switchAccount or a channel-side
                // logout), the float-ball switch-account listener is told.
                if (!logoutRequested) {
                    if (JqGame.sSwitchAccountForFloatBallListener != null) {
                        JqGame.sSwitchAccountForFloatBallListener.onSwitchAccount();
                    }
                } else {
                    // After logout() sets the flag to true, this flips it back to false, so the
                    // next unrequested logout notifies the listener again.
                    logoutRequested = !logoutRequested;
                }
            }

            @Override
            public void onFailed(String info, String state) {
            }
        });


        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A switched-in channel account still has to be confirmed by the backend, like a
                // fresh login.
                loginWithFusion(userInfo.getUID(), userInfo.getToken());
            }

            @Override
            public void onFailed(String info, String state) {
                onLoginFailed(info + ":" + state);

            }

            @Override
            public void onCancel() {

            }
        });

        Platform.getInstance().setExitNotifier(new ExitNotifier() {

            @Override
            public void onSuccess() {
                // The exit only goes ahead if the game registered an exit listener; otherwise a
                // confirmed exit does nothing here.
                if (JqGame.sOnExitListener != null) {
                    JqGame.sOnExitListener.onExit();
                    if (SdkCore.currentActivity != null) {
                        JqApplication application = (JqApplication) SdkCore.currentActivity.getApplication();
                        application.finishAllActivity();
                    }
                    // All activities are finished first, then the process is killed, so nothing
                    // resumes after the exit.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }

            @Override
            public void onFailed(String msg, String state) {
            }
        });
    }

    public void confirmExit() {
        // If the channel shows its own exit dialog, exit is called directly; otherwise a local
        // confirm dialog is shown first to avoid asking twice.
        if (Platform.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(SdkCore.currentActivity);
        } else {
            new AlertDialog.Builder(SdkCore.currentActivity)
                    .setTitle(ResourceUtils.getResId("are_you_sure_quit_game", "string"))
                    .setPositiveButton(ResourceUtils.getResId("confirm_exit", "string"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(SdkCore.currentActivity);
                        }
                    })
                    .setNegativeButton(ResourceUtils.getResId("cancel_exit", "string"), null)
                    .create().show();
        }
    }

    /**
     * Converts the decimal amount string to an int with a factor of one, so fractions are
     * truncated toward zero: "6.99" becomes 6. A non-numeric string makes the BigDecimal
     * constructor throw NumberFormatException.
     */
    private int parseAmount(String orderAmountStr) {
        BigDecimal orderAmount = new BigDecimal(orderAmountStr);
        BigDecimal multiplyAmount = new BigDecimal("1");
        BigDecimal realAmount = orderAmount.multiply(multiplyAmount);
        return realAmount.intValue();
    }


    private void startPayment(final PaymentInfo paymentInfo, String orderId) {
        // 支付结果回调
        Platform.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String type, String content, String info) {
                onPaySuccess(ResourceUtils.getString(ResourceUtils.getResId("pay_success", "string")));
            }

            @Override
            public void onFailed(String type, String content, String info) {
                onPayFailed(ResourceUtils.getString(ResourceUtils.getResId("pay_fail", "string")));
            }

            @Override
            public void onCancel(String s) {
                onPayFailed(ResourceUtils.getString(ResourceUtils.getResId("pay_fail", "string")));
            }
        });

        int amt = parseAmount(paymentInfo.getOrderAmount());
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(paymentInfo.getServerId());
        // Empty server names and role ids fall back to the server id and the account uid, so these
        // channel fields are not left blank.
        gameRoleInfo.setServerName(TextUtils.isEmpty(paymentInfo.getServerName()) ? paymentInfo.getServerId()
                : paymentInfo.getServerName());
        gameRoleInfo.setGameRoleName(paymentInfo.getRoleName());
        gameRoleInfo.setGameRoleID(TextUtils.isEmpty(paymentInfo.getRoleId()) ? paymentInfo.getUid() : paymentInfo.getRoleId());
        // Takes the order's own level when present, otherwise the level last stored by
        // submitRoleInfo, which starts at "1".
        gameRoleInfo.setGameUserLevel(TextUtils.isEmpty(paymentInfo.getRoleLevel()) ? roleLevel : paymentInfo.getRoleLevel());
        gameRoleInfo.setVipLevel("1");
        gameRoleInfo.setGameBalance("0");
        gameRoleInfo.setPartyName(paymentInfo.getPartyName());

        // 商品订单信息
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(orderId);
        orderInfo.setGoodsName(sanitizeGoodsName(paymentInfo.getSubject()));
        // The count is ten times the whole amount, for example 60 for an amount of 6.
        orderInfo.setCount(amt * 10);
        orderInfo.setAmount(amt);
        // The goods id is the original, unconverted amount string, so for example "6.99" is sent
        // as is even though the amount is 6.
        orderInfo.setGoodsID(paymentInfo.getOrderAmount());
        orderInfo.setExtrasParams(paymentInfo.getExtraInfo());

        // 发起支付
        Payment.getInstance().pay(SdkCore.currentActivity, orderInfo,
                gameRoleInfo);
    }

    /**
     * The notifier is set before login starts; a failure or a cancel simply opens the channel
     * login again, so the player cannot leave it without logging in.
     */
    public void login(Activity activity) {

        // 登录回调
        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                loginWithFusion(userInfo.getUID(), userInfo.getToken());
            }

            @Override
            public void onFailed(String info, String state) {
                User.getInstance().login(SdkCore.currentActivity);
            }

            @Override
            public void onCancel() {
                User.getInstance().login(SdkCore.currentActivity);
            }
        });

        User.getInstance().login(activity);

    }

    /**
     * Sends the channel uid and token to the backend; only its reply decides whether the game sees
     * a login success or a failure.
     */
    private void loginWithFusion(String uid, String loginStr) {
        RetrofitUtils.getInstance().fusionLogin(JsonBuilder.getInstance().createFusionLoginBody(uid, loginStr),
                new Observer<ResultContent<ResultFusionLoginBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResultContent<ResultFusionLoginBody> loginContent) {
                        String responseCode = loginContent.getHead().getResponseCode();
                        // Only "00000" counts as success; every other code, the listed ones
                        // included, follows the default branch and shows a failure toast.
                        switch (responseCode) {
                            case "00000":
                                ResultFusionLoginBody loginBody = loginContent.getBody();
                                onLoginSuccess(loginBody.getUid(), loginBody.getUserName(), loginBody.getToken());
                                break;
                            case "30047":
                            case "30010":
                            case "30002":
                            default:
                                String error = ResourceUtils.getString(ResourceUtils.getResId("login_fail", "string"));
                                onLoginFailed(error);
                                ToastUtils.showToast(error);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String msg = ResourceUtils.getString(ResourceUtils.getResId("login_fail", "string"));
                        // A network or parsing error reports a failure to the game but, unlike a
                        // failed code, shows no toast.
                        onLoginFailed(msg);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Clears the flag so that when the logout succeeds, the switch-account listener is called
     * instead of being skipped.
     */
    public void switchAccount() {
        logoutRequested = false;
        User.getInstance().logout(SdkCore.currentActivity);
    }

    /**
     * The backend order must be created first, because its order id becomes the channel payment's
     * CP order id.
     */
    public void addOrder(final PaymentInfo paymentInfo) {
        RetrofitUtils.getInstance().addOrder(JsonBuilder.getInstance().createAddOrderBody(paymentInfo), new Observer<ResultContent<ResultAddOrderBody>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<ResultAddOrderBody> content) {
                String responseCode = content.getHead().getResponseCode();
                switch (responseCode) {
                    case "00000":
                        // Only on "00000" does the channel payment start; any other code or error
                        // ends the purchase as failed without contacting the channel.
                        startPayment(paymentInfo, content.getBody().getOrderId());
                        break;
                    default:
                        onPayFailed(ResourceUtils.getString(ResourceUtils.getResId("pay_fail", "string")));
                }
            }

            @Override
            public void onError(Throwable e) {
                onPayFailed(ResourceUtils.getString(ResourceUtils.getResId("pay_fail", "string")));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Forwards onCreate to the channel SDK before init sets the notifiers and initializes it.
     */
    public void onCreate(Activity activity) {
        Sdk.getInstance().onCreate(activity);
        init(activity);
    }

    public void onStart(Activity activity) {
        Sdk.getInstance().onStart(activity);
    }

    public void onResume(Activity activity) {
        Sdk.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        Sdk.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        Sdk.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        Sdk.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        Sdk.getInstance().onRestart(activity);
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent intent) {
        Sdk.getInstance().onActivityResult(context, requestCode, resultCode, intent);
    }

    public void onNewIntent(Activity context, Intent intent) {
        // The channel's onNewIntent takes only the intent, so the activity argument is not passed
        // on.
        Sdk.getInstance().onNewIntent(intent);
    }

    public void submitRoleInfo(RoleInfo paramRoleInfo) {
        // An empty level leaves the stored roleLevel unchanged, so a later payment still has the
        // last known level.
        if (!TextUtils.isEmpty(paramRoleInfo.getRoleLev())) {
            roleLevel = paramRoleInfo.getRoleLev();
        }
        // Current time in seconds, zero-padded to at least ten digits: 987654321 becomes
        // "0987654321". It is sent as the role creation time on every report.
        String timestamp = String.format("%010d",
                System.currentTimeMillis() / 1000);

        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(paramRoleInfo.getGameServerId());
        gameRoleInfo.setServerName(TextUtils.isEmpty(paramRoleInfo.getGameServerName()) ? paramRoleInfo.getGameServerId()
                : paramRoleInfo.getGameServerName());
        gameRoleInfo.setGameRoleName(paramRoleInfo.getRoleName());
        gameRoleInfo.setGameRoleID(TextUtils.isEmpty(paramRoleInfo.getRoleId()) ? paramRoleInfo.getUid() : paramRoleInfo.getRoleId());
        // 帐户余额
        gameRoleInfo.setGameBalance("0");
        // 游戏对应的 VIP 等级
        gameRoleInfo.setVipLevel("0");
        // 游戏等级
        gameRoleInfo.setGameUserLevel(TextUtils
                .isEmpty(paramRoleInfo.getRoleLev()) ? "0"
                : paramRoleInfo.getRoleLev());
        // 所属帮派
        gameRoleInfo.setPartyName("jq");
        // 角色创建时的时间 单位为秒
        gameRoleInfo.setRoleCreateTime(timestamp);
        gameRoleInfo.setPartyId("1");
        // 性别
        gameRoleInfo.setGameRoleGender("1");
        // 角色战力
        gameRoleInfo.setGameRolePower("1");
        // 角色所在帮派的id
        gameRoleInfo.setPartyRoleId("1");
        // 角色在帮派中的名称
        gameRoleInfo.setPartyRoleName("1");
        // 职业ID
        gameRoleInfo.setProfessionId("1");
        // 职业名字
        gameRoleInfo.setProfession("1");
        // 好友列表
        gameRoleInfo.setFriendlist("无");

        // While the stored level is below 3, the first report is sent once more with the true flag
        // before the normal report. A non-numeric stored level makes parseInt throw
        // NumberFormatException.
        if (Integer.parseInt(roleLevel) < 3 && firstRoleReportPending) {
            User.getInstance().setGameRoleInfo(SdkCore.currentActivity, gameRoleInfo, true);
            firstRoleReportPending = false;
        }
        // Every call ends with a report using the false flag, including the first one.
        User.getInstance().setGameRoleInfo(SdkCore.currentActivity, gameRoleInfo, false);
    }

    public void logout() {
        // Set before logout so the logout notifier, which may fire right away, sees it and skips
        // the switch-account callback.
        logoutRequested = true;
        User.getInstance().logout(SdkCore.currentActivity);
    }

    private void onLoginSuccess(String uid, String uName, String session) {
        // The backend token is stored even when the game has not set a login callback; the user
        // name is stored only when it has.
        SdkConfig.token = session;
        LoginInfo logininfo = new LoginInfo(uid, session);
        if (SdkCore.loginCallback != null) {
            SdkConfig.userName = uName;
            SdkCore.loginCallback.onSuccess(logininfo);
        }
    }

    /**
     * Removes the ASCII digits 0 to 9 from the subject: "60钻石" becomes "钻石". A null, empty or
     * all-digit subject such as "100" ends up empty and is replaced with the fixed default name.
     */
    private String sanitizeGoodsName(String subject) {
        StringBuilder goodsName = new StringBuilder();
        if (subject != null && !TextUtils.isEmpty(subject)) {
            for (int i = 0; i < subject.length(); i++) {
                if (!(subject.charAt(i) >= '0' && subject.charAt(i) <= '9')) {
                    goodsName.append(subject.charAt(i));
                }
            }
        }
        if (TextUtils.isEmpty(goodsName.toString())) {
            goodsName.append("钻石");
        }
        return goodsName.toString();
    }

    private void onLoginFailed(String msg) {
        // Clears the uid, token and user name before telling the game, so no earlier session
        // values remain after a failed login.
        SdkConfig.uid = "";
        SdkConfig.token = "";
        SdkConfig.userName = "";
        if (SdkCore.loginCallback != null) {
            SdkCore.loginCallback.onFail(msg);
        }
    }

    private void onPayFailed(String msg) {
        // Every payment failure shows a toast, even when the game has no pay callback.
        ToastUtils.showToast(msg);
        if (SdkCore.payCallback != null) {
            SdkCore.payCallback.onFail(msg);
        }
    }

    private void onPaySuccess(String msg) {
        if (SdkCore.payCallback != null) {
            SdkCore.payCallback.onSuccess(msg);
        }
    }
}
