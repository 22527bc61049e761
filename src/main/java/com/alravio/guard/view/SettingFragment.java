/*
 * Runs the settings screen. It inflates the layout and wires each row to its action: opening the
 * child password, description or lock-period screens, starting logout, or sending one of two
 * network tasks (version check and family-number fetch). Those tasks report back through the
 * TaskListener callbacks on this fragment. taskStarted shows a blocking progress dialog, and
 * taskFinished closes it through a handler, parses the JSON reply and opens the matching detail
 * activity. Child activities return through onActivityResult, which picks its branch by result
 * code. mContext is set in onCreateView before init runs, and the listeners, toasts and dialogs
 * all depend on it.
 */
package com.alravio.guard.view;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alravio.guard.R;
import com.alravio.guard.VersionUpdates;
import com.alravio.guard.entity.Bugfix;
import com.alravio.guard.entity.FamilyNumberInfo;
import com.alravio.guard.entity.LoginInfor;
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

public class SettingFragment extends Fragment implements TaskListener {
	private RelativeLayout mCPRelativeLayout, versionUpdateRL, mFamilyNumberRL,mLockPeriodRL;
	private Context mContext;
	private View rootView;
	private TextView childPasswordTV;
	private RelativeLayout mFunctionDescription;
	private Dialog mChildPassDialog;
	private EditText oldPasswordET, newPasswordET, confirmPasswordET;
	private Button passConfirmBtn, passCancelBtn;
	private Button logoutBtn;
	/**
	 * Result codes that child activities return. onActivityResult switches on these rather than on
	 * the request code, because the child-password and logout screens are both started with
	 * request code 1.
	 */
	private final int SET_VERSION_UPDATE_RESULT_SUCCESS = 1;
	private final int SET_SECURITY_PASSWORD_SUCCESS = 2;
	private final int SET_RESULT_FAILURE = 0;
	private final int SET_CONFIRM_LOGOUT = 3;
	private final int SET_CANCEL_LOGOUT = 4;
	private final String OSType = "1";
	private String PhoneNumber;
	private String Password;
	/**
	 * Reused across family-number fetches: it is created on the first successful parse, emptied
	 * before each later parse, and then sent whole as an intent extra.
	 */
	private ArrayList<FamilyNumberInfo>mFamilyNumberListTemp;
	/**
	 * Created in taskStarted and dismissed through hand; the same field serves both task types.
	 */
	private ProgressDialog myProgressDialog;
	/**
	 * Any message dismisses the progress dialog if it is showing. taskFinished posts here instead
	 * of dismissing directly, so the dismissal runs later on the thread whose looper this Handler
	 * was bound to when it was constructed.
	 */
	private Handler hand = new Handler() {

		public void handleMessage(Message msg) {
			if (myProgressDialog != null && myProgressDialog.isShowing()) {
				myProgressDialog.dismiss();
			}
		}
	};
	private Handler mHandler=new Handler();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be set before init, since every click listener, toast and dialog reads mContext.
		mContext = inflater.getContext();
		rootView = inflater
				.inflate(R.layout.setting_fragment, container, false);
		init();

		return rootView;
	}

	public void init() {
		// 孩子解锁密码
		childPasswordTV = (TextView) rootView
				.findViewById(R.id.child_password_TV);
		mCPRelativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.child_password_RL);
		// Started for a result so that a SET_SECURITY_PASSWORD_SUCCESS return can show its toast.
		mCPRelativeLayout.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				Log.e("hmw", "孩子解锁密码");
				Intent intent = new Intent();
				intent.setClass(mContext, ChildSecurityPassword.class);
				startActivityForResult(intent, 1);
			}
		});

		// 说明
		mFunctionDescription = (RelativeLayout) rootView
				.findViewById(R.id.function_description);
		mFunctionDescription.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						FunctionDescriptionActivity.class);
				startActivity(intent);
			}
		});

		// 版本更新
		versionUpdateRL = (RelativeLayout) rootView
				.findViewById(R.id.version_update_LL);
		// Sends the installed version name, version code and OS type to the server. This fragment
		// is the task's listener, so taskStarted shows the progress dialog and taskFinished
		// handles the reply.
		versionUpdateRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("hmw", "版本更新");
				Versions version = VersionUpdates.getIntance().getVersion(mContext);
				HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
				mTaskParams.put("Version", version.getVersionName());
				mTaskParams.put("OSType", VersionUpdates.getIntance().OSType);
				mTaskParams.put("BundleVersion", version.getVersionCode());
				
				Log.e("hmw", "PhoneNumber="+SharedPreferencesHelper.getIntance()
						.getLoginState().getTelephone());
				Log.e("hmw", "Version="+version.getVersionName());
				Log.e("hmw", "OSType="+VersionUpdates.getIntance().OSType);
				Log.e("hmw", "BundleVersion="+version.getVersionCode());
				Task task = new Task(TaskType.task_checkVersion, SettingFragment.this,
						mTaskParams);
				task.execute();
			}
		});

		// 亲情号码
		mFamilyNumberRL = (RelativeLayout) rootView
				.findViewById(R.id.family_number_RL);
		mFamilyNumberRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getFamilyNumber();
				Log.e("hmw", "亲情号");
			}
		});

		mLockPeriodRL = (RelativeLayout) rootView
				.findViewById(R.id.lock_period_RL);

		// The lock-period row opens NoNetworkActivity.
		mLockPeriodRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.e("hmw", "锁屏时段");
				Intent intent = new Intent();
				intent.setClass(mContext, NoNetworkActivity.class);
				startActivity(intent);
			}
		});

		// 注销登录
		logoutBtn = (Button) rootView.findViewById(R.id.set_logout_btn);
		// Logout is confirmed in LogoutActivity, and only a return with SET_CONFIRM_LOGOUT clears
		// the stored login.
		logoutBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("hmw", "注销登录");
				Intent intent = new Intent();
				intent.setClass(mContext, LogoutActivity.class);
				startActivityForResult(intent, 1);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code chooses the branch. The data intent is read only in the
		// version-update case, which takes the url extra from it.
		switch (resultCode) {
		case SET_VERSION_UPDATE_RESULT_SUCCESS:
			Bundle bundle = data.getExtras();
			String testStr = bundle.getString("url");
			break;
		case SET_SECURITY_PASSWORD_SUCCESS:
			Toast.makeText(mContext, "安全密码设置成功", Toast.LENGTH_LONG).show();
			break;
		// Clears the saved login, opens the login screen and finishes the host activity, so
		// pressing back does not return to settings.
		case SET_CONFIRM_LOGOUT:
			Toast.makeText(mContext, "注销成功", Toast.LENGTH_LONG).show();
			LoginInfor loginInfor = SharedPreferencesHelper.getIntance().getLoginState();
			SharedPreferencesHelper.getIntance().removeLoninState(loginInfor);
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			getActivity().finish();
			break;
		case SET_CANCEL_LOGOUT:
			break;
		default:
			break;
		}
	}

	/**
	 * Builds and shows the three-field password dialog. Confirm checks the old, new and confirm
	 * fields in that order and shows a toast for the first empty one. It dismisses the dialog only
	 * when all three are filled. For example, with old filled and new empty, the new-password
	 * toast appears and the dialog stays open.
	 */
	public void createSecurityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		LayoutInflater factory = LayoutInflater.from(mContext);
		final View textEntryView = factory.inflate(
				R.layout.set_security_password_dialog, null);
		builder.setView(textEntryView);
		passConfirmBtn = (Button) textEntryView
				.findViewById(R.id.set_security_pass_confirm_btn);
		passCancelBtn = (Button) textEntryView
				.findViewById(R.id.set_security_pass_cancel_btn);
		oldPasswordET = (EditText) textEntryView
				.findViewById(R.id.old_password_ET);
		newPasswordET = (EditText) textEntryView
				.findViewById(R.id.new_password_ET);
		confirmPasswordET = (EditText) textEntryView
				.findViewById(R.id.confirm_password_ET);
		passConfirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String oldPassword = oldPasswordET.getText().toString();
				String newPassword = newPasswordET.getText().toString();
				String confirmPassword = confirmPasswordET.getText().toString();
				if (oldPassword == null || "".equals(oldPassword)) {
					Toast.makeText(mContext, "旧密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if (newPassword == null || "".equals(newPassword)) {
						Toast.makeText(mContext, "新密码不能为空",
								Toast.LENGTH_LONG).show();
					} else {
						if (confirmPassword == null
								|| "".equals(confirmPassword)) {
							Toast.makeText(mContext, "确认新密码不能为空",
									Toast.LENGTH_LONG).show();
						} else {

							mChildPassDialog.dismiss();
						}
					}
				}
			}
		});
		passCancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				oldPasswordET.setText("");
				newPasswordET.setText("");
				confirmPasswordET.setText("");
				mChildPassDialog.dismiss();
			}
		});
		// Assigned only after the listeners are attached. They read it only when clicked, which
		// cannot happen before the dialog is shown.
		mChildPassDialog = builder.show();

	}

	// 获取账户下的亲情号
	public void getFamilyNumber() {
		// The PhoneNumber and Password fields are stored here, while the task parameters below
		// read the login state again.
		PhoneNumber = SharedPreferencesHelper.getIntance().getLoginState()
				.getTelephone();
		Password = SharedPreferencesHelper.getIntance().getLoginState()
				.getPassword();
		HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
		mTaskParams.put("PhoneNumber", SharedPreferencesHelper.getIntance()
				.getLoginState().getTelephone());
		mTaskParams.put("Password", SharedPreferencesHelper.getIntance()
				.getLoginState().getPassword());
		Task taskGFN = new Task(TaskType.Task_getFamilyNumber, this,
				mTaskParams);
		taskGFN.execute();
	}

	@Override
	public void taskStarted(TaskType type) {
		switch (type) {
		case Task_getFamilyNumber:
			// Not cancelable, so the dialog blocks the screen until taskFinished dismisses it.
			myProgressDialog = new ProgressDialog(this.getActivity());
			myProgressDialog.setCancelable(false);
			myProgressDialog.setMessage("正在获取亲情号，请稍等！");
			myProgressDialog.show();
			break;
		case task_checkVersion:
			myProgressDialog = new ProgressDialog(this.getActivity());
			myProgressDialog.setCancelable(false);
			myProgressDialog.setMessage("正在检测新版本，请稍等！");
			myProgressDialog.show();
			break;
		}

	}

	@Override
	public void taskFinished(TaskType type, Object result) {
		// Posted first so the progress dialog closes on every path, including empty replies and
		// parse errors.
		hand.sendEmptyMessage(0);
		Intent intent = new Intent();
		String code;
		Log.e("jason", "更新信息由返回数据");
		switch (type) {
		case Task_getFamilyNumber:
			// A null or empty result is treated as a network failure: a toast is shown and no
			// screen opens.
			if ("".equals(result) || result == null) {
				Toast.makeText(mContext, "亲，网络不太给力", Toast.LENGTH_LONG).show();
				break;
			}
			intent.setClass(mContext, FamilyNumber.class);
			try {
				JSONObject jsonObject = new JSONObject(result.toString());
				code = jsonObject.getString("code");
				Log.e("hmw", "code==" + code);
				// Code "-1" shows the server's message; any other code is read as success.
				if ("-1".equals(code)) {
					String message = jsonObject.getString("message");
					Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();

				} else {
					JSONArray jsonArray = jsonObject
							.getJSONArray("FamilyNumberList");
					Log.e("hmw", "length=" + jsonArray.length());
					if (mFamilyNumberListTemp == null) {
						mFamilyNumberListTemp = new ArrayList<>();
					} else {
						mFamilyNumberListTemp.removeAll(mFamilyNumberListTemp);
					}

					FamilyNumberInfo fni;
					// Each element maps Appellation to relationship, PhoneNumber to tel and Id to
					// id, so a two-element FamilyNumberList gives a two-item list.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);

						fni = new FamilyNumberInfo();
						fni.setRelationShip(jsonObject2.getString("Appellation"));
						fni.setTel(jsonObject2.getString("PhoneNumber"));
						fni.setId(jsonObject2.getString("Id"));
						mFamilyNumberListTemp.add(fni);

					}
					intent.putExtra("mFamilyNumberListTemp",
							mFamilyNumberListTemp);
					Log.e("hmw",
							"mFamilyNumberListTemp长度="
									+ mFamilyNumberListTemp.size());
					
					
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
				Toast.makeText(mContext, "亲，网络不太给力", Toast.LENGTH_LONG).show();
			} finally {
				
				// The extra exists only if parsing reached putExtra, so the "-1" branch and a
				// JSONException leave the screen closed. An empty but present list still opens
				// FamilyNumber.
				if (intent.hasExtra("mFamilyNumberListTemp")) {
					startActivity(intent);
				}
			}

			break;
		case task_checkVersion:
			if ("".equals(result) || result == null) {
				Toast.makeText(mContext, "亲，网络不太给力", Toast.LENGTH_LONG).show();
			} else {

			
				try {
					JSONObject jsonObjectCV = new JSONObject(result.toString());
					code = jsonObjectCV.getString("code");
					Log.e("hmw", "code==" + code);
					// Only code "0" counts as success here, unlike the family-number reply, which
					// accepts anything except "-1".
					if ("0".equals(code)) {

						Versions version = new Versions();
						// ReleaseInfo is read as a string and then parsed again as its own JSON
						// object.
						String ReleaseInfo = jsonObjectCV
								.getString("ReleaseInfo");
						JSONObject jsonReleaseInfo = new JSONObject(ReleaseInfo);
						version.setDownLoadAddress(jsonReleaseInfo
								.getString("DownLoadAddress"));
						ArrayList<Bugfix> bugFixList = new ArrayList<Bugfix>();
						JSONArray fixArray = jsonReleaseInfo
								.getJSONArray("Bugfix");

						Log.e("hmw", "fixArray.length=" + fixArray.length());
						// Each plain string in the Bugfix array becomes one Bugfix entry; for
						// example, two strings give two entries. NewFeatures is handled the same
						// way below.
						for (int i = 0; i < fixArray.length(); i++) {
							Bugfix bugfix = new Bugfix();
							bugfix.setContent(fixArray.getString(i));
							bugFixList.add(bugfix);
						}
						version.setBugFixList(bugFixList);

						ArrayList<NewFeatures> newFeaturesList = new ArrayList<NewFeatures>();
						JSONArray newFeaturesArray = jsonReleaseInfo
								.getJSONArray("NewFeatures");
						Log.e("hmw",
								"newFeaturesArray.length="
										+ newFeaturesArray.length());
						for (int i = 0; i < newFeaturesArray.length(); i++) {
							NewFeatures newFeatures = new NewFeatures();
							newFeatures
									.setContent(newFeaturesArray.getString(i));
							newFeaturesList.add(newFeatures);
						}
						version.setNewFeaturesList(newFeaturesList);
						version.setReleaseTime(jsonReleaseInfo
								.getString("ReleaseTime"));
						// BundleVersion arrives as a string and is converted to the int version
						// code.
						version.setVersionCode(Integer.parseInt(jsonReleaseInfo
								.getString("BundleVersion")));
						version.setVersionName(jsonReleaseInfo
								.getString("Version"));
						Log.e("jason", "准备");
						intent.setClass(mContext, VersionUpdate.class);
						intent.putExtra("version", version);
						startActivity(intent);
					} else {
						String message = jsonObjectCV.getString("message");
						Toast.makeText(mContext, message, Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e1) {
					// A missing key or malformed JSON anywhere in the reply ends here, with the
					// network-failure toast and no activity started.
					e1.printStackTrace();
					Toast.makeText(mContext, "亲，网络不太给力", Toast.LENGTH_LONG).show();
				}
			}
			break;
		}

	}

}
