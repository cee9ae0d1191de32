/*
 * Immutable real-name result handed to the game's checkRealName listener, with isAuth and birthday
 * kept as the given strings.
 */
package com.belvenor.jqgamesdk.bean.cp;

/**
 * 实名认证结果
 */
public class AuthInfo {
    private final String isAuth;
    private final String birthday;

    public AuthInfo(String isAuth, String birthday) {
        this.isAuth = isAuth;
        this.birthday = birthday;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public String getBirthday() {
        return birthday;
    }
}
