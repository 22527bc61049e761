/*
 * Holds the server endpoints as static strings, all built when the class loads from a host read
 * from the guard.server system property, with a default host when it is unset. Entries ending in a
 * question mark are prefixes that callers extend with a query string, as NetPullTask does with
 * GET_CHILD_NET_URL. The others are used as they stand. Because each URL is concatenated once,
 * changing SERVER_IP or SERVER_URL later leaves the URLs already built unchanged.
 */
package com.alravio.guard.http;

public class UrlConfigs {
	/**
	 * The property must be set before UrlConfigs is first used, because it is read only once,
	 * during class initialization.
	 */
	public static String SERVER_IP = System.getProperty("guard.server", "guard-server.example");
	/**
	 * Prefixes a plain HTTP scheme, so SERVER_IP must be a bare host, optionally with a port such
	 * as host:8080.
	 */
	public static String SERVER_URL = "http://" + SERVER_IP;
	
	//接口
	/** 获取App列表*/
	public static String GET_APP_LIST_URL = SERVER_URL+"/parentApp/childInstalledAppAction/getChildInstalledApp";
	/** 设置安全密码*/
	public static String SET_SECURITY_PASSWORD_URL = SERVER_URL+"/parentApp/pwdAction/setSecurityCode";
	/**
	 * The send and resend URLs share one path, and ACTIVE_FORGET_PASSWORD_URL below uses it too.
	 */
	public static String SEND_VERIFY_CODE_URL = SERVER_URL+ "/parentApp/activeCode/send";
	public static String RESEND_VERIFY_CODE_URL = SERVER_URL+ "/parentApp/activeCode/send";
	public static String CHECK_VERIFY_CODE_URL = SERVER_URL+ "/parentApp/activeCode/verify";
	public static String SET_PASSWORD_AND_LOGIN_NOW = SERVER_URL+ "/parentApp/pwdAction/set";
	/** 设置禁用时间*/
	public static String LOCK_NET_TIME_URL = SERVER_URL+ "/parentApp/lockTimeAction/setLockTime";
	/** 上报屏蔽应用*/
	public static String APP_BLACKLIST_URL = SERVER_URL+ "/parentApp/childBlackAction/setChildAppBlack";
	public static String ACTIVE_FORGET_PASSWORD_URL = SERVER_URL+"/parentApp/activeCode/send";
	public static String RESET_PASSWORD_URL = SERVER_URL+"/parentApp/pwdAction/reset";
	public static String PARENT_LOGIN_URL = SERVER_URL+ "/parentApp/loginAction/parentLogin";
	/** 获取亲情号码*/
	public static String GET_FAMILY_NUMBER_URL = SERVER_URL+ "/parentApp/familyNumberAction/getFamilyNumber";
	/** 删除亲情号码*/
	public static String DELETE_FAMILY_NUMBER_URL = SERVER_URL+ "/parentApp/familyNumberAction/deleteFamilyNumber";
	/** 增加亲情号码*/
	public static String ADD_FAMILY_NUMBER_URL = SERVER_URL+ "/parentApp/familyNumberAction/setFamilyNumber";
	/** 获取孩子位置*/
	public static String GET_CHILD_LOCATION = SERVER_URL+"/parentApp/childLocAction/getChildLoc";
	/** 获取应用信息*/
	public static String INSTALL_APPS = SERVER_URL+"/parentApp/childInstalledAppAction/getChildInstalledApp" + "?";
	/** 获取网址信息*/
	public static String GET_CHILD_NET_URL = SERVER_URL+"/parentApp/childVisitedAction/getChildVisited" + "?";
	/** 删除禁用时间*/
	public static String DELETE_LOCKTIME = SERVER_URL+"/parentApp/lockTimeAction/delLockTime";
	/** 获取黑名单*/
	public static String GET_CHILD_BLACK_APP_URL = SERVER_URL+"/parentApp/childBlackAction/getChildBlackApp";
	/** 刷新应用*/
	public static String REFRESH_APP_URL = SERVER_URL+"/parentApp/childInstalledAppAction/refreshInstalledApplication" + "?";
	/** 恢复应用黑名单*/
	public static String RECOVER_BLACK_APP_URL = SERVER_URL+"/parentApp/childBlackAction/recoverChildBlackApp";
	/** 版本更新*/
	public static String CHECK_VERSION_URL = SERVER_URL+"/parentApp/releaseClient/getClientLatestVersion";
	/** 信息列表*/
	public static String GET_CARRIER_MESSAGE_URL = SERVER_URL+"/parentApp/carrierMessageAction/getCarrierMessageList" + "?";
	/** 详细信息*/
	public static String GET_DETAIL_CARRIER_MESSAGE_URL = SERVER_URL+"/parentApp/carrierMessageAction/getCarrierMessageDetails";
	/** 禁用时间列表*/
	public static String GET_LOCKTIME_URL = SERVER_URL + "/parentApp/lockTimeAction/getLockScreenConfig";
	/** 修改禁用时间*/
	public static String UPDATE_LOCKTIME_URL =  SERVER_URL + "/parentApp/lockTimeAction/updateLockScreenConfigStatus";
	/**
	 * Uses the getChildLastLoc action, whereas GET_CHILD_LOCATION uses getChildLoc on the same
	 * childLocAction path.
	 */
	public static String REFRESH_CHILD_LOCATION_URL = SERVER_URL+"/parentApp/childLocAction/getChildLastLoc";




	/*************************************************************************************/
	/** 记录是什么运营商*/
	public static final String Operators = "";

}
