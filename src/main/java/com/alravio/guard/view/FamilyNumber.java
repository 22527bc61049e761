/*
 * Shows the account's family phone numbers in a list and lets the user add or delete entries
 * through two child activities. The list starts from a serialized list passed in the launching
 * intent. A long press opens DeleteFamilyNumber; when it returns the delete result code, a delete
 * task is sent and taskFinished removes the row at the saved position. AddFamilyNumber returns a
 * number, name and id, which are appended here without any request. The adapter reads
 * mFamilyNumberList directly, so changes to that list are followed by notifyDataSetChanged.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alravio.guard.R;
import com.alravio.guard.entity.FamilyNumberInfo;
import com.alravio.guard.helper.SharedPreferencesHelper;
import com.alravio.guard.http.Task;
import com.alravio.guard.http.TaskListener;
import com.alravio.guard.http.TaskType;
import com.alravio.guard.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class FamilyNumber extends Activity implements TaskListener,View.OnClickListener{
    /**
     * These are compared against the result code in onActivityResult, where only 2 (delete
     * confirmed) and 4 (add confirmed) trigger any work.
     */
    final private int PRESS_BACK_KEY = 0;
    final private int CANCEL_DELETE_FAMILY = 1;
    final private int CONFIRM_DELETE_FAMILY = 2;
    final private int CANCEL_ADD_FAMILY = 3;
    final private int COMFIRM_ADD_FAMILY = 4;

    /**
     * Dialog ids shared by showDialog and removeDialog in the task callbacks and matched in
     * onCreateDialog.
     */
    final private int DIALOG_GET_FAMILY_NUMBER_PASSWORD = 1;
    final private int DIALOG_DELETE_FAMILY_NUMBER_PASSWORD = 2;
    private ImageView mBackIV;
    private TextView mAddFamilyTV;
    private FamilyNumberAdapter mFamilyNumberAdapter;
    private Context mContext;
    private ListView mFamilyNumberListView;
    /**
     * Backing list of the adapter: a row's ListView position is its index here, which the
     * long-press handler and the delete result both rely on.
     */
    private ArrayList<FamilyNumberInfo> mFamilyNumberList;
    /**
     * Comes from the launching intent and is null when that extra is absent; init skips it in that
     * case.
     */
    private ArrayList<FamilyNumberInfo> mFamilyNumberListTemp;
    private ArrayList<FamilyNumberItem> mFamilyNumberItemList;
    /**
     * Result intent kept from the delete confirmation, so taskFinished can still read the row
     * position after the asynchronous task returns.
     */
    private Intent mData;
    private int position;
    private String IDs;
    private String Password;
    private String PhoneNumber;
    private String Appellation;
    private String phoneId;
    /**
     * Caches a row's two text views in the row's tag, so recycled rows are filled without calling
     * findViewById again.
     */
    public class ViewHolder {
        public TextView relationshipTV = null;
        public TextView telTV = null;
    }

    class FamilyNumberItem {
        public FamilyNumberInfo familyNumInfo;
        public FamilyNumberItem(FamilyNumberInfo info) {
            familyNumInfo = info;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_number);
        mContext = this;
        mFamilyNumberListTemp = new ArrayList<FamilyNumberInfo>();
        // getSerializableExtra returns null when the extra is missing, which replaces the empty
        // list created just above.
        mFamilyNumberListTemp = (ArrayList<FamilyNumberInfo>) getIntent().getSerializableExtra("mFamilyNumberListTemp");
        init();
    }

    public void init() {
        position = 0;
        mFamilyNumberListView = (ListView) findViewById(R.id.family_number_list);
        mBackIV =(ImageView) findViewById(R.id.family_back_iv);
        mAddFamilyTV =(TextView) findViewById(R.id.add_family_tv);
        mBackIV.setOnClickListener(this);
        mAddFamilyTV.setOnClickListener(this);
        // The position passed to this listener shadows the field of the same name and indexes
        // mFamilyNumberList directly.
        mFamilyNumberListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                    View view, int position, long id) {
                Intent intent=new Intent();
                intent.putExtra("position", position);
                intent.putExtra("id", mFamilyNumberList.get(position).getId());
                Log.e("FamilyNumber", "position="+position);
                Log.e("FamilyNumber", "id="+mFamilyNumberList.get(position).getId());
                Log.e("FamilyNumber", "size="+mFamilyNumberList.size());
                intent.setClass(mContext, DeleteFamilyNumber.class);
                // Request code 1 is also used for adding; onActivityResult tells the two apart by
                // result code only.
                startActivityForResult(intent, 1);
                return true;
            }
        });
        // Each received entry is wrapped first, and initAdapter then copies the wrapped entries
        // into the list the adapter shows.
        mFamilyNumberItemList = new ArrayList<FamilyNumberItem>();
        if(mFamilyNumberList == null){
            mFamilyNumberList = new ArrayList<FamilyNumberInfo>();
        }else{
            mFamilyNumberList.removeAll(mFamilyNumberList);
        }
        if (mFamilyNumberListTemp != null) {
            for (FamilyNumberInfo fnInfor : mFamilyNumberListTemp) {
                mFamilyNumberItemList.add(new FamilyNumberItem(fnInfor));
            }
        }
        initAdapter();
    }

    /**
     * On the first call the adapter is attached; later calls only notify it. In both cases the
     * list is then cleared and refilled, so repeated calls do not duplicate entries.
     */
    public void initAdapter() {
        if (mFamilyNumberAdapter == null) {
            mFamilyNumberAdapter = new FamilyNumberAdapter();
            mFamilyNumberListView.setAdapter(mFamilyNumberAdapter);
        } else {
            mFamilyNumberAdapter.notifyDataSetChanged();
        }
        mFamilyNumberList.clear();
        for (int i = 0; i < mFamilyNumberItemList.size(); i++) {
            mFamilyNumberList.add(mFamilyNumberItemList.get(i).familyNumInfo);
        }
    }

    @Override
    public void taskStarted(TaskType type){
        switch (type) {
            case Task_getFamilyNumber:
                showDialog(DIALOG_GET_FAMILY_NUMBER_PASSWORD);
                break;
            case Task_deleteFamilyNumber:
                showDialog(DIALOG_DELETE_FAMILY_NUMBER_PASSWORD);
                break;
            default:
                break;
        }

    }
    @Override
    public void taskFinished(TaskType type, Object result) {
        switch (type) {
            case Task_getFamilyNumber:
                removeDialog(DIALOG_GET_FAMILY_NUMBER_PASSWORD);
                // The equals call is safe on null, and the second test catches null explicitly.
                if("".equals(result)||result == null){
                    Toast.makeText(this, "亲，网络不太给力", Toast.LENGTH_LONG).show();
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        String code = jsonObject.getString("code");
                        Log.e("FamilyNumber", "code=="+code);
                        if("-1".equals(code)) {
                            String message = jsonObject.getString("message");
                            Toast.makeText(this,message, Toast.LENGTH_LONG).show();
                            return;
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("FamilyNumberList");
                        Log.e("FamilyNumber", "length="+jsonArray.length());
                        // Each array element is read as Appellation, PhoneNumber and Id and
                        // appended after the entries already present.
                        for (int i=0; i<jsonArray.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                            FamilyNumberInfo fni = new FamilyNumberInfo();
                            fni.setRelationShip(jsonObject2.getString("Appellation"));
                            fni.setTel(jsonObject2.getString("PhoneNumber"));
                            fni.setId(jsonObject2.getString("Id"));
                            mFamilyNumberList.add(fni) ;
                        }
                        Log.e("FamilyNumber", "mFamilyNumberListTemp长度="+mFamilyNumberListTemp.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case Task_deleteFamilyNumber:
                removeDialog(DIALOG_DELETE_FAMILY_NUMBER_PASSWORD);
                if("".equals(result)||result == null) {
                    Toast.makeText(this, "亲，网络不太给力", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    
                    String code = jsonObject.getString("code");
                    if("-1".equals(code)) {
                        String message = jsonObject.getString("message");
                        Toast.makeText(this,message, Toast.LENGTH_LONG).show();
                        return;
                    }                    
                    if(code.equals("-1")) {
                        String message = jsonObject.getString("message");
                        Toast.makeText(this,message, Toast.LENGTH_LONG).show();
                    }else {
                        // The default of -1 applies only if the confirmation intent carried no
                        // position; mData was set in onActivityResult before the task started.
                        position = mData.getIntExtra("position", -1);
                        // The entry is read before removal so its relationship text can be named
                        // in the toast.
                        FamilyNumberInfo number = mFamilyNumberList.get(position);
                        // position is an int, so this is the index overload of remove, not removal
                        // by object.
                        mFamilyNumberList.remove(position);
                        mFamilyNumberAdapter.notifyDataSetChanged();
                        Toast.makeText(mContext, number.getRelationShip()+"已被删除",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "亲，网络不太给力", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.family_back_iv:
                finish();
                break;
            case R.id.add_family_tv:
                Intent intent=new Intent();
                intent.setClass(mContext, AddFamilyNumber.class);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code drives the choice; the request code is the same for both child
        // screens.
        switch (resultCode) {
            case CONFIRM_DELETE_FAMILY:
                mData=data;
                // For an id of 17 the IDs parameter becomes ["17"], a one-element JSON array.
                String id =mData.getStringExtra("id");
                HashMap<String, Object> mTaskParams = new HashMap<String, Object>();
                // Credentials come from the saved login state, and each request gets a fresh UUID
                // as CommandUUID.
                PhoneNumber = SharedPreferencesHelper.getIntance().getLoginState().getTelephone();
                Password = SharedPreferencesHelper.getIntance().getLoginState().getPassword();
                // the server takes the ids as a JSON array string
                IDs = "[\""+id+"\"]";
                mTaskParams.put("PhoneNumber", PhoneNumber);
                mTaskParams.put("Password", Password);
                mTaskParams.put("CommandUUID", Utils.getUUID());
                mTaskParams.put("IDs", IDs);
                // Passing this as listener makes the task call taskStarted and then taskFinished
                // here.
                Task task = new Task(TaskType.Task_deleteFamilyNumber, this, mTaskParams);
                task.execute();
                break;
            case COMFIRM_ADD_FAMILY:
                // The PhoneNumber field is overwritten with the added number; the delete branch
                // reloads it from the login state before each use.
                PhoneNumber=data.getStringExtra("PhoneNumber");
                Appellation=data.getStringExtra("Appellation");
                phoneId=data.getStringExtra("Id");
                FamilyNumberInfo fni = new FamilyNumberInfo();
                fni.setRelationShip(Appellation);
                fni.setTel(PhoneNumber);
                fni.setId(phoneId);
                // Inserting at index size() appends, so the new entry shows as the last row.
                mFamilyNumberList.add(mFamilyNumberList.size(), fni);
                mFamilyNumberAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog;
        switch (id) {
            case DIALOG_GET_FAMILY_NUMBER_PASSWORD:
                dialog = new ProgressDialog(this);
                dialog.setIndeterminate(false);
                dialog.setCancelable(false);
                dialog.setMessage("正在获取亲情号,请稍等");
                return dialog;
            case DIALOG_DELETE_FAMILY_NUMBER_PASSWORD:
                dialog = new ProgressDialog(this);
                dialog.setIndeterminate(false);
                dialog.setCancelable(false);
                dialog.setMessage("正在删除亲情号,请稍等");
                return dialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * Reads the outer mFamilyNumberList on every call, so it reflects any change once notified.
     * Item ids are simply the row positions.
     */
    public class FamilyNumberAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mFamilyNumberList.size();
        }

        @Override
        public FamilyNumberInfo getItem(int position) {
            return mFamilyNumberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView==null) {
                holder = new ViewHolder();
                convertView = View.inflate(FamilyNumber.this, R.layout.family_number_item, null);
                holder.relationshipTV =(TextView) convertView.findViewById(R.id.relationship_tv);
                holder.telTV =(TextView) convertView.findViewById(R.id.tel_tv);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            holder.relationshipTV.setText(mFamilyNumberList.get(position).getRelationShip());
            holder.telTV.setText(mFamilyNumberList.get(position).getTel());
            return convertView;
        }

    }
}
