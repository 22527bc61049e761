/*
 * Holds one network service record: its name, URL, usage time and total time as text, plus an
 * access count, all read and written through plain getters and setters with no checks or
 * conversion.
 */
package com.alravio.guard.entity;

/**
 * @desc:网络实体类
 */
public class NetInfo {
		// 服务名称 
		private String serviceName;
		// 服务URL地址
		private String sevcieUrl;
		// 使用时长
		private String usingTime;
		// 总时长
		private String totalTime;
		// 访问次数
		private int AccessTimes;
		public String getServiceName() {
			return serviceName;
		}
		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}
		public String getSevcieUrl() {
			return sevcieUrl;
		}
		public void setSevcieUrl(String sevcieUrl) {
			this.sevcieUrl = sevcieUrl;
		}
		public String getUsingTime() {
			return usingTime;
		}
		public void setUsingTime(String usingTime) {
			this.usingTime = usingTime;
		}
		public String getTotalTime() {
			return totalTime;
		}
		public void setTotalTime(String totalTime) {
			this.totalTime = totalTime;
		}
		/**
		 * The count is a plain int; the setter stores any value, negative ones included.
		 */
		public int getAccessTimes() {
			return AccessTimes;
		}
		public void setAccessTimes(int accessTimes) {
			AccessTimes = accessTimes;
		}
		
		
}
