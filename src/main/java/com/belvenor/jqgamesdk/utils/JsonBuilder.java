/*
 * Builds the JSON strings that RetrofitUtils posts. Session requests pass through withSession,
 * which appends sessionUid and token from SdkConfig when the body is built, so each carries
 * whatever session SdkConfig holds at that moment. The init and fusion-login bodies carry no
 * session fields.
 */
package com.belvenor.jqgamesdk.utils;

import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.config.SdkConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 拼装发给 SDK 服务器的 JSON 请求体
 */
public final class JsonBuilder {

    private static final JsonBuilder INSTANCE = new JsonBuilder();

    private final Gson gson = new Gson();

    public static JsonBuilder getInstance() {
        return INSTANCE;
    }

    /** JsonBuilder holds no per-request state, so this is the shared instance too. */
    public static JsonBuilder create() {
        return INSTANCE;
    }

    /** 初始化：包名和手机号 */
    public String build() {
        JsonObject json = new JsonObject();
        // Reads the package name through ResourceUtils, so ResourceUtils.init must already have
        // run.
        json.addProperty("packageName", ResourceUtils.getContext().getPackageName());
        json.addProperty("phoneNumber", SdkConfig.phoneNumber);
        return json.toString();
    }

    public String createFusionLoginBody(String uid, String token) {
        JsonObject json = new JsonObject();
        // The channel's uid and token go under channelUid and channelToken, with no session fields
        // added.
        json.addProperty("channelUid", uid);
        json.addProperty("channelToken", token);
        return json.toString();
    }

    public String createAddOrderBody(PaymentInfo paymentInfo) {
        // Gson turns each non-null PaymentInfo field into a key named after it, in declaration
        // order, and withSession then adds two more. The example game's order with SdkConfig at
        // sessionUid u7 and token t7 gives
        // {"uid":"u7","serverId":"s1","roleId":"r1","roleName":"Hero","orderAmount":"6","subject":"60
        // gems","sessionUid":"u7","token":"t7"}.
        return withSession(gson.toJsonTree(paymentInfo).getAsJsonObject()).toString();
    }

    public String toRoleInfoJson(RoleInfo roleInfo) {
        return withSession(gson.toJsonTree(roleInfo).getAsJsonObject()).toString();
    }

    public String createVerifyCodeBody(String phone) {
        JsonObject json = withSession(new JsonObject());
        json.addProperty("phone", phone);
        // Every verify-code body carries the same fixed type value, whatever the phone.
        json.addProperty("type", "bind");
        return json.toString();
    }

    public String createBindPhoneBody(String phone, String code) {
        JsonObject json = withSession(new JsonObject());
        json.addProperty("phone", phone);
        json.addProperty("code", code);
        return json.toString();
    }

    public String createCheckRealNameBody() {
        return withSession(new JsonObject()).toString();
    }

    /** 登录后的 uid 和 token */
    private JsonObject withSession(JsonObject json) {
        json.addProperty("sessionUid", SdkConfig.sessionUid);
        json.addProperty("token", SdkConfig.token);
        return json;
    }
}
