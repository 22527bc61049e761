/*
 * Confirms recovering a blacklisted app: confirming returns result 1 with the "position" it was
 * started with, while the cancel button or back key returns result 2.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alravio.guard.R;

/**
 * Asks the user to confirm recovering a blacklisted app.
 */
public class RecoverBlackApp extends Activity implements View.OnClickListener {

	private Button comfirmRecoverBtn, cancelRecoverBtn;
	private Context mContext;
	/**
	 * Read from the launching intent, default 0, and echoed back on confirm so the caller knows
	 * which item to recover.
	 */
	private int position;
	/**
	 * Result codes the caller checks in onActivityResult.
	 */
	private final int CONFIRM_RECOVER_CODE = 1,CANCEL_RECOVER_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recover_black_app);
		mContext = this;
		position = getIntent().getIntExtra("position", 0);
		initView();

	}

	public void initView() {
		comfirmRecoverBtn = (Button) findViewById(R.id.comfirm_recover_btn);
		comfirmRecoverBtn.setOnClickListener(this);
		cancelRecoverBtn = (Button) findViewById(R.id.cancel_recover_btn);
		cancelRecoverBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.comfirm_recover_btn:
			intent.putExtra("position", position);
			this.setResult(CONFIRM_RECOVER_CODE,intent);
			finish();
			break;
		case R.id.cancel_recover_btn:
			this.setResult(CANCEL_RECOVER_CODE);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Only the first back press (repeat count 0) sends the cancel result and finishes; key repeats
	 * and other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && e.getRepeatCount() == 0) {
			this.setResult(CANCEL_RECOVER_CODE);
			finish();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, e);
		}
		return res;
	}
}
