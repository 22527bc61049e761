/*
 * Shows the lock time periods stored on the server and lets the user add or delete them. On create
 * it requests the list, and each TaskListener callback shows or removes a progress dialog and then
 * pushes lockTimeInforList into the adapter. New periods arrive as an "add_nonetwork_item"
 * broadcast: the receiver builds the request and stages mNoNetworkInfo, which is given its server
 * Id and appended only when the add reply has code "0". A delete starts with a long press that
 * stores deletePosition and opens a confirmation screen; onActivityResult sends the request, and a
 * successful reply removes that index from the list.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alravio.guard.R;
import com.alravio.guard.adapter.NoNetworkAdapter;
import com.alravio.guard.entity.NoNetworkInfo;
import com.alravio.guard.helper.ParseStringHelper;
import com.alravio.guard.helper.SharedPreferencesHelper;
import com.alravio.guard.http.Task;
import com.alravio.guard.http.TaskListener;
import com.alravio.guard.http.TaskType;
import com.alravio.guard.util.LogUtil;
import com.alravio.guard.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the lock time periods and adds or deletes them.
 */
public class NoNetworkActivity extends Activity implements TaskListener{
	/**
	 * Created over the empty infos list; each later task result swaps in lockTimeInforList through
	 * setList.
	 */
	private NoNetworkAdapter mAdapter;
	private ListView mListView;
	private Context mContext;
	private String key,time;
	private View add;
	/**
	 * lockTimeInforList collects every entry parsed or added and is the list the adapter shows
	 * after any task finishes.
	 */
	private ArrayList<NoNetworkInfo> infos,lockTimeInforList;
	private ImageView back;
	/**
	 * -1 means no delete is pending; a long press sets it and a successful delete resets it.
	 */
	private int deletePosition;
	/**
	 * Entry built by the receiver while its add request is in flight; it is set to null once the
	 * server returns its Id.
	 */
	private NoNetworkInfo mNoNetworkInfo;
	private ResultBroadReciever mResultBroadReciever;
	/**
	 * Maps day indices 0 to 6, Monday first, to the names sent in CycleTime; the receiver skips
	 * indices outside this range.
	 */
	private String e_days[] = { "monday", "tuesday", "wednesday", "thursday",
            "friday", "saturday", "sunday" };
	private   String dayString;
	private  ArrayList<Integer> days;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_network_list);
		mContext = this;
		add = findViewById(R.id.no_network_add);
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NoNetworkActivity.this,SetNoNetworkTime.class);
				startActivity(intent);
			}
		});
		back = (ImageView) findViewById(R.id.no_network_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		deletePosition = -1;
		infos = new ArrayList<NoNetworkInfo>();
		lockTimeInforList = new ArrayList<NoNetworkInfo>();
		mNoNetworkInfo = new NoNetworkInfo();
		mAdapter = new NoNetworkAdapter(this, infos);
		mListView = (ListView) findViewById(R.id.no_network_listview);
		mListView.setAdapter(mAdapter);
		// Returning true consumes the long press; request code 1 is passed, but the result handler
		// switches only on the result code.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.i("发送删除锁屏命令");
				Intent intent = new Intent();
				deletePosition = position;
				intent.setClass(mContext, ConfirmDeleteLockTime.class);
				startActivityForResult(intent, 1);
				return true;
			}

		});
		// The fetch is started before the receiver is registered, so adds and the initial load are
		// handled independently.
		getLockTime();
		
		mResultBroadReciever = new ResultBroadReciever();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("add_nonetwork_item");
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the matching
		// unregister is in onDestroy.
		registerReceiver(mResultBroadReciever, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	}
	/**
	 * Sends the stored login phone and password; the reply is parsed in the Task_getLockTime
	 * branch of taskFinished.
	 */
	public void getLockTime(){
		HashMap<String,Object> mTaskParams = new HashMap<String,Object>();
		mTaskParams.put("PhoneNumber", SharedPreferencesHelper.getIntance().getLoginState().getTelephone());
		mTaskParams.put("Password", SharedPreferencesHelper.getIntance().getLoginState().getPassword());
		Task task = new Task(TaskType.Task_getLockTime, this, mTaskParams);
		task.execute();
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(mResultBroadReciever);
		super.onDestroy();
	}
	/**
	 * Compared against the result code returned by the confirmation screen, not against a dialog
	 * id.
	 */
	private final int CONFIRM_DELETE_LOCK_TIME = 3;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {

		case CONFIRM_DELETE_LOCK_TIME:
			Log.e("hmw", "CONFIRM_DELETE_LOCK_TIME");
			// Takes the entry at the long-pressed position and sends its LockId as "Id" together
			// with a fresh CommandUUID.
			NoNetworkInfo info = infos.get(deletePosition);
			Log.e("hmw", "删除LockId=="+deletePosition);
			HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
			mTaskParams.put("PhoneNumber", SharedPreferencesHelper
					.getIntance().getLoginState().telephone);
			mTaskParams.put("Password",
					SharedPreferencesHelper.getIntance().getLoginState().password);
			mTaskParams.put("CommandUUID", Utils.getUUID());
			Log.e("hmw","删除LockId=="+info.getLockId());
			mTaskParams.put("Id", info.getLockId());
			Task task = new Task(TaskType.Task_delLockTime, this, mTaskParams);
			task.execute();
			Log.e("hmw","删除LockId=="+mTaskParams.get("Id"));
			break;
		default:
			break;
		}

	}

	/**
	 * Each task type opens its own progress dialog; taskFinished removes the same id, so start and
	 * finish must stay paired.
	 */
	@Override
	public void taskStarted(TaskType type) {
		switch (type) {
		case Task_setLockTime:
			showDialog(DIALOG_ADD_LOCK_TIME);
			break;
		case Task_delLockTime:
			showDialog(DIALOG_DELETE_LOCK_TIME);
			break;
		case Task_getLockTime:
			showDialog(DIALOG_GET_LOCK_TIME);
			break;

		default:
			break;
		}
	}

	@Override
	public void taskFinished(TaskType type, Object result) {
		JSONObject jsonObject,json;
		switch (type) {
		case Task_setLockTime:
			removeDialog(DIALOG_ADD_LOCK_TIME);
			// A null or empty result is treated as a network failure and only shows a toast.
			if (!"".equals(result) && null != result) {
				try {
					jsonObject = new JSONObject(result.toString());
					String code = jsonObject.getString("code");
					Log.e("hmw", "code=="+code);
					// Here the code is compared as the string "0", while the other branches read
					// it with getInt.
					if ("0".equals(code)) {
						String lockId = jsonObject.getString("Id");
						
						// The staged entry gets the Id from the server and is appended, and the
						// field is cleared so the next broadcast builds a fresh entry.
						mNoNetworkInfo.setLockId(lockId);
						lockTimeInforList.add(mNoNetworkInfo);
						mAdapter.setList(lockTimeInforList);
						mNoNetworkInfo = null;
						Log.e("hmw","lockId===="+lockId);
						Toast.makeText(this, "添加锁屏时段成功", Toast.LENGTH_LONG).show();
					} else {
						String message = jsonObject.getString("message");
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(this, "亲，网络不太给力", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case Task_delLockTime:
			removeDialog(DIALOG_DELETE_LOCK_TIME);
			if (!"".equals(result) && null != result) {
				try {
					json = new JSONObject(result.toString());
					int commandStatus = json.getInt("code");
					if (commandStatus == 0) {
						LogUtil.i("删除锁屏命令成功");
						// Removes by the stored index, so deletePosition must still refer to the
						// same row when the reply arrives.
						lockTimeInforList.remove(deletePosition);
						mAdapter.setList(lockTimeInforList);
						deletePosition = -1;
						Toast.makeText(mContext, "删除锁屏命令成功", Toast.LENGTH_SHORT).show();
					} else {
						LogUtil.i("删除锁屏失败");
					    String message = json.getString("message");
					    Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					LogUtil.i("删除锁屏失败异常" + e.toString());
					Toast.makeText(mContext,"删除锁屏失败",Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			} else {
				Toast.makeText(this, "亲，网络不太给力", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case Task_getLockTime:
			removeDialog(DIALOG_GET_LOCK_TIME);
			if (!"".equals(result) && null != result) {
				try {
					json = new JSONObject(result.toString());
					int commandStatus = json.getInt("code");
					if (commandStatus == 0) {
						LogUtil.i("获取锁屏命令成功");
						// Each TimeList element must have StartTime, EndTime, CycleTime, Status,
						// Remark and Id, or getString/getInt throws into the catch below.
						JSONArray lockTimeArray = json.getJSONArray("TimeList");
						for (int i = 0; i < lockTimeArray.length(); i++) {
							jsonObject = (JSONObject) lockTimeArray.opt(i);
							String StartTime = jsonObject.getString("StartTime");
							String EndTime = jsonObject.getString("EndTime");
							String CycleTime = jsonObject.getString("CycleTime");
							int Status = jsonObject.getInt("Status");
							NoNetworkInfo noNetworkInfo = ParseStringHelper.parseStringToLockTime(StartTime , EndTime , CycleTime);
							noNetworkInfo.setMark(jsonObject.getString("Remark"));
							noNetworkInfo.setIsCheck(Status);
							// An empty CycleTime marks a one-time period (1); any day list marks a
							// repeating one (0).
							noNetworkInfo.setIsOnlyOneTime("".equals(CycleTime) ? 1 : 0);
							noNetworkInfo.setLockId(jsonObject.getString("Id"));
							// The list is never cleared first, so a repeated fetch appends to the
							// entries already held.
							lockTimeInforList.add(noNetworkInfo);							
						}
						mAdapter.setList(lockTimeInforList);
					} else {
						LogUtil.i("获取锁屏失败");
					    String message = json.getString("message");
					    Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// If parsing fails partway through, the entries already appended stay in the
					// list, but setList is not reached for this reply.
					e.printStackTrace();
					LogUtil.i("获取锁屏失败");
				}

			} else {
				Toast.makeText(this, "亲，网络不太给力", Toast.LENGTH_LONG)
						.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Dialog ids shared by taskStarted, taskFinished and onCreateDialog.
	 */
	private final int DIALOG_ADD_LOCK_TIME = 1, DIALOG_DELETE_LOCK_TIME = 2, DIALOG_GET_LOCK_TIME = 3;

	/**
	 * All three ids give the same non-cancelable progress dialog, differing only in message; other
	 * ids fall back to the superclass result cast to ProgressDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog;
		if (id == DIALOG_ADD_LOCK_TIME) {
			dialog = new ProgressDialog(this);
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.setMessage("正在添加锁屏时段,请稍等");
		} else if (id == DIALOG_DELETE_LOCK_TIME) {
			dialog = new ProgressDialog(this);
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.setMessage("正在删除锁屏时段,请稍等");
		} else if (id == DIALOG_GET_LOCK_TIME) {
			dialog = new ProgressDialog(this);
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.setMessage("正在获取锁屏时段,请稍等");
		} else {
			dialog = (ProgressDialog) super.onCreateDialog(id);
		}
		return dialog;
	}
	/**
	 * Turns an add broadcast into a Task_setLockTime request and stages the matching entry in
	 * mNoNetworkInfo.
	 */
	public class ResultBroadReciever extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			key = intent.getStringExtra("key");
			time = intent.getStringExtra("time");
			dayString = intent.getStringExtra("dayString");
			String mark = intent.getStringExtra("mark");
			LogUtil.i("发送锁屏命令");
			days = intent.getIntegerArrayListExtra("days");
			// Missing hour or minute extras default to 0.
			int startTimeHour = intent.getIntExtra("startTimeHour", 0);
			int startTimeMinute = intent.getIntExtra("startTimeMinute", 0);
			int endTimeHour = intent.getIntExtra("endTimeHour", 0);
			int endTimeMinute = intent.getIntExtra("endTimeMinute", 0);
			// No zero padding is applied: hour 8 and minute 5 give "8:5".
			String StartTime = startTimeHour+":"+startTimeMinute;
			String EndTime = endTimeHour+":"+endTimeMinute;
			HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
			mTaskParams.put("PhoneNumber", SharedPreferencesHelper
					.getIntance().getLoginState().telephone);
			mTaskParams.put("Password",
					SharedPreferencesHelper.getIntance().getLoginState().password);
			mTaskParams.put("StartTime", StartTime);
			mTaskParams.put("EndTime", EndTime);
			String cycle = "";
			// Example: days [0, 2] builds "monday,wednesday," and the trailing comma is then cut
			// off, leaving "monday,wednesday"; an empty list or all-invalid indices leave "".
			if (!(days.size()==0)) {
				for (int i = 0; i < days.size(); i++) {
					Integer day = days.get(i);
					if (day == null || day < 0 || day >= e_days.length) {
						continue;
					}
					cycle+=e_days[day]+",";
				}
				if (!("".equals(cycle))) {
					cycle = cycle.substring(0,cycle.lastIndexOf(","));
				}
			}
			if (null == mNoNetworkInfo) {
				mNoNetworkInfo = new NoNetworkInfo();
			}
			mNoNetworkInfo = new NoNetworkInfo();
			// The staged entry is the object parsed from the times and cycle, marked checked; the
			// set reply later attaches its Id.
			mNoNetworkInfo = ParseStringHelper.parseStringToLockTime(StartTime , EndTime , cycle);
			mNoNetworkInfo.setMark(mark);
			// "isOnly" defaults to 0, meaning repeating.
			mNoNetworkInfo.setIsOnlyOneTime(intent.getIntExtra("isOnly", 0));
			mNoNetworkInfo.setIsCheck(1);
			Log.e("hmw","cycle===="+cycle);
			mTaskParams.put("CycleTime", cycle);
			// Each add carries a new CommandUUID from Utils.getUUID.
			mTaskParams.put("OperationType", "add");
			mTaskParams.put("CommandUUID", Utils.getUUID());
			mTaskParams.put("Remark", mark);
			Task task = new Task(TaskType.Task_setLockTime, NoNetworkActivity.this , mTaskParams);
			task.execute();
		}
	}
	
}
