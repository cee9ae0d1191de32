/*
 * Body of the fusion-login reply, carrying uid, userName and token, which Gson fills by field
 * name.
 */
package com.belvenor.jqgamesdk.fusion.body;

public class ResultFusionLoginBody {
    private String uid;
    private String userName;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
