/*
 * Drives the main screen's tabs against the server's account for PHONE. It covers tab
 * highlighting, the location map and history, paging and blacklisting apps, sorting and paging
 * visited sites, and paging carrier messages. Each test starts logged in with a fresh
 * MainActivity. A list shows 10 rows at first, 12 after a pull-up at its bottom, and 10 again
 * after a pull-down at its top.
 */
package com.alravio.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alravio.guard.view.AppBlackListActivity;
import com.alravio.guard.view.InfoContentActivity;
import com.alravio.guard.view.LocationHistoryActivity;
import com.alravio.guard.view.MainActivity;
import com.alravio.guard.view.RecoverBlackApp;
import com.alravio.guard.view.pulltofresh.PullToRefreshListView;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MarkerOptions;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void openMain() {
        saveLogin();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Climbs from a view known to be on a tab to the nearest ancestor that contains one of the two
     * pull lists. The pullrefresh id is preferred over infor_pullrefresh.
     */
    private PullToRefreshListView pullList(int anyViewOfTheTab) {
        View view = main.findViewById(anyViewOfTheTab);
        while (view.findViewById(R.id.pullrefresh) == null && view.findViewById(R.id.infor_pullrefresh) == null) {
            view = (View) view.getParent();
        }
        View list = view.findViewById(R.id.pullrefresh);
        return (PullToRefreshListView) (list != null ? list : view.findViewById(R.id.infor_pullrefresh));
    }

    private static int rows(PullToRefreshListView list) {
        // Minus one for the status header at adapter position 0.
        return list.getRefreshableView().getAdapter().getCount() - 1;
    }

    private static void pullUpAtTheBottom(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        // Selecting the last row brings it into view. Scrolling on by two heights then pins the
        // list at its end, so isAtBottom holds at the drag's DOWN. The upward drag from 300 to 20
        // covers 280 px, beyond the threshold.
        rows.setSelection(rows.getCount() - 1);
        waitFor(() -> rows.getLastVisiblePosition() == rows.getCount() - 1);
        rows.scrollListBy(rows.getHeight() * 2);
        drag(list, 300, 20);
    }

    private static void pullDownAtTheTop(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        // Selecting position 0 is expected to leave position 1 first in view, as the wait checks.
        // Scrolling up one full height brings the header back, so the list counts as at its top
        // when the drag goes down.
        rows.setSelection(0);
        waitFor(() -> rows.getFirstVisiblePosition() == 1);
        rows.scrollListBy(-rows.getHeight());
        waitFor(() -> rows.getFirstVisiblePosition() == 0);
        drag(list, 20, 300);
    }

    @Test
    public void tappingOrSwipingHighlightsOneTab() {
        // The location tab starts selected in orange. Tapping info moves the orange to it, returns
        // location to the pale background and turns info's label white.
        assertEquals(Color.parseColor("#F38500"), ((ColorDrawable) main.findViewById(R.id.main_location).getBackground()).getColor());
        main.findViewById(R.id.main_info).performClick();
        assertEquals(Color.parseColor("#F38500"), ((ColorDrawable) main.findViewById(R.id.main_info).getBackground()).getColor());
        assertEquals(Color.parseColor("#F9FAFC"), ((ColorDrawable) main.findViewById(R.id.main_location).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.main_info_tv)).getCurrentTextColor());
    }

    @Test
    public void locationTabCentresOnTheNewestAndMarksItsAddressThenShowsTheHistory() throws Exception {
        AMap map = ((MapView) main.findViewById(R.id.location_baidumap)).getMap();
        // One marker for the newest location, titled with its time stamp, its snippet built from
        // the coordinates to five decimals, with the camera centred on it at zoom 18.
        waitFor(() -> map.getMarkers().size() == 1);
        MarkerOptions marker = map.getMarkers().get(0).getOptions();
        assertEquals("2026-12-15 17:45:00", marker.getTitle());
        assertEquals("地点:北纬39.92190 东经116.44360附近", marker.getSnippet());
        assertEquals(39.9219, map.getCamera().target.latitude, 1e-9);
        assertEquals(18f, map.getCamera().zoom, 0f);

        // A newer location added on the server moves the single marker and the camera there once
        // new_location is tapped, with its address as the snippet.
        server.account(PHONE).getJSONArray("Locations").put(new JSONObject().put("Latitude", "31.2304")
                .put("Longitude", "121.4737").put("FullAddress", "公园").put("TimeStamp", "2026-12-15 18:00:00"));
        main.findViewById(R.id.new_location).performClick();
        waitFor(() -> map.getMarkers().size() == 1 && "公园".equals(map.getMarkers().get(0).getOptions().getSnippet()));
        assertEquals(31.2304, map.getCamera().target.latitude, 1e-9);

        main.findViewById(R.id.location_refresh).performClick();
        LocationHistoryActivity history = next(main, LocationHistoryActivity.class);
        AMap historyMap = ((MapView) history.findViewById(R.id.location_history_baidumap)).getMap();
        // The history draws one marker per location: the first and last have start and end icons
        // and the others none. One polyline joins all five points.
        assertEquals(5, historyMap.getMarkers().size());
        assertEquals("site_poi_start_s.png", historyMap.getMarkers().get(0).getOptions().getIcon().getName());
        assertEquals(null, historyMap.getMarkers().get(2).getOptions().getIcon().getName());
        assertEquals("site_poi_end_s.png", historyMap.getMarkers().get(4).getOptions().getIcon().getName());
        assertEquals(5, historyMap.getPolylines().get(0).getPoints().size());
        // Left and come back to, the history is drawn once.
        AMap resumed = ((MapView) Robolectric.buildActivity(LocationHistoryActivity.class).setup().pause().resume()
                .get().findViewById(R.id.location_history_baidumap)).getMap();
        assertEquals(5, resumed.getMarkers().size());
        assertEquals(1, resumed.getPolylines().size());
        ListView list = (ListView) history.findViewById(R.id.location_history_list);
        assertEquals(5, list.getAdapter().getCount());
        // Rows run newest first, so the location added above heads the list.
        assertEquals("公园", rowText(list, 0, R.id.map_item_placename));
    }

    @Test
    public void appsTabPagesBlacklistsCheckedAppsAndTakesBackRecoveredOnes() throws Exception {
        PullToRefreshListView list = pullList(R.id.app_blacklist);
        TextView blacklist = (TextView) main.findViewById(R.id.app_blacklist);
        waitFor(() -> rows(list) == 10);
        pullUpAtTheBottom(list);
        waitFor(() -> rows(list) == 12);
        ListView rows = list.getRefreshableView();
        // A row checked before a refresh is gone with it, and so is its label.
        rows.performItemClick(null, 1, 1);
        pullDownAtTheTop(list);
        waitFor(() -> rows(list) == 10);
        assertEquals("黑名单", blacklist.getText().toString());

        // The first app's name is kept so the last assertion can check where it ended up.
        String first = rowText(rows, 1, R.id.listview_item_appname);
        rows.performItemClick(null, 1, 1);
        rows.performItemClick(null, 2, 2);
        // While rows are checked, the button offers to add them; cancel clears the checks and
        // restores the label.
        assertEquals("加入黑名单", blacklist.getText().toString());
        main.findViewById(R.id.app_cancel).performClick();
        assertEquals("黑名单", blacklist.getText().toString());
        rows.performItemClick(null, 1, 1);
        rows.performItemClick(null, 2, 2);
        // With two rows checked the button blacklists them: both leave the list, and the server's
        // blacklist holds two.
        blacklist.performClick();
        waitFor(() -> rows(list) == 8);
        assertEquals(2, server.account(PHONE).getJSONArray("Blacklist").length());

        // With nothing checked, the same button opens the blacklist screen instead.
        blacklist.performClick();
        AppBlackListActivity black = next(main, AppBlackListActivity.class);
        ListView blackRows = (ListView) black.findViewById(R.id.app_black_list);
        waitFor(() -> blackRows.getAdapter() != null && blackRows.getAdapter().getCount() == 2);
        View row = blackRows.getAdapter().getView(0, null, blackRows);
        String recovered = ((TextView) row.findViewById(R.id.app_name_black_TV)).getText().toString();
        // Recovering goes through a confirmation screen whose result is handed back explicitly.
        // The server's blacklist then drops to one.
        row.findViewById(R.id.app_black_recover_icon).performClick();
        RecoverBlackApp confirm = next(black, RecoverBlackApp.class);
        tap(confirm, R.id.comfirm_recover_btn);
        returnResult(black, confirm);
        waitFor(() -> blackRows.getAdapter().getCount() == 1);
        assertEquals(1, server.account(PHONE).getJSONArray("Blacklist").length());
        tap(black, R.id.black_app_back_iv);
        returnResult(main, black);
        // Back on the main screen the recovered app is added as the last of 9 rows.
        assertEquals(9, rows(list));
        assertEquals(recovered, rowText(rows, 9, R.id.listview_item_appname));
        // The first app blacklisted is either the one recovered or the one still on the blacklist.
        assertTrue(first.equals(recovered) || first.equals(rowText(blackRows, 0, R.id.app_name_black_TV)));
    }

    @Test
    public void netTabShowsTheVisitsSortsThemAndPages() {
        PullToRefreshListView list = pullList(R.id.browser_number_tv);
        ListView rows = list.getRefreshableView();
        waitFor(() -> rows.getAdapter() != null && rows(list) == 10);
        // Position 2, the second site after the header, shows 11 visits in the default order and
        // 17 once sorted by visits.
        assertEquals("上网总浏览次数：114次", ((TextView) main.findViewById(R.id.browser_number_tv)).getText().toString());
        assertEquals("本周访问:11次", rowText(rows, 2, R.id.listview_item_netaccess));
        main.findViewById(R.id.net_sortbyaccesstime).performClick();
        assertEquals("本周访问:17次", rowText(rows, 2, R.id.listview_item_netaccess));
        // Sorted by visits, the next page still brings each site once.
        pullUpAtTheBottom(list);
        waitFor(() -> rows(list) == 12);
        Set<String> names = new HashSet<>();
        // Positions 1 to 12 are the data rows. Twelve distinct names means the second page
        // repeated none, and the last, least visited row shows 1 visit.
        for (int i = 1; i <= 12; i++) names.add(rowText(rows, i, R.id.listview_item_netname));
        assertEquals(12, names.size());
        assertEquals("本周访问:1次", rowText(rows, 12, R.id.listview_item_netaccess));
        main.findViewById(R.id.net_sortbycreatetime).performClick();
        // Sorting by creation time puts site 11 second.
        assertEquals("学习网站11", rowText(rows, 2, R.id.listview_item_netname));
        pullDownAtTheTop(list);
        waitFor(() -> rows(list) == 10);
    }

    @Test
    public void infoTabPagesTheMessagesAndOpensOne() {
        PullToRefreshListView list = pullList(R.id.infor_pullrefresh);
        ListView rows = list.getRefreshableView();
        waitFor(() -> rows(list) == 10);
        // Messages run newest first, so the first page starts at number 12 and the second page
        // ends at number 1.
        assertEquals("运营商通知12", rowText(rows, 1, R.id.info_item_title));
        pullUpAtTheBottom(list);
        waitFor(() -> rows(list) == 12);
        // Position 12, the last data row, opens the content screen. That screen loads message 1's
        // title, date and body.
        rows.performItemClick(null, 12, 12);
        InfoContentActivity content = next(main, InfoContentActivity.class);
        waitFor(() -> "运营商通知1".equals(text(content, R.id.tv_title)));
        assertEquals("2026-12-01 10:00", text(content, R.id.tv_datetime));
        assertEquals("这是第1条运营商消息的正文。", text(content, R.id.tv_content));
    }
}
