/*
 * Confirmation dialog that shows the number passed in as "phoneNumber". Cancel just closes it,
 * while confirm opens VerifyCodeActivity with the same number and ForgetPwd "0", then closes.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.alravio.guard.R;

/**
 * 确认手机号
 * 
 */
public class SurePhoneActivity extends Activity {
	private View cancel;
	private View sure;
	private String phoneNumber;
	private TextView phoneNumber_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sure_phone_dialog);
		phoneNumber=getIntent().getStringExtra("phoneNumber");
		
		cancel = findViewById(R.id.sure_phone_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		phoneNumber_tv=(TextView) findViewById(R.id.sure_phone_number);
		phoneNumber_tv.setText(phoneNumber);
		
		sure=findViewById(R.id.sure_phone_sure);
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SurePhoneActivity.this, VerifyCodeActivity.class);
				intent.putExtra("phoneNumber", phoneNumber);
				// ForgetPwd is fixed to "0" on this path; VerifyCodeActivity passes it on to
				// VerifyCodeAgainActivity for the resend request.
				intent.putExtra("ForgetPwd", "0");
				startActivity(intent);
				finish();
			}
		});
	}

}
