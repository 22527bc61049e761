/*
 * Drives the settings screens reached from MainActivity against the test server: child security
 * password, description and version check, family numbers, lock periods, and logout. Each test
 * starts from openMain, which stores a logged-in state and builds MainActivity. It then taps into
 * a child screen with next and fills fields with type. Where a child screen answers through a
 * result, returnResult hands that result back before the parent's toast or list is asserted.
 * Assertions check both the screen and the account data the server now holds, so a change must
 * keep the two in step.
 */
package com.alravio.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alravio.guard.helper.SharedPreferencesHelper;
import com.alravio.guard.view.AddFamilyNumber;
import com.alravio.guard.view.ChildSecurityPassword;
import com.alravio.guard.view.ConfirmDeleteLockTime;
import com.alravio.guard.view.DeleteFamilyNumber;
import com.alravio.guard.view.FamilyNumber;
import com.alravio.guard.view.FunctionDescriptionActivity;
import com.alravio.guard.view.LoginActivity;
import com.alravio.guard.view.LogoutActivity;
import com.alravio.guard.view.MainActivity;
import com.alravio.guard.view.MarkDialogActivity;
import com.alravio.guard.view.NoNetworkActivity;
import com.alravio.guard.view.SelectDays;
import com.alravio.guard.view.SetNoNetworkTime;
import com.alravio.guard.view.VersionUpdate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {
    /**
     * Built fresh in openMain for every test, already past login.
     */
    private MainActivity main;

    @Before
    public void openMain() {
        // Stored before the activity is built, so the login state is already there when
        // MainActivity starts.
        saveLogin();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Calls the list's long-click listener directly, with no row view and the position reused as
     * the id, so the listener must not need the view.
     */
    private static void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    /**
     * Takes the most recently shown dialog, so it must be called right after the tap that opens
     * the time picker. The positive button then delivers the time to the screen.
     */
    private static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void childSecurityPasswordChecksTheFieldsAndTheServer() throws Exception {
        tap(main, R.id.child_password_RL);
        ChildSecurityPassword password = next(main, ChildSecurityPassword.class);
        // Checks run in a fixed order, and an empty old password is reported first.
        tap(password, R.id.set_security_pass_confirm_btn);
        assertEquals("旧密码不能为空", toast());
        type(password, R.id.old_password_ET, "000000");
        type(password, R.id.new_password_ET, "111111");
        tap(password, R.id.set_security_pass_confirm_btn);
        // With old and new filled in, the missing confirmation is reported next.
        assertEquals("确认新密码不能为空", toast());
        type(password, R.id.confirm_password_ET, "111112");
        tap(password, R.id.set_security_pass_confirm_btn);
        assertEquals("两次输入密码不一致", toast());
        type(password, R.id.confirm_password_ET, "111111");
        tap(password, R.id.set_security_pass_confirm_btn);
        // The local checks pass, so the request reaches the server, which refuses the old
        // password. That toast arrives asynchronously, hence waitForToast.
        waitForToast("原密码错误");
        type(password, R.id.old_password_ET, "888888");
        // The server accepts this old password and the screen finishes itself. The success toast
        // appears only after the result reaches main.
        tap(password, R.id.set_security_pass_confirm_btn);
        waitFor(password::isFinishing);
        returnResult(main, password);
        assertEquals("安全密码设置成功", toast());
        // The new password is on the server's account, not just reported as set.
        assertEquals("111111", server.account(PHONE).getString("SecurityPassword"));
    }

    @Test
    public void descriptionAndVersionCheck() throws Exception {
        tap(main, R.id.function_description);
        next(main, FunctionDescriptionActivity.class);
        tap(main, R.id.version_update_LL);
        // With the default release the check reports the app as current and opens nothing.
        waitForToast("已是最新版本");
        // Raising the bundle version makes the same tap open VersionUpdate with the release's
        // version name.
        server.release().put("BundleVersion", 3).put("Version", "1.2");
        tap(main, R.id.version_update_LL);
        VersionUpdate update = next(main, VersionUpdate.class);
        assertEquals("最新版本：1.2", text(update, R.id.version_name_tv));
    }

    @Test
    public void familyNumbersAreListedAddedAndDeleted() throws Exception {
        tap(main, R.id.family_number_RL);
        FamilyNumber family = next(main, FamilyNumber.class);
        ListView list = (ListView) family.findViewById(R.id.family_number_list);
        // The account starts with one family entry.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("妈妈", rowText(list, 0, R.id.relationship_tv));

        tap(family, R.id.add_family_tv);
        AddFamilyNumber add = next(family, AddFamilyNumber.class);
        // Validation reports the empty name first.
        tap(add, R.id.add_family_num_btn);
        assertEquals("姓名不能为空", toast());
        type(add, R.id.add_family_appellation_et, "爸爸");
        // This number starts with 2, which the phone rule rejects, so the second toast is the rule
        // error.
        type(add, R.id.add_family_phone_et, "23912345678");
        tap(add, R.id.add_family_num_btn);
        assertEquals("亲情号不符合规则", toast());
        // A dashed fixed-line number passes, and the screen finishes after the server accepts it.
        type(add, R.id.add_family_phone_et, "010-12345678");
        tap(add, R.id.add_family_num_btn);
        waitFor(add::isFinishing);
        returnResult(family, add);
        // The new entry is appended, showing at index 1 both in the list and in the server's
        // array.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("爸爸", rowText(list, 1, R.id.relationship_tv));
        assertEquals("爸爸", server.account(PHONE).getJSONArray("Family").getJSONObject(1).getString("Appellation"));

        // Deleting goes through a confirm screen opened by long press. The toast names the removed
        // entry, and both the list and the server drop to one.
        longPress(list, 0);
        DeleteFamilyNumber delete = next(family, DeleteFamilyNumber.class);
        tap(delete, R.id.del_family_num_btn);
        returnResult(family, delete);
        waitForToast("妈妈已被删除");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, server.account(PHONE).getJSONArray("Family").length());
    }

    @Test
    public void lockPeriodsAreListedSwitchedAddedAndDeleted() throws Exception {
        tap(main, R.id.lock_period_RL);
        NoNetworkActivity periods = next(main, NoNetworkActivity.class);
        ListView list = (ListView) periods.findViewById(R.id.no_network_listview);
        // Rows load asynchronously, so the test waits for the single existing period before
        // reading it.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("08:00-12:00", rowText(list, 0, R.id.no_network_startandendtime));
        // Day indexes are shown as weekday names after a cycle label, here the first two days.
        assertEquals("循环周期:周一,周二", rowText(list, 0, R.id.no_network_days));
        assertEquals("备注：上课", rowText(list, 0, R.id.no_network_mark));
        // An enabled period shows its toggle checked.
        ToggleButton toggle = (ToggleButton) list.getChildAt(0).findViewById(R.id.no_network_togbutton);
        assertTrue(toggle.isChecked());
        // Unanswered, the switch says so and shows the period as it still is.
        server.offline = true;
        toggle.performClick();
        waitForToast("亲，网络不太给力");
        // The row's toggle is looked up again on every poll, so the check follows whatever view
        // the row has after the failed request.
        waitFor(() -> ((ToggleButton) list.getChildAt(0).findViewById(R.id.no_network_togbutton)).isChecked());
        server.offline = false;
        ((ToggleButton) list.getChildAt(0).findViewById(R.id.no_network_togbutton)).performClick();
        // Once online, unchecking sends the cancel command, and the server sets the period's
        // status to 0.
        waitForToast("发送取消锁屏命令成功");
        assertEquals(0, server.account(PHONE).getJSONArray("LockTimes").getJSONObject(0).getInt("Status"));

        tap(periods, R.id.no_network_add);
        SetNoNetworkTime add = next(periods, SetNoNetworkTime.class);
        // Saving with nothing picked reports the missing start time first.
        tap(add, R.id.add_no_network_save);
        assertEquals("请选择开始时间", toast());
        tap(add, R.id.add_no_network_starttime);
        // Each pick must follow the tap that opened its own picker, since pickTime takes the
        // latest dialog.
        pickTime(21, 0);
        tap(add, R.id.add_no_network_endtime);
        pickTime(22, 30);
        // The end time is shown zero-padded as hours and minutes.
        assertEquals("22:30", text(add, R.id.add_no_network_endtime));
        tap(add, R.id.add_no_network_selectdays);
        SelectDays days = next(add, SelectDays.class);
        tap(days, R.id.select_days_onlyone);
        tap(days, R.id.select_days_btn_sure);
        // The day label is set when SelectDays returns, which happens later, hence waitFor. The
        // label starts with two spaces.
        waitFor(() -> "  仅一次".equals(text(add, R.id.add_no_network_tv_days)));
        tap(add, R.id.add_no_network_mark);
        MarkDialogActivity mark = next(add, MarkDialogActivity.class);
        type(mark, R.id.mark_dialog_et_mark, "睡觉");
        tap(mark, R.id.mark_dialog_sure);
        // The same applies to the note returned by MarkDialogActivity.
        waitFor(() -> "睡觉".equals(text(add, R.id.add_no_network_tv_mark)));
        tap(add, R.id.add_no_network_save);
        waitForToast("添加锁屏时段成功");
        // The new period is appended at index 1 with the once-only label, and its note is stored
        // on the server.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("21:00-22:30", rowText(list, 1, R.id.no_network_startandendtime));
        assertEquals("  仅一次", rowText(list, 1, R.id.no_network_days));
        assertEquals("睡觉", server.account(PHONE).getJSONArray("LockTimes").getJSONObject(1).getString("Remark"));

        // Deleting the first period leaves the new one at index 0 on the server as well.
        longPress(list, 0);
        ConfirmDeleteLockTime confirm = next(periods, ConfirmDeleteLockTime.class);
        tap(confirm, R.id.confirm_delete_time_lock_btn);
        returnResult(periods, confirm);
        waitForToast("删除锁屏命令成功");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("睡觉", server.account(PHONE).getJSONArray("LockTimes").getJSONObject(0).getString("Remark"));

        // Reopened: the once-only period loads as one, and a row reused from one without a note shows the note.
        server.account(PHONE).getJSONArray("LockTimes").put(new JSONObject().put("Id", "9").put("StartTime", "12:0")
                .put("EndTime", "13:0").put("CycleTime", "workday").put("Status", 1).put("Remark", ""));
        // A new activity instance reloads from the server: the once-only period plus the added
        // workday period with an empty note, two rows in all.
        NoNetworkActivity reopened = Robolectric.buildActivity(NoNetworkActivity.class).setup().get();
        ListView again = (ListView) reopened.findViewById(R.id.no_network_listview);
        waitFor(() -> again.getAdapter().getCount() == 2);
        // A row for an empty note hides the note view.
        View row = again.getAdapter().getView(1, null, again);
        assertEquals(View.GONE, row.findViewById(R.id.no_network_mark).getVisibility());
        // Rebinding that same view for the once-only period must show the note again and replace
        // the day text. The adapter therefore has to reset both on every bind, not only when it
        // inflates a new view.
        again.getAdapter().getView(0, row, again);
        assertEquals(View.VISIBLE, row.findViewById(R.id.no_network_mark).getVisibility());
        assertEquals("  仅一次", ((TextView) row.findViewById(R.id.no_network_days)).getText().toString());
    }

    @Test
    public void logoutClearsTheLoginState() {
        // Logout needs a confirm screen, and the result handed back to main carries it out.
        tap(main, R.id.set_logout_btn);
        LogoutActivity logout = next(main, LogoutActivity.class);
        tap(logout, R.id.confirm_logout_btn);
        returnResult(main, logout);
        assertEquals("注销成功", toast());
        // The stored login state is cleared to an empty string, and main goes on to LoginActivity.
        assertEquals("", SharedPreferencesHelper.getIntance().getLoginState().getLoginState());
        next(main, LoginActivity.class);
    }
}
