/*
 * Stores and reads the app's local records through Android SharedPreferences, with one named
 * preferences file for each kind of record: login fields, no-network lock periods, app info,
 * per-app network usage, blacklist copies of both, location points and a latest-version marker. A
 * single lazily created instance holds the Context passed to init, and init must run before any
 * other call because every method uses that Context. Save methods write one string per key with
 * commit. List getters read a whole file with getAll, parse each value through a private split
 * method, and drop any value that fails to parse. Lock-period fields are separated by '|' and all
 * other records by ']'.
 */
package com.alravio.guard.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alravio.guard.entity.AppInfo;
import com.alravio.guard.entity.LoginInfor;
import com.alravio.guard.entity.MapInfo;
import com.alravio.guard.entity.NetInfo;
import com.alravio.guard.entity.NoNetworkInfo;
import com.alravio.guard.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * 本地存储数据帮助类--单例模式
 * 
 * 使用时请先调用初始化方法init(Context)方法;
 *
 */
public class SharedPreferencesHelper {

	/**
	 * The one shared instance, created on the first getIntance call and kept for the life of the
	 * process.
	 */
	private static SharedPreferencesHelper sph = null;
	/**
	 * Stays null until init runs; every public method calls getSharedPreferences on it, so an
	 * earlier call throws NullPointerException.
	 */
	private Context mContext = null;
	
	private SharedPreferencesHelper(){}
	
	
	/**
	 * 获取单例
	 * @return
	 */
	public static SharedPreferencesHelper getIntance(){
		if(sph == null){
			sph = new SharedPreferencesHelper();
		}
		return sph;
	}
	
	
	/**
	 * 程序启动时调用此函数进行初始化
	 * @param ctx  全局context
	 */
	public void init(Context ctx){
		// The same Context stays in use for every later read and write, so callers pass the
		// application-wide context as the Javadoc asks.
		mContext = ctx;
	}
	
	/**
	 * 保存手机号登陆状态
	 * @param loginInfor
	 */
	public void saveLoginState(LoginInfor loginInfor){
		if(loginInfor != null){
			// Each login value lives in its own preferences file whose name matches its key;
			// getLoginState and removeLoninState open the same three files with the same keys.
			// Mode 0 is Context.MODE_PRIVATE.
			SharedPreferences telphone = mContext.getSharedPreferences("telphone", 0);
			SharedPreferences password = mContext.getSharedPreferences("password", 0);
			SharedPreferences loginState = mContext.getSharedPreferences("loginState", 0);
			
			// commit writes synchronously, so a getLoginState call that follows sees the new
			// values.
			telphone.edit().putString("telphone", loginInfor.getTelephone()).commit();
			password.edit().putString("password", loginInfor.getPassword()).commit();
			loginState.edit().putString("loginState", loginInfor.getLoginState()).commit();
			LogUtil.i("保存登录信息成功");
		}
	}
	
	
	/**
	 * 获取登陆状态信息
	 */
	public LoginInfor getLoginState(){
		LoginInfor loginInfor = new LoginInfor();
		SharedPreferences telphoneSPF = mContext.getSharedPreferences("telphone", 0);
		SharedPreferences passwordSPF = mContext.getSharedPreferences("password", 0);
		SharedPreferences loginStateSPF = mContext.getSharedPreferences("loginState", 0);
		
		// Absent keys default to "", so after removeLoninState this method still returns a
		// non-null LoginInfor whose three fields are empty.
		String telephone = telphoneSPF.getString("telphone", "");
		String password = passwordSPF.getString("password", "");
		loginInfor.setPassword(password);
		loginInfor.setTelephone(telephone);
		loginInfor.setLoginState(loginStateSPF.getString("loginState", ""));
		LogUtil.i("获取登录信息成功");
		return loginInfor;
	}
	
	
	/**
	 * 清楚、移除所储存的login信息:loginState、telphone、password
	 * @param loginInfor
	 */
	public void removeLoninState(LoginInfor loginInfor){
		if(loginInfor != null){
			SharedPreferences telphone = mContext.getSharedPreferences("telphone", 0);
			SharedPreferences password = mContext.getSharedPreferences("password", 0);
			SharedPreferences loginState = mContext.getSharedPreferences("loginState", 0);
			
			// Only the three keys are removed; the preferences files themselves stay on disk,
			// empty.
			telphone.edit().remove("telphone").commit();
			password.edit().remove("password").commit();
			loginState.edit().remove("loginState").commit();
			LogUtil.i("移除登录状态成功登录信息成功");
		}
	}
	
	/**
	 * 保存断网时间
	 * @param key:服务器传来的lockId
	 * @param value:处理过的断网信息
	 */
	public void saveDisNetTime(String key,String value){
		// A null or empty value is not stored, so getOneNetTime returns "" for that key instead of
		// a blank record.
		if(value != null && !"".equals(value)){
			SharedPreferences nettime = mContext.getSharedPreferences("disable_nettime", 0);
			// The lockId is the key, so saving again under the same lockId replaces the earlier
			// period rather than adding a second one.
			nettime.edit().putString(key, value).commit();
			LogUtil.i("保存断网时间成功");
		}
	}
	
	/**
	 * 获取某条锁屏
	 * @param key 锁屏的id
	 * @return
	 */
	public String getOneNetTime(String key){
		SharedPreferences nettime = mContext.getSharedPreferences("disable_nettime", 0);
		// Returns the raw '|'-separated string, not a parsed NoNetworkInfo, or "" if the id is
		// absent.
		String value = nettime.getString(key, "");
		return value;
	}
	
	/**
	 * 获取断网时间
	 * @return
	 */
	public ArrayList<NoNetworkInfo> getDisNetTime(){
		ArrayList<NoNetworkInfo> list = new ArrayList<NoNetworkInfo>();
		SharedPreferences nettime = mContext.getSharedPreferences("disable_nettime", 0);
		// The cast relies on every value in this file having been written with putString; a
		// non-string value would fail with ClassCastException when it is read below.
		Map<String, String> all = (Map<String, String>) nettime.getAll();
		for (String key : all.keySet()) {
			String value = all.get(key);
			LogUtil.i("获取断网时间--->"+value);
			// Entries that spliteTime rejects are dropped, so the list can be shorter than the
			// stored map. List order follows the map's iteration and is not sorted.
			NoNetworkInfo info = spliteTime(value);
			if(info != null){
				list.add(info);
			}
		}
		return list;
	}
	/**
	 * 清空所有锁屏的时段
	 */
	public void removeAllLockTime(){
		Log.e("hmw", "清空锁屏时段");
		SharedPreferences nettime = mContext.getSharedPreferences("disable_nettime", 0);
		// clear removes every lock period at once; removeOneLockTime deletes a single lockId.
		nettime.edit().clear().commit();
	}
	
	/**
	 * 移除一条锁屏时间
	 * @param key 锁屏的id
	 */
	public void removeOneLockTime(String key){
		Log.e("hmw", "移除一条锁屏时段");
		SharedPreferences nettime = mContext.getSharedPreferences("disable_nettime", 0);
		nettime.edit().remove(key).commit();
	}
	
	/**
	 * 分割断网时间字符串-》NoNetworkingInfo
	 * @param time：{|}分割的字符串
	 */
	private NoNetworkInfo spliteTime(String time) {
		NoNetworkInfo info = new NoNetworkInfo();
		try {
			// String.split drops trailing empty fields, so a record ending in an empty days field
			// ("...|0|") splits into nine parts, not ten.
			String[] all = time.split("\\|");
			Log.e("hmw","time="+ time);
			// 0~9
			if(all.length == 9||all.length == 10){
				info.setLockId(all[0]);
				info.setId(all[1]);
				info.setIsCheck(Integer.parseInt(all[2]));
				info.setStartTimeHour(Integer.parseInt(all[3]));
				info.setStartTimeMinute(Integer.parseInt(all[4]));
				info.setMark(all[5]);
				info.setEndTimeHour(Integer.parseInt(all[6]));
				info.setEndTimeMinute(Integer.parseInt(all[7]));
				info.setIsOnlyOneTime(Integer.parseInt(all[8]));
				ArrayList<Integer> days = new ArrayList<Integer>();
				// Days are read only when the once flag is 0. With only nine fields, all[9] throws
				// ArrayIndexOutOfBoundsException, and the catch below returns null. For example,
				// "L1|7|1|22|30|note|6|0|0|1@3@5" yields days [1, 3, 5].
				if(Integer.parseInt(all[8]) == 0){
					// A single day has no '@', so it is parsed directly; several days are
					// '@'-separated.
					if(!all[9].contains("@")){
						days.add(Integer.parseInt(all[9]));
					}else{
						String[] dayString = all[9].split("@");
						for (int i = 0; i < dayString.length; i++) {
							days.add(Integer.parseInt(dayString[i]));
						}
					}
				}
				// A once-only period (flag not 0) gets an empty, non-null days list.
				info.setDays(days);
			}else {
				info = null;
			}
		} catch (Exception e) {
			LogUtil.e("spliteTime 分割禁网时间错误-->"+e.toString());
			// Any non-numeric number field or missing index lands here and makes the record count
			// as unparseable.
			info = null;
		}
		return info;
	}
	
	
	/**
	 * 保存app名称及包下载名称
	 * @param packageName:包的唯一标识符
	 * @param jsonString
	 */
	public void saveAppInfo(String packageName,String jsonString){
		// Only the exact empty string is rejected. The package name is the key, so saving the same
		// package again overwrites its earlier record.
		if(!"".equals(packageName) && !"".equals(jsonString)){
			SharedPreferences nettime = mContext.getSharedPreferences("app_info", 0);
			nettime.edit().putString(packageName, jsonString).commit();
		}
	}
	
	/**
	 * 获取所有app信息
	 * @return
	 */
	public ArrayList<AppInfo> getAllAppInfo(){
		ArrayList<AppInfo> infos = new  ArrayList<AppInfo>();
		SharedPreferences allInfo = mContext.getSharedPreferences("app_info", 0);
		Map<String, String> all = (Map<String, String>) allInfo.getAll();
		for (String key : all.keySet()) {
			String value = all.get(key);
			LogUtil.i("获取app信息--->"+value);
			// App records need exactly eight ']'-separated fields, or splitAppInfo drops them.
			AppInfo info = splitAppInfo(value);
			if(info != null){
				infos.add(info);
			}
		}
		return infos;
	}
	
	/**
	 * 保存app上网记录
	 * @param packageName
	 * @param jsonString
	 */
	public void saveNetInfor(String packageName,String jsonString){
		// One usage record per package; a new save replaces the previous one for that package
		// until removeNetInfo deletes it.
		if(!"".equals(packageName) && !"".equals(jsonString)){
			SharedPreferences nettime = mContext.getSharedPreferences("net_info", 0);
			nettime.edit().putString(packageName, jsonString).commit();
		}
	}

	/**
	 * 获取保存的全部网络信息
	 * @return
	 */
	public ArrayList<NetInfo> getAllNetInfo(){
		ArrayList<NetInfo> infos = new  ArrayList<NetInfo>();
		SharedPreferences allInfo = mContext.getSharedPreferences("net_info", 0);
		Map<String, String> all = (Map<String, String>) allInfo.getAll();
		for (String key : all.keySet()) {
			String value = all.get(key);
			LogUtil.i("获取net信息--->"+value);
			NetInfo info = splitNetInfo(value);
			if(info != null){
				infos.add(info);
			}
		}
		return infos;
	}
	
	/**
	 * 获取保存的部分网络信息
	 * @return
	 */
	public ArrayList<NetInfo> getPartNetInfo(int length){
		// i counts entries examined, including ones that fail to parse, so at most length records
		// are returned and possibly fewer. length 0 or less returns an empty list.
		int i=0;
		ArrayList<NetInfo> infos = new  ArrayList<NetInfo>();
		SharedPreferences allInfo = mContext.getSharedPreferences("net_info", 0);
		Map<String, String> all = (Map<String, String>) allInfo.getAll();
		for (String key : all.keySet()) {
			if(i<length){
			String value = all.get(key);
			LogUtil.i("获取net信息--->"+value);
			NetInfo info = splitNetInfo(value);
			if(info != null){
				infos.add(info);
			}
			i++;
			}
		}
		return infos;
	}
	
	/**
	 * 移除已发送成功的网络信息
	 * @param packageName
	 */
	public void removeNetInfo(String packageName){
		if(!"".equals(packageName)){
			SharedPreferences nettime = mContext.getSharedPreferences("net_info", 0);
			try {
				// The exception is only logged, so a failed removal leaves the record to be
				// returned again by getAllNetInfo.
				nettime.edit().remove(packageName).commit();
			} catch (Exception e) {
				LogUtil.e("移除net信息错误-->"+e.toString());
			}
		}
	}
	
	
	/**
	 * 保存黑名单中app上网记录
	 * @param packageName
	 * @param jsonString
	 */
	public void saveBlackListNetInfo(String packageName,String jsonString){
		if(!"".equals(packageName) && !"".equals(jsonString)){
			SharedPreferences nettime = mContext.getSharedPreferences("blacklist_net_info", 0);
			nettime.edit().putString(packageName, jsonString).commit();
		}
		
	}
	
	/**
	 * 获取保存的黑名单网络信息
	 * @return
	 */
	public ArrayList<NetInfo> getBlackListAllNetInfo(){
		ArrayList<NetInfo> infos = new  ArrayList<NetInfo>();
		SharedPreferences allInfo = mContext.getSharedPreferences("blacklist_net_info", 0);
		Map<String, String> all = (Map<String, String>) allInfo.getAll();
		for (String key : all.keySet()) {
			String value = all.get(key);
			LogUtil.i("获取net信息--->"+value);
			NetInfo info = splitNetInfo(value);
			if(info != null){
				infos.add(info);
			}
		}
		return infos;
	}
	
	/**
	 * 移除已发送成功的黑名单网络信息
	 * @param packageName
	 */
	public void removeBlackListNetInfo(String packageName){
		if(!"".equals(packageName)){
			SharedPreferences nettime = mContext.getSharedPreferences("blacklist_net_info", 0);
			try {
				nettime.edit().remove(packageName).commit();
			} catch (Exception e) {
				LogUtil.e("移除net信息错误-->"+e.toString());
			}
		}
	}
	
	/**
	 * 获取黑名单上网信息
	 * @param packageName
	 * @return
	 */
	public String getBlackListNetInfo(String packageName){
		// Returns the raw stored string, or "" when the package has no blacklist usage record.
		SharedPreferences nettime = mContext.getSharedPreferences("blacklist_net_info", 0);
		String value = nettime.getString(packageName, "");
		return value;
	}
	
	/**
	 * 分割上网信息
	 * @param jsonString
	 * @return
	 */
	private NetInfo splitNetInfo(String jsonString) {
		NetInfo info = new NetInfo();
		try {
			// Expected layout is serviceName]serviceUrl]usingTime]totalTime]accessTimes. Trailing
			// empty fields vanish in split, so an empty last field gives four parts and the record
			// is rejected.
			String[] all = jsonString.split("]");
			if(all.length == 5){
				info.setServiceName(all[0]);
				info.setSevcieUrl(all[1]);
				info.setUsingTime(all[2]);
				info.setTotalTime(all[3]);
				// accessTimes must be an integer string; otherwise parseInt throws and the catch
				// below returns null.
				info.setAccessTimes(Integer.parseInt(all[4]));
			}else {
				info = null;
			}
		} catch (Exception e) {
			LogUtil.e("spliteTime 分割上网信息错误-->"+e.toString());
			info = null;
		}
		return info;
	}
	
	
	/**
	 * 获取给定包名的app下载信息
	 * @param packageName
	 * @return
	 */
	public String getAppInfo(String packageName){
		SharedPreferences nettime = mContext.getSharedPreferences("app_info", 0);
		String value = nettime.getString(packageName, "");
		return value;
	}
	
	
	/**
	 * 分割app应用信息字符串
	 * @param value
	 * @return
	 */
	private AppInfo splitAppInfo(String value) {
			AppInfo info = new AppInfo();
			try {
				// Fields in order: appName, installTime, icon, identifier, usingTime, volume,
				// bundleSize, version. All are kept as strings, so only the field count can reject
				// a record.
				String[] all = value.split("]");
				if(all.length == 8){
					info.setAppName(all[0]);
					info.setInstallTime(all[1]);
					info.setIcon(all[2]);
					info.setIdentifier(all[3]);
					info.setUsingTime(all[4]);
					info.setVolume(all[5]);
					info.setBundleSize(all[6]);
					info.setVersion(all[7]);
				}else {
					info = null;
				}
			} catch (Exception e) {
				LogUtil.e("spliteTime 分割应用信息错误-->"+e.toString());
				info = null;
			}
			return info;
	}
	
	
	/**
	 * 移除某条应用信息
	 * @param packageName
	 */
	public void removeAppInfo(String packageName){
		if(!"".equals(packageName)){
			SharedPreferences nettime = mContext.getSharedPreferences("app_info", 0);
			try {
				nettime.edit().remove(packageName).commit();
			} catch (Exception e) {
				LogUtil.e("移除app信息错误-->"+e.toString());
			}
		}
	}
	
	/**
	 * 保存app名称及包下载名称--黑名单应用信息
	 * @param packageName:包的唯一标识符
	 * @param jsonString
	 */
	public void saveBlackListAppInfo(String packageName,String jsonString){
		// Uses its own file, so blacklist app records never mix with those read by getAllAppInfo.
		if(!"".equals(packageName) && !"".equals(jsonString)){
			SharedPreferences nettime = mContext.getSharedPreferences("blacklist_app_info", 0);
			nettime.edit().putString(packageName, jsonString).commit();
		}
	}
	
	/**
	 * 获取所有黑名单app信息
	 * @return
	 */
	public ArrayList<AppInfo> getBlackListAllAppInfo() {
		ArrayList<AppInfo> infos = new  ArrayList<AppInfo>();
		SharedPreferences allInfo = mContext.getSharedPreferences("blacklist_app_info", 0);
		Map<String, String> all = (Map<String, String>) allInfo.getAll();
		for (String key : all.keySet()) {
			String value = all.get(key);
			LogUtil.i("获取app信息--->"+value);
			AppInfo info = splitAppInfo(value);
			if(info != null){
				infos.add(info);
			}
		}
		return infos;
	}
	
	/**
	 * 移除某条应用信息--黑名单应用信息
	 * @param packageName
	 */
	public void removeBlackListAppInfo(String packageName){
		if(!"".equals(packageName)){
			SharedPreferences nettime = mContext.getSharedPreferences("blacklist_app_info", 0);
			try {
				nettime.edit().remove(packageName).commit();
			} catch (Exception e) {
				LogUtil.e("移除app信息错误-->"+e.toString());
			}
		}
	}
	
	
	/**
	 * 获取给定包名的app下载信息--黑名单应用信息
	 * @param packageName
	 * @return
	 */
	public String getBlackListAppInfo(String packageName){
		SharedPreferences nettime = mContext.getSharedPreferences("blacklist_app_info", 0);
		String value = nettime.getString(packageName, "");
		return value;
	}
	
	/**
	 * 保存学生空间位置信息
	 * @param time：时间戳
	 * @param value:相关信息:lantiude]longtitude]placename
	 */
	public void saveMapInfo(String time,String value){
		// The timestamp is the key, so two points saved with the same timestamp keep only the
		// later one.
		if(!"".equals(time) && !"".equals(value)){
			SharedPreferences nettime = mContext.getSharedPreferences("location_info", 0);
			nettime.edit().putString(time, value).commit();
		}
	}
	
	/**
	 * 获取学生地理位置所有信息
	 * @return
	 */
	public ArrayList<MapInfo> getAllMapInfo(){
		ArrayList<MapInfo> infos = new ArrayList<MapInfo>();
		SharedPreferences allInfo = mContext.getSharedPreferences("location_info", 0);
		Map<String, String> all = (Map<String, String>) allInfo.getAll();
		for (String key : all.keySet()) {
			String value = all.get(key);
			LogUtil.i("获取app信息--->"+value);
			MapInfo info = splitMapInfo(value);
			if(info != null){
				infos.add(info);
			}
		}
		
		// Sorting runs after parsing, so rejected entries never reach the comparator.
		Collections.sort(infos, new SortByCreateTime());//按照时间戳从大到小排序
		return infos;
	}
	
	/**
	 * 清空本地保存的地理位置信息
	 */
	public void removeAllMapInfo(){
		Log.e("hmw", "清空学生地理位置本地信息");
		SharedPreferences allMapInfo = mContext.getSharedPreferences("location_info", 0);
		allMapInfo.edit().clear().commit();
	}
	/**
	 * 分割map信息字符串
	 * @param value
	 * @return
	 */
	private MapInfo splitMapInfo(String value) {
			MapInfo info = new MapInfo();
			try {
				String[] all = value.split("]");
				// The parser needs four fields: latitude]longitude]placename]timestamp, for
				// example "31.2]121.5]Park]1700000000". Latitude and longitude must parse as
				// doubles.
				if(all.length == 4){
					info.setLatitude(Double.parseDouble(all[0]));
					info.setLongitude(Double.parseDouble(all[1]));
					info.setPlacename(all[2]);
					info.setTimeStamp(all[3]);
				}else {
					info = null;
				}
			} catch (Exception e) {
				LogUtil.e("mapinfo 分割应用信息错误-->"+e.toString());
				info = null;
			}
			return info;
	}
	
	/**
	 * 保存当前APP是否是最新版本；如未最新版本返回0，如有更高版本则返回信息
	 * @param timeStamp
	 * @param jsonString
	 */
	public void saveIsLatestVersion(String timeStamp,String jsonString){
		SharedPreferences nettime = mContext.getSharedPreferences("isLatestVersion", 0);
		// A single fixed key holds the value, so each save replaces the previous one.
		nettime.edit().putString("isLatestVersion", jsonString).commit();
	}
	
	
	public boolean getIsLatestVersion(){
		boolean booLatestVersion=false;
		SharedPreferences nettime = mContext.getSharedPreferences("isLatestVersion", 0);
		// The default "0" makes a missing value read as false; any other stored string, including
		// "", returns true.
		String value = nettime.getString("isLatestVersion", "0");
		if("0".equals(value)){
			booLatestVersion=false;
		}else{
			booLatestVersion=true;
		}
		return booLatestVersion;
	}
	
	/**
	 * Comparator for getAllMapInfo that puts newer timestamps first.
	 */
	class SortByCreateTime implements Comparator<MapInfo> {
		 
        /**
         * Timestamps are compared as strings, so the order matches numeric order only when they
         * have the same number of digits; "1700000000" comes before "1699999999", but "9" would
         * come before "10".
         */
        @Override
        @SuppressLint("NewApi")
		public int compare(MapInfo lhs, MapInfo rhs) {
            // 由大到小排序
            return rhs.getTimeStamp().compareTo(lhs.getTimeStamp());
        }
        
    } 
	
}
