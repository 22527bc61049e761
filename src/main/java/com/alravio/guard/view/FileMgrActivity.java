/*
 * Lists each file in the update download folder with its size, and installs the tapped one through
 * VersionUpdateService.installApp. names is built from files in the same order, so a row's
 * position indexes straight into files.
 */
package com.alravio.guard.view;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alravio.service.VersionUpdateService;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载管理：列出新版本下载目录中的文件（名称和大小），点击安装
 */
public class FileMgrActivity extends ListActivity {
	private File[] files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("yes".equals(getIntent().getStringExtra("completed")) ? "下载完毕" : "正在下载");
		files = VersionUpdateService.getApkFolder().listFiles();
		// listFiles gives null when the folder is missing or is not a directory; an empty array
		// keeps the list and clicks working.
		if (files == null) {
			files = new File[0];
		}
		ArrayList<String> names = new ArrayList<String>();
		for (File file : files) {
			// Integer division: 1536000 bytes shows as 1500KB, and a file under 1024 bytes shows
			// as 0KB.
			names.add(file.getName() + "  " + file.length() / 1024 + "KB");
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		VersionUpdateService.installApp(this, files[position]);
	}
}
