/*
 * Covers the paths InitActivity takes on the init answer: the normal answer, optional and forced
 * updates, a closed service, a banned code and a package the server does not list. It also covers
 * retries after request errors and a denied permission with no network. Each test queues the
 * answer, starts init through the harness and waits on the answer's visible effect before
 * asserting. That effect is a dialog, a toast, a started activity or a killed process, since the
 * answer is only handled while await polls. One Recorder per test collects the init callbacks and
 * is cleared between cases.
 */
package com.belvenor.jqgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.belvenor.jqgamesdk.config.SdkConfig;
import com.belvenor.jqgamesdk.init.InitActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InitJobTest {
    private final GameHarness harness = new GameHarness();
    private final GameHarness.Recorder<String> result = new GameHarness.Recorder<>();

    @After
    public void stop() throws Exception {
        harness.server.shutdown();
    }

    @Test
    public void initReachesTheGameAfterTheSplash() throws Exception {
        // isFloatDisable "1" is expected to set floatDisabled, which the harness reset to false,
        // and linkQq to be copied into SdkConfig.
        harness.answer("00000", GameHarness.initBody(",\"isFloatDisable\":\"1\",\"linkQq\":\"12345\""));
        InitActivity init = harness.startInit(result);
        GameHarness.await(() -> shadowOf(init).peekNextStartedActivityForResult() != null);
        // The init request is the first one the server got; takeRequest would block if it had not
        // been sent.
        RecordedRequest request = harness.server.takeRequest();
        assertEquals("/sdk/init", request.getPath());
        // The package name sent is the app's own, the same one initBody lists as pkgName1.
        assertTrue(request.getBody().readUtf8().contains("\"packageName\":\"com.belvenor.jqgamesdk\""));
        assertTrue(SdkConfig.floatDisabled);
        assertEquals("12345", SdkConfig.linkQq);

        GameHarness.runSplash(init);
        assertEquals("[初始化成功] / []", result.toString());
        assertTrue(init.isFinishing());
    }

    /** Starts init with the server's answer and waits until the answer has had its effect. */
    private InitActivity initAnswered(String code, String body, Callable<Boolean> answered) throws Exception {
        harness.answer(code, body);
        InitActivity init = harness.startInit(result);
        GameHarness.await(answered);
        return init;
    }

    @Test
    public void updateDialogs() throws Exception {
        // optional: config applies at once, either button starts the splash
        InitActivity init = initAnswered("00000", GameHarness.initBody(",\"updateState\":\"1\",\"updateUrl\":\"http://localhost/new.apk\",\"linkTel\":\"555\""),
                () -> ShadowDialog.getShownDialogs().size() == 1);
        assertEquals("555", SdkConfig.linkTel);
        assertNull(shadowOf(init).peekNextStartedActivityForResult());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the click's posted work, so the splash request exists before runSplash takes
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        GameHarness.runSplash(init);
        assertEquals("[初始化成功] / []", result.toString());

        // forced: the only button opens the link and init fails
        result.successes.clear();
        // The shown-dialog list is not reset between cases, so the forced dialog is the second
        // one.
        InitActivity forced = initAnswered("00000", GameHarness.initBody(",\"updateState\":\"2\",\"updateUrl\":\"http://localhost/new.apk\""),
                () -> ShadowDialog.getShownDialogs().size() == 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the positive button is offered.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click opens updateUrl as a for-result view intent, and nothing follows it, in
        // particular no splash.
        assertEquals("http://localhost/new.apk", shadowOf(forced).getNextStartedActivityForResult().intent.getDataString());
        assertNull(shadowOf(forced).peekNextStartedActivityForResult());
        assertEquals("[] / [初始化失败]", result.toString());
    }

    @Test
    public void closedBannedAndUnknownPackage() throws Exception {
        // a device without the old stock browser opens the link in whichever browser it has
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, startActivity fails for any intent no activity resolves, so the
        // ResolveInfo below is what lets the close link open.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "some.browser";
        browser.activityInfo.name = "some.browser.Main";
        // Registered for exactly the closeUrl view intent, so other intents still do not resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/closed")), browser);
        // closeState "1" is expected to open closeUrl, fail init and finish InitActivity;
        // result::done catches the failure.
        InitActivity closed = initAnswered("00000", GameHarness.initBody(",\"closeState\":\"1\",\"closeUrl\":\"http://localhost/closed\""), result::done);
        assertEquals("http://localhost/closed", shadowOf(closed).getNextStartedActivityForResult().intent.getDataString());
        assertNull(shadowOf(closed).peekNextStartedActivityForResult());
        assertEquals("[] / [初始化失败]", result.toString());
        assertTrue(closed.isFinishing());

        result.failures.clear();
        // Code 30046 only toasts. No callback fires and InitActivity stays open, so the game gets
        // no answer.
        InitActivity banned = initAnswered("30046", "null", () -> GameHarness.lastToast() != null);
        assertEquals("该账号已被封禁", GameHarness.lastToast());
        assertFalse(result.done());
        assertFalse(banned.isFinishing());

        // a package the server does not list ends every activity and the process
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // The only listed package, other.game, does not match this app's package.
        InitActivity unknown = initAnswered("00000", "{\"thirdPartyPrams\":\"{\\\"pkgName1\\\":\\\"other.game\\\"}\"}",
                () -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(unknown.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void requestErrorRetriesThreeTimes() throws Exception {
        // One 500 and then a good answer. The first failure toasts the retry message, and the
        // retry lands within the three seconds idled below.
        harness.server.enqueue(new MockResponse().setResponseCode(500));
        harness.answer("00000", GameHarness.initBody(""));
        InitActivity init = harness.startInit(result);
        GameHarness.await(() -> "初始化失败，正在重试，请稍候".equals(GameHarness.lastToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        GameHarness.await(() -> shadowOf(init).peekNextStartedActivityForResult() != null);
        // Two requests: the failed one and its single retry.
        assertEquals(2, harness.server.getRequestCount());

        // Four errors feed the first attempt and three retries. Each failure shows one toast, and
        // the fourth is the give-up toast; the requests grow from 2 to 6.
        for (int i = 0; i < 4; i++) {
            harness.server.enqueue(new MockResponse().setResponseCode(500));
        }
        // Resets the toast count, so the waits below count from zero.
        ShadowToast.reset();
        InitActivity failing = harness.startInit(result);
        for (int i = 1; i <= 4; i++) {
            int shown = i;
            GameHarness.await(() -> ShadowToast.shownToastCount() == shown);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        assertEquals("初始化重试失败", GameHarness.lastToast());
        assertEquals(6, harness.server.getRequestCount());
        // Once the retries are spent, init neither reports nor finishes, so the game keeps
        // waiting.
        assertFalse(result.done());
        assertFalse(failing.isFinishing());
    }

    @Test
    public void deniedPermissionAndNetworkWait() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Undoes the harness's grant.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, init is expected to toast and wait instead of sending.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        InitActivity init = harness.startInit(result);
        // Delivers the denial as the permission result; init is expected to go on with an empty
        // phone number rather than stop.
        init.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("网络不可用，请检查网络", GameHarness.lastToast());
        assertEquals("", SdkConfig.phoneNumber);
        assertEquals(0, harness.server.getRequestCount());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        harness.answer("00000", GameHarness.initBody(""));
        // Restoring the network and broadcasting CONNECTIVITY_ACTION is expected to resume init
        // and send the request answered just above.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GameHarness.await(() -> harness.server.getRequestCount() == 1);
    }
}
