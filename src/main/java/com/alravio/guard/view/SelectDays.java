/*
 * Lets the user choose a set of days, or a single-time-only option, and broadcasts the choice to
 * whatever is listening for the "setdays" action. Seven day checkboxes and one only-once checkbox
 * are kept mutually exclusive in two places: row clicks in onClick and checkbox changes in
 * onCheckedChanged. The confirm button copies the checkbox states into a boolean array and a flag,
 * sends them as Intent extras and closes the screen. No result is returned through setResult; the
 * broadcast is the only output.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alravio.guard.R;

/**
 * 选择日期
 *
 */
public class SelectDays extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Clickable rows, one per checkbox, so a tap anywhere on a row toggles its checkbox.
	 */
	private View first;
	private View second;
	private View three;
	private View four;
	private View five;
	private View six;
	private View seven;
	private View onlyTime;

	private CheckBox ck_first;
	private CheckBox ck_second;
	private CheckBox ck_three;
	private CheckBox ck_four;
	private CheckBox ck_five;
	private CheckBox ck_six;
	private CheckBox ck_seven;
	private CheckBox ck_onlyTime;
	private Button sure;
	/**
	 * Index 0 holds the first day checkbox through index 6 for the seventh; only filled when the
	 * confirm button is pressed.
	 */
	private boolean[] days=new boolean[7];
	private boolean isOnly;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_days_layout);
		init();
	}

	private void init() {
		first = findViewById(R.id.select_days_first);
		second = findViewById(R.id.select_days_second);
		three = findViewById(R.id.select_days_three);
		four = findViewById(R.id.select_days_four);
		five = findViewById(R.id.select_days_five);
		six = findViewById(R.id.select_days_six);
		seven = findViewById(R.id.select_days_seven);
		onlyTime = findViewById(R.id.select_days_onlyone);
		first.setOnClickListener(this);
		second.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);
		six.setOnClickListener(this);
		seven.setOnClickListener(this);
		onlyTime.setOnClickListener(this);

		ck_first = (CheckBox) findViewById(R.id.select_days_cb_first);
		ck_second = (CheckBox) findViewById(R.id.select_days_cb_second);
		ck_three = (CheckBox) findViewById(R.id.select_days_cb_three);
		ck_four = (CheckBox) findViewById(R.id.select_days_cb_four);
		ck_five = (CheckBox) findViewById(R.id.select_days_cb_five);
		ck_six = (CheckBox) findViewById(R.id.select_days_cb_six);
		ck_seven = (CheckBox) findViewById(R.id.select_days_cb_seven);
		ck_onlyTime = (CheckBox) findViewById(R.id.select_days_cb_onlyone);

		// The checkboxes also report direct taps, so the exclusivity rule holds whether the row or
		// the box itself is touched.
		ck_first.setOnCheckedChangeListener(this);
		ck_second.setOnCheckedChangeListener(this);
		ck_three.setOnCheckedChangeListener(this);
		ck_four.setOnCheckedChangeListener(this);
		ck_five.setOnCheckedChangeListener(this);
		ck_six.setOnCheckedChangeListener(this);
		ck_seven.setOnCheckedChangeListener(this);
		ck_onlyTime.setOnCheckedChangeListener(this);

		sure = (Button) findViewById(R.id.select_days_btn_sure);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_days_first:
			// Tapping a checked day only unchecks it; tapping an unchecked day first clears
			// only-once, then checks the day.
			if (ck_first.isChecked()) {
				ck_first.setChecked(false);
			} else {
				if (ck_onlyTime.isChecked()) {
					ck_onlyTime.setChecked(false);
				}
				ck_first.setChecked(true);
			}
			break;
		case R.id.select_days_second:
			if (ck_second.isChecked())
				ck_second.setChecked(false);
			else {
				if (ck_onlyTime.isChecked())
					ck_onlyTime.setChecked(false);
				ck_second.setChecked(true);
			}
			break;
		case R.id.select_days_three:
			if (ck_three.isChecked())
				ck_three.setChecked(false);
			else {
				if (ck_onlyTime.isChecked())
					ck_onlyTime.setChecked(false);
				ck_three.setChecked(true);
			}
			break;
		case R.id.select_days_four:
			if (ck_four.isChecked())
				ck_four.setChecked(false);
			else {
				if (ck_onlyTime.isChecked())
					ck_onlyTime.setChecked(false);
				ck_four.setChecked(true);
			}
			break;
		case R.id.select_days_five:
			if (ck_five.isChecked())
				ck_five.setChecked(false);
			else {
				if (ck_onlyTime.isChecked())
					ck_onlyTime.setChecked(false);
				ck_five.setChecked(true);
			}
			break;
		case R.id.select_days_six:
			if (ck_six.isChecked())
				ck_six.setChecked(false);
			else {
				if (ck_onlyTime.isChecked())
					ck_onlyTime.setChecked(false);
				ck_six.setChecked(true);
			}
			break;
		case R.id.select_days_seven:
			if (ck_seven.isChecked())
				ck_seven.setChecked(false);
			else {
				if (ck_onlyTime.isChecked())
					ck_onlyTime.setChecked(false);
				ck_seven.setChecked(true);
			}
			break;
		// Choosing only-once clears all seven days before checking itself, so it is never combined
		// with specific days.
		case R.id.select_days_onlyone:
			if (ck_onlyTime.isChecked())
				ck_onlyTime.setChecked(false);
			else {
				ck_first.setChecked(false);
				ck_second.setChecked(false);
				ck_three.setChecked(false);
				ck_four.setChecked(false);
				ck_five.setChecked(false);
				ck_six.setChecked(false);
				ck_seven.setChecked(false);
				ck_onlyTime.setChecked(true);
			}
			break;
		case R.id.select_days_btn_sure:
			// Snapshot taken at confirm time; if nothing is checked the array is all false and
			// "only" is false.
			days[0]=ck_first.isChecked();
			days[1]=ck_second.isChecked();
			days[2]=ck_three.isChecked();
			days[3]=ck_four.isChecked();
			days[4]=ck_five.isChecked();
			days[5]=ck_six.isChecked();
			days[6]=ck_seven.isChecked();
			isOnly=ck_onlyTime.isChecked();
			// Delivered as a broadcast with action "setdays"; receivers read the extras "only"
			// (boolean) and "days" (boolean array of length 7).
			Intent intent=new Intent("setdays");
			intent.putExtra("only", isOnly);
			intent.putExtra("days", days);
			sendBroadcast(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each setChecked call here fires this listener again only when the state actually
		// changes; the cascade ends because unchecking never triggers further changes.
		switch (buttonView.getId()) {
		case R.id.select_days_cb_first:
			if (isChecked)
				ck_onlyTime.setChecked(false);
			break;
		case R.id.select_days_cb_second:
			if (isChecked)
				ck_onlyTime.setChecked(false);
			break;
		case R.id.select_days_cb_three:
			if (isChecked)
				ck_onlyTime.setChecked(false);
			break;
		case R.id.select_days_cb_four:
			if (isChecked)
				ck_onlyTime.setChecked(false);
			break;
		case R.id.select_days_cb_five:
			if (isChecked)
				ck_onlyTime.setChecked(false);
			break;
		case R.id.select_days_cb_six:
			if (isChecked)
				ck_onlyTime.setChecked(false);
			break;
		case R.id.select_days_cb_seven:
			if (isChecked)
				ck_onlyTime.setChecked(false);
			break;
		case R.id.select_days_cb_onlyone:
			// Checking only-once clears every day; each of those unchecks re-enters this method
			// with isChecked false and does nothing.
			if (isChecked) {
				ck_first.setChecked(false);
				ck_second.setChecked(false);
				ck_three.setChecked(false);
				ck_four.setChecked(false);
				ck_five.setChecked(false);
				ck_six.setChecked(false);
				ck_seven.setChecked(false);
			}
			break;
		default:
			break;
		}

	}
}
