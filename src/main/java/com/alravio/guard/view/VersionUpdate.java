/*
 * Shows the Versions record passed as the "version" extra and lets the user start the download or
 * put it off. Starting binds VersionUpdateService, and once it connects the binder's start()
 * begins the download. The screen returns result 1 with the download address under "url". Putting
 * it off returns 0.
 */
package com.alravio.guard.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.alravio.guard.R;
import com.alravio.guard.entity.Bugfix;
import com.alravio.guard.entity.NewFeatures;
import com.alravio.guard.entity.Versions;
import com.alravio.service.VersionUpdateService;

/**
 * 新版本提示页：显示版本、发布时间、修复的问题和新功能。
 * "立即更新"通过VersionUpdateService下载新版本，返回1及下载地址；"以后再说"或返回键返回0。
 */
public class VersionUpdate extends Activity implements View.OnClickListener {
	private final int SET_VERSION_UPDATE_RESULT_SUCCESS = 1;
	/**
	 * Equals Activity.RESULT_CANCELED, which is also the result that the Back key leaves, so the
	 * caller cannot tell "later" from Back.
	 */
	private final int SET_RESULT_FAILURE = 0;
	private Versions version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_update);
		// The extra must be present. Without it version is null, and the lines below throw.
		version = (Versions) getIntent().getSerializableExtra("version");
		((TextView) findViewById(R.id.version_name_tv)).setText("最新版本：" + version.getVersionName());
		((TextView) findViewById(R.id.version_time_tv)).setText("发布时间：" + version.getReleaseTime());
		String bugfix = "";
		// Each fix goes on its own line, with a newline after the last one too. An empty list
		// leaves the text empty.
		for (Bugfix fix : version.getBugFixList()) {
			bugfix += fix.getContent() + "\n";
		}
		((TextView) findViewById(R.id.version_bugfix_tv)).setText(bugfix);
		String features = "";
		for (NewFeatures feature : version.getNewFeaturesList()) {
			features += feature.getContent() + "\n";
		}
		((TextView) findViewById(R.id.version_features_tv)).setText(features);
		findViewById(R.id.version_update_btn).setOnClickListener(this);
		findViewById(R.id.version_later_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.version_update_btn:
			// 绑定到Application上，下载在本页关闭后继续
			Intent service = new Intent(this, VersionUpdateService.class);
			service.putExtra("downloadUrl", version.getDownLoadAddress());
			// Bound through the application context, so the binding does not belong to this
			// activity, which finishes right after. BIND_AUTO_CREATE creates the service if it is
			// not running.
			getApplicationContext().bindService(service, new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder binder) {
					((VersionUpdateService.DownloadBinder) binder).start();
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			}, Context.BIND_AUTO_CREATE);
			Intent data = new Intent();
			data.putExtra("url", version.getDownLoadAddress());
			setResult(SET_VERSION_UPDATE_RESULT_SUCCESS, data);
			finish();
			break;
		case R.id.version_later_btn:
			setResult(SET_RESULT_FAILURE);
			finish();
			break;
		default:
			break;
		}
	}
}
