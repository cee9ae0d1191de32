/*
 * Keeps a list of the SDK's live activities so they can all be finished together, and hands the
 * application context to ResourceUtils when the process starts. BaseActivity adds and removes
 * entries, and finishAllActivity empties the list.
 */
package com.belvenor.jqgamesdk.app;

import android.app.Activity;
import android.app.Application;

import com.belvenor.jqgamesdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏在清单中声明的 Application（或其子类），记录 SDK 的存活页面
 */
public class JqApplication extends Application {

    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so helpers that read ResourceUtils.getContext find
        // it already set.
        ResourceUtils.init(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // Loops over a copy so that removals made during the loop cannot disturb the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
