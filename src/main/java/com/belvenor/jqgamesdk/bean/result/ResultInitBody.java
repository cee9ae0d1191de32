/*
 * Body of the sdk/init reply. Gson fills it from keys that must match these field names exactly,
 * thirdPartyPrams included. Every value arrives as a string, flags such as closeState and
 * isFloatDisable too. A key the server leaves out stays null.
 */
package com.belvenor.jqgamesdk.bean.result;

public class ResultInitBody {
    private String thirdPartyPrams;
    private String closeState;
    private String closeUrl;
    private String updateState;
    private String updateUrl;
    private String isFloatDisable;
    private String linkQq;
    private String linkTel;

    public String getThirdPartyPrams() {
        return thirdPartyPrams;
    }

    public String getCloseState() {
        return closeState;
    }

    public String getCloseUrl() {
        return closeUrl;
    }

    public String getUpdateState() {
        return updateState;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getIsFloatDisable() {
        return isFloatDisable;
    }

    public String getLinkQq() {
        return linkQq;
    }

    public String getLinkTel() {
        return linkTel;
    }
}
