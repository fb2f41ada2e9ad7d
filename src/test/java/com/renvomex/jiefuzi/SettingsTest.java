/*
 * Robolectric tests of the update check. On start, the app offers version 1.0.1 in a dialog; its
 * confirm button downloads the APK through DownloadManager and, on the completion broadcast,
 * starts the package installer. A forced update shows quit instead of cancel and ignores back, and
 * a manual check with no newer version shows a toast but no dialog. Each test starts MainActivity
 * with the guide flag set, then replaces the stubbed reply of the reset endpoint with App.stub
 * before a manual check from settings.
 */
package com.renvomex.jiefuzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvomex.jiefuzi.api.UpdateChecker;
import com.renvomex.jiefuzi.ui.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity main;

    @Before
    public void startApp() {
        JieFuZi.getInstance().markFlag("100");
        main = App.start();
    }

    /**
     * Waits until a dialog other than before is the latest one. This separates a manual check's
     * dialog from the one shown at start; passing null accepts any dialog.
     */
    static Dialog waitForDialog(Dialog before) {
        App.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    static int shown(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    /** Opens settings from the drawer and taps its "update" preference. */
    private void checkByHand() {
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_settings));
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ListView list = settings.getListView();
        // Position 0 of the settings list is the update preference. Clicking it runs the check
        // against whichever reply is stubbed at that moment.
        list.performItemClick(null, 0, 0);
    }

    @Test
    public void startOffersUpdateThatDownloadsAndInstalls() {
        Dialog dialog = waitForDialog(null);
        assertEquals("发现新版本 1.0.1", ((TextView) dialog.findViewById(R.id.public_update_dialog_title)).getText().toString());
        assertEquals(View.VISIBLE, shown(dialog, R.id.public_update_dialog_btn_cancel));
        assertEquals(View.GONE, shown(dialog, R.id.public_update_dialog_btn_exit));
        dialog.findViewById(R.id.public_update_dialog_btn_enter).performClick();

        // The shadow DownloadManager keeps the request under the id the checker stored, so the
        // test can read back the URL that was enqueued.
        long id = UpdateChecker.getInstance().getDownloadId();
        DownloadManager manager = UpdateChecker.getInstance().getDownloadManager();
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals("http://api.service.example/download/jiefuzi-101.apk", shadowOf(request).getUri().toString());
        // The download finishes: DownloadManager broadcasts its id.
        Uri apk = Uri.parse("file:///sdcard/Download/jiefuzi-101.apk");
        // The app must read this destination back from DownloadManager and put it into the install
        // intent as the APK's location.
        request.setDestinationUri(apk);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk, install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void forcedUpdateOffersQuitInsteadOfCancel() {
        Dialog first = waitForDialog(null);
        // From the start offer of 101 and the manual test, where 100 counts as no update, the
        // running version code is 100. A min_code of 101 is above it, so this update is forced.
        App.stub("http://api.service.example/reset", "POST", "{\"update\":{\"latest_code\":102,\"min_code\":101,"
                + "\"title\":\"必须更新\",\"info\":\"安全修复\",\"file\":\"http://api.service.example/download/jiefuzi-102.apk\"}}");
        checkByHand();
        Dialog dialog = waitForDialog(first);
        assertEquals("必须更新", ((TextView) dialog.findViewById(R.id.public_update_dialog_title)).getText().toString());
        assertEquals(View.VISIBLE, shown(dialog, R.id.public_update_dialog_btn_exit));
        assertEquals(View.VISIBLE, shown(dialog, R.id.public_update_dialog_btn_enter));
        assertEquals(View.GONE, shown(dialog, R.id.public_update_dialog_btn_cancel));
        // Back must not dismiss a forced update dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void manualCheckWithoutUpdateSaysSo() {
        Dialog first = waitForDialog(null);
        App.stub("http://api.service.example/reset", "POST", "{\"update\":{\"latest_code\":100,\"min_code\":90,"
                + "\"title\":\"-\",\"info\":\"-\",\"file\":\"http://api.service.example/download/x.apk\"}}");
        checkByHand();
        App.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // The start dialog is still the latest one, which shows the manual check opened no new
        // dialog.
        assertSame(first, ShadowDialog.getLatestDialog());
    }
}
