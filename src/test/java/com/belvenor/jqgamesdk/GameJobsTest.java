/*
 * Exercises the game-facing JqGame calls against queued server answers and the channel's recorded
 * calls: login, pay, role reports, switch and logout, lifecycle forwarding and exit. The channel
 * classes log every call under the tag ChannelStub. channel() rebuilds the call order from
 * ShadowLog, and request() fishes a given path out of the server's recorded requests. Payment is a
 * single static instance, so its paid flag is reset after each test.
 */
package com.belvenor.jqgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.common.SdkCore;
import com.belvenor.jqgamesdk.config.SdkConfig;
import com.belvenor.jqgamesdk.pay.PayActivity;
import com.myzrsyxiaomi.Payment;
import com.myzrsyxiaomi.User;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * The token is expected back as the session, and the uid as SdkConfig.sessionUid.
     */
    private static final String LOGIN = "{\"uid\":\"u1\",\"userName\":\"player\",\"token\":\"t1\"}";
    private final GameHarness harness = new GameHarness();
    private final List<String> heard = new ArrayList<>();

    @After
    public void stop() throws Exception {
        // Payment.getInstance() always returns the same object, so a paid flag set by one test
        // would carry into the next.
        Payment.getInstance().setPaid(false);
        harness.server.shutdown();
    }

    /**
     * Returns the logged channel messages in order, such as "login" or "pay {...}"; the log level
     * is dropped.
     */
    private List<String> channel() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ChannelStub")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /**
     * takeRequest blocks until a request arrives, so asking for a path that was never requested
     * hangs. Requests for other paths taken on the way are dropped.
     */
    private RecordedRequest request(String path) throws Exception {
        RecordedRequest request;
        do {
            request = harness.server.takeRequest();
        } while (!request.getPath().equals(path));
        return request;
    }

    /**
     * Pays 6 for subject "60钻石" and builds the PayActivity that JqGame.pay started. That activity
     * creates the order and calls the channel, and the method waits for the game callback.
     */
    private GameHarness.Recorder<String> pay() throws Exception {
        PaymentInfo info = new PaymentInfo();
        info.setOrderAmount("6");
        info.setSubject("60钻石");
        info.setServerId("s1");
        info.setRoleId("r1");
        GameHarness.Recorder<String> result = new GameHarness.Recorder<>();
        JqGame.pay(harness.game, info, result);
        // Robolectric only records started activities, so PayActivity has to be built here to run
        // at all.
        Intent intent = shadowOf(harness.game).getNextStartedActivity();
        Robolectric.buildActivity(PayActivity.class, intent).setup();
        GameHarness.await(result::done);
        return result;
    }

    @Test
    public void loginReachesTheGameAndShowsTheFloatBall() throws Exception {
        harness.init();
        GameHarness.Recorder<LoginInfo> login = harness.login("00000", LOGIN);
        assertEquals("t1", login.successes.get(0).getSession());
        assertEquals("u1", SdkConfig.sessionUid);
        // The channel's User hands out ids channel-1, channel-2 and so on, and the fusion login is
        // expected to forward that id.
        assertTrue(request("/sdk/fusionLogin").getBody().readUtf8().contains("\"channelUid\":\"channel-"));

        // the float ball is the user centre's on-screen entry
        View ball = harness.game.getWindow().getDecorView().findViewWithTag("jq_float_ball");
        // The static listener is set after login, so only the click can reach it. The click also
        // clears sessionUid.
        JqGame.sSwitchAccountForFloatBallListener = () -> heard.add("switch");
        ball.performClick();
        assertEquals("[switch]", heard.toString());
        assertEquals("", SdkConfig.sessionUid);
    }

    @Test
    public void loginFailuresAndCancel() throws Exception {
        harness.init();
        for (String code : new String[]{"30047", "30010", "30002", "99999"}) {
            // Every non-success code, with a null body, is expected to give the same failure text
            // and toast, so the game cannot tell the codes apart.
            assertEquals(code, "[] / [登录失败]", harness.login(code, "null").toString());
            assertEquals("登录失败", GameHarness.lastToast());
        }
        // An HTTP 500 takes the request-error path instead of a coded answer, but is expected to
        // end the same way.
        harness.server.enqueue(new MockResponse().setResponseCode(500));
        GameHarness.Recorder<LoginInfo> error = new GameHarness.Recorder<>();
        JqGame.login(harness.game, error);
        GameHarness.await(error::done);
        assertEquals("[] / [登录失败]", error.toString());

        // a cancelled channel login is asked again
        ShadowLog.clear();
        User.getInstance().cancelNextLogin();
        assertEquals(1, harness.login("00000", LOGIN).successes.size());
        // Two logins since the log was cleared: the cancelled one and the retry that succeeds.
        assertEquals(2, channel().stream().filter("login"::equals).count());
    }

    @Test
    public void gatesOnlyToast() throws Exception {
        SdkCore.onInitFail("reset");
        GameHarness.Recorder<LoginInfo> login = new GameHarness.Recorder<>();
        JqGame.login(harness.game, login);
        assertEquals("请先初始化", GameHarness.lastToast());

        // Logout clears any session, so pay meets the login gate.
        JqGame.logout();
        GameHarness.Recorder<String> pay = new GameHarness.Recorder<>();
        JqGame.pay(harness.game, new PaymentInfo(), pay);
        assertEquals("请先登录", GameHarness.lastToast());
        assertNull(shadowOf(harness.game).getNextStartedActivity());
        // The gates only toast: no callback fires, no activity starts and no request is sent, so a
        // game waiting on a callback here waits forever.
        assertFalse(login.done() || pay.done());
        assertEquals(0, harness.server.getRequestCount());
    }

    @Test
    public void payCreatesTheOrderAndTheChannelAnswers() throws Exception {
        harness.init();
        harness.login("00000", LOGIN);
        harness.answer("00000", "{\"orderId\":\"o1\"}");
        // The channel's Payment answers unpaid by default, so this pay fails even though the
        // server created order o1.
        assertEquals("[] / [支付失败]", pay().toString());
        String order = request("/sdk/addOrder").getBody().readUtf8();
        assertTrue(order, order.contains("\"orderAmount\":\"6\"") && order.contains("\"sessionUid\":\"u1\""));
        // Subject "60钻石" is expected to reach the channel split into Count=60 and GoodsName=钻石,
        // with the server's orderId o1 as CpOrderID.
        assertTrue(channel().toString(), channel().get(channel().size() - 1).startsWith("pay {CpOrderID=o1, GoodsName=钻石, Count=60, Amount=6"));

        // Each pay needs its own order answer queued first. With paid set, the channel's success
        // is expected to reach the game as "支付成功".
        Payment.getInstance().setPaid(true);
        harness.answer("00000", "{\"orderId\":\"o2\"}");
        assertEquals("[支付成功] / []", pay().toString());

        // A failed order request (500) and a non-success code (30001) both end in the same failure
        // text.
        harness.server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals("[] / [支付失败]", pay().toString());
        harness.answer("30001", "null");
        assertEquals("[] / [支付失败]", pay().toString());
    }

    @Test
    public void roleReportGoesToServerAndChannel() throws Exception {
        harness.init();
        harness.login("00000", LOGIN);
        RoleInfo role = new RoleInfo();
        role.setRoleName("hero");
        role.setRoleLev("2");
        role.setGameServerId("s9");
        // One answer is queued for each submit.
        harness.answer("00000", "{}");
        JqGame.submitRoleInfo(role);
        harness.answer("00000", "{}");
        JqGame.submitRoleInfo(role);
        assertTrue(request("/sdk/role").getBody().readUtf8().contains("\"roleName\":\"hero\""));
        // Two submits give three channel calls: a createRole followed by two updateRole.
        // ServerName repeats the server id s9 because this RoleInfo sets only the id.
        List<String> calls = channel().subList(channel().size() - 3, channel().size());
        assertTrue(calls.toString(), calls.get(0).startsWith("createRole {ServerID=s9, ServerName=s9, GameRoleName=hero"));
        assertTrue(calls.get(1).startsWith("updateRole") && calls.get(2).startsWith("updateRole"));

        // a role with no level yet still reaches the channel
        role.setRoleLev("");
        harness.answer("00000", "{}");
        JqGame.submitRoleInfo(role);
        // An empty level is expected to be sent as GameUserLevel=0, not as a blank.
        assertTrue(channel().get(channel().size() - 1).contains("GameUserLevel=0"));
    }

    @Test
    public void switchLogoutAndUserCenter() throws Exception {
        harness.init();
        harness.login("00000", LOGIN);
        JqGame.switchAccount(() -> heard.add("logout"));
        assertEquals("", SdkConfig.sessionUid);
        JqGame.enterUserCenter(() -> heard.add("switch"));
        JqGame.logout();
        // Each listener fired once, switchAccount's before enterUserCenter's.
        assertEquals("[logout, switch]", heard.toString());
        // Three logout calls reached the channel across switchAccount, enterUserCenter and logout.
        assertEquals(3, channel().stream().filter("logout"::equals).count());
        JqGame.pay(harness.game, new PaymentInfo(), new GameHarness.Recorder<>());
        assertEquals("请先登录", GameHarness.lastToast());
    }

    @Test
    public void exitAndLifecycle() throws Exception {
        // Runs before init. The first two logged entries, onCreate and init, come from
        // JqGame.onCreate in the harness constructor.
        JqGame.onStart(harness.game);
        JqGame.onResume(harness.game);
        JqGame.onPause(harness.game);
        JqGame.onStop(harness.game);
        JqGame.onRestart(harness.game);
        JqGame.onActivityResult(harness.game, 7, 8, null);
        JqGame.onNewIntent(harness.game, new Intent());
        JqGame.onDestroy(harness.game);
        assertEquals("[onCreate, init YOUR_APP_ID, onStart, onResume, onPause, onStop, onRestart, onActivityResult 7 8, onNewIntent, onDestroy]", channel().toString());

        harness.init();
        JqGame.exit(harness.game, () -> heard.add("exit"));
        // Platform.isShowExitDialog returns false, so the SDK shows its own dialog; its positive
        // button confirms the exit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[exit]", heard.toString());
        // Confirming runs the game's exit listener and then kills the process, which ShadowProcess
        // only records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
