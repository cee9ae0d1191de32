/*
 * Immutable login result passed to the game's login listener, holding the uid and session string
 * given to the constructor.
 */
package com.belvenor.jqgamesdk.bean.cp;

public class LoginInfo {
    private final String uid;
    private final String session;

    public LoginInfo(String uid, String session) {
        this.uid = uid;
        this.session = session;
    }

    public String getUid() {
        return uid;
    }

    public String getSession() {
        return session;
    }
}
