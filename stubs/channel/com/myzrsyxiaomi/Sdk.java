/* Stand-in for the channel SDK's type of this name; Platform.java says what the stand-in does. */
package com.myzrsyxiaomi;

import android.app.Activity;
import android.content.Intent;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String appId, String appKey) {
        Platform.log("init " + appId);
        Platform.getInstance().initNotifier.onSuccess();
    }

    public void exit(Activity activity) {
        Platform.log("exit");
        Platform.getInstance().exitNotifier.onSuccess();
    }

    public void onCreate(Activity activity) {
        Platform.log("onCreate");
    }

    public void onStart(Activity activity) {
        Platform.log("onStart");
    }

    public void onResume(Activity activity) {
        Platform.log("onResume");
    }

    public void onPause(Activity activity) {
        Platform.log("onPause");
    }

    public void onStop(Activity activity) {
        Platform.log("onStop");
    }

    public void onDestroy(Activity activity) {
        Platform.log("onDestroy");
    }

    public void onRestart(Activity activity) {
        Platform.log("onRestart");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Platform.log("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Intent intent) {
        Platform.log("onNewIntent");
    }
}
