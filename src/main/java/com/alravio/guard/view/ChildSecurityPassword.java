/*
 * Lets a logged-in user change the security password: the user enters the old password, the new
 * one and a confirmation. Input is checked on the confirm click, and a Task of type
 * Task_SetSecurityPW is then sent with the phone number taken from the saved login state. The Task
 * calls back into this activity, which acts as its listener: taskStarted shows a blocking progress
 * dialog, and taskFinished removes it and reads the JSON reply. The caller gets result code 2 on
 * success and 0 on cancel or back.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alravio.guard.R;
import com.alravio.guard.helper.SharedPreferencesHelper;
import com.alravio.guard.http.Task;
import com.alravio.guard.http.TaskListener;
import com.alravio.guard.http.TaskType;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 孩子设置安全密码界面
 * 
 */
public class ChildSecurityPassword extends Activity implements TaskListener
{
	private Context mContext;
	
	private Button passConfirmBtn, passCancelBtn;
	
	private EditText oldPasswordET, newPasswordET, confirmPasswordET;
	
	/**
	 * Returned only when the reply's "code" is anything other than "-1". The failure code 0 has
	 * the same value as Activity.RESULT_CANCELED.
	 */
	private final int SET_SECURITY_PASSWORD_SUCCESS = 2;
	
	private final int SET_RESULT_FAILURE = 0;
	
	/**
	 * Dialog id shared by showDialog, removeDialog and onCreateDialog; all three must use the same
	 * value.
	 */
	private final int DIALOG_SET_SECURITY_PASSWORD = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;		
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_security_password_dialog);
		init();
	}
	
	public void init()
	{
		passConfirmBtn = (Button) findViewById(R.id.set_security_pass_confirm_btn);
		passCancelBtn = (Button) findViewById(R.id.set_security_pass_cancel_btn);
		oldPasswordET = (EditText) findViewById(R.id.old_password_ET);
		newPasswordET = (EditText) findViewById(R.id.new_password_ET);
		confirmPasswordET = (EditText) findViewById(R.id.confirm_password_ET);
		
		passConfirmBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Read at click time, so it reflects whatever login state is saved at that moment.
				String phoneNum = SharedPreferencesHelper.getIntance().getLoginState().telephone;
				String oldPassword = oldPasswordET.getText().toString();
				String newPassword = newPasswordET.getText().toString();
				String confirmPassword = confirmPasswordET.getText().toString();
				// The checks run in order: old password, new password, confirmation, then match.
				// Only the first failing check shows a toast, and no task is sent. For example, an
				// empty old password together with mismatched new passwords shows only the
				// old-password message.
				if (oldPassword == null || "".equals(oldPassword))
				{
					Toast.makeText(mContext, "旧密码不能为空", Toast.LENGTH_SHORT).show();
					
				} else
				{
					if (newPassword == null || "".equals(newPassword))
					{
						Toast.makeText(mContext, "新密码不能为空", Toast.LENGTH_LONG).show();
						
					} else
					{
						if (confirmPassword == null || "".equals(confirmPassword))
						{
							Toast.makeText(mContext, "确认新密码不能为空", Toast.LENGTH_LONG).show();
							
						} else
						{
							if (!newPassword.equals(confirmPassword))
							{
								Toast.makeText(mContext, "两次输入密码不一致", Toast.LENGTH_LONG).show();
								
							} else
							{
								HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
								mTaskParams.put("PhoneNumber", phoneNum);
								// The server key for the current password is "Password", and the
								// replacement goes under "NewPassword".
								mTaskParams.put("Password", oldPassword);
								mTaskParams.put("NewPassword", newPassword);
								
								// Passing this activity as the listener is what routes taskStarted
								// and taskFinished back here.
								Task task = new Task(TaskType.Task_SetSecurityPW, ChildSecurityPassword.this, mTaskParams);
								task.execute();
							}
						}
					}
				}
				
			}
		});
		passCancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)

			{
				oldPasswordET.setText("");
				newPasswordET.setText("");
				confirmPasswordET.setText("");
				// Cancel clears the fields and reports 0, the same result the back key gives.
				ChildSecurityPassword.this.setResult(SET_RESULT_FAILURE);
				ChildSecurityPassword.this.finish();
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A repeat count of zero makes a held back key act once, like cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			ChildSecurityPassword.this.setResult(SET_RESULT_FAILURE);
			ChildSecurityPassword.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void taskStarted(TaskType type)
	{
		showDialog(DIALOG_SET_SECURITY_PASSWORD);
	}
	
	@Override
	public void taskFinished(TaskType type, Object result)
	{
		// removeDialog discards the cached dialog, so the next showDialog builds a new one through
		// onCreateDialog.
		removeDialog(DIALOG_SET_SECURITY_PASSWORD);
		
		Log.e("hmw", "result=" + result);
		
		// A null or empty result is treated as a network failure, and the screen stays open for a
		// retry.
		if (result == null || "".equals(result))
		{
			Toast.makeText(this, "亲，网络不太给力", Toast.LENGTH_LONG).show();
			
		} else
		{
			try
			{
				JSONObject jsonObject = new JSONObject(result.toString());
				String code = jsonObject.getString("code");
				// Only the string "-1" counts as failure and shows the server's message; any other
				// code, such as "0" or "1", finishes with success. A reply without "code" throws
				// JSONException and falls to the generic toast.
				if ("-1".equals(code))
				{
					String message = jsonObject.getString("message");
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					
				} else
				{
					
					Intent intent = new Intent();
					// The intent carries no extras; the caller gets only the result code.
					setResult(SET_SECURITY_PASSWORD_SUCCESS, intent);
					this.finish();
				}
				
			} catch (JSONException e)
			{
				e.printStackTrace();
				Toast.makeText(this, "亲，网络不太给力", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch (id)
		{
		case DIALOG_SET_SECURITY_PASSWORD:
			dialog = new ProgressDialog(ChildSecurityPassword.this);
			((ProgressDialog) dialog).setIndeterminate(false);
			// The dialog cannot be dismissed by the user, so it stays until taskFinished removes
			// it.
			dialog.setCancelable(false);
			((ProgressDialog) dialog).setMessage("正在设置安全密码，请稍等");
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
