/*
 * Runs the SDK's start-up screen: it asks for phone-state permission and stores the phone number
 * in SdkConfig, waits for a network connection, then requests init data and acts on the reply. The
 * reply's package check, close flag and update flag decide between quitting, reporting failure,
 * showing an update dialog, or applying config and launching SplashOneActivity for a result. A
 * full-screen overlay animation plays alongside, and the activity finishes only once both the init
 * outcome and the animation end have been recorded. Nested helper classes supply lifecycle hooks,
 * a WebView client and listeners that reach back into the activity through its package-private
 * members.
 */
package com.belvenor.jqgamesdk.init;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvenor.jqgamesdk.config.SdkConfig;
import com.belvenor.jqgamesdk.app.JqApplication;
import com.belvenor.jqgamesdk.ball.FloatBallManager;
import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultInitBody;
import com.belvenor.jqgamesdk.common.SdkCore;
import com.belvenor.jqgamesdk.pay.PayActivity;
import com.belvenor.jqgamesdk.splash.SplashOneActivity;
import com.belvenor.jqgamesdk.utils.ActivityHelper;
import com.belvenor.jqgamesdk.utils.AppStateUtils;
import com.belvenor.jqgamesdk.utils.DeviceUtils;
import com.belvenor.jqgamesdk.utils.JsonBuilder;
import com.belvenor.jqgamesdk.utils.NetworkUtils;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 启动页，调用初始化并校验包名
 */
public class InitActivity extends BaseActivity {

    /**
     * Non-null only while registered and waiting for connectivity, so onDestroy can tell whether
     * it still has to unregister it.
     */
    private BroadcastReceiver networkReceiver;
    /**
     * Set once the init callback has fired, either as success from the splash result or as
     * failure; finishIfReady also needs animationFinished before it closes the screen.
     */
    private boolean initFinished = false;
    /**
     * Package-private; SplashAnimatorListener writes it directly.
     */
    boolean animationFinished = false;
    /**
     * Built on the thread that constructs the activity, the main thread, and used only to delay
     * init retries.
     */
    private Handler handler = new Handler();
    /**
     * Counts retryInit calls and is never reset, so across the activity's life at most three
     * delayed retries are scheduled.
     */
    private int retryCount = 0;
    /** SDK 自己的页面 */
    private final String[] whitelist = {InitActivity.class.getName(), SplashOneActivity.class.getName(), PayActivity.class.getName()};
    /**
     * Empty, so the blacklist loop in ActivityLifecycleHooks.onActivityResumed finds no match with
     * the current contents.
     */
    private final String[] blacklist = {};

    /**
     * Static accessors let the nested static classes read the instance arrays through the
     * InitActivity they hold.
     */
    static String[] getWhitelist(InitActivity activity) {
        return activity.whitelist;
    }

    static String[] getBlacklist(InitActivity activity) {
        return activity.blacklist;
    }

    /** 更新对话框按钮之后启动闪屏 */
    static void afterDialogClick(InitActivity activity) {
        activity.startSplash();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name through ResourceUtils, not through a generated R
        // constant.
        setContentView(ResourceUtils.getId("activity_init", "layout"));
        //申请读取手机状态的权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is matched in onRequestPermissionsResult, which then calls
            // checkNetwork, so on this branch the network check waits until the user answers.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        } else {
            String phone = DeviceUtils.getPhoneNumber();
            // A null or empty number is stored as "", so SdkConfig.phoneNumber is never null after
            // this.
            SdkConfig.phoneNumber = TextUtils.isEmpty(phone) ? "" : phone;
            checkNetwork();
        }
        // The overlay animation starts in either branch and runs while permission and network work
        // proceed.
        playSplashAnimation();
    }

    /**
     * The package check runs first, so on a mismatch the process is killed before any flag is
     * read. After that a close state of "1" wins over any update state; update state "2" blocks
     * with a forced dialog, "1" offers an optional one, and any other value applies config and
     * starts the splash at once.
     */
    private void handleInitResult(ResultInitBody resultInitBody) {
        verifyPackageName(resultInitBody.getThirdPartyPrams());
        if ("1".equals(resultInitBody.getCloseState())) {
            openBrowser(resultInitBody.getCloseUrl());
            onInitFailed();
        } else if ("2".equals(resultInitBody.getUpdateState())) {
            // On the forced path config is never applied and success can never be reported.
            showForcedUpdateDialog(resultInitBody.getUpdateUrl());
        } else if ("1".equals(resultInitBody.getUpdateState())) {
            showOptionalUpdateDialog(resultInitBody.getUpdateUrl());
            // The dialog does not block, so config is applied straight away while the splash waits
            // for a button press.
            applyConfig(resultInitBody);
        } else {
            applyConfig(resultInitBody);
            startSplash();
        }
    }

    /**
     * Cancelable is false, so back or an outside tap cannot close it; both buttons end in
     * startSplash.
     */
    private void showOptionalUpdateDialog(final String url) {
        new AlertDialog.Builder(this)
                .setTitle(ResourceUtils.getId("update_title", "string"))
                .setCancelable(false)
                .setPositiveButton(ResourceUtils.getId("update", "string"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openBrowser(url);
                        startSplash();
                    }
                })
                .setNegativeButton(ResourceUtils.getId("cancel", "string"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSplash();
                    }
                })
                .create().show();
    }

    /**
     * The only button opens the download URL and then reports failure, so this path always ends in
     * onFailed.
     */
    private void showForcedUpdateDialog(final String url) {
        new AlertDialog.Builder(this)
                .setTitle(ResourceUtils.getId("update_title", "string"))
                .setCancelable(false)
                .setPositiveButton(ResourceUtils.getId("update", "string"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openBrowser(url);
                        onInitFailed();
                    }
                })
                .create().show();
    }

    private void applyConfig(ResultInitBody resultInitBody) {
        // Only the exact string "1" disables the float ball; null or any other value leaves it
        // enabled.
        SdkConfig.floatDisabled = "1".equals(resultInitBody.getIsFloatDisable());
        SdkConfig.linkQq = resultInitBody.getLinkQq();
        SdkConfig.linkTel = resultInitBody.getLinkTel();
    }

    private void checkNetwork() {
        if (NetworkUtils.isNetworkAvailable()) {
            requestInitData();
        } else {
            // Offline: show a toast, then wait for a connectivity broadcast instead of failing.
            ToastUtils.show(ResourceUtils.getString(ResourceUtils.getId("network_not_available", "string")));
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        // request only once when the network comes back
                        unregisterReceiver(this);
                        // Cleared so onDestroy does not unregister the same receiver a second
                        // time, which Android rejects with IllegalArgumentException.
                        networkReceiver = null;
                        requestInitData();
                    }
                }
            };
            registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * Package-private and final so the nested listener and WebView client can call it.
     */
    final void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Targets the stock browser component first; only when it is missing does the system choose a
        // handler.
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Dropping the component turns the explicit intent into an implicit one, so any app
            // that handles the URL can open it.
            intent.setComponent(null);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one startSplash uses. Only result code 2 counts as success; any
        // other result leaves initFinished false, so the activity stays open.
        if (resultCode == 2 && requestCode == 1) {
            SdkCore.initCallback.onSuccess(ResourceUtils.getString(ResourceUtils.getId("init_success", "string")));
            initFinished = true;
            finishIfReady();
        }
    }

    private void startSplash() {
        // Request code 1 routes the splash result to onActivityResult; it shares the value with
        // the permission request, but the two arrive through different callbacks.
        startActivityForResult(new Intent(this, SplashOneActivity.class), 1);
    }

    /**
     * Empty on purpose: back is swallowed so the user cannot leave this screen during init.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from a cancelled request, clears the phone number; in every
        // case checkNetwork follows.
        if (1 == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            String phone = DeviceUtils.getPhoneNumber();
            SdkConfig.phoneNumber = TextUtils.isEmpty(phone) ? "" : phone;
        } else {
            SdkConfig.phoneNumber = "";
        }
        checkNetwork();
    }

    /**
     * thirdPartyPrams is parsed as a JSON object of strings. Any key starting with "pkgName" whose
     * value equals this app's package name passes: with {"pkgName1":"a.b","pkgName2":"com.x"}, an
     * app whose package is com.x passes. With no match, every tracked activity is finished and the
     * process is killed.
     */
    private void verifyPackageName(String thirdPartyPrams) {
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        Map<String, String> map = gson.fromJson(thirdPartyPrams, type);
        String packageName = ResourceUtils.getContext().getPackageName();
        boolean verified = false;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("pkgName")) {
                if (packageName.equals(entry.getValue())) {
                    verified = true;
                    break;
                }
            }
        }
        if (!verified) {
            ((JqApplication) getApplication()).finishAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Called after request errors. Calls 1 to 3 schedule a new request after 3000 ms; from the
     * fourth call on, only the failure toast is shown.
     */
    final void retryInit() {
        retryCount++;
        if (retryCount <= 3) {
            ToastUtils.show(ResourceUtils.getString(ResourceUtils.getId("retry_init_please_wait", "string")));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestInitData();
                }
            }, 3000);
        } else {
            ToastUtils.show(ResourceUtils.getString(ResourceUtils.getId("retry_init_fail", "string")));
        }
    }

    /**
     * Reports failure through the SDK callback and marks init done; the screen still closes only
     * after the animation has also ended.
     */
    final void onInitFailed() {
        SdkCore.initCallback.onFail(ResourceUtils.getString(ResourceUtils.getId("init_fail", "string")));
        initFinished = true;
        finishIfReady();
    }

    /**
     * The overlay is inflated against decorView so it gets layout params without being attached,
     * then added on top at full size. Its touch listener consumes every event, so the UI beneath
     * cannot be touched until it is removed.
     */
    private void playSplashAnimation() {
        final FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        final View view = LayoutInflater.from(this)
                .inflate(ResourceUtils.getId("anim_splash", "layout"), decorView, false);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        decorView.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Animator animator = AnimatorInflater.loadAnimator(this, ResourceUtils.getId("splash", "animator"));
        animator.setTarget(view);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The overlay is removed before the flag is set, so the screen is clear by the
                // time finish may run.
                decorView.removeView(view);
                animationFinished = true;
                finishIfReady();
            }
        });
        animator.start();
    }

    private void finishIfReady() {
        // Both the animation end and the init outcome call this, so this guard stops a second
        // finish() once finishing has begun.
        if (isFinishing()) {
            return;
        }
        if (initFinished && animationFinished) {
            finish();
        }
    }

    private void requestInitData() {
        // The request body comes from the JsonBuilder singleton, and the reply is delivered to
        // this observer.
        RetrofitUtils.getInstance().init(JsonBuilder.getInstance().build(), new Observer<ResultContent<ResultInitBody>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultInitBody> response) {
                // Only the two listed codes are handled. Any other code neither retries nor
                // invokes the init callback.
                switch (response.getHead().getResponseCode()) {
                    case "00000":
                        handleInitResult(response.getBody());
                        break;
                    case "30046":
                        ToastUtils.showResource(ResourceUtils.getId("player_is_banned", "string"));
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any transport or parsing error goes to retryInit, which allows up to three
                // delayed attempts.
                retryInit();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Holds the InitActivity so it can read the white and black lists; only the resumed and
     * stopped callbacks do any work.
     */
    static class ActivityLifecycleHooks implements Application.ActivityLifecycleCallbacks {
        final InitActivity initActivity;

        ActivityLifecycleHooks(InitActivity activity) {
            this.initActivity = activity;
        }

        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        public void onActivityStarted(Activity activity) {
        }

        /**
         * On every resume it tracks the activity, calls switchAccount and attaches the float ball.
         * It then calls enterUserCenter if the class is not whitelisted: a game activity such as
         * com.game.Main triggers it, while PayActivity does not.
         */
        public void onActivityResumed(Activity activity) {
            ActivityHelper.track(activity);
            SdkCore.switchAccount();
            FloatBallManager.getInstance().attach(activity);
            // Used only as a match marker: null means no name matched, and any non-null value
            // means a match.
            Object found = null;
            String gameActivityName = activity.getClass().getName();
            for (String whiteActivityName : InitActivity.getWhitelist(this.initActivity)) {
                if (gameActivityName.equals(whiteActivityName)) {
                    found = 1;
                    break;
                }
            }
            if (found == null) {
                SdkCore.enterUserCenter();
            }
            // Reset so the blacklist pass starts without the whitelist result.
            found = null;
            for (String blackActivityName : InitActivity.getBlacklist(this.initActivity)) {
                if (gameActivityName.equals(blackActivityName)) {
                    found = 1;
                    break;
                }
            }
            if (found != null) {
                SdkCore.enterUserCenter();
            }
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
            // Runs enterUserCenter only when a stop leaves the whole app out of the foreground,
            // not on every switch between activities.
            if (!AppStateUtils.isAppInForeground()) {
                SdkCore.enterUserCenter();
            }
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Sends links ending in ".apk" to openBrowser and returns true so the WebView does not load
     * them; every other URL gets the default handling.
     */
    static class ApkLinkWebViewClient extends WebViewClient {
        final InitActivity initActivity;

        ApkLinkWebViewClient(InitActivity activity) {
            this.initActivity = activity;
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.endsWith(".apk")) {
                this.initActivity.openBrowser(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Consumes every touch, just like the anonymous listener on the splash overlay.
     */
    static class BlockTouchListener implements View.OnTouchListener {
        final InitActivity initActivity;

        BlockTouchListener(InitActivity activity) {
            this.initActivity = activity;
        }

        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    /**
     * On end it removes the overlay and sets animationFinished, then calls retryInit, which
     * increments retryCount and may schedule another init request rather than checking
     * finishIfReady.
     */
    static class SplashAnimatorListener extends AnimatorListenerAdapter {
        final InitActivity initActivity;
        final FrameLayout layout;
        final View view;

        SplashAnimatorListener(InitActivity activity, FrameLayout layout, View view) {
            this.initActivity = activity;
            this.layout = layout;
            this.view = view;
        }

        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            this.layout.removeView(this.view);
            this.initActivity.animationFinished = true;
            this.initActivity.retryInit();
        }
    }

    /**
     * Delegates to afterDialogClick, which starts the splash.
     */
    static class StartSplashClickListener implements DialogInterface.OnClickListener {
        final InitActivity initActivity;

        StartSplashClickListener(InitActivity activity) {
            this.initActivity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            InitActivity.afterDialogClick(this.initActivity);
        }
    }

    /**
     * Opens the stored URL and then starts the splash, the same steps as the optional dialog's
     * update button.
     */
    static class UpdateClickListener implements DialogInterface.OnClickListener {
        final InitActivity initActivity;
        final String url;

        UpdateClickListener(InitActivity activity, String str) {
            this.initActivity = activity;
            this.url = str;
        }

        public void onClick(DialogInterface dialog, int which) {
            this.initActivity.openBrowser(this.url);
            InitActivity.afterDialogClick(this.initActivity);
        }
    }

    /**
     * Runs onInitFailed when executed, for example when posted to a Handler.
     */
    static class InitFailedRunnable implements Runnable {
        final InitActivity initActivity;

        InitFailedRunnable(InitActivity activity) {
            this.initActivity = activity;
        }

        public void run() {
            this.initActivity.onInitFailed();
        }
    }
}
