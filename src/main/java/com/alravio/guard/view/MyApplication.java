/*
 * Initializes the shared-preferences helper singleton with the application context when the app
 * process starts.
 */
package com.alravio.guard.view;

import android.app.Application;

import com.alravio.guard.helper.SharedPreferencesHelper;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		SharedPreferencesHelper.getIntance().init(getApplicationContext());
	}

}
