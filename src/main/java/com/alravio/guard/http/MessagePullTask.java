/*
 * Runs one paged request for carrier messages behind a pull-to-refresh list without blocking the
 * UI thread. onPreExecute reports the start to the listener. doInBackground waits one second,
 * posts the credentials and paging values through NetHelper, and stores the response in
 * mTaskResult. onPostExecute passes that string to the listener, removes the task from
 * taskContainer if one was set, and ends the list's refresh. Only task_getInformation sends a
 * request.
 */
package com.alravio.guard.http;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;

import com.alravio.guard.entity.CarrierMessage;
import com.alravio.guard.helper.NetHelper;
import com.alravio.guard.view.pulltofresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessagePullTask extends AsyncTask<Void, Void, String> {
	
	private TaskListener mTaskListener = null;
	/**
	 * When the caller sets this list, the task removes itself from it on finish or cancel.
	 */
	public ArrayList<Task> taskContainer;
	public TaskType taskType = null;
	/**
	 * Must hold PhoneNumber, Password, page, count, order and sort; a missing key makes toString
	 * throw in the background thread.
	 */
	private HashMap<String, Object> mTaskParams = null;
	private String mTaskResult = null;
	private PullToRefreshListView pullToRefreshListView;
	private int pullState;
	private BaseAdapter baseAdapter;
	private LinkedList<CarrierMessage> messageLinkedList;
    private List<NameValuePair> nameValuePair;

	public MessagePullTask(PullToRefreshListView pullToRefreshListView,
			int pullState, BaseAdapter baseAdapter,
			LinkedList<CarrierMessage> linkedList, TaskType taskType,
			HashMap<String, Object> params, TaskListener taskListener) {
		super();
		this.pullToRefreshListView = pullToRefreshListView;
		this.pullState = pullState;
		this.baseAdapter = baseAdapter;
		this.messageLinkedList = new LinkedList<CarrierMessage>();
		this.messageLinkedList = linkedList;
		this.taskType = taskType;
		this.mTaskParams = params;
		this.nameValuePair = new ArrayList<NameValuePair>();
		this.mTaskListener = taskListener;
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
			// If the thread is interrupted during this wait, the request is skipped and null is
			// returned.
			Thread.sleep(1000);
			switch (taskType) {
			case task_getInformation:
				nameValuePair.clear();
				nameValuePair.add(new BasicNameValuePair("PhoneNumber",
						mTaskParams.get("PhoneNumber").toString()));
				nameValuePair.add(new BasicNameValuePair("Password", mTaskParams.get("Password").toString()));
				// Paging and sort values are posted as form fields here and repeated in the query
				// string below.
				nameValuePair.add(new BasicNameValuePair("page", mTaskParams.get("page").toString()));
				nameValuePair.add(new BasicNameValuePair("count", mTaskParams.get("count").toString()));
				nameValuePair.add(new BasicNameValuePair("order", mTaskParams.get("order").toString()));
				nameValuePair.add(new BasicNameValuePair("sort", mTaskParams.get("sort").toString()));
				// The query order is page, count, order, sort, for example
				// "...page=2&count=20&order=...&sort=...".
				url = UrlConfigs.GET_CARRIER_MESSAGE_URL + "page="
						+ mTaskParams.get("page").toString() + "&count="
						+ mTaskParams.get("count").toString() + "&order="
						+ mTaskParams.get("order").toString() + "&sort=" + mTaskParams.get("sort").toString();
				mTaskResult = NetHelper.sendDataByPost(url, nameValuePair);

				break;
			// Other task types send nothing, so the listener receives null.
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
			mTaskListener.taskFinished(taskType, mTaskResult);
			System.out.println("jumptestmtasklistener=" + mTaskListener);
		}
		if (taskContainer != null) {
			taskContainer.remove(this);
		}
		// Runs for every completed run regardless of the result, resetting the list's refresh
		// state; cancellation skips it.
		pullToRefreshListView.onRefreshComplete();
		super.onPostExecute(result);
	}
}
