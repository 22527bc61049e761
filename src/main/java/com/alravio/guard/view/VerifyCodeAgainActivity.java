/*
 * Dialog-style page that either returns to the code page or asks the server to resend the
 * verification code. Its result codes tell the caller what happened: 0 when the user chose to wait
 * or pressed back, 1 when the resend succeeded and 2 when the server answered "-1". The resend
 * runs as a Task that sends PhoneNumber and ForgetPwd, with a progress dialog shown between
 * taskStarted and taskFinished.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Toast;

import com.alravio.guard.R;
import com.alravio.guard.http.Task;
import com.alravio.guard.http.TaskListener;
import com.alravio.guard.http.TaskType;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 验证码重新发送页面
 * 
 */
public class VerifyCodeAgainActivity extends Activity implements OnClickListener,TaskListener {
	private View waitBtn;
	private View resendVerifyCodeBtn;
	private String PhoneNumber;  //手机号
	private String ForgetPwd;
	
    /**
     * These values must stay equal to VerifyCodeActivity's BACK_CODE_* constants, which that page
     * uses to pick its toast.
     */
    private final int BACK_CODE_BACK_KEY = 0; 
	private final int BACK_CODE_SUCCESS=1;
	private final int BACK_CODE_FAILURE=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.verify_code_again);
		
		Intent intent=getIntent();
		PhoneNumber=intent.getStringExtra("PhoneNumber");
		ForgetPwd=intent.getStringExtra("ForgetPwd");
		
		Log.e("hmw", "ForgetPwd="+ForgetPwd);
		
		initView();
	}
	
	public void initView()
    {
		waitBtn=findViewById(R.id.verify_code_again_wait);
    	waitBtn.setOnClickListener(this);
    	
    	resendVerifyCodeBtn=findViewById(R.id.verify_code_again_again);
    	resendVerifyCodeBtn.setOnClickListener(this);
    	
    }
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify_code_again_wait:
			// 返回到验证码页面
			setResult(BACK_CODE_BACK_KEY);
			finish();
			break;
		case R.id.verify_code_again_again:
			// 设置参数
			HashMap<String, Object> mTaskParams = new HashMap<String, Object>();								
			mTaskParams.put("PhoneNumber", PhoneNumber);	
			Log.e("hmw", "ForgetPwd="+ForgetPwd);
			// ForgetPwd is forwarded unchanged from the extra this page was started with.
			mTaskParams.put("ForgetPwd", ForgetPwd);
			// 创建任务
			Task mTaskResend =new Task(TaskType.Task_ResendVerifyCode,this,mTaskParams);
			
			mTaskResend.execute();			
			break;
		}
	}
	

	@Override
	public void taskStarted(TaskType taskType) {
		showDialog(DIALOG_RESEND_VITIFY_CODE);
		
	}

	@Override
	public void taskFinished(TaskType taskType, Object result) {
		removeDialog(DIALOG_RESEND_VITIFY_CODE);
						
		// With no response the page stays open, so the user can tap resend again.
		if(!"".equals(result) && result != null){
			try {
				JSONObject jsonObject=new JSONObject(result.toString());
				String code=jsonObject.getString("code");
				Intent intent = new Intent();	
				intent.setClass(this, VerifyCodeActivity.class);	
				
				// The server's "-1" marks a failed resend; any other code counts as success.
				if("-1".equals(code)){
					String message=jsonObject.getString("message"); 
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					
					// 监测重新发送验证码失败
					setResult(BACK_CODE_FAILURE,intent);					
				}else{								
					// 监测重新发送验证码成功
					setResult(BACK_CODE_SUCCESS,intent);
				}							
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{				 
				finish();
			}	
		}else {
			Toast.makeText(this, "亲，网络不太给力", Toast.LENGTH_LONG).show();
		}
	}
	
	// =====对话框=====
	private final int DIALOG_RESEND_VITIFY_CODE = 1;
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_RESEND_VITIFY_CODE:
			ProgressDialog getVitifyCodeDialog = new ProgressDialog(this);
			dialog = getVitifyCodeDialog;
			getVitifyCodeDialog.setIndeterminate(false);
			getVitifyCodeDialog.setCancelable(false);
			getVitifyCodeDialog.setMessage("正在发送验证码...");
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Only the first back event is handled, so a held key doesn't act again; returning true
		// stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 返回键返回验证码页面
			setResult(BACK_CODE_BACK_KEY);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
