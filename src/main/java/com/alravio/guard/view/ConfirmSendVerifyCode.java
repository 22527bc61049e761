/*
 * Shows the phone number passed in the "PhoneNumber" extra and asks the user to confirm sending a
 * verification code to it. The choice goes back to the caller as a result code with an empty
 * intent: 1 for confirm, 0 for cancel or the back key. No code is sent from this screen; the
 * caller does that after reading the result.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alravio.guard.R;

/**
 * 绑定指定手机号发送验证码界面
 * 
 */
public class ConfirmSendVerifyCode extends Activity implements View.OnClickListener
{
	private Button cancelSendVerifyCodeBtn, confirmSendVerifyCodeBtn;
	
	private TextView confirmPhonenumberTv;
	
	private final int SET_SEND_CODE_SUCCESS = 1;
	
	private final int SET_SEND_CODE_FAILURE = 0;
	
	private String PhoneNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm_send_verify_code);
		// Read before init(), which puts it straight into the text view.
		PhoneNumber = getIntent().getStringExtra("PhoneNumber");
		init();
	}
	
	public void init()
	{
		cancelSendVerifyCodeBtn = (Button) findViewById(R.id.cancel_send_verify_code_btn);
		cancelSendVerifyCodeBtn.setOnClickListener(this);
		
		confirmSendVerifyCodeBtn = (Button) findViewById(R.id.confirm_send_verify_code_btn);
		confirmSendVerifyCodeBtn.setOnClickListener(this);
		
		confirmPhonenumberTv = (TextView) findViewById(R.id.confirm_phonenumber);
		confirmPhonenumberTv.setText(PhoneNumber);
	}
	
	@Override
	public void onClick(View v)
	{
		Intent i;
		switch (v.getId())
		{
		case R.id.cancel_send_verify_code_btn:
			i = new Intent();
			// The result code 0 matches Activity.RESULT_CANCELED, so the caller cannot tell an
			// explicit cancel from a plain dismissal.
			this.setResult(SET_SEND_CODE_FAILURE, i);
			this.finish();
			break;
		case R.id.confirm_send_verify_code_btn:
			i = new Intent();
			this.setResult(SET_SEND_CODE_SUCCESS, i);
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is mapped to the same result 0 as the cancel button. A repeat count of zero keeps a
		// held key from firing twice.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent i = new Intent();
			this.setResult(SET_SEND_CODE_FAILURE, i);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
