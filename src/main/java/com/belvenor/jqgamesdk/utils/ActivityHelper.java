/*
 * Logs the activity's full class name at debug level under the tag JqGame.
 */
package com.belvenor.jqgamesdk.utils;

import android.app.Activity;
import android.util.Log;

public class ActivityHelper {

    public static void track(Activity activity) {
        Log.d("JqGame", "resumed: " + activity.getClass().getName());
    }
}
