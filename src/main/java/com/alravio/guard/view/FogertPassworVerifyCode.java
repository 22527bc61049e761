/*
 * Second step of password recovery: the user enters the 6-character code sent to the number from
 * the "PhoneNumber" extra, and a Task_CheckVerifyCode request checks it before ResetPassword
 * opens. A 60-second countdown, driven by a Handler runnable, blocks resending. Once the countdown
 * ends, the resend link opens VerifyCodeAgainActivity for a result, and onActivityResult restarts
 * the countdown. The minute field is shared by the runnable and the resend check. onDestroy
 * removes pending callbacks so the runnable stops touching views after the screen is gone.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
 * Function:忘记密码 需要验证手机验证码
 * 
 */
public class FogertPassworVerifyCode extends Activity implements View.OnClickListener,TaskListener {
	private ImageView checkVerifyCodeBackIv;
	private EditText verifyCodeEt;
	private ImageView cleanIv;
	private TextView houTv;
	private TextView sendAgainTv;
	private String PhoneNumber;// 手机号码
	private Button nextBtn;
	private String VerificationCode;// 验证码
	private String ForgetPwd;// 为了验证界面重新发送激活码接口使用 0激活账号 1验证手机号验证码
	private Context mContext;
	private TextView verifyCodeNumberTv;

	/**
	 * Passed as the request code when opening VerifyCodeAgainActivity. 0 also equals
	 * Activity.RESULT_CANCELED, which onActivityResult does not handle, so backing out of that
	 * screen shows no toast and does not restart the countdown.
	 */
	private final int BACK_CODE_BACK_KEY = 0;// 默认按返回键
	private final int BACK_CODE_SUCCESS = 1;// 验证码重新发送成功
	private final int BACK_CODE_FAILURE = 2;// 验证码重新发送失败

	/**
	 * Seconds left, where 60 means idle. Example: beginTime posts at once, so the runnable shows
	 * 60 and sets 59, then repeats every second until it shows 0, sets -1, resets to 60 and hides
	 * the countdown views.
	 */
	private int minute = 60;// 倒计时60秒
	private TextView resendMinuteTv;
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器
			resendMinuteTv.setText(minute + "秒");
			minute--;
			// Reaching -1 means 0 was just shown; resetting to 60 is what lets the resend check
			// pass again.
			if (minute == -1) {
				minute = 60;
				handler.removeCallbacks(runnable);
				resendMinuteTv.setVisibility(View.GONE);
				houTv.setVisibility(View.GONE);
			} else {
				// Reposts itself one second later; the chain stops only at -1 or in onDestroy.
				handler.postDelayed(this, 1L * 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_verify_code);
		Intent intent = getIntent();
		// Reads the capitalised "PhoneNumber" key that ForgetPassword sends. A missing extra
		// leaves null here, and that null is then sent with the check request.
		PhoneNumber = intent.getStringExtra("PhoneNumber");
		ForgetPwd = intent.getStringExtra("ForgetPwd");
		mContext = this;
		init();
	};

	public void init() {
		checkVerifyCodeBackIv = (ImageView) findViewById(R.id.check_verify_code_back_iv);
		checkVerifyCodeBackIv.setOnClickListener(this);
		verifyCodeEt = (EditText) findViewById(R.id.verify_code_et);
		cleanIv = (ImageView) findViewById(R.id.clean_iv);
		cleanIv.setOnClickListener(this);
		sendAgainTv = (TextView) findViewById(R.id.verify_code_again);
		sendAgainTv.setOnClickListener(this);
		sendAgainTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 加下划线
		nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);
		resendMinuteTv = (TextView) findViewById(R.id.resend_minute_tv);
		houTv = (TextView) findViewById(R.id.hou_tv);
		// Starts the countdown as soon as the screen opens, so resending is blocked for the first
		// 60 seconds.
		beginTime();
		verifyCodeEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String verifyCode = verifyCodeEt.getText().toString();
				if (verifyCode.length() > 0) {
					cleanIv.setVisibility(View.VISIBLE);
				} else {
					cleanIv.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 60秒倒计时
	 */
	public void beginTime() {
		resendMinuteTv.setVisibility(View.VISIBLE);
		houTv.setVisibility(View.VISIBLE);
		// A delay of 0 makes 60 appear at once. This is reached on open and after returning from
		// the resend screen, which can only be opened while the runnable is idle.
		handler.postDelayed(runnable, 0L);
	}
	@Override
	public void taskStarted(TaskType type) {
		showDialog(DIALOG_CEHCK_VITIFY_CODE);
		
	}
	
	@Override
	public void taskFinished(TaskType type, Object result) {
		removeDialog(DIALOG_CEHCK_VITIFY_CODE);
		Log.e("hmw","result="+result);
		// Same reply rules as the other screens: null or empty means network failure, code "-1"
		// shows the server message, and anything else is success.
		if("".equals(result) || result == null){
			Toast.makeText(this, "亲，网络不太给力", Toast.LENGTH_LONG).show();
			return;
		}else{
			try {
				JSONObject jsonObject = new JSONObject(result.toString());
				String code = jsonObject.getString("code");
				if("-1".equals(code)){
					String message = jsonObject.getString("message");
					Toast.makeText(FogertPassworVerifyCode.this, message, Toast.LENGTH_LONG).show();
				}else{
				
					
					Intent intent = new Intent();			
				    intent.putExtra("PhoneNumber", PhoneNumber);
					// VerificationCode is the value captured when Next was pressed, not re-read
					// from the field.
					intent.putExtra("VerificationCode", VerificationCode);
					intent.setClass(FogertPassworVerifyCode.this, ResetPassword.class);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_verify_code_back_iv:
			finish();
			break;
		case R.id.clean_iv:
			verifyCodeEt.setText("");
			break;
		case R.id.verify_code_again:
			// While counting, minute sits between 0 and 59 after each tick, so taps are ignored.
			// 60 is the idle value, and -1 exists only briefly inside the runnable.
			if (minute == -1 || minute == 60) {
				Intent intent = new Intent(this, VerifyCodeAgainActivity.class);
				intent.putExtra("PhoneNumber", PhoneNumber);
				intent.putExtra("ForgetPwd", ForgetPwd);
				startActivityForResult(intent, BACK_CODE_BACK_KEY);
			}
			break;
		case R.id.next_btn:
			VerificationCode = verifyCodeEt.getText().toString();
			// Only the length is checked; exactly 6 characters are required before the request is
			// sent.
			if (VerificationCode.length() != 6) {
				Toast.makeText(mContext, "验证码不符合要求", Toast.LENGTH_LONG).show();
			} else{

				HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
				mTaskParams.put("PhoneNumber", PhoneNumber);
				mTaskParams.put("VerificationCode", VerificationCode);
				Log.e("hmw","PhoneNumber="+PhoneNumber);
				Task task = new Task(TaskType.Task_CheckVerifyCode, this, mTaskParams);

				task.execute();
				
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. Both success and failure restart the countdown,
		// so the next resend waits another 60 seconds either way.
		switch (resultCode) {
		case BACK_CODE_SUCCESS: // 重新发送验证码成功
			Toast.makeText(mContext, "验证码重新发送成功", Toast.LENGTH_LONG).show();
			beginTime();
			break;
		case BACK_CODE_FAILURE: // 重新发送验证码失败
			Toast.makeText(mContext, "验证码重新发送失败", Toast.LENGTH_LONG).show();
			beginTime();
			break;
		}
	}
	
	
	private final int DIALOG_CEHCK_VITIFY_CODE = 1;
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog;
		switch (id) {
		case DIALOG_CEHCK_VITIFY_CODE:
			dialog = new ProgressDialog(this);
			dialog.setIndeterminate(false);
			// The dialog cannot be cancelled; only removeDialog in taskFinished closes it.
			dialog.setCancelable(false);
			dialog.setMessage("正在验证，请稍等...");
			return dialog;
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the pending tick so the runnable does not update views of a destroyed activity.
		handler.removeCallbacks(runnable);
	}
}
