/*
 * Runs one background HTTP request for a pull-to-refresh list and reports it to a TaskListener.
 * onPreExecute calls taskStarted, and doInBackground waits one second. For Task_getChildNet it
 * then posts the PhoneNumber, Password and CommandUUID params to a URL whose query carries page,
 * count, sort and order. onPostExecute passes the response to taskFinished, removes the task from
 * taskContainer and ends the list's refresh. Other task types send nothing and finish with null.
 */
package com.alravio.guard.http;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;

import com.alravio.guard.entity.NetItem;
import com.alravio.guard.helper.NetHelper;
import com.alravio.guard.view.pulltofresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetPullTask extends AsyncTask<Void, Void, String> {
	
	/** 监听事件 */
	private TaskListener mTaskListener = null;
	
	/**
	 * When the caller sets this, the task removes itself from it on cancellation and after
	 * finishing.
	 */
	public ArrayList<Task> taskContainer;
	
	public TaskType taskType = null;

	/**
	 * Task_getChildNet needs all seven keys present and non-null, since toString is called on
	 * each.
	 */
	private HashMap<String, Object> mTaskParams = null;
	
	private List<NameValuePair> nameValuePair;
	
	private String mTaskResult = null;
	
	private BaseAdapter baseAdapter;
	
	private LinkedList<NetItem> linkedList;
	
	private PullToRefreshListView pullToRefreshListView;
	
	private int pullState;
	
	public NetPullTask(PullToRefreshListView pullToRefreshListView,int pullState,BaseAdapter baseAdapter,LinkedList<NetItem> linkedList,TaskType mTaskType, HashMap<String, Object> params,
			TaskListener listener) {
		this.pullToRefreshListView = pullToRefreshListView;
		this.pullState = pullState;
		this.baseAdapter = baseAdapter;
		this.linkedList = new LinkedList<NetItem>();
		this.linkedList = linkedList;
		this.taskType = mTaskType;
		this.mTaskParams = params;
		this.nameValuePair = new ArrayList<NameValuePair>();
		this.mTaskListener = listener;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		mTaskListener = null;
		if (taskContainer != null) {
			taskContainer.remove(this);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mTaskListener != null) {
			mTaskListener.taskStarted(taskType);
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// An interrupt during this wait skips the request, so the task returns null.
			Thread.sleep(1000);
			switch (taskType) {
			case Task_getChildNet:
				nameValuePair.clear();
				Log.e("hmw", "PhoneNumber="+mTaskParams.get("PhoneNumber"));
				nameValuePair.add(new BasicNameValuePair("PhoneNumber", mTaskParams.get("PhoneNumber").toString()));
				nameValuePair.add(new BasicNameValuePair("Password", mTaskParams.get("Password").toString()));
				nameValuePair.add(new BasicNameValuePair("CommandUUID", mTaskParams.get("CommandUUID").toString()));
				// With page=1, count=20, sort=time and order=desc, the URL ends in
				// getChildVisited?page=1&count=20&sort=time&order=desc, with values appended as
				// given.
				String getNetUrl = UrlConfigs.GET_CHILD_NET_URL
				+ "page=" + mTaskParams.get("page").toString() 
				+ "&count=" + mTaskParams.get("count").toString()
				+ "&sort=" + mTaskParams.get("sort").toString() 
				+ "&order=" + mTaskParams.get("order").toString();
				mTaskResult = NetHelper.sendDataByPost(getNetUrl, nameValuePair);
				break;
			default:
				break;
			}
		} catch (InterruptedException e) {
		}
		Log.e("hmw", "mTaskResultaaa="+mTaskResult);
		return mTaskResult;
	}

	
	@Override
	protected void onPostExecute(String result) {
		if (mTaskListener != null) {
			// The field is passed rather than the parameter, but both hold what doInBackground
			// returned.
			mTaskListener.taskFinished(taskType, mTaskResult);
			System.out.println("jumptestmtasklistener="+mTaskListener);
		}
		if (taskContainer != null) {
			taskContainer.remove(this);
		}
		// This runs even when the listener was cleared or the result is null, so the refresh
		// indicator always stops here.
		pullToRefreshListView.onRefreshComplete();
		super.onPostExecute(result);
	}
	
	
}
