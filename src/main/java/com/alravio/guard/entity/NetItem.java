package com.alravio.guard.entity;

/**
 * 包含了网络信息的实体，b 表示是否选中
 */
public class NetItem {
	public NetInfo info;
	/**
	 * Defaults to false, but the constructor always overwrites it.
	 */
	public boolean b = false;
	
	public NetItem(NetInfo netInfo, boolean b) {
		this.info = netInfo;
		this.b = b;
	}

}
