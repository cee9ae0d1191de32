/* Stand-in for the channel SDK's type of this name; Platform.java says what the stand-in does. */
package com.myzrsyxiaomi;

import android.app.Activity;

import com.myzrsyxiaomi.entity.GameRoleInfo;
import com.myzrsyxiaomi.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();

    private int logins;
    private boolean cancelNextLogin;

    public static User getInstance() {
        return INSTANCE;
    }

    /** A test's own call: the next login is cancelled by the player. */
    public void cancelNextLogin() {
        cancelNextLogin = true;
    }

    public void login(Activity activity) {
        Platform.log("login");
        if (cancelNextLogin) {
            cancelNextLogin = false;
            Platform.getInstance().loginNotifier.onCancel();
        } else {
            logins++;
            Platform.getInstance().loginNotifier.onSuccess(new UserInfo("channel-" + logins, UUID.randomUUID().toString()));
        }
    }

    public void logout(Activity activity) {
        Platform.log("logout");
        Platform.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean create) {
        Platform.log((create ? "createRole " : "updateRole ") + roleInfo);
    }
}
