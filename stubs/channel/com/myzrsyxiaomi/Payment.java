/* Stand-in for the channel SDK's type of this name; Platform.java says what the stand-in does. */
package com.myzrsyxiaomi;

import android.app.Activity;

import com.myzrsyxiaomi.entity.GameRoleInfo;
import com.myzrsyxiaomi.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    private boolean paid;

    public static Payment getInstance() {
        return INSTANCE;
    }

    /** Only a test's own call makes the stand-in answer paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Platform.log("pay " + orderInfo + " " + roleInfo);
        if (paid) {
            Platform.getInstance().payNotifier.onSuccess("pay", orderInfo.toString(), "paid");
        } else {
            Platform.getInstance().payNotifier.onFailed("pay", orderInfo.toString(), "unpaid");
        }
    }
}
