/*
 * Shows a two-button confirmation and hands the choice back to the starting activity as a result
 * code: 3 to delete the lock time, 4 to keep it. No data is returned and nothing is deleted here;
 * the caller acts on the code.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alravio.guard.R;

/**
 * 确认删除屏幕锁定时间界面
 * 
 */
public class ConfirmDeleteLockTime extends Activity implements View.OnClickListener
{
	
	private Button confirmDeleteBtn, cancelDeleteBtn;
	
	// 删除屏幕锁定时间
	private final int CONFIRM_DELETE_LOCK_TIME = 3;
	
	// 取消删除屏幕锁定时间
	private final int DELETE_LOCK_TIMES = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm_delete_lock_time);
		initView();
	}
	
	public void initView()
	{
		confirmDeleteBtn = (Button) findViewById(R.id.confirm_delete_time_lock_btn);
		confirmDeleteBtn.setOnClickListener(this);
		cancelDeleteBtn = (Button) findViewById(R.id.cancel_delete_time_lock_btn);
		cancelDeleteBtn.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v)
	{
		// The back key is not overridden, so leaving that way returns the platform default
		// RESULT_CANCELED (0), a value distinct from both 3 and 4.
		switch (v.getId())
		{
		case R.id.cancel_delete_time_lock_btn:
			setResult(DELETE_LOCK_TIMES);
			finish();
			break;
		case R.id.confirm_delete_time_lock_btn:
			setResult(CONFIRM_DELETE_LOCK_TIME);
			finish();
			break;
		default:
			break;
		}
	}
	
}
