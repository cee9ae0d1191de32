/*
 * Process-wide mutable settings and session values shared by the SDK's classes; the strings start
 * empty rather than null. RetrofitUtils reads baseUrl on each getInstance call, and JsonBuilder
 * adds sessionUid and token to every session request.
 */
package com.belvenor.jqgamesdk.config;

public final class SdkConfig {
    /** SDK 服务器地址，默认指向本机 */
    public static String baseUrl = "http://localhost:8080/";

    public static String token = "";
    public static String userName = "";
    public static String uid = "";
    public static String sessionUid = "";
    public static String sessionToken = "";
    public static String boundPhone = "";
    public static String phoneNumber = "";
    public static boolean floatDisabled;
    public static String linkQq = "";
    public static String linkTel = "";
}
