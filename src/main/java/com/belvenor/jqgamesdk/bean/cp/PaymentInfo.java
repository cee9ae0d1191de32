/*
 * Order details the game fills in before calling JqGame.pay. The class is Serializable so that
 * PayActivity.createIntent can carry it as an intent extra. Gson turns its fields into the
 * add-order request, so each field name is also a JSON key, and renaming a field changes what the
 * server receives. Fields left null are omitted from that request, because Gson skips nulls by
 * default.
 */
package com.belvenor.jqgamesdk.bean.cp;

import java.io.Serializable;

public class PaymentInfo implements Serializable {
    private String uid;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String partyName;
    /**
     * The amount is kept as text, for example "6", and it is sent as the JSON string "6" rather
     * than as a number.
     */
    private String orderAmount;
    private String subject;
    /**
     * Free-form string that is copied into the order request untouched.
     */
    private String extraInfo;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
