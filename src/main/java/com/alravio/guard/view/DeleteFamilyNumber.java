/*
 * Confirmation screen for deleting a family number. It receives the entry's list position and
 * server id from the starting intent. On confirm it hands both back unchanged with result code 2,
 * so the caller can remove the item; cancel returns code 1 with no extras. It implements the task
 * callbacks but sends no request itself.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alravio.guard.R;
import com.alravio.guard.http.TaskListener;
import com.alravio.guard.http.TaskType;

/**
 * 删除亲属号码界面
 * 
 */
public class DeleteFamilyNumber extends Activity implements TaskListener, View.OnClickListener
{
	
	private Context mContext;
	
	private Button cancelDeleteFamilyNumBtn, delFamilyNumBtn;
	
	private final int CANCEL_DELETE_FAMILY = 1;
	
	private final int CONFIRM_DELETE_FAMILY = 2;
	
	private int position;// 删除号码的适配器位置
	
	private String id;// 从服务器获取号码的id
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_delete_family_number);
		
		mContext = this;
		
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, which would point at the first list entry.
		position = intent.getIntExtra("position", 0);
		// Null when the starting intent carries no "id" extra, and passed back as is on confirm.
		id = intent.getStringExtra("id");
		
		init();
	}
	
	public void init()
	{
		cancelDeleteFamilyNumBtn = (Button) findViewById(R.id.cancel_del_family_num_btn);
		cancelDeleteFamilyNumBtn.setOnClickListener(this);
		
		delFamilyNumBtn = (Button) findViewById(R.id.del_family_num_btn);
		delFamilyNumBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		switch (v.getId())
		{
		case R.id.cancel_del_family_num_btn:
			
			// Code 1, unlike the platform's RESULT_CANCELED of 0, lets the caller tell an explicit
			// cancel from a back-key exit.
			this.setResult(CANCEL_DELETE_FAMILY, intent);
			this.finish();
			
			break;
		case R.id.del_family_num_btn:
			
			// Echoed back so the caller knows which adapter row and which server record to delete.
			// For example, position 3 comes back as 3 with the same id.
			intent.putExtra("position", position);
			intent.putExtra("id", id);
			
			this.setResult(CONFIRM_DELETE_FAMILY, intent);
			this.finish();
			
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void taskStarted(TaskType type)
	{
		
	}
	
	@Override
	public void taskFinished(TaskType type, Object message)
	{
		
	}
}
