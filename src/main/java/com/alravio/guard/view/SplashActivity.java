/*
 * Shows the splash screen, asks the server through a checkVersion Task whether a newer release
 * exists, and then routes the user. taskStarted and taskFinished bracket the request with a
 * progress dialog. A "0" code builds a Versions object and opens VersionUpdate for a result, while
 * any other answer or failure calls init. init picks the guide, login or main screen from saved
 * preferences and posts that choice to mHandler with a 2000 ms delay. The handler then starts that
 * page and finishes this one.
 */
package com.alravio.guard.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alravio.guard.R;
import com.alravio.guard.VersionUpdates;
import com.alravio.guard.entity.Bugfix;
import com.alravio.guard.entity.NewFeatures;
import com.alravio.guard.entity.Versions;
import com.alravio.guard.helper.SharedPreferencesHelper;
import com.alravio.guard.http.Task;
import com.alravio.guard.http.TaskListener;
import com.alravio.guard.http.TaskType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏页
 * 
 */
public class SplashActivity extends Activity implements TaskListener {
	/**
	 * 延时时间(毫秒)
	 */
	private static final long SPLASH_DELAY_MILLIS = 2000;

	/**
	 * 标识跳转登录页
	 */
	private static final int GO_LOGIN = 1000;

	/**
	 * 标识跳转功能引导页
	 */
	private static final int GO_GUIDE = 1001;

	/**
	 * 标识跳转主页
	 */
	private static final int GO_MAIN = 1002;
	
	/**
	 * Message that tells mHandler to dismiss the progress dialog shown while the version check
	 * runs.
	 */
	private static final int CHECK_VERSION = 1003;

	/**
	 * 用于保存偏好的相关信息 的文件名
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	/**
	 * Set by init from preferences, defaulting to true when the "isFirstIn" key has never been
	 * stored.
	 */
	boolean isFirstIn = false;

	private ProgressDialog myProgressDialog;
	/**
	 * Serves both as the request code for VersionUpdate and as the only result code that lets
	 * onActivityResult continue to init; 0 is also Activity.RESULT_CANCELED, which an activity
	 * returns when it finishes without calling setResult.
	 */
	private final int SET_RESULT_FAILURE = 0;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		mContext = this;
    	// No routing message is queued here; init is reached only from taskFinished or
    	// onActivityResult, so the version answer always comes before navigation.
    	checkVersion();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		// 判断程序是否第一次运行
		SharedPreferences sharedPreferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		isFirstIn = sharedPreferences.getBoolean("isFirstIn", true);
		// On the first run the user goes to the guide; otherwise a stored login state of exactly
		// "1" goes to the main page, and any other value goes to the login page.
		if (!isFirstIn) {
			if(SharedPreferencesHelper.getIntance().getLoginState().getLoginState().equals("1"))
			{
				mHandler.sendEmptyMessageDelayed(GO_MAIN, SPLASH_DELAY_MILLIS);
			}else
			{
				mHandler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);
			}
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}
	
	/**
     * 应用更新
     */
    public void checkVersion()
	{
    	Log.e("hmw", "版本更新");
		Versions mVersion=new Versions();
		// The object made on the line above is replaced by the installed app's version info from
		// VersionUpdates.
		mVersion=VersionUpdates.getIntance().getVersion(mContext);
		
		// 设置参数
		HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
        mTaskParams.put("Version", mVersion.getVersionName());
		// OSType is sent as the fixed value "1" alongside the installed version name and code.
		mTaskParams.put("OSType", "1");
		mTaskParams.put("BundleVersion",mVersion.getVersionCode() );
		Log.e("hmw", "PhoneNumber="+SharedPreferencesHelper.getIntance().getLoginState().getTelephone());
		Log.e("hmw", "Version="+mVersion.getVersionName());
		Log.e("hmw", "OSType="+"1");
		Log.e("hmw", "BundleVersion="+mVersion.getVersionCode());

		// 创建任务
		Task mTaskCheckVersion = new Task(TaskType.task_checkVersion, SplashActivity.this, mTaskParams);
		mTaskCheckVersion.execute();
	}

	/**
	 * Handler:跳转至不同页面
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_LOGIN:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			case GO_MAIN:
				goMain();
				break;
			case CHECK_VERSION:
				// Dismisses only when a dialog exists and is showing, so a CHECK_VERSION message
				// with no dialog up does nothing.
				if(myProgressDialog!=null&&myProgressDialog.isShowing())
				{
					myProgressDialog.dismiss();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 跳转到登录页
	 */
	private void goHome() {
		Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
		SplashActivity.this.startActivity(intent);
		SplashActivity.this.finish();
	}

	/**
	 * 跳转到功能引导页
	 */
	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		SplashActivity.this.startActivity(intent);
		SplashActivity.this.finish();
	}

	/**
	 * 跳转到主页
	 */
	private void goMain() {
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		SplashActivity.this.startActivity(intent);
		SplashActivity.this.finish();
	}

	@Override
	public void taskStarted(TaskType taskType) {
		// The dialog can't be cancelled by the user; it stays up until CHECK_VERSION reaches
		// mHandler.
		myProgressDialog = new ProgressDialog(SplashActivity.this);
		myProgressDialog.setCancelable(false);
		myProgressDialog.setMessage("正在检测新版本，请稍等！");
		myProgressDialog.show();
	}

	@Override
	public void taskFinished(TaskType taskType, Object result) {
		// Dismissal goes through mHandler as a message rather than a direct call, and it is queued
		// before the result is parsed.
		mHandler.sendEmptyMessage(CHECK_VERSION);

		Intent intent = new Intent();

		// 判断先取出的数据是否为空
		Log.e("jason", "更新信息由返回数据");
		// A null or empty result shows the network toast, then routes as an up-to-date answer does.
		if (!"".equals(result) && result != null) {
			try {
				// 将接收到的字符串数据转换为JSONObject对象
				JSONObject jsonObjectCV = new JSONObject(result.toString());
				String code = jsonObjectCV.getString("code");
				Log.e("hmw", "code==" +code);
				// Code "0" means the server sent release details to show; any other code shows the
				// server's message and routes on through init.
				if ("0".equals(code)) {
					Versions newVersionInfo=new Versions();
					String ReleaseInfo = jsonObjectCV.getString("ReleaseInfo");
					JSONObject jsonReleaseInfo=new JSONObject(ReleaseInfo);
					Log.e("hmw", "DownLoadAddress=" +jsonReleaseInfo.getString("DownLoadAddress"));
					newVersionInfo.setDownLoadAddress(jsonReleaseInfo.getString("DownLoadAddress"));
					ArrayList<Bugfix> bugFixList = new ArrayList<Bugfix>();
					JSONArray fixArray = jsonReleaseInfo.getJSONArray("Bugfix");
					Bugfix mBugfix = null;
					Log.e("hmw", "fixArray.length=" +fixArray.length());
					// Each string in the array becomes one Bugfix, in array order; an empty array
					// leaves an empty list.
					for (int i = 0; i < fixArray.length(); i++) {
						mBugfix = new Bugfix();
						mBugfix.setContent(fixArray.getString(i));
						bugFixList.add(mBugfix);
					}
					newVersionInfo.setBugFixList(bugFixList);
					ArrayList<NewFeatures> newFeaturesList = new ArrayList<NewFeatures>();
					JSONArray newFeaturesArray = jsonReleaseInfo.getJSONArray("NewFeatures");
					NewFeatures mNewFeatures=null;
					Log.e("hmw", "newFeaturesArray.length=" +newFeaturesArray.length());
					for (int i = 0; i < newFeaturesArray.length(); i++) {
						mNewFeatures = new NewFeatures();
						mNewFeatures.setContent(newFeaturesArray.getString(i));
						newFeaturesList.add(mNewFeatures);
					}
					newVersionInfo.setNewFeaturesList(newFeaturesList);				
					newVersionInfo.setReleaseTime(jsonReleaseInfo.getString("ReleaseTime"));
					// BundleVersion arrives as a JSON string and is parsed to an int, so "12"
					// becomes 12.
					newVersionInfo.setVersionCode(Integer.parseInt(jsonReleaseInfo.getString("BundleVersion")));
					newVersionInfo.setVersionName(jsonReleaseInfo.getString("Version"));
					Log.e("jason", "准备");
					intent.setClass(mContext, VersionUpdate.class);					
					intent.putExtra("version",newVersionInfo);
					// The splash stays open until VersionUpdate returns, and whether routing
					// follows is decided in onActivityResult.
					startActivityForResult(intent, SET_RESULT_FAILURE);
				} else {
					String message=jsonObjectCV.getString("message");
					Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
					init();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "亲，网络不太给力",Toast.LENGTH_LONG).show();
				init();
			}
		} else {
			Toast.makeText(mContext, "亲，网络不太给力",Toast.LENGTH_LONG).show();
			init();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 0 continues to routing; any other code leaves the splash open with no
		// routing message queued.
		if(resultCode==SET_RESULT_FAILURE)
		{
			init();
		}
	}
}
