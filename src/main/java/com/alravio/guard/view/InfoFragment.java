/*
 * Shows a paged list of carrier messages fetched from the server and opens a message's detail
 * screen on tap. onCreateView builds the pull-to-refresh list and calls init, which creates the
 * adapter over mCarrierMessageList and requests the current page through a Task. Pull gestures
 * send further requests through MessagePullTask. Every response comes back to taskFinished, which
 * parses the JSON, appends to or replaces the shared list and refreshes the adapter. page, nowPage
 * and isPullDown carry the paging state from a request to its response.
 */
package com.alravio.guard.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alravio.guard.R;
import com.alravio.guard.adapter.CarrierMessageAdapter;
import com.alravio.guard.entity.CarrierMessage;
import com.alravio.guard.helper.SharedPreferencesHelper;
import com.alravio.guard.http.MessagePullTask;
import com.alravio.guard.http.Task;
import com.alravio.guard.http.TaskListener;
import com.alravio.guard.http.TaskType;
import com.alravio.guard.util.LogUtil;
import com.alravio.guard.util.Utils;
import com.alravio.guard.view.pulltofresh.PullToRefreshBase;
import com.alravio.guard.view.pulltofresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoFragment extends Fragment implements TaskListener {
	private View rootView;
	private Context mContext;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mInforListView;
	private CarrierMessageAdapter mCarrierMessageAdapter;
	private LinkedList<CarrierMessage> mCarrierMessageList;
	private View inforView;
	/**
	 * page is the number sent with the next request; nowPage tracks the last page asked for, so a
	 * failed load-more can step it back.
	 */
	private int page = 1;
	private final int count = 10;
	private String order = "desc";
	private String sort = "createDate";
	private int nowPage = 1;
	private int isPullDown = 0;// 0代表初始化，1代表下拉刷新，2代表上拉加载
	public InfoFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.info_fragment, container, false);
		mContext = rootView.getContext();
		mPullRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.infor_pullrefresh);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mInforListView = mPullRefreshListView.getRefreshableView();
		mInforListView.setAdapter(mCarrierMessageAdapter);
		mInforListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The click position is shifted down by one before indexing mCarrierMessageList,
				// so list position 1 opens entry 0; that entry's Id goes to InfoContentActivity as
				// a string extra.
				intent.putExtra("Id", mCarrierMessageList.get(position - 1).getId()
						+ "");
				intent.setClass(mContext, InfoContentActivity.class);
				startActivity(intent);
			}
		});
		mCarrierMessageList = new LinkedList<CarrierMessage>();
		mCarrierMessageAdapter = null;

		// init must run after mCarrierMessageList is created, because initAdapter hands that list
		// to the adapter and the first response fills it.
		init();

		return rootView;
	}

	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Refresh type 1 restarts at page 1. Type 2 asks for the page after nowPage, e.g.
			// nowPage 3 becomes 4 and page 4 is sent. Any other type leaves both values unchanged.
			if (mPullRefreshListView.getRefreshType() == 1) {
				// 刷新页数重置为1
				page = 1;
				nowPage=page;
			} else if (mPullRefreshListView.getRefreshType() == 2) {
				nowPage = nowPage + 1;
				page = nowPage;

			}
			Log.e("hmw", "mPullRefreshListView.getRefreshType()=="
					+ mPullRefreshListView.getRefreshType());
			// Recorded so that taskFinished knows whether to clear the list first or to roll
			// nowPage back on failure.
			isPullDown = mPullRefreshListView.getRefreshType();
			Log.e("hmw", "page=====" + page);
			HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
			mTaskParams.put("page", page);
			mTaskParams.put("count", count);
			mTaskParams.put("sort", sort);
			mTaskParams.put("order", order);
			mTaskParams.put("PhoneNumber", SharedPreferencesHelper
					.getIntance().getLoginState().getTelephone());
			mTaskParams.put("Password", SharedPreferencesHelper.getIntance()
					.getLoginState().getPassword());
			mTaskParams.put("CommandUUID", Utils.getUUID());
			// The adapter, the shared list and this fragment as listener go to the task, so the
			// response is handled in taskFinished just like the initial load.
			MessagePullTask task = new MessagePullTask(mPullRefreshListView,
					mPullRefreshListView.getRefreshType(),
					mCarrierMessageAdapter, mCarrierMessageList,
					TaskType.task_getInformation, mTaskParams, InfoFragment.this);

			task.execute();
		}
	};

	public void getInforList() {
		HashMap<String, Object> mTaskParam = new HashMap<String, Object>();
		mTaskParam.put("page", page);
		mTaskParam.put("count", count);
		mTaskParam.put("order", order);
		mTaskParam.put("sort", sort);
		mTaskParam.put("PhoneNumber", SharedPreferencesHelper.getIntance()
				.getLoginState().getTelephone());
		mTaskParam.put("Password", SharedPreferencesHelper.getIntance()
				.getLoginState().getPassword());
		Task mTask = new Task(TaskType.task_getInformation, this, mTaskParam);
		mTask.execute();
	}

	public void init() {
		nowPage=page;
		initAdapter();
		getInforList();
	}

	/**
	 * The first call creates the adapter and installs it on the list view; later calls only tell
	 * the existing adapter that the list changed.
	 */
	public void initAdapter() {
		if (mCarrierMessageAdapter == null) {
			mCarrierMessageAdapter = new CarrierMessageAdapter(
					mCarrierMessageList, mContext);
			mInforListView.setAdapter(mCarrierMessageAdapter);
		} else {
			mCarrierMessageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void taskStarted(TaskType type) {

	}

	@Override
	public void taskFinished(TaskType type, Object result) {
		// An empty or null result is reported as a network problem. For a load-more, nowPage drops
		// back by one so the next pull-up asks for the same page again.
		if ("".equals(result) || result == null) {
			Toast.makeText(mContext, "亲，网络不太给力", Toast.LENGTH_LONG).show();
			if (isPullDown == 2) nowPage--;
		} else {
			// A pull-down replaces the list, while the initial load and a load-more append to it.
			if (isPullDown == 1) {
				mCarrierMessageList.clear();
			}
			JSONObject json;
			try {
				json = new JSONObject(result.toString());
				Log.e("hmw", "result=" + result);
				// Code 0 means success: each element of CarrierMessageList becomes a
				// CarrierMessage built from its Id, Title and CreateDate strings.
				if (json.getInt("code") == 0) {
					JSONArray mArray = json.getJSONArray("CarrierMessageList");
					for (int i = 0; i < mArray.length(); i++) {
						CarrierMessage mCarrierMessage = new CarrierMessage();
						mCarrierMessage.setId(mArray.getJSONObject(i).getString(
								"Id"));
						mCarrierMessage.setTitle(mArray.getJSONObject(i)
								.getString("Title"));
						mCarrierMessage.setCreateDate(mArray.getJSONObject(i)
								.getString("CreateDate"));
						mCarrierMessageList.add(mCarrierMessage);
					}
					mCarrierMessageList.size();
					if (mCarrierMessageAdapter == null) {
						mCarrierMessageAdapter = new CarrierMessageAdapter(
								mCarrierMessageList, mContext);
						mInforListView.setAdapter(mCarrierMessageAdapter);
					} else {
						mCarrierMessageAdapter.notifyDataSetChanged();
					}
				}

				else {
					// Any other code shows the server's message field in a toast, and a load-more
					// rolls nowPage back as above.
					if (isPullDown == 2) nowPage--;
					String message = json.getString("message");
					Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				// Parse errors and missing JSON keys are only logged, with no toast and no nowPage
				// rollback.
				LogUtil.i("获取运营商信息失败异常" + e.toString());
				e.printStackTrace();
			}
		}

	}
}
