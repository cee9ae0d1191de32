package com.belvenor.jqgamesdk.init;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.belvenor.jqgamesdk.ball.FloatBallManager;
import com.belvenor.jqgamesdk.common.SdkCore;
import com.belvenor.jqgamesdk.utils.ActivityHelper;
import com.belvenor.jqgamesdk.utils.AppStateUtils;

/**
 * Lifecycle hooks that see every activity of the app once registered.
 */
class InitActivity$1 implements Application.ActivityLifecycleCallbacks {
    final InitActivity initActivity;

    InitActivity$1(InitActivity activity) {
        this.initActivity = activity;
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
    }

    /**
     * Every resumed activity is tracked and gets the float ball. enterUserCenter runs if the
     * activity is not whitelisted and again if it is blacklisted, so an activity only on the
     * blacklist triggers it twice.
     */
    public void onActivityResumed(Activity activity) {
        ActivityHelper.track(activity);
        SdkCore.switchAccount();
        FloatBallManager.getInstance().attach(activity);
        Object found = null;
        String gameActivityName = activity.getClass().getName();
        for (String whiteActivityName : InitActivity.getWhitelist(this.initActivity)) {
            if (gameActivityName.equals(whiteActivityName)) {
                // found is only tested for null; 1 just marks a match.
                found = 1;
                break;
            }
        }
        if (!(found != null)) {
            SdkCore.enterUserCenter();
        }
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
        // Acts only when the whole app has left the foreground, not on every stop.
        if (!AppStateUtils.isAppInForeground()) {
            SdkCore.enterUserCenter();
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
