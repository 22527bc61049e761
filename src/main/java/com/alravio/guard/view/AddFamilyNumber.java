/*
 * Lets the user add one family contact: the add button checks that the name and number are
 * non-empty and that VerificationHelp accepts the number, then sends them with the logged-in
 * user's phone and password through a Task. The activity is the Task's listener, so taskStarted
 * shows a non-cancellable progress dialog and taskFinished removes it and reads the JSON reply. A
 * reply with code -1 shows the server message and closes; any other code that comes with an IDs
 * array returns COMFIRM_ADD_FAMILY with the number, the name as typed and the new id.
 * familyPhoneNumber and AppellationTemp carry the input from the click to taskFinished.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alravio.guard.R;
import com.alravio.guard.helper.SharedPreferencesHelper;
import com.alravio.guard.helper.VerificationHelp;
import com.alravio.guard.http.Task;
import com.alravio.guard.http.TaskListener;
import com.alravio.guard.http.TaskType;
import com.alravio.guard.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFamilyNumber extends Activity implements TaskListener{

	private Button cancelFamilyNumBtn,addFamilyNumBtn;
	private EditText appellationEt;//姓名
	private EditText phoneEt;//电话号码
	private String FamilyNumberList;
	private boolean isTelephone;
	private boolean isPhone;
	private String PhoneNumber,Password;
	private String familyPhoneNumber;
	/**
	 * AppellationTemp keeps the name as typed, because Appellation is overwritten with its
	 * URL-encoded form before sending.
	 */
	private String Appellation,AppellationTemp;
	private final int PRESS_BACK_KEY=0;
	/**
	 * Result codes for setResult: cancel returns 3 and a successful add returns 4.
	 */
	private final int CANCEL_ADD_FAMILY=3;
	private final int COMFIRM_ADD_FAMILY=4;
	



	/**
	 * Dialog id for showDialog and onCreateDialog; it equals CANCEL_ADD_FAMILY, but dialog ids and
	 * result codes are separate value spaces.
	 */
	private final int DIALOG_ADD_FAMILY_NUMBER_PASSWORD = 3;
	



	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_add_family_number);
		
		init();	
	}
	public void init()
	{
		isTelephone = false;
		isPhone=false;
		cancelFamilyNumBtn = (Button)findViewById(R.id.cancel_family_num_btn);
		addFamilyNumBtn = (Button)findViewById(R.id.add_family_num_btn);
		appellationEt=(EditText)findViewById(R.id.add_family_appellation_et);
		phoneEt=(EditText)findViewById(R.id.add_family_phone_et);
		addFamilyNumBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				familyPhoneNumber=phoneEt.getText().toString();
				Appellation=appellationEt.getText().toString();
				AppellationTemp=Appellation;
				// Checks run name, then number, then format; the first failure shows a toast and
				// sends nothing.
				if(Appellation==null||"".equals(Appellation))
				{
					Toast.makeText(AddFamilyNumber.this, "姓名不能为空", Toast.LENGTH_LONG).show();
				}
				else {
					if(familyPhoneNumber==null||"".equals(familyPhoneNumber))
					{
						Toast.makeText(AddFamilyNumber.this, "电话号码不能为空", Toast.LENGTH_LONG).show();
					}
					else {
						isTelephone = VerificationHelp.verifyTelephone(familyPhoneNumber);
						Log.e("hmw", "isTelephone="+isTelephone);
						if(isTelephone){
							PhoneNumber = SharedPreferencesHelper.getIntance().getLoginState().getTelephone();
							Password=SharedPreferencesHelper.getIntance().getLoginState().getPassword();
							try {
								// UTF-8 URL encoding turns non-ASCII names into %XX escapes inside
								// the JSON; if encoding fails, the raw name is kept.
								Appellation=URLEncoder.encode(Appellation,"utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// The JSON is built by concatenation, so name Mom and number 5551234
							// give [{"Appellation":"Mom","PhoneNumber":"5551234"}].
							FamilyNumberList="[{\"Appellation\":\""+Appellation+"\",\"PhoneNumber\":\""+familyPhoneNumber+"\"}]";
				
							Log.e("hmw", "FamilyNumberList=="+FamilyNumberList);
							HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
							mTaskParams.put("PhoneNumber", PhoneNumber);
							mTaskParams.put("Password", Password);
							// Each request carries a fresh id from Utils.getUUID.
							mTaskParams.put("CommandUUID", Utils.getUUID());
							mTaskParams.put("FamilyNumberList", FamilyNumberList);
							Task task = new Task(TaskType.Task_addFamilyNumber, AddFamilyNumber.this, mTaskParams);
							task.execute();
						}
						else {
							Toast.makeText(AddFamilyNumber.this, "亲情号不符合规则", Toast.LENGTH_LONG).show();
						}
					}
				}
				
			}
		});
		cancelFamilyNumBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(CANCEL_ADD_FAMILY, intent);
				finish();
			}
		});
	}	
	



	@Override
	public void taskStarted(TaskType type) {
		this.showDialog(DIALOG_ADD_FAMILY_NUMBER_PASSWORD);	
	}

	@Override
	public void taskFinished(TaskType type, Object result) {
		// removeDialog drops the dialog, so showDialog builds a new one on the next request.
		removeDialog(DIALOG_ADD_FAMILY_NUMBER_PASSWORD);
		// An empty or null reply is treated as a network failure.
		if("".equals(result)||result==null)//服务器返回空
		{
			Toast.makeText(AddFamilyNumber.this, "亲，网络不太给力", Toast.LENGTH_LONG).show();
		}
		else {
			try {
				JSONObject jsonObject=new JSONObject(result.toString());			
				String code=jsonObject.getString("code");
				// Code -1 shows the server message and finishes without calling setResult.
				if("-1".equals(code))
				{
					String message=jsonObject.getString("message");
					Toast.makeText(AddFamilyNumber.this, message, Toast.LENGTH_LONG).show();
					AddFamilyNumber.this.finish();
				}
				else {
					// Any other code counts as success, and the first IDs entry is the new
					// record's id. A JSONException leaves the screen open with a message.
					JSONArray jsonArrayIds = jsonObject.getJSONArray("IDs");
					String Id=jsonArrayIds.getString(0);
					Toast.makeText(AddFamilyNumber.this, "亲情号增加成功", Toast.LENGTH_LONG).show();
					Log.e("hmw", "Id=="+jsonArrayIds.getString(0));
					Intent intent = new Intent();
					intent.putExtra("PhoneNumber", familyPhoneNumber);
					intent.putExtra("Appellation", AppellationTemp);
					intent.putExtra("Id", Id);
					setResult(COMFIRM_ADD_FAMILY, intent);
					AddFamilyNumber.this.finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(AddFamilyNumber.this, "亲，网络不太给力", Toast.LENGTH_LONG).show();
			}	
		}		
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ADD_FAMILY_NUMBER_PASSWORD: 
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(false);
			// The dialog is not cancellable, so the user cannot dismiss it; only taskFinished
			// removes it.
			progressDialog.setCancelable(false);
			progressDialog.setMessage("正在增加亲情号,请稍等");
			dialog = progressDialog;
			break;		
		default:
			// Unknown ids fall back to the base class.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
}
