/*
 * Shows short toasts with the application context from ResourceUtils; showToast and showResource
 * both end in show, the latter after resolving a string id.
 */
package com.belvenor.jqgamesdk.utils;

import android.widget.Toast;

public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(ResourceUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showResource(int resId) {
        show(ResourceUtils.getString(resId));
    }
}
