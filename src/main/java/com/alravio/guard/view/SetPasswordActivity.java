/*
 * Completes login by having the user type a password twice, then sends it with the phone number
 * and verification code from the launching intent as a Task_LoginNow request. This activity is
 * both the click handler and the TaskListener: taskStarted shows a modal progress dialog, and
 * taskFinished removes it and reads the JSON reply. On success, taskFinished saves the login state
 * and opens MainActivity. The password is kept in a field at click time because taskFinished later
 * stores that same value.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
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

public class SetPasswordActivity extends Activity implements TaskListener,
		OnClickListener {

	private ImageView back, pwd_clean, pwdAgain_clean;
	private EditText pwd, pwdAgain;
	private View loginNow;
	private Context mContext;
	/**
	 * PhoneNumber and VerificationCode come from the launching intent and are null if those extras
	 * are absent; passWord is set on submit and read back in taskFinished.
	 */
	private String PhoneNumber, VerificationCode, passWord, passWordAgain;
	private final int DIALOG_LOGIN_NOW = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.set_password);
		Intent intent = getIntent();
		PhoneNumber = intent.getStringExtra("PhoneNumber");
		VerificationCode = intent.getStringExtra("VerificationCode");
		init();
	}

	public void init() {
		loginNow = findViewById(R.id.set_password_loginnow);
		loginNow.setOnClickListener(this);
		pwd = (EditText) findViewById(R.id.set_password_pwd_et);
		pwdAgain = (EditText) findViewById(R.id.set_password_et_pwdagain);
		pwd_clean = (ImageView) findViewById(R.id.set_password_pwd_cleanedittext);
		pwd_clean.setOnClickListener(this);
		pwdAgain_clean = (ImageView) findViewById(R.id.set_password_pwdagain_cleanedittext);
		pwdAgain_clean.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.set_password_back);
		back.setOnClickListener(this);
		// Each watcher shows its clear icon only while its field holds text, and hides it when the
		// field empties, including after the icon itself clears it.
		pwd.addTextChangedListener(new TextWatcher() {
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
				String pwds = pwd.getText().toString();
				if (pwds.length() > 0 && pwds != null) {
					pwd_clean.setVisibility(View.VISIBLE);
				} else {
					pwd_clean.setVisibility(View.INVISIBLE);
				}
			}
		});

		pwdAgain.addTextChangedListener(new TextWatcher() {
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
				String pwdAgains = pwdAgain.getText().toString();
				if (pwdAgains.length() > 0 && pwdAgains != null) {
					pwdAgain_clean.setVisibility(View.VISIBLE);
				} else {
					pwdAgain_clean.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	@Override
	public void taskStarted(TaskType taskType) {
		showDialog(DIALOG_LOGIN_NOW);
	}

	@Override
	public void taskFinished(TaskType t, Object result) {

		// The dialog is removed rather than dismissed, so the next showDialog builds a new one
		// through onCreateDialog.
		removeDialog(DIALOG_LOGIN_NOW);
		// An empty or null reply, malformed JSON, or a reply without a code field all end in the
		// same network toast.
		if ("".equals(result) || result == null) {
			Toast.makeText(this, "亲，网络不太给力", Toast.LENGTH_LONG).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result.toString());
				String code = jsonObject.getString("code");
				// Only the code "-1" counts as failure, and its message field is shown; any other
				// code is treated as success.
				if ("-1".equals(code)) {
					String message = jsonObject.getString("message");
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				} else {
					LoginInfor loginInfor = new LoginInfor();
					loginInfor.setTelephone(PhoneNumber);
					loginInfor.setPassword(passWord);
					// Saves the phone number, the typed password and login state "1" before
					// opening MainActivity; finish then removes this screen so back doesn't return
					// to it.
					loginInfor.setLoginState("1");
					SharedPreferencesHelper.getIntance()
							.saveLoginState(loginInfor);
					Intent intent = new Intent();
					intent.setClass(this, MainActivity.class);
					startActivity(intent);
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
		if (id == DIALOG_LOGIN_NOW) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setIndeterminate(false);
			// Not cancelable, so the user can't dismiss it while the request runs; it goes away
			// only through removeDialog in taskFinished.
			dialog.setCancelable(false);
			dialog.setMessage("正在登录...");
			return dialog;
		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_password_back:
			finish();
			break;
		case R.id.set_password_pwd_cleanedittext:
			pwd.setText("");
			break;
		case R.id.set_password_pwdagain_cleanedittext:
			pwdAgain.setText("");
			break;
		case R.id.set_password_loginnow:
			// Checks run in order: empty first field, empty second field, then a mismatch. Each
			// failure shows a toast and breaks out before any request is built.
			passWord = pwd.getText().toString();
			passWordAgain = pwdAgain.getText().toString();
			if (passWord == null || "".equals(passWord)) {
				Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			if (passWordAgain == null || "".equals(passWordAgain)) {
				Toast.makeText(mContext, "再次输入密码不能为空", Toast.LENGTH_LONG)
						.show();
				break;
			}
			if (!passWord.equals(passWordAgain)) {
				Toast.makeText(mContext, "两次输入密码不相同", Toast.LENGTH_LONG)
						.show();
				break;
			}
			// Reached only after all checks pass; the request runs with this activity as its
			// listener.
			HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
			mTaskParams.put("Password", passWord);
			mTaskParams.put("VerificationCode", VerificationCode);
			mTaskParams.put("PhoneNumber", PhoneNumber);
			Log.e("hmw", "PhoneNumber="+PhoneNumber);
			Task taskall = new Task(TaskType.Task_LoginNow, this, mTaskParams);
			taskall.execute();
			break;
		}
	}
}
