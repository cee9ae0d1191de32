/*
 * Body of the real-name check reply; Gson fills isAuth and birthday by field name, without
 * setters.
 */
package com.belvenor.jqgamesdk.bean.result;

public class ResultCheckRealNameAuthBody {
    private String isAuth;
    private String birthday;

    public String getIsAuth() {
        return isAuth;
    }

    public String getBirthday() {
        return birthday;
    }
}
