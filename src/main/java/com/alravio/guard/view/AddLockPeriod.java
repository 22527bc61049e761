/*
 * Builds a form with start and end time labels, a repeat-days dialog and a note dialog. setView
 * looks up the screen views and inflates the two dialog layouts. setListener routes every click to
 * onClick and every checkbox change to onCheckedChanged. init wraps the layouts in dialogs and
 * creates one shared TimePickerDialog; onCreate must call these in that order because each step
 * uses views the previous one found. The shared time picker writes its result to the start or end
 * label according to isStartTime, which the label click sets before the picker reports a time.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alravio.guard.R;

import java.util.Calendar;

public class AddLockPeriod extends Activity implements OnClickListener,OnCheckedChangeListener{
	private RelativeLayout rlRepeat,rlNote;
	private ImageView ivBack;
	private TextView tvSave;
	private TextView tvTimeStart,tvTimeEnd,tvRepeatDate,tvNote;
	private View noteDialogView,repeatDialogView;
	private Dialog noteDialog,repeatDialog;
	private TimePickerDialog timePickerDialog;
	private EditText etNote;
	private Button btnCleanEdit,btnNoteConfirm,btnNoteCancel;
	private CheckBox cbDay1,cbDay2,cbDay3,cbDay4,cbDay5,cbDay6,cbDay7,cbOnce;
	/**
	 * Eight flags, matching the eight checkboxes in the repeat dialog; allocated in init.
	 */
	private boolean[] witchDaySelect;
	/**
	 * Chooses which label the shared time picker's callback updates.
	 */
	private boolean isStartTime = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_lock_period);
		setView();
		setListener();
		init();
	}
	private void setView()
	{
		rlRepeat = (RelativeLayout)findViewById(R.id.add_lock_period_repeat_rl);
		rlNote = (RelativeLayout)findViewById(R.id.add_lock_period_note_rl);
		ivBack = (ImageView)findViewById(R.id.add_lock_period_back_iv);
		tvSave = (TextView)findViewById(R.id.add_lock_period_save_tv);
		tvTimeStart = (TextView)findViewById(R.id.add_lock_time_start_tv);
		tvTimeEnd = (TextView)findViewById(R.id.add_lock_time_end_tv);
		tvRepeatDate = (TextView)findViewById(R.id.add_lock_period_repeat_date_tv);
		tvNote = (TextView)findViewById(R.id.add_lock_period_note_tv);
		/*notedialog*/	
		noteDialogView = LayoutInflater.from(this).inflate(R.layout.lock_period_note_dialog, null);
		// Dialog children are looked up on the inflated dialog view, since they are not in the
		// activity's layout.
		etNote = (EditText)noteDialogView.findViewById(R.id.lock_period_note_dialog_et);
		btnCleanEdit = (Button)noteDialogView.findViewById(R.id.lock_period_note_dialog_clean_edit_btn);
		btnNoteConfirm = (Button)noteDialogView.findViewById(R.id.lock_period_note_dialog_confirm_btn);
		btnNoteCancel = (Button)noteDialogView.findViewById(R.id.lock_period_note_dialog_cancel_btn);
		/*repeatdialog*/
		repeatDialogView = LayoutInflater.from(this).inflate(R.layout.lock_period_repeat_dialog, null);
		// The seven day boxes and the once box all report to onCheckedChanged through setListener.
		cbDay1 = (CheckBox)repeatDialogView.findViewById(R.id.lock_period_repeat_dialog_day1_cb);
		cbDay2 = (CheckBox)repeatDialogView.findViewById(R.id.lock_period_repeat_dialog_day2_cb);
		cbDay3 = (CheckBox)repeatDialogView.findViewById(R.id.lock_period_repeat_dialog_day3_cb);
		cbDay4 = (CheckBox)repeatDialogView.findViewById(R.id.lock_period_repeat_dialog_day4_cb);
		cbDay5 = (CheckBox)repeatDialogView.findViewById(R.id.lock_period_repeat_dialog_day5_cb);
		cbDay6 = (CheckBox)repeatDialogView.findViewById(R.id.lock_period_repeat_dialog_day6_cb);
		cbDay7 = (CheckBox)repeatDialogView.findViewById(R.id.lock_period_repeat_dialog_day7_cb);
		cbOnce = (CheckBox)repeatDialogView.findViewById(R.id.lock_period_repeat_dialog_once_cb);		
	}
	private void setListener()
	{
		// The activity is the single click listener; onClick tells the sources apart by view id.
		rlRepeat.setOnClickListener(this);
		rlNote.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		tvTimeStart.setOnClickListener(this);
		tvTimeEnd.setOnClickListener(this);
		btnCleanEdit.setOnClickListener(this);
		btnNoteConfirm.setOnClickListener(this);
		btnNoteCancel.setOnClickListener(this);
		cbDay1.setOnCheckedChangeListener(this);
		cbDay2.setOnCheckedChangeListener(this);
		cbDay3.setOnCheckedChangeListener(this);
		cbDay4.setOnCheckedChangeListener(this);
		cbDay5.setOnCheckedChangeListener(this);
		cbDay6.setOnCheckedChangeListener(this);
		cbDay7.setOnCheckedChangeListener(this);
		cbOnce.setOnCheckedChangeListener(this);
	}
	private void init()
	{
		witchDaySelect = new boolean[8];
		// Each dialog is created once here and reused through show and cancel; the dismiss
		// listeners do nothing.
		noteDialog = setDialog(noteDialogView);
		noteDialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		repeatDialog = setDialog(repeatDialogView);
		repeatDialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		// The picker opens at the current hour and minute and uses 24-hour mode.
		Calendar c=Calendar.getInstance();
		timePickerDialog = new TimePickerDialog(this, new OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String time;
				// Hours 12 and up get the afternoon prefix and the rest get the morning prefix;
				// the hour stays in 24-hour form and the minute is not zero-padded, so 14:05 shows
				// as 下午14:5.
				if(hourOfDay>=12)
				{
					time = "下午"+hourOfDay+":"+minute;
				} else {
					time = "上午"+hourOfDay+":"+minute;
				}				
				if(isStartTime)
				{
					tvTimeStart.setText(time);
					
				} else
				{
					tvTimeEnd.setText(time);
				}
				timePickerDialog.dismiss();
			}
		},c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE), true);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.add_lock_period_back_iv:
			this.finish();
			break;
		case R.id.add_lock_time_start_tv:		
			// The flag is set before show, so the callback targets the start label.
			isStartTime = true;
			timePickerDialog.show();
			break;
		case R.id.add_lock_time_end_tv:
			timePickerDialog.show();
			// Clearing the flag after show still works because show does not block; the callback
			// runs only after the user sets a time.
			isStartTime = false;
			break;
		case R.id.add_lock_period_repeat_rl:
			repeatDialog.show();
			break;
		case R.id.add_lock_period_note_rl:
			noteDialog.show();
			break;
		case R.id.lock_period_note_dialog_clean_edit_btn:
			// Clears only the text field; the dialog stays open.
			etNote.setText("");
			break;
		case R.id.lock_period_note_dialog_cancel_btn:
			noteDialog.cancel();
			break;
		case R.id.lock_period_note_dialog_confirm_btn:
			// Confirm closes the note dialog the same way cancel does; tvNote is not changed here.
			noteDialog.cancel();
			break;
		// Clicks on the save label land here, as no case matches its id.
		default:
			break;
		}
	}
	/**
	 * Wraps a view in a Dialog using the app's dialog style.
	 */
	private Dialog setDialog(View view)
	{
		Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		return dialog;
	}
	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		// Each case reads the checked state without using it, so witchDaySelect is not updated
		// here.
		switch(btn.getId())
		{
		case R.id.lock_period_repeat_dialog_day1_cb:
			btn.isChecked();
			break;
		case R.id.lock_period_repeat_dialog_day2_cb:
			btn.isChecked();
			break;
		case R.id.lock_period_repeat_dialog_day3_cb:
			btn.isChecked();
			break;
		case R.id.lock_period_repeat_dialog_day4_cb:
			btn.isChecked();
			break;
		case R.id.lock_period_repeat_dialog_day5_cb:
			btn.isChecked();
			break;
		case R.id.lock_period_repeat_dialog_day6_cb:
			btn.isChecked();
			break;
		case R.id.lock_period_repeat_dialog_day7_cb:
			btn.isChecked();
			break;
		case R.id.lock_period_repeat_dialog_once_cb:
			btn.isChecked();
			break;
		default:
			break;
		}
	}
	
}
