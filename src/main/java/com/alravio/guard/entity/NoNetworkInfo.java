/*
 * Describes one scheduled period: start and end hour and minute, a list of day numbers, a one-time
 * flag, a mark text, lock and record ids, and a check state. The start and end texts that the
 * getters return are built from the hour and minute fields, so those fields must be set for the
 * texts to be right.
 */
package com.alravio.guard.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class NoNetworkInfo implements Serializable {
	
	private String id;
	private String lockId;
	private int isOnlyOneTime;
	private String startTime;
	private String endTime;
	private String mark;
	private int startTimeHour;
	private int startTimeMinute;
	private int endTimeHour;
	private int endTimeMinute;
	private ArrayList<Integer> days;
	/**
	 * Starts at 0 until setIsCheck changes it.
	 */
	private int isCheck = 0;
	
	public int getIsCheck() {
		return isCheck;
	}
	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getStartTimeHour() {
		return startTimeHour;
	}
	public void setStartTimeHour(int startTimeHour) {
		this.startTimeHour = startTimeHour;
	}
	public int getStartTimeMinute() {
		return startTimeMinute;
	}
	public void setStartTimeMinute(int startTimeMinute) {
		this.startTimeMinute = startTimeMinute;
	}
	public int getEndTimeHour() {
		return endTimeHour;
	}
	public void setEndTimeHour(int endTimeHour) {
		this.endTimeHour = endTimeHour;
	}
	public int getEndTimeMinute() {
		return endTimeMinute;
	}
	public void setEndTimeMinute(int endTimeMinute) {
		this.endTimeMinute = endTimeMinute;
	}
	public int getIsOnlyOneTime() {
		return isOnlyOneTime;
	}
	public void setIsOnlyOneTime(int isOnlyOneTime) {
		this.isOnlyOneTime = isOnlyOneTime;
	}
	public String getStartTime() {
		// Pads a single-digit value with a leading zero: hour 9 and minute 5 give "09:05", and
		// hour 14 and minute 20 give "14:20".
		String hourText = startTimeHour >= 10 ? startTimeHour+"" : "0" + startTimeHour;
		String minuteText = startTimeMinute >= 10 ? startTimeMinute+"" : "0" + startTimeMinute;
		return hourText + ":" + minuteText;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		// Uses the same padding as the start time: hour 7 and minute 0 give "07:00".
		String hourText = endTimeHour >= 10 ? endTimeHour+"" : "0" + endTimeHour;
		String minuteText = endTimeMinute >= 10 ? endTimeMinute+"" : "0" + endTimeMinute;
		return hourText + ":" + minuteText;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public ArrayList<Integer> getDays() {
		return days;
	}
	/**
	 * Keeps the caller's list itself, so later changes to that list show up here.
	 */
	public void setDays(ArrayList<Integer> days) {
		this.days = days;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public String getLockId() {
		return lockId;
	}
	public void setLockId(String lockId) {
		this.lockId = lockId;
	}
}
