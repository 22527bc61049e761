/*
 * Runs one paged request for app data behind a pull-to-refresh list without blocking the UI
 * thread. The constructor keeps the list view, parameter map and listener. onPreExecute tells the
 * listener the task has started. doInBackground waits one second, builds form fields and a query
 * string from the map, and posts them through NetHelper, keeping the response in mTaskResult.
 * onPostExecute hands that string to the listener, drops the task from taskContainer and ends the
 * list's refresh; a cancelled task instead gets onCancelled, which clears the listener and removes
 * itself.
 */
package com.alravio.guard.http;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;

import com.alravio.guard.entity.AppItem;
import com.alravio.guard.helper.NetHelper;
import com.alravio.guard.view.pulltofresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppPullTask extends AsyncTask<Void, Void, String> {
	private TaskListener mTaskListener = null;
	/**
	 * Assigned by the caller after construction; when it is non-null the task removes itself on
	 * finish or cancel, so the list holds only tasks still running.
	 */
	public ArrayList<Task> taskContainer;
	public TaskType taskType = null;
	/**
	 * Both handled task types read PhoneNumber, Password, CommandUUID, page, count, sort and order
	 * from this map; a missing key makes get return null and toString throw in the background
	 * thread.
	 */
	private HashMap<String, Object> mTaskParams = null;
	private String mTaskResult = null;
	private PullToRefreshListView pullToRefreshListView;
	private int pullState;
	private BaseAdapter baseAdapter;
	private LinkedList<AppItem> appLinkedList;
    private List<NameValuePair> nameValuePair;

	public AppPullTask(PullToRefreshListView pullToRefreshListView,
			int pullState, BaseAdapter baseAdapter,
			LinkedList<AppItem> linkedList, TaskType taskType,
			HashMap<String, Object> params, TaskListener taskListener) {
		super();
		this.pullToRefreshListView = pullToRefreshListView;
		this.pullState = pullState;
		this.baseAdapter = baseAdapter;
		this.appLinkedList = new LinkedList<AppItem>();
		this.appLinkedList = linkedList;
		this.taskType = taskType;
		this.mTaskParams = params;
		this.nameValuePair = new ArrayList<NameValuePair>();
		this.mTaskListener = taskListener;
		Log.e("hmw", "进AppPullTask来了");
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
		String url = null;
		try {
			// Every request waits here first; if the thread is interrupted, the empty catch skips
			// the request and mTaskResult stays null.
			Thread.sleep(1000);
			switch (taskType) {
			case Task_getChildInstalledApp:
				nameValuePair.clear();
				nameValuePair.add(new BasicNameValuePair("PhoneNumber",
						mTaskParams.get("PhoneNumber").toString()));
				nameValuePair.add(new BasicNameValuePair("Password", mTaskParams.get("Password").toString()));
				nameValuePair.add(new BasicNameValuePair("CommandUUID", mTaskParams.get("CommandUUID").toString()));
				// Paging and sort values are appended straight after the base URL with no
				// separator added here, so page 1 and count 10 give
				// "...page=1&count=10&sort=...&order=...".
				url = UrlConfigs.INSTALL_APPS + "page="
						+ mTaskParams.get("page").toString() + "&count="
						+ mTaskParams.get("count").toString() + "&sort="
						+ mTaskParams.get("sort").toString() + "&order="
						+ mTaskParams.get("order").toString();
				Log.e("hmw", "url==" + url);
				mTaskResult = NetHelper.sendDataByPost(url, nameValuePair);
				break;
			case Task_refreshApp:
				nameValuePair.clear();
				nameValuePair.add(new BasicNameValuePair("PhoneNumber",
						mTaskParams.get("PhoneNumber").toString()));
				nameValuePair.add(new BasicNameValuePair("Password", mTaskParams.get("Password").toString()));
				nameValuePair.add(new BasicNameValuePair("CommandUUID", mTaskParams.get("CommandUUID").toString()));
			
				url = UrlConfigs.REFRESH_APP_URL + "page="
						+ mTaskParams.get("page").toString() + "&count="
						+ mTaskParams.get("count").toString() + "&sort="
						+ mTaskParams.get("sort").toString() + "&order="
						+ mTaskParams.get("order").toString();
				Log.e("hmw", "url==" + url);
				mTaskResult = NetHelper.sendDataByPost(url, nameValuePair);
				break;

			// Any other task type sends nothing and yields null.
			default:
				break;
			}
		} catch (InterruptedException e) {
		}
		Log.e("hmw", "mTaskResultaaa=" + mTaskResult);
		return mTaskResult;
	}

	@Override
	protected void onPostExecute(String result) {
		if (mTaskListener != null) {
			// Passes mTaskResult rather than the result argument; both are the same string because
			// doInBackground returns that field.
			mTaskListener.taskFinished(taskType, mTaskResult);
			System.out.println("jumptestmtasklistener=" + mTaskListener);
		}
		if (taskContainer != null) {
			taskContainer.remove(this);
		}
		// Called for every completed run, even when the listener is null or the result is null, so
		// the list's refresh state always resets; a cancelled run never reaches this.
		pullToRefreshListView.onRefreshComplete();
		super.onPostExecute(result);
	}
}
