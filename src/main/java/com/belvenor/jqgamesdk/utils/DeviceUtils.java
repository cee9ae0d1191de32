/*
 * Reads the device's line-one phone number through TelephonyManager, using ResourceUtils' context;
 * the result can be null or empty when the SIM does not expose it.
 */
package com.belvenor.jqgamesdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    /** 需要 READ_PHONE_STATE 权限 */
    public static String getPhoneNumber() {
        TelephonyManager manager = (TelephonyManager) ResourceUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getLine1Number();
    }
}
