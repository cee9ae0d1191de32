/*
 * Downloads a file from a URL passed in the start intent and, once the download succeeds, opens
 * the system package installer on it. onStartCommand reads the URL on a worker thread and hands it
 * to startDownload, which enqueues a request with the system DownloadManager and stores the
 * returned id. The receiver registered in onCreate then calls onDownloadComplete, which looks up
 * that id, rebuilds the saved file's path from the same URL suffix and calls installApk. The
 * downloadUrl, downloadManager and downloadId fields are shared between the worker thread and the
 * receiver.
 */
package com.belvenor.jqgamesdk.download;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.belvenor.jqgamesdk.utils.AppStateUtils;

import java.io.File;

public class DownloadService extends Service {
    /**
     * Fires for every download-complete broadcast in the system, not only this service's download,
     * so onDownloadComplete must filter by downloadId.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            onDownloadComplete();
        }
    };

    private DownloadManager downloadManager;
    private long downloadId;
    private String downloadUrl;

    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service instance.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the extra's key is itself looked up from a string
                // resource at run time.
                downloadUrl = intent.getStringExtra(AppStateUtils.getString(AppStateUtils.getResId("key_download_url", "string")));
                startDownload();
            }
        }).start();

        // If the process is killed, the system restarts the service and redelivers the same
        // intent, so the download is enqueued again.
        return START_REDELIVER_INTENT;
    }

    private void startDownload() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setAllowedOverRoaming(false);

        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // getMimeTypeFromExtension returns null for an unknown or missing extension, and that null
        // is passed on to setMimeType.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        request.setMimeType(mimeString);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);

        // Keeps the leading slash; for a URL ending in "/files/game.apk" the suffix is
        // "/game.apk", saved under the public Downloads directory.
        String path = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, path);
        downloadManager = (DownloadManager) AppStateUtils.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // Each start command overwrites downloadId, so only the most recent download is ever
        // matched on completion.
        downloadId = downloadManager.enqueue(request);
    }

    private void onDownloadComplete() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);

        // A broadcast for another download can still reach this point; the id filter then yields
        // the row for this service's download.
        if (cursor.moveToFirst()) {
            final int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    // Must rebuild the same suffix as startDownload; with the kept slash the path
                    // gets a doubled separator, which java.io.File collapses.
                    String path = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator +
                            downloadUrl.substring(downloadUrl.lastIndexOf("/"));
                    installApk(new File(path));
                    // The service stops only on success; failed, paused, pending or running states
                    // leave it waiting for another broadcast.
                    stopSelf();
                    break;
                case DownloadManager.STATUS_FAILED:
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                default:
                    break;
            }
        }
        cursor.close();
    }

    private void installApk(File file) {
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // The authority must match a provider declared in the manifest as the package name
            // plus ".fileprovider", or getUriForFile throws.
            uri = FileProvider.getUriForFile(AppStateUtils.getContext(), AppStateUtils.getContext().getPackageName()+".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK is needed because the activity is started from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        AppStateUtils.getContext().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }
}
