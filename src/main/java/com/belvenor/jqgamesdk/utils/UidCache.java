/*
 * Saves a uid under the key uid in the private preferences file jq_uid_cache; apply writes it
 * asynchronously.
 */
package com.belvenor.jqgamesdk.utils;

import android.content.Context;

public class UidCache {

    public static void saveUid(String uid) {
        ResourceUtils.getContext().getSharedPreferences("jq_uid_cache", Context.MODE_PRIVATE)
                .edit().putString("uid", uid).apply();
    }
}
