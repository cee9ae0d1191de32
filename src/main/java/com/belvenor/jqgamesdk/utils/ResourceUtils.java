/*
 * Static holder for the application context, plus lookups of resources by name. init keeps the
 * application context rather than the caller's, so no activity is held here. Until init runs,
 * getContext returns null and the lookups throw a NullPointerException. getIdentifier returns 0
 * for a name it cannot find.
 */
package com.belvenor.jqgamesdk.utils;

import android.content.Context;

/**
 * 按名称查找资源，上下文由 JqApplication 交给它
 */
public class ResourceUtils {

    private static Context context;

    public static void init(Context context) {
        ResourceUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static int getResId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name, String type) {
        return getResId(name, type);
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }
}
