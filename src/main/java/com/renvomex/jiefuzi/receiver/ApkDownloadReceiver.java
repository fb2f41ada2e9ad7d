/*
 * Reacts to DownloadManager completion broadcasts. When the finished download's id equals the one
 * held by UpdateChecker's singleton, it looks up the file's local URI and opens the package
 * installer on it. Other downloads and other actions are ignored.
 */
package com.renvomex.jiefuzi.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.renvomex.jiefuzi.api.UpdateChecker;

public class ApkDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // -1 is the fallback when the broadcast carries no download id.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            if (downloadId == UpdateChecker.getInstance().getDownloadId()) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = UpdateChecker.getInstance().getDownloadManager().query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    String uri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                    cursor.close();
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // The flag is required because the receiver's Context is not an Activity, and
                    // starting an activity from such a Context without it throws.
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
                    context.startActivity(install);
                } else if (cursor != null) {
                    cursor.close();
                }

            }
        }
    }
}
