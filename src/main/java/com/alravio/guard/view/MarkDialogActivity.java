/*
 * Lets the user type a mark in a dialog-style screen with no title bar. A clear icon shows only
 * while the field holds text, and tapping it empties the field. Confirm broadcasts an intent with
 * action "setmark" carrying the text as extra "mark", then finishes; cancel finishes without any
 * broadcast.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.alravio.guard.R;

/**
 * 备注对话框
 * 
 * 
 */
public class MarkDialogActivity extends Activity {

	private EditText markEditText;
	private View cancel, sure;
	private ImageView clean;

	/**
	 * Toggles the clear icon after each edit. It reads clean, which onCreate assigns only after
	 * attaching this watcher, so it relies on no edit happening before onCreate returns.
	 */
	TextWatcher mUserTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (null != markEditText.getText().toString()
					&& !markEditText.getText().toString().equals("")) {

				clean.setVisibility(View.VISIBLE);

			} else {

				clean.setVisibility(View.INVISIBLE);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mark_dialog);

		markEditText = (EditText) findViewById(R.id.mark_dialog_et_mark);
		markEditText.addTextChangedListener(mUserTextWatcher);// 为编辑框添加监听

		cancel = findViewById(R.id.mark_dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MarkDialogActivity.this.finish();
			}
		});

		sure = findViewById(R.id.mark_dialog_sure);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("setmark");
				intent.putExtra("mark", markEditText.getText().toString());
				sendBroadcast(intent);
				MarkDialogActivity.this.finish();
			}
		});

		clean = (ImageView) findViewById(R.id.mark_dialog_cleanedittext);
		clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher, which then hides this icon.
				markEditText.setText("");
			}
		});
	}

}
