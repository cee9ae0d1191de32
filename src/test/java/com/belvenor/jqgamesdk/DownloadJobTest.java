/*
 * Checks that DownloadService, started with a download URL, queues exactly one DownloadManager
 * request. Once that download is successful and the completion broadcast arrives, the service must
 * start an installer for the APK through a content URI and then stop itself. The test plays
 * DownloadManager's part by hand. It waits for the request, sets its status and creates the file,
 * then sends the broadcast and drains the main looper so the receiver runs before the assertions.
 */
package com.belvenor.jqgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.belvenor.jqgamesdk.download.DownloadService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
    @Test
    public void finishedDownloadOpensTheInstaller() throws Exception {
        // On a device the public Download dir lies under external storage; Robolectric splits them.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, DownloadService.class)
                .putExtra("key_download_url", "http://localhost/files/game.apk");
        // The service controller runs onCreate and then onStartCommand with this intent. await
        // then drains the main looper until exactly one request is queued, so work the service
        // posts there also gets run.
        DownloadService service = Robolectric.buildService(DownloadService.class, start)
                .create().startCommand(0, 1).get();
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        GameHarness.await(() -> downloads.getRequestCount() == 1);
        // Marks the queued download successful, so a later status query on it reports success
        // rather than pending.
        shadowOf(downloads.getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        // An empty file named after the URL's last segment, game.apk, plays the finished download.
        // createNewFile returns false if the file already exists, so the assertion also catches
        // leftovers.
        assertTrue(new File(dir, "game.apk").createNewFile());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Broadcasts are delivered on the main looper, so idling it is what runs the completion
        // receiver.
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI under the fileprovider authority, not as a file
        // URI.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.belvenor.jqgamesdk.fileprovider", install.getData().getAuthority());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
