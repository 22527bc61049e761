/*
 * Holds one installed app of the child's device. Every field is kept as a string exactly as set,
 * with no parsing or units applied. It is Serializable, so a whole record can travel in an Intent
 * extra. Each getter returns null until its setter has run.
 */
package com.alravio.guard.entity;

import java.io.Serializable;

/**
 * 孩子端已安装应用信息
 */
public class AppInfo implements Serializable {
	// 应用名称
	private String appName;
	// 安装时间
	private String installTime;
	// 图标（Base64字符串）
	private String icon;
	// 包名
	private String identifier;
	// 使用时长
	private String usingTime;
	// 流量
	private String volume;
	// 安装包大小
	private String bundleSize;
	// 版本
	private String version;

	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getInstallTime() {
		return installTime;
	}
	public void setInstallTime(String installTime) {
		this.installTime = installTime;
	}
	/**
	 * Returns the Base64 text unchanged; turning it into an image is left to the caller, for
	 * example through Utils.stringtoBitmap.
	 */
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getUsingTime() {
		return usingTime;
	}
	public void setUsingTime(String usingTime) {
		this.usingTime = usingTime;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getBundleSize() {
		return bundleSize;
	}
	public void setBundleSize(String bundleSize) {
		this.bundleSize = bundleSize;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
