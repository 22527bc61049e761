/*
 * Turns start and end "HH:MM" texts and a day spec into a NoNetworkInfo with numeric hours and
 * minutes and day numbers 0 to 6, Monday first.
 */
package com.alravio.guard.helper;

import android.util.Log;

import com.alravio.guard.entity.NoNetworkInfo;

import java.util.ArrayList;

public class ParseStringHelper {
	
	private static String TAG = "ParseStringHelper";
	
	/**
	 * 返回默认时间的总封装
	 * @param startTime
	 * @param endTime
	 * @param days
	 * @return
	 */
	 public static NoNetworkInfo parseStringToLockTime(String startTime, String endTime, String days) {
			NoNetworkInfo lockTimeInfo = new NoNetworkInfo(); 
			// Each time must hold a colon with numbers on both sides; "1420" splits into one part,
			// so reading index 1 throws, and a non-numeric part makes parseInt throw.
			String[] startParts = startTime.split(":");			//分割 14:20 
			String[] endParts = endTime.split(":");			//分割 16:20
			String[] dayParts = days.split(",");		//分割	mon,tue
			Log.e(TAG, "str3=" + days);
			ArrayList<Integer> dayIns = new ArrayList<Integer>();
			lockTimeInfo.setStartTimeHour(Integer.parseInt(startParts[0]));
			lockTimeInfo.setStartTimeMinute(Integer.parseInt(startParts[1]));
			lockTimeInfo.setEndTimeHour(Integer.parseInt(endParts[0]));
			lockTimeInfo.setEndTimeMinute(Integer.parseInt(endParts[1]));
			// The whole spec is checked first: "workday" gives days 0 to 4, and "holiday" gives
			// days 5 and 6.
			if ("workday".equals(days)) {
				for (int i = 0; i <= 4; i++) {
					dayIns.add(i);
				}
			} else if ("holiday".equals(days)) {
				for (int i = 5; i <= 6; i++) {
					dayIns.add(i);
				}
			}else {
				// Otherwise each comma part must be a full lowercase day name; "monday,friday"
				// gives [0, 4], unknown names are skipped and repeats are kept.
				for (int i = 0; i < dayParts.length; i++) {
					switch (dayParts[i]) {
					case "monday":
						dayIns.add(0);
						break;
					case "tuesday":
						dayIns.add(1);
						break;
					case "wednesday":
						dayIns.add(2);
						break;
					case "thursday":
						dayIns.add(3);
						break;
					case "friday":
						dayIns.add(4);
						break;
					case "saturday":
						dayIns.add(5);
						break;
					case "sunday":
						dayIns.add(6);
						break;
					}
				}
			}
			lockTimeInfo.setDays(dayIns);
		return lockTimeInfo;
	}
	 
	/**
	 * GBK 转 UTF-8 的占位方法，始终返回空字符串
	 * @param gbkCharset
	 * @return
	 */
	public String parseGBKToUTF8(String gbkCharset) {
		return "";
	}
	 

}
