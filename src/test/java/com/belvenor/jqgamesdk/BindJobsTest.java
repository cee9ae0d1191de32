/*
 * Robolectric tests of the verify-code, phone-binding and real-name flows against the
 * MockWebServer held by GameHarness. A reply is queued before each call, and helpers turn each
 * outcome into a comparable string. For verify codes that string is the latest toast; for binds it
 * is the recorder's text. The first test also reads back the recorded requests to check their
 * paths and bodies. The second walks through server error codes and HTTP 500 replies.
 */
package com.belvenor.jqgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvenor.jqgamesdk.bean.cp.AuthInfo;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.config.SdkConfig;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindJobsTest {
    private static final String PHONE = "13800000000";
    /**
     * JUnit builds a new test instance per method, so each test gets a fresh harness, and stop
     * shuts its server down afterwards.
     */
    private final GameHarness harness = new GameHarness();

    @After
    public void stop() throws Exception {
        harness.server.shutdown();
    }

    private String verifyCodeToast(String code) throws Exception {
        harness.answer(code, "{}");
        JqGame.sendVerifyCode(PHONE);
        // sendVerifyCode has no listener, so a toast appearing is the only sign that the reply was
        // handled.
        GameHarness.await(() -> GameHarness.lastToast() != null);
        String toast = GameHarness.lastToast();
        // Clearing the toast record means the next call's wait sees only its own toast.
        org.robolectric.shadows.ShadowToast.reset();
        return toast;
    }

    private String bind(MockResponse response) throws Exception {
        // The reply is queued before the call so that the bind request consumes it; the returned
        // text lists successes, then failures.
        harness.server.enqueue(response);
        GameHarness.Recorder<String> result = new GameHarness.Recorder<>();
        JqGame.bindPhone(PHONE, "123456", result);
        GameHarness.await(result::done);
        return result.toString();
    }

    private static MockResponse answer(String code) {
        return new MockResponse().setBody(GameHarness.code(code, "{}"));
    }

    @Test
    public void codeBindAndRealName() throws Exception {
        harness.init();
        // The login reply carries uid u7 and token t7; the check on the real-name body at the end
        // relies on that uid.
        harness.login("00000", "{\"uid\":\"u7\",\"userName\":\"p\",\"token\":\"t7\"}");
        assertEquals("验证码已发送", verifyCodeToast("00000"));
        assertEquals("[绑定成功] / []", bind(answer("00000")));
        // A successful bind records the phone in SdkConfig.boundPhone.
        assertEquals(PHONE, SdkConfig.boundPhone);

        harness.answer("00000", "{\"isAuth\":\"1\",\"birthday\":\"2000-01-01\"}");
        GameHarness.Recorder<AuthInfo> auth = new GameHarness.Recorder<>();
        JqGame.checkRealName(auth);
        GameHarness.await(auth::done);
        assertEquals("1 2000-01-01", auth.successes.get(0).getIsAuth() + " " + auth.successes.get(0).getBirthday());

        // takeRequest returns requests in arrival order and waits if fewer than five have come.
        // The checks expect the verify-code, bind and real-name posts at indices 2 to 4, after the
        // two setup requests.
        String[] paths = new String[5];
        for (int i = 0; i < 5; i++) {
            RecordedRequest request = harness.server.takeRequest();
            // Path and body are joined so that one string can be checked for both the route and
            // the payload.
            paths[i] = request.getPath() + request.getBody().readUtf8();
        }
        assertTrue(paths[2], paths[2].startsWith("/sdk/verifyCode") && paths[2].contains("\"phone\":\"" + PHONE));
        assertTrue(paths[3], paths[3].startsWith("/sdk/bindPhone") && paths[3].contains("\"code\":\"123456\""));
        assertTrue(paths[4], paths[4].startsWith("/sdk/checkRealName") && paths[4].contains("\"sessionUid\":\"u7\""));
    }

    @Test
    public void serverCodesAndErrors() throws Exception {
        // No init or login runs here; each server code is expected to produce its own toast text.
        assertEquals("验证码类型错误", verifyCodeToast("30014"));
        assertEquals("验证码发送失败", verifyCodeToast("30015"));
        assertEquals("验证码已发送，请稍后再试", verifyCodeToast("30016"));
        // Cleared first so that the final check proves no failed bind wrote the phone.
        SdkConfig.boundPhone = "";
        assertEquals("[] / [该手机号已被绑定]", bind(answer("30044")));
        assertEquals("[] / [验证码已过期]", bind(answer("30018")));
        assertEquals("[] / [验证码错误]", bind(answer("30017")));
        // An HTTP 500 reply ends in the general bind-failure message rather than a code-specific
        // one.
        assertEquals("[] / [绑定手机失败]", bind(new MockResponse().setResponseCode(500)));
        assertEquals("", SdkConfig.boundPhone);

        // A 500 on the real-name check must reach the listener as a single onFail with its own
        // message and no success.
        harness.server.enqueue(new MockResponse().setResponseCode(500));
        GameHarness.Recorder<AuthInfo> auth = new GameHarness.Recorder<>();
        JqGame.checkRealName(auth);
        GameHarness.await(auth::done);
        assertEquals("[] / [实名认证查询失败]", auth.toString());
    }
}
