/*
 * Identifies which server request a task performs and is handed back to the listener, so one
 * callback can tell results apart. NetPullTask acts only on Task_getChildNet and sends nothing for
 * the other values.
 */
package com.alravio.guard.http;

public enum TaskType {
	/** 登录*/
	Task_Login,
	/** 获取App列表*/
	Task_GetAppList,
	/** 设置安全密码*/
	Task_SetSecurityPW,
	/** 发送验证码*/
	Task_SendVerifyCode,
	/** 重发验证码*/
	Task_ResendVerifyCode,
	/** 检验验证码*/
	Task_CheckVerifyCode,
	/** 设置密码并立刻登录*/
	Task_LoginNow,
	/** 设置禁用时间*/
	Task_setLockTime,
	/** 设置黑名单*/
	Task_setChildAppBlack,
	/** 忘记密码*/
	Task_ForgetPassword,
	/** 重置密码*/
	Task_resetPassword,
	/** 亲情号码列表*/
	Task_getFamilyNumber,
	/** 删除亲情号码*/
	Task_deleteFamilyNumber,
	/** 添加亲情号码*/
	Task_addFamilyNumber,
	/** 获取孩子位置*/
	Task_getChildLocation,
	/** 应用信息*/
	Task_getChildInstalledApp,
	/** 上网记录*/
	Task_getChildNet,
	Task_getNetTest,
	/** 黑名单*/
	Task_getChildBlackNet,
	/** 删除禁用时间*/
	Task_delLockTime,
	/** 恢复网站黑名单*/
	Task_recoverBlackNet,
	/** 恢复应用黑名单*/
	task_recoverblackApp,
	/** 获取应用黑名单*/
	task_getBlackApp,
	/** 更新应用信息*/
	Task_refreshApp,
	/** 检查最新版本*/
	task_checkVersion,
	/** 获取信息列表数据*/
	task_getInformation,
	/** 获取详细信息*/
	Task_getInformationDetail,
	/** 获取禁用时间列表*/
	Task_getLockTime,
	/** 修改禁用时间配置状态*/
	Task_updateLockTime,
	/** 获取孩子最新位置 */
	Task_refreshLocation 
}
