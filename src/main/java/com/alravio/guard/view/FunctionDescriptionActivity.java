/*
 * Shows a static function description screen: it only inflates the function_description layout and
 * has no other behaviour.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.os.Bundle;

import com.alravio.guard.R;

/**
 * 
 * Function: 功能描述 
 *
 */
public class FunctionDescriptionActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.function_description);
	}

}
