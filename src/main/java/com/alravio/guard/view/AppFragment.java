/*
 * Shows a paged list of a child's installed apps fetched from a server, lets the user tick apps
 * and send them to a blacklist, and opens the blacklist screen, whose returned apps are put back
 * into the list. Loading starts in onCreateView through getAppListFirstTime, and pull-to-refresh
 * requests either the first page again or the next page; both paths end in taskFinished, which
 * parses the JSON reply into AppInfo objects. appInfosItem is the list the adapter displays, apps
 * holds the same AppInfo objects sorted by install time, and data holds the ticked ones.
 * initAdapter must run after any change to the ticks, since it rebuilds data and switches the
 * blacklist button label that onClick reads as its mode.
 */
package com.alravio.guard.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.alravio.guard.adapter.AppAdapter;
import com.alravio.guard.entity.AppInfo;
import com.alravio.guard.entity.AppItem;
import com.alravio.guard.helper.SharedPreferencesHelper;
import com.alravio.guard.http.AppPullTask;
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
 * Acts as the click listener for the two buttons and as the TaskListener for list loads, while the
 * blacklist send uses its own anonymous listener.
 */
public class AppFragment extends Fragment implements View.OnClickListener, TaskListener{
	private View rootView;
	private ListView mAppListView;
	/**
	 * Ticked AppInfo objects, cleared and refilled by initAdapter from the checked flags in
	 * appInfosItem; its size decides which label the blacklist button shows.
	 */
	private ArrayList<AppInfo> data;
	private Context mContext;
	private AppAdapter appAdapter;
	/**
	 * Every loaded AppInfo, sorted again by SortByCreateTime after each addition, while
	 * appInfosItem keeps the order in which items arrived.
	 */
	private ArrayList<AppInfo> apps;
	
	private View cancelTV;
	private TextView blackAppTV;
	
	private ProgressDialog myProgressDialog;
	/**
	 * Set while a blacklist request is running so repeated taps do not start a second one; every
	 * outcome of that request clears it.
	 */
	private boolean isSending = false;
	
	/***下拉刷新相关***/
	private PullToRefreshListView mPullRefreshListView;	
	/**
	 * Backing list of the adapter, handed by reference to AppAdapter and AppPullTask, so changes
	 * made here show after notifyDataSetChanged.
	 */
	private LinkedList<AppItem> appInfosItem;
	/**
	 * page is sent with the next request and nowPage remembers the last requested page, so after
	 * pages 1 and 2 a type 2 pull sends page 3, while a type 1 pull resets both to 1.
	 */
	private int page = 1;
	private final int count = 10;
	private String selectByInstallTime = "installTime";
	private String selectByUsingTime = "usingTime";
	private String sortByDesc = "desc";
	
	private String sortByAsc = "asc";
	private int nowPage = 0;
	private int currentSort = 0;//排序   0：按照安装时间排序
	/**
	 * Refresh type of the latest pull, 0 before any pull; taskFinished empties the list before
	 * appending only when it is 1.
	 */
	private int isPullDown = 0;
	/**
	 * Built with the no-argument constructor, so it runs on the thread that creates the fragment;
	 * the blacklist reply posts to it to dismiss the dialog, and the message content is ignored.
	 */
	private Handler hand=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(myProgressDialog!=null&&myProgressDialog.isShowing()){
				myProgressDialog.dismiss();
			}
			
		}
	};
	/**
	 * Compared with the result code, not the request code, in onActivityResult.
	 */
	private final int RECOVER_BLACK_APP_LIST = 1;
	private final int RECOVER_BLACK_APP_NO_LIST = 2;
	
	@Override  
	public View  onCreateView  (LayoutInflater  inflater, ViewGroup container,  
			Bundle  savedInstanceState) {  
		rootView = inflater.inflate(R.layout.app_fragment, container, false);
		mContext = rootView.getContext();
		
		cancelTV = rootView.findViewById(R.id.app_cancel);
		cancelTV.setOnClickListener(this);
		
		blackAppTV = (TextView) rootView.findViewById(R.id.app_blacklist);
		blackAppTV.setOnClickListener(this);
		
		
		// 得到PullToRefreshListView
		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pullrefresh);
		// 设置监听器
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mAppListView = mPullRefreshListView.getRefreshableView();
		mAppListView.setAdapter(appAdapter);
		mAppListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of item indexes, so position 1 toggles item 0;
				// initAdapter then redraws and recounts the selection.
				AppItem appItem = appInfosItem.get(position - 1);
				appItem.checked = !appItem.checked;
				initAdapter();
			}
		});
		// Created after the click listener is set but before init and the first load, which both
		// add to it.
		appInfosItem = new LinkedList<AppItem>();
		apps=new ArrayList<AppInfo>();
		
		init();
		
		// The reply comes back to taskFinished as Task_getChildInstalledApp with isPullDown still
		// 0, so items are appended to whatever init added.
		getAppListFirstTime();
		return rootView;  
	}  
	
	/**
	 * Aligns nowPage with page before any pull, wraps each already loaded AppInfo as an unticked
	 * item, and lets initAdapter build the adapter and set the buttons.
	 */
	private void init(){
		nowPage = page;
		if(data == null){
			data = new ArrayList<AppInfo>();
		}
		for(AppInfo info : apps){
			appInfosItem.add(new AppItem(info, false));
		}
		initAdapter();
	}
	
	/**
	 * Requests page 1 of 10 apps ordered by install time descending, authenticated with the stored
	 * phone number and password plus a fresh command id; this fragment receives the reply.
	 */
	public void getAppListFirstTime(){
		HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
		mTaskParams.put("PhoneNumber", SharedPreferencesHelper.getIntance().getLoginState().getTelephone());   
		Log.e("hmw", "PhoneNumber="+SharedPreferencesHelper.getIntance().getLoginState().getTelephone());
		mTaskParams.put("Password", SharedPreferencesHelper.getIntance().getLoginState().getPassword());
		mTaskParams.put("CommandUUID", Utils.getUUID());
		Log.e("hmw", "CommandUUID="+Utils.getUUID());
		mTaskParams.put("page", page);
		mTaskParams.put("count", count);
		mTaskParams.put("sort", selectByInstallTime);
		mTaskParams.put("order", sortByDesc);
		Task  task = new Task(TaskType.Task_getChildInstalledApp, this, mTaskParams);
		task.execute();
	}
	
	/**
	 * Builds the adapter on first use and only notifies it afterwards, then rebuilds data from the
	 * checked flags. With no ticks, cancel hides and the label reads 黑名单; otherwise cancel shows
	 * and it reads 加入黑名单. onClick compares these exact strings, so both places must change
	 * together.
	 */
	public void initAdapter(){
		if(appAdapter == null) {
			appAdapter = new AppAdapter(appInfosItem, mContext);
			mAppListView.setAdapter(appAdapter);
		} else {
			appAdapter.notifyDataSetChanged();
		}
		
		data.clear();
		for (int i = 0; i < appInfosItem.size(); i++) {
			if(appInfosItem.get(i).checked){
				data.add(appInfosItem.get(i).info);
			}else{
				data.remove(appInfosItem.get(i).info);
			}
		}
		if(data.size() == 0){
			cancelTV.setVisibility(View.INVISIBLE);
			blackAppTV.setText("黑名单");
		}else{
			cancelTV.setVisibility(View.VISIBLE);
			blackAppTV.setText("加入黑名单");
		}
	}
	
	/**
	 * Compares the install time strings, so the order follows the character order of that text,
	 * ascending.
	 */
	class SortByCreateTime implements Comparator<AppInfo> {
    	@SuppressLint("NewApi")
		@Override
        public int compare(AppInfo lhs, AppInfo rhs) {
    		return lhs.getInstallTime().compareTo(rhs.getInstallTime()); 

        }
		
    }
	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Clears every tick; initAdapter then empties data and resets the buttons.
		case R.id.app_cancel://取消
			for (AppItem item : appInfosItem) {
				item.checked = false;
			}
			initAdapter();
			cancelTV.setVisibility(View.INVISIBLE);
			blackAppTV.setText("黑名单");
			break;
		case R.id.app_blacklist://黑名单
			// The label text is the mode: 黑名单 opens the blacklist screen with request code 1, and
			// 加入黑名单 sends the ticked apps.
			if("黑名单".equals(blackAppTV.getText().toString())){
				Intent intent = new Intent(getActivity(), AppBlackListActivity.class);
				startActivityForResult(intent, 1);
			}else if("加入黑名单".equals(blackAppTV.getText().toString())){
				if(!isSending){
					myProgressDialog = new ProgressDialog(getActivity());
					myProgressDialog.setCancelable(false);
					myProgressDialog.setMessage("正在加入黑名单，请稍等！");
					myProgressDialog.show();
					isSending = true;
			        LogUtil.i("开始发送应用黑名单命令");
			        
			        HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
					mTaskParams.put("PhoneNumber", SharedPreferencesHelper.getIntance().getLoginState().getTelephone());   
					mTaskParams.put("Password", SharedPreferencesHelper.getIntance().getLoginState().getPassword());
					mTaskParams.put("CommandUUID", Utils.getUUID());
					
					// Identifiers are sent as one bracketed, comma-separated text without quotes;
					// for a.b and c.d the loop builds "[a.b,c.d," and then the last comma is cut
					// and "]" added, giving "[a.b,c.d]".
					String pakeges = "[" ;
					
					// With nothing ticked, the flag is reset and no request is sent.
					if(data.size()==0){
						//没有选中的应用
						isSending = false;
						return;
					}else{

						for (AppInfo info : data) {
							pakeges+=info.getIdentifier()+",";
						}
						if(pakeges.contains(",")){
							pakeges =  pakeges.substring(0, pakeges.lastIndexOf(","));// 包名集合字符串
						}
						pakeges += "]" ;
					}
					
					
					mTaskParams.put("Identifiers", pakeges);
					
					Task  task = new Task(TaskType.Task_setChildAppBlack, new TaskListener(){

						@Override
						public void taskStarted(TaskType type) {
							
						}

						@Override
						public void taskFinished(TaskType type, Object result) {
									
							try {
								// A null reply fails here and, like malformed JSON, ends in the
								// catch block with a failure toast.
								JSONObject json = new JSONObject(result.toString());
								if(json.getInt("code") == 0){
									LogUtil.i("发送应用黑名单命令成功");
									Log.e("hmw", "长度="+appInfosItem.size());
									// Ticked items are gathered first and removed together
									// afterwards, because removing from appInfosItem inside the
									// index loop would shift the later indexes.
									LinkedList<AppItem> appItemTemps=new LinkedList<AppItem>();
									for(int i=0;i<appInfosItem.size();i++){
										if(appInfosItem.get(i).checked){
											appItemTemps.add(appInfosItem.get(i));
											apps.remove(appInfosItem.get(i).info);
										}
									}
									appInfosItem.removeAll(appItemTemps);
									
									hand.sendEmptyMessage(0);
									// apps is sorted again only when currentSort is 0; initAdapter
									// then refreshes the view and, with the ticked items gone,
									// turns the label back to 黑名单.
									if(currentSort==0){
										Collections.sort(apps, new SortByCreateTime()); 
									}
									
									initAdapter();
								}else{
									hand.sendEmptyMessage(0);
									LogUtil.i("发送应用黑名单命令失败");
									String message = json.getString("message");
									Toast.makeText(AppFragment.this.getActivity(), message, Toast.LENGTH_LONG).show();
								}
								// Reset on both reply branches and in the catch block, so the
								// button can send again.
								isSending = false;
							} catch (Exception e) {
								hand.sendEmptyMessage(0);
								LogUtil.e("发送应用黑名单命令异常"+e.toString());
								Toast.makeText(AppFragment.this.getActivity(), "加入黑名单失败", Toast.LENGTH_LONG).show();
								isSending = false;
								e.printStackTrace();
							}
						}

					    		
					    	
					}, mTaskParams);
					
					task.execute();
				}
			}
			break;
		}
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only result code 1 is handled; each recovered app is appended to the end of the shown
		// list as an unticked item, while apps is sorted again after every addition.
		switch (resultCode) {
		case RECOVER_BLACK_APP_LIST:
			ArrayList<AppInfo> appListTemp = (ArrayList<AppInfo>) intent.getSerializableExtra("recoverAppList");
			for (int i = 0; i < appListTemp.size(); i++) {
				AppItem appItemTemp = new AppItem(appListTemp.get(i), false);
				
				apps.add( appListTemp.get(i));
				Collections.sort(apps, new SortByCreateTime());
				appInfosItem.add(appItemTemp);
			}
			if(data == null){
				data = new ArrayList<AppInfo>();
			}
			// Only the adapter is refreshed here, without initAdapter, so data and the buttons
			// keep their current state.
			if(appAdapter == null) {
				appAdapter = new AppAdapter(appInfosItem, mContext);
				mAppListView.setAdapter(appAdapter);
			} else {
				appAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}
	
	public class ViewHolder{  
		
		public ImageView icon = null;  
		public TextView appname = null;  
		public TextView createtime = null;  
		public TextView totaltime = null;  
		public CheckBox cb = null;  
	}
	
	// 下拉刷新监听
		PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				AppPullTask appPullTask=null;
				
				// Type 1 restarts at page 1, and type 2 advances nowPage and sends that page.
				if(mPullRefreshListView.getRefreshType()==1){
					page = 1;
					nowPage = page;
				}else if(mPullRefreshListView.getRefreshType()==2){
					nowPage += 1;
					page = nowPage;
				}
				Log.e("hmw", "mPullRefreshListView.getRefreshType()=="+mPullRefreshListView.getRefreshType());
				// Saved so that taskFinished knows whether to replace the list or append to it.
				isPullDown = mPullRefreshListView.getRefreshType();
					
				Log.e("hmw", "page====="+page);
				// 设置参数
				HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
				mTaskParams.put("page", page);
				mTaskParams.put("count", count);
				mTaskParams.put("sort", selectByInstallTime);
				mTaskParams.put("order", sortByDesc);
				mTaskParams.put("PhoneNumber", SharedPreferencesHelper.getIntance().getLoginState().getTelephone());
				mTaskParams.put("Password", SharedPreferencesHelper.getIntance().getLoginState().getPassword());
				mTaskParams.put("CommandUUID", Utils.getUUID());
				// 执行刷新任务
				if(mPullRefreshListView.getRefreshType()==1){
					appPullTask  = new AppPullTask(mPullRefreshListView,mPullRefreshListView.getRefreshType(),appAdapter,appInfosItem,TaskType.Task_refreshApp, mTaskParams, AppFragment.this);
				}else if(mPullRefreshListView.getRefreshType()==2){
					appPullTask  = new AppPullTask(mPullRefreshListView,mPullRefreshListView.getRefreshType(),appAdapter,appInfosItem,TaskType.Task_getChildInstalledApp, mTaskParams, AppFragment.this);
				}
				appPullTask.execute();
			}
	    };
	    
	    
	@Override
	public void taskStarted(TaskType type) {
		
	}
	
	@Override
	public void taskFinished(TaskType type, Object result) {
		LogUtil.i("获取孩子app返回："+result);
		// A null or empty reply is treated as a network failure and only shows a toast.
		if(result != null && !"".equals(result)) {
			switch (type) {
			case Task_getChildInstalledApp:
	            try {
	            	JSONObject json = new JSONObject(result.toString());
					// Clearing happens before the code is checked, so a failed type 1 refresh
					// leaves the list empty; removeAll called with the list itself empties it.
					if(isPullDown==1){
						appInfosItem.removeAll(appInfosItem);
						apps.clear();
						initAdapter();
					}
					if(json.getInt("code") == 0){
						JSONArray list = json.getJSONArray("InstalledApplicationList");
						for(int i = 0; i < list.length(); i++){
							LogUtil.i("获取applist解析-->"+list.toString());
							AppInfo appInfo = new AppInfo();
							appInfo.setAppName(list.getJSONObject(i).getString("AppName"));
							appInfo.setIcon(list.getJSONObject(i).getString("Icon"));
							appInfo.setInstallTime(list.getJSONObject(i).getString("InstallTime"));
							appInfo.setIdentifier(list.getJSONObject(i).getString("Identifier"));
							// UsingTime is multiplied by 60 and formatted as seconds, so 90
							// becomes 5400 and shows as 1小时30分钟. A non-numeric value throws and
							// stops the loop, leaving earlier items added but the adapter not
							// notified.
							long minute = Long.parseLong(list.getJSONObject(i).getString("UsingTime"))*60L;
							appInfo.setUsingTime(getStrOfSeconds(minute));
							appInfo.setVolume(list.getJSONObject(i).getString("Volume"));
							appInfo.setBundleSize(list.getJSONObject(i).getString("BundleSize"));
							appInfo.setVersion(list.getJSONObject(i).getString("Version"));
							apps.add(appInfo);
							// apps is sorted after each addition while appInfosItem keeps server
							// order; the adapter is refreshed once, after the loop.
							Collections.sort(apps, new SortByCreateTime());
							appInfosItem.add(new AppItem(appInfo, false));
						}
						if(data == null){
							data = new ArrayList<AppInfo>();
						}
						if(appAdapter == null) {
							appAdapter = new AppAdapter(appInfosItem, mContext);
							mAppListView.setAdapter(appAdapter);
						} else {
							appAdapter.notifyDataSetChanged();
						}
					} else {
						String message = json.getString("message");
						Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
						LogUtil.i("获取applist异常");
					}
				} catch (Exception e) {
					LogUtil.i("获取applist异常-->"+e.toString());
					e.printStackTrace();
				}
				break;
			// Parses exactly like Task_getChildInstalledApp, including clearing the list when
			// isPullDown is 1.
			case Task_refreshApp:
				try {
	            	JSONObject json = new JSONObject(result.toString());
					if(isPullDown==1){
						appInfosItem.removeAll(appInfosItem);
						apps.clear();
						initAdapter();
					}
					if(json.getInt("code") == 0){
						JSONArray list = json.getJSONArray("InstalledApplicationList");
						for(int i = 0; i < list.length(); i++){
							LogUtil.i("获取applist解析-->"+list.toString());
							AppInfo appInfo = new AppInfo();
							appInfo.setAppName(list.getJSONObject(i).getString("AppName"));
							appInfo.setIcon(list.getJSONObject(i).getString("Icon"));
							appInfo.setInstallTime(list.getJSONObject(i).getString("InstallTime"));
							appInfo.setIdentifier(list.getJSONObject(i).getString("Identifier"));
							long minute = Long.parseLong(list.getJSONObject(i).getString("UsingTime"))*60L;
							appInfo.setUsingTime(getStrOfSeconds(minute));
							appInfo.setVolume(list.getJSONObject(i).getString("Volume"));
							appInfo.setBundleSize(list.getJSONObject(i).getString("BundleSize"));
							appInfo.setVersion(list.getJSONObject(i).getString("Version"));
							apps.add(appInfo);
							Collections.sort(apps, new SortByCreateTime());
							appInfosItem.add(new AppItem(appInfo, false));
						}
						if(data == null){
							data = new ArrayList<AppInfo>();
						}
						if(appAdapter == null) {
							appAdapter = new AppAdapter(appInfosItem, mContext);
							mAppListView.setAdapter(appAdapter);
						} else {
							appAdapter.notifyDataSetChanged();
						}
					} else {
						String message = json.getString("message");
						Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
						LogUtil.i("获取applist异常");
					}
				} catch (Exception e) {
					LogUtil.i("获取applist异常-->"+e.toString());
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		else {
			Toast.makeText(mContext, "亲，网络不太给力", Toast.LENGTH_LONG).show();
		}
	}
	
	/***
     * 根据秒数  返回相应的00天00小时00分钟
     */
    public String getStrOfSeconds(long seconds) {
        String strOfSeconds = "";

        // A negative count returns a fixed message instead of a duration.
        if (seconds < 0) {
            strOfSeconds = "秒数必须大于0";
        } else {

            long one_day = 24 * 60 * 60L;
            long one_hour = 60 * 60L;
            long one_minute = 60L;

            // For 90061 seconds this gives day 1, hour 1 and minute 1, shown as
            // "1天1小时1分钟". Leftover seconds appear only when the total is under one minute.
            long day = seconds / one_day;
            long hour = (seconds % one_day) / one_hour;
            long minute = (seconds % one_day % one_hour) / one_minute;

            // Zero gives 0秒. From one minute to under an hour only minutes show, so 3599 gives
            // 59分钟. Under a day, hours and minutes show, so 3660 gives 1小时1分钟.
            if (seconds < one_minute) {
                strOfSeconds = seconds + "秒";
            } else if (seconds >= one_minute && seconds < one_hour) {
                strOfSeconds = minute + "分钟";
            } else if (seconds >= one_hour && seconds < one_day) {
                strOfSeconds = hour + "小时" + minute + "分钟";
            } else
                strOfSeconds = day + "天" + hour + "小时" + minute + "分钟";

        }
        return strOfSeconds;
    }
	
}
