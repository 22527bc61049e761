/*
 * Lets the user enter the code sent to a phone number and has the server check it through a Task,
 * going to SetPasswordActivity when the answer isn't "-1". A one-second Handler countdown starts
 * on entry and again after each resend attempt. The resend link opens VerifyCodeAgainActivity only
 * when no countdown is running. That page answers with result codes that onActivityResult turns
 * into a toast and a fresh countdown.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alravio.guard.R;
import com.alravio.guard.http.Task;
import com.alravio.guard.http.TaskListener;
import com.alravio.guard.http.TaskType;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeActivity extends Activity implements TaskListener{
	private TextView verifyCodeNumberTv;
	private EditText code;
	private TextView resendMinuteTv;
	private TextView houTv;
	private View back;
	private View clean_text;
	private TextView again;
	private View next;
	private String phoneNumber;

	/**
	 * These three values must match the result codes set by VerifyCodeAgainActivity; 0 is also the
	 * request code used to open it.
	 */
	private final int BACK_CODE_BACK_KEY = 0;
	private final int BACK_CODE_SUCCESS = 1;
	private final int BACK_CODE_FAILURE = 2;
	/**
	 * Countdown seconds; 60 means idle, and while counting, the value stays between 0 and 59
	 * between ticks.
	 */
	private int minute = 60;
	Handler handler = new Handler();
	/**
	 * Each tick shows the current value and then decrements it. From 60 the screen reads "60秒",
	 * "59秒" … "0秒", then minute hits -1 in that same run, is reset to 60, and both labels are
	 * hidden, so a full countdown shows 61 values over about 60 seconds.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			resendMinuteTv.setText(minute + "秒");
			minute--;
			if (minute == -1) {
				minute = 60;
				handler.removeCallbacks(runnable);
				resendMinuteTv.setVisibility(View.GONE);
				houTv.setVisibility(View.GONE);
			} else {
				// Reposting itself one second later is what keeps the countdown going; the reset
				// branch simply stops reposting.
				handler.postDelayed(this, 1000); // 若无就不会自动更新
			}
		}
	};
	
	private String PhoneNumber;   //手机号
	private String VerificationCode;   //验证码
	private String ForgetPwd;
	
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_code);
		
		mContext=this;
		
		back = findViewById(R.id.verify_code_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Intent intent=getIntent();
		PhoneNumber=intent.getStringExtra("phoneNumber");
		ForgetPwd=intent.getStringExtra("ForgetPwd");

		verifyCodeNumberTv = (TextView) findViewById(R.id.verify_code_number);
		code = (EditText) findViewById(R.id.verify_code_et_code);
		code.addTextChangedListener(mUserTextWatcher);

		resendMinuteTv = (TextView) findViewById(R.id.resend_minute_tv);
		houTv=(TextView)findViewById(R.id.hou_tv);
		// Starts the countdown on entry, so an immediate resend is blocked until it ends.
		beginTime();
		next = findViewById(R.id.verify_code_btn_next);
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				VerificationCode=code.getText().toString();
				
				// An empty code never reaches the server; the user gets a toast instead.
				if(!VerificationCode.equals("")&&VerificationCode!=null)
				{
				// 设置参数
				HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
				mTaskParams.put("PhoneNumber", PhoneNumber);
				mTaskParams.put("VerificationCode", VerificationCode);
				// 创建任务
				Task mTaskall = new Task(TaskType.Task_CheckVerifyCode,
						VerifyCodeActivity.this, mTaskParams);
				mTaskall.execute();
				}else
				{
					Toast.makeText(VerifyCodeActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		clean_text = findViewById(R.id.verify_code_cleanedittext);
		clean_text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				code.setText("");
			}
		});
		
		again=(TextView)findViewById(R.id.verify_code_again);
		again.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		again.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The resend page can open only while minute is idle; while the countdown runs,
				// taps are ignored.
				if(minute==-1||minute==60)
				{
				Intent intent=new Intent(VerifyCodeActivity.this, VerifyCodeAgainActivity.class);
                intent.putExtra("PhoneNumber", PhoneNumber);
                intent.putExtra("ForgetPwd", ForgetPwd);
				startActivityForResult(intent, BACK_CODE_BACK_KEY);
				}
			}
		});
		
		// The shown number comes from the same "phoneNumber" extra as PhoneNumber.
		phoneNumber=getIntent().getStringExtra("phoneNumber");
		verifyCodeNumberTv.setText(phoneNumber);
	}
	
	public void beginTime() {
		resendMinuteTv.setVisibility(View.VISIBLE);
		houTv.setVisibility(View.VISIBLE);
		// A delay of 0 runs the first tick as soon as the main thread is free, so "60秒" appears
		// right away.
		handler.postDelayed(runnable, 0);
	}
	
	/**
	 * 验证码数字输入框监听
	 */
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
			// The clear button shows only while the field holds text; INVISIBLE keeps its space in
			// the layout.
			if (code.getText().toString() != null && !code.getText().toString().equals("")) {
				clean_text.setVisibility(View.VISIBLE);
			} else {
				clean_text.setVisibility(View.INVISIBLE);
			}
		}

	};

	@Override
	public void taskStarted(TaskType taskType) {
		// showDialog builds the dialog through onCreateDialog using this id.
		showDialog(DIALOG_CEHCK_VITIFY_CODE);
	}

	@Override
	public void taskFinished(TaskType taskType, Object result) {
		// removeDialog discards the dialog instead of just hiding it, so the next check builds a
		// fresh one.
		removeDialog(DIALOG_CEHCK_VITIFY_CODE);
		Log.e("hmw", "result="+result);
		if (result!=null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result.toString());
				String code = jsonObject.getString("code");

				// "-1" shows the server's message and keeps the page open; any other code forwards
				// the phone number and entered code to SetPasswordActivity and closes this page.
				if ("-1".equals(code)) {
					String message = jsonObject.getString("message");
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					intent.putExtra("PhoneNumber",PhoneNumber);
					intent.putExtra("VerificationCode",VerificationCode);
					intent.setClass(this, SetPasswordActivity.class);
					startActivity(intent);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();	
				Toast.makeText(mContext, "亲，网络不太给力", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(mContext, "亲，网络不太给力",Toast.LENGTH_LONG).show();
		}
	}

	/****
	 * 处理后续返回页面的事件
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result of 0 (the user went back from the resend page) matches no case, so the running
		// state is left as it is.
		switch (resultCode) {
		case BACK_CODE_SUCCESS:
			Toast.makeText(mContext, "验证码重新发送成功", Toast.LENGTH_LONG).show();

			beginTime();
			break;

		case BACK_CODE_FAILURE:
			Toast.makeText(mContext, "验证码重新发送失败", Toast.LENGTH_LONG).show();
			beginTime();
			break;
		}

	}
	
	// =====对话框=====
	private final int DIALOG_CEHCK_VITIFY_CODE = 1;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CEHCK_VITIFY_CODE:
			ProgressDialog checkVitifyCodeDialog = new ProgressDialog(this);
			dialog = checkVitifyCodeDialog;
			checkVitifyCodeDialog.setIndeterminate(false);
			checkVitifyCodeDialog.setCancelable(false);
			checkVitifyCodeDialog.setMessage("正在验证，请稍等...");
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending tick stops the runnable from updating views after the activity is
		// gone.
		handler.removeCallbacks(runnable);
	}
}
