package com.alravio.guard.entity;

/**
 * 包含了app信息的实体，checked 表示是否选中
 */
public class AppItem {
	public AppInfo info;
	public boolean checked;
	
	/**
	 * Stores the given AppInfo reference as is; checked sets the initial state.
	 */
	public AppItem(AppInfo appInfo, boolean checked) {
		this.info = appInfo;
		this.checked = checked;
	}

}
