/*
 * Plays the game around the SDK, with the SDK pointed at a MockWebServer. It drives init and login
 * by queueing server answers in the SDK's head/body envelope. Each harness resets the static
 * SdkConfig fields and calls JqGame.onCreate on a fresh activity. Answers must be enqueued before
 * the call that sends the request, since MockWebServer hands them out in order. await links
 * asynchronous work to the main looper by polling, and Recorder captures what the SDK reports to
 * game listeners.
 */
package com.belvenor.jqgamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.config.SdkConfig;
import com.belvenor.jqgamesdk.init.InitActivity;
import com.belvenor.jqgamesdk.result.IResult;
import com.belvenor.jqgamesdk.splash.SplashOneActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Plays the game's and the host's part around the SDK, against a MockWebServer. */
public class GameHarness {
    public final MockWebServer server = new MockWebServer();
    public final Activity game;

    public GameHarness() {
        // These are static fields, so every harness sets them again before the SDK reads them.
        SdkConfig.baseUrl = server.url("/").toString();
        SdkConfig.floatDisabled = false;
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so init has the phone permission; InitJobTest revokes it to take the
        // denied path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // setup() takes the activity through create, start and resume so it has a window and decor
        // view, where the float ball is later looked up.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        JqGame.onCreate(game);
    }

    /**
     * For example, code("00000", "{}") gives {"head":{"responseCode":"00000"},"body":{}}. The body
     * is spliced in raw, so "null" yields a JSON null body.
     */
    public static String code(String code, String body) {
        return "{\"head\":{\"responseCode\":\"" + code + "\"},\"body\":" + body + "}";
    }

    public void answer(String code, String body) {
        server.enqueue(new MockResponse().setBody(code(code, body)));
    }

    /**
     * thirdPartyPrams carries a JSON string, not an object, that lists this package as pkgName1.
     * Because extra is appended after that field, it must start with a comma, e.g.
     * ",\"linkQq\":\"12345\"".
     */
    public static String initBody(String extra) {
        return "{\"thirdPartyPrams\":\"{\\\"pkgName1\\\":\\\"com.belvenor.jqgamesdk\\\"}\"" + extra + "}";
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only between polls. Each round idles the main looper and then
        // sleeps 5 ms so other threads can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** JqGame.init up to the InitActivity that the game's activity started. */
    public InitActivity startInit(Recorder<String> result) {
        JqGame.init(game, result);
        // Pops the for-result record so it does not linger for later peeks. The next started
        // activity's intent is then used to build the InitActivity.
        shadowOf(game).getNextStartedActivityForResult();
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(InitActivity.class, intent).setup().get();
    }

    /** Plays the splash that InitActivity asked for and hands its result back. */
    public static void runSplash(InitActivity init) {
        // Precondition: InitActivity must already have asked for the splash. Otherwise the
        // for-result queue gives null and .intent throws a NullPointerException.
        Intent splash = shadowOf(init).getNextStartedActivityForResult().intent;
        Activity activity = Robolectric.buildActivity(SplashOneActivity.class, splash).setup().get();
        // Advances the fake clock by two seconds; whatever the splash schedules within that time
        // must have set its result code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Hands the splash's result code back to InitActivity, as onActivityResult would get it on
        // a device.
        shadowOf(init).receiveResult(splash, shadowOf(activity).getResultCode(), null);
    }

    /** A normal init, as a game starts every session. */
    public void init() throws Exception {
        answer("00000", initBody(""));
        Recorder<String> result = new Recorder<>();
        InitActivity init = startInit(result);
        // Waits until InitActivity asks for the splash, so runSplash has an intent to take.
        await(() -> shadowOf(init).peekNextStartedActivityForResult() != null);
        runSplash(init);
        // The message shows the recorded successes and failures, so a failed init explains itself.
        assertTrue(result.toString(), result.successes.size() == 1);
    }

    /** JqGame.login, with the server's answer to the fusion login. */
    public Recorder<LoginInfo> login(String code, String body) throws Exception {
        answer(code, body);
        Recorder<LoginInfo> result = new Recorder<>();
        JqGame.login(game, result);
        // Returns after the first callback of either kind. A callback that never comes fails once
        // await's ten seconds are up.
        await(result::done);
        return result;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Records what the SDK hands a game listener. */
    public static class Recorder<T> implements IResult<T> {
        /**
         * Kept apart so done() counts either kind and toString shows both, e.g. "[初始化成功] / []"
         * after one success.
         */
        public final List<T> successes = new ArrayList<>();
        public final List<String> failures = new ArrayList<>();

        @Override
        public void onSuccess(T t) {
            successes.add(t);
        }

        @Override
        public void onFail(String msg) {
            failures.add(msg);
        }

        /**
         * True after the first callback. Tests reuse a Recorder only after clearing these lists.
         */
        public boolean done() {
            return successes.size() + failures.size() > 0;
        }

        @Override
        public String toString() {
            return successes + " / " + failures;
        }
    }
}
