package com.alravio.guard.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds one release description: version name and numeric code, download address, release time
 * text, and two lists of fix and feature entries. The getters and setters store and return values
 * unchanged.
 */
public class Versions implements Serializable{
	
	// 版本名称
	private String versionName;
	// 版本号
	private int versionCode;
	// 升级下载地址
	private String DownLoadAddress;
	// 发布时间
	private String ReleaseTime; 
	// bugFixlist
	private ArrayList<Bugfix> bugFixList;
	// newFeatureslist
	private ArrayList<NewFeatures> newFeaturesList;
	
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public String getDownLoadAddress() {
		return DownLoadAddress;
	}
	public void setDownLoadAddress(String downLoadAddress) {
		DownLoadAddress = downLoadAddress;
	}
	/**
	 * Returns the held list itself, not a copy, so edits made through it change this object; the
	 * same holds for the feature list.
	 */
	public ArrayList<Bugfix> getBugFixList() {
		return bugFixList;
	}
	public void setBugFixList(ArrayList<Bugfix> bugFixList) {
		this.bugFixList = bugFixList;
	}
	public ArrayList<NewFeatures> getNewFeaturesList() {
		return newFeaturesList;
	}
	/**
	 * Stores the given list reference; passing null leaves the getter returning null.
	 */
	public void setNewFeaturesList(ArrayList<NewFeatures> newFeaturesList) {
		this.newFeaturesList = newFeaturesList;
	}
	public String getReleaseTime() {
		return ReleaseTime;
	}
	public void setReleaseTime(String releaseTime) {
		ReleaseTime = releaseTime;
	}
	
	
}
