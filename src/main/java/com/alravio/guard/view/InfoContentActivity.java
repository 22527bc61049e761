/*
 * Loads and shows one information item, identified by the "Id" intent extra, for the logged-in
 * user. onCreate wires the back button and immediately sends a Task_getInformationDetail request
 * with the stored phone number and password. taskFinished fills the title, date and content views
 * from the JSON reply, while a progress dialog covers the wait.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alravio.guard.R;
import com.alravio.guard.entity.CarrierMessage;
import com.alravio.guard.helper.SharedPreferencesHelper;
import com.alravio.guard.http.Task;
import com.alravio.guard.http.TaskListener;
import com.alravio.guard.http.TaskType;
import com.alravio.guard.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 
 * Function: 信息详情
 *
 */
public class InfoContentActivity extends Activity implements TaskListener {
	private Context mContext;
	/**
	 * Replaced in onCreate by the extra, so it becomes null when the extra is absent, and null is
	 * then sent as the Id parameter.
	 */
	private String Id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_content_activity);
		mContext = this;
		Id = getIntent().getStringExtra("Id");
		initView();
		initContent();
	}

	public void initView(){
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setClickable(true);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	

	/**
	 * 获取详情
	 */
	public void initContent(){
		HashMap<String, Object> mTaskParam = new HashMap<String, Object>();
		// Phone number and password are read from the saved login state each time the request is
		// built.
		mTaskParam.put("PhoneNumber", SharedPreferencesHelper.getIntance().getLoginState().getTelephone());
		mTaskParam.put("Password", SharedPreferencesHelper.getIntance().getLoginState().getPassword());
		mTaskParam.put("Id", Id);
		Task mTask = new Task(TaskType.Task_getInformationDetail, this, mTaskParam);
		mTask.execute();
	}
	
	@Override
	public void taskStarted(TaskType type) {
		showDialog(DIALOG_GET_CARRY_MESSAGE);
	}
	
	@Override
	public void taskFinished(TaskType type, Object result) {
		// The dialog is removed before the null check, so every reply, good or bad, closes it.
		removeDialog(DIALOG_GET_CARRY_MESSAGE);
		if("".equals(result) || result == null){
			Toast.makeText(mContext, "亲，网络不太给力", Toast.LENGTH_LONG).show();
		}else{
			try {
				JSONObject json = new JSONObject(result.toString());
				Log.e("hmw","result="+result);
				// Here success is the numeric code 0, unlike the "-1" error check on the other
				// screens; any other code shows the server message.
				if (json.getInt("code") == 0) {
					// Id, Title, CreateDate and Content are all required. A missing key throws
					// before any view is set, and the exception is only logged, so the layout
					// keeps its default text and no toast appears.
					CarrierMessage carrierMessage = new CarrierMessage();
					carrierMessage.setId(json.getString("Id"));
					carrierMessage.setTitle(json.getString("Title"));
					carrierMessage.setCreateDate(json.getString("CreateDate"));
					carrierMessage.setContent(json.getString("Content"));
					TextView tv_title = (TextView) findViewById(R.id.tv_title);
					tv_title.setText(carrierMessage.getTitle());
					TextView tv_datetime = (TextView) findViewById(R.id.tv_datetime);
					tv_datetime.setText(carrierMessage.getCreateDate());
					TextView tv_content = (TextView) findViewById(R.id.tv_content);
					tv_content.setText(carrierMessage.getContent());
				}else{
					String message = json.getString("message");
					Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				LogUtil.i("获取运营商信息失败异常" + e.toString());
				e.printStackTrace();
			}
		}
	}
	
	private final int DIALOG_GET_CARRY_MESSAGE = 1;
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog;
		if (id == DIALOG_GET_CARRY_MESSAGE){
			dialog = new ProgressDialog(this);
			dialog.setIndeterminate(false);
			// The dialog cannot be cancelled; removeDialog in taskFinished is the only thing that
			// closes it.
			dialog.setCancelable(false);
			dialog.setMessage("正在获取信息详情,请稍等");
			return dialog;
		}else {
			return super.onCreateDialog(id);
		}
	}
}
