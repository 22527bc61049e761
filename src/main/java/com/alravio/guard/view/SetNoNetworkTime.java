/*
 * Lets the user build one no-network time window. Two TimePickerDialogs fill the start and end
 * hour and minute fields, and the SelectDays and MarkDialogActivity screens report repeat days and
 * a remark back through broadcasts caught by the inner receiver. The save button checks these
 * fields and broadcasts an "add_nonetwork_item" intent carrying them before closing. All state
 * lives in the activity's fields, shared between the click listeners, the time listeners and the
 * receiver. The receiver is registered in init and unregistered in onDestroy, so those two calls
 * must stay paired.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alravio.guard.R;
import com.alravio.guard.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class SetNoNetworkTime extends Activity {
	private Button startTime, endTime;
	private View save, setDays, setMark;
	private TextView tvDays, tvMark;
	private ImageView back;
	/**
	 * Request codes passed to oncretDialog to choose which button and which pair of fields a
	 * picked time updates.
	 */
	private static int START_TIME = 1;
	private static int END_TIME = 2;
	/**
	 * -1 means not chosen yet; save refuses to go on while either pair still holds -1.
	 */
	private int startTimeHour = -1, startTimeMinute = -1, endTimeHour = -1,
			endTimeMinute = -1;
	private ResultBroadReciever mResultBroadReciever;
	private ArrayList<Integer> days;// 选中的重复日期下标，0表示周一
	/**
	 * Set only by the setdays broadcast; while it is 0, save also requires at least one selected
	 * day.
	 */
	private int isOnly; // 0表示重复；1表示仅一次
	private String markText = "";
	
	/**
	 * Labels indexed by the same 0 to 6 positions stored in days, used only to build the text
	 * shown in tvDays.
	 */
	private String[] day = new String[]{"周一","周二","周三","周四","周五","周六","周日"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_no_network_time);
		init();

		days = new ArrayList<Integer>();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in init; without it the receiver would stay registered after
		// the activity is gone.
		unregisterReceiver(mResultBroadReciever);
		super.onDestroy();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.add_no_network_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		save = findViewById(R.id.add_no_network_save);
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in this order, so the first missing or bad input is the one
				// reported in the toast.
				if (startTimeHour == -1 || startTimeMinute == -1) {
					Toast.makeText(SetNoNetworkTime.this, "请选择开始时间",
							Toast.LENGTH_LONG).show();
				} else if (endTimeHour == -1 || endTimeMinute == -1) {
					Toast.makeText(SetNoNetworkTime.this, "请选择结束时间",
							Toast.LENGTH_LONG).show();
				} else if (days.size() == 0 && isOnly == 0) {
					Toast.makeText(SetNoNetworkTime.this, "请选择重复日期",
							Toast.LENGTH_LONG).show();
				} else if (startTimeHour > endTimeHour) {
					Toast.makeText(SetNoNetworkTime.this, "开始时间不能大于结束时间",
							Toast.LENGTH_LONG).show();
				} else if (startTimeHour == endTimeHour
						&& startTimeMinute > endTimeMinute) {
					Toast.makeText(SetNoNetworkTime.this, "开始时间不能大于结束时间",
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent("add_nonetwork_item");
					Log.e("hmw", "days====" + days);
					intent.putIntegerArrayListExtra("days", days);
					intent.putExtra("isOnly", isOnly);
					intent.putExtra("mark", markText);
					Log.e("hmw", "startTimeHour====" + startTimeHour);
					Log.e("hmw", "startTimeHour====" + startTimeMinute);
					Log.e("hmw", "startTimeHour====" + endTimeHour);
					Log.e("hmw", "startTimeHour====" + endTimeMinute);
					intent.putExtra("startTimeHour", startTimeHour);
					intent.putExtra("startTimeMinute", startTimeMinute);
					intent.putExtra("endTimeHour", endTimeHour);
					intent.putExtra("endTimeMinute", endTimeMinute);
					
					// Joins the day indexes with @ and cuts the trailing one, e.g. days [0, 2, 4]
					// gives "0@2@4"; an empty list (only-once) leaves an empty string.
					String dayString = "";
					for (int i = 0; i < days.size(); i++) {
						dayString += (days.get(i) + "@");
					}
					if(!"".equals(dayString))
					{
						dayString = dayString.substring(0, dayString.lastIndexOf("@"));
					}
					
					// The same key goes into the "key" extra and the head of the time string, e.g.
					// key|1|8|5|note|17|30|0 for a repeating 08:05 to 17:30 window.
					String key = Utils.getUUID();
					
					intent.putExtra("key",key);
					// key|1|开始小时|开始分钟|备注|结束小时|结束分钟|是否仅一次
					String time = key + "|"+ "1" + "|" + startTimeHour + "|"
							+ startTimeMinute + "|"+ markText + "|" + endTimeHour + "|"
							+ endTimeMinute + "|" + isOnly ;
					intent.putExtra("dayString", dayString);
					intent.putExtra("time", time);
					// finish comes after the broadcast, so the screen closes only after a save
					// that passed every check.
					sendBroadcast(intent);
					finish();
				}
			}
		});

		startTime = (Button) findViewById(R.id.add_no_network_starttime);
		startTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				oncretDialog(START_TIME).show();
			}
		});

		endTime = (Button) findViewById(R.id.add_no_network_endtime);
		endTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				oncretDialog(END_TIME).show();
			}
		});

		setDays = findViewById(R.id.add_no_network_selectdays);
		setDays.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetNoNetworkTime.this,
						SelectDays.class);
				startActivity(intent);
			}
		});
		tvDays = (TextView) findViewById(R.id.add_no_network_tv_days);
		setMark = findViewById(R.id.add_no_network_mark);

		setMark.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetNoNetworkTime.this,
						MarkDialogActivity.class);
				startActivity(intent);
			}
		});
		tvMark = (TextView) findViewById(R.id.add_no_network_tv_mark);

		mResultBroadReciever = new ResultBroadReciever();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("setdays");
		intentFilter.addAction("setmark");
		// From Android 13 on, the receiver is registered as not exported, so only broadcasts from
		// this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mResultBroadReciever, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mResultBroadReciever, intentFilter);
		}
	}
	
	/**
	 * Builds a fresh 24-hour picker opened at the current time. The id decides which listener is
	 * attached, and an id other than START_TIME or END_TIME leaves the listener null.
	 */
	public Dialog oncretDialog(int id) {
		final Calendar calendar = Calendar.getInstance();
		TimePickerDialog.OnTimeSetListener mTimeListener = null;
		if (id == START_TIME) {
			mTimeListener = new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker timerPicker, int hourOfDay,
						int minute) {
					String hours = "";
					String minutes = "";
					// Pads to two digits for display only, e.g. hour 9 and minute 5 show as
					// "09:05", while the raw ints go into the fields.
					if (hourOfDay >= 10) {
						hours = hourOfDay + "";
					} else {
						hours = "0" + hourOfDay;
					}

					if (minute >= 10) {
						minutes = minute + "";
					} else {
						minutes = "0" + minute;
					}

					startTime.setText(hours + ":" + minutes);
					startTimeHour = hourOfDay;
					startTimeMinute = minute;
				}
			};
		} else if (id == END_TIME) {
			// Same formatting as the start listener, but it writes the end button and the end
			// fields.
			mTimeListener = new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker timerPicker, int hourOfDay,
						int minute) {
					String hours = "";
					String minutes = "";
					if (hourOfDay >= 10) {
						hours = hourOfDay + "";
					} else {
						hours = "0" + hourOfDay;
					}

					if (minute >= 10) {
						minutes = minute + "";
					} else {
						minutes = "0" + minute;
					}

					endTime.setText(hours + ":" + minutes);
					endTimeHour = hourOfDay;
					endTimeMinute = minute;
				}
			};
		}

		Dialog dialog = new TimePickerDialog(this, mTimeListener,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				true);
		return dialog;
	}

	/**
	 * Handles the results of the days and remark screens; each action replaces the earlier value
	 * rather than adding to it.
	 */
	public class ResultBroadReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("setdays".equals(intent.getAction())) {
				// Cleared first so a new selection fully replaces the last one; a missing array
				// counts as no days, and the loop never reads past seven entries.
				days.clear();
				boolean[] getdays = intent.getBooleanArrayExtra("days");
				if (getdays == null) {
					getdays = new boolean[0];
				}
				for (int i = 0; i < getdays.length && i < day.length; i++) {
					if (getdays[i]) {
						days.add(i);
					}
				}
				boolean b = intent.getBooleanExtra("only", false);
				if (b) {
					isOnly = 1;
				} else {
					isOnly = 0;
				}
				// With only-once set, days is still filled, but the label shows the once text
				// instead. E.g. flags {true, false, true} with only false give days [0, 2] and the
				// label 周一,周三.
				if(isOnly == 0)
				{
					String s = "";
					for(int i = 0 ; i < days.size(); i++){
						s += day[days.get(i)]+",";
					}
					if(!"".equals(s)){
						s = s.substring(0,s.lastIndexOf(","));
					}
					tvDays.setText(s);
				}else
				{
					tvDays.setText("  仅一次");
				}

			} else if ("setmark".equals(intent.getAction())) {
				markText = intent.getStringExtra("mark");
				tvMark.setText(markText);
			}
		}

	}

}
