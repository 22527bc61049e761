/*
 * Shows a paged list of browsing-history records fetched from a server, lets the user sort them by
 * access time or by access count, and tracks which rows are checked. onCreateView requests page 1,
 * and the pull-to-refresh listener requests page 1 again or the next page. Results come back
 * through taskFinished, which parses the JSON into nets, sorts it by the current selector,
 * rebuilds infosItem and refreshes the adapter. nowPage, isPullDown and selector are shared
 * between the refresh listener, taskFinished and onClick, so each depends on the values the others
 * last set.
 */
package com.alravio.guard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alravio.guard.R;
import com.alravio.guard.adapter.PullAdapter;
import com.alravio.guard.entity.NetInfo;
import com.alravio.guard.entity.NetItem;
import com.alravio.guard.helper.SharedPreferencesHelper;
import com.alravio.guard.http.NetPullTask;
import com.alravio.guard.http.Task;
import com.alravio.guard.http.TaskListener;
import com.alravio.guard.http.TaskType;
import com.alravio.guard.util.LogUtil;
import com.alravio.guard.util.Utils;
import com.alravio.guard.view.pulltofresh.PullToRefreshBase;
import com.alravio.guard.view.pulltofresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click handler for the cancel and sort headers and as the TaskListener that
 * receives every server response.
 */
public class NetFragment extends Fragment implements View.OnClickListener,
        TaskListener {
    private View rootView;
    private TextView net_cancel;
    private TextView tv_sortbycreatetime, tv_sortbytotaltime;
    private ImageView iv_sortbycreatetime, iv_sortbytotaltime;
    private View sortbycreatetime, sortbyAccesstime;
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private PullAdapter pullAdapter;
    private Context mContext;
    private ArrayList<NetInfo> data;
    /**
     * Page number sent with the next request; reset to 1 on pull-down and set from nowPage on
     * pull-up.
     */
    private int page = 1;
    /**
     * Page size sent as "count" on every request.
     */
    private final int count = 10;
    /**
     * Rows handed to the adapter; always rebuilt from nets with every checked flag false.
     */
    private LinkedList<NetItem> infosItem;
    /**
     * All records fetched so far across pages; only a pull-down response empties it, so pull-up
     * pages and the first load append to it.
     */
    private ArrayList<NetInfo> nets;
    private String selectByAccessTime = "accessTime",
            selectByAccessTimes = "AccessTimes", sortByDesc = "desc",
            sortByAsc = "asc";
    /**
     * Last page requested; raised before a pull-up and lowered again when that request fails, so
     * the next pull-up retries the same page.
     */
    private int nowPage = 0;
    /**
     * Refresh type of the latest pull (1 down, 2 up); stays 0 for the first load, so that response
     * neither clears lists nor rolls back nowPage.
     */
    private int isPullDown = 0;
    private int selector = 1; // selector为1表示按最近访问时间排，selector为2表示按访问次数排
    private TextView browserNumberTv;
    private int browserNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The lists must exist before init, because init registers the row click handler that
        // reads infosItem.
        rootView = inflater.inflate(R.layout.net_fragment, container, false);
        mContext = rootView.getContext();
        infosItem = new LinkedList<NetItem>();
        nets = new ArrayList<NetInfo>();
        init();
        HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
        // Sets nowPage to 1 so the first pull-up asks for page 2.
        nowPage = page;
        mTaskParams.put("page", page);
        mTaskParams.put("count", count);
        mTaskParams.put("sort", selectByAccessTime);
        mTaskParams.put("order", sortByDesc);
        mTaskParams.put("PhoneNumber", SharedPreferencesHelper.getIntance()
                .getLoginState().getTelephone());
        mTaskParams.put("Password", SharedPreferencesHelper.getIntance()
                .getLoginState().getPassword());
        mTaskParams.put("CommandUUID", Utils.getUUID());
        Task taskAccessTime = new Task(TaskType.Task_getChildNet, this,
                mTaskParams);
        // The response arrives in taskFinished with isPullDown still 0.
        taskAccessTime.execute();
        return rootView;
    }

    private void init() {
        browserNumber = 0;
        browserNumberTv = (TextView) rootView.findViewById(R.id.browser_number_tv);
        net_cancel = (TextView) rootView.findViewById(R.id.net_cancel);
        net_cancel.setOnClickListener(this);

        sortbycreatetime = rootView.findViewById(R.id.net_sortbycreatetime);
        sortbycreatetime.setOnClickListener(this);
        sortbyAccesstime = rootView.findViewById(R.id.net_sortbyaccesstime);
        sortbyAccesstime.setOnClickListener(this);

        tv_sortbycreatetime = (TextView) rootView.findViewById(R.id.net_tv_sortbycreatetime);
        iv_sortbycreatetime = (ImageView) rootView.findViewById(R.id.net_iv_sortbycreatetime);
        tv_sortbytotaltime = (TextView) rootView.findViewById(R.id.net_tv_sortbytotaltime);
        iv_sortbytotaltime = (ImageView) rootView.findViewById(R.id.net_iv_sortbytotaltime);

        mPullRefreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.pullrefresh);
        mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setAdapter(pullAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // List positions are shifted by one, so position 1 maps to infosItem index 0.
                NetItem item = infosItem.get(position - 1);
                item.checked = !item.checked;
                // Refreshes the rows and rebuilds data so it matches the new checked state.
                initAdapter();
            }
        });
    }

    /**
     * Orders by access count, highest first: with o1 at 3 and o2 at 7, compare returns 4, so o2
     * sorts ahead.
     */
    class SortByAccessTimes implements Comparator<NetInfo> {
        public int compare(NetInfo o1, NetInfo o2) {
            return o2.getAccessTimes() - o1.getAccessTimes();
        }
    }

    /**
     * Orders by the TotalTime strings in descending String.compareTo order, which is character
     * order, not numeric order.
     */
    class SortByCreateTime implements Comparator<NetInfo> {
        @SuppressLint("NewApi")
        public int compare(NetInfo o1, NetInfo o2) {
            return o2.getTotalTime().compareTo(o1.getTotalTime());
        }
    };

    PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // refresh type 1: pulled down (reload first page), 2: pulled up (load next page)
            if (mPullRefreshListView.getRefreshType() == 1) {
                page = 1;
            } else if (mPullRefreshListView.getRefreshType() == 2) {
                // For example, nowPage 1 becomes 2 and page 2 is requested.
                nowPage = nowPage + 1;
                page = nowPage;
            }
            // Stored so taskFinished knows whether to clear the lists or roll back nowPage.
            isPullDown = mPullRefreshListView.getRefreshType();
            HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
            mTaskParams.put("page", page);
            Log.e("hmw", "page====" + page);
            mTaskParams.put("count", count);
            if (selector == 2) {
                mTaskParams.put("sort", selectByAccessTimes);

            } else {
                mTaskParams.put("sort", selectByAccessTime);

            }
            mTaskParams.put("sort", selectByAccessTime);
            mTaskParams.put("order", sortByDesc);

            mTaskParams.put("PhoneNumber", SharedPreferencesHelper
                    .getIntance().getLoginState().getTelephone());
            mTaskParams.put("Password", SharedPreferencesHelper.getIntance()
                    .getLoginState().getPassword());
            mTaskParams.put("CommandUUID", Utils.getUUID());
            // Gets the list view, adapter, row list and this fragment as listener, so the response
            // is handled by taskFinished like the initial load.
            NetPullTask pullTask = new NetPullTask(mPullRefreshListView,
                    mPullRefreshListView.getRefreshType(), pullAdapter,
                    infosItem, TaskType.Task_getChildNet, mTaskParams,
                    NetFragment.this);
            pullTask.execute();

        }
    };

    @Override
    public void taskStarted(TaskType type) {
    }

    @Override
    public void taskFinished(TaskType type, Object result) {
        LogUtil.i("net返回：" + result);
        // A null or empty response counts as a network failure; for a pull-up, nowPage goes back
        // by one, for example from 3 to 2.
        if (result == null || "".equals(result)) {
            Toast.makeText(mContext, "亲，网络不太给力", Toast.LENGTH_LONG).show();
            if (isPullDown == 2) nowPage--;
        } else {
            switch (type) {
            case Task_getChildNet:
                try {
                    // A pull-down starts over: earlier records, the page counter and the visit
                    // total are discarded before the new page is parsed.
                    if (isPullDown == 1) {
                        // Removing a collection from itself empties it, the same as clear().
                        infosItem.removeAll(infosItem);
                        nets.removeAll(nets);
                        nowPage = 1;
                        browserNumber = 0;
                    }
                    JSONObject json = new JSONObject(result.toString());
                    // Only code 0 is treated as success; any other code shows the server's
                    // "message".
                    if (json.getInt("code") == 0) {
                        JSONArray list = json.getJSONArray("BrowserHistoryList");
                        String browserNumbertemp = json.getString("TotalAccessTimes");
                        // A non-numeric total throws NumberFormatException, which the catch below
                        // handles.
                        browserNumber = Integer.parseInt(browserNumbertemp);
                        browserNumberTv.setText("上网总浏览次数："+browserNumber+"次");

                        // A missing key or a bad AccessTimes value throws midway through the loop;
                        // the records already added stay in nets.
                        for (int i = 0; i < list.length(); i++) {
                            LogUtil.i("UsingTime-->"
                                    + list.getJSONObject(i).getString(
                                            "UsingTime"));
                            NetInfo netInfo = new NetInfo();
                            netInfo.setServiceName(list.getJSONObject(i)
                                    .getString("Title"));
                            netInfo.setSevcieUrl(list.getJSONObject(i)
                                    .getString("URL"));
                            netInfo.setUsingTime(list.getJSONObject(i)
                                    .getString("UsingTime"));
                            netInfo.setAccessTimes(Integer.parseInt(list
                                    .getJSONObject(i).getString("AccessTimes")));
                            netInfo.setTotalTime(list.getJSONObject(i)
                                    .getString("AccessTime"));
                            nets.add(netInfo);

                        }
                        Log.e("hmw", "nets====" + nets.size());
                        Log.e("hmw", "selector====" + selector);

                        // The whole list, old pages included, is sorted again, so a new page
                        // merges into the current order instead of being appended at the end.
                        if (selector == 1) {
                            Collections.sort(nets, new SortByCreateTime());
                        } else if (selector == 2) {
                            Collections.sort(nets, new SortByAccessTimes());

                        }
                        // Rebuilding the rows resets every checked flag to false.
                        infosItem.clear();
                        for (int i = 0; i < nets.size(); i++) {
                            infosItem.add(new NetItem(nets.get(i), false));
                        }
                        // data is created lazily here; initAdapter only fills it once it is
                        // non-null.
                        if (data == null) {
                            data = new ArrayList<NetInfo>();
                        }
                        if (pullAdapter == null) {
                            pullAdapter = new PullAdapter(infosItem, mContext);
                            mListView.setAdapter(pullAdapter);
                        } else {
                            pullAdapter.notifyDataSetChanged();
                        }
                        initAdapter();
                    } else {
                        Log.e("hmw", "获取上网列表失败");
                        // Rolls back the pull-up page counter so the failed page is requested
                        // again next time.
                        if (isPullDown == 2) nowPage--;
                        initAdapter();
                        Toast.makeText(mContext, json.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    LogUtil.i("获取上网列表失败-->" + e.toString());
                    e.printStackTrace();
                    initAdapter();
                    Toast.makeText(mContext, "亲，网络不太给力", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Creates the adapter on first use or notifies it of changes, then refills data with the info
     * of every checked row in list order.
     */
    public void initAdapter() {
        if (pullAdapter == null) {
            pullAdapter = new PullAdapter(infosItem, mContext);
            mListView.setAdapter(pullAdapter);
        } else {
            pullAdapter.notifyDataSetChanged();
        }
        if (data != null) {
            // data is cleared first, so it only ever reflects the current checked flags.
            data.clear();
            for (int i = 0; i < infosItem.size(); i++) {
                if (infosItem.get(i).checked) {
                    data.add(infosItem.get(i).info);
                } else {
                    data.remove(infosItem.get(i).info);
                }
            }
        }

    }

    /**
     * Holds the views of one list row: icon, name, URL, total time and checkbox.
     */
    public class ViewHolder {
        public ImageView icon = null;
        public TextView appname = null;
        public TextView url = null;
        public TextView totaltime = null;
        public CheckBox cb = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Unchecks every row, refreshes, and hides the cancel control.
        case R.id.net_cancel:
            for (NetItem item : infosItem) {
                item.checked = false;
            }
            initAdapter();
            net_cancel.setVisibility(View.INVISIBLE);
            break;
        case R.id.net_sortbycreatetime:
            // selector 1 is also read by taskFinished, so later pages keep this order.
            selector = 1;
            tv_sortbycreatetime
                    .setTextColor(Color.parseColor("#F38500"));
            tv_sortbytotaltime.setTextColor(Color.parseColor("#000000"));
            iv_sortbycreatetime.setVisibility(View.VISIBLE);
            iv_sortbytotaltime.setVisibility(View.INVISIBLE);
            // Sorts only the records already loaded; no new request is sent.
            Collections.sort(nets, new SortByCreateTime());
            infosItem.clear();
            for (int i = 0; i < nets.size(); i++) {
                // Row selections are lost because new NetItems start unchecked.
                infosItem.add(new NetItem(nets.get(i), false));
            }
            initAdapter();
            break;
        case R.id.net_sortbyaccesstime:
            // selector 2 makes taskFinished sort later pages by access count as well.
            selector = 2;
            tv_sortbycreatetime.setTextColor(Color.parseColor("#000000"));
            tv_sortbytotaltime.setTextColor(Color.parseColor("#F38500"));
            iv_sortbycreatetime.setVisibility(View.INVISIBLE);
            iv_sortbytotaltime.setVisibility(View.VISIBLE);
            Log.e("hmw", "net_sortbyaccesstime====" + nets.size());
            // Sorts the loaded records by count, highest first, and rebuilds the rows unchecked.
            Collections.sort(nets, new SortByAccessTimes());
            infosItem.clear();
            for (int i = 0; i < nets.size(); i++) {
                infosItem.add(new NetItem(nets.get(i), false));
            }
            initAdapter();
            break;
        default:
            break;
        }

    }

}
