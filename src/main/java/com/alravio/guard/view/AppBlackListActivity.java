/*
 * Shows the account's app blacklist fetched from a server and lets the user take apps off it,
 * handing the apps taken off back to the caller. onCreate wires the views, then getBlackAppList
 * starts a Task whose taskStarted and taskFinished callbacks show and remove a progress dialog
 * and, on code 0, fill appBlackList and refresh the list. Tapping a row's recover icon opens
 * RecoverBlackApp for a result. A CONFIRM_RECOVER_CODE result calls recoverBlackApp, and when that
 * succeeds the entry moves from appBlackList into recoveredBlackAppList. The back icon returns
 * recoveredBlackAppList through setResult before finishing.
 */
package com.alravio.guard.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alravio.guard.R;
import com.alravio.guard.entity.AppInfo;
import com.alravio.guard.helper.SharedPreferencesHelper;
import com.alravio.guard.http.Task;
import com.alravio.guard.http.TaskListener;
import com.alravio.guard.http.TaskType;
import com.alravio.guard.util.LogUtil;
import com.alravio.guard.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用黑名单页面
 */
@SuppressLint("NewApi")
public class AppBlackListActivity extends Activity implements TaskListener  {
	
	private ListView appBlackListView;
	private ArrayList<AppInfo> appBlackList;
	/**
	 * Row index of the recovery request in flight; taskFinished uses it to pick the entry to move,
	 * so it must be set before the task starts.
	 */
	private int mPosition;
	/**
	 * Apps taken off the blacklist during this visit; created in init and returned to the caller
	 * by the back icon.
	 */
	private ArrayList<AppInfo> recoveredBlackAppList;
	private Context mContext;
	private int nowPosition;
	private AppInfo appInfo;
	private ImageView blackAppBackIv;
	private LinearLayout blackAppRecoverLl;
	private AppBlackAdapter mAppBlackAdapter;
	/**
	 * JSON-array string of identifiers sent with requests; recoverBlackApp overwrites it with the
	 * single app being recovered, and getBlackAppList sends whatever value it holds at that
	 * moment.
	 */
	private String Identifiers;

	/**
	 * Result codes this activity returns to its caller; the values 1 and 2 are reused below for
	 * codes received from RecoverBlackApp, and onActivityResult reads those separately.
	 */
	private final int RECOVER_BLACK_APP_LIST = 1;//恢复黑名单应用列表
	private final int RECOVER_BLACK_APP_NO_LIST = 2;//没有恢复黑名单应用列表
	private final int CONFIRM_RECOVER_CODE = 1;//确认恢复
	private final int CANCEL_RECOVER_CODE = 2;//取消恢复
	/**
	 * Ids of the managed progress dialogs built in onCreateDialog.
	 */
	private final int DIALOG_GET_BLACK_APP = 1;//获取应用黑名单
	private final int DIALOG_RECOVER_BLACK_APP = 2;//恢复应用
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_black_list);
		appBlackList = new ArrayList<AppInfo>();
		// init must run before the fetch so the ListView and recoveredBlackAppList exist when
		// results arrive.
		init();
		getBlackAppList();
	}
	
	/**
	 * 获取应用黑名单
	 */
	public void getBlackAppList () {
		// Credentials are read from the saved login state on every call.
		HashMap<String , Object> mTaskParams = new HashMap<String , Object>();
		mTaskParams.put("PhoneNumber", SharedPreferencesHelper.getIntance().getLoginState().getTelephone());
		mTaskParams.put("Password", SharedPreferencesHelper.getIntance().getLoginState().getPassword());
		mTaskParams.put("Identifiers", Identifiers);
		Task task = new Task(TaskType.task_getBlackApp, this, mTaskParams);
		task.execute();
	}
	
	/**
	 * 恢复应用黑名单
	 */
	public void recoverBlackApp(int position) {
		this.mPosition = position;
		HashMap<String , Object> mTaskParams = new HashMap<String , Object>();
		mTaskParams.put("PhoneNumber", SharedPreferencesHelper.getIntance().getLoginState().getTelephone());
		mTaskParams.put("Password", SharedPreferencesHelper.getIntance().getLoginState().getPassword());
		mTaskParams.put("CommandUUID", Utils.getUUID());
		// The identifier is wrapped as a one-element JSON array string; for example, com.a.b
		// becomes ["com.a.b"].
		String tempData = appBlackList.get(position).getIdentifier();
		Identifiers = "[\""+tempData+"\"]";
		mTaskParams.put("Identifiers", Identifiers);
		Task task = new Task(TaskType.task_recoverblackApp, this, mTaskParams);
		task.execute();
	}
	
	public void init() {
		appInfo = new AppInfo();
		appBlackListView = (ListView) findViewById(R.id.app_black_list);
		blackAppBackIv = (ImageView) findViewById(R.id.black_app_back_iv);
		blackAppBackIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// With no recoveries the caller gets RECOVER_BLACK_APP_NO_LIST and no Intent data.
				if(recoveredBlackAppList.size() > 0){
					intent.putExtra("recoverAppList", recoveredBlackAppList);
					setResult(RECOVER_BLACK_APP_LIST, intent);
				}else{
					setResult(RECOVER_BLACK_APP_NO_LIST);
				}
				finish();
			}

			
		});
		recoveredBlackAppList = new ArrayList<AppInfo>();
	}
	
	public void initAdapter(){
		// The first call attaches the adapter; later calls only notify it, because the adapter
		// reads appBlackList directly.
		if (mAppBlackAdapter == null) {
			mAppBlackAdapter = new AppBlackAdapter();
			appBlackListView.setAdapter(mAppBlackAdapter);
		}else{
			mAppBlackAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked; the request code 0 used by the row click is ignored. A
		// missing position extra yields -1 and is logged instead of starting a recovery.
		switch (resultCode) {
			case CONFIRM_RECOVER_CODE:
				int position = data.getIntExtra("position", -1);
				if(position != -1){
					recoverBlackApp(position);
				}else{
					Log.e("hmw","恢复应用黑名单出现错误");
				}
				break;
	
			default:
				break;
		}
	}
	
	@Override
	public void taskStarted(TaskType type) {
		switch (type) {
    	case task_getBlackApp:
    		showDialog(DIALOG_GET_BLACK_APP);
    		break;
    		
    	case task_recoverblackApp:
    		showDialog(DIALOG_RECOVER_BLACK_APP);
    		break;
    		
		default:
			break;
		}
	}

	@Override
	public void taskFinished(TaskType type, Object result) {
		switch (type) {
    	case task_getBlackApp:
    		// removeDialog discards the dialog instead of only hiding it, so onCreateDialog builds
    		// it again for the next request.
    		removeDialog(DIALOG_GET_BLACK_APP);
    		// A null or empty result is treated as a network failure.
    		if(result!=null&&!"".equals(result.toString())){
					Log.e("hme","result="+result);
    			try {
    				JSONObject json = new JSONObject(result.toString());
    				int code = json.getInt("code");
    				if(code == 0){
        				JSONArray list = json.getJSONArray("ApplicationBlackList");
        				AppInfo appInfo ;
        				// Entries are appended to appBlackList without clearing it first.
        				for(int i=0;i<list.length();i++){
        					appInfo = new AppInfo();
        					appInfo.setAppName(list.getJSONObject(i).getString("AppName"));
        					appInfo.setBundleSize(list.getJSONObject(i).getString("BundleSize"));
        					appInfo.setIcon(list.getJSONObject(i).getString("Icon"));
        					appInfo.setIdentifier(list.getJSONObject(i).getString("Identifier"));
        					appInfo.setInstallTime(list.getJSONObject(i).getString("InstallTime"));
        					
        					// UsingTime arrives in minutes; for example, "90" becomes 5400 seconds
        					// and is shown as 1小时30分钟. A non-numeric value throws, the catch below
        					// logs it, and initAdapter is skipped, although the entries added
        					// before it stay in the list.
        					long temp = Long.parseLong(list.getJSONObject(i).getString("UsingTime")) * 60;
        					appInfo.setUsingTime(getStrOfSeconds(temp));//分钟转换为秒后再格式化
        					appInfo.setVersion(list.getJSONObject(i).getString("Version"));
        					appInfo.setVolume(list.getJSONObject(i).getString("Volume"));
        					appBlackList.add(appInfo);
        				}
        				initAdapter();
    				}else{
    					String msg = json.getString("message");
    					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    					Log.e("hmw", "message="+msg);
    				}
    				
    			} catch (Exception e) {
    				LogUtil.i("获取applist异常-->"+e.toString());
    				e.printStackTrace();
    			}
    		}else{
    			Toast.makeText(mContext, "亲，网络不太给力", Toast.LENGTH_LONG).show();
    		}
    		break;
    		
    	case task_recoverblackApp:
    		removeDialog(DIALOG_RECOVER_BLACK_APP);
    		if(result!=null&&!"".equals(result.toString())){
    			try {
    				JSONObject json = new JSONObject(result.toString());
    				int code = json.getInt("code");
    				if(code == 0){
    					// The entry at mPosition is copied into the recovered list before it is
    					// removed, so the same AppInfo goes back to the caller.
    					recoveredBlackAppList.add(appBlackList.get(mPosition));
    					appBlackList.remove(mPosition);
    					initAdapter();
    				}else{
    					String msg = json.getString("message");
    					Toast.makeText(mContext, ""+msg, Toast.LENGTH_LONG).show();
    				}
    				
    			} catch (Exception e) {
    				LogUtil.i("获取applist异常-->"+e.toString());
    				e.printStackTrace();
    			}
    		}else{
    			Toast.makeText(mContext, "亲，网络不太给力", Toast.LENGTH_LONG).show();
    		}
    		break;
		default:
			break;
		}
		
	}
	
	/**
	 * Builds the non-cancelable progress dialogs for both task ids; any other id falls through to
	 * the default.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == DIALOG_GET_BLACK_APP) {
            dialog = new ProgressDialog(this);
            ((ProgressDialog) dialog).setIndeterminate(false);
            dialog.setCancelable(false);
            ((ProgressDialog) dialog).setMessage("正在获取应用黑名单,请稍等");
        } else if(id == DIALOG_RECOVER_BLACK_APP){
            dialog = new ProgressDialog(this);
            ((ProgressDialog) dialog).setIndeterminate(false);
            dialog.setCancelable(false);
            ((ProgressDialog) dialog).setMessage("正在恢复黑名单应用,请稍等");
        }else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
	
	/**
	 * 转换时间的格式为天时分秒之类的显示
	 * @param seconds
	 * @return
	 */
	public String getStrOfSeconds(long seconds){
		// Picks the largest unit that fits: under 60 seconds shows seconds, under an hour shows
		// minutes, under a day shows hours and minutes, and otherwise shows days, hours and
		// minutes. For example, 90061 seconds gives 1天1小时1分钟. Leftover seconds are dropped once
		// the value reaches a minute, and negative input returns a fixed message.
		String timeStr = "";
		if(seconds < 0){
			timeStr = "秒数必须大于0";
		}else{
			long one_day = 24*60*60L;
			long one_hour = 60*60L;
			long one_minute = 60L;
			
			long day = seconds / one_day;//天
			long hour = (seconds % one_day) / one_hour;//小时
			long minute = ((seconds % one_day) % one_hour) / one_minute;//分
			if(seconds < one_minute){
				timeStr = seconds+"秒";
			}else if(seconds >= one_minute && seconds < one_hour){
				timeStr = minute+"分钟";
			}else if(seconds >= one_hour && seconds < one_day){
				timeStr = hour+"小时"+minute+"分钟";
			}else{
				timeStr = day+"天"+hour+"小时"+minute+"分钟";
			}
		}
		return timeStr;
	
	}
	/**
	 * Adapter over appBlackList; row ids are plain positions, so they shift after a recovery
	 * removes an entry.
	 */
	@SuppressLint("SimpleDateFormat")
	public class AppBlackAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return appBlackList.size();
		}

		@Override
		public AppInfo getItem(int position) {
			return appBlackList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each row is inflated once and its child views are cached in a ViewHolder tag, which
			// is reused when the ListView recycles convertView.
			if (convertView == null) {
				convertView = View.inflate(AppBlackListActivity.this, R.layout.black_app_list_item, null);
				holder = new ViewHolder();
				
				holder.appIcon = (ImageView) convertView.findViewById(R.id.app_black_item_icon);
				holder.appname = (TextView) convertView.findViewById(R.id.app_name_black_TV);//应用名称
				holder.createtime = (TextView) convertView.findViewById(R.id.app_createtime_black_tv);//安装时间
				holder.totaltime = (TextView) convertView.findViewById(R.id.app_totaltime_black_tv);//使用时间
				holder.image = (ImageView) convertView.findViewById(R.id.app_black_recover_icon);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The icon is stored as a string and converted to a Bitmap on every bind.
			Bitmap bmp = Utils.stringtoBitmap(getItem(position).getIcon().toString());
			nowPosition = position;
			holder.appIcon.setImageBitmap(bmp);
			
			// The position is stored in the icon's tag and read back at click time, so a recycled
			// row reports the position from its latest bind.
			holder.image.setTag(position);
			holder.image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());//当前标记值
					Intent intent = new Intent(mContext, RecoverBlackApp.class);
					intent.putExtra("position", position);
					// Request code 0; the answer arrives in onActivityResult.
					startActivityForResult(intent, 0);
				}
			});
			
			holder.appname.setText(getItem(position).getAppName());
			holder.createtime.setText("安装:" + getItem(position).getInstallTime());
			holder.totaltime.setText("累计使用:" + getItem(position).getUsingTime());
			return convertView;
		}
		
	}
	
	/**
	 * Cached child views of one list row.
	 */
	public class ViewHolder{
		public ImageView appIcon = null;
		public TextView appname = null;
		public TextView createtime = null;
		public TextView totaltime = null;
		public ImageView image = null;
	}
}
