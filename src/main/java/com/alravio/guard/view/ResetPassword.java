/*
 * Drives the last step of a password reset: it takes the phone number and verification code handed
 * over by the previous screen, checks the two new-password fields, and sends a reset request
 * through Task with this activity as its TaskListener. Task reports back through taskStarted and
 * taskFinished, which show and remove a blocking progress dialog. On a success reply the new
 * credentials are saved as logged in and MainActivity is opened.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

/**
 * Acts as its own click listener for the back, clear and submit controls and as the listener of
 * the reset request it starts.
 */
public class ResetPassword extends Activity implements View.OnClickListener, TaskListener {
	private ImageView resetPasswordCodeBackIv, cleanPasswordIv, cleanPasswordAgainIv;
	private EditText passwordEt, passwordAgainEt;
	private Button resetPasswordLoginnowBtn;
	private Context mContext;
	/**
	 * Both come from the starting Intent and are null when the Intent lacks them; they are passed
	 * on unchanged as request parameters.
	 */
	private String PhoneNumber;
	private String VerificationCode;
	/**
	 * Set on each submit click and read again in taskFinished, so the saved password is whatever
	 * was typed for the request that just ended.
	 */
	private String NewPassword;
	private String NewPasswordAgain;
	/**
	 * Id shared by showDialog, removeDialog and onCreateDialog; all three must use the same value.
	 */
	private final int DIALOG_RESET_DIALIG_CODE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		mContext = this;
		Intent intent = getIntent();
		PhoneNumber = intent.getStringExtra("PhoneNumber");
		VerificationCode = intent.getStringExtra("VerificationCode");
		init();
	}
	public void init() {
		resetPasswordCodeBackIv = (ImageView) findViewById(R.id.reset_password_code_back_iv);
		resetPasswordCodeBackIv.setOnClickListener(this);
		
		cleanPasswordIv = (ImageView) findViewById(R.id.clean_password_iv);
		cleanPasswordIv.setOnClickListener(this);
		
		cleanPasswordAgainIv = (ImageView) findViewById(R.id.clean_password_again_iv);
		cleanPasswordAgainIv.setOnClickListener(this);
		
		passwordEt = (EditText) findViewById(R.id.password_et);
		passwordAgainEt = (EditText) findViewById(R.id.password_again_et);
		
		resetPasswordLoginnowBtn = (Button) findViewById(R.id.reset_password_loginnow_btn);
		resetPasswordLoginnowBtn.setOnClickListener(this);
	}
	@Override
	public void taskStarted(TaskType taskType) {
		// The dialog cannot be cancelled, so the screen is blocked until taskFinished removes it.
		showDialog(DIALOG_RESET_DIALIG_CODE);
	}
	@Override
	public void taskFinished(TaskType taskType, Object result) {
		// Removes rather than dismisses, so the next showDialog with this id builds a fresh
		// dialog.
		removeDialog(DIALOG_RESET_DIALIG_CODE);
		Log.e("hmw", "result=" +result);
		// A null or empty result is treated as a network failure and nothing is saved.
		if(result == null || "".equals(result)) {
			Toast.makeText(this, "亲，网络不太给力", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result.toString());
			// getString throws JSONException when "code" is absent, which lands in the catch below
			// and shows the same network-failure message.
			String code = jsonObject.getString("code");
			// Only "-1" is treated as failure, and the server's "message" is shown; any other
			// code, for example "0", counts as success.
			if("-1".equals(code)) {
				String message = jsonObject.getString("message");
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "重置密码成功", Toast.LENGTH_LONG).show();
				LoginInfor infor = new LoginInfor();
				infor.setTelephone(PhoneNumber);
				infor.setPassword(NewPassword);
				// "1" is the login-state value stored for a logged-in user; finish() afterwards
				// drops this screen from the back stack.
				infor.setLoginState("1");
				SharedPreferencesHelper.getIntance().saveLoginState(infor);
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
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.reset_password_code_back_iv:
			finish();
			break;
		case R.id.clean_password_iv:
			passwordEt.setText("");
			break;
		case R.id.clean_password_again_iv:
			passwordAgainEt.setText("");
			break;
		case R.id.reset_password_loginnow_btn:
			NewPassword = passwordEt.getText().toString();
			NewPasswordAgain = passwordAgainEt.getText().toString();
			
			// Checks run in a fixed order and stop at the first failure: empty password, empty
			// repeat, mismatch, then length.
			if(NewPassword == null || "".equals(NewPassword)) {
				Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_LONG).show();
			} else {
				if(NewPasswordAgain == null || "".equals(NewPasswordAgain)) {
					Toast.makeText(mContext, "重复密码不能为空", Toast.LENGTH_LONG).show();
				} else {
					if(!NewPassword.equals(NewPasswordAgain)) {
						Toast.makeText(mContext, "密码与重复密码不一致", Toast.LENGTH_LONG).show();
					} else {
						// Bounds are inclusive: "abc12" (5 characters) and 13 characters are
						// rejected, 6 and 12 pass.
						if(NewPassword.length() > 12 || NewPassword.length() < 6) {
							Toast.makeText(mContext, "密码长度是6-12位", Toast.LENGTH_LONG).show();
						} else {
							if (NewPasswordAgain.length() > 12 || NewPasswordAgain.length() < 6) {
								Toast.makeText(mContext, "重复密码长度是6-12位", Toast.LENGTH_LONG).show();
							} else {
								// Keys are the parameter names the request is built from; the
								// repeated password is not sent.
								HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
								mTaskParams.put("NewPassword", NewPassword);
								mTaskParams.put("PhoneNumber", PhoneNumber);
								mTaskParams.put("VerificationCode", VerificationCode);
								Task task = new Task(TaskType.Task_resetPassword, this, mTaskParams);
								task.execute();
							}
						}
					}
				}
			}
			break;
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only this id gets the progress dialog; other ids fall back to the default handling.
		if(id == DIALOG_RESET_DIALIG_CODE) {
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setIndeterminate(false);
			dialog.setCancelable(false);
			((ProgressDialog)dialog).setMessage("正在重置密码，请稍等...");
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
