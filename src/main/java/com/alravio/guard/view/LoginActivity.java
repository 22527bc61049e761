/*
 * Logs a user in by phone number and password. If the saved login state is "1", initView fills
 * both fields from it and sends a Task_Login request at once. Otherwise onClick checks the input
 * and sends the same request. The Task calls back taskStarted, which shows a progress dialog built
 * in onCreateDialog, and taskFinished, which removes that dialog and parses the JSON reply. Code
 * "-1" shows the server message; any other code opens MainActivity and, after a manual login,
 * saves the credentials for the next start.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alravio.guard.R;
import com.alravio.guard.entity.LoginInfor;
import com.alravio.guard.helper.SharedPreferencesHelper;
import com.alravio.guard.http.Task;
import com.alravio.guard.http.TaskListener;
import com.alravio.guard.http.TaskType;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener,
		TaskListener {

	private EditText username;
	private EditText password;
	private ImageView clean_username_editext;
	private ImageView clean_pwd_editext;
	private Button login;
	private Button active;
	private TextView forgetPasswordTv;
	private Context mContext;
	// 本地保存手机号密码
	private String PhoneNumber;
	private String Password;

	/**
	 * True when the request came from saved state. PhoneNumber and Password are only set on the
	 * manual path, so taskFinished skips saving when this is true.
	 */
	boolean isAutoLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Kept for building the ForgetPassword intent in onClick.
		mContext = this;
		initView();
	}

	// 初始化View
	private void initView() {
		username = (EditText) findViewById(R.id.login_username);
		// The watchers are field initialisers, so they already exist when initView attaches them.
		username.addTextChangedListener(mUserTextWatcher);
		password = (EditText) findViewById(R.id.login_password);
		password.addTextChangedListener(mPwdTextWatcher);

		clean_username_editext = (ImageView) findViewById(R.id.login_username_cleanedittext);
		clean_username_editext.setOnClickListener(this);

		clean_pwd_editext = (ImageView) findViewById(R.id.login_pwd_cleanedittext);
		clean_pwd_editext.setOnClickListener(this);

		active = (Button) findViewById(R.id.login_active);
		active.setOnClickListener(this);
		login = (Button) findViewById(R.id.login_login);
		login.setOnClickListener(this);
		forgetPasswordTv = (TextView) findViewById(R.id.forget_password_tv);
		forgetPasswordTv.setOnClickListener(this);

		// 自动登录
		LoginInfor infor = SharedPreferencesHelper.getIntance().getLoginState();
		Log.e("hmw", "infor.getTelephone()=" + infor.getTelephone());
		// Auto login runs only when the stored state is exactly "1".
		if (infor.getLoginState().equals("1")) {
			isAutoLogin = true;
			username.setText(infor.telephone);
			password.setText(infor.password);

			HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
			mTaskParams.put("PhoneNumber", infor.getTelephone());
			mTaskParams.put("Password", infor.getPassword());
			// Passing this as the listener routes taskStarted and taskFinished back to this
			// activity.
			Task task = new Task(TaskType.Task_Login, this, mTaskParams);
			task.execute();
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 清空文字
		case R.id.login_username_cleanedittext:
			username.setText("");
			break;
		case R.id.login_pwd_cleanedittext:
			password.setText("");
			break;
		case R.id.login_active:
			Intent intent = new Intent(LoginActivity.this,
					FirstActiveActivity.class);
			startActivity(intent);
			break;
		case R.id.login_login:
			if (username.getText().toString() != null
					&& !username.getText().toString().equals("")) {
				// The name must be exactly 11 characters. A 10-character entry, for example, gets
				// a toast and returns before the password is checked.
				if (username.getText().toString().length() != 11) {
					Toast.makeText(LoginActivity.this, "用户名不符合规则",
							Toast.LENGTH_LONG).show();
					return;
				}
				if (password.getText().toString() != null
						&& !password.getText().toString().equals("")) {

					// Records a manual login and keeps the entered values, so taskFinished can
					// save them once the server accepts them.
					isAutoLogin = false;
					PhoneNumber = username.getText().toString();
					Password = password.getText().toString();
					Log.e("hmw", "PhoneNumber=" + PhoneNumber);

					HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
					mTaskParams.put("PhoneNumber", PhoneNumber);
					mTaskParams.put("Password", Password);
					Task task = new Task(TaskType.Task_Login, this, mTaskParams);
					task.execute();
				} else {
					Toast.makeText(LoginActivity.this, "密码不能为空",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(LoginActivity.this, "用户名不能为空",
						Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.forget_password_tv:
			Intent  intentFP = new Intent(mContext, ForgetPassword.class);
			startActivity(intentFP);
			break;
		default:
			break;
		}
	}

	// TextWatcher监听username去掉清空
	TextWatcher mUserTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the clear icon only while the field has text. Clearing the field through
			// onClick fires this again and hides the icon.
			if (username.getText().toString() != null
					&& !username.getText().toString().equals("")) {
				clean_username_editext.setVisibility(View.VISIBLE);
			} else {
				clean_username_editext.setVisibility(View.INVISIBLE);
			}
		}
	};

	// TextWatcher监听password去掉清空
	TextWatcher mPwdTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (password.getText().toString() != null
					&& !password.getText().toString().equals("")) {
				clean_pwd_editext.setVisibility(View.VISIBLE);
			} else {
				clean_pwd_editext.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * Shared id for showDialog, removeDialog and onCreateDialog.
	 */
	private final int DIALOG_LOGIN_PASSWORD = 1;

	@Override
	public void taskStarted(TaskType type) {
		// The first showDialog with this id builds the dialog through onCreateDialog.
		showDialog(DIALOG_LOGIN_PASSWORD);
	}

	@Override
	public void taskFinished(TaskType type, Object result) {
		// removeDialog discards the dialog, so the next request builds a new one.
		removeDialog(DIALOG_LOGIN_PASSWORD);
		// An empty or null result counts as a network failure.
		if ("".equals(result) || result == null) {
			Toast.makeText(this, "亲，网络不太给力", Toast.LENGTH_LONG).show();
		} else {
			try {
				// The reply must be JSON text with a "code" field. Malformed text or a missing
				// field throws JSONException, which leads to the same network message below.
				JSONObject jsonObject = new JSONObject(result.toString());
				String code = jsonObject.getString("code");
				if ("-1".equals(code)) {
					String message = jsonObject.getString("message");
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				} else if (code.equals("-1")) {
					String message = jsonObject.getString("message");
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				} else {
					if (!isAutoLogin) {
						LoginInfor getInfor = SharedPreferencesHelper
								.getIntance().getLoginState();
						// When a different phone number logs in, the helper's stored map info is
						// cleared before the new account is saved.
						if (!getInfor.getTelephone().equals(PhoneNumber)) {
							SharedPreferencesHelper.getIntance().removeAllMapInfo();
						}
						
						LoginInfor infor = new LoginInfor();
						infor.setTelephone(PhoneNumber);
						infor.setPassword(Password);
						// State "1" makes the next initView try an automatic login.
						infor.setLoginState("1");
						SharedPreferencesHelper.getIntance().saveLoginState(
								infor);
						Log.e("hmw", "tel="
								+ SharedPreferencesHelper.getIntance()
										.getLoginState().getTelephone());
					}

					Intent mIntent = new Intent();
					mIntent.setClass(this, MainActivity.class);
					startActivity(mIntent);
					// Finishing removes this screen, so leaving MainActivity does not return to
					// it.
					finish();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "亲，网络不太给力", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_LOGIN_PASSWORD:
			// The dialog cannot be cancelled, so it stays up until taskFinished removes it.
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setIndeterminate(false);
			dialog.setCancelable(false);
			((ProgressDialog) dialog).setMessage("正在登录,请稍等");
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves the task to the background, finishes, ends the process and consumes the key.
		// Every other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e("hmw", "KEYCODE_BACK");
			moveTaskToBack(true);
			finish();
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
