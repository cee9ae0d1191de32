/*
 * Reports whether this app's process is in the foreground. It uses the context inherited from
 * ResourceUtils, so ResourceUtils.init must have run first. A null process list, or no entry named
 * after the package, gives false.
 */
package com.belvenor.jqgamesdk.utils;

import android.app.ActivityManager;
import android.content.Context;

public class AppStateUtils extends ResourceUtils {

    public static boolean isAppInForeground() {
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.processName.equals(getContext().getPackageName())) {
                // The first entry named after the package decides: true only at
                // IMPORTANCE_FOREGROUND.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
