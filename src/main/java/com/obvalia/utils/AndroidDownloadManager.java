/*
 * Downloads an APK through the system DownloadManager and opens the installer once it is done.
 * downloadAndInstall queues the request and registers a one-shot receiver for the completion
 * broadcast. When the broadcast matches the queued id, onDownloaded checks the download row and
 * starts the install screen. A failure in either step is passed to the listener and nothing is
 * retried.
 */
package com.obvalia.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

/**
 * Downloads an APK through the system DownloadManager and opens the installer when it is done.
 */
public final class AndroidDownloadManager {

    private AndroidDownloadManager() {
    }

    /**
     * Told when the download or the install hand-off fails.
     */
    public static class DownloadManagerListenerAdapter {
        public void onFailure(Throwable e) {
        }
    }

    public static void downloadAndInstall(Context context, String url, String appName,
                                          final DownloadManagerListenerAdapter listener) {
        // The application context holds both the receiver and the later startActivity call, so the
        // download can finish after the calling screen has gone.
        final Context app = context.getApplicationContext();
        try {
            final DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager == null) {
                throw new IllegalStateException("no download manager");
            }
            // A null or empty name becomes "app". The file is title plus ".apk" in the app's
            // external Downloads directory; for example "Foo" gives Foo.apk.
            String title = appName == null || appName.isEmpty() ? "app" : appName;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle(title)
                    .setMimeType("application/vnd.android.package-archive")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalFilesDir(app, Environment.DIRECTORY_DOWNLOADS, title + ".apk");
            // The returned id ties the completion broadcast and the later query to this one
            // download.
            final long id = manager.enqueue(request);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    // The broadcast arrives for every completed download. A mismatched id returns
                    // early and keeps the receiver registered.
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                        return;
                    }
                    // The receiver is unregistered before handling, so each download leads to at
                    // most one install attempt.
                    app.unregisterReceiver(this);
                    onDownloaded(app, manager, id, listener);
                }
            };
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // From API 33, registerReceiver takes an export flag. RECEIVER_EXPORTED lets the
            // DownloadManager's broadcast reach this receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                app.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            // Any failure while setting up, such as a missing service or a bad url, goes to the
            // listener, which may be null.
            if (listener != null) {
                listener.onFailure(e);
            }
        }
    }

    private static void onDownloaded(Context app, DownloadManager manager, long id,
                                     DownloadManagerListenerAdapter listener) {
        // A missing row, or any status other than STATUS_SUCCESSFUL such as failed or paused, is
        // thrown as a failure and handled in the catch below.
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
            if (cursor == null || !cursor.moveToFirst()
                    || cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                    != DownloadManager.STATUS_SUCCESSFUL) {
                throw new IllegalStateException("download failed");
            }
            Uri apk = manager.getUriForDownloadedFile(id);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(apk, "application/vnd.android.package-archive");
            // NEW_TASK is needed because the start comes from the application context, and read
            // permission lets the installer open the download's uri.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            app.startActivity(install);
        } catch (Exception e) {
            // A failure here arrives after the receiver was removed, so the listener is the only
            // signal left.
            if (listener != null) {
                listener.onFailure(e);
            }
        }
    }
}
