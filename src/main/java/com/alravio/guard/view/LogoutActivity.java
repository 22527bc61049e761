/*
 * Title-less confirmation screen for logging out. Each button sets a result code and finishes: 3
 * for confirm, 4 for cancel. A caller that started this activity for a result reads the code and
 * acts on it; this class does no logout work itself.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alravio.guard.R;

public class LogoutActivity extends Activity implements View.OnClickListener{
	private Button confirmLogoutBtn, cancelLogoutBtn;
	private final int SET_CONFIRM_LOGOUT = 3;
	private final int SET_CANCEL_LOGOUT = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logout);
		initView();
	}

	// 初始化View
	public void initView() {
		confirmLogoutBtn = ((Button) this.findViewById(R.id.confirm_logout_btn));
		confirmLogoutBtn.setOnClickListener(this);
		cancelLogoutBtn = ((Button) this.findViewById(R.id.cancel_logout_btn));
		cancelLogoutBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_logout_btn:
			// The caller receives 3 here and 4 on cancel. Backing out sends neither code.
			setResult(SET_CONFIRM_LOGOUT);
			finish();
			break;
		case R.id.cancel_logout_btn:
			setResult(SET_CANCEL_LOGOUT);
			finish();
			break;
		default:
			break;
		}
	}
}
