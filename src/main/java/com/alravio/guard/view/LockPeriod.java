/*
 * Shows a list of lock-screen periods. onCreate inflates the layout, binds the three views, wires
 * their clicks, then fills the ListView through LockPeriodAdapter with three entries built in
 * code. The back icon closes the screen and the add text opens AddLockPeriod. Nothing in this
 * class refreshes the list when AddLockPeriod returns.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alravio.guard.R;
import com.alravio.guard.adapter.LockPeriodAdapter;
import com.alravio.guard.entity.LockPeriodInfo;

import java.util.ArrayList;

/**封屏时间段界面
 */
public class LockPeriod extends Activity implements View.OnClickListener{
	private ImageView ivBack;
	private TextView tvAdd;
	private ListView lvMain;
	private LockPeriodAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_period);
		// setView must run before setListener and init, because both use the fields it assigns.
		setView();
		setListener();
		init();
	}

	private void setView(){
		ivBack = (ImageView) findViewById(R.id.lock_period_view_back_iv);
		tvAdd = (TextView) findViewById(R.id.lock_period_view_tv);
		lvMain = (ListView) findViewById(R.id.lock_period_view_lv);
	}
	
	private void setListener(){
		ivBack.setOnClickListener(this);
		tvAdd.setOnClickListener(this);
	}
	
	private void init(){
		// Each call to init gives the adapter a freshly built list, with this activity as its
		// context.
		adapter = new LockPeriodAdapter(staticData(), LockPeriod.this);
		lvMain.setAdapter(adapter);
	}
	
	/**模拟数据
	 */
	private ArrayList<LockPeriodInfo> staticData(){
		// Three fixed entries. The third, "21:15-7:00", runs past midnight, so a period string's
		// start time is not always earlier than its end.
		ArrayList<LockPeriodInfo> alLockPeriodInfo = new ArrayList<LockPeriodInfo>();
		LockPeriodInfo lpi = new LockPeriodInfo();
		lpi.setActivity(true);
		lpi.setPeriod("8:00-12:00");
		lpi.setContent("上午上课，工作日");
		alLockPeriodInfo.add(lpi);
		LockPeriodInfo lpi2 = new LockPeriodInfo();
		lpi2.setActivity(false);
		lpi2.setPeriod("12:15-13:00");
		lpi2.setContent("锁屏时段2，周一周二周三");
		alLockPeriodInfo.add(lpi2);
		LockPeriodInfo lpi3 = new LockPeriodInfo();
		lpi3.setActivity(false);
		lpi3.setPeriod("21:15-7:00");
		lpi3.setContent("睡觉，一次");
		alLockPeriodInfo.add(lpi3);
		return alLockPeriodInfo;
	}

	@Override
	public void onClick(View v) {
		// Any other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.lock_period_view_back_iv:
			finish();
			break;
		case R.id.lock_period_view_tv:
			// Opens AddLockPeriod without asking for a result back.
			Intent it = new Intent(LockPeriod.this, AddLockPeriod.class);
			startActivity(it);
			break;
		default:
			break;
		}
		
	}
	
}
