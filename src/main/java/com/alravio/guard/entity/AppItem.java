package com.alravio.guard.entity;

/**
 * 包含了app信息的实体，boo 表示是否选中
 */
public class AppItem {
	public AppInfo info;
	public boolean boo;
	
	/**
	 * Stores the given AppInfo reference as is; boo sets the initial state.
	 */
	public AppItem(AppInfo appInfo, boolean boo) {
		this.info = appInfo;
		this.boo = boo;
	}

}
