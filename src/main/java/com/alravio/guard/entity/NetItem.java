/*
 * Pairs a NetInfo with a selection flag that the constructor sets directly.
 */
package com.alravio.guard.entity;

/**
 * 包含了网络信息的实体，checked 表示是否选中
 */
public class NetItem {
	public NetInfo info;
	public boolean checked = false;
	
	public NetItem(NetInfo netInfo, boolean checked) {
		this.info = netInfo;
		this.checked = checked;
	}

}
