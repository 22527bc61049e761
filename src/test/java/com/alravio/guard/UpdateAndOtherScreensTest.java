/*
 * Covers downloads and the remaining screens: the update flow through VersionUpdateService and
 * FileMgrActivity, AppDownloadManager with its handler messages and notifications, the LockPeriod
 * and AddLockPeriod screens, and the black list. External storage is reported as mounted before
 * each test because the downloads write into folders on it. The download tests seed an older,
 * larger file first and check that the finished file has exactly the served length, so a download
 * must replace a leftover file rather than write into it. Failure paths are driven by taking the
 * test server offline partway through.
 */
package com.alravio.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alravio.guard.view.AddLockPeriod;
import com.alravio.guard.view.BlackListActivity;
import com.alravio.guard.view.FileMgrActivity;
import com.alravio.guard.view.FunctionDescriptionActivity;
import com.alravio.guard.view.LockPeriod;
import com.alravio.guard.view.MainActivity;
import com.alravio.guard.view.VersionUpdate;
import com.alravio.service.VersionUpdateService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class UpdateAndOtherScreensTest extends AppTestBase {
    /**
     * The application context, used for service binding, started activities and the notification
     * manager.
     */
    private Application app;

    @Before
    public void mountStorage() {
        app = RuntimeEnvironment.getApplication();
        // Set before each test, so code that checks the storage state finds it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * An install request is a VIEW intent with the APK MIME type whose data path is the downloaded
     * file.
     */
    private static void assertInstallsApk(Intent view, File apk) {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals(apk.getAbsolutePath(), view.getData().getPath());
    }

    @Test
    public void updateDownloadsTheReleaseWithProgressAndAsksToInstallIt() throws Exception {
        // Over 21 MB, where the percentage no longer fits an int.
        server.release().put("BundleVersion", 2).put("Version", "1.1").put("ApkSize", 22000000);
        saveLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.version_update_LL);
        VersionUpdate update = next(main, VersionUpdate.class);
        // The update screen shows the release time after a label, and the bugfix and feature lists
        // each end in a newline.
        assertEquals("发布时间：2026-12-01", text(update, R.id.version_time_tv));
        assertEquals("修复位置偶尔不刷新的问题\n", text(update, R.id.version_bugfix_tv));
        assertEquals("新增锁屏时段备注\n", text(update, R.id.version_features_tv));

        // The host's part: the service that bindService reaches, and what onBind receives.
        VersionUpdateService service = Robolectric.buildService(VersionUpdateService.class).create().get();
        // Makes bindService from the update screen reach this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VersionUpdateService.class), service.onBind(new Intent()));
        // An earlier, larger download is still there.
        VersionUpdateService.getApkFolder().mkdirs();
        // 123457 bytes of leftover data under the name the service saves to.
        Files.write(new File(VersionUpdateService.getApkFolder(), "woshouhu.apk").toPath(), new byte[123457]);
        // Tapping update returns result code 1 with the download URL. It also starts the service
        // with the same URL under downloadUrl.
        tap(update, R.id.version_update_btn);
        Intent bound = shadowOf(app).getNextStartedService();
        // The started intent is handed to onBind, so the service receives the URL it carries.
        service.onBind(bound);
        String url = shadowOf(update).getResultIntent().getStringExtra("url");
        assertEquals(1, shadowOf(update).getResultCode());
        assertEquals(url, bound.getStringExtra("downloadUrl"));
        assertTrue(url.endsWith("/download/guard-1.1.apk"));

        Intent[] install = new Intent[1];
        // The install request comes later, so the test polls until an activity is started.
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The folder holds a single file of full release size, so the leftover was replaced.
        File apk = VersionUpdateService.getApkFolder().listFiles()[0];
        // 22000000 times 100 is 2200000000, above the int limit of 2147483647, so a percentage
        // computed in int arithmetic would overflow. The full length shows the download ran to the
        // end anyway.
        assertEquals(22000000, apk.length());
        assertInstallsApk(install[0], apk);
        // Notification 0 belongs to the download, and its content intent opens FileMgrActivity.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opened = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(FileMgrActivity.class.getName(), opened.getComponent().getClassName());

        FileMgrActivity files = Robolectric.buildActivity(FileMgrActivity.class, opened).setup().get();
        assertEquals("下载完毕", files.getTitle().toString());
        // The row shows the file name, two spaces and the size in whole kilobytes: 22000000 / 1024
        // is 21484.375, cut to 21484.
        assertEquals(apk.getName() + "  21484KB", files.getListAdapter().getItem(0));
        // Clicking the row asks to install the same file.
        shadowOf(files.getListView()).performItemClick(0);
        assertInstallsApk(shadowOf(files).getNextStartedActivity(), apk);

        // A download that the network breaks ends its ongoing notification and says so.
        server.offline = true;
        ((VersionUpdateService.DownloadBinder) service.onBind(bound)).start();
        // The failure arrives asynchronously, so the test polls until notification 0 has its
        // ongoing flag cleared before reading its title.
        waitFor(() -> (shadowOf(notifications).getNotification(0).flags & Notification.FLAG_ONGOING_EVENT) == 0);
        assertEquals("下载失败", shadowOf(shadowOf(notifications).getNotification(0)).getContentTitle().toString());
    }

    @Test
    public void appDownloadManagerDownloadsWithANotificationAndOpensTheFile() throws Exception {
        // A newer release is set, and the URL below takes its host from the guard.server system
        // property.
        server.release().put("BundleVersion", 2);
        List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
        String url = "http://" + System.getProperty("guard.server") + "/download/guard-1.0.apk";
        Activity screen = Robolectric.buildActivity(FunctionDescriptionActivity.class).setup().get();
        // An earlier, larger file of the same name is still there.
        File folder = new File(Environment.getExternalStorageDirectory(), "aizixing/cache/download");
        folder.mkdirs();
        Files.write(new File(folder, "child.apk").toPath(), new byte[123457]);
        // The manager takes the screen, the handler for its messages, the URL, the file name, a
        // package name and a label. It is started and joined like a thread.
        AppDownloadManager download = new AppDownloadManager(screen, handler, url, "child.apk", "org.sample.child", "孩子");
        download.start();
        download.join();
        // Messages go through the main looper, so waitFor is still needed after join.
        waitFor(() -> messages.contains(AppDownloadManager.MSG_FINISH));
        Intent install = shadowOf(screen).getNextStartedActivity();
        // 40960 bytes is the served size, so the 123457-byte leftover was replaced.
        assertEquals(40960, new File(install.getData().getPath()).length());
        assertInstallsApk(install, new File(install.getData().getPath()));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 999 carries the finished title with the file name.
        assertEquals("child.apk下载完成", shadowOf(shadowOf(notifications).getNotification(999)).getContentTitle().toString());

        // An attachment is opened from the folder that it is saved in, and a broken one is deleted there.
        new AppDownloadManager(screen, handler, url, "notes.pdf", "", "附件").start();
        // By now four messages have arrived in all, counting those of the first download.
        waitFor(() -> messages.size() == 4);
        Intent open = shadowOf(screen).getNextStartedActivity();
        // The PDF is opened with its own MIME type rather than the APK type.
        assertEquals("application/pdf", open.getType());
        File notes = new File(open.getData().getPath());
        assertEquals(40960, notes.length());
        server.offline = true;
        // Reusing the name means the failed download removes the good copy saved just before.
        new AppDownloadManager(screen, handler, url, "notes.pdf", "", "附件").start();
        waitFor(() -> messages.contains(AppDownloadManager.MSG_FAILURE));
        assertFalse(notes.exists());
    }

    @Test
    public void lockPeriodSwitchesAndAddLockPeriodPicksTimeNoteAndRepeat() {
        LockPeriod periods = Robolectric.buildActivity(LockPeriod.class).setup().get();
        ListView list = (ListView) periods.findViewById(R.id.lock_period_view_lv);
        // The screen lists three periods, the first switched on.
        assertEquals(3, list.getAdapter().getCount());
        Button first = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.lock_period_item_switch_btn);
        assertEquals(R.drawable.switch_on, shadowOf(first.getBackground()).getCreatedFromResId());
        // Clicking the switch changes its drawable to off.
        first.performClick();
        assertEquals(R.drawable.switch_close, shadowOf(first.getBackground()).getCreatedFromResId());
        // A fresh view for row 0 also shows off, so the switch state is kept with the row's data,
        // not only on the button.
        Button again = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.lock_period_item_switch_btn);
        assertEquals(R.drawable.switch_close, shadowOf(again.getBackground()).getCreatedFromResId());

        tap(periods, R.id.lock_period_view_tv);
        AddLockPeriod add = next(periods, AddLockPeriod.class);
        tap(add, R.id.add_lock_time_start_tv);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(19, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time text has a prefix that is the same for 19 and 12, and minutes are not padded:
        // 19:5, not 19:05.
        assertEquals("下午19:5", text(add, R.id.add_lock_time_start_tv));
        tap(add, R.id.add_lock_time_end_tv);
        // The picker obtained for the start time is driven again for the end time, which relies on
        // the screen reusing one dialog for both fields.
        picker.updateTime(12, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("下午12:30", text(add, R.id.add_lock_time_end_tv));
        tap(add, R.id.add_lock_period_note_rl);
        // The note row opens a dialog with a text field, and the repeat row opens one with a
        // once-only check box.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.lock_period_note_dialog_et).isShown());
        tap(add, R.id.add_lock_period_repeat_rl);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.lock_period_repeat_dialog_once_cb).isShown());
    }

    @Test
    public void blackListRestoreAsksThenRemovesTheRow() {
        BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        ListView list = (ListView) black.findViewById(R.id.black_list);
        // The list starts with fifteen rows.
        assertEquals(15, list.getAdapter().getCount());
        // A row first bound at the end and reused for the first row restores the first row.
        View reused = list.getAdapter().getView(14, null, list);
        Object first = list.getAdapter().getItem(0);
        // The restore click asks first through an AlertDialog, and nothing is removed before its
        // positive button.
        list.getAdapter().getView(0, reused, list).findViewById(R.id.listview_item_restore).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming and idling the main looper removes row 0, so 14 rows remain and the first
        // item is a different object.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, list.getAdapter().getCount());
        assertNotSame(first, list.getAdapter().getItem(0));
    }
}
