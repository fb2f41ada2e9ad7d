package com.renvomex.jiefuzi.api;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.renvomex.jiefuzi.JieFuZi;
import com.renvomex.jiefuzi.model.Bean;
import com.renvomex.jiefuzi.model.Data;
import com.renvomex.jiefuzi.ui.widget.UpdateDialog;

/**
 * Asks the server for a newer version, shows UpdateDialog for it and downloads it through
 * DownloadManager; ApkDownloadReceiver installs what it downloaded.
 */
public class UpdateChecker {

    private static UpdateChecker instance;

    /**
     * Stays -1 until the user accepts an update. After that it holds the id of the last enqueued
     * download, for matching when that download completes.
     */
    private long downloadId = -1;

    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * A manual check tells the user when there is no update; the silent one only shows an
     * update.
     */
    public void checkUpdate(final Activity activity, final boolean manual) {
        ApiClient.getInstance().updateAssist(activity, true, new ResultCallback() {
            @Override
            public void onResult(Bean bean) {
                // Only status 200 with a non-empty updateFile counts as an update; anything else
                // is treated as up to date.
                if (bean.status == 200 && bean.data != null && !TextUtils.isEmpty(bean.data.updateFile)) {
                    showUpdate(activity, bean.data);
                } else if (manual) {
                    Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showUpdate(Activity activity, final Data update) {
        UpdateDialog dialog = new UpdateDialog(activity);
        dialog.setTitle(update.updateTitle);
        dialog.setContent(update.updateInfo);
        // A forced update cannot be cancelled: the dialog offers quit instead.
        dialog.setCancelable(!update.isForce);
        dialog.setEnterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateFile must be a full URL that DownloadManager can fetch.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(update.updateFile));
                request.setTitle(update.updateTitle);
                // The APK MIME type lets the installer open the finished file.
                request.setMimeType("application/vnd.android.package-archive");
                // Each accept enqueues another download and replaces the id, so only the last
                // download is tracked.
                downloadId = getDownloadManager().enqueue(request);
            }
        });
        dialog.show();
    }

    public long getDownloadId() {
        return downloadId;
    }

    public DownloadManager getDownloadManager() {
        // Taken from the application, so the manager holds no activity.
        return (DownloadManager) JieFuZi.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
