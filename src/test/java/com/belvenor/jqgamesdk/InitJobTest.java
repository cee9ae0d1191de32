package com.belvenor.jqgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belvenor.jqgamesdk.config.SdkConfig;
import com.belvenor.jqgamesdk.init.InitActivity;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        harness.answer("00000", GameHarness.initBody(",\"isFloatDisable\":\"1\",\"linkQq\":\"12345\""));
        InitActivity init = harness.startInit(result);
        GameHarness.await(() -> shadowOf(init).peekNextStartedActivityForResult() != null);
        RecordedRequest request = harness.server.takeRequest();
        assertEquals("/sdk/init", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("\"packageName\":\"com.belvenor.jqgamesdk\""));
        assertTrue(SdkConfig.floatDisabled);
        assertEquals("12345", SdkConfig.linkQq);

        GameHarness.runSplash(init);
        assertEquals("[初始化成功] / []", result.toString());
        assertTrue(init.isFinishing());
    }
}
