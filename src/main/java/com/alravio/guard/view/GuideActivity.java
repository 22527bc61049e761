/*
 * Shows the guide. Its start button stores isFirstIn=false in "first_pref" with a synchronous
 * commit, so the flag is written before login opens. The guide then finishes, so Back does not
 * return to it.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alravio.guard.R;

/**
 * 功能引导页：只在第一次运行时由闪屏页打开
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		findViewById(R.id.guide_start_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 记录已经运行过，之后闪屏页不再打开引导页
				getSharedPreferences("first_pref", MODE_PRIVATE).edit()
						.putBoolean("isFirstIn", false).commit();
				startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				finish();
			}
		});
	}
}
