/*
 * Holds one reported position of the child. Coordinates never set stay at 0.0. The place name and
 * time stamp are display strings, which MapAdapter shows unchanged in each history row.
 */
package com.alravio.guard.entity;

/**
 * 孩子的位置信息
 */
public class MapInfo {
	// 纬度
	private double latitude;
	// 经度
	private double longitude;
	// 地名
	private String placename;
	// 时间戳
	private String timeStamp;

	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getPlacename() {
		return placename;
	}
	public void setPlacename(String placename) {
		this.placename = placename;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
