/*
 * First step of password recovery: takes an 11-character phone number, confirms it through
 * ConfirmSendVerifyCode, then asks the server for a recovery code and moves to
 * FogertPassworVerifyCode. The activate button opens the confirmation screen for a result. Only
 * result code 1 starts a Task_ForgetPassword request, with this activity as listener, and
 * taskFinished reads the JSON reply. A text watcher shows a tick or a cross icon as the field's
 * length changes.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alravio.guard.R;
import com.alravio.guard.http.Task;
import com.alravio.guard.http.TaskListener;
import com.alravio.guard.http.TaskType;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Function: 忘记密码
 * 
 */
public class ForgetPassword extends Activity implements View.OnClickListener,TaskListener {
	private Button activeBtn;
	private EditText childTelEt;// 手机号码
	private ImageView backIv;// 返回
	private Context mContext;
	private ImageView correctIv;
	private ImageView errorIv;
	/**
	 * Filled from the field only when a successful reply arrives, then passed on as the
	 * "PhoneNumber" extra.
	 */
	private String PhoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		mContext = this;
		init();
	}

	public void init() {
		activeBtn = (Button) findViewById(R.id.active_btn);
		activeBtn.setOnClickListener(this);
		childTelEt = (EditText) findViewById(R.id.parent_tel_et);
		backIv = (ImageView) findViewById(R.id.forget_passwor_back_iv);
		backIv.setOnClickListener(this);
		correctIv = (ImageView) findViewById(R.id.correct_iv);
		errorIv = (ImageView) findViewById(R.id.error_iv);
		childTelEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String studentTel = childTelEt.getText().toString();
				// Example: 11 characters show the correct icon, an empty field hides both icons,
				// and 5 or 12 characters show the error icon.
				if (studentTel.length() == 11) {
					correctIv.setVisibility(View.VISIBLE);
					errorIv.setVisibility(View.GONE);
				} else if (studentTel.length() == 0) {
					errorIv.setVisibility(View.GONE);
					correctIv.setVisibility(View.GONE);
				} else {
					correctIv.setVisibility(View.GONE);
					errorIv.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void taskStarted(TaskType type) {
		showDialog(DIALOG_FORGET_PASSWORD);
		
	}
	
	@Override
	public void taskFinished(TaskType type, Object result) {
		removeDialog(DIALOG_FORGET_PASSWORD);
		// A null or empty reply means network failure. Otherwise code "-1" shows the server
		// message, and any other code counts as success.
		if("".equals(result) || result == null){
			Toast.makeText(this, "亲，网络不太给力", Toast.LENGTH_LONG).show();
		}else{
			try {
				JSONObject jsonObject = new JSONObject(result.toString());
				String code = jsonObject.getString("code");
				if("-1".equals(code)){
					String message = jsonObject.getString("message");
					Toast.makeText(ForgetPassword.this, message, Toast.LENGTH_LONG).show();
				}else{
				
					// The field is read again at reply time and rechecked, because it may have
					// been edited while the request ran. A wrong length now only shows a toast and
					// stays on this screen.
					PhoneNumber = childTelEt.getText().toString();
					if (childTelEt.length() != 11) {
						Toast.makeText(this, "电话号码不符合要求", Toast.LENGTH_LONG).show();
					}else{
						Intent intent = new Intent();			
					    intent.putExtra("PhoneNumber", PhoneNumber);
						// ForgetPwd "1" marks the recovery flow; the code screen forwards it to
						// VerifyCodeAgainActivity on resend, while the activation screen uses "0".
						intent.putExtra("ForgetPwd", "1");
						intent.setClass(ForgetPassword.this, FogertPassworVerifyCode.class);
						startActivity(intent);
						finish();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "亲，网络不太给力", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_passwor_back_iv:
			finish();
			break;
		case R.id.active_btn:// 激活按钮
			String studentTel = childTelEt.getText().toString();
			if (studentTel.length() == 11) {
				Intent intent = new Intent(mContext, ConfirmSendVerifyCode.class);
				intent.putExtra("PhoneNumber", studentTel);
				// The request code is SET_SEND_CODE_FAILURE (0), but onActivityResult ignores the
				// request code and switches on the result code.
				startActivityForResult(intent, SET_SEND_CODE_FAILURE);
			} else {
				Toast.makeText(mContext, "电话号码不符合规则", Toast.LENGTH_LONG).show();
			}
			break;

		}
	}
	
	
	private final int DIALOG_FORGET_PASSWORD = 1;
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog;
		switch (id) {
		case DIALOG_FORGET_PASSWORD:
			dialog = new ProgressDialog(this);
			dialog.setIndeterminate(false);
			// The dialog cannot be cancelled; it is closed only by removeDialog in taskFinished.
			dialog.setCancelable(false);
			dialog.setMessage("正在发送验证码...");
			return dialog;

		default:
			return super.onCreateDialog(id);
		}
	}

	private final int SET_SEND_CODE_SUCCESS = 1;
	/**
	 * Only SET_SEND_CODE_SUCCESS (1) is matched. 0 is also Activity.RESULT_CANCELED, the result
	 * when the confirmation screen is backed out of, and that case sends nothing.
	 */
	private final int SET_SEND_CODE_FAILURE = 0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case SET_SEND_CODE_SUCCESS:
			// Reads the field at return time; the confirmation screen was given the number as it
			// stood at click time.
			String studentTel = childTelEt.getText().toString();
			HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
			mTaskParams.put("PhoneNumber", studentTel);
			mTaskParams.put("ForgetPwd", "1");
			Task task = new Task(TaskType.Task_ForgetPassword, this, mTaskParams);

			task.execute();
			break;
		}
	}

}
