/*
 * Checks the app's plain rules against fixed inputs. The rules cover parsing lock-time strings,
 * rebuilding entities from stored preference strings, formatting durations, validating family
 * numbers, turning a failed POST into an empty answer, and the pull-to-refresh list's state. Each
 * test passes values in and asserts the exact result, so the expected values are also worked
 * examples of each rule. Tests that use the store or the server rely on the shared fixture from
 * AppTestBase. The outage test sets the server back online before it ends.
 */
package com.alravio.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alravio.guard.entity.AppInfo;
import com.alravio.guard.entity.MapInfo;
import com.alravio.guard.entity.NetInfo;
import com.alravio.guard.entity.NoNetworkInfo;
import com.alravio.guard.helper.NetHelper;
import com.alravio.guard.helper.ParseStringHelper;
import com.alravio.guard.helper.SharedPreferencesHelper;
import com.alravio.guard.helper.VerificationHelp;
import com.alravio.guard.http.UrlConfigs;
import com.alravio.guard.view.AppFragment;
import com.alravio.guard.view.pulltofresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTestBase {

    @Test
    public void lockTimeStringsGiveHoursMinutesAndDayIndexesFromMonday() {
        // Hour and minute are zero-padded, so "8:5" comes back as 08:05, and "workday" maps to day
        // indexes 0 to 4, counting Monday as 0.
        NoNetworkInfo info = ParseStringHelper.parseStringToLockTime("8:5", "18:30", "workday");
        assertEquals("08:05-18:30", info.getStartTime() + "-" + info.getEndTime());
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), info.getDays());
        // "holiday" gives 5 and 6, the last two days of a week that starts at Monday.
        assertEquals(Arrays.asList(5, 6), ParseStringHelper.parseStringToLockTime("0:0", "1:0", "holiday").getDays());
        assertEquals(Arrays.asList(0, 2, 6),
                ParseStringHelper.parseStringToLockTime("0:0", "1:0", "monday,wednesday,sunday").getDays());
        // Day names match case-sensitively and unknown names are dropped, so "Monday" and "funday"
        // add nothing and only friday at index 4 is left.
        assertEquals(Arrays.asList(4), ParseStringHelper.parseStringToLockTime("0:0", "1:0", "Monday,friday,funday").getDays());
        // An empty cycle string gives an empty day list rather than an error.
        assertTrue(ParseStringHelper.parseStringToLockTime("0:0", "1:0", "").getDays().isEmpty());
    }

    @Test
    public void storedStringsAreSplitBackAndMalformedOnesSkipped() {
        SharedPreferencesHelper store = SharedPreferencesHelper.getIntance();
        // Fields are split on "|". Here they hold start 8:0, end 12:30, a 0 flag for repeating,
        // and "0@2" carrying day indexes 0 and 2.
        store.saveDisNetTime("a", "a|1|1|8|0|上课|12|30|0|0@2");
        store.saveDisNetTime("b", "b|2|0|21|0|睡觉|22|0|1");
        // Record c has one field fewer and record d has a non-number where a and b hold digits, so
        // both are skipped and only two entries come back.
        store.saveDisNetTime("c", "c|3|0|21|0|睡觉|22|0");
        store.saveDisNetTime("d", "d|4|x|21|0|睡觉|22|0|1");
        ArrayList<NoNetworkInfo> times = store.getDisNetTime();
        assertEquals(2, times.size());
        // The order of the returned list is not relied on, so entries are picked by lock id.
        NoNetworkInfo repeating = "a".equals(times.get(0).getLockId()) ? times.get(0) : times.get(1);
        NoNetworkInfo once = repeating == times.get(0) ? times.get(1) : times.get(0);
        assertEquals(Arrays.asList(0, 2), repeating.getDays());
        assertEquals("08:00-12:30", repeating.getStartTime() + "-" + repeating.getEndTime());
        assertEquals(1, once.getIsOnlyOneTime());
        // A once-only entry carries no day list.
        assertTrue(once.getDays().isEmpty());

        // App records split on "]" and need all eight fields, with the version last, so org.b with
        // three fields is skipped.
        store.saveAppInfo("org.a", "计算器]2026-01-01]icon]org.a]5分钟]1MB]2MB]1.0");
        store.saveAppInfo("org.b", "缺字段]2026-01-01]icon");
        List<AppInfo> apps = store.getAllAppInfo();
        assertEquals(1, apps.size());
        assertEquals("org.a", apps.get(0).getIdentifier());
        assertEquals("1.0", apps.get(0).getVersion());

        store.saveNetInfor("s1", "网站]http://a.example]10]2026-12-01]7");
        // The access count must parse as an integer, so this record is skipped.
        store.saveNetInfor("s2", "网站]http://b.example]10]2026-12-01]七");
        List<NetInfo> nets = store.getAllNetInfo();
        assertEquals(1, nets.size());
        assertEquals(7, nets.get(0).getAccessTimes());

        store.saveMapInfo("2026-12-14 08:00:00", "39.9]116.3]学校]2026-12-14 08:00:00");
        store.saveMapInfo("2026-12-15 08:00:00", "40.1]116.5]家]2026-12-15 08:00:00");
        // A non-numeric latitude drops this record, and of the two left the later-keyed one comes
        // first.
        store.saveMapInfo("2026-12-16 08:00:00", "北纬]116.5]家]2026-12-16 08:00:00");
        List<MapInfo> maps = store.getAllMapInfo();
        assertEquals(2, maps.size());
        assertEquals("家", maps.get(0).getPlacename());
        assertEquals(40.1, maps.get(0).getLatitude(), 1e-9);
        store.removeAllMapInfo();
        assertTrue(store.getAllMapInfo().isEmpty());
    }

    @Test
    public void secondsAreShownAsDaysHoursAndMinutes() {
        AppFragment apps = new AppFragment();
        // Under a minute the seconds are shown, and from a minute up leftover seconds are dropped.
        // For example, 125 gives 2 minutes and loses 5 seconds, and 3700 is 3600 plus 100, so 1
        // hour 1 minute.
        assertEquals("45秒", apps.getStrOfSeconds(45));
        assertEquals("2分钟", apps.getStrOfSeconds(125));
        assertEquals("1小时1分钟", apps.getStrOfSeconds(3700));
        // 90061 is 86400 + 3600 + 61, giving 1 day, 1 hour and 1 minute, with the last second
        // dropped.
        assertEquals("1天1小时1分钟", apps.getStrOfSeconds(90061));
        // A negative count returns an error message string instead of throwing.
        assertEquals("秒数必须大于0", apps.getStrOfSeconds(-1));
    }

    @Test
    public void familyNumbersMustBeMobileOrFixedLine() {
        // The accepted forms are an 11-digit mobile number starting with 1, a 3- or 4-digit area
        // code with or without a dash before 7 or 8 digits, and a bare 7-digit local number.
        for (String valid : new String[] {"13912345678", "010-12345678", "02112345678", "0755-1234567", "1234567"}) {
            assertTrue(valid, VerificationHelp.verifyTelephone(valid));
        }
        // The rejected forms, in turn, are a mobile number starting with 2, a 10-digit mobile, a
        // 6-digit local part, a 2-digit area code, a 9-digit local part, letters, and the empty
        // string.
        for (String invalid : new String[] {"23912345678", "1391234567", "010-123456", "10-12345678", "0755-123456789", "abc", ""}) {
            assertFalse(invalid, VerificationHelp.verifyTelephone(invalid));
        }
    }

    @Test
    public void aFailedRequestGivesAnEmptyAnswer() {
        // With the server offline the helper returns an empty string instead of throwing. Getting
        // code 0 once it is back online shows the empty answer came from the outage alone.
        server.offline = true;
        List<NameValuePair> login = Arrays.asList(new BasicNameValuePair("PhoneNumber", PHONE),
                new BasicNameValuePair("Password", PASSWORD));
        assertEquals("", NetHelper.sendDataByPost(UrlConfigs.PARENT_LOGIN_URL, login));
        server.offline = false;
        assertTrue(NetHelper.sendDataByPost(UrlConfigs.PARENT_LOGIN_URL, login).contains("\"code\":0"));
    }

    @Test
    public void pullingSetsTheRefreshTypeOnceUntilCompleteBehindAHeaderRow() {
        Context context = RuntimeEnvironment.getApplication();
        PullToRefreshListView pull = new PullToRefreshListView(context, null);
        ListView list = pull.getRefreshableView();
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        // Measuring and laying out at 320 by 480 gives the list a real size, which the drag
        // gestures need.
        pull.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 320, 480);
        int[] refreshes = new int[1];
        pull.setOnRefreshListener(() -> refreshes[0]++);

        // A disabled header row sits at position 0, shifting the two adapter items to positions 1
        // and 2.
        assertEquals(3, list.getCount());
        assertFalse(list.getAdapter().isEnabled(0));
        assertEquals("a", list.getItemAtPosition(1));
        // A 30-pixel pull is below the threshold and fires nothing.
        drag(pull, 100, 130);
        assertEquals(0, refreshes[0]);
        // A long downward pull fires the listener with refresh type 1. The upward drag after it is
        // ignored while that refresh is not completed, so the count stays at 1.
        drag(pull, 20, 300);
        assertEquals(1, pull.getRefreshType());
        drag(pull, 300, 20);
        assertEquals(1, refreshes[0]);
        // Completing the refresh re-arms the view, so the same upward drag now fires with type 2.
        pull.onRefreshComplete();
        drag(pull, 300, 20);
        assertEquals(2, pull.getRefreshType());
        assertEquals(2, refreshes[0]);
    }
}
