/*
 * Drives one full game session through the public JqGame calls against a local SDK server stub,
 * playing Android's part under Robolectric. Each step hands a listener to JqGame, then waits on a
 * condition before the next step: a listener's done flag, a path the stub served, or a new toast.
 * Answers arrive later on the main looper, so a step cannot be treated as finished when its call
 * returns. Shared state flows through SdkConfig: baseUrl points requests at the stub, and
 * sessionUid is read only after login has finished. Init must come first and login before anything
 * that sends the session.
 */
package com.belvenor.jqgamesdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.belvenor.jqgamesdk.GameHarness;
import com.belvenor.jqgamesdk.bean.cp.AuthInfo;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.config.SdkConfig;
import com.belvenor.jqgamesdk.init.InitActivity;
import com.belvenor.jqgamesdk.pay.PayActivity;
import com.belvenor.jqgamesdk.result.IResult;
import com.belvenor.jqgamesdk.stubserver.SdkServerStub;

import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * One game session against the SDK server stand-in: the game's calls and listeners, and under
 * Robolectric what Android would do (start the activities the SDK asks for, hand back the splash
 * result, tap the exit dialog, run the main looper until each answer came).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void playOneSession() throws Exception {
        // Only the channel stand-in's log lines are printed.
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (line.startsWith("I/ChannelStub: ")) {
                    // The prefix "I/ChannelStub: " is 15 characters long, so substring(15) keeps
                    // just the message, which is then relabelled with "channel: ".
                    super.println("channel: " + line.substring(15));
                }
            }
        };
        SdkServerStub server = new SdkServerStub();
        server.start();
        // Set before the first SDK call; RetrofitUtils.getInstance rebuilds its client whenever
        // SdkConfig.baseUrl differs, so every request from here on goes to the stub.
        SdkConfig.baseUrl = server.url();
        // Granted up front because the SDK's phone-number lookup reads getLine1Number, which needs
        // READ_PHONE_STATE and throws a SecurityException without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A bare Activity stands in for the game's own screen; setup takes it through create,
        // start and resume.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Forwards the game activity's creation to FusionSdk, as a game would from its own
        // onCreate.
        JqGame.onCreate(game);

        JqGame.init(game, new Printed<>("init"));
        // Robolectric records started activities instead of launching them, so the intent that
        // JqGame.init sent is taken from the game activity and built into a live InitActivity by
        // hand.
        InitActivity init = Robolectric.buildActivity(InitActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The splash can only be answered once InitActivity has asked for an activity with a
        // result, so the session waits for that request first.
        GameHarness.await(() -> shadowOf(init).peekNextStartedActivityForResult() != null);
        GameHarness.runSplash(init);

        Printed<LoginInfo> login = new Printed<>("login");
        JqGame.login(game, login);
        // Login reports only through its listener, so the done flag ends the step whether
        // onSuccess or onFail ran.
        GameHarness.await(() -> login.done);

        RoleInfo role = new RoleInfo();
        // Read from SdkConfig only after login has finished, so the role carries the session uid
        // that the login left there.
        role.setUid(SdkConfig.sessionUid);
        role.setGameServerId("s1");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLev("1");
        JqGame.submitRoleInfo(role);
        // submitRoleInfo takes no listener, so the step is over only when the stub reports that it
        // served the sdk/role path.
        GameHarness.await(() -> server.served("sdk/role"));

        PaymentInfo payment = new PaymentInfo();
        payment.setUid(SdkConfig.sessionUid);
        payment.setServerId("s1");
        payment.setRoleId("r1");
        payment.setRoleName("Hero");
        // The amount travels as text; Gson copies the string "6" into the order request unchanged.
        payment.setOrderAmount("6");
        payment.setSubject("60 gems");
        Printed<String> pay = new Printed<>("pay");
        JqGame.pay(game, payment, pay);
        // As with init, the recorded intent is built into a PayActivity by hand; its onCreate
        // places the order and finishes at once, and the outcome later reaches the pay listener.
        Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        GameHarness.await(() -> pay.done);

        String phone = "13800138000";
        // The count is taken before the call because sendVerifyCode reports only through a toast;
        // waiting for the count to rise ignores any toast shown earlier.
        int toasts = ShadowToast.shownToastCount();
        JqGame.sendVerifyCode(phone);
        GameHarness.await(() -> ShadowToast.shownToastCount() > toasts);
        System.out.println("sendVerifyCode: toast " + ShadowToast.getTextOfLatestToast());
        Printed<String> bind = new Printed<>("bindPhone");
        // The code comes from the stub for this number rather than from a text message.
        JqGame.bindPhone(phone, server.codeFor(phone), bind);
        GameHarness.await(() -> bind.done);

        Printed<AuthInfo> realName = new Printed<>("checkRealName");
        JqGame.checkRealName(realName);
        GameHarness.await(() -> realName.done);

        // These three calls are not awaited; their listeners only print if the SDK calls them, so
        // nothing later depends on their answers.
        JqGame.switchAccount(() -> System.out.println("switchAccount: onLogout"));
        JqGame.enterUserCenter(() -> System.out.println("enterUserCenter: onSwitchAccount"));
        JqGame.logout();

        JqGame.exit(game, () -> System.out.println("exit: onExit"));
        // Exit is answered through a dialog; the latest AlertDialog is fetched from Robolectric
        // and its positive button is tapped as a player would.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("exit: dialog " + shadowOf(dialog).getTitle() + ", tapping "
                + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper until idle lets the work posted by the tap, such as the exit
        // listener, run before the stub stops.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** A game listener that prints what the SDK handed it. */
    static class Printed<T> implements IResult<T> {
        /**
         * Label printed before each callback's output, naming the SDK job this listener belongs
         * to.
         */
        private final String job;
        /**
         * Set by either callback and polled by the await conditions in playOneSession.
         */
        boolean done;

        Printed(String job) {
            this.job = job;
        }

        @Override
        public void onSuccess(T t) {
            // Starts from String.valueOf, which gives "null" for a null result, then swaps in a
            // field summary for LoginInfo and AuthInfo, whose toString is not overridden.
            String text = String.valueOf(t);
            if (t instanceof LoginInfo) {
                text = "uid " + ((LoginInfo) t).getUid() + ", session " + ((LoginInfo) t).getSession();
            } else if (t instanceof AuthInfo) {
                text = "isAuth " + ((AuthInfo) t).getIsAuth() + ", birthday \"" + ((AuthInfo) t).getBirthday() + "\"";
            }
            System.out.println(job + ": onSuccess " + text);
            done = true;
        }

        @Override
        public void onFail(String msg) {
            System.out.println(job + ": onFail " + msg);
            // A failure also ends the wait, so a failed step lets the session carry on instead of
            // hanging.
            done = true;
        }
    }
}
