/*
 * Collects an 11-character phone number, asks the server to send an activation verification code,
 * and on success opens VerifyCodeActivity. The activate button's click handler builds the request
 * and runs a Task, passing this activity as its TaskListener. taskStarted shows a progress dialog
 * that cannot be cancelled, and taskFinished removes it and reads the JSON reply. The phone number
 * is read from the input field again when the reply arrives, so the next screen gets whatever the
 * field holds at that moment.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
 * Function:首次激活
 * 
 */
public class FirstActiveActivity extends Activity implements TaskListener {
	private ImageView back;
	private Button active;
	private EditText username;
	/**
	 * Clear button for the phone field; the text watcher shows it only while the field has text.
	 */
	private ImageView clean_username_edittext;
	
	
	/**
	 * Managed-dialog id shared by taskStarted, taskFinished and onCreateDialog. removeDialog
	 * discards the dialog, so onCreateDialog builds a fresh one for each request.
	 */
	private final int DIALOG_SEND_VITIFY_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fist_active);
		username = (EditText) findViewById(R.id.first_active_username);
		username.addTextChangedListener(mUserTextWatcher);
		active = (Button) findViewById(R.id.first_active_btn_active);
		active.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				// Only the character count is checked. An empty field gets one toast, any length
				// other than 11 gets another, and only exactly 11 characters reach the request.
				String phonestr = username.getText().toString(); 
				if (username.getText().toString() == null || username.getText().toString().equals("")) {
					Toast.makeText(FirstActiveActivity.this, "用户名不能为空", Toast.LENGTH_LONG).show();
				} else if(phonestr.length() != 11){
					Toast.makeText(FirstActiveActivity.this, "电话号码必须11位", Toast.LENGTH_LONG).show();
				}else {
				
					HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
					mTaskParams.put("phoneNumber",username.getText().toString());
					mTaskParams.put("ForgetPwd","0"); //为了和忘记密码进入发送验证码接口使用  0激活账号  1 忘记密码
					Task taskall = new Task(TaskType.Task_SendVerifyCode, FirstActiveActivity.this,
							mTaskParams);
					taskall.execute();
					
				}
			}
		});
		back = (ImageView) findViewById(R.id.first_active_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回上一个界面
				FirstActiveActivity.this.finish();
			}
		});
		clean_username_edittext = (ImageView) findViewById(R.id.first_active_username_cleanedittext);
		clean_username_edittext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空输入框
				username.setText("");
			}
		});

	}
	/**
	 * 用户名输入框监听
	 */
	TextWatcher mUserTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, including the setText("") from the clear button, which
			// therefore hides the button again.
			if (username.getText().toString() != null && !username.getText().toString().equals("")) {
				clean_username_edittext.setVisibility(View.VISIBLE);
			} else {
				clean_username_edittext.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	public void taskStarted(TaskType type) {
		showDialog(DIALOG_SEND_VITIFY_CODE);
		
	}
	@Override
	public void taskFinished(TaskType type, Object result) {
		removeDialog(DIALOG_SEND_VITIFY_CODE);
		// A null or empty reply is treated as a network failure and no JSON parsing is attempted.
		if("".equals(result) || result == null){
			Toast.makeText(this, "亲，网络不太给力", Toast.LENGTH_LONG).show();
			return;
		}else{
			try {
				JSONObject jsonObject = new JSONObject(result.toString());
				String code = jsonObject.getString("code");
				// Only code "-1" is an error, shown with the server's message, and any other code
				// value counts as success. A reply that is not JSON or lacks "code" ends in the
				// catch below with the network toast.
				if("-1".equals(code)){
					String message = jsonObject.getString("message");
					Toast.makeText(FirstActiveActivity.this, message, Toast.LENGTH_LONG).show();
				}else{
					
					Intent intent = new Intent();
					// Uses the lower-case key "phoneNumber" and ForgetPwd "0", the same values
					// that were sent with the request.
					intent.putExtra("phoneNumber", username.getText().toString());
					intent.putExtra("ForgetPwd", "0");
					intent.setClass(FirstActiveActivity.this, VerifyCodeActivity.class);
					startActivity(intent);
					
					// Finishing here removes this screen from the back stack, so going back from
					// the code screen skips it.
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
		ProgressDialog dialog;
		switch (id) {
		case DIALOG_SEND_VITIFY_CODE:
			dialog = new ProgressDialog(this);
			dialog.setIndeterminate(false);
			// The dialog cannot be cancelled, so it stays up while the request runs; only
			// removeDialog in taskFinished closes it.
			dialog.setCancelable(false);
			dialog.setMessage("正在发送验证码...");
			return dialog;

		default:
			return super.onCreateDialog(id);
		}
	}

}
